package com.zalberio.geocode.api;

import java.io.Serializable;
import java.util.List;

/**
 * Describes a Geocoding engine that is available to a Geocoding service.
 */
public interface GeocodeEngine extends Serializable {

    /**
     * @return the name of the geocode engine
     */
    String getName();

    /**
     * @param name the name
     */
    void setName(String name);

    /**
     * @return the version of the engine
     */
    String getVersion();

    /**
     * @param version the new version string
     */
    void setVersion(String version);

    /**
     * @return the vintage of the geocode engine
     */
    String getVintage();

    /**
     * @param vintage new vintage string
     */
    void setVintage(String vintage);


    /**
     * The primary country supported by this Geocoding engine.
     *
     * @return country value
     */
    String getPrimaryCountry();

    /**
     * Sets the primary country supported by this Geocoding engine.
     * @param primaryCountry an ISO 3166 alphabetic (3 character) country code
     */
    void setPrimaryCountry(String primaryCountry);


    /**
     * All countries supported by this Geocoding engine.
     *
     * @return a list of ISO 3166 alpha3 code strings.
     */
    List<String> getSupportedCountries();

    /**
     * Sets a list of all countries supported by this Geocoding engine.
     *
     * @param supportedCountries a list of ISO 3166 alpha3 code strings.
     */
    void setSupportedCountries(List<String> supportedCountries);


    /**
     * An ordered list of dictionary identifiers representing the order in which dictionaries should be executed.
     * <p/>
     * If dictionary ordering has not been provided, engine will be run with default dictionary orderings.
     *
     * @return a list of dictionary identifiers
     */
    List<String> getDictionaryOrdering();

    /**
     * A list of dictionary identifiers representing the order in which dictionaries should be executed.
     * <p/>
     * If dictionary ordering has not been provided, engine will be run with default dictionary orderings.
     *
     * @param dictionaryOrdering value of the dictionary ordering
     */
    void setDictionaryOrdering(List<String> dictionaryOrdering);

}
