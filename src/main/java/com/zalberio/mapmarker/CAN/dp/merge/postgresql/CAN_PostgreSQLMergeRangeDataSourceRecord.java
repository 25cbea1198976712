/*
 * Exposes the Canadian attributes of one side of an address range by reading them from a
 * named-field record: LDU, province, municipality, route service, PB key, record type, location
 * code, building type indicator and a synthetic-LDU flag. Logical keys are handed in at
 * construction and kept in final fields. Each has method asks the record whether its key is
 * present, and each getter first maps the key to a real field name with getFieldName and then
 * reads that field. House numbers, status, placename and units are handled by
 * RangeDataSourceRecordImpl.
 */
package com.zalberio.mapmarker.CAN.dp.merge.postgresql;

import com.zalberio.mapmarker.CAN.dp.merge.ICAN_RangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.RangeDataSourceRecordImpl;

import java.util.ArrayList;

public class CAN_PostgreSQLMergeRangeDataSourceRecord extends RangeDataSourceRecordImpl implements ICAN_RangeDataSourceRecord
{
    /**
     * These are logical field keys, not column names; getFieldName on the record translates them
     * each time a value is read.
     */
    private final String LDU_FIELD_KEY;
    private final String PROVINCE_FIELD_KEY;
    private final String MUNICIPALITY_FIELD_KEY;
    private final String ROUTE_SERVICE_TYPE_FIELD_KEY;
    private final String ROUTE_SERVICE_NUMBER_FIELD_KEY;
    private final String RECORD_TYPE_FIELD_KEY;
    private final String PBKEY_FIELD_KEY;
    private final String LOCATION_CODE_FIELD_KEY;
    private final String BUILDING_TYPE_INDICATOR_FIELD_KEY;
    private final String SYNTH_LDU_FLAG_FIELD_KEY;

    /**
     * The same record that is passed to the base class, held here so the accessors can query it
     * directly.
     */
    private final INamedFieldDataSourceRecord m_record;

    public CAN_PostgreSQLMergeRangeDataSourceRecord(INamedFieldDataSourceRecord record, boolean bIsLeft, ArrayList<IUnitDataSourceRecord> units, String fromHouseFieldKey, String toHouseFieldKey, String rangeStatusFieldKey, String placenameFieldKey,
                                                    String LDUFieldKey, String provinceFieldKey, String municipalityFieldKey, String routeServiceTypeFieldKey, String routeServiceNumberFieldKey, String pbKeyFieldKey, String recordTypeFieldKey, String locationCodeFieldKey, String buildingTypeIndicatorFieldKey, String synthLDUFlagFieldKey)
    {
        // The base class receives the record, the side flag, the units and the house range, status
        // and placename keys; its fourth argument is passed as null.
        super(record, bIsLeft, units, null, fromHouseFieldKey, toHouseFieldKey, rangeStatusFieldKey, placenameFieldKey);
        LDU_FIELD_KEY = LDUFieldKey;
        PROVINCE_FIELD_KEY = provinceFieldKey;
        MUNICIPALITY_FIELD_KEY = municipalityFieldKey;
        ROUTE_SERVICE_TYPE_FIELD_KEY = routeServiceTypeFieldKey;
        ROUTE_SERVICE_NUMBER_FIELD_KEY = routeServiceNumberFieldKey;
        RECORD_TYPE_FIELD_KEY = recordTypeFieldKey;
        PBKEY_FIELD_KEY = pbKeyFieldKey;
        LOCATION_CODE_FIELD_KEY = locationCodeFieldKey;
        BUILDING_TYPE_INDICATOR_FIELD_KEY = buildingTypeIndicatorFieldKey;
        SYNTH_LDU_FLAG_FIELD_KEY = synthLDUFlagFieldKey;
        m_record = record;
    }


    /**
     * A true result here does not change getLDU's own lookup, which returns null whenever
     * getFieldName gives no name for the key.
     */
    public boolean hasLDU() throws DataSourceException
    {
        return m_record.hasField(LDU_FIELD_KEY);
    }


