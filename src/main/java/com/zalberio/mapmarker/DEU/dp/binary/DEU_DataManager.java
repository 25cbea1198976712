package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.DEU.DEU_Constraints;
import com.zalberio.mapmarker.DEU.DEU_StreetCandidateAddressFilter;
import com.zalberio.mapmarker.DEU.licensing.DEULicenseFilter;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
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
 *  MapMarker German Data Pack - a Data Provider
 *
 */
public final class DEU_DataManager extends AbstractDataManager
{

    ///////////////////////////////////////////////////////////
    //                                                       //
    //                 private constants                     //
    //                                                       //
    ///////////////////////////////////////////////////////////

    private static final String LSTRING_FILE =
    "com.zalberio.mapmarker.common.dp.binary.DataManagerMessageStrings";

    private static final String ERROR_LOAD_DICT_MSG="exception.error.reading.dictionaries";

    // The soundexer
    private static final Soundex soundex = new DEUGermanSoundex();

    // street filter thresholds

    private static final double STREET_FILTER_SCORE_THRESHOLD_MAINADDRESS = 0.45;
    private static final double STREET_FILTER_SCORE_THRESHOLD_PREADDRESS = 0.0;
    private static final double STREET_FILTER_SCORE_THRESHOLD_POSTTT = 0.0;

    ///////////////////////////////////////////////////////////
    //                                                       //
    //                   public constants                    //
    //                                                       //
    ///////////////////////////////////////////////////////////

    /**
     *  Standard property used to pass a centroid searchable geobase index
     *  through to getPostInfoIndexKeys().
     */
    public static final String KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID =
    "KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID";

    /**
     *  Standard property used to pass a centroid searchable postbase index
     *  through to getPostInfoIndexKeys().
     */
    public static final String KEY_POSTBASE_FOR_POSTAL_CENTROID =
    "KEY_POSTBASE_FOR_POSTAL_CENTROID";

    /**
     *  Private property used to indicate to getStreetBases() how many
     *  alternate sets of keys should be returned (including the standard
     *  key as the first key returned.  The value is a String representation
     *  of an Integer.
     */
    public static final String KEY_DEU_ALTERNATE_SOUNDEX_CODES =
    "KEY_DEU_ALTERNATE_SOUNDEX_CODES";

    /**
     * Key used to flag to the DataManager that it should only use the
     * Town field in the input address (if present), together with the
     * Postcode to perform a Geographic level match.
     * We shall ignore any other fields in the input address, if this key
     * is present in the Custom Strings of the IConstraints object.
     */
    public static final String KEY_GEOBASE_FOR_POSTTOWN_ONLY =
    "KEY_GEOBASE_FOR_POSTTOWN_ONLY";


    public static final String KEY_STREETS_TO_REMOVE =
    "KEY_STREETS_TO_REMOVE";

    /**
     * Key used to flag to the DataManager that if there is just one searchable geobase
     * for the geobase-string key, then it should be used ignoring any other variables,
     * (such as Area1 and Area2 if present)
     */
    public static final String KEY_GEOBASE_STRING_ONLY =
    "KEY_GEOBASE_STRING_ONLY";

    /** Standard property used to pass Area2 (city name) through to the DataManager
     *  to parttake in minimum match level adjustment
     */
    public static final String KEY_GEOBASE_FOR_AREA2 =
    "KEY_GEOBASE_FOR_AREA2";

    /** Standard property used to pass Area3 (province name) through to the DataManager
     *  to parttake in minimum match level adjustment
     */
    public static final String KEY_GEOBASE_FOR_AREA3 =
    "KEY_GEOBASE_FOR_AREA3";

    /** Standard property used to pass Area4 ( country abbreviation) through to the DataManager
     *  to parttake in minimum match level adjustment
     */
    public static final String KEY_GEOBASE_FOR_AREA4 =
    "KEY_GEOBASE_FOR_AREA4";


     /** This property allows the user to turn off the NOTZONED error, which is returned
      *  when no street/geo combination is found in the db
      */
    public static final String KEY_IGNORE_NO_SAC_ERROR =
    "KEY_IGNORE_NO_SAC_ERROR";

    /**
     * Setup Exception from start
     */
    private Throwable m_SetupException;


    ///////////////////////////////////////////////////////////
    //                                                       //
    //                     public data                       //
    //                                                       //
    ///////////////////////////////////////////////////////////


    public static final String KEY_POSTALBASE_FOR_POSTCODE_FALLBACK =
    "KEY_POSTALBASE_FOR_POSTCODE_FALLBACK";

    public final short GEOBASE_AREA1_FLAG = 2;


    ///////////////////////////////////////////////////////////
    //                                                       //
    //                      private data                     //
    //                                                       //
    ///////////////////////////////////////////////////////////



