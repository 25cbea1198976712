package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.IConstraints;

/**
 * Interface extends MM:Constraints Defines custom Getter/Setter methods.
 */
public interface AUS_IConstraints extends IConstraints {

    /**
     * Under these names the booleans mirror options kept as custom strings in
     * AUS_GeocodeConstraints.
     */
    public boolean returnStreetFrontagePoints();
    
    public boolean returnGNAFOriginal();
    
    public boolean usePostalCodeOverride();
    
	public boolean isReturnStreetTypeAbbrevs();
	
    /**
     * When a single address is input, we do a first-pass matching against only lotnumbers.
     * If the search fails, we then change the strictFirstPass to false and match against InputAddress 
     */
    public boolean isStrictFirstPass();
    /**
     * When a single address is input, we do a first-pass matching against only lotnumbers.
     * If the search fails, we then change the strictFirstPass to false and match against InputAddress 
     * @param b
     */
    public void setStrictFirstPass(boolean b);
    
    
    /** Flag returned when there is address/lot search with an unfound street name 
     */
    public boolean foundSacs();
    
    /**
     * Sets the flag that reports an address or lot search whose street name was not found.
     */
    public void setFoundSacs(boolean b);
    
    /**
     * Create a copy of this AUS_IConstraints object
     */
    public AUS_IConstraints copy();
}
