/*
 * Serves as the single Swiss data manager that loads a configured set of dictionaries once and
 * answers street, browse, geographic-centroid and postal-centroid searches across them.
 * getInstance builds the instance, whose constructor runs start to read the country settings and
 * create one CHE_DataDictionary per configured count, and throws if any of that failed. Each
 * retrieval method walks the dictionaries from getDictionariesIterator, asks each one for its
 * keys, SAC list or fetcher, and merges the candidates into one list. That list goes to
 * buildRetrievedCandidates and then through the license-filter step. Street bases come from the
 * shared Swiss soundex, optionally widened with alternate keys, and postal bases come from a
 * trimmed or shortened postcode.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_Constraints;
import com.zalberio.mapmarker.CHE.CHE_StreetCandidateAddressFilter;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataManager;
import com.zalberio.mapmarker.common.dp.binary.AlternateSearchTypeKey;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.licensing.MMLicenseException;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The CHE_DataManager is the access point to the Swiss customer data dictionaries.
 */
public final class CHE_DataManager extends AbstractDataManager
{
	/**
	 * Resource bundle holding the localized messages for the setup failure text and for the debug
	 * candidate-count logs.
	 */
	private static final String LSTRING_FILE = "com.zalberio.mapmarker.common.dp.binary.DataManagerMessageStrings";

	/**
	 * Bundle key for the generic message that replaces any non-license setup failure in the
	 * constructor.
	 */
	private static final String ERROR_LOAD_DICT_MSG = "exception.error.reading.dictionaries";

	/**
	 * One static Swiss soundex shared by every street-base computation; privateGetStreetBases uses
	 * it both for the primary key and for the alternate keys.
	 */
	private static final Soundex soundex = new CHESwissSoundex();
	
	
	/**
	 * Minimum field scores for the street filter built in getStreetFilter: the main address must
	 * reach 0.45, while the pre-address and post thoroughfare type thresholds are set to 0.
	 */
	private static final double STREET_FILTER_SCORE_THRESHOLD_MAINADDRESS=0.45;
	private static final double STREET_FILTER_SCORE_THRESHOLD_PREADDRESS=0;
	private static final double STREET_FILTER_SCORE_THRESHOLD_POSTTT=0;
	
	/**
	 * Names of custom strings read from the constraints; privateGetStreetBases reads
	 * KEY_CHE_ALTERNATE_SOUNDEX_CODES, and getPostalBases reads the postal-centroid key by its
	 * literal text.
	 */
	public final static String KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID = "KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID";
	public final static String KEY_POSTBASE_FOR_POSTAL_CENTROID = "KEY_POSTBASE_FOR_POSTAL_CENTROID";
	public final static String KEY_CHE_ALTERNATE_SOUNDEX_CODES = "KEY_CHE_ALTERNATE_SOUNDEX_CODES";
	public final static String KEY_GEOBASE_FOR_POSTTOWN_ONLY = "KEY_GEOBASE_FOR_POSTTOWN_ONLY";
	public final static String KEY_STREETS_TO_REMOVE="KEY_STREETS_TO_REMOVE";	
	public static final String KEY_GEOBASE_STRING_ONLY = "KEY_GEOBASE_STRING_ONLY";
	public final static String KEY_GEOBASE_FOR_AREA2 = "KEY_GEOBASE_FOR_AREA2";
	public final static String KEY_GEOBASE_FOR_AREA3 = "KEY_GEOBASE_FOR_AREA3";
	public final static String KEY_GEOBASE_FOR_AREA4 = "KEY_GEOBASE_FOR_AREA4";
	public final static String KEY_IGNORE_NO_SAC_ERROR = "KEY_IGNORE_NO_SAC_ERROR";
		
	/* This field if not NULL will indicate that an exception occurred when trying
	   to read the data files or read the contents of the data files. */
	private Throwable m_SetupException;

	public final short GEOBASE_AREA1_FLAG=2;
	public final static String KEY_POSTALBASE_FOR_POSTCODE_FALLBACK = "KEY_POSTALBASE_FOR_POSTCODE_FALLBACK";
	/**
	 * Created on the first getStreetFilter call and reused afterwards.
	 */
	private CHE_StreetCandidateAddressFilter m_CHEstreetFilter;
	