    // street candidate filter
    private DEU_StreetCandidateAddressFilter m_DEUstreetFilter;

  // list of dictionaries usable by this data pack
  private IDataDictionary[] m_dataDicts;
  private int m_numDicts;

    private Properties m_DataResources;

     /** This property is returned to the DataManagerSettingBuilder if an SAC Error has occured */
    public static final String KEY_SAC_ERROR_HAS_OCCURED =
    "KEY_SAC_ERROR_HAS_OCCURED";


    public static final String KEY_SUCCESS_HAS_OCCURED =
    "KEY_SUCCESS_HAS_OCCURED";

    public static final String KEY_SET_SAC_ERROR =
    "KEY_SET_SAC_ERROR";

    private static LicenseFilter m_licenseFilter;


  private static volatile DEU_DataManager dataManager;
  private static Object mutex = new Object();

    /**
     *  Construct a new DEU_DataManager. If this fails an MMJEDataManagerInitializationException
     * will be thrown.
     */
    private DEU_DataManager() throws MMJEDataManagerInitializationException
    {
      // start() never throws. It records the last failure in m_SetupException and carries on, so
      // the constructor must check that field to reject a half-built manager.
      start();

      if( this.m_SetupException != null )
      {

        if( m_SetupException instanceof MMLicenseException )
          throw new MMJEDataManagerInitializationException(m_SetupException.getMessage(),m_SetupException);

        // A license failure keeps its own message and cause. Every other setup failure, whether
        // settings, dictionary or filter, is reported with the same generic localized "error
        // reading dictionaries" message, so the real cause appears only in the log written by
        // start().
        ResourceBundle rb = loadBundleForLocale( null, LSTRING_FILE );
        throw new MMJEDataManagerInitializationException(rb.getString(ERROR_LOAD_DICT_MSG));
      }
    }



  /**
   * Singleton accessor for the German Data Manager.
   *
   * @return DEU_DataManager The singleton instance.
   * @exception MMJEDataManagerInitializationException Errors setting up this data manager.
   */

  public static DEU_DataManager getInstance()
    throws MMJEDataManagerInitializationException {

    // Double-checked locking: reading the volatile field once into a local means the common path
    // after initialization costs one volatile read. The second check inside the lock stops two
    // threads that both saw null from each building a manager.
    DEU_DataManager result = dataManager;
    if(result == null)
    {
        synchronized(mutex)
        {
      result = dataManager;
          if(result == null)
            dataManager = result = new DEU_DataManager();
        }
    }

    return result;
  }



  /**
   *  Get the number of dictionaries available.
   */
  public int getDictionaryCount() {
    return m_numDicts;
  };

    public MapMarkerIndexKey makeGeoInfoIndexKey(IGeoBase geoBase)
    {
        MiSoundexGeoBase base = (MiSoundexGeoBase)geoBase;
        return new MiSoundexIndexKey(base);
    }


    /**
    * Returns the list of aliases that can be substituted for a given area3 and postcode
    * combination.
    *
    * @param strGeoKey - Area3
    * @param strPostCode - the postcode
    * @param dictNum - the dictionary to search in
    */
    public ArrayList getGeoInfoAlias( String strGeoKey, String strPostCode, int dictNum )
    {
        // The cast assumes every dictionary is a DEU_DataDictionary with a DEU_GeoInfoFetcherImpl.
        // dictNum is a 0-based array index.
        DEU_GeoInfoFetcherImpl geoFetcher = (DEU_GeoInfoFetcherImpl)((DEU_DataDictionary)m_dataDicts[dictNum]).getGeoInfoFetcher();

        return geoFetcher.getGeoInfoAlias(createGeoInfoAliasKey(strGeoKey, strPostCode));
    }

    /**
    * Returns a key for searching for geoinfo aliases
    */
    private String createGeoInfoAliasKey(String areaName3, String postcode)
    {
        // Concatenates area and postcode before uppercasing, e.g. "Bayern" + "80331" gives
        // "BAYERN80331". A null part becomes the text "null".
        return (areaName3+ postcode).toUpperCase();
    }




  ///////////////////////////////////////////////////////////
  //                                                       //
  //                 retrieval methods                     //
  //                                                       //
  ///////////////////////////////////////////////////////////



