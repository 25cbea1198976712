package com.zalberio.midev.language.update;

import com.zalberio.midev.language.ILanguage;

/**
 * The singleton language identifying bulk updates.
 * 
 */
public final class BulkUpdateLanguage implements ILanguage {

    /**
     * Created eagerly during class initialisation, which the JVM runs once, so there is never more
     * than one instance.
     */
    private static final BulkUpdateLanguage SINGLETON = new BulkUpdateLanguage();
    	
    /**
     * This name is the identifier reported through getName for the language.
     */
    private static final String LANGUAGE_NAME = "BulkUpdateLanguage";
	
	/**
	 * Private so that SINGLETON stays the only instance and identity comparison stays valid.
	 */
	private BulkUpdateLanguage() {
	}
	
	/**
	 * Retrieve the language name.
	 * 
	 * @return bulk update language name.
	 */
    @Override
    public String getName() {
        return LANGUAGE_NAME;
    }

	/**
	 * Retrieve the singleton instance.
	 * 
	 * @return bulk update language instance.
	 */
	public static ILanguage getInstance() {
		return SINGLETON;
	}
    
}
