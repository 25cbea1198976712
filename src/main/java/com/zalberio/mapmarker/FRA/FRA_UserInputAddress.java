package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.Map;

/**
 * User Input Address object for France.
 * It contains attributes of an address with an house number (in seperate attribute). It also contains
 * a post address attribute and a pre address attribute.
 *
 * @see FRA_UserCandidateAddress
 */
public final class FRA_UserInputAddress implements InputAddress, FRA_Address
{
   /** PostAddress*/
   private String m_postAddress = null;
   /** PreAddress*/
   private String m_preAddress = null;

   /** AddressNumber*/
   private String m_addressNumber = null;
   /** PostCode 1*/
   private String m_postCode1 = null;
   /** PostCode 2*/
   private String m_postCode2 = null;
   /** Main Address*/
   private String m_mainAddress = null;

   /** Area Name 1 (Region)*/
   private String m_areaName1 = null;
   /** Area Name 2 (Department)*/
   private String m_areaName2 = null;
   /** Area Name 3 (Town)*/
   private String m_areaName3 = null;
   /** Area Name 4 (Locality)*/
   private String m_areaName4 = null;

   /** Generic Field 1*/
   private String m_genericField1 = null;
   /** Generic Field 2*/
   private String m_genericField2 = null;
   /** Generic Field 3*/
   private String m_genericField3 = null;
   /** Generic Field 4*/
   private String m_genericField4 = null;

   /** Place name*/
   private String m_placeName = null;

   /**
    * These fields have no setter and stay null, so convert always passes null for them.
    */
   private String m_postDirectional = null;
   private String m_postThoroughfareType = null;

   private String m_preDirectional = null;
   private String m_preThoroughfareType = null;

   private String m_unitType = null;
   private String m_unitValue = null;

   /** Country (ISO-3166 Three letter)*/
   private String m_CountryString = null;

   /** Country (ISO-3166)*/
   private ISO3166 m_Country = null;
   /**
    * Stays null here, so the additional field copy in convert is skipped unless something else
    * assigns this map.
    */
   private Map m_additionalFields = null;


   /**
    * Creates a french input address and sets the country to FRA.
    *
    * @param hnri the address number
    * @param str  the street name
    * @param pcd  the post code
    * @param twn  the town, city, municipality
    * @param dpt  the department
    * @param postaddr   the post address
    * @param pra  the pre address
    * @param plan the place name
    */
   public FRA_UserInputAddress(String hnri, String str, String pcd, String twn, String dpt, String postaddr, String pra, String plan)
   {
      // The country is set first, then the remaining arguments, which are stored unchecked, so
      // null is allowed for every field.
      setCountry("FRA");
      setPostAddress(postaddr);
      setPreAddress(pra);
      setHouseNumber(hnri);
      setTown(twn);
      setPostcode(pcd);
      setStreet(str);
      setDepartment(dpt);
      setPlaceName(plan);
   }

   /**
    * Empty constructor.
    */
   public FRA_UserInputAddress()
   {
      // Yields an address whose only non-null field is the country, "FRA" or whatever setCountry
      // derives from it.
      this(null, null, null, null, null, null, null, null);
   }

   /**
    * Sets the post address of the french address
    *
    * @param postaddress the post address of the french address
    */
   public void setPostAddress(String postaddress)
   {
      m_postAddress = postaddress;
   }

   /**
    * Sets the pre address of the french address
    *
    * @param preaddress the pre address of the french address
    */
   public void setPreAddress(String preaddress)
   {
      m_preAddress = preaddress;
   }

   /**
    * Sets the place name.
    *
    * @param placeName the place name
    */
   public void setPlaceName(String placeName)
   {
      m_placeName = placeName;
   }

   /**
    * Returns the place name.
    *
    * @return the place name attribute.
    */
   public String getPlaceName()
   {
      return m_placeName;
   }

   /**
    * Sets the locality.
    *
    * @param locality the locality
    */
   public void setLocality(String locality)
   {
      m_areaName4 = locality;
   }

   /**
    * Returns the locality.
    *
    * @return the locality attribute.
    */
   public String getLocality()
   {
      return m_areaName4;
   }

   /**
    * Returns the post address of the french address
    *
    * @return PostAddress.
    */
   public String getPostAddress()
   {
      return m_postAddress;
   }

   /**
    * Sets the house number.
    *
    * @param housenumber the house number to be set
    */
   public void setHouseNumber(String housenumber)
   {
      m_addressNumber = housenumber;
   }

   /**
    * Returns the house number.
    *
    * @return the houseNumber as a String.
    */
   public String getHouseNumber()
   {
      return m_addressNumber;
   }

   /**
    * Sets the town.
    *
    * @param town the town to be set
    */
   public void setTown(String town)
   {
      m_areaName3 = town;
   }

   /**
    * Returns the town.
    *
    * @return the town as a String.
    */
   public String getTown()
   {
      return m_areaName3;
   }

   /**
    * Sets the postCode of the french address.
    *
    * @param postcode the post code string.
    */
   public void setPostcode(String postcode)
   {
      m_postCode1 = postcode;
   }

   /**
    * Returns the postCode of the french address.
    *
    * @return the postCode as a String.
    */
   public String getPostcode()
   {
      return m_postCode1;
   }

   /**
    * Sets the street attribute. This contains the street name.
    *
    * @param street the street to be set
    */
   public void setStreet(String street)
   {
      m_mainAddress = street;
   }