  public IRetrievedCandidates privateRetrieveCandidates(Address pa,
      ScoringAddress scoringAddress, IConstraints preferences)
    throws DataAccessException, FatalDataAccessException
    {
      DataAccessException streetCandidateException = null;
      DataAccessException altStreetCandidateException = null;
        ResourceBundle rb = null;
    // get the list of candidates from the searches on the dictionaries
        int[] saclist =null;

        // Read once per call and passed to every getSacList call. Only the exact string "true", in
        // any case, enables it; any other value or an absent key disables it.
        boolean bSacsMustmatchGeoAndPostal = "true".equalsIgnoreCase(preferences.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL"));

   // create a list to hold our maximal candidate set
        List candList = new ArrayList( );

        int debugLevel = DebugLevel.getDebugLevel(3);

        boolean foundUsableDictionary = false;

        // we need to apply the dictionary priority logic - test for DICTIONARY_SEARCH_ORDER_UNDEFINED
        IDictionarySearchOrder order = preferences.getDictionarySearchOrder();

        IDataDictionary dict = null;
   // check each one for a match.
        DictionaryIterator dictIterator = getDictionariesIterator( preferences );

        int ctr = 0;
        while(dictIterator.hasNext())
        {

            if (order != null)
            {
                // The search order uses 1-based dictionary numbers, so ctr + 1 is the position
                // being tested.
                if (!order.isDictionaryAvailableForSearch(ctr + 1))
                {
                    ctr++;
                    continue;
                }
            }

         Dictionary dictionary = dictIterator.next();
            dict = dictionary.getDictionary();

            // This runs before the UD/AD usage filter below, so a dictionary skipped by usage can
            // still set the AP/segmented preference on the constraints.
            assignInternalDictionaryPrefrence(dict,preferences);

            ctr++;

            // skip dictionaries excluded by the UD/AD usage preference.
            if( (dict.isUserDictionary() && preferences.getDictionaryUsage() == DictionaryUsagePreference.AD_ONLY) ||
                (!dict.isUserDictionary() && preferences.getDictionaryUsage() ==  DictionaryUsagePreference.UD_ONLY)
                )
                    continue;

            foundUsableDictionary = true;


            // is it a PO address?
            boolean poi_op = false;

                if (pa.getPlaceName()!=null)
                {
                    poi_op = true;
                }


            // now get the keys and SACList to feed in.
            ISoundexKey[] streetbases = null;
            AlternateSearchTypeKey[] alternateBases =null;
            streetbases = dict.makeStreetBases(pa,preferences);
            // Alternate search keys are built only when the address has a place name. Street keys
            // alone are tried otherwise.
            if (poi_op) 
              alternateBases = dict.getAlternateSearchTypeKeys(pa,preferences);


            // no street keys - try the next dict.
          if ((streetbases == null || streetbases.length == 0) && (alternateBases == null || alternateBases.length == 0))
           continue;

            // A dictionary with keys but no SACs contributes nothing.
            saclist = dict.getSacList(pa, preferences, bSacsMustmatchGeoAndPostal );

            // no SAC's - bail (try the next dict).
          if (saclist.length == 0)
            continue;


            // add any found to the list.
           if (streetbases!=null)
           {
          try{
              candList.addAll(getStreetCandidates(streetbases ,saclist, preferences, dict, debugLevel, scoringAddress));
          }catch(DataAccessException e){
                // A street lookup failure is remembered instead of thrown, so other dictionaries
                // and the alternate keys still get a chance. Only the last failure of each kind
                // survives.
                streetCandidateException = e;
          }
            }

            if (alternateBases!=null) {
         try{
            candList.addAll(getAlternateStreetCandidates(alternateBases, saclist, preferences, dict, debugLevel, scoringAddress));
         }catch(DataAccessException e){
                    altStreetCandidateException = e;
         }
            }
        }

    boolean noCandidates = false;
    if (candList == null || candList.isEmpty()) {
      noCandidates = true;
    }

       // Deferred failures surface only when nothing at all was found. A street failure takes
       // precedence over an alternate-key failure, and both take precedence over the "no usable
       // dictionary" error 2103.
       if (noCandidates){
        if (streetCandidateException!=null)
          throw(streetCandidateException);
        if (altStreetCandidateException!=null)
          throw(altStreetCandidateException);

        // apparently no dictionaries are searchable
        if (!foundUsableDictionary)
          throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);
      }


        // generate a message if logging.
        if(debugLevel >= 3) {
        if(rb == null) {
            rb = loadBundleForLocale( preferences, LSTRING_FILE );
        }
        MMJLog.getLog().debug(rb.getString("info.returning.candidates") + candList.size());
    }

        // build the IRetrievedCandidate collection.
        IRetrievedCandidates result =  buildRetrievedCandidates( candList );

        if (result.getCandidates().size()>0)
        {
          // filter by license.
          LicenseFilter filter = getLicenseFilter();
          if (filter != null)
          {
               // Each retrieval passes its own level to the license filter: 0 here, 1 for browse,
               // 2 for postal and 3 for geographic centroids. A result emptied by the filter is
               // marked unlicensed so callers can tell it apart from a plain miss.
               result = filter.filterCandidates( result, 0);
               if( result.getCandidates().size() == 0 )
                    result.setDataLicensed( false );
          }
        }

        return result;

    }


