/*
 * Geoinfo record that adds an integer code, alternate language names and an aliased locality to
 * the common fields. The setters store values as given, and DEU_GeoInfoPreLoadedDataHelper fills
 * both strings.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

public class DEU_GeoInfoRecord extends GeoInfoRecord {
	private String altLanguageNames;
	private String aliasedLocality;
	private int m_code;

	public DEU_GeoInfoRecord() {
	}

	public void setCode(final int code) {
		m_code = code;
	}

	public int getCode() {
		return m_code;
	}

	public String getAltLanguageNames() {
		return altLanguageNames;
	}

	public void setAltLanguageNames(final String altLanguageNames) {
		this.altLanguageNames = altLanguageNames;
	}

	public String getAliasedLocality() {
		return aliasedLocality;
	}

	public void setAliasedLocality(final String aliasedLocality) {
		this.aliasedLocality = aliasedLocality;
	}
} // e-o-DEU_GeoInfoRecord
