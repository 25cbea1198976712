package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.AbstractRadixTreeSearcher;
import com.zalberio.mapmarker.autosuggest.exception.CGGELevelException;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.autosuggest.utils.SubLevelIterator;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.DiskRadixTree;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.IMatchResult;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.NodeFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTree;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTreeMatchResult;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInputStream;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and writes the category lookup file (.cdx) and searches the category and
 * subcategory values it holds.
 * <p>
 * The file stores a search tree of the normalised category and subcategory values,
 * each mapped to the category IDs and fields it occurs in, together with the
 * serialised {@link CategoryMap}.
 */
public class CategoryInfoManager extends AbstractRadixTreeSearcher<CategoryIDDataItem> {

	private CategoryMap m_categoryMap;
	private RadixTree<CategoryIDDataItem> m_categoryLookup;

	public static enum CategorySearchType {
		NONE,CATEGORY,SUBCATEGORY,BOTH
	}

	public CategoryInfoManager() {
		m_categoryMap = new CategoryMap();
	}

	/**
	 * Load category mapping file from CDX file.
	 * @param path
	 * @param dataName
	 * @throws IOException
	 * @throws com.zalberio.mapmarker.autosuggest.exception.CGGELevelException
	 *
	 */
	public void load(String path, String dataName) throws IOException, CGGELevelException {
		// The stream is closed even when loading fails; an error while closing is ignored so it
		// cannot hide the original exception.
		ICGGEDataInputStream dataStream = null;
		try {
			dataStream = DataStreamFactory.getDataStream(getFullFilePath(path, dataName));
			load(dataStream);
		}finally {
			if (dataStream != null) {
				try {
					dataStream.close();
				}catch (IOException ioE) {
					//continue
				}
			}

		}
	}

	/**
	 * Loads the search tree and category map from the given data stream
	 * @param dataInput the input stream
	 * @throws IOException
	 * @throws com.zalberio.mapmarker.autosuggest.exception.CGGELevelException
	 *
	 */
	public void load (ICGGEDataInputStream dataInput) throws IOException, CGGELevelException {
		// The tree and the category map are read from the same stream: the map travels as the
		// tree's additional metadata bytes, so it is only available after the tree has loaded.
		RadixTreeMetaData metaData = new RadixTreeMetaData();
		DiskRadixTree<CategoryIDDataItem> radixTree = new DiskRadixTree<CategoryIDDataItem>(new CategoryIDDataItem());
		radixTree.load(dataInput,metaData,false);
		// The whole tree is read into memory here, so searches do not go back to the stream after
		// it is closed.
		m_categoryLookup = radixTree.readFully();
		byte[] catMapBytes = metaData.getAdditionalBytes();
		// A fresh map replaces any earlier one, so loading twice does not merge old and new
		// categories.
		m_categoryMap = new CategoryMap();
		m_categoryMap.readFromDataBytes(catMapBytes);
	}

	/**
	 * Write the category map file
	 * @param outPath
	 * @param dataName
	 * @throws IOException
	 */
	public void write(String outPath, String dataName) throws IOException {
		write(m_categoryMap,outPath, dataName);
	}

	/**
	 * Prints the contents of the category map data to the given stream
	 * @param stream
	 */
	public void printCategoryMap(PrintStream stream) {
		m_categoryMap.printCategoryMap(stream);
	}

	private String getFullFilePath(String outPath, String dataName) {
		// The lookup file name is the data name with ".cdx" appended, for example "uk" becomes
		// "uk.cdx" under the given path.
		return  MMUtils.appendToPath(outPath, dataName + ".cdx");
	}

	/**
	 * Unlike loading, an IOException raised while closing the stream here is passed on to the
	 * caller.
	 */
	public void write(CategoryMap catMap, String outPath, String dataName) throws IOException {
		String fullPath = getFullFilePath(outPath, dataName);
		ICGGEDataStream dataStream = null;
		try {
			dataStream = DataStreamFactory.getDataStream(fullPath, IOUtil.IO_MODE.READ_WRITE, false);
			write(catMap,dataStream);
		}finally {
			if (dataStream != null) {
				dataStream.close();
			}
		}
	}

	void write(CategoryMap catMap, ICGGEDataStream dataOut) throws IOException {
		Logger logger = LoggerFactory.getLogger(getClass());
		logger.info("creating category/sub category lookup file");
		RadixTreeMetaData metaData = new RadixTreeMetaData();
		// The serialised category map is stored as the tree's additional bytes, which is where
		// load reads it back from.
		metaData.setAdditionalBytes(catMap.getDataBytes());
		Map<String, CategoryIDDataItem> lookupMap = catMap.getCategoryLookupMap();
		logger.info("\tfound " + lookupMap.size() + " unique categories and sub categories");
		RadixTree<CategoryIDDataItem> radixTree = buildSearchTree(catMap);
		DiskRadixTree.write(radixTree, metaData, dataOut);
		logger.info("created category/sub category lookup file");
	}

