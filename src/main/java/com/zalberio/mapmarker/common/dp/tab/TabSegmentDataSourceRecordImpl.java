package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractSegmentDataSourceRecord;

import java.util.ArrayList;

/**
 * Implementation of ISegmentDataSourceRecord for data source records in a tab file.
 */
public class TabSegmentDataSourceRecordImpl extends AbstractSegmentDataSourceRecord 
{
    /**
     * Create objects for a TAB segment record.
     * The alternate area name keys and the segment ID key are set to "NONE".
     * @param objects   Objects common to data source records.
     * @param leftAreaName1FieldKey    Data properties key for the left AreaName1 field name.
     * @param leftAreaName2FieldKey    Data properties key for the left AreaName2 field name.
     * @param leftAreaName3FieldKey    Data properties key for the left AreaName3 field name.
     * @param leftAreaName4FieldKey    Data properties key for the left AreaName4 field name.
     * @param leftPostCode1FieldKey    Data properties key for the left PostCode1 field name.
     * @param leftPostCode2FieldKey    Data properties key for the left PostCode2 field name.
     * @param rightAreaName1FieldKey    Data properties key for the right AreaName1 field name.
     * @param rightAreaName2FieldKey    Data properties key for the right AreaName2 field name.
     * @param rightAreaName3FieldKey    Data properties key for the right AreaName3 field name.
     * @param rightAreaName4FieldKey    Data properties key for the right AreaName4 field name.
     * @param rightPostCode1FieldKey    Data properties key for the right PostCode1 field name.
     * @param rightPostCode2FieldKey    Data properties key for the right PostCode2 field name.
     * @param rangeRecords              Range records to return for this segment.
     */
    public TabSegmentDataSourceRecordImpl(TabDataSourceRecordObjects objects
                                        , String leftAreaName1FieldKey, String leftAreaName2FieldKey, String leftAreaName3FieldKey, String leftAreaName4FieldKey
                                        , String leftPostCode1FieldKey, String leftPostCode2FieldKey
                                        , String rightAreaName1FieldKey, String rightAreaName2FieldKey, String rightAreaName3FieldKey, String rightAreaName4FieldKey
                                        , String rightPostCode1FieldKey, String rightPostCode2FieldKey
                                        , ArrayList rangeRecords)
    {
        // "NONE" fills the alternate area name keys and the segment ID key; it is passed on as a
        // key name, unlike the null used for short area names.
        this(objects
            , leftAreaName1FieldKey, leftAreaName2FieldKey, leftAreaName3FieldKey, leftAreaName4FieldKey
            , leftPostCode1FieldKey, leftPostCode2FieldKey
            , rightAreaName1FieldKey, rightAreaName2FieldKey, rightAreaName3FieldKey, rightAreaName4FieldKey
            , rightPostCode1FieldKey, rightPostCode2FieldKey
            , "NONE", "NONE", "NONE", "NONE"
            , "NONE"
            , rangeRecords);
    }

    /**
     * Create objects for a TAB segment record.
     * The alternate area name keys are set to "NONE".
     * @param objects   Objects common to data source records.
     * @param leftAreaName1FieldKey    Data properties key for the left AreaName1 field name.
     * @param leftAreaName2FieldKey    Data properties key for the left AreaName2 field name.
     * @param leftAreaName3FieldKey    Data properties key for the left AreaName3 field name.
     * @param leftAreaName4FieldKey    Data properties key for the left AreaName4 field name.
     * @param leftPostCode1FieldKey    Data properties key for the left PostCode1 field name.
     * @param leftPostCode2FieldKey    Data properties key for the left PostCode2 field name.
     * @param rightAreaName1FieldKey    Data properties key for the right AreaName1 field name.
     * @param rightAreaName2FieldKey    Data properties key for the right AreaName2 field name.
     * @param rightAreaName3FieldKey    Data properties key for the right AreaName3 field name.
     * @param rightAreaName4FieldKey    Data properties key for the right AreaName4 field name.
     * @param rightPostCode1FieldKey    Data properties key for the right PostCode1 field name.
     * @param rightPostCode2FieldKey    Data properties key for the right PostCode2 field name.
     * @param segmentIdFieldKey     Data Properties key for the ID field.
     * @param rangeRecords              Range records to return for this segment.
     */
    public TabSegmentDataSourceRecordImpl(TabDataSourceRecordObjects objects
                                        , String leftAreaName1FieldKey, String leftAreaName2FieldKey, String leftAreaName3FieldKey, String leftAreaName4FieldKey
                                        , String leftPostCode1FieldKey, String leftPostCode2FieldKey
                                        , String rightAreaName1FieldKey, String rightAreaName2FieldKey, String rightAreaName3FieldKey, String rightAreaName4FieldKey
                                        , String rightPostCode1FieldKey, String rightPostCode2FieldKey
                                        , String segmentIdFieldKey
                                        , ArrayList rangeRecords)
    {
        // Only the alternate area name keys default to "NONE" here; the segment ID key comes from
        // the caller.
        this(objects
            , leftAreaName1FieldKey, leftAreaName2FieldKey, leftAreaName3FieldKey, leftAreaName4FieldKey
            , leftPostCode1FieldKey, leftPostCode2FieldKey
            , rightAreaName1FieldKey, rightAreaName2FieldKey, rightAreaName3FieldKey, rightAreaName4FieldKey
            , rightPostCode1FieldKey, rightPostCode2FieldKey
            , "NONE", "NONE", "NONE", "NONE"
            , segmentIdFieldKey
            , rangeRecords);
    }

