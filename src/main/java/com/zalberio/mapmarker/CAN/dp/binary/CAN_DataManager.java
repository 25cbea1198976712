/*
 * Loads the "CAN" country settings once at class load and builds a shared static array of
 * CAN_DataDictionary objects and a license filter. Any setup failure is stored so that each
 * constructor call can rethrow it. retrieveCandidates uses the SERP_MODE custom string to decide
 * which dictionaries may be searched, and it annotates the constraints and addresses. It then
 * either delegates to the base class or runs a browse that looks for a single street in a postal
 * code. getStreetCandidates overrides the base hook: it resolves each SAC to a street file, looks
 * up each soundex base in that file's index, and scores and filters the streets found there. The
 * dictionaries, the vintage string and the browse prefix table are all static and shared by every
 * instance.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.CAN_Range;
import com.zalberio.mapmarker.CAN.CAN_ScoringAddress;
import com.zalberio.mapmarker.CAN.CAN_StreetCandidateAddressFilter;
import com.zalberio.mapmarker.CAN.dp.binary.index.AlternatePostalIndexKey;
import com.zalberio.mapmarker.CAN.licensing.CANLicenseFilter;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.DictionarySearchOrder;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;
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
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.browse.ICoreBrowseGeocoder;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.MappedSeekableDataInputStream;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Every instance sees the same static dictionaries. An instance holds only its own lazily built
 * street filter.
 */
final public class CAN_DataManager extends AbstractDataManager {
	
	    public static final String KEY_CAN_ALTERNATE_SOUNDEX_CODES = "KEY_CAN_ALTERNATE_SOUNDEX_CODES";
	    /**
	     * Holds the last failure recorded by start(). While it is non-null, the constructor and
	     * reset() throw. start() clears it first, so a later successful start() discards an
	     * earlier failure.
	     */
	    private static Throwable m_SetupException;
	    /**
	     * These settings are passed to every dictionary constructor. If loading fails they keep
	     * their previous value, which is null on the first start.
	     */
	    private static Properties m_DataResources;
	    
	    /**
	     * Slot i holds the zero-based dictionary i. A slot stays null if that dictionary failed to
	     * build.
	     */
	    private static IDataDictionary[] m_dataDicts;
	    /**
	     * Always at least 1 once start() has run.
	     */
	    private static int m_numDicts;
	    private static LicenseFilter m_licenseFilter;
	    private CAN_StreetCandidateAddressFilter m_streetFilter;
        /**
         * Holds 36 single-character browse prefixes: letters A to Z at indexes 0 to 25, then
         * digits 0 to 9 at indexes 26 to 35. handleSingleStreetInPC relies on this order.
         */
        private static String[] browseArray = new String[26+10];
        /**
         * Holds the date text captured from an info.txt effective-date line, or null if no
         * dictionary supplied one.
         */
        private static String pocadVintage;
            
        static {
            // The two loops fill exactly the 36 slots, letters first.
            int i = 0;
            for (char ch = 'A'; ch <= 'Z'; ++ch) {
                browseArray[i++] = Character.toString (ch);
            }
            for (char ch = '0'; ch <= '9'; ++ch) {
                browseArray[i++] = Character.toString (ch);
            }
    
		    // start() runs at class load unless the settings contain DO_NOT_PRE_INIT with any
		    // value, in which case nothing is built here. If the settings cannot be read, start()
		    // is still called and records the failure itself.
		    try {
	               Properties settings = DataManagerSettingsProvider.getInstance().getSettingsForCountry("CAN");
	               if (null == settings.getProperty("DO_NOT_PRE_INIT")) {
	                   start();
	               }
		    } catch (IOException IOEx) {
		            start();	    	
		    }
	    }
	    
