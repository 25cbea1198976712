package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.XWGThreadingModel;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataManager;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;

/**
 * Data manager for the XWG country data, whose dictionaries and settings are static and therefore
 * shared by every instance; construction only reports the failure recorded when the static setup
 * ran.
 */
public final class XWG_DataManager extends AbstractDataManager
{
  /**
   * Holds the last failure recorded by start(); when it is non-null, the constructor and reset()
   * turn it into an initialization exception.
   */
  private static Throwable m_SetupException = null;

  /**
   * The following strings file is located at com.zalberio.mapmarker.common.dp.binary
   */
  private static final String LSTRING_FILE = "com.zalberio.mapmarker.common.dp.binary.DataManagerMessageStrings"; //$NON-NLS-1$

  //*****Exception Message Ids*****
  private static final String ERROR_LOAD_DICT_MSG = "exception.error.reading.dictionaries"; //$NON-NLS-1$


  /** Areas strings */
  public static final String KEY_GEOBASE_FOR_AREA1 = "KEY_GEOBASE_FOR_AREA1";
  public static final String KEY_GEOBASE_FOR_AREA2 = "KEY_GEOBASE_FOR_AREA2";
  public static final String KEY_GEOBASE_FOR_AREA3 = "KEY_GEOBASE_FOR_AREA3";
  public static final String KEY_GEOBASE_FOR_AREA4 = "KEY_GEOBASE_FOR_AREA4";

  /** Geoidentifier strings */
  public static final String KEY_ALTERNATE_SOUNDEX_CODES =  "KEY_ALTERNATE_SOUNDEX_CODES";

  public static final String KEY_BUILD_ALL_GEOINFO_KEYS =   "KEY_BUILD_ALL_GEOINFO_KEYS";	
  public static final String POSTAL_REVERSE_DICTIONARY_FILE	=   "POSTAL_REVERSE_DICTIONARY_FILE";	
  public static final String GEOGRAPHIC_REVERSE_DICTIONARY_FILE	         	=   "GEOGRAPHIC_REVERSE_DICTIONARY_FILE";	
  public static final String POSTAL_REVERSE_DICTIONARY_PATH	=   "POSTAL_REVERSE_DICTIONARY_PATH";	
  public static final String GEOGRAPHIC_REVERSE_DICTIONARY_PATH ="GEOGRAPHIC_REVERSE_DICTIONARY_PATH";	
  
  /**
   * Sized to m_numDicts by start() and set to null by shutdown(), so a call that arrives between
   * those two steps sees no array.
   */
  static IDataDictionary[] m_dataDicts = null;

  private static String reversePostalDictFile = null;
  private static String reverseGeoDictFile = null;
  private static String reversePostalDictPath = null;
  private static String reverseGeoDictPath = null;
  static int m_numDicts = 0;

 static Properties m_DataResources = null;
 
  private static ExecutorService threads;
  /**
   * Runs once when the class loads, so the thread pool and the dictionaries exist before the first
   * instance is built.
   */
  static
  {
	  //figure out how many threads we want to have
	  threads = null;
	  // The pool is created only when the engine is threadsafe and more than one thread is
	  // configured; otherwise threads stays null and the centroid lookups fall back to the
	  // single-threaded parent code.
	  if ( EngineThreadingModel.isThreadsafe() )
	  {
		  int count = XWGThreadingModel.getThreadCount();
		  if ( count > 1 )
		  {
			  threads = Executors.newFixedThreadPool(count);
		  }
	  }
	  // Any failure inside start() is recorded rather than thrown, so class loading still
	  // completes and the constructor throws instead.
	  start();
  }

  /**
   * Construct this data manager; fails if the shared dictionaries could not be set up.
   *
   */
  public XWG_DataManager() throws MMJEDataManagerInitializationException 
  {
	  super();
	  
	  // The failure message comes from the bundle, while the original cause is attached for the
	  // log.
	  if ( m_SetupException != null )
	  {
		  ResourceBundle rb = loadBundleForLocale(null, LSTRING_FILE);

		  throw new MMJEDataManagerInitializationException ( rb.getString(ERROR_LOAD_DICT_MSG), m_SetupException );
	  }
  }

	public static String getReversePostalDictFile() {
		return reversePostalDictFile;
	}

