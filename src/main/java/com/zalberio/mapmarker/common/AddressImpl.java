package com.zalberio.mapmarker.common;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Implementation of the Address interface.  The basic
 * intent is to return a consolidate view of the address information in
 * a fashion that is independent to any given application.
 *
 */
public class AddressImpl implements Address {
  /**
   * This is the only string field that skips the blank-to-null rule, so setAddressID stores an
   * empty string as is.
   */
  private String m_addressID;
  private String m_genericField1; // users custom field
  private String m_genericField2; // users custom field
  private String m_genericField3; // used in S&V
  private String m_genericField4; // users custom field
  private String m_preAddrItem;
  /**
   * Holds the address number. The String setter wraps its argument in a new ParsedNumber, while
   * the ParsedNumber setter stores the reference it is given.
   */
  private ParsedNumber m_addrNumber;
  private String m_mainAddrItem;
  private String m_placeName;
  private String m_preThoroughfareType;
  private String m_postThoroughfareType;
  private String m_postAddrItem;
  private String m_postcode1;
  private String m_postcode2;
  private String m_country;
  private String m_areaName1;
  private String m_areaName2;
  private String m_areaName3;
  private String m_areaName4;
  private String m_unitType;
  private String m_unitValue;
  private String m_preDir;
  private String m_postDir;
  /**
   * Created lazily by getAdditionalFields. A null map and an empty map both mean there are no
   * additional fields.
   */
  private java.util.HashMap m_additionalFields;

  //
  // The following keys act as the labels for returning the geo info
  //
  public static String KEY_AREA_NAME_1_SHORT = "AREA_NAME_1_SHORT";
  public static String KEY_AREA_NAME_2_SHORT = "AREA_NAME_2_SHORT";
  public static String KEY_AREA_NAME_3_SHORT = "AREA_NAME_3_SHORT";
  public static String KEY_AREA_NAME_4_SHORT = "AREA_NAME_4_SHORT";

  public static String KEY_POBOX = "KEY_POBOX";
  public static String KEY_POBOX2 = "KEY_POBOX2";

  //unmatched pobox number
  public static String KEY_POBOX_NUMBER = "KEY_POBOX_NUMBER";
  public static String KEY_POBOX2_NUMBER = "KEY_POBOX2_NUMBER";

  public static String POB_IN_MAIN_ADDRESS_FIELD = "POB_IN_MAIN_ADDRESS_FIELD";
  public static String POB2_IN_MAIN_ADDRESS_FIELD = "POB2_IN_MAIN_ADDRESS_FIELD";

  /**
   * The constant's name and its value differ. The key actually stored is "IS_REMOVE_ACCENT_MARKS".
   */
  public static String IS_ACCENT_CHARS_SUPPRESSED = "IS_REMOVE_ACCENT_MARKS";

  /**
   * Public constructor available to instantiate objects of this class
   */
  public AddressImpl() {
  }

  /**
   * public constructor used to instantiate objects of this class and
   * populate the elemental fields
   */
  public AddressImpl(String aGenericField1, String aGenericField2, String aGenericField3, String aGenericField4, String aPreAddrItem,
                     String aAddrNumber, String aMainAddrItem, String apreThoroughfareType, String apostThoroughfareType,
                     String aPostAddrItem, String aPostcode1, String aPostcode2,
                     String aCountry, String aAreaName1, String aAreaName2,
                     String aAreaName3, String aAreaName4, String aUnitType, String aUnitValue,
                     String aPreDir, String aPostDir) {
    // Each setter applies its own normalization, so empty strings passed here end up null. The
    // address number is the exception: an empty string still becomes a ParsedNumber.
    this();
    setGenericField1(aGenericField1);
    setGenericField2(aGenericField2);
    setGenericField3(aGenericField3);
    setGenericField4(aGenericField4);
    setPreAddress(aPreAddrItem);
    setAddressNumber(aAddrNumber);
    setMainAddress(aMainAddrItem);
    setPreThoroughfareType(apreThoroughfareType);
    setPostThoroughfareType(apostThoroughfareType);
    setPostAddress(aPostAddrItem);
    setPostCode1(aPostcode1);
    setPostCode2(aPostcode2);
    setCountry(aCountry);
    setAreaName1(aAreaName1);
    setAreaName2(aAreaName2);
    setAreaName3(aAreaName3);
    setAreaName4(aAreaName4);
    setUnitType(aUnitType);
    setUnitValue(aUnitValue);
    setPreDirectional(aPreDir);
    setPostDirectional(aPostDir);
  }