	    /**
	     * Rebuilds all static state from the settings. Each step catches its own failure and
	     * stores it in m_SetupException, so later steps still run. Only the last failure recorded
	     * is reported.
	     */
	    private static void start() {
		    m_SetupException = null;

		    try {
		        m_DataResources = DataManagerSettingsProvider.getInstance().getSettingsForCountry("CAN");
		    } catch (IOException e)  {
		        // failed to load properties
		        MMJLog.getLog().error(e.getMessage());
		        m_SetupException = e;
		    }
		
		    try {
		        // A missing, non-numeric or sub-1 DICTIONARY_COUNT yields one dictionary. For
		        // example "0" gives 1, "abc" gives 1, and "3" gives 3.
		        m_numDicts = Integer.parseInt(m_DataResources.getProperty("DICTIONARY_COUNT"));
		        if (m_numDicts < 1) {
		            m_numDicts = 1;
		        }
		    } catch (Exception e) {
		        // property not found, or value is not a number
		        m_numDicts = 1;
		    }
		
		    // The array is sized even when loading the settings failed, so the loop below always
		    // has slots to fill.
		    m_dataDicts = new CAN_DataDictionary[m_numDicts];
		
		    try {
		        // If one dictionary's constructor throws, its slot stays null and the loop moves
		        // on to the next index.
		        for (int i = 0; i < m_numDicts; ++i) {
		            try {
		                m_dataDicts[i] = new CAN_DataDictionary(i, m_DataResources);
	                    // Only dictionaries containing lvr.mmj set pocadVintage. If several do,
	                    // the last one with a matching line wins.
	                    String path = m_dataDicts[i].getDictionaryPath() + "/lvr.mmj";
	                    File f = new File (path);
	                    if (f.exists() == true) {
	                        // dictionary holds SERP data; read its vintage from info.txt
	                        path = m_dataDicts[i].getDictionaryPath() + "/info.txt";
	                        handleSerpVintage (path);
	                    }
		            } catch (DataDictionaryIntializationException DDIEx) {
		                MMJLog.getLog().error(DDIEx.getMessage(), DDIEx);
		                m_SetupException = DDIEx;
		            }
		        }
		
		    } catch (Exception e) {
		        // Any other exception stops the remaining dictionaries from being built and is
		        // recorded as the setup failure.
		        MMJLog.getLog().error(e.getMessage(), e);
		        m_SetupException = e;
		    }
		
		    // set up license filter
		    try {
		        m_licenseFilter = new CANLicenseFilter();
		    } catch (MapMarkerInternalException e) {
	            MMJLog.getLog().error(e.getMessage(), e);
                m_SetupException = e;	        
	        }
	    }
	
	    /**
	     * Construction is cheap because the dictionaries are shared. The constructor only rethrows
	     * the stored setup failure, wrapped, with the original as its cause.
	     */
	    public CAN_DataManager() throws MMJEDataManagerInitializationException {
	        if (m_SetupException != null) {
	            throw new MMJEDataManagerInitializationException(m_SetupException.getMessage(), m_SetupException);
	        }
	    }

	    @Override
	    public int getDictionaryCount() {
	        // The count includes slots whose dictionary failed to build.
	        return m_numDicts;
	    }

	    @Override
	    public IDataDictionary getDictionary (int idx) {
	        // idx is zero-based, and an index outside 0 to count-1 throws
	        // ArrayIndexOutOfBoundsException. retrieveCandidates converts its one-based
	        // search-order positions by subtracting 1.
	        return m_dataDicts[idx];
	    }
	
	    /**
	      * Force a reinitialization of this data manager.
	      */
	    public static void reset() throws MMJEDataManagerInitializationException {
	        // Acts only when the engine is not threadsafe. Otherwise the existing dictionaries and
	        // any stored failure stay unchanged.
	        if (!EngineThreadingModel.isThreadsafe()) {
	            try {
	                // This will be our only thread so we can get rid of existing references
	                shutdown();
	            } catch (DataAccessException DAEx) {
	                throw new MMJEDataManagerInitializationException(DAEx.getMessage(), DAEx);
	            }
	            // Rebuilds after the shutdown and rethrows if the new start recorded a failure.
	            start();
	            if (m_SetupException != null) {
	                throw new MMJEDataManagerInitializationException(m_SetupException.getMessage(), m_SetupException);
	            }
	        }
	        // If we are threadsafe nothing is reset
	    }
	    
	    /**
	     * close down any connections or open files
	     */
	    private static void shutdown() throws DataAccessException {
	        // Closes each non-null dictionary and clears its slot, then drops the array and asks
	        // MappedSeekableDataInputStream to release all of its streams, so the next start()
	        // opens them afresh.
	        for (int i = 0; i < m_numDicts; ++i) {
	            IDataDictionary dict = m_dataDicts[i];
	            if (dict != null) {
	                dict.close();
	            }
	            m_dataDicts[i] = null;
	        }
	        m_dataDicts = null;
	        MappedSeekableDataInputStream.releaseAllStreams();
	    }
	