	/**
	 * Dictionaries indexed by zero-based dictionary number and sized by m_numDicts in start. A
	 * published instance has every slot filled, because any dictionary that fails to build makes
	 * the constructor throw.
	 */
	private IDataDictionary[] m_dataDicts;
	private int m_numDicts;
	/**
	 * Country settings from DataManagerSettingsProvider; read for DICTIONARY_COUNT and passed to
	 * each dictionary constructor.
	 */
	private Properties m_DataResources;

	public final static String KEY_SAC_ERROR_HAS_OCCURED = "KEY_SAC_ERROR_HAS_OCCURED";
	public final static String KEY_SUCCESS_HAS_OCCURED = "KEY_SUCCESS_HAS_OCCURED";
	public final static String KEY_SET_SAC_ERROR = "KEY_SET_SAC_ERROR";

	/**
	 * Construct the CHE_Datamanager object.  In order to build the address candidates from the dictionaries
	 * needed information<code>DataResources</code>about the dictionaries are passed to the array of
	 * CHE_dataDictionaries which will use the information to read and initialize the dictionaries from
	 * the physical file.  The reading of the files and object creation is done in the start method.
	 * @throws MMJEDataManagerInitializationException - Exception types for the DataManager initialization 	 *
	 */
	private CHE_DataManager() throws MMJEDataManagerInitializationException
	{
		super();
		// start must run before the check below, because it is what records any setup failure in
		// m_SetupException.
		start();
		if (m_SetupException != null)
		{
			// A license failure keeps its own message and cause; any other failure is replaced by
			// the localized generic dictionary-reading message, without the original exception
			// attached.
			if (m_SetupException instanceof MMLicenseException)
				throw new MMJEDataManagerInitializationException(m_SetupException.getMessage(), m_SetupException);	
			else
			{
				ResourceBundle rb = loadBundleForLocale(null, LSTRING_FILE);
				throw new MMJEDataManagerInitializationException(rb.getString(ERROR_LOAD_DICT_MSG));
			}
		}
	}

	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile CHE_DataManager dataManager;
	/**
	 * Lock object used only while creating the instance.
	 */
	private static Object mutex = new Object ();

	/**
	 * Obtains the single instance of this data manager class. 
	 */
	public static CHE_DataManager getInstance () throws MMJEDataManagerInitializationException
	{
		// Reading the volatile field once into a local avoids a second volatile read on the common
		// path. If the constructor throws, dataManager stays null, so a later call tries again.
		CHE_DataManager result = dataManager;
		if (result == null)
		{
			synchronized (mutex)
			{
				result = dataManager;
				if (result == null)
					dataManager = result = new CHE_DataManager ();
			}
		}
		return result;
	}

	/**
	 * At least 1 after start, even when the settings configure no dictionaries.
	 */
	public int getDictionaryCount ()
	{
		return m_numDicts;
	}

	/**
	 * Creates and returns a MapMarkerIndexKey instance to search for data in the
	 * Geographic Data File.
	 *
	 * @param geoBase The geographic info base.
	 * @return A MapMarkerIndexKey instance to use to search for data in the Geographic Data File.
	 */
	public MapMarkerIndexKey makeGeoInfoIndexKey (IGeoBase geoBase)
	{
		// The cast requires callers to pass a MiSoundexGeoBase; any other IGeoBase fails with
		// ClassCastException.
		MiSoundexGeoBase base = (MiSoundexGeoBase)geoBase;
		return new MiSoundexIndexKey (base);
	}


	/**
	 * To get the alternative names of the Geoinfo,
	 * we make use of the alias extraction mechanism
	 * of the dictionary which retrieved the geoinfo candidate.
	 */
	public ArrayList getGeoInfoAlias (String strGeoKey, String strPostCode, int dictNum)
	{
		String areaName3 = strGeoKey;
		// dictNum must be a valid index into m_dataDicts, and that dictionary's fetcher must be a
		// CHE_GeoInfoFetcherImpl, or the casts fail.
		CHE_GeoInfoFetcherImpl geoFetcher = (CHE_GeoInfoFetcherImpl)((CHE_DataDictionary)m_dataDicts[dictNum]).getGeoInfoFetcher();
		return geoFetcher.getGeoInfoAlias(createGeoInfoAliasKey(areaName3, strPostCode));
	}

	private String createGeoInfoAliasKey(String areaName3, String postcode)
	{
		// Example: area name "Bern" and postcode "3011" give the alias key "BERN3011". A null
		// argument is concatenated as the text "null".
		return (areaName3 + postcode).toUpperCase();		
	}

