/*
 * Builds an alias lookup key by appending postcode to areaName3 and upper-casing the result.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

public class EMEA_GeoInfoAliasKeyCreator
{
    public static String createKey(String areaName3, String postcode)
    {
        return (areaName3 + postcode).toUpperCase();
    }
}
