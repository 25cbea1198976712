package com.zalberio.mapmarker.common;

import java.util.HashMap;

/**
 * An interface for accessing information from an address.  The basic
 * intent is to return a consolidate view of the address information in
 * a fashion that is independent to any given application.
 *
 */
public interface Address {
  /**
   * Method to set your custom generic attribute field 1
   *
   * @param fld   GenericField1 value
   */
  public void setGenericField1(String fld);

  /**
   * Method to retrieve your custom generic field 1
   *
   * @return  the address string as held by your custom generic field 1
   */
  public String getGenericField1();

  /**
   * Method to set your custom generic attribute field 2
   *
   * @param fld   GenericField2 value
   */
  public void setGenericField2(String fld);

  /**
   * Method to retrieve generic field 2
   *
   * @return  the add string as held in field 2
   */
  public String getGenericField2();


  /**
   * Method to set your custom generic attribute field 3
   *
   * @param fld   GenericField3 value
   */
  public void setGenericField3(String fld);

  /**
   * Method to retrieve generic field 3, also used in S&V.
   *
   * @return  the add string as held in field 3
   */
  public String getGenericField3();

  /**
   * Method to set your custom generic attribute field 4
   *
   * @param fld   GenericField4 value
   */
  public void setGenericField4(String fld);

  /**
   * Method to retrieve generic field 4
   *
   * @return  the add string as held in field 4
   */
  public String getGenericField4();


  /**
   * Method to set the string that contains the pre address portion of
   * the address, such as Apt #, Bldg #.
   *
   * @param preAddr - A String object that represents the pre address
   * portion of an address
   */
  public void setPreAddress(String preAddr);

  /**
   * Method to retrieve the pre address data
   *
   * @return a String object with the pre address value or null if no
   * pre address value found
   */
  public String getPreAddress();

  /**
   * Method to set the string that contains the address number portion
   * of an address, such as 211-3
   *
   * @param addrNumber a String object that represents the address
   *number
   */
  public void setAddressNumber(String addrNumber);

  /**
   * Method to set the Address Number, which is a set of sub parts
   * to an Address Number.
   *
   * @param addrNumber   A ParsedNumber object, already populated with
   * any data a user may have requested for parsing
   */
  public void setAddressNumber(ParsedNumber addrNumber);

  /**
   * Method to return the string that contains the address number about
   * the address, such as 211-3
   *
   * @return a String object that represents the address number or an
   * empty string if no address number is available. This data MUST
   * be in the same order as is found in the input string.
   */
  public String getAddressNumber();


  /**
   * Method to retrieve a ParsedNumber object, if a user requested
   * the parser work on ranges.
   *
   * @return ParsedNumber object, or null if none was created.
   */
  public ParsedNumber getParsedAddressNumber();


  /**
   * Method to set the string that contains the main address portion of
   * an address, such as , Street, Ave
   *
   * @param mainAddr a String object that represents the main address
   * portion of an address, may be null
   */
  public void setMainAddress(String mainAddr);

  /**
   * Method to return the string that contains the main address data of
   * an address, such as Abbey Rd, 8th Street, 1st Ave
   *
   * @return a String object that represents the main address data
   */
  public String getMainAddress();


  /**
   * Method to set the string that contains the place name portion
   * of an address, such as Framingham
   *
   * @param name a String object that represents the place name
   */
  public void setPlaceName(String name);

  /**
   * Method to return the string that contains the palce name
   * portion of an address, such as Framingham
   *
   * @return a string object that contains the place name portion from
   * the address
   */
  public String getPlaceName();

  /**
   * Method to set the pre thoroughfare (street) type
   * that was found in the input address string, such as "N", "San".  To be
   * interpreted this value would also require the Dictionary used to
   * derive this value as well.
   *
   * @param type  a String object that represents the address data
   */
  public void setPreThoroughfareType(String type);

  /**
   * Method to get the pre thoroughfare (street) type
   * that was found in the input address string, such as "N", "San".  To be
   * interpreted this value would also require the Dictionary used to
   * derive this value as well.
   *
   * @return a string object that represents the address data
   */
  public String getPreThoroughfareType();

  /**
   * Method to set the post thoroughfare (street) type
   * that was found in the input address string, such as "Blvd", "St".  To be
   * interpreted this value would also require the Dictionary used to
   * derive this value as well.
   *
   * @param type  a String object that represents the address data
   */
  public void setPostThoroughfareType(String type);

  /**
   * Method to get the post thoroughfare (street) type
   * that was found in the input address string, such as "Blvd", "St".  To be
   * interpreted this value would also require the Dictionary used to
   * derive this value as well.
   *
   * @return a string object that represents the address data
   */
  public String getPostThoroughfareType();


  /**
   * Method to set the string that contains all the information about
   * the address portion of an address, such as Abbey Rd, 8th Street, 1st Ave
   *
   * @param postAddr a String object that represents the address
   */
  public void setPostAddress(String postAddr);

  /**
   * Method to return the string that contains the address portion
   * about address, such as Abbey Rd, 8th Street, 1st Ave
   *
   * @return a string object that represents the address
   */
  public String getPostAddress();


