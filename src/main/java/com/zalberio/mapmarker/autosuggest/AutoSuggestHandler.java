package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.dp.AddressGeomItem;
import com.zalberio.mapmarker.autosuggest.dp.AddressIOHandler;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.dp.AreaGeomItem;
import com.zalberio.mapmarker.autosuggest.dp.CategoryInfoManager;
import com.zalberio.mapmarker.autosuggest.dp.IAddressPtrMapReadingFilter;
import com.zalberio.mapmarker.autosuggest.dp.IAreaIDReadingFilter;
import com.zalberio.mapmarker.autosuggest.dp.IDataReader;
import com.zalberio.mapmarker.autosuggest.dp.RadixTreeMetaData;
import com.zalberio.mapmarker.autosuggest.dp.StringDataItem;
import com.zalberio.mapmarker.autosuggest.exception.CGGELevelException;
import com.zalberio.mapmarker.autosuggest.exception.InitializationFailureException;
import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.autosuggest.utils.AutoSuggestLog;
import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.DiskQuadTree;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.QuadTree;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.DiskRadixTree;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.IMatchResult;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.INodeValueFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.IRadixTreeMetaData;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.NodeFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTree;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTreeMatchResult;
import com.zalberio.mapmarker.autosuggest.utils.substitution.SubstitutionSetManager;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.compress.CompHeader;
import com.zalberio.mapmarker.cgge.utils.compress.StringCompressor;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEConcurrentDataInputStream;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInputStream;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Type-ahead object. This can load in an RDX file and search for tokens in it.
 * It loads in the RDX index files and also loads the address data if present and can use that to
 * retrieve address data.
 *
 */
public class AutoSuggestHandler extends AbstractRadixTreeSearcher<AddressPtrMap> {
    static final Logger LOG = LoggerFactory.getLogger(AutoSuggestHandler.class.getName());

    /** maximum search area within which individual addresses are filtered */
    private static final int MAX_SEARCH_AREA_FOR_ADDR_FILTERING = 10000;

    /** rdx file extension string */
    public static final String TYPEAHEAD_DICT_SUFFIX = ".rdx"; //$NON-NLS-1$
    /** Quad Tree Extension */
    public static final String QUAD_TREE_FILE_EXT = ".qad"; //$NON-NLS-1$
    /** Substitution Set File Extension */
    public static final String SUBSTITUTION_FILE_EXT = ".ssm"; //$NON-NLS-1$
    /** Category Info Manager Extension */
    public static final String CATEGORY_LOOKUP_INDEX_EXT = ".cdx";

    /** Data type names */
    public static final String STREET_TYPE_STRING = "Street";
    public static final String POI_TYPE_STRING = "POI";
    public static final int DATA_TYPE_STREET = 0;
    public static final int DATA_TYPE_POI = 1;

    /**
     * Radix tree containing the tokens loaded from the rdx file
     */
    private RadixTree<AddressPtrMap> m_radixTree;
    /**
     * Quad Tree containing the areas and address locations
     */
    private QuadTree<AreaGeomItem> m_quadTree;
    /**
     * Metadata information for the radix tree
     */
    private RadixTreeMetaData m_metaData;
    /**
     * Address reader. This allows us to read address details
     * given the area and address ids
     */
    private IDataReader m_dataSetReader;
    /**
     * Data stream used to access quad tree geometries
     */
    private ICGGEConcurrentDataInputStream m_quadTreeDataStream;
    /**
     * Handles standardising the tokens that come in to this from searches
     */
    private TokenStandardiser m_tokenStandardiser;
    /**
     * Handles the substitution sets
     */
    private SubstitutionSetManager m_substitutionSetManager;
    /** optional category info manager */
    private CategoryInfoManager m_categoryInfoManager;
    /**
     * Indicates meta data are loaded or not.
     */
    private boolean isMetaDataLoaded = false;

    /** Half of the earth's circumference in meters */
    private static final double HALF_EARTH = 20037580d;

    /**
     *  Loads this typeahead object with a radix tree RDX file and issues any initialisation
     *  it may need. Assumes that all the associated non-RDX files
     *  for the RDX file are in the same folder as the rdxPath.
     * @param rdxPath path the rdx file that backs this type-ahead object
     * @param suggestData location of the address data to load; may be null
     * @return rectangle used as a FeatureBounds
     * @throws InitializationFailureException if there are any errors initialising
     */
    public Rectangle load(String rdxPath, String suggestData) throws InitializationFailureException {
    	return load(rdxPath, suggestData,false);      
    }