   /**
    * Returns the street.
    *
    * @return the street
    */
   public String getStreet()
   {
      return m_mainAddress;
   }

   /**
    * Sets the region.
    *
    * @param region the region to be set
    */
   public void setRegion(String region)
   {
      m_areaName1 = region;
   }

   /**
    * Returns the region.
    *
    * @return the region
    */
   public String getRegion()
   {
      return m_areaName1;
   }

   /**
    * Returns a String representation of the user input address.
    * The returned String contains the values of this attributes:
    * house number, street, post code, town, department, post address, country
    * and each value is listed on a new line
    *
    * @return a String representation of this user input address
    */
   public String toString()
   {
      StringBuffer buff = new StringBuffer();
      buff.append("\nHouseNumber: " + getHouseNumber());
      buff.append("\nStreet: " + getStreet());
      buff.append("\nPostcode: " + getPostcode());
      buff.append("\nTown: " + getTown());
      buff.append("\nDepartment: " + getDepartment());
      buff.append("\nPostAddress: " + getPostAddress());
      buff.append("\nCountry: " + getCountry());
      return buff.toString();
   }


   /**
    * Getter for the attribute country.
    *
    * @return the value of the country attribute of this user input address
    */
   public final String getCountry()
   {
      return m_CountryString;
   }


   /**
    * Setter for the attribute country. The specified String may be an ISO-3166
    * two or three letter code, a country number or a country name. Ignored if NULL.
    * A known country is stored as its three letter code, otherwise the upper-cased input is kept.
    *
    * @param countrycode the country String
    */
   public final void setCountry(String countrycode)
   {
      // A null argument keeps the previous country; there is no way to clear it back to null.
      if (countrycode == null)
         return;

      // Reset so that an earlier match cannot survive if no lookup finds this input.
      m_Country = null;

      int len = countrycode.length();
      // Lookups run from most to least specific: ISO2 for length 2, ISO3 for length 3, then
      // number, then name. The number and name lookups also run for 2 and 3 character input that
      // had no code match.
      if (len == 2)
         m_Country = ISO3166.findCountryByISO2(countrycode);
      else if (len == 3)
         m_Country = ISO3166.findCountryByISO3(countrycode);

      if (m_Country == null)
         m_Country = ISO3166.findCountryByNumber(countrycode);

      if (m_Country == null)
         m_Country = ISO3166.findCountryByName(countrycode);

      // An unknown value is kept in upper case, e.g. "xx1" becomes "XX1", so getCountry may return
      // something that is not a valid ISO code.
      if (m_Country == null)
         m_CountryString = countrycode.toUpperCase();
      else
         m_CountryString = m_Country.getISO3Country();
   }

   /**
    * Converts this user input address object to an internal Address
    *
    * @return the Address
    */
   public final Address convert()
   {
      // Each field is trimmed and blank values are passed as null, so "  " and "" reach the
      // internal address as null, never as empty strings.
      AddressImpl address = new AddressImpl();
      address.setCountry(trimString(getCountry()));
      address.setAddressNumber(trimString(m_addressNumber));
      address.setAreaName1(trimString(m_areaName1));
      address.setAreaName2(trimString(m_areaName2));
      address.setAreaName3(trimString(m_areaName3));
      address.setAreaName4(trimString(m_areaName4));
      address.setGenericField1(trimString(m_genericField1));
      address.setGenericField2(trimString(m_genericField2));
      address.setGenericField3(trimString(m_genericField3));
      address.setGenericField4(trimString(m_genericField4));
      address.setMainAddress(trimString(m_mainAddress));
      address.setPlaceName(trimString(m_placeName));
      address.setPostAddress(trimString(m_postAddress));
      address.setPostCode1(trimString(m_postCode1));
      address.setPostCode2(trimString(m_postCode2));
      address.setPostDirectional(trimString(m_postDirectional));
      address.setPostThoroughfareType(trimString(m_postThoroughfareType));
      address.setPreAddress(trimString(m_preAddress));
      address.setPreDirectional(trimString(m_preDirectional));
      address.setPreThoroughfareType(trimString(m_preThoroughfareType));
      address.setUnitType(trimString(m_unitType));
      address.setUnitValue(trimString(m_unitValue));
      // Entries are added to the address's own additional fields map and this object's map is left
      // unchanged.
      if (m_additionalFields != null && !m_additionalFields.isEmpty())
      {
         address.getAdditionalFields().putAll(m_additionalFields);
      }
      return address;
   }

   /**
    * Trims the string; an empty result becomes null.
    *
    * @param input - the string to be trimmed
    * @return - the final trimmed string
    */
   private String trimString(String input)
   {
      // Null passes through unchanged; otherwise e.g. " 12 " becomes "12" and "   " becomes null.
      if (input == null)
         return input;

      input = input.trim();
      if (input.length() == 0) return null;

      return input;
   }

   /**
    * Returns the value of the department.
    *
    * @return the department
    */
   public String getDepartment()
   {
      return m_areaName2;
   }

   /**
    * Returns the generic field 3 value.
    *
    * @return the generic field 3 attribute
    */
   public String getGenericField3()
   {
      return m_genericField3;
   }

   /**
    * Sets the department.
    *
    * @param department the department value
    */
   public void setDepartment(String department)
   {
      m_areaName2 = department;
   }

   /**
    * The argument is discarded, so getGenericField3 keeps returning null and convert always passes
    * null for generic field 3.
    */
   public void setGenericField3(String genericField3)
   {
      // the value is not stored
   }
}