  /**
   * public constructor provided to instantiate objects of this class
   * and populate the item field of this object based upon copying
   * the data contained within other Address object.
   */
  public AddressImpl(Address aAddress) {
    this();
    // A null Address leaves every field unset.
    copy(aAddress);
  }

  /**
   * Method to set your custom generic attribute field 1
   *
   * @param fld   GenericField1 value
   */
  public void setGenericField1(String fld) {
    // Null and empty are both stored as null, so the getters never return an empty string. Every
    // string setter below follows the same rule except setAddressID.
    if (fld == null || fld.length() == 0)
      m_genericField1 = null;
    else
      m_genericField1 = fld;
  }

  /**
   * Method to retrieve your custom generic field 1
   *
   * @return  the address string as held by your custom generic field 1
   */
  public String getGenericField1() {
    return m_genericField1;
  }

  /**
   * Method to set your custom generic attribute field 2
   *
   * @param fld   GenericField2 value
   */
  public void setGenericField2(String fld) {
    if (fld == null || fld.length() == 0)
      m_genericField2 = null;
    else
      m_genericField2 = fld;
  }

  /**
   * Method to retrieve the generic field 2
   *
   * @return  the address string as held in field 2
   */
  public String getGenericField2() {
    return m_genericField2;
  }

  /**
   * Method to set your custom generic attribute field 3
   *
   * @param fld   GenericField3 value
   */
  public void setGenericField3(String fld) {
    if (fld == null || fld.length() == 0)
      m_genericField3 = null;
    else
      m_genericField3 = fld;
  }

  /**
   * Method to retrieve the generic field 3, also used in S&V
   *
   * @return  the address string as held in field 3
   */
  public String getGenericField3() {
    return m_genericField3;
  }

  /**
   * Method to set your custom generic attribute field 4
   *
   * @param fld   GenericField4 value
   */
  public void setGenericField4(String fld) {
    if (fld == null || fld.length() == 0)
      m_genericField4 = null;
    else
      m_genericField4 = fld;
  }

  /**
   * Method to retrieve generic field 4
   *
   * @return  the add string as held in field 4
   */
  public String getGenericField4() {
    return m_genericField4;
  }

  /**
   * Method to set the pre address data string
   *
   * @param preAddr - A String object that represents the pre address
   * portion of an address
   */
  public void setPreAddress(String preAddr) {
    if (preAddr == null || preAddr.length() == 0)
      m_preAddrItem = null;
    else
      m_preAddrItem = preAddr;
  }

  /**
   * Method to retrieve the pre address data
   *
   * @return a String object with the pre address value or null if no
   * pre address value found
   */
  public String getPreAddress() {
    return m_preAddrItem;
  }

  /**
   * Method to set the Address Number contained within the address
   * string
   *
   * @param addrNumber a String object that represents the address number
   */
  public void setAddressNumber(String addrNumber) {
    // Only null clears the number. An empty string is wrapped like any other value.
    if (addrNumber != null) {
      m_addrNumber = new ParsedNumber(addrNumber);
    }
    else
      m_addrNumber = null;
  }

  /**
   * Method to set the Address Number, which is a set of sub parts
   * to an Address Number.
   *
   * @param addrNumber   A ParsedNumber object, already populated with
   * any data a user may have requested for parsing
   */
  public void setAddressNumber(ParsedNumber addrNumber) {
    // Stores the reference, so later changes to the passed object show through this address. Null
    // clears the number.
    m_addrNumber = addrNumber;
  }

  /**
   * Method to return the string that contains the address number about
   * the address, such as 211-3.
   *
   * @return a String object that represents the address number or null
   * if no address number is available. This data MUST
   * be in the same order as is found in the input string.
   */
  public String getAddressNumber() {
    // The combined text comes from ParsedNumber. The result is null when no number was set.
    if (m_addrNumber == null)
      return null;
    else
      return m_addrNumber.getCombinedAddressNumber();
  }

  /**
   * Method to retrieve a ParsedNumber object, if a user requested
   * the parser work on ranges.
   *
   * @return ParsedNumber object, or null if none was created.
   */
  public ParsedNumber getParsedAddressNumber() {
    return m_addrNumber;
  }


