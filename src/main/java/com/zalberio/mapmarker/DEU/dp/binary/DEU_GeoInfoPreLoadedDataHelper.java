/*
 * Builds German geoinfo records from generic data items. The base class fills the common fields
 * into a record from makeGeoInfoRecord, and makeDataRecord then copies the extra strings that the
 * item holds onto that record.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

public final class DEU_GeoInfoPreLoadedDataHelper extends GeoInfoPreLoadedDataHelper {

	protected GeoInfoRecord makeGeoInfoRecord() {
		return new DEU_GeoInfoRecord();
	}

	public MMJDataFileMetadata getMetadataType() {
		return new MMJComplexDataFileMetadata();
	}

	/**
	 * Adds the DEU specific strings (alternate language names, aliased locality,
	 * short area names) to the record built by the base class.
	 *
	 * @param item
	 * @param metadata
	 */
	@Override
	public Object makeDataRecord(final IDataFileDataItem item, final MMJDataFileMetadata metadata) throws LocalizationException {
		// The cast needs the base class to return the DEU_GeoInfoRecord that makeGeoInfoRecord
		// creates.
		DEU_GeoInfoRecord record = (DEU_GeoInfoRecord) super.makeDataRecord(item, metadata);
		GenericDataItem genericItem = (GenericDataItem) item;
		String altLangs;
		if (genericItem.hasString(DEU_InternalCandidateConstants.GEOINFO_STRING_ALT_LANGUAGE_NAMES)) {
			altLangs = GenericDataItemAccessor.getDataString(DEU_InternalCandidateConstants.GEOINFO_STRING_ALT_LANGUAGE_NAMES, genericItem);
			// An empty or null alternate language string leaves the name alone. A non-empty one is
			// appended with a slash, so an existing "A" plus "B" gives "A/B"; a null or empty
			// existing name simply becomes "B".
			if (altLangs != null && altLangs.length() != 0) {
				String altAreaName3 = record.getAltAreaName3();
				if (altAreaName3 == null || altAreaName3.length() == 0) record.setAltAreaName3(altLangs);
				else record.setAltAreaName3(altAreaName3 + "/" + altLangs);
			} // e-if-altLang-NotNullOrZero
		} // e-if-altLang

		if (genericItem.hasString(DEU_InternalCandidateConstants.GEOINFO_STRING_ALIASED_LOCALITY)) {
			record.setAliasedLocality(GenericDataItemAccessor.getDataString(DEU_InternalCandidateConstants.GEOINFO_STRING_ALIASED_LOCALITY,
					genericItem));
		} // e-if-AliasedLocality

		if (genericItem.hasString(9)) {
			record.setShortAreaName3(GenericDataItemAccessor.getDataString(9, genericItem));
		}
		if (genericItem.hasString(12)) {
			record.setShortAreaName4(GenericDataItemAccessor.getDataString(12, genericItem));
		}
		// The same slot is read a second time and stored as it stands. altAreaName3 keeps the
		// merged form, while altLanguageNames holds only the item's own string.
		if (genericItem.hasString(DEU_InternalCandidateConstants.GEOINFO_STRING_ALT_LANGUAGE_NAMES)) {
			record.setAltLanguageNames(GenericDataItemAccessor.getDataString(DEU_InternalCandidateConstants.GEOINFO_STRING_ALT_LANGUAGE_NAMES,
					genericItem));
		}

		return record;
	} // e-o-makeDataRecord

} // e-o-DEU_GeoInfoPreLoadedDataHelper