    /**
     * Loads this typeahead object with a radix tree RDX file and issues any initialisation
     * it may need. Assumes that all the associated non-RDX files
     * for the RDX file are in the same folder as the rdxPath.
     * @param rdxPath path the rdx file that backs this type-ahead object
     * @param suggestData location of the address data to load; may be null
     * @param memoryMapped not used when loading
     * @return rectangle used as a FeatureBounds
     * @throws InitializationFailureException if there are any errors initialising
     */
    public Rectangle load(String rdxPath, String suggestData, boolean memoryMapped) throws InitializationFailureException {
        loadMetadata(rdxPath, suggestData);
        RadixTreeMetaData metaRdx = getRadixTreeMetaData();
        loadTokenStandardiser(metaRdx);
        
        // The quad tree and category files are looked up next to the RDX file, named after the
        // data set. The substitution file instead replaces the extension of the RDX path itself.
        String rdxFolderPath = new File(rdxPath).getParent();
        loadQuadTree(rdxFolderPath, metaRdx.getDataSetName());

        // The RDX path is passed here rather than the folder, because the substitution file name
        // is derived from it.
        loadSubstitutionSet(rdxPath, metaRdx.getDataSetName());

        // A category index is required for POI data. If it is absent, loading fails instead of
        // continuing without it.
        if (metaRdx.getDataType() == DATA_TYPE_POI) {
            loadCategoryInfoManager(rdxFolderPath, metaRdx.getDataSetName());
        }
        // This needs loadQuadTree to have succeeded, otherwise m_quadTree is null.
        return getExtent();
    }
    
    /**
     * Loads the meta data into this type ahead.
     * @param rdxPath to the metadata file on the disk
     * @param suggestData location of the address data to load; may be null
     */
    public void loadMetadata(String rdxPath, String suggestData) throws InitializationFailureException {
        // Metadata is loaded once per instance. Later calls are no-ops, even if they pass a
        // different path or address data.
        if (!isMetaDataLoaded) {
            loadRadixTree(rdxPath,false);
            if(suggestData != null) {
	            try {
	            	loadDataSetReader(suggestData, getRadixTreeMetaData());
	            } catch (IOException ioe) {
	            	final String message = "Could not load the meta data from " + suggestData + //$NON-NLS-1$
	            			(( rdxPath == null) ? " , path to the RDX file is null" : " , " + rdxPath); //$NON-NLS-1$
	            	AutoSuggestLog.getLog().error(message);
	            	throw new InitializationFailureException(message, ioe);
	            }
            }
        }
        // The flag is set only after the loads above succeed, so a failed load can be retried.
        isMetaDataLoaded = true;
    }

    /**
     * Loads the category info manager
     */
    protected void loadCategoryInfoManager(String parentFolderPath, String dataSetName) throws InitializationFailureException {
        String categoryInfoFile = MMUtils.appendToPath(parentFolderPath, dataSetName + CATEGORY_LOOKUP_INDEX_EXT);
        File f = new File(categoryInfoFile);
        // A missing category file throws for POI data. It is logged as an error rather than
        // ignored like a missing substitution file.
        if (f.exists() && f.isFile()) {
            m_categoryInfoManager = new CategoryInfoManager();
            try {
                m_categoryInfoManager.load(parentFolderPath, dataSetName);
            } catch (CGGELevelException cggeLevelException) {
                throw new InitializationFailureException(cggeLevelException);
            } catch (IOException ioe) {
                throw new InitializationFailureException(ioe);
            }
        } else {
        	final String message = "Cannot load category info manager from " + f.getAbsolutePath() + " , isn't a file."; //$NON-NLS-1$ //$NON-NLS-2$
        	AutoSuggestLog.getLog().error(message);
        	throw new InitializationFailureException(message);        	
        }
    }

    /**
     * Loads the data reader for a type ahead
     */
    protected void loadDataSetReader(String suggestData, RadixTreeMetaData rdxMetaData) throws IOException {
    	AddressIOHandler ioHandler = new AddressIOHandler();
    	ioHandler.load(suggestData, rdxMetaData.getDataSetName(), getCompressor(rdxMetaData));
        setDataSetReader(ioHandler);
    }

    /**
     * Sets the quad tree to the given instance.
     * @param quadTree
     */
    protected void setQuadTree(QuadTree<AreaGeomItem> quadTree) {
        this.m_quadTree = quadTree;
    }

