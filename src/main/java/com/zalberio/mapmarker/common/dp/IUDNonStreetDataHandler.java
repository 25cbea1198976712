package com.zalberio.mapmarker.common.dp;

/**
 * Collects records so they can be written out as a separate, non-street dataset.
 */
public interface IUDNonStreetDataHandler 
{
	/**
	 * @return size of dataset
	 */
	public abstract int getRecordCount();

	/**
	 * Add data record to dataset
	 */
	public abstract void addRecord(Object dataRecord);
}
