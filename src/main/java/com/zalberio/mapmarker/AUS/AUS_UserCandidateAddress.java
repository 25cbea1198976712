package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/**
 * CandidateAddress for Australian addresses.
 * This is part of the internal user API for  operating on an Australian
 * Candidate Address.
 */

public final class AUS_UserCandidateAddress extends CandidateAddress implements AUS_Address{
    // Additional field keys mapped to AUS getters and setters
    public static final String KEY_GNAF_CONFIDENCE = "GNAF_CONFIDENCE";
    /**
     * These keys index the additional-fields map. The GNAF getters cast the stored value to
     * String, so a non-String value under one of these keys throws ClassCastException.
     */
    public static final String KEY_GNAF_RELIABILITY = "GNAF_RELIABILITY";
    public static final String KEY_GNAF_GEOCODE_LEVEL = "GNAF_GEOCODE_LEVEL";
    public static final String KEY_GNAF_PID = "GNAF_PID";
    public static final String KEY_MESH_BLOCK = "MESH_BLOCK_ID";
    public static final String KEY_ORIGINAL_LONGITUDE = "ORIGINAL_LONGITUDE";
    public static final String KEY_ORIGINAL_LATITUDE = "ORIGINAL_LATITUDE";
    public static final String KEY_LEVEL_TYPE = "LEVEL_TYPE";
    public static final String KEY_LEVEL_NUMBER = "LEVEL_NUMBER";
    public static final String KEY_UD_ORIGINAL_LATITUDE = "UD_ORIGINAL_LATITUDE";
    public static final String KEY_UD_ORIGINAL_LONGITUDE = "UD_ORIGINAL_LONGITUDE";
    public static final String KEY_LOT_NUMBER = "LOT_NUMBER";
    public static final String KEY_GNAF_PRINCIPAL_PID = "GNAF_PRINCIPAL_PID";
    public static final String KEY_STREET_TYPE_ABBREV_KEY = "STREET_TYPE_ABB";
    
    /**
     * These keys have no getter in this class.
     */
    public static final String KEY_GEO_CONTAINMENT = "GEOCONTAINMENT";
    public static final String KEY_GEO_FEATURE = "GEOFEATURE";
    public static final String KEY_GNAF_ADDRESS_CLASS = "GNAF_ADDRESS_CLASS";
    public static final String KEY_GNAF_SA1 = "GNAF_SA1";  
    public static final String KEY_GNAF_PARCEL_ID = "GNAF_PARCEL_ID"; 
    

    /**
     * Default constructor
     */
    public AUS_UserCandidateAddress() {
        super();
        // Country is always set to "AUS", after and overriding anything copied from the input
        // address.
        setCountry("AUS");
    } // end of AUS_UserCandidateAddress()
    
    /**
     * Constructor that delegates to the parent class
     * @param inputAddress Address
     * @see CandidateAddress
     */
    public AUS_UserCandidateAddress(final Address inputAddress) {
        super(inputAddress);
        setCountry("AUS");        
    } // end of AUS_UserCandidateAddress(Address)

    /**
     * Gets the State for this address.
     * @return the state for this AUS address
     */
    public String getState() {
        // The AUS names map onto the generic fields: State is area name 1, LGA is area name 2,
        // Suburb is area name 3, and Street_Name is the main address.
        return getAreaName1();
    }

    /**
     * Gets the LGA for this address.
     * @return the LGA for this AUS address
     */
    public String getLGA() {
        return getAreaName2();
    }

    /**
     * Gets the Suburb for this address.
     * @return the suburb for this AUS address
     */
    public String getSuburb() {
        return getAreaName3();
    }

    /**
     * Gets the Street Name for this address.
     * @return the street name for this AUS address
     */
    public String getStreet_Name() {
    	return getMainAddress();
    }

    /**
     * Gets the PostCode for this address.
     * @return the post code for this AUS address
     */
    public String getPostCode() {
        return getPostCode1();
    }

   /**
	* Gets the GNAF confidence for this address
	 * @return GNAF confidence
	 */
    public String getGNAFConfidence(){
    	return (String) getAdditionalFields().get(KEY_GNAF_CONFIDENCE);
    }
    

    /**
     * get GNAF Reliability code
     * @return GNAF Reliability code
     */
    public String getGNAFReliability(){
    	return (String) getAdditionalFields().get(KEY_GNAF_RELIABILITY);
    }
    
    /**
     * get GNAF Geocode Level
     * @return GNAF Geocode Level
     */
    public String getGNAFGeocodeLevel(){
    	return (String) getAdditionalFields().get(KEY_GNAF_GEOCODE_LEVEL);
    }
    
    /**
     * get GNAF PID
     * @return GNAF PID
     */
    public String getGNAFPID(){
    	return (String) getAdditionalFields().get(KEY_GNAF_PID);
    }
    
    /**
     * get PBkey
     * @return PB key
     */
    public String getPBkey(){
    	// The key "PB_KEY" is a literal here and has no named constant.
    	return (String) getAdditionalFields().get("PB_KEY");
    } 

    /**
     * get Mesh Block
     * @return Mesh Block id
     */
    public String getMeshBlock(){
    	return (String) getAdditionalFields().get(KEY_MESH_BLOCK);
    }     
    
    /** Gets the Street Type for this address.
     * @return the Street type for this AUS address
     */
    public String getStreetType() {
        // Street type is stored as the post-thoroughfare type.
        return getPostThoroughfareType();
    }

    /** Gets the Unit Number of the address.
     * (if supplied in this address)
     * @return the Unit for this AUS address
     */
    public String getUnit() {
        return getUnitValue();
    }
    
