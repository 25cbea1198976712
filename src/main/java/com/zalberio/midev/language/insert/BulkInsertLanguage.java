/*
 * Gives the bulk-insert language one shared instance and a fixed name string, so callers can
 * compare languages by reference or by name.
 */
package com.zalberio.midev.language.insert;

import com.zalberio.midev.language.ILanguage;

public final class BulkInsertLanguage implements ILanguage
{
    private static final BulkInsertLanguage INSTANCE = new BulkInsertLanguage();
    private static final String LANGUAGE_NAME = "BulkInsertLanguage";

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private BulkInsertLanguage()
    {
    }

    public static BulkInsertLanguage getInstance()
    {
        return INSTANCE;
    }

    @Override
    public String getName()
    {
        return LANGUAGE_NAME;
    }
}
