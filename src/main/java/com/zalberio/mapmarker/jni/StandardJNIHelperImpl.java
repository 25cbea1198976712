package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.ICandidateRangeUnitIterator;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <p>Title: StandardJNIHelperImpl</p>
 * <p>Description: Base concrete implementation for country-specifc JNI rules.
 * This class should be extended for countries that have specific rules that
 * override default ones.</p>
 * @see com.zalberio.mapmarker.jni.IJNIHelper
 */

public class StandardJNIHelperImpl implements IJNIHelper
{
  /**
   * abbreviated country for which this class is customized
   */
  private String m_country;

  /**
   * Construct for a specified country
   * @param country abbreviated country name
   */
  public StandardJNIHelperImpl(String country)
  {
    m_country = country;
  }

  /**
   * Return the country abbreviation for the country for which this class is configured
   * @return abbreviated country
   */
  protected String getCountry()
  {
    return m_country;
  }

  ////// Constants specific for requests ///////////////////////

  public int getAirportByCodeGeocodeType() {return -1;}

  /**
   * -1 marks a geocode type that this country does not support; subclasses return a real type to
   * enable it.
   */
  public int getAirportByStateGeocodeType() {return -1;}

  public int getHwyExitGeocodeType() {return -1;}

  public int getCountyFIPSListGeocodeType() {return -1;}

  /* unsupported by default */
  public int checkDBAvailabilityGeocodeType() {return -1;}

  /* DPV is unsupported by default */
  public int checkDPVSupportGeocodeType() {return -1;}

  /* LACSLink is unsupported by default */
  public int checkLACSLinkSupportGeocodeType() {return -1;}

  ///// Translate inputs for requests /////////////////////////

  public Address createStreetInputAddress(String firm, String street,
                                             String street2, String city,
                                             String state, String post1,
                                             String post2, String urbanization)
  {
    // Empty or null inputs are skipped, so the matching Address fields keep whatever AddressImpl
    // starts with. street2 is not used here.
    Address address;
    address = new AddressImpl();
    address.setCountry(getCountry());
    if (firm != null && firm.length() != 0)
      address.setPlaceName(firm);
    if (street != null && street.length() != 0)
      address.setMainAddress(street);
    if (city != null && city.length() != 0)
      address.setAreaName3(city);
    if (state != null && state.length() != 0)
      address.setAreaName1(state);
    if (post1 != null && post1.length() != 0)
      address.setPostCode1(post1);
    if (post2 != null && post2.length() != 0)
      address.setPostCode2(post2);
    if (urbanization != null && urbanization.length() != 0)
      address.setAreaName4(urbanization);
    return address;
  }

  /**
   * The two parsed street addresses are joined with " && " only when the second one yields text.
   * City, state and post codes are set as given, including null or empty values, unlike
   * createStreetInputAddress.
   */
  public Address createFormattedStreetInputAddress(String[] parsedAddress1,
                                                      String[] parsedAddress2,
                                                      String city, String state, String postalCode,
                                                      String postalAddOnCode)
  {
    Address addr = new AddressImpl();
    addr.setCountry(getCountry());

    StringBuffer streetAddress = new StringBuffer();
    streetAddress.append(makeStreetAddress(parsedAddress1));
    String temp = makeStreetAddress(parsedAddress2);
    if (temp != null && temp.length() > 0)
    {
      // The " && " separator marks where the second street begins in the single main address
      // string.
      streetAddress.append(" && ");
      streetAddress.append(temp);
    }
    addr.setMainAddress(streetAddress.toString());

    addr.setAreaName1(state);
    addr.setAreaName3(city);
    addr.setPostCode1(postalCode);
    addr.setPostCode2(postalAddOnCode);

    return addr;
  }

  /**
   * Empty or null post codes are skipped rather than stored.
   */
  public Address createPostalInputAddress(String postcode1, String postcode2)
  {
    Address addr = new AddressImpl();
    addr.setCountry(getCountry());
    if (postcode1 != null && postcode1.length() != 0)
      addr.setPostCode1(postcode1);
    if (postcode2 != null && postcode2.length() != 0)
      addr.setPostCode2(postcode2);
    return addr;
  }

  /**
   * Construct <code>Address</code> to represent an input airport.
   * Base implementation returns null since this geocode type not supported for most countries.
   * @param airportCode airport code
   * @return <code>Address</code> containing airport code
   */
  public Address createAirportByCodeInputAddress(String airportCode) { return null;}

  /**
   * Create <code>Address</code> to represent an input airport.
   * Base implementation returns null since this geocode type not supported for most countries.
   * @param airportState postal code or 2-char area name
   * @return <code>Address</code> containing state information
   */
  public Address createAirportByStateInputAddress(String airportState) { return null; }

  /**
   * Create <code>Address</code> to represent an input highway exit.
   * Base implementation returns null since this geocode type not supported for most countries.
   * @param exit name or number of exit
   * @param state 2-char postal code
   * @return <code>Address</code> containing state information
   */
  public Address createHwyExitsInputAddress(String exit, String state) { return null; }

  /**
   * Create <code>Address</code> to represent an input county FIPS code.
   * Base implementation returns null since this geocode type not supported for most countries.
   * @param zip postal code
   * @return <code>Address</code> containing postal code
   */
  public Address createCntyFIPSInputAddress(String zip) { return null; }

  /**
   * The whole last line goes into the post address field unparsed. Empty or null input leaves it
   * unset.
   */
  public Address createLastLineInputAddress(String lastline)
  {
    Address address;
    address = new AddressImpl();
    address.setCountry(getCountry());
    if (lastline != null && lastline.length() != 0)
      address.setPostAddress(lastline);
    return address;
  }

