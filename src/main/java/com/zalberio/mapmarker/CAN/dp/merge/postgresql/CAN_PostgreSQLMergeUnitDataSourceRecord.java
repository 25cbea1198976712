/*
 * Reads one side's unit data from a named-field row. The superclass is given the low, high, unit
 * type and place name keys, while this class reads the LDU, PB key and synthetic LDU flag through
 * keys supplied per instance. Each has method tests its key with hasField. Each getter maps the
 * key through getFieldName and returns null, or false for the flag, when no field name comes back.
 */
package com.zalberio.mapmarker.CAN.dp.merge.postgresql;

import com.zalberio.mapmarker.CAN.dp.merge.ICAN_UnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.UnitDataSourceRecordImpl;

public class CAN_PostgreSQLMergeUnitDataSourceRecord extends UnitDataSourceRecordImpl implements ICAN_UnitDataSourceRecord {
    
    /**
     * Instance fields despite their constant-style names: the street record creates one instance
     * with the left keys and another with the right keys.
     */
    private final String LDU_FIELD_KEY;
    private final String PBKEY_FIELD_KEY;
    private final String SYNTH_LDU_FLAG_KEY;
    private final INamedFieldDataSourceRecord m_record;
    
    public CAN_PostgreSQLMergeUnitDataSourceRecord(INamedFieldDataSourceRecord record, String lowUnitFieldKey, String highUnitFieldKey, String unitTypeFieldKey, String placeNameFieldKey, String LDUFieldKey, String pbKeyFieldKey, String synthLDUFlagKey) {
        super(record, lowUnitFieldKey, highUnitFieldKey, unitTypeFieldKey, placeNameFieldKey);
        m_record = record;
        LDU_FIELD_KEY = LDUFieldKey;
        PBKEY_FIELD_KEY = pbKeyFieldKey;
        SYNTH_LDU_FLAG_KEY = synthLDUFlagKey;
    }

    @Override
    public boolean hasLDU() throws DataSourceException {
        return m_record.hasField(LDU_FIELD_KEY);
    }

    @Override
    public String getLDU() throws DataSourceException {
        String fldName = m_record.getFieldName(LDU_FIELD_KEY);
        if(fldName != null) {
            return m_record.getFieldStringValue(fldName);
        }
        return null;
    }

    @Override
    public String getPbkey() throws DataSourceException {
        String fldName = m_record.getFieldName(PBKEY_FIELD_KEY);
        if(fldName != null) {
            return m_record.getFieldStringValue(fldName);
        }
        return null;
    }

    @Override
    public boolean hasPbkey() throws DataSourceException {
        return m_record.hasField(PBKEY_FIELD_KEY);
    }

    @Override
    public boolean hasSynthLDUFlag() throws DataSourceException {
        return m_record.hasField(SYNTH_LDU_FLAG_KEY);
    }

    /**
     * A false result cannot tell an unmapped flag from a stored false; call hasSynthLDUFlag to
     * separate those two cases.
     */
    @Override
    public boolean getSynthLDUFlag() throws DataSourceException {
        String fieldName = m_record.getFieldName(SYNTH_LDU_FLAG_KEY);
        if(fieldName != null) {
            return m_record.getFieldBooleanValue(fieldName);
        }
        return false;
    }

}
