package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.dp.index.spatial.binary.SpatialIndexValue;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.RGUtils;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeUtils;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * DataSet class backed by an address dictionary that also provides reverse
 * geocoding functionality
 * 
 */
public class DataSet {

    /**
     * Prefix of the options key under which previously fetched candidates of a
     * SAC are stored
     */
    private static final String KEY_PREV_CANDS_NDXS_FROM_SAC = "prev_cands_ndxs_from_sac_";

    private AddressDictionary m_addrDictionary;

    private ICGGEScorer m_scorer;

    private ICGGEParser m_parser;

    private ICGGESoundex m_soundex;

    private ReverseGeocodeAddressDictionary m_rgAddressDictionary;

    private DataSetInfo m_dataSetInfo;

    /**
     * factory for a dataset that includes the dataset info associated with
     * the instance; delegates to initAddressDictionary and initDataSetInfo
     * 
     * @param path to the location to load the dataset from
     * @param dataName name of the dataset
     * @param dictNum the identifier number of the dictionary
     * @param dataSetNum the identifying number of the dataset
     * @throws Exception
     */
    public static DataSet getInstance(String path, String dataName,
            int dictNum, int dataSetNum) throws Exception {
        // Initialisation order matters: initDataSetInfo reads metadata and configuration from
        // m_addrDictionary, so the dictionary must be built first or getAddressDictionary()
        // returns null there.
        DataSet dataSet = new DataSet();
        dataSet.initAddressDictionary(path, dataName);
        dataSet.initDataSetInfo(dataName, dictNum, dataSetNum);
        return dataSet;
    }

    /**
     * constructs the address dictionary for the dataset located at path and
     * dataName into m_addrDictionary
     * 
     * @param path to the location of the dataset
     * @param dataName name of the dataset
     * @throws Exception
     */
    private void initAddressDictionary(String path, String dataName)
            throws Exception {
        String fullPath = MMUtils.appendToPath(path, dataName);
        m_addrDictionary = getAddressDictionaryInstance(fullPath);
    }

    /**
     * Loads data into the dataset
     *
     * @param path path to the dataset to load data into
     * @param dataName
     * @return true if loads successfully, otherwise throws an exception
     */
    public boolean loadData(String path, String dataName) throws Exception {

        // Requires m_dataSetInfo to be set, through getInstance or setDataSetInfo; otherwise this
        // call fails on a null dataset info.
        CGGEHandler handler = CGGEHandler.getInstance(m_dataSetInfo,
                m_dataSetInfo.getCountry(), m_dataSetInfo.getLanguage());
        loadData(m_addrDictionary, path, dataName, handler);
        return true;
    }

    /**
     * Gets an AddressDictionary for the fullPath location
     * 
     * @param fullPath to the dataset
     * @return
     * @throws Exception
     *             if it fails
     */
    AddressDictionary getAddressDictionaryInstance(String fullPath)
            throws Exception {
        return AddressDictionary
                .getAddressDictionaryInstance(fullPath);
    }

    /**
     * Creates the dataset info from the address dictionary metadata and
     * configuration
     * 
     * @param dataName
     * @param dictNum
     * @param dataSetNum
     */
    void initDataSetInfo(String dataName, int dictNum, int dataSetNum) {
        AddressDictionary addrDictionary = getAddressDictionary();
        IDictionaryMetaData metaData = addrDictionary.getMetaData();
        m_dataSetInfo = new DataSetInfo(addrDictionary.getMetaData(), dataName,
                dictNum, dataSetNum, metaData.getDictionaryType());
        m_dataSetInfo.setDataSetConfiguration(addrDictionary
                .getDataSetConfiguration());
    }