  /**
   * Area names are stored as given, including null or empty values.
   */
  public Address createGeographicInputAddress(String areaName1,
                                            String areaName2,
                                            String areaName3,
                                            String areaName4)
  {
    Address address;
    address = new AddressImpl();

    address.setCountry(getCountry());
    address.setAreaName1(areaName1);
    address.setAreaName2(areaName2);
    address.setAreaName3(areaName3);
    address.setAreaName4(areaName4);

    return address;
  }

  ////// Extract information from request and constraint objects /////////////

  public String[] getAddressStrings(CandidateAddress candidate)
  {
    // Index 2 is never filled and stays null. Index 1 holds the formatted street line, not its
    // parts.
    String retStr[] = new String[8];
    if (candidate != null)
    {
      retStr[0] = candidate.getPlaceName();
      retStr[1] = candidate.getFormattedStreetAddress();
      retStr[3] = candidate.getAreaName3();
      retStr[4] = candidate.getAreaName1();
      retStr[5] = candidate.getPostCode1();
      retStr[6] = candidate.getPostCode2();
      retStr[7] = candidate.getAreaName4();
    }
    return retStr;
  }

  public String[] getPointStrings(CandidateAddress candidate)
  {
    String retStr[] = new String[3];
    if (candidate != null)
    {
      // Requires a non-null candidate; the point is read without a null check here.
      retStr[0] = translatePrecisionCode(candidate.getLocationPrecision());
      DirectPosition pnt = candidate.getLocationPoint();
      retStr[1] = String.valueOf(pnt.getX());
      retStr[2] = String.valueOf(pnt.getY());

    }
    return retStr;
  }

  /** utility function makes fields matched value
   * @return output fields-matched value
   */
  protected String makeFieldsMatchedValue(CandidateAddress candidate)
  {
    int fieldsMatched;

    // Bit 0x02 marks a close match and bit 0x01 a non-close match, so exactly one of the two is
    // always set. The other bits are added per matching field. The result is returned as a decimal
    // string, e.g. close match plus street name match gives 0x02 | 0x08 = 10, returned as "10".
    if (candidate.isCloseMatch())
      fieldsMatched = 0x02;
    else
      fieldsMatched = 0x01;

    if (candidate.doesAddressNumberMatch())
      fieldsMatched |= 0x0080;

    if (candidate.doesPlaceNameMatch())
      fieldsMatched |= 0x1000;

    if (candidate.doesAreaName3Match())
      fieldsMatched |= 0x0200;

    if (candidate.doesPostalCode1Match())
      fieldsMatched |= 0x0040;

    if (candidate.doesPreDirectionalMatch())
      fieldsMatched |= 0x0004;

    if (candidate.doesPostDirectionalMatch())
      fieldsMatched |= 0x0010;

    if (candidate.doesThoroughfareTypeMatch())
      fieldsMatched |= 0x0020;

    if (candidate.doesStreetNameMatch())
      fieldsMatched |= 0x0008;

    if (candidate.fromUserDictionary())
      fieldsMatched |= 0x0100;

    return String.valueOf(fieldsMatched);
  }
  /**
   * Converts from a CandidateAddress to a String array containing
   * information from the candidate.  The elements of the array that are
   * filled in:
   * Array Index   Field Name
   *------------------------------------------------------------------------------------
   *  0        "10"
   *  1        Fields Matched bit vector
   *  5        Tab-separated street address parts
   *  7        Formatted location address
   * @param candidate the CandidateAddress to convert
   * @return String array containing required information from candidate in the
   * correct array positions, all elements null if no CandidateAddress provided
   * @see com.zalberio.mapmarker.CandidateAddress
   */
  public String[] getStreetCandidateStrings(CandidateAddress candidate)
  {

    // Only indexes 0, 1, 5 and 7 are filled; the other eleven stay null. With a null candidate,
    // every element is null.
    String retStr[] = new String[15];
    if (candidate != null)
    {
      retStr[0] = "10";
      retStr[1] = makeFieldsMatchedValue(candidate);
      retStr[5] = buildTabbedAddress(candidate);
      retStr[7] = candidate.getFormattedLocationAddress();
    }
   return retStr;

  }
  /**
   * Converts from a CandidateAddress to a String array containing
   * highway exit information from the candidate.
   * Base implementation returns an empty array of 12 elements.
   * @param candidate the CandidateAddress to convert
   * @return String array of 12 null elements
   * @see com.zalberio.mapmarker.CandidateAddress
   */
  public String[] getHwyExitsCandidateStrings(CandidateAddress candidate)
  {
    return new String[12];
  }
  /**
   * Converts from a CandidateAddress to a String array containing
   * airport information from the candidate.
   * Base implementation returns an empty array of 21 elements.
   * @param candidate the CandidateAddress to convert
   * @return String array of 21 null elements
   * @see com.zalberio.mapmarker.CandidateAddress
   */
  public String[] getAirportCandidateStrings(CandidateAddress candidate)
  {
    return new String[21];
  }
  /**
   * Converts from a CandidateAddress to a String array containing
   * information from the candidate. Same as the street candidate strings,
   * except that element 0 is "12".
   * @param candidate the CandidateAddress to convert
   * @return String array containing required information from candidate in the
   * correct array positions
   * @see com.zalberio.mapmarker.CandidateAddress
   */
  public String[] getPostalCandidateStrings(CandidateAddress candidate)
  {
    // Also called with a null candidate, in which case the array is all null except element 0,
    // which becomes "12".
    String[] retStr = getStreetCandidateStrings(candidate);
    retStr[0] = "12";
    return retStr;
  }
  /**
   * Extract the parsed out elements used when browsing addresses
   * @param candidate candidate containing parsed out fields
   * @return array containing parsed attributes (currently pre-direction,
   * pre-thoroughfare type, main address, post-thoroughfare type, post-direction)
   */
  public String [] getBrowseStrings(CandidateAddress candidate)
  {
    String[] retstr = new String[5];
    if (candidate != null)
    {
      retstr[0] = candidate.getPreDirectional();
      retstr[1] = candidate.getPreThoroughfareType();
      retstr[2] = candidate.getMainAddress();
      retstr[3] = candidate.getPostThoroughfareType();
      retstr[4] = candidate.getPostDirectional();
    }
    return retstr;
  }
  /**
   * extract place names from the address ranges within a candidate
   * @param candidate the CandidateAddress to return the ranges from
   * @return an array of strings each string being the place name of one of the
   * address ranges
   */
  public String[] getBrowsedPlacesStrings(CandidateAddress candidate, String placeBrowseFilter)
  {
    // Range place names and unit place names go into one flat list in iteration order. Duplicates
    // are kept.
    ArrayList placeNames = new ArrayList();
    String placeName;
    if (candidate != null)
    {
      ICandidateRangeIterator rangeIterator = candidate.rangeIterator();
      while (rangeIterator.hasNext())
      {
        CandidateRange range = rangeIterator.next();
        placeName = range.getPlaceName();
        // Null place names are skipped before filtering, because passesFilter calls methods on
        // placeName.
        if (placeName != null && passesFilter(placeBrowseFilter, placeName))
          placeNames.add(placeName);
        ICandidateRangeUnitIterator unitIterator = range.rangeUnitIterator();
        while (unitIterator.hasNext())
        {
          CandidateRangeUnit unit = unitIterator.next();
          placeName = unit.getPlaceName();
          if (placeName != null && passesFilter(placeBrowseFilter, placeName))
          placeNames.add(placeName);
        }
      }

    }
    int cnt = placeNames.size();
    String[] places = new String[cnt];
    for (int i = 0; i < cnt; i++)
      places[i] = (String)placeNames.get(i);
    return places;
  }
  /**
   * Convert given Address to string array of parsed attributes.
   * The elements of the array in order will contain:
   *Array Index   Field Name
   *------------------------------------------------------------------------------------
   *      0        Not used
   *      1        Address number
   *      2        Not used
   *      3        Not used
   *      4        Not used
   *      5        Pre-directional
   *      6        Pre-thoroughfare type
   *      7        Street name
   *      8        Post-thoroughfare type
   *      9        Post-directional
   *      10       Not used
   *      11       Unit type
   *      12       Unit value
   * @param parsed the Address to convert
   * @return String array containing required information from parsed in the correct
   * array positions, all elements null if no parsed Address provided
   * @see com.zalberio.mapmarker.common.Address
   */
  public String[] getParsedAddressStrings(Address parsed)
  {
    // Indexes 0, 2, 3, 4 and 10 are never filled. The layout matches what makeStreetAddress reads
    // back.
    String[] retstr = new String[13];

    if (parsed != null)
    {
      retstr[1] = parsed.getAddressNumber();
      retstr[5] = parsed.getPreDirectional();
      retstr[6] = parsed.getPreThoroughfareType();
      retstr[7] = parsed.getMainAddress();
      retstr[8] = parsed.getPostThoroughfareType();
      retstr[9] = parsed.getPostDirectional();
      retstr[11] = parsed.getUnitType();
      retstr[12] = parsed.getUnitValue();
    }
    return retstr;
  }

