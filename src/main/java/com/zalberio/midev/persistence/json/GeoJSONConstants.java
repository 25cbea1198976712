/*
 * Names and values for the GeoJSON members and geometry type strings that the GeoJSON reading and
 * writing code matches against.
 */
package com.zalberio.midev.persistence.json;

/**
 * Constants for the JSON names and values used by the GeoJSON parser and writer.
 */
public final class GeoJSONConstants
    {
        public static final String COORDINATES = "coordinates";

        public static final String TYPE = "type";

        /**
         * Geometry type names as they appear in a GeoJSON "type" member.
         */
        public static final String TYPE_POINT = "Point";
        public static final String TYPE_MULTIPOINT = "MultiPoint";
        public static final String TYPE_POLYGON = "Polygon";
        public static final String TYPE_LINE_STRING = "LineString";
        public static final String TYPE_MULTIPOLYGON = "MultiPolygon";
        public static final String TYPE_MULTILINESTRING = "MultiLineString";
        public static final String TYPE_GEOMETRY_COLLECTION = "GeometryCollection";

        /**
         * Member names for a named crs object, which has "type", then "properties" holding "name".
         */
        public static final String CRS = "crs";
        public static final String PROPERTIES = "properties";
        public static final String NAME = "name";

        public static final String GEOMETRIES = "geometries";
    }