    /**
     * Gets the quadtree if present.
     * @return the quad tree
     */
    protected QuadTree<AreaGeomItem> getQuadTree() {
        return this.m_quadTree;
    }

    /**
     * Sets the data set reader to be the given instance
     * @param dataSetReader the dataset reader to set
     */
    protected void setDataSetReader(IDataReader dataSetReader) {
        this.m_dataSetReader = dataSetReader;
    }

    /**
     * Gets the data set reader instance
     */
    protected IDataReader getDataSetReader() {
        return m_dataSetReader;
    }

    /**
     * Sets the meta data instance to use for this typeahead
     * @param rdxMetaData the meta data to use
     */
    void setRadixTreeMetaData(RadixTreeMetaData rdxMetaData) {
        this.m_metaData = rdxMetaData;
    }

    /**
     * Gets the metadata
     */
    protected RadixTreeMetaData getRadixTreeMetaData() {
        return this.m_metaData;
    }

    /**
     * Sets the radix tree instance to use for this type ahead
     * @param rdxTree the radix tree instance to use for this typeahead
     */
    void setRadixTree(RadixTree<AddressPtrMap> rdxTree) {
        this.m_radixTree = rdxTree;
    }

    /**
     * Gets the string compressor instance if present
     * @param rdxMetaData
     * @return the compressor for the file or null if nothing compressed
     */
    protected StringCompressor getCompressor(RadixTreeMetaData rdxMetaData) {
        CompHeader compHeader = rdxMetaData.getCompHeader();
        if (compHeader != null) {
            return new StringCompressor(compHeader);
        } else {
            return null;
        }
    }

    /**
     * Gets the extent of the data sets from the quad tree extent.
     * @return rectangle expressing the extent
     */
    public Rectangle getExtent() {
        return this.m_quadTree.getExtends();
    }

    /**
     *  Loads the radix file described by the rdxPath and any meta data associated with the radix file.
     * @param rdxPath path to the rdx file on disk
     * @param memoryMapped true indicates the input stream is memory mapped; false is stream mapped
     */
    void loadRadixTree(String rdxPath, boolean memoryMapped) throws InitializationFailureException {
        RadixTreeMetaData rdxMetaData = new RadixTreeMetaData();
        DiskRadixTree<AddressPtrMap> radixTree = new DiskRadixTree<AddressPtrMap>(new AddressPtrMap());
        try {
            // The memoryMapped flag is forwarded here, but loadMetadata always passes false.
            radixTree.load(rdxPath,rdxMetaData,memoryMapped);
        } catch (CGGELevelException cggeLevelException) {
            throw new InitializationFailureException(cggeLevelException);
        } catch (IOException ioe) {
            throw new InitializationFailureException(ioe);
        }
        // Metadata and tree are stored only after a successful load, so a failure leaves the
        // previous state as it was.
        setRadixTreeMetaData(rdxMetaData);
        setRadixTree(radixTree);
    }