		@Override
		protected LicenseFilter getLicenseFilter() {
			return m_licenseFilter;
		}
		
	    protected ICountryGeographyInfo getCountryGeographyInfoObject() {
	        // Returns a new object on every call.
	        return new CountryGeographyInfoImpl("CAN");
	    }
	    
		protected StreetCandidateAddressFilter getStreetFilter() {
			// Built on first use and then reused for this instance.
			if (m_streetFilter == null) {
				m_streetFilter = new CAN_StreetCandidateAddressFilter();
			}
			return m_streetFilter;
		}
		
        public void addPostInfoTo (CandidateAddress addr, IConstraints constraints, int dictNumber) throws DataAccessException {
            // dictNumber is a zero-based index. Nothing happens if the dictionary has no post-info
            // fetcher. A fetcher of any other class than CAN_PostInfoFetcherImpl causes a
            // ClassCastException.
            IDataDictionary dict = getDictionary (dictNumber);

            if (dict.getPostInfoFetcher () != null) {
                ((CAN_PostInfoFetcherImpl)dict.getPostInfoFetcher()).addPostInfoTo(addr, constraints);
            }
        }
        
	    /**
	     * parameters: sac = sac to get index from. front code dependent
	     * key = alternate search type key containing the actual search key.
	     * streetFileName = street data file base name
	     * returns MapMarkerIndexValue containing file location that search key maps to
	     * returns null if no file location found
	     */
	    protected MapMarkerIndexValue getAlternateSearchLocation(IDataDictionary dict, int sac, AlternateSearchTypeKey key,  String streetFileName) throws IOException {
	        // The key is changed in place: its SAC is replaced so the same key can be reused for
	        // each SAC. Any other key type returns null before any file is opened.
	        MapMarkerIndexKey searchKey = key.getSearchKey();
	        if (searchKey instanceof MapMarkerStreetMultiLevelIndexKey) {
	            ((MapMarkerStreetMultiLevelIndexKey) searchKey).replaceSac(sac);
	        }
	        else if (searchKey instanceof AlternatePostalIndexKey) {
	            ((AlternatePostalIndexKey) searchKey).replaceSAC(sac);
	        }
	        else {
	            // key type is unrecognized
	            return null;
	        }
	        // The index path is the dictionary path plus the street file base name, with an
	        // extension chosen by search type.
	        String fullPath = StringUtilities.appendToPath(dict.getDictionaryPath(), streetFileName,
	                ((CAN_DataDictionary) dict).getAlternateStreetSearchIndexExtension(key.getSearchType()));
	        // An existing memory-mapped stream is used when available. Otherwise a stream is
	        // borrowed from the file provider and handed back in the finally block. Mapped streams
	        // are never released here.
	        SeekableDataInput instance = MappedSeekableDataInputStream.getInstance(new File(fullPath));
	        boolean bNotMapped = (instance == null);
	        if (bNotMapped) {
	            instance = FileProviderFactory.getFileProvider().get(fullPath);
	        }
	        try {
	            // search index for search key
	            MapMarkerMultiLevelReadOnlyIndexFile index = (MapMarkerMultiLevelReadOnlyIndexFile) dict.
	                    getAlternateStreetSearchIndexFile(key.getSearchType(), streetFileName);
	            // The index taken from the dictionary must be a multi-level index. It is searched
	            // against the open data input.
	            return index.search(searchKey, instance);
	        } finally {
	            if (bNotMapped) {
	                FileProviderFactory.getFileProvider().release(instance);
	            }
	        }
	    }
	    
	    /**
	     * parameters: sac = sac to get index from. front code dependent
	     * key = alternate search type key containing the actual search key.
	     * streetFileName = street data file base name
	     * returns MapMarkerIndexValue containing file location that search key maps to
	     * returns null if no file location found
	     */
	    protected MapMarkerIndexValue getAlternateBrowseLocation(IDataDictionary dict, int sac, AlternateSearchTypeKey key, String streetFileName) throws IOException {
	        // Unlike the search variant, the index file is fetched before the key type is checked.
	        // It is searched on its own, with no separate data input. Browse keys are accepted
	        // here in place of street keys.
	        IMapMarkerReadOnlyIndexFile indexFile = dict.getAlternateStreetBrowseIndexFile(key.getSearchType(),streetFileName);
	        MapMarkerIndexKey searchKey = key.getSearchKey();        
	        if (searchKey instanceof MapMarkerBrowseMultiLevelIndexKey) {
	            ((MapMarkerBrowseMultiLevelIndexKey) searchKey).replaceSac(sac);
	        }
	        else if (searchKey instanceof AlternatePostalIndexKey) {
	            ((AlternatePostalIndexKey) searchKey).replaceSAC(sac);
	        }
	        else {
	            // key type is unrecognized
	            return null;
	        }
	        
	        // search the index for our search key
	        return indexFile.search(searchKey);
	    }
	    
