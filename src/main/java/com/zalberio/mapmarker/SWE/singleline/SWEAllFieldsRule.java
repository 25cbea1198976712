/*
 * Ranks two address parsings by how many of nine fields in their first parse result hold a
 * non-empty value, so that the fuller parse is ordered first. Each field adds 0 or 1 to the count,
 * so only how many fields are filled matters, not which ones.
 */
package com.zalberio.mapmarker.SWE.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class SWEAllFieldsRule implements Comparator<IAddressParsing> {

    @Override
    public int compare(final IAddressParsing o1,
                       final IAddressParsing o2) {

        final int o1fldCnt = count(o1);
        final int o2fldCnt = count(o2);

        // A negative result when o1 has more filled fields makes a sort put o1 first; for example,
        // 5 fields against 3 gives -1, and 3 against 5 gives 1.
        if (o1fldCnt == o2fldCnt) {
            return 0;
        } else if (o1fldCnt < o2fldCnt) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * counts the number of non empty values in the parse, i.e. the number
     * of parsed fields
     * @param parsing parsing
     * @return parse field count
     */
    private int count( final IAddressParsing parsing) {
        int result = 0;

        // Only the first parse result is counted, so the array must hold at least one element.
        final Address parse = parsing.getParse()[0];

        result += getStreetFieldCount( parse.getMainAddress() );
        result += getStreetFieldCount( parse.getPostThoroughfareType() );
        result += getStreetFieldCount( parse.getAddressNumber() );
        result += getStreetFieldCount( parse.getAreaName1() );
        result += getStreetFieldCount( parse.getAreaName2() );
        result += getStreetFieldCount( parse.getAreaName3() );
        result += getStreetFieldCount( parse.getAreaName4() );
        result += getStreetFieldCount( parse.getPostCode1() );
        result += getStreetFieldCount( parse.getPostAddress() );

        return result;
    }


    private int getStreetFieldCount( final String addressElement ) {
        return ( StringUtils.isEmpty(addressElement) ? 0 : 1 );
    }

}
