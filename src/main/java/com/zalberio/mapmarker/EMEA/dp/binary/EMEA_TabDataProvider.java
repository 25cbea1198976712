/*
 * Gives the geoinfo output file location for street processing and calls the geoinfo soundex
 * indexer getter just before the inherited street processing.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.utils.StringUtilities;

public abstract class EMEA_TabDataProvider extends AbstractDataProvider {
	public String getGeoInfoForStreetsFileBaseName() {
		String path = getGeoInfoFilePath();
		String file = (String)m_processProperties.get("geoInfo_outputFile");
		String full = null;
		// With no path set, the bare "geoInfo_outputFile" property value is returned unchanged.
		if (path == null)
			full = file;
		else
			full = StringUtilities.appendToPath(path, file);
		return full;
	}

	@Override
	public void processStreets(final boolean createStatistics) throws DataCreationException {
		// Its return value is discarded; the call only happens ahead of super.processStreets.
		getGeoInfoSoundexIndexer();
		super.processStreets(createStatistics);
	}
}
