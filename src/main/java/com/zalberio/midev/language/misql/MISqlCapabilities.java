package com.zalberio.midev.language.misql;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;

/**
 * Capabilities of a table that runs MI SQL searches.
 */
public final class MISqlCapabilities implements ILanguageCapabilities {

    @Override
    public ILanguage getLanguage() {
        // Holds no state of its own; the language always comes from MISqlLanguage.getInstance.
        return MISqlLanguage.getInstance();
    }
}