    /**
     * Sets the State component of this address.
     * @param state The State of this AUS address
     */
    public void setState(String state) {
        setAreaName1(state);
    }

	/**
    * Sets the LGA component of this address.
    * @param lga The LGA of this AUS address
    */
   public void setLGA(String lga) {
       setAreaName2(lga);
   }

	/**
	 * Sets the Suburb component of this address.
	 * @param suburb The Suburb of this AUS address
	 */
	public void setSuburb(String suburb) {
		setAreaName3(suburb);
	}

	/**
	* Sets the Street Name component of this address.
	* @param street_name The Street Name of this AUS address
	*/
   public void setStreet_Name(final String street_name) {
   	setMainAddress(street_name);
   }

   /**
    * Sets the PostCode component of this address.
    * @param postcode The PostCode of this AUS address
    */
   public void setPostCode(final String postcode) {
       setPostCode1(postcode);
   }
    
   /**
    * Sets the Street Type component of this address.
    * @param streettype The Street Type of this AUS address
    */
   public void setStreetType(String streettype) {
       setPostThoroughfareType(streettype);
   }

   /**
    * Sets the Unit component of this address.
    * @param unit The Unit of this AUS address
    */
   public void setUnit(String unit) {
       setUnitValue(unit);
   }

	/**
	* Gets display string describing this AUS_CandidateAddress
	* @return The string describing the address
	*/
	public String toString() {
		// Fields are separated by the platform line separator, and there is none after the last
		// one. Absent values print as "null".
		String lineSeparator = System.getProperty("line.separator");
		StringBuffer buff = new StringBuffer();
		
		buff.append("State: ");
		buff.append(getState());
		buff.append(lineSeparator);
		buff.append("LGA: ");
		buff.append(getLGA());
		buff.append(lineSeparator);
		buff.append("Suburb: ");
		buff.append(getSuburb());
		buff.append(lineSeparator);
		buff.append("Street_Name: ");
		buff.append(getStreet_Name());
		buff.append(lineSeparator);
		buff.append("PostCode: ");
		buff.append(getPostCode());
		buff.append(lineSeparator);
		buff.append("StreetType: ");
		buff.append(getStreetType());
		buff.append(lineSeparator);
		buff.append("Unit: ");
		buff.append(getUnit());
		buff.append(lineSeparator);
		buff.append("AddressNumber: ");
		buff.append(getAddressNumber());
		buff.append(lineSeparator);
		buff.append("PlaceName: ");
		buff.append(getPlaceName());
		buff.append(lineSeparator);
		buff.append("MeshBlock: ");
		buff.append(getMeshBlock());
		buff.append(lineSeparator);
		buff.append("GNAFConfidence: ");
		buff.append(getGNAFConfidence());
		buff.append(lineSeparator);
		buff.append("GNAFGeocodeLevel: ");
		buff.append(getGNAFGeocodeLevel());
		buff.append(lineSeparator);
		buff.append("GNAFReliability: ");
		buff.append(getGNAFReliability());
		buff.append(lineSeparator);
		buff.append("GNAFPID: ");
		buff.append(getGNAFPID());
		buff.append(lineSeparator);
		buff.append("PBkey: ");
		buff.append(getPBkey());
		buff.append(lineSeparator);
		buff.append("PrecisionCode: ");
		buff.append(getPrecisionCode());
		buff.append(lineSeparator);
		buff.append("Location: ");
		buff.append(getLocation());
		buff.append(lineSeparator);
		buff.append("CoordinateReferenceSystem: ");
		buff.append(getCoordSysString());

		return buff.toString();
	}
    
    /**
     * Determines if the original and final address's states are the same.
     * @return true if State matches
     * @see CandidateAddress
     */
    public boolean doesStateMatch()
    {
        return doesAreaName1Match();
    }

    /**
     * Determines if the original and final address's LGA are the same.
     * @return true if LGA matches
     */
    public boolean doesLGAMatch()
    {
        return doesAreaName2Match();
    }

    /**
     * Determines if the original and final address's suburbs are the same.
     * @return true if suburb matches
     */
    public boolean doesSuburbMatch()
    {
        return doesAreaName3Match();
    }

    /**
     * Determines if the original and final address's street names are the same.
     * @return true if street_name matches
     */
    public boolean doesStreet_NameMatch()
    {
    	return doesStreetNameMatch();
    }
    
	/**
	 * Determines if the original and final address's postcodes are the same.
	 * @return true if PostCode matches
	 */
	public boolean doesPostCodeMatch()
	{
		return doesPostalCode1Match();
	}
	
	/**
	 * Return the Original Longitude
	 * @return String 
	 */
	public String getGNAFOriginalLongitude(){
		// The original coordinates and level values are read through getAdditionalFieldForKey, not
		// by casting the map value directly.
		return getAdditionalFieldForKey(KEY_ORIGINAL_LONGITUDE);		
	}
	
	/**
	 * Return the Original Latitude
	 * @return String 
	 */
	public String getGNAFOriginalLatitude(){
		return getAdditionalFieldForKey(KEY_ORIGINAL_LATITUDE);		
	}	
	
	/**
	 * Return the Level Number
	 * @return String 
	 */
	public String getLevelNumber(){
		return getAdditionalFieldForKey(KEY_LEVEL_NUMBER);		
	}

	/**
	 * Return the Level Type
	 * @return String 
	 */
	public String getLevelType(){
		return getAdditionalFieldForKey(KEY_LEVEL_TYPE);
	}    
	


    
}