  /**
   * Converts from a CandidateAddress to a String array containing
   * the county FIPS codes of the candidate.
   * Base implementation returns an empty array of 2 elements.
   * @param candidate the CandidateAddress to convert
   * @return String array of 2 null elements
   * @see com.zalberio.mapmarker.CandidateAddress
   */
  public String[] getCntyFIPSStrings(CandidateAddress candidate)
  {
    return new String[2];
  }

  /**
   * Adds escape sequence (\) to path separators.
   * Updates the DataManagerSettings file with the new path.
   * @param path path to be updated.
   * @return 0 if no errors encountered, otherwise 1.
   */
  public int updateLocalSettingsFile(String path)
  {
    StringBuffer tempPath = new StringBuffer(path);
    int pos;

    for (pos = tempPath.indexOf("\\"); pos >= 0 && pos < tempPath.length();
         pos = tempPath.indexOf("\\", pos + 2))
    {
      tempPath.insert(pos, "\\");
    }
    path = tempPath.toString();

    // The file name is relative, so it is resolved against the process working directory, e.g.
    // country "us" gives "US_DataManagerSettings.properties".
    String name = getCountry().toUpperCase() +
        "_DataManagerSettings.properties";
    String key = "DICTIONARY_PATH1=";
    StringBuffer tempBuf = new StringBuffer(2056);

    byte[] buf = new byte[2056];
    try
    {
      File in = new File(name);
      FileInputStream fis = new FileInputStream(in);
      int len;

      // Reads in 2056-byte blocks. A short read is taken as end of file, so reading stops after
      // the first block that comes back shorter than 2056 bytes.
      len = fis.read(buf, 0, 2056);
      while (len != -1)
      {
        tempBuf.append(new String(buf, 0, len));
        if (len < 2056)
          len = -1;
        else
        {
          len = fis.read(buf, 0, 2056);
        }
      }
      fis.close();
    }
    catch (FileNotFoundException ex)
    {
      return 1;
    }
    catch (IOException ex)
    {
      return 1;
    }
    catch (IndexOutOfBoundsException e)
    {
      // keep whatever has been read so far
    }

    // Only the first "DICTIONARY_PATH1=" entry is rewritten. If the key is absent, the file is
    // left untouched and 1 is returned.
    pos = tempBuf.indexOf(key);
    if (pos < 0)
      return 1;
    // The value is replaced up to the end of its line, whatever line ending the file uses.
    int endpos = pos;
    while (endpos < tempBuf.length() && tempBuf.charAt(endpos) != '\n'
           && tempBuf.charAt(endpos) != '\r')
      endpos++;
    tempBuf.replace(pos + key.length(), endpos, path);

    try
    {
      // The whole buffer is written back in place of the old file. Lines other than the replaced
      // value keep their original text.
      File out = new File(name);
      out.delete();
      out.createNewFile();
      FileOutputStream fos = new FileOutputStream(out);
      fos.write(tempBuf.toString().getBytes());
      fos.close();
    }
    catch (FileNotFoundException ex)
    {
      return 1;
    }
    catch (IOException ex)
    {
      return 1;
    }
    return 0; //no error
  }

