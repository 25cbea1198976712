/*
 * Wraps a capabilities response from the api layer and hands its fields back through delegating
 * getters, so callers get the service name, versions, engines, operations, countries and custom
 * objects without touching the wrapped type. Only the geocoder versions are reshaped: each pair
 * becomes a KeyValuePair.
 */
package com.zalberio.geocode.service;

import com.zalberio.geocode.Pair;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.CustomObject;
import com.zalberio.geocode.api.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

class CapabilitiesServiceResponse {
    /**
     * Every getter reads this directly, and the constructor does not check it, so a null argument
     * makes each getter fail.
     */
    private final CapabilitiesResponse response;

    public CapabilitiesServiceResponse(CapabilitiesResponse internalResponse) {
        response = internalResponse;
    }

    public String getServiceName() {
        return response.getServiceName();
    }

    public String getServiceDesc() {
        return response.getServiceDesc();
    }

    public String getCoreVersion() {
        return response.getCoreVersion();
    }

    public List<String> getGeocodingEngines() {
        return response.getGeocodingEngines();
    }

    public List<Operation> getSupportedOperations() {
        return response.getSupportedOperations();
    }

    public List<String> getSupportedCountries() {
        return response.getSupportedCountries();
    }

    public List<CustomObject> getCustomObjects() {
        return response.getCustomObjects();
    }

    /**
     * Builds a new list on each call: an empty source gives an immutable empty list, otherwise
     * both values of every pair are turned into strings with toString, so neither may be null.
     */
    public List<KeyValuePair> getGeocoderVersions() {
       List<Pair<String,String>> internalList =  response.getGeocoderVersions();
       if(internalList.size() == 0) {
           return Collections.emptyList();
       }
       List<KeyValuePair> returnableList =  new ArrayList<KeyValuePair>(internalList.size());

       for(Pair<String,String> pair : internalList) {
           returnableList.add(new KeyValuePair(pair.getVal1().toString(),pair.getVal2().toString()));
       }

       return returnableList;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        ToStringBuilder toStringBuilder = new ToStringBuilder(this);
        toStringBuilder.append("response", response);
        return toStringBuilder.toString();
    }

}