	    /**
	     * parameters: sac = sac to get index from. front code dependent
	     * base = street soundex base to look up in index
	     * streetFileName = street data file base name
	     * path = dictionary base path
	     * returns long containing file location that base maps to
	     * returns -1 if no file location found
	     */
	    protected long getStreetDataLocation(IDataDictionary dict, int sac, ISoundexKey base, String streetFileName, String path) throws IOException {
	        // open our street index file and retrieve the data offset
	        // in the index file for our prefix
	        String fullPath = StringUtilities.appendToPath(path, streetFileName, "jdx");
	        // The key combines the soundex base with the SAC. The index file is the street file
	        // name with a jdx extension under path.
	        MapMarkerIndexKey key = dict.makeStreetIndexKey(base, sac);
	        SeekableDataInput instance = MappedSeekableDataInputStream.getInstance(new File(fullPath));
	        boolean bNotMapped = (instance == null);
	        if (bNotMapped) {
	            instance = FileProviderFactory.getFileProvider().get(fullPath);
	        }
	        try {
	            // search index for soundex base
	            MapMarkerMultiLevelReadOnlyIndexFile index = (MapMarkerMultiLevelReadOnlyIndexFile) dict.getStreetIndexFile(streetFileName);
	            // A missing key gives -1, the sentinel that getStreetCandidates checks before
	            // reading street data.
	            StreetDataIndexValue indexValue = (StreetDataIndexValue) index.search(key, instance);
	            if (indexValue != null) {
	                return indexValue.getStreetOffset();
	            }
	            return -1;
	        } finally {
	            if (bNotMapped) {
	                FileProviderFactory.getFileProvider().release(instance);
	            }
	        }
	    }
	    
	    /**
	     * Reads lines as UTF-8 until the first one matching, case-insensitively, EFFECTIVE DATE,
	     * optional spaces, a colon, optional spaces, then four, two and two digits separated by
	     * slashes. Group 2, the date part alone, goes into pocadVintage. A file with no such line,
	     * or a missing file, leaves pocadVintage as it was. Other I/O errors are printed.
	     */
	    private static void handleSerpVintage (String fullPath) {
	        BufferedReader infoFile = null;
	        
	        try {
	            infoFile = new BufferedReader(new InputStreamReader(new FileInputStream(fullPath), "UTF-8"));
	            String                      patsr = "(EFFECTIVE DATE\\s*:\\s*)(\\d{4}/\\d{2}/\\d{2})" ;
	            Pattern                     pat   = Pattern.compile(patsr, Pattern.CASE_INSENSITIVE);
	            String                      line  = null;
	            while ((line = infoFile.readLine()) != null) {
	                Matcher         m1     = pat.matcher(line);
	                if (m1.find ()) {
	                    pocadVintage = m1.group (2);
	                    break;
	                }
	            }
	            
	            infoFile.close();
	        } catch (FileNotFoundException e) {
	            
	        } catch (IOException ioex) {
	            ioex.printStackTrace();
	        } finally {
	            if (infoFile != null) {
	                try {
	                    infoFile.close();
	                } catch (Exception ex) {
	                    ex.printStackTrace();
	                }
	            }
	        }
	    }
	    