  /**
   * Convert the CandidateRange and unit index into a string array
   * which represents the many range parsed address-related attributes.
   * @param urange the CandidateRange which describes the range in detail
   * @param unitIndex index of the range unit, negative for none
   * @return String array containing required information from candidate in the
   * correct array positions, null if no CandidateRange provided
   * @see com.zalberio.mapmarker.CandidateRange
   */
  public String[] getRangeStrings(CandidateRange urange, int unitIndex)
  {
    // Returns null, not an empty array, when no range is given. Otherwise it returns 11 elements,
    // with indexes 9 and 10 left null.
    String[] retstr = null;

    if (urange != null)
    {
      retstr = new String[11];
      //get information from the unit, if available
      String unitPostCode1 = null;
      String unitPostCode2 = null;
      String unitPlaceName = null;
      String unitLow = null;
      String unitHigh = null;
      String unitType = null;

      // A negative unitIndex means no unit. A unit that is present but has no address still
      // supplies its low, high and type values.
      if (unitIndex >= 0){
          CandidateRangeUnit unit = urange.getRangeUnitAt(unitIndex);
          if (unit != null){
              Address unitAddress = unit.getRangeUnitAddress();
              if (unitAddress != null){
                  unitPostCode1 = unitAddress.getPostCode1();
                  unitPostCode2 = unitAddress.getPostCode2();
                  unitPlaceName = unitAddress.getPlaceName();
              }
          unitLow = unit.getLowUnitNumber();
          unitHigh = unit.getHighUnitNumber();
          unitType = unit.getUnitType();
          }
      }

      int parity = urange.getOddEvenIndicator();
      // Maps the odd/even indicator to the output code: 1 gives "0", 2 gives "1", and any other
      // value gives "2".
      switch (parity)
      {
        case 1:
          retstr[0] = "0";
          break;
        case 2:
          retstr[0] = "1";
          break;
        default:
          retstr[0] = "2";
          break;
      }
      retstr[1] = urange.getLowAddress();
      retstr[2] = urange.getHighAddress();
      Address addr = urange.getRangeAddress();
      // For post codes and place name, a non-null unit value wins over the range value, field by
      // field. For example, a unit with only postCode1 still takes postCode2 from the range
      // address.
      if (addr != null){
          if (unitPostCode1 == null)
              retstr[6] = addr.getPostCode1();
          else
              retstr[6] = unitPostCode1;
          if (unitPostCode2 == null)
              retstr[7] = addr.getPostCode2();
          else
              retstr[7] = unitPostCode2;
          if (unitPlaceName == null)
              retstr[8] = addr.getPlaceName();
          else
              retstr[8] = unitPlaceName;
      }
      else {
          retstr[6] = unitPostCode1;
          retstr[7] = unitPostCode2;
          retstr[8] = unitPlaceName;
      }
      retstr[4] = unitLow;
      retstr[5] = unitHigh;
      retstr[3] = unitType;
    }
    return retstr;
  }
  /**
   * extract the information from the CandidateAddress that relates to DPV matching
   * @param candidate candidate containing information about the DPV match
   * @return the DPVInformation
   */
  public String[] getDPVInfoStrings(CandidateAddress candidate)
  {
    return new String[9];
  }

  /**
   * extract the special information from the Address objects that relates to DPV matching
   * @param parsed the parsed input address
   * @param original the original input address as entered
   * @param index index value
   * @return the special DPV information
   */
  public String[] getDPVSpecialInfoStrings(Address parsed, Address original, int index)
  {
    return new String[9];
  }

  /**
   * set DPV on or off for the given Gecode Constraints;
   * the base implementation does nothing and reports success
   * @param constraints geocode constraints with which to associate DPV use
   * @param dpvMode one way or the other
   * @return true if successful
   */
  public boolean setDPVMode(IGeocodeConstraints constraints, boolean dpvMode)
  {
    return true;
  }