    /**
     * Loads the dictionary and, if supported, the reverse geocoding spatial
     * indexes
     * 
     * @param addrDictionary
     * @param path
     * @param dataName
     * @param handler
     * @throws Exception
     */
    void loadData(AddressDictionary addrDictionary, String path,
            String dataName, CGGEHandler handler) throws Exception {
        String fullPath = MMUtils.appendToPath(path, dataName);
        addrDictionary.loadDictionary(fullPath, handler);
        // The reverse geocoding dictionary is only created when the metadata reports support; if
        // it is not, m_rgAddressDictionary stays null and retrieveReverseGeocodeCandidates cannot
        // be used.
        if (getMetaData().isReverseGeocodingSupported()) {
            m_rgAddressDictionary = new ReverseGeocodeAddressDictionary(
                    addrDictionary.getMetaData());
            // Spatial indexes load from the parent path plus dataName, not from the combined
            // fullPath given to loadDictionary.
            m_rgAddressDictionary.loadSpatialIndexes(path, dataName);
        }
    }

    public void setDataSetInfo(DataSetInfo dataSetInfo) {
        m_dataSetInfo = dataSetInfo;
    }

    public DataSetInfo getDataSetInfo() {
        return m_dataSetInfo;
    }

    /**
     * returns the reverse geocoding candidates within a given distance from the
     * input position, updates the the closest candidate as well
     * 
     * @param position
     * @param distance
     * @param options
     * @param dataManager
     * @param currentClosestCandidateDistance
     *            used to keep track of the nearest candidates
     * @return List<InternalStreetAddress> of reverse geocoded canndidates
     * @throws CGGEInternalException
     * @throws FatalDataAccessRuntimeException
     * @throws DataAccessRuntimeException
     */
    public List<InternalStreetAddress> retrieveReverseGeocodeCandidates(
            DirectPosition position, Length distance, GeocodeOptions options,
            IDataManager dataManager, double[] currentClosestCandidateDistance)
            throws DataAccessRuntimeException, FatalDataAccessRuntimeException,
            CGGEInternalException {
        // currentClosestCandidateDistance is a one-element array so the closest distance found can
        // be shared across several datasets' calls and lowered in place; the caller must seed it,
        // for example with Double.MAX_VALUE, or every value is cut off.
        List<InternalStreetAddress> candidates = new ArrayList<InternalStreetAddress>();
        List<SpatialIndexValue> spatialIndexes = m_rgAddressDictionary
                .getSpatialIndexValues(position, distance);
        List<SpatialIndexValue.WrappedSpatialIndexValue> wrappedValues = new ArrayList<SpatialIndexValue.WrappedSpatialIndexValue>(
                spatialIndexes.size());
        for (SpatialIndexValue value : spatialIndexes) {
            wrappedValues.add(value.getWrappedSpatialIndexValue(position));
        }
        // The loop below relies on ascending distance order: the early break only holds if every
        // later value is at least as far as the current one.
        SpatialIndexValue.sortAndRemoveDuplicates(wrappedValues);
        AddressHandle addressHandle = null;
        int refrenceSac = 0;
        DataSetInfo dataSetInfo = getDataSetInfo();

        for (SpatialIndexValue.WrappedSpatialIndexValue value : wrappedValues) {
            // Stops once an index value lies more than 1.0 past the closest candidate found so
            // far; with closest 12.0, a value at 13.5 ends the scan, while one at 12.8 is still
            // fetched.
            if (currentClosestCandidateDistance[0] + 1.0 < value.getDistance()) {
                break;
            }
            SpatialIndexValue spatialValue = value.getValue();
            int sac = spatialValue.getSac();
            // Consecutive values often share a SAC, so the handle is fetched again only when the
            // SAC changes; refrenceSac starts at 0, which is why the null check is needed for the
            // first value.
            if (addressHandle == null || refrenceSac != sac) {
                addressHandle = getAddressHandle(sac, options);
                refrenceSac = sac;
            }
            InternalStreetAddress street = this.fetchAddress(addressHandle,
                    spatialValue, dataSetInfo);

            for (InternalRangeAddress range : street.getRangeList()) {
                // Each range gets its street's dataset info before its geometry is read, and
                // computeDistance later reads the coordinate system through the street's dataset
                // info.
                range.setDataSetInfo(street.getDataSetInfo());
                try {
                    range.setPoints(getGeometry(range));
                } catch (IOException e) {
                    // The IOException is wrapped into the runtime exception with code 2102 so
                    // callers only have to handle the declared data access exceptions.
                    throw new DataAccessRuntimeException(new DataAccessException(
                            MMExceptionCodes.ERROR_DATA_ACCESS_IO, new String[] { "CGGE data fetch exception caused "
                                    + e.getMessage() }));
                }
            }
            // Point address ranges are split into separate street candidates before distances are
            // measured, so each gets its own distance.
            List<InternalStreetAddress> brokenUpStreets = RGUtils
                    .breakUpPointAddressRanges(Collections
                            .singletonList(street));
            for (InternalStreetAddress s : brokenUpStreets) {
                candidates.add(s);
                computeDistance(position, s);

                // Lowering the shared closest distance tightens the cut-off for the remaining
                // index values in this loop and for later calls that reuse the array.
                if (s.getDistance() < currentClosestCandidateDistance[0]) {
                    currentClosestCandidateDistance[0] = s.getDistance();
                }
            }
        }
        return candidates;
    }

