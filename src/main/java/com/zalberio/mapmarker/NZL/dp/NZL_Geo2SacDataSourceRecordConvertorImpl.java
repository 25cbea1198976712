/*
 * Builds index bases for a geo2sac record's suburb (area name 4). It adds a soundex key and a
 * character-position key for the full name, the same pair for the name with common words removed
 * when that differs, and a pair for each alternate-language name. The alternate-language names
 * come from a fetcher created in the constructor from the "geo2sac_geoinfoLoc" property.
 */
package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.NZL.parser.NZL_ParsePostAddressRule;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Provides NZL specific geo2sac conversion capability which includes additional key
 * types such as short suburb names & alternate language names
 */

public class NZL_Geo2SacDataSourceRecordConvertorImpl extends
		Geo2SacDataSourceRecordConvertorImpl {

	/**
	 * Fetcher class is used to retrieve alternate language names for a given suburb
	 */
	protected NZL_GeoInfoFetcherImpl m_infoFetcher = null;

	/**
	 * @see com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl#Geo2SacDataSourceRecordConvertorImpl(Properties, Soundex)
	 */
	public NZL_Geo2SacDataSourceRecordConvertorImpl(Properties additionalInfoProps, Soundex soundcalc) {
		super(additionalInfoProps,soundcalc);
		String geoinfoLoc = additionalInfoProps.getProperty("geo2sac_geoinfoLoc");
		try {
			// If the fetcher cannot be created, the error is logged and the field stays null;
			// construction still completes.
			m_infoFetcher = new NZL_GeoInfoFetcherImpl(geoinfoLoc, null, null);
		}
		catch (DataDictionaryIntializationException e) {
			MMJLog.getLog().error(e.getMessage(), e);
		}
	}
	
	/**
	 * @see com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl#makeGeoBases(IGeo2SacDataSourceRecord)
	 */
	protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord disgd) throws DataSourceException{
		// A record without a usable suburb name yields null rather than an empty array.
		if (disgd.hasAreaName4() && stringExists(disgd.getAreaName4())) {
			String suburb = disgd.getAreaName4();
			String shortSuburb = NZL_ParsePostAddressRule.removeCommonWords(suburb);
			// A capacity of 6 covers the full and short name pairs plus one alternate-language
			// pair; the list grows if there are more.
			ArrayList baseHolder = new ArrayList(6);
			baseHolder.add(new EMEA_GeoBase((MiSoundexKey)makeSoundexKey(suburb)));
			baseHolder.add(new EMEA_GeoBase(getStringKey(suburb)));
			// The short pair is added only when removing common words actually changed the name,
			// ignoring case, so identical keys are not added twice.
			if (shortSuburb != null && !shortSuburb.equalsIgnoreCase(suburb)) {
				baseHolder.add(new EMEA_GeoBase((MiSoundexKey)makeSoundexKey(shortSuburb)));
				baseHolder.add(new EMEA_GeoBase(getStringKey(shortSuburb)));
			}			
			ArrayList altLangNames = m_infoFetcher.getAltLangNames(suburb);
			int size = altLangNames.size();
			for (int i = 0; i < size; i++) {
				String altLangName = (String)altLangNames.get(i);
				baseHolder.add(new EMEA_GeoBase((MiSoundexKey)makeSoundexKey(altLangName)));
				baseHolder.add(new EMEA_GeoBase(getStringKey(altLangName)));
			}
			EMEA_GeoBase[] bases = (EMEA_GeoBase[])baseHolder.toArray(new EMEA_GeoBase[0]);
			return bases;
		}
		return null;
	}	
	
	/**
	 * Uppercases the name, keeps its first character, and ORs into a mask starting at 1 the value
	 * i shifted left by the code of the character at position i. Java uses only the low five bits
	 * of an int shift count, so for "AB" the 'B' (66) shifts 1 by 2, giving 1|4 = 5. Returns null
	 * for null or blank input.
	 */
	private MiSoundexKey getStringKey(String str) {
		if (str == null || str.trim().length() == 0) { return null; }
		str = str.toUpperCase();
		char ch = str.charAt(0);
		int key = 1;
		for (int i = 1; i < str.length(); i++) {
			key |= i << str.charAt(i);
		}
		MiSoundexKey mikey = new MiSoundexKey();
		mikey.setFirstChar(ch);
		mikey.setNumericValue(key);
		return mikey;
	}
	
	private String getFirstName(String name) {
		String result = null;
		StringTokenizer st = new StringTokenizer(name, " /-");
		if (st.countTokens() != 1) {
			result = st.nextToken();			
		}
		return result;	
	}
	
}
