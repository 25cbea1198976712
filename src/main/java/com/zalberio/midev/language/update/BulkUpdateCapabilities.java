package com.zalberio.midev.language.update;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;

/**
 * The language capabilities for the bulk update language.
 * 
 */
public final class BulkUpdateCapabilities implements ILanguageCapabilities {

	/**
	 * Carries no settings of its own; it only ties a capabilities entry to the bulk update
	 * language.
	 */
	@Override
	public ILanguage getLanguage() {
		return BulkUpdateLanguage.getInstance();
	}
	
}
