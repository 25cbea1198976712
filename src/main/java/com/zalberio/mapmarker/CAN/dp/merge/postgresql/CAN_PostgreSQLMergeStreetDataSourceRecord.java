/*
 * Adapts one named-field database row into a merged Canadian street record, reading each value
 * through a logical key rather than a column name. A segment is built from the row, with its ID
 * taken from getTAId, and it holds two range records, left then right, each carrying a single unit
 * record. Each side gets its own set of keys from the constants below. The extra street values
 * (original name, delivery installation info and four alternate streets) come in has/get pairs.
 * The has method tests the key directly, and the getter resolves the key to a field name and
 * returns null when none maps.
 */
package com.zalberio.mapmarker.CAN.dp.merge.postgresql;

import com.zalberio.mapmarker.CAN.dp.merge.ICAN_MergedStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordImpl;

import java.util.ArrayList;

public class CAN_PostgreSQLMergeStreetDataSourceRecord extends StreetDataSourceRecordImpl implements ICAN_MergedStreetDataSourceRecord {
    
    /**
     * Logical keys for the street-level extras; in this class they are only passed to hasField
     * and, through getStringForField, to getFieldName, never read as column names directly.
     */
    static final String ORIGINAL_NAME = "originalName";
    static final String DELIVERY_INSTALLATION_INFO = "delInstInfo";
    static final String STREET_ALTERNATE_1 = "CAN_street_additional_alternate_1";
    static final String STREET_ALTERNATE_2 = "CAN_street_additional_alternate_2";
    static final String STREET_ALTERNATE_3 = "CAN_street_additional_alternate_3";
    static final String STREET_ALTERNATE_4 = "CAN_street_additional_alternate_4";
    
    /**
     * Left-side range keys, passed positionally to the range record constructor after the four
     * literal street_ field names; the right block below fills the same positions, so reordering
     * one block alone would feed a key into the wrong constructor parameter.
     */
    static final String LEFT_RANGE_LDU_FIELD_KEY = "leftRangeLDU";
    static final String LEFT_RANGE_PROVINCE_FIELD_KEY = "leftRangeProvince";
    static final String LEFT_RANGE_MUNICIPALITY_FIELD_KEY = "leftRangeMuni";
    static final String LEFT_RANGE_ROUTE_SERVICE_TYPE_FIELD_KEY = "leftRouteServiceType";
    static final String LEFT_RANGE_ROUTE_SERVICE_NUMBER = "leftRouteServiceNumber";
    static final String LEFT_RECORD_TYPE_FIELD_KEY = "leftRecordType";
    static final String LEFT_RANGE_PB_KEY_FIELD_KEY = "leftPbKey";
    static final String LEFT_RANGE_LOCATION_CODE_FIELD_KEY = "leftLocationCode";
    static final String LEFT_RANGE_BUILDING_TYPE_INDICATOR_FIELD_KEY = "leftBuildingType";
    static final String LEFT_RANGE_SYNTH_LDU_FLAG_FIELD_KEY = "leftSynthLDUFlag";
    
    static final String RIGHT_RANGE_LDU_FIELD_KEY = "rightRangeLDU";
    static final String RIGHT_RANGE_PROVINCE_FIELD_KEY = "rightRangeProvince";
    static final String RIGHT_RANGE_MUNICIPALITY_FIELD_KEY = "rightRangeMuni";
    static final String RIGHT_RANGE_ROUTE_SERVICE_TYPE_FIELD_KEY = "rightRouteServiceType";
    static final String RIGHT_RANGE_ROUTE_SERVICE_NUMBER = "rightRouteServiceNumber";
    static final String RIGHT_RECORD_TYPE_FIELD_KEY = "rightRecordType";
    static final String RIGHT_RANGE_PB_KEY_FIELD_KEY = "rightPbKey";
    static final String RIGHT_RANGE_LOCATION_CODE_FIELD_KEY = "rightLocationCode";
    static final String RIGHT_RANGE_BUILDING_TYPE_INDICATOR_FIELD_KEY = "rightBuildingType";
    static final String RIGHT_RANGE_SYNTH_LDU_FLAG_FIELD_KEY = "rightSynthLDUFlag";
    
