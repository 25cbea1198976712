/*
 * Orders a parsing whose split post address does not end with a known street type ahead of one
 * whose post address does. When both or neither end with a type, it returns 0.
 */
package com.zalberio.mapmarker.SWE.singleline;

import com.zalberio.mapmarker.SWE.parser.SWE_ThoroughfareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.Set;

public class SWENoStreetTypeInPostAddress implements Comparator<IAddressParsing> {

    /**
     * Prefers the parse whose post address does not end with a street type.
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {

        boolean endsWithType1 = hasStreetTypeEnding( o1 );
        boolean endsWithType2 = hasStreetTypeEnding( o2 );

        if( endsWithType1 && !endsWithType2 ) {
            return 1;
        } else if( endsWithType2 && !endsWithType1 ) {
            return -1;
        }

        return 0;
    }

    private boolean hasStreetTypeEnding( final IAddressParsing parsing ) {

        final String postaddress = parsing.getSplit().getAddress().getPostAddress();

        // A null post address counts as having no street type ending.
        return postaddress != null && hasStreetTypeEnding( postaddress );
    }

    private boolean hasStreetTypeEnding( final String street ) {

        // The type set is fetched on every call and matched against the post address as it is,
        // without upper-casing, so the whole string must end with the type exactly as the set
        // spells it.
        final Set<String> streetTypes = SWE_ThoroughfareTypes.getAllStreetTypes();

        for( final String streetType : streetTypes ) {

            if( street.endsWith( streetType ) ) {
                return true;
            }
        }

        return false;
    }
}