    /**
     * Create objects for a TAB segment record with alternate area name keys.
     * The short area name keys are set to null.
     * @param objects   Objects common to data source records.
     * @param leftAreaName1FieldKey    Data properties key for the left AreaName1 field name.
     * @param leftAreaName2FieldKey    Data properties key for the left AreaName2 field name.
     * @param leftAreaName3FieldKey    Data properties key for the left AreaName3 field name.
     * @param leftAreaName4FieldKey    Data properties key for the left AreaName4 field name.
     * @param leftPostCode1FieldKey    Data properties key for the left PostCode1 field name.
     * @param leftPostCode2FieldKey   Data properties key for the left PostCode2 field name.
     * @param rightAreaName1FieldKey    Data properties key for the right AreaName1 field name.
     * @param rightAreaName2FieldKey    Data properties key for the right AreaName2 field name.
     * @param rightAreaName3FieldKey    Data properties key for the right AreaName3 field name.
     * @param rightAreaName4FieldKey    Data properties key for the right AreaName4 field name.
     * @param rightPostCode1FieldKey    Data properties key for the right PostCode1 field name.
     * @param rightPostCode2FieldKey    Data properties key for the right PostCode2 field name.
     * @param leftAltAreaName3FieldKey    Data properties key for the left alternate AreaName3 field name.
     * @param leftAltAreaName4FieldKey    Data properties key for the left alternate AreaName4 field name.
     * @param rightAltAreaName3FieldKey    Data properties key for the right alternate AreaName3 field name.
     * @param rightAltAreaName4FieldKey    Data properties key for the right alternate AreaName4 field name.
     * @param segmentIdFieldKey     Data Properties key for the ID field.
     * @param rangeRecords              Range records to return for this segment.
     */
    public TabSegmentDataSourceRecordImpl(TabDataSourceRecordObjects objects
                                        , String leftAreaName1FieldKey, String leftAreaName2FieldKey, String leftAreaName3FieldKey, String leftAreaName4FieldKey
                                        , String leftPostCode1FieldKey, String leftPostCode2FieldKey
                                        , String rightAreaName1FieldKey, String rightAreaName2FieldKey, String rightAreaName3FieldKey, String rightAreaName4FieldKey
                                        , String rightPostCode1FieldKey, String rightPostCode2FieldKey
                                        , String leftAltAreaName3FieldKey, String leftAltAreaName4FieldKey
                                        , String rightAltAreaName3FieldKey, String rightAltAreaName4FieldKey
                                        , String segmentIdFieldKey
                                        , ArrayList rangeRecords)
    {
        // Short area name keys default to null, not "NONE", so these two defaults are handled
        // differently further down.
        this(objects
            , leftAreaName1FieldKey, leftAreaName2FieldKey, leftAreaName3FieldKey, leftAreaName4FieldKey
            , leftPostCode1FieldKey, leftPostCode2FieldKey
            , rightAreaName1FieldKey, rightAreaName2FieldKey, rightAreaName3FieldKey, rightAreaName4FieldKey
            , rightPostCode1FieldKey, rightPostCode2FieldKey
            , leftAltAreaName3FieldKey, leftAltAreaName4FieldKey
            , rightAltAreaName3FieldKey, rightAltAreaName4FieldKey
            , null, null, null, null
            , null, null, null, null
            , segmentIdFieldKey
            , rangeRecords);

    }
    /**
     * Create objects for a TAB segment record with alternate and short area name keys.
     * @param objects   Objects common to data source records.
     * @param leftAreaName1FieldKey    Data properties key for the left AreaName1 field name.
     * @param leftAreaName2FieldKey    Data properties key for the left AreaName2 field name.
     * @param leftAreaName3FieldKey    Data properties key for the left AreaName3 field name.
     * @param leftAreaName4FieldKey    Data properties key for the left AreaName4 field name.
     * @param leftPostCode1FieldKey    Data properties key for the left PostCode1 field name.
     * @param leftPostCode2FieldKey   Data properties key for the left PostCode2 field name.
     * @param rightAreaName1FieldKey    Data properties key for the right AreaName1 field name.
     * @param rightAreaName2FieldKey    Data properties key for the right AreaName2 field name.
     * @param rightAreaName3FieldKey    Data properties key for the right AreaName3 field name.
     * @param rightAreaName4FieldKey    Data properties key for the right AreaName4 field name.
     * @param rightPostCode1FieldKey    Data properties key for the right PostCode1 field name.
     * @param rightPostCode2FieldKey    Data properties key for the right PostCode2 field name.
     * @param leftAltAreaName3FieldKey    Data properties key for the left alternate AreaName3 field name.
     * @param leftAltAreaName4FieldKey    Data properties key for the left alternate AreaName4 field name.
     * @param rightAltAreaName3FieldKey    Data properties key for the right alternate AreaName3 field name.
     * @param rightAltAreaName4FieldKey    Data properties key for the right alternate AreaName4 field name.
     * @param leftShortAreaName1FieldKey Data properties key for the left ShortAreaName1 field name.
     * @param leftShortAreaName2FieldKey Data properties key for the left ShortAreaName2 field name.
     * @param leftShortAreaName3FieldKey Data properties key for the left ShortAreaName3 field name.
     * @param leftShortAreaName4FieldKey Data properties key for the left ShortAreaName4 field name.
     * @param rightShortAreaName1FieldKey Data properties key for the right ShortAreaName1 field name.
     * @param rightShortAreaName2FieldKey Data properties key for the right ShortAreaName2 field name.
     * @param rightShortAreaName3FieldKey Data properties key for the right ShortAreaName3 field name.
     * @param rightShortAreaName4FieldKey Data properties key for the right ShortAreaName4 field name.
     * @param segmentIdFieldKey     Data Properties key for the ID field.
     * @param rangeRecords              Range records to return for this segment.
     */
    public TabSegmentDataSourceRecordImpl(TabDataSourceRecordObjects objects
                                        , String leftAreaName1FieldKey, String leftAreaName2FieldKey, String leftAreaName3FieldKey, String leftAreaName4FieldKey
                                        , String leftPostCode1FieldKey, String leftPostCode2FieldKey
                                        , String rightAreaName1FieldKey, String rightAreaName2FieldKey, String rightAreaName3FieldKey, String rightAreaName4FieldKey
                                        , String rightPostCode1FieldKey, String rightPostCode2FieldKey
                                        , String leftAltAreaName3FieldKey, String leftAltAreaName4FieldKey
                                        , String rightAltAreaName3FieldKey, String rightAltAreaName4FieldKey
                                        , String leftShortAreaName1FieldKey, String leftShortAreaName2FieldKey
                                        , String leftShortAreaName3FieldKey, String leftShortAreaName4FieldKey
                                        , String rightShortAreaName1FieldKey, String rightShortAreaName2FieldKey
                                        , String rightShortAreaName3FieldKey, String rightShortAreaName4FieldKey
                                        , String segmentIdFieldKey
                                        , ArrayList rangeRecords)
    {
        // The range records go to the base class, while the side-specific geographic and postal
        // readers are built below from the same shared objects.
        super(rangeRecords);
        // The two null arguments are fixed for both sides; this segment never supplies keys in
        // those positions.
        m_leftGeo = new TabGeoDataSourceRecordImpl(objects
                                                  , leftAreaName1FieldKey, leftAreaName2FieldKey
                                                  , leftAreaName3FieldKey, leftAreaName4FieldKey
                                                  , leftAltAreaName3FieldKey, leftAltAreaName4FieldKey
                                                  , null, null
                                                  , leftShortAreaName1FieldKey, leftShortAreaName2FieldKey
                                                  , leftShortAreaName3FieldKey, leftShortAreaName4FieldKey);
        m_rightGeo = new TabGeoDataSourceRecordImpl(objects
                                                  , rightAreaName1FieldKey, rightAreaName2FieldKey
                                                  , rightAreaName3FieldKey, rightAreaName4FieldKey
                                                  , rightAltAreaName3FieldKey, rightAltAreaName4FieldKey
                                                  , null, null
                                                  , rightShortAreaName1FieldKey, rightShortAreaName2FieldKey
                                                  , rightShortAreaName3FieldKey, rightShortAreaName4FieldKey);
        // Only two postcode keys per side are supplied; the last two postal keys are always null.
        m_leftPostal = new TabPostalDataSourceRecordImpl(objects, leftPostCode1FieldKey, leftPostCode2FieldKey, null, null);
        m_rightPostal = new TabPostalDataSourceRecordImpl(objects, rightPostCode1FieldKey, rightPostCode2FieldKey, null, null);
        // Geometry and ID readers are not split by side; one of each serves the whole segment.
        m_geography = new TabGeographicSegmentDataSourceRecordImpl(objects);
        m_id = new TabIDDataSourceRecordImpl(objects, segmentIdFieldKey);
    }
}
