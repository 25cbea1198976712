package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;

import java.util.Collection;

/**
 * This interface is used to build street records from unmatched elements.
 *
 */
public interface IUnMatchedStreetRecordBuilder
{
	/**
	 * Construct a street record
	 */
	IStreetDataSourceRecord buildStreet(ICombinedRecord combinedRecord, Collection availableElements);
}
