/*
 * Builds the soundex settings for a parser as a Properties object and then prunes entries that
 * fail checks. prepareParserConfiguration first checks the JSON field names against this enum's
 * property names through OEM_ValidatoinUtil, which also removes unknown names from fieldList in
 * place. It then asks the configurator to load each single-valued setting under "Parser" and each
 * JSON field that starts with a multi-valued prefix under "Soundex". Last, it passes the result to
 * validate, which logs and removes each entry it rejects.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public enum OEM_SoundexTermsEnum implements IOEM_Enum {
	CHARS_REPLACE_("chars_replace_"), SOUNDEX_REPLACE_("soundex_replace_"),SOUNDEX_MAX_Length(
			"Soundex_max_length"),SOUNDEX_CHARS("soundex_chars"),SOUNDEX_VLAUES(
			"soundex_values"),SOUNDEX_IGNORE_CHAR("soundex_ignore_chars");
	private final String name;
	OEM_SoundexTermsEnum(String name){
		this.name=name;
	}
	public String getPropertyValue() {
		return name;
	}
	/**
	 * Each constant here is loaded once, by its exact property name, whatever fieldList contains.
	 */
	private final static EnumSet<OEM_SoundexTermsEnum> singleValueSet=EnumSet.of(SOUNDEX_MAX_Length,SOUNDEX_CHARS,SOUNDEX_VLAUES,SOUNDEX_IGNORE_CHAR);
	
    /**
     * These names are only prefixes, since real keys carry a suffix. They are therefore matched
     * against the JSON field names instead of being loaded directly.
     */
    private final static EnumSet<OEM_SoundexTermsEnum> multiValueSet=EnumSet.of(CHARS_REPLACE_,SOUNDEX_REPLACE_);


  	public static Properties prepareParserConfiguration(IOEMCountryConfigurator  configurator,List<String> fieldList) {
  		//first validate oem_enum types with json file an generate a new list after validation
  		List<String> enumValues = OEM_ValidatoinUtil.getEnumValues(OEM_SoundexTermsEnum.values()); 
  		// Removes unknown names from fieldList in place, so the prefix loop below only sees
  		// accepted names.
  		OEM_ValidatoinUtil.validate(fieldList, enumValues, "Soundex");
  		Properties config = new Properties();
  		Iterator<OEM_SoundexTermsEnum> keyIterator=singleValueSet.iterator();
  		//single value props handling
		while(keyIterator.hasNext()) {
			final OEM_SoundexTermsEnum key=keyIterator.next();
			configurator.handleSingleValueProps(key.getPropertyValue(),config, "Parser");
		}
		//manage multiple value properties, its a bit tricky since keys names are like chars_replace_a, chars_replace_b etc we dont knw the exact names here
		keyIterator=multiValueSet.iterator();
		while(keyIterator.hasNext()) {
			final OEM_SoundexTermsEnum key=keyIterator.next();
			// A null or empty fieldList means no prefixed replace keys are loaded at all.
			if(null !=fieldList && fieldList.size()>0 ) {
				final Iterator<String> itr = fieldList.iterator();
				while(itr.hasNext()) {
					final String keyFromJson=itr.next();
					// For example "chars_replace_a" matches the chars_replace_ prefix and is
					// loaded under its full name.
					if(keyFromJson.startsWith(key.getPropertyValue())) {
						configurator.handleSingleValueProps(keyFromJson,config,  "Soundex");
					}
				}
			}
		}
        //validate the configuration
        validate(config);
  		return config;
  	}
  	public static void validate(Properties config) {
  		final Enumeration<String> e = (Enumeration<String>) config.propertyNames();
  		// A value of -1 means the key was not seen. When neither chars nor values is configured,
  		// both stay -1, the final comparison passes and nothing is removed.
  		int soundex_chars_Size=-1;
  		int soundex_value_Size=-1;
  		while (e.hasMoreElements()) {
  			final String key= e.nextElement();
  			String value=config.getProperty(key);
  			// Keys are matched by substring. This test stands apart from the if/else chain below,
  			// so a soundex_chars key also goes through the replace-pattern checks in the last
  			// branch.
  			if (key.contains(SOUNDEX_CHARS.getPropertyValue())){
  				soundex_chars_Size =value.split(",").length;
  			}
  			if(key.contains(SOUNDEX_MAX_Length.getPropertyValue())) {
  				// The value must be numeric and not negative. For example "abc" or a parsed value
  				// below 0 causes the key to be removed.
  				if(!StringUtilities.isNumeric(value) || (StringUtilities.isNumeric(value) && Integer.parseInt(value)<0)){
  					IOEMCountryConfigurator.m_logger.warn("Error loading SameSound_max_length, value not correct, please provide valid positive number ="+value);
  					config.remove(key);
  				}
  			}
  			else if(key.contains(SOUNDEX_VLAUES.getPropertyValue())){
  				// The values list normally holds digits, and this branch keeps it out of the digit
  				// check in the last branch.
  				soundex_value_Size=value.split(",").length;
  			}
  			else {
  				// Java's split drops trailing empty strings, so "a,b," gives two tokens and
  				// passes. "a" gives one token and is removed.
  				final String[] tokenizedValue = value.trim().split(",");
  				if(tokenizedValue.length<2 || StringUtilities.hasNumeric(value)) {
  					IOEMCountryConfigurator.m_logger.warn("Error loading soundex as no valid replace pattern found for key="+key+", value="+value);
  					config.remove(key);
  				}
  				// An inner blank such as "a,,b" or "a, ,b" yields an empty token after trimming,
  				// so the key is removed.
  				for(int i=0;i<tokenizedValue.length;i++) {
  					value =tokenizedValue[i].trim();
  					if(StringUtilities.isEmpty(value)){
 
  						IOEMCountryConfigurator.m_logger.warn("Error loading soundex as no valid replace pattern found for key="+key+", as value is blank");
  						config.remove(key);
  					}
  				}

  				}
  	
  		}
  		// For example chars "a,e,i" and values "0,1" give 3 against 2, so both entries are dropped
  		// by their exact names.
  		if(soundex_chars_Size!=soundex_value_Size){
			IOEMCountryConfigurator.m_logger.warn("Error loading Soundex values as all Soundex Chars have not associated soundex value attached. ");
			config.remove(SOUNDEX_VLAUES.getPropertyValue());
			config.remove(SOUNDEX_CHARS.getPropertyValue());
			
		}
  	}
}
