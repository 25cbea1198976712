/*
 * Holds the string keys used to look up street data fields in field mappings. The keys are paired
 * one-for-one between the left and right sides of a street, covering SAC, post codes, area names
 * in full, alternate and short forms, house number range values, unit range values and
 * additional-field definitions. As interface fields they are implicitly public static final, and
 * IStreetDataSourceRecord extends this interface, so street records inherit them.
 */
package com.zalberio.mapmarker.common.dp;

/**
 * Any class implementing this interface, directly or through IStreetDataSourceRecord, can name
 * these keys without qualification.
 */
public interface IStreetDataProcessingConstants {
  // data type specific field labels
  // keys for optional fields (Get<field>() methods)
  // NOTE: value prefixed with "street_" to help prevent collisions on the
  // field mappings file (e.g. if a user defines onecity data source and a street data
  // source the field mappings property files needs to support both data set concords)
  String LEFT_SAC_FIELD_KEY = "street_leftSac";
  String RIGHT_SAC_FIELD_KEY = "street_rightSac";
  String GENERIC_FIELD1_FIELD_KEY = "street_genericField1";
  String GENERIC_FIELD2_FIELD_KEY = "street_genericField2";
  String GENERIC_FIELD3_FIELD_KEY = "street_genericField3";
  String GENERIC_FIELD4_FIELD_KEY = "street_genericField4";
  String MAINADDRESS_FIELD_KEY = "street_mainAddress"; 
  String ALTERNATE_MAINADDRESS_FIELD_KEY = "street_alternateMainAddress";
  String SEGMENT_ID_FIELD_KEY = "street_segmentId";

  // keys for mandatory fields (Has<field>()/Get<field>() methods)
  String LEFT_POSTCODE1_FIELD_KEY = "street_leftPostCode1";
  String LEFT_POSTCODE2_FIELD_KEY = "street_leftPostCode2";
  String LEFT_AREANAME1_FIELD_KEY = "street_leftAreaName1";
  String LEFT_AREANAME2_FIELD_KEY = "street_leftAreaName2";
  String LEFT_AREANAME3_FIELD_KEY = "street_leftAreaName3";
  String LEFT_AREANAME4_FIELD_KEY = "street_leftAreaName4";
  String LEFT_ALT_AREANAME3_FIELD_KEY = "street_leftAltAreaName3";
  String LEFT_ALT_AREANAME4_FIELD_KEY = "street_leftAltAreaName4";
  String LEFT_SHORT_AREANAME1_FIELD_KEY = "street_leftShortAreaName1";
  String LEFT_SHORT_AREANAME2_FIELD_KEY = "street_leftShortAreaName2";
  String LEFT_SHORT_AREANAME3_FIELD_KEY = "street_leftShortAreaName3";
  String LEFT_SHORT_AREANAME4_FIELD_KEY = "street_leftShortAreaName4";
  String RIGHT_POSTCODE1_FIELD_KEY = "street_rightPostCode1";
  String RIGHT_POSTCODE2_FIELD_KEY = "street_rightPostCode2";
  String RIGHT_AREANAME1_FIELD_KEY = "street_rightAreaName1";
  String RIGHT_AREANAME2_FIELD_KEY = "street_rightAreaName2";
  String RIGHT_AREANAME3_FIELD_KEY = "street_rightAreaName3";
  String RIGHT_AREANAME4_FIELD_KEY = "street_rightAreaName4";
  String RIGHT_ALT_AREANAME3_FIELD_KEY = "street_rightAltAreaName3";
  String RIGHT_ALT_AREANAME4_FIELD_KEY = "street_rightAltAreaName4";
  String RIGHT_SHORT_AREANAME1_FIELD_KEY = "street_rightShortAreaName1";
  String RIGHT_SHORT_AREANAME2_FIELD_KEY = "street_rightShortAreaName2";
  String RIGHT_SHORT_AREANAME3_FIELD_KEY = "street_rightShortAreaName3";
  String RIGHT_SHORT_AREANAME4_FIELD_KEY = "street_rightShortAreaName4";
  
  // range fields
  String FROM_LEFT_FIELD_KEY = "street_fromLeft";
  String TO_LEFT_FIELD_KEY = "street_toLeft";
  String LEFT_RANGE_STATUS_FIELD_KEY = "street_leftRangeStatus";
  String LEFT_INTERMEDIATE_RANGE_INDICATOR_FIELD_KEY = "street_leftIntermediateRangeIndicator";
  String LEFT_RANGE_PLACENAME_FIELD_KEY = "street_leftPlaceName";

  String FROM_RIGHT_FIELD_KEY = "street_fromRight";
  String TO_RIGHT_FIELD_KEY = "street_toRight";
  String RIGHT_RANGE_STATUS_FIELD_KEY = "street_rightRangeStatus";
  String RIGHT_INTERMEDIATE_RANGE_INDICATOR_FIELD_KEY = "street_rightIntermediateRangeIndicator";
  String RIGHT_RANGE_PLACENAME_FIELD_KEY = "street_rightPlaceName";
  /**
   * These are the additional-field definition keys for each side's house number range; the unit
   * range counterparts follow the unit keys below.
   */
  String LEFT_RANGE_ADDITIONAL_FIELDS_DEFINITION = "street_leftRangeAddFlds";
  String RIGHT_RANGE_ADDITIONAL_FIELDS_DEFINITION = "street_rightRangeAddFlds";

  /**
   * Unit range keys per side, matching the low unit, high unit, unit type and place name accessors
   * of IUnitDataSourceRecord.
   */
  String LEFT_LOWUNIT_FIELD_KEY = "street_leftLowUnit";
  String LEFT_HIGHUNIT_FIELD_KEY = "street_leftHighUnit";
  String LEFT_UNITTYPE_FIELD_KEY = "street_leftUnitType";
  String LEFT_UNIT_PLACENAME_FIELD_KEY = "street_leftUnitPlaceName";

  String RIGHT_LOWUNIT_FIELD_KEY = "street_rightLowUnit";
  String RIGHT_HIGHUNIT_FIELD_KEY = "street_rightHighUnit";
  String RIGHT_UNITTYPE_FIELD_KEY = "street_rightUnitType";
  String RIGHT_UNIT_PLACENAME_FIELD_KEY = "street_rightUnitPlaceName";
  
  String LEFT_UNIT_ADDITIONAL_FIELDS_DEFINITION = "street_leftUnitAddFlds";
  String RIGHT_UNIT_ADDITIONAL_FIELDS_DEFINITION = "street_rightUnitAddFlds";

  /**
   * This is the only key here without the street_ prefix, so it falls outside the collision guard
   * the other keys use.
   */
  String TA_ID_COLUMN = "ta_id_column";
}
