package com.pb.geocoding.interactive;

import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.InteractiveGeocodingAPI;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.context.GeocoderContext;
import com.zalberio.geocode.interactive.InteractivePreferences;
import com.zalberio.geocode.util.GeocoderPreferencesFactory;
import com.pb.geocoding.config.ConfigurationBuilder;
import com.pb.geocoding.config.DynamicConfigurationHandler;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.nio.file.Path;
import java.nio.file.Paths;

import static com.zalberio.geocode.ExceptionCode.INVALID_CONFIGURATION;
import static java.lang.String.format;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;

/**
 * Configures and creates an {@link InteractiveGeocodingAPI}.
 * By default, the builder uses the configuration built by a default {@link ConfigurationBuilder}.
 * The following example illustrates how to configure a builder with a resources directory.
 *
 * <pre>
 *     final InteractiveGeocodingAPI interactiveGeocodingAPI = new InteractiveBuilder()
 *         .withConfiguration(Paths.get("resources"))
 *         .withPreferences(preferences)
 *         .build();
 * </pre>
 *
 * Instances of the builder should not be re-used as multiple {@link #withConfiguration} methods
 * should not be called instead prefer to re-initialize a new builder.
 */
public class InteractiveBuilder {
    Path resources;
    GeocodingConfiguration configuration;
    Preferences preferences;
    boolean configProvided;

    /**
     * Provide local configuration path from which property values are sourced.
     * You cannot provide multiple sources.
     *
     * @param resources path to the configuration resources
     * @return this builder
     * @throws GeocodingException if resources is null or a configuration was already provided
     */
    public InteractiveBuilder withConfiguration(final Path resources) throws GeocodingException {
        if (resources == null) {
            throw new GeocodingException(
                    format("%s, requires non-null %s object", "withConfigurationPath", "resources"),
                    INVALID_CONFIGURATION
            );
        }
        // Shared flag with the other overload, so a path and a configuration object cannot both be
        // given; a second call of either kind fails here before any field changes.
        if (configProvided) {
            throw new GeocodingException("Must only contain single configuration", INVALID_CONFIGURATION);
        }
        configProvided = true;
        this.resources = resources;
        return this;
    }

    /**
     * Provide local configuration from which property values are sourced.
     * Only initial configuration is allowed.
     *
     * @param configuration configuration from which property values are sourced
     * @return this builder
     * @throws GeocodingException if configuration is null or a configuration was already provided
     */
    public InteractiveBuilder withConfiguration(final GeocodingConfiguration configuration) throws GeocodingException {
        if (configuration == null) {
            throw new GeocodingException(
                    format("%s, requires non-null %s object", "withConfiguration", "configuration"),
                    INVALID_CONFIGURATION
            );
        }
        // Checked after the null test, so a null argument never consumes the single configuration
        // slot.
        if (configProvided) {
            throw new GeocodingException("Must only contain single configuration", INVALID_CONFIGURATION);
        }
        configProvided = true;
        this.configuration = configuration;
        return this;
    }

    /**
     * Provides custom preferences to configure the interactive geocoder.
     *
     * @param preferences configured set of preferences for the interactive geocoder
     * @return this builder
     * @throws GeocodingException if preferences is null
     */
    public InteractiveBuilder withPreferences(final Preferences preferences) throws GeocodingException {
        if (preferences == null) {
            throw new GeocodingException(
                    format("%s, requires non-null %s object", "withPreferences", "preferences"),
                    INVALID_CONFIGURATION
            );
        }
        // Wrapped in a new GeocoderPreferences so the builder holds its own instance rather than
        // the caller's object; a later call replaces the earlier one.
        this.preferences = new GeocoderPreferences(preferences);
        return this;
    }

    /**
     * Builds the interactive instance with the previous provided information.
     * Without a configuration, a default one is built; without preferences, they are loaded from
     * interactivePreferences.xml in the configured location if present, otherwise defaults are used.
     *
     * @return non-null, newly built {@link InteractiveGeocodingAPI}
     * @throws GeocodingException any exceptions during the building of the {@link InteractiveGeocodingAPI}, such as invalid parameters
     */
    public InteractiveGeocodingAPI build() throws GeocodingException {
        // from resources
        if (resources != null) {
            // A resources path takes precedence: it overwrites any configuration field, though the
            // single-configuration rule means only one of the two was set through the builder.
            configuration = new ConfigurationBuilder().withResourcesPath(resources).build();
        }

        // Reached when no withConfiguration call was made, so the default ConfigurationBuilder
        // supplies the configuration.
        if (configuration == null) {
            configuration = new ConfigurationBuilder().build();
        }

        // Preferences are resolved after the configuration because getPreferences reads
        // "config.location" from it; reversing these steps would dereference a null configuration.
        if (preferences == null) {
            preferences = getPreferences();
        }

        // Scanning runs on the resolved configuration only, so it always sees either the supplied,
        // the resources-built or the default configuration, never null.
        DynamicConfigurationHandler.scanData(configuration);

        return new GeocoderContext().getInteractive(preferences, configuration);
    }

    private Preferences getPreferences() throws GeocodingException {
        try {
            // The cast assumes the value is a String; any other type raises ClassCastException,
            // which is rethrown below as INVALID_CONFIGURATION.
            final String configurationPath = (String) configuration.getConfig("config.location");
            // A null or empty location skips file lookup and falls through to default
            // InteractivePreferences.
            if (isNotEmpty(configurationPath)) {
                final Path path = Paths.get(configurationPath, "interactivePreferences.xml");
                if (path.toFile().exists()) {
                    final InteractivePreferences defaults = new InteractivePreferences();
                    // Values missing from the file come from the supplied defaults.
                    return GeocoderPreferencesFactory.fromFile(path.toFile(), defaults);
                }
            }
        } catch (final Exception exception) {
            // Any failure while reading or parsing the file is wrapped, so callers only see
            // GeocodingException.
            throw new GeocodingException("Encountered error while loading default preferences", INVALID_CONFIGURATION, exception);
        }

        // Used when no location is configured or the file is absent.
        return new InteractivePreferences();
    }
}
