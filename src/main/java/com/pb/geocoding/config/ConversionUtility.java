/*
 * Converts the addressing SDK's request preferences and configuration into the geocoding SDK's
 * types. Preferences go field by field into a geocoding preferences object, and only fields that
 * are set are copied, so the values already in the target survive. A configuration is turned into
 * ConfigurationBuilder properties: data source locations plus four location entries. The builder
 * is run, and a library loading strategy entry is added to the result. Any failure while
 * converting a configuration is rethrown as an AddressingException with status
 * INVALID_CONFIGURATION.
 */
package com.pb.geocoding.config;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeMatchFields;
import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.ReturnFields;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.FieldsMatching;
import com.zalberio.geocode.api.InteractiveMatchMode;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.ReturnFieldsDescriptor;
import com.zalberio.geocode.api.StandardMatchMode;
import com.zalberio.geocode.api.USAMatchMode;
import com.zalberio.geocode.context.GeocoderContext;
import com.zalberio.geocode.util.GeocodeUtils;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.lanrarix.addressing.configuration.AddressingConfiguration;
import com.lanrarix.addressing.configuration.DataSource;
import com.lanrarix.addressing.v1.AddressingException;
import com.lanrarix.addressing.v1.model.Status;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Purpose: Contains method to convert from Addressing SDK data types to Geocoding SDK
 * data types in order to support the addressing interface.
 */
public class ConversionUtility {

    public static Preferences from(com.lanrarix.addressing.v1.Preferences preferences) throws GeocodingException {
        // Starts from a new GeocoderPreferences, so any field the request leaves unset keeps that
        // object's default.
        return from(preferences, new GeocoderPreferences());
    }

