package com.zalberio.midev.language.delete;

import com.zalberio.midev.language.ILanguage;

/**
 * The filter delete language.
 */
public final class FilterDeleteLanguage
    implements ILanguage
{
    public String getName()
    {
        // The name identifies this language; it differs from the other delete languages' names.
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
    private FilterDeleteLanguage()
    {

    }

    /**
     * The only instance; callers may compare languages by identity.
     */
    private static final FilterDeleteLanguage SINGLETON = new FilterDeleteLanguage();

    private static final String LANGUAGE_NAME = "FilterDeleteLanguage";
}
