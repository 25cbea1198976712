package com.zalberio.midev.language;

import com.zalberio.midev.util.PublicAPI;

/**
 * A request to insert features, expressed in some language.
 */
@PublicAPI
public interface IInsert {

    /**
     * Get the language in which this request is expressed.
     *
     * @return the language of this request.
     */
    ILanguage getLanguage();
}
