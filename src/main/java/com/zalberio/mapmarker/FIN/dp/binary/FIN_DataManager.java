package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataManager;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This is the main class for the Finnish localization of Engine. 
 */

public class FIN_DataManager extends AbstractDataManager
{
	
    /**
     * Initialize static settings for this class.
     */
	static
	{
        // Dictionaries are loaded once when the class is first used; any failure is kept in
        // m_setupException rather than thrown, and the constructor reports it.
        start();
	}
	
	
    private static Throwable m_setupException;

    private static Properties m_dataResources;

    private static final String LSTRING_FILE = "com.zalberio.mapmarker.common.dp.binary.DataManagerMessageStrings";

    private static final String ERROR_LOAD_DICT_MSG = "exception.error.reading.dictionaries";

    static IDataDictionary[] m_dataDicts;
    
    static int m_numDicts;
    

    /**
     * Construct a new driver.
     * @throws MMJEDataManagerInitializationException
     */
	public FIN_DataManager() throws MMJEDataManagerInitializationException
	{
	    // Every new instance fails while the last static setup failed.
	    if (m_setupException != null)
	    {
	        ResourceBundle rb = loadBundleForLocale(null, LSTRING_FILE);
	        
	        throw new MMJEDataManagerInitializationException(rb.getString(ERROR_LOAD_DICT_MSG));
	    }
	}

	/**
	 * Gets the number of dictionaries loaded for this Data Manager.
	 * @return The number of dictionaries loaded for this Data Manager.
	 */
    public int getDictionaryCount()
    {
        return m_numDicts;
    }

    
    
    /**
     * Looks up geo info aliases; no aliases are currently provided, so this always returns null.
     */
    public static ArrayList getGeoInfoAlias(String strGeoKey, String strPostCode, int dictNum)
    {
    	ArrayList aliases = null;
    	
    	if (strGeoKey == null && strPostCode == null)
    		return null;

    	// The fetcher is looked up only to check that one exists; this method always returns null,
    	// and dictNum must be a valid index.
    	FIN_GeoInfoFetcherImpl geoFetcher = (FIN_GeoInfoFetcherImpl) m_dataDicts[dictNum].getGeoInfoFetcher();
    	
    	if (geoFetcher == null)
    			return null;

    	return aliases;
    }
	
	/**
	 * Gets a reference to the dictionary specified.  The dictNum parameter
	 * should be less than the return value of getDictionaryCount() and
	 * greater than or equal to zero.
	 * @param dictNum The number of the dictionary to access.
	 * @return The requested dictionary.
	 */
	public IDataDictionary getDictionary(int dictNum)
	{
	    return m_dataDicts[dictNum];
	}

    protected LicenseFilter getLicenseFilter()
    {
        return null;
    }
    
    /**
     * Gets a concrete instance of the iCountryGeographyInfo object.  This should be overriden in 
     * each country specific datamanager.  This can be the total sum of all dictionary geography info.
     * @return A concrete instance of the iCountryGeographyInfo object.
     */   
    protected ICountryGeographyInfo getCountryGeographyInfoObject()
    {
    	return new CountryGeographyInfoImpl("FIN");
    }

    /**
     * Resets the data manager to its starting state.
     * @throws MMJEDataManagerInitializationException If the data manager cannot be reset for some reason.
     */
    public void reset() throws MMJEDataManagerInitializationException
    {
        // Reloading is done only when the engine is not threadsafe; otherwise reset does nothing.
        if (!EngineThreadingModel.isThreadsafe())
        {
            try
            {
                shutdown();
            }
            catch (DataAccessException DAEx)
            {
                throw new MMJEDataManagerInitializationException(DAEx.getMessage(), DAEx);
            }
            // Statics are rebuilt in place, so every instance sees the reloaded dictionaries.
            start();
            
            if (m_setupException != null)
            {
                throw new MMJEDataManagerInitializationException(m_setupException.getMessage(), m_setupException);
            }
        }       
    }

    /**
     * Shuts down the data manager by closing all dictionaries.
     * @throws DataAccessException If a problem occurs shutting down a dictionary.
     */
    private void shutdown() throws DataAccessException
    {
        for (int i = 0; i < m_numDicts; i++)
        {
            IDataDictionary dict = m_dataDicts[i];

            // A slot left null by a failed dictionary load is skipped.
            if (dict != null)
            {
                dict.close();
            }
            m_dataDicts[i] = null;
        }
        m_dataDicts = null;
    }

    /**
     * Sets up the data manager by loading all the dictionaries.
     */
    private static void start()
    {
        // try to load data manager settings - mainly for dictionary count at the moment
        m_setupException = null;
        try
        {
        	m_dataResources = DataManagerSettingsProvider.getInstance().getSettingsForCountry("FIN");
        }
        catch (IOException e)
        {
            MMJLog.getLog().error(e.getMessage(), e);
            m_setupException = e;
        }

        // get dictionary count
        try
        {	
    		// A missing settings file, a missing or unparsable count, or a value below one all
    		// fall back to a single dictionary.
    		m_numDicts = Integer.parseInt(m_dataResources.getProperty("DICTIONARY_COUNT"));

	        if (m_numDicts < 1)
	        {
	            m_numDicts = 1;
	        }
        }
        catch (Exception e)
        {
            m_numDicts = 1;
        }

        // The array is sized before loading; a dictionary that fails leaves its slot null while
        // the others still load, and the last error is kept.
        m_dataDicts = new FIN_DataDictionary[m_numDicts];
        
        int i = 0;
        try
        {
            for (i = 0; i < m_numDicts; i++)
            {
                try
                {
                    m_dataDicts[i] = new FIN_DataDictionary(i, m_dataResources);
                }
                catch (DataDictionaryIntializationException DDIEx)
                {
                    MMJLog.getLog().error(DDIEx.getMessage(), DDIEx);
                    m_setupException = DDIEx;
                }
            }
        }
        catch (Exception e)
        {
            MMJLog.getLog().error(e.getMessage(), e);
            m_setupException = e;
        }
    }
    
}
