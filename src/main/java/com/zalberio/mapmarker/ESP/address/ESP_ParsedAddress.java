package com.zalberio.mapmarker.ESP.address;

import com.zalberio.mapmarker.cgge.address.ParsedAddress;

/**
 * Parsed address that also carries a two-digit postcode; copy() keeps it alongside the fields
 * copied by the base class.
 */
public class ESP_ParsedAddress extends ParsedAddress{

    private String twoDigitPostcode = null;

    
    public ESP_ParsedAddress(String country, String language) {
    	super(country, language);
    }
    
    /**
     * Performs a memberwise copy of this object's members from the specified object.
     */
	public void copy(ESP_ParsedAddress pAddr)  {
		// The base copy runs first so the base-class fields are copied before the postcode is
		// added.
		super.copy(pAddr);
		this.twoDigitPostcode = pAddr.twoDigitPostcode;
	}


	/**
	 * @return the twoDigitPostcode
	 */
	public String getTwoDigitPostcode() {
		return twoDigitPostcode;
	}


	/**
	 * @param twoDigitPostcode the twoDigitPostcode to set
	 */
	public void setTwoDigitPostcode(String twoDigitPostcode) {
		this.twoDigitPostcode = twoDigitPostcode;
	}
}
