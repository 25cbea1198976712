/*
 * Represents one street segment read from a tab source, combining the area-name, post-code and
 * range handling of TabSegmentDataSourceRecordImpl with GNAF attributes fetched from four helper
 * records. The constructor passes the twelve left and right area and post-code field keys and the
 * range list to the superclass, and keeps the helpers. Each has/get pair then forwards straight to
 * one helper. Reliability, original coordinates, geo-containment and geo-feature go to the shared
 * segment-and-range record, and mesh block, locality PID and SA1 each go to their own record. This
 * class caches no values.
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFLocalityPIDDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFMeshBlockDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.ISA1DataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabSegmentDataSourceRecordImpl;

import java.util.ArrayList;

public class AUS_GNAFTabSegmentDataSourceRecordImpl extends TabSegmentDataSourceRecordImpl implements IAUS_GNAFSegmentDataSourceRecord
    {
        /**
         * The street record shares this instance with its range record, so the segment and the
         * range read reliability, coordinates, containment and feature from the same fields.
         */
        private IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord m_segmentAndRangeShared;
        private IAUS_GNAFMeshBlockDataSourceRecord m_meshBlockRecord;
        private IAUS_GNAFLocalityPIDDataSourceRecord m_localityPIDRecord;

        /**
         * Final, unlike the other three helpers, although none of the four is reassigned after
         * construction.
         */
        private final ISA1DataSourceRecord m_SA1Record;

        public AUS_GNAFTabSegmentDataSourceRecordImpl(TabDataSourceRecordObjects tabDataSourceRecordObjects,
                        String leftAreaName1FieldKey, String leftAreaName2FieldKey,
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
                        ArrayList rangeRecords,
                        IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord segmentAndRangeShared,
                        IAUS_GNAFMeshBlockDataSourceRecord meshBlockRecord,
                        IAUS_GNAFLocalityPIDDataSourceRecord localityPIDRecord,
                        ISA1DataSourceRecord SA1Record)
        {
            // The rangeRecords list is passed on as it is; the street record supplies a list
            // holding one left range.
            super(tabDataSourceRecordObjects,
                  leftAreaName1FieldKey,
                  leftAreaName2FieldKey,
                  leftAreaName3FieldKey,
                  leftAreaName4FieldKey,
                  leftPostCode1FieldKey,
                  leftPostCode2FieldKey,
                  rightAreaName1FieldKey,
                  rightAreaName2FieldKey,
                  rightAreaName3FieldKey,
                  rightAreaName4FieldKey,
                  rightPostCode1FieldKey,
                  rightPostCode2FieldKey,
                  rangeRecords);

            // None of the helpers is checked for null; a null helper surfaces as a
            // NullPointerException the first time its has or get method is called.
            m_segmentAndRangeShared = segmentAndRangeShared;
            m_meshBlockRecord = meshBlockRecord;
            m_localityPIDRecord = localityPIDRecord;
            m_SA1Record = SA1Record;
        }

        public boolean hasReliability() throws DataSourceException
        {
            return m_segmentAndRangeShared.hasReliability();
        }

        public int getReliability() throws DataSourceException
        {
            // Returns the helper's value unchanged, including 0 when the reliability field is
            // absent.
            return m_segmentAndRangeShared.getReliability();
        }

        public boolean hasMeshBlock() throws DataSourceException
        {
            return m_meshBlockRecord.hasMeshBlock();
        }

        public long getMeshBlock() throws DataSourceException
        {
            return m_meshBlockRecord.getMeshBlock();
        }

        public boolean hasOriginalLongitude() throws DataSourceException
        {
            return m_segmentAndRangeShared.hasOriginalLongitude();
        }

        public String getOriginalLongitude() throws DataSourceException
        {
            return m_segmentAndRangeShared.getOriginalLongitude();
        }

        public boolean hasOriginalLatitude() throws DataSourceException
        {
            return m_segmentAndRangeShared.hasOriginalLatitude();
        }

        public String getOriginalLatitude() throws DataSourceException
        {
            return m_segmentAndRangeShared.getOriginalLatitude();
        }


        public boolean hasLocalityPID() throws DataSourceException {
            return m_localityPIDRecord.hasLocalityPID();
        }

        public String getLocalityPID() throws DataSourceException {
            return m_localityPIDRecord.getLocalityPID();
        }

        public boolean hasGeoContainment() throws DataSourceException {
            return m_segmentAndRangeShared.hasGeoContainment();
        }

        public boolean getGeoContainment() throws DataSourceException {
            // True only when the shared record reads exactly YES from the containment field.
            return m_segmentAndRangeShared.getGeoContainment();
        }

        public boolean hasGeoFeature() throws DataSourceException {
            return m_segmentAndRangeShared.hasGeoFeature();
        }

        public String getGeoFeature() throws DataSourceException {
            // Null covers both a missing field and an empty value, as decided by the shared
            // record.
            return m_segmentAndRangeShared.getGeoFeature();
        }

        public boolean hasSA1() throws DataSourceException {
            return m_SA1Record.hasSA1();
        }

        public long getSA1() throws DataSourceException {
            // Returns 0 when the field is missing; otherwise returns the stored number truncated
            // to a whole number by SA1TabDataSourceRecord.
            return m_SA1Record.getSA1();
        }

    }
