package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.FRA.FRATerritory;
import com.zalberio.mapmarker.FRA.FRA_IConstraints;
import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.FRA.FRA_InternalGeographicCandidate;
import com.zalberio.mapmarker.FRA.FRA_StreetCandidateAddressFilter;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataManager;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.MMJLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 *        This data manager is used for accessing France data.
 */
public final class FRA_DataManager extends AbstractDataManager {
  /**
   * Holds the first failure seen while loading settings or dictionaries; start() clears it, and
   * both the constructor and reset() check it after loading.
   */
  private static Throwable m_SetupException = null;

  private static final String LSTRING_FILE = "com.zalberio.mapmarker.common.dp.binary.DataManagerMessageStrings";
  private static final String ERROR_LOAD_DICT_MSG = "exception.error.reading.dictionaries";

  public static final String KEY_POSTALBASE_FOR_POSTCODE_FALLBACK = "KEY_POSTALBASE_FOR_POSTCODE_FALLBACK";
  public static final String KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID = "KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID";
  public static final String KEY_GEOBASE_STRING_ONLY = "KEY_GEOBASE_STRING_ONLY"; // This is for post info
  public static final String KEY_GEOBASE_FOR_AREA1 = "KEY_GEOBASE_FOR_AREA1";
  public static final String KEY_GEOBASE_FOR_AREA2 = "KEY_GEOBASE_FOR_AREA2";
  public static final String KEY_GEOBASE_FOR_AREA3 = "KEY_GEOBASE_FOR_AREA3";
  public static final String KEY_GEOBASE_FOR_AREA4 = "KEY_GEOBASE_FOR_AREA4";
  public static final String KEY_IGNORE_NO_SAC_ERROR = "KEY_IGNORE_NO_SAC_ERROR";
  public static final String KEY_STREETS_TO_REMOVE = "KEY_STREETS_TO_REMOVE";
  public static final String KEY_FRA_ALTERNATE_SOUNDEX_CODES = "KEY_FRA_ALTERNATE_SOUNDEX_CODES";


  // The filter for street candidates
  private FRA_StreetCandidateAddressFilter m_FRAstreetFilter;

  // static multiple data dictionary arrays and array count
  static IDataDictionary[] m_dataDicts;
  static int m_numDicts;
  static Properties m_DataResources;
  /**
   * These static fields are never read in this class.
   */
  static FRA_InternalCandidateAddress m_forceAddrInit;
  static FRA_InternalGeographicCandidate m_forceGeoInit;

  static {
    // we must initialise our static factories before we begin...
    start();
  }

  /**
   * Keys for custom values kept in the constraints.
   */
  public static final String KEY_SAC_ERROR_HAS_OCCURED = "KEY_SAC_ERROR_HAS_OCCURED";
  public static final String KEY_SUCCESS_HAS_OCCURED   = "KEY_SUCCESS_HAS_OCCURED";
  public static final String KEY_SET_SAC_ERROR         = "KEY_SET_SAC_ERROR";
  public static final String KEY_SAC_MUSTMATCH_NUM_GEOAREAS = "KEY_SAC_MUSTMATCH_NUM_GEOAREAS";
  public static final String KEY_GEOBASE_FOR_AREANAME3 = "KEY_GEOBASE_FOR_AREANAME3";
  /**
   * Length of the postcode part of a geo-info alias key, in characters.
   */
  public static final short GEOINFO_ALIAS_KEY_POSTCODE_LENGTH = 5;
  /**
   * Street candidates need a main-address score of at least this (0.5) to pass the FRA street
   * filter.
   */
  public static final double STREET_FILTER_SCORE_THRESHOLD_MAINADDRESS = 0.5;