  /**
   * get DPV on or off for the given Gecode Constraints;
   * the base implementation always returns false (no current value support)
   * @param constraints geocode constraints with which to associate DPV use
   * @return boolean DPV value false if not reported back
   */
  public boolean getDPVMode(IGeocodeConstraints constraints)
  {
    return false;
  }
  /**
   * extract the information from the CandidateAddress that relates to DB availability
   * @param candidate candidate containing information about the DB availability
   * @return the DB availability Information
   */
  public String[] getDBAvailabilityStrings(CandidateAddress candidate)
  {
    return new String[1];
  }
  /**
   * extract the information from the CandidateAddress that relates to Last Line Information.
   * This is the actual information the user would need the line may not have actually been
   * used to geocode the given candidate
   * @param candidate the potential last line
   * @return String array containing [City, State, Postcode1, Postcode2]
   */
  public String[] getLastLineStrings(CandidateAddress candidate)
  {
    String[] retStr = new String[4];
    if (candidate != null)
    {
      retStr[0] = candidate.getAreaName3();
      retStr[1] = candidate.getAreaName1();
      retStr[2] = candidate.getPostCode1();
      retStr[3] = candidate.getPostCode2();
    }
    return retStr;
  }

/**
   * Extract the information from the CandidateAddress that is useful when
   * geocoding using geographic information. The elements of the array in order
   * will contain:
   *Array Index   Field Name
   *------------------------------------------------------------------------------------
   *      0        Area 1
   *      1        Area 2
   *      2        Area 3
   *      3        Area 4
   *      4        Precision code
   *      5        Location precision (return by GeoEng JNI)
   *      6        X
   *      7        Y
   * @param candidate candidate containing information about the location of this
   * geographic feature.
   * @return String array with results of geographic geocoding, all elements null
   * if no CandidateAddress provided.
   * @see com.zalberio.mapmarker.CandidateAddress
   */
  public String[] getGeographicCandidateStrings(CandidateAddress candidate)
  {
    // Ten elements are allocated but only 0 to 7 are filled; 8 and 9 stay null.
    String[] retStr = new String[10];
    if (candidate != null)
    {
        retStr[0] = candidate.getAreaName1();
        retStr[1] = candidate.getAreaName2();
        retStr[2] = candidate.getAreaName3();
        retStr[3] = candidate.getAreaName4();
        retStr[4] = candidate.getPrecisionCode();
        retStr[5] = String.valueOf(candidate.getLocationPrecision());
        // A zero location precision leaves X and Y null even when a point exists.
        if (candidate.getLocationPrecision() != 0)
        {
          DirectPosition pnt = candidate.getLocationPoint();
          if (pnt != null)
          {
            retStr[6] =  String.valueOf(pnt.getX());
            retStr[7] =  String.valueOf(pnt.getY());
          }
        }
    }

    return retStr;
  }

  /**
   * creates a IGeocodingConstraints with default values
   * @param coordSysString Coordinate System definition string
   */
  public IGeocodeConstraints getDefaultConstraints(String coordSysString) {
    // Both fallback options are turned off explicitly. A null coordinate system string leaves the
    // GeocodeConstraints default in place.
    IGeocodeConstraints constraints = new GeocodeConstraints();
    if (coordSysString != null) constraints.setClientCoordinateSystem(coordSysString);

    constraints.setFallbackToGeographic(false);
    constraints.setFallbackToPostal(false);
    return constraints;
  }

  /**
   * creates a ReverseGeocodeConstraints with default values
   */
  public IReverseGeocodeConstraints getReverseGeocodeDefaultConstraints() {
    return new ReverseGeocodeConstraints();
  }

  /**
   * Translate the specified distUnit values into appropriate mmjava settings.
   * Values out of range leave the constraints unchanged.
   * @param constraints the constraints to set
   * @param distUnit GeoEng-defined distance unit
   * @param cornerOffset offset for the corner to use
   * @param streetOffset offset for the end of the street to use
   */
  protected void setOffsets(IGeocodeConstraints constraints, short distUnit,
                            double cornerOffset, double streetOffset) {

    // Offsets are stored in metres, except feet, miles and kilometres, which keep their own unit.
    // Any distUnit outside 0 to 13 changes nothing.
    switch (distUnit) {
      case 0:     // feet
        constraints.setCornerOffsetUnits("ft");
        constraints.setStreetOffsetUnits("ft");
        constraints.setCornerOffset(cornerOffset);
        constraints.setStreetOffset(streetOffset);
        break;
      case 1:     // degrees
        constraints.setCornerOffsetUnits("m");
        constraints.setStreetOffsetUnits("m");
        // One degree is taken as 111194.874 m, e.g. 0.001 degrees becomes about 111.19 m.
        constraints.setCornerOffset(cornerOffset * 111194.874);
        constraints.setStreetOffset(streetOffset * 111194.874);
        break;
      case 2:     // inches
        constraints.setCornerOffsetUnits("m");
        constraints.setStreetOffsetUnits("m");
        constraints.setCornerOffset(cornerOffset * 0.0254);
        constraints.setStreetOffset(streetOffset * 0.0254);
        break;
      case 3:     // link
        constraints.setCornerOffsetUnits("m");
        constraints.setStreetOffsetUnits("m");
        constraints.setCornerOffset(cornerOffset * 0.201168);
        constraints.setStreetOffset(streetOffset * 0.201168);
        break;
      case 4:     // US survey feet
        constraints.setCornerOffsetUnits("m");
        constraints.setStreetOffsetUnits("m");
        // 12 / 39.37 m per survey foot, e.g. 100 survey feet becomes about 30.48006 m.
        constraints.setCornerOffset(cornerOffset * 12.0 / 39.37);
        constraints.setStreetOffset(streetOffset * 12.0 / 39.37);
        break;
      case 5:     // yard
        constraints.setCornerOffsetUnits("m");
        constraints.setStreetOffsetUnits("m");
        // For example, 10 yards becomes 9.144 m.
        constraints.setCornerOffset(cornerOffset * 0.9144);
        constraints.setStreetOffset(streetOffset * 0.9144);
        break;
      case 6:     // rod
        constraints.setCornerOffsetUnits("m");
        constraints.setStreetOffsetUnits("m");
        constraints.setCornerOffset(cornerOffset * 5.0292);
        constraints.setStreetOffset(streetOffset * 5.0292);
        break;
      case 7:     // Chain
        constraints.setCornerOffsetUnits("m");
        constraints.setStreetOffsetUnits("m");
        constraints.setCornerOffset(cornerOffset * 20.1168);
        constraints.setStreetOffset(streetOffset * 20.1168);
        break;
      case 8:     // US Miles
        constraints.setCornerOffsetUnits("mi");
        constraints.setStreetOffsetUnits("mi");
        constraints.setCornerOffset(cornerOffset);
        constraints.setStreetOffset(streetOffset);
        break;
      case 9:     // Nautical miles
        constraints.setCornerOffsetUnits("m");
        constraints.setStreetOffsetUnits("m");
        constraints.setCornerOffset(cornerOffset * 1852.0);
        constraints.setStreetOffset(streetOffset * 1852.0);
        break;
      case 10:    // millimetres
        constraints.setCornerOffsetUnits("m");
        constraints.setStreetOffsetUnits("m");
        constraints.setCornerOffset(cornerOffset * 0.001);
        constraints.setStreetOffset(streetOffset * 0.001);
        break;
      case 11:    // Centimetres
        constraints.setCornerOffsetUnits("m");
        constraints.setStreetOffsetUnits("m");
        constraints.setCornerOffset(cornerOffset * 0.01);
        constraints.setStreetOffset(streetOffset * 0.01);
        break;
      case 12:    // Metres
        constraints.setCornerOffsetUnits("m");
        constraints.setStreetOffsetUnits("m");
        constraints.setCornerOffset(cornerOffset);
        constraints.setStreetOffset(streetOffset);
        break;
      case 13:    // Kilometres
        constraints.setCornerOffsetUnits("km");
        constraints.setStreetOffsetUnits("km");
        constraints.setCornerOffset(cornerOffset);
        constraints.setStreetOffset(streetOffset);
        break;
      default:
        break;
    }

  }    //setOffsets

