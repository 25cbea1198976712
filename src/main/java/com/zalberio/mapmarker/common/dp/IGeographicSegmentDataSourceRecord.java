package com.zalberio.mapmarker.common.dp;

import java.util.ArrayList;

/**
 * This interface provides the geographic information needed to create a map
 * information data source record.  It simply provides the points defining the
 * line geometry.
 */
public interface IGeographicSegmentDataSourceRecord extends IDataSourceRecord
{
	/**
	 * Retrieves the points defining the line geometry of this record.
	 * <BR/>
	 * These points must be given in lon lat order.
	 *
	 * @return the points defining the line geometry of this record
     * @throws DataSourceException if a failure occurs
 	 */
	ArrayList getPoints() throws DataSourceException;
}