	public static String getReverseGeoDictFile() {
		return reverseGeoDictFile;
	}

	public static String getReversePostalDictPath() {
		return reversePostalDictPath;
	}

	public static String getReverseGeoDictPath() {
		return reverseGeoDictPath;
	}

	/**
	 * Re-initializes all of the dictionaries. Does nothing when the engine
	 * is threadsafe, since the dictionaries are then shared between threads.
	 */
	public void reset() throws MMJEDataManagerInitializationException
	{
      // This is skipped in threadsafe mode because other threads may be searching the same static
      // dictionaries while they are closed and reopened.
      if ( !EngineThreadingModel.isThreadsafe() )
      {
		try
		{
			shutdown();
		}
		catch (DataAccessException DAEx)
		{
			throw new MMJEDataManagerInitializationException( DAEx.getMessage(), DAEx );
		}

		start();

		// A failure during a rerun of start() is reported here; when the settings still load, a
		// successful rerun clears m_SetupException.
		if ( m_SetupException != null )
		{
			throw new MMJEDataManagerInitializationException ( m_SetupException.getMessage(), m_SetupException );
		}
      }
	}

  	/**
  	 * This closes the dictionaries in index order and stops at the first close() that throws,
  	 * leaving the later ones open and the array still in place.
  	 */
  	private void shutdown() throws DataAccessException
	{
		for ( int i = 0; i < m_numDicts; i++ )
		{
			IDataDictionary dict = m_dataDicts[i];
			if ( dict != null )
			{
				dict.close();
			}
			m_dataDicts[i] = null;
		}
		m_dataDicts = null;
	}


	/**
	 * The base must be a StandardPostalBase; any other IPostalBase causes a ClassCastException.
	 */
	public PostInfoIndexKey makePostInfoIndexKey( IPostalBase base )
	{
		return new StandardPostInfoIndexKey( ( StandardPostalBase ) base );
	}

	public int getDictionaryCount()
	{
		return m_numDicts;
	}


	/**
	 * Retrieves candidates for the specified address.
	 * 
	 * @param pa
	 *           The Address being retrieved.
	 * @param scoringAddress
	 *           A StandardScoringAddress constructed from the pa arg.
	 * @param preferences
	 *           The constraints/preferences/etc. to use when selecting the
	 *           address from the dictionary.
	 * @return The collected candidates for the input address, from all/some of
	 *         the dictionaries.
	 * @exception DataAccessException
	 *               Thrown if an exception occurs when performing the actual
	 *               search.
	 * @exception FatalDataAccessException
	 *               Thrown if the error is such that no addresses beyond this
	 *               address can be retrieved.
	 */
    public IRetrievedCandidates retrieveCandidates
		(Address pa, ScoringAddress scoringAddress, IConstraints preferences) throws DataAccessException, FatalDataAccessException
	{
		IRetrievedCandidates retCandidates = null;

		try
		{
		  // The parent performs the search, and this method only changes how one error code is
		  // reported.
		  retCandidates = super.retrieveCandidates( pa, scoringAddress, preferences );
		}
		catch ( DataAccessException e )
		{
            // Every code other than 2104 is rethrown unchanged.
            if ( e.getErrorCode() != 2104 )
            {
            	throw e;
            }
            //error 2104 yields an empty candidate list instead of an exception
            retCandidates = new CoreRetrievedCandidates( new ArrayList<InternalPostalCandidate>() );
		}
        return retCandidates;
	}
    
    /** 
     * Retrieves the geographic centroids for an input Address. Uses the
     * threaded version when a thread pool is available, otherwise the
     * inherited single-threaded implementation.
     * 
     * @param pa
     * @param preferences
     * @return IRetrievedCandidates
     * @throws FatalDataAccessException
     * @throws DataAccessException
     */
	public IRetrievedCandidates retrieveGeographicCentroids( Address pa,
			IConstraints preferences ) throws FatalDataAccessException,
			DataAccessException
	{
		// threads is set only in the static block, so the choice of path is fixed for the life of
		// the class.
		if ( threads != null )
		{
			return threadedRetrieveGeographicCentroids(pa, preferences);
		}
		else
		{
			return super.retrieveGeographicCentroids(pa, preferences);
		}
	}
    
