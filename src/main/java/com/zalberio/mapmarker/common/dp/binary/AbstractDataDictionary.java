package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.EngineInitModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalPBKeyCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerAlternateIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetBrowseIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PBKeyReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.index.spatial.IPersistenceDecorator;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIndex;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIterator;
import com.zalberio.mapmarker.common.dp.index.spatial.IndexUtils;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.CompositeRGIndex;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.DiskRGIndex;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValue;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValueEnvelopeDecorator;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValuePersistenceDecorator;
import com.zalberio.mapmarker.utils.IntArray;
import com.zalberio.mapmarker.utils.LRUHashMapCache;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.index.rtree.IEnvelopeDecorator;
import com.zalberio.midev.unit.Length;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Abstract implementation of IDataDictionary for the binary provider,
 * designed to make it easier to create new binary dictionary types with minimal effort.
 * Concrete implementations can override methods from this class as required to handle
 * dictionary types that vary from the standard binary dictionary. For example, a new
 * class can be created by subclassing AbstractDataDictionary and overriding
 * getAlternateSearchBases to provide alternate search functionality for that
 * dictionary type. 
 */
public abstract class AbstractDataDictionary implements IDataDictionary, IReverseGeocodeDataDictionary {
    //exception resource keys
    private static final String NO_DICTIONARY_PATH = "exception.no.data.path";
    private static final String NO_POST2SAC_FILE = "exception.no.post2sac";
    private static final String POST2SAC_FILE_OPEN = "exception.open.post2sac";
    private static final String NO_SAC2FN_FILE = "exception.no.sac2fn";
    private static final String SAC2FN_FILE_OPEN = "exception.open.sac2fn";
    protected static final String NO_GEO2SAC_FILE = "exception.no.geo2sac";
    protected static final String GEO2SAC_FILE_OPEN = "exception.open.geo2sac";
    protected static final String PBKEY_INDEX_OPEN = "exception.open.pbkey";

    //this key must have 1-based index appended
    private static final String PARTIAL_DICTIONARY_PATH_KEY = "DICTIONARY_PATH";

    protected static final String STREET_DATA_FILE_CACHE_COUNT = "setting.street.data.cache.count";
    private static final int DEFAULT_STREET_DATA_FILE_CACHE_COUNT = 10;
    protected static final String STREET_INDEX_FILE_CACHE_COUNT = "setting.street.index.cache.count";
    private static final int DEFAULT_STREET_INDEX_FILE_CACHE_COUNT = 10;
    private static final int USER_DICTIONARY_DEFAULT_STREET_DATA_FILE_CACHE_COUNT = 1;
    private static final int USER_DICTIONARY_DEFAULT_STREET_INDEX_FILE_CACHE_COUNT = 1;

    private final int m_dictionaryNumber;
    private final Properties m_dataManagerSettings;
    private final String m_dictionaryPath;
    private boolean m_isUserDictionary;

    /* SAC files */
    private MMJSac2FnData m_sac2fnData;
    private MMJPost2SacData m_post2sacData;
    private MMJGeo2SacData m_geo2sacData;

    private IGeoInfoFetcher m_geoInfoFetcher;
    private IPostInfoFetcher m_postInfoFetcher;
    private IAddressFetcher m_addressFetcher;

    private byte[] m_alternateSearchTypes;
    private byte[] m_alternateBrowseTypes;

    private StreetMetaDataCache m_streetCache;
    // Non-multithread-safe caches!
    private LRUHashMapCache m_streetIndexCache;
    private LRUHashMapCache m_streetBrowseIndexCache;
    private LRUHashMapCache m_alternateStreetBrowseIndexCache;
    private LRUHashMapCache m_alternateStreetSearchIndexCache;

    private IRGIndex<SpatialIndexValue> m_streetRGIndex;

    private IMapMarkerReadOnlyIndexFile m_pbKeyIndex;

    /**
     * Placeholder sac put into every user dictionary sac list by getSacList, so the list is never
     * empty of a default search area.
     */
    protected static final int FAKE_SAC = Integer.MAX_VALUE;
    /** The name of the file containing alternate types and bases supported.  Supports public access because it may be helpful to have
     * this filename known publically so that it will not be used accidentally in external applications (eg. map packagers). */
    public static final String ALT_DATA_FILE_NAME = "alt.mmj";

    /**
     * Construct the dictionary using the given properties.
     * @param dictionaryNumber the dictionary number, which is used to control the various files and parameters that will be loaded for this dictionary
     * @param dataManagerSettings the set of configuration settings
     * @throws DataDictionaryIntializationException if an error is encountered during construction of this dictionary
     */
    public AbstractDataDictionary(int dictionaryNumber, Properties dataManagerSettings) throws DataDictionaryIntializationException {
	m_dictionaryNumber = dictionaryNumber;
	m_dataManagerSettings = dataManagerSettings;
	m_isUserDictionary = false;
	// The settings key is 1-based while the dictionary number is 0-based, so dictionary 0 reads
	// "DICTIONARY_PATH1", dictionary 1 reads "DICTIONARY_PATH2", and so on.
	final String path = m_dataManagerSettings.getProperty(PARTIAL_DICTIONARY_PATH_KEY + (m_dictionaryNumber + 1));
	if (path == null || path.trim().length() == 0) {
	    throw new DataDictionaryIntializationException(NO_DICTIONARY_PATH);
	}
	m_dictionaryPath = StringUtilities.appendToPath(path, null);

	// Sac2fn must load first because it sets the user dictionary flag, and the cache sizing in
	// initStreetDataFileCache and initStreetIndexFileCaches reads that flag.
	m_sac2fnData = initSac2FnData();
	m_post2sacData = initPost2SacData();
	m_geo2sacData = initGeo2SacData();

	// Alternate types must be loaded before initStreetIndexFileCaches, which only creates the
	// alternate caches when these arrays are non-null.
	initAlternateIndexTypes();
	m_geoInfoFetcher = initGeoInfoFetcher();
	m_postInfoFetcher = initPostInfoFetcher();

	m_addressFetcher = initAddressFetcher();

	// These run inside the constructor, so an overriding subclass method sees none of the
	// subclass's own fields initialized yet.
	initStreetDataFileCache();
	initStreetIndexFileCaches();
	m_streetRGIndex = initStreetRGIndex();
	m_pbKeyIndex = initPBKeyIndex();
    }

