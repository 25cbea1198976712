/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;

/**
 * One result of a geographic (city centroid) search.
 */
public class GeographicQueryEx
{
    public String outCity = "";
    public String outCounty = "";
    public String outState = "";
    public String outLat = "";
    public String outLong = "";
    public String outRank = "";
    public String outResultCode = "";
    public String outLocCode = "";
    public String outFipsCode = "";
    public boolean outClose;
}
