package com.zalberio.mapmarker.CHE.dp.intermediate;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;

import java.util.HashMap;

/**
 * The file format handler for the intermediate file format.
 * 
 */
public class CHE_IntermediateStreetDataFileFormatHandler extends IntermediateStreetDataFileFormatHandler {

	/**
	 * Constructor.
	 * 
	 * @param dataPath
	 *            the path of the intermediate data file
	 */
	public CHE_IntermediateStreetDataFileFormatHandler(String dataPath) {
		super(dataPath);
	}

	/**
	 * Populates the data record with the given street MMJR. Overriding this to
	 * allow additional fields to be put into the DST file.
	 * 
	 * @param record
	 *            the street data to add
	 * @param rec
	 *            the data record to write to
	 * @throws DataSourceException
	 *             thrown if there is a problem converting the record
	 */
	protected void convertStreetRecord2DataItem(MMJStreetRecord record,
			IntermediateStreetDataItem rec) throws DataSourceException {
		super.convertStreetRecord2DataItem(record, rec);

		Address mmjAddress = record.getAddress();
		// Records without additional fields stop after the base conversion, so nothing extra is
		// written.
		if (mmjAddress.hasAdditionalFields() == false)
			return;

		try {
			// The map keys "PRE_SEP" and "POST_SEP" must match the ones used when reading back, or
			// the values are lost on the round trip.
			putField2DataItem(rec, mmjAddress, "PRE_SEP", CHE_IntermediateDataFileConstants.PRE_SEPARATOR_CHAR);
			putField2DataItem(rec, mmjAddress, "POST_SEP",
					CHE_IntermediateDataFileConstants.POST_SEPARATOR_CHAR);
		} catch (MMJETypeArraySizeExceededException ex) {
			DataCreationLogger.getLogger()
					.logInternalError("Unable to populate street data.");
			DataCreationLogger.getLogger().logInternalError(ex.getMessage());
			DataCreationLogger.getLogger().logStackTrace(ex);
			// Code 14 is passed with the cause, so callers see the original array-size failure.
			throw new DataSourceException(DataSourceException.INTERMEDIATE,
					ex);
		}
	}

	private void putField2DataItem(IntermediateStreetDataItem rec,
			Address mmjAddress, Object hash, int recField)
			throws MMJETypeArraySizeExceededException {

		// The cast assumes every additional field value is a String; any other type throws
		// ClassCastException.
		String value = (String) mmjAddress.getAdditionalFields().get(hash);
		// Null or empty values are skipped, so reading back yields no entry rather than an empty
		// string.
		if (value != null && value.length() > 0) {
			rec.putString(recField, value);
		}
	}

	/**
	 * Populates the MMJ street record that has been populated with side
	 * information with additional field data from the intermediate file.
	 * 
	 * @param record
	 *            the MMJ street record to modify
	 * @param rec
	 *            the data record to read from
	 * @throws DataSourceException
	 *             thrown if there is a problem reading from the file
	 */
	protected void convertStreetDataItem2Record(MMJStreetRecord record,
			IntermediateStreetDataItem rec) throws DataSourceException {
		super.convertStreetDataItem2Record(record, rec);

		try {
			// A fresh map replaces any additional fields the base conversion may have set, but
			// only when at least one field was found.
			HashMap adFields = new HashMap();

			putDataItem2Field(rec, adFields, "PRE_SEP", CHE_IntermediateDataFileConstants.PRE_SEPARATOR_CHAR);
			putDataItem2Field(rec, adFields, "POST_SEP", CHE_IntermediateDataFileConstants.POST_SEPARATOR_CHAR);

			// With neither separator present the address is left untouched, which mirrors the
			// early return when writing.
			if (adFields.isEmpty() == false) {
				Address addr = record
						.getAddress();
				addr.setAdditionalFields(adFields);
			}
		} catch (MMJETypeArraySizeExceededException ex) {
			DataCreationLogger.getLogger()
					.logInternalError("Unable to populate street data.");
			DataCreationLogger.getLogger().logInternalError(ex.getMessage());
			DataCreationLogger.getLogger().logStackTrace(ex);
			throw new DataSourceException(DataSourceException.INTERMEDIATE,
					ex);
		}
	}

	private void putDataItem2Field(IntermediateStreetDataItem rec, HashMap adFields, 
			Object hash, int recField)
			throws MMJETypeArraySizeExceededException {
		
		// Only ids present in the item are copied, so a missing field never becomes a null map
		// value.
		if (rec.hasString(recField)) {
			adFields.put(hash, rec.getString(recField));
		}
	}

}
