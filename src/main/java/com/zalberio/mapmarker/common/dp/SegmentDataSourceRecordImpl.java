package com.zalberio.mapmarker.common.dp;

import java.util.ArrayList;

/**
 * Default implementation of ISegmentDataSourceRecord.  This implementation provides instances of
 * common reusable record wrapper classes used to pull field data.
 */
public class SegmentDataSourceRecordImpl extends AbstractSegmentDataSourceRecord
{
	/**
	 * Constructor that assumes default field names exist in data source.
	 * @param record INamedFieldDataSourceRecord used as source data provider.
	 * @param rangeRecords List of IRangeDataSourceRecord instances.
	 */
	public SegmentDataSourceRecordImpl(INamedFieldDataSourceRecord record, ArrayList rangeRecords)
	{
		// Default street field names; the left and right sides use separate keys on one shared
		// source record.
		this(	record, rangeRecords,
				"street_leftAreaName1", "street_leftAreaName2", "street_leftAreaName3", "street_leftAreaName4",
				"street_leftPostCode1", "street_leftPostCode2",
				"street_rightAreaName1", "street_rightAreaName2", "street_rightAreaName3", "street_rightAreaName4",
				"street_rightPostCode1", "street_rightPostCode2",
				"street_segmentId", "street_leftShortAreaName1", "street_leftShortAreaName2", "street_leftShortAreaName3", "street_leftShortAreaName4",
				"street_rightShortAreaName1", "street_rightShortAreaName2", "street_rightShortAreaName3", "street_rightShortAreaName4");
	}

	/**
	 * Constructor.
	 * @param record INamedFieldDataSourceRecord used as source data provider.
	 * @param rangeRecords List of IRangeDataSourceRecord instances.
	 * @param leftAreaName1FieldKey key name for leftAreaName1 (String)
	 * @param leftAreaName2FieldKey key name for leftAreaName2 (String)
	 * @param leftAreaName3FieldKey key name for leftAreaName3 (String)
	 * @param leftAreaName4FieldKey key name for leftAreaName4 (String)
	 * @param leftPostCode1FieldKey key name for leftPostCode1 (String)
	 * @param leftPostCode2FieldKey key name for leftPostCode2 (String)
	 * @param rightAreaName1FieldKey key name for rightAreaName1 (String)
	 * @param rightAreaName2FieldKey key name for rightAreaName2 (String)
	 * @param rightAreaName3FieldKey key name for rightAreaName3 (String)
	 * @param rightAreaName4FieldKey key name for rightAreaName4 (String)
	 * @param rightPostCode1FieldKey key name for rightPostCode1 (String)	 
	 * @param rightPostCode2FieldKey key name for rightPostCode2 (String)
	 * @param segmentIdFieldKey key name for segment id (String)
	 */
	public SegmentDataSourceRecordImpl(	INamedFieldDataSourceRecord record,
										ArrayList rangeRecords,
										String leftAreaName1FieldKey,
										String leftAreaName2FieldKey,
										String leftAreaName3FieldKey,
										String leftAreaName4FieldKey,
										String leftPostCode1FieldKey,
										String leftPostCode2FieldKey,
										String rightAreaName1FieldKey,
										String rightAreaName2FieldKey,
										String rightAreaName3FieldKey,
										String rightAreaName4FieldKey,
										String rightPostCode1FieldKey,
										String rightPostCode2FieldKey,
										String segmentIdFieldKey)
	{
		// The short area name keys are left null so that no short names are read.
		this(	record, rangeRecords,
				leftAreaName1FieldKey, leftAreaName2FieldKey, leftAreaName3FieldKey, leftAreaName4FieldKey,
				leftPostCode1FieldKey, leftPostCode2FieldKey,
				rightAreaName1FieldKey, rightAreaName2FieldKey, rightAreaName3FieldKey, rightAreaName4FieldKey,
				rightPostCode1FieldKey, rightPostCode2FieldKey,
				segmentIdFieldKey,
				null, null, null, null,
				null, null, null, null);
	}