  /**
   * Only "ft", "mi", "m" and "km" are recognised, giving the codes 0, 8, 12 and 13 that setOffsets
   * reads back without conversion. Any other string, or null, is treated as metres (12).
   */
  public short translateDistUnit(String distUnit) {

    if ("ft".equals(distUnit)) return 0;
    if ("mi".equals(distUnit)) return 8;
    if ("m".equals(distUnit)) return 12;
    if ("km".equals(distUnit)) return 13;

// defaults to metres

    return 12;
  }

  /**
   * Only the corner offset unit is sent as the distance unit. The street offset unit is assumed to
   * be the same.
   */
  public void translateConstraints(IGeocodeConstraints constraints,
                                      JNI_Geo_Eng_Cfg_Parms parms) {
    parms.setExactCityName(constraints.isMustMatchArea3());
    parms.setLinearInset(constraints.getCornerOffset());
    parms.setPerpendicularSetback(constraints.getStreetOffset());
    // The relax flags are the inverse of the must-match flags, and updateConstraints inverts them
    // back, so the two methods round-trip.
    parms.setRelaxHouseNumber(!constraints.isMustMatchAddressNumber());
    parms.setRelaxName(!constraints.isMustMatchMainAddress());
    parms.setRelaxPostalCode(!constraints.isMustMatchPostalCode());
    parms.setDistUnit(translateDistUnit(constraints.getCornerOffsetUnits()));
    // Only PREFER_UD turns the preference on; every other usage value sends false.
    parms.setPreferUserDictionary(constraints.getDictionaryUsage() ==
                                  DictionaryUsagePreference.PREFER_UD);
  }

  /**
   * Copy the settings in the JNI_Geo_Eng_Cfg_Parms back into
   * the IGeocodeConstraints object
   */
  public void updateConstraints(IGeocodeConstraints constraints,
                                JNI_Geo_Eng_Cfg_Parms parms) {
    constraints.setMustMatchAddressNumber(!parms.getRelaxHouseNumber());
    constraints.setMustMatchArea3(parms.getExactCityName());
    constraints.setMustMatchMainAddress(!parms.getRelaxName());
    constraints.setMustMatchPostalCode(!parms.getRelaxPostalCode());
    // The offsets come back converted by setOffsets, so a degree-based unit returns as metres, not
    // as the original value.
    setOffsets(constraints, parms.getDistUnit(), parms.getLinearInset(),
               parms.getPerpendicularSetback());

    //user dictionary specific logic
    if ((constraints.getDictionaryUsage() ==
         DictionaryUsagePreference.AD_AND_UD) && parms.getPreferUserDictionary())
      constraints.setDictionaryUsage(DictionaryUsagePreference.PREFER_UD);
    else
    if ( (constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD)
        && (!parms.getPreferUserDictionary()))
      constraints.setDictionaryUsage(DictionaryUsagePreference.AD_AND_UD);
  }
  /**
   * convert the AD and UD flags as ORed together in the cfgParm short to
   * the Dictionary Usage Preferency of the constraints
   * AD bit == 1
   * UD bit == 4
   * neither bit set falls back to AD_AND_UD.
   */
  public void applyDbFlagsToConstraints(IGeocodeConstraints constraints,
                                        short dbFlags)
  {
    // Bit 1 selects the admin dictionary and bit 4 the user dictionary; other bits are ignored.
    // For example, 5 gives AD_AND_UD, 4 gives UD_ONLY, and 0 also gives AD_AND_UD.
    boolean useAD = (dbFlags & 1) != 0;
    boolean useUD = (dbFlags & 4) != 0;
    if (useAD && useUD)
      constraints.setDictionaryUsage(DictionaryUsagePreference.AD_AND_UD);
    else
    if (useAD)
      constraints.setDictionaryUsage(DictionaryUsagePreference.AD_ONLY);
    else
    if (useUD)
      constraints.setDictionaryUsage(DictionaryUsagePreference.UD_ONLY);
    else
      constraints.setDictionaryUsage(DictionaryUsagePreference.AD_AND_UD);
  }

