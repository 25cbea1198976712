/*
 * Ties these capabilities to the bulk-insert language by returning that language's single shared
 * instance.
 */
package com.zalberio.midev.language.insert;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;

public final class BulkInsertCapabilities implements ILanguageCapabilities
{
    @Override
    public ILanguage getLanguage()
    {
        return BulkInsertLanguage.getInstance();
    }
}
