package com.zalberio.midev.language.delete;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;

/**
 * Immutable class representing the capabilities of an {@link IDelete} {@link IDataProvider} capable of deleting rows via an MI-SQL Delete statement.
 */
public final class MISqlDeleteCapabilities
    implements ILanguageCapabilities
{
    @Override
    public ILanguage getLanguage()
    {
        // Capabilities and delete requests of this family both return this same language
        // singleton.
        return MISqlDeleteLanguage.getInstance();
    }
}
