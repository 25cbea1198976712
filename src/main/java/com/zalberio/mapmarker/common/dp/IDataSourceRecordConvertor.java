package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

/**
 * This interface represents the contract with which objects doing the actual
 * location classifier data creation must comply.
 * <p></p>
 * Calls to this class will be performed in the following order:
 * <ol>
 * <li>Exactly one No-Arg constructor.</li>
 * <li>Exactly one {@link #finalizeConversion()} method.</li>
 * </ol>
 */
public interface IDataSourceRecordConvertor
{
	/**
	 * This method is responsible for converting data source records into some format
	 * of information.  Examples of this include creating map records or geo-coding data.
	 *
	 * @param record the data source record to convert
	 * @return the converted data structure
	 * @throws DataCreationException if a data creation failure occurs
	 */
	Object convert(IDataSourceRecord record) throws DataCreationException;

	/**
	 * This method is responsible for finalizing this converter.
	 */
	void finalizeConversion();
}
