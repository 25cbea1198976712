package com.zalberio.geocode.adapter;

import com.zalberio.geocode.api.Dictionary;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

/**
 * Represents the basic methods to implement to be a Geocoder.
 */
public interface GeocoderDescriptor {
    /**
     * Get the supported countries.
     * 
     * @return the supported countries.
     */
    Set<String> getSupportedCountries();

    /**
     * 
     * @return The list of supported dictionaries.
     */
    List<Dictionary> getSupportedDictionaries();

    
    /**
     * Retrieve the list of supported standard operations.
     * 
     * @return The list of supported operations.
     */
    Set<StandardOperations> getSupportedOperations();

    /**
     * 
     * @return The list of custom Geocoder own methods.
     */
    Set<Method> getCustomMethods();

    /**
     * Retrieve the customized parameters for method signatures.
     * 
     * @return The Set of customized parameters for method signatures.
     */
    Set<OverrideDescriptor> getCustomParameters();

    /**
     * @return The version of the geocoder.
     */
    String getVersion();

}
