/*
 * Holds the field keys that the tab GNAF street records pass to hasField and getFieldName to
 * locate values in a street row. As interface fields, each is implicitly public, static and final,
 * and all of them share the street_ prefix. A key that resolves to no field makes the getters
 * shown here return a default (null, 0 or false).
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

public interface IAUS_GNAFTabSourceConstants
{
    /**
     * Address number, place name and unit parts; the unit number, prefix and suffix keys are each
     * used for two positions of the unit record.
     */
    static final String STREET_ADDRESSNUMBER_FIELD_KEY             = "street_addressNumber";
    static final String STREET_PLACENAME_FIELD_KEY                 = "street_placeName";
    static final String STREET_UNITNUMBER_FIELD_KEY                = "street_unitNumber";
    static final String STREET_UNITSUFFIX_FIELD_KEY                = "street_unitSuffix";
    static final String STREET_UNITPREFIX_FIELD_KEY                = "street_unitPrefix";
    static final String STREET_UNITTTYPE_FIELD_KEY                 = "street_unitType";

    /**
     * Attributes shared by the segment, range and unit records, such as reliability, the PIDs and
     * the original coordinates.
     */
    static final String STREET_LOCALITY_PID_FIELD_KEY              = "street_localityPID";
    static final String STREET_MESHBLOCK_FIELD_KEY                 = "street_meshBlock";
    static final String STREET_RELIABILITY_FIELD_KEY               = "street_reliability";
    static final String STREET_CONFIDENCE_FIELD_KEY                = "street_confidence";
    static final String STREET_GEOCODE_LEVEL_FIELD_KEY             = "street_geocodeLevel";
    static final String STREET_PID_FIELD_KEY                       = "street_PID";
    static final String STREET_PRIMARY_PID_FIELD_KEY               = "street_primaryPID";
    static final String STREET_ORIGINAL_LONGITUDE                  = "street_originalLongitude";
    static final String STREET_ORIGINAL_LATITUDE                   = "street_originalLatitude";

    /**
     * Unit level keys, passed to the unit record after the shared range-and-unit record.
     */
    static final String STREET_UNIT_LEVEL_TYPE_FIELD_KEY           = "street_unitLevelType";
    static final String STREET_UNIT_LEVEL_NUMBER_FIELD_KEY         = "street_unitLevelNumber";
    static final String STREET_UNIT_LEVEL_PREFIX_FIELD_KEY         = "street_unitLevelPrefix";
    static final String STREET_UNIT_LEVEL_SUFFIX_FIELD_KEY         = "street_unitLevelSuffix";

    /**
     * Lot number, prefix and suffix keys, used by the range record.
     */
    static final String STREET_LOT_NUMBER_FIELD_KEY                = "street_lotNumber";
    static final String STREET_LOT_PREFIX_FIELD_KEY                = "street_lotPrefix";
    static final String STREET_LOT_SUFFIX_FIELD_KEY                = "street_lotSuffix";

    /**
     * Passed to both the unit record and the range record.
     */
    static final String STREET_ADDITIONAL_FIELDS_DEFINITION_KEY    = "street_addFlds";

    /**
     * Read by TabGNAFOriginalStreetFieldsDataSourceRecordImpl for the street's original name
     * parts.
     */
    static final String STREET_ORIGINAL_STREET_KEY                 = "street_street";
    static final String STREET_ORIGINAL_TYPE_KEY                   = "street_streetType";
    static final String STREET_ORIGINAL_SUFFIX_KEY                 = "street_streetSuffix";
    static final String STREET_ORIGINAL_TYPE_ABBREV_KEY            = "street_streetTypeAbbrev";

    static final String STREET_GEO_CONTAINMENT_KEY                 = "street_geoContainment";
    static final String STREET_GEO_FEATURE_KEY                     = "street_geoFeature";

    static final String STREET_ADDRESS_CLASS                       = "street_addressClass";

    static final String STREET_SA1                                  = "street_SA1";
    static final String STREET_PARCEL_ID                           = "street_parcelID";
    static final String STREET_PB_KEY                              = "street_pbkey";

}
