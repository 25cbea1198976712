/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;

/**
 * Thrown when the engine cannot do what was asked, e.g. read its data.
 */
public class GeoStanException extends Exception
{
    public GeoStanException(String message) {
        super(message);
    }
}
