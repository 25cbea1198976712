package com.zalberio.mapmarker.CAN.dp.ud.tab;

import com.zalberio.mapmarker.CAN.dp.ud.ICAN_UDLDUDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.ud.ICAN_UDRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabRangeDataSourceRecordImpl;

import java.util.ArrayList;

/**
 * User defined Tab data source record implementation for ranges
 */
public class CAN_UDTabRangeDataSourceRecord extends TabRangeDataSourceRecordImpl implements ICAN_UDRangeDataSourceRecord {

    /**
     * Every LDU call is passed to a separate LDU record built on the same record objects.
     */
    private ICAN_UDLDUDataSourceRecord m_LDURecord;
	
    /**
     * Initializing constructor
     * 
     * @param objects the TabDataSourceRecordObjects for this record
     * @param fromFieldKey the key for the field where we find the from house number
     * @param toFieldKey the key for the field where we find the to house number
     * @param statusFieldKey the key for the field where we find the status for this range stretch
     * @param placeNameFieldKey the key for the field where we find the the place name for this range stretch
     * @param unitRecords the list of unit records for this range
     * @param isLeft is left range?
     * @param LDUKey the key for the field where we find the the LDU value for this range
     * @param additionalFields the list of additional field attributes to pass along on the range record, comma delimited
     */
    public CAN_UDTabRangeDataSourceRecord(TabDataSourceRecordObjects objects, String fromFieldKey, String toFieldKey, String statusFieldKey, String placeNameFieldKey, ArrayList unitRecords, boolean isLeft, String LDUKey, String additionalFields) {
		super(objects, fromFieldKey, toFieldKey, statusFieldKey, placeNameFieldKey, unitRecords, isLeft, additionalFields);
		// LDUKey names the field holding this range's LDU; it is passed as-is to the LDU record.
		m_LDURecord = new CAN_UDTabLDUDataSourceRecord(objects, LDUKey);
	}

    /**
     * @see com.zalberio.mapmarker.CAN.dp.ud.ICAN_UDLDUDataSourceRecord#hasLDU()
     */
    public boolean hasLDU() throws DataSourceException {
        return m_LDURecord.hasLDU();
    }
    
    /**
     * @see com.zalberio.mapmarker.CAN.dp.ud.ICAN_UDLDUDataSourceRecord#getLDU()
     */
    public String getLDU() throws DataSourceException {
        return m_LDURecord.getLDU();
    }
}
