package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_DataManager;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This class provides the capability to access the New Zealand 
 * region specific address dictionary data.
 * @exclude
 */
public final class NZL_DataManager extends  EMEA_DataManager
{

    /**
     * location of property file for error messages
     */    
    private final static String LSTRING_FILE = "com.zalberio.mapmarker.common.dp.binary.DataManagerMessageStrings";
    private static final String ERROR_LOAD_DICT_MSG = "exception.error.reading.dictionaries";

    /**
     * Static, so every instance shares it. start() clears it at the beginning of each load, and
     * the constructor and reset() read it afterwards to decide whether loading failed.
     */
    private static Throwable m_setupException;

    /**
     * Key to indicate if the error raised by the Address Locator should be ignored.
     */
    public static final String KEY_IGNORE_NO_SAC_ERROR = "KEY_IGNORE_NO_SAC_ERROR";

    /**
     * Key to indicate that a error has occured for Address Locator data.
     */
    public static final String KEY_SAC_ERROR_HAS_OCCURED = "KEY_SAC_ERROR_HAS_OCCURED";

    /**
     * Key to indicate that the data manager successfully loaded.
     */
    public static final String KEY_SUCCESS_HAS_OCCURED = "KEY_SUCCESS_HAS_OCCURED";

    /**
     * Key to set the Address Locator error.
     */
    public static final String KEY_SET_SAC_ERROR = "KEY_SET_SAC_ERROR";

    /**
     * A key for recording that only GeoBase data is supported.
     */
    public static final String KEY_GEOBASE_STRING_ONLY = "KEY_GEOBASE_STRING_ONLY";

    /* Used to indicate this area1 geobase score element is required (nothing to do with street) */
    public static final short GEOBASE_AREA1_FLAG = 1;

    /* Used to indicate this area2 geobase score element is required (nothing to do with street) */
    public static final short GEOBASE_AREA2_FLAG = 2;

    /* Used to indicate this area3 geobase score element is required (nothing to do with street) */
    public static final short GEOBASE_AREA3_FLAG = 3;

    /* Used to indicate this area4 geobase score element is required (nothing to do with street) */
    public static final short GEOBASE_AREA4_FLAG = 4;

    /** Preference for removal of street names*/
    public static final String KEY_STREETS_TO_REMOVE = "KEY_STREETS_TO_REMOVE";

    /** references to the dictionary data files being managed */
    private IDataDictionary[] m_dataDicts;
    
    /** number of dictionaries being managed by DataManager */
    private int m_numDicts;

    /** locale specific datafile settings*/
    private Properties m_dataResources;
    
    /**
     * Volatile so that the unsynchronized read in getInstance() sees a fully constructed manager
     * once another thread has assigned it.
     */
    private static volatile NZL_DataManager dataManager;
    private static Object mutex = new Object();
    
    /**
     * Private: instances come only from getInstance(). Any failure recorded by start() is turned
     * into an initialization exception with a localized message, so the singleton field is only
     * ever assigned a manager whose load recorded no failure.
     */
    private NZL_DataManager()
            throws MMJEDataManagerInitializationException
    {
        start();
        if (m_setupException != null) {
            ResourceBundle rb = loadBundleForLocale(null, LSTRING_FILE);
            throw new MMJEDataManagerInitializationException(rb.getString(ERROR_LOAD_DICT_MSG));
        }
    }
    
    /**
     * Double-checked locking. The first read handles the common case without locking. The second
     * read, under the lock, stops two threads that both saw null from building two managers. If
     * the constructor throws, the field stays null and the next call tries again.
     */
    public static NZL_DataManager getInstance() throws MMJEDataManagerInitializationException {
    	  NZL_DataManager result = dataManager;
    	  if (result == null) {
    		  synchronized (mutex) {
    		  	result = dataManager;
    		  	if (result == null) {
    		  		dataManager = result = new NZL_DataManager();
    		  	}
    		  }
    	  }
    	  
    	  return result;
    }
    
    public int getDictionaryCount()
    {
        return m_numDicts;
    }
    
    /**
     * Returns null when both the geo key and the postcode are null, or when the dictionary has no
     * geo info fetcher. dictNum must lie in [0, getDictionaryCount()), and the cast requires that
     * dictionary to be an NZL_DataDictionary.
     */
    public ArrayList getGeoInfoAlias( String strGeoKey, 
                                     String            strPostCode,
                                     int               dictNum )
    {
        // Check if the address alias was provided..
        if (strGeoKey == null && strPostCode == null)
        {
            return null;
        }
        else
        {
            // Get the geoinfo alias fetcher..
        	NZL_GeoInfoFetcherImpl geoFetcher = (NZL_GeoInfoFetcherImpl) ( (NZL_DataDictionary)m_dataDicts[dictNum]).getGeoInfoFetcher();
            if (geoFetcher == null)
            {
                return null;
            }
            else
            {
                // Get the alias.
                return geoFetcher.getGeoInfoAlias( EMEA_GeoInfoAliasKeyCreator.createKey( strGeoKey, strPostCode ) );
            }
        }
    }
    
