/*
 * Extends the generic intermediate street data handler so that FRA-specific range and segment
 * fields survive conversion between binary records and intermediate data items. Each conversion
 * first lets the superclass move the common fields, then copies the extra fields into or out of
 * fixed numbered string and short slots on the item. The two record factory methods supply FRA
 * record types, which the conversions then downcast to. Slot overflow raised by an item is logged
 * and rethrown as an intermediate DataSourceException, so callers see one exception type.
 */
package com.zalberio.mapmarker.FRA.dp.intermediate;

import com.zalberio.mapmarker.FRA.dp.FRA_MMJRangeRecord;
import com.zalberio.mapmarker.FRA.dp.FRA_MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateSegmentDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;

import org.apache.commons.lang3.StringUtils;

public class FRA_IntermediateStreetDataFileFormatHandler
		extends IntermediateStreetDataFileFormatHandler {

	/**
	 * Slot numbers for the PB key and location code; the other FRA range fields use literal slot
	 * numbers inline, and reading and writing must use the same number for a field to round-trip.
	 */
	static final int PB_KEY_STRING_INDEX = 60;
	static final int LOCATION_CODE_INDEX = 59;

	public FRA_IntermediateStreetDataFileFormatHandler(final String dataFileName) {
		super(dataFileName);
	}

	protected void convertRangeRecord2DataItem(
			final MMJRangeRecord rangeRecord,
			final IntermediateRangeDataItem rangeItem)
					throws DataSourceException {

		super.convertRangeRecord2DataItem(rangeRecord, rangeItem);

		try {
			// Assumes the record came from getRangeRecordType; any other record class fails this
			// cast with a ClassCastException, which is not caught here.
			final FRA_MMJRangeRecord fraRangeRecord = (FRA_MMJRangeRecord) rangeRecord;
			// Unlike the helper calls below, these two checks only skip null, so an empty PB key
			// or location code is still stored.
			if (fraRangeRecord.getPBKey() != null) {
				rangeItem.putString(PB_KEY_STRING_INDEX, fraRangeRecord.getPBKey());
			}
			if (fraRangeRecord.getLocationCode() != null) {
				rangeItem.putString(LOCATION_CODE_INDEX, fraRangeRecord.getLocationCode());
			}
			putNonNullString(rangeItem, 41,
					fraRangeRecord.getCedexCode());
			putNonNullString(rangeItem, 48, 
					fraRangeRecord.getCedexCompanyName());
			putNonNullString(rangeItem, 49, 
					fraRangeRecord.getCedexAdditionalName());
			putNonNullString(rangeItem, 43, 
					fraRangeRecord.getInseeName());
			putNonNullString(rangeItem, 44, 
					fraRangeRecord.getIrisCode());
			// Location type and source are stored only when positive; for example a location type
			// of 0 or -1 leaves slot 32 empty.
			putNonZeroShort(rangeItem, 32, 
					fraRangeRecord.getLocationType());
			putNonNullString(rangeItem, 45, 
					fraRangeRecord.getHexn());
			putNonNullString(rangeItem, 46, 
					fraRangeRecord.getHexavia());
			putNonZeroShort(rangeItem, 33, 
					fraRangeRecord.getSource());
			putNonNullString(rangeItem, 39, 
					fraRangeRecord.getUnparsedUnit());
			putNonNullString(rangeItem, 40, 
					fraRangeRecord.getPostalBoxType());
			putNonNullString(rangeItem, 42, 
					fraRangeRecord.getPostalBoxNumber());			

		} catch (final MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			// The original exception is kept as the cause of the DataSourceException.
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		}
	}

	protected MMJRangeRecord getRangeRecordType() {
		return new FRA_MMJRangeRecord();
	}

	protected void convertRangeDataItem2Record(
			final MMJRangeRecord rangeRecord,
			final IntermediateRangeDataItem rangeItem) 
					throws DataSourceException {

		super.convertRangeDataItem2Record(rangeRecord, rangeItem);

		try {
			final FRA_MMJRangeRecord fraRangeRecord = (FRA_MMJRangeRecord) rangeRecord;
			// Each field is set only when its slot is present, so a value skipped on write (null,
			// empty, or a non-positive short) leaves that record field as the record itself
			// initialises it.
			if (rangeItem.hasString(PB_KEY_STRING_INDEX)) {
				fraRangeRecord.setPBKey(rangeItem.getString(PB_KEY_STRING_INDEX));
			}
			if (rangeItem.hasString(LOCATION_CODE_INDEX)) {
				fraRangeRecord.setLocationCode(rangeItem.getString(LOCATION_CODE_INDEX));
			}
			if (rangeItem.hasString(41)) {
				fraRangeRecord.setCedexCode(rangeItem.getString(41));
			}
			if (rangeItem.hasString(48)) {
				fraRangeRecord.setCedexCompanyName(rangeItem.getString(48));
			}
			if (rangeItem.hasString(49)) {
				fraRangeRecord.setCedexAdditionalName(rangeItem.getString(49));
			}
			if (rangeItem.hasString(43)) {
				fraRangeRecord.setInseeName(rangeItem.getString(43));
			}
			if (rangeItem.hasString(44)) {
				fraRangeRecord.setIrisCode(rangeItem.getString(44));
			}
			if (rangeItem.hasShort(32)) {
				fraRangeRecord.setLocationType(rangeItem.getShort(32));
			}
			if (rangeItem.hasString(45)) {
				fraRangeRecord.setHexn(rangeItem.getString(45));
			}
			if (rangeItem.hasString(46)) {
				fraRangeRecord.setHexavia(rangeItem.getString(46));
			}
			if (rangeItem.hasShort(33)) {
				fraRangeRecord.setSource(rangeItem.getShort(33));
			}
			if (rangeItem.hasString(40)) {
				fraRangeRecord.setPostalBoxType(rangeItem.getString(40));
			}
			if (rangeItem.hasString(42)) {
				fraRangeRecord.setPostalBoxNumber(rangeItem.getString(42));
			}
			if (rangeItem.hasString(39)) {
				fraRangeRecord.setUnparsedUnit(rangeItem.getString(39));
			}

		} catch (final MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		}
	}

	protected void putNonNullString(final IntermediateRangeDataItem rangeItem, final int index, final String value)
			throws MMJETypeArraySizeExceededException {

		// StringUtils.isEmpty is true for both null and the empty string, so neither is written.
		if (!StringUtils.isEmpty(value)) {
			rangeItem.putString(index, value);
		}
	}

	protected void putNonZeroShort(final IntermediateRangeDataItem rangeItem, final int index, final short value)
			throws MMJETypeArraySizeExceededException {

		// Zero and negative values are both skipped.
		if (value > 0) {
			rangeItem.putShort(index, value);
		}
	}

	/**
	 * Returns the FRA segment record type; the segment conversions below cast to this class.
	 */
	protected MMJSegmentRecord getSegmentRecordType() {
		return new FRA_MMJSegmentRecord();
	}

	protected void convertSegmentDataItem2Record(
			final MMJSegmentRecord segmentRecord,
			final IntermediateSegmentDataItem segmentItem) throws DataSourceException {

		// The superclass runs first so the common segment fields are filled before the FRA-only
		// Insee code is added.
		super.convertSegmentDataItem2Record(segmentRecord, segmentItem);

		try {
			if (segmentItem.hasString(44)) {
				((FRA_MMJSegmentRecord) segmentRecord).setInseeCode(
						segmentItem.getString(44));
			}
		} catch (final MMJETypeArraySizeExceededException ex) {
			(DataCreationLogger.getLogger()).logInternalError("Unable to populate custom FRA segment data.");
			(DataCreationLogger.getLogger()).logInternalError(ex.getMessage());
			(DataCreationLogger.getLogger()).logStackTrace(ex);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, ex);
		}
	}

	protected void convertSegmentRecord2DataItem(
			final MMJSegmentRecord segmentRecord,
			final IntermediateSegmentDataItem segmentItem) throws DataSourceException {

		super.convertSegmentRecord2DataItem(segmentRecord, segmentItem);

		try {
			// The Insee code lives in string slot 44 of the segment item; it is written whenever
			// non-null, so an empty code is stored, unlike the range fields written through
			// putNonNullString.
			final String inseeCode = ((FRA_MMJSegmentRecord) segmentRecord).getInseeCode();
			if (inseeCode != null) {
				segmentItem.putString(44, inseeCode);
			}
		} catch (final MMJETypeArraySizeExceededException ex) {
			(DataCreationLogger.getLogger()).logInternalError("Unable to populate custom FRA segment data.");
			(DataCreationLogger.getLogger()).logInternalError(ex.getMessage());
			(DataCreationLogger.getLogger()).logStackTrace(ex);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, ex);
		}
	}

}