  /**
   * for a given candidate address, answers whether the candidate
   * is a multi-unit address; the base implementation returns false.
   */
  public boolean isMultiUnit(CandidateAddress candidate) {
    return false;
  }

  /** returns true if this candidate address came from a default internal record; false in the base implementation */
  public boolean isDefaultFlagSet(CandidateAddress candidate) {
    return false;
  }

  public String reformatStatesLicensedList(String states)
  {
    StringBuffer retStr = new StringBuffer();
    // Spaces and commas both separate tokens, and empty tokens are dropped. Each token is
    // upper-cased and followed by one space, e.g. "ca, ny" gives "CA NY " with a trailing space. A
    // null input is not accepted by StringTokenizer.
    StringTokenizer tokenizer = new StringTokenizer(states, " ,", false);
    while (tokenizer.hasMoreTokens())
    {
      retStr.append(tokenizer.nextToken().toUpperCase());
      retStr.append(' ');
    }
    return retStr.toString();
  }

  public String getStatesFoundString(ICountryGeographyInfo info)
  {
    return null;
  }

  /**
   * set the ad, ud and path options in the client dataManager settings.
   * @param searchPath search path
   * @param userDictionaryPath user dictionary path
   * @param useAD true if using admin dictionary
   * @param useUD true if using user dictionary
   */
  public void setDataPaths(String searchPath, String userDictionaryPath,
                           boolean useAD, boolean useUD)
  {
    // paths need to be fed into DataManagerSettingsProvider
    //  from strings separated by current system path separator
    String totalPath = null;
    // The search path comes first and the user dictionary path second, joined by
    // File.pathSeparator, e.g. "a;b" plus "c" on Windows gives "a;b;c". Each segment becomes one
    // entry in paths.
    if (useAD) totalPath = searchPath;
    if (useUD)
    {
      if (totalPath != null)
      {
        totalPath = totalPath + File.pathSeparator + userDictionaryPath;
      }
      else
      {
        totalPath = userDictionaryPath;
      }
    }
    StringTokenizer pathsTokenizer = new StringTokenizer(totalPath, File.pathSeparator, false);
    String [] paths = new String[pathsTokenizer.countTokens()];
    for (int i = 0; pathsTokenizer.hasMoreTokens(); i++) paths[i] = pathsTokenizer.nextToken();
    Properties dataSettings = DataManagerSettingsProvider.convertPathsToSettings(paths);
    // Always set to an empty value, whatever the caller passed.
    dataSettings.setProperty("DO_NOT_PRE_INIT", "");

    // Order matters: the file settings are merged first and addLocalSettings runs after, so
    // subclass values win over the file, and both win over the path-derived defaults.
    mergeWithSettingsFromFile(dataSettings);
    addLocalSettings(dataSettings);
    // The settings are registered under this helper's country code, and replace any settings
    // stored earlier for that country.
    DataManagerSettingsProvider.getInstance().setSettingsForCountry(m_country, dataSettings);
  }

  /**
   * subclass can override this method to add local properties that
   * override the settings file or the main settings from the application
   *@param dataSettings Properties instance to be updated with local changes.
   */
  protected void addLocalSettings(Properties dataSettings)
  {
  }

  /**
   * Add the properties as recorded in the settings file for this country
   * to this dataSettings object.
   * @param dataSettings settings object that will be updated with changes from setting file
   */
  private void mergeWithSettingsFromFile(Properties dataSettings)
  {
    Properties fileSettings;

    try
    {
      fileSettings = DataManagerSettingsProvider.getSettingsFileProperties(m_country);
    }
    catch (IOException IOEx)
    {
      // An unreadable settings file is not an error here. dataSettings simply keeps only the
      // path-derived settings.
      return;
    }
    Enumeration keys = fileSettings.keys();
    while (keys.hasMoreElements())
    {
      String keyValue = (String) keys.nextElement();
      // Dictionary count and path entries from the file are skipped, so the paths built in
      // setDataPaths are never overwritten by the file. All other file entries replace matching
      // keys already in dataSettings.
      if (!(keyValue.startsWith("DICTIONARY_COUNT") ||
            keyValue.startsWith("DICTIONARY_PATH")))
        dataSettings.put(keyValue, fileSettings.getProperty(keyValue));
    }
  }


    /**
     * Always yields exactly eight tab-terminated fields in a fixed order: number, pre-directional,
     * pre-type, name, post-type, post-directional, unit type, unit value. A missing part leaves
     * its field empty, e.g. "12\t\t\tMain\tSt\t\t\t\t", so callers can split on tabs by position.
     */
    protected String buildTabbedAddress(CandidateAddress address)
    {
        StringBuffer tabbedAddress = new StringBuffer();
        String tmp = address.getAddressNumber();
        if (tmp != null) tabbedAddress.append(tmp);
        tabbedAddress.append("\t");
        tmp = address.getPreDirectional();
        if (tmp != null) tabbedAddress.append(tmp);
        tabbedAddress.append("\t");
        tmp = address.getPreThoroughfareType();
        if (tmp != null) tabbedAddress.append(tmp);
        tabbedAddress.append("\t");
        tmp = address.getMainAddress();
        if (tmp != null) tabbedAddress.append(tmp);
        tabbedAddress.append("\t");
        tmp = address.getPostThoroughfareType();
        if (tmp != null) tabbedAddress.append(tmp);
        tabbedAddress.append("\t");
        tmp = address.getPostDirectional();
        if (tmp != null) tabbedAddress.append(tmp);
        tabbedAddress.append("\t");
        tmp = address.getUnitType();
        if (tmp != null) tabbedAddress.append(tmp);
        tabbedAddress.append("\t");
        tmp = address.getUnitValue();
        if (tmp != null) tabbedAddress.append(tmp);
        tabbedAddress.append("\t");
        return tabbedAddress.toString();
    }

