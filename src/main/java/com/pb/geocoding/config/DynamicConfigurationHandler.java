/*
 * Picks the directories to scan for geocoding datasets and merges per-country addressing settings
 * into a shared GeocodingConfiguration. The paths come either from the comma-separated
 * `ggs.data.location` property or from the addressing data sources, and the property route may
 * first run SPDExtractor. A DatasetScanner is then built over the chosen paths. Afterwards, each
 * ConfigCountry gets the addressing values for its country, and a CORE_SETTINGS entry is appended.
 * The static scanData turns the configuration's own values into Properties, runs scanForData, and
 * reports any runtime failure as a GeocodingException.
 */
package com.pb.geocoding.config;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.pb.geocoding.config.extractor.SPDExtractor;
import com.lanrarix.addressing.configuration.AddressingConfiguration;
import com.lanrarix.addressing.configuration.DataSource;
import com.lanrarix.addressing.v1.AddressingException;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicConfigurationHandler {

    private static final Logger logger = LoggerFactory.getLogger(DynamicConfigurationHandler.class);

    /**
     * Shared with the caller and changed in place: scanForData adds properties to its countries
     * and appends a CORE_SETTINGS entry to its country list.
     */
    private final GeocodingConfiguration configuration;
    /**
     * Read for the keys `ggs.data.location`, `ggs.data.destination.location`,
     * `ggs.data.extract.threads` and `config.location`; never written.
     */
    private final Properties builderProperties;


    public DynamicConfigurationHandler(GeocodingConfiguration configuration, Properties properties) {
        Objects.requireNonNull(configuration, "configuration must not be null");
        Objects.requireNonNull(properties, "properties must not be null");
        this.configuration = configuration;
        this.builderProperties = properties;
    }

    /**
     * Scans the data paths taken from `ggs.data.location` or from the addressing data sources,
     * and merges the addressing configuration into the country configurations.
     */
    public void scanForData() {
        try {
            // Computed before the CORE_SETTINGS entry is appended below, so the decision reflects
            // the country list as it was on entry.
            boolean scan = shouldScan();
            String paths = builderProperties.getProperty("ggs.data.location");
            String[] dataPaths = null;
            Object addressingObject = configuration.getConfig("addressing");
            boolean fromAddressing = false;
            // The property paths are used only when no addressing object exists; if one exists,
            // the property is ignored. With neither source, dataPaths stays null and nothing is
            // scanned. Example: "/a,/b" gives ["/a","/b"], and split does not trim, so "/a, /b"
            // gives "/a" and " /b".
            if (!StringUtils.isEmpty(paths) && (addressingObject == null)) {
                dataPaths = paths.split(",");
            } else {
                // Data sources
                AddressingConfiguration addressingConfiguration = (AddressingConfiguration) addressingObject;
                List<DataSource> dataSourceList = addressingConfiguration != null ? addressingConfiguration.getDataSources() : null;
                if (dataSourceList != null) {
                    fromAddressing = true;
                    // Each data source is mapped to its absolute location, and sources without a
                    // location become null and are dropped by the filter. The checked
                    // AddressingException cannot leave the lambda, so it is wrapped, and the outer
                    // catch turns it into IllegalStateException.
                    dataPaths = dataSourceList.stream().map(dataSource -> {
                                String path = null;
                                try {
                                    Path data = dataSource.dataLocation();
                                    if (data != null) {
                                        path = data.toAbsolutePath().toString();
                                    }
                                    return path;
                                } catch (AddressingException e) {
                                    throw new RuntimeException(e);
                                }
                            })
                            .filter(dataPath -> StringUtils.isNotEmpty(dataPath))
                            .toArray(String[]::new);
                }
            }
            // An empty array, for example when every data source lacks a location, skips scanning
            // just as a null one does.
            if (scan && dataPaths != null && dataPaths.length > 0) {
                // Extract data if required.
                if (!fromAddressing) {
                    Map<String, String> config = buildExtractorConfig(builderProperties);
                    SPDExtractor.extract(config);
                }
                String separateExtractLocation = builderProperties.getProperty("ggs.data.destination.location");
                // When a destination is set, only that one directory is scanned and the source
                // paths are not. The DatasetScanner instance is not kept; only its constructor is
                // invoked.
                if (StringUtils.isNotEmpty(separateExtractLocation)) {
                    String[] newScanLocation = new String[1];
                    newScanLocation[0] = separateExtractLocation;
                    new DatasetScanner(newScanLocation, Paths.get(builderProperties.getProperty("config.location")), configuration);
                } else {
                    // Scanning data from source if no separate destination is set.
                    new DatasetScanner(dataPaths, Paths.get(builderProperties.getProperty("config.location")), configuration);
                }
            }
            // Config from Addressing
            if (addressingObject != null) {
                AddressingConfiguration addressingConfiguration = (AddressingConfiguration) addressingObject;
                // Mapping config params with respect to country.
                if (configuration.getConfigForAllCountries() != null) {
                    // putAll lets addressing values replace any country property with the same
                    // key. The properties map is created lazily for countries that have none.
                    for (ConfigCountry configCountry : configuration.getConfigForAllCountries()) {
                        if (addressingConfiguration != null && addressingConfiguration.getConfiguration() != null) {
                            Map<String, String> countryProperties = addressingConfiguration.getConfiguration(configCountry.getCountry());
                            if (countryProperties != null) {
                                if (configCountry.getProperties() == null) {
                                    configCountry.setProperties(new HashMap<>());
                                }
                                configCountry.getProperties().putAll(countryProperties);
                            }
                        }
                    }
                    // Core settings as a separate config country, appending to list.
                    String coreSettingsName = "CORE_SETTINGS";
                    // Appended only inside the non-null country-list branch, with an empty dataset
                    // list. Nothing here checks for an existing CORE_SETTINGS entry, and such an
                    // entry counts as empty in shouldScan.
                    if (addressingConfiguration != null) {
                        Map<String, String> properties = addressingConfiguration.getConfiguration(coreSettingsName);
                        if (properties != null) {
                            ConfigCountry coreSettings = new ConfigCountry();
                            coreSettings.setCountry(coreSettingsName);
                            coreSettings.setProperties(properties);
                            coreSettings.setDataSets(Collections.emptyList());
                            configuration.getConfigForAllCountries().add(coreSettings);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including bad casts and a missing config.location, is logged and
            // raised to the caller as an unchecked exception.
            logger.debug(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Checking if scanning datasets are needed from data location or not and returns boolean.
     */
    private boolean shouldScan() {
        // True when the country list is empty or every country has a null or empty dataset list.
        // Example: three countries, two empty, gives emptyCount 2 ≠ 3, so false. A null list or
        // any exception yields false, and the exception is only logged at debug level.
        boolean doScan = false;
        try {
            if (configuration != null && configuration.getConfigForAllCountries() != null && builderProperties != null) {
                if (configuration.getConfigForAllCountries().size() == 0) {
                    doScan = true;
                } else {
                    int emptyCount = 0;
                    for (ConfigCountry configCountry : configuration.getConfigForAllCountries()) {
                        if (configCountry.getDataSets() == null || configCountry.getDataSets().size() == 0) {
                            emptyCount++;
                        }
                    }
                    if (emptyCount == configuration.getConfigForAllCountries().size()) {
                        doScan = true;
                    }
                }
            }
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        return doScan;
    }

    /**
     * method to build Extractor configuration.
     *
     * @param properties
     * @return config
     */
    private Map<String, String> buildExtractorConfig(Properties properties) {
        Objects.requireNonNull(properties);
        // Renames `ggs.data.location` to `ggs.data.source.location` for the extractor. Missing
        // properties are stored as null values, which HashMap accepts.
        Map<String, String> config = new HashMap<>();
        config.put("ggs.data.source.location", properties.getProperty("ggs.data.location"));
        config.put("ggs.data.destination.location", properties.getProperty("ggs.data.destination.location"));
        config.put("ggs.data.extract.threads", properties.getProperty("ggs.data.extract.threads"));

        return config;
    }

    /**
     * Builds the handler properties from the given configuration and scans for data.
     *
     * @throws GeocodingException if the configuration values cannot be read.
     */
    public static void scanData(GeocodingConfiguration configuration) throws GeocodingException {
        // LinkedHashMap keeps the iteration order of getConfigurations. String.valueOf turns a
        // null value into the text "null", which is not empty for the checks in scanForData.
        Map<String, String> map = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, Object> entry : configuration.getConfigurations().entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } catch (Exception e) {
            // Failures while reading configuration values are raised to the caller.
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
        Properties properties = new Properties();
        properties.putAll(map);

        // The addressing object appears in the properties only as text; scanForData reads the real
        // object from the configuration itself.
        DynamicConfigurationHandler dynamicConfigurationHandler = new DynamicConfigurationHandler(configuration, properties);
        //extract data if required and prepare config.
        try {
            dynamicConfigurationHandler.scanForData();
        } catch (RuntimeException e) {
            // Catches the IllegalStateException raised by scanForData and reports it with the
            // INVALID_CONFIGURATION code.
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }


}