  /**
   * This constructor has no external dependencies
   * @throws com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException
   **/
  public FRA_DataManager() throws MMJEDataManagerInitializationException {
    // check there were no problems reading dictionaries
    if (m_SetupException != null) {
      // Passing a null locale here asks for the default message bundle.
      ResourceBundle rb = this.loadBundleForLocale(null, LSTRING_FILE);
      // Every new instance fails while a setup error is recorded, so one bad dictionary blocks all
      // later construction until reset() succeeds.
      throw new MMJEDataManagerInitializationException(rb.getString(ERROR_LOAD_DICT_MSG), m_SetupException);
    }
  }

  /**
   * Only reloads when the engine is not threadsafe; in the threadsafe model the shared static
   * dictionaries are left open and this call does nothing.
   */
  public void reset() throws com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException {
    if(!EngineThreadingModel.isThreadsafe()) {
      try {
        shutdown();
      } catch (DataAccessException DAEx) {
        throw new MMJEDataManagerInitializationException(DAEx.getMessage(), DAEx);
      }
      // Reloads settings and dictionaries into the static fields, which all instances share.
      start();
      // start() logs failures and does not throw them, so they must be turned into an exception
      // here.
      if (m_SetupException != null) {
        throw new MMJEDataManagerInitializationException(m_SetupException.getMessage(), m_SetupException);
      }
    }
  }

  /**
   * Close the data dictionaries. This will release any system resources
   * used by the Data Manager. If a dictionary is needed again afterwards,
   * it will need to be reopened.
   *
   * @throws com.zalberio.mapmarker.common.dp.DataAccessException closing dictionary failed
   */
  private void shutdown() throws DataAccessException {

    // close any open dictionaries
    for (int i = 0; i < m_numDicts; i++) {
      // If start() failed to build a dictionary, its slot is null and there is nothing to close.
      IDataDictionary dict = m_dataDicts[i];
      if (dict != null) {
        dict.close();
      }
      m_dataDicts[i] = null;
    }

    // After this, getDictionary() fails until start() runs again.
    m_dataDicts = null;
  }

  /**
   * Make the key for the postal code file. Clients ask the Data Manager for
   * this key. Returned object is a StandardPostInfoIndexKey
   *
   * @param pb IPostalBase used for making the post info index key
   *
   * @return IPostInfoIndexKey
   */
  public PostInfoIndexKey makePostInfoIndexKey(IPostalBase pb) {
    // The cast fails unless the caller passes a StandardPostalBase.
    return new StandardPostInfoIndexKey((StandardPostalBase) pb);
  }

  /**
   * This allows us to plug in the FRA address fetcher
   *
   * @return GenericAddressFetcher
   */
  public GenericAddressFetcher getAddressFetcher() {
    // return the address fetcher
    return new FRA_AddressFetcher(null, null);
  }

  /**
   * Obviously this returns the dictionary count used for loading up this Data Manager
   *
   * @return int
   */
  public int getDictionaryCount() {
    return m_numDicts;
  }

  /**
   * Make the key for the geo file. Clients ask the Data Manager for this key.
   *
   * @param gb IGeoBase object
   *
   * @return MapMarkerIndexKey
   */
  public MapMarkerIndexKey makeGeoInfoIndexKey(IGeoBase gb) {    
    // The cast fails unless the caller passes a MiSoundexGeoBase.
    return new MiSoundexIndexKey((MiSoundexGeoBase) gb);
  }

  /**
   * Retrieve geographic candidates from the dictionary based on the given query address.
   * This method overrides the AbstractDataManager to do some extra processing on the candidates returned
   *
   * @param pa                      the user query
   * @param scoringAddressResult    the parsed query address
   * @param prefs
   * @return IRetrievedCandidates
   * @throws DataAccessException
   * @throws FatalDataAccessException
   */
  public IRetrievedCandidates retrieveCandidates(Address pa, ScoringAddress scoringAddressResult, IConstraints prefs)
          throws DataAccessException, FatalDataAccessException {

    // The cast below fails unless prefs is an FRA_IConstraints; the found-SACs flag is cleared
    // before every query.
    IRetrievedCandidates retCandidates = null;

    ((FRA_IConstraints)prefs).setFoundSacs(false);

    // retrieve candidates here
    try {
      retCandidates = super.retrieveCandidates(pa, scoringAddressResult, prefs);
      // filter for territory
      filterForTerritory(retCandidates, prefs);

    } catch (DataAccessException e) {
      // error 2104 (no SACs found for the address) yields an empty result
      if (e.getErrorCode() == 2104) {
        // The territory filter is skipped on this path, since the result is already empty.
        retCandidates = new CoreRetrievedCandidates(new ArrayList());
      } else {
        throw e;
      }
    }
    return retCandidates;
  }