    public IRetrievedCandidates retrieveCandidates(Address pa, ScoringAddress scoringAddress, IConstraints preferences) throws DataAccessException, FatalDataAccessException {

    IRetrievedCandidates retCandidates;
    try {
        retCandidates = privateRetrieveCandidates(pa, scoringAddress, preferences);
    } catch (DataAccessException e)
    {
      // Error 2104 is turned into an empty candidate list rather than an error. Every other
      // DataAccessException propagates unchanged.
      if (e.getErrorCode() == 2104)
      {
        retCandidates = new CoreRetrievedCandidates(new ArrayList());
      } else
      {
        throw e;
      }
    }

        return retCandidates;
    }


  protected ICountryGeographyInfo getCountryGeographyInfoObject(){
      return new CountryGeographyInfoImpl("DEU");
  }


  protected LicenseFilter getLicenseFilter(){
    return m_licenseFilter;
  }


    /** Get an individual dictionary.
    *   @param idx the index of the dictionary required.
    *   @return the dictionary.
    */
  public IDataDictionary getDictionary(int idx) {
    return m_dataDicts[idx];
  };



    /**
    * Method for setting up the data manager.
    */
  private void  start()
  {
        this.m_SetupException = null;

        // load up the properties for the data pack
        try
        {
            m_DataResources = DataManagerSettingsProvider.getInstance().getSettingsForCountry("DEU");
        }
        catch (IOException e)
        {
            MMJLog.getLog().error(e.getMessage(), e);
            m_SetupException = e;
        }

      // How many dictionaries?
      try{
        // If the settings could not be loaded, m_DataResources is null here and the resulting
        // exception falls into the catch below. A missing, unparsable or non-positive
        // DICTIONARY_COUNT therefore always yields exactly one dictionary.
        m_numDicts = Integer.parseInt( m_DataResources.getProperty("DICTIONARY_COUNT") );
        // if its illegal, catch it.
        if( m_numDicts < 1)
        m_numDicts = 1;
      }
      catch(Exception e){
        m_numDicts = 1;
      }


    // create a list of dictionaries to search through
      m_dataDicts = new DEU_DataDictionary[m_numDicts];
        try
        {
            for (int i=0; i<m_numDicts; i++)
            {
                try
                {
                    // A dictionary that fails to initialize leaves its slot null. The loop still
                    // tries the rest, and only the last failure is kept in m_SetupException.
                    m_dataDicts[i]=new DEU_DataDictionary(i,m_DataResources);
                }
                catch (DataDictionaryIntializationException DDIEx)
                {
                    MMJLog.getLog().error(DDIEx.getMessage(), DDIEx);
                    m_SetupException = DDIEx;
                }
            }
        }
        catch (Exception e)
        {
            MMJLog.getLog().error(e.getMessage(), e);
            m_SetupException = e;
        }

        try
        {
            // licensing
            m_licenseFilter = new DEULicenseFilter();
        }
        catch(MapMarkerInternalException e)
        {
            MMJLog.getLog().error(e.getMessage(), e);
            m_SetupException = e;
        }

   }


    ///////////////////////////////////////////////////////////
    //                                                       //
    //                   dataManager methods                 //
    //                                                       //
    ///////////////////////////////////////////////////////////

    /**
     * return the soundex keys for this address
     */
    public ISoundexKey[] getStreetBases(int dictNum, Address pa, IConstraints preferences)
    {
        return privateGetStreetBases( dictNum, pa, preferences );
    }


    /**
     * Builds the soundex key for the main address, followed by any
     * alternate keys requested through KEY_DEU_ALTERNATE_SOUNDEX_CODES.
     */
    private ISoundexKey[] privateGetStreetBases(int dictNum, Address pa, IConstraints preferences)
    {
        // what do we search on here?  The full Main Address, or the split up main address (splitting on spaces)
         // full main address for now.
         String origStr = pa.getMainAddress();
         // No soundex key for the main address means no street search. A null return is treated by
         // privateRetrieveCandidates as "try the next dictionary".
         ISoundexKey origKey = soundex.getSoundex(origStr);
         if (origKey==null)
           return null;
         String altCodes = preferences.getCustomString( KEY_DEU_ALTERNATE_SOUNDEX_CODES);
         // A value that is not an integer throws NumberFormatException here and is not caught.
         Integer tmp = (altCodes == null) ? null : new Integer(altCodes);
         int altTypes = 0;
         if (tmp==null)
         {
             ISoundexKey retvals[] = new ISoundexKey[1];
             retvals[0]=origKey;
             return retvals;
         }
         else
         {
            altTypes=tmp.intValue();
         }
         // Zero or negative counts behave like an absent key: only the original key is returned.
         if (altTypes<=0)
         {
             ISoundexKey retvals[] = new ISoundexKey[1];
             retvals[0]=origKey;
             return retvals;
         }

         List alternates = new ArrayList();
         // The original key is always first, so callers can treat element 0 as the standard key
         // and the rest as alternates.
         alternates.add(origKey);

         alternates = soundex.calculateAlternateSoundexKeys(origStr,origKey, altTypes, alternates);

         int size = alternates.size();
         Object[] objs = alternates.toArray();
         ISoundexKey[] retvals = new ISoundexKey[size];
         for(int i=0;i<size;i++)
         {
          retvals[i] = (ISoundexKey)objs[i];
         }
         return retvals;
    }

