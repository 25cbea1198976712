package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.merge.ICAN_RangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;

/**
 * The <code>CAN_RangeDataSourceRecordImpl</code> class provides concrete implementation for the
 * <B>Canada</B> specific extentions to an IRangeDataSourceRecord.
 */
public class CAN_RangeDataSourceRecordImpl implements ICAN_RangeDataSourceRecord {


    /**
     * Standard range fields (side, from/to, status, place name, units, point) are forwarded
     * unchanged to this wrapped record.
     */
    private final IRangeDataSourceRecord        wrappedRange;
    /**
     * Canada-specific fields (pbkey, location code, building type, synthetic LDU flag) are looked
     * up on this record by key.
     */
    private final INamedFieldDataSourceRecord   record;


    static final private String  PBKEY_KEY                  = "pbkey";
    /**
     * Keys are resolved to real field names through record.getFieldName, so they name a logical
     * field, not necessarily a column.
     */
    static final         String  LOCATION_CODE_KEY          = "CAN_street_location_code";
    static final         String  BUILDING_TYPE_INDICATOR_KRY= "CAN_street_building_type";
    static final         String  SYNTH_LDU_FLAG_KEY         = "CAN_street_synth_ldu_flag";


    /**
     * Constructor
     *
     * @param wrappedRange
     * @param record
     */
    public CAN_RangeDataSourceRecordImpl(IRangeDataSourceRecord wrappedRange, INamedFieldDataSourceRecord record) {
        this.wrappedRange = wrappedRange;
        this.record       = record;
    }


    /**
     * Every LDU, province, municipality, route service and record type accessor throws
     * UnsupportedOperationException, so callers must not reach them through this class.
     */
    public boolean hasLDU() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public String getLDU() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public boolean hasProvince() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public String getProvince() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public boolean hasMunicipality() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public String getMunicipality() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public boolean hasRouteServiceType() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public String getRouteServiceType() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public boolean hasRouteServiceNumber() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public short getRouteServiceNumber() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public boolean hasRecordType() {
        throw new UnsupportedOperationException("Not implemented");
    }

    public String getRecordType() {
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * @return the PBKEY for the associated data.
     */
    public String getPbkey() throws DataSourceException {
        // A key with no mapped field name yields null, not an exception, so callers see "absent"
        // and "empty" the same way only if they also check hasPbkey.
        String fieldName = record.getFieldName(PBKEY_KEY);

        if (fieldName == null) {
            return null;
        }

        return record.getFieldStringValue(fieldName);
    }

    /**
     * @return <code>true</code> if PBKEY exists, <code>false</code> if not.
     */
    public boolean hasPbkey() throws DataSourceException {
        // This asks the record by key, while getPbkey resolves a field name first; the two can
        // disagree if the mapping and the field set differ.
        return record.hasField(PBKEY_KEY);
    }


    /**
     * Get if the range result is for the <B>left</B> side of the street or <B>right</B>.
     *
     * @return <code>boolean<code>, <code>true</code> if result is for left, <code>false</code> if right.
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#isLeft()
     */
    public boolean isLeft() throws DataSourceException {
        return wrappedRange.isLeft();
    }

    /**
     * Get if there is an <CODE>from</CODE> value for the range result.
     *
     * @return <CODE>true</CODE> if a from value exists, <CODE>false</CODE> otherwise.
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#hasFrom()
     */
    public boolean hasFrom() throws DataSourceException {
        return wrappedRange.hasFrom();
    }

    /**
     * Get the <CODE>from</CODE> value for the range result.
     *
     * @return The <CODE>from</CODE> value for the range result.
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#getFrom()
     */
    public String getFrom() throws DataSourceException {
        return wrappedRange.getFrom();
    }

    /**
     * Get if there is an <CODE>to</CODE> value for the range result.
     *
     * @return <CODE>true</CODE> if a to value exists, <CODE>false</CODE> otherwise.
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#hasTo()
     */
    public boolean hasTo() throws DataSourceException {
        return wrappedRange.hasTo();
    }

    /**
     * Get the <CODE>to</CODE> value for the range result.
     *
     * @return The <CODE>to</CODE> value for the range result.
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#getTo()
     */
    public String getTo() throws DataSourceException {
        return wrappedRange.getTo();
    }

    /**
     * Get if there is an range <CODE>status</CODE> value for the range result.
     *
     * @return <CODE>true</CODE> if a status value exists, <CODE>false</CODE> otherwise.
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#hasStatus()
     */
    public boolean hasStatus() throws DataSourceException {
        return wrappedRange.hasStatus();
    }

    /**
     * Get the range <CODE>status</CODE> value for the range result.
     *
     * @return The range <CODE>status</CODE> value for the range result.
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#getStatus()
     */
    public String getStatus() throws DataSourceException {
        return wrappedRange.getStatus();
    }

    /**
     * Get if there is a place name for the range.
     *
     * @return <CODE>true</CODE> if a place name exists, <CODE>false</CODE> otherwise.
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#hasPlaceName()
     */
    public boolean hasPlaceName() throws DataSourceException {
        return wrappedRange.hasPlaceName();
    }

    /**
     * Get the descriptive place name for the range.
     *
     * @return The descriptive place name for the range.
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#getPlaceName()
     */
    public String getPlaceName() throws DataSourceException {
        return wrappedRange.getPlaceName();
    }

    /**
     * Get a <CODE>ArrayList</CODE> of <CODE>String</CODE>s representing the
     * units in the range query result.
     *
     * @return A <CODE>ArrayList</CODE> of <CODE>String</CODE>s.
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#getUnits()
     */
    public ArrayList getUnits() throws DataSourceException {
        return wrappedRange.getUnits();
    }

    /**
     * Get the geographic point result of this location.
     *
     * @return The geographic point result of this location.
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#getPoint()
     */
    public DirectPosition getPoint() throws DataSourceException {
        return wrappedRange.getPoint();
    }


    /**
     * Presence is checked by key; getLocationCode returns null when the key maps to no field name.
     */
    public boolean hasLocationCode() throws DataSourceException {
        return record.hasField(LOCATION_CODE_KEY);
    }

    public String getLocationCode() throws DataSourceException {
        String fieldName = record.getFieldName(LOCATION_CODE_KEY);

        if (fieldName == null) {
            return null;
        }

        return record.getFieldStringValue(fieldName);
    }

    public boolean hasBuildingTypeIndicator() throws DataSourceException {
        return record.hasField(BUILDING_TYPE_INDICATOR_KRY);
    }

    /**
     * Same lookup rule as getLocationCode, with the null branch placed last.
     */
    public String getBuildingTypeIndicator() throws DataSourceException {
        String fieldName = record.getFieldName(BUILDING_TYPE_INDICATOR_KRY);

        if (fieldName != null) {
            return record.getFieldStringValue(fieldName);
        }

        return null;
    }

    public boolean hasSynthLDUFlag() throws DataSourceException {
        return record.hasField(SYNTH_LDU_FLAG_KEY);
    }

    /**
     * A missing field reads as false, so callers cannot tell "unset" from "false" without
     * hasSynthLDUFlag.
     */
    public boolean getSynthLDUFlag() throws DataSourceException {
        String fieldName = record.getFieldName(SYNTH_LDU_FLAG_KEY);

        if (fieldName != null) {
            return record.getFieldBooleanValue(fieldName);
        }

        return false;
    }
}