    /**
     * fetches the address associated with the Spatial Index using the passed in
     * addrHandle handle
     * 
     * @param addrHandle
     * @param spatialValue
     * @param dataSetInfo
     * @return
     * @throws CGGEInternalException
     */
    private InternalStreetAddress fetchAddress(AddressHandle addrHandle,
            SpatialIndexValue spatialValue, DataSetInfo dataSetInfo)
            throws CGGEInternalException {
        // Dictionaries below version 2 locate a street by byte offset and size; from version 2 the
        // same stored value is an index, narrowed to int.
        if (getMetaData().getVersion() < 2) {
            return addrHandle.getAddressAtOffset(
                    spatialValue.getStreetStartOffset(),
                    spatialValue.getAddressSize(), getParser(), getSoundex(),
                    dataSetInfo);
        }
        return addrHandle.getAddressAtIndex(
                (int) spatialValue.getStreetStartOffset(), getParser(),
                getSoundex(), dataSetInfo);
    }

    /**
     * removes duplicate addresses from the address list for Reverse Geocoding
     * 
     * @param values
     */
    private void removeDuplicates(List<SpatialIndexValue.WrappedSpatialIndexValue> values) {

        // Keeps the first value seen for each street start offset and drops later ones, so list
        // order decides which wrapper survives.
        Set<Long> previousOffsets = new TreeSet<Long>();
        Iterator<SpatialIndexValue.WrappedSpatialIndexValue> it = values.iterator();
        while (it.hasNext()) {
            SpatialIndexValue.WrappedSpatialIndexValue value = it.next();
            if (previousOffsets.contains(value.getValue()
                    .getStreetStartOffset())) {
                it.remove();
            } else {
                previousOffsets.add(value.getValue().getStreetStartOffset());
            }
        }
    }

    /**
     * Computes and sets the distance between a RG position and candidate street
     * address
     * 
     * @param position
     *            the reverse geocode position
     * @param streetAddress
     * @return void
     */
    private void computeDistance(DirectPosition position,
            InternalStreetAddress streetAddress) {
        // Starts at Double.MAX_VALUE so the first range always sets the distance; a street with no
        // ranges keeps Double.MAX_VALUE.
        streetAddress.setDistance(Double.MAX_VALUE);
        List<InternalRangeAddress> rangeList = streetAddress.getRangeList();
        int rangeCounts = rangeList != null ? rangeList.size() : 0;
        for (short rangeCount = 0; rangeCount < rangeCounts; rangeCount++) {
            InternalRangeAddress range = rangeList.get(rangeCount);
            CoordSys srcCoordSys = streetAddress.getDataSetInfo()
                    .getMetaData().getSourceCoordSysObject();
            // Range points are held in the dataset's source coordinate system and are moved to
            // WGS84 before measuring against the input position.
            List<DirectPosition> points = CoordConvertor
                    .transformPointsToWGS84(srcCoordSys, range.getPoints());
            double distance = ReverseGeocodeUtils
                    .getDistance(position, points);
            range.setDistance(distance);

            if (distance < streetAddress.getDistance()) {
                streetAddress.setDistance(distance);
            }
        }
    }