    /**
     * Gets the Postal Bases for an address.
     *
     * @param dictNum the dictionary number
     * @param pa the address
     * @param preferences the constraints
     * @return the postal bases, or null if there is no usable postcode
     */
    public IPostalBase[] getPostalBases(int dictNum,
                                        Address pa,
                                        IConstraints preferences)
    {
        String postcode = pa.getPostCode1();
        if (postcode!=null)
        {
            IPostalBase[] retvals = new IPostalBase[1];
          /* forPostalCentroid will be true in a Postal centroid fetching context,
          else false. */
          boolean forPostalCentroid = (new Boolean
                              (preferences.getCustomString(KEY_POSTBASE_FOR_POSTAL_CENTROID))).
                             booleanValue();
        if (forPostalCentroid) {
            retvals[0] = new StandardPostalBase(postcode.trim());
        } else {
          // Outside centroid lookups only the first three characters of the trimmed postcode form
          // the base, e.g. " 10115 " gives "101". Postcodes of two characters or fewer produce no
          // base.
          if ((postcode.trim().length() <=2)) return null;
                retvals[0] = new StandardPostalBase(postcode.trim().substring(0,3));
        }
              return retvals;
    }
      return null;
    }

    /**
     * Makes the post info index key for a postal base.
     *
     * @param base the postal base
     * @return the index key
     */
    public PostInfoIndexKey makePostInfoIndexKey(IPostalBase base)
    {
        return new StandardPostInfoIndexKey((StandardPostalBase)base);
    }

  /**
   * Retrieve the file position information of match candidates.
   */
  public long[] getGeoInfoSearchPositions( MapMarkerIndexValue indexValue )

  {
     MapMarkerIndexMultiValue value = (MapMarkerIndexMultiValue)indexValue;
     int count = value.getValueCount();

      long[]  returnArray = new long[count];
      for (int i=0; i<count; i++)
      {
          // The index is passed as a short, so counts are expected to stay within the short range.
          returnArray[i] =value.getOffsetAt((short)i);
      }
      return returnArray;
  }

    /**
     * Get the StreetCandidateFilter for this country.
     * District Filter is not used in this Datapack.
     */
    protected StreetCandidateAddressFilter getStreetFilter()
    {
        // Built lazily on first use and reused. The threshold applies to the main address only,
        // while pre-address and post thoroughfare type thresholds are zero.
        if (m_DEUstreetFilter==null)
        {

            FieldScores thresholds = new FieldScores();
            thresholds.setMainAddress(STREET_FILTER_SCORE_THRESHOLD_MAINADDRESS);
            thresholds.setPreAddress(STREET_FILTER_SCORE_THRESHOLD_PREADDRESS);
            thresholds.setPostThoroughfareType(STREET_FILTER_SCORE_THRESHOLD_POSTTT);
            m_DEUstreetFilter =
        new DEU_StreetCandidateAddressFilter(
                    // score thresholds
                    thresholds );
        }

        return m_DEUstreetFilter;
    }

  ///////////////////////////////////////////////////////////
  //                                                       //
  //                   public methods                      //
  //                                                       //
  ///////////////////////////////////////////////////////////


    /**
     * Detect whether data manager has an A&P dictionary.
     */
  public boolean hasAPDictionary()
  {
    for (int  index =0; index < m_dataDicts.length; index++)
    {
        boolean APDictionary = ((DEU_DataDictionary) m_dataDicts[index]).isAPDictionary();
        if ( APDictionary )
         return true;
    }

    return false;
  }

    /**
     * Detect whether data manager has an Segmented dictionary.
     */
  public boolean hasSegmentedDictionary()
  {
    for (int  index =0; index < m_dataDicts.length; index++)
    {
      boolean APDictionary = ((DEU_DataDictionary) m_dataDicts[index]).isAPDictionary();
      // Segmented means neither an AP dictionary nor a user dictionary.
      if(!APDictionary && !m_dataDicts[index].isUserDictionary())
      {
        return true;
      }
    }

    return false;
  }