    /**
     * Retrieves the Properties provided for data manager configuration.
     * @return the settings for this dictionary
     */
    protected final Properties getDataManagerSettings() {
	return m_dataManagerSettings;
    }

    /**
     * Retrieves the path to the top-level folder of the data dictionary.
     * @return the dictionary path
     */
    public final String getDictionaryPath() {
	return m_dictionaryPath;
    }

    /** 
     * Retrieves the iterator that can be used to perform RG rectangular queries. 
     * @return the iterator, which will be an empty iterator if no spatial data exists
     */
    public IRGIterator<SpatialIndexValue> getStreetRGIterator(final DirectPosition position, final Length searchDistance) throws DataAccessRuntimeException {
	// The index is null when the dictionary has no .spx files, and an empty iterator is returned
	// so callers never need to check for null.
	if (m_streetRGIndex == null) {
	    return new EmptyRGIterator();
	}
	return m_streetRGIndex.search(IndexUtils.createRect(position, searchDistance));
    }

    /** 
     * Gets the geo to sac data loaded for this dictionary.
     * @return the object encapsulating the geo2sac data 
     */
    protected MMJGeo2SacData getGeo2sacData() {
	return m_geo2sacData;
    }

    /** 
     * Gets the properly-typed post to sac record type. By default the standard post2sac type is returned.
     * Override this method to return the record type for a different post2sac format.
     * @return the post2sac object 
     */
    protected MMJPost2SacRecord getPost2SacRecordType() {
	return new StandardPost2SacRecord();
    }

    /**
     * Determine whether MMJPost2SacData is required. 
     * Override to return false if the post2sac file is not required for this implementation.
     * @return true if this dictionary type requires MMJPost2SacData (the default)
     */
    protected boolean isPost2SacRequired() {
	return true;
    }

    /**
     * Create the initial post to sac data, which is fetched from the dictionary using the post2sac file name.
     * @throws DataDictionaryIntializationException if an error occurrs while reading the post2sac file
     */
    protected MMJPost2SacData initPost2SacData() throws DataDictionaryIntializationException {
	MMJPost2SacData data = null;
	try {
	    if (EngineInitModel.useQuickInit()) {
		data = new QuickInitMMJPost2SacData(getPost2SacRecordType(), new SacMetadata(), m_dictionaryPath);
	    }
	    else {
		data = new MMJPost2SacData(getPost2SacRecordType(), new SacMetadata(), m_dictionaryPath);
	    }
	}
	catch (FileNotFoundException e) {
	    // A missing file is accepted only when the subclass marks post2sac as optional. The method
	    // then returns null, and postal sac lookup yields nothing.
	    if (isPost2SacRequired()) {
		throw new DataDictionaryIntializationException(NO_POST2SAC_FILE, e);
	    }
	}
	catch (IOException e) {
	    throw new DataDictionaryIntializationException(POST2SAC_FILE_OPEN, e);
	}
	catch (MMJEDataCorruptedException e) {
	    throw new DataDictionaryIntializationException(POST2SAC_FILE_OPEN, e);
	}
	return data;
    }                  


    /**
     * Gets the properly-typed geo to sac record type. By default the standard geo2sac type is returned.
     * Override this method to return the record type for a different geo2sac format.
     * @return the geo2sac object 
     */
    protected MMJGeo2SacRecord getGeo2SacRecordType() {
	return new StandardGeo2SacRecord();
    }

    /**
     * Determine whether MMJGeo2SacData is required. 
     * Override to return false if the geo2sac file is not required for this implementation.
     * @return true if this dictionary type requires MMJGeo2SacData (the default)
     */
    protected boolean isGeo2SacRequired() {
	return true;
    }

    /**
     * Create the initial geo to sac data, which is fetched from the dictionary using the geo2sac file name.
     * @throws DataDictionaryIntializationException if an error occurrs while reading the geo2sac file
     */
    protected MMJGeo2SacData initGeo2SacData() throws DataDictionaryIntializationException {
	MMJGeo2SacData data = null;
	try {
	    if (EngineInitModel.useQuickInit()) {
		data = new QuickInitMMJGeo2SacData(getGeo2SacRecordType(), new SacMetadata(), m_dictionaryPath);
	    }
	    else {
		data = new MMJGeo2SacData(getGeo2SacRecordType(), new SacMetadata(), m_dictionaryPath);
	    }
	}
	catch (FileNotFoundException e) {
	    // A missing file is accepted only when geo2sac is optional. The method then returns null,
	    // and geographic sac lookup yields nothing.
	    if (isGeo2SacRequired()) {
		throw new DataDictionaryIntializationException(NO_GEO2SAC_FILE, e);
	    }
	}
	catch (IOException e) {
	    throw new DataDictionaryIntializationException(GEO2SAC_FILE_OPEN, e);
	}
	catch (MMJEDataCorruptedException e) {
	    throw new DataDictionaryIntializationException(GEO2SAC_FILE_OPEN, e);
	}
	return data;
    }

    /**
     * Determine whether MMJSac2FnData is required. 
     * Override to return false if the sac2fn file is not required for this implementation.
     * @return true if this dictionary type requires MMJSac2FnData (the default)
     */
    protected boolean isSac2FnRequired() {
	return true;
    }

