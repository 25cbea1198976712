package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * IPostalRangeRecord is an interface for an data source record created for postal range data.
 */
public interface IPostalRangeRecord 
{
	/**
	 * Attribute key names for data in postal range records
	 */
	final String FSA_KEY = "postalRanges_fsa";				// FSA
	/**
	 * Each constant is the attribute name read for one field of a postal range record, so it must
	 * match the name used in the source data exactly.
	 */
	final String LDU_KEY = "postalRanges_ldu";				// LDU
	final String STREET_KEY = "postalRanges_street";		// Street Name
	/**
	 * From and to are the civic numbers that bound the range. getFrom and getTo return zero when
	 * the record is not a street range and -1 on a read error, so a caller must rule out both
	 * before treating the pair as a range.
	 */
	final String FROM_KEY = "postalRanges_streetFrom";		// From Street Number
	final String TO_KEY = "postalRanges_streetTo";			// To Street Number
	/**
	 * The stored letters are upper case O, E or B, while getParity documents lower case 'o', 'e'
	 * or 'b', so implementations must agree on which case they return.
	 */
	final String PARITY_KEY = "postalRanges_streetOddEven";	// O,E or B (both)
	final String UNIT_FROM_KEY = "postalRanges_suiteFrom";	// From Unit or Suite
	final String UNIT_TO_KEY = "postalRanges_suiteTo";		// To Unit or Suite
	final String TYPE_KEY = "postalRanges_streetType";		// Dr, St, Ave, Rd etc
	final String DIR_KEY = "postalRanges_streetDir";		// N, S, E, W
	final String ALT_STREET_KEY = "postalRanges_altStreet";	// Alternate Name of Street
	final String ALT_TYPE_KEY = "postalRanges_altStreetType"; // Alt Type of Street
	final String ALT_DIR_KEY = "postalRanges_altStreetDir";   // Alt Directional

	/**
	 * Returns the FSA for this postal records in this range.
	 * @return the FSA
	 */
	 public String getFSA() throws DataSourceException;

	/**
	 * Returns the LDU for this postal record ranges.
	 * @return the LDU
	 */
	 public String getLDU() throws DataSourceException;

	/**
	 * Returns the Street name (without type, directional or other parts) and for those records that have a street name
	 * @return the street name
	 */
	 public String getStreet() throws DataSourceException;

	/**
	 * Returns the from civic for this range; zero if the data source record is not for a street range;
	 * -1 if there is an error retrieving the value.
	 *
	 * @return the from civic, zero, or -1.
	 */
	 public int getFrom() throws DataSourceException;

	/**
	 * Returns the to civic for this range; zero if the data source record is not for a street range;
	 * -1 if there is an error retrieving the value.
	 *
	 * @return the to civic, zero, or -1.
	 */
	 public int getTo() throws DataSourceException;

	/**
	 * Returns the parity code for this range;
	 * 'o' if the range is for odd numbered records
	 * 'e' if the range is for even numbered records
	 * 'b' if the range includes all records.
	 *
	 * @return 'o','e' or 'b'.
	 */
	 public byte getParity() throws DataSourceException;

	/**
	 * Returns the unit or suite # for this range;
	 * null if none.
	 *
	 * @return the unit or suite #.
	 */
	 public String getUnitFrom() throws DataSourceException;

	/**
	 * Returns the unit or suite # for this range;
	 * null if none.
	 *
	 * @return the unit or suite #.
	 */
	 public String getUnitTo() throws DataSourceException;

	/**
	 * Returns the type of street (Ave, Ct, etc)
	 * null if none.
	 * @return type string like AVE
	 */
    public String getType() throws DataSourceException;

	/**
	 * Returns the Directional part of the street name (N, S, etc)
	 * null if none.
	 * @return Directional string like S
	 */
    public String getDir() throws DataSourceException;

	/**
	 * Returns the alternate Street name (other street name this range is also known by)
	 * @return alternate street name
	 */
	 public String getAltStreet() throws DataSourceException;

	/**
	 * Returns the alternate type of street (Ave for an alternate street name)
	 * null if none.
	 * @return alternate type string like AVE
	 */
    public String getAltType() throws DataSourceException;

	/**
	 * Returns the alternate Directional part of the street name (Alt N, Alt S, etc)
	 * null if none.
	 * @return alternate Directional string like S
	 */
    public String getAltDir() throws DataSourceException;

}