    /**
     * maps a location precision value to the GeoEng precision code string
     */
    protected String translatePrecisionCode(int locationPrecision)
    {
      // Maps location precision 1 to 6 onto fixed code strings. 16 and 17 pass through unchanged,
      // and every other value, including 0, gives "0".
      switch (locationPrecision)
      {
        case 1:
          return "20";
        case 2:
          return "10";
        case 3:
          return "1";
        case 4:
          return "2";
        case 5:
          return "3";
        case 6:
          return "30";
        case 16:
        case 17:
          return String.valueOf(locationPrecision);
        default:
          return "0";
      }
    }

    /**
     * A case-insensitive prefix test. An empty filter passes every name, and the filter itself
     * must not be null.
     */
    protected boolean passesFilter(String placeBrowseFilter, String placeName)
    {
      return placeName.toUpperCase().startsWith(placeBrowseFilter.toUpperCase());
    }

    /**
     * utility function that remakes the street address from the given parsedAddressStrings
     */
    protected String makeStreetAddress(String[] parsedAddressStrings)
    {
      // Expects the 13-element layout of getParsedAddressStrings; index 10 is ignored.
      if (parsedAddressStrings == null) return null;
      StringBuffer streetAddress = new StringBuffer();
      // Elements 0 to 4 are joined with no separator between them.
      if (parsedAddressStrings[0] != null) streetAddress.append(parsedAddressStrings[0]);
      if (parsedAddressStrings[1] != null) streetAddress.append(parsedAddressStrings[1]);
      if (parsedAddressStrings[2] != null) streetAddress.append(parsedAddressStrings[2]);
      if (parsedAddressStrings[3] != null) streetAddress.append(parsedAddressStrings[3]);
      if (parsedAddressStrings[4] != null) streetAddress.append(parsedAddressStrings[4]);

      // Elements 5 to 9, 11 and 12 are each preceded by a single space, except when nothing has
      // been written yet, e.g. {_, "12", ..., "N", null, "Main", "St", null, _, "Apt", "4"} gives
      // "12 N Main St Apt 4".
      if (parsedAddressStrings[5] != null)
      {
        if (streetAddress.length() > 0) streetAddress.append(" ");
        streetAddress.append(parsedAddressStrings[5]);
      }
      if (parsedAddressStrings[6] != null)
      {
        if (streetAddress.length() > 0) streetAddress.append(" ");
        streetAddress.append(parsedAddressStrings[6]);
      }
      if (parsedAddressStrings[7] != null)
      {
        if (streetAddress.length() > 0) streetAddress.append(" ");
        streetAddress.append(parsedAddressStrings[7]);
      }
      if (parsedAddressStrings[8] != null)
      {
        if (streetAddress.length() > 0) streetAddress.append(" ");
        streetAddress.append(parsedAddressStrings[8]);
      }
      if (parsedAddressStrings[9] != null)
      {
        if (streetAddress.length() > 0) streetAddress.append(" ");
        streetAddress.append(parsedAddressStrings[9]);
      }
      if (parsedAddressStrings[11] != null)
      {
        if (streetAddress.length() > 0) streetAddress.append(" ");
        streetAddress.append(parsedAddressStrings[11]);
      }
      if (parsedAddressStrings[12] != null)
      {
        if (streetAddress.length() > 0) streetAddress.append(" ");
        streetAddress.append(parsedAddressStrings[12]);
      }

      return streetAddress.toString();
    }

    /**
     * does the JNI support LACSLink for the given candidate
     * @param candidate the CandidateAddress to consider
     * @return false in the base implementation
     */
    public boolean isLACSLinkSupported(CandidateAddress candidate)
    {
      return false;
    }

    /**
     * extract the information from the CandidateAddress that relates to LACSLink matching.
     * @param candidate candidate containing information about the LACSLink match
     * @return the LACSLink Information
     */
    public String[] getLACSLinkInfoStrings(CandidateAddress candidate)
    {
      return new String[2];
    }

    /**
     * set LACSLink on or off for the given geocode constraints;
     * the base implementation does nothing and reports success
     * @param constraints geocode constraints with which to associate LACSLink use
     * @param LACSLinkMode one way or the other
     * @return true if successful
     */
    public boolean setLACSLinkMode(IGeocodeConstraints constraints, boolean LACSLinkMode)
    {
      return true;
    }

    /**
     * extract the LACSLink setting info if available
     * @param constraints geocode constraints holding the LACSLink mode
     * @return boolean true if activated, false if not
     */
    public boolean getLACSLinkMode(IGeocodeConstraints constraints)
    {
      return false;
    }

    public boolean isDPVSupported(CandidateAddress candidate)
    {
      return false;
    }

    public String[] getPMBInfoStrings(Address parsed)
    {
      return new String[3];
    }

    public void applyPointHouseSetting(IGeocodeConstraints constraints,
                                        boolean bPointHouseSetting)
    {
        // This is passed straight through to the constraints, unlike the DPV, LACSLink and
        // zip-over-city setters, which do nothing here.
        constraints.setUseAddressPointInterpolation(bPointHouseSetting);
    }

    public boolean getPointHouseSetting(IGeocodeConstraints constraints)
    {
        return constraints.getUseAddressPointInterpolation();
    }

    public boolean setZipOverCity(IGeocodeConstraints constraints,
                                    boolean zipOverCity)
    {
        return true;
    }

    public boolean getZipOverCity(IGeocodeConstraints constraints)
    {
        return false;
    }

}
