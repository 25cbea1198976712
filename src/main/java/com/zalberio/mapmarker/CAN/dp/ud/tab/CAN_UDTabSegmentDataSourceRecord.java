package com.zalberio.mapmarker.CAN.dp.ud.tab;

import com.zalberio.mapmarker.CAN.dp.CAN_TabSegmentDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * User defined Tab/InterAct data source record implementation for segments
 */
public class CAN_UDTabSegmentDataSourceRecord extends CAN_TabSegmentDataSourceRecordImpl {

    // The valid province abbreviations
    private static Set m_provinces;

	static {
		// A TreeSet of upper-case codes; lookups upper-case the input, so "on" matches "ON".
		m_provinces = new TreeSet();
		// "PQ" is accepted along with "QC".
		String[] prAbbr = new String[] {"AB", "BC", "MB", "NB", "NL", "NT", "NS", "NU", "ON", "PE", "QC", "SK", "YT", "PQ"};
        for (int i = 0; i < prAbbr.length; i++) {
            m_provinces.add(prAbbr[i]);
        }
	}

	/**
	 * Initialize the fields without alternate area names
	 * 
     * @param objects The underlying TAB DataSourceRecord objects
     * @param leftAreaName1FieldKey The Key to the left area name (Province)
     * @param leftAreaName2FieldKey The key to the left area name (MSA Name)
     * @param leftAreaName3FieldKey The Key to the left area name (CMA Name)
     * @param leftAreaName4FieldKey The key to the left area name (Population Center Name)
     * @param leftPostCode1FieldKey The key to the left post code (FSA)
     * @param leftPostCode2FieldKey The Key to the left post code (Postal Code)
     * @param rightAreaName1FieldKey The key to the right area name (Province)
     * @param rightAreaName2FieldKey The key to the right area name (MSA Name)
     * @param rightAreaName3FieldKey The Key to the right area name (CMA Name)
     * @param rightAreaName4FieldKey The key to the right area name (Population Center Name)
     * @param rightPostCode1FieldKey The key to the right post code (FSA)
     * @param rightPostCode2FieldKey The Key to the right post code (Postal Code)
     * @param leftDAFieldKey The key to the left DA code 
     * @param leftCMAFieldKey The key to the left CMA code (Census Metropolitan Area)
     * @param leftCSDFieldKey The key to the left CSD code (Census Subdivision)
     * @param leftCTFieldKey The key to the left CT code (Census Tract)
     * @param rightDAFieldKey The key to the right DA code 
     * @param rightCMAFieldKey The key to the right CMA code (Census Metropolitan Area)
     * @param rightCSDFieldKey The key to the right CSD code (Census Subdivision)
     * @param rightCTFieldKey The key to the right CT code (Census Tract)
     * @param leftCDFieldKey The key to the left CD code
     * @param rightCDFieldKey The key to the right CD code
     * @param rangeRecords The range records that belong to this segment
     */
	public CAN_UDTabSegmentDataSourceRecord(
		TabDataSourceRecordObjects objects,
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
		String leftDAFieldKey,
		String leftCMAFieldKey,
		String leftCSDFieldKey,
		String leftCTFieldKey,
		String rightDAFieldKey,
		String rightCMAFieldKey,
		String rightCSDFieldKey,
		String rightCTFieldKey,
        String leftCDFieldKey,
        String rightCDFieldKey,
		ArrayList rangeRecords) {
		// Duplicate ranges are switched off by passing "NONE".
		super(
			objects,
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
			leftDAFieldKey,
			leftCMAFieldKey,
			leftCSDFieldKey,
			leftCTFieldKey,
			rightDAFieldKey,
			rightCMAFieldKey,
			rightCSDFieldKey,
			rightCTFieldKey,
            leftCDFieldKey,
            rightCDFieldKey,
			"NONE", // duplicate ranges off
			rangeRecords);
	}

	
	
