package com.zalberio.mapmarker.XWG.utils;

import com.zalberio.mapmarker.XWG.XWGUtils;
import com.zalberio.mapmarker.common.Address;

import org.apache.commons.lang3.StringUtils;

/**
 * Contains convenience methods for dealing with countries in an address
 */
public class XWG_CountryHelper
{
    /**
     * A country counts as valid when empty, resolvable to an ISO3 code, or exactly "XWG".
     */
    public static boolean hasValidCountry(Address input)
    {
        String country = input.getCountry();
        if (!StringUtils.isEmpty(country) && (XWGUtils.returnCountryIso3FromString(country) == null))
        {
            if ("XWG".equals(country))
            {
                return true;
            }
            return false;
        }
        return true;
    }


    public static void makeSingleLine( Address inputAddress)
    {
        /* If the country is longer than an ISO code, the address
         might actually be for a different country than the
         country it assumed. In that case, reassemble it as a
         long line query with no parsing
        */

        if ( inputAddress.getCountry() != null && inputAddress.getCountry().length() >= 4 )
        {
            StringBuilder sb;
            sb = new StringBuilder();

            // Fields are joined in placename, mainaddress, postaddress, areanames, postcodes, country
            // order with single spaces; empty fields are skipped.
            append(sb, inputAddress.getPlaceName());
            append(sb, inputAddress.getMainAddress());
            append(sb, inputAddress.getPostAddress());
            append(sb, inputAddress.getAreaName1());
            append(sb, inputAddress.getAreaName2());
            append(sb, inputAddress.getAreaName3());
            append(sb, inputAddress.getAreaName4());
            append(sb, inputAddress.getPostCode1());
            append(sb, inputAddress.getPostCode2());
            append(sb, inputAddress.getCountry());

            // now unset the other values
            // leaving only the mainAddress
            inputAddress.setPlaceName(null);
            // The main address is replaced by the joined text, which already holds its previous
            // value, trimmed of the trailing space.
            inputAddress.setMainAddress(sb.toString().trim());

            inputAddress.setPostAddress(null);
            inputAddress.setAreaName1(null);
            inputAddress.setAreaName2(null);
            inputAddress.setAreaName3(null);
            inputAddress.setAreaName4(null);
            inputAddress.setPostCode1(null);
            inputAddress.setPostCode2(null);
            inputAddress.setCountry(null);
        }
    }

    /**
     * Empty or null values add nothing, so no double spaces appear.
     */
    protected static void append(StringBuilder sb, String toAppend)
    {
        if (!StringUtils.isEmpty(toAppend))
        {
            sb.append(toAppend);
            sb.append(' ');
        }
    }
}