	public IRetrievedCandidates privateRetrieveCandidates (Address pa,
	               					   ScoringAddress scoringAddress,
					   				   IConstraints preferences)
		throws DataAccessException, FatalDataAccessException
	{
		DataAccessException streetCandidateException = null;
		DataAccessException altStreetCandidateException = null;		
		ResourceBundle rb = null;

		int saclist[] = null;
		// Only the text true, in any case, turns on the stricter SAC matching that is passed to
		// getSacList.
		boolean bSacsMustmatchGeoAndPostal = "true".equalsIgnoreCase(preferences.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL"));

		List candList = new ArrayList();
		int debugLevel = DebugLevel.getDebugLevel (3);
		boolean foundUsableDictionary = false;
		IDictionarySearchOrder order = preferences.getDictionarySearchOrder();
		IDataDictionary dict = null;
		DictionaryIterator dictIterator = getDictionariesIterator (preferences);
		// ctr counts loop passes and is checked against the search order as a one-based dictionary
		// position.
		int ctr = 0;
		while (dictIterator.hasNext ())
		{
			if ((order != null) && !order.isDictionaryAvailableForSearch(ctr + 1))
			{
				ctr++;
				continue;
			}
			Dictionary dictionary = dictIterator.next ();
			dict = dictionary.getDictionary ();

			// Runs before the usage check below, so the preference is still set from the first
			// searched dictionary even when that dictionary is then skipped.
			assignInternalDictionaryPrefrence(dict, preferences ); //check whether APD or segmented dictionary is preferred...

			ctr++;
			// User dictionaries are searched unless only address dictionaries are wanted, and all
			// others are searched unless only user dictionaries are wanted. For example, with
			// UD_ONLY a non-user dictionary is skipped here.
			if ((dict.isUserDictionary() && preferences.getDictionaryUsage() != DictionaryUsagePreference.AD_ONLY) ||
				(!dict.isUserDictionary() && preferences.getDictionaryUsage() != DictionaryUsagePreference.UD_ONLY))
			{
				foundUsableDictionary = true;
				boolean poi_op = false;
				// Alternate search keys are requested only when the address carries a place name.
				if(pa.getPlaceName() != null)
				{
					poi_op = true;
				}

				ISoundexKey[] streetbases = null;
				AlternateSearchTypeKey[] alternateBases = null;
				streetbases= dict.makeStreetBases(pa, preferences);
				
				if(poi_op)
					alternateBases = dict.getAlternateSearchTypeKeys(pa, preferences);

				if( ((streetbases != null)&&(streetbases.length!=0)) || ((alternateBases != null) && (alternateBases.length!=0)))
				{
					// getSacList is reached only when at least one kind of base exists. A
					// dictionary whose SAC list is empty contributes nothing, and the loop moves
					// on to the next one.
					saclist = dict.getSacList(pa, preferences, bSacsMustmatchGeoAndPostal);

					if (saclist.length == 0)
						continue; // no street or result
					if(streetbases!=null)
					{
						try
						{
							candList.addAll(getStreetCandidates(streetbases, saclist, preferences, dict, debugLevel, scoringAddress));
						}
						catch (DataAccessException e)
						{
							// Failures are held instead of thrown so the other dictionaries still
							// get searched. A later failure of the same kind overwrites an earlier
							// one.
							streetCandidateException = e;
						}
					}
					if(alternateBases!=null)
					{
						try
						{
							candList.addAll(getAlternateStreetCandidates(alternateBases, saclist, preferences, dict, debugLevel, scoringAddress));
						}
						catch (DataAccessException e)
						{
							altStreetCandidateException = e;
						}
					}

				}
			}
		}// while we have a dictionary

		// Held exceptions surface only when no dictionary produced candidates. Street failures
		// take precedence over alternate-key failures, and those take precedence over the
		// no-dictionary error. If none of these apply, an empty result is built.
		if(candList==null || candList.isEmpty())
		{
		    if (streetCandidateException != null)
		    {
		 		// if there is an exception, whilst doing street retrieval, report it
				throw streetCandidateException;
			}
			else if (altStreetCandidateException != null)
		    {
		    	// if there is an exception, whilst doing streetAlias retrieval, report it
		 		throw altStreetCandidateException;
			}
		    else if (!foundUsableDictionary)
		    {
		    	// if no usable dictionary is found report it
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);
			}
		}
		if(debugLevel >= 3)
		{
			// The bundle is loaded only when the count is actually logged.
			if(rb==null)
			{
				rb = loadBundleForLocale (preferences, LSTRING_FILE);
			}
			MMJLog.getLog ().debug (rb.getString ("info.returning.candidates") + candList.size ());
		}

		IRetrievedCandidates result = buildRetrievedCandidates (candList);
		if (result.getCandidates().size() > 0)
		{
			LicenseFilter filter = getLicenseFilter();
			if(filter != null)
			{
				result = filter.filterCandidates(result, 0);
				if (result.getCandidates().size() == 0)
				{
					//there were candidates but none licensed.
					result.setDataLicensed(false);
				}
			}
		}
		return result;
	}