    /**
     * Method that returns the SACS for an area within the dataset
     *
     * @param area
     *            Item
     * @param options
     *            Geocode options
     * @return int[] array of SACS
     */
    public int[] getAreaSacs(DictionaryAreaTermItem area, GeocodeOptions options)
            throws DataNotInitialisedException {
        // The options argument is not read; SACs come only from the area's index code.
        return getAreaNameDictionary().getAreaSacs(area.getIndexCode());
    }

    /**
     * Lazy loads scorer from the handler based on the dataset country and
     * language
     * 
     * @return m_scorer
     */
    private ICGGEScorer getScorer() {
        // Scorer, parser and soundex are fetched lazily from the handler on first use, so
        // getDataSetInfo() must not be null by then.
        if (m_scorer == null) {
            DataSetInfo dataSetInfo = getDataSetInfo();
            m_scorer = CGGEHandler.getInstance(dataSetInfo,
                    dataSetInfo.getCountry(), dataSetInfo.getLanguage())
                    .getScorer();
        }
        return m_scorer;
    }

    /**
     * Gets CGGEHandler parser for the country and language
     *
     * @return parser
     */
    private final ICGGEParser getParser() {
        if (m_parser == null) {
            DataSetInfo dataSetInfo = getDataSetInfo();
            m_parser = CGGEHandler.getInstance(dataSetInfo,
                    dataSetInfo.getCountry(), dataSetInfo.getLanguage())
                    .getParser();
        }
        return m_parser;
    }

    /**
     * Returns soundex for the country and language
     *
     * @return m_soundex
     */
    private final ICGGESoundex getSoundex() {
        if (m_soundex == null) {
            DataSetInfo dataSetInfo = getDataSetInfo();
            m_soundex = CGGEHandler.getInstance(dataSetInfo,
                    dataSetInfo.getCountry(), dataSetInfo.getLanguage())
                    .getSoundex();
        }
        return m_soundex;
    }

    /**
     * Finds area terms from within the word array searchWords that have a match
     * quality higher than minQuality and that match field type
     *
     * @param searchWords
     *            AddressWord array
     * @param type
     * @param minQuality
     *            double match quality the area term should be above to have a
     *            match
     * @return Collection<DictionaryAreaTermItem> collection of AreaTerm Item
     *         matched
     * @throws IOException
     * @throws DataNotInitialisedException
     */
    public Collection<DictionaryAreaTermItem> findAreaTerms(
            AddressWord[] searchWords, FieldType type, double minQuality)
            throws IOException, DataNotInitialisedException {

        // A null searchWords array yields no iterations and so returns null below.
        int wordsLen = searchWords == null ? 0 : searchWords.length;
        ArrayList<DictionaryAreaTermItem> areaList = new ArrayList<DictionaryAreaTermItem>(
                10);
        IntArray savedAreaIndexes = new IntArray(10);
        ICGGEScorer scorer = getScorer();
        AreaNameDictionary areaDictionary = getAreaNameDictionary();

        // loop through the area names for each supplied word, adding any unique
        // area names to the list
        for (int wordNdx = 0; wordNdx < wordsLen; wordNdx++) {
            AddressWord wordToSearch = searchWords[wordNdx];
            if (wordToSearch == null)
                continue;
            List<DictionaryAreaTermItem> curList = areaDictionary
                    .findAreaTerms(wordToSearch, type, minQuality, scorer);
            int size = curList == null ? 0 : curList.size();

            for (int areaNdx = 0; areaNdx < size; areaNdx++) {
                DictionaryAreaTermItem term = curList.get(areaNdx);
                term.setDataSetInfo(getDataSetInfo());
                int areaCode = term.m_indexCode;
                // The same area can match several search words; savedAreaIndexes runs in parallel
                // with areaList, so a hit position is also the term's position in areaList.
                int savedPos = savedAreaIndexes.indexOf(areaCode);
                if (savedPos <= -1) { // area not seen yet
                    areaList.add(term);
                    savedAreaIndexes.add(areaCode);
                } else {
                    DictionaryAreaTermItem savedTerm = areaList.get(savedPos);
                    DictionaryAddressWord[] matchedWords = term.m_matchedWords;
                    DictionaryAddressWord[] savedTermMatchedWords = savedTerm.m_matchedWords;
                    if (matchedWords != null && savedTermMatchedWords != null) {
                        // Matched words are merged slot by slot, keeping the better quality per
                        // slot; this assumes both arrays are indexed by the same area word
                        // position.
                        for (int m = 0; m < matchedWords.length; m++) {
                            DictionaryAddressWord matchedWord = matchedWords[m];
                            if (matchedWord != null) {
                                DictionaryAddressWord savedMatchedWord = savedTermMatchedWords[m];
                                if (savedMatchedWord == null
                                        || savedMatchedWord.getMatchQuality() < matchedWord
                                                .getMatchQuality()) {
                                    savedTerm.addMatchedWord(matchedWord, m);
                                }
                            }
                        }
                    } else {
                        // When either array is null the saved term takes the new term's array,
                        // which may itself be null.
                        savedTermMatchedWords = matchedWords;
                    }
                    savedTerm.m_matchedWords = savedTermMatchedWords;
                }
            }
        }
        // Returns null rather than an empty collection when nothing matched.
        return ListUtils.isEmpty(areaList) ? null : filterAreaItems(areaList,
                searchWords, scorer, minQuality);
    }

