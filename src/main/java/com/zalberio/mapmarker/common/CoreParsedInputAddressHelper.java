package com.zalberio.mapmarker.common;

import org.apache.commons.lang3.StringUtils;

public class CoreParsedInputAddressHelper implements IParsedInputAddressHelper {
		
	/**
	 * Key in the additional fields under which the previous generic field 1 value is kept when
	 * unused input words replace it.
	 */
	protected static String SAVED_GFLD1 = "SAVED_GFLD1";
	
	

	/**
	 * Returns a ParsedInputAddress wrapping parsedAddr, not parsedAddr itself. Callers must use
	 * the returned object.
	 */
	public Address AdjustParsedInputAddress(Address parsedAddr) {
		//we create a ParsedInputAddress because it has convenience methods to do some things for us - so we can use it as a type-safe container
		//for these other behaviours
		final ParsedInputAddress Pia = new ParsedInputAddress(parsedAddr);

		//process user data to upper case; this is passed in from the adapter via the Address object
		upperCaseSelectedFields(Pia);
		
		//This is a core task
        Pia.getAdditionalFields().put("FormattedInputStreet", 
        		ParsedInputAddressUtils.makeFormattedInputStreet(Pia, true, false));

		//Here we move generic field 1 into additional fields and place any unused input words into generic field 1
		final String unusedInput = Pia.getAdditionalFieldForKey("UNUSED_INPUT_WORDS");
		
		// Upper-casing runs first, so the unused words placed in generic field 1 are already
		// trimmed and upper-case.
		if (null != unusedInput) {
			// An empty generic field 1 is overwritten without being saved.
			if(StringUtils.isNotEmpty(Pia.getGenericField1()))
				Pia.getAdditionalFields().put(SAVED_GFLD1, Pia.getGenericField1());

			// Done even when unusedInput is an empty String, which replaces generic field 1 with
			// "".
			Pia.setGenericField1(unusedInput);
		}
				
		return Pia;
	}

	
	/**
	 * Fields that are null or empty are left untouched. Unit type and unit value use the
	 * default-locale toUpperCase, while the other fields go through ParsedInputAddressUtils.
	 */
	private void upperCaseSelectedFields(final Address addr) {
		//  Process user data to upper case
        if (!StringUtils.isEmpty(addr.getMainAddress()))
            addr.setMainAddress(ParsedInputAddressUtils.upperCase(addr.getMainAddress()));
        if (!StringUtils.isEmpty(addr.getPlaceName()))
            addr.setPlaceName(ParsedInputAddressUtils.upperCase(addr.getPlaceName()));
        if (!StringUtils.isEmpty(addr.getAreaName1()))
            addr.setAreaName1(ParsedInputAddressUtils.upperCase(addr.getAreaName1()));
        if (!StringUtils.isEmpty(addr.getAreaName2()))
            addr.setAreaName2(ParsedInputAddressUtils.upperCase(addr.getAreaName2()));
        if (!StringUtils.isEmpty(addr.getAreaName3()))
            addr.setAreaName3(ParsedInputAddressUtils.upperCase(addr.getAreaName3()));
        if (!StringUtils.isEmpty(addr.getAreaName4()))
            addr.setAreaName4(ParsedInputAddressUtils.upperCase(addr.getAreaName4()));
        if (!StringUtils.isEmpty(addr.getUnitType()))
            addr.setUnitType(addr.getUnitType().toUpperCase());
        if (!StringUtils.isEmpty(addr.getUnitValue()))
            addr.setUnitValue(addr.getUnitValue().toUpperCase());
     // Convert the UNUSED_INPUT_WORDS as well so that they're in upper case too.
        if (addr.hasAdditionalFields()&& (addr.getAdditionalFields().get("UNUSED_INPUT_WORDS") != null) ) {
        	String str =  (String)addr.getAdditionalFields().get("UNUSED_INPUT_WORDS");
            // The trim changes the stored value too, so leading and trailing blanks are removed
            // before the value reaches generic field 1.
            addr.getAdditionalFields().put("UNUSED_INPUT_WORDS", str.trim().toUpperCase());
        }
		
	}

}