    /**
     * This propery flag is set to favour the type od dictionary the input address suits.
     */
private void assignInternalDictionaryPrefrence(IDataDictionary dictionary, IConstraints constraints)
{

  IDictionarySearchOrder order = constraints.getDictionarySearchOrder();
  //Get DictionaryNumber 
  int dictionaryNumber = dictionary.getDictionaryNumber();
  int dictSearchOrderNum = -1;

  if ( order != null)// get dictionary priority for the dictionary number.
  {
    //DictionaryNumber passed shud be 1 more than it's zero based numbering.
      dictSearchOrderNum = order.getSearchOrderForDictionary(dictionaryNumber + 1);
  }

  // Only the top-priority dictionary sets preferences: dictionary 0 when there is no search order,
  // otherwise the one whose 1-based search position is 1.
  if( (order == null && dictionaryNumber==0) || (order != null && dictSearchOrderNum == 1) ) // need to favour the first dictionary only !
  {
        String inputedAddressNumber = constraints.getHandler().getParsedAddress().getAddressNumber();

        
        // The cast requires the constraints to be DEU_Constraints, otherwise a ClassCastException
        // is thrown.
        DEU_Constraints inconstraints = (DEU_Constraints)constraints;

    DEU_DataDictionary inDictionary = (DEU_DataDictionary)dictionary;
    // if the input address does not have an address number, the
    // segmented dictionary is preffered over AP dictionary.
    boolean inputHasNumber=false; // flag to detect whether address number exists within main address string.
    // An address counts as numbered if the parser found a house number or the main address text
    // contains any digit. Either one makes an AP dictionary preferred.
    if (StringUtilities.hasNumeric(constraints.getHandler().getParsedAddress().getMainAddress()))
      inputHasNumber=true;
    if(inDictionary.isAPDictionary()) // incomming dictionary is AP dictionary
    {
      if ( (inputedAddressNumber !=null  || inputHasNumber) ) // assign preference to AP dictionary for AP address
      {
            inconstraints.setPreferAPDictionary(true);
      }
      else // incoming Inputs Address does not have address number
      {
        inconstraints.setPreferSegmentDictionary(true);
      }
    }
    else if ( !inDictionary.isAPDictionary() ) // incoming dictionary is not AP dictionary
    {
        /* incoming dictionary is for now not AP
         * so set preference for segmented dictionary.
         */

        inconstraints.setPreferSegmentDictionary(true);
    }
  }
}


    /**
     * Detect whether data manager has a user dictionary.
     */
  public boolean hasUDDictionary()
  {
    for (int  index =0; index < m_dataDicts.length; index++)
    {
        boolean UDDictionary = ((DEU_DataDictionary) m_dataDicts[index]).isUserDictionary();
        if ( UDDictionary )
            return true;
    }

    return false;
  }