    /**
     * Loads the token standardiser instance
     * @param rdxMetaData
     * @throws InitializationFailureException
     */
    void loadTokenStandardiser(IRadixTreeMetaData rdxMetaData) throws InitializationFailureException {
        // a standardiser is only built when alternative word lookup data is present
        byte[] altLookupTreeBytes = rdxMetaData.getAdditionalBytes();
        TokenStandardiser tokenStander = null;
        if (altLookupTreeBytes != null) {
            ICGGEDataInputStream inputStream = null;
            DiskRadixTree<StringDataItem> diskBackedAltWordTree = null;
            try {
                // create a stream from the given array
                inputStream = DataStreamFactory.getInputDataStream(altLookupTreeBytes);
                // load from that stream
                diskBackedAltWordTree = new DiskRadixTree<StringDataItem>(new StringDataItem(""));
                diskBackedAltWordTree.load(inputStream, new RadixTreeMetaData(), false);
            } catch (CGGELevelException cgge) {
                throw new InitializationFailureException(cgge);
            } catch (IOException ioe) {
                throw new InitializationFailureException(ioe);
            } finally {
                if (inputStream != null) {
                    try {
                        // Close failures are ignored, because the tree has already been loaded
                        // from the byte array at this point.
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            // load all into memory here
            RadixTree<StringDataItem> altWordLookupTree = diskBackedAltWordTree.readFully();

            tokenStander = new TokenStandardiser(altWordLookupTree);

        }
        // This may set null when the metadata has no alternative word bytes. Callers of
        // getTokenStandardiser must allow for that.
        setTokenStandiser(tokenStander);

        if (AutoSuggestLog.getLog().isDebugEnabled())
            AutoSuggestLog.getLog().debug("Loaded token standariser");
    }

    /**
     * Loads the quad tree file into memory
     */
    void loadQuadTree(String rdxFolderPath, String rdxName) throws InitializationFailureException {
        String fullPath = MMUtils.appendToPath(rdxFolderPath, rdxName + QUAD_TREE_FILE_EXT);
        ICGGEConcurrentDataInputStream dataInputStream = null;
        try {
            // get the file stream
            dataInputStream = DataStreamFactory.getConcurrentDataInputStream(fullPath, 8192, 100);
            // create the quad tree reader
            QuadTree<AreaGeomItem> tree = DiskQuadTree.read(dataInputStream, new AreaGeomItem(-1, null));
            setQuadTree(tree);
        } catch (IOException ioe) {
            throw new InitializationFailureException(ioe);
        }
        // This is reached only if the read succeeded, because an IOException exits above.
        setQuadTreeDataStream(dataInputStream);
        if (AutoSuggestLog.getLog().isDebugEnabled())
            AutoSuggestLog.getLog().debug("Loaded quad tree for '" + fullPath + "'");
    }

    void loadSubstitutionSet(String rdxFileName, String dataSetName) throws InitializationFailureException {

        String substitutionSetFilename = FileUtilities.normalizePath(rdxFileName);
        if (substitutionSetFilename.endsWith(TYPEAHEAD_DICT_SUFFIX)) {
            // replace swaps every occurrence of ".rdx" in the path, not just the suffix. A folder
            // name containing it would change as well.
            substitutionSetFilename = substitutionSetFilename.replace(TYPEAHEAD_DICT_SUFFIX, SUBSTITUTION_FILE_EXT);
            File substitutionSetFile = new File(substitutionSetFilename);

            if (substitutionSetFile.exists() && substitutionSetFile.isFile()) {
                m_substitutionSetManager = new SubstitutionSetManager();
                try {
                    m_substitutionSetManager.read(substitutionSetFilename);
                } catch (IOException ioe){
                	throw new InitializationFailureException(ioe);
                }
            } else {
            	// A missing substitution file is only logged at info level, and loading continues
            	// without substitutions.
            	AutoSuggestLog.getLog().info("Unable to load substitutions for data at " + substitutionSetFilename);
            }
        } else if (AutoSuggestLog.getLog().isDebugEnabled()) {
        	AutoSuggestLog.getLog().debug("Loading substitution - invalid filename with '" + substitutionSetFilename + "'");
        }
    }

    /**
     * Sets the given data stream to be the quad tree data stream
     * @param dataStream
     */
    void setQuadTreeDataStream(ICGGEConcurrentDataInputStream dataStream) {
        this.m_quadTreeDataStream = dataStream;
    }

    /**
     * Gets the token standardiser - null if none was loaded
     */
    public TokenStandardiser getTokenStandardiser() {
    	return m_tokenStandardiser;
    }

    /**
     * Sets the token standardiser instance
     * @param tokenStander
     */
    void setTokenStandiser(TokenStandardiser tokenStander) {
        this.m_tokenStandardiser = tokenStander;
    }

    
    /**
     * Searches for the string and returns the matches.
     * @param req the search request. Must not be null.
     * @return list of matches. null if nothing matched.
     */
    public SearchResults search(SearchRequest req) throws SuggestFailureException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("search('"+req.getSearchkey()+"')");
        }
        return internalSearch(req, false);
    }

    /**
     * Searches for the string and returns the matches.
     * @param req the search request. Must not be null.
     * @param doIncrementalSearch true indicates to do incremental word search; false is prefix search
     * @return list of matches. null if nothing matched.
     */
    SearchResults internalSearch(SearchRequest req, boolean doIncrementalSearch) throws SuggestFailureException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("internalSearch('"+req.getSearchkey()+"')");
        }
        RadixTreeMatchResult<AddressPtrMap> entries = null;

        // A null filter means no area can match, so the tree search is skipped entirely and the
        // method returns null.
        AddressPtrFilter filter = makeAddressPtrFilter(req);

        if (filter != null) {
            NodeFilter<AddressPtrMap> nodeFilter = getTreeNodeFilter(req, filter);
            entries = searchRadixTree(req, doIncrementalSearch, nodeFilter);
        }

