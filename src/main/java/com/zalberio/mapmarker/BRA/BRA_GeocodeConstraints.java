package com.zalberio.mapmarker.BRA;

import com.zalberio.mapmarker.CGGE_GeocodeConstraints;

/**
 * Brazil geocode constraints.
 */
public class BRA_GeocodeConstraints extends CGGE_GeocodeConstraints {

    
    /** Key used for accessing data in custom field. */
    public static final String KEY_MUST_MATCH_POSTCODE = "MustMatchPostcode";
    /** Key used for accessing data in custom field. */
    public static final String KEY_MUST_MATCH_HNR = "MustMatchHouseNumber";
    /** Key used for accessing data in custom field. */
    public static final String KEY_MUST_MATCH_STR = "MustMatchStreet";
    /** Key used for accessing data in custom field. */
    public static final String KEY_MUST_MATCH_TOWN = "MustMatchTown";
    /** Key used for accessing data in custom field. */
    public static final String KEY_MUST_MATCH_PROVINCE = "MustMatchProvince";
    
    /**
     * Enforce postcode matching in geocoded address.
     *
     * @param bMatch true/false 
     */
    public void setMustMatchPostcode(boolean bMatch) {
        // Maps the Brazil postcode name onto the base postal code constraint.
        super.setMustMatchPostalCode(bMatch);
    }

    /**
     * Is postcode matching being enforced in geocoded address.
     *
     * @return true/false 
     */
    public boolean isMustMatchPostcode() {
        return super.isMustMatchPostalCode();
    }

    /**
     * Enforce house number matching in geocoded address.
     *
     * @param bMatch true/false 
     */
    public void setMustMatchHNR(boolean bMatch) {
        // House number corresponds to the base address number constraint.
        super.setMustMatchAddressNumber(bMatch);
    }

    /**
     * Is house number matching being enforced in geocoded address.
     *
     * @return true/false 
     */
    public boolean isMustMatchHNR() {
        return super.isMustMatchAddressNumber();
    }
    
   /**
     * Enforce street matching in geocoded address.
     *
     * @param bMatch true/false 
     */
    public void setMustMatchStreet(boolean bMatch) {
        // Street corresponds to the base main address constraint.
        super.setMustMatchMainAddress(bMatch);
    }
    /**
     * Is street matching being enforced in geocoded address.
     *
     * @return true/false 
     */
    public boolean isMustMatchStreet() {
        return super.isMustMatchMainAddress();
    }
    
    /**
     * Enforce city matching in geocoded address.
     *
     * @param bMatch true/false 
     */
    public void setMustMatchTown(boolean bMatch) {
        // Town corresponds to area 3 in the base constraints.
        super.setMustMatchArea3(bMatch);
    }
    /**
     * Is city matching being enforced in geocoded address.
     *
     * @return true/false 
     */
    public boolean isMustMatchTown() {
        return super.isMustMatchArea3();
    }
    
    /**
     * Enforce Province matching in geocoded address.
     *
     * @param bMatch true/false 
     */
    public void setMustMatchProvince(boolean bMatch) {
        // Province corresponds to area 2 in the base constraints.
        super.setMustMatchArea2(bMatch);
    }
    /**
     * Is Province matching being enforced in geocoded address.
     *
     * @return true/false 
     */
    public boolean isMustMatchProvince() {
        return super.isMustMatchArea2();
    }
         
   
    
    
    
    /**
     * Restore default values.
     */
    public void setDefaultValues(){
    	super.setDefaultValues();
       }

    /**
     * Set a custom token
     * @param key key used to set the data
     * @param value string of data to be stored using key.
     * @return the value returned by the base implementation
     */
    public String setCustomString(final String key, final String value){
    	   // Brazil key names are translated into the base key names, so both spellings reach the
    	   // same setting.
    	   if (KEY_MUST_MATCH_POSTCODE.equals(key)){
           	return super.setCustomString("MustMatchPostalCode",value);
           }      	
       	else if (KEY_MUST_MATCH_HNR.equals(key)){
           return super.setCustomString("MustMatchAddrNum",value);
           }      	
       	else if (KEY_MUST_MATCH_STR.equals(key)){
               return super.setCustomString("MustMatchMainAddr",value);
           }      	
       	else if (KEY_MUST_MATCH_TOWN.equals(key)){
        	return super.setCustomString("MustMatchArea3",value);
           }      	
       	else if (KEY_MUST_MATCH_PROVINCE.equals(key)){
           	return super.setCustomString("MustMatchArea2",value);
           }      	
	   // Unrecognised keys, including base key names, go to the base class unchanged.
	   return super.setCustomString(key, value);       
    }

    /**
     * Returns the value associated with the <code>key</code> token.
     * @param key
     * @return value associated with key
     */
    public String getCustomString(final String key){
    	   // Read keys are translated the same way as in setCustomString, so a value set under a
    	   // Brazil key can be read back under it.
    	   if(KEY_MUST_MATCH_POSTCODE.equals(key)){
          	return super.getCustomString("MustMatchPostalCode");
          }      	
       	else if (KEY_MUST_MATCH_HNR.equals(key)){
          return super.getCustomString("MustMatchAddrNum");
          }      	
       	else if (KEY_MUST_MATCH_STR.equals(key)){
              return super.getCustomString("MustMatchMainAddr");
          }      	
       	else if (KEY_MUST_MATCH_TOWN.equals(key)){
           	return super.getCustomString("MustMatchArea3");
          }      	
       	else if (KEY_MUST_MATCH_PROVINCE.equals(key)){
          	return super.getCustomString("MustMatchArea2");
          }      	
   	return super.getCustomString(key);   
    	   
   }
    

}
