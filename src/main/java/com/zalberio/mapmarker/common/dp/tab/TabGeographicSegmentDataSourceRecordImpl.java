/*
 * Exposes a tab record's points as a geographic segment by delegating to the inherited
 * record-point accessor.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IGeographicSegmentDataSourceRecord;

import java.util.ArrayList;

/**
 * A <code>TabGeographicSegmentDataSourceRecordImpl</code> is an <code>IGeographicSegmentDataSourceRecord</code>
 * based upon a tab file record
 * 
 *  
 */
public class TabGeographicSegmentDataSourceRecordImpl 
	extends TabDataSourceRecord
	implements IGeographicSegmentDataSourceRecord
 {
	
	public TabGeographicSegmentDataSourceRecordImpl(TabDataSourceRecordObjects gObjs) 
	{
		super(gObjs);
	}

	@Override
	public ArrayList getPoints ()
		throws DataSourceException
	{
		// Returns the inherited getRecordPoints list itself, and any DataSourceException it raises
		// goes straight to the caller.
		return getRecordPoints();
	}
 
}