  /**
   * Retrieve postal code candidates from the dictionary.
   * This method overrides the AbstractDataManager to do some extra processing on the candidates returned.
   *
   * @param pa
   * @param prefs
   * @return IRetrievedCandidates
   * @throws DataAccessException  thrown when something serious has prevented the retrieval of the data
   * @throws FatalDataAccessException thrown when a serious error prevents all future data access to a dictionary
   */
  public IRetrievedCandidates retrievePostalCentroids(Address pa, IConstraints prefs)
          throws  DataAccessException, FatalDataAccessException {

    IRetrievedCandidates retCandidates = null;

    // retrieve candidates here
    retCandidates = super.retrievePostalCentroids(pa, prefs);
    // filter for territory
    filterForTerritory(retCandidates, prefs);

    return retCandidates;
  }

  /**
   * Retrieve geographic centroid candidates from the dictionary.
   * This method overrides the AbstractDataManager to do some extra processing on the candidates returned.
   *
   * @param pa
   * @param prefs
   * @return IRetrievedCandidates
   * @throws FatalDataAccessException thrown when a serious error prevents all future data access to a dictionary
   * @throws DataAccessException thrown when something serious has prevented the retrieval of the data
   */
  public IRetrievedCandidates retrieveGeographicCentroids(Address pa, IConstraints prefs)
          throws FatalDataAccessException, DataAccessException {

    IRetrievedCandidates retCandidates = null;

    // retrieve candidates here
    retCandidates = super.retrieveGeographicCentroids(pa, prefs);
    // filter for territory
    filterForTerritory(retCandidates, prefs);

    return retCandidates;
  }

  /**
   * Retrieve all the candidates in the provided range.
   *
   * @param pa
   * @param prefs
   * @return IRetrievedCandidates, returns an empty collection in the event that no records are found for the
   *         given range.
   * @exception DataAccessException thrown when something serious has prevented the retrieval of the data
   * @exception FatalDataAccessException thrown when a serious error prevents all future data access to
   *            the dictionary
   */
  public IRetrievedCandidates retrieveBrowseAddresses(Address pa, IConstraints prefs)
          throws DataAccessException, FatalDataAccessException {

    IRetrievedCandidates retCandidates = null;

    // retrieve candidates here
    retCandidates = super.retrieveBrowseAddresses(pa, prefs);
    // filter for territory
    filterForTerritory(retCandidates, prefs);

    return retCandidates;
  }

