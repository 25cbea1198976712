/*
 * Collects at most one configuration source, either a resources path or a ready
 * GeocodingConfiguration, plus optional preferences, and build() turns them into a GeocodingAPI.
 * build() first settles the configuration: the given object, else one built from the path, else
 * the default. It then derives preferences if none were given and edits the configuration's map
 * and its USA country properties. Finally it hands both to a new GeocoderContext. The two
 * withConfiguration overloads share one flag, so a second call to either overload throws.
 */
package com.pb.geocoding;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.context.GeocoderContext;
import com.zalberio.geocode.util.GeocoderPreferencesFactory;
import com.pb.geocoding.config.ConfigCountry;
import com.pb.geocoding.config.ConfigurationBuilder;
import com.pb.geocoding.config.ConversionUtility;
import com.pb.geocoding.config.DynamicConfigurationHandler;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.lanrarix.addressing.configuration.AddressingConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a builder class to build instance of <code>GeocodingAPI</code> to perform geocode operation with the
 * given specific Configuration/Resource and Preferences.
 */
public class GeocoderBuilder {
    /**
     * Used only for debug output in build(); failures while filling USA defaults are logged here
     * instead of being thrown.
     */
    private Logger logger = LoggerFactory.getLogger(GeocoderBuilder.class);

    /**
     * Set only by the Path overload and read by build() only when no configuration object was
     * supplied.
     */
    Path resources;
    /**
     * Set by the object overload or filled in by build(); build() edits this object's maps in
     * place, so a caller-supplied configuration is changed too.
     */
    GeocodingConfiguration configuration;
    Preferences preferences;
    /**
     * Shared by both withConfiguration overloads and never reset, so a builder accepts exactly one
     * configuration, of either kind, for its lifetime.
     */
    boolean configProvided;

    /**
     *
     * @param resources Path of the Resource bundle, after unzip the complete set of Geocoding Resources jar file.
     *                  Make sure that you have necessary rights to access files on the supplied path.
     * <p>
     * For example:
     * <code>
     *      GeocoderBuilder builder = new GeocoderBuilder().withConfiguration(Paths.get("/usr/local/spatial/resources/"));
     * </code>
     * </p>
     *
     * @return GeocoderBuilder
     * @throws GeocodingException
     */
    public GeocoderBuilder withConfiguration(Path resources) throws GeocodingException {
        // The null check comes before the flag check, so a rejected null argument does not use up
        // the single configuration slot.
        if (resources == null) {
            throw new GeocodingException(String.format("%s, requires non-null %s object", "withConfigurationPath", "resources")
                    , ExceptionCode.INVALID_CONFIGURATION);
        }
        if (configProvided) {
            throw new GeocodingException("Must only contain single configuration", ExceptionCode.INVALID_CONFIGURATION);
        }
        this.configProvided = true;
        this.resources = resources;
        return this;
    }

    /**
     *
     * @param configuration Geocoding configuration includes additional configurations such as configuration parameter for all details
     *
     * @return GeocoderBuilder
     * @throws GeocodingException
     */
    public GeocoderBuilder withConfiguration(GeocodingConfiguration configuration) throws GeocodingException {
        // Same order as the Path overload: null is rejected before the flag is tested or set.
        if (configuration == null) {
            throw new GeocodingException(String.format("%s, requires non-null %s object", "withConfiguration", "configuration")
                    , ExceptionCode.INVALID_CONFIGURATION);
        }
        if (configProvided) {
            throw new GeocodingException("Must only contain single configuration", ExceptionCode.INVALID_CONFIGURATION);
        }
        this.configProvided = true;
        this.configuration = configuration;
        return this;

    }

    /**
     *
     * @param preferences this will override preferences as per country during geocode operation
     * @return GeocoderBuilder
     * @throws GeocodingException
     */
    public GeocoderBuilder withPreferences(Preferences preferences) throws GeocodingException {
        // Unlike configuration, preferences carry no flag: repeated calls are allowed and the last
        // one replaces earlier ones, wrapped in a new GeocoderPreferences.
        if (preferences == null) {
            throw new GeocodingException(String.format("%s, requires non-null %s object", "withPreferences", "preferences"), ExceptionCode.INVALID_CONFIGURATION);
        }

        // TODO: need validation on the preferences value for the corresponding allowed values for each country
        this.preferences = new GeocoderPreferences(preferences);

        return this;
    }

