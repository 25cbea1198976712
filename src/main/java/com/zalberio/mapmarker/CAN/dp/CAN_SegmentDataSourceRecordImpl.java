/*
 * Represents a street segment in which the base segment record handles the area names, post codes,
 * segment ID and ranges, while Canadian census codes are looked up per side. The constructor
 * builds two census records over the same source record, one with the left-side field keys and one
 * with the right-side keys. Every has/get method forwards the call to the census record for its
 * side.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.SegmentDataSourceRecordImpl;

import java.util.ArrayList;

public class CAN_SegmentDataSourceRecordImpl extends SegmentDataSourceRecordImpl implements
		ICAN_SegmentDataSourceRecord
{
	/**
	 * Census lookups for the left side, built once in the constructor from the left DA, CMA, CSD,
	 * CT and CD keys.
	 */
	private final CAN_CensusDataSourceRecord m_leftCensus;
	private final CAN_CensusDataSourceRecord m_rightCensus;

	/**
	 * Keys are positional: left DA, CMA, CSD and CT come first, then the right ones, then left CD
	 * and right CD. Callers must keep this order, or sides and codes get swapped.
	 */
	public CAN_SegmentDataSourceRecordImpl(INamedFieldDataSourceRecord record, String leftAreaName1FieldKey, String leftAreaName2FieldKey,
			String leftAreaName3FieldKey, String leftAreaName4FieldKey, String leftPostCode1FieldKey, String leftPostCode2FieldKey,
			String rightAreaName1FieldKey, String rightAreaName2FieldKey, String rightAreaName3FieldKey, String rightAreaName4FieldKey,
			String rightPostCode1FieldKey, String rightPostCode2FieldKey, String leftDAFieldKey, String leftCMAFieldKey, String leftCSDFieldKey,
			String leftCTFieldKey, String rightDAFieldKey, String rightCMAFieldKey, String rightCSDFieldKey, String rightCTFieldKey,
			String leftCDFieldKey, String rightCDFieldKey,
			String segmentIDFieldKey, ArrayList rangeRecords)
	{
		super(record, rangeRecords, leftAreaName1FieldKey, leftAreaName2FieldKey, leftAreaName3FieldKey, leftAreaName4FieldKey,
				leftPostCode1FieldKey, leftPostCode2FieldKey, rightAreaName1FieldKey, rightAreaName2FieldKey, rightAreaName3FieldKey,
				rightAreaName4FieldKey, rightPostCode1FieldKey, rightPostCode2FieldKey, segmentIDFieldKey);

		// Both census records read from the same record the base class uses; only the keys differ.
		m_leftCensus = new CAN_CensusDataSourceRecord(record, leftDAFieldKey, leftCMAFieldKey, leftCSDFieldKey, leftCTFieldKey, leftCDFieldKey);
		m_rightCensus = new CAN_CensusDataSourceRecord(record, rightDAFieldKey, rightCMAFieldKey, rightCSDFieldKey, rightCTFieldKey, rightCDFieldKey); 

	}

	/**
	 * The has/get pairs from here forward to the left census record.
	 */
	public boolean hasLeftDA() throws DataSourceException
	{
		return m_leftCensus.hasDA();
	}

	public String getLeftDA() throws DataSourceException
	{
		return m_leftCensus.getDA();
	}

	public boolean hasLeftCMA() throws DataSourceException
	{
		return m_leftCensus.hasCMA();
	}

	public String getLeftCMA() throws DataSourceException
	{
		return m_leftCensus.getCMA();
	}

	public boolean hasLeftCSD() throws DataSourceException
	{
		return m_leftCensus.hasCSD();
	}

	public String getLeftCSD() throws DataSourceException
	{
		return m_leftCensus.getCSD();
	}

	public boolean hasLeftCT() throws DataSourceException
	{
		return m_leftCensus.hasCT();
	}

	public String getLeftCT() throws DataSourceException
	{
		return m_leftCensus.getCT();
	}

	/**
	 * The methods from here read the right census record; the CD pairs at the end follow the same
	 * split by side.
	 */
	public boolean hasRightDA() throws DataSourceException
	{
		return m_rightCensus.hasDA();
	}

	public String getRightDA() throws DataSourceException
	{
		return m_rightCensus.getDA();
	}

	public boolean hasRightCMA() throws DataSourceException
	{
		return m_rightCensus.hasCMA();
	}

	public String getRightCMA() throws DataSourceException
	{
		return m_rightCensus.getCMA();
	}

	public boolean hasRightCSD() throws DataSourceException
	{
		return m_rightCensus.hasCSD();
	}

	public String getRightCSD() throws DataSourceException
	{
		return m_rightCensus.getCSD();
	}

	public boolean hasRightCT() throws DataSourceException
	{
		return m_rightCensus.hasCT();
	}

	public String getRightCT() throws DataSourceException
	{
		return m_rightCensus.getCT();
	}

	public boolean hasLeftCD() throws DataSourceException
	{
		return m_leftCensus.hasCD();
	}

	public String getLeftCD() throws DataSourceException
	{
		return m_leftCensus.getCD();
	}

	public boolean hasRightCD() throws DataSourceException
	{
		return m_rightCensus.hasCD();
	}

	public String getRightCD() throws DataSourceException
	{
		return m_rightCensus.getCD();
	}

}