	    @Override
	    public IRetrievedCandidates retrieveCandidates(Address input,
                ScoringAddress scoringAddress, IConstraints constraints)
                throws DataAccessException, FatalDataAccessException {

            // SERP mode is on only when SERP_MODE is exactly "true", compared case-sensitively.
            boolean bSERPMODE = (((constraints.getCustomString("SERP_MODE") != null) && 
                            constraints.getCustomString("SERP_MODE").equals("true")));

            // The search order must be a DictionarySearchOrder, or the cast fails.
            DictionarySearchOrder searchOrder = (DictionarySearchOrder) constraints
                            .getDictionarySearchOrder();

            // if search order isn't provided, then create one covering
            // all available dictionaries
            if (searchOrder == null) {
                    // The default order has one entry per dictionary the iterator yields for these
                    // constraints. Positions are one-based, and position i gets priority i. The
                    // order is stored back on the constraints, so later calls reuse it.
                    int i = getDictionaryCount();
                    searchOrder = new DictionarySearchOrder(i);
                    AbstractDataManager.DictionaryIterator dictionaryIterator = getDictionariesIterator(constraints);
                    i = 1;
                    while (dictionaryIterator.hasNext()) {
                            dictionaryIterator.next();
                            searchOrder.addDictionary(i, true, null, i, false);
                            i++;
                    }

                    constraints.setDictionarySearchOrder(searchOrder);
            }

            CAN_DataDictionary canDict = null;
            if (searchOrder.getDictionaryCount() > 0)  {
                    // Position n is taken to match dictionary index n-1. In SERP mode, only SERP
                    // dictionaries remain searchable and canDict ends as the last one found.
                    // Otherwise SERP dictionaries are disabled, and any MLD_POINTS dictionary sets
                    // HAS_MLD to "true"; this method never clears HAS_MLD.
                    for (int n = 1; n <= searchOrder.getDictionaryCount(); ++n) {
                            CAN_DataDictionary curDict = (CAN_DataDictionary)getDictionary(n - 1);
                            
                            if (bSERPMODE) {
                                if (curDict.isSerpData()) {
                                    searchOrder.setDictionaryAvailableForSearch(n, true);
                                    canDict = (CAN_DataDictionary)getDictionary(n - 1);
                                }
                                else {
                                    searchOrder.setDictionaryAvailableForSearch(n, false);                                    
                                }
                            }
                            else {
                                if (curDict.isSerpData()) {
                                    searchOrder.setDictionaryAvailableForSearch(n, false);
                                }
                                else {
                                    CAN_DataDictionary.DICTIONARY_TYPE dictType = curDict.getDictionaryType(); 
                                    if (dictType != null && dictType == CAN_DataDictionary.DICTIONARY_TYPE.MLD_POINTS) {
                                        constraints.setCustomString("HAS_MLD", "true");
                                    }
                                }
                            }
                    }
            }

            // CAN_DB_VINTAGE is filled only if the caller has not set it. It can be set to null
            // when no vintage was read.
            if (bSERPMODE && (constraints.getCustomString("CAN_DB_VINTAGE") == null)) {
                constraints.setCustomString("CAN_DB_VINTAGE", pocadVintage);
            }            
            
            if (bSERPMODE && (canDict != null)) {
                String pc1 = input.getPostCode1();
                
                // The lookup is skipped when the scoring address already carries a record type, so
                // repeat calls do not redo it.
                if ((pc1 != null) && 
                    (scoringAddress.getAdditionalFields().get("LVR_RECTYPE_FOR_DUMMY") == null)) {
                    String pc2 = input.getPostCode2();
                    // Both postal code parts are trimmed and joined. For example, "A1A " and "
                    // 1A1" give "A1A1A1". Without a second part, the trimmed first part is used
                    // alone.
                    String pc = (pc2 != null) ? pc1.trim() + pc2.trim() : pc1.trim();
                    String recType = canDict.getLVRPostalCodeRecordType (pc);
                    
                    // A found record type is copied to both the scoring and input address fields,
                    // and ISLVR is set to "true".
                    if (recType != null) {
                        scoringAddress.getAdditionalFields ().put ("LVR_RECTYPE_FOR_DUMMY", recType);
                        input.getAdditionalFields ().put ("LVR_RECTYPE_FOR_DUMMY", recType);
                        constraints.setCustomString("ISLVR", "true");
                    }
                }
            }
            
            // This check is independent of SERP mode. When it holds, the base retrieval is
            // bypassed entirely.
            if ("true".equals(constraints.getCustomString("SERP_ONLY_STREET_IN_PC"))) {
        		return handleSingleStreetInPC(input, constraints);                    	
            }
            
            return super.retrieveCandidates(input, scoringAddress, constraints);            
	    }

