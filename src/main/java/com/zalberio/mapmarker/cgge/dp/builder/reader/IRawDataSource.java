package com.zalberio.mapmarker.cgge.dp.builder.reader;

import com.zalberio.midev.geometry.DirectPosition;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * This interface defines the methods that need to be implemented for gaining
 * access to raw data from an address source. The exact form of this raw data
 * is unknown to the classes that take advantage of this interface. The
 * interface is geared for parse classes that can be connected to parse in data from a
 * source. For example, maybe the csv files containing street data need to be
 * loaded into an oracle database. Using a class that implements this interface,
 * we can load the contents of all the csv files in the database and extract the
 * data while parsing them.
 * 
 */
public interface IRawDataSource extends Iterator<Map<String, String>> {
  /**
   * Placename strategy.
   */
  public static final String KEY_PLACENAME_COL_NAME = 
  "PlaceName";
  /**
   * The four placename keys below give each side and the unit and range placenames their own
   * column, apart from the single PlaceName column.
   */
  public static final String KEY_LEFT_UNIT_PLACENAME_COL_NAME =
  "LeftUnitPlaceName";
  public static final String KEY_RIGHT_UNIT_PLACENAME_COL_NAME =
  "RightUnitPlaceName";
  public static final String KEY_LEFT_RANGE_PLACENAME_COL_NAME =
  "LeftRangePlaceName";
  public static final String KEY_RIGHT_RANGE_PLACENAME_COL_NAME =
  "RightRangePlaceName";
  
