/*
 * Turns the caller's constraints and a parsed input address into a new InternalMatchPreferences
 * whose flags tell the matcher which fields must match exactly. A field's flag is set only when
 * the input holds that field and either its own must-match option or the general must-match-input
 * option is on. Flags start false and are only ever switched on.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

public class MatchConstraintsConverter implements IMatchConstraintsConverter {

	public MatchConstraintsConverter() {
		super();
	}

	public IMatchPreferences repackageGeocodingConstraints(IConstraints preferences, Address inputAddress) {
		// Render our preferences into something usable by the matcher subsystem.
		IMatchPreferences internal = new InternalMatchPreferences();
		
		//Do we require exact matches on certain fields?
		// Fallback to street matching?
		if(Boolean.valueOf(preferences.getCustomString("FALLBACK_TO_STREET_CENTROID","false"))) internal.setFallbackToStreetCentroid();
		
		// When this is true, every populated input field demands an exact match, whatever its own
		// option says.
		boolean matchInput = preferences.isMustMatchInput();
		// Only null is tested here, so an empty address number still sets the flag.
		if(inputAddress.getParsedAddressNumber()!=null) {
			if(preferences.isMustMatchAddressNumber() || matchInput) internal.setExactMatchAddressNumber();
		}
		if(fieldExists(inputAddress.getMainAddress())) {
			if(preferences.isMustMatchMainAddress() ||matchInput) internal.setExactMatchStreetNameFields();
		}
		if(fieldExists(inputAddress.getPostCode1())) {
			if(preferences.isMustMatchPostalCode() || matchInput) internal.setExactMatchPostalCode1();
		}
		// The second postcode has no option of its own, so only must-match-input can set it.
		if(fieldExists(inputAddress.getPostCode2())) {
			if(matchInput) internal.setExactMatchPostalCode2();
		}
		if(fieldExists(inputAddress.getAreaName1())) {
			if(preferences.isMustMatchArea1() || matchInput) internal.setExactMatchAreaName1();
		}
		if(fieldExists(inputAddress.getAreaName2())) {
			if(preferences.isMustMatchArea2() || matchInput) internal.setExactMatchAreaName2();
		}
		if(fieldExists(inputAddress.getAreaName3())) {
			if(preferences.isMustMatchArea3() || matchInput) internal.setExactMatchAreaName3();
		}
		if(fieldExists(inputAddress.getAreaName4())) {
			if(preferences.isMustMatchArea4() || matchInput) internal.setExactMatchAreaName4();
		}
		if(fieldExists(inputAddress.getCountry())) {
			if(preferences.isMustMatchCountry() || matchInput) internal.setExactMatchCountry();
		}
		
		return internal;
	}
	
	/**
	 * Both null and an empty string count as absent.
	 */
	private boolean fieldExists(String field) {
		if(field!=null && field.length()!=0) return true;
		
		return false;
	}
}
