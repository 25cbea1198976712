package com.zalberio.midev.language;

import com.zalberio.midev.util.PublicAPI;

/**
 * A language in which searches, inserts, updates or deletes are expressed. Each language is a
 * singleton, and capability maps are keyed by that instance.
 */
@PublicAPI
public interface ILanguage {

    /**
     * Get the name of the language.
     *
     * @return the name of the language.
     */
    String getName();
}