    /**
     * Filters area items based on the word match quality of the input
     * collection of areaItems and the search words values might be removed from
     * the collection
     *
     * @param areaList
     *            Collection of DictionaryAreaTermItem
     * @param searchWords
     *            AddressWord[]
     * @param scorer ICGGEScorer
     * @param minQuality minimum accepted quality
     * @return Collection<DictionaryAreaTermItem> collection of dictionary items
     */
    protected Collection<DictionaryAreaTermItem> filterAreaItems(
            Collection<DictionaryAreaTermItem> areaList,
            AddressWord[] searchWords, ICGGEScorer scorer, double minQuality) {
        // Work out quality
        for (Iterator<DictionaryAreaTermItem> it = areaList.iterator(); it
                .hasNext();) {
            DictionaryAreaTermItem term = it.next();
            AddressWord[] areaWords = term.getAreaAddressWords();
            int wordCount = areaWords.length;
            double quality = 0.0;
            int matchedWordCount = 0;
            // Terms with no matched words are neither scored nor removed, so they pass through
            // with their quality unset.
            if (term.m_matchedWords != null) {
                for (int wordndx = 0; wordndx < wordCount; wordndx++) {
                    // m_weight is a percentage; a weight of 40 with match quality 0.9 adds 0.36 to
                    // the quality.
                    double weight = (double) areaWords[wordndx].m_weight
                            * 0.01d;
                    if (term.m_matchedWords[wordndx] != null) {
                        quality += term.m_matchedWords[wordndx]
                                .getMatchQuality() * weight;
                        matchedWordCount++;
                    }
                }

                boolean add = quality >= minQuality;
                // A full rescore is tried only when the quick sum fails, some search words are
                // still unmatched, and doFullScore finds that the minimum could still be reached.
                if (!add && matchedWordCount < searchWords.length
                        && doFullScore(term, searchWords, quality, minQuality,
                                scorer)) {
                    FieldScore score = scorer.scoreAddressWords(searchWords,
                            areaWords, term.getFieldType(), null);
                    quality = score.m_value;
                    add = quality >= minQuality;
                }

                if (add) {
                    term.setQuality(quality);
                } else {
                    it.remove();
                }
            }
        }

        // Returns null instead of an empty collection when every term is filtered out.
        return areaList.size() > 0 ? areaList : null;
    }

