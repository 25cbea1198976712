/*
 * Shared constants for the Canadian binary data files. They include two parallel arrays that
 * translate range-file record type codes, and numbered field identifiers grouped by record kind
 * (postal info, street, segment, range, unit) and by value type (byte, short, int, string,
 * unsigned, boolean). They also include the string keys under which left and right census geocodes
 * are stored. Most groups count down from 62, and the same number recurs across groups, so a
 * number alone does not name one field.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

public interface CAN_InternalCandidateConstants
{
  /** Used for mapping recordtypes to values in range data file. 
   *  Keys matching the indexes of translations
   */
  public static final String[] RECORD_TYPES = {"1", "2", "3", "4", "5", "A", "B", "C", "D", "E", "F"};
  /** Used for mapping values in range data file to recordtypes. 
   *  Values matching the indexes of keys
   */
  public static final String[] RECORD_TYPES_TRANSLATION = {"11", "21", "32", "42", "52", "A1", "B1", "C1", "D2", "E2", "F2" };
  /**
   * MMJ types for PostalInfo fields
   */
  public static final int POSTINFO_INT_RANGES_INDEX = 60;
  public static final int POSTINFO_INT_CENSUS_CT = 59;

  public static final int POSTINFO_SHORT_CENSUS_DA = 60;
  public static final int POSTINFO_SHORT_CENSUS_CD = 59;
  public static final int POSTINFO_SHORT_CENSUS_CMA = 58;
  public static final int POSTINFO_SHORT_CENSUS_CSD = 57;

  public static final int POSTINFO_BYTE_PROVINCE_CODE  = 62;
  public static final int POSTINFO_BYTE_CITY_NAME      = 61;
  public static final int POSTINFO_BYTE_CD_OTHER       = 60;

  public static final int POSTINFO_SHORT_ENCODED_FSA   = 56;
  public static final int POSTINFO_SHORT_ENCODED_LDU   = 55;     

  public static final int POSTINFO_UNSIGNED_BYTE_CSD    = 62;
  public static final int POSTINFO_UNSIGNED_BYTE_CT     = 61;
  public static final int POSTINFO_UNSIGNED_BYTE_DA     = 60;
  public static final int POSTINFO_UNSIGNED_BYTE_CMA    = 59;
  public static final int POSTINFO_UNSIGNED_SHORT_CT    = 62;
  
  /**
  * MMJ types for street fields
  */

  public static final int STREET_SHORT_CENSUS_DA      = 62;
  public static final int STREET_SHORT_CENSUS_CD      = 61;
  public static final int STREET_SHORT_CENSUS_CMA     = 60;
  public static final int STREET_SHORT_CENSUS_CSD     = 59;
    
  public static final int STREET_SHORT_CENSUS_DA_LEFT = 58;
  public static final int STREET_SHORT_CENSUS_CD_LEFT = 57;
  public static final int STREET_SHORT_CENSUS_CMA_LEFT= 56;
  public static final int STREET_SHORT_CENSUS_CSD_LEFT= 55;

  public static final int STREET_SHORT_CENSUS_DA_RIGHT = 54;
  public static final int STREET_SHORT_CENSUS_CD_RIGHT = 53;
  public static final int STREET_SHORT_CENSUS_CMA_RIGHT= 52;
  public static final int STREET_SHORT_CENSUS_CSD_RIGHT= 51;

  public static final int STREET_INT_CENSUS_CT = 62;
  public static final int STREET_INT_CENSUS_CT_LEFT = 61;
  public static final int STREET_INT_CENSUS_CT_RIGHT = 60;

  public static final int SEGMENT_LONG_LEFT_GEOINFO = 62;
  public static final int SEGMENT_LONG_RIGHT_GEOINFO = 61;

  public static final int UNIT_LDU = 33;  
  /**
   * Keys for the values stored for the demographic-based geocodes
   */
  public static final String CAN_CENSUS_LEFT_DA = "CENSUS_LEFT_DA";   //Dissemination Area
  public static final String CAN_CENSUS_LEFT_CMA = "CENSUS_LEFT_CMA"; //Census Metropolitan Area
  public static final String CAN_CENSUS_LEFT_CSD = "CENSUS_LEFT_CSD"; //Census Subdivision (Municipalities)
  public static final String CAN_CENSUS_LEFT_CT = "CENSUS_LEFT_CT";   //Census tract and census agglomeration
  public static final String CAN_CENSUS_RIGHT_DA = "CENSUS_RIGHT_DA";   //Dissemination Area
  public static final String CAN_CENSUS_RIGHT_CMA = "CENSUS_RIGHT_CMA"; //Census Metropolitan Area
  public static final String CAN_CENSUS_RIGHT_CSD = "CENSUS_RIGHT_CSD"; //Census Subdivision 
  public static final String CAN_CENSUS_RIGHT_CT = "CENSUS_RIGHT_CT";   //Census tract and census agglomeration
  
  /**
   * The string and byte street identifiers each start again at 62, separate from the census
   * numbering above.
   */
  public static final int STREET_ORIGINAL_NAME                  = 62;
  public static final int STREET_DELIVERY_INSTALLATION_INFO          = 61;
  public static final int STREET_STRING_PRIMARY_NAME            = 60;

  public static final int STREET_BYTE_PRE_DIR                 = 62;
  public static final int STREET_BYTE_POST_DIR                = 61;
  public static final int STREET_BYTE_DELIVERY_INSTALLATION_INFO   = 60;

  public static final int SEGMENT_SHORT_ENCODED_FSA             = 50;
  
  public static final int RANGE_BYTE_RECORD_TYPE                   = 62;
  public static final int RANGE_BYTE_BUILDING_TYPE_INDICATOR       = 61;

  public static final int RANGE_SHORT_ROUTE_SERVICE_NUMBER         = 62;
  public static final int RANGE_SHORT_ENCODED_LDU                  = 61;
  public static final int RANGE_SHORT_ENCODED_ROUTE_SERVICE        = 60;

  public static final int RANGE_STRING_LDU                         = 62;
  public static final int RANGE_STRING_ROUTE_SERVICE_TYPE          = 61;
  public static final int RANGE_STRING_LOCATION_CODE               = 60;
  public static final int RANGE_STRING_PBKEY                       = 58;

  public static final int RANGE_INT_MUNICIP_OFFSET                 = 62;

  /**
   * The municipal offset is defined both as an int and as an unsigned short, each at 62 within its
   * own type.
   */
  public static final int RANGE_UNSIGNED_SHORT_MUNICIP_OFFSET      = 62;
  public static final int RANGE_UNSIGNED_SHORT_MUNCIP_DELTA        = 61;
  public static final int RANGE_UNSIGNED_SHORT_MUNICIP_DELTA2      = 60;
  public static final int RANGE_UNSIGNED_SHORT_MUNICIP_DELTA3      = 59;
  public static final int RANGE_UNSIGNED_SHORT_ENCODED_ROUTE_SERVICE    = 58;

  public static final int RANGE_BOOLEAN_SYNTH_LDU_FLAG             = 62;

    public static final int RANGE_MUNICIP_DELTA_VALUE = 65535; //largest unsigned short * 1

    public static final int RANGE_MUNICIP_DELTA2_VALUE = 131070;//largest unsigned short * 2

    public static final int RANGE_MUNICIP_DELTA3_VALUE = 196605;//largest unsigned short * 3


  
  /**
   * MMJ types for Unit(PO Box) fields.
   */   

  public static final int UNIT_BYTE_CHAR_LOW                  = 62;
  public static final int UNIT_BYTE_CHAR_HIGH                 = 61;
  public static final int UNIT_BYTE_CHAR_NUMBER               = 60;
  
  public static final int UNIT_SHORT_ENCODED_LDU              = 62;

  public static final int UNIT_STRING_NUMBER                  = 62;
  public static final int UNIT_STRING_PBKEY                   = 58;

  public static final int UNIT_UNSIGNED_BYTE_LOW              = 62;
  public static final int UNIT_UNSIGNED_BYTE_HIGH             = 61;
  public static final int UNIT_UNSIGNED_BYTE_NUMBER           = 60;


  public static final int UNIT_UNSIGNED_SHORT_LOW             = 62;
  public static final int UNIT_UNSIGNED_SHORT_HIGH            = 61;
  public static final int UNIT_UNSIGNED_SHORT_NUMBER          = 60;

  public static final int UNIT_BOOLEAN_SYNTH_LDU_FLAG         = 62;

}