	/**
	 * Builds the search tree from the map's lookup keys, normalising each key first.
	 */
	RadixTree<CategoryIDDataItem> buildSearchTree(CategoryMap catMap) {
		Map<String, CategoryIDDataItem> lookupMap = catMap.getCategoryLookupMap();
		RadixTree<CategoryIDDataItem> radixTree = new RadixTree<CategoryIDDataItem>();
		for (Map.Entry<String,CategoryIDDataItem> en: lookupMap.entrySet()) {
			String key = StringNormalizer.normalise(en.getKey());
			CategoryIDDataItem categoryIDItem = en.getValue();
			// Different raw values can normalise to the same key; their category IDs are then
			// merged into the item already stored rather than replacing it.
			CategoryIDDataItem savedItem = radixTree.find(key);
			if (savedItem != null) {
				savedItem.combine(categoryIDItem);
			}
			else {
				radixTree.add(key,categoryIDItem);
			}
		}
		return radixTree;
	}

	void setCategoryLookup(RadixTree<CategoryIDDataItem> radixTree) {
		m_categoryLookup = radixTree;
	}

	public CategorySearchType makeCategorySearchType(boolean searchCategory, boolean searchSubCategory) {
		if (searchCategory && searchSubCategory)
			return CategorySearchType.BOTH;
		if (searchCategory)
			return CategorySearchType.CATEGORY;
		if (searchSubCategory)
			return CategorySearchType.SUBCATEGORY;
		return CategorySearchType.NONE;
	}

	/**
	 * Flattens the tree matches into one result per field: each matched node yields one
	 * CategorySearchResult for each field ID and its set of category IDs, limited to the allowed
	 * fields.
	 */
	Iterator<CategorySearchResult> convertResult(final RadixTreeMatchResult<CategoryIDDataItem> searchResult, final List<Integer> allowedFieldIds) {
		return new SubLevelIterator<IMatchResult<CategoryIDDataItem>, Map.Entry<Integer,Set<Integer>>, CategorySearchResult>() {

			private IMatchResult<CategoryIDDataItem> m_currItem;

			@Override
			public Iterator<Map.Entry<Integer, Set<Integer>>> getSubIterator(IMatchResult<CategoryIDDataItem> mainItem) {
				// Remembers the current match so getItem can pair each field entry with the node
				// it came from; this relies on the sub-iterator being drained before the next main
				// item is fetched.
				m_currItem = mainItem;
				return mainItem.getValue().getFieldIDCategoryIDIterator(allowedFieldIds);
			}

			@Override
			public CategorySearchResult getItem(Map.Entry<Integer, Set<Integer>> subItem) {
				return new CategorySearchResult(m_currItem,subItem.getValue(),subItem.getKey());
			}

			@Override
			public Iterator<IMatchResult<CategoryIDDataItem>> getMainIterator() {
				return searchResult.iterator();
			}
		};

	}

	/**
	 * Returns -1 when no category map is set, the same value that means "not configured" in the
	 * map itself.
	 */
	public int getCategoryIDField () {
		if (m_categoryMap != null)
			return m_categoryMap.getCategoryIDField();
		return -1;
	}

	public int getCategoryField () {
		if (m_categoryMap != null)
			return m_categoryMap.getCategoryField();
		return -1;
	}

	public int getSubCategoryField () {
		if (m_categoryMap != null)
			return m_categoryMap.getSubCategoryField();
		return -1;
	}
	/**
	 * If the category information is configured, the "category  ID" is identified and
	 * if found that category info can be retrieved from the map,  the value associated is set
	 * into all the "category" and "subcategory" fields identified in the configuration
	 *
	 * @param addr
	 */
	public void setCategoryFieldsInAddress(SimpleStreetAddress addr) {
		// Nothing is changed unless a category ID field is configured and the address has a value
		// in it.
		if (m_categoryMap != null) {
			int categoryIDField = getCategoryIDField();
			if (categoryIDField > -1) {
				List<String> fvList = addr.getField(categoryIDField);
				if (fvList != null && !fvList.isEmpty()) {
					try {
						// Only the first value of the category ID field is used; a non-numeric
						// value leaves the address unchanged.
						int categoryID = Integer.parseInt(fvList.get(0));
						m_categoryMap.addCategoryFields(addr, categoryID);
					}catch (NumberFormatException formatE) {
						//do nothing we've got a badly formed category ID
					}
				}
			}
		}
	}

	void setCategoryMap(CategoryMap categoryMap) {
		m_categoryMap = categoryMap;
	}

	/**
	 * Converts the given category ID into the key stored in the search tree.
	 * @param categoryID
	 * @return the search key or null if the category map has not been set
	 *
	 */
	public String makeCategorySearchKey(String categoryID) {
		if (m_categoryMap != null)
			return m_categoryMap.makeCategorySearchKey(categoryID);
		return null;
	}

	@Override
	protected RadixTree<CategoryIDDataItem> getRadixTree() {
		return m_categoryLookup;
	}

	@Override
	protected NodeFilter<CategoryIDDataItem> makeEmptyValueNodeFilter(NodeFilter<CategoryIDDataItem> nodeFilter) {
		// No empty-value filter is applied to this tree.
		return null;
	}
}