    /**
     * Create the initial sac to filename data, which is fetched from the dictionary using the sac2fn file name.
     * @throws DataDictionaryIntializationException if an error occurrs while reading the sac2fn file
     */
    protected MMJSac2FnData initSac2FnData() throws DataDictionaryIntializationException {
	MMJSac2FnData data = null;
	try {
	    data = new MMJSac2FnData(m_dictionaryPath);
	    // This sets the flag directly because the constructor has already cleared it. Later cache
	    // sizing depends on this value.
	    if (data.forUserDictionary()) {
		m_isUserDictionary = true;
	    }	    
	}
	catch (FileNotFoundException e) {
	    // With an optional, missing sac2fn file the data stays null and the user dictionary flag
	    // stays false. Note that getStreetDataFileNames does not check for null.
	    if (isSac2FnRequired()) {
		throw new DataDictionaryIntializationException(NO_SAC2FN_FILE, e);
	    }
	}
	catch (IOException e) {
	    throw new DataDictionaryIntializationException(SAC2FN_FILE_OPEN, e);
	}
	return data;
    }

    protected IMapMarkerReadOnlyIndexFile initPBKeyIndex() throws DataDictionaryIntializationException {
	IMapMarkerReadOnlyIndexFile index = null;
	final String pbKeyIndexFileName = getPBKeyIndexFileName();
	// A null file name means this region has no PBKey support, and no file is opened.
	if (pbKeyIndexFileName == null) {
	    return null;
	}
	try {
	    index = new PBKeyReadOnlyIndexFile();
	    index.open(StringUtilities.appendToPath(m_dictionaryPath, pbKeyIndexFileName));
	    return index;
	}
	catch (FileNotFoundException FNFEx) {
	    return null;
	}
	catch (IOException IOEx) {
	    throw new DataDictionaryIntializationException(PBKEY_INDEX_OPEN, IOEx);
	}
    }

    /**
     * Retrieves the filename that should be used to hold the pbkey index for this province.
     * Any subclass that will need standard-type PBKey values available in the files of the province 
     * should return a non-null filename otherwise null will be returned.
     * @return the name of the pbkey file for this province, or null indicating no pbkey required
     */
    protected String getPBKeyIndexFileName() {
	return null;
    }

    /**
     * {@inheritDoc}
     * @return the PBKey index, which may be null if the region does not support this feature
     */
    public IMapMarkerReadOnlyIndexFile getPBKeyIndex() {
	return m_pbKeyIndex;
    }

    /**
     * Creates the subclass-specific subtype of InternalPBKeyCandidate.  The base implementation of this
     * method just uses the standard implementation, but subclasses should override this method
     * if regional functionality is required.
     * @param address the internal candidate address comprising the candidate
     * @return the InternalPBKeyCandidate instance created for this type of region
     */
    public InternalPBKeyCandidate makePBKeyCandidate(final InternalCandidateAddress address) {
	return new InternalPBKeyCandidate(address);
    }

    /**
     * Change the alternate browse types that are supported in this dictionary.
     * To properly support runtime addition of alternate types, this method
     * must be called before the first call to getAlternateBrowseTypesSupported.
     */
    protected final void setAlternateBrowseTypes(final byte[] alternateBrowseTypes) {
	m_alternateBrowseTypes = alternateBrowseTypes;
    }

    /**
     * Change the alternate search types that are supported in this dictionary.
     * To properly support runtime addition of alternate types, this method
     * must be called before the first call to getAlternateSearchTypesSupported.
     */
    protected final void setAlternateSearchTypes(final byte[] alternateSearchTypes) {
	m_alternateSearchTypes = alternateSearchTypes;
    }

    /**
     * Initialize the arrays of alternate browse and search types supported by this dictionary
     * from the contents of the file ALT_DATA_FILE_NAME. A missing file is not an error.
     * @throws DataDictionaryIntializationException if the file cannot be read
     * or it does not have the correct format.
     */
    protected void initAlternateIndexTypes() throws DataDictionaryIntializationException {
	DataInputStream altTypesFile = null;
	try {
	    altTypesFile = new DataInputStream(new BufferedInputStream(new FileInputStream(StringUtilities.appendToPath(m_dictionaryPath, ALT_DATA_FILE_NAME))));
	    // first int is the count of browse types.
	    final int altBrowseCount = altTypesFile.readInt();
	    // A count of zero or less leaves the browse types null, which callers treat as "alternate
	    // browse not supported". A negative count reads no bytes, so the following int is read
	    // straight after it.
	    if (altBrowseCount > 0) {
		final byte[] altBrowseTypes = new byte[altBrowseCount];
		altTypesFile.readFully(altBrowseTypes);
		// set the browse types
		setAlternateBrowseTypes(altBrowseTypes);
	    }
	    // The search count follows the browse bytes directly, so the file layout is: int, browse
	    // bytes, int, search bytes. A short file raises EOFException, which is an IOException and
	    // is reported as an initialization error.
	    final int altSearchCount = altTypesFile.readInt();
	    if (altSearchCount > 0) {
		final byte[] altSearchTypes = new byte[altSearchCount];
		altTypesFile.readFully(altSearchTypes);
		// set the search types
		setAlternateSearchTypes(altSearchTypes);
	    }
	}
	catch (FileNotFoundException e) {
	    // Not a fatal error, this just means that the region does not have any alternate types/bases
	}
	catch (IOException e) {
	    throw new DataDictionaryIntializationException(e);
	}
	finally {
	    // Errors from close are ignored so they cannot hide the outcome of the read.
	    if (altTypesFile != null) {
		try {
		    altTypesFile.close();
		}
		catch (IOException e) { }
	    }
	}
    }

    /**
     * Creates the IGeoInfoFetcher implementation used to retrieve GeoInfo data from 
     * this dictionary.  The base implementation of this method just uses the
     * standard binary implementation, but subclasses should override this method
     * if required functionality is not provided by the binary implementation.
     * @return the IGeoInfoFetcher instance used for this dictionary
     */

    protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException {
	return new GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
    }

    /**
     * Creates the IPostInfoFetcher implementation used to retrieve PostInfo data from 
     * this dictionary.  The base implementation of this method just uses the
     * standard binary implementation, but subclasses should override this method
     * if required functionality is not provided by the binary implementation.
     * @return the IPostInfoFetcher instance used for this dictionary
     */
    protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException {
	return new PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
    }

