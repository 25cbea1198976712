package com.pb.geocode;

import com.pb.geocoding.config.ConfigCountry;
import com.pb.geocoding.config.DataSet;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestFactorySettingsProvider;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Hands each country of a configuration to the engines: the paths of its geocoding data sets and
 * its properties to the classic and cgge engines, the dictionaries (.rdx) of its interactive data
 * sets and its properties to autosuggest.
 */
public final class EngineSettings {

    private EngineSettings() {
    }

    /** The data sets of a country of the interactive kind, or of the geocoding kind. */
    static List<DataSet> dataSets(ConfigCountry country, boolean interactive) {
        // Never returns null: a null country or a null data set list gives an empty list. Data
        // sets without a path are left out, so every entry returned has a path.
        List<DataSet> dataSets = new ArrayList<DataSet>();
        if (country != null && country.getDataSets() != null) {
            for (DataSet dataSet : country.getDataSets()) {
                if (dataSet.isInteractive() == interactive && dataSet.getPath() != null) {
                    dataSets.add(dataSet);
                }
            }
        }
        return dataSets;
    }

    public static void configure(GeocodingConfiguration configuration, boolean interactive) throws GeocodingException {
        try {
            for (ConfigCountry country : configuration.getConfigForAllCountries()) {
                List<DataSet> dataSets = dataSets(country, interactive);
                boolean core = DataManagerSettingsProvider.CORE_SETTINGS.equals(country.getCountry());
                // && binds tighter than ||. A country without a code is always skipped. A country
                // with no data sets of the asked kind is skipped too, except in geocoding mode for
                // the CORE_SETTINGS entry, which gets its properties even with no paths.
                if (country.getCountry() == null || dataSets.isEmpty() && (interactive || !core)) {
                    continue;
                }
                Properties settings = new Properties();
                if (interactive) {
                    // The index runs across all data sets of the country, so the keys never
                    // collide. For example, two dictionaries in the first data set and one in the
                    // second give the suffixes _1, _2 and _3.
                    int index = 1;
                    for (DataSet dataSet : dataSets) {
                        File path = new File(dataSet.getPath());
                        List<File> files = new ArrayList<File>();
                        // A path naming a file is taken as the dictionary itself; otherwise the
                        // directory is searched for dictionaries.
                        if (path.isFile()) {
                            files.add(path);
                        } else {
                            files.addAll(AutoSuggestFactorySettingsProvider.findDictionaryFiles(dataSet.getPath()));
                        }
                        for (File file : files) {
                            settings.setProperty(AutoSuggestFactorySettingsProvider.KEY_DICTIONARY_INDEX_FILE + "_" + index++, file.getPath());
                        }
                    }
                } else {
                    String[] paths = new String[dataSets.size()];
                    for (int i = 0; i < paths.length; i++) {
                        paths[i] = dataSets.get(i).getPath();
                    }
                    settings = DataManagerSettingsProvider.convertPathsToSettings(paths);
                }
                // Country properties are applied after the generated path settings, so a property
                // with the same key replaces the generated value.
                if (country.getProperties() != null) {
                    settings.putAll(country.getProperties());
                }
                if (interactive) {
                    AutoSuggestFactorySettingsProvider.getInstance().setDataSettingsForCountry(country.getCountry(), settings);
                } else {
                    DataManagerSettingsProvider.getInstance().setSettingsForCountry(country.getCountry(), settings);
                }
            }
        } catch (Exception e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }
}
