/*
 * Describes one geocoding dictionary through getters and setters. It holds a repository name and
 * path, the countries it supports, its vintage, source, description, region and product, and a
 * flag marking it as a custom dictionary.
 */
package com.zalberio.geocode.api;

import com.zalberio.geocode.CountrySupport;

import java.util.Set;

/**
 * Information about a Geocoding Dictionary
 */
public interface Dictionary {
    String getRepositoryName();

    void setRepositoryName(String repositoryName);

    String getPath();

    void setPath(String path);

    /**
     * Country support is kept as a Set, so by the Set contract each equal CountrySupport entry
     * appears only once.
     */
    Set<CountrySupport> getCountrySupportInformation();

    void setCountrySupportInformation(Set<CountrySupport> countrySupportInformation);

    String getVintage();

    void setVintage(String vintage);

    String getSource();

    void setSource(String source);

    boolean isCustomDictionary();

    void setCustomDictionary(boolean customDictionary);

    String getDescription();

    void setDescription(String description);

    String getRegion();

    void setRegion(String region);

    String getProduct();

    void setProduct(String product);
}