    /**
     * Creates the IAddressFetcher implementation used to retrieve Address
     * information from this dictionary.  The base implementation of this method
     * just uses the standard binary implementation, but subclasses should
     * override this method if required functionality is not provided by the
     * binary implementation.
     * @return the IAddressFetcher instance used for this dictionary
     */
    protected IAddressFetcher initAddressFetcher() {
	return new GenericAddressFetcher(getDataManagerSettings(), null);
    }

    /**
     * Change the street data file cache.  This allows the dictionary classes
     * to use different implementation of StreetMetaDataCache.
     * @param cache The object to use as the street metadata object cache.
     */
    protected final void setStreetDataFileCache(final StreetMetaDataCache cache) {
	m_streetCache = cache;
    }

    /**
     * Initialize the street data file cache using the settings for the dictionary.
     * Subclasses may override to use a different StreetMetaDataCache.
     */
    protected void initStreetDataFileCache() {
	final String cacheCountString = getDataManagerSettings().getProperty(STREET_DATA_FILE_CACHE_COUNT);
	int cacheCount = DEFAULT_STREET_DATA_FILE_CACHE_COUNT;
	if (cacheCountString != null) {
	    try {
		cacheCount = Integer.parseInt(cacheCountString);
	    }
	    catch (NumberFormatException NFEx) {
		// A value that does not parse falls back to the same default as a missing setting: 1 for
		// user dictionaries, 10 otherwise. A parsed value, including zero or a negative number, is
		// passed through unchanged.
		if (!m_isUserDictionary) {
		    cacheCount = DEFAULT_STREET_DATA_FILE_CACHE_COUNT;
		}
		else {
		    cacheCount = USER_DICTIONARY_DEFAULT_STREET_DATA_FILE_CACHE_COUNT;
		}
	    }
	}
	else {
	    if (m_isUserDictionary) {
		cacheCount = USER_DICTIONARY_DEFAULT_STREET_DATA_FILE_CACHE_COUNT;
	    }
	}
	this.setStreetDataFileCache(new StreetMetaDataCache(cacheCount));
    }

    /**
     * Set the cache to use for street index files.
     * @param cache The cache to use
     */
    protected final void setStreetIndexFileCache(final LRUHashMapCache cache) {
	m_streetIndexCache = cache;
    }

    /**
     * Set the cache to use for street browse index files.
     * @param cache The cache to use.
     */
    protected final void setStreetBrowseIndexFileCache(final LRUHashMapCache cache) {
	m_streetBrowseIndexCache = cache;
    }	                  

    /**
     * Set the cache to use for alternate (non-standard) street browse index files.
     * @param cache The cache to use.
     */
    protected final void setAlternateStreetBrowseIndexCache(final LRUHashMapCache cache) {
	m_alternateStreetBrowseIndexCache = cache;
    }

    /**
     * Set the cache to use for alternate (non-standard) street search index files.
     * @param cache The cache to use.
     */
    protected final void setAlternateStreetSearchIndexCache(final LRUHashMapCache cache) {
	m_alternateStreetSearchIndexCache = cache;
    }

    /**
     * Initialize the street index and browse index caches using the settings for the dictionary.
     */
    protected void initStreetIndexFileCaches() {
	final boolean supportsAlternateBrowse = (getAlternateBrowseTypesSupported() != null);
	final boolean supportsAlternateSearch = (getAlternateSearchTypesSupported() != null);
	final String cacheCountString = getDataManagerSettings().getProperty(STREET_INDEX_FILE_CACHE_COUNT);
	int cacheCount = DEFAULT_STREET_INDEX_FILE_CACHE_COUNT;
	if (cacheCountString != null) {
	    try {
		cacheCount = Integer.parseInt(cacheCountString);
	    }
	    catch (NumberFormatException NFEx) {
		// The same fallback rule as the data file cache. One count sizes every index cache:
		// search, browse, and both alternate caches.
		if (!m_isUserDictionary) {
		    cacheCount = DEFAULT_STREET_INDEX_FILE_CACHE_COUNT;
		}
		else {
		    cacheCount = USER_DICTIONARY_DEFAULT_STREET_INDEX_FILE_CACHE_COUNT;
		}
	    }
	}
	else {
	    if (m_isUserDictionary) {
		cacheCount = USER_DICTIONARY_DEFAULT_STREET_INDEX_FILE_CACHE_COUNT;
	    }
	}
	final LRUHashMapCache indexCache = new LRUHashMapCache(cacheCount);
	this.setStreetIndexFileCache(indexCache);
	final LRUHashMapCache browseCache = new LRUHashMapCache(cacheCount);
	this.setStreetBrowseIndexFileCache(browseCache);
	// if dictionary supports alternate browse and/or bases, 
	// create LRUHashMapCache's for them as well    
	if (supportsAlternateBrowse) {
	    final LRUHashMapCache alternateIndices = new LRUHashMapCache(cacheCount);
	    this.setAlternateStreetBrowseIndexCache(alternateIndices);
	}
	else {
	    this.setAlternateStreetBrowseIndexCache(null);
	}
	if (supportsAlternateSearch) {
	    final LRUHashMapCache alternateIndices = new LRUHashMapCache(cacheCount);
	    this.setAlternateStreetSearchIndexCache(alternateIndices);
	}
	else {
	    this.setAlternateStreetSearchIndexCache(null);
	}	                  	        
    }