    /**
     * Null preferences return initial unchanged, even when initial is null. Otherwise each source
     * field is copied only when it is non-null (strings: non-empty), so the caller can layer
     * request values over preset ones.
     */
    public static Preferences from(com.lanrarix.addressing.v1.Preferences preferences, Preferences initial) throws GeocodingException {
        if (preferences == null) {
            return initial;
        }

        // A null initial gets a fresh object here, so with non-null preferences the result is
        // never null.
        Preferences gPrefs = initial == null ? new GeocoderPreferences() : initial;

        if (StringUtils.isNotEmpty(preferences.getClientCoordSysName())) {
            gPrefs.setClientCoordSysName(preferences.getClientCoordSysName());
        }
        if (preferences.getDistance() != null) {
            if (preferences.getDistance().getValue() != null) {
                gPrefs.setDistance(preferences.getDistance().getValue());
            }
            if (preferences.getDistance().getDistanceUnit() != null) {
                // The unit is mapped through its value() string, so DistanceUnit.fromValue must
                // recognise that string for the conversion to succeed.
                gPrefs.setDistanceUnits(DistanceUnit.fromValue(preferences.getDistance().getDistanceUnit().value()));
            }
        }
        if (preferences.getStreetOffset() != null) {
            if (preferences.getStreetOffset().getValue() != null) {
                gPrefs.setStreetOffset(preferences.getStreetOffset().getValue());
            }
            if (preferences.getStreetOffset().getDistanceUnit() != null) {
                gPrefs.setStreetOffsetUnits(DistanceUnit.fromValue(preferences.getStreetOffset().getDistanceUnit().value()));
            }
        }
        if (preferences.getCornerOffset() != null) {
            if (preferences.getCornerOffset().getValue() != null) {
                gPrefs.setCornerOffset(preferences.getCornerOffset().getValue());
            }
            if (preferences.getCornerOffset().getDistanceUnit() != null) {
                gPrefs.setCornerOffsetUnits(DistanceUnit.fromValue(preferences.getCornerOffset().getDistanceUnit().value()));
            }
        }
        if (preferences.getMaxResults() != null) {
            gPrefs.setMaxReturnedCandidates(preferences.getMaxResults());
        }
        if (preferences.getClientLocale() != null) {
            gPrefs.setClientLocale(preferences.getClientLocale());
        }

        if (preferences.isReturnAllInfo() != null) {
            gPrefs.setReturnAllCandidateInfo(preferences.isReturnAllInfo());
        }
        if (preferences.isFallbackToGeographic() != null) {
            gPrefs.setFallbackToGeographic(preferences.isFallbackToGeographic());
        }
        if (preferences.isFallbackToPostal() != null) {
            gPrefs.setFallbackToPostal(preferences.isFallbackToPostal());
        }
        // The name is checked against three enums in a fixed order, and the first one that has a
        // constant with that exact name wins. A name defined in both StandardMatchMode and
        // USAMatchMode would therefore become the standard mode. A name found in none of the three
        // throws INVALID_CLIENT_INPUT.
        if (StringUtils.isNotEmpty(preferences.getMatchMode())) {
            if (EnumUtils.isValidEnum(StandardMatchMode.class, preferences.getMatchMode())) {
                gPrefs.setMatchMode(StandardMatchMode.valueOf(preferences.getMatchMode()));
            } else if (EnumUtils.isValidEnum(USAMatchMode.class, preferences.getMatchMode())) {
                gPrefs.setMatchMode(USAMatchMode.valueOf(preferences.getMatchMode()));
            } else if (EnumUtils.isValidEnum(InteractiveMatchMode.class, preferences.getMatchMode())) {
                gPrefs.setMatchMode(InteractiveMatchMode.valueOf(preferences.getMatchMode()));
            } else  {
                throw new GeocodingException("Invalid value for matchMode: " + preferences.getMatchMode(), ExceptionCode.INVALID_CLIENT_INPUT);
            }
        }

        // All custom preferences are copied through, and the MATCH_ON_* flags also set the must-match fields

        if (gPrefs.getCustomPreferences() == null) {
            // Creates the map so the putAll below has a target, whether or not the caller's
            // initial object had one.
            gPrefs.setCustomPreferences(new HashMap<>());
        }

        if (preferences.getCustomPreferences() != null) {
            gPrefs.getCustomPreferences().putAll(preferences.getCustomPreferences());

            Map<String, String> customPreferences = preferences.getCustomPreferences();
            // A new set of must-match fields is built whenever custom preferences are present,
            // replacing any set on initial. Each flag is true only when its key equals "true"
            // ignoring case: "TRUE" sets it, while "yes" or a missing key leaves it false.
            FieldsMatching mustMatchFields = new GeocodeMatchFields();
            mustMatchFields.setMatchOnAddressNumber("true".equalsIgnoreCase(customPreferences.get("MATCH_ON_ADDRESS_NUMBER")));
            mustMatchFields.setMatchOnPostCode1("true".equalsIgnoreCase(customPreferences.get("MATCH_ON_POSTAL_CODE")));
            mustMatchFields.setMatchOnPostCode2("true".equalsIgnoreCase(customPreferences.get("MATCH_ON_POSTAL_CODE_EXT")));
            mustMatchFields.setMatchOnAreaName1("true".equalsIgnoreCase(customPreferences.get("MATCH_ON_ADMIN1")));
            mustMatchFields.setMatchOnAreaName2("true".equalsIgnoreCase(customPreferences.get("MATCH_ON_ADMIN2")));
            mustMatchFields.setMatchOnAreaName3("true".equalsIgnoreCase(customPreferences.get("MATCH_ON_CITY")));
            mustMatchFields.setMatchOnAreaName4("true".equalsIgnoreCase(customPreferences.get("MATCH_ON_NEIGHBORHOOD")));
            mustMatchFields.setMatchOnPlaceName("true".equalsIgnoreCase(customPreferences.get("MATCH_ON_PLACE_NAME")));
            mustMatchFields.setMatchOnStreetName("true".equalsIgnoreCase(customPreferences.get("MATCH_ON_STREET_NAME")));
            gPrefs.setMustMatchFields(mustMatchFields);
        }
        // Needs at least two coordinates: index 0 is x and index 1 is y, and any extra values are
        // ignored. A list with one value sets no point.
        if (preferences.getOriginXY() != null && preferences.getOriginXY().size() > 1) {
            gPrefs.setPoint(GeocodeUtils.getPointFromXY(preferences.getOriginXY().get(0), preferences.getOriginXY().get(1), preferences.getClientCoordSysName()));
        }

        ReturnFieldsDescriptor rfd = gPrefs.getReturnFieldsDescriptor();
        if (rfd == null)
            rfd = new ReturnFields();
        if (rfd.getKeysOfCustomFieldsToReturn() == null)
            rfd.setKeysOfCustomFieldsToReturn(new HashSet<>());
        // Returning all custom fields is switched on every time. Requested additional field keys
        // are added to any keys already present, not swapped in for them.
        rfd.setReturnAllCustomFields(true);
        if (preferences.getReturnOfAdditionalFields() != null)
            rfd.getKeysOfCustomFieldsToReturn().addAll(preferences.getReturnOfAdditionalFields());
        gPrefs.setReturnFieldsDescriptor(rfd);

        return gPrefs;
    }

