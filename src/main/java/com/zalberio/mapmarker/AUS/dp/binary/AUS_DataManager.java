/*
 * Serves Australian address lookups over one or more binary data dictionaries held in static state
 * that every instance shares. The static initializer calls start() unless the country settings
 * contain DO_NOT_PRE_INIT. start() reads the settings, builds the dictionaries and the license
 * filter, and records any failure in m_SetupException, which the constructor rethrows. reset()
 * rebuilds that state, but only when the engine is not thread-safe. Each instance keeps the street
 * index file it last used open across getStreetDataLocation calls, while GNAF PID and post office
 * lookups walk the dictionaries given by getDictionariesIterator.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUS_IConstraints;
import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.AUS_PIDInternalCandidate;
import com.zalberio.mapmarker.AUS.AUS_StreetCandidateAddressFilter;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexKey;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexValue;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_StreetIndexFile;
import com.zalberio.mapmarker.AUS.licensing.AUSLicenseFilter;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataManager;
import com.zalberio.mapmarker.common.dp.binary.AlternateSearchTypeKey;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.common.dp.binary.SacFileData;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * AUS Data Manager.
 */

public final class AUS_DataManager extends AbstractDataManager
{
	/**
	 * The key in preferences to set default alternate soundex codes for an operation.
	 */
	public static final String KEY_AUS_ALTERNATE_SOUNDEX_CODES = "KEY_AUS_ALTERNATE_SOUNDEX_CODES";

	/**
	 * Holds the last failure seen by start(); null means every step succeeded. A later failure
	 * overwrites an earlier one, so only the last is rethrown.
	 */
	private static Throwable m_SetupException;
	private static Properties m_DataResources;
	private static AUS_DataDictionary[] m_dataDicts;
	/**
	 * Number of slots in m_dataDicts, at least 1 after start(). A slot stays null when its
	 * dictionary failed to build.
	 */
	private static int m_numDicts;

	/**
	 * Applied to PID lookup results, and returned by getLicenseFilter.
	 */
	private static LicenseFilter m_licenseFilter;

	// street index file kept open between lookups
	private int m_lastIndexDictNumber = -1;
	/**
	 * Together with m_lastIndexDictNumber, this names the file that m_lastIndexFile holds. The
	 * initial -1 and null make the first lookup open a file.
	 */
	private String m_lastIndexFileName = null;
	/**
	 * Instance state, so each data manager keeps and releases its own open handle.
	 */
	private SeekableDataInput m_lastIndexFile = null;

	/**
	 * Runs once at class load. If reading the settings throws, start() still runs, and its own
	 * settings read records the failure.
	 */
	static
	{
		try
		{
			Properties settings = DataManagerSettingsProvider.getInstance().getSettingsForCountry("AUS");
			
			// Any value under DO_NOT_PRE_INIT skips loading here, and reset() is the only other
			// caller of start().
			if(settings.getProperty("DO_NOT_PRE_INIT") == null)
				start();
			
		}
		catch(IOException IOEx)
		{
			start();
		}
	}
	