	/**
	 * Searches in all  dictionaries
	 */
	public IRetrievedCandidates retrieveCandidates(Address pa, ScoringAddress scoringAddress, IConstraints preferences)
			throws DataAccessException, FatalDataAccessException
	{
		IRetrievedCandidates retCandidates = null;

		try
		{
			retCandidates = privateRetrieveCandidates(pa,scoringAddress, preferences);
		}
		catch(DataAccessException e)
		{
			// A DataAccessException with error code 2104 becomes an empty candidate set. Every
			// other data access error, and every FatalDataAccessException, reaches the caller.
			if (e.getErrorCode() == 2104)
				retCandidates = new CoreRetrievedCandidates (new ArrayList());
			else
				throw e;
		}
		
		return retCandidates;

	}
	
	
	protected ICountryGeographyInfo getCountryGeographyInfoObject()
	{
		return new CountryGeographyInfoImpl("CHE");
	}

	/**
	 * The class is final, so every retrieval method here gets this null and leaves its built
	 * result unfiltered.
	 */
	protected LicenseFilter getLicenseFilter()
	{
		// no license filter is used - always return null
		return null;
	}

	/**
	 * idx is the zero-based dictionary number; an out-of-range value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public IDataDictionary getDictionary(int idx)
	{
		return m_dataDicts[idx];
	}

	/**
	 * Handles all initialization (reading and setting up dictionaries and
	 * other statically used variables
	 */
	private void start()
	{
		try
		{
			// Reset first so that only failures from this run are reported.
			m_SetupException = null;

			// DataManagerSettingsProvider is a singleton class that provides
			// the data manager settings for the country as a properties object.
			m_DataResources = DataManagerSettingsProvider.getInstance().getSettingsForCountry("CHE");
		 }
		 catch(IOException e)
		 {
		 	// On failure m_DataResources stays null. The getProperty call below then throws, and
		 	// the following catch turns that into a count of 1.
		 	MMJLog.getLog().error(e.getMessage(), e);
			m_SetupException = e;
		 }


		/*This code obtains the number of dictionaries/customerFiles from the DataResources object
		*/
		try
		{
			// Examples: "3" gives 3 dictionaries, "0" or "-2" give 1, and a missing or non-numeric
			// value makes parseInt throw, which also gives 1.
			m_numDicts = Integer.parseInt(m_DataResources.getProperty("DICTIONARY_COUNT"));
			/* Even for the case that DICTIONARY_COUNT == 0 (no dictionaries present)
			   DataManager always creates a single empty dictionary. */
			if (m_numDicts < 1) m_numDicts = 1;

		}
		catch (Exception e)
		{
			m_numDicts = 1;
		}

		m_dataDicts = new CHE_DataDictionary[m_numDicts];
		try
		{
			for (int i = 0; i < m_numDicts; i++)
			{
				try
				{
					// A failing dictionary is logged and its slot is left null while the rest are
					// still built. m_SetupException keeps the last failure, and that makes the
					// constructor throw.
					m_dataDicts[i] = new CHE_DataDictionary(i, m_DataResources); //pass in the dictionary number and resources
				}
				catch (DataDictionaryIntializationException DDIEx)
				{
					MMJLog.getLog().error(DDIEx.getMessage(), DDIEx);
					m_SetupException = DDIEx;
				}
			}
		}
		catch(Exception e)
		{
			MMJLog.getLog().error(e.getMessage(), e);
			m_SetupException = e;
		}
	}

	public ISoundexKey[] getStreetBases(int dictNum, Address pa, IConstraints preferences)
	{
		return privateGetStreetBases(dictNum, pa, preferences);
	}

