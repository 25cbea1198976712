package com.zalberio.midev.language.delete;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;

/**
 * Capabilities for a {@link IDelete} {@link IDataProvider} capable of deleting rows by primary key(s).
 */
public final class PrimaryKeyDeleteCapabilities
    implements ILanguageCapabilities
{
    @Override
    public ILanguage getLanguage()
    {
        // Returns the same singleton as PrimaryKeyDelete, linking these capabilities to that
        // request type.
        return PrimaryKeyDeleteLanguage.getInstance();
    }

    public static PrimaryKeyDeleteCapabilities getInstance()
    {
        // This class has no state, so one shared instance serves every provider.
        return INSTANCE;
    }

    private static final PrimaryKeyDeleteCapabilities INSTANCE = new PrimaryKeyDeleteCapabilities();

    private PrimaryKeyDeleteCapabilities()
    {

    }
}