  /**
   * Reverse-geocode results get the same territory filtering as forward lookups.
   */
  public IRetrievedCandidates retrieveReverseGeocodeCandidates(ReverseGeocodeLocation location, IConstraints constraints)
          throws DataAccessRuntimeException, FatalDataAccessRuntimeException {

    IRetrievedCandidates candidates;

    candidates = super.retrieveReverseGeocodeCandidates(location,  constraints);
    filterForTerritory(candidates, constraints);

    return candidates;
  }

/**
 * Filters the candidate collection, depending on the TerritoryInput set in the constraints.
 * If no territory is set, then all candidates are returned. If the constraints territory value doesnt mactch
 * the buid-in dictionary candidate's country name, the candidate is removed from the collection. User dictionary
 * candidates are always returned.
 * @param retCandidates
 * @param prefs
 */
private void filterForTerritory(IRetrievedCandidates retCandidates, IConstraints prefs ) {
    // With no territory set, the candidates pass through unchanged.
    String territory = prefs.getCustomString("KEY_TERRITORY_INPUT");
    if (territory != null) {
        // Filters a copy and then sets it back, so the list from getCandidates() is never modified
        // in place.
        List cands = new ArrayList(retCandidates.getCandidates());
        ListIterator candsItr = cands.listIterator();
        while(candsItr.hasNext()) {
            Object cand = candsItr.next();
            // Every candidate must implement FRATerritory; otherwise this cast throws
            // ClassCastException.
            String candCountry = ((FRATerritory)cand).getCountry();
            // The match ignores case, so "fra" and "FRA" are the same territory. A null country
            // never matches.
            if (!territory.equalsIgnoreCase(candCountry)) {
                // if candidate territory does not match the specified territory
                if (!((FRATerritory)cand).fromUserDictionary()) {
                    // we dont return built-in candidates that dont match the territory
                    candsItr.remove();
                    // dont worry about the user dictionary, it should remain in the search
                }
            }
        }
        retCandidates.setCandidates(cands);
    }
}

  protected ICountryGeographyInfo getCountryGeographyInfoObject() {
    // Geography info always describes the "FRA" country code.
    return new CountryGeographyInfoImpl("FRA");
  }

  protected LicenseFilter getLicenseFilter() {
    // No license filter is applied for this country.
    return null;
  }

  /**
   * The index must be in the range 0 to getDictionaryCount()-1.
   */
  public IDataDictionary getDictionary(int index) {
    return m_dataDicts[index];
  }

  /**
   * Initialise the static factories for the FRA
   */
  private static void start() {
    // Cleared first, so a previous failure does not outlive a reload.
    m_SetupException = null;
    // load the FRA data settings
    try {
        m_DataResources = DataManagerSettingsProvider.getInstance().getSettingsForCountry("FRA");
    } catch(IOException e) {
        MMJLog.getLog().error(e.getMessage(), e);
        m_SetupException = e;
    }
    try {
        // If loading the settings failed, m_DataResources may be null; the resulting exception is
        // caught below, and the count falls back to 1.
        m_numDicts = Integer.parseInt(m_DataResources.getProperty("DICTIONARY_COUNT"));
        // there cannot be less than 1 data dictionary
        if (m_numDicts<1) {
          // A zero or negative count becomes 1. A missing or non-numeric count also becomes 1, in
          // the catch below.
          m_numDicts = 1;
        }
    } catch (Exception e) {
        // if we could not get the number then default to 1
        m_numDicts = 1;
    }
    // The array is the FRA subtype, so storing any other IDataDictionary in it throws
    // ArrayStoreException.
    m_dataDicts = new FRA_DataDictionary[m_numDicts];

    try {
      for (int i=0; i<m_numDicts; i++) {
        try {
          // create a data dictionary based on the given index
          m_dataDicts[i] = new FRA_DataDictionary(i, m_DataResources);
        } catch(DataDictionaryIntializationException DDIEx) {
            // One failed dictionary leaves its slot null but does not stop the others from
            // loading; the last failure is the one recorded.
            MMJLog.getLog().error(DDIEx.getMessage(), DDIEx);
            m_SetupException = DDIEx;
        }
      }
    } catch (Exception e) {
        MMJLog.getLog().error(e.getMessage(), e);
        m_SetupException = e;
    }
  }
  
  /**
   * Get the StreetCandidateAddressFilter for filtering FRA street addresses
   * @return the FRA street filter
   */
  protected StreetCandidateAddressFilter getStreetFilter() {
    // The filter is built lazily on first use, one per instance, without synchronization.
    if (m_FRAstreetFilter == null) {
        FieldScores  thresholds = new FieldScores();
        thresholds.setMainAddress(STREET_FILTER_SCORE_THRESHOLD_MAINADDRESS);
        // Create the filter
        m_FRAstreetFilter = new FRA_StreetCandidateAddressFilter(thresholds);
    }
    return m_FRAstreetFilter;
  }
}