  /**
   * This is key that is used to define the column mapping for the street,
   * postcode, range and struct and areaname fields. It is required to match up
   * each of the field when using multiple sources or when the name or position
   * of the columns is not known ahead of time (i.e., not supplied with the DBF
   * file). Each of these fields are associated with a certain column in each
   * file. A default value for the field will be used if not defined in the mapping.
   *
   */
  public static final String KEY_STREET_COL_NAME = "Street";
  /**
   * The values of these keys are the logical field names used in the column mapping, so renaming a
   * value changes which mapping entries are recognised.
   */
  public static final String KEY_LEFTRANGE_FROM_COL_NAME = "FromLeft";
  public static final String KEY_LEFTRANGE_TO_COL_NAME = "ToLeft";
  public static final String KEY_RIGHTRANGE_FROM_COL_NAME = "FromRight";
  public static final String KEY_RIGHTRANGE_TO_COL_NAME = "ToRight";
  public static final String KEY_LEFT_STRUCT_COL_NAME = "LeftStruct";
  public static final String KEY_RIGHT_STRUCT_COL_NAME = "RightStruct";
  public static final String KEY_LEFT_PC_COL_NAME = "LeftPostcode";
  public static final String KEY_RIGHT_PC_COL_NAME = "RightPostcode";
  public static final String KEY_LEFT_PC_EX_COL_NAME = "LeftPostcodeEx";
  public static final String KEY_RIGHT_PC_EX_COL_NAME = "RightPostcodeEx";
  public static final String KEY_LEFT_AREANAME1_COL_NAME = "LeftAreaName1";
  public static final String KEY_LEFT_AREANAME2_COL_NAME = "LeftAreaName2";
  public static final String KEY_LEFT_AREANAME3_COL_NAME = "LeftAreaName3";
  public static final String KEY_LEFT_AREANAME4_COL_NAME = "LeftAreaName4";
  public static final String KEY_RIGHT_AREANAME1_COL_NAME = "RightAreaName1";
  public static final String KEY_RIGHT_AREANAME2_COL_NAME = "RightAreaName2";
  public static final String KEY_RIGHT_AREANAME3_COL_NAME = "RightAreaName3";
  public static final String KEY_RIGHT_AREANAME4_COL_NAME = "RightAreaName4";
  /**
   * Generic fields come in four numbered slots per side, plus four side-less slots further down.
   */
  public static final String KEY_LEFT_GENERIC_FIELD1_COL_NAME = 
  "LeftGenericField1";
  public static final String KEY_LEFT_GENERIC_FIELD2_COL_NAME =
  "LeftGenericField2";
  public static final String KEY_LEFT_GENERIC_FIELD3_COL_NAME =
  "LeftGenericField3";
  public static final String KEY_LEFT_GENERIC_FIELD4_COL_NAME =
  "LeftGenericField4";
  public static final String KEY_RIGHT_GENERIC_FIELD1_COL_NAME =
  "RightGenericField1";
  public static final String KEY_RIGHT_GENERIC_FIELD2_COL_NAME = 
  "RightGenericField2";
  public static final String KEY_RIGHT_GENERIC_FIELD3_COL_NAME =
  "RightGenericField3";
  public static final String KEY_RIGHT_GENERIC_FIELD4_COL_NAME =
  "RightGenericField4";
  public static final String KEY_GENERIC_FIELD1_COL_NAME =
    "GenericField1";
  public static final String KEY_GENERIC_FIELD2_COL_NAME =
    "GenericField2";
  public static final String KEY_GENERIC_FIELD3_COL_NAME =
    "GenericField3";
  public static final String KEY_GENERIC_FIELD4_COL_NAME =
    "GenericField4";
  /**
   * Alt_ keys mirror the primary keys with an "Alt_" prefix, holding alternate values for the same
   * logical field.
   */
  public static final String KEY_ALT_GENERIC_FIELD1_COL_NAME =
  "Alt_GenericField1";
  public static final String KEY_ALT_GENERIC_FIELD2_COL_NAME =
  "Alt_GenericField2";
  public static final String KEY_ALT_GENERIC_FIELD3_COL_NAME =
  "Alt_GenericField3";
  public static final String KEY_ALT_GENERIC_FIELD4_COL_NAME =
  "Alt_GenericField4";
  public static final String KEY_ALT_STREET_COL_NAME = "Alt_Street";
  public static final String KEY_ALT_PLACENAME_COL_NAME = "Alt_PlaceName";
  public static final String KEY_ALT_LEFT_PC_COL_NAME = "Alt_LeftPostcode";
  public static final String KEY_ALT_RIGHT_PC_COL_NAME = "Alt_RightPostcode";
  public static final String KEY_ALT_LEFT_PC_EX_COL_NAME =
  "Alt_LeftPostcodeEx";
  public static final String KEY_ALT_RIGHT_PC_EX_COL_NAME =
  "Alt_RightPostcodeEx";
  public static final String KEY_ALT_LEFT_AREANAME1_COL_NAME =
  "Alt_LeftAreaName1";
  public static final String KEY_ALT_LEFT_AREANAME2_COL_NAME = 
  "Alt_LeftAreaName2";
  public static final String KEY_ALT_LEFT_AREANAME3_COL_NAME =
  "Alt_LeftAreaName3";
  public static final String KEY_ALT_LEFT_AREANAME4_COL_NAME =
  "Alt_LeftAreaName4";
  public static final String KEY_ALT_RIGHT_AREANAME1_COL_NAME =
  "Alt_RightAreaName1";
  public static final String KEY_ALT_RIGHT_AREANAME2_COL_NAME =
  "Alt_RightAreaName2";
  public static final String KEY_ALT_RIGHT_AREANAME3_COL_NAME =
  "Alt_RightAreaName3";
  public static final String KEY_ALT_RIGHT_AREANAME4_COL_NAME =
  "Alt_RightAreaName4";
  public static final String KEY_ALT_LEFT_GENERIC_FIELD1_COL_NAME =
  "Alt_LeftGenericField1";
  public static final String KEY_ALT_LEFT_GENERIC_FIELD2_COL_NAME =
  "Alt_LeftGenericField2";
  public static final String KEY_ALT_LEFT_GENERIC_FIELD3_COL_NAME =
  "Alt_LeftGenericField3";
  public static final String KEY_ALT_LEFT_GENERIC_FIELD4_COL_NAME =
  "Alt_LeftGenericField4";
  public static final String KEY_ALT_RIGHT_GENERIC_FIELD1_COL_NAME =
  "Alt_RightGenericField1";
  public static final String KEY_ALT_RIGHT_GENERIC_FIELD2_COL_NAME =
  "Alt_RightGenericField2";
  public static final String KEY_ALT_RIGHT_GENERIC_FIELD3_COL_NAME =
  "Alt_RightGenericField3";
  public static final String KEY_ALT_RIGHT_GENERIC_FIELD4_COL_NAME =
  "Alt_RightGenericField4";
  /**
   * The country column is named RecordCountry, which does not follow the plain field-name pattern
   * of the other keys.
   */
  public static final String KEY_COUNTRY_COL_NAME = "RecordCountry";
  public static final String KEY_RANK_COL_NAME = "Rank";


