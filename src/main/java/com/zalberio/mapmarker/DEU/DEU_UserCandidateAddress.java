/*
 * Presents a German candidate address through German field names stored in the generic address
 * fields. House number maps to the address number, Postcode to post code 1, Ort to area name 3,
 * Kreis to area name 2, Bundesland to area name 1 and Stadtteil to area name 4. Firm and postbox
 * both read generic field 1. Both constructors set the country to DEU, the copying one after
 * super, so any copied country is overwritten.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/**
* This is a DEU-specific implementation of CandidateAddress.
*/
public final class DEU_UserCandidateAddress extends CandidateAddress implements DEU_Address {
	
	public static final String POST_SEPARATOR_CHAR = "POST_SEP";
	public static final String PRE_SEPARATOR_CHAR = "PRE_SEP";

	public DEU_UserCandidateAddress() {
		setCountry("DEU");
	}
	public DEU_UserCandidateAddress(Address address) {
		super(address);
		setCountry("DEU");
	}
	
	@Override
	public String getHouseNumber() {
		return super.getAddressNumber();
	}
	
	@Override
	public String getStreet() {
		// At location precision 6 only the main address is returned, which is the field setStreet
		// writes; otherwise the street is cut from the formatted street address.
		if (getLocationPrecision() == 6) {			
			return getMainAddress();
		} else {
			String formattedAddress = getFormattedStreetAddress();
			if (getAddressNumber() == null || getAddressNumber().length() == 0) {
				// Do nothing
			} else {
			    // The last occurrence is used, along with the character just before it. For
			    // example, "Hauptstr 12" with number "12" gives index 9 and substring(0, 8), which
			    // is "Hauptstr".
			    int index = formattedAddress.lastIndexOf(getAddressNumber().trim());
			    // A formatted address without the number is kept whole; one starting with it gives
			    // an empty string.
			    formattedAddress = index < 0 ? formattedAddress : formattedAddress.substring(0, Math.max(index - 1, 0));
			}
			return formattedAddress; 
		}
	}
	@Override
	public String getPostAddress() {
		return super.getPostAddress();
	}
	
	@Override
	public String getPostcode() {
		return super.getPostCode1();
	}
	@Override
	public String getOrt() {
		return super.getAreaName3();
	}
	@Override
	public String getKreis() {
		return super.getAreaName2();
	}
	@Override
	public String getBundesland() {
		return super.getAreaName1();
	}
	@Override
	public String getStadtteil() {
		return super.getAreaName4();
	}
	
	@Override
	public void setHouseNumber( String hnr ) {
		super.setAddressNumber( hnr );
	}
	
	@Override
	public void setStreet( String str ) {
		super.setMainAddress( str );
	}
	
	@Override
	public void setPostcode( String postcode ) {
		super.setPostCode1( postcode );
	}
	
	@Override
	public void setOrt( String town ) {
		super.setAreaName3( town );
	}
	
	@Override
	public void setKreis( String district ) {
		super.setAreaName2( district );
	}
	
	/**
	 * Get a String representation.
	 * @return A String representing this object.
	 */
	@Override
	public String toString() {
		// Each value goes on its own line, and the street passes through the trimming in
		// getStreet.
		StringBuffer buff = new StringBuffer();
		buff.append( "\nHnr: " +  getHouseNumber() );
		buff.append( "\nStr: " + getStreet() );
		buff.append( "\nPostcode: " + getPostcode() );
		buff.append( "\nTown: " + getOrt() );
		buff.append( "\nX: " + getLocation().x );
		buff.append( "\nY: " + getLocation().y );
		return buff.toString();
	}
	
	public boolean doesHnrMatch() {
		return doesAddressNumberMatch();
	}
	public boolean doesStrMatch() {
		return doesStreetNameMatch();	
	}
	public boolean doesPostcodeMatch() {
		return doesPostalCode1Match();	
	}		
	public boolean doesOrtMatch() {
		return doesAreaName3Match();	
	}
	/**
	 * The province match is the area name 2 match, the same field that getKreis and setKreis use.
	 */
	public boolean doesProvinceMatch() {
		return doesAreaName2Match();
	}	

	@Override
	public String getFirm() {
		return super.getGenericField1();
	}
	@Override
	public String getPostbox() {
		return super.getGenericField1();
	}
	
	/**
	 * The Kgs value is held in generic field 4, which the override below writes straight through.
	 */
	public String getKgs() {
		return super.getGenericField4();
	}

	@Override
    public void setGenericField4( String fld ) {
        super.setGenericField4( fld );
    }
	
	@Override
	public void setFirm( String firm ) {
		super.setGenericField1( firm );
	}
	@Override
	public void setStadtteil( String locality ) {
		super.setAreaName4( locality );
	}	
	/**
	 * Postbox values are not stored, so getPostbox only returns what setFirm or generic field 1
	 * put there.
	 */
	@Override
	public void setPostbox( String postbox ) {
		// Do nothing
	}
	@Override
	public void setBundesland( String state ) {
		super.setAreaName1( state );
	}
}
