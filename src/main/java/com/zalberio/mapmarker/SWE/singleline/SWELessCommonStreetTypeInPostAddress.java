/*
 * Breaks ties between two parsings whose split post addresses both contain a known street type,
 * preferring the one whose type is not in a small set of frequent endings. Each post address is
 * upper-cased and then checked against the full street type set. If either side has no match, the
 * comparator returns 0 and leaves the order to other rules.
 */
package com.zalberio.mapmarker.SWE.singleline;

import com.zalberio.mapmarker.SWE.parser.SWE_ThoroughfareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SWELessCommonStreetTypeInPostAddress implements Comparator<IAddressParsing> {

    static Set<String> streetTypes = SWE_ThoroughfareTypes.getAllStreetTypes();
    /**
     * The frequent endings are held in upper case to match the upper-cased post address; VAGEN is
     * listed both with and without the umlaut.
     */
    static Set<String> commonTypes = new HashSet<>();

    static {
        commonTypes.add( "GATAN" );
        commonTypes.add( "VAGEN" );
        commonTypes.add( "V\u00c4GEN" );
    }

    /**
     * When both post addresses contain a street type, the parse with
     * the less common street type is preferred.
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {

        String matchedType1 = getStreetTypeEndingFromPostAddress( o1 );
        String matchedType2 = getStreetTypeEndingFromPostAddress( o2 );

        boolean endsWithType1 = matchedType1 != null;
        boolean endsWithType2 = matchedType2 != null;

        if( endsWithType1 && endsWithType2 ) {
            return pickLessCommonType(matchedType1, matchedType2 );
        }

        return 0;
    }

    private String getStreetTypeEndingFromPostAddress( final IAddressParsing parsing ) {

        // The post address is read from the split, not from the parse result.
        final String postaddress = parsing.getSplit().getAddress().getPostAddress();

        if(postaddress == null) {
            return null;
        } else {
            return getStreetTypeEndingFromPostAddress( postaddress.toUpperCase() );
        }
    }

    private String getStreetTypeEndingFromPostAddress( final String street ) {

        String[] splits = street.split( " " );

        // When several types match, the set's iteration order decides which one is returned.
        for( final String streetType : streetTypes ) {

            /* For sure match */
            if( street.endsWith( streetType ) ) {
                return streetType;
            }

            /* could be match */
            for(int i = 0;i < splits.length-1;i++) {

                if( splits[i].equals(streetType) || splits[i].endsWith(streetType) ) {
                    return streetType;
                }
            }
        }

        return null;
    }

    private int pickLessCommonType( final String type1, final String type2 ) {

        if( StringUtils.equals( type1, type2 ) ) {
            return 0;
        }

        // For example, GATAN against a type outside commonTypes returns 1, which puts o2 first;
        // two different common types, such as GATAN and VAGEN, fall through to 0.
        if( commonTypes.contains( type1) && !commonTypes.contains( type2 ) ) {

            /* prefer type 2 as less common */
            return 1;
        }

        if( !commonTypes.contains( type1) && commonTypes.contains( type2 ) ) {

            /* prefer type 1 as less common */
            return -1;
        }

        return 0;
    }
}
