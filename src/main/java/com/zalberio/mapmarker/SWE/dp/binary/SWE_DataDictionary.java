/*
 * Supplies the Swedish search keys and helper objects that the inherited dictionary logic uses to
 * find addresses. Area names become sets of soundex geo bases. The postcode becomes one postal
 * base cut down to its outward sorting code. The main address yields street soundex keys and
 * collation-based browse keys. One static soundex and one static collation key generator are
 * shared by every instance. The init methods build the address, geo-info and post-info fetchers
 * from the dictionary path and data manager settings; user dictionaries get no post-info fetcher.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.SWELanguageSoundex;
import com.zalberio.mapmarker.SWE.SWE_AddressUtils;
import com.zalberio.mapmarker.SWE.SWE_ScoringHelper;
import com.zalberio.mapmarker.SWE.parser.SWE_AddressTerm;
import com.zalberio.mapmarker.SWE.parser.SWE_ParsePostAddressRule;
import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * SWE concrete variant of {@link AbstractDataDictionary} class.
 * See the {@link com.zalberio.mapmarker.common.dp.binary.IDataDictionary} interface documentation for additional
 * information.
 *
 * @see com.zalberio.mapmarker.common.dp.binary.IDataDictionary
 * @see AbstractDataDictionary
 * @see SWE_DataManager
 */
public class SWE_DataDictionary extends AbstractDataDictionary {
	/**
	 * key used to retrieve alternate soundex types from constraints
	 */
	public static final String KEY_SWE_ALTERNATE_SOUNDEX_CODES = "KEY_SWE_ALTERNATE_SOUNDEX_CODES";

	/**
	 * Shared by all instances; getGeoBases casts it back to SWELanguageSoundex to reach
	 * getStringKey, so it must stay of that type.
	 */
	private static final Soundex m_soundex = new SWELanguageSoundex();

	/**
	 * Collation for the "se"/"SWE" locale with the rules from SWE_ScoringHelper; makeBrowseBases
	 * and createBrowseIndexKey turn their browse strings into int keys through it.
	 */
	private static final CollationKeyGenerator m_collationKeyGenerator = new CollationKeyGenerator(new Locale("se", "SWE"), SWE_ScoringHelper.getCollationRules());

	/** setup this dictionary. */
	public SWE_DataDictionary(int dictionaryNumber, Properties dataManagerSettings) throws DataDictionaryIntializationException {
		super(dictionaryNumber, dataManagerSettings);
	}

	/**
	 * Builds up to four geo bases: the soundex of area name 3, the soundex of area name 3 without
	 * common terms, the string key of area name 3, and the soundex of area name 4. A HashSet keeps
	 * keys that compare equal only once, and the result is null when no key could be made.
	 */
	public IGeoBase[] getGeoBases(Address pa, IConstraints preferences) {
		String an3 = pa.getAreaName3();
		String an4 = pa.getAreaName4();

		// A blank area name 3 returns null even when area name 4 holds the place name, so area
		// name 4 is only ever an extra key.
		if (an3 == null || an3.trim().length() == 0) { return null; }

		HashSet<IGeoBase> bases = new HashSet<IGeoBase>();
		ISoundexKey sndxKey = m_soundex.getSoundex(an3);
		if (sndxKey != null) {
			bases.add(new MiSoundexGeoBase((MiSoundexKey) sndxKey));
		}

		// A second key from the name with common terms stripped lets a name match whether or not
		// such a word is present in the data.
		String an3clean = SWE_AddressTerm.removeCommonTerms(an3);
		if (an3clean != null) {
			sndxKey = m_soundex.getSoundex(an3clean);
			if (sndxKey != null) {
				bases.add(new MiSoundexGeoBase((MiSoundexKey) sndxKey));
			}
		}

        // The local variable shadows the static field with the same object, cast so that
        // getStringKey can be called; the area name 4 lookup below also goes through it.
        SWELanguageSoundex m_soundex = (SWELanguageSoundex) SWE_DataDictionary.m_soundex;
        sndxKey = m_soundex.getStringKey(an3);
        if (sndxKey != null) {
            bases.add(new MiSoundexGeoBase((MiSoundexKey) sndxKey));
        }

        // some place names are in an4 instead of an3
        if (an4 != null && an4.length() != 0){
            // Area name 4 is checked for length but not trimmed, so a whitespace-only value still
            // reaches getSoundex.
            sndxKey = m_soundex.getSoundex(an4);
            if (sndxKey != null) {
                bases.add(new MiSoundexGeoBase((MiSoundexKey) sndxKey));
            }
        }

		//convert the bases to an array
		if (bases.size() > 0) {
			// The array size comes from the set after duplicates have been merged.
			IGeoBase[] retvals = new IGeoBase[bases.size()];
			return bases.toArray(retvals);
		} else {
			return null;
		}
	}

	/**
	 * Returns null when the input is blank, and again when getOutwardSortingCode reduces it to
	 * null or blank, so callers never get a base with an empty code.
	 */
	protected IPostalBase makePostalBase(java.lang.String zipCode) {
		if (zipCode == null || zipCode.trim().length() == 0) { return null; }
		zipCode = SWE_ParsePostAddressRule.getOutwardSortingCode(zipCode);
		if (zipCode == null || zipCode.trim().length() == 0) { return null; }
		return new StandardPostalBase(zipCode);
	}

