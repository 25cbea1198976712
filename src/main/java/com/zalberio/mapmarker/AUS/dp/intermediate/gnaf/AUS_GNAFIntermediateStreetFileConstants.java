/*
 * Integer keys under which the GNAF handler stores its extra fields in intermediate street,
 * segment, range and unit items, grouped by item kind and value type.
 */
package com.zalberio.mapmarker.AUS.dp.intermediate.gnaf;

public interface AUS_GNAFIntermediateStreetFileConstants {
    /**
     * Street items use a single blob key, which holds the encoded GNAF street info.
     */
    public static final int STREET_BLOB_GNAF_STREET_INFO = 0x21;

    /**
     * Numbers repeat across value types. The segment boolean, byte, long and string keys here all
     * share one value, and the handler writes them into the same segment item. Keep a new key
     * distinct from the others of the same item kind and value type, as the existing keys are.
     */
    public static final int SEGMENT_BOOLEAN_GEO_CONTAINMENT = 0x21;
    public static final int SEGMENT_BYTE_RELIABILITY = 0x21;
    public static final int SEGMENT_LONG_MESHID = 0x21;
    /**
     * The longitude and latitude keys are always written together and read back only as a pair.
     */
    public static final int SEGMENT_LONG_ORIGINAL_LONGITUDE = 0x22;
    public static final int SEGMENT_LONG_ORIGINAL_LATITUDE = 0x23;
    public static final int SEGMENT_LONG_SA1 = 0x24;
    public static final int SEGMENT_STRING_LOCALITY_PID = 0x21;
    public static final int SEGMENT_STRING_GEO_FEATURE = 0x22;

    public static final int RANGE_BOOLEAN_LOT_FOR_HOUSE = 0x21;
    public static final int RANGE_BOOLEAN_GEO_CONTAINMENT = 0x22;
    public static final int RANGE_BYTE_RELIABILITY = 0x21;
    public static final int RANGE_BYTE_CONFIDENCE = 0x22;
    public static final int RANGE_BYTE_GEOCODE_LEVEL = 0x23;
    /**
     * Holds the GNAFAddressClass ordinal as a byte.
     */
    public static final int RANGE_BYTE_ADDRESS_CLASS_ORDINAL = 0x24;
    public static final int RANGE_LONG_ORIGINAL_LONGITUDE = 0x21;
    public static final int RANGE_LONG_ORIGINAL_LATITUDE = 0x22;
    public static final int RANGE_STRING_PID = 0x21;
    public static final int RANGE_STRING_LOT_NUMBER = 0x22;
    public static final int RANGE_STRING_LOT_PREFIX = 0x23;
    public static final int RANGE_STRING_LOT_SUFFIX = 0x24;
    public static final int RANGE_STRING_PRIMARY_PID = 0x25;
    public static final int RANGE_STRING_GEO_FEATURE = 0x26;
    public static final int RANGE_STRING_PARCEL_ID = 0x27;
    public static final int RANGE_STRING_PB_KEY = 0x28;

    public static final int UNIT_BYTE_CONFIDENCE = 0x21;
    public static final int UNIT_BYTE_GEOCODE_LEVEL = 0x22;
    public static final int UNIT_BYTE_ADDRESS_CLASS_ORDINAL = 0x23;
    public static final int UNIT_STRING_PID = 0x21;
    public static final int UNIT_STRING_LEVEL_TYPE = 0x22;
    public static final int UNIT_STRING_LEVEL_PREFIX = 0x23;
    public static final int UNIT_STRING_LEVEL_SUFFIX = 0x24;
    public static final int UNIT_STRING_PRIMARY_PID = 0x25;
    public static final int UNIT_STRING_PARCEL_ID = 0x26;
    public static final int UNIT_STRING_PB_KEY = 0x27;
    /**
     * The single int key shares its number with the unit byte and string keys, which is allowed
     * because it is read through the int-typed accessors.
     */
    public static final int UNIT_INT_LEVEL_NUMBER = 0x21;
}
