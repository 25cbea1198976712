package com.zalberio.geocode;

import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.CustomObject;
import com.zalberio.geocode.api.Operation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a geocoder offers. Starts with the service's name, description and version and empty lists;
 * every list can be added to.
 */
public class GeocoderCapabilities implements CapabilitiesResponse, Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -6350807385630233447L;

    /**
     * The defaults are constants from CapabilitiesResponse. A setter can replace them, including
     * with null.
     */
    private String serviceName = SERVICE_NAME;
    private String serviceDesc = SERVICE_DESC;
    private String coreVersion = SERVICE_VERSION;
    /**
     * Every list starts empty, not null, so a caller can add to it straight away through its
     * getter.
     */
    private List<String> geocodingEngines = new ArrayList<String>();
    private List<Operation> supportedOperations = new ArrayList<Operation>();
    private List<String> supportedCountries = new ArrayList<String>();
    private List<CustomObject> customObjects = new ArrayList<CustomObject>();
    private List<Pair<String, String>> geocoderVersions = new ArrayList<Pair<String, String>>();

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public String getCoreVersion() {
        return coreVersion;
    }

    public void setCoreVersion(String coreVersion) {
        this.coreVersion = coreVersion;
    }

    /**
     * Returns the live list. Additions made by the caller change this object.
     */
    public List<String> getGeocodingEngines() {
        return geocodingEngines;
    }

    /**
     * Stores the caller's list itself. A null list is kept, and the getter then returns null.
     */
    public void setGeocodingEngines(List<String> geocodingEngines) {
        this.geocodingEngines = geocodingEngines;
    }

    public List<Operation> getSupportedOperations() {
        return supportedOperations;
    }

    public void setSupportedOperations(List<Operation> supportedOperations) {
        this.supportedOperations = supportedOperations;
    }

    public List<String> getSupportedCountries() {
        return supportedCountries;
    }

    public void setSupportedCountries(List<String> supportedCountries) {
        this.supportedCountries = supportedCountries;
    }

    public List<CustomObject> getCustomObjects() {
        return customObjects;
    }

    public void setCustomObjects(List<CustomObject> customObjects) {
        this.customObjects = customObjects;
    }

    public List<Pair<String, String>> getGeocoderVersions() {
        return geocoderVersions;
    }

    public void setGeocoderVersions(List<Pair<String, String>> geocoderVersions) {
        this.geocoderVersions = geocoderVersions;
    }
}