	/**
	 * Only postcode 1 is used; the result is a one-element array or null, never an empty array.
	 */
	protected IPostalBase[] getPostalBases(Address addr, IConstraints constraints) {
		String postcode = addr.getPostCode1();
		IPostalBase retvals = makePostalBase(postcode);

		if (retvals != null) {
			IPostalBase[] ret = new IPostalBase[1];
			ret[0] = retvals;
			return ret;
		} else {
			return null;
		}
	}

	protected MMJGeo2SacRecord getGeo2SacRecordType() {
		return new MiSoundexGeo2SacRecord();
	}

	protected IAddressFetcher initAddressFetcher() {
		return new SWE_AddressFetcher(getDataManagerSettings(), null);
	}

	/**
	 * The index i selects one alternate type passed to calculateAlternateSoundexKeys: 0→32, 1→1,
	 * 2→16, 3→2, 4→8, 5→4, and any other value gives null. The original key is put in the list
	 * first, so it stays at index 0 of the result.
	 */
	public IGeoBase[] getAlternateGeoBases(Address pa, IConstraints preferences, int i) {
		// Get the original soundex key
		String areaName3 = pa.getAreaName3();
		// Unlike getGeoBases, the name is not trimmed here, so a whitespace-only area name still
		// goes on to getSoundex.
		if ((areaName3 == null) || (areaName3.length() == 0))
			return null;
		MiSoundexKey key = (MiSoundexKey) m_soundex.getSoundex(areaName3);
		if (key == null) {
			// this is strange... we should get an original soundex back
			return null;
		}
		ArrayList alternatesList = new ArrayList();
		alternatesList.add(key);
		// now, get the alternates requested
		switch (i) {
			case 0 :
				alternatesList = ((ArrayList) m_soundex.calculateAlternateSoundexKeys(areaName3, key, 32, alternatesList));
				break;
			case 1 :
				alternatesList = ((ArrayList) m_soundex.calculateAlternateSoundexKeys(areaName3, key, 1, alternatesList));
				break;
			case 2 :
				alternatesList = ((ArrayList) m_soundex.calculateAlternateSoundexKeys(areaName3, key, 16, alternatesList));
				break;
			case 3 :
				alternatesList = ((ArrayList) m_soundex.calculateAlternateSoundexKeys(areaName3, key, 2, alternatesList));
				break;
			case 4 :
				alternatesList = ((ArrayList) m_soundex.calculateAlternateSoundexKeys(areaName3, key, 8, alternatesList));
				break;
			case 5 :
				alternatesList = ((ArrayList) m_soundex.calculateAlternateSoundexKeys(areaName3, key, 4, alternatesList));
				break;
			default :
				// this is strange, some other geo type is being requested
				return null;
		}

		if (alternatesList == null) {
			return null;
		}
		int size = alternatesList.size();
		Object[] objs = alternatesList.toArray();

		// Each soundex key, the original included, is wrapped in its own geo base in list order.
		MiSoundexGeoBase[] retvals = new MiSoundexGeoBase[size];
		for (int j = 0; j < size; j++) {
			retvals[j] = new MiSoundexGeoBase((MiSoundexKey) objs[j]);
		}
		return ((IGeoBase[]) ((Object) retvals));
	}

	protected CollationKeyGenerator getCollationKeyGenerator() {
		return m_collationKeyGenerator;
	}

	protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException {
		IGeoInfoFetcher geoFetcher = new SWE_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
		return geoFetcher;
	}

	/**
	 * Stays null for user dictionaries, so callers must allow a missing post-info fetcher.
	 */
	protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException {
		SWE_PostInfoFetcherImpl postInfoFetcher = null;
		if (!isUserDictionary()) {
			postInfoFetcher = new SWE_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
		}
		return postInfoFetcher;
	}

	protected Soundex getSoundex() {
		return m_soundex;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary#makeBrowseBases(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.common.IConstraints)
	 */
	public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraints) {
		// Makes one or two browse keys from the street address formatted without spaces, once with
		// the flag true and once with false; an empty main address gives null.
		MapMarkerBrowseMultiLevelIndexKey[] keys;
		 String mainAddress = addr.getMainAddress();
		if (StringUtils.isEmpty(mainAddress)) {
			return null;
		}

		String browseStrKey = SWE_AddressUtils.getFormattedStreetAddressWithoutSpaces(addr, true);
		
		// if both formats give the same string, only one key is needed.
		
		String secondaryKey =SWE_AddressUtils.getFormattedStreetAddressWithoutSpaces(addr, false); 
		
		// When both formatted strings are equal, for example when the flag changes nothing for
		// this address, count is 1 and only one key is built.
		int count =browseStrKey.equals(secondaryKey)?  1: 2;

		// search for the first occurrence of a character or digit:
		// if none is found, we use the first character in the key
		char c = SWE_ScoringHelper.getFirstNormChar(browseStrKey);

		int[] collationKey = getCollationKeyGenerator().getCollationKey(browseStrKey);
		// The leading character c is taken from the first formatted string only and is reused for
		// the second key.
		MapMarkerBrowseMultiLevelIndexKey key = new MapMarkerBrowseMultiLevelIndexKey(-1,c,collationKey);
		 keys= new MapMarkerBrowseMultiLevelIndexKey[count];
		keys[0]=key; 

		if (count >1) {
			collationKey = getCollationKeyGenerator().getCollationKey(secondaryKey);
			// The second key differs from the first only in its collation key.
			key = new MapMarkerBrowseMultiLevelIndexKey(-1,c,collationKey);
			keys[1]=key; 
		}
		
		return keys;
	}

