/*
 * Reuses the inherited conversion unchanged, except that init always passes language "ja" to the
 * parent and ignores the caller's language.
 */
package com.zalberio.mapmarker.JPN.convertor;

public class JPNCandidateConvertor extends JPNAbstractCandidateConvertor {

    public JPNCandidateConvertor() {
        super();
    }

    @Override
    public boolean init(String country, String language) {
        return super.init(country, "ja");
    }
}
