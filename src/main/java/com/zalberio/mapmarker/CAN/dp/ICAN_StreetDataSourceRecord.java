package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;

/**
 * ICAN_StreetDataSourceRecord extends IStreetDataSourceRecord with additional alternate name fields.
 */
public interface ICAN_StreetDataSourceRecord extends IStreetDataSourceRecord
{
	/**
	 * Returns true if there is an additional alternate name.
	 *
	 * @return true if there is an additional alternate name.
	 */
	public boolean hasAdditionalAlternate1() throws DataSourceException;
	
	/**
	 * Returns the first additional alternate name.
	 *
	 * @return the first additional alternate name.
	 */
	public String getAdditionalAlternate1() throws DataSourceException;

	/**
	 * Returns true if there is a second additional alternate name.
	 *
	 * @return true if there is a second additional alternate name.
	 */
	public boolean hasAdditionalAlternate2() throws DataSourceException;
	
	/**
	 * Returns the second additional alternate name.
	 *
	 * @return the second additional alternate name.
	 */
	public String getAdditionalAlternate2() throws DataSourceException;

	/**
	 * Returns true if there is a third additional alternate name.
	 *
	 * @return true if there is a third additional alternate name.
	 */
	public boolean hasAdditionalAlternate3() throws DataSourceException;
	
	/**
	 * Returns the third additional alternate name.
	 *
	 * @return the third additional alternate name.
	 */
	public String getAdditionalAlternate3() throws DataSourceException;

	/**
	 * Returns true if there is a fourth additional alternate name.
	 *
	 * @return true if there is a fourth additional alternate name.
	 */
	public boolean hasAdditionalAlternate4() throws DataSourceException;
	
	/**
	 * Returns the fourth additional alternate name.
	 *
	 * @return the fourth additional alternate name.
	 */
	public String getAdditionalAlternate4() throws DataSourceException;

}
