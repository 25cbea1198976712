package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGEDataIntializationException;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.DictionaryUsage;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;

/**
 * Implementation of {@link IDataManager} interface.
 */
public class DataManager implements IDataManager
{
	/** Resource key for no dictionary path found. */
	private static final String NO_DICTIONARY_PATH = "exception.no.data.path";
	
	
	/** The country for which this data manager is supporting. */
	private String m_country;
    
    /** One DataDictionary object per dictionary configured */
    private DataDictionary[] m_dataDictionaries;
    
    /** The number of dictionaries configured, i.e. m_dataDictionaries has m_dictCount elements */
    private int m_dictCount;   
    
	/** Singleton list of data managers, one for each country */
	private static Map<String, DataManager> m_dataManagers = new HashMap<String, DataManager>(3);
	
	/** Comparator for Dictionary Items. */
	private static Comparator<IDictionaryItem> m_dictionaryItemComparator = DictionaryItemUtils.getDictionaryItemComparator();

	
	/**
	 * Private constructor.
     *
     * @param country country code
	 */
	private DataManager( String country )
	{
		m_country = country;
		m_dataDictionaries = null;
		// to be filled by initData
	}
	
	
	/**
	 * Factory method to get an <code>IDataManager</code> instance for the specified country.
	 * @param country the country code for the data manager
	 * @return an <code>IDataManager</code> instance for the specified country.
	 * @throws CGGEDataIntializationException if any of the dictionaries fail to initialise.
	 */
	public static IDataManager getInstance( String country )
			throws CGGEDataIntializationException
	{
		DataManager dm = null;
		// Lookup, creation and insertion all happen under one lock, so concurrent callers for a
		// country never load its dictionaries twice.
		synchronized( m_dataManagers )
		{
			dm = m_dataManagers.get( country );
			if( dm == null )
			{
				// resolve the country to the one the handler actually uses
				String redirectedCountryCode = CGGEHandler.getInstance( null, country, null ).getCountry();
				
				// Maybe the redirected country is in the map
				dm = m_dataManagers.get( redirectedCountryCode );
				if( dm == null )
				{
					dm = new DataManager( redirectedCountryCode );
					dm.initData();
					// The instance is stored only after initData succeeds. If initialisation
					// fails, nothing is cached and the next call tries again.
					m_dataManagers.put( redirectedCountryCode, dm );
				}
			}
		}
		return dm;
	}

	
	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#getDictionaryAt(int)
	 */
	@Override
	public DataDictionary getDictionaryAt( int ndx )
	{
		// The index here is 0-based, while checkDictionaryNumber takes 1-based numbers, hence the
		// +1. For example, ndx 0 checks number 1.
		checkDictionaryNumber( ndx + 1 );
		return m_dataDictionaries[ndx];
	}
	
	
	
	
	/**
	 * Retrieves the list of data directories for the specified country, and initialises
	 * the dictionaries instances.
	 * @throws CGGEDataIntializationException if any of the dictionaries fail to initialise
	 */
	private void initData() throws CGGEDataIntializationException
	{
		try 
		{
			Properties dataManagerProperties = DataManagerSettingsProvider.getInstance().getSettingsForCountry( m_country );
			int dictCount = 1;
			try
			{
				// Read the configured number of dictionaries, at least 1
				dictCount = Integer.parseInt(
					dataManagerProperties.getProperty("DICTIONARY_COUNT") );
				if( dictCount < 1 )
				{
					dictCount = 1; 
				}
			}
			catch( NumberFormatException e )
			{
				// Continue at 1
				dictCount = 1;
			}
			
			m_dataDictionaries = new DataDictionary[dictCount];
			for( int dictNdx=0; dictNdx < dictCount; dictNdx++ )
			{
				// Property names are 1-based: DICTIONARY_PATH1 configures the dictionary stored at
				// index 0.
				int dictNum = dictNdx + 1;
				String path = dataManagerProperties.getProperty( "DICTIONARY_PATH" + dictNum );
				// normalize the configured path
				path = FilenameUtils.normalize( path );
					
				if( path == null || path.trim().length() == 0 )
				{
					throw new CGGEDataIntializationException( NO_DICTIONARY_PATH );
				}				
				String dictPath = MMUtils.appendToPath( path, null );
				
                DataDictionary dictionary = new DataDictionary();

				dictionary.loadDictionary( dictPath, dictNum );

				m_dataDictionaries[dictNdx] = dictionary;
			}
			
			// The count is set only after every dictionary has loaded, so a partial failure leaves
			// m_dictCount unchanged.
			m_dictCount = dictCount;
		} 
		catch( Exception e )
		{
			// A data-initialisation exception is rethrown as is, so its resource key survives. Any
			// other failure is wrapped.
			if( e instanceof CGGEDataIntializationException )
			{
				throw (CGGEDataIntializationException)e;
			}
			else
			{
				throw new CGGEDataIntializationException( e );
			}
		}
	}

	
	
