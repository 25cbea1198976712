/*
 * Holds the Swedish dictionaries in static state loaded once when the class is initialized, so
 * every instance shares them. start reads the country settings, works out the dictionary count and
 * builds each dictionary. It records a failure in m_setupException instead of throwing, and the
 * constructor throws if that field is set. reset closes and rebuilds the shared dictionaries, but
 * only when the engine is not threadsafe, and a reset affects every instance.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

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
 * Swedish implementation of {@link com.zalberio.mapmarker.common.dp.binary.AbstractDataManager
 * AbstractDataManager} that implements the <code>IDataManager</code> interface.
 * This implementation inherits most of its behavior from its parent.
 *
 * See the {@link com.zalberio.mapmarker.common.dp.IDataManager IDataManager} interface documentation
 * for usage information.
 *
 *
 * @see AbstractDataManager
 *
 */
public class SWE_DataManager extends AbstractDataManager {
	
	/**
	 * Last failure seen by start; null means settings and every dictionary loaded.
	 */
	private static Throwable      m_setupException = null;                  
	private static Properties     m_dataResources;                          
	private static final String   LSTRING_FILE = "com.zalberio.mapmarker.common.dp.binary.DataManagerMessageStrings";  
	private static final String   ERROR_LOAD_DICT_MSG = "exception.error.reading.dictionaries";                  
	
	// loaded dictionaries and their count
	    static IDataDictionary[]  m_dataDicts;
	    /**
	     * Always at least 1 after start, whatever the settings say.
	     */
	    static int                m_numDicts;
	    
	    
    static {
        // Runs once when the class is initialized, before any constructor can check
        // m_setupException.
        start();
    }
	
	/**
	 * Constructs a new <code>SWE_DataManager</code>.
	 * @throws MMJEDataManagerInitializationException
	 */
	public SWE_DataManager() throws MMJEDataManagerInitializationException {
		//setup our static resources and dictionaries from properties
		// if that fails -- we'll count on the exception being thrown
		// and processed and us not being created
		if (m_setupException != null) {
	           // The thrown message comes from the resource bundle and does not carry the recorded
	           // cause.
	           ResourceBundle rb = loadBundleForLocale(null, LSTRING_FILE);
	           throw new MMJEDataManagerInitializationException(
	               rb.getString(ERROR_LOAD_DICT_MSG));
				}
	}
	
	
   public int getDictionaryCount() { return m_numDicts; }

	public static ArrayList getGeoInfoAlias(String strGeoKey, String strPostCode, int dictNum) {

		if (strGeoKey == null && strPostCode == null) { return null; }

		SWE_GeoInfoFetcherImpl geoFetcher = (SWE_GeoInfoFetcherImpl) m_dataDicts[dictNum].getGeoInfoFetcher();
		if (geoFetcher == null) {
			return null;
		}
		return null;
	}
	
   /**
    * The index is zero-based; a slot can be null when that dictionary failed to load, and after
    * shutdown the array itself is null until start runs again.
    */
   public IDataDictionary getDictionary(int idx) { return m_dataDicts[idx]; }
   
   protected LicenseFilter getLicenseFilter() { return null; }
   
   protected ICountryGeographyInfo getCountryGeographyInfoObject() {
       return new CountryGeographyInfoImpl("SWE");
       }
       
    /**
     * A no-op when the engine is threadsafe; otherwise errors from shutdown are wrapped, and a
     * load failure from the restart is rethrown with its own message and cause.
     */
    public void reset() throws MMJEDataManagerInitializationException {
        if (!EngineThreadingModel.isThreadsafe()) {
            
          try {
              shutdown();
          }
          catch (DataAccessException DAEx) {
              throw new MMJEDataManagerInitializationException(DAEx.getMessage(), DAEx);
          }
            
          start();
          if (m_setupException != null) {
            throw new MMJEDataManagerInitializationException(
                m_setupException.getMessage(), m_setupException);
            }
        }
    }
	
    /**
     * Closes each loaded dictionary and clears its slot, then drops the array so nothing can reach
     * a closed dictionary before start rebuilds it.
     */
    private void shutdown() throws DataAccessException {
          
          for (int i=0; i< m_numDicts; i++) {
            IDataDictionary dict = m_dataDicts[i];
            // dictionaries that failed to initialize are left null
            if (dict != null) {
                dict.close();
            }
            m_dataDicts[i] = null;
        }
        m_dataDicts = null;
    }
	
	/**
	 * Clearing the field first keeps a failure from an earlier run from blocking a later
	 * successful reset.
	 */
	private static void start() {
        //setup our static resources and dictionaries from properties
        m_setupException = null;
        try {
            // On an IOException the previous settings stay in place; on first load they stay null,
            // so the count lookup below throws and falls back to 1.
            m_dataResources = DataManagerSettingsProvider.getInstance().getSettingsForCountry("SWE");
            } catch (IOException e) {
            MMJLog.getLog().error(e.getMessage(),e);
            m_setupException = e;
         }
         // get the number of dictionaries
         try {
            // DICTIONARY_COUNT of "0" or "-2" becomes 1; a missing or non-numeric value throws and
            // also becomes 1.
            m_numDicts = Integer.parseInt(m_dataResources.getProperty("DICTIONARY_COUNT"));
            if (m_numDicts < 1)
                m_numDicts = 1;
            } catch(Exception e) {
             m_numDicts = 1;
         }
        // setup the dictionaries
        m_dataDicts= new SWE_DataDictionary[m_numDicts];
        try {
            for (int i =0; i < m_numDicts; i++) {
                try {
                    // A dictionary that fails leaves its slot null and the loop goes on, so only
                    // the last such failure is kept.
                    m_dataDicts[i] = new  SWE_DataDictionary(i,m_dataResources);
                } 
                catch (DataDictionaryIntializationException DDIEx) {
                    MMJLog.getLog().error(DDIEx.getMessage(), DDIEx);
                    m_setupException = DDIEx;
                }
            }
        } // try dictionaries
        catch (Exception ex) {
            // Any other exception ends the loop, leaving the remaining slots null.
            MMJLog.getLog().error(ex.getMessage(),ex);
            m_setupException = ex;
        }
  }

}
