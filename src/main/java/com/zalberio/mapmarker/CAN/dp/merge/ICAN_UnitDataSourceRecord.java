package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;

/**
 * This class specifies an interface for a unit containing CAN specific
 * range data.
 */
public interface ICAN_UnitDataSourceRecord extends IUnitDataSourceRecord {

	/**
	 * Returns true if point record for the range has a Local Distribution Unit (LDU).
	 * @throws com.zalberio.mapmarker.common.dp.DataSourceException
	 */
	boolean hasLDU() throws DataSourceException;

	/**
	 * Returns the point record Local Distribution Unit (LDU) for the range.
	 */
	String getLDU() throws DataSourceException;

	/**
	 * The Pbkey has a has method like the other optional fields.
	 */
	String getPbkey() throws DataSourceException;

	boolean hasPbkey() throws DataSourceException;

	/**
	 * Absence of the flag is separate from a false value.
	 */
	boolean hasSynthLDUFlag() throws DataSourceException;

	boolean getSynthLDUFlag() throws DataSourceException;
}
