package com.zalberio.mapmarker.common.dp;

import java.util.ArrayList;

/**
 * An implementation of IGeographicSegmentDataSourceRecord that obtains its
 * data from a named field data source.
 */
public class GeographicSegmentDataSourceRecordImpl implements IGeographicSegmentDataSourceRecord
{
	/**
	 * The single source for the points, shared with whoever created this wrapper.
	 */
	private final INamedFieldDataSourceRecord m_record;
	
	/**
	 * Creates an instance from the specified named field data source record.
	 *
     * @param record the source of data
	 */
	public GeographicSegmentDataSourceRecordImpl(final INamedFieldDataSourceRecord record)
	{
		m_record = record;
	}
	
	/**
	 * Retrieves the points defining the line geometry of this record.
	 * <BR/>
	 * These points must be given in lon lat order.
	 *
	 * @return the points defining the line geometry of this record.
     * @throws DataSourceException if a failure occurs
	 */
	public ArrayList getPoints() throws DataSourceException
	{
		// Passes the record's points through unchanged. Per INamedFieldDataSourceRecord this may
		// be null when the record has no geometry.
		return m_record.getRecordPoints();
	}
}
