/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;

/**
 * CASS (address certification) details.
 */
public class CASS
{
    /**
     * Details of a DPV or LACSLink false-positive hit.
     */
    public static class FalsePositiveDetail
    {
        public String FILLER = "";
    }
}
