/*
 * Extends the intermediate street format handler so two SWE-only facts survive conversion between
 * binary records and intermediate items, in both directions. On streets, a post-street-type
 * separator marker is kept; on ranges, an artificial-range flag and a single-house flag are kept.
 * Each conversion runs the superclass first and then reads or writes one extra boolean field. The
 * record factories make SWE segment and range records, and the range conversions cast to that
 * range type.
 */
package com.zalberio.mapmarker.SWE.dp.intermediate;

import com.zalberio.mapmarker.SWE.dp.binary.SWE_MMJRangeRecord;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_MMJSegmentRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;

import java.util.HashMap;

public class SWE_IntermediateStreetDataFileFormatHandler extends  IntermediateStreetDataFileFormatHandler {

	public SWE_IntermediateStreetDataFileFormatHandler(String fileName) {
		super(fileName);
	}

	/**
	 * Only whether the separator key is present is stored, always as true; its value is not kept.
	 */
	protected void convertStreetRecord2DataItem(MMJStreetRecord record,	IntermediateStreetDataItem item) throws DataSourceException {
		super.convertStreetRecord2DataItem(record, item);
		
		// Deal with POST_STREET_TYPE_SEPARATOR
		Address address = record.getAddress();
		if (address.hasAdditionalFields()) {
			try {
				if (address.getAdditionalFields().containsKey("POST_STREET_TYPE_SEPARATOR")) {
					item.putBoolean(SWE_IntermediateDataFileConstants.STREET_BOOL_HAS_POST_STREET_TYPE_SEPARATOR, true);
				}
			} catch (MMJETypeArraySizeExceededException e) {
				DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
				DataCreationLogger.getLogger().logInternalError(e.getMessage());
				DataCreationLogger.getLogger().logStackTrace(e);
				// Logs the failure and then wraps it as an intermediate-stage source error, so the
				// caller sees a single exception type.
				throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
			}
		}

	}

	/**
	 * Going back to a record, the separator is always restored as a single space, whatever value
	 * it had before.
	 */
	protected void convertStreetDataItem2Record(MMJStreetRecord record,
			IntermediateStreetDataItem item) throws DataSourceException {
		super.convertStreetDataItem2Record(record, item);
		
		// Deal with POST_STREET_TYPE_SEPARATOR
		if (item.hasBoolean(SWE_IntermediateDataFileConstants.STREET_BOOL_HAS_POST_STREET_TYPE_SEPARATOR)) {
			Address address = record.getAddress();
			HashMap adFields = address.getAdditionalFields();
			boolean bHadFields= adFields != null;
			// The record must already have an additional-fields map; without one the flag cannot
			// be written and the conversion fails.
			if (!bHadFields) throw new DataSourceException("record has no additional fields");
			adFields.put("POST_STREET_TYPE_SEPARATOR", " ");
		}
	}

	protected MMJSegmentRecord getSegmentRecordType() {
		return new SWE_MMJSegmentRecord();
	}

	/**
	 * The range conversions below cast to SWE_MMJRangeRecord, so this must return that type.
	 */
	protected MMJRangeRecord getRangeRecordType() {
		return new SWE_MMJRangeRecord();
	}

	protected void convertRangeDataItem2Record(MMJRangeRecord record, IntermediateRangeDataItem item) throws DataSourceException {
		super.convertRangeDataItem2Record(record, item);
		// The field being present marks the range as artificial, and its value sets the house
		// flag: present and false gives an artificial range that does not count as a single house.
		if (item.hasBoolean(SWE_IntermediateDataFileConstants.RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE)) {
			// it's an artificial range
			((SWE_MMJRangeRecord)record).setIsArtificialRange(true);
			try {
				if ( item.getBoolean(SWE_IntermediateDataFileConstants.RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE)) {
					((SWE_MMJRangeRecord)record).setCountsAsSingleArtificialHouse(true);
				}
			} catch (MMJETypeArraySizeExceededException ex) {
				throw new DataSourceException("record said it had RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE but it had no value");
			}
		}
	}

	/**
	 * Only artificial ranges write the field, so a round trip keeps both flags: not artificial
	 * means no field, and artificial means a field holding the house-count value.
	 */
	protected void convertRangeRecord2DataItem(MMJRangeRecord record, IntermediateRangeDataItem item) throws DataSourceException {
		super.convertRangeRecord2DataItem(record, item);
		SWE_MMJRangeRecord sweRecord = (SWE_MMJRangeRecord)record;
		if (sweRecord.isArtificialRange()) {
			boolean bHouseCount = sweRecord.isCountsAsSingleArtificialHouse();
			try {
				item.putBoolean(SWE_IntermediateDataFileConstants.RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE, bHouseCount);
			} catch (MMJETypeArraySizeExceededException ex) {
				throw new DataSourceException("unable to set RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE");
			}
		}
	}
}
