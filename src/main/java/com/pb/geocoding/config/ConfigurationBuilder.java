package com.pb.geocoding.config;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.util.OperatingSystemInfo;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.lanrarix.addressing.configuration.AddressingConfigurationImpl;
import com.lanrarix.addressing.configuration.ConfigurationFactory;
import com.lanrarix.addressing.configuration.model.Configuration;
import com.lanrarix.addressing.configuration.model.ConfigurationHolder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a geocoding configuration from builder properties.
 * Config search hierarchy:
 * 1. explicit config.name in config.location (or config.location pointing to a file)
 * 2. {config.location}/JsonDataConfig.json
 * 3. {config.location}/addressing.yaml
 * If config.location is not set, it defaults to {ggs.resources.location}/config.
 * <p>
 * Unless allowed to be skipped, overrides are read first from the classpath properties file
 * (application.properties by default) and then from system properties.
 * <p>
 * If ggs.resources.location is not set, it is implied as the parent path of config.location.
 * res.location and sdk.location default to the platform binary folder and the lib folder
 * under ggs.resources.location.
 */
public class ConfigurationBuilder {

    public static final String GGS_RESOURCES_LOCATION = "ggs.resources.location";
    public static final String GGS_DATA_LOCATION = "ggs.data.location";
    public static final String CONFIGURATION_LOCATION = "config.location";
    public static final String NATIVE_BINARIES_LOCATION = "res.location";
    public static final String SDK_LOCATION = "sdk.location";
    public static final String CONFIGURATION_NAME = "config.name";
    public static final String CLASSPATH_FILE = "classpath.file";
    public static final String DEFAULT_CLASSPATH_FILE = "application.properties";
    public static final String SETTINGS_FILE_BASE = "JsonDataConfig.json";
    public static final String SETTINGS_FILE_BASE_NEW = "addressing.yaml";
    private static final Logger logger = LoggerFactory.getLogger(ConfigurationBuilder.class);
    public static final String REMOTE = "ggs.remote.enabled";
    /**
     * Collection of properties to search for overrides
     */
    private static final Collection<String> SEARCH_PROPERTIES = Collections.unmodifiableList(
            Arrays.asList(GGS_RESOURCES_LOCATION, CONFIGURATION_LOCATION, NATIVE_BINARIES_LOCATION, SDK_LOCATION, CONFIGURATION_NAME,
                    "ggs.data.destination.location", "ggs.data.extract.threads",
                    REMOTE
            )
    );
    private Properties builderProperties = new Properties();
    private boolean resolveClassPathConfig = true;
    private ExtractorConfiguration extractorConfiguration;
    // builder property names mapped to their addressing configuration names
    private static Map<String, String> propertyNames = new HashMap<String, String>() {{
        put(GGS_RESOURCES_LOCATION, "resourcesLocation");
        put(CONFIGURATION_LOCATION, "configLocation");
        put(NATIVE_BINARIES_LOCATION, "nativeBinariesLocation");
        put(SDK_LOCATION, "runtimeLibLocation");
    }};

