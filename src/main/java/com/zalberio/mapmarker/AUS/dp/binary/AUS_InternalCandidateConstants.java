package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants;

public interface AUS_InternalCandidateConstants extends InternalCandidateConstants {

    /**
     * Country-specific slots start at 32 in each type group; ids may repeat across groups (blob 33
     * here, boolean 33 below) because each type has its own table.
     */
    final static int STREET_GNAF_STREET_INFO_BLOB = 33;

    // Segment data dictionary fields used for the temporary segment records (speedups for creating real segment records).

    // blobs
    /** blob: original points */
    final static int SEG_BLOB_ORIGINAL_POINTS = 32;

    // booleans
    /** boolean: do these segments fit the GeoConstraints and Geo Feature */
    final static int SEGMENT_BOOLEAN_GEO_CONTAINMENT = 33;

    // bytes
    /** byte: segment reliability */
    final static int SEG_BYTE_RELIABILITY = 32;

    // shorts
    /** short: Postcode1 parameter */
    final static int SEG_SHORT_POSTCODE1 = 32;
    /** short: left Postcode1 parameter */
    final static int SEG_SHORT_LEFTPOSTCODE1 = 33;
    /** short: right Postcode1 parameter */
    final static int SEG_SHORT_RIGHTPOSTCODE1 = 34;


    // ints
    /** int: AUS only: partial GNAF meshblock */
    final static int SEG_INT_PARTIAL_MESHBLOCK = 35;

    // longs
    /** long: agreed upon mesh block (not stored, but used when modifying segment data */
    final static int SEG_LONG_MESHBLOCK = 32;

    /** long: agreed upon original longitude (not stored, but used when modifying segment data */
    final static int SEG_LONG_ORIGINAL_LONGITUDE = 33;

    /** long: agreed upon original latitude (not stored, but used when modifying segment data */
    final static int SEG_LONG_ORIGINAL_LATITUDE = 34;
    
    /** long: SA1 key (stored so sorting by SA1 can be performed during post processing) */
    final static int SEG_LONG_SA1 = 35;
    
    
    // Strings
    /** String: Geometry or feature name */
    final static int SEGMENT_STRING_GEO_FEATURE = 59;
    

    // Range level data dictionary fields.
    // Although we name these fields grand father fields (ie in the struct) it is important to note
    // that metadata fields should NOT be used in Equals() operations.  These fields will change size
    // possibly every db build.

    // booleans
    /** boolean: Custom boolean (AUS only) */
    final static int RANGE_BOOLEAN_LOT_FOR_HOUSE = 32;
    /** boolean: do these ranges fit the GeoConstraints */
    final static int RANGE_BOOLEAN_GEO_CONTAINMENT = 33;

    // bytes
    /** byte: reliability */
    final static int RANGE_BYTE_RELIABILITY = 32;
    /** byte: confidence */
    final static int RANGE_BYTE_CONFIDENCE = 33;
    /** byte: geocode Level (only populated when ranges are returned to the user) */
    final static int RANGE_BYTE_GEOCODE_LEVEL = 34;
    /** byte: AUS only: address class ordinal */
    final static int RANGE_BYTE_ADDRESS_CLASS_ORDINAL = 35;

    // ints
    /** int: first house data - (first_house(&0x7fffffff)) when Fractional equals true else first_house */
    final static int RANGE_INT_HOUSE = 32;
    /** int: PID  - NOTE - No Range Data dictionary fields are defined for Parcel Boundary (middle PB), therefore we need to use some reserved fields for the middle parcel ID's
     * GNAF PID */
    final static int RANGE_INT_PID = 33;

    /**
     * AUS only: int: PID  - NOTE - No Range Data dictionary fields are defined for Parcel Boundary (middle PB), therefore we need to use some reserved fields for the middle parcel ID's
     * GNAF primary PID
     */
    final static int RANGE_INT_PRIMARY_PID = 34;

    // Strings
    /** String: House */
    final static int RANGE_STRING_HOUSE = 32;
    /** String: This is the latitude of the point that was within the mmj parcel boundary. (only stored in source ranges during geocoding) Used for caclulating distance between parcel and candidate. */
    final static int UD_RANGE_STRING_ORIGINAL_LATITUDE = 33;

    /** String: This is the longitude of the point that was within the mmj parcel boundary. (only stored in source ranges during geocoding) Used for caclulating distance between parcel and candidate. */
    final static int UD_RANGE_STRING_ORIGINAL_LONGITUDE = 34;