    /**
     * Creates the IRGIndex spatial index used. The Composite RGIndex implementation is used.
     * @return the index with all spx files in the dictionary, or null if no index files exist
     */
    @SuppressWarnings("unchecked")
    protected IRGIndex<SpatialIndexValue> initStreetRGIndex() {
	final File dataDir = new File(getDictionaryPath());
	final String[] streetRGIndexFiles = dataDir.list(new StreetRGIndexFilenameFilter());
	// dataDir.list returns null when the path is not a readable directory. Either that or having
	// no .spx files leaves the spatial index null, and getStreetRGIterator then returns an empty
	// iterator.
	if (streetRGIndexFiles != null && streetRGIndexFiles.length > 0) {
	    final IEnvelopeDecorator<SpatialIndexValue> geometryDecorator = new SpatialIndexValueEnvelopeDecorator();
	    final List<IRGIndex<SpatialIndexValue>> indexes = new ArrayList<IRGIndex<SpatialIndexValue>>(streetRGIndexFiles.length);
	    // index the spatial data into an RG-Index
	    for (String fileName : streetRGIndexFiles) {
		final File f = new File(StringUtilities.appendToPath(getDictionaryPath(), fileName));
		// construct file proxy decorator using the data file name 
		final String dataFileBaseName = fileName.substring(0, fileName.length() - 1 - "spx".length());
		final IPersistenceDecorator<SpatialIndexValue> fileDecorator = new SpatialIndexValuePersistenceDecorator(dataFileBaseName);

		// create the index using the files and the decorators
		try {
		    indexes.add(new DiskRGIndex(f, fileDecorator, geometryDecorator));
		}
		catch (FileNotFoundException e) {
		    // the RG-Index is not created because no file is found
		}
	    }
	    return new CompositeRGIndex(indexes);
	}
	return null;
    }

    protected final void setIsUserDictionary(final boolean flag) {
	m_isUserDictionary = flag;
    }

    // parent method javadocs inherited
    public final boolean isUserDictionary() {
	return m_isUserDictionary;
    }

    // parent method javadocs inherited
    public final int getDictionaryNumber() {
	return m_dictionaryNumber;
    }

    // parent method javadocs inherited
    public final IGeoInfoFetcher getGeoInfoFetcher() {
	return m_geoInfoFetcher;
    }

    // parent method javadocs inherited
    public final IPostInfoFetcher getPostInfoFetcher() {
	return m_postInfoFetcher;
    }

    // parent method javadocs inherited
    public final IAddressFetcher getAddressFetcher() {
	return m_addressFetcher;
    }

    /** 
     * Gets the list of alternate browse types that are supported in this dictionary.
     * A null value is used to indicate that alternate browse types are not supported.
     * @return the supported types, null if no alternate browse types are supported 
     */
    protected final byte[] getAlternateBrowseTypesSupported() {
	return m_alternateBrowseTypes;
    }

    /**
     * Gets the alternate browse bases that are supported by the dictionary 
     * based on the given object specifying search parameters, geocoding options, and index settings.
     * By default this method returns null, implying that it is not supported.
     * This method needs to be overridden in order to support the alternate browse base.  
     * This does not perform any actual browses, it's purpose is to provide key information in order to get
     * a browse index file for this alternate browse base type.
     * The value returned from this method should be the actual value from the address and
     * without performing any truncation or other changes.
     * @param alternateType the offset into the supported alternate browse types
     * @param addr the Address the object containing search parameters
     * @param constraints the IConstraints object providing additional restrictions to apply
     * @return the array of MapMarkerIndexKey objects created for the given alternate browse type 
     */
    protected MapMarkerIndexKey[] getAlternateBrowseBases(byte alternateType, Address addr, IConstraints constraints) {
	return null;
    }

    // parent method javadocs inherited
    public AlternateSearchTypeKey[] getAlternateBrowseTypeKeys(Address addr, IConstraints constraints) {
	List alternateBrowseKeys = new ArrayList();
	byte[] alternateBrowseTypes = getAlternateBrowseTypesSupported();
	if (alternateBrowseTypes != null) {
	    int alternateBrowseTypesCount = alternateBrowseTypes.length;
	    for(int i = 0; i < alternateBrowseTypesCount; i++) {
		MapMarkerIndexKey[] altBrowseBases = getAlternateBrowseBases(alternateBrowseTypes[i], addr, constraints);
		if (altBrowseBases != null) {
		    int altBaseCount = altBrowseBases.length;
		    for (int j = 0; j < altBaseCount; j++) {
			// The key stores the position i within the supported types array, not the type byte
			// itself. Index extensions and file types are looked up by that same offset.
			AlternateSearchTypeKey key = new AlternateSearchTypeKey((byte)i, altBrowseBases[j]);
			alternateBrowseKeys.add(key);
		    }
		}
	    }
	}
	AlternateSearchTypeKey[] retArray = new AlternateSearchTypeKey[alternateBrowseKeys.size()];
	retArray = (AlternateSearchTypeKey[])alternateBrowseKeys.toArray(retArray);
	return retArray;
    }

    /**
     * Gets the list of alternate search types that are supported in this dictionary.
     * @return the supported types, null if no alternate search types are supported
     */
    protected final byte[] getAlternateSearchTypesSupported() {
	return m_alternateSearchTypes;
    }

    /** 
     * Gets the list of alternate search bases that are supported in this dictionary.
     * By default the method returns null, which is used to indicate that alternate
     * search bases are not supported.  To support alternate search bases in a
     * different dictionary type, override this method to return the valid bases
     * offset in the byte array supported by the dictionary.  This offset must
     * be contiguous and 0-based for all alternate search bases supported.
     * For example, if the dictionary supports three alternate bases, 2,3,6,
     * then the array would be of count 3 and contain {(byte)0, (byte)1, (byte)2}.
     * @param alternateType the alternate base to query
     * @param addr the Address the object containing search parameters
     * @param constraints the IConstraints object providing additional restrictions to apply
     * @return the search bases, null if the alternate search bases are not supported 
     */
    protected MapMarkerIndexKey[] getAlternateSearchBases(byte alternateType, Address addr, IConstraints constraints) {
	return null;
    }