    /**
     * Retrieves address candidates from the dictionary resources. If the
     * retrieval fails with error code 2104, an empty candidate list is
     * returned instead.
     */
    public IRetrievedCandidates retrieveCandidates(Address pa,
            ScoringAddress scoringAddress, IConstraints preferences)
            throws DataAccessException, FatalDataAccessException {
    	IRetrievedCandidates retCandidates;
    	try {
    		retCandidates = super.retrieveCandidates(pa, scoringAddress, preferences);
    	}catch( DataAccessException e ){ // There was an error
    		// Error code 2104 is treated as "no candidates" and answered with an empty list. Every
    		// other code is rethrown unchanged.
    		if( e.getErrorCode() == 2104 ){
    			// Create an empty candidate list and return that
    			retCandidates = new CoreRetrievedCandidates(new ArrayList());
    		}else{
    			throw e;
    		}
    	}
        return retCandidates;
    }


    
    /**
     * The base lookup runs with the dictionary usage forced to AD_ONLY. The caller's preferences
     * object is changed in place during the call, and its original setting is put back before
     * returning.
     */
    public IRetrievedCandidates retrieveGeographicCentroids( Address pa,
                                                             IConstraints     preferences )
                                          throws FatalDataAccessException, DataAccessException
    {
        // save the dictionary type setting...
        DictionaryUsagePreference originalSetting = preferences.getDictionaryUsage();
        // change the dictionary usage preference to AD_ONLY
        preferences.setDictionaryUsage( DictionaryUsagePreference.AD_ONLY );
        IRetrievedCandidates candidates = super.retrieveGeographicCentroids( pa, preferences );
        // restore the dictionary usage preference
        preferences.setDictionaryUsage( originalSetting );

        return candidates;
    }
    
    
    /**
     * idx must lie in [0, getDictionaryCount()); any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public IDataDictionary getDictionary( int idx )
    {
        return m_dataDicts[ idx ];
    }
    
    /**
     * No license filter is applied for this country.
     */
    protected  LicenseFilter getLicenseFilter()
    {
        return null;    
    }
    
    protected ICountryGeographyInfo getCountryGeographyInfoObject()
    {
            return new CountryGeographyInfoImpl("NZL");    
    }
            
    /**
     * When the engine threading model reports thread safe, this does nothing and the loaded
     * dictionaries stay open. Otherwise the dictionaries are closed and reloaded. A close failure
     * is wrapped in an initialization exception, and a failure recorded during the reload is
     * rethrown with its message and cause.
     */
    public void reset()
	    throws MMJEDataManagerInitializationException
	{
        /* We next check if the threading model of this product
         * is single threaded or pooled. If it is not, we return
         * with out doing any shutdown, as this object should be
         * thread safe.
         */
        if(!EngineThreadingModel.isThreadsafe()) {
            
            /*
             *Shutdown old instance
             */
            try {
                shutdown();
            } catch (DataAccessException DAEx) {
                throw new MMJEDataManagerInitializationException(DAEx.getMessage(), DAEx);
            }
            
            /*
             * Start up new instance
             */
            start();
    
            /* If we had an exception it should be re-thrown.
             */
            if(m_setupException != null) {
                throw new MMJEDataManagerInitializationException(m_setupException.getMessage(), m_setupException);
            }
        }
	}
    
    /**
     * Closes the managed dictionaries and releases the references to them.
     * @throws DataAccessException
     * 
     */
    private void shutdown()
        throws DataAccessException {
        /*
         * Iterated through the open dictionary and close 
         * them one at a time. Then remove the reference.
         */
        for(int i=0; i < m_numDicts; ++i) {
            IDataDictionary dict = m_dataDicts[i];
            if (dict != null) {
                dict.close();
            }
            m_dataDicts[i] = null;
        }
        
        /*
         * Removed the reference to the dictionary object 
         * array.
         */
        m_dataDicts = null;
    }
    
    /**
     * Reads the country settings and loads the dictionaries. Any
     * failure is recorded in the setup exception.
     */
    private void start() {
    	
        /*
         *Clear the the setup exception from the previous instantiation  
         */
        m_setupException = null;
        
        /*
         * Read the resource bundle...
         */
       try {
            // A failure here is only logged and recorded, and loading goes on. With no settings,
            // the count lookup below fails and falls back to one dictionary.
            m_dataResources = DataManagerSettingsProvider.getInstance().getSettingsForCountry("NZL");
        }
        catch (IOException e) {
            MMJLog.getLog().error(e.getMessage(), e);
            m_setupException = e;
        }

        /*
         * Initialize the number of dictionaries to use and
         * force that number to be at least one (1).
         */
        try {
            // For example, DICTIONARY_COUNT "3" gives three dictionaries. A missing, non-numeric
            // or "0" value gives one.
            m_numDicts = Integer.parseInt(m_dataResources.getProperty("DICTIONARY_COUNT"));
            if(m_numDicts < 1) {
                m_numDicts = 1;
            }
        } catch(Exception e) {
            m_numDicts = 1;
        }

        /*
         * Load the dictionaries...
         */
        m_dataDicts = new NZL_DataDictionary[m_numDicts];
        // Every dictionary is built from the same settings plus its index. When one fails, it is
        // logged, its slot stays null, and the next is still attempted. Only the last failure is
        // kept.
        try {
            for (int i = 0; i < m_numDicts; ++i) {

                /*
                 * Attempt to start the dictionary..
                 */
                try {
                    m_dataDicts[ i ] = new NZL_DataDictionary(i, m_dataResources);
                } catch( DataDictionaryIntializationException DDIEx )
                {
                    MMJLog.getLog().error( DDIEx.getMessage(), DDIEx );
                    m_setupException = DDIEx;
                }
            }
        } catch (Exception e) {
            MMJLog.getLog().error(e.getMessage(), e);
            m_setupException = e;
        }
    }
	
    
}