  /**
   * Unit info is kept per side, like the other left and right fields.
   */
  public static final String KEY_LEFT_UNIT_INFO = "LeftUnitInfo";
  public static final String KEY_RIGHT_UNIT_INFO = "RightUnitInfo";

  /** geometry field */
  public static final String KEY_GEOMETRY_COL_NAME = "geom";
  /**
   * Latitude and longitude use the geometry key followed by a dotted suffix, so they can be
   * derived from "geom".
   */
  public static final String KEY_GEOMETRY_LATITUDE_COL_NAME =
    "geom.latitude";
  public static final String KEY_GEOMETRY_LONGITUDE_COL_NAME =
    "geom.longitude";

  /**
   * Constants for street access code (SAC) generation, if it's not supplied in the data file.
   */
  public static final String KEY_SAC_COL_NAME = "Sac";
  /**
   * Left and right SACs go with isLeftAndRightSac(); the single Sac key covers data with one code
   * per record.
   */
  public static final String KEY_LEFT_SAC_COL_NAME = "LeftSac";
  public static final String KEY_RIGHT_SAC_COL_NAME = "RightSac";
  /**
   * Key under which a reader can record whether SAC values came from the data rather than being
   * generated.
   */
  public static final String KEY_IS_SAC_FROM_FILE = "IsSacFromFile";

  /**
   * Constants for combining alternate values into a single value.
   */
  public static final String KEY_COMBINE_ALT_VALS_DELIM = "Combine_Alt_Vals_Delim";

  /**
   * Package-private, unlike the public keys around it, so only this package can refer to it.
   */
  static final String KEY_GEOMETRY_FIELD = "Geometry"; // direct position name

  /**
   * This constant is used in the properties parameter to indicate that the
   * reader can accept empty geometry values.
   */
  String ACCEPT_EMPTY_GEOMETRY = "acceptEmptyGeometry";

  /**
   * Returns the properties the reader runs with, for example those passed to loadData.
   */
  public Properties getProperties();

  /**
   * Returns true if the data provides the geocoding site access code (SAC) 
   * values.
   */
  public boolean isSacFromFile();
  
  /**
   * Returns true if we have both left and right SACs.
   */
  public boolean isLeftAndRightSac();

  /**
   * This method loads the data corresponding to the entries in the properties
   * object into the raw data source.
   * 
   * @param loadProperties
   *            the set of properties corresponding to the source from which to
   *            load.
   * @return true if successful
   */
  public boolean loadData(Properties loadProperties) throws Exception;

  /**
   * This method will attempt to load the next set data that is present. A set
   * of data may be a file or a collection of files. If nothing is currently
   * loaded, the first set of files will be loaded from the source.
   * 
   * @return true if there is more data waiting to be loaded or false if there
   *         is nothing left to load
   */
  public boolean loadNextFileSet();

  /**
   * Resets the internal counter to 0. Essentially, this sets the hasNext()
   * counter to true, and the counter will effectively reprocess the data.
   */
  public void rewind();

  /**
   * Will close any open resources
   */
  public void close();

  /** 
   * Returns the name of the current file set
   */
  public String getCurrentFileSetName();

  /**
   * Coordinate system and coordinates for the current data; isPossiblePointData() tells whether
   * point info may be present.
   */
  public String getCoordSysString();
  public DirectPosition[] getCoordinates();
  
  /**
   * @return true if the data may have point info associated with it
   */
  public boolean isPossiblePointData();
}