    /**
     *
     * @return GeocodingAPI
     * @throws GeocodingException
     */
    public GeocodingAPI build() throws GeocodingException {
        // Precedence is explicit object, then path, then default; the result is stored back in the
        // field, so a second build() reuses the already edited object.
        if(configuration == null){
            if(resources != null){
                configuration = new ConfigurationBuilder().withResourcesPath(resources).build();
            }
            // Reached when no path was given or when building from the path returned null.
            if (configuration == null) {
                // get the default configuration, for the out of the box feature
                configuration = new ConfigurationBuilder().build();
            }
        }

        AddressingConfiguration addressingConfiguration = null;
        // The addressing config must be read here, before it is overwritten with null further
        // down; a failing lookup or a failing cast is rethrown as INVALID_CONFIGURATION.
        try {
            addressingConfiguration = (AddressingConfiguration) configuration.getConfig("addressing");
        } catch (Exception ex) {
            throw new GeocodingException(ex.getMessage(), ExceptionCode.INVALID_CONFIGURATION, ex);
        }

        // Only runs when withPreferences was never called.
        if (preferences == null) {
            preferences = getPreferences(addressingConfiguration);
        }

        // The loader strategy is derived from the configuration before the map edits below, and
        // scanData also sees the configuration before them.
        GeocoderContext.ClassLoaderConfiguration classLoaderConfiguration = new GeocoderContext.ClassLoaderConfiguration(configuration);
        DynamicConfigurationHandler.scanData(configuration);

        // The strategy name is written into the configurations map only for
        // LIB_FIRST_FOUND_EXT_URL_CLASSLOADER; other strategies leave the map unchanged.
        if (classLoaderConfiguration.getStrategy() == GeocoderContext.LibraryLoaderStrategy.LIB_FIRST_FOUND_EXT_URL_CLASSLOADER) {
            try {
                configuration.getConfigurations().put("LIBRARY_LOADING_STRATEGY", GeocoderContext.LibraryLoaderStrategy.LIB_FIRST_FOUND_EXT_URL_CLASSLOADER.name());
            } catch (Exception ex) {
                throw new GeocodingException(ex.getMessage(), ExceptionCode.INVALID_CONFIGURATION);
            }
        }

        try {
            // Nulls the addressing entry after its preferences have been taken out above; moving
            // this earlier would make the addressing lookup see null.
            configuration.getConfigurations().put("addressing", null);
        } catch (Exception ex) {
            throw new GeocodingException(ex.getMessage(), ExceptionCode.INVALID_CONFIGURATION);
        }

        try {
            // For every country entry whose code equals USA ignoring case, each of the five keys
            // gets a default only if absent. For example, properties {DEBUG=yes} keep DEBUG=yes
            // and gain the other four. An exception here is only logged, so build continues with
            // whatever was filled.
            if (configuration != null && configuration.getConfigForAllCountries() != null) {
                for (ConfigCountry configCountry : configuration.getConfigForAllCountries()) {
                    if (configCountry != null && "USA".equalsIgnoreCase(configCountry.getCountry())) {
                        if (configCountry.getProperties() == null) {
                            configCountry.setProperties(new HashMap<>());
                        }

                        if (!configCountry.getProperties().containsKey("RETURN_EXTENDED_DATA")) {
                            configCountry.getProperties().put("RETURN_EXTENDED_DATA", "yes");
                        }

                        if (!configCountry.getProperties().containsKey("DEBUG")) {
                            configCountry.getProperties().put("DEBUG", "no");
                        }

                        if (!configCountry.getProperties().containsKey("APN_CODE")) {
                            configCountry.getProperties().put("APN_CODE", "true");
                        }

                        if (!configCountry.getProperties().containsKey("ELV_CODE")) {
                            configCountry.getProperties().put("ELV_CODE", "true");
                        }

                        if (!configCountry.getProperties().containsKey("FILE_MEMORY_LIMIT")) {
                            configCountry.getProperties().put("FILE_MEMORY_LIMIT", "500");
                        }
                    }
                }
            }
        } catch (Exception exception) {
            logger.debug(exception.getMessage(), exception);
        }

        // Debug dump of the per-country config; any exception, including a null list, is swallowed
        // so logging can't stop the build.
        try {
            logger.debug(configuration.getConfigForAllCountries().toString());
        } catch (Exception exception) {
        }
        // Each build() creates a new GeocoderContext and so a separate geocoder.
        return new GeocoderContext().getGeocoder(preferences, configuration);
    }

    /**
     * Tries three sources in order: geocodePreferences.xml inside the config.location directory,
     * then the addressing configuration's preferences converted by ConversionUtility, then empty
     * GeocoderPreferences. Any exception, including a non-String config.location, is wrapped as
     * INVALID_CONFIGURATION.
     */
    private Preferences getPreferences(AddressingConfiguration addressingConfiguration) throws GeocodingException {
        try {
            String configurationPath = (String) configuration.getConfig("config.location");
            // A null or empty location skips the file lookup entirely.
            if (StringUtils.isNotEmpty(configurationPath)) {
                Path path = Paths.get(configurationPath, "geocodePreferences.xml");
                // A missing file is not an error; control falls through to the addressing
                // preferences.
                if (Files.exists(path)) {
                    return GeocoderPreferencesFactory.fromFile(path.toFile());
                }
            }

            if (addressingConfiguration != null) {
                com.lanrarix.addressing.v1.Preferences preferences = addressingConfiguration.getPreferences();
                if (preferences != null) {
                    return ConversionUtility.from(preferences);
                }
            }
        } catch (Exception ex) {
            throw new GeocodingException("Encountered error while loading default preferences", ExceptionCode.INVALID_CONFIGURATION, ex);
        }
        // Reached when neither the file nor the addressing configuration supplies preferences.
        return new GeocoderPreferences();
    }
}
