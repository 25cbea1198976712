package com.zalberio.geocode.api;

/**
 * Data Type
 */
public enum DataType {

    /** An aggregation of Point, PostalCode, Area, and ReferenceFeature data. */
    ENHANCED_POINT,

    /** An aggregation of Point, GeographicCode, Area, and ReferenceFeature data. */
    POINT,

    /** An aggregation of Street and GeographicCode data */
    STREET,

    /** Post Code Level 1 data */
    POST_CODE_1,

    /** Post Code Level 2 data */
    POST_CODE_2,

    /**
     * The four area name levels and the two postal levels match the same-named Address fields.
     */
    AREA_NAME_1,
    AREA_NAME_2,
    AREA_NAME_3,
    AREA_NAME_4
}
