package com.zalberio.mapmarker.CAN.dp.merge;

import java.util.Collection;

/*
 * An object that can provide street name replacements for a given set of input data.
 */
public interface IStreetNameReplacementProvider
{
    /**
     * Returns a Collection of Strings that contain valid replacement street names for
     * the given inputs.
     * @param inputStreetName The input street name to generate a replacement for.
     * @param province The province that the street is in.
     * @return A Collection of Strings that represent the valid replacement street names for the given input, or null if no
     *         valid street name can be obtained. Note that this is not an error condition.
     */
    Collection getReplacementStreets(String inputStreetName, String province);
}
