package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;

import java.util.Map;

/**
 * AddressImpl for Australian Addresses
 * This is part of the user API for operating on Australian Addresses.
 */

public final class AUS_UserInputAddress implements InputAddress,AUS_Address
{
    /**
     * Every getter and setter delegates to this one wrapped AddressImpl.
     */
    private final AddressImpl  m_address;


    /**
     * Basic constructor
     * All parameters are set to null.
     */
    public AUS_UserInputAddress()
    {
        // All nine components start as null, and country is still set to "AUS".
        this(null, null, null, null, null, null, null, null, null);
        
    }
    
    /** Constructs an Australian Address from the set of address field descriptions supplied.
     * @param state the State component of the address
     * @param lga the LGA of the address
     * @param suburb the suburb of the address
     * @param street_name the street_name of the address
     * @param postcode the postcode of the address
     * @param streettype the street type of the address
     * @param unit the unit of the address
     * @param addressnumber the address number of the address
	 * @param placename the Location Description
     */
    public AUS_UserInputAddress(final String state, final String lga, final String suburb, final String street_name, final String postcode, final String streettype, final String unit, final String addressnumber, final String placename )
    {
        // The field must be created before the setters below run, because they all write through
        // m_address.
        m_address= new AddressImpl();
    	m_address.setCountry("AUS");
        setState (state);
        setLGA(lga);
        setSuburb(suburb); 
        setStreet_Name(street_name);
        setPostCode(postcode);
        setStreetType(streettype);
        setUnit(unit);
        setAddressNumber(addressnumber);
        setPlaceName(placename);
  
    }
    
    /**
     * Gets the State for this address.
     * @return the state for this address
     */
    public String getState() {
        return m_address.getAreaName1();
    }

    /**
     * Gets the LGA for this address.
     * @return the LGA for this address
     */
    public String getLGA() {
        return m_address.getAreaName2();
    }

    /**
     * Gets this AUS_Address as a postal address.  
     * @return this address as a postal address
     */
    public String getPostAddress() {
        return m_address.getPostAddress();
    }
    
	/**
    * Gets the Suburb for this address.
    * @return the suburb for this Australian address
   */
    public String getSuburb() {
        return m_address.getAreaName3(); 
    }
	
	/**
    * Gets the Street Name for this address.
    * @return the street name for this AUS address
   */
    public String getStreet_Name() {
    	return m_address.getMainAddress();
    }
    
   /**
    * Gets the PostCode for this Australian address.
    * @return the PostCode for this AUS address
   */
    public String getPostCode() {
      return m_address.getPostCode1();
    }
    
    /** Gets the Street Type for this address.
    * @return the Street type for this AUS address
    */
    public String getStreetType() {
        return m_address.getPostThoroughfareType();
    }

    /** Gets the Unit Number of the address.
     * (if supplied in this address)
     * @return the Unit for this AUS address
     */
    public String getUnit() {
        return m_address.getUnitValue();
    }

    /** Gets the Street Number of the address (if supplied in this address).
     * @return the street number for this AUS address
     */
    public String getAddressNumber() {
        return m_address.getAddressNumber();
    }

     /** Gets the Place Name of the address (if supplied in this address).
      * @return the Place Name for this AUS address
      */
     public String getPlaceName() {
         return m_address.getPlaceName();
     }
    
     /**
      * Sets the State component of this address.
      * @param state the State component of this address
      */
     public void setState (String state){
         m_address.setAreaName1(state);
     }

     /**
      * Sets the LGA of this address.
      * @param lga the lga of this address
      */
     public void setLGA (String lga){
         m_address.setAreaName2(lga);
     }

     /**
      * Sets the Suburb of this address.
      * @param suburb the suburb of this address
      */
     public void setSuburb (String suburb){
         m_address.setAreaName3(suburb);
     }

     /**
      * Sets this address's postal address.
      * @param postAddress the postAddress of this address
      */
     public void setPostAddress(String postAddress) {
         m_address.setPostAddress(postAddress);
     }
    
 
     /**
      * Sets the Street Name of this address.
      * @param street_name the street_name of this address
      */
     public void setStreet_Name (String street_name){
     	m_address.setMainAddress(street_name);
     }
    
     /**
      * Sets the PostCode of this address.
      * @param postcode the postcode of this address
      */
     public void setPostCode (String postcode){
         m_address.setPostCode1(postcode);
     }
    
     /**
      * Sets the Street_Type of this address.
      * @param streettype the streettype of this address
      */
     public void setStreetType (String streettype){
         m_address.setPostThoroughfareType(streettype);
     }
    
     /**
      * Sets the Unit of this address.
      * @param unit the unit of this address
      */
     public void setUnit (String unit){
         m_address.setUnitValue(unit);
     }
    
     /**
      * Sets the Address number of this address.
      * @param addressnumber the address number of this address
      */
     public void setAddressNumber (String addressnumber){
         m_address.setAddressNumber(addressnumber);

     }
     
    /**
     * Sets the Place Name of this address.
     * @param placename the PlaceName of this address
     */
    public void setPlaceName (String placename){
        m_address.setPlaceName(placename);
    }    

    /**
      * Sets the GNAF PID
      * @param PID String
      */    
    	public void setGNAFPID(String PID){
    		// This writes straight into the map returned by the wrapped address. The key
    		// "GNAF_PID" matches KEY_GNAF_PID in AUS_UserCandidateAddress.
    		Map additionalFields = m_address.getAdditionalFields();
            additionalFields.put("GNAF_PID", PID);    		
    	}

      /**
      * Gets the GNAF PID
      * @return String
      */    
    	public String getGNAFPID(){
    		return m_address.getAdditionalFieldForKey("GNAF_PID");
    	}
            
        @Override
        public String toString(){
            // Each field starts with "\n", so the output begins with a newline. This differs from
            // the candidate address, which uses the platform separator.
            final StringBuffer buff = new StringBuffer();
            buff.append("\nState: " + getState());
            buff.append("\nLGA: " + getLGA());
            buff.append("\nSuburb: " + getSuburb());
            buff.append("\nStreet_Name: " + getStreet_Name());
            buff.append("\nPostCode: " + getPostCode());
            buff.append("\nStreetType: " + getStreetType());
            buff.append("\nUnit: " + getUnit());
            buff.append("\nAddressNumber: " + getAddressNumber());
            buff.append("\nPlaceName: " + getPlaceName());
            return buff.toString();
        }

    /**
     * This returns the live wrapped address, not a copy, so changes made through it show up in
     * this object.
     */
    public final Address convert() {
        return m_address;
    }

}
