/*
 * Holds, for each category ID, the category and subcategory values taken from addresses, plus the
 * IDs of the address fields that carry the category ID, categories and subcategories. Addresses
 * feed the map through processCategoryInformation, and addCategoryFields later copies the stored
 * values back into an address by its category ID. The map and field IDs are stored as a byte block
 * through write/read and getDataBytes/readFromDataBytes. getCategoryLookupMap turns the map the
 * other way round, from each value to the category IDs and fields it occurs in, for building a
 * search tree.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInputStream;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryMap {

	public static final String CATEGORY_ID_FIELD_NAME = "CategoryID";
	/**
	 * These field IDs are only defaults; the setters and read replace them.
	 */
	public static final int DEFAULT_CATEGORY_FIELD = 26;
	public static final int DEFAULT_SUB_CATEGORY_FIELD = 27;
	public static final String CATEGORY_ID_KEY_PREFIX = "@";
	public static final String FIELD_SEPERATOR = "\t";
	public static final String CATEGORY_SEPERATOR =", ";

	/**
	 * Keyed on the parsed category ID, with at most one CatPair per ID.
	 */
	private HashMap<Integer,CatPair> m_map;
	private int m_categoryIDField;
	private int m_categoryField;
	private int m_subCategoryField;

	public CategoryMap() {
		m_map = new HashMap<Integer,CatPair>();
		// -1 marks the category ID field as unset, so processCategoryInformation returns at once
		// until setCategoryIDField gives an ID of zero or more.
		m_categoryIDField = -1;
		m_categoryField = DEFAULT_CATEGORY_FIELD;
		m_subCategoryField = DEFAULT_SUB_CATEGORY_FIELD;
	}

	public void setCategoryIDField(int id) {
		m_categoryIDField = id;
	}

	public int getCategoryIDField() {
		return m_categoryIDField;
	}

	public void setCategoryField(int categoryField) {
		m_categoryField = categoryField;
	}

	public void setSubCategoryField(int subCategoryField) {
		m_subCategoryField = subCategoryField;
	}
	
	public void processCategoryInformation(SimpleStreetAddress address) {
		int categoryIDField = getCategoryIDField();
		if (categoryIDField < 0)
			return;
		retrieveCategoryInfo(address, categoryIDField);
	}

	/**
	 * For a known ID, the address's category and subcategory fields are replaced with the stored
	 * lists, skipping any field whose ID is negative; an unknown ID leaves the address as it was.
	 */
	public void addCategoryFields(SimpleStreetAddress address, int categoryID) {
		CatPair catPair = getCategoryPair(categoryID);
		if (catPair != null) {
			int catFieldID = getCategoryField();
			if (catFieldID > -1)
				address.getFields().put(catFieldID, catPair.getCategories());
			int subCatFieldID = getSubCategoryField();
			if (subCatFieldID > -1)
				address.getFields().put(subCatFieldID, catPair.getSubCategories());
		}
	}

	public void addCategories(int catID, List<String> cats, List<String> subCats) {
		m_map.put(catID, new CatPair(cats,subCats));
	}

	private List<String> getCategoryValues(SimpleStreetAddress address) {
		return address.getField(getCategoryField());
	}

	private List<String> getSubCategoryValues(SimpleStreetAddress address) {
		return address.getField(getSubCategoryField());
	}

	public int getCategoryField() {
		return m_categoryField;
	}

	public int getSubCategoryField() {
		return m_subCategoryField;
	}

	protected boolean containsCategoryID(int catID) {
		return m_map.containsKey(catID);
	}

	/**
	 * Only the first value of the ID field is used, and Integer.parseInt throws
	 * NumberFormatException out of this method if it is not a number. The first address seen for
	 * an ID sets its values; later addresses with the same ID leave them unchanged.
	 */
	private void retrieveCategoryInfo(SimpleStreetAddress address, int categoryIDField) {
		Map<Integer,List<String>> fields =  address.getFields();
		if (fields.containsKey(categoryIDField)) {
			List<String> categoryIDs = fields.get(categoryIDField);
			if (categoryIDs != null && !categoryIDs.isEmpty()) {
				String categoryID = categoryIDs.get(0);
				Integer codeInt = Integer.parseInt(categoryID);
				if (!containsCategoryID(codeInt)) {
					List<String> categories = getCategoryValues(address);
					List<String> subCats = getSubCategoryValues(address);
					addCategories(codeInt, categories, subCats);
				}
			}
		}
	}

	/**
	 * Layout: three shorts for the ID, category and subcategory field IDs, a short entry count,
	 * then per entry an int ID and its CatPair. Entries are added to what the map already holds.
	 */
	public void read(DataInput in) throws IOException {
		setCategoryIDField(in.readShort());
		setCategoryField(in.readShort());
		setSubCategoryField(in.readShort());
		int size = in.readShort();
		for (int i=0;i<size;i++) {
			Integer key = in.readInt();
			CatPair pair = new CatPair();
			pair.read(in);
			m_map.put(key,pair);
		}
	}

	public void write(DataOutput out) throws IOException {
		out.writeShort(getCategoryIDField());
		out.writeShort(getCategoryField());
		out.writeShort(getSubCategoryField());
		// The count is written as a short, so read must use readShort to match.
		out.writeShort((short)m_map.size());
		for (Integer key: m_map.keySet()) {
			out.writeInt(key);
			CatPair pair = m_map.get(key);
			pair.write(out);
		}
	}

	/**
	 * The map is written to the stream from DataStreamFactory.getDataStream(), whose end position
	 * is taken as the byte count; the stream is rewound to 0 before readFully so the bytes are
	 * read from the start.
	 */
	public byte[] getDataBytes() throws IOException {
		ICGGEDataStream dataStream =  DataStreamFactory.getDataStream();
		write(dataStream);
		int byteCount = (int)dataStream.seekEnd();
		dataStream.seek(0L);
		byte[] bytes = new byte[byteCount];
		dataStream.readFully(bytes);
		return bytes;
	}

	public void readFromDataBytes(byte[] dataBytes) throws IOException {
		ICGGEDataInputStream dataStream = DataStreamFactory.getInputDataStream(dataBytes);
		read(dataStream);
	}

	/**
	 * Example, with default fields: ID 5 with categories [Food] and subcategories [Cafe] gives
	 * Food -> (26, 5) and Cafe -> (27, 5). A value that occurs under several IDs or in both lists
	 * shares one CategoryIDDataItem. Keys are the raw strings, not normalised.
	 */
	protected Map<String, CategoryIDDataItem> getCategoryLookupMap() {
		Map<String, CategoryIDDataItem> categoryLookupMap = new HashMap<String, CategoryIDDataItem>();
		//category Ids don't have to be in ascending order.
		for (Map.Entry<Integer,CatPair> en: m_map.entrySet()) {
			int catID = en.getKey();
			CatPair catPair = en.getValue();
			addToMap(categoryLookupMap, catID, catPair);
		}
		return categoryLookupMap;
	}

	private void addToMap(Map<String, CategoryIDDataItem> categoryLookupMap, int micode, CatPair catPair) {
		addToMap(categoryLookupMap, getCategoryField(), micode, catPair.getCategories());
		addToMap(categoryLookupMap, getSubCategoryField(), micode, catPair.getSubCategories());
	}

	private void addToMap(Map<String, CategoryIDDataItem> categoryLookupMap, int categoryFieldID, int micode, List<String> searchKeys) {
		for (String category:searchKeys) {
			CategoryIDDataItem micodeValues = categoryLookupMap.get(category);
			if (micodeValues == null) {
				micodeValues = new CategoryIDDataItem();
				categoryLookupMap.put(category, micodeValues);
			}
			micodeValues.addCategoryID(categoryFieldID, micode);
		}
	}

	public CatPair getCategoryPair(int categoryid) {
		return m_map.get(categoryid);
	}

	static class CatPair {
		private List<String> m_category = new ArrayList<String>();
		private List<String> m_subCategory = new ArrayList<String>();

		public CatPair() {
		}

		/**
		 * The given lists are copied in; null or empty lists leave empty lists.
		 */
		public CatPair(List<String> catInfo, List<String> subCatInfo) {
			if (catInfo != null && !catInfo.isEmpty())
				m_category.addAll(catInfo);
			if (subCatInfo != null && !subCatInfo.isEmpty())
				m_subCategory.addAll(subCatInfo);
		}

		public void read(DataInput in) throws IOException {
			m_category = readValues(in);
			m_subCategory = readValues(in);
		}

		private List<String> readValues(DataInput in) throws IOException {
			// Each list is a byte count followed by that many UTF strings, the same form
			// writeValues uses.
			int sz = in.readByte();
			List<String> values = new ArrayList<String>(sz);
			for (int i=0;i<sz;i++) {
				values.add(in.readUTF());
			}
			return values;
		}

		public void write(DataOutput out) throws IOException {
			writeValues(out,m_category);
			writeValues(out, m_subCategory);
		}

		private void writeValues(DataOutput out, List<String> values) throws IOException {
			// A null list is written as a count of 0, so it reads back as an empty list.
			int sz = values == null ? 0 : values.size();
			out.writeByte(sz);
			for (int i=0;i<sz;i++) {
				out.writeUTF(values.get(i));
			}
		}

		public List<String> getCategories() {
			return m_category;
		}

		public List<String> getSubCategories() {
			return m_subCategory;
		}
	}

	public String makeCategorySearchKey(String categoryID) {
		return CATEGORY_ID_KEY_PREFIX + categoryID;
	}

	/**
	 * Prints one line per ID, such as "5<TAB>Food, Drink<TAB>Cafe", in the HashMap's iteration
	 * order.
	 */
	public void printCategoryMap(PrintStream stream) {
		for (Map.Entry<Integer,CatPair> en: m_map.entrySet()) {
			int categoryID = en.getKey();
			CatPair catPair = en.getValue();
			StringBuilder sb = new StringBuilder();
			sb.append(categoryID);
			sb.append(FIELD_SEPERATOR);
			toString(sb, catPair.m_category);
			sb.append(FIELD_SEPERATOR);
			toString(sb, catPair.m_subCategory);
			stream.println(sb.toString());
		}
	}

	private void toString(StringBuilder sb, List<String> values) {
		int c = values.size();
		for (int i=0;i<c;i++) {
			if (i > 0)
				sb.append(CATEGORY_SEPERATOR);
			String value = values.get(i);
			sb.append(value);
		}
	}
}
