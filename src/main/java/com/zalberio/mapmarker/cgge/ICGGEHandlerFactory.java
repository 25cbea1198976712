/*
 * Produces an initialized handler for a country and language from resource bundles, and tells
 * whether it serves a country code or data set.
 */
package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.dp.DataSetInfo;

import java.util.Properties;

/**
 * CGGEHandlerFactory
 */
interface ICGGEHandlerFactory {

    static final String DEFAULT_LANGUAGE = "en";

    ISettableCGGEHandler initializeHandler(String country, String language, Properties resourceBundles)
      throws CGGEInternalException;
      
    String getCountryIdentifier();
    
    boolean isCountryCodeSame(String countryCodeOne);
    
    boolean matchesDataSetInfo(DataSetInfo dataSetInfo);
    
}
