/*
 * Gives the MISql insert language one shared instance, reached through getInstance, whose name is
 * a fixed string.
 */
package com.zalberio.midev.language.insert;

import com.zalberio.midev.language.ILanguage;

public final class MISqlInsertLanguage implements ILanguage
{
    private static final MISqlInsertLanguage SINGLETON = new MISqlInsertLanguage();
    private static final String LANGUAGE_NAME = "MISqlInsertLanguage";

    /**
     * Private, so SINGLETON stays the only instance.
     */
    private MISqlInsertLanguage()
    {
    }

    @Override
    public String getName()
    {
        return LANGUAGE_NAME;
    }

    public static ILanguage getInstance()
    {
        return SINGLETON;
    }

}
