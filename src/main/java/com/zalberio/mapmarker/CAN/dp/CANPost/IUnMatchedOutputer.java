package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;

/**
 * This interface is used to write out streets built from unmatched elements.
 *
 */
public interface IUnMatchedOutputer
{
	/**
	 * Output the street
	 */
	public void output(IStreetDataSourceRecord street) throws DataSourceException;
}