  public IRetrievedCandidates retrieveGeographicCentroids(Address pa, IConstraints preferences)
    throws FatalDataAccessException, DataAccessException{


    int debugLevel = getDebugLevel(preferences);

      if( debugLevel >= 3)
        MMJLog.getLog().debug( "in retrieveGeoCentroid");

    // get the list of candidates from the searches on the dictionaries
    // create a list to hold our maximal candidate set
    List candList = new ArrayList( );

    int dictCount = this.getDictionaryCount();
    boolean foundUsableDictionary = false;

    DictionaryIterator dictIterator = getDictionariesIterator( preferences );

    boolean doSkipDictionary = false;
    int dictCounter = 0;

    try
    {
      while(dictIterator.hasNext() ){
         // Set as soon as any dictionary is iterated, even one that is later skipped or has no
         // fetcher. So 2103 below means the iterator yielded nothing.
         foundUsableDictionary = true;

          // now get the geo fetcher for this dictionary, and let it loose on
          // the problem.

          if (dictCount > 1)
          {
            if (dictCounter>0)
              doSkipDictionary = true;
          }

         IDataDictionary dict = dictIterator.next().getDictionary();
          // only the first searched dictionary is used when there are several
          if (dictCount > 1 )
          {
            if (dictCounter>0)
            {
              doSkipDictionary = true;
            }
          }
  
         // When several dictionaries exist only the first searched dictionary that has a geo
         // fetcher is used. dictCounter increases only after such a search, so dictionaries
         // without a fetcher do not use up that turn.
         if (dict.getGeoInfoFetcher()!= null && !doSkipDictionary)
        {


          // this should catch all of the relevant errors identified by the
          // MMJE data provider JavaDocs
          try

          {
                      List candidates = dict.getGeoInfoFetcher().getGeoInfoCandidates(pa,preferences);

                    if (candidates !=null)
                    {
                        // Now add the dictionary priority.
                        // we need to apply the dictionary priority logic - test for DICTIONARY_SEARCH_ORDER_UNDEFINED

                        IDictionarySearchOrder order = preferences.getDictionarySearchOrder();

                        Iterator candidateIter = candidates.iterator();
                        while(candidateIter.hasNext())
                        {
                            InternalGeographicCandidate candidate = (InternalGeographicCandidate)candidateIter.next();

                            if ( dict.isUserDictionary() )
                              candidate.setFromUserDictionary();

                            // Dictionary priority is the 0-based dictionary number. The user
                            // priority is the 1-based search position, falling back to number + 1
                            // when no order is given.
                            candidate.setDictionaryPriority(dict.getDictionaryNumber());
                            // If order is null, the dictionary number also is the priority.
                            if (order!=null)
                                candidate.setUserDictionaryPriority(order.getSearchOrderForDictionary(dict.getDictionaryNumber()+1));
                            else
                                candidate.setUserDictionaryPriority(dict.getDictionaryNumber()+1);
                        }

                        candList.addAll(candidates);
                    }

          }
          catch(LocalizationException LEx)
          {
              // Localization, data corruption and I/O failures are fatal with codes 2100, 2101 and
              // 2102. An empty result is not an error while a dictionary was available.
              throw  new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
          }
          catch (MMJEDataCorruptedException MMJEDCEx)
          {
              throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
          }

            dictCounter++; 
        }
            

      }

    }
    catch (IOException e)
    {
      throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
    }

   // if we have no candidates and are unable to search at all, that's a fatal error.
    boolean noCandidates = false;
    if (candList == null || candList.isEmpty()) {
      noCandidates = true;
    }

       if (noCandidates && !foundUsableDictionary){
          throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);
      }

        // build the IRetrievedCandidate collection.
        IRetrievedCandidates result =  buildRetrievedCandidates( candList );
        if (result.getCandidates().size()>0)
        {
          // filter by license.
          LicenseFilter filter = getLicenseFilter();
          if (filter != null)
          {
            result = filter.filterCandidates( result, 3);
            if( result.getCandidates().size() == 0 )
            result.setDataLicensed( false );
          }
        }