  /**
   * Method to set the string that contains the postcode1 and any other
   * sub parts, such as 19103
   *
   * @param postcode a string object that represents the postcode1.
   */
  public void setPostCode1(String postcode);

  /**
   * Method to return the string that contains the postcode1 data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that contains the postcode1 data, or null
   * if no data
   */
  public String getPostCode1();


  /**
   * Method to set the string that contains the postcode2, such as +2341
   *
   * @param postcode a string object that represents the postcode2.
   */
  public void setPostCode2(String postcode);

  /**
   * Method to return the string that contains the postcode2 data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that contains the postcode2 data, or null
   * if no data
   */
  public String getPostCode2();

  /**
   * Method to set the string that contains the country, such as France or UK,
   * etc etc
   *
   * @param country a string object that represents the country.
   */
  public void setCountry(String country);

  /**
   * Method to return the string that contains the country data.
   *
   * @return a string object that contains the country
   */
  public String getCountry();


  /**
   * Method to set the string that contains the area name 1, such as
   * Mass or Pennsylvania, state, province, region, prefecture, etc
   *
   * @param areaname a string object that represents the area name 1.
   */
  public void setAreaName1(String areaname);

  /**
   * Method to return the string that contains the area name 1 data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that countains the area name 1
   */
  public String getAreaName1();


  /**
   * Method to set the string that contains the area name 2, such as
   * Middlesex County, canton
   *
   * @param areaname a string object that represents the area name 2.
   */
  public void setAreaName2(String areaname);

  /**
   * Method to return the string that contains the area name 2 data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that countains the area name 2
   */
  public String getAreaName2();


  /**
   * Method to set the string that contains the area name 3, such as
   * Boston
   *
   * @param areaname a string object that represents the area name 3.
   */
  public void setAreaName3(String areaname);

  /**
   * Method to return the string that contains the area name 3 data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that countains the area name 3
   */
  public String getAreaName3();


  /**
   * Method to set the string that contains the area name 4, such as
   * Beacon Hill.
   *
   * @param areaname a string object that represents the area name 4.
   */
  public void setAreaName4(String areaname);

  /**
   * Method to return the string that contains the area name 4 data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that countains the area name 4
   */
  public String getAreaName4();


  /**
   * Method to set the string that contains the unit type, such as
   * Apt# , Bldg#
   *
   * @param unittype a string object that represents the unit type.
   */
  public void setUnitType(String unittype);

  /**
   * Method to return the string that contains the unit type.
   *
   * @return a string object that countains the unit type
   */
  public String getUnitType();


  /**
   * Method to set the string that contains the value Apt or Bldg number,
   * such as 001 in Apt# 001
   *
   * @param unitvalue a string object that represents the unit value.
   */
  public void setUnitValue(String unitvalue);

  /**
   * Method to return the string that contains the unit value,
   * such as 001 in Apt# 001.
   *
   * @return a string object that contains the unit value
   */
  public String getUnitValue();


  /**
   * Method to set the string that contains the value for any pre-address
   * directional, such as N in 201 N Main St.
   *
   * @param predir a string object that represents the preDirectional.
   */
  public void setPreDirectional(String predir);

  /**
   * Method to return the string that contains the preDirectional,
   * such as N in 201 N Main St.
   *
   * @return a string object that contains the preDirectional, or null if
   * no value
   */
  public String getPreDirectional();


  /**
   * Method to set the string that contains the value for any post-address
   * directional, such as N in N. Main St.
   *
   * @param postdir a string object that represents the postDirectional.
   */
  public void setPostDirectional(String postdir);

  /**
   * Method to return the string that contains the postDirectional,
   * such as N in N. Main St.
   *
   * @return a string object that contains the postDirectional, or null if
   * no value
   */
  public String getPostDirectional();

  /**
   * Method that returns a HashMap object, with any additional fields
   * that have been set.
   *
   * @return a HashMap object with key-value pairs.  Note: key MUST be
   * unique.
   */
  public HashMap getAdditionalFields();

  /**
   * Method to set the additional field(s) in the request. Note: keys must
   * be unique.
   *
   * @param adFields  The HashMap object with key-value pairs used to designate
   * any additional fields that the user wishes returned.  Each key,value
   * should be specified by the server otherwise the key names will not
   * coorespond to the original address input fields
   */
  public void setAdditionalFields(HashMap adFields);

  /**
   * Method to determine if additional fields exists in the Request Object.
   *
   * @return true - additional fields have been requested, false if none
   */
  public boolean hasAdditionalFields();


  /**
   * Method to set the Address ID, if one exists in input
   *
   * @param id real or string ID
   */
  public void setAddressID(String id);


  /**
   * Method to get the Address ID, if one exists in input
   *
   * @return real or string ID
   */
  public String getAddressID();

  /**
   * Method to remove all fields and its contents from memory
   */
  public void flush();

  /**
   * Method to get a String describing the contents of this Address
   * object
   */
  public String toString();

}