	/**
	 * dictNum is not used in this computation; the bases depend only on the main address and the
	 * preferences.
	 */
	private ISoundexKey[] privateGetStreetBases(int dictNum, Address pa, IConstraints preferences)
	{
		ISoundexKey origKey;
		String origStr = pa.getMainAddress();
		origKey = soundex.getSoundex(origStr);
		// A null soundex key for the main address means no street bases at all, and callers
		// receive null.
		if (origKey == null) return null;
		
		// Retrieve Swiss soundex details from preferences...
		String altCodes = preferences.getCustomString(KEY_CHE_ALTERNATE_SOUNDEX_CODES);
		// A value that is not an integer makes the Integer constructor throw
		// NumberFormatException, which this method does not catch.
		Integer tmp = (altCodes == null) ? null : new Integer(altCodes);
		int altTypes=0;
		if (tmp == null){
			ISoundexKey[] retvals = new ISoundexKey[1];
			retvals[0] = origKey;

			return retvals;
		}
		else
		{
			altTypes = tmp;
			// Zero or negative counts behave like an absent setting: only the primary key is
			// returned.
			if (altTypes <=0)
			{
				ISoundexKey[] retvals = new ISoundexKey[1];
				retvals[0] = origKey;

				return retvals;
			}
		}

		// The primary key is placed first in the list handed to calculateAlternateSoundexKeys. For
		// example, with the setting "2", that call receives 2 and this one-element list, and
		// whatever list it returns is copied into the array.
		List alternates = new ArrayList();
		alternates.add(origKey);

		alternates = soundex.calculateAlternateSoundexKeys(origStr, origKey, altTypes, alternates);
		
		int size = alternates.size();
		Object[] objs = alternates.toArray();
		ISoundexKey[] retvals = new ISoundexKey[size];
		for (int i=0; i<size; i++) retvals[i]=(ISoundexKey)objs[i];
	
		return retvals;
	}

	public IPostalBase[] getPostalBases (int dictNum, Address pa, IConstraints preferences)
	{
		IPostalBase[] retvals;
		String postcode = pa.getPostCode1();
		if (postcode == null) return null;
		
		retvals = new IPostalBase[1]; // just postcode1
		
		// Boolean parsing gives true only for the text true in any case; a missing setting counts
		// as false.
		boolean forPostalCentroid = (new Boolean(preferences.getCustomString("KEY_POSTBASE_FOR_POSTAL_CENTROID"))).booleanValue();
		// Example: " 8004 " trims to "8004", giving the base "8004" for a postal centroid and
		// "800" otherwise. Outside centroid mode, a trimmed postcode of one or two characters,
		// such as "80", gives no postal base at all.
		if(forPostalCentroid)
		{
			retvals[0] = new StandardPostalBase (postcode.trim());
		}
		else
		{
		    // return first three characters of the postcode as postbase
			if(postcode.trim().length() <= 2)
				return null;
			retvals[0] = new StandardPostalBase (postcode.trim().substring(0, 3));
		}	
		return retvals;
	}

	public PostInfoIndexKey makePostInfoIndexKey(IPostalBase base)
	{
		// The cast requires a StandardPostalBase, as produced by getPostalBases.
		return new StandardPostInfoIndexKey ((StandardPostalBase)base);
	}

	/**
	 * For the given multivalue indexValue, retrieves the offset at each position
	 * and returns the array of long.
	 */	
	public long[] getGeoInfoSearchPositions (MapMarkerIndexValue indexValue)
	{
		// The value must be a MapMarkerIndexMultiValue. For example, one holding three offsets
		// yields an array of three longs read at positions 0, 1 and 2.
		MapMarkerIndexMultiValue value = (MapMarkerIndexMultiValue)indexValue;
		int count = value.getValueCount ();
		long returnArray[] = new long[count];
		for (int i = 0; i < count; i++)
			returnArray[i] = value.getOffsetAt ((short)i);
			
		return returnArray;
	}
	
	protected StreetCandidateAddressFilter getStreetFilter()
	{	
		// Built on first use and then reused for every later call.
		if ( m_CHEstreetFilter == null )
		{
		   FieldScores thresholds = new FieldScores();
		   thresholds.setMainAddress(STREET_FILTER_SCORE_THRESHOLD_MAINADDRESS);
		   thresholds.setPreAddress(STREET_FILTER_SCORE_THRESHOLD_PREADDRESS);
		   thresholds.setPostThoroughfareType(STREET_FILTER_SCORE_THRESHOLD_POSTTT);

		   m_CHEstreetFilter = new CHE_StreetCandidateAddressFilter(thresholds);
		}

		return m_CHEstreetFilter;
	}

