/*
 * Wraps one non-null string as a data item that serialises as a single UTF string and is equal to
 * another item with the same content.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

import java.io.IOException;

/**
 * String data item only used in the Dawg for AutoComplete field data
 */
public class StringDataItem implements IDataItem {
	private String value;
	
	/**
	 * Rejecting null here lets equals call value.equals without a null check.
	 */
	public StringDataItem(String value) {
		if (value == null)
			throw new NullPointerException("value cannot be null");
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	@Override
	public void read(ICGGEDataInput in) throws IOException {
		this.value = in.readUTF();
	}

	@Override
	public String toString() {
		return value;
	}

	@Override
	public void write(ICGGEDataOutput out) throws IOException {
		out.writeUTF(value);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof StringDataItem) {
			StringDataItem other = (StringDataItem)obj;
			return value.equals(other.value);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public <T extends IDataItem> T getNewInstance() throws Exception {
		// The empty string meets the constructor's non-null rule, so the fresh instance can be
		// created and then filled by read.
		return (T)new StringDataItem("");
	}
}
