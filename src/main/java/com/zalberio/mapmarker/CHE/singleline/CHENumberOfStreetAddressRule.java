package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *
 *   <p> CHENumberOfStreetAddressRule is a rule for singleline parse sorting. </p>
 *   It checks the number of street address fields found in the parsed addresses. Obviously it prefers
 *   those parsing that have more addressing fields.
 *
 */
public class CHENumberOfStreetAddressRule implements Comparator<IAddressParsing>
    {

    public int compare ( IAddressParsing o1, IAddressParsing o2 )
        {
        // do not do this for international addresses or city addresses
        if ( StringUtils.isEmpty( o1.getParse()[0].getPostCode1() ) !=  StringUtils.isEmpty( o2.getParse()[0].getPostCode1() ) )
            return 0;
        if ( StringUtils.isEmpty( o1.getParse()[0].getAreaName3() ) !=  StringUtils.isEmpty( o2.getParse()[0].getAreaName3() ) )
            return 0;
            
        int o1fldCnt = count( o1 );
        int o2fldCnt = count( o2 );
        // A parsing with no street fields at all gives no preference rather than losing.
        if ( o1fldCnt == 0 || o2fldCnt == 0 )
            return 0;
        else
            return - ( o1fldCnt < o2fldCnt ? -1 : o1fldCnt == o2fldCnt ? 0 : 1);
        }

    private int count ( IAddressParsing parsing ) {
        int result = 0;
        Address parse = parsing.getParse()[0];
        if ( !StringUtils.isEmpty( parse.getMainAddress() ) ) result++;
        if ( !StringUtils.isEmpty( parse.getPreThoroughfareType() ) ) result++;
        if ( !StringUtils.isEmpty( parse.getPostThoroughfareType() ) ) result++;
        if ( !StringUtils.isEmpty( parse.getPreDirectional() ) ) result++;
        if ( !StringUtils.isEmpty( parse.getPostDirectional() ) ) result++;
        // Each non-empty street field adds one, so the count is between 0 and 6.
        if ( !StringUtils.isEmpty( parse.getAddressNumber() ) ) result++;
        return result;
        }

    }