	public boolean hasAPDictionary()
	{
		// Each slot is cast to CHE_DataDictionary; the method returns true as soon as one
		// dictionary reports that it is the AP dictionary.
		for(int index=0;index<m_dataDicts.length;index++)
		{
			if(((CHE_DataDictionary)m_dataDicts[index]).isAPDictionary())
				return true;
		}
		return false;
	}
	public boolean hasSegmentedDictionary()
	{
		for(int index=0;index<m_dataDicts.length;index++)
		{
			// A segmented dictionary here is one that is neither the AP dictionary nor a user
			// dictionary.
			if(!((CHE_DataDictionary)m_dataDicts[index]).isAPDictionary() && !m_dataDicts[index].isUserDictionary())
				return true;
		}
		return false;
	}

	private void assignInternalDictionaryPrefrence(IDataDictionary dictionary, IConstraints constraints)
	{
		IDictionarySearchOrder order = constraints.getDictionarySearchOrder();
		int dictionaryNumber = dictionary.getDictionaryNumber();
		int dictSearchOrderNum = -1;
		if(order!=null)
		{
			// Search order numbers are one-based, hence dictionary number plus one. Without an
			// order the value stays -1 and only the dictionary-0 test applies.
			dictSearchOrderNum = order.getSearchOrderForDictionary(dictionaryNumber+1);
		}
		//lets check whether we have APDictionary or segmented dictionary Preferred
		//we need to set the internal Dictionary preference only if
		//1.no search order is given and that dictionary is the 1st dictionary
		//2.a search order is given and that we are looking at the first dictionary in it
		if(((order == null) && (dictionaryNumber == 0)) || ((order != null) && (dictSearchOrderNum == 1)))
		{
		 // Requires the constraints to be CHE_Constraints with a handler holding a parsed address,
		 // or the cast or the calls fail.
		 String inputedAddressNumber = constraints.getHandler().getParsedAddress().getAddressNumber();
		 CHE_Constraints inconstraints = (CHE_Constraints)constraints;
		 CHE_DataDictionary inDictionary = (CHE_DataDictionary)dictionary;
		 boolean inputHasNumber = false;
		 
		 //find if any number is present in the main address..StringUtilities.hasNumeric()
		 if(StringUtilities.hasNumeric(constraints.getHandler().getParsedAddress().getMainAddress()))
		 		inputHasNumber = true;
		 		
		 // Example: with the AP dictionary first, input with no address number and no digit in the
		 // main address prefers the segmented dictionary, while an address number or any digit,
		 // such as a partial house number, prefers the AP dictionary. A first dictionary that is
		 // not the AP one always prefers the segmented dictionary.
		 if(inDictionary.isAPDictionary()) //current dictionary is associated with the APD
		 {
		 	if((inputedAddressNumber==null) && !(inputHasNumber)) //as the datamanager do not know the match level,we can prefer the user segment to APD also
		 		inconstraints.setPreferSegmentDictionary(true);
		 	else //user has entered the input number or part of the address number (inclompete housenumber)
		 		inconstraints.setPreferAPDictionary(true);
		 }
		 else if(!inDictionary.isAPDictionary())
		 {
		 	inconstraints.setPreferSegmentDictionary(true);
		 }
		}
	}
	
	public boolean hasUDDictionary()
	{
		for(int index=0;index<m_dataDicts.length;index++)
		{
			if(((CHE_DataDictionary)m_dataDicts[index]).isUserDictionary())
				return true;
		}
		return false;
	}
	
