package com.zalberio.geocode.api;

import com.zalberio.geocode.Pair;

import java.util.List;

/**
 * Describes what the service offers: its name, versions, engines, operations, countries and custom
 * objects. The constants hold the default identity values for the service.
 */
public interface CapabilitiesResponse {

    /**
     * These three constants give fixed text for the service name, description and version.
     * Implementations may report them, but no setter is required to use them.
     */
    public static final String SERVICE_NAME = "Geocoding Server";
    public static final String SERVICE_DESC = "Provides geocoding and reverse geocoding capabilities";
    public static final String SERVICE_VERSION = "1.0";

    /**
     * @return the service name
     */
    String getServiceName();

    /**
     * @param serviceName the service name
     */
    void setServiceName(final String serviceName);

    /**
     * @return the service description
     */
    String getServiceDesc();

    /**
     * @param serviceDesc the service description
     */
    void setServiceDesc(final String serviceDesc);

    /**
     * @return the core version
     */
    String getCoreVersion();

    /**
     * @param coreVersion the coreVersion
     */
    void setCoreVersion(final String coreVersion);

    /**
     * @return the engines
     */
    List<String> getGeocodingEngines();

    /**
     * @param geocodingEngines the geocoding engines
     */
    void setGeocodingEngines(final List<String> geocodingEngines);

    /**
     * @return the supported operations
     */
    List<Operation> getSupportedOperations();

    /**
     * @param supportedOperations the supported operations
     */
    void setSupportedOperations(List<Operation> supportedOperations);

    /**
     * @return the countries
     */
    List<String> getSupportedCountries();

    /**
     * @param supportedCountries the supported countries
     */
    void setSupportedCountries(List<String> supportedCountries);

    /**
     * @return the custom objects
     */
    List<CustomObject> getCustomObjects();

    /**
     * @param customObjects the custom objects
     */
    void setCustomObjects(List<CustomObject> customObjects);

    /**
     * @return the geocoder versions
     */
    List<Pair<String, String>> getGeocoderVersions();

    /**
     * @param geocoderVersions the geocoding engine versions
     */
    void setGeocoderVersions(List<Pair<String, String>> geocoderVersions);

}
