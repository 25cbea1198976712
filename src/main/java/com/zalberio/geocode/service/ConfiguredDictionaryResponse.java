package com.zalberio.geocode.service;

import com.zalberio.geocode.api.Dictionary;

import java.util.List;

/**
 * The configured dictionaries, as the geocoder returned them.
 */
public class ConfiguredDictionaryResponse {

    /**
     * No default, so the getter returns null until a list is set.
     */
    private List<Dictionary> dictionaryList;

    public List<Dictionary> getDictionaryList() {
        return dictionaryList;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setDictionaryList(List<Dictionary> dictionaryList) {
        this.dictionaryList = dictionaryList;
    }

    @Override
    public String toString() {
        return "ConfiguredDictionaryResponse{dictionaryList=" + dictionaryList + "}";
    }
}
