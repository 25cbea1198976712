package com.zalberio.midev.language.update;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;

/**
 * The language capabilities for the MISql update language.
 * 
 */
public final class MISqlUpdateCapabilities implements ILanguageCapabilities {

	/**
	 * Carries no settings of its own; it only ties a capabilities entry to the MISql update
	 * language.
	 */
	@Override
	public ILanguage getLanguage() {
		return MISqlUpdateLanguage.getInstance();
	}
	
}