        return result;
    }

    public IRetrievedCandidates retrievePostalCentroids(Address pa, IConstraints preferences)
    throws DataAccessException, FatalDataAccessException{

      int debugLevel = getDebugLevel(preferences);

      if( debugLevel >= 3)
        MMJLog.getLog().debug( "in retrievePostalCentroids");

    // generate a message if logging.
        ResourceBundle rb = null;

    // get the list of candidates from the searches on the dictionaries
    // create a list to hold our maximal candidate set
    List candList = new ArrayList( );

    int dictCount = this.getDictionaryCount();
    boolean foundUsableDictionary = false;

    DictionaryIterator dictIterator = getDictionariesIterator( preferences );

    boolean doSkipDictionary = false;
    int dictCounter = 0;
        int cntDictionary = this.getDictionaryCount();

    try
    {
      while(dictIterator.hasNext() ){
        foundUsableDictionary = true;

         IDataDictionary dict = dictIterator.next().getDictionary();

        // only the first searched dictionary is used when there are several
        if (cntDictionary>1)
        {
          if (dictCounter>0)
            doSkipDictionary = true;
        }

        // Same first-dictionary rule as the geographic centroids: once one postal fetcher has been
        // searched, the other dictionaries are skipped.
        if (dict.getPostInfoFetcher()!= null && !doSkipDictionary)
        {

          // this should catch all of the relevant errors identified by the
          // MMJE data provider JavaDocs
          try
          {
            List candidates = dict.getPostInfoFetcher().getPostInfoCandidates(pa,preferences);

          if (candidates !=null)
          {
              IDictionarySearchOrder order = preferences.getDictionarySearchOrder();

              Iterator candidateIter = candidates.iterator();
                while(candidateIter.hasNext())
                {
                    InternalPostalCandidate candidate = (InternalPostalCandidate)candidateIter.next();

                  if ( dict.isUserDictionary() )
                      candidate.setFromUserDictionary();

                    candidate.setDictionaryPriority(dict.getDictionaryNumber());
                    if (order!=null)
                        candidate.setUserDictionaryPriority(order.getSearchOrderForDictionary(dict.getDictionaryNumber()+1));
                    else
                        candidate.setUserDictionaryPriority(dict.getDictionaryNumber()+1);
                }

            candList.addAll(candidates);
          }

          }
          catch(LocalizationException LEx)
          {
              throw  new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
          }
          catch (MMJEDataCorruptedException MMJEDCEx)
          {
              throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
          }

            dictCounter++; 
          }
      }

    }
    catch (IOException e)
    {
      throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
    }

   // if we have no candidates and are unable to search at all, that's a fatal error.
        boolean noCandidates = false;
    if (candList == null || candList.isEmpty())
      noCandidates = true;

       if (noCandidates && !foundUsableDictionary){
          throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);
      }

        // generate a message if logging.
        if(debugLevel >= 2) {
        if(rb == null) {
            rb = loadBundleForLocale( preferences, LSTRING_FILE );
        }
        MMJLog.getLog().debug(rb.getString("info.returning.candidates") + candList.size());
    }
    
          // build the IRetrievedCandidate collection.
        IRetrievedCandidates result =  buildRetrievedCandidates( candList );

        if (result.getCandidates().size()>0)
        {
          LicenseFilter filter = getLicenseFilter();
          if (filter != null)
          {
           result = filter.filterCandidates( result, 2);
           if( result.getCandidates().size() == 0 )
                    result.setDataLicensed( false );
          }
        }

        return result;
    }


    public IRetrievedCandidates retrieveBrowseAddresses(Address pa, IConstraints preferences)
    throws DataAccessException, FatalDataAccessException{

    boolean foundStreetBaseForStreet = true;
    boolean foundStreetSac = true;

    DataAccessException browseException = null;
    DataAccessException altBrowseException = null;

    int[] sacList =null;

    boolean bSacsMustmatchGeoAndPostal = "true".equalsIgnoreCase(preferences.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL"));

     // create a list to hold our maximal candidate set
        List browseList = new ArrayList( );


        int debugLevel = DebugLevel.getDebugLevel(3);

        boolean foundUsableDictionary = false;

        IDataDictionary dict = null;
        // check each one for a match.
    DictionaryIterator dictIterator = getDictionariesIterator( preferences );
        // bail after the first one
    int dictCounter = 0;
        int dictCount = getDictionaryCount();

    while(dictIterator.hasNext())
      {
      foundUsableDictionary = true;
      dict = dictIterator.next().getDictionary();

    // With several dictionaries only the first one to get past the checks below is searched.
    // dictCounter increases only at the end of the loop body, so a dictionary that has no bases or
    // no SACs does not count.
    if (dictCount > 1)
    {
      if (dictCounter>0)
        continue;
    }

    // Get the browse bases, and get out if there aren't any.
    MapMarkerIndexKey[] browseBases = dict.makeBrowseBases(pa,preferences);
        AlternateSearchTypeKey[] alternateBases = dict.getAlternateBrowseTypeKeys(pa,preferences);
    if (browseBases ==null && alternateBases ==null)
      {
      // Cleared if any iterated dictionary lacks browse keys. Error 2105 is raised only when the
      // overall result is also empty.
      foundStreetBaseForStreet=false;
      continue;
    }

    // Get the Sac List and get out if there aren't any.
    sacList = dict.getSacList(pa, preferences, bSacsMustmatchGeoAndPostal);
    if (sacList.length == 0)
      {
      foundStreetSac=false;
      continue;
    }

    // add the result to the list.
    if (browseBases!=null){
        try{
      browseList.addAll(getBrowseAddresses(browseBases, sacList,preferences,dict, debugLevel));
            }catch(DataAccessException e){
      browseException = e;
            }
    }
        // add the result to the list.
    if (alternateBases!=null){
        try{
      browseList.addAll(getAlternateBrowseAddresses(alternateBases, sacList,preferences,dict, debugLevel));
            }catch(DataAccessException e){
      altBrowseException = e;
            }
    }

    // bail now.
        dictCounter++;
    }

    // if we have no candidates and are unable to search at all, that's a fatal error.

    // test zero candidates to decide what should be done for this case
    if (browseList == null || browseList.size() ==0)
    {
      // Precedence when nothing was found: a browse failure, then an alternate-browse failure,
      // then 2105 for missing keys, then 2103 for no dictionary. An empty result caused only by
      // missing SACs is returned without error.
      if (browseException != null)
        throw (browseException);
      if (altBrowseException!=null)
        throw(altBrowseException);

    if (!foundStreetBaseForStreet){
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_STREET_BASE);
      }

        if (!foundUsableDictionary){
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);
      }
    }
    // build the IRetrievedCandidate collection.
        IRetrievedCandidates result =  buildRetrievedCandidates( browseList );

         if (result.getCandidates().size()>0)
        {
          LicenseFilter filter = getLicenseFilter();
          if (filter != null)
          {

           result = filter.filterCandidates( result, 1);
           if( result.getCandidates().size() == 0 )
                    result.setDataLicensed( false );
          }
        }

        return result;
    }
}