    // parent method javadocs inherited
    public AlternateSearchTypeKey[] getAlternateSearchTypeKeys(Address addr, IConstraints constraints) {
	List alternateSearchKeys = new ArrayList();
	byte[] alternateSearchTypes = getAlternateSearchTypesSupported();
	if (alternateSearchTypes != null) {
	    int alternateSearchTypesCount = alternateSearchTypes.length;
	    for(int i = 0; i < alternateSearchTypesCount; i++) {
		MapMarkerIndexKey[] altSearchBases = getAlternateSearchBases(alternateSearchTypes[i], addr, constraints);
		if (altSearchBases != null) {
		    int altBaseCount = altSearchBases.length;
		    for (int j = 0; j < altBaseCount; j++) {
			// As for browse keys, the offset i is stored rather than the type byte. The cast to
			// byte assumes fewer than 128 supported types.
			AlternateSearchTypeKey key = new AlternateSearchTypeKey((byte)i, altSearchBases[j]);
			alternateSearchKeys.add(key);
		    }
		}
	    }
	}
	// Unlike getAlternateBrowseTypeKeys, which returns an empty array, this returns null when no
	// keys are produced.
	if (!alternateSearchKeys.isEmpty()) {
	    AlternateSearchTypeKey[] retArray = new AlternateSearchTypeKey[alternateSearchKeys.size()];
	    retArray = (AlternateSearchTypeKey[])alternateSearchKeys.toArray(retArray);
	    return retArray;
	}
	else {
	    return null;
	}
    }

    // parent method javadocs inherited
    public MMJDataFileMetadata getStreetMetadataObject() {
	return new MMJComplexDataFileMetadata();
    }

    // parent method javadocs inherited
    public final SeekableDataInput getStreetDataFile(final String fileName, final MMJDataFileMetadata metadata) throws IOException {
	return m_streetCache.getDataFile(StringUtilities.appendToPath(m_dictionaryPath, fileName, ".jdr"), metadata);
    }

    /**
     * Creates the type of index file to create for street index files.
     * Default is a multi-level index file, but subclasses can override if
     * street index files are stored only once (ie. not multi-level) or
     * need to use a different format index file.  This method is for street
     * search index files.
     * @return the index file type
     */
    protected IMapMarkerReadOnlyIndexFile getStreetIndexFileType() {
	return new MapMarkerMultiLevelReadOnlyIndexFile(new MapMarkerStreetIndexFileHelper());
    }

    /**
     * Creates the type of index files to create for street browse index files.
     * Default is a multi-level index file, but subclasses can override if
     * street browse index files are stored only once (ie. not multi-level) or
     * need to use a different format index file.  This method is for street
     * browse index files.
     * @return the index file type
     */
    protected IMapMarkerReadOnlyIndexFile getStreetBrowseIndexFileType() {
	return new MapMarkerMultiLevelReadOnlyIndexFile(new MapMarkerStreetBrowseIndexFileHelper());
    }	  

    // parent method javadocs inherited
    public IMapMarkerReadOnlyIndexFile getStreetIndexFile(String dataFileBaseName) throws IOException {
	final String path = StringUtilities.appendToPath(getDictionaryPath(), dataFileBaseName, ".jdx");
	// need to ensure that only one thread can see an index file while it is being opened
	// or another thread could get a handle to the index file before the first thread closes it
	// a read/write lock won't solve this since the second thread could arrive after
	// the first thread has closed the index file but before it has been removed from
	// the cache.  A mutex lock will ensure that the first thread opens the index file
	// and puts it in the cache before another thread can see it 
	IMapMarkerReadOnlyIndexFile index;
	// The check, open and put run under a single lock on the cache, so two threads can never open
	// the same path twice. Note that the other caches use their own locks, and a lookup that does
	// not go through these methods has no protection.
	synchronized (m_streetIndexCache){
	    index = (IMapMarkerReadOnlyIndexFile) m_streetIndexCache.get(path);
	    if (index == null){
		index = getStreetIndexFileType();
		// If open throws, nothing is added to the cache and the exception propagates, so the next
		// call tries again.
		index.open(path);
		m_streetIndexCache.put(path, index);
	    }
	}
	return index;
    }

    // parent method javadocs inherited
    public IMapMarkerReadOnlyIndexFile getStreetBrowseIndexFile(String dataFileBaseName) throws IOException {
	final String path = StringUtilities.appendToPath(getDictionaryPath(), dataFileBaseName, ".bdx");
	// using synchronized block for multithread-safe reasons. 
	// see getStreetIndexFile for more details. 
	IMapMarkerReadOnlyIndexFile index;
	synchronized (m_streetBrowseIndexCache){	    
	    index = (IMapMarkerReadOnlyIndexFile) m_streetBrowseIndexCache.get(path);
	    if (index == null){
		index = getStreetBrowseIndexFileType();
		index.open(path);
		m_streetBrowseIndexCache.put(path, index);
	    }
	}
	return index;
    }

    /**
     * Get the extension to use for the given alternate browse type index files.
     * Subclasses must override if the dictionary supports alternate browse types/bases.
     * @param alternateBrowseType the offset into the alternate browse types array (not the type itself)
     * @return the extension, including the '.' (ie. ".adx")
     */
    protected String getAlternateStreetBrowseIndexExtension(byte alternateBrowseType) {
	return null;
    }

    /**
     * Creates the type of index file to create for alternate browse type files.
     * Default is a multi-level index file, but subclasses can override if
     * the type of file should be changed.
     * @param alternateBrowseType the offset into the alternate browse types array (not the type itself)
     * @return the index file type
     */
    protected IMapMarkerReadOnlyIndexFile getAlternateStreetBrowseIndexFileType(byte alternateBrowseType) {
	return new MapMarkerMultiLevelReadOnlyIndexFile(new MapMarkerStreetBrowseIndexFileHelper());
    }

    // parent method javadocs inherited
    public IMapMarkerReadOnlyIndexFile getAlternateStreetBrowseIndexFile(byte alternateBrowseType, String dataFileBaseName) throws IOException {
	final String indexExtension = getAlternateStreetBrowseIndexExtension(alternateBrowseType);
	// A null extension means the subclass does not support this type, and null is returned instead
	// of opening a file. This check must come before the synchronized block, because the cache is
	// null when no alternate browse types were loaded.
	if (indexExtension == null) {
	    return null;
	}
	final String indexFileName = StringUtilities.appendToPath(getDictionaryPath(), dataFileBaseName, indexExtension);
	// using synchronized block for multithread-safe reasons. 
	// see getStreetIndexFile for more details. 
	IMapMarkerReadOnlyIndexFile index;
	synchronized (m_alternateStreetBrowseIndexCache){
	    index = (IMapMarkerReadOnlyIndexFile) m_alternateStreetBrowseIndexCache.get(indexFileName);
	    if (index == null){
		index = getAlternateStreetBrowseIndexFileType(alternateBrowseType);
		index.open(indexFileName);
		m_alternateStreetBrowseIndexCache.put(indexFileName, index);	
	    }
	}
	return index;
    }

