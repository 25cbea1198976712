package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataManager;
import com.zalberio.mapmarker.common.dp.binary.AlternateSearchTypeKey;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public abstract class EMEA_DataManager extends AbstractDataManager 
{    
    /* attached constraint */
    public static final String KEY_STREETS_TO_REMOVE = "KEY_STREETS_TO_REMOVE"; 
    
    public EMEA_DataManager() throws MMJEDataManagerInitializationException {
        super();
    }

    /**
     * Retrieve a list of candidates from the DataDictionaries for scoring.
     * 
     * @param pa the address info originally passed to the DM.
     * @param preferences an IConstraints object.
     * @return the list of candidates.
     * @throws DataAccessException
     * @throws FatalDataAccessException 
     */
    public IRetrievedCandidates retrieveCandidates (Address pa, ScoringAddress scoringAddress, IConstraints preferences) 
        throws DataAccessException, FatalDataAccessException
    {
        // foundStreetBase and foundStreetSac are set false on a miss but are not read again in
        // this method.
        boolean foundStreetBase = true;
        boolean foundStreetSac = true;
        DataAccessException streetCandidateException = null;
        DataAccessException altStreetCandidateException = null;
        ResourceBundle rb = null;
        int[] saclist = null;
        // Only the exact text "true" (case ignored) in KEY_SAC_MUSTMATCH_GEO_AND_POSTAL turns the
        // stricter SAC matching on; absent or any other value means false.
        boolean bSacsMustmatchGeoAndPostal = "true".equalsIgnoreCase (
        		preferences.getCustomString ("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL")); 

        // the list to add candidates to
        List candList = new ArrayList();
        // Dictionaries are indexed from 0 here, while the search order is checked with i+1, so it
        // numbers them from 1.
        int numDicts = getDictionaryCount();

        // get the debug level here
        int debugLevel = DebugLevel.getDebugLevel(3);
        // flag to determine if we had at least one usable dictionary
        boolean foundUsableDictionary = false;

        // get the search order and dictionary usage
        IDictionarySearchOrder order = preferences.getDictionarySearchOrder();
        IDataDictionary dict = null; // need to address dict.anything, so declare it here

        // for each dictionary...
        for(int i = 0; i < numDicts; ++i)
        {
            // check search order if we have one
            if(order != null && !order.isDictionaryAvailableForSearch(i+1))
                continue;

            dict = getDictionary(i);

            /* check dictionary usage, continue if we are not supposed to look in a certain kind of dictionary */
            if ( ( (dict.isUserDictionary()) &&
                    (preferences.getDictionaryUsage() ==
                        DictionaryUsagePreference.AD_ONLY) )
                || ( (!dict.isUserDictionary()) &&
                    (preferences.getDictionaryUsage() ==
                        DictionaryUsagePreference.UD_ONLY) ) )
            {
                // nope
                continue;
            }
            // A dictionary counts as usable once it passes the search-order and usage filters,
            // even if it then yields no candidates.
            foundUsableDictionary = true;
            // if the address has a place name, do special POI processing
            boolean poi_op = pa.getPlaceName() != null; 
            
            ISoundexKey[] streetbases = null;
            AlternateSearchTypeKey[] alternateBases = null;
            
            // Street bases are always built. Alternate (POI) bases are built only when the address
            // has a place name, even an empty one.
            streetbases = dict.makeStreetBases(pa, preferences);
            if (poi_op)
            {
                alternateBases = dict.getAlternateSearchTypeKeys(pa, preferences);
                
            }      

            // if we have a base, continue
            if((streetbases != null && streetbases.length != 0) ||
               (alternateBases != null  && alternateBases.length != 0))
            {
                // get the street
                saclist = dict.getSacList(pa, preferences, bSacsMustmatchGeoAndPostal);
                // getSacList must return a non-null array. An empty list skips this dictionary
                // without any exception.
                if(saclist.length == 0)
                {
                    // we cant find this street in this dictionary
                    foundStreetSac = false;
                }
                else
                {
                	if(streetbases != null){
						try {
							// A DataAccessException here is kept rather than thrown so that the
							// remaining dictionaries are still searched. A later dictionary's
							// exception replaces an earlier one.
							candList.addAll(getStreetCandidates(streetbases, saclist, preferences, dict, 
									debugLevel, scoringAddress));
						} catch (DataAccessException e) {
							
							// this is thrown also when we can't find the streets.
							// we don't want to throw the exception unless we've searched all
							// the dictionaries
							streetCandidateException = e;
						}
                	}
					if (alternateBases != null)
					{
						try {
							candList.addAll(getAlternateStreetCandidates(
									alternateBases, saclist, preferences,
									dict, debugLevel, scoringAddress));
						} catch (DataAccessException e) {
							// this is thrown also when we can't find the streets.
							// we don't want to throw the exception unless we've searched all
							// the dictionaries
							altStreetCandidateException = e;
						}
					}
                }

            }
            else
            {
                // we haven't been able to discover a street name
                foundStreetBase = false;
            }
        }	    

        // if we have an empty list of candidates, bust
        if(candList == null || candList.isEmpty())
        {
        	// Stored exceptions surface only when no candidates were found at all, with the street
        	// exception taking precedence over the alternate one. With usable dictionaries and no
        	// stored exception, an empty result is returned.
        	if(streetCandidateException != null)
				throw streetCandidateException;
			if(altStreetCandidateException != null)
				throw altStreetCandidateException;

            // 2103 is thrown only when every dictionary was excluded by search order or usage
            // preference.
            if (!foundUsableDictionary)
                throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);
        }

        // The message bundle is loaded lazily, only when debug logging at level 3 or above will
        // use it.
        if(debugLevel >= 3)
        {
            if(rb == null)
            {
                rb = loadBundleForLocale(preferences,
                        "com.zalberio.mapmarker.common.dp.binary.DataManagerMessageStrings"//$NON-NLS-1$
                );
            }
            MMJLog.getLog().debug(rb.getString("info.returning.candidates") + candList.size());//$NON-NLS-1$
        }

        IRetrievedCandidates result = buildRetrievedCandidates(candList);

		// apply the license filter if any candidates were retrieved
		if (result.getCandidates().size() > 0) {
			LicenseFilter filter = getLicenseFilter();
			if (filter != null) {
				result = filter
						.filterCandidates(result, 0);
				// A filter that removes every candidate marks the result as not licensed, so
				// callers can tell this case apart from simply finding nothing.
				if (result.getCandidates().size() == 0)
					result.setDataLicensed(false);
			}
		}

        return result;

    }
}