  /**
   * Method to set the string that contains all the address data info
   * about an address, such as Abbey Rd, 8th Street, 1st Ave
   *
   * @param mainAddr a String object that represents the address data
   */
  public void setMainAddress(String mainAddr) {
    if (mainAddr == null || mainAddr.length() == 0)
      m_mainAddrItem = null;
    else
      m_mainAddrItem = mainAddr;
  }

  /**
   * Method to return the string that contains the address portion
   * about address, such as Abbey Rd, 8th Street, 1st Ave
   *
   * @return a string object that represents the address match
   */
  public String getMainAddress() {

    return m_mainAddrItem;
  }


  /**
   * Method to set the string that contains the place name portion
   * of an address, such as Framingham
   *
   * @param place a String object that represents the place name
   */
  public void setPlaceName(String place) {
    if (place == null || place.length() == 0)
      m_placeName = null;
    else
      m_placeName = place;
  }

  /**
   * Method to return the string that contains the palce name
   * portion of an address, such as Framingham
   *
   * @return a string object that contains the place name portion from
   * the address
   */
  public String getPlaceName() {
    return m_placeName;
  }

  /**
   * Method to set the pre thoroughfare (street) type that was
   * found in the input string, such as N. , San
   *
   * To be able to interpret the type value would also require
   * the Dictionary used to derive this value.
   *
   */
  public void setPreThoroughfareType(String type) {
    if (type == null || type.length() == 0)
      m_preThoroughfareType = null;
    else
      m_preThoroughfareType = type;

  }

  /**
   * Method to get the pre thoroughfare (street) type that was
   * found in the input string, such as N. , San
   *
   * To be able to interpret the type value would also require
   * the Dictionary used to derive this value.
   *
   */
  public String getPreThoroughfareType() {
    return m_preThoroughfareType;
  }

  /**
   * Method to set the post thoroughfare (street) type that was
   * found in the input string, such as Blvd, St
   *
   * To be able to interpret the type value would also require
   * the Dictionary used to derive this value.
   *
   */
  public void setPostThoroughfareType(String type) {
    if (type == null || type.length() == 0)
      m_postThoroughfareType = null;
    else
      m_postThoroughfareType = type;

  }

  /**
   * Method to get the post thoroughfare (street) type that was
   * found in the input string, such as Blvd, St
   *
   * To be able to interpret the type value would also require
   * the Dictionary used to derive this value.
   *
   */
  public String getPostThoroughfareType() {
    return m_postThoroughfareType;
  }

  /**
   * Method to set the string that contains the postAddress portion of
   * an address, such as , Street, Ave
   *
   * @param postAddr a String object that represents the postAddress portion
   * of an address
   */
  public void setPostAddress(String postAddr) {
    if (postAddr == null || postAddr.length() == 0)
      m_postAddrItem = null;
    else
      m_postAddrItem = postAddr;
  }

  /**
   * Method to return the string that contains the post address portion
   * about address, such as Abbey Rd, 8th Street, 1st Ave
   *
   * @return a string object that represents the address match
   */
  public String getPostAddress() {

    return m_postAddrItem;
  }

  /**
   * Method to set the string that contains the postcode1 and any other
   * sub parts, such as 19103
   *
   * @param postcode a string object that represents the postcode1.
   */
  public void setPostCode1(String postcode) {
    if (postcode == null || postcode.length() == 0)
      m_postcode1 = null;
    else
      m_postcode1 = postcode;
  }

  /**
   * Method to return the string that contains the postcode1 data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that contains the postcode1 data, or null
   * if no data
   */
  public String getPostCode1() {
    return m_postcode1;
  }


  /**
   * Method to set the string that contains the postcode2, such as +2341
   *
   * @param postcode a string object that represents the postcode2.
   */
  public void setPostCode2(String postcode) {
    if (postcode == null || postcode.length() == 0)
      m_postcode2 = null;
    else
      m_postcode2 = postcode;
  }

  /**
   * Method to return the string that contains the postcode2 data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that represents what data in the address
   * is the postcode2
   */
  public String getPostCode2() {

    return m_postcode2;
  }

  /**
   * Method to set the String object that hold information about the
   * country value found in the input string.
   *
   * @param country a string object that represents what country it is
   */
  public void setCountry(String country) {
    if (country == null || country.length() == 0)
      m_country = null;
    else
      m_country = country;
  }

  /**
   * Method to return the string that contains the country data.
   *
   * @return a string object that countains the country
   */
  public String getCountry() {
    return m_country;
  }