    /**
     * Get the extension to use for the given alternate search type index files.
     * Subclasses must override if the dictionary supports alternate search types/bases.
     * @param alternateSearchType the offset into the alternate search types array (not the type itself)
     * @return the extension, including the '.' (ie. ".adx")
     */
    protected String getAlternateStreetSearchIndexExtension(byte alternateSearchType) {
	return null;
    }

    /**
     * Creates the type of index file to create for alternate search type files.
     * Default is a multi-level index file, but subclasses can override if
     * the type of file should be changed.
     * @param alternateSearchType the offset into the alternate search types array (not the type itself)
     * @return the index file type
     */
    protected IMapMarkerReadOnlyIndexFile getAlternateStreetSearchIndexFileType(byte alternateSearchType) {
	return new MapMarkerMultiLevelReadOnlyIndexFile(new MapMarkerAlternateIndexFileHelper());
    }

    // parent method javadocs inherited
    public IMapMarkerReadOnlyIndexFile getAlternateStreetSearchIndexFile(byte alternateSearchType, String dataFileBaseName) throws IOException {
	final String indexExtension = getAlternateStreetSearchIndexExtension(alternateSearchType);
	// A null extension means this alternate search type has no index files. Returning here also
	// avoids locking on a cache that is null when no alternate search types were loaded.
	if (indexExtension == null) {
	    return null;
	}
	final String indexFileName = StringUtilities.appendToPath(getDictionaryPath(), dataFileBaseName, indexExtension);
	// using synchronized block for multithread-safe reasons. 
	// see getStreetIndexFile for more details. 
	IMapMarkerReadOnlyIndexFile index;
	synchronized (m_alternateStreetSearchIndexCache){
	    index = (IMapMarkerReadOnlyIndexFile) m_alternateStreetSearchIndexCache.get(indexFileName);
	    if (index == null){
		index = getAlternateStreetSearchIndexFileType(alternateSearchType);
		index.open(indexFileName);
		m_alternateStreetSearchIndexCache.put(indexFileName, index);
	    }
	}
	return index;
    }

    /**
     * Gets the postal bases for this dictionary that are based on the given Address.
     * @param addr the Address the object containing the postal base to truncate
     * @param constraints the IConstraints providing additional restrictions to apply
     * @return the bases; null if no sac match could possibly be found
     */
    protected abstract IPostalBase[] getPostalBases(Address addr, IConstraints constraints);

    /**
     * Gets the geographic bases for this dictionary that are based on the given Address.
     * @param addr the address for the geocode
     * @param constraints the IConstraints object providing additional restriction to apply
     * @return the bases; null if no sac matches could possibly be found
     */
    protected abstract IGeoBase[] getGeoBases(Address addr, IConstraints constraints);

    /**
     * Gets a list of SacData objects for the given Address.
     * The list is composed of the SacData objects for each postal base,
     * in the order they are returned by getPostalBases.
     * @param addr the Address the object being searched for
     * @param constraints the IConstraints object providing additional restrictions to apply
     * @return the List of SacData objects
     */
    protected List getPostalSacs(Address addr, IConstraints constraints) {
	List sacList = new ArrayList();
	// A missing optional post2sac file leaves this field null, which gives an empty postal list
	// rather than an error.
	if (m_post2sacData != null) {
	    final IPostalBase[] postalBases = getPostalBases(addr, constraints);
	    // A null or empty bases array returns an empty list, never null, so callers can iterate
	    // without a check.
	    if (postalBases == null || postalBases.length == 0) { // no sacs to be had here
		return sacList;
	    }
	    for(int i = 0; i < postalBases.length; i++) {
		SacData sacData = m_post2sacData.getSacForPostalBase(postalBases[i]);
		if (sacData != null) {
		    sacList.add(sacData);
		}
	    }
	}
	return sacList;
    }

    /**
     * Gets the alternate (non-standard) geo-bases for this dictionary that are based on the given Address.
     * @param addr the Address the object containing the postal base to truncate
     * @param constraints the IConstraints providing additional restrictions to apply
     * @param alternateType the alternate type (of the standard GEO types) to get
     * @return the bases; null if no sac match could possibly be found
     */
    protected IGeoBase[] getAlternateGeoBases(Address addr, IConstraints constraints, int alternateType) {
	return null;
    }

    /**
     * Gets a list of SacData objects for the given Address.
     * The list is composed of the SacData objects for each geographic location in the array
     * returned from getGeoBases(); if none are found, the alternate geo-bases are tried in turn.
     * @param addr the Address the object being searched for
     * @param constraints the IConstraints object providing additional restrictions to apply
     * @return the List of SacData objects
     */
    protected List getGeoSacs(Address addr, IConstraints constraints) {
	List sacList = new ArrayList();
	// A missing optional geo2sac file leaves this field null, which gives an empty geographic
	// list.
	if (m_geo2sacData != null) {
	    int alternateType = 0;
	    IGeoBase[] geoBases = getGeoBases(addr, constraints);
	    // The standard geographic bases are tried first. Alternates 0, 1, 2, and so on are tried
	    // in order only while every earlier set produced no sac. The loop stops at the first set
	    // that yields sacs, or when an alternate call returns null or an empty array.
	    while (geoBases != null && geoBases.length != 0) {
		for(int i = 0; i < geoBases.length; i++) {
		    SacData sacData = m_geo2sacData.getSacForGeoBase(geoBases[i]);
		    if (sacData != null) {
			sacList.add(sacData);
		    }
		}
		if (!sacList.isEmpty()) {
		    return sacList;
		}
		// The base getAlternateGeoBases returns null, so without an override the loop runs once.
		geoBases = getAlternateGeoBases(addr, constraints, alternateType++);
	    }
	}
	return sacList;
    }

