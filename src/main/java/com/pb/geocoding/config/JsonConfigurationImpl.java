package com.pb.geocoding.config;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Geocoding configuration kept in a ConfigurationModel and stored as JsonDataConfig.json.
 */
public class JsonConfigurationImpl implements GeocodingConfiguration {

    private static final long serialVersionUID = -8696117474563815275L;
    /**
     * Unknown JSON properties are ignored on read, and output is indented.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .enable(SerializationFeature.INDENT_OUTPUT);

    private final ConfigurationModel model;

    /**
     * Reads the model from a JSON file.
     *
     * @throws IOException when the file cannot be read or is not a configuration
     */
    public JsonConfigurationImpl(File file) throws IOException {
        this(MAPPER.readValue(file, ConfigurationModel.class));
    }

    /**
     * The model is kept by reference, not copied. Null configurations and countries are replaced
     * so later loops need no null checks; roots may stay null.
     */
    public JsonConfigurationImpl(ConfigurationModel model) {
        this.model = model;
        if (model.getConfigurations() == null) {
            model.setConfigurations(new HashMap<String, Object>());
        }
        if (model.getCountries() == null) {
            model.setCountries(new ArrayList<ConfigCountry>());
        }
    }

    @Override
    public Map<String, Properties> getCountryProperties() throws Exception {
        return countryProperties(false);
    }

    @Override
    public Map<String, Properties> getCountryPropertiesInteractive() throws Exception {
        return countryProperties(true);
    }

    /**
     * Countries with a data set of the asked kind; for the geocoding kind also those with no data
     * set at all. Each country's properties are copied into a new Properties object.
     */
    private Map<String, Properties> countryProperties(boolean interactive) {
        Map<String, Properties> result = new LinkedHashMap<String, Properties>();
        for (ConfigCountry country : model.getCountries()) {
            // Geocoding also takes countries with no data sets. A country with data sets of both
            // kinds appears in both maps, and one with only interactive sets only in the
            // interactive map.
            boolean wanted = !interactive && (country.getDataSets() == null || country.getDataSets().isEmpty());
            if (country.getDataSets() != null) {
                for (DataSet dataSet : country.getDataSets()) {
                    wanted |= dataSet.isInteractive() == interactive;
                }
            }
            if (wanted) {
                Properties properties = new Properties();
                if (country.getProperties() != null) {
                    properties.putAll(country.getProperties());
                }
                // Keys are compared exactly here, unlike the lookups. A repeated code replaces the
                // earlier properties but keeps its first position, and a null code becomes a null
                // key.
                result.put(country.getCountry(), properties);
            }
        }
        return result;
    }

    @Override
    public Object getConfig(String key) throws Exception {
        return model.getConfigurations().get(key);
    }

    @Override
    public Object getConfig(String key, boolean keysOnly) throws Exception {
        Object value = getConfig(key);
        // A map value becomes a list of its keys. Other values come back as they are, and an
        // unknown key gives null.
        if (keysOnly && value instanceof Map) {
            return new ArrayList<Object>(((Map<?, ?>) value).keySet());
        }
        return value;
    }

    @Override
    public ConfigCountry getConfigByCountry(String key) throws Exception {
        // The first match ignoring case wins; a null key never matches and gives null.
        for (ConfigCountry country : model.getCountries()) {
            if (country.getCountry() != null && country.getCountry().equalsIgnoreCase(key)) {
                return country;
            }
        }
        return null;
    }

    @Override
    public List<ConfigCountry> getConfigForAllCountries() throws Exception {
        // The live list: changes to it change the model.
        return model.getCountries();
    }

    @Override
    public Map<String, Object> getConfigurations() throws Exception {
        return model.getConfigurations();
    }

    @Override
    public void createConfigurationFile(File resourceDirectory) throws IOException {
        File configDirectory = new File(resourceDirectory, "config");
        // The result of mkdirs is not checked; a directory that cannot be made makes the write
        // throw.
        configDirectory.mkdirs();
        write(model, configDirectory);
    }