        if (LOG.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("internalSearch('"+req.getSearchkey()+"'): found [");
            if (entries != null) {
                for (IMatchResult<AddressPtrMap> item : entries) {
                    sb.append(" ");
                    sb.append(item);
                }
            }
            sb.append(" ]");
            LOG.debug(sb.toString());
        }
        // An empty search returns null rather than an empty SearchResults.
        return (entries == null) ? null : new SearchResults(entries, req);
    }

    /**
     * Searches the radix tree with the key and key extensions of the request, logging the matches.
     */
    protected RadixTreeMatchResult<AddressPtrMap> searchRadixTree(SearchRequest req, boolean doIncrementalSearch, NodeFilter<AddressPtrMap> nodeFilter) {
        if (LOG.isDebugEnabled()) {
            if (doIncrementalSearch && req.getSearchKeyExtensions() != null) {
                LOG.debug(String.format("searchRadixTree('%s', %s, %s, %s)", req.getSearchkey(), Arrays.toString(req.getSearchKeyExtensions()), req.isMatchFully(), doIncrementalSearch));
            } else {
                LOG.debug(String.format("searchRadixTree('%s', %s, %s)", req.getSearchkey(), req.isMatchFully(), doIncrementalSearch));
            }
        }
        // The request's key, its extensions and the full-match flag are forwarded to the shared
        // base search. The code around this call only adds debug logging.
        RadixTreeMatchResult<AddressPtrMap> results = super.searchRadixTree(req.getSearchkey(), req.getSearchKeyExtensions(), req.isMatchFully(), doIncrementalSearch, nodeFilter);
        if (LOG.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            if (doIncrementalSearch && req.getSearchKeyExtensions() != null) {
                sb.append(String.format("searchRadixTree('%s', %s, %s, %s)", req.getSearchkey(), Arrays.toString(req.getSearchKeyExtensions()), req.isMatchFully(), doIncrementalSearch));
            } else {
                sb.append(String.format("searchRadixTree('%s', %s, %s)", req.getSearchkey(), req.isMatchFully(), doIncrementalSearch));
            }
            sb.append(": found [");
            if (results != null) {
                for (IMatchResult<AddressPtrMap> item : results) {
                    sb.append(" ");
                    sb.append(item.getValue());
                }
                sb.append(" ] - [");
                for (IMatchResult<AddressPtrMap> item : results.getMatchingEdgeNodes()) {
                    AddressPtrMap map = item.getValue();
                    if (map != null) {
                        for (Map.Entry<Integer, List<AddressPtr>> entry : map.getEntrySet()) {
                            sb.append(" {");
                            sb.append(entry.getKey());
                            sb.append("}");
                            if (entry.getValue() != null) {
                                sb.append(Arrays.toString(entry.getValue().toArray()));
                            }
                        }
                    }
                }
            }
            sb.append(" ]");
            LOG.debug(sb.toString());
        }
        return results;
    }

    
    /**
     * Combines the key filter of the request with the given address filter.
     */
    NodeFilter<AddressPtrMap> getTreeNodeFilter(SearchRequest req, AddressPtrFilter filter) {
        return new NodeFilter<AddressPtrMap>(req.getKeyFilter(), filter);
    }

    /**
     * Performs an "incremental search". That is, will retrieve consecutive words back into the
     * address structure to retrieve the address ids.
     * @throws SuggestFailureException
     */
    public SearchResults doIncrementalWordSearch(SearchRequest req) throws SuggestFailureException {
        return internalSearch(req, true);
    }

    /**
     * Builds the address filter for the request.
     * @return the filter, or null if no area can match
     * @throws SuggestFailureException
     */
    AddressPtrFilter makeAddressPtrFilter(SearchRequest req) throws SuggestFailureException {
        Rectangle searchBounds = getSearchBounds(req);

        List<AddressPtr> allowedAddrIDs = null;
        SearchAreas allowedAreas = null;

        if (req.doFilterWithinBounds()) {
            allowedAreas = req.getSearchAreas();
            // if areas are null, we need to search for them
            if (allowedAreas == null || allowedAreas.size() == 0) {
                allowedAreas = getSearchAreas(searchBounds, req.getSearchPoint());
            }

            if ((allowedAreas != null) && (allowedAreas.size() > 0)) {
                // got some search areas, this tells us which areas overlap our bounds
                int area = GeomUtil.area(searchBounds);

                // only search for specific addresses if the area is within the limits
                if (area <= MAX_SEARCH_AREA_FOR_ADDR_FILTERING) {
                    allowedAddrIDs = getAllowedAddrPtrs(searchBounds, allowedAreas);
                }
            }
            // means there's nothing worth doing here
            if (allowedAreas.size() == 0 && allowedAddrIDs == null) {
                return null;
            }
        }

        // do we have any search area stuff we need to set up?
        if (allowedAddrIDs != null) {
            // create a new request that has the constraints we have added on here.
            SearchRequest reqCopy = new SearchRequest(req);
            if (allowedAddrIDs != null) reqCopy.appendAllowedAddressPtrList(allowedAddrIDs);
            req = reqCopy;
        }

        // The areas are passed even when no address list was built, which happens for large boxes.
        // In that case filtering is by area only.
        return new AddressPtrFilter(req, allowedAreas);
    }

    /**
     * Gets the search bounds to use during searching
     * @param req
     * @return
     */
    private Rectangle getSearchBounds(SearchRequest req) {
        Rectangle searchBounds = req.getSearchBounds();
        // load in all the areas if we have a search point
        if ((searchBounds == null) && (req.getSearchPoint() != null)) {
            // If only a point is given, the bounds become the full data extent. All areas are then
            // candidates and are ordered relative to the point.
            searchBounds = this.getExtent();
        }
        // This may still return null when the request has neither bounds nor a point.
        return searchBounds;
    }

    private List<AddressPtr> getAllowedAddrPtrs(Rectangle searchBounds, SearchAreas areas) throws SuggestFailureException {
        List<AddressPtr> allowedAddrPtrs = null;
        // The result stays null, not an empty list, when no area yields any address.
        // makeAddressPtrFilter relies on that null to mean "no address constraint".
        if (areas != null) {
            for (AreaGeomItem area : areas) {
                AddressPtr addrPtr = filterAddressesInBounds(area, searchBounds);
                if (addrPtr != null) {
                    allowedAddrPtrs = ListUtils.addToList(allowedAddrPtrs, addrPtr);
                }
            }
        }
        return allowedAddrPtrs;
    }

    private AddressPtr filterAddressesInBounds(AreaGeomItem areaItem, Rectangle searchBounds) throws SuggestFailureException {
        List<AddressGeomItem> addrGeomList = readAddressGeomItems(areaItem);
        boolean added = false;

        AddressPtr addrPtr = null;

        if (addrGeomList != null) {
            addrPtr = new AddressPtr(areaItem.getAreaID());
            for (AddressGeomItem addrGeomItem : addrGeomList) {
                if (searchBounds.intersects(addrGeomItem.getBounds())) {
                    addrPtr.addAddressID(addrGeomItem.getID());
                    added = true;
                }
            }
        }

        // The pointer is returned only when at least one address intersected the bounds. An area
        // with no hits contributes nothing, and it does not block the other areas.
        return added ? addrPtr : null;
    }

    private List<AddressGeomItem> readAddressGeomItems(AreaGeomItem areaItem) throws SuggestFailureException {
        // A duplicate of the shared quad tree stream is taken for each read. This keeps concurrent
        // searches from moving each other's read position.
        ICGGEDataInputStream stream = m_quadTreeDataStream.duplicate();
        List<AddressGeomItem> addressGeomItems = null;
        try {
            addressGeomItems = areaItem.readAddressItemsAtOffset(stream);
        } catch (IOException ioe) {
            throw new SuggestFailureException(ioe);
        }
        return addressGeomItems;
    }

    /**
     * Gets all the search areas that are within the given bounds
     * @param searchBounds bounds used to restrict the search areas that are returned
     * @param location - [x , y] of the location from which the distance is to be calculated.
     */
    public SearchAreas getSearchAreas(Rectangle searchBounds, double[] location) {
        SearchAreas areas = new SearchAreas(location);
        getQuadTree().findValues(searchBounds, location ,areas);
        return areas;
    }

    /**
     * Copies the given results for a new request, filtered for that request.
     * @param req the new request
     * @param copyFromResults results to copy from
     * @return the copied results
     */
    SearchResults makeResultCopyForRequest(SearchRequest req, SearchResults copyFromResults) throws SuggestFailureException {
        // The filter is rebuilt for the new request, so its bounds and areas apply to the copied
        // results. It may be null when no area matches.
        INodeValueFilter<AddressPtrMap> valueFilter = makeAddressPtrFilter(req);
        return copyFromResults.copyWithNewRequestAndFilter(req, valueFilter);
    }

    /**
     * Creates an iterator to deliver nodes from the given results
     * @param sr search results
     * @return an iterator that can be used to traverse the matched entries
     */
    public Iterator<SimpleAddress> getAddressIterator(SearchResult sr, IAddressFilter addrFilter) {
        // A limit of -1 means the address iterator has no limit on the number of results.
        return getAddressIterator(sr, addrFilter, -1);
    }

    /**
     * Creates an iterator to deliver nodes from the given results
     * @param sr search results
     * @param maxResults maximum results to filter to. If -ve, then there is no limit
     * @return an iterator that can be used to traverse the matched entries
     */
    public Iterator<SimpleAddress> getAddressIterator(SearchResult sr, IAddressFilter addrFilter, int maxResults) {
        return makeSearchResultAddressItr(sr, addrFilter, maxResults);
    }

    /**
     * Makes an iterator over the given search results using the data set reader
     * @param sr the search results
     * @param addrFilter filters results from the iterator
     * @param maxResults maximum results; if maxResults is -ve, there is no limit
     * @return an iterator that can be used to traverse the matched entries
     */
    Iterator<SimpleAddress> makeSearchResultAddressItr(SearchResult sr, IAddressFilter addrFilter, int maxResults) {
        return new SearchResultAddressIterator(sr, addrFilter, getDataSetReader(), maxResults);
    }

    /**
     * Gets the address metadata associated with this typeahead.
     * @return the address metadata
     */
    public AddressMetaData getAddressMetaData() {
        // This throws if no address data was loaded, because the data set reader is only set when
        // suggestData was not null.
        return getDataSetReader().getMetaData();
    }

    /**
     * Gets the list of address data field ids that are used in this type ahead
     * @return field ids
     */
    public List<Integer> getAddressFields() {
        // A copy is sorted, so the metadata's own collection is left untouched.
        List<Integer> fieldIDs = new ArrayList<Integer>(getRadixTreeMetaData().getFieldIDs());
        Collections.sort(fieldIDs);
        return fieldIDs;
    }

    /**
     * Gets the name of the field for the given id
     * @param id the field ID for which to get the field name
     * @return the name as per the radix tree metadata
     */
    public String getFieldName(int id) {
        return getRadixTreeMetaData().getFieldName(id);
    }

    /**
     * Gets the dataset type for the type ahead
     * @return the type ahead type
     */
    public int getDataSetType() {
        return getRadixTreeMetaData().getDataType();
    }

    public SubstitutionSetManager getSubstitutionSetManager() {
        return m_substitutionSetManager;
    }

    /*
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // The hash starts at the prime, and only non-null parts are mixed in. An instance with
        // nothing loaded hashes to 31.
        int result = prime;
        if (this.m_metaData != null) {
            result = prime * result + this.m_metaData.hashCode();
        }
        if (this.m_quadTree != null) {
            result = prime * result + this.m_quadTree.hashCode();
        }
        if (this.m_radixTree != null) {
            result = prime * result + this.m_radixTree.hashCode();
        }

        return result;
    }

    /**
     * Returns the CategoryInfoManager
     */
    public CategoryInfoManager getCategoryInfoManager() {
        return m_categoryInfoManager;
    }

    /**
     * Gets if the data is custom data
     * @return true for custom data
     */
    public boolean isCustomData() {
        return this.m_metaData.isCustomData();
    }

    /**
     * Searches for addresses nearest to a point, within a distance. Results are sorted by distance.
     *
     * @param point center point of the bounds, in DEGREES
     * @param distance if the distance is <= 0 or at least half of the earth's circumference,
     * it defaults to half of the earth's circumference
     * @param maxResultCount the maximum number of results to return
     *
     * @return a list of address data
     */
    public List<SimpleAddress> doPointBoundsSearch(DirectPosition point,double distance,int maxResultCount) throws SuggestFailureException {
        List<SimpleAddress> results = new ArrayList<SimpleAddress>();
        SortedMap<Integer,List<Integer[]>> sortedAddrData = new TreeMap<Integer,List<Integer[]>>();
        if (distance <= 0 || distance >= HALF_EARTH) {
            distance = HALF_EARTH;
        }
        // The distance is truncated to whole meters because the sorted map is keyed by integer
        // distance. With the default half circumference, 20037580d becomes 20037580.
        int currentMaxDist = new Double(distance).intValue();
        // The radius doubles before it is first used, so the first ring searched is 1000 m. It
        // then goes 2000, 4000 and so on, until it passes the requested distance or enough results
        // are held.
        int currentRadius = 500;
        double[] location = new double[]{point.getX(), point.getY()};
        // The rectangle starts as a single point at the search location. Each pass calls buffer on
        // this same rectangle, so the growth adds up across iterations rather than being
        // recomputed from the point.
        Rectangle bounds = new Rectangle(location,location);
        // Area IDs already read are remembered here, so each area's addresses are read only once.
        // Without this, every ring would re-read the inner areas, and the same address would be
        // added again under the same distance key.
        Set<Integer> staleAreas = new HashSet<Integer>();
        do {
            currentRadius *= 2;
            // grow the bounds by the current radius
            bounds.buffer(GeomUtil.calcDeltaLongLatDegrees(currentRadius, IAutoSuggestConstraints.DistanceUnits.METERS, point));

            SearchAreas areas = getSearchAreas(bounds,location);
            for (AreaGeomItem area : areas) {
                if (staleAreas.contains(area.getAreaID())) {
                    continue;
                } else {
                    staleAreas.add(area.getAreaID());
                }
                List<AddressGeomItem> addrs = readAddressGeomItems(area);
                // The code iterates here without a null check, so it relies on the read returning
                // a list for every area found by the quad tree.
                for (AddressGeomItem addr : addrs) {
                    // check the addresses bounds against the current bounds and compare distances so far
                    // add to results if we think it can go in there
                    int dist = addr.getBounds().distancesFromPoint(location).getStart();
                    if (dist <= currentMaxDist) {
                        Integer[] ids = new Integer[]{area.getAreaID(),addr.getID()};
                        if (sortedAddrData.containsKey(dist)) {
                            sortedAddrData.get(dist).add(ids);
                        } else {
                            List<Integer[]> container = new ArrayList<Integer[]>();
                            container.add(ids);
                            sortedAddrData.put(dist, container);
                        }
                        // got an entry now - if we have more results than what is allowed, we need to
                        // stop and shrink the amount of results
                        if (sortedAddrData.size() > maxResultCount) {
                            // The farthest distance bucket is dropped, and the cut-off shrinks to
                            // the new farthest distance. Later candidates must then be at least as
                            // close as what is already kept. For example, with maxResultCount 2
                            // and keys {100, 300, 900}, the 900 bucket is removed and the cut-off
                            // becomes 300.
                            sortedAddrData.remove(sortedAddrData.lastKey());
                            // If maxResultCount is 0 or less, removing the only key leaves the map
                            // empty, and lastKey throws NoSuchElementException.
                            currentMaxDist = sortedAddrData.lastKey();
                        }
                    }
                }
            }
        } while (sortedAddrData.size() < maxResultCount && currentRadius <= distance);

        int resultCount = 0;
        // run through the keys in the map and add the address we need to the results
        for (Integer distKey : sortedAddrData.keySet()) {
            for (Integer[] idPair : sortedAddrData.get(distKey)) {
                // make the address
                SimpleAddress addr = null;
                try {
                    addr = m_dataSetReader.getAddress(idPair[0],idPair[1],null);
                } catch (IOException ioe) {
                    StringBuilder message = new StringBuilder();
                    message.append("Failed to read address: areaID: ").append(idPair[0]);
                    message.append(", addressID: ").append(idPair[1]);
                    throw new SuggestFailureException(message.toString(), ioe);
                }
                // The distance recorded on the address is the integer bucket key, in whole meters,
                // not a freshly computed distance.
                addr.setDistance(distKey);
                if (this.m_categoryInfoManager != null) {
                    this.m_categoryInfoManager.setCategoryFieldsInAddress(addr);
                }
                results.add(addr);
                ++resultCount;
            }
            // if we have managed to collect all the addresses we want, stop
            if (resultCount >= maxResultCount) {
                break;
            }
        }
        return results;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RadixTree<AddressPtrMap> getRadixTree() {
        return m_radixTree;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected NodeFilter<AddressPtrMap> makeEmptyValueNodeFilter(NodeFilter<AddressPtrMap> filter) {
        // The key filter is kept, but every value is discarded. Nodes still match by key yet carry
        // no address data.
        return new NodeFilter<AddressPtrMap>(filter.getKeyFilter(), new EmptyValueFilter());
    }

    /**
     * Both methods return null. This rejects every value and asks for no per-field area reading
     * filter.
     */
    private static final class EmptyValueFilter implements INodeValueFilter<AddressPtrMap>, IAddressPtrMapReadingFilter {

        /**
         * {@inheritDoc}
         */
        @Override
        public IAreaIDReadingFilter getAddressIDReadingFilter(int fieldID) {
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AddressPtrMap filter(AddressPtrMap v) {
            return null;
        }
    }
}
