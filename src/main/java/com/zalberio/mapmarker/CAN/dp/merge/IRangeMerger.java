package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;

import java.util.Collection;

/**
 * Defines an object that can merge a range and a collection of ICombinedRecords and produce
 * merged ranges for it.
 */
public interface IRangeMerger
{
	/**
	 * Merges the given range with the given subset of data to produce merged
	 * output.
	 * 
	 * @param inputRecord The range to create data for.
	 * @param subSet The collection of ICombinedRecords to merge with the range.
	 * @return A collection of RangeDataSourceRecords based on the range. If a
	 *         merge cannot be made, then null should be returned. Note that
	 *         <b>this is not an error condition as such</b>.
	 */
	Collection merge(RangeDataSourceRecord inputRecord, Collection subSet);
}
