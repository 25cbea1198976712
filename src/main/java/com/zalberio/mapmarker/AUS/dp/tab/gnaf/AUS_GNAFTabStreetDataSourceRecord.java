/*
 * Builds the GNAF street record for one tab row. It exposes the original street name, type, suffix
 * and type abbreviation, and produces one segment that holds one left range, which holds one left
 * unit. A helper created in the constructor supplies the original street fields.
 * makeSegmentRecord(objects) first creates the two shared attribute records, then the unit, then
 * the range that holds it, and finally the segment that holds the range. It passes the shared
 * records down so that all three levels read the same fields. Right-hand units and ranges are
 * never built.
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFRangeAndUnitAttributesDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord;
import com.zalberio.mapmarker.AUS.dp.gnaf.IGNAFOriginalStreetFieldsDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;

import java.util.ArrayList;

public class AUS_GNAFTabStreetDataSourceRecord extends TabStreetDataSourceRecord implements IGNAFOriginalStreetFieldsDataSourceRecord
    {

        /**
         * Assigned by makeSegmentRecord(objects), not by the constructor, so it stays null until
         * that method runs.
         */
        private IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord m_segmentAndRangeShared;
        /**
         * Like the field above, created in makeSegmentRecord(objects) and given to both the unit
         * record and the range record.
         */
        private IAUS_GNAFRangeAndUnitAttributesDataSourceRecord    m_rangeAndUnitShared;
        /**
         * Holds the four original street field keys; every street has/get method forwards to it.
         */
        private IGNAFOriginalStreetFieldsDataSourceRecord          m_originalFields;

        public AUS_GNAFTabStreetDataSourceRecord(TabDataSourceRecordObjects tabDataSourceRecordObjects)
        {
            super(tabDataSourceRecordObjects);
            // The four keys are constants from IAUS_GNAFTabSourceConstants, passed in the order
            // street, type, suffix, type abbreviation that the helper's constructor stores them
            // in.
            m_originalFields = new TabGNAFOriginalStreetFieldsDataSourceRecordImpl
                (tabDataSourceRecordObjects,
                 IAUS_GNAFTabSourceConstants.STREET_ORIGINAL_STREET_KEY,
                 IAUS_GNAFTabSourceConstants.STREET_ORIGINAL_TYPE_KEY,
                 IAUS_GNAFTabSourceConstants.STREET_ORIGINAL_SUFFIX_KEY,
                 IAUS_GNAFTabSourceConstants.STREET_ORIGINAL_TYPE_ABBREV_KEY);
        }

        /**
         * Each street getter returns what the helper reads, so a missing field yields null from
         * the matching get method.
         */
        public boolean hasStreet() throws DataSourceException
        {
            return m_originalFields.hasStreet();
        }

        public String getStreet() throws DataSourceException
        {
            return m_originalFields.getStreet();
        }

        public boolean hasStreetType() throws DataSourceException
        {
            return m_originalFields.hasStreetType();
        }

        public String getStreetType() throws DataSourceException
        {
            return m_originalFields.getStreetType();
        }

        public boolean hasStreetSuffix() throws DataSourceException
        {
            return m_originalFields.hasStreetSuffix();
        }

        public String getStreetSuffix() throws DataSourceException
        {
            return m_originalFields.getStreetSuffix();
        }

        public boolean hasStreetTypeAbbrev() throws DataSourceException
        {
            return m_originalFields.hasStreetTypeAbbrev();
        }

        public String getStreetTypeAbbrev() throws DataSourceException
        {
            return m_originalFields.getStreetTypeAbbrev();
        }

        protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects tabDataSourceRecordObjects)
        {
           // The shared records must be created first, because makeLeftUnitRecord,
           // makeLeftRangeRecord and the two-argument makeSegmentRecord all read these fields and
           // would otherwise receive null.
           m_segmentAndRangeShared = new AUS_GNAFTabSegmentAndRangeAttributesDataSourceRecord
                       (tabDataSourceRecordObjects,
                        IAUS_GNAFTabSourceConstants.STREET_RELIABILITY_FIELD_KEY,
                        IAUS_GNAFTabSourceConstants.STREET_ORIGINAL_LONGITUDE,
                        IAUS_GNAFTabSourceConstants.STREET_ORIGINAL_LATITUDE,
                        IAUS_GNAFTabSourceConstants.STREET_GEO_CONTAINMENT_KEY,
                        IAUS_GNAFTabSourceConstants.STREET_GEO_FEATURE_KEY);
           
           // Carries the PID, confidence, geocode level, primary PID, address class, parcel ID and
           // pbkey keys, and is passed to both the unit record and the range record.
           m_rangeAndUnitShared = new AUS_GNAFTabRangeAndUnitAttributesDataSourceRecord
                       (tabDataSourceRecordObjects,
                        IAUS_GNAFTabSourceConstants.STREET_PID_FIELD_KEY,
                        IAUS_GNAFTabSourceConstants.STREET_CONFIDENCE_FIELD_KEY,
                        IAUS_GNAFTabSourceConstants.STREET_GEOCODE_LEVEL_FIELD_KEY,
                        IAUS_GNAFTabSourceConstants.STREET_PRIMARY_PID_FIELD_KEY,
                        IAUS_GNAFTabSourceConstants.STREET_ADDRESS_CLASS,
                        IAUS_GNAFTabSourceConstants.STREET_PARCEL_ID,
                        IAUS_GNAFTabSourceConstants.STREET_PB_KEY);

           // Each list is created with capacity 1 because it only ever holds the single record
           // added next.
           IUnitDataSourceRecord unitDataSourceRecord = makeLeftUnitRecord(tabDataSourceRecordObjects);
            ArrayList leftUnits = new ArrayList(1);
            leftUnits.add(unitDataSourceRecord);

            // The unit list is handed to the range record, which then becomes the only entry in
            // the range list passed to the segment.
            IRangeDataSourceRecord rangeDataSourceRecord = makeLeftRangeRecord(tabDataSourceRecordObjects, leftUnits);
            ArrayList ranges = new ArrayList(1);
            ranges.add(rangeDataSourceRecord);

            // Calls the two-argument overload, which uses the m_segmentAndRangeShared value set
            // above.
            return makeSegmentRecord(tabDataSourceRecordObjects, ranges);
        }



        /**
         * Relies on m_segmentAndRangeShared already being set, so a direct call must come after
         * the one-argument overload; the mesh block, locality PID and SA1 helpers are created new
         * for every segment built.
         */
        protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects tabDataSourceRecordObjects,
                                                             ArrayList rangeRecords)
        {
            // The twelve area-name and post-code keys are literals rather than constants from
            // IAUS_GNAFTabSourceConstants, and all of them use the street_ prefix.
            ISegmentDataSourceRecord segmentRecord = new AUS_GNAFTabSegmentDataSourceRecordImpl(tabDataSourceRecordObjects,
                        "street_leftAreaName1",
                        "street_leftAreaName2",
                        "street_leftAreaName3",
                        "street_leftAreaName4",
                        "street_leftPostCode1",
                        "street_leftPostCode2",
                        "street_rightAreaName1",
                        "street_rightAreaName2",
                        "street_rightAreaName3",
                        "street_rightAreaName4",
                        "street_rightPostCode1",
                        "street_rightPostCode2",
                        rangeRecords,
                        m_segmentAndRangeShared,
                        new AUS_GNAFTabMeshBlockDataSourceRecord(tabDataSourceRecordObjects, IAUS_GNAFTabSourceConstants.STREET_MESHBLOCK_FIELD_KEY),
                        new AUS_GNAFTabLocalityPIDDataSourceRecord(tabDataSourceRecordObjects, IAUS_GNAFTabSourceConstants.STREET_LOCALITY_PID_FIELD_KEY),
                        new SA1TabDataSourceRecord(tabDataSourceRecordObjects,IAUS_GNAFTabSourceConstants.STREET_SA1));

            return segmentRecord;
        }

    protected IUnitDataSourceRecord makeLeftUnitRecord(TabDataSourceRecordObjects tabDataSourceRecordObjects)
        {
            // The unit number, unit prefix and unit suffix keys are each passed twice, so both
            // positions read the same field of the row.
            IUnitDataSourceRecord unitRecord = new AUS_GNAFTabRangeUnitDataSourceRecord(
                    tabDataSourceRecordObjects,
                    IAUS_GNAFTabSourceConstants.STREET_UNITNUMBER_FIELD_KEY,
                    IAUS_GNAFTabSourceConstants.STREET_UNITNUMBER_FIELD_KEY,
                    IAUS_GNAFTabSourceConstants.STREET_UNITTTYPE_FIELD_KEY,
                    IAUS_GNAFTabSourceConstants.STREET_PLACENAME_FIELD_KEY,
                    IAUS_GNAFTabSourceConstants.STREET_ADDITIONAL_FIELDS_DEFINITION_KEY,
                    IAUS_GNAFTabSourceConstants.STREET_UNITPREFIX_FIELD_KEY,
                    IAUS_GNAFTabSourceConstants.STREET_UNITPREFIX_FIELD_KEY,
                    IAUS_GNAFTabSourceConstants.STREET_UNITSUFFIX_FIELD_KEY,
                    IAUS_GNAFTabSourceConstants.STREET_UNITSUFFIX_FIELD_KEY,
                    m_rangeAndUnitShared,
                    IAUS_GNAFTabSourceConstants.STREET_UNIT_LEVEL_TYPE_FIELD_KEY,
                    IAUS_GNAFTabSourceConstants.STREET_UNIT_LEVEL_NUMBER_FIELD_KEY,
                    IAUS_GNAFTabSourceConstants.STREET_UNIT_LEVEL_PREFIX_FIELD_KEY,
                    IAUS_GNAFTabSourceConstants.STREET_UNIT_LEVEL_SUFFIX_FIELD_KEY
            );

            return unitRecord;
        }

        protected IUnitDataSourceRecord makeRightUnitRecord(TabDataSourceRecordObjects tabDataSourceRecordObjects)
        {
            // Only left side records are built
            return null;
        }

        protected IRangeDataSourceRecord makeLeftRangeRecord(TabDataSourceRecordObjects tabDataSourceRecordObjects,
                                           ArrayList unitRecords)
        {
            // Start and end both read the address number field, so the range covers a single
            // number; an address number of 12, for example, gives a range from 12 to 12. The
            // status key is a literal, not a constant.
            IRangeDataSourceRecord rangeRecord = new AUS_GNAFTabRangeDataSourceRecord(
                    tabDataSourceRecordObjects, 
                    IAUS_GNAFTabSourceConstants.STREET_ADDRESSNUMBER_FIELD_KEY, // start
                    IAUS_GNAFTabSourceConstants.STREET_ADDRESSNUMBER_FIELD_KEY, // end
                    "street_leftRangeStatus", // status
                    IAUS_GNAFTabSourceConstants.STREET_PLACENAME_FIELD_KEY, // placeName
                    IAUS_GNAFTabSourceConstants.STREET_LOT_NUMBER_FIELD_KEY, // lotNumber
                    IAUS_GNAFTabSourceConstants.STREET_LOT_PREFIX_FIELD_KEY, // prefix
                    IAUS_GNAFTabSourceConstants.STREET_LOT_SUFFIX_FIELD_KEY, // suffix
                    unitRecords, // units
                    true,
                    IAUS_GNAFTabSourceConstants.STREET_ADDITIONAL_FIELDS_DEFINITION_KEY, // additional fields
                    m_segmentAndRangeShared,
                    m_rangeAndUnitShared
            );

            return rangeRecord;
        }

        protected IRangeDataSourceRecord makeRightRangeRecord(TabDataSourceRecordObjects tabDataSourceRecordObjects,
                                           ArrayList unitRecords)
        {
            // Only left side records are built
            return null;
        }

    }