    /**
     * Given the current quality and currently matched words, checks, if there
     * are any dictionary words that could match the search words, to get a
     * higher quality
     *
     * @param item
     * @param searchWords
     * @param quality
     * @param minQuality
     * @param scorer
     * @return
     */
    private boolean doFullScore(DictionaryAreaTermItem item,
            AddressWord[] searchWords, double quality, double minQuality,
            ICGGEScorer scorer) {
        DictionaryAddressWord[] matchedAreaWords = item.m_matchedWords;
        double possibleQualityUplift = 0, rejectedQuality = 0;
        if (matchedAreaWords != null) {
            AddressWord[] areaWords = item.getAreaAddressWords();
            for (int i = 0, n = item.getWordCount(); i < n; i++) {
                if (matchedAreaWords[i] == null) {
                    AddressWord areaWord = areaWords[i];
                    if (areaWord.m_weight > 0) {
                        boolean matched = false;
                        for (AddressWord searchWord : searchWords) {
                            if (!item.hasMatchedWord(searchWord)) {
                                // try to match word
                                if (scorer.canMatchWords(areaWord, searchWord)) {
                                    matched = true;
                                    // Each unmatched area word counts its weight once per search
                                    // word that can match it, so this uplift is an upper estimate.
                                    possibleQualityUplift += areaWord.m_weight * 0.01d;
                                }
                            }
                        }

                        if (!matched) {
                            rejectedQuality += areaWord.m_weight * 0.01d;
                            // Gives up early once the unreachable weight makes the best case fall
                            // short; with minQuality 0.8, an unmatched word of weight 25 leaves
                            // 0.75 and returns false.
                            if ((1d - rejectedQuality) < minQuality) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return quality + possibleQualityUplift >= minQuality;
    }

    /**
     * fetches the metadatainstance representing the datasetinfo supports
     * further dataset configuration lookups
     * 
     * @return
     */
    public IDictionaryMetaData getMetaData() {
        return m_addrDictionary.getMetaData();
    }

    /**
     * finds the address handle for the sac
     * 
     * @param sac
     *            int
     * @param options
     * @return
     * @throws CGGEInternalException
     */
    private final AddressHandle getAddressHandle(int sac,
            GeocodeOptions options) throws CGGEInternalException {
        AddressHandle handle = m_addrDictionary.findAddressHandleForSAC(sac);
        if (handle != null) {
            handle.setAreaNameDictionary(getAreaNameDictionary());
        }
        return handle;
    }

    /**
     * Finds the possible candidates to rank Adds the found street to the list
     * if found. Also adds the addressWord for which the candidate is found
     * 
     * @param sac
     *            int
     * @param dictAddrWordList
     * @param options
     * @param dictNum
     * @throws CGGEInternalException
     * @throws IOException
     * @returns possible Candidates Collection<InternalScoringAddress> to rank.
     */
    protected Collection<InternalScoringAddress> findCandidates(int sac,
            List<DictionaryAddressWord> dictAddrWordList,
            GeocodeOptions options, int dictNum) throws CGGEInternalException,
            IOException {
        if (DebugLevel.getDebugLevel(3) >= 3) {
            MMJLog.getLog().debug("DataSet::findCandidates sac: " + sac);
            MMJLog.getLog().debug(
                    "DataSet::findCandidates wordCount: "
                            + dictAddrWordList.size());
        }
        // The return value is discarded.
        getMetaData();
        List<InternalScoringAddress> curCanList = null;
        AddressHandle handle = getAddressHandle(sac, options);
        DataSetInfo dataSetInfo = getDataSetInfo();

        if (handle != null) {

            int wordCount = dictAddrWordList.size();
            StringBuilder builder = new StringBuilder();
            // Cached candidates are keyed per SAC, dictionary number and dataset number, for
            // example "prev_cands_ndxs_from_sac_12_1_3", so datasets sharing the options do not
            // mix.
            builder.append(KEY_PREV_CANDS_NDXS_FROM_SAC).append(sac).append(
                    "_").append(dictNum).append("_").append(
                    dataSetInfo.getDataSetNumber());
            String savedSacCandidateKey = builder.toString();
            Map<Integer, InternalScoringAddress> fetchedCands = (Map<Integer, InternalScoringAddress>) options
                    .get(savedSacCandidateKey);
            for (int wordNdx = 0; wordNdx < wordCount; wordNdx++) {
                // the word used for matching
                AddressWord addrWord = dictAddrWordList.get(wordNdx)
                        .getAddressWord();
                if (DebugLevel.getDebugLevel(3) >= 3) {
                    MMJLog.getLog().debug(
                            "DataSet::findCandidates addrWord:");
                    MMJLog.getLog().debug("\t" + addrWord.toString());
                }
                int[] ndxs = handle.findAddressIndexesFromWords(addrWord);
                int addrCount = ndxs == null ? 0 : ndxs.length;
                if (DebugLevel.getDebugLevel(3) >= 3) {
                    MMJLog.getLog().debug(
                            "DataSet::findCandidates addrCount: " + addrCount);
                }

                for (int addrOffset = 0; addrOffset < addrCount; addrOffset++) {
                    int ndx = ndxs[addrOffset];
                    // create candidate list when needed, sized to the number
                    // of addresses found for the word
                    if (curCanList == null) {
                        curCanList = new ArrayList<InternalScoringAddress>(
                                addrCount);
                    }
                    // With ALLOW_PREV_CANDS set to "true" the map is not saved in options, so the
                    // cache lasts only for this call.
                    boolean allowPrevCands = "true".equals(options
                            .getProperty("ALLOW_PREV_CANDS"));
                    if (fetchedCands == null) {
                        fetchedCands = new HashMap<Integer, InternalScoringAddress>();
                        if (!allowPrevCands) {
                            options.put(savedSacCandidateKey, fetchedCands);
                        }
                    }

                    InternalScoringAddress fetchedCandidate = fetchedCands
                            .get(new Integer(ndx));
                    // A candidate already fetched for this key is not added to curCanList again
                    // and only gets the extra search word; curCanList holds addresses new to this
                    // call, and is null if none were found.
                    if (fetchedCandidate == null) {

                        InternalStreetAddress address = handle
                                .getAddressAtIndex(ndx, getParser(),
                                        getSoundex(), dataSetInfo);
                        InternalScoringAddress cand = new InternalScoringAddress(
                                address);

                        curCanList.add(cand);
                        fetchedCands.put(new Integer(ndx), cand);
                        fetchedCandidate = cand;
                    }
                    fetchedCandidate.addSearchWord(addrWord);

                    if (DebugLevel.getDebugLevel(3) >= 3) {
                        MMJLog.getLog().debug(
                                "DataSet::findCandidates fetchedCandidate");
                        MMJLog.getLog().debug(fetchedCandidate.toString());
                    }
                }
            }
        }
        return curCanList;
    }

    /**
     * return the AddressWords in the dictionary that match the word with at
     * least minQuality
     * 
     * @param word
     * @param type
     * @param minQuality
     * @return
     * @throws DataNotInitialisedException
     */
    public List<AddressWord> getMatchingWords(AddressWord word,
            FieldType type, double minQuality) throws DataNotInitialisedException {

        // Postal level words are looked up in the area name dictionary and all other levels in the
        // address dictionary.
        if (type.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL) {
            return getAreaNameDictionary().getMatchingWords(word, getScorer(),
                    minQuality);
        }

        return getAddressDictionary().getMatchingWords(word, getScorer(),
                minQuality);
    }

    /**
     * retrieves the points associated with an internltaddress
     * 
     * @param internalAddress
     * @return
     * @throws IOException
     */
    public List<DirectPosition> getGeometry(InternalAddress internalAddress)
            throws IOException {
        return getAddressDictionary().getGeometry(internalAddress);
    }

    /**
     * Populated additional fields for the address that aren't populated
     * initially
     * 
     * @param addr
     * @throws IOException
     */
    public void readAdditionalFields(InternalAddress addr) throws IOException {
        m_addrDictionary.readAdditionalFields(addr);
    }

    public boolean isReverseGeocodeSupported() {
        return m_addrDictionary.getMetaData().isReverseGeocodingSupported();
    }

    protected AddressDictionary getAddressDictionary() {
        return m_addrDictionary;
    }

    /**
     * @return the area name dictionary of the address dictionary
     */
    protected AreaNameDictionary getAreaNameDictionary() {
        return getAddressDictionary().getAreaNameDictionary();
    }
}
