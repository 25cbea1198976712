package com.zalberio.midev.language;

import com.zalberio.midev.util.PublicAPI;

/**
 * A request to search features, expressed in some language.
 */
@PublicAPI
public interface ISearch {

    /**
     * Get the language in which this request is expressed.
     *
     * @return the language of this request.
     */
    ILanguage getLanguage();
}
