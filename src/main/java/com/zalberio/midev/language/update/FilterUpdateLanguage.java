package com.zalberio.midev.language.update;

import com.zalberio.midev.language.ILanguage;

/**
 * The singleton language identifying filter updates.
 * 
 */
public final class FilterUpdateLanguage implements ILanguage {

    /**
     * Eagerly created, single shared instance. Capability maps are keyed by this object.
     */
    private static final FilterUpdateLanguage SINGLETON = new FilterUpdateLanguage();
    	
    /**
     * This name is the identifier reported through getName for the language.
     */
    private static final String LANGUAGE_NAME = "FilterUpdateLanguage";
	
	/**
	 * Private so the singleton key used in capability lookups stays unique.
	 */
	private FilterUpdateLanguage() {
	}
	
	/**
	 * Retrieve the language name (identifier).
	 * 
	 * @return filter update language name.
	 */
    @Override
    public String getName() {
        return LANGUAGE_NAME;
    }

	/**
	 * Retrieve the singleton instance.
	 * 
	 * @return filter update language instance.
	 */
	public static ILanguage getInstance() {
		return SINGLETON;
	}
    
}
