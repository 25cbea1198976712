/*
 * Adds Canadian census and LDU fields to the conversion between binary street, segment and range
 * records and intermediate data items. Factory methods supply the CAN record types. Each converter
 * first runs the base conversion, then moves a segment's left and right CMA, CSD, CT, DA and CD
 * strings, or a range's LDU, through fixed string slots of the item. Writing skips values that
 * prepareStringForDataItem turns into null, and reading sets only the fields whose slot is
 * present. Failures are logged and rethrown as INTERMEDIATE DataSourceExceptions.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJSegmentRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateSegmentDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;

public class CAN_IntermediateStreetDataFileFormatHandler
	extends IntermediateStreetDataFileFormatHandler
{
	/**
	 * String slot numbers in an intermediate segment item, one per census field and side. The
	 * record-to-item and item-to-record methods must use the same number for a field, and no two
	 * segment fields may share a number.
	 */
	private static int STRING_CENSUS_LEFT_DA = 60;
	private static int STRING_CENSUS_LEFT_CSD = 59;
	private static int STRING_CENSUS_LEFT_CMA = 58;
	private static int STRING_CENSUS_LEFT_CT = 57;
	private static int STRING_CENSUS_RIGHT_DA = 56;
	private static int STRING_CENSUS_RIGHT_CSD = 55;
	private static int STRING_CENSUS_RIGHT_CMA = 54;
	private static int STRING_CENSUS_RIGHT_CT = 53;
	private static int STRING_CENSUS_LEFT_CD = 52;
	private static int STRING_CENSUS_RIGHT_CD = 51;
	
	/**
	 * String slot holding a range item's LDU; convertRangeRecord2DataItem writes it and
	 * convertRangeDataItem2Record reads it back.
	 */
	private static int STRING_RANGE_LDU = 62;

	/**
	 * Constructor.
	 * @param dataSourceName
	 */
	public CAN_IntermediateStreetDataFileFormatHandler (String dataSourceName)
	{
		super(dataSourceName);
	}
	
	/**
	 * Subclasses should create a new instance of their parsed data imlementation. 
	 * @return a new MMJStreetRecord
	 */
	protected MMJStreetRecord getStreetRecordType()
	{
		// Returns a CAN_MMJStreetRecord, so street data is built with the Canadian record type.
		return new CAN_MMJStreetRecord();
	}

	/**
	* Maps the contents of the MMJSegmentRecord into the
	* IntermediateSegmentDataItem.
	* @param record MMJSegmentRecord
	* @param item IntermediateSegmentDataItem
	* @throws DataSourceException
	*/
	protected void convertSegmentRecord2DataItem(MMJSegmentRecord record, IntermediateSegmentDataItem item)
		throws DataSourceException
	{
		// The base conversion runs first and fills the common fields; the census strings are then
		// added to the same item.
		super.convertSegmentRecord2DataItem(record, item);
		try {
			// The cast expects a CAN_MMJSegmentRecord, such as getSegmentRecordType creates; any
			// other type throws ClassCastException, which the catch below does not handle.
			CAN_MMJSegmentRecord can = (CAN_MMJSegmentRecord)record;
			String temp;

			// Each value passes through prepareStringForDataItem and is stored only when the
			// result is non-null, so a missing value leaves its slot unwritten.
			temp = prepareStringForDataItem(can.getLeftCMA());
			if (temp != null) {
				item.putString(STRING_CENSUS_LEFT_CMA,temp);
			}
			temp = prepareStringForDataItem(can.getLeftCSD());
			if (temp != null) {
				item.putString(STRING_CENSUS_LEFT_CSD,temp);
			}
			temp = prepareStringForDataItem(can.getLeftCT());
			if (temp != null) {
				item.putString(STRING_CENSUS_LEFT_CT,temp);
			}
			temp = prepareStringForDataItem(can.getLeftDA());
			if (temp != null) {
				item.putString(STRING_CENSUS_LEFT_DA,temp);
			}
			temp = prepareStringForDataItem(can.getRightCMA());
			if (temp != null) {
				item.putString(STRING_CENSUS_RIGHT_CMA,temp);
			}
			temp = prepareStringForDataItem(can.getRightCSD());
			if (temp != null) {
				item.putString(STRING_CENSUS_RIGHT_CSD,temp);
			}
			temp = prepareStringForDataItem(can.getRightCT());
			if (temp != null) {
				item.putString(STRING_CENSUS_RIGHT_CT,temp);
			}
			temp = prepareStringForDataItem(can.getRightDA());
			if (temp != null) {
				item.putString(STRING_CENSUS_RIGHT_DA,temp);
			}
			temp = prepareStringForDataItem(can.getLeftCD());
			if (temp != null) {
				item.putString(STRING_CENSUS_LEFT_CD,can.getLeftCD());
			}
			temp = prepareStringForDataItem(can.getRightCD());
			if (temp != null) {
				item.putString(STRING_CENSUS_RIGHT_CD,can.getRightCD());
			}
		}
		catch(MMJETypeArraySizeExceededException error)
		{
			// The exception is logged with its message and stack trace, then rethrown wrapped in a
			// DataSourceException of kind INTERMEDIATE, so callers see only that type.
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(error.getMessage());
			DataCreationLogger.getLogger().logStackTrace(error);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, error);
		}
	}
	/**
	 * Subclasses should create a new instance of their parsed data imlementation.
	 * @return a new MMJSegmentRecord
	 */
	protected MMJSegmentRecord getSegmentRecordType()
	{
		return new CAN_MMJSegmentRecord();
	}
	
	/**
	 * Maps the contents of the IntermediateSegmentDataItem into the
	 * MMJSegmentRecord.
	 *
	 * @param record MMJSegmentRecord
	 * @param item IntermediateSegmentDataItem
	 * @throws DataSourceException
	 */
	protected void convertSegmentDataItem2Record(MMJSegmentRecord record, IntermediateSegmentDataItem item) throws DataSourceException
	{
		// As in the other direction, the base fields come first, and the census setters then act
		// on the same record.
		super.convertSegmentDataItem2Record(record, item);
		try {
		
			CAN_MMJSegmentRecord can = (CAN_MMJSegmentRecord)record;
			// A field is set only when the item has its slot; when the slot is absent, the
			// record's field is left as it was.
			if (item.hasString(STRING_CENSUS_LEFT_CMA))
			{
				can.setLeftCMA(item.getString(STRING_CENSUS_LEFT_CMA));
			}
			if (item.hasString(STRING_CENSUS_LEFT_CSD))
			{
				can.setLeftCSD(item.getString(STRING_CENSUS_LEFT_CSD));
			}
			if (item.hasString(STRING_CENSUS_LEFT_CT))
			{
				can.setLeftCT(item.getString(STRING_CENSUS_LEFT_CT));
			}
			if (item.hasString(STRING_CENSUS_LEFT_DA))
			{
				can.setLeftDA(item.getString(STRING_CENSUS_LEFT_DA));
			}
			if (item.hasString(STRING_CENSUS_RIGHT_CMA))
			{
				can.setRightCMA(item.getString(STRING_CENSUS_RIGHT_CMA));
			}
			if (item.hasString(STRING_CENSUS_RIGHT_CSD))
			{
				can.setRightCSD(item.getString(STRING_CENSUS_RIGHT_CSD));
			}
			if (item.hasString(STRING_CENSUS_RIGHT_CT))
			{
				can.setRightCT(item.getString(STRING_CENSUS_RIGHT_CT));
			}
			if (item.hasString(STRING_CENSUS_RIGHT_DA))
			{
				can.setRightDA(item.getString(STRING_CENSUS_RIGHT_DA));
			}
			if (item.hasString(STRING_CENSUS_LEFT_CD))
			{
				can.setLeftCD(item.getString(STRING_CENSUS_LEFT_CD));
			}
			if (item.hasString(STRING_CENSUS_RIGHT_CD))
			{
				can.setRightCD(item.getString(STRING_CENSUS_RIGHT_CD));
			}
		}
		catch(MMJETypeArraySizeExceededException error)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(error.getMessage());
			DataCreationLogger.getLogger().logStackTrace(error);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, error);
		}
	}
	/**
	 * Subclasses should create a new instance of their parsed data imlementation.
	 * @return a new MMJRangeRecord
	 */
	protected MMJRangeRecord getRangeRecordType()
	{
		// Returns a CAN_MMJRangeRecord, so range conversion can carry the LDU.
		return new CAN_MMJRangeRecord();
	}

	/**
	* Maps the contents of the MMJRangeRecord into the
	* IntermediateRangeDataItem.
	* @param item IntermediateRangeDataItem
	* @param record MMJRangeRecord
	* @throws DataSourceException
	*/
	protected void convertRangeRecord2DataItem(MMJRangeRecord record, IntermediateRangeDataItem item)
		throws DataSourceException
	{
		super.convertRangeRecord2DataItem(record, item);
		try {
			CAN_MMJRangeRecord can = (CAN_MMJRangeRecord)record;
			String temp;
			// As with segments, the LDU is stored only when prepareStringForDataItem returns
			// non-null.
			temp = prepareStringForDataItem(can.getLDU());
			if (temp != null) {
				item.putString(STRING_RANGE_LDU,temp);
			}
		}
		catch(MMJETypeArraySizeExceededException error)
		{
			// Handled the same way as for segments, with a message naming range data.
			DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
			DataCreationLogger.getLogger().logInternalError(error.getMessage());
			DataCreationLogger.getLogger().logStackTrace(error);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, error);
		}
	}
	/**
	* Maps the contents of the IntermediateRangeDataItem into the MMJRangeRecord.
	* @param item IntermediateRangeDataItem
	* @param record MMJRangeRecord
	* @throws DataSourceException
	*/
	protected void convertRangeDataItem2Record(MMJRangeRecord record, IntermediateRangeDataItem item) throws DataSourceException
	{
		super.convertRangeDataItem2Record(record, item);
		try {
		
			// The cast happens only inside this check, so when the item has no LDU slot the
			// record's type is not checked and its LDU is left as it was.
			if (item.hasString(STRING_RANGE_LDU))
			{
				CAN_MMJRangeRecord can = (CAN_MMJRangeRecord)record;
				can.setLDU(item.getString(STRING_RANGE_LDU));
			}
		}
		catch(MMJETypeArraySizeExceededException error)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
			DataCreationLogger.getLogger().logInternalError(error.getMessage());
			DataCreationLogger.getLogger().logStackTrace(error);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, error);
		}
	}
}