    /**
     * Unit-level keys for each side, in the order the unit record constructor takes them: LDU, PB
     * key, then synthetic LDU flag.
     */
    static final String LEFT_UNIT_LDU_FIELD_KEY = "leftUnitLDU";
    static final String LEFT_UNIT_PBKEY_FIELD_KEY = "leftUnitPBKey";
    static final String LEFT_UNIT_SYNTH_LDU_FIELD_KEY = "leftUnitSynthLDUFlag";
    
    static final String RIGHT_UNIT_LDU_FIELD_KEY = "rightUnitLDU";
    static final String RIGHT_UNIT_PBKEY_FIELD_KEY = "rightUnitPBKey";
    static final String RIGHT_UNIT_SYNTH_LDU_FIELD_KEY = "rightUnitSynthLDUFlag";
    
    /**
     * Read by the has/get accessors below; it is assigned only after super returns, while the make
     * methods use their own record parameter instead.
     */
    private final INamedFieldDataSourceRecord m_record;

    /**
     * A null intermediate-data handler is passed to the superclass, so this record supplies no
     * intermediate data of its own.
     */
    public CAN_PostgreSQLMergeStreetDataSourceRecord(INamedFieldDataSourceRecord record) throws DataSourceException {
        super(record, (IIntermediateDataHandler)null);
        m_record = record;
    }
    
    /**
     * Generates a segment record from the specified record.
     * @param record The street data source record.
     * @return A segment data source record holding the left and right ranges.
     */
    protected ISegmentDataSourceRecord makeSegmentDataSourceRecord(INamedFieldDataSourceRecord record, IIntermediateDataHandler intermediateData) throws DataSourceException {
        // The segment ID is looked up with getTAId under the ta_id_column key; the two ranges are
        // built first and then wrapped, together with the same row, in the segment record.
        return new CAN_PostgreSQLMergeSegmentDataSourceRecord(record, makeRangeDataSourceRecords(record, intermediateData, getTAId(record, "ta_id_column")));
    }
    
    /**
     * Generates the left and right range records from the specified segment record.
     * @param record The segment data source record.
     * @return The range data source records, left first, then right.
     */
    @Override
    protected ArrayList<IRangeDataSourceRecord> makeRangeDataSourceRecords(INamedFieldDataSourceRecord record, IIntermediateDataHandler intermediateData, String segmentID) throws DataSourceException {
        // The list always ends up with exactly two entries, index 0 left and index 1 right; both
        // read the same row and differ only in their street_ field names, key constants and the
        // side flag.
        ArrayList<IRangeDataSourceRecord> ranges = new ArrayList<IRangeDataSourceRecord>();
        ranges.add(new CAN_PostgreSQLMergeRangeDataSourceRecord(record, true, makeUnitDataSourceRecords(record, true), "street_fromLeft", "street_toLeft", "street_leftRangeStatus", "street_leftPlaceName", LEFT_RANGE_LDU_FIELD_KEY, LEFT_RANGE_PROVINCE_FIELD_KEY, LEFT_RANGE_MUNICIPALITY_FIELD_KEY, LEFT_RANGE_ROUTE_SERVICE_TYPE_FIELD_KEY, LEFT_RANGE_ROUTE_SERVICE_NUMBER, LEFT_RANGE_PB_KEY_FIELD_KEY, LEFT_RECORD_TYPE_FIELD_KEY, LEFT_RANGE_LOCATION_CODE_FIELD_KEY, LEFT_RANGE_BUILDING_TYPE_INDICATOR_FIELD_KEY, LEFT_RANGE_SYNTH_LDU_FLAG_FIELD_KEY));
        ranges.add(new CAN_PostgreSQLMergeRangeDataSourceRecord(record, false, makeUnitDataSourceRecords(record, false), "street_fromRight", "street_toRight", "street_rightRangeStatus", "street_rightPlaceName", RIGHT_RANGE_LDU_FIELD_KEY, RIGHT_RANGE_PROVINCE_FIELD_KEY, RIGHT_RANGE_MUNICIPALITY_FIELD_KEY, RIGHT_RANGE_ROUTE_SERVICE_TYPE_FIELD_KEY, RIGHT_RANGE_ROUTE_SERVICE_NUMBER, RIGHT_RANGE_PB_KEY_FIELD_KEY, RIGHT_RECORD_TYPE_FIELD_KEY, RIGHT_RANGE_LOCATION_CODE_FIELD_KEY, RIGHT_RANGE_BUILDING_TYPE_INDICATOR_FIELD_KEY, RIGHT_RANGE_SYNTH_LDU_FLAG_FIELD_KEY));
        return ranges;
    }