	public IRetrievedCandidates retrieveGeographicCentroids(Address pa, IConstraints preferences)
		throws FatalDataAccessException, DataAccessException
	{
		// The debug level comes from the preferences here rather than from DebugLevel as in the
		// street search.
		int debugLevel = getDebugLevel(preferences);

		if (debugLevel >= 3)
			MMJLog.getLog().debug("in retrieveGeoCentroid");

		List candList = new ArrayList();
		boolean foundUsableDictionary = false;

		DictionaryIterator dictIterator = getDictionariesIterator(preferences);

		try
		{
			while (dictIterator.hasNext())
			{
				// Set for every dictionary the iterator yields, even one without a geo fetcher, so
				// the no-dictionary error below means the iterator was empty.
				foundUsableDictionary = true;

				Dictionary dictionary = dictIterator.next();
				IDataDictionary dict = dictionary.getDictionary();

				if (dict.getGeoInfoFetcher() == null) continue;

				try
				{
					List candidates = dict.getGeoInfoFetcher().getGeoInfoCandidates(pa, preferences);

					if (candidates != null)
					{
						IDictionarySearchOrder order = preferences.getDictionarySearchOrder();
						Iterator candidateIter = candidates.iterator();
						while (candidateIter.hasNext())
						{
							InternalGeographicCandidate candidate = (InternalGeographicCandidate) candidateIter.next();

							// Each candidate gets its zero-based dictionary number as dictionary
							// priority, and a user priority from the search order for the
							// one-based number. Without an order, dictionary 0 gets user priority
							// 1 and dictionary 1 gets 2.
							if(dict.isUserDictionary())
								candidate.setFromUserDictionary();

							candidate.setDictionaryPriority(dict.getDictionaryNumber());

							if(order != null)
								candidate.setUserDictionaryPriority(order.
									getSearchOrderForDictionary(dict.getDictionaryNumber()+1));
							else
								candidate.setUserDictionaryPriority(dict.getDictionaryNumber()+1);
						}

						candList.addAll(candidates);
					}
				}
				catch(LocalizationException LEx)
				{
					// Localization, corruption and I/O failures become fatal at once, discarding
					// any candidates already gathered from earlier dictionaries.
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
				}
				catch(MMJEDataCorruptedException MMJEDCEx)
				{
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
				}
			}
		}
		catch(IOException e)
		{
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
		}

		// When dictionaries exist, an empty list is not an error and yields an empty result.
		if((candList==null || candList.isEmpty()) && !foundUsableDictionary)
			throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);

		IRetrievedCandidates result = buildRetrievedCandidates (candList);
		if (result.getCandidates().size() > 0)
		{
			LicenseFilter filter = getLicenseFilter();
			if(filter != null)
			{
				result = filter.filterCandidates(result, 3);
				if (result.getCandidates().size() == 0)
				{
					//there were candidates but none licensed.
					result.setDataLicensed(false);
				}
			}
		}

