/*
 * Holds a user-entered Belgian address in private fields named after the generic address model and
 * exposes them under the BEL_Address names. setCountry normalizes the country to an ISO 3166
 * alpha-3 code whenever one of its lookups succeeds, and convert() copies every field, trimmed,
 * into a new AddressImpl for the rest of the application. The short province is kept in generic
 * field 1, and the region setter discards its value.
 */
package com.zalberio.mapmarker.BEL;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.Map;

public class BEL_UserInputAddress
    implements InputAddress, BEL_Address {

    /**
     * Every field starts as null, and convert() turns null and blank values into null.
     */
    private String m_postAddress = null;
    private String m_preAddress = null;
    private String m_addressNumber = null;
    private String m_postCode1 = null;
    private String m_postCode2 = null;
    private String m_mainAddress = null;
    private String m_areaName1 = null;
    private String m_areaName2 = null;
    private String m_areaName3 = null;
    private String m_areaName4 = null;
    private String m_genericField1 = null;
    private String m_genericField2 = null;
    private String m_genericField3 = null;
    private String m_genericField4 = null;
    private String m_placeName = null;
    private String m_postDirectional = null;
    private String m_postThoroughfareType = null;
    private String m_preDirectional = null;
    private String m_preThoroughfareType = null;
    private String m_unitType = null;
    private String m_unitValue = null;
    private String m_CountryString = null;
    private ISO3166 m_Country = null;
    private Map m_additionalFields = null;

    

    /**
     * Simple Constructor
     *
     * @param country ; country
     */
    public BEL_UserInputAddress(String country) {
        // The remaining fields are all null; a null country leaves the country unset, because
        // setCountry ignores null.
        this (null,null,null,null,null,null,null, country);
    }

    /**
     * Constructor with all address fields.
     *
     * @param country ; country
     */
    public BEL_UserInputAddress(String housenumber,
                           String street, String postcode, String town,
                           String province, String shortprovince,
                           String postaddress, String country) {

        // The country is set first and normalized; every other setter only stores its value as
        // given.
        setCountry(country);
        setPostAddress(postaddress);
        setHouseNumber(housenumber);
        setTown(town);
        setPostcode(postcode);
        setStreet(street);
        setProvince(province);
        setShortProvince(shortprovince);

    }

    public void setShortProvince(String shortprovince) {
        // Stored as generic field 1, so convert() passes it on as GenericField1 rather than under
        // a province field.
        m_genericField1 = shortprovince;
    }

    public String getShortProvince()  {
         return m_genericField1;
    }

    public void setPostAddress(String postaddress) {
        m_postAddress = postaddress;
    }
     /**
     * Sets the pre address.
     *
     *  @param preaddress   pre address to set
     */
    public void setPreAddress(String preaddress) {
        m_preAddress = preaddress;
    }
    
    /**
    * Sets the place name.
    *
    * @param placeName
    */
    public void setPlaceName(String placeName) {
        m_placeName = placeName;
    }

    /**
    * Gets the place name.
    *
    * @return the place name.
    */
    public String getPlaceName() {
        return m_placeName;
    }


    /**
    * Gets the Locality Name
    *
    * @return the Locality Name
    */
    public String getLocality() {
        return m_areaName4;
    }


    /**
     * Returns the post address.
   	*
    * @return the post address.
    */
    public String getPostAddress() {
        return (m_postAddress);
    }


    public void setHouseNumber(String housenumber) {
        m_addressNumber = housenumber;
    }

    public String getHouseNumber() {
       return m_addressNumber;
    }

    public void setTown(String town) {
        m_areaName3 = town;
    }

    public String getTown() {
       return m_areaName3;
    }

    public void setPostcode(String postcode) {
        m_postCode1 = postcode;
    }


    public String getPostcode() {
        return m_postCode1;
    }


    public void setStreet(String street) {
        m_mainAddress = street;
    }

    public String getStreet() {
       return m_mainAddress;
    }

    public void setProvince(String province) {
        m_areaName2 = province;
    }

    public String getProvince() {
       return m_areaName2;
    }


    // region is not kept for input addresses
    public void setRegion(String region) {
    }

    /**
     * Always null, matching the no-op setter; convert() reads m_areaName1 directly instead of
     * calling this.
     */
    public String getRegion() {

       return null;
    }

    /**
     * Unlike the candidate summary, this one includes the short province but prints no
     * coordinates.
     */
    public String toString() {

        StringBuffer buff = new StringBuffer();
		buff.append("\nHouseNumber: " + getHouseNumber());
		buff.append("\nStreet: " + getStreet());
		buff.append("\nPostcode: " + getPostcode());
		buff.append("\nTown: " + getTown());
		buff.append("\nShort Province: " + getShortProvince());
		buff.append("\nProvince: " + getProvince());
		buff.append("\nPostAddress: " + getPostAddress());
		buff.append("\nCountry: " + getCountry());
        return buff.toString();
    }



     /**
     * Returns the country code.
     *
     * @return the country code.
     */
    public final String getCountry() {

        // This is null until setCountry receives a non-null value; after that it holds an alpha-3
        // code or the upper-cased input.
        return (m_CountryString);
    }


    /**
     * Sets the country code.
     *
     * @param countrycode
     */
    public final void setCountry(String countrycode) {

        
        if (countrycode == null) {
            // A null code keeps whatever country was set before.
            return;
        }

        // The old lookup result is cleared so it cannot survive a new code that matches nothing.
        m_Country = null;
        int len = countrycode.length();

        //try by iso2
        if (len == 2) {
            // The input length picks the first lookup: BE has length 2 and goes to the ISO2
            // lookup; a three-character code goes to the ISO3 lookup and reaches the number lookup
            // only if that returns null.
            m_Country = ISO3166.findCountryByISO2(countrycode);
        //try by iso3
        } else if (len == 3) {
            m_Country = ISO3166.findCountryByISO3(countrycode);
        }

        // try by number if needed
        if (m_Country == null) {
            m_Country = ISO3166.findCountryByNumber(countrycode);

        }

        //try by name as a last resort
        if (m_Country == null) {
            // A name lookup is tried only after the code and number lookups have all returned
            // null.
            m_Country = ISO3166.findCountryByName(countrycode);
        }

        if (m_Country == null) {
          // When no lookup matches, the input is kept as given but upper-cased, so callers may
          // receive something other than an ISO code.
          m_CountryString = countrycode.toUpperCase();
        } else {
          m_CountryString = m_Country.getISO3Country();
        }
    }


    /**
     * Converts to an application-transferrable form.
     * @return address the address in the convenience form
     */
    public final Address convert() {

        // Each field goes through trimString, so surrounding spaces are removed and blank values
        // become null in the result.
        AddressImpl address = new AddressImpl();
        address.setCountry (trimString(getCountry()));
    	address.setAddressNumber (trimString(m_addressNumber));
    	address.setAreaName1 (trimString(m_areaName1));
    	address.setAreaName2 (trimString(m_areaName2));
    	address.setAreaName3 (trimString(m_areaName3));
    	address.setAreaName4 (trimString(m_areaName4));
    	address.setGenericField1 (trimString(m_genericField1));    	
    	address.setGenericField2 (trimString(m_genericField2));    	
    	address.setGenericField3 (trimString(m_genericField3));    	
    	address.setGenericField4 (trimString(m_genericField4));
    	address.setMainAddress (trimString(m_mainAddress));
    	address.setPlaceName (trimString(m_placeName));
    	address.setPostAddress (trimString(m_postAddress));
    	address.setPostCode1 (trimString(m_postCode1));
    	address.setPostCode2 (trimString(m_postCode2));    	
    	address.setPostDirectional (trimString(m_postDirectional));
    	address.setPostThoroughfareType (trimString(m_postThoroughfareType));
    	address.setPreAddress (trimString(m_preAddress));
    	address.setPreDirectional (trimString(m_preDirectional));
    	address.setPreThoroughfareType (trimString(m_preThoroughfareType));
    	address.setUnitType (trimString(m_unitType));
    	address.setUnitValue (trimString(m_unitValue));
    	
        // Additional fields are copied only when the map is non-null and non-empty; they are added
        // to the map that AddressImpl returns.
        if ( !( (m_additionalFields == null) || (m_additionalFields.isEmpty()) ) ) {
        	address.getAdditionalFields().putAll(m_additionalFields);
        }
        
        return address;
    }

    private String trimString(String input) {
        // Null stays null, a string of only spaces becomes null, and anything else is trimmed, so
        // "  1000 " gives "1000".
        if (input == null) {
            return input;
        }
        input = input.trim();
        if (input.length() == 0) {
            return null;
        }
        return input;
    }


}