    /**
     * Builds the configuration from the given builder properties
     *
     * @param builderProps      Simulated builder config
     * @param allowOverrides    Search for overrides (also pick up flags from system properties)
     */
    private static GeocodingConfiguration build(final Properties builderProps, boolean allowOverrides) throws GeocodingException {
        try {
            if (allowOverrides) {
                // Classpath overrides are applied before system properties, so a system property
                // wins over the classpath file, and both win over values set on the builder. Only
                // keys in SEARCH_PROPERTIES are copied, and empty values never replace an existing
                // one.
                getPropertyOverrides(getClasspathProperties(builderProps), builderProps);
                getPropertyOverrides(System.getProperties(), builderProps);
            }

            // Config can only be loaded from either provided config file, or config.location.
            // Defaults for config.location implied by ggs.resources.location if not provided,
            // so if neither key is present in properties, an exception is raised.

            Path resourcesLocation = null;
            Path baseLocation = null;

            // If ggs.resources.location is present or there is no config.location,
            // resolve both resources and config locations, validate if necessary
            if (builderProps.containsKey(GGS_RESOURCES_LOCATION) || !builderProps.containsKey(CONFIGURATION_LOCATION)) {
                resourcesLocation = getRequiredPath(GGS_RESOURCES_LOCATION, builderProps);
                if (!builderProps.containsKey(CONFIGURATION_LOCATION)) {
                    // The default config directory is {ggs.resources.location}/config, for example
                    // /opt/ggs/resources/config, and it must already exist as a directory.
                    baseLocation = resourcesLocation.resolve("config");
                    if (!Files.isDirectory(baseLocation)) {
                        throw new GeocodingException(String.format("Unable to find 'config' directory in '%s' (%s)",
                                GGS_RESOURCES_LOCATION, resourcesLocation.toAbsolutePath().toString()));
                    }
                }
            }
            // if resources hasn't been used yet, we're looking for config location
            if (baseLocation == null) {
                // Reached only when config.location was given, which takes precedence over the
                // config directory implied by ggs.resources.location.
                baseLocation = getRequiredPath(CONFIGURATION_LOCATION, builderProps);
            }

            Path targetConfig;
            if (Files.isDirectory(baseLocation)) {
                // With a directory, config.name is tried first, then JsonDataConfig.json. If
                // config.name is set, the fallback resolves the same name again, so
                // addressing.yaml is only tried when config.name is absent.
                String configurationName = StringUtils.defaultString(
                        builderProps.getProperty(CONFIGURATION_NAME),
                        SETTINGS_FILE_BASE
                );
                targetConfig = baseLocation.resolve(configurationName);
                // Fallback to addressing de facto configuration
                if (!Files.isRegularFile(targetConfig)) {
                    configurationName = StringUtils.defaultString(
                            builderProps.getProperty(CONFIGURATION_NAME),
                            SETTINGS_FILE_BASE_NEW
                    );
                    targetConfig = baseLocation.resolve(configurationName);
                }
            } else {
                // config.location points to a file, so that file is the config and its parent
                // directory becomes the config location.
                targetConfig = baseLocation;
                baseLocation = targetConfig.toAbsolutePath().getParent();
            }

            // both config path and name are now known, and either can be the default
            builderProps.setProperty(CONFIGURATION_LOCATION, baseLocation.toAbsolutePath().toString());
            builderProps.setProperty(CONFIGURATION_NAME, targetConfig.getFileName().toString());

            // Resolve and/or implement implicit logic if resources location is not provided
            if (resourcesLocation == null) {
                // Implied resources root is the parent of the config directory, for example
                // /opt/ggs/resources/config gives /opt/ggs/resources.
                resourcesLocation = baseLocation.toAbsolutePath().getParent();
                addMissingPath(GGS_RESOURCES_LOCATION, resourcesLocation, builderProps);
            }

            // getBinaryPath may throw on an unsupported platform even when res.location is already
            // set, because the argument is evaluated before addMissingPath checks the key.
            addMissingPath(NATIVE_BINARIES_LOCATION, resourcesLocation.resolve(getBinaryPath()), builderProps);
            addMissingPath(SDK_LOCATION, resourcesLocation.resolve("lib"), builderProps);

            GeocodingConfiguration config;
            // A missing target file, such as the addressing.yaml fallback that does not exist,
            // gives an empty JSON-backed model rather than an error.
            if (targetConfig != null && Files.exists(targetConfig)) {
                // Only a name ending in ".yaml" goes through the addressing loader; every other
                // extension, including ".yml", is read as JSON.
                if (targetConfig.getFileName().toString().endsWith(".yaml")) {
                    config = fromAddressing(targetConfig, builderProps);
                } else {
                    config = new JsonConfigurationImpl(targetConfig.toFile());
                }
            } else {
                config = new JsonConfigurationImpl(new com.pb.geocoding.config.ConfigurationModel());
            }

            Map<String, Object> configMap = config.getConfigurations();

            // Builder properties fill only config entries that are null or empty strings; values
            // already present in the loaded config are kept.
            builderProps.keySet().forEach(propertyName -> addMissingProperty((String) propertyName, builderProps, configMap));
            return config;
        } catch (Exception e) {
            // Every failure, including the GeocodingExceptions thrown above, is rewrapped with
            // INVALID_CONFIGURATION and the original kept as the cause.
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    /**
     * Returns the addressing name for the four location keys and the key unchanged for every other
     * property.
     */
    private static String propertyNameToAddressing(String key) {
        String property = propertyNames.get(key);
        if (StringUtils.isEmpty(property))
            return key;
        return property;
    }

    private static GeocodingConfiguration fromAddressing(Path path, Properties builderProps) throws GeocodingException {
        GeocodingConfiguration configuration = new com.pb.geocoding.config.JsonConfigurationImpl(new com.pb.geocoding.config.ConfigurationModel());
        try {
            ConfigurationHolder holder = ConfigurationFactory.configurationHolder(path);
            if (holder.getConfig() == null)
                holder.setConfig(new HashMap<>());
            // Only the "default" entry of the holder is read and written; it and its property map
            // are created when absent.
            Configuration defaultConfig = holder.getConfig().get("default");
            if (defaultConfig == null)
                defaultConfig = new Configuration();
            Map<String, String> properties = defaultConfig.getProperties();
            if (properties == null)
                properties = new HashMap<>();
            for (Map.Entry<Object, Object> entry : builderProps.entrySet()) {
                String newName = propertyNameToAddressing((String) entry.getKey());
                // A property is added only when the YAML leaves it empty and the builder property is
                // a non-empty String; YAML values are never replaced.
                if (isEmpty(properties.get(newName)) && !isEmpty(entry.getValue())) {
                    Object config = entry.getValue();
                    if (config != null && config instanceof String) {
                        properties.put(newName, (String) config);
                    }
                }
            }
            defaultConfig.setProperties(properties);
            holder.getConfig().put("default", defaultConfig);
            AddressingConfigurationImpl impl = new com.lanrarix.addressing.configuration.AddressingConfigurationImpl(holder);
            // The config map is reset so the returned configuration holds only the "addressing"
            // entry wrapping the holder.
            configuration.setConfig(new HashMap<String, Object>());
            configuration.getConfigurations().put("addressing", impl);
            return configuration;
        } catch (Exception e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    private static Properties getClasspathProperties(Properties builderProps) {
        Properties properties = new Properties();
        // The classpath.file builder property chooses the resource; application.properties is used
        // when it is absent.
        String classpathFile = builderProps.getProperty(CLASSPATH_FILE, DEFAULT_CLASSPATH_FILE);
        try (InputStream inputStream = ConfigurationBuilder.class.getClassLoader().getResourceAsStream(classpathFile)) {
            // A missing resource yields an empty Properties object, so there are no overrides and
            // no error.
            if (inputStream != null) {
                properties.load(inputStream);
            }
        } catch (IOException ignore) {
            // Read failures are only logged at debug level and the properties read so far are
            // returned.
            logger.debug(ignore.getMessage(), ignore);
        }
        return properties;
    }

    /**
     * Fails for a null or empty value and for a path that does not exist; the returned path keeps
     * its relative form.
     */
    private static Path getRequiredPath(String propertyName, Properties props) throws GeocodingException {
        String value = props.getProperty(propertyName);
        if (StringUtils.isEmpty(value)) {
            throw new GeocodingException(String.format("Required path was not provided: %s", propertyName),
                    ExceptionCode.INVALID_CONFIGURATION);
        }
        Path path = Paths.get(value);
        if (!Files.exists(path)) {
            throw new GeocodingException(String.format("Required path does not exist: %s = %s", propertyName, value),
                    ExceptionCode.INVALID_CONFIGURATION);
        }
        return path;
    }


    private static void getPropertyOverrides(Properties searchProperties, Properties builderProperties) {
        SEARCH_PROPERTIES.forEach(key -> {
            String value = searchProperties.getProperty(key);
            if (StringUtils.isNotEmpty(value)) {
                builderProperties.setProperty(key, value);
            }
        });
    }

    private static void addMissingPath(String key, Path path, Properties builderProperties) {
        // Values that are already present, including empty strings, are never replaced.
        if (!builderProperties.containsKey(key)) {
            builderProperties.setProperty(key, path.toAbsolutePath().toString());
        }
    }

    private static void addMissingProperty(String key, Map source, Map target) {
        if (isEmpty(target.get(key)) && !isEmpty(source.get(key))) {
            target.put(key, source.get(key));
        }
    }

    /**
     * Only null and the empty string count as empty; whitespace strings and other types do not.
     */
    private static boolean isEmpty(Object object) {
        return object == null || (object instanceof String && StringUtils.isEmpty((String) object));
    }

    private static String getBinaryPath() throws GeocodingException {
        String binLocation;
        OperatingSystemInfo.OS os = OperatingSystemInfo.getOs();
        // Result is relative to the resources root, for example bin/linux64 on UNIX or
        // bin/solaris64/2.11 on SOLARIS.
        switch (os) {
            case WINDOWS:
                binLocation = "bin/win64";
                break;
            case UNIX:
                binLocation = "bin/linux64";
                break;
            case AIX:
                binLocation = "bin/aix64";
                break;
            case HP_UX:
                binLocation = "bin/hpux64/" + getVersion(os);
                break;
            case SOLARIS:
                binLocation = "bin/solaris64/" + getVersion(os);
                break;
            default:
                throw new GeocodingException("Unsupported platform:" + os.name() + " : " + os.getVersion());
        }
        return binLocation;
    }

    private static String getVersion(OperatingSystemInfo.OS os) throws GeocodingException {
        if (OperatingSystemInfo.OS.HP_UX.name().equals(os.name())) {
            // The match is a substring test, so any version string containing "11.23" maps to that
            // folder.
            if (os.getVersion() != null && os.getVersion().contains("11.23")) {
                return "11.23";
            }
            if (os.getVersion() != null && os.getVersion().contains("11.31")) {
                return "11.31";
            }
            throw new GeocodingException("Unsupported platform:" + os.name() + " : " + os.getVersion());
        }

        if (OperatingSystemInfo.OS.SOLARIS.name().equals(os.name())) {
            //Versions may be reported as 2.x or 5.x
            if (os.getVersion() != null && (os.getVersion().contains("2.10") || os.getVersion().contains("5.10"))) {
                return "2.10";
            }

            if (os.getVersion() != null && (os.getVersion().contains("2.11") || os.getVersion().contains("5.11"))) {
                return "2.11";
            }
            throw new GeocodingException("Unsupported platform:" + os.name() + " : " + os.getVersion());
        }
        // Reached for any OS other than HP_UX or SOLARIS.
        throw new GeocodingException("Unsupported platform:" + os.name() + " : " + os.getVersion());
    }

    /**
     * Sets the GGS resources location used to automatically resolve several other properties
     *
     * @param resourcesPath root of GGS distribution
     * @return builder object
     */
    public ConfigurationBuilder withResourcesPath(Path resourcesPath) {
        return withPath(GGS_RESOURCES_LOCATION, resourcesPath);
    }

    /**
     * Adds data locations to the ggs.data.location comma delimited list.
     *
     * @param dataPaths path to data for initialization and/or update
     * @return builder object
     */
    public ConfigurationBuilder withDataPath(Path... dataPaths) {
        // Null entries are skipped and the remaining absolute paths are joined with commas, for
        // example "/d1,/d2". When no path remains, any previous ggs.data.location is left
        // unchanged.
        if (dataPaths != null) {
            String delimiter = "";

            StringBuilder dataPath = new StringBuilder();
            for (Path path : dataPaths) {
                if (path != null) {
                    // Each call replaces ggs.data.location rather than appending to it.
                    dataPath = dataPath.append(delimiter).append(path.toAbsolutePath().toString());
                    delimiter = ",";
                }
            }

            String propertyValue = dataPath.toString();
            if (StringUtils.isNotEmpty(propertyValue))
                return withProperty(GGS_DATA_LOCATION, propertyValue);
        }
        return this;
    }

    public ConfigurationBuilder withExtractorConfiguration(ExtractorConfiguration extractorConfiguration) {
        this.extractorConfiguration = extractorConfiguration;
        return this;
    }

    /**
     * Convenience method to set individual existing path properties
     *
     * @param key  property key
     * @param path property value
     * @return builder object
     */
    public ConfigurationBuilder withPath(String key, Path path) {
        // A null path is ignored through withProperty and does not clear an existing value.
        return withProperty(key, path == null ? null : path.toAbsolutePath().toString());
    }

    /**
     * Convenience method to set the value of any builder property.
     *
     * @param key   property name
     * @param value property value, null values are ignored
     * @return builder object
     */
    public ConfigurationBuilder withProperty(String key, String value) {
        if (value != null) {
            builderProperties.setProperty(key, value);
        }
        return this;
    }

    @Deprecated
    public ConfigurationBuilder setConfigirationLocation(Path configLocation) {
        return withPath(CONFIGURATION_LOCATION, configLocation);
    }

    @Deprecated
    public ConfigurationBuilder setNativeBinariesLocation(Path binariesLocation) {
        return withPath(NATIVE_BINARIES_LOCATION, binariesLocation);
    }

    @Deprecated
    public ConfigurationBuilder setBaseConfigurationFileName(String baseConfigurationFileName) {
        return withProperty(CONFIGURATION_NAME, baseConfigurationFileName);
    }

    @Deprecated
    public ConfigurationBuilder setResolveClassPathConfig(boolean resolveClassPathConfig) {
        this.resolveClassPathConfig = resolveClassPathConfig;
        return this;
    }

    public GeocodingConfiguration build() throws GeocodingException {
        // The build works on a copy, so resolved defaults never alter this builder and repeated
        // builds start from the same state.
        Properties properties = new Properties();
        properties.putAll(builderProperties);
        if (extractorConfiguration != null) {
            if (extractorConfiguration.getDestinationPath() != null) {
                // Extractor settings are written into the copy, but with overrides allowed, system
                // or classpath values for these keys replace them.
                properties.setProperty("ggs.data.destination.location", extractorConfiguration.getDestinationPath().toAbsolutePath().toString());
            }
            if (extractorConfiguration.getExtractorCount() != null) {
                properties.setProperty("ggs.data.extract.threads", extractorConfiguration.getExtractorCount().toString());
            }
        }
        return build(properties, this.resolveClassPathConfig);
    }
}
