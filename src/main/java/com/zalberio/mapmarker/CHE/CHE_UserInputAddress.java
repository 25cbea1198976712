package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.Map;

/**
 * <code> InputAddress </code> for specifing components of an address, 
 * not really an <code> InputAddress </code> for geocoding purposes
 */
public final class CHE_UserInputAddress implements InputAddress, CHE_Address {

	/**
	 * holds the post address of the address
	 */
    private String m_postAddress = null;
	/**
	 * holds the pre address information of the address
	 */
    private String m_preAddress = null;
	/**
	 * holds the address number of the address
	 */
    private String m_addressNumber = null;
	/**
	 * holds the postCode1 value of the address
	 */
    private String m_postCode1 = null;
	/**
	 * holds the postCode2 value of the address
	 */
    private String m_postCode2 = null;
	/**
	 * holds the mainAddress value of the address
	 */
    private String m_mainAddress = null;
	/**
	 * holds the AreaName1 value of the address
	 */
    private String m_areaName1 = null;
	/**
	 * holds the AreaName2 value of the address
	 */
    private String m_areaName2 = null;
	/**
	 * holds the AreaName3 value of the address
	 */
    private String m_areaName3 = null;
	/**
	 * holds the areaName4 value of the address
	 */
    private String m_areaName4 = null;
	/**
	 * holds the GenericField1 value of the address
	 */
    private String m_genericField1 = null;
	/**
	 * holds the GenericField2 value of the address
	 */
    private String m_genericField2 = null;
	/**
	 * holds the GenericField3 value of the address
	 */
    private String m_genericField3 = null;
	/**
	 * holds the GenericField4 value of the address
	 */
    private String m_genericField4 = null;
	/**
	 * holds the placeName value of the address
	 */
    private String m_placeName = null;
	/**
	 * holds the postDirectional value of the address
	 */
    private String m_postDirectional = null;
	/**
	 * holds the postThoroughfareType value of the address
	 */
    private String m_postThoroughfareType = null;
	/**
	 * holds the preDirectional value of the address
	 */
    private String m_preDirectional = null;
	/**
	 * holds the PreThoroughfareType value of the address
	 */
    private String m_preThoroughfareType = null;
	/**
	 * holds the UnitType value of the address
	 */
    private String m_unitType = null;
	/**
	 * holds the UnitValue value of the address
	 */
    private String m_unitValue = null;
	/**
	 * holds the Country value of the address
	 */
	private String m_CountryString = null;
	/**
	 * holds the country object  value of the address
	 */
    private ISO3166 m_Country = null;
	/**
	 * holds any additional fields for this address
	 */
    private Map m_additionalFields = null;

    /**
     * Constructor, creates new <code> CHE_UserInputAddress</code>.
     */
	public  CHE_UserInputAddress(
	    String housenumber, 
		String street, 
		String postcode, 
		String town, 
		String state, 
		String postaddress, 
		String preaddress, 
		String placeName) {
    	// Country is set first; the other setters only assign their own fields.
    	this.setCountry("CHE");
		this.setPostAddress(postaddress);
		this.setPreAddress(preaddress);
		this.setHouseNumber(housenumber);
		this.setTown(town);
		this.setPostcode(postcode);
		this.setStreet(street);
		this.setPlaceName(placeName);
		this.setBundesland(state);
    }

    /**
     * Constructor, creates an empty <code> CHE_UserInputAddress</code> for the given country.
     */
	public CHE_UserInputAddress(String country) {
		// The empty constructor has already set the country to CHE; a null argument leaves it that
		// way because setCountry ignores null.
		this();
		this.setCountry(country);
	}

    /**
     * Constructor, creates an empty <code> CHE_UserInputAddress</code>.
     */
	public CHE_UserInputAddress() {
		// All fields start null, apart from the country.
		this(null, null, null, null, null, null, null, null);
	}

