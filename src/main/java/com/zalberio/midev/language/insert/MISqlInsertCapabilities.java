/*
 * Ties these capabilities to the MISql insert language by returning that language's shared
 * instance.
 */
package com.zalberio.midev.language.insert;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;

public final class MISqlInsertCapabilities implements ILanguageCapabilities
{
    @Override
    public ILanguage getLanguage()
    {
        return MISqlInsertLanguage.getInstance();
    }
}
