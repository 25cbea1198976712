package com.zalberio.mapmarker.CAN.dp.ud.tab;

import com.zalberio.mapmarker.CAN.dp.ud.ICAN_UDLDUDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/**
 * User defined TAB/InterAct data source record for LDUs
 */
public class CAN_UDTabLDUDataSourceRecord extends TabDataSourceRecord implements ICAN_UDLDUDataSourceRecord {

    /** The property name for the LDU field */
    private String m_LDUKey;

    /**
     * Construct a CAN_UDTabLDUDataSourceRecord from the record objects and an LDU key
     * 
     * @param objects the datasource record objects
     * @param LDUKey the key for the LDU field
     */
    public CAN_UDTabLDUDataSourceRecord(TabDataSourceRecordObjects objects, String LDUKey) {
        // The LDU field is read through the same record objects as the record it is attached to.
        super(objects);
        m_LDUKey = LDUKey;
    }

    /**
     * @see com.zalberio.mapmarker.CAN.dp.ud.ICAN_UDLDUDataSourceRecord#hasLDU()
     */
    public boolean hasLDU() throws DataSourceException {
        // True when the field is present, even if its value is blank or invalid.
        return hasField(m_LDUKey);
    }

    /**
     * @see com.zalberio.mapmarker.CAN.dp.ud.ICAN_UDLDUDataSourceRecord#getLDU()
     */
    public String getLDU() throws DataSourceException {
        if (hasLDU()) {
            // Blank values come back as null and others come back trimmed, so " 1A2 " gives "1A2".
            String LDU = emptyToNull(getFieldStringValue(getFieldName(m_LDUKey)));
            //Only return a valid LDU that is not blank
            if ((LDU == null) || ((LDU != null) && (isValidLDU(LDU)))) 
                return LDU;
           // An invalid LDU such as "A1B" or "1A" is logged and dropped as null, not thrown.
           DataCreationLogger.getLogger().logInternalError("Invalid LDU value: " + LDU);
            return null;
        }
        else {
            return null;
        }
    }
            
    /**
     * Ensures this string is in the correct LDU format:
     * 3 character string composed of Firstchar = Digit, Second char = letter, Third char = digit.
     * 
     * @param LDU the input to validate
     * @return true is the input is valid, false else
     */
    private boolean isValidLDU(String LDU) {
    	// Digit, letter, digit, e.g. "1A2"; the letter check accepts either case.
    	if ((LDU == null) || LDU.length() != 3) 
    		return false;
    	return (Character.isDigit(LDU.charAt(0)) && Character.isLetter(LDU.charAt(1)) && Character.isDigit(LDU.charAt(2)));
    }
    
	// Returns null if str is blank or is null, otherwise it returns the trimmed value
	private String emptyToNull(String str) {
		// Trimmed value or null, so blank and missing fields are treated alike.
		if (str == null) {
			return null;
		}
		String temp = str.trim();
		if (temp.length() == 0) {
			return null;
		}
		return temp;
	}
}
