package com.zalberio.mapmarker.AUS;

/**
 * Each field getter returns null until its setter has been called.
 */
public interface AUS_Address {
    
    // custom String key for the GNAF_PID
    static final String KEY_GNAF_PID = "GNAF_PID";

	/**
	 * Sets the state field.
	 * Associates any internal state for state to
	 * the parsed address.  
	 * @param state String to associate with the
	 * state field.
	 
	*/
	public void setState(String state);

	/**
	 * Returns the state field.
	 * If no state has been set, returns null.
	 *  
	 * @return The state field value or null if not set.
	 
	 */
	public String getState();
	/**
	 * Sets the LGA field.
	 * Associates any internal state for LGA to
	 * the parsed address.  
	 * @param lga String to associate with the
	 * LGA field.
	 
	*/
	public void setLGA(String lga);

	/**
	 * Returns the LGA field.
	 * If no LGA has been set, returns null.
	 *  
	 * @return The LGA field value or null if not set.
	 
	 */
	public String getLGA();
	/**
	 * Sets the suburb field.
	 * Associates any internal state for suburb to
	 * the parsed address.  
	 * @param suburb String to associate with the
	 * suburb field.
	 
	*/
	public void setSuburb(String suburb);

	/**
	 * Returns the suburb field.
	 * If no suburb has been set, returns null.
	 *  
	 * @return The suburb field value or null if not set.
	 
	 */
	public String getSuburb();
	/**
	 * Sets the street_name field.
	 * Associates any internal state for street_name to
	 * the parsed address.  
	 * @param streetName String  to associate with the
	 * streetName field.
	 
	*/
	public void setStreet_Name(String streetName);
	/**
	 * Returns the streetName field.
	 * If no streetName has been set, returns null.
	 *  
	 * @return The streetName field value or null if not set.
	 
	 */
	public String getStreet_Name();
	/**
	 * Sets the postCode field.
	 * Associates any internal state for postCode to
	 * the parsed address.  
	 * @param postCode String to associate with the
	 * postCode field.
	 
	*/
	public void setPostCode(String postCode);
	/**
	 * Returns the postCode field.
	 * If no postCode has been set, returns null.
	 *  
	 * @return The postCode field value or null if not set.
	 
	 */
	public String getPostCode();
	/**
	 * Sets the streettype field.
	 * Associates any internal state for streettype to
	 * the parsed address.  
	 * @param streettype String to associate with the
	 * streettype field.
	 
	*/
	public void setStreetType(String streettype);
	/**
	 * Returns the streetType field.
	 * If no streetType has been set, returns null.
	 *  
	 * @return The streetType field value or null if not set.
	 
	 */
	public String getStreetType();
	/**
	 * Sets the Unit field.
	 * Associates any internal state for Unit to
	 * the parsed address.  
	 * @param unit String to associate with the
	 * unit field.
	 
	*/
	public void setUnit(String unit);
	/**
	 * Returns the unit field.
	 * If no unit has been set, returns null.
	 *  
	 * @return The unit field value or null if not set.
	 
	 */
	public String getUnit();
	/**
	 * Sets the addressNumber field.
	 * Associates any internal state for addressNumber to
	 * the parsed address.  
	 * @param addressNumber String to associate with the
	 * addressNumber field.
	 
	*/
	public void setAddressNumber(String addressNumber);
	/**
	 * Returns the addressNumber field.
	 * If no addressNumber has been set, returns null.
	 *  
	 * @return The addressNumber field value or null if not set.
	 
	 */
	public String getAddressNumber();
}
