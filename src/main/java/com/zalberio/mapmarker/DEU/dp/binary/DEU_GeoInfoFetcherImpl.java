package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.DEU.DEU_InternalGeographicCandidate;
import com.zalberio.mapmarker.DEU.dp.binary.index.DEU_GeoInfoIndexFile;
import com.zalberio.mapmarker.DEU.dp.binary.index.DEU_GeoInfoSoundexIndexFile;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * @see "com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl"
 */
@SuppressWarnings("unchecked")
public class DEU_GeoInfoFetcherImpl extends GeoInfoFetcherImpl {
	/**
	 * String index opened in the constructor and closed in close(); null after close.
	 */
	private DEU_GeoInfoIndexFile m_geoInfoStringIndex;
	/**
	 * German soundex used for every key built in makeGeoInfoIndexKeys.
	 */
	private Soundex m_soundex = new DEUGermanSoundex();
	private static final int MAX_ALIAS_CACHE_SIZE = 10;
	/**
	 * Static, so all instances share the cache; slot 0 holds the newest item and the filled slots
	 * always form a prefix, because items are only inserted at the front.
	 */
	private static final DEU_AliasCachedItem[] m_aliasCachedItems = new DEU_AliasCachedItem[MAX_ALIAS_CACHE_SIZE]; // Fixed Size Array

	/**
	 * The actual object may be stored in m_aliasCacheItems. Just a temp object
	 * that can be used to create the final object.
	 */
	private final DEU_AliasCachedItem m_tempAliasCahcedItem;

	/**
	 * Passed to every DEU_InternalGeographicCandidate built by makeInternalGeographicCandidate.
	 */
	private boolean m_isAPCandiate = false;

	/**
	 * @param dataPath
	 * @param localSettings
	 * @param localMessages
	 * @param isAPCandidate
	 * @throws DataDictionaryIntializationException
	 */
	public DEU_GeoInfoFetcherImpl(final String dataPath, final Properties localSettings, final Properties localMessages, final boolean isAPCandidate) throws DataDictionaryIntializationException {
		super(dataPath, localSettings, localMessages);
		try {
			m_geoInfoStringIndex = new DEU_GeoInfoIndexFile();
			// Any failure to open the string index ends construction with a
			// DataDictionaryIntializationException.
			m_geoInfoStringIndex.open(StringUtilities.appendToPath(dataPath, "geoinfo.jdx"));
		} catch (IOException e) {
			throw new DataDictionaryIntializationException("exception.open.data.geoinfo", e);
		}
		m_isAPCandiate = isAPCandidate;
		// Holds no key or list; used only as a factory for cache items, because the inner class
		// needs an enclosing instance.
		m_tempAliasCahcedItem = new DEU_AliasCachedItem(null, null); // Only as a temp Holder object.
	}

	/**
	 * @return - DataAccessHelper
	 */
	protected IDataAccessHelper getDataAccessHelperType() {
		return new DEU_GeoInfoPreLoadedDataHelper();
	}

	protected IMapMarkerIndex getGeoInfoIndexType() {
		return new DEU_GeoInfoSoundexIndexFile();
	}

	protected String getGeoInfoIndexFileName() {
		return "geoinfo.sdx";
	}

	/**
	 * This method attempts to build a town name from the street elements we
	 * already have. Take the pre-address, main street name and post type.
	 * @param address the candidate address
	 * @return a town name
	 */
	@SuppressWarnings ("deprecation")
	private String buildTownFromStreetElements(final Address address) {
		// Parts are joined with a blank only before the main name; pre-type and post-type are
		// appended directly, so "Bahnhof" plus "str." gives " Bahnhofstr." when there is no
		// pre-type.
		StringBuilder stringBuilder = new StringBuilder();

		// Do Pre-Type (North, South, etc.)
		String tmp = address.getPreAddress();
		if (tmp != null) {
			stringBuilder.append(tmp);
		}

		// Do Street Name
		tmp = address.getMainAddress();
		if (tmp != null) {
			stringBuilder.append(" " + tmp);
		}

		// Do Post-Type (Avenue, Lane, Boulevard, etc.)
		tmp = address.getPostThoroughfareType();
		if (tmp != null) {
			stringBuilder.append(tmp);
		}

		return stringBuilder.toString();
	}

