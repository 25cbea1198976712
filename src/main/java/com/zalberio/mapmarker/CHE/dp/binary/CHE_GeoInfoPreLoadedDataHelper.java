package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

/**
 * Implementation for IDataAccessHelper interface.
 *
 */
public final class CHE_GeoInfoPreLoadedDataHelper extends GeoInfoPreLoadedDataHelper {

	/**
	 * Method to create a GeoInfoRecord object.
	 *
	 * @return the GeoInfoRecord object created
	 */
	protected GeoInfoRecord makeGeoInfoRecord() {
		// The cast in makeDataRecord depends on this returning a CHE_GeoInfoRecord.
		return new CHE_GeoInfoRecord();
	}

	/**
	 * Method to return the metadata type to use.
	 *
	 * @return MMJComplexDataFileMetadata object
	 */
	public MMJDataFileMetadata getMetadataType() {
		return new MMJComplexDataFileMetadata();
	}

	/**
	 * Convert a GenericDataItem (created from a CHE GeoInfo admin data file to
	 * a CHE_GeoInfoRecord to return all the data held within the GeoInfo admin
	 * data file.
	 *
	 * @param item
	 *            GenericDataItem object
	 * @param dataFileMD
	 *            GeoInfo metadata object for interpreting the data
	 * @return CHE_GeoInfoRecord object
	 * @throws LocalizationException
	 */
	public Object makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata dataFileMD)
			throws LocalizationException {
		// The parent fills the common fields first; the Swiss strings below are added on top.
		CHE_GeoInfoRecord record = (CHE_GeoInfoRecord) super.makeDataRecord(item, dataFileMD);
		GenericDataItem genericItem = (GenericDataItem) item;

		// localise the alternate language names - if they exist
		if (genericItem.hasString(CHE_InternalCandidateConstants.GEOINFO_STRING_ALT_LANGUAGE_NAMES)) {
			String altLangs = GenericDataItemAccessor.getDataString(
					CHE_InternalCandidateConstants.GEOINFO_STRING_ALT_LANGUAGE_NAMES, genericItem);
			if (altLangs != null && altLangs.length() != 0) {
				String altAreaName3 = record.getAltAreaName3();
				if (altAreaName3 != null && altAreaName3.length() != 0) {
					// Joins names with '/', e.g. "Genf" and "Ginevra" give "Genf/Ginevra".
					record.setAltAreaName3(altAreaName3 + "/" + altLangs);
				} else {
					record.setAltAreaName3(altLangs);
				}
			}
			// Stored unchanged even when empty, separate from the merged area name.
			record.setAltLanguageNames(altLangs);
		}

		// localise all alias names - if they exist
		if (genericItem.hasString(CHE_InternalCandidateConstants.GEOINFO_STRING_ALIASED_LOCALITY)) {
			record.setAliasedLocality(GenericDataItemAccessor.getDataString(
					CHE_InternalCandidateConstants.GEOINFO_STRING_ALIASED_LOCALITY, genericItem));
		}

		return record;
	}

}