	/**
	 * Rebuilds all static state in a fixed order: settings, dictionary count, dictionaries, then
	 * license filter. It clears m_SetupException first, so the field reflects only this run.
	 */
	private static void start()
	{

		m_SetupException = null;

		try
		{
			// On failure m_DataResources keeps its previous value, which is null on the first
			// load, and the count parse below then falls back to one dictionary.
			m_DataResources = DataManagerSettingsProvider.getInstance().getSettingsForCountry("AUS");
		}
		catch(IOException e)
		{
			MMJLog.getLog().error(e.getMessage(), e);
			m_SetupException = e;
		}

		try
		{
			// A missing, non-numeric or too-small count yields 1: "3" gives 3, while "0" or "abc"
			// gives 1.
			m_numDicts= Integer.parseInt(m_DataResources.getProperty("DICTIONARY_COUNT"));
			if (m_numDicts < 1)
				m_numDicts = 1;
		} 
		catch(Exception e)
		{
			m_numDicts = 1;
		}
		
		m_dataDicts = new AUS_DataDictionary[m_numDicts];
		
		try
		{						
			for (int i = 0; i < m_numDicts; i++)
			{
				// The per-dictionary try lets later dictionaries build after one fails, and the
				// failed slot stays null.
				try
				{
					m_dataDicts[i] = new AUS_DataDictionary(i,m_DataResources);
				}
				catch(DataDictionaryIntializationException DDIEx)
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
		
		try
		{
			m_licenseFilter = new AUSLicenseFilter();
		}
		catch (MapMarkerInternalException e)
		{
			MMJLog.getLog().error(e.getMessage(), e);
			m_SetupException =e;
		}

	}

	/**
	 * Fails fast if static setup failed; otherwise installs a new street filter for this instance.
	 */
	public AUS_DataManager() throws MMJEDataManagerInitializationException
	{
		super();
		
		if (m_SetupException != null)
			throw new MMJEDataManagerInitializationException(m_SetupException.getMessage(),m_SetupException);
		
		setStreetFilter(new AUS_StreetCandidateAddressFilter(null));
	}

	/**
	 * overrides abstract getDictionaryCount method
	 * @return int number of dictionaries the data manager was initialized with
	 */
	public int getDictionaryCount()
	{
		return m_numDicts;
	}

	/**
	 * overrides abstract getDictionary method
	 */
	public IDataDictionary getDictionary(int idx)
	{
		// No bounds check; idx must lie in 0 to getDictionaryCount()-1.
		return (IDataDictionary) m_dataDicts[idx];
	}

	public boolean hasGnafDictionary()
	{
		// Returns true at the first dictionary that reports GNAF data.
		for(int index=0;index<m_dataDicts.length;index++)
			if (m_dataDicts[index].isGNAFDictionary())
				return true;

		return false;
	}


	

	/**
	 * Closes and reloads the dictionaries when the engine is not thread-safe.
	 * @throws MMJEDataManagerInitializationException
	 */
	public static void reset() throws MMJEDataManagerInitializationException
	{
		// When the engine is thread-safe this method does nothing, so the shared dictionaries are
		// never swapped under running threads.
		if(!EngineThreadingModel.isThreadsafe()) //for non-multithreaded applications only
		{
			try
			{
				shutdown();
			}
			catch(DataAccessException DAEx)
			{
				throw new MMJEDataManagerInitializationException(DAEx.getMessage(), DAEx);
			}
			// Runs only after shutdown() returns; a failing close throws out before any reload.
			start();
				
			// start() clears and then sets m_SetupException, so this reports only failures from
			// this reload.
			if (m_SetupException != null)
				throw new MMJEDataManagerInitializationException(m_SetupException.getMessage(),m_SetupException);
		}			
	}

	/**
	 * Closes each non-null dictionary, clears its slot, then drops the array; start() must run
	 * before the dictionaries are used again.
	 */
	private static void shutdown() throws DataAccessException
	{
		for(int i =0; i < m_numDicts; i++)
		{		
			IDataDictionary dict = m_dataDicts[i];
			if(dict != null)
				dict.close();
			m_dataDicts[i] = null;
		}			
		m_dataDicts = null;

	}

	/**
	 * @return LicenseFilter
	 */
	protected LicenseFilter getLicenseFilter()
	{
		return m_licenseFilter;
	}

	protected ICountryGeographyInfo getCountryGeographyInfoObject()
	{
		return new CountryGeographyInfoImpl("AUS");
	}
	
	/**
	 * @param alternateBases
	 * @param sacList
	 * @param preferences
	 * @param dict
	 * @param debugLevel
	 * @return java.util.List
	 * @throws DataAccessException
	 * @throws FatalDataAccessException
	 */
	protected List getAlternateBrowseAddresses(AlternateSearchTypeKey[] alternateBases, int[] sacList,
			IConstraints preferences, IDataDictionary dict, int debugLevel) throws DataAccessException,
		FatalDataAccessException
	{
		
		// Drops SACs that have no search area file entry in dict before handing the rest to the
		// base class; for example, {10,20,30} with no entry for 20 becomes {10,30}.
		ArrayList filteredSacList = filterSacsWithNoFn(sacList, dict);
		int[] filteredSacArray = copySacListToSacArray(filteredSacList);
		
		return super.getAlternateBrowseAddresses(alternateBases, filteredSacArray, preferences, dict, debugLevel);
	}

	/**
	 * @param filteredSacList
	 * @return SAC array
	 */
	private int[] copySacListToSacArray(ArrayList filteredSacList)
	{
		// Unboxes the filtered list into an int array in the same order.
		int[] filteredSacArray = new int[filteredSacList.size()];		
		for(int i = 0; i < filteredSacList.size(); i++)
		{
			Integer element = (Integer) filteredSacList.get(i);
			filteredSacArray[i] = element.intValue();
		}
		
		return filteredSacArray;
	}

	/**
	 * @param sacList
	 * @param dict
	 * @return ArrayList SAC list
	 */
	private ArrayList filterSacsWithNoFn(int[] sacList, IDataDictionary dict)
	{
		ArrayList filteredSacList = new ArrayList();
		
		for(int i = 0; i < sacList.length; i++)
		{			
			// Null means this dictionary has no files for the SAC.
			SacFileData sac2FnEntry = dict.getSearchAreaFiles(sacList[i]);
			if(sac2FnEntry != null)
				filteredSacList.add(new Integer(sacList[i]));
		}
		return filteredSacList;
	}

	/**
	 * Looks the base and SAC key up in the street index and returns the street record offset, or
	 * -1 when the key is absent.
	 */
	protected long getStreetDataLocation(IDataDictionary dict,	 int sac, ISoundexKey base,	 String streetFileName, String path)
		throws java.io. IOException
	{
		AUS_StreetIndexFile indexFile = (AUS_StreetIndexFile)dict.getStreetIndexFile(streetFileName);
		MapMarkerIndexKey key = dict.makeStreetIndexKey(base, sac);

		// Swaps the cached handle only when the dictionary number or file name differs from the
		// last call; the old handle is released before the new one is fetched.
		if(dict.getDictionaryNumber() != m_lastIndexDictNumber || !streetFileName.equals(m_lastIndexFileName))
		{
			m_lastIndexDictNumber = dict.getDictionaryNumber();
			m_lastIndexFileName = streetFileName;
						
			if(m_lastIndexFile != null)
				FileProviderFactory.getFileProvider().release(m_lastIndexFile);
			
			m_lastIndexFile = FileProviderFactory.getFileProvider().get(indexFile.getIndexFileName());
		}		
		// Searches through the cached handle, which matches indexFile because both come from the
		// same dictionary and street file name.
		StreetDataIndexValue indexValue = (StreetDataIndexValue)indexFile.search(key,m_lastIndexFile);

		if(indexValue != null)
			return indexValue.getStreetOffset();
		else
			return -1;
	}	


	/** Retrieve candidates that match the GNAF PID stored in the additional field "GNAF_PID" of the supplied Address.
	 * <BR>
	 * If a match on the GNAF PID is not possible, the returned candidates are empty.
	 * @param addr Address that has been populated with an additional field that has a key of "GNAF_PID" and
	 * associated value of the GNAF PID that should be used to find candidates
	 * @param constraints in/out parameter for any attributes of the match
	 * @return the retrieved candidates that represent matches, if any
	 * @throws FatalDataAccessException
	 * @throws DataAccessException
	 */
	public IRetrievedCandidates retrievePIDCandidates(Address addr, IConstraints constraints)
		throws FatalDataAccessException, DataAccessException
	{
		// Starts with an empty result, returned as is when there are no additional fields, no
		// GNAF_PID entry, or a PID the key constructor rejects.
		IRetrievedCandidates retrieved = buildRetrievedCandidates((List)null);
		
		Map additionalFields = addr.getAdditionalFields();
		
		if (additionalFields == null)
				return retrieved;
		
		
		String PID = (String)additionalFields.get("GNAF_PID");
		
		if (PID == null)
			return retrieved;
		
		MapMarkerIndexKey key = null;
		try {
			// An IllegalArgumentException from the key means the PID format is not accepted; this
			// counts as no match, not an error.
			key = new AUS_GNAFPIDIndexKey(PID);
		}
		catch(IllegalArgumentException IAEx)
		{
			return retrieved;
		}
		
		// Dictionaries are tried in iterator order. The first one whose PID index holds the PID
		// and yields alternate street results decides the answer, and later ones are not searched.
		AbstractDataManager.DictionaryIterator dictionaryIterator = getDictionariesIterator(constraints);

		while(dictionaryIterator.hasNext())
		{
			AbstractDataManager.Dictionary dict = dictionaryIterator.next();
			AUS_DataDictionary dictionary = (AUS_DataDictionary)dict.getDictionary();
			
			IMapMarkerIndex PIDIndex = dictionary.getPIDIndex();
			// Dictionaries without a PID index cannot match, so they are skipped.
			if (PIDIndex == null)
				continue;
			
			AUS_GNAFPIDIndexValue value = null;
			try {
				value = (AUS_GNAFPIDIndexValue) PIDIndex.search(key);
			} catch (IOException IOEx) {
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
			}
			
			if (value == null)
				continue;
			

			//got a hit
			MMJDataFileMetadata metadata = dictionary.getStreetMetadataObject();
			SeekableDataInput dataFile = null;
			try {
				dataFile = dictionary.getStreetDataFile(value.getFileName(),metadata);
			} catch (IOException IOEx) {
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
			}
			
			// Wraps the single offset in a multi-value so the base class's alternate-street reader
			// can be reused.
			MapMarkerIndexMultiValue tempIndexValue = new MapMarkerIndexMultiValue();
			tempIndexValue.addOffset(value.getOffset());
			
			
			List candList = null;
			try {
			List altStreetResults = getAlternateStreetData(dictionary,dataFile,tempIndexValue,metadata);

			if (altStreetResults == null || altStreetResults.isEmpty()) {
				// This continue still runs the finally block below, so the data file is released.
				continue;
			}
			else 
				candList = new ArrayList();

			Iterator iterator = altStreetResults.iterator();

			while (iterator.hasNext())
			{
				AbstractDataManager.AlternateStreetResult altResult = (AbstractDataManager.AlternateStreetResult) iterator.next();

				StreetCandidateAddress street = altResult.getStreet();
				street.setConstraints(constraints);
				street.setFromUserDictionary(dictionary.isUserDictionary());

				Collection altCandidates = dictionary.getAddressFetcher().makeAlternateStreetCandidates(street, dataFile, altResult.getAlternateRecord(), metadata, dictionary, constraints);

				if ((altCandidates != null) && (!altCandidates.isEmpty()))
				{
					Iterator altsIterator = altCandidates.iterator();
					while (altsIterator.hasNext()) {
						// The flag passed with each candidate is true when the alternate record's
						// unit number is 0 or more.
						candList.add(
							new AUS_PIDInternalCandidate(
								(AUS_InternalCandidateAddress)altsIterator.next(),(altResult.getAlternateRecord().getUnitNumber() >= 0 )));
					}
				}
			}
			}
			catch (LocalizationException LEx)
			{
				// Localization and corruption errors map to the data-corrupted code, and I/O
				// errors to the I/O code.
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, LEx);
			}
			catch (MMJEDataCorruptedException MMJEDCEx)
			{
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
			}
			catch (IOException IOEx)
			{
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
			}
			finally
			{
				try {
					// Runs on every path, including continue and thrown exceptions; a release
					// failure is ignored.
					FileProviderFactory.getFileProvider().release(dataFile);
				} catch (IOException e) {
					// no need to report error if we can't release file.
				}
			}

			// candList can be empty when no alternate record produced candidates; that empty
			// result is still returned.
			retrieved = buildRetrievedCandidates(candList);
				
			
			LicenseFilter filter = this.getLicenseFilter();
			
			if (filter != null)
			{			
				// If the filter removes every candidate, the result is marked as not licensed.
				retrieved = filter.filterCandidates(retrieved, 0);
				if (retrieved.getCandidates().size() == 0)
				{			
					retrieved.setDataLicensed(false);
					return retrieved;
				}
			}
			
			// Returns after the first dictionary with alternate street results, without merging
			// results from other dictionaries.
			return retrieved;
		}
				
        // Reached only when no dictionary produced alternate street results for the PID.
        return retrieved;              
	}

	/**
	 * Clears the found-SACs flag before the base search runs. preferences must be an
	 * AUS_IConstraints, or the cast throws.
	 */
	public IRetrievedCandidates retrieveCandidates(Address pa,	ScoringAddress scoringAddress, IConstraints preferences)
		throws DataAccessException, FatalDataAccessException
	{
		((AUS_IConstraints) preferences).setFoundSacs(false);
		return super.retrieveCandidates(pa, scoringAddress, preferences);
	}

	/**
	 * Retrieve the post office candidates matching the supplied address from every dictionary
	 * that has post office data. If nothing matches, the list is empty and no exception is thrown.
	 * @param addr Address to look up
	 * @return List of post office candidates
	 * @throws DataAccessException if a problem occurs when accessing the data
	 */
	public java.util.List getPostOfficeCandidates(Address addr,IConstraints constraints) throws DataAccessException
	{
		// Unlike the PID lookup, this merges candidates from every dictionary the iterator yields.
		List results = new ArrayList();
        
        AbstractDataManager.DictionaryIterator dictionaryIterator = getDictionariesIterator(constraints);

		while(dictionaryIterator.hasNext())
		{
			AbstractDataManager.Dictionary dict = dictionaryIterator.next();
			AUS_DataDictionary dictionary = (AUS_DataDictionary)dict.getDictionary();
			
			IAUS_PostOfficeDataFetcher fetcher = dictionary.getPostOfficeDataFetcher();
			// Dictionaries without post office data have no fetcher and add nothing.
			if (fetcher == null)
				continue;
			
			Collection candidates = fetcher.getPostOfficeCandidates(addr);
			if (candidates != null && !candidates.isEmpty())
				results.addAll(candidates);
		}
        return results;
	}
	
	/**
	 * Releases the cached index handle. This depends on garbage collection, so the handle can stay
	 * open until the instance is collected.
	 */
	public void finalize() throws Throwable
	{
		super.finalize();
		
		if(m_lastIndexFile != null)
		{
			FileProviderFactory.getFileProvider().release(m_lastIndexFile);
			m_lastIndexFile = null;
		}
	}

}