  /**
   * Method to set the String object that hold information about the
   * area name 1 value found in the input string.
   *
   * @param areaname a string object that represents what area name 1 it is
   */
  public void setAreaName1(String areaname) {
    if (areaname == null || areaname.length() == 0)
      m_areaName1 = null;
    else
      m_areaName1 = areaname;
  }

  /**
   * Method to return the string that contains the area name 1 data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that countains the area name 1
   */
  public String getAreaName1() {

    return m_areaName1;
  }

  /**
   * Method to set the String object that hold information about the
   * area name 2 value found in the input string.
   *
   * @param areaname a string object that represents what area name 2 it is
   */
  public void setAreaName2(String areaname) {
    if (areaname == null || areaname.length() == 0)
      m_areaName2 = null;
    else
      m_areaName2 = areaname;
  }

  /**
   * Method to return the string that contains the area name 2 data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that countains the area name 2
   */
  public String getAreaName2() {

    return m_areaName2;
  }

  /**
   * Method to set the String object that hold information about the
   * area name 3 value found in the input string.
   *
   * @param areaname a string object that represents what area name 3 it is
   */
  public void setAreaName3(String areaname) {
    if (areaname == null || areaname.length() == 0)
      m_areaName3 = null;
    else
      m_areaName3 = areaname;
  }

  /**
   * Method to return the string that contains the area name 3 data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that countains the area name 3
   */
  public String getAreaName3() {

    return m_areaName3;
  }

  /**
   * Method to set the String object that hold information about the
   * area name 4 value found in the input string.
   *
   * @param areaname a string object that represents what area name 4 it is
   */
  public void setAreaName4(String areaname) {
    if (areaname == null || areaname.length() == 0)
      m_areaName4 = null;
    else
      m_areaName4 = areaname;
  }

  /**
   * Method to return the string that contains the area name 4 data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that countains the area name 4
   */
  public String getAreaName4() {
    return m_areaName4;
  }

  /**
   * Method to set the String object that hold information about the
   * unit type value found in the input string.
   *
   * @param unittype a string object that represents what unit type it is
   */
  public void setUnitType(String unittype) {
    if (unittype == null || unittype.length() == 0)
      m_unitType = null;
    else
      m_unitType = unittype;
  }

  /**
   * Method to return the string that contains the unit type data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that countains the unit type value
   */
  public String getUnitType() {

    return m_unitType;
  }

  /**
   * Method to set the String object that hold information about the
   * unit value found in the input string.
   *
   * @param unitvalue a string object that represents what unit value it is
   */
  public void setUnitValue(String unitvalue) {
    if (unitvalue == null || unitvalue.length() == 0)
      m_unitValue = null;
    else
      m_unitValue = unitvalue;
  }

  /**
   * Method to return the string that contains the unit value data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that countains the unit value
   */
  public String getUnitValue() {
    return m_unitValue;
  }

  /**
   * Method to set the String object that hold information about the
   * preDirectional value found in the input string.
   *
   * @param predir a string object that represents what preDirectional it is
   */
  public void setPreDirectional(String predir) {
    if (predir == null || predir.length() == 0)
      m_preDir = null;
    else
      m_preDir = predir;
  }

  /**
   * Method to return the string that contains the preDirectional data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that countains the preDirectional value
   */
  public String getPreDirectional() {
    return m_preDir;
  }

  /**
   * Method to set the String object that hold information about the
   * postDirectional value found in the input string.
   *
   * @param postdir a string object that represents what postDirectional it is
   */
  public void setPostDirectional(String postdir) {
    if (postdir == null || postdir.length() == 0)
      m_postDir = null;
    else
      m_postDir = postdir;
  }

  /**
   * Method to return the string that contains the postDirectional data. If the
   * data was found in the input string then it should be in exactly the
   * same case as is in the same input.
   *
   * @return a string object that countains the postDirectional value
   */
  public String getPostDirectional() {
    return m_postDir;
  }

  /**
   * Method to set additional fields that the user wants returned
   */
  public void setAdditionalFields(java.util.HashMap adFields) {
    // Stores the caller's map itself, so later changes on either side are shared. Null is accepted
    // and treated as no fields.
    this.m_additionalFields = adFields;
  }

  public java.util.HashMap getAdditionalFields() {
    // Calling this getter creates an empty map as a side effect. hasAdditionalFields still reports
    // false afterwards, because it checks size.
    if (m_additionalFields == null)
      m_additionalFields = new HashMap();

    return (m_additionalFields);
  }