	/**
	 * Constructor.
	 * @param record INamedFieldDataSourceRecord used as source data provider.
	 * @param rangeRecords List of IRangeDataSourceRecord instances.
	 * @param leftAreaName1FieldKey key name for leftAreaName1 (String)
	 * @param leftAreaName2FieldKey key name for leftAreaName2 (String)
	 * @param leftAreaName3FieldKey key name for leftAreaName3 (String)
	 * @param leftAreaName4FieldKey key name for leftAreaName4 (String)
	 * @param leftPostCode1FieldKey key name for leftPostCode1 (String)
	 * @param leftPostCode2FieldKey key name for leftPostCode2 (String)
	 * @param rightAreaName1FieldKey key name for rightAreaName1 (String)
	 * @param rightAreaName2FieldKey key name for rightAreaName2 (String)
	 * @param rightAreaName3FieldKey key name for rightAreaName3 (String)
	 * @param rightAreaName4FieldKey key name for rightAreaName4 (String)
	 * @param rightPostCode1FieldKey key name for rightPostCode1 (String)	 
	 * @param rightPostCode2FieldKey key name for rightPostCode2 (String)
	 * @param segmentIdFieldKey key name for segment id (String)
	 * @param leftShortAreaName1FieldKey key name for leftShortAreaName1 (String)
	 * @param leftShortAreaName2FieldKey key name for leftShortAreaName2 (String)
	 * @param leftShortAreaName3FieldKey key name for leftShortAreaName3 (String)
	 * @param leftShortAreaName4FieldKey key name for leftShortAreaName4 (String)
	 * @param rightShortAreaName1FieldKey key name for rightShortAreaName1 (String)
	 * @param rightShortAreaName2FieldKey key name for rightShortAreaName2 (String)
	 * @param rightShortAreaName3FieldKey key name for rightShortAreaName3 (String)
	 * @param rightShortAreaName4FieldKey key name for rightShortAreaName4 (String)
	 */
	public SegmentDataSourceRecordImpl(	INamedFieldDataSourceRecord record,
										ArrayList rangeRecords,
										String leftAreaName1FieldKey,
										String leftAreaName2FieldKey,
										String leftAreaName3FieldKey,
										String leftAreaName4FieldKey,
										String leftPostCode1FieldKey,
										String leftPostCode2FieldKey,
										String rightAreaName1FieldKey,
										String rightAreaName2FieldKey,
										String rightAreaName3FieldKey,
										String rightAreaName4FieldKey,
										String rightPostCode1FieldKey,
										String rightPostCode2FieldKey,
										String segmentIdFieldKey,
										String leftShortAreaName1FieldKey,
										String leftShortAreaName2FieldKey,
										String leftShortAreaName3FieldKey,
										String leftShortAreaName4FieldKey,
										String rightShortAreaName1FieldKey,
										String rightShortAreaName2FieldKey,
										String rightShortAreaName3FieldKey,
										String rightShortAreaName4FieldKey)
	{
		// Separate geo and postal wrappers per side read different keys from the same record. The
		// geo wrapper maps no names to its second group of four keys, and the postal wrappers map
		// no rank or ranking-score fields.
		this(	rangeRecords,
				new GeoDataSourceRecordImpl(record,
												leftAreaName1FieldKey, leftAreaName2FieldKey,
												leftAreaName3FieldKey, leftAreaName4FieldKey,
												null, null, null, null,
												leftShortAreaName1FieldKey, leftShortAreaName2FieldKey,										
												leftShortAreaName3FieldKey, leftShortAreaName4FieldKey),
				new GeoDataSourceRecordImpl(record,
												rightAreaName1FieldKey, rightAreaName2FieldKey,
												rightAreaName3FieldKey, rightAreaName4FieldKey,
												null, null, null,null,
												rightShortAreaName1FieldKey, rightShortAreaName2FieldKey,										
												rightShortAreaName3FieldKey, rightShortAreaName4FieldKey),
				new PostalDataSourceRecordImpl(record,
												leftPostCode1FieldKey, leftPostCode2FieldKey,
												null,null),
				new PostalDataSourceRecordImpl(record,
												rightPostCode1FieldKey, rightPostCode2FieldKey,
												null, null),
				new IDDataSourceRecordImpl(record, segmentIdFieldKey),
				new GeographicSegmentDataSourceRecordImpl(record));
	}

	/**
	 * Constructor with explicit field providers.
	 * @param rangeRecords List of IRangeDataSourceRecord instances.
	 * @param leftGeoRecord Left geo field provider.
	 * @param rightGeoRecord Right geo field provider.
	 * @param leftPostalRecord Left postal field provider.
	 * @param rightPostalRecord Right postal field provider.
	 * @param idRecord Segment id field provider.
	 * @param geography geography field provider.
	 */
	public SegmentDataSourceRecordImpl(	ArrayList rangeRecords,
										IGeoDataSourceRecord leftGeoRecord,
										IGeoDataSourceRecord rightGeoRecord,
										IPostalDataSourceRecord leftPostalRecord,
										IPostalDataSourceRecord rightPostalRecord,
										IIDDataSourceRecord idRecord,
										IGeographicSegmentDataSourceRecord geography)
	{
		// The range records go to the superclass; the field providers are stored here.
		super(rangeRecords);

		m_leftGeo = leftGeoRecord;
		m_rightGeo = rightGeoRecord;

		m_leftPostal = leftPostalRecord;
		m_rightPostal = rightPostalRecord;
	
		m_id = idRecord;
		m_geography = geography;
	}
}