	/**
	 *  sets the post address field value
	 *  @param postaddress is the post address value to set it.
	 */
    public void setPostAddress(String postaddress) {
    	m_postAddress = postaddress;
    }
    
	/**
	 * sets the pre address filed value
	 * @param preaddress is the value to set the preaddress to.
	 */
    public void setPreAddress(String preaddress) {
    	m_preAddress = preaddress;
    }  

	/**
	 * set the placeName field value.
	 * @param placeName is the placeName to set the field to.
	 */    
    public void setPlaceName(String placeName) {
		m_placeName = placeName;
    }
    
    /**
     * This gets the placeName field.
     * @return placeName this is the placeName in the address
     */
    public String getPlaceName() {
    	return m_placeName;
    } 
    
    /**
     * This gets the areaName4 field.
     * @return the locality of the address.
     */
    public String getLocality() {
    	return m_areaName4;
    } 
    
    /**
     * This gets the post address.
     * @return post address, null if not set.
     */
    public String getPostAddress() {
    	return m_postAddress;
    }
    /**
     * This sets the house number of this candidate.
     * @param housenumber this is the house number of the address.
     */
    public void setHouseNumber( String housenumber ) {
    	m_addressNumber = housenumber;
    }
    
    /**
     * This gets the house number of this candidate.
     * @return The house number of this address
     */
    public String getHouseNumber() {
    	return m_addressNumber;
    }

    /**
     * This sets the town of this candidate.
     * @param town is the value to set the town to.
     */
    public void setTown(String town){
    	m_areaName3 = town;  
    }
    
    /**
     * This gets the town of this candidate.
     * @return the town of this address.
     */
    public String getTown() {
    	return m_areaName3;
    }
    
    /**
     * This sets the post code of this candidate.
     * @param postcode is the value to set the postcode to.
     */
    public void setPostcode(String postcode) {
		m_postCode1 = postcode;   
    }
    
    /**
     * This gets the post code of this candidate.
     * @return the postcode of this address.
     */
    public String getPostcode( ) {
		return m_postCode1;   
    }
    
    /**
     * This sets the street of this candidate.
     * @param street is the value to set the street to.
     */
    public void setStreet(String street){
    	m_mainAddress = street; 
    } 
    
    /**
     * This gets the street of this candidate.
     * @return the street of this address.
     */    
    public String getStreet() {
		return m_mainAddress; 
    }
    
     /**
     * This sets the Kreis of this candidate.
     * @param district is the value to set the Kreis to.
     */
    public void setKreis(String district) {
    	m_areaName2 = district; 
    }
    
    /**
     * This gets the Kreis of this candidate.
     * @return the Kreis of this address.
     */
    public String getKreis() {
		return m_areaName2; 
    }
    /**
     * Returns this object as a string.
     * @return This object as a string, suitable for printing.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
	        
        buff.append("\nHouseNumber: "+ getHouseNumber() );
        buff.append("\nStreet: " + getStreet());
        buff.append("\nPostcode: "+ getPostcode() );
        buff.append("\nTown: "+ getTown() );
        buff.append("\nPostAddress: "+ getPostAddress() );
       	buff.append("\nCountry: " + this.getCountry() );
        
      	return buff.toString();
    }


	/**
	 *	This returns the country field value 
	 *	@return A String iso3166 representation of the country for this address. It could be null.
	 */
	public final String getCountry() {
		return m_CountryString;
	}

