package com.zalberio.midev.language.delete;

import com.zalberio.midev.language.ILanguage;

/**
 * The primary key delete language.
 */
public final class PrimaryKeyDeleteLanguage
    implements ILanguage
{
    public String getName()
    {
        // The name distinguishes this language from the filter and MI-SQL delete languages.
        return LANGUAGE_NAME;
    }

    /**
     * Get the singleton instance.
     * @return The singleton instance.
     */
    public static ILanguage getInstance()
    {
        return INSTANCE;
    }

    private PrimaryKeyDeleteLanguage()
    {

    }

    /**
     * The only instance; callers may compare languages by identity.
     */
    private static final PrimaryKeyDeleteLanguage INSTANCE = new PrimaryKeyDeleteLanguage();

    private static final String LANGUAGE_NAME = "PrimaryKeyDeleteLanguage";
}
