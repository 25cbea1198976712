/*
 * Loads thoroughfare-type abbreviation pairs into a Properties object and filters them.
 * prepareParserConfiguration checks the JSON field names under "ThoroughfareTypes", then asks the
 * configurator to load the key/value pairs for both abbreviation sets into one Properties object,
 * and finally calls validate. validate removes values containing digits, strips dots from values
 * and removes keys that lack a pre_ or post_ prefix.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public enum OEM_ThoroughFareTypesEnum implements IOEM_Enum {
	ABBREVIATIONS1("abbreviations1"),ABBREVIATIONS2("abbreviations2");
	private final String name;
	OEM_ThoroughFareTypesEnum(String name){
		this.name=name;
	}
	
	public String getPropertyValue() {
		return name;
	}
	
    /**
     * Both sets are merged into the same Properties object, so a key defined in both keeps
     * whichever value the configurator writes last.
     */
    private final static EnumSet<OEM_ThoroughFareTypesEnum> keyValueSet=EnumSet.of(ABBREVIATIONS1,ABBREVIATIONS2);
  	public static Properties prepareParserConfiguration(IOEMCountryConfigurator  configurator,List<String> fieldList) {
  		//first validate oem_enum types with json file an generate a new list after validation
  		List<String> enumValues = OEM_ValidatoinUtil.getEnumValues(OEM_ThoroughFareTypesEnum.values());
  		OEM_ValidatoinUtil.validate(fieldList, enumValues, "ThoroughfareTypes");
  		Properties config = new Properties();
        Iterator<OEM_ThoroughFareTypesEnum> keyIterator=keyValueSet.iterator();
      	//handle key value props
  		while(keyIterator.hasNext()) {
  			final OEM_ThoroughFareTypesEnum key=keyIterator.next();
			// Uses key/value pair loading instead of single-value loading, so each set contributes
			// several entries named by the JSON.
			configurator.handleKeyValuePairs(key.getPropertyValue(),config,  "ThoroughfareTypes");

  		}
  		validate(config);
  		return config;
  	}
  	public static void validate(Properties config) {
  		final Enumeration<String> e = (Enumeration<String>) config.propertyNames();
  		while (e.hasMoreElements()) {
  			final String key= e.nextElement();
  			String value=config.getProperty(key);
  			// A value with any digit is removed, for example "Rd2".
  			if(StringUtilities.hasNumeric(value)) {
  				IOEMCountryConfigurator.m_logger.warn("Error loading Thoroughfare type for key value pair as either empty or conatains neumeric value for key="+key+", value="+value);
  				config.remove(key);
  			}
  			else if(value.contains(".")) {
  				IOEMCountryConfigurator.m_logger.warn("Thoroughfare key value has dot in the value which will be removed for key="+key+", value="+value);
  				value=value.replace(".", "");
  				IOEMCountryConfigurator.m_logger.warn("replaced value for key="+key+" is="+value);
  				config.put(key, value);
  			}
  			// This runs after the value checks, so an entry whose value was just rewritten is
  			// still removed if its key is, for example, "rd" without a prefix.
  			if(!(key.startsWith("pre_")||key.startsWith("post_"))){
  				IOEMCountryConfigurator.m_logger.warn("Thoroughfare key value should start with either pre_ or post_, invalid key="+key);
  				config.remove(key);
  			}
  		}
  		
  	}
}
