package com.zalberio.mapmarker.generic.soundex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Singleton class used to create a loader for extended character replacement Mapping file of current country
 * The mapping file is based on individual country extended character file with fallback on Generic mapping file
 * If file is missing or error loading file then load the generic file
 *
 */
public final class AccentedCharacterLoader {

	private final String CONFIG_PACKAGE_PREFIX = "com/zalberio/mapmarker/";
	private final String CONFIG_PACKAGE = "/soundex/";
	
	/**
	 * Volatile so the double-checked locking below never publishes a half-built instance.
	 */
	private static volatile AccentedCharacterLoader accentedChar=null;
	//Detailed replacement map, keyed by country code
	private Map<String,Map<String,String>> m_ExtendedCharMapFull;
 
	private AccentedCharacterLoader() {
		m_ExtendedCharMapFull=Collections.synchronizedMap(new HashMap<>());
	}

	/**
	 * get the singleton instance of object, loading the mapping of the given country if needed
	 * @param countryCode - country whose mapping file is to be loaded
	 * @return - singleton instance of object
	 */
	public final static AccentedCharacterLoader getInstance(String countryCode) {
		if (accentedChar == null) {//check for null
			synchronized (AccentedCharacterLoader.class) {
				if (accentedChar == null) {//double check for null
					accentedChar = new AccentedCharacterLoader();
				}
			}
		}
		// Runs outside the lock on every call; the map is synchronized, so concurrent
		// first loads of different countries are safe.
		accentedChar.loadCountryPropsifNotExists(countryCode);
		return accentedChar;
	}
	
	/**
	 * Method to do the character replacement
	 * @param countryCode country whose mapping is used
	 * @param str value to be translated
	 * @return the cleaned string, or null if the value is blank
	 */
	final public String cleanExtendedCharsInString(String countryCode,String str) {
		
		// Blank input returns null, not the original value, which differs from ExtendedCharacters.
		if(StringUtils.isBlank(str)) return null;
				
		int len = str.length();
		StringBuffer cleanedStr = new StringBuffer(len);
		for (int i=0;i<len;i++) {
			char c = str.charAt(i);
			// Lookup is one char at a time, so only single-char keys can match, and a multi-char
			// key from the file never does; a country with no loaded map passes text through
			// unchanged.
			Object normChar = (m_ExtendedCharMapFull.get(countryCode)!=null)?m_ExtendedCharMapFull.get(countryCode).get(String.valueOf(c)):null;
			if (normChar == null) {
				cleanedStr.append(c);
			} else {
				cleanedStr.append(normChar.toString());
			}
		}
		
		return cleanedStr.toString();
	}
	
	
	private void loadCountryPropsifNotExists(String countryCode) {
		if(!doesPropExists(countryCode)){
			loadExtendedChars(countryCode);
		}
	}
	  
	/**
	 * Each value is a comma list of extended characters that all map to the key, e.g. key "a" with
	 * value "á,à" gives á->a and à->a. A later key listing the same character overwrites an
	 * earlier one.
	 */
	private Map<String,String> fillExtendedCharsMap(String normalCharacter,String value) {
		Map<String,String> charMap=new HashMap<>();
		if (!StringUtils.isBlank(value)){
			String [] extendedCharactersArray=value.split(",");
			for(int i=0;i< extendedCharactersArray.length;i++) {
				//Map each extended character to its normal character
				charMap.put(extendedCharactersArray[i],normalCharacter);
			}
		}
		return charMap;
	}

	/**
	 * Private function to load the extended characters from the given properties file
	 * If file does not exists, it will load the generic extended chars file   
	 */
	private void loadExtendedChars(String countryCode)  {
		Properties propertiesFile;
		try{
			propertiesFile = null;
			try {
				// A missing country file makes loadBundle return null rather than throw, so the
				// generic file is then loaded.
				propertiesFile = loadBundle(buildPathname(countryCode));
			} catch (IOException e) {
				//Possible file does not exists
			}
			
			if(propertiesFile==null) {
				//Default generic reference file
				try {
					propertiesFile = loadBundle(buildPathname(null));
				} catch (IOException io) {
					// Any failure, including this one, is rethrown below as RuntimeException, so
					// callers never see a checked exception.
					throw new Exception("Failed to load resource ");	
				}
			}

			if (propertiesFile != null){

				Iterator typesIterator=propertiesFile.keySet().iterator();
				Map<String,String> accentedCharToNormalMap=new HashMap<>();
				while (typesIterator.hasNext())
				{
					String normalCharacter = (String)typesIterator.next();
					String extendedCharacters =propertiesFile.getProperty(normalCharacter);
					accentedCharToNormalMap.putAll(fillExtendedCharsMap(normalCharacter,extendedCharacters));
				}
				// The map is stored under the requested country code even when the generic file
				// was used, so the fallback is not retried later.
				m_ExtendedCharMapFull.put(countryCode, Collections.unmodifiableMap(accentedCharToNormalMap));
			}
			
		}catch(Exception ex){
			throw new RuntimeException("Unable to load the property file for country code "+countryCode);
		}
	}
	
	/**
	 * Load the property file from resource folder, first through the context class loader,
	 * then through this class
	 * 
	 * @param baseName resource path of the file
	 * @return the loaded properties, or null if the resource was not found
	 * @throws IOException if not able to read the file
	 */
	private Properties loadBundle(String baseName) throws IOException
	{
		Properties prop = null;
		//Try from context classloader ( preference )
		try (InputStream inStream = Thread.currentThread().getContextClassLoader().
				getResourceAsStream(baseName)){
			
			if ((inStream!=null)) {				
				prop=new Properties();
				prop.load(inStream);
			}
			
		} 
		//Try from this class loader
		if (prop==null){ 
	        // Class.getResourceAsStream treats a path without a leading slash as relative to this
	        // class's package.
	        try (InputStream inStream = this.getClass().getResourceAsStream(baseName)){
	 		
				if ((inStream!=null)) {				
					prop=new Properties();						
					prop.load(inStream);					
				}
	         }
		}
        return prop;
	}
	
	//Build the file name based on extended character file template and format
	//USe the default file if file name not available
	private String buildPathname(String countryCode){
		StringBuilder builder = new StringBuilder();
		builder.append(CONFIG_PACKAGE_PREFIX);
		// Example: "FR" gives com/zalberio/mapmarker/FR/soundex/FRExtendedCharacter.properties; a
		// blank code gives
		// com/zalberio/mapmarker/generic/soundex/GenericExtendedCharacterReplace.properties.
		if(StringUtils.isBlank(countryCode)){ // use generic file in root resource folder
			builder.append("generic");
			builder.append(CONFIG_PACKAGE);
	    	builder.append("Generic").append("ExtendedCharacterReplace.properties");
		}	
		else{
			builder.append(countryCode);
			builder.append(CONFIG_PACKAGE);
		    builder.append(countryCode).append("ExtendedCharacter.properties");	
		}		
		return builder.toString();
	}
	
	/**
	 * Returns true if the mapping of the country is already loaded else returns false
	 * @param countryCode
	 * @return
	 */
	private boolean doesPropExists(String countryCode) {
		return m_ExtendedCharMapFull.containsKey(countryCode);
	}
}
