/*
 * Reports capabilities consisting of one operation, and GeocodeServiceAPI falls back to it when
 * the geocoder yields no response. Name, description and version are fixed strings, the list
 * getters other than operations return null, and every setter ignores its argument.
 */
package com.pb.geocode.service;

import com.zalberio.geocode.Pair;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.CustomObject;
import com.zalberio.geocode.api.Operation;

import java.util.Arrays;
import java.util.List;

public class SingleOperationCapabilitiesResponse implements CapabilitiesResponse {

    private Operation operation;
    
    public SingleOperationCapabilitiesResponse(Operation operation) {
        // Stored as given; a null operation makes getSupportedOperations return a one-element list
        // holding null.
        this.operation = operation;
    }

    @Override
    public String getServiceName() {
        
        return "Geocoding Server";
    }

    public void setServiceName(String serviceName) {
    }

    @Override
    public String getServiceDesc() {
        
        return "Provides geocoding and reverse geocoding capabilities";
    }

    public void setServiceDesc(String serviceDesc) {
        
    }

    @Override
    public String getCoreVersion() {
        
        return "1.0";
    }

    public void setCoreVersion(String coreVersion) {
        
    }

    @Override
    public List<String> getGeocodingEngines() {
        
        return null;
    }

    public void setGeocodingEngines(List<String> geocodingEngines) {
        
        
    }

    @Override
    public List<Operation> getSupportedOperations() {
        
        // A new fixed-size list on each call; add throws UnsupportedOperationException, and
        // changes are not kept between calls.
        return Arrays.asList(operation);
    }

    /**
     * Ignores its argument, so a later getSupportedOperations still returns only the constructor's
     * operation.
     */
    @Override
    public void setSupportedOperations(List<Operation> supportedOperations) {
        
        
    }

    @Override
    public List<String> getSupportedCountries() {
        
        return null;
    }

    public void setSupportedCountries(List<String> supportedCountries) {
        
        
    }

    @Override
    public List<CustomObject> getCustomObjects() {
        
        return null;
    }

    public void setCustomObjects(List<CustomObject> customObjects) {
        
        
    }

    @Override
    public List<Pair<String, String>> getGeocoderVersions() {
        
        return null;
    }

    public void setGeocoderVersions(List<Pair<String, String>> geocoderVersions) {
        
        
    }

}
