package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Singleton of Data Manager settings that can be supplied for every country
 * that is geocoded within a system
 */
public final class DataManagerSettingsProvider
{
    public static final String CORE_SETTINGS = "CORE_SETTINGS";
    private static final String CORE_SETTINGS_FILE = "DataManagerSettings.properties";
    private static final String SETTINGS_FILE_BASE = "_DataManagerSettings.properties";
    public static final String DICTIONARY_COUNT_KEY = "DICTIONARY_COUNT";
    public static final String PARTIAL_DICTIONARY_PATH_KEY = "DICTIONARY_PATH";

    public static final String DO_NOT_PRE_INIT_PROPERTY = "DO_NOT_PRE_INIT";

    /**
     * Guarded by the instance lock: every method that reads or writes this map is synchronized.
     */
    private Map<String, Properties> m_countrySettings = new HashMap<String, Properties>();

    /**
     * Static singleton instance of DataManagerSettingsProvider.
     */

    private static volatile DataManagerSettingsProvider m_provider;
    
    /**
     * for synchronising access to m_provider
     */
    private static Object mutex = new Object();

    /**
     * Default Constructor
     */
    private DataManagerSettingsProvider()
    {
    }

    /**
     * get an instance of this class
     * a Double-Checked Locking technique is used to access this resource
     * @return
     */
    public static DataManagerSettingsProvider getInstance()
    {
        if(m_provider == null) {
            synchronized (mutex) {
                // Checked again under the lock, because two threads can both pass the first check
                // before one of them creates the instance.
                if(m_provider == null)
                    m_provider = new DataManagerSettingsProvider();
            }
        }

        return m_provider;
    }

    /**
     * returns a DataManager's settings which indicate where for a particular country
     * the files which are needed by the Data Manager for data access operations are located.
     * Settings already cached for the country are returned, otherwise they are loaded
     * from the country's settings file and cached.
     * @param country - the isocode of the country, e.g. GBR
     * @return the settings for the country
     */

    public synchronized Properties getSettingsForCountry(final String country) throws IOException
    {
        // containsKey rather than a null check, so a country explicitly set with null settings
        // returns null and does not reload the file.
        if (m_countrySettings.containsKey(country))
            return m_countrySettings.get(country);

        // A failed load throws IOException before anything is cached, so the next call tries the
        // file again.
        return loadSettingsForCountry(country);
    }

    /**
     * defines the settings for a particular country.
     * @param country
     * @param dataSettings
     */
    public synchronized void setSettingsForCountry(final String country, final Properties dataSettings)
    {
        m_countrySettings.put(country, dataSettings);
    }

    /**
     * loads the file and caches its settings
     * @param country
     * @return
     */
    private Properties loadSettingsForCountry(final String country) throws IOException{
        // Called only from the synchronized getSettingsForCountry, which keeps the map update
        // under the lock.
        Properties props = getSettingsFileProperties(country);
        m_countrySettings.put(country, props);
        return props;
    }

    /**
     * this utility method converts an array of dictionary paths to Properties
     * @param paths - the paths to be converted
     * @return Properties the paths and meta data as Properties
     */
    public static Properties convertPathsToSettings(final String[] paths)
    {
        Properties props = new Properties();
        int dictCount = paths.length;

        // The count lets readers know how many numbered keys follow; an empty array gives a count
        // of 0 and no path keys.
        props.put(DICTIONARY_COUNT_KEY, String.valueOf(dictCount));
        for(int i = 0; i < dictCount; i++)
        {
            // Keys are numbered from 1: {"a","b"} gives DICTIONARY_PATH1=a and DICTIONARY_PATH2=b.
            props.put(PARTIAL_DICTIONARY_PATH_KEY + (i+1),paths[i]);
        }
        return props;
    }

    /**
     * this method loads the specified country settings file if specified, otherwise
     * it loads the default one in the CORE_SETTINGS_FILE location
     * @param country
     * @return
     */
    public static Properties getSettingsFileProperties(final String country) throws IOException
    {
        // The CORE_SETTINGS comparison ignores case; any other value is used as a file prefix, so
        // GBR loads GBR_DataManagerSettings.properties.
        if(CORE_SETTINGS.equalsIgnoreCase(country))
            return FileUtilities.loadProperties(CORE_SETTINGS_FILE);

        return FileUtilities.loadProperties(country + SETTINGS_FILE_BASE);
    }
    

    /**
     * @return the settings for all countries the DataManagerSettingsProvider is made aware of
     */
    public synchronized HashMap<String, Properties> getSettingsForAllCountries() {
        // Returns the live map, not a copy, so callers see later changes, and their changes to it
        // bypass the lock.
        return (HashMap<String, Properties>) m_countrySettings;
    }

}
