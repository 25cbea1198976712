package com.zalberio.midev.language.delete;

import com.zalberio.midev.language.ILanguage;

/**
 * The MI-SQL delete language.
 */
public final class MISqlDeleteLanguage
    implements ILanguage
{
    public String getName()
    {
        // The name distinguishes this language from the filter and primary key delete languages.
        return LANGUAGE_NAME;
    }

    /**
     * Get the singleton instance.
     * @return The singleton instance.
     */
    public static ILanguage getInstance()
    {
        return SINGLETON;
    }

    /**
     * Private constructor.
     */
    private MISqlDeleteLanguage()
    {

    }

    /**
     * The only instance; callers may compare languages by identity.
     */
    private static final MISqlDeleteLanguage SINGLETON = new MISqlDeleteLanguage();

    private static final String LANGUAGE_NAME = "MISqlDeleteLanguage";
}