    public String getLDU() throws DataSourceException
    {
        return getFieldStringValue(LDU_FIELD_KEY);
    }

    public boolean hasProvince() throws DataSourceException
    {
        return m_record.hasField(PROVINCE_FIELD_KEY);
    }


    public String getProvince() throws DataSourceException
    {
        return getFieldStringValue(PROVINCE_FIELD_KEY);
    }

    public boolean hasMunicipality() throws DataSourceException
    {
        return m_record.hasField(MUNICIPALITY_FIELD_KEY);
    }


    public String getMunicipality() throws DataSourceException
    {
        return getFieldStringValue(MUNICIPALITY_FIELD_KEY);
    }

    public boolean hasRouteServiceType() throws DataSourceException
    {
        return m_record.hasField(ROUTE_SERVICE_TYPE_FIELD_KEY);
    }


    public String getRouteServiceType() throws DataSourceException
    {
        return getFieldStringValue(ROUTE_SERVICE_TYPE_FIELD_KEY);
    }

    public boolean hasRouteServiceNumber() throws DataSourceException
    {
        return m_record.hasField(ROUTE_SERVICE_NUMBER_FIELD_KEY);
    }


    /**
     * Returns -1 when the key maps to no field name, so a missing route number reads as -1 instead
     * of failing here; otherwise the field is read as a short.
     */
    public short getRouteServiceNumber() throws DataSourceException
    {
        String fldName = m_record.getFieldName(ROUTE_SERVICE_NUMBER_FIELD_KEY);
        if(fldName != null)
        {
            return m_record.getFieldShortValue(fldName);
        }

        return -1;
    }

    public String getPbkey() throws DataSourceException
    {
        return getFieldStringValue(PBKEY_FIELD_KEY);
    }

    public boolean hasPbkey() throws DataSourceException
    {
        return m_record.hasField(PBKEY_FIELD_KEY);
    }

    public boolean hasRecordType() throws DataSourceException
    {
        return m_record.hasField(RECORD_TYPE_FIELD_KEY);
    }

    public String getRecordType() throws DataSourceException
    {
        return getFieldStringValue(RECORD_TYPE_FIELD_KEY);
    }

    public boolean hasLocationCode() throws DataSourceException
    {
        return m_record.hasField(LOCATION_CODE_FIELD_KEY);
    }

    public String getLocationCode() throws DataSourceException
    {
        return getFieldStringValue(LOCATION_CODE_FIELD_KEY);
    }

    public boolean hasBuildingTypeIndicator() throws DataSourceException
    {
        return m_record.hasField(BUILDING_TYPE_INDICATOR_FIELD_KEY);
    }

    public String getBuildingTypeIndicator() throws DataSourceException
    {
        return getFieldStringValue(BUILDING_TYPE_INDICATOR_FIELD_KEY);
    }


    /*
    *    Synth LDU flag
    * 
    *       This is a boolean flag used to determine if the LDU is a
    *       synthetic LDU, or the original one.
    */ 
    public boolean hasSynthLDUFlag() throws DataSourceException
    {
        return m_record.hasField(SYNTH_LDU_FLAG_FIELD_KEY);
    }

    /**
     * Defaults to false when the key maps to no field name, so an absent flag reads the same as a
     * stored false; call hasSynthLDUFlag to tell the two apart.
     */
    public boolean getSynthLDUFlag() throws DataSourceException
    {
    	boolean result = false;
        String fieldName = m_record.getFieldName(SYNTH_LDU_FLAG_FIELD_KEY);
        if(fieldName != null) 
        	result = m_record.getFieldBooleanValue(fieldName);  
    	return result; 
    }



    /**
     * Shared by the string getters: it resolves the key to a field name and returns null when
     * there is none, otherwise the record's string value for that field.
     */
    private String getFieldStringValue(String fieldKey) throws DataSourceException
    {
        String fldName = m_record.getFieldName(fieldKey);
        if(fldName != null)
        {
            return m_record.getFieldStringValue(fldName);
        }

        return null;
    }
}