  /**
   * Method to determine if additional fields exists in this object.
   *
   * @return true - additional fields have been requested, false if none
   */
  public boolean hasAdditionalFields() {
    // Reads the field directly, so asking does not allocate a map.
    if (m_additionalFields == null)
      return (false);
    else
      return (m_additionalFields.size() != 0);
  }

  public String getAdditionalFieldForKey(String inKey) {
    // Returns early so that a lookup does not create the map. Stored values must be Strings, or
    // the cast throws ClassCastException.
    if (!hasAdditionalFields())
      return null;

    return ((String) getAdditionalFields().get(inKey));
  }

  public int getNumAdditionalFields() {
    // Reads the field directly for the same reason as hasAdditionalFields.
    if (m_additionalFields == null)
      return 0;
    else
      return (m_additionalFields.size());
  }

  public void flush() {
    setGenericField1(null);
    setGenericField2(null);
    setGenericField3(null);
    setGenericField4(null);
    setPreAddress(null);
    // The cast selects the ParsedNumber overload. A bare null would match both setAddressNumber
    // methods and not compile.
    setAddressNumber((ParsedNumber) null);
    setMainAddress(null);
    setPlaceName(null);
    setPreThoroughfareType(null);
    setPostThoroughfareType(null);
    setPostAddress(null);
    setPostCode1(null);
    setPostCode2(null);
    setCountry(null);
    setAreaName1(null);
    setAreaName2(null);
    setAreaName3(null);
    setAreaName4(null);
    setUnitType(null);
    setUnitValue(null);

    setPreDirectional(null);
    setPostDirectional(null);

    // The map is cleared in place, so a map handed in through setAdditionalFields is emptied for
    // its owner too. The address ID is left as is.
    if (m_additionalFields != null)
      m_additionalFields.clear();
  }

  //----------------------------- private methods-------------------------

  /**
   * private method to handle copying of Address objects.
   *
   * @param addr  the Address object whose data is to be copied into
   * the current object.
   */
  private void copy(Address addr) {
    // A null source is ignored and this object stays unchanged.
    if (addr != null) {
      setGenericField1(addr.getGenericField1());
      setGenericField2(addr.getGenericField2());
      setGenericField3(addr.getGenericField3());
      setGenericField4(addr.getGenericField4());
      setPreAddress(addr.getPreAddress());
      // Shares the source's ParsedNumber instance rather than building a new one.
      setAddressNumber(addr.getParsedAddressNumber());
      setPlaceName(addr.getPlaceName());
      setMainAddress(addr.getMainAddress());
      setPreThoroughfareType(addr.getPreThoroughfareType());
      setPostThoroughfareType(addr.getPostThoroughfareType());
      setPostAddress(addr.getPostAddress());
      setPostCode1(addr.getPostCode1());
      setPostCode2(addr.getPostCode2());
      setCountry(addr.getCountry());
      setAreaName1(addr.getAreaName1());
      setAreaName2(addr.getAreaName2());
      setAreaName3(addr.getAreaName3());
      setAreaName4(addr.getAreaName4());
      setUnitType(addr.getUnitType());
      setUnitValue(addr.getUnitValue());
      setPreDirectional(addr.getPreDirectional());
      setPostDirectional(addr.getPostDirectional());

      // remove all additionalFields first
      if (m_additionalFields != null)
        m_additionalFields.clear();
      //then copy in all new ones, if there are some
      if (addr.hasAdditionalFields()) {
        // Entries go into this object's own map, so later puts on either object stay separate.
        // Keys and values are cast to String, and any other type throws ClassCastException.
        Iterator it = addr.getAdditionalFields().keySet().iterator();
        String key, value;
        if (m_additionalFields == null)
          m_additionalFields = new HashMap();

        while (it.hasNext()) {
          key = (String) it.next();
          value = (String) addr.getAdditionalFields().get(key);
          m_additionalFields.put(key, value);
        }
      }
    }
  }