    /** AUS only: String: LotNumber */
    final static int RANGE_STRING_LOT_NUMBER = 35;

    /** AUS only: String: LotNumberPrefix */
    final static int RANGE_STRING_LOT_PREFIX = 36;

    /** AUS only: String: LotNumberSuffix */
    final static int RANGE_STRING_LOT_SUFFIX = 37;

    /** AUS only: String: Geometry or feature name */
    final static int RANGE_STRING_GEO_FEATURE = 38;

    /**
     * AUS only: String: Parcel ID
     */
    final static int RANGE_STRING_PARCEL_ID = 39;
    /**
     * AUS only: String: Parcel Boundary Key
     */
    final static int RANGE_STRING_PB_KEY = 40;

    // unsigned bytes
    /** unsigned byte: house */
    final static int RANGE_UNSIGNED_BYTE_HOUSE = 32;
    /** unsigned byte: first part of the house */
    final static int RANGE_UNSIGNED_BYTE_HOUSE_FIRST_PART = 33;
    /** unsigned byte: second part of the house */
    final static int RANGE_UNSIGNED_BYTE_HOUSE_SECOND_PART = 34;

    // unsigned shorts
    /** unsigned short: house */
    final static int RANGE_UNSIGNED_SHORT_HOUSE = 32;
    /** unsigned short: first part of the house */
    final static int RANGE_UNSIGNED_SHORT_HOUSE_FIRST_PART = 33;
    /** unsigned short: second part of the house */
    final static int RANGE_UNSIGNED_SHORT_HOUSE_SECOND_PART = 34;

    //********************************************************************************
    // These are data dictionary fields used for unit rollover data
    // These are the same as for the range
    //********************************************************************************

    /** byte: confidence */
    final static int UNIT_BYTE_CONFIDENCE = 32;

    /** byte: geocode Level (only populated when units are returned to the user) */
    final static int UNIT_BYTE_GEOCODE_LEVEL = 33;

    /** byte: Level Prefix */
    final static int UNIT_BYTE_LEVEL_PREFIX_CHAR = 34;

    /** byte: Level Suffix */
    final static int UNIT_BYTE_LEVEL_SUFFIX_CHAR = 35;

    /** byte: Level Code */
    final static int UNIT_BYTE_LEVEL_TYPE_CHAR = 36;

    /**
     * AUS: byte: address class ordinal
     */
    final static int UNIT_BYTE_ADDRESS_CLASS_ORDINAL = 37;

    // ints
    /** int: Actual Unit number for this unit */
    final static int UNIT_INT_UNIT = 32;
    /** int: GNAF PID  */
    final static int UNIT_INT_PID = 33;
    /**
     * AUS only: int: level number (part) - this is put in lot number during standardizatin
     */
    final static int UNIT_INT_LEVEL_NUMBER = 34;
    /**
     * AUS only: parcel boundary values
     * GNAF primary PID for unit
     */
    final static int UNIT_INT_PRIMARY_PID = 35;

    // Strings
    /** String: first unit data */
    final static int UNIT_STRING_UNIT = 32;
    /**
     * AUS only: String: level type
     */
    final static int UNIT_STRING_LEVEL_TYPE = 33;
    /**
     * AUS only: String: level prefix
     */
    final static int UNIT_STRING_LEVEL_PREFIX = 34;
    /**
     * AUS only: String: level suffix
     */
    final static int UNIT_STRING_LEVEL_SUFFIX = 35;
    /**
     * AUS only: String: units Parcel ID
     */
    final static int UNIT_STRING_PARCEL_ID = 36;
    /**
     * AUS only: String: Parcel Boundary Key for units
     */
    final static int UNIT_STRING_PB_KEY = 37;

    // unsigned bytes
    /** unsigned byte: unit number */
    final static int UNIT_UNSIGNED_BYTE_UNIT = 32;
    /**
     * AUS only: unsigned byte: level number - this is put in lot number during standardizatin
     */
    final static int UNIT_UNSIGNED_BYTE_LEVEL_NUMBER = 33;

    // unsigned shorts
    /** unsigned short: unit number */
    final static int UNIT_UNSIGNED_SHORT_UNIT = 32;
    /**
     * AUS only: unsigned short: level number - this is put in lot number during standardizatin
     */
    final static int UNIT_UNSIGNED_SHORT_LEVEL_NUMBER = 33;

    // ********************************************
    // AUS -
    //  GeoInfo Record fields
    // ********************************************
    /** byte: State representation */
    final static int GEOINFO_BYTE_STATE_NUMBER = 32;
}
