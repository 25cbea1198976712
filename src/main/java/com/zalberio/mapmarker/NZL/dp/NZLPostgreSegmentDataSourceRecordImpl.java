/*
 * Adapts a named-field segment record to the NZL segment interface, exposing left and right
 * meshblock ids and a unique id stored under the logical keys in INZLConstants. The record goes to
 * the superclass for the common segment and range handling, and a reference is kept so each NZL
 * accessor can query it by key.
 */
package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.SegmentDataSourceRecordImpl;

import java.util.ArrayList;

/**
 * NZL specific PostgreSQL segment data source record implementation
 */
public class NZLPostgreSegmentDataSourceRecordImpl extends SegmentDataSourceRecordImpl implements INZL_SegmentDataSourceRecord {

	private INamedFieldDataSourceRecord sourceDataRecord;
	
	public NZLPostgreSegmentDataSourceRecordImpl(INamedFieldDataSourceRecord segmentRecord, ArrayList rangeDataRecords){
		super(segmentRecord, rangeDataRecords);
		// Kept alongside the superclass copy so the NZL accessors below can read fields that the
		// common segment interface does not cover.
		sourceDataRecord = segmentRecord;
	}
	
	/**
	 * @see com.zalberio.mapmarker.NZL.dp.INZL_SegmentDataSourceRecord#hasLeftMeshBlockId()
	 */
	public boolean hasLeftMeshBlockId() throws DataSourceException {
		// Presence is tested with the logical key itself, so callers should check this before
		// calling getLeftMeshBlockId, which expects the field to be there.
		return sourceDataRecord.hasField(INZLConstants.STREETS_LEFT_MESHBLOCKID_KEY);
	}
	
	/**
	 * @see com.zalberio.mapmarker.NZL.dp.INZL_SegmentDataSourceRecord#hasRightMeshBlockId()
	 */
	public boolean hasRightMeshBlockId() throws DataSourceException {
		return sourceDataRecord.hasField(INZLConstants.STREETS_RIGHT_MESHBLOCKID_KEY);
	}
	
	/**
	 * @see com.zalberio.mapmarker.NZL.dp.INZL_SegmentDataSourceRecord#getLeftMeshBlockId()
	 */
	public String getLeftMeshBlockId() throws DataSourceException {
		// The logical key is first mapped to the record's actual field name, and the value is then
		// read as a string.
		return sourceDataRecord.getFieldStringValue(sourceDataRecord.getFieldName(INZLConstants.STREETS_LEFT_MESHBLOCKID_KEY));
	}
	
	/**
	 * @see com.zalberio.mapmarker.NZL.dp.INZL_SegmentDataSourceRecord#getRightMeshBlockId()
	 */
	public String getRightMeshBlockId() throws DataSourceException {
		return sourceDataRecord.getFieldStringValue(sourceDataRecord.getFieldName(INZLConstants.STREETS_RIGHT_MESHBLOCKID_KEY));
	}
	
	
	/**
	 * @see com.zalberio.mapmarker.NZL.dp.INZL_SegmentDataSourceRecord#hasUniqueID()
	 */
	public boolean hasUniqueID() throws DataSourceException {
		return sourceDataRecord.hasField(INZLConstants.STREETS_UNIQUEID_KEY);
	}
	
	/**
	 * @see com.zalberio.mapmarker.NZL.dp.INZL_SegmentDataSourceRecord#getUniqueID()
	 */
	public int getUniqueID() throws DataSourceException {
		// Uses the same key-to-field-name lookup as the meshblock getters, but the value is read
		// as an int.
		return sourceDataRecord.getFieldIntValue(sourceDataRecord.getFieldName(INZLConstants.STREETS_UNIQUEID_KEY));
	}
	
}