  /**
   * Method would be used to display an address object with no
   * formatting, other than to show line boundaries when the contents of this
   * object is written out to file or the console screen
   */
  public String toString() {
    // The platform separator makes the output follow the host's line convention for files and the
    // console.
    String lineSeparator = System.getProperty("line.separator");
    StringBuffer buf = new StringBuffer(256);

    // Output always begins with a separator. Null fields are skipped, except mainAddress and
    // country, which always print and show "null" when unset.
    buf.append(lineSeparator);
    if (getGenericField1() != null) {
      buf.append("genericField1:\t\t\t");
      buf.append(getGenericField1());
      buf.append(lineSeparator);
    }
    if (getGenericField2() != null) {
      buf.append("genericField2:\t\t\t");
      buf.append(getGenericField2());
      buf.append(lineSeparator);
    }
    if (getGenericField3() != null) {
      buf.append("genericField3:\t\t\t");
      buf.append(getGenericField3());
      buf.append(lineSeparator);
    }
    if (getGenericField4() != null) {
      buf.append("genericField4:\t\t\t");
      buf.append(getGenericField4());
      buf.append(lineSeparator);
    }
    if (getPlaceName() != null) {
      buf.append("placeName:\t\t\t");
      buf.append(getPlaceName());
      buf.append(lineSeparator);
    }
    if (getPreAddress() != null) {
      buf.append("preAddress:\t\t\t");
      buf.append(getPreAddress());
      buf.append(lineSeparator);
    }
    if (getPreThoroughfareType() != null) {
      buf.append("preThoroughfareType:\t\t");
      buf.append(getPreThoroughfareType());
      buf.append(lineSeparator);
    }
    if (getPreDirectional() != null) {
      buf.append("preDirectional:\t\t\t");
      buf.append(getPreDirectional());
      buf.append(lineSeparator);
    }
    // Prints the combined number text, not the parsed sub parts.
    if (getAddressNumber() != null) {
      buf.append("addressNumber:\t\t\t");
      buf.append(getAddressNumber());
      buf.append(lineSeparator);
    }
    buf.append("mainAddress:\t\t\t");
    buf.append(getMainAddress());
    buf.append(lineSeparator);

    if (getPostThoroughfareType() != null) {
      buf.append("postThoroughfareType:\t\t");
      buf.append(getPostThoroughfareType());
      buf.append(lineSeparator);
    }
    if (getPostDirectional() != null) {
      buf.append("postDirectional:\t\t\t");
      buf.append(getPostDirectional());
      buf.append(lineSeparator);
    }
    if (getPostAddress() != null) {
      buf.append("postAddress:\t\t\t");
      buf.append(getPostAddress());
      buf.append(lineSeparator);
    }
    if (getPostCode1() != null) {
      buf.append("postcode1:\t\t\t");
      buf.append(getPostCode1());
      buf.append(lineSeparator);
    }
    if (getPostCode2() != null) {
      buf.append("postcode2:\t\t\t");
      buf.append(getPostCode2());
      buf.append(lineSeparator);
    }

    buf.append("country:\t\t\t");
    buf.append(getCountry());
    buf.append(lineSeparator);
    if (getAreaName1() != null) {
      buf.append("areaName1:\t\t\t");
      buf.append(getAreaName1());
      buf.append(lineSeparator);
    }
    if (getAreaName2() != null) {
      buf.append("areaName2:\t\t\t");
      buf.append(getAreaName2());
      buf.append(lineSeparator);
    }
    if (getAreaName3() != null) {
      buf.append("areaName3:\t\t\t");
      buf.append(getAreaName3());
      buf.append(lineSeparator);
    }
    if (getAreaName4() != null) {
      buf.append("areaName4:\t\t\t");
      buf.append(getAreaName4());
      buf.append(lineSeparator);
    }
    if (getUnitType() != null) {
      buf.append("unitType:\t\t\t");
      buf.append(getUnitType());
      buf.append(lineSeparator);
    }
    if (getUnitValue() != null) {
      buf.append("unitValue:\t\t\t");
      buf.append(getUnitValue());
      buf.append(lineSeparator);
    }

    if (hasAdditionalFields()) {
      String key;
      String value;
      // Follows HashMap iteration order, so additional fields print in no fixed order.
      Iterator it = getAdditionalFields().keySet().iterator();
      while (it.hasNext()) {
        key = (String) it.next();
        value = (String) getAdditionalFields().get(key);

        buf.append(key);
        buf.append(":\t\t\t");
        buf.append(value);
        buf.append(lineSeparator);
      }
    }

    return (buf.toString());
  }


  /**
   * Method to get the Address ID, if one exists in input
   *
   * @return real or string ID
   */
  public String getAddressID() {
    return m_addressID;
  }

  /**
   * Method to set the Address ID, if one exists in input
   *
   * @param m_addressID real or string ID
   */
  public void setAddressID(String m_addressID) {
    // The value is stored as given, including empty strings.
    this.m_addressID = m_addressID;
  }


}