	/**
	 * Builds soundex keys for area3, area4 and, for single-line input without a house number, for
	 * the raw line; the result is deduplicated and may be empty.
	 */
	protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(final Address addr, final IConstraints constraints) {
		String areaName3, firstAreaName3, lastAreaName3, area3shortCalc;
		ArrayList list = new ArrayList<Object>();
		areaName3 = addr.getAreaName3();

		if (areaName3 != null) {
			// Get area3 soundex
			ISoundexKey area3Key = m_soundex.getSoundex(areaName3.trim());
			// A null soundex (e.g. a name with no codable letters) simply adds no key.
			if (area3Key != null) {
				MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) area3Key);
				list.add(key);
			}

			// See if the first token can get us anywhere.
			firstAreaName3 = getFirstName(areaName3);
			if (firstAreaName3 != null) {
				ISoundexKey firstArea3Key = m_soundex.getSoundex(firstAreaName3);
				if (firstArea3Key != null) {
					MiSoundexIndexKey firstKey = new MiSoundexIndexKey((MiSoundexKey) firstArea3Key);
					list.add(firstKey);
				}
			}

			// See if the last token can get us anywhere.
			lastAreaName3 = getLastName(areaName3);
			if (lastAreaName3 != null) {
				ISoundexKey firstArea3Key = m_soundex.getSoundex(lastAreaName3);
				if (firstArea3Key != null) {
					MiSoundexIndexKey firstKey = new MiSoundexIndexKey((MiSoundexKey) firstArea3Key);
					list.add(firstKey);
				}
			}

