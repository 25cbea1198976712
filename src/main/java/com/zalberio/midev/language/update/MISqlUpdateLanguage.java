package com.zalberio.midev.language.update;

import com.zalberio.midev.language.ILanguage;

/**
 * The singleton language identifying MISql updates.
 * 
 */
public final class MISqlUpdateLanguage implements ILanguage {

    /**
     * Eagerly created, single shared instance that is used as a lookup key.
     */
    private static final MISqlUpdateLanguage SINGLETON = new MISqlUpdateLanguage();
    	
    /**
     * This name is the identifier reported through getName for the language.
     */
    private static final String LANGUAGE_NAME = "MISqlUpdateLanguage";
	
	/**
	 * Private so that SINGLETON remains the only instance and identity comparison stays valid.
	 */
	private MISqlUpdateLanguage() {
	}
	
	/**
	 * Retrieve the language name (identifier).
	 * 
	 * @return MISql update language name.
	 */
    @Override
    public String getName() {
        return LANGUAGE_NAME;
    }

	/**
	 * Retrieve the singleton instance.
	 * 
	 * @return MISql update language instance.
	 */
	public static ILanguage getInstance() {
		return SINGLETON;
	}
    
}
