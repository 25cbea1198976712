/*
 * Represents a Canadian street on top of a named-field source record, with alternate names and the
 * street ID taken from fixed field keys. Each has method checks its key on the wrapped record.
 * Each get method resolves the key to a field name and returns that field's string, or null when
 * there is no name. makeSegmentDataSourceRecord wraps every range from makeRangeDataSourceRecords
 * in a CAN_RangeDataSourceRecordImpl. It then passes fixed street_ keys and the census keys to
 * CAN_SegmentDataSourceRecordImpl.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.dp.merge.ICAN_RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.CAN_RangeDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordImpl;

import java.util.ArrayList;
import java.util.Iterator;

public class CAN_StreetDataSourceRecord extends StreetDataSourceRecordImpl implements
		ICAN_StreetDataSourceRecord, ICAN_IDDataSourceRecord
{
	/**
	 * Field keys for up to four additional alternate names, looked up on the wrapped record.
	 */
	private String m_alternate1Key = "CAN_street_additional_alternate_1";
	private String m_alternate2Key = "CAN_street_additional_alternate_2";
	private String m_alternate3Key = "CAN_street_additional_alternate_3";
	private String m_alternate4Key = "CAN_street_additional_alternate_4";

	private static final String ID_KEY = "street_ID";
	/**
	 * Census keys for each side; this class does not read them but passes them to the segment
	 * record, which looks them up.
	 */
	private static final String m_daRightKey = "CAN_street_census_da_right";
	private static final String m_csdRightKey = "CAN_street_census_csd_right";
	private static final String m_cmaRightKey = "CAN_street_census_cma_right";
	private static final String m_ctRightKey = "CAN_street_census_ct_right";
	private static final String m_daLeftKey = "CAN_street_census_da_left";
	private static final String m_csdLeftKey = "CAN_street_census_csd_left";
	private static final String m_cmaLeftKey = "CAN_street_census_cma_left";
	private static final String m_ctLeftKey = "CAN_street_census_ct_left";
	private static final String CD_LEFT_KEY = "CAN_street_census_cd_left";
	private static final String CD_RIGHT_KEY = "CAN_street_census_cd_right";
	/**
	 * The same record given to the base class, kept so the key lookups below can call it directly.
	 */
	private final INamedFieldDataSourceRecord m_record;

	public CAN_StreetDataSourceRecord(INamedFieldDataSourceRecord record) throws DataSourceException
	{
		// The intermediate data handler is passed as null; the cast fixes the parameter type of
		// the null argument.
		super(record, (IIntermediateDataHandler)null);
		m_record = record;
	}

	public boolean hasAdditionalAlternate1() throws DataSourceException
	{
		return m_record.hasField(m_alternate1Key);
	}

	public String getAdditionalAlternate1() throws DataSourceException
	{
		String fieldName = m_record.getFieldName(m_alternate1Key);

		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		} 
			// Reached when the key resolves to no field name.
			return null;
		
	}

	public boolean hasAdditionalAlternate2() throws DataSourceException
	{
		return m_record.hasField(m_alternate2Key);
	}

	public String getAdditionalAlternate2() throws DataSourceException
	{
		String fieldName = m_record.getFieldName(m_alternate2Key);

		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		} 
			return null;

	}

	public boolean hasAdditionalAlternate3() throws DataSourceException
	{
		return m_record.hasField(m_alternate3Key);
	}

	public String getAdditionalAlternate3() throws DataSourceException
	{
		String fieldName = m_record.getFieldName(m_alternate3Key);

		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		} 
			return null;

	}

	public boolean hasAdditionalAlternate4() throws DataSourceException
	{
		return m_record.hasField(m_alternate4Key);
	}

	public String getAdditionalAlternate4() throws DataSourceException
	{
		String fieldName = m_record.getFieldName(m_alternate4Key);

		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		} 
			return null;

	}
	
	public boolean hasID() throws DataSourceException
	{
		return m_record.hasField(ID_KEY);
	}
	
	public String getID() throws DataSourceException
	{
		
		String fieldName = m_record.getFieldName(ID_KEY);
		
		if(fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		}
		else
		{
			return null;
		}
	}
	/**
	 * Builds the segment for this street from the given record. The wrapped ranges keep the order
	 * in which makeRangeDataSourceRecords returns them, and each is built with the same record.
	 */
	protected ISegmentDataSourceRecord makeSegmentDataSourceRecord(INamedFieldDataSourceRecord record, IIntermediateDataHandler intermediateData)
		throws DataSourceException
	{
		// Specialize ranges.
		ArrayList<ICAN_RangeDataSourceRecord> rangeDataSourceRecords = new ArrayList<ICAN_RangeDataSourceRecord>();
		// The TA id comes from getTAId with the key "ta_id_column" and is passed on to range
		// creation.
		ArrayList<IRangeDataSourceRecord> originalrangeDataSourceRecords = makeRangeDataSourceRecords(record, intermediateData, getTAId(record, "ta_id_column"));
		Iterator<IRangeDataSourceRecord> iter = originalrangeDataSourceRecords.iterator();
		while(iter.hasNext())
		{
			IRangeDataSourceRecord originalRange = iter.next();
			ICAN_RangeDataSourceRecord widendedRange = new CAN_RangeDataSourceRecordImpl(originalRange, record);
			rangeDataSourceRecords.add(widendedRange);
		}

		// Arguments are positional and must match the segment constructor. First come twelve
		// area-name and post-code keys, then left DA, CMA, CSD and CT, then right DA, CMA, CSD and
		// CT. Left and right CD follow, then the segment ID key and the ranges.
		return new CAN_SegmentDataSourceRecordImpl(record, "street_leftAreaName1", "street_leftAreaName2", "street_leftAreaName3",
				"street_leftAreaName4", "street_leftPostCode1", "street_leftPostCode2", "street_rightAreaName1", "street_rightAreaName2",
				"street_rightAreaName3", "street_rightAreaName4", "street_rightPostCode1", "street_rightPostCode2", 
				m_daLeftKey, m_cmaLeftKey, m_csdLeftKey, m_ctLeftKey, 
				m_daRightKey, m_cmaRightKey, m_csdRightKey, m_ctRightKey, 
				CD_LEFT_KEY, CD_RIGHT_KEY,
				"street_segmentId", rangeDataSourceRecords);
	}



}
