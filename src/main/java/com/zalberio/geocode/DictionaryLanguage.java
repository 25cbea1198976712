/*
 * Collects key-value string pairs in a HashMap and hands that map directly to callers.
 */
package com.zalberio.geocode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Dictionary Language Properties
 */
public class DictionaryLanguage implements Serializable  {

	Map<String,String> dictionaryLanguage = new HashMap<String,String>();
	 
	/**
	 * A repeated key replaces its earlier value.
	 */
	public void addDictionaryLanguage(String key, String value) {
	    	dictionaryLanguage.put(key, value);
	}
	
	public Map<String,String> getDictionaryLanguage() {
	    	return dictionaryLanguage;
	}
	
}