    /**
     * Returns a one-element list: the true branch uses the left unit field names and keys, the
     * false branch the right ones.
     */
    protected ArrayList<IUnitDataSourceRecord> makeUnitDataSourceRecords(INamedFieldDataSourceRecord record, boolean bIsLeft) throws DataSourceException {
        ArrayList<IUnitDataSourceRecord> units = new ArrayList<IUnitDataSourceRecord>();
        if(bIsLeft) {
            units.add(new CAN_PostgreSQLMergeUnitDataSourceRecord(record, "street_leftLowUnit", "street_leftHighUnit", "street_leftUnitType", "street_leftUnitPlaceName", LEFT_UNIT_LDU_FIELD_KEY, LEFT_UNIT_PBKEY_FIELD_KEY, LEFT_UNIT_SYNTH_LDU_FIELD_KEY));
        }
        else {
            units.add(new CAN_PostgreSQLMergeUnitDataSourceRecord(record, "street_rightLowUnit", "street_rightHighUnit", "street_rightUnitType", "street_rightUnitPlaceName", RIGHT_UNIT_LDU_FIELD_KEY, RIGHT_UNIT_PBKEY_FIELD_KEY, RIGHT_UNIT_SYNTH_LDU_FIELD_KEY));
        }
        return units;
    }
    
    /**
     * Every has/get pair below works the same way: has asks hasField with the logical key, and get
     * reads through getStringForField.
     */
    @Override
    public boolean hasOriginalName() throws DataSourceException {
        return m_record.hasField(ORIGINAL_NAME);
    }

    @Override
    public String getOriginalName() throws DataSourceException {
        return getStringForField(ORIGINAL_NAME);
    }

    @Override
    public boolean hasDeliveryInstallationInfo() throws DataSourceException {
        return m_record.hasField(DELIVERY_INSTALLATION_INFO);
    }

    @Override
    public String getDeliveryInstallationInfo() throws DataSourceException {
        return getStringForField(DELIVERY_INSTALLATION_INFO);
    }

    @Override
    public boolean hasAlternateStreet1() throws DataSourceException {
        return m_record.hasField(STREET_ALTERNATE_1);
    }

    @Override
    public String getAlternateStreet1() throws DataSourceException {
        return getStringForField(STREET_ALTERNATE_1);
    }

    @Override
    public boolean hasAlternateStreet2() throws DataSourceException {
        return m_record.hasField(STREET_ALTERNATE_2);
    }

    @Override
    public String getAlternateStreet2() throws DataSourceException {
        return getStringForField(STREET_ALTERNATE_2);
    }

    @Override
    public boolean hasAlternateStreet3() throws DataSourceException {
        return m_record.hasField(STREET_ALTERNATE_3);
    }

    @Override
    public String getAlternateStreet3() throws DataSourceException {
        return getStringForField(STREET_ALTERNATE_3);
    }

    @Override
    public boolean hasAlternateStreet4() throws DataSourceException {
        return m_record.hasField(STREET_ALTERNATE_4);
    }

    @Override
    public String getAlternateStreet4() throws DataSourceException {
        return getStringForField(STREET_ALTERNATE_4);
    }
    
    /**
     * Maps the logical key to the record's field name first; if getFieldName gives null, null is
     * returned without calling getFieldStringValue, so getOriginalName on a row with no
     * originalName mapping yields null.
     */
    private String getStringForField(String field) throws DataSourceException {
        String fldName = m_record.getFieldName(field);
        if(fldName != null) {
            return m_record.getFieldStringValue(fldName);
        }
        return null;
    }

}
