/*
 * Adapts the generic intermediate street file handler to Canadian user-defined data. The three
 * factory methods give the base class Canadian street, segment and range records. The two range
 * overrides carry one extra value, the LDU string, between a range record and its intermediate
 * data item. Each conversion runs the base class conversion first and only then writes or reads
 * the LDU.
 */
package com.zalberio.mapmarker.CAN.dp.ud.intermediate;

import com.zalberio.mapmarker.CAN.dp.CAN_MMJRangeRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJSegmentRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;

public class CAN_UDIntermediateStreetDataFileFormatHandler extends IntermediateStreetDataFileFormatHandler {

	/**
	 * Slot under which the LDU string is kept in an intermediate range data item; both conversion
	 * directions must use this same key, or an LDU written out is never read back.
	 */
	private static final int RANGE_LDU = 33;
	
	/**
	 * The constructor
	 * 
	 * @param fileName the intermediate file name to use when writing/reading the file
	 */
	public CAN_UDIntermediateStreetDataFileFormatHandler(String fileName) {
		super(fileName);
	}

	/**
	 * @see com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler#getStreetRecordType()
	 */
	protected MMJStreetRecord getStreetRecordType() {
		return new CAN_MMJStreetRecord();
	}
	
	/**
	 * @see com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler#getSegmentRecordType()
	 */
	protected MMJSegmentRecord getSegmentRecordType() {
		return new CAN_MMJSegmentRecord();
	}
	
	/**
	 * @see com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler#getRangeRecordType()
	 */
	protected MMJRangeRecord getRangeRecordType() {
		return new CAN_MMJRangeRecord();
	}

	/**
	 * @see com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler#convertRangeRecord2DataItem(com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord, com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem)
	 */
	protected void convertRangeRecord2DataItem(MMJRangeRecord record, IntermediateRangeDataItem item) throws DataSourceException {
		super.convertRangeRecord2DataItem(record, item);
		// The cast relies on the record being the type getRangeRecordType builds; any other range
		// record type fails here with ClassCastException.
		CAN_MMJRangeRecord canRecord = (CAN_MMJRangeRecord) record;
		
		// A null LDU writes nothing under RANGE_LDU, so the reverse conversion finds no entry and
		// never calls setLDU.
		if (canRecord.getLDU() != null) {
			try {
				item.putString(RANGE_LDU, canRecord.getLDU() );
			} catch (MMJETypeArraySizeExceededException MMJETASEEx) {
				// A size overflow is rewrapped as an intermediate-stage DataSourceException, the
				// only checked exception this method declares.
				throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
			}
		}
	}

	/**
	 * @see com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler#convertRangeDataItem2Record(com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord, com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem)
	 */
	protected void convertRangeDataItem2Record(MMJRangeRecord record, IntermediateRangeDataItem item) throws DataSourceException {
		super.convertRangeDataItem2Record(record, item);
		// The cast happens only when the item carries an LDU, so a range item without one never
		// needs a Canadian record.
		if (item.hasString(RANGE_LDU)) {
			CAN_MMJRangeRecord canRecord = (CAN_MMJRangeRecord) record;
			try {
				canRecord.setLDU(item.getString(RANGE_LDU));
			} catch (MMJETypeArraySizeExceededException MMJETASEEx) {
				throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
			}
		}
	}
}