    /**
     * Check the supplied dictionary number is valid.
     *
     * @param dictNum dictionary number
     *
     * @throws CGGERuntimeException if the number is invalid
     */
    private void checkDictionaryNumber( int dictNum )
    {
        // Dictionary numbers run from 1 to m_dictCount inclusive. Before initData completes, the
        // count is 0, so every number is rejected.
        if( dictNum < 1 || dictNum > m_dictCount )
        {
            throw new CGGERuntimeException( "Dictionary Number " + dictNum + " does not exist" );
        }
    }
	

	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#resetData()
	 */
	@Override
	public void resetData() throws CGGEDataIntializationException
	{
		// A fresh instance is fully loaded before it replaces the cached one, so a failed reload
		// leaves the existing manager in the map. This put does not lock the map, unlike the one
		// in getInstance.
		DataManager dm = new DataManager( m_country );
		dm.initData();
		m_dataManagers.put( m_country, dm);
	}

    /**
     * Returns true if the supplied dictionary is allowed to be searched based
     * on the supplied geocode options.
     * 
     * @param dictionary the dictionary to check
     * @param options geocode options
     * 
     * @return <code>true</code> if the dictionary can be searched 
     */
    private boolean canSearchDictionary( DataDictionary dictionary, GeocodeOptions options )
    {
        if( dictionary.isUserDictionary() )
        {
            // Use user dictionary setting
            return options.canUseUserDictionaries();
        }
        else
        {
            // Use standard dictionaries setting
            return options.canUseStandardDictionaries();
        }       
    }
    
    /**
     * Returns true if the supplied dictionary number is marked as used in the supplied 
     * dictionary usage list in the geocode options object.
     * 
     * If the supplied dictionary is not in the list it means that the dictionary
     * is considered to be "used".
     * 
     * @param dictNum The dictionary number
     * @param options geocode options
     * 
     * @return true if the dictionary is used or not in the list
     */
    private boolean isDictionaryUsed( int dictNum, GeocodeOptions options )
    {
        DictionaryUsage du = options.getDictionaryUsageForDictionary( dictNum );
        // A dictionary with no usage entry counts as used. Only an explicit entry can turn it off.
        return ( du == null || du.isUsed() );
    }

