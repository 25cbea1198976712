package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.RangeFilter;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;

import java.io.IOException;
import java.util.Map;

public interface IDataReader {
	
	/**
	 * Gets a field name from a field id. 
	 * @param fieldId
	 * @return
	 */
	public String getFieldName(int fieldId);
	
	/**
	 * Gets the field id for a known field name.
	 * @param fieldName
	 * @return
	 */
	public int getFieldID(String fieldName);
	
	/**
	 * Returns the map of field id / field name
	 * @return
	 */
	public Map<Integer, String> getFields();
	
	/**
	 * Reads one address by area and address ID; the range filter is passed to the reader along
	 * with them.
	 */
	public SimpleAddress getAddress(int areaId, int addressId, RangeFilter range) throws IOException;
	
	/** Fetches the meta data associated with this reader. */
	public AddressMetaData getMetaData();
}