		return result;
	}	
	
	public IRetrievedCandidates retrievePostalCentroids(Address pa, IConstraints preferences)
		throws DataAccessException, FatalDataAccessException
	{
		int debugLevel = getDebugLevel (preferences);
		
		if (debugLevel >= 3)
			MMJLog.getLog().debug("in retrievePostalCentroids");

		ResourceBundle rb = null;
		List candList = new ArrayList();
		boolean foundUsableDictionary = false;

		DictionaryIterator dictIterator = getDictionariesIterator (preferences);
		
		try
		{
			while(dictIterator.hasNext())
			{
				// Same rule as the geographic search: any yielded dictionary counts as usable,
				// whether or not it has a post-info fetcher.
				foundUsableDictionary = true;

				Dictionary dictionary = dictIterator.next();
				IDataDictionary dict = dictionary.getDictionary();
				if (dict.getPostInfoFetcher() == null) continue;
				
				try
				{
					List candidates = dict.getPostInfoFetcher().getPostInfoCandidates(pa, preferences);

					if (candidates != null)
					{
						IDictionarySearchOrder order = preferences.getDictionarySearchOrder();
						Iterator candidateIter = candidates.iterator();
						while (candidateIter.hasNext())
						{
							InternalPostalCandidate candidate = (InternalPostalCandidate) candidateIter.next();

							if (dict.isUserDictionary())
								candidate.setFromUserDictionary();

							// Priorities are assigned exactly as in the geographic search, so
							// candidates from both searches rank dictionaries the same way.
							candidate.setDictionaryPriority(dict.getDictionaryNumber());

							if (order != null)
								candidate.setUserDictionaryPriority(order.
									getSearchOrderForDictionary(dict.getDictionaryNumber() + 1));
							else
								candidate.setUserDictionaryPriority(dict.getDictionaryNumber() + 1);
						}

						candList.addAll(candidates);	                        
					}
				}
				catch(LocalizationException LEx)
				{
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
				}
				catch (MMJEDataCorruptedException MMJEDCEx)
				{
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
				}
			}

		}
		catch (IOException e)
		{
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
		}
		
		if((candList==null || candList.isEmpty()) && !foundUsableDictionary)
			throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);


		// Unlike the street search, this count is logged from debug level 2 upward.
		if (debugLevel >= 2)
		{
			if (rb == null)
				rb = loadBundleForLocale (preferences, LSTRING_FILE);
			MMJLog.getLog ().debug (rb.getString ("info.returning.candidates") + candList.size ());
		}

		IRetrievedCandidates result = buildRetrievedCandidates (candList);
		if (result.getCandidates().size() > 0)
		{
			LicenseFilter filter = getLicenseFilter();
			if(filter != null)
			{
				result = filter.filterCandidates(result, 2);
				if (result.getCandidates().size() == 0)
				{
					//there were candidates but none licensed.
					result.setDataLicensed(false);
				}
			}
		}

		return result;
	}	
	
		public IRetrievedCandidates retrieveBrowseAddresses(Address pa,
															IConstraints preferences)
		throws DataAccessException, FatalDataAccessException
	{
		// Both flags start true and are cleared when any dictionary lacks bases or a SAC list;
		// foundStreetBaseForStreet selects the no-street-base error below.
		boolean foundStreetBaseForStreet = true;
		boolean foundStreetSac = true;
		DataAccessException browseException = null;
		DataAccessException altBrowseException = null;
		int sacList[] = null;
		
		boolean bSacsMustmatchGeoAndPostal = "true".equalsIgnoreCase(preferences.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL"));
	
		List browseList = new ArrayList();
		int debugLevel = DebugLevel.getDebugLevel (3);
		boolean foundUsableDictionary = false;
	
		DictionaryIterator dictIterator = getDictionariesIterator(preferences);
		// Unlike privateRetrieveCandidates, no search-order or dictionary-usage check is made
		// here, and alternate browse keys are requested from every dictionary.
		while (dictIterator.hasNext ())
		{
			foundUsableDictionary = true;	
			IDataDictionary dict = dictIterator.next ().getDictionary ();
		
			MapMarkerIndexKey[] browseBases = dict.makeBrowseBases (pa, preferences);

			AlternateSearchTypeKey[] alternateBases = dict.getAlternateBrowseTypeKeys(pa, preferences);

			// A dictionary is skipped only when both kinds of base are null; an empty array still
			// goes on to the SAC lookup.
			if(browseBases == null && alternateBases == null)
			{
				foundStreetBaseForStreet = false;
				continue;
			}
			
			sacList = dict.getSacList(pa, preferences, bSacsMustmatchGeoAndPostal);
			
			if (sacList.length == 0)
			{
				foundStreetSac = false;
				continue;
			}

			if (browseBases != null)
			{
				try
				{
					browseList.addAll (getBrowseAddresses(browseBases, sacList, preferences, dict, debugLevel));
				}
				catch (DataAccessException e)
				{
					// Held rather than thrown so the remaining dictionaries are still browsed; a
					// later failure of the same kind replaces an earlier one.
					browseException = e;
				}
			}

			if(alternateBases!=null)
			{
				try
				{
					browseList.addAll(getAlternateBrowseAddresses(alternateBases, sacList, preferences, dict, debugLevel));
				}
				catch (DataAccessException e)
				{
					altBrowseException = e;
				}
			}
		}// while we have a dictionary

		// Precedence on an empty result: the browse failure, then the alternate failure, then a
		// dictionary with no bases, then no dictionaries at all. Otherwise an empty result is
		// returned.
		if(browseList==null || browseList.size()==0)
		{
			if (browseException != null)
		 		throw browseException;
		 	else if (altBrowseException != null)
		 		throw altBrowseException;
		 	else if (!foundStreetBaseForStreet)
		 		throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_STREET_BASE);
		 	else if (!foundUsableDictionary)
		 		throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);
		}

		IRetrievedCandidates result = buildRetrievedCandidates(browseList);
		if (result.getCandidates().size() > 0)
		{
			LicenseFilter filter = getLicenseFilter();
			if(filter != null)
			{
				result = filter.filterCandidates(result, 1);
				if (result.getCandidates().size() == 0)
				{
					//there were candidates but none licensed.
					result.setDataLicensed(false);
				}
			}
		}

        	return result;
	}	
	
}