    /**
     * Gets a complete list of sacs that need to be searched for,
     * for the given Address, without duplicates.  Postal sacs come first,
     * followed by geographic sacs; if bDoIntersectionOnly is true, only the
     * geographic sacs that are also in the postal list are returned.
     * Note that if isUserDictionary is true, MAX_VALUE will be added
     * to the list as a default sac.
     * @param addr the Address for the search/geocode
     * @param constraints the IConstraints object providing additional restriction to apply
     * @param bDoIntersectionOnly whether to return only the intersection of postal and geographic sacs
     * @return the array of sacs
     */
    public int[] getSacList(Address addr, IConstraints constraints, boolean bDoIntersectionOnly) {
	IntArray sacList = new IntArray();
	final List postalSacs = getPostalSacs(addr, constraints);
	final List geoSacs = getGeoSacs(addr, constraints);
	int postalSacCount = postalSacs.size();
	for(int i = 0; i < postalSacCount; i++) {
	    final SacData sacData = (SacData)postalSacs.get(i);
	    if (sacData != null) {
		int[] sacs = sacData.getSacs();
		int sacCount = sacs.length;
		for(int j = 0; j < sacCount; j++) {
		    if (!sacList.contains(sacs[j])){ // if sac is not in list yet
			sacList.add(sacs[j]); // add this sac to the list
		    }
		}
	    }
	}
	// The default sac comes after the postal sacs but before the geographic ones. In intersection
	// mode it counts as a postal sac, so a geographic base mapping to it would pass the
	// intersection test.
	if (isUserDictionary() && !sacList.contains(FAKE_SAC)) {
	    // MAX_VALUE is added after the postal sacs for user dictionaries
	    sacList.add(FAKE_SAC);
	}
	IntArray intersectionList = null;
	if (bDoIntersectionOnly) {
	    intersectionList = new IntArray();
	}
	int geoSacCount = geoSacs.size();
	for(int i = 0; i < geoSacCount; i++) {
	    SacData sacData = (SacData)geoSacs.get(i);
	    if (sacData != null) {
		int[] sacs = sacData.getSacs();
		int sacCount = sacs.length;
		for(int j = 0; j < sacCount; j++) {
		    // In intersection mode the postal list is only used for membership tests and is never
		    // returned. Each geographic sac is kept once, in geographic order, only if it is also
		    // in the postal list. Example: postal {5, 7}, geo {7, 9, 7} gives {7}.
		    if (bDoIntersectionOnly){
			if (sacList.contains(sacs[j]) && !intersectionList.contains(sacs[j])){
			    intersectionList.add(sacs[j]);
			} 
		    }else {
			// In union mode geographic sacs are appended after the postal ones with duplicates
			// skipped. Example: postal {5, 7}, geo {7, 9} gives {5, 7, 9}.
			if (!sacList.contains(sacs[j])) {// if sac is not in list
			    sacList.add(sacs[j]); // add this sac to the list
			}
		    }

		}
	    }
	}
	if (bDoIntersectionOnly){
	    return intersectionList.asArray();
	}else{
	    return sacList.asArray();
	}
    }

    // parent method javadocs inherited
    public SacFileData getSearchAreaFiles(final int sac) {
	if (m_sac2fnData == null) {
	    return null;
	}
	return m_sac2fnData.getFnForSac(sac);
    }

    /**
     * Get the array of street data files that make up this dictionary.
     * <p>
     * This method looks up the sac2fn data and returns the list of street 
     * data filenames stored there.
     *
     * @return Array of filenames.  No indication of whether the files exist or not.
     */
    protected String[] getStreetDataFileNames() {
	return m_sac2fnData.getStreetDataFileNames();
    }

    // parent method javadocs inherited
    public MapMarkerIndexKey makeStreetIndexKey(final ISoundexKey key, final int sac) {
	// The given key must be a MiSoundexKey. Any other ISoundexKey causes a ClassCastException.
	return new MapMarkerStreetMultiLevelIndexKey(sac, (MiSoundexKey)key);
    }          

    /**
     * Determines the maximum value in the array.
     * @param alternateTypes the array of alternate types
     * @return the maximum value in the array
     */
    protected byte getMaximumAlternateType(byte[] alternateTypes) {
	// Starts at -1 so an empty or null array returns -1. Because byte is signed, values above 127
	// read as negative, and they never beat a non-negative maximum.
	byte max = -1;
	if (alternateTypes != null) {
	    for(int i = 0; i < alternateTypes.length; i++) {
		if (alternateTypes[i] > max) {
		    max = alternateTypes[i];
		}
	    }
	}
	return max;
    }	     

    // parent method javadocs inherited
    public void close() throws DataAccessException {
	if (m_postInfoFetcher != null) {
	    m_postInfoFetcher.close();
	    m_postInfoFetcher = null;
	}
	if (m_geoInfoFetcher != null) {
	    m_geoInfoFetcher.close();
	    m_geoInfoFetcher = null;
	}
    }

    /**
     * Iterator that returns NO features.
     */
    protected static class EmptyRGIterator implements IRGIterator<SpatialIndexValue> {

	// parent method javadocs inherited
	public boolean hasNext() {
	    return false;
	}

	// parent method javadocs inherited
	public SpatialIndexValue next() {
	    // There is never a next element. hasNext always returns false, so callers that check it
	    // first never reach this.
	    throw new UnsupportedOperationException();
	}

	// parent method javadocs inherited
	public void remove() {	        
	    throw new UnsupportedOperationException();
	}

	// parent method javadocs inherited
	public void close() {
	    // nothing to do here
	}		
    }

    private static class StreetRGIndexFilenameFilter implements FilenameFilter {

	// parent method javadocs inherited
	public boolean accept(File dir, String filename) {
	    // Matching is case-sensitive. Names ending in ".SPX" are not picked up as spatial index
	    // files.
	    return filename != null && filename.endsWith(".spx");
	}
    }
}