    /**
     * Returns true if the supplied dictionary number can be searched based on the geocodeOptions
     * supplied. This checks that the dictionary is used, that the geocodeOptions allow the kind of
     * dictionary (user or standard) to be searched, and that it supports the dictionaryType supplied.
     * 
     * @param dictNum dictionary number
     * @param dictType dictionary type
     * @param options geocode options
     * 
     * @return <code>true</code> if the dictionary can be searched 
     */
    private boolean canSearchDictionary( int dictNum, int dictType, GeocodeOptions options )
    {
        // An unused dictionary is rejected before it is looked up, and the number is not
        // range-checked here. Callers pass numbers from 1 to m_dictCount.
        if( !isDictionaryUsed( dictNum, options ) ) 
        {
            return false;
        }
        
        DataDictionary dataDictionary = getDictionary( dictNum );
        
        if( !canSearchDictionary( dataDictionary, options ) )
        {
            // In options, this kind of dictionary is not allowed to be searched
            return false;
        }
        
        return dataDictionary.isSupportedType( dictType );
    }

	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#findAreaTerms(int, com.zalberio.mapmarker.cgge.address.AddressWord[], com.zalberio.mapmarker.cgge.address.FieldType, double, com.zalberio.mapmarker.cgge.GeocodeOptions)
	 */
	@Override
	public List<DictionaryAreaTermItem> findAreaTerms( int dictType, 
			AddressWord[] searchWords, FieldType type, double minQuality, GeocodeOptions options ) 
	throws DataFetchException, CGGEInternalException, DataNotInitialisedException
	{
		// Stays null when no dictionary returns anything, so callers must handle null as well as
		// an empty list.
		List<DictionaryAreaTermItem> areaItems = null;
		
		if (DebugLevel.getDebugLevel( 3 ) >= 1)
		{
			MMJLog.getLog().debug("DataManager::findAreaTerms() searchWords");
			MMJLog.getLog().debug("fieldType: " + type);
			MMJLog.getLog().debug("minQuality: " + minQuality);
			MMJLog.getLog().debug("searchWords:");
			for (AddressWord word : searchWords)
			{
				MMJLog.getLog().debug("\t" + word.toString());
			}
		}
		
		// Search each of the dictionaries looking for the specified areas
		for( int dictNum = 1; dictNum <= m_dictCount; dictNum++ )
		{
            List<DictionaryAreaTermItem> dictAreaItems = null;
            
            boolean canSearchDict = canSearchDictionary( dictNum, dictType, options );
            
            if( canSearchDict )
            {
            	try 
            	{
            		dictAreaItems = getDictionary( dictNum ).findAreaTerms( dictType, searchWords, type, minQuality, options );
			
            		if (DebugLevel.getDebugLevel( 3 ) >= 2)
            		{
            			boolean bHasItems = dictAreaItems != null;
            			if (bHasItems)
            			{
            				MMJLog.getLog().debug("DataManager::findAreaTerms() areaTerms");
            				for (DictionaryAreaTermItem item : dictAreaItems)
            				{
            					MMJLog.getLog().debug(item.toString());
            				}
            			}
            		}
            	} 
            	catch( IOException e ) 
            	{
            		throw new DataFetchException( e );
            	}

            	if( dictAreaItems != null )
            	{
            		if( areaItems == null )
            		{
            			// The first dictionary's list is reused and later results are appended to
            			// it, so the returned list may be the one the first dictionary returned.
            			areaItems = dictAreaItems;
            		}
            		else
            		{
            			areaItems.addAll( dictAreaItems );
            		}
            	}
            }
		}
		
		return areaItems;
	}

	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#getDictionaryCount()
	 */
	@Override
	public int getDictionaryCount()
	{
		return m_dictCount;
	}

	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#doesDictionarySupportsGeocodeType(int, int)
	 */
	@Override
	public boolean doesDictionarySupportsGeocodeType( int dictNum, int type )
	{
        checkDictionaryNumber( dictNum );		
		return getDictionary( dictNum ).isSupportedType( type );
	}

	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#getSacsForAreas(int, java.util.List, com.zalberio.mapmarker.cgge.GeocodeOptions)
	 */
	@Override
	public List<DictionaryAreaSacs> getSacsForAreas( int dictType,
			List<DictionaryAreaTermItem> areas, GeocodeOptions options )
			throws DataNotInitialisedException
	{
		if (areas != null && DebugLevel.getDebugLevel( 3 ) >= 3)
		{
			MMJLog.getLog().debug("DataManager::getSacsForAreas() areas");
			for (DictionaryAreaTermItem word : areas)
			{
				MMJLog.getLog().debug(word.toString());
			}
		}	

		List<DictionaryAreaSacs> dictionarySacList = null;

		if( areas != null )
		{
			for( Iterator<DictionaryAreaTermItem> it = areas.iterator(); it.hasNext(); )
			{
				DictionaryAreaTermItem area = it.next();
				DictionaryAreaSacs dictAreaSacs;
	            int dictNum = area.getDictionaryNumber();
	            // Each area is looked up in the dictionary it came from. The number is not
	            // range-checked here.
	            dictAreaSacs = getDictionary( dictNum ).getSacsForArea( dictType, area, options );

	            if( dictAreaSacs != null )
	            {
	    			if (DebugLevel.getDebugLevel( 3 ) >= 3)
	    			{
	    				MMJLog.getLog().debug("DataManager::getSacsForAreas() dictAreaSacs");
	    				MMJLog.getLog().debug(dictAreaSacs.toString());
	    			}	

	            	if( dictionarySacList == null )
	            	{
	            		
	            		// Created on first hit with room for one SAC entry per area. The method
	            		// returns null when there are no areas or no SACs.
	            		dictionarySacList = new ArrayList<DictionaryAreaSacs>( areas.size() );
	            	}
	            	dictionarySacList.add( dictAreaSacs );
	            }
			}
		}

		return dictionarySacList;
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#findMatchingWords(int, com.zalberio.mapmarker.cgge.address.AddressWord, com.zalberio.mapmarker.cgge.address.FieldType, double, com.zalberio.mapmarker.cgge.GeocodeOptions)
	 * 
	 * This method searches all the configured address word indexes and returns all the matching words, including the 
	 * actual words. Note that the dictionary item comparator should be used to test for equality between two words.
	 */
	@Override
	public final List<DictionaryAddressWord> findMatchingWords( int dictType, AddressWord word, FieldType type, double minQuality, GeocodeOptions options )
			throws CGGEInternalException, DataNotInitialisedException
	{
		if (DebugLevel.getDebugLevel( 3 ) >= 3)
		{
			MMJLog.getLog().debug("DataManager::findMatchingWords() fieldType: " + type);
			MMJLog.getLog().debug("DataManager::findMatchingWords() minQuality " + minQuality );
			MMJLog.getLog().debug("DataManager::findMatchingWords() word");
			MMJLog.getLog().debug(word.toString());
		}
		
		List<DictionaryAddressWord> retAddrWordList = null;
		
		// Call the findMatchingWords method on each of the dictionaries
		for( int dictNum = 1; dictNum <= m_dictCount; dictNum++ )
		{
            boolean canSearchDict = canSearchDictionary( dictNum, dictType, options );
            if( canSearchDict )
            {
            	List<DictionaryAddressWord> addrWordList = getDictionary( dictNum ).getMatchingWords( dictType, word, type, minQuality, options );
			
            	if( addrWordList != null )
            	{
            		if (DebugLevel.getDebugLevel( 3 ) >= 3)
            		{
            			MMJLog.getLog().debug("DataManager::findMatchingWords() words");
            			for( DictionaryAddressWord wordFound : addrWordList )
            			{
            	        	MMJLog.getLog().debug(wordFound.toString());
            			}
            		}
            	
            		if( retAddrWordList == null )
            		{
            			// Same rule as in findAreaTerms: the first non-null list is reused and
            			// extended, and null means no dictionary matched.
            			retAddrWordList = addrWordList;
            		}
            		else
            		{
            			retAddrWordList.addAll( addrWordList );
            		}
            	}
            }
		}
		
		return retAddrWordList;
	}

	

	
	/**
	 * Returns a list of dictionary items (eg words or SACs) that match the supplied item 
	 * based on the rules of the item comparator.
	 * 
	 * @param list sorted list of dictionary items to filter
	 * @param t original item
	 * @return list with matching items, or null if there are none
	 */
	private <T extends IDictionaryItem> List<T> filterMatchingItemsFromSortedList( List<T> list, IDictionaryItem t )
	{
		// The list must be sorted with the same comparator. Scanning stops at the first item that
		// sorts after the target, so with an unsorted list later matches would be missed.
		int n = list.size();
		List<IDictionaryItem> filteredList = null;
		for( int i=0; i<n; i++ )
		{
			IDictionaryItem item = list.get(i);
			int c = m_dictionaryItemComparator.compare( item, t );
			if( c == 0 )
			{
				filteredList = ListUtils.addToList( filteredList, item );
			}
			else if( c > 0 )
			{
				// The element type is erased, so this unchecked cast hands back the same list
				// object. It holds only items taken from the input list.
				return (List<T>)(List)filteredList;
			}
		}
		return (List<T>)(List)filteredList;
	}

	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#findCandidates(int, java.util.List, java.util.List, com.zalberio.mapmarker.cgge.GeocodeOptions)
	 */
	@Override
	public Collection<InternalScoringAddress> findCandidates( int dataType, List<DictionaryAreaSacs> dictAreaSacsList, List<DictionaryAddressWord> dictAddrWordList, GeocodeOptions options ) 
		throws DataFetchException
	{
		List<InternalScoringAddress> cands = null;
		
		// If either list is null, no search happens and null is returned. Both lists are sorted in
		// place, so the caller's order changes.
		if( dictAreaSacsList != null && dictAddrWordList != null )
		{
			// go through each area SAC item
			int sacItemCount = dictAreaSacsList.size();
			// Both lists are sorted with the same comparator so that matching words can be found
			// by a forward scan that stops early, and so that SAC items for the same data set and
			// dictionary sit next to each other and can be merged in the loop below.
			Collections.sort( dictAreaSacsList, m_dictionaryItemComparator );
			Collections.sort( dictAddrWordList, m_dictionaryItemComparator );
	
			for( int sacItemNdx = 0; sacItemNdx<sacItemCount; sacItemNdx++ )
			{
				DictionaryAreaSacs areaSacs = dictAreaSacsList.get(sacItemNdx);
				DataSetInfo dataSetInfo = areaSacs.getDataSetInfo();
				List<DictionaryAddressWord> filteredWords = filterMatchingItemsFromSortedList( dictAddrWordList, areaSacs );
				if( filteredWords != null )
				{
					IntArray sacArray = new IntArray(10);
					
					// Gathers the area SACs of this item and every following item that compares
					// equal to it into one array, so the dictionary is searched once per group.
					// The outer index is advanced past each merged item, so the outer loop resumes
					// at the first item of the next group.
					do
					{
						sacArray.add( areaSacs.getAreaSac() );
						DictionaryAreaSacs curAreaSac = areaSacs;
						areaSacs = null;
						if( sacItemNdx + 1 < sacItemCount )
						{
							DictionaryAreaSacs nextAreaSac = dictAreaSacsList.get(sacItemNdx + 1) ;
							// Does it match the dataSetInfo and dictionary number of the first one?
							if( m_dictionaryItemComparator.compare( curAreaSac, nextAreaSac ) == 0 )
							{
								// This is a match, so add on to the array and go round again and 
								// repeat the loop until we get one that isn't the same.
								sacItemNdx++;
								areaSacs = nextAreaSac;
							}
						}
					}
					while( areaSacs != null );
					// Different area items can yield the same SAC. For example, SACs 5, 7 and 5
					// from three equal items become 5 and 7, so that SAC is not searched twice.
					sacArray.removeDuplicates();

					// The dictionary comes from the data set of the group's first item. Every
					// merged item compared equal to it, so it belongs to the same group.
					DataDictionary dataDict = getDictionary( dataSetInfo.getDictionaryNumber() );
					
					try 
					{
						Collection<InternalScoringAddress> curCands = dataDict.findCandidates( dataSetInfo, sacArray.asArray(), filteredWords, options );
						cands = ListUtils.addToList( cands, curCands );
					} 
					catch( CGGEInternalException e )
					{
						throw new DataFetchException( e ); 
					} 
					catch( IOException e )
					{
						throw new DataFetchException( e);
					}
				}
			}
		}
		
		return cands;
	}
	
	
	/**
	 * Method to retrieve geometry for the specified address identity.
     *
     * @param internalAddress <code>InternalAddress</code>
     *
     * @return List
	 * @throws DataFetchException if the geometry cannot be read
	 */
	@Override
	public final List<DirectPosition> getGeometry( InternalAddress internalAddress ) throws DataFetchException
	{
		DataSetInfo dataSetInfo = internalAddress.getDataSetInfo();
		int dictnum = dataSetInfo.getDictionaryNumber();
		
		try {
			// No range check is done here. A data-set dictionary number outside 1..m_dictCount
			// fails with an array index exception, not a CGGERuntimeException.
			return getDictionary( dictnum ).getGeometry( dataSetInfo, internalAddress );
		} catch( CGGEInternalException e ) {
			throw new DataFetchException( e );
		} catch( IOException e ) {
			throw new DataFetchException( e );
		}
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#getAdditionalFields(com.zalberio.mapmarker.cgge.address.InternalAddress)
	 */
	@Override
	public AdditionalFields getAdditionalFields( InternalAddress internalAddress ) throws DataFetchException
	{
		DataSetInfo dataSetInfo = internalAddress.getDataSetInfo();
		int dictnum = dataSetInfo.getDictionaryNumber();
		checkDictionaryNumber( dictnum );

		try 
		{
			// Fills the fields into the address object itself, which are then read back from it.
			getDictionary( dictnum ).readAdditionalFields( dataSetInfo, internalAddress );
			return internalAddress.getAdditionalFields();
		} 
		catch( CGGEInternalException e )
		{
			throw new DataFetchException( e ); 
		}
		catch( IOException e ) 
		{
			throw new DataFetchException( e );
		}

	}	
	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#getMetaData(int, int)
	 */
	@Override
	public IDictionaryMetaData getMetaData( int dictionaryNumber, int type ) throws CGGEInternalException
	{
        checkDictionaryNumber( dictionaryNumber );
		return getDictionary( dictionaryNumber ).getMetaData( type );
	}


	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#getMetaData(com.zalberio.mapmarker.cgge.dp.DataSetInfo)
	 */
	@Override
	public IDictionaryMetaData getMetaData( DataSetInfo dataSetInfo ) throws CGGEInternalException
	{
		int dictNum = dataSetInfo.getDictionaryNumber();
        checkDictionaryNumber( dictNum );
		return getDictionary( dictNum ).getMetaData( dataSetInfo );
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#retrieveReverseGeocodeCandidates(int, com.zalberio.midev.geometry.DirectPosition, com.zalberio.midev.unit.Length, com.zalberio.mapmarker.cgge.GeocodeOptions)
	 */
	@Override
	public List<InternalStreetAddress> retrieveReverseGeocodeCandidates(
			int dictionaryType, DirectPosition position,
			Length distance, GeocodeOptions options)
	throws DataAccessRuntimeException, FatalDataAccessRuntimeException, CGGEInternalException 
	{
		List<InternalStreetAddress> streetAddress = new ArrayList<InternalStreetAddress>();

		for( int dictNum = 1; dictNum <= m_dictCount; dictNum++ )
		{
            DataDictionary dict = getDictionary( dictNum );
            // The order of checks differs from canSearchDictionary(int, int, GeocodeOptions):
            // reverse-geocode support is tested in place of the geocode type.
            if (dict.isReverseGeocodeSupported( dictionaryType ) && canSearchDictionary( dict, options ) && isDictionaryUsed( dictNum, options ) )
            {
            	// The dictionary supports this type
            	streetAddress.addAll( dict.retrieveReverseGeocodeCandidates( dictionaryType, position, distance, options, this ));
            }
		}
		return streetAddress;
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#doesDictionarySupportsReverseGeocodeType(int, int)
	 */
	@Override
	public boolean doesDictionarySupportsReverseGeocodeType(
			int dictionaryIndex, int dataType)
	{
		// Takes a 0-based index, unlike the 1-based dictionary numbers used by most other methods.
		return getDictionaryAt( dictionaryIndex ).isReverseGeocodeSupported( dataType );
	}
	
	/**
	 * Get the dictionary for the specified 1 base dictionary number
	 * @param dictNum 1 base dictionary number
	 * @return the dictionary as a DataDictionary object
	 */
	private final DataDictionary getDictionary( int dictNum )
	{
		// Converts a 1-based number to an array index. No bounds check is made, so callers
		// validate the number first where needed.
		return m_dataDictionaries[dictNum-1];
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IDataManager#getDataSetInfos(int, int)
	 */
	@Override
    public List<DataSetInfo> getDataSetInfos( int dictionaryNumber, int dictionaryType )
    {
        checkDictionaryNumber( dictionaryNumber );
        List<DataSet> dataSets = getDictionary( dictionaryNumber ).getDataSets( dictionaryType );
        // Returns null, not an empty list, when the dictionary has no data sets of this type.
        List<DataSetInfo> dataSetInfos = null;
        if( dataSets != null )
        {
            for( DataSet dataSet : dataSets )
            {
                dataSetInfos = ListUtils.addToList( dataSetInfos, dataSet.getDataSetInfo() );
            }
        }
        return dataSetInfos;
    }

    
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IGeocodingDataManager#getSACSearchFields(int, int)
	 */
	@Override
	public List<FieldType> getSACSearchFields(int dictionaryNumber, int dictionaryType) {
        checkDictionaryNumber(dictionaryNumber);
        return getDictionary(dictionaryNumber).getSACSearchFields(dictionaryType);
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.IGeocodingDataManager#getAddressSearchFields(int, int)
	 */
	@Override
	public List<FieldType> getAddressSearchFields(int dictionaryNumber,
			int dictionaryType) {
        checkDictionaryNumber(dictionaryNumber);
        return getDictionary(dictionaryNumber).getAddressSearchFields(dictionaryType);
	}
	
	
	/**
	 * Returns true if any of the configured dictionaries is a user dictionary.
	 */
	public boolean isUserDictionaryConfigured()
	{
		boolean flag = false;
		for( int i=1; i<=getDictionaryCount(); i++ )
		{
        	if( getDictionary( i ).isUserDictionary() )
        	{
        		flag = true;
    			break;
        	}
		}
		return flag;
	}
	
}
