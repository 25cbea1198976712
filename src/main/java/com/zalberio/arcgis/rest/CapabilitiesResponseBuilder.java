/*
 * Loads the capabilities JSON once from the directory in the configuration's "config.location"
 * entry and keeps it in a static instance for all later callers, who get the parsed
 * CapabilitiesResponse, or null while no file exists.
 */
package com.zalberio.arcgis.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.Charsets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CapabilitiesResponseBuilder {

    private static final String DEFAULT_CAPABILITIES_FILE_NAME = "capabilities.json";
    private static volatile CapabilitiesResponseBuilder response;
    private Logger logger = LoggerFactory.getLogger(CapabilitiesResponseBuilder.class);

    private CapabilitiesResponse arcgisCapabilities;

    private CapabilitiesResponseBuilder() {
    }

    public static CapabilitiesResponse getCapabilities(GeocodingConfiguration configuration) throws GeocodingException {
        // The file is read only while nothing is cached; after one successful load the
        // configuration argument is no longer checked or used.
        if (null == response) {
            try {
                if (configuration == null) {
                    throw new GeocodingException("Invalid configuration provided", ExceptionCode.INVALID_CONFIGURATION);
                }
                Path path = Paths.get((String) configuration.getConfig("config.location"), DEFAULT_CAPABILITIES_FILE_NAME);
                // An absent file caches nothing, so every later call looks again and returns null
                // until it appears.
                if (Files.exists(path)) {
                    ObjectMapper mapper = new ObjectMapper();
                    CapabilitiesResponseBuilder builder = new CapabilitiesResponseBuilder();
                    builder.arcgisCapabilities = mapper.readValue(Files.newBufferedReader(path, Charsets.UTF_8),
                            CapabilitiesResponse.class);
                    response = builder;
                }
            } catch (Exception e) {
                // Every failure is rethrown as INVALID_CONFIGURATION, including the
                // null-configuration exception above, a config.location that is missing or not a
                // String, and JSON errors.
                throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
            }
        }
        // no capabilities file present
        if (response == null) {
            return null;
        }
        return response.arcgisCapabilities;
    }

}