			// Also try the name without common words
			area3shortCalc = DEU_ParsePostAddressRule.removeCommonWords(areaName3);
			// Skipped when removing common words leaves the name unchanged, so no duplicate key is
			// added for it.
			if (!area3shortCalc.equalsIgnoreCase(areaName3)) {
				ISoundexKey area3shortCalcKey = m_soundex.getSoundex(area3shortCalc);
				if (area3shortCalcKey != null) {
					MiSoundexIndexKey shortKey = new MiSoundexIndexKey((MiSoundexKey) area3shortCalcKey);
					list.add(shortKey);
				}
			}
		}

		String areaName4 = addr.getAreaName4();
		if (areaName4 != null) {
			// Get area4 soundex
			ISoundexKey area4Key = m_soundex.getSoundex(areaName4.trim());
			if (area4Key != null) {
				MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) area4Key);
				list.add(key);
			}

			// See if the first token can get us anywhere.
			String firstAreaName = getFirstName(areaName4);
			if (firstAreaName != null) {
				ISoundexKey firstAreaKey = m_soundex.getSoundex(firstAreaName);
				if (firstAreaKey != null) {
					MiSoundexIndexKey firstKey = new MiSoundexIndexKey((MiSoundexKey) firstAreaKey);
					list.add(firstKey);
				}
			}

			// See if the last token can get us anywhere.
			String lastAreaName = getLastName(areaName4);
			if (lastAreaName != null) {
				ISoundexKey firstAreaKey = m_soundex.getSoundex(lastAreaName);
				if (firstAreaKey != null) {
					MiSoundexIndexKey firstKey = new MiSoundexIndexKey((MiSoundexKey) firstAreaKey);
					list.add(firstKey);
				}
			}
		}

		// Only for single-line input without a house number, where the town may have been parsed
		// into street fields.
		if (constraints.containsCustomObjectKey("ORIGINAL_SINGLE_LINE") && addr.getAddressNumber() == null) {
			// Try to find the locality from street name elements
			String possibleTown = buildTownFromStreetElements(addr);
			ISoundexKey possKey = m_soundex.getSoundex(possibleTown);
			if (possKey != null) {
				MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) possKey);
				list.add(key);
			}
			// Try the original line as is, then with its last one and two tokens dropped.
			String orig = constraints.getCustomString("ORIGINAL_SINGLE_LINE");
			if (orig.length() > 0) {
				possKey = m_soundex.getSoundex(orig);
				if (possKey != null) {
					MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) possKey);
					list.add(key);
				}
				// For "Bad Homburg vor" this adds "Bad Homburg" and then "Bad"; lastSp greater
				// than 0 skips a leading blank.
				int lastSp = orig.lastIndexOf(' ');
				if (lastSp > 0) {
					String trunc = orig.substring(0, lastSp);
					possKey = m_soundex.getSoundex(trunc);
					if (possKey != null) {
						MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) possKey);
						list.add(key);
					}
					lastSp = trunc.lastIndexOf(' ');
					if (lastSp > 0) {
						trunc = trunc.substring(0, lastSp);
						possKey = m_soundex.getSoundex(trunc);
						if (possKey != null) {
							MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) possKey);
							list.add(key);
						}
					}
				}
			}
		}

		// Many branches can yield the same key, e.g. a one-word name whose first and last tokens
		// equal the whole name.
		removeDupedSoundexKey(list);

		MapMarkerIndexKey[] retvals = new MapMarkerIndexKey[list.size()];
		for (int i = 0; i < list.size(); i++)
			retvals[i] = (MapMarkerIndexKey) list.get(i);
		return retvals;
	}// e-o-makeGeoInfoIndexKeys

	/**
	 * Collects the distinct alternate area3 names of all geoinfo records found
	 * for the town in the string index.
	 *
	 * @param town
	 * @return list of alternate names, or null if the index can't be read
	 */
	public List getAltLangNameList(String town) {
		// Exact string lookup, unlike the soundex index used for candidates.
		MapMarkerIndexKey stringIndexKey = new MiStringIndexKey(town);
		List altLanguageNamesList = new ArrayList();
		MapMarkerIndexMultiValue indexValue = null;
		try {
			indexValue = (MapMarkerIndexMultiValue) m_geoInfoStringIndex.search(stringIndexKey);
		} catch (IOException e) {
			MMJLog.getLog().error(e.getMessage(), e);
			// Null here tells a read failure apart from an empty list for an unknown town.
			return null;
		}
		if (indexValue != null) {
			int loopiterator = indexValue.getValueCount();
			for (int i = 0; i < loopiterator; i++) {
				long offset = indexValue.getOffsetAt((short) i);
				GeoInfoRecord record = getGeoInfoRecord(offset);
				String altLangName = record.getAltAreaName3();
				// Keeps the first occurrence and drops repeats, so the order follows the index
				// offsets.
				if (altLangName != null && !altLanguageNamesList.contains(altLangName)) altLanguageNamesList.add(altLangName);
			}
		}
		return altLanguageNamesList;
	}// e-o-getAltLangNameList

	public List getAltLangNames(String town) {
		return getAltLangNameList(town);
	}

	/**
	 * Returns the first token of the name, split at blanks, slashes and hyphens.
	 *
	 * @param name
	 * @return first token, or null if there is none
	 */
	private String getFirstName(String name) {
		String result = null;
		StringTokenizer st = new StringTokenizer(name, " /-");
		if (st.hasMoreTokens()) result = st.nextToken();
		return result;
	} // e-o-getFirstName

	/**
	 * Returns the final token, or null when the name holds only separators or is empty.
	 */
	private String getLastName(String name) {
		String result = null;
		StringTokenizer st = new StringTokenizer(name, " /-");
		while (st.hasMoreTokens())
			result = st.nextToken();
		return result;
	} // e-o-getLastName

	protected InternalGeographicCandidate makeInternalGeographicCandidate() {
		return new DEU_InternalGeographicCandidate(m_isAPCandiate);
	}

	/**
	 * Removes duplicate keys from the list; the remaining keys end up sorted.
	 *
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	protected void removeDupedSoundexKey(ArrayList list) {
		// With fewer than two keys there is nothing to deduplicate.
		if (list.size() < 2) return;

		// TreeSet needs the keys to be mutually comparable; it drops keys that compare equal.
		Set set = new TreeSet();
		set.addAll(list);

		// The list is rewritten only when duplicates exist, so a list without duplicates keeps its
		// original order.
		if (list.size() != set.size()) {
			list.clear();
			list.addAll(set);
		}
	}

	/**
	 * Returns an item from Cache. If not present returns null.
	 *
	 * @param searchkey
	 * @return value
	 */
	private static DEU_AliasCachedItem findKeyItem(String searchkey) {
		for (int i = 0; i < MAX_ALIAS_CACHE_SIZE; i++) {
			DEU_AliasCachedItem aliasItem = m_aliasCachedItems[i];

			// The first empty slot ends the search, since filled slots form a prefix.
			if (aliasItem == null) return null;
			if (aliasItem.equalsKey(searchkey) == true) return aliasItem;
		} // e-o-for-m_aliasitems

		return null;
	} // e-o-findKeyItem

	/**
	 * Looks up the geoinfo records for the key in the string index and caches
	 * the result. Returns null if the lookup fails.
	 *
	 * @param key
	 * @return list of geoinfo records for the key
	 */
	public ArrayList getGeoInfoAlias(final String key) {
		// A hit returns the shared cached list itself; callers must not modify it.
		DEU_AliasCachedItem cachedItem = findKeyItem(key);
		if (cachedItem != null) {
			return cachedItem.getAliasList();
		}

		int nOffsets = 0;
		try {
			ArrayList aliasList = new ArrayList();
			MapMarkerIndexKey stringIndexKey = new MiStringIndexKey(key);
			MapMarkerIndexValue indexValue = m_geoInfoStringIndex.search(stringIndexKey);

			// No index hit gives null offsets, which is treated as zero records.
			long[] geoOffsets = super.getGeoInfoIndexOffsets(indexValue);
			nOffsets = (geoOffsets == null ? 0 : geoOffsets.length);
			for (int i = 0; i < nOffsets; i++) {
				final GeoInfoRecord value = getGeoInfoRecord(geoOffsets[i]);
				aliasList.add(value);
			} // e-o-for

			// Empty results are cached too
			addIntoAliasCache(key, aliasList);
			return aliasList;
		} catch (Exception e) {
			// On any failure nothing is cached and null is returned, so the next call retries.
			return null;
		}
	} // e-o-getGeoInfoAlias

	/**
	 * Puts a new item for the key at the front of the cache and drops the oldest one.
	 *
	 * @param key
	 * @param aliasList
	 */
	private void addIntoAliasCache(String key, ArrayList aliasList) {
		DEU_AliasCachedItem newAliasItem = m_tempAliasCahcedItem.createNewItem(key, aliasList);

		// shift the values
		for (int i = (MAX_ALIAS_CACHE_SIZE - 1) - 1; i >= 0; i--) {
			m_aliasCachedItems[i + 1] = m_aliasCachedItems[i];
		} // e-o-for-i

		// Newest item goes to the front
		m_aliasCachedItems[0] = newAliasItem;
	} // e-o-addIntoCache

	/**
	 * Cached alias list for one key.
	 */
	class DEU_AliasCachedItem {
		private String key;
		private ArrayList aliasList;

		/**
		 * @param key
		 * @param aliasList
		 */
		public DEU_AliasCachedItem(String key, ArrayList aliasList) {
			this.key = key;
			this.aliasList = aliasList;
		}

		/**
		 * @return aliasList object - pl. note there is no cloning.
		 */
		public ArrayList getAliasList() {
			return aliasList;
		}

		/**
		 * @param inkey, key value
		 * @return true if the input key matches with this objects key.
		 */
		public boolean equalsKey(String inkey) {
			// A null key never matches, even for the placeholder item whose key is null.
			if (inkey != null) return inkey.equals(key);
			else return false;
		}

		/**
		 * Creates a new obejct with input parameters and associates key to the list.
		 *
		 * @param key
		 * @param aliasList
		 * @return new object.
		 */
		public DEU_AliasCachedItem createNewItem(String key, ArrayList aliasList) {
			return new DEU_AliasCachedItem(key, aliasList);
		}
	} // e-o-DEU_AliasCachedItem

	/**
	 * For a given address, find all possible candidates, leaving out those with precision 0.
	 *
	 * @param addr        data structure containing address elements.
	 * @param constraints IConstraints
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List getGeoInfoCandidates(final Address addr, final IConstraints constraints) throws IOException, LocalizationException,
			MMJEDataCorruptedException {
		// The base list may be null; it is then returned as is.
		ArrayList candidates = (ArrayList) super.getGeoInfoCandidates(addr, constraints);
		if (candidates != null) {
			int size = candidates.size(); // avoid repeated calls
			// Walks backwards so removing an element does not shift the indices still to visit.
			for (int i = size - 1; i >= 0; i--) {
				InternalGeographicCandidate candidate = (InternalGeographicCandidate) candidates.get(i);
				if (candidate.getPrecision() == 0) {
					candidates.remove(i);
				}
			} // e-o-for-i
			candidates.trimToSize();
		} // e-o-if

		return candidates;
	}

	/**
	 * Closes the index files if open.
	 *
	 * @throws DataAccessException
	 */
	@Override
	public void close() throws DataAccessException {
		// Close the base class's indices
		super.close();
		if (m_geoInfoStringIndex != null) {
			try {
				m_geoInfoStringIndex.close();
				// Cleared so a second close() does nothing.
				m_geoInfoStringIndex = null;
			} catch (IOException IOEx) {
				// On a failed close the field stays set, so close() may be tried again.
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
			}
		}
	}

	public DEU_GeoInfoIndexFile getgeoinfoIndexFileHandle() {
		return m_geoInfoStringIndex;
	}
} // e-o-DEU_GeoInfoFetcherImpl