    /**
     * A null configuration skips the builder entirely and returns a configuration backed by an
     * empty model.
     */
    public static GeocodingConfiguration from(AddressingConfiguration addressingConfiguration)
            throws AddressingException {
        if (addressingConfiguration == null)
            return new JsonConfigurationImpl(new ConfigurationModel());
        try {
            // getPaths returns null when there are no data sources. withDataPath ignores a null
            // array and null elements, so in that case ggs.data.location is simply not set.
            ConfigurationBuilder configurationBuilder = new ConfigurationBuilder()
                    .withDataPath(getPaths(addressingConfiguration));

            // These keys are the addressing names that ConfigurationBuilder maps its location
            // properties to. Empty values are skipped so that the builder's own defaults and
            // implied paths apply. Only the resources location goes through a Path, which makes it
            // absolute.
            String resourcesLocation = addressingConfiguration.getConfiguration().get("resourcesLocation");
            if (StringUtils.isNotEmpty(resourcesLocation)) {
                configurationBuilder = configurationBuilder.withResourcesPath(Paths.get(resourcesLocation));
            }

            String runtimeLibLocation = addressingConfiguration.getConfiguration().get("runtimeLibLocation");
            if (StringUtils.isNotEmpty(runtimeLibLocation)) {
                configurationBuilder = configurationBuilder.withProperty(ConfigurationBuilder.SDK_LOCATION, runtimeLibLocation);
            }

            String configLocation = addressingConfiguration.getConfiguration().get("configLocation");
            if (StringUtils.isNotEmpty(configLocation)) {
                configurationBuilder = configurationBuilder.withProperty(ConfigurationBuilder.CONFIGURATION_LOCATION, configLocation);
            }

            String nativeBinariesLocation = addressingConfiguration.getConfiguration().get("nativeBinariesLocation");
            if (StringUtils.isNotEmpty(nativeBinariesLocation)) {
                configurationBuilder = configurationBuilder.withProperty(ConfigurationBuilder.NATIVE_BINARIES_LOCATION, nativeBinariesLocation);
            }

            // build() also merges classpath and system property overrides, because
            // resolveClassPathConfig defaults to true. It fails if neither a resources location
            // nor a config location leads to an existing path.
            GeocodingConfiguration geocodingConfiguration = configurationBuilder.build();

                // The strategy is stored as the enum's name string. It is written after build, so
                // it overwrites any value the loaded configuration already had.
                geocodingConfiguration.getConfigurations().put("LIBRARY_LOADING_STRATEGY",
                        GeocoderContext.LibraryLoaderStrategy.LIB_FIRST_FOUND_EXT_URL_CLASSLOADER.name());

            return geocodingConfiguration;
        } catch (Exception e) {
            // Any exception, including a GeocodingException from build, is rethrown with its
            // message and kept as the cause.
            throw new AddressingException(Status.INVALID_CONFIGURATION, e.getMessage(), e);
        }
    }

    /**
     * Returns one path per data source, in list order, or null when the configuration has no data
     * source list. A source whose dataLocation is null leaves a null slot, and withDataPath later
     * skips it.
     */
    private static Path[] getPaths(AddressingConfiguration addressingConfiguration) throws AddressingException {
        Path[] dataPath = null;
        List<DataSource> dataSource = addressingConfiguration.getDataSources();
        if (dataSource != null) {
            dataPath = new Path[dataSource.size()];

            for (int i = 0; i <= dataSource.size() - 1; i++) {
                dataPath[i] = dataSource.get(i).dataLocation();
            }
        }
        return dataPath;
    }

}