    @Override
    public void createConfigurationFileMerge(File parentDirectory) throws Exception {
        // Merge rule: the file's configurations, roots and country properties win over this
        // model's. Data sets are added only when their name is new for the country.
        File file = new File(parentDirectory, ConfigurationBuilder.SETTINGS_FILE_BASE);
        if (!file.isFile()) {
            write(model, parentDirectory);
            return;
        }
        JsonConfigurationImpl existing = new JsonConfigurationImpl(file);
        // Entries already in the file win; this configuration only adds what the file lacks.
        for (Map.Entry<String, Object> entry : model.getConfigurations().entrySet()) {
            existing.model.getConfigurations().putIfAbsent(entry.getKey(), entry.getValue());
        }
        if (model.getRoots() != null) {
            if (existing.model.getRoots() == null) {
                existing.model.setRoots(new HashMap<String, String>());
            }
            for (Map.Entry<String, String> entry : model.getRoots().entrySet()) {
                existing.model.getRoots().putIfAbsent(entry.getKey(), entry.getValue());
            }
        }
        for (ConfigCountry country : model.getCountries()) {
            // Creates the country in the file's model when absent. A null code never matches, so
            // it is always appended as a new entry.
            ConfigCountry target = existing.country(country.getCountry());
            if (country.getProperties() != null) {
                if (target.getProperties() == null) {
                    target.setProperties(new HashMap<String, String>());
                }
                for (Map.Entry<String, String> entry : country.getProperties().entrySet()) {
                    target.getProperties().putIfAbsent(entry.getKey(), entry.getValue());
                }
            }
            if (country.getDataSets() != null) {
                for (DataSet dataSet : country.getDataSets()) {
                    existing.addDataSetByCountry(country.getCountry(), dataSet);
                }
            }
        }
        write(existing.model, parentDirectory);
    }

    @Override
    public void createConfigurationFileReplace(File parentDirectory) throws Exception {
        // Overwrites the file with this model whatever it held.
        write(model, parentDirectory);
    }

    /**
     * Writes the model as JsonDataConfig.json in the directory. Configuration entries that are not
     * plain values, lists or maps (such as a live addressing configuration) are left out.
     */
    private static void write(ConfigurationModel source, File directory) throws IOException {
        // Configurations are copied so the source map is not filtered; roots and countries are
        // shared, not copied.
        ConfigurationModel copy = new ConfigurationModel();
        copy.setRoots(source.getRoots());
        copy.setCountries(source.getCountries());
        Map<String, Object> configurations = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : source.getConfigurations().entrySet()) {
            Object value = entry.getValue();
            // Null values fail every instanceof check and are dropped as well.
            if (value instanceof String || value instanceof Number || value instanceof Boolean
                    || value instanceof Map || value instanceof Collection) {
                configurations.put(entry.getKey(), value);
            }
        }
        copy.setConfigurations(configurations);
        MAPPER.writeValue(new File(directory, ConfigurationBuilder.SETTINGS_FILE_BASE), copy);
    }

    @Override
    public Map<String, String> getRoots() {
        return model.getRoots();
    }

    @Override
    public boolean addDataSetByCountry(String country, DataSet ds) {
        // Creates the country entry even when the data set is then rejected.
        ConfigCountry target = country(country);
        for (DataSet dataSet : target.getDataSets()) {
            // Names are compared exactly. Data sets with a null name never match, so unnamed ones
            // are always added.
            if (dataSet.getName() != null && dataSet.getName().equals(ds.getName())) {
                return false;
            }
        }
        return target.getDataSets().add(ds);
    }

    /**
     * The entry of a country, created and appended when absent, with a data set list.
     */
    private ConfigCountry country(String code) {
        ConfigCountry target = null;
        // Codes match ignoring case, so "usa" and "USA" share one entry.
        for (ConfigCountry country : model.getCountries()) {
            if (country.getCountry() != null && country.getCountry().equalsIgnoreCase(code)) {
                target = country;
                break;
            }
        }
        if (target == null) {
            target = new ConfigCountry();
            target.setCountry(code);
            model.getCountries().add(target);
        }
        if (target.getDataSets() == null) {
            target.setDataSets(new ArrayList<DataSet>());
        }
        return target;
    }

    @Override
    public void removeAllOtherDataSetsByCountry(String country, List<String> dataSetNamesToKeep)
            throws Exception {
        // An unknown country is not created; nothing changes.
        ConfigCountry target = getConfigByCountry(country);
        if (target == null || target.getDataSets() == null) {
            return;
        }
        // The list names the data sets to keep: all other data sets of the country are removed.
        Iterator<DataSet> iterator = target.getDataSets().iterator();
        while (iterator.hasNext()) {
            // An empty list removes every data set of the country.
            if (!dataSetNamesToKeep.contains(iterator.next().getName())) {
                iterator.remove();
            }
        }
    }

    @Override
    public void preserverOnly(Map<String, List<String>> dataSetsByCountry) throws Exception {
        // Countries absent from the map keep all their data sets.
        for (Map.Entry<String, List<String>> entry : dataSetsByCountry.entrySet()) {
            removeAllOtherDataSetsByCountry(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void setConfig(Map<String, Object> config) {
        model.setConfigurations(config);
    }

    @Override
    public void addConfig(String key, Object value) {
        // Replaces any existing value. Values that are not plain values, lists or maps stay in
        // memory but are not written.
        model.getConfigurations().put(key, value);
    }

    @Override
    public String toString() {
        return "JsonConfigurationImpl{" +
                "configurations=" + model.getConfigurations() +
                ", roots=" + model.getRoots() +
                ", countries=" + model.getCountries() +
                '}';
    }
}