    /**
     * Retrieves the postal centroids for an input Address. Uses the threaded
     * version when a thread pool is available, otherwise the inherited
     * single-threaded implementation.
     * 
     * @param pa
     *           The Address being retrieved.
     * @param preferences
     *           The constraints/preferences/etc. to use when selecting the
     *           address from the dictionary.
     * @return The collected candidates for the input address, from all/some of
     *         the dictionaries.
     * @exception DataAccessException
     *               Thrown if an exception occurs when performing the actual
     *               search.
     * @exception FatalDataAccessException
     *               Thrown if the error is such that no addresses beyond this
     *               address can be retrieved.
     */
	public IRetrievedCandidates retrievePostalCentroids( Address pa,
			IConstraints preferences ) throws DataAccessException,
			FatalDataAccessException
	{

		if ( threads != null )
		{
			return threadedRetrievePostalCentroids(pa, preferences);
		}
		else
		{
			return super.retrievePostalCentroids(pa, preferences);
		}
	}
	
	/**
	 * @param pa
	 * @return IRetrievedCandidates
	 * @throws FatalDataAccessException
	 * @throws DataAccessException
	 */
	public IRetrievedCandidates threadedRetrieveGeographicCentroids(
			Address pa, IConstraints preferences)
			throws FatalDataAccessException, DataAccessException
	{
		// Raw list, because the fetchers return untyped candidate lists.
		List candList       = new ArrayList();
		int dictCount = this.getDictionaryCount();
		// The check uses the configured count, so error 2103 is raised only when no dictionaries
		// exist at all, not when every search returned nothing.
		boolean foundUsableDictionary = dictCount > 0; 
		DictionaryIterator dictIterator = this.getDictionariesIterator(preferences);
	
		List<CallableDictionary> callList = new ArrayList<CallableDictionary>(dictCount);
		
		while (dictIterator.hasNext())
		{
			IDataDictionary dict = (dictIterator.next()).getDictionary();
			
			// Dictionaries without a GeoInfo fetcher are left out, so callList may be empty;
			// invokeAll then returns no futures and the result is empty.
			if (dict.getGeoInfoFetcher() != null)
			{
				callList.add( new CallableDictionary(dict, pa, preferences, true));
			}
		}
		
		try
		{
			// invokeAll blocks until every task has finished, and futures come back in the order
			// of callList, so candidates are merged in dictionary iterator order.
			List<Future<List>> futures = threads.invokeAll(callList);
			for ( Future<List> fut : futures )
			{
				// Any failure in a task, including its FatalDataAccessException, is wrapped in
				// ExecutionException and reported as 2102, so the code set by the task is not
				// passed on.
				List cands = fut.get();
				if ( cands != null && !cands.isEmpty() )
				{
					candList.addAll(cands);
				}
			}
		}
		catch (InterruptedException ex) 
		{
			ex.printStackTrace();
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, ex);
		} 
		catch (ExecutionException ex) 
		{
			ex.printStackTrace();
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, ex);
		}				
		

		// candList is never null at this point, so only the empty check matters.
		if ((candList == null || candList.isEmpty()) && !foundUsableDictionary)
		{
			throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);
		}

		IRetrievedCandidates result = buildRetrievedCandidates(candList);

		if (result.getCandidates().size() > 0)
		{
			LicenseFilter filter = getLicenseFilter();
			if (filter != null)
			{
				// 3 is the geographic filter code, while the postal path passes 2.
				result = filter.filterCandidates(result, 3);
				// Data is marked unlicensed only when filtering removes every candidate, not when
				// the search found nothing.
				if (result.getCandidates().size() == 0)
					result.setDataLicensed(false);
			}
		}

		return result;
	}


	/**
	 * This method retrieves the postal centroids for an input Address
	 * 
	 * @param pa
	 *           the input Address
	 * @param preferences
	 * @return A collection of Objects who support the ICandidate interface. Will
	 *         not be null.
	 * @exception DataAccessException
	 *               Thrown if an exception occurs when performing the actual
	 *               search.
	 * @exception FatalDataAccessException
	 *               Thrown if the error is such that no addresses beyond this
	 *               address can be retrieved.
	 */

	public IRetrievedCandidates threadedRetrievePostalCentroids(Address pa,
			IConstraints preferences) throws DataAccessException,
			FatalDataAccessException
	{
		List candList       = new ArrayList();
		// This mirrors the geographic version, except that it selects dictionaries by their
		// PostInfo fetcher and filters with code 2.
		int dictCount = this.getDictionaryCount();
		boolean foundUsableDictionary = dictCount > 0; 
		DictionaryIterator dictIterator = this.getDictionariesIterator(preferences);
	
		List<CallableDictionary> callList = new ArrayList<CallableDictionary>(dictCount);
		
		while (dictIterator.hasNext())
		{
			IDataDictionary dict = (dictIterator.next()).getDictionary();
			
			if (dict.getPostInfoFetcher() != null)
			{
				callList.add( new CallableDictionary(dict, pa, preferences, false));
			}
		}
		
		try
		{
			List<Future<List>> futures = threads.invokeAll(callList);
			for ( Future<List> fut : futures )
			{
				List cands = fut.get();
				if ( cands != null && !cands.isEmpty() )
				{
					candList.addAll(cands);
				}
			}
		}
		catch (InterruptedException ex) 
		{
			ex.printStackTrace();
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, ex);
		} 
		catch (ExecutionException ex) 
		{
			ex.printStackTrace();
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, ex);
		}				
		
		if (candList.isEmpty() && !foundUsableDictionary)
		{
			throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);
		}

		IRetrievedCandidates result = buildRetrievedCandidates(candList);
	
		if (result.getCandidates().size() > 0)
		{
			LicenseFilter filter = getLicenseFilter();
			if (filter != null)
			{
				result = filter.filterCandidates(result, 2);
				if (result.getCandidates().size() == 0)
					result.setDataLicensed(false);
			}
		}

		return result;
	}


	/**
	 * Gets the CountryGeographyInfo object for the country that this DataManager
	 * implementation can process.
	 * 
	 * @see com.zalberio.mapmarker.common.ICountryGeographyInfo
	 */
	protected ICountryGeographyInfo getCountryGeographyInfoObject()
	{
		return new CountryGeographyInfoImpl( "XWG" ); //$NON-NLS-1$
	}
	
	  protected LicenseFilter getLicenseFilter()
	  {
		 // No license filter is defined for XWG, so the filtering steps in both threaded lookups
		 // are currently skipped.
		 return null;
	  }


	/**
	 * number is a zero-based index below getDictionaryCount(); after shutdown() the array is null.
	 */
	public IDataDictionary getDictionary ( int number )
	{
		return m_dataDicts[number];
	}

  private static void start()
  {
    /*
     * called statically to load the settings and open the dictionaries
     */
    {
      String str;
      m_SetupException = null;

		try
		{
			// If the settings fail to load, m_DataResources may be null, and the reverse
			// dictionary settings below are skipped.
			m_DataResources = DataManagerSettingsProvider.getInstance().getSettingsForCountry("XWG");
		}
		catch (IOException e) {
			  MMJLog.getLog().error( e.getMessage(), e );
			  m_SetupException = e;
		}
      
      if ( m_DataResources != null )
      {
        // An empty or missing property leaves the earlier value in place, so a rerun through
        // reset() does not clear a path that was set before.
        str = m_DataResources.getProperty( GEOGRAPHIC_REVERSE_DICTIONARY_FILE );
        if ( !StringUtils.isEmpty( str ) )
        {
        	reverseGeoDictFile = str;
        }

        str = m_DataResources.getProperty( GEOGRAPHIC_REVERSE_DICTIONARY_PATH );
        if ( !StringUtils.isEmpty( str ) )
        {
        	reverseGeoDictPath = str;
        }

        str = m_DataResources.getProperty( POSTAL_REVERSE_DICTIONARY_FILE );
        if ( !StringUtils.isEmpty( str ) )
        {
        	reversePostalDictFile = str;
        }

        str = m_DataResources.getProperty( POSTAL_REVERSE_DICTIONARY_PATH );
        if ( !StringUtils.isEmpty( str ) )
        {
        	reversePostalDictPath = str;
        }
      }
      //get the number of dictionaries from the data properties file

	try
	{
		// A missing, non-numeric or less-than-1 DICTIONARY_COUNT gives one dictionary; with null
		// settings, the resulting NullPointerException is also caught here and gives 1.
		m_numDicts = Integer.parseInt( m_DataResources.getProperty( "DICTIONARY_COUNT" ));
		if (m_numDicts < 1)
		{
		 m_numDicts = 1;
		} 
	}
	catch (Exception e)
	{
		m_numDicts = 1;
	}
      
      // A dictionary that fails to build leaves a null entry in its slot while the loop continues;
      // the recorded exception then blocks construction of the manager.
      m_dataDicts = new XWG_DataDictionary[ m_numDicts ];
      int i = 0;
      try
      {
        for ( i = 0; i < m_numDicts; i++ )
        {
          try
          {
            m_dataDicts[i] = new XWG_DataDictionary(i,m_DataResources);

          }
          catch (DataDictionaryIntializationException DDIEx)
          {
        	  MMJLog.getLog().error( DDIEx.getMessage(), DDIEx );
        	  m_SetupException = DDIEx;
          }
        }
      }
      catch ( Exception e )
      {
    	  MMJLog.getLog().error( e.getMessage(), e );
    	  m_SetupException = e;
      }
    }
  }
	
	/**
	 * A task that searches one dictionary on the pool and stamps each returned candidate with that
	 * dictionary's priorities.
	 */
	private class CallableDictionary implements Callable<List> 
	{
		Address input;
		IConstraints preferences;
		XWG_DataDictionary dictionary;
		boolean isGeographic;
		
		public CallableDictionary(IDataDictionary dict, Address in, IConstraints prefs, boolean isGeographic)
		{
			// The cast means only XWG_DataDictionary instances can be submitted.
			this.dictionary = (XWG_DataDictionary) dict;
			this.input = in;
			this.preferences = prefs;
			this.isGeographic = isGeographic;
		}

		private List getCandidates()
		throws LocalizationException, MMJEDataCorruptedException, IOException
		{
			if (dictionary == null)
				return null;
			
			if (isGeographic)
			{
				IGeoInfoFetcher fetcher = dictionary.getGeoInfoFetcher();
				if ( fetcher == null )
					return null;
				return fetcher.getGeoInfoCandidates(input, preferences);
			}
			else
			{
				IPostInfoFetcher fetcher  = dictionary.getPostInfoFetcher();
				if ( fetcher == null )
					return null;
				return fetcher.getPostInfoCandidates(input, preferences);
			}
		}
		
		/**
		 * update the candidate object dictionary values: both dictionary priority and user dictionary priority
		 * @param order
		 * @param candidateObj
		 */
		private void updateCandidateDictOrder(IDictionarySearchOrder order, Object candidateObj)
		{
			if (isGeographic)
			{
				InternalGeographicCandidate candidate =  (InternalGeographicCandidate)candidateObj;
				candidate.setDictionaryPriority(this.dictionary.getDictionaryNumber());
				if(order != null)
					candidate.setUserDictionaryPriority(order.getSearchOrderForDictionary(this.dictionary.getDictionaryNumber() + 1));                        
				else
					candidate.setUserDictionaryPriority(this.dictionary.getDictionaryNumber()	+ 1);
			}
			else
			{
				InternalPostalCandidate candidate = (InternalPostalCandidate)candidateObj;
				candidate.setDictionaryPriority(this.dictionary.getDictionaryNumber());
				if(order != null)
					candidate.setUserDictionaryPriority(order.getSearchOrderForDictionary(this.dictionary.getDictionaryNumber() + 1));                        
				else
					candidate.setUserDictionaryPriority(this.dictionary.getDictionaryNumber()	+ 1);
			}
		}
		
		@Override
		public List call() throws FatalDataAccessException 
		{
			try
			{
				// A null result means no dictionary or no fetcher and is passed through as null,
				// which the caller skips.
				List candidates = getCandidates();
				
				if ( candidates != null )
				{
					//set the dict search order values
					IDictionarySearchOrder order = this.preferences.getDictionarySearchOrder();
				
					Iterator candidateIter = candidates.iterator();
					while ( candidateIter.hasNext() )
					{
						this.updateCandidateDictOrder(order, candidateIter.next());
					}
				}
				
				return candidates;
			}
			catch (LocalizationException LEx)
			{
				// Codes match the failure kind: 2100 for localization errors, 2101 for corrupted
				// data and 2102 for I/O errors.
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
			}
			catch (MMJEDataCorruptedException MMJEDCEx)
			{
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
			}
			catch (IOException e)
			{
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
			}
		}
	}
}