	/**
	 *	This sets the country field value. It checks the country string a valid ISO value.
	 *	It will except countrynames as a numeric code, an ISO-alpha2, ISO-Alpha3 or 
	 *	the name of the Country. It converts it to the internal ISO3166 
	 *	Alpha-3 representation. If it is unsuccessful, it will only store the uppercase 
	 *	original String.
	 */
	public final void setCountry(String countrycode) {

        // A null code is ignored and the current country stays as it was.
        if (countrycode == null) return;
		m_Country = null;
			
		int len = countrycode.length();
			
		// Two- and three-character codes are tried as ISO alpha-2 and alpha-3 first; any length
		// then falls back to a numeric code and finally a country name.
		if (len == 2) m_Country = ISO3166.findCountryByISO2(countrycode);
		else if (len == 3) m_Country = ISO3166.findCountryByISO3(countrycode);
			
		if (m_Country == null) m_Country = ISO3166.findCountryByNumber(countrycode);
		if (m_Country == null) m_Country = ISO3166.findCountryByName(countrycode );
			
		// On success the stored string is always the alpha-3 code; otherwise it is the input in
		// upper case and the country object stays null.
		if (m_Country == null) m_CountryString = countrycode.toUpperCase();
		else m_CountryString = m_Country.getISO3Country(); 			
	}
	
	/**
	 * this converts a CHE_UserinputAddress class to an Address class 
	 * and returns the Address obtained.
	 * @return result An instance of <code> AddressImpl </code> with values
	 * sets to the appropriate values in the CHE_UserinputAddress.
	 */
	public final Address convert()
	{
		// Each field is trimmed and blank values become null, so the result never carries empty or
		// whitespace-only strings from this object.
		AddressImpl result = new AddressImpl();
		
		// Copy all fields, trimmed, to the Address result
		
		result.setCountry(	(trimString(this.getCountry())) );
		result.setAddressNumber( 	(trimString(m_addressNumber)) ); 
		result.setAreaName1( 	(trimString(m_areaName1)) ); 
		result.setAreaName2( 	(trimString(m_areaName2)) ); 
		result.setAreaName3( 	(trimString(m_areaName3)) ); 
		result.setAreaName4( 	(trimString(m_areaName4)) ); 
		result.setGenericField1( 	(trimString(m_genericField1)) );
		result.setGenericField2( 	(trimString(m_genericField2)) ); 
		result.setGenericField3( 	(trimString(m_genericField3)) ); 
		result.setGenericField4( 	(trimString(m_genericField4)) ); 
		result.setMainAddress( 	(trimString(m_mainAddress)) ); 
		result.setPlaceName( 	(trimString(m_placeName)) ); 
		result.setPostAddress( 	(trimString(m_postAddress)) );
		result.setPostCode1( 		(trimString(m_postCode1)) ); 
		result.setPostCode2( 	(trimString(m_postCode2)) ); 
		result.setPostDirectional( 	(trimString(m_postDirectional)) ); 
		result.setPostThoroughfareType( (trimString(m_postThoroughfareType)) ); 
		result.setPreAddress( 	(trimString(m_preAddress)) ); 
		result.setPreDirectional( 	(trimString(m_preDirectional)) ); 
		result.setPreThoroughfareType( (trimString(m_preThoroughfareType)) ); 
		result.setUnitType( 	(trimString(m_unitType)) ); 
		result.setUnitValue( 	(trimString(m_unitValue)) );
		
		// process additional fields if they exist
		if (m_additionalFields != null
			&& !m_additionalFields.isEmpty()) {
				// Extra fields are copied entry by entry into the result's own map; the map is
				// only referenced, not deep-copied.
				result.getAdditionalFields().putAll(m_additionalFields);
		}
		
		return result;
	}
	
	/**
	 * Trims the given string. If the given string is null, or trims to
	 * the empty string, null is returned.
	 */
	private String trimString(String s) {
		if (s == null) return s;
		s = s.trim();
		return s.length() == 0 ? null : s;
	}

	/**
	 * Firm and postbox share generic field 1, so setting either one overwrites the other.
	 */
	public String getFirm() {
		return m_genericField1;
	}

	public String getPostbox() {
		return m_genericField1;
	}



	public String getBundesland() {
		return m_areaName1;
	}

	public void setFirm(String firm) {
		m_genericField1 = firm;
	}

	public void setLocality(String locality) {
		m_areaName4 = locality;
	}

	public void setPostbox(String postbox) {
		m_genericField1 = postbox;
	}

    public void setBundesland(String state) 
    {
        m_areaName1 = state;
    }

}