	    /**
	     * Null gives false, and a list of zero or one entries gives true. With two or more
	     * entries, only the first two are compared, on three things from their first segment: area
	     * name 3, point count, and the size of range list 0. The range values themselves are not
	     * compared.
	     */
	    private boolean checkSegmentsEquivalent(List<InternalBrowseAddress> candList) {
	    	if (candList == null) {
	    		return false;
	    	}
	    	
	    	if (candList.size() > 1) {
	    		Segment seg1 = candList.get(0).getSegmentAt(0);
	    		Segment seg2 = candList.get(1).getSegmentAt(0);
	    		
	    		if (!seg1.getLeftAreaName3().equals(seg2.getLeftAreaName3())) {
	    			return false;
	    		}
	    		
	    		if (seg1.getSegmentPointCount() != seg2.getSegmentPointCount()) {
	    			return false;
	    		}

	    		List<CAN_Range> ranges1 = seg1.getRanges(0);
	    		List<CAN_Range> ranges2 = seg2.getRanges(0);
	    		if (ranges1.size() != ranges2.size()) {
	    			return false;
	    		}
	    	}
	    	
	    	return true;
	    }
	    
	    @SuppressWarnings("unchecked")
		private IRetrievedCandidates handleSingleStreetInPC (Address input, IConstraints constraints) 
                throws DataAccessException, FatalDataAccessException {
	    	// The handler must be an ICoreBrowseGeocoder, or the browse-filter cast below fails.
	    	if ("true".equals(constraints.getCustomString("SERP_ONLY_STREET_IN_PC"))) {
	    		// try to match a single street in the given postal code
	    		IHandler 					    handler = constraints.getHandler();
                CAN_ParsedAddress               pa = new CAN_ParsedAddress (input);
                // The area names are saved, then cleared on the parsed copy so they do not narrow
                // the browse. They are restored only on the success path.
                String                          savedAN3 = pa.getAreaName3 ();
                String                          savedAN1 = pa.getAreaName1 ();
                
                pa.setAreaName3 (null);
                pa.setAreaName1 (null);
                
                List<InternalBrowseAddress>     candlist = new ArrayList<InternalBrowseAddress>();
                int                             ctr = 0;
                
                // In the route-service case, ctr counts from 1, so ctr below 27 skips the 26
                // letters. For example "A" has ctr 1 and is skipped, while "0" has ctr 27 and is
                // browsed.
                boolean isRRCase = AddressUtils.isRouteServiceType(pa.getPreThoroughfareType ());
                
                for (String str: browseArray) {
                	++ctr;
                	
                	// for route service addresses only the numeric
                	// prefixes are browsed
                	if (isRRCase && ctr < 27) {
                		continue;
                	}

                    // Each prefix is browsed as the main address, and the result is passed through
                    // the handler's browse filter. A MatcherException drops only that prefix's
                    // results.
                    pa.setMainAddress (str);
                    IRetrievedCandidates browseCands 
                    	= super.retrieveBrowseAddresses(pa, constraints);
                    
                    try 																	{
                        List sortedMatchResults 	= 
                            	((ICoreBrowseGeocoder)handler).getBrowseFilter ().filterAddresses(
                            			constraints, pa, browseCands.getCandidates());
                    	candlist.addAll (sortedMatchResults);
                    } catch (MatcherException e) 											{}
                }
                
                // Only one or two browse results whose first segments look equivalent are
                // accepted. None, or three or more, falls through to the empty result.
                if ((candlist.size() > 0) && (candlist.size() <= 2)) {
                	if (checkSegmentsEquivalent(candlist)) {
                		InternalBrowseAddress brCand = candlist.get(0);
                		List<CAN_Range> ranges = brCand.getSegmentAt(0).getRanges(0);
                		ParsedNumber        house = new ParsedNumber (pa.getAddressNumber());
                		
            			// The thoroughfare type is copied from the candidate, preferring the post
            			// type, and the other type is cleared so the two are never both set.
            			if (brCand.getPostThoroughfareType() != null) {
            				pa.setPostThoroughfareType(brCand.getPostThoroughfareType());
            				pa.setPreThoroughfareType(null);
            			}
            			else if (brCand.getPreThoroughfareType() != null) {
            				pa.setPreThoroughfareType(brCand.getPreThoroughfareType());
            				pa.setPostThoroughfareType(null);
            			}
                		
                		
                		// The second postal code part must equal the LDU of a range that covers
                		// the house number. The street's main address is then used for a full
                		// retrieval, scored against a fresh CAN_ScoringAddress.
                		if (hasMatchingLDU(pa.getPostCode2 (), house, ranges)) {
                			pa.setMainAddress (brCand.getMainAddress ());
                			ScoringAddress      modified = new CAN_ScoringAddress(pa);
                			IRetrievedCandidates cands = super.retrieveCandidates(pa, modified, constraints);

                			pa.setAreaName3 (savedAN3);
                			pa.setAreaName1 (savedAN1);
                			// The modified parse, with its original area names restored, is
                			// exposed on the constraints under MODPARSE.
                			constraints.setCustomObject ("MODPARSE", pa);
                			return cands;
                		}
                	}
                }
	    	}
            
            // Every unmatched path returns an empty candidates container rather than null.
            List dummyList = new ArrayList<InternalCandidateAddress>();
            IRetrievedCandidates empty = new CoreRetrievedCandidates();
            empty.setCandidates (dummyList);
            return empty;
	    }

