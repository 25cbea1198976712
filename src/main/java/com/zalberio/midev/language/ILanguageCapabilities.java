package com.zalberio.midev.language;

import com.zalberio.midev.util.PublicAPI;

/**
 * The capabilities a data source offers for one language.
 */
@PublicAPI
public interface ILanguageCapabilities {

    /**
     * Get the language these capabilities describe.
     *
     * @return the language these capabilities describe.
     */
    ILanguage getLanguage();
}