	/**
	 * Initialize the fields including alternate area names
	 * 
	 * @param objects The underlying TAB DataSourceRecord objects
	 * @param leftAreaName1FieldKey The Key to the left area name (Province)
	 * @param leftAreaName2FieldKey The key to the left area name (MSA Name)
	 * @param leftAreaName3FieldKey The Key to the left area name (CMA Name)
	 * @param leftAreaName4FieldKey The key to the left area name (Population Center Name)
	 * @param leftPostCode1FieldKey The key to the left post code (FSA)
	 * @param leftPostCode2FieldKey The Key to the left post code (Postal Code)
	 * @param leftAltAreaName3FieldKey The Key to the alternate left area name
	 * @param rightAreaName1FieldKey The key to the right area name (Province)
	 * @param rightAreaName2FieldKey The key to the right area name (MSA Name)
	 * @param rightAreaName3FieldKey The Key to the right area name (CMA Name)
	 * @param rightAreaName4FieldKey The key to the right area name (Population Center Name)
	 * @param rightPostCode1FieldKey The key to the right post code (FSA)
	 * @param rightPostCode2FieldKey The Key to the right post code (Postal Code)
	 * @param rightAltAreaName3FieldKey The Key to the alternate right area name
	 * @param leftDAFieldKey The key to the left DA code 
	 * @param leftCMAFieldKey The key to the left CMA code (Census Metropolitan Area)
	 * @param leftCSDFieldKey The key to the left CSD code (Census Subdivision)
	 * @param leftCTFieldKey The key to the left CT code (Census Tract)
	 * @param rightDAFieldKey The key to the right DA code 
	 * @param rightCMAFieldKey The key to the right CMA code (Census Metropolitan Area)
	 * @param rightCSDFieldKey The key to the right CSD code (Census Subdivision)
	 * @param rightCTFieldKey The key to the right CT code (Census Tract)
	 * @param leftCDFieldKey The key to the left CD code
	 * @param rightCDFieldKey The key to the right CD code
	 * @param rangeRecords The range records that belong to this segment
	 */
	public CAN_UDTabSegmentDataSourceRecord(
		TabDataSourceRecordObjects objects,
		String leftAreaName1FieldKey,
		String leftAreaName2FieldKey,
		String leftAreaName3FieldKey,
		String leftAreaName4FieldKey,
		String leftPostCode1FieldKey,
		String leftPostCode2FieldKey,
		String leftAltAreaName3FieldKey,
		String rightAreaName1FieldKey,
		String rightAreaName2FieldKey,
		String rightAreaName3FieldKey,
		String rightAreaName4FieldKey,
		String rightPostCode1FieldKey,
		String rightPostCode2FieldKey,
		String rightAltAreaName3FieldKey,
		String leftDAFieldKey,
		String leftCMAFieldKey,
		String leftCSDFieldKey,
		String leftCTFieldKey,
		String rightDAFieldKey,
		String rightCMAFieldKey,
		String rightCSDFieldKey,
		String rightCTFieldKey,
        String leftCDFieldKey,
        String rightCDFieldKey,
		ArrayList rangeRecords
		) 
	{
		// Duplicate ranges are switched off here too, as in the other constructor.
		super(
			objects,
			leftAreaName1FieldKey,
			leftAreaName2FieldKey,
			leftAreaName3FieldKey,
			leftAreaName4FieldKey,
			leftPostCode1FieldKey,
			leftPostCode2FieldKey,
			leftAltAreaName3FieldKey,
			rightAreaName1FieldKey,
			rightAreaName2FieldKey,
			rightAreaName3FieldKey,
			rightAreaName4FieldKey,
			rightPostCode1FieldKey,
			rightPostCode2FieldKey,
			rightAltAreaName3FieldKey,
			leftDAFieldKey,
			leftCMAFieldKey,
			leftCSDFieldKey,
			leftCTFieldKey,
			rightDAFieldKey,
			rightCMAFieldKey,
			rightCSDFieldKey,
			rightCTFieldKey,
            leftCDFieldKey,
            rightCDFieldKey,
			"NONE",
			rangeRecords);						
	}

    /**
     * Returns the left Area Name 1 - Province Code e.g. AB
     * @return the province code, or null if invalid
     */
	public String getLeftAreaName1() throws DataSourceException {
		// An invalid province code is logged and returned as null, not thrown, so the segment is
		// still built without it.
		String leftProv = super.getLeftAreaName1();
        if ((leftProv != null) && (!isValidProvince(leftProv))) {
            DataCreationLogger.getLogger().logInternalError("Invalid leftProv: " + leftProv);
			return null;
        }
		return leftProv;
	}
	
	/**
	 * Returns the right Area Name 1 - Province Code e.g. ON
	 * 
	 * @return the province code, or null if invalid
	 */
	public String getRightAreaName1() throws DataSourceException {
		String rightProv = super.getRightAreaName1();
        if ((rightProv != null) && (!isValidProvince(rightProv))) {
            DataCreationLogger.getLogger().logInternalError("Invalid rightProv: " + rightProv);
			return null;
        }
		return rightProv;
	}
	
	/**
	 * Returns the left Post Code 1 - FSA e.g. V8W
	 * 
	 * @return the FSA, or null if invalid
	 */
	public String getLeftPostCode1() throws DataSourceException {
		// An invalid FSA is logged and returned as null; "V8W" passes, "8VW" and "V8" fail.
		String leftFSA = super.getLeftPostCode1();
        if ((leftFSA != null) && (!isValidFSA(leftFSA))) {
            DataCreationLogger.getLogger().logInternalError("Invalid leftFSA: " + leftFSA);
			return null;
        }
		return leftFSA;
	}
	
	/**
	 * Returns the right post code 1 - FSA e.g. V8W
	 * 
	 * @return the FSA, or null if invalid
	 */
	public String getRightPostCode1() throws DataSourceException {
		String rightFSA = super.getRightPostCode1();
		if ((rightFSA != null) && (!isValidFSA(rightFSA))) {
            DataCreationLogger.getLogger().logInternalError("Invalid rightFSA: " + rightFSA);
			return null;
		}
		return rightFSA;
	}
	
	/**
	 * Ensures that the FSA string is in a correct format:
	 * 3 character string composed of Firstchar = letter, Second char = digit, Third char = letter.
	 * 
	 * @param test the FSA to validate
	 * @return true is FSA if valid, false else
	 */
	private boolean isValidFSA(String test) {
		// Letter, digit, letter in either case, e.g. "V8W" or "v8w".
		if (test == null || test.length() != 3)
			return false;
		return Character.isLetter(test.charAt(0)) && Character.isDigit(test.charAt(1)) && Character.isLetter(test.charAt(2));
	}

	/**
	 * Ensures that the two character string is in the canadian set of provinces
	 * 
	 * @param province the province abbreviation
	 * @return true is the province abbreviation is a 2 character string representing a province,
	 * false else
	 */
	private boolean isValidProvince(String province) {
		if (province == null || province.length() != 2)
			return false;
		// Only the case is normalized, not whitespace, so " ON" fails the length check.
		return m_provinces.contains(province.toUpperCase());
	}

}