	/**
	 * The alternateType argument is not used; the only alternate is the trimmed place name, and a
	 * null, empty or whitespace-only place name gives null.
	 */
	protected MapMarkerIndexKey[] getAlternateBrowseBases(byte alternateType, Address addr, IConstraints constraints) {
		if (StringUtils.isEmpty(addr.getPlaceName())) {
			return null;
		}

		String browseStrKey = addr.getPlaceName().trim();
	
		if (StringUtils.isEmpty(browseStrKey)) {
			return null;
		}
		
		return new MapMarkerBrowseMultiLevelIndexKey[] { createBrowseIndexKey(browseStrKey) }; 
		
	}

	/**
	 * The leading character comes from the trimmed string, but the collation key comes from the
	 * argument as passed; the caller above passes an already trimmed value, so the two agree.
	 */
	private MapMarkerBrowseMultiLevelIndexKey createBrowseIndexKey(String browseStrKey) {
		// search for the first occurrence of a character or digit:
		// if none is found, we use the first character in the key
		 char c = SWE_ScoringHelper.getFirstNormChar(browseStrKey.trim());
		int[] collationKey1 = getCollationKeyGenerator().getCollationKey(browseStrKey);
		MapMarkerBrowseMultiLevelIndexKey key =  new MapMarkerBrowseMultiLevelIndexKey(-1,c,collationKey1);
		return key;
	}

	/**
	 * Returns only the soundex of the main address unless the constraints hold a positive Integer
	 * under KEY_SWE_ALTERNATE_SOUNDEX_CODES. That value is passed as the type selector to
	 * calculateAlternateSoundexKeys, with the original key first in the result. Another object
	 * type stored under the key would fail the Integer cast.
	 */
	public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints) {
		ISoundexKey origKey = null;
		String origStr = addr.getMainAddress();
		origKey = m_soundex.getSoundex(origStr);
		if (origKey == null) {
			return null;
		}

		int altTypes = 0;
		Integer tmp = (Integer) constraints.getCustomObject(KEY_SWE_ALTERNATE_SOUNDEX_CODES);
		if (tmp == null) {
			ISoundexKey[] retvals = new ISoundexKey[1];
			retvals[0] = origKey;
			return retvals;
		} else {
			altTypes = tmp.intValue();
			if (altTypes <= 0) {
				// do the orig key only
				ISoundexKey[] retvals = new ISoundexKey[1];
				retvals[0] = origKey;
				return retvals;
			}
		}
		ArrayList alternates = new ArrayList();
		alternates.add(origKey);
		// The list already holds origKey, so alternates are added after it and the original key
		// stays first.
		alternates = ((ArrayList) m_soundex.calculateAlternateSoundexKeys(origStr, origKey, altTypes, alternates));
		int size = alternates.size();
		Object[] objs = alternates.toArray();
		ISoundexKey[] retvals = new ISoundexKey[size];
		for (int i = 0; i < size; i++) {
			retvals[i] = (ISoundexKey) objs[i];
		}
		return retvals;
	}

	/**
	 * The streets list is sorted in place on every getInfos call and returned ahead of the
	 * centroids, which the TreeSet keeps in their natural order; both need Comparable elements.
	 */
	class SWE_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo {

		private List m_streets;
		private Collection m_centroids;

		public SWE_DictionaryGeographyInfo() {
			m_streets = new ArrayList();

			m_centroids = new TreeSet();
		}

		public List getInfos() {
			ArrayList infos = new ArrayList();

			Collections.sort(m_streets);
			infos.addAll(m_streets);
			infos.addAll(m_centroids);
			return infos;
		}

		public boolean hasStreets() {
			return true;
		}

		public boolean hasCentroids() {
			return true;
		}

	};

	/**
	 * The zero-based number given to the constructor is reported one-based, so dictionary 0 shows
	 * as 1.
	 */
	public IDictionaryGeographyInfo getDictionaryGeographyInfo() {
		SWE_DictionaryGeographyInfo info = new SWE_DictionaryGeographyInfo();
		info.setDictionaryPath(getDictionaryPath());
		info.setDictionaryNumber(getDictionaryNumber() + 1);
		if (isUserDictionary()) {
			info.setIsUserDictionary(true);
		} else {
			info.setIsUserDictionary(false);
		}

		return info;
	}
}