	    private boolean hasMatchingLDU (String ldu, ParsedNumber hnr, List<CAN_Range> ranges) {
	    	// A null or empty LDU gives false. A range counts only when isNumberInRange returns a
	    	// value equal to the parsed number's field count. The first range that also matches
	    	// the LDU ends the search.
	    	if (StringUtils.isNotEmpty (ldu)) {
	    		for (CAN_Range range: ranges) {
	    			boolean 			inRange = range.isNumberInRange(hnr) == hnr.getNumFields();
	    			if (inRange && ldu.equals(range.getLDU())) {
	    				return true;
	    			}
	    		}
	    	}
	    	
	    	return false;	    		
	    }
	    
	    /**
	     * retrieve list of street candidates given input parameters and required soundex bases
	     * @param streetBases list of required street soundex bases
	     * @param sacList list of SACs
	     * @param preferences client preferences used in scoring/browse
	     * @param dict dictionary to use for retrieval of street candidates
	     * @param debugLevel level of debug information set
	     * @param scoringAddress address the streets are scored against
	     * @return List of candidate addresses
	     */
	    @Override
	    protected List getStreetCandidates(ISoundexKey[] streetBases, int[] sacList,
	                                       IConstraints preferences,  IDataDictionary dict,
	                                       int debugLevel, ScoringAddress scoringAddress)  throws DataAccessException, FatalDataAccessException {
	        boolean foundStreetDataForSac = true;
	        int missingDataSac = -1;
	        // A missing-file error is raised at the end only when a street data file was missing
	        // and no candidates were found.
	        boolean foundData = true;
	        Exception missingDataException = null;
	        boolean allInPostCode = true;
	
	        List candList = new ArrayList();
	
	        MMJDataFileMetadata metadata = null;
	        
	        for (int n =0; n<sacList.length; n++) {
	              SacFileData sac2FnEntry = dict.getSearchAreaFiles(sacList[n]);
	                if (debugLevel >= 3) {
	                    MMJLog.getLog().debug("sac is " + sacList[n]);
	                    MMJLog.getLog().debug("files is " + sac2FnEntry);
	                }
	
	                // A SAC with no file entry is skipped. For a non-user dictionary, the SAC is
	                // also noted.
	                if (sac2FnEntry == null) {
	                    if (!dict.isUserDictionary()) {
	                        foundStreetDataForSac = false;
	                        missingDataSac = sacList[n];
	                    }
	                    continue;
	                }
	
	                String streetfile = sac2FnEntry.getStreetFileName();
	                metadata = dict.getStreetMetadataObject();
	
	                if (debugLevel >= 3) {
	                    MMJLog.getLog().debug("street file name is " + streetfile);
	                }
	
	                int totalStreetBases = streetBases.length;
	                for (int i = 0; i < totalStreetBases; i++) {
	                    if (debugLevel >= 3) {
	                        MMJLog.getLog().debug("streetBase is " + streetBases[i].toString());
	                    }
	                    long ptr = -1;
	                    // A missing index file stops the remaining bases for this SAC only. No
	                    // exception is recorded for it, so it never triggers the final
	                    // missing-file error. Other I/O errors are fatal.
	                    try {
	                        ptr = getStreetDataLocation(dict, sacList[n], streetBases[i], streetfile,dict.getDictionaryPath ());
	                    } catch (FileNotFoundException e) {
	                            // log warning
	                            if (debugLevel >= 1) {
	                                MMJLog.getLog().debug("Unable to find index file for: " + streetfile, e);
	                            }
	                            foundData = false;
	                            break;
	                    }
	                    catch (IOException e) {
	                        throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
	                    }
	         
	                    // An offset of -1 means the base is not in the index, so no street data is
	                    // read.
	                    if (ptr != -1) {
	                        SeekableDataInput file = null;
	                        List streets = null;
	                        try {
	                                // The street data file is opened for each base found and
	                                // released in the finally block.
	                                file = dict.getStreetDataFile(streetfile, metadata);
	                                streets = dict.getAddressFetcher().getStreetData(file, ptr, metadata);
	                                int streetCount = streets == null ? 0 : streets.size();
	                                if (debugLevel >= 1) {
	                                    MMJLog.getLog().debug("Found " + streetCount + " street(s) for input.");
	                                }
	                                for (int str = 0; str < streetCount; str++) {
	                                    StreetCandidateAddress street = (StreetCandidateAddress) streets.get(str);
	                                    // Each street is stamped with its SAC and the constraints,
	                                    // and scored, before the filter is consulted. Only streets
	                                    // that pass are expanded into candidates.
	                                    street.setSAC(sacList[n]);
	                                    if (debugLevel >= 3) {
	                                        MMJLog.getLog().debug("PreScored: " + street.toString());
	                                    }
	                                    street.setConstraints(preferences);
	                                    street.score(scoringAddress);
	                                    if (debugLevel >= 2) {
	                                        MMJLog.getLog().debug(street.toString());
	                                        MMJLog.getLog().debug("Scored against: " + scoringAddress.toString());
	                                    }
	                                    if (getStreetFilter().passes(street, preferences)) {
	                                        street.setFromUserDictionary(dict.isUserDictionary());
	                                        candList.addAll(
	                                                        dict.getAddressFetcher().
	                                                                makeStreetCandidates(street, file, metadata, dict, preferences));
	                                                }
	                                                else {
	                                                       if (debugLevel >= 1) {
	                                                               MMJLog.getLog().debug("StreetCandidateAddress does not pass filter.");
	                                                               MMJLog.getLog().debug(street.toString());
	                                                               MMJLog.getLog().debug("Scored against: " + scoringAddress.toString());
	                                                       }
	                                                }
	                                }
	                        } catch (FileNotFoundException FNFex) {
	                             // The exception is kept and the remaining bases for this SAC are
	                             // abandoned. Scanning continues with the next SAC.
	                             foundData = false;
	                            missingDataException = FNFex;
	                            break;
	                        } catch (IOException noDataEx) {
	                            throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, noDataEx);
	                        } catch (LocalizationException LEx) {
	                            throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
	                        } catch (MMJEDataCorruptedException MMJEDCEx) {
	                            throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
	                        } finally {
                                if (file != null) {
                                    // Release errors are swallowed so they cannot replace an
                                    // exception already propagating.
                                    try { FileProviderFactory.getFileProvider().release(file); } catch (IOException e) { }
                                }
	                        }
	                    }
	                }
	        }
	
	
	        if (candList != null && !candList.isEmpty()) {
	            // Each candidate is given this dictionary's zero-based number as its priority. The
	            // user priority comes from the search order at one-based position dictNum+1, or is
	            // dictNum+1 when there is no order. For example, dictionary 0 reads position 1.
	            int dictNum = dict.getDictionaryNumber();
	            IDictionarySearchOrder order = preferences.getDictionarySearchOrder();
	            InternalCandidateAddress cand;
	            for (Iterator candIterator = candList.iterator(); candIterator.hasNext();) {
	                cand = (InternalCandidateAddress) candIterator.next();
	                cand.setDictionaryPriority(dictNum);
	                if (order != null) {
	                    cand.setUserDictionaryPriority(order.getSearchOrderForDictionary(dictNum + 1));
	                } else {
	                    cand.setUserDictionaryPriority(dictNum + 1);
	                }
	            }
	        } else if (!foundData && (missingDataException != null)) {
	            // Missing index files and SACs without entries end in an empty list instead.
	            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_MISSING_FILE, missingDataException);
	        }
	
	        return candList;
	    }
}
