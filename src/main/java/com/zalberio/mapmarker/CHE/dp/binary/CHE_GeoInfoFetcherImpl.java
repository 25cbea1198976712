package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_AddressUtils;
import com.zalberio.mapmarker.CHE.CHE_InternalGeographicCandidate;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoIndexFile;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoSoundexIndexFile;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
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
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Fetcher to return geographic candidates for Swiss addresses from geoinfo
 * string index file.
 *
 */
public class CHE_GeoInfoFetcherImpl extends GeoInfoFetcherImpl {
	/** Soundex processor to climb the soundex index tree. */
	private Soundex						m_soundex				= new CHESwissSoundex();

	/**
	 * File handle for geoinfo string index file - used to search for other
	 * language names.
	 */
	private CHE_GeoInfoIndexFile		m_geoInfoStringIndex;
	
	/**
	 * Upper bound on the alias cache; lookups scan at most this many slots, so raising it adds
	 * linear search cost on every miss.
	 */
	private static final int MAX_ALIAS_CACHE_SIZE = 10;
	/**
	 * Cache of the 10 most recently looked up alias names.
	 */
	private static final CHE_AliasCachedItem[] m_aliasCachedItems = new CHE_AliasCachedItem[MAX_ALIAS_CACHE_SIZE];
	
	/**
	 * Factory instance used only to create new cache entries, since the inner class needs an
	 * enclosing instance; its own key and list stay null.
	 */
	private final CHE_AliasCachedItem m_tempAliasCahcedItem;

	/** Whether created candidates are advanced processing candidates. */
	private boolean m_isAPCandiate;

	/**
	 * Construct a new CHE_GeoInfoFetcherImpl object and open the Geoinfo index
	 * and Geoinfo data files.
	 *
	 * @param dataPath
	 *            path to the binary data pack files
	 * @throws DataDictionaryIntializationException
	 *             on initialisation errors
	 */
	public CHE_GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages,
	        boolean isAPCandidate) throws DataDictionaryIntializationException {
		// The parent opens the soundex index and data files before the string index below is
		// opened.
		super(dataPath, localSettings, localMessages);

		// Create the supplementary geoinfo index
		try {
			// Any failure opening the string index is reported as an initialisation error, so a
			// fetcher never exists without this index.
			m_geoInfoStringIndex = new CHE_GeoInfoIndexFile();
			m_geoInfoStringIndex.open(StringUtilities.appendToPath(dataPath,
					"geoinfo.jdx"));
		} catch (IOException e) {
			throw new DataDictionaryIntializationException("exception.open.data.geoinfo", e);
		}
		
		m_isAPCandiate = isAPCandidate;
		
		// Created once here and reused by addIntoAliasCache for every new entry.
		m_tempAliasCahcedItem = new CHE_AliasCachedItem(null, null);
	}

	@Override
	protected IDataAccessHelper getDataAccessHelperType() {
		return new CHE_GeoInfoPreLoadedDataHelper();
	}

	@Override
	protected IMapMarkerIndex getGeoInfoIndexType() {
		return new CHE_GeoInfoSoundexIndexFile();
	}

	@Override
	protected String getGeoInfoIndexFileName() {
		return "geoinfo.sdx";
	}

	/**
	 * Build a string that may be a town name candidate from street element
	 * strings in the passed in Address object. This function is used when
	 * the original single line address string is present but has no street
	 * number - by taking the pre-address, main and posttype terms and
	 * building a town string that maybe a legal town name so can be soundex'd
	 * and tried against the index file. If it is a legal town name then town
	 * match/ref can happen.
	 *
	 * @param address
	 * @return might be an illegal town name string
	 */
	private String buildTownFromStreetElements(Address address) {
		StringBuilder stringBuilder = new StringBuilder();
		String tmp = address.getPreAddress();
		if (tmp != null) {
			stringBuilder.append(tmp);
		}
		tmp = address.getMainAddress();
		if (tmp != null) {
			stringBuilder.append(" " + tmp);
		}
		tmp = address.getPostThoroughfareType();
		if (tmp != null) {
			// No space is added before the post thoroughfare type, so "Bahnhof" and "strasse" join
			// as "Bahnhofstrasse" while pre and main are space separated.
			stringBuilder.append( tmp);
		}
		return stringBuilder.toString();
	}

	/**
	 * Create the array of indexkeys for GeoInfo index files access. These keys
	 * are used to search in all GeoInfo index files.
	 *
	 * @param addr
	 *            the parsed out address element object that contain segment
	 *            objects for GeoInfo match/refs
	 * @param constraints
	 *            constraints holding the original single line address, if any
	 * @return array of MapMarkerIndexKeys with which to query against the
	 *         geoinfo index files
	 */
	@Override
	protected MapMarkerIndexKey [] makeGeoInfoIndexKeys(Address addr, IConstraints constraints) {
		// Keys are gathered in order from the full area name, its first, last and shortened parts,
		// then from the original line; duplicates are dropped at the end.
		ArrayList list = new ArrayList();
		// Deal with major areas
		String areaName3 = addr.getAreaName3();
		if (areaName3 != null) {
			// Firstly search if this name is town name itself
			ISoundexKey area3Key = m_soundex.getSoundex(areaName3.trim());
			if (area3Key != null) {
				MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) area3Key);
				list.add(key);
			}

			// Try to search for first component name of area3 as town name
			String firstAreaName3 = getFirstName(areaName3);
			if (firstAreaName3 != null) {
				area3Key = m_soundex.getSoundex(firstAreaName3);
				if (area3Key != null) {
					MiSoundexIndexKey firstKey = new MiSoundexIndexKey((MiSoundexKey) area3Key);
					list.add(firstKey);
				}
			}

			// Try to search for last component name of area3 as town name
			String lastAreaName3 = getLastName(areaName3);
			if (lastAreaName3 != null) {
				area3Key = m_soundex.getSoundex(lastAreaName3);
				if (area3Key != null) {
					MiSoundexIndexKey firstKey = new MiSoundexIndexKey((MiSoundexKey) area3Key);
					list.add(firstKey);
				}
			}
			
			// Try to search for area3 with common words removed as town name
			String area3shortCalc = CHE_ParsePostAddressRule.removeCommonWords(areaName3);
			// Only adds a key when removing common words changed the name; otherwise it would
			// repeat the full-name key.
			if (!area3shortCalc.equalsIgnoreCase(areaName3)){			
				area3Key = m_soundex.getSoundex(area3shortCalc);
				if (area3Key != null) {
					MiSoundexIndexKey shortKey = new MiSoundexIndexKey((MiSoundexKey) area3Key);
					list.add(shortKey);
				}
			}			
		}

		// Search for minor areas
		String areaName4 = addr.getAreaName4();
		if (areaName4 != null) {
			// Firstly search if this name is town name itself
			ISoundexKey area4Key = m_soundex.getSoundex(areaName4.trim());
			if (area4Key != null) {
				MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) area4Key);
				list.add(key);
			}

			// Try to search for first component name of area4 as town name
			String firstAreaName = getFirstName(areaName4);
			if (firstAreaName != null) {
				area4Key = m_soundex.getSoundex(firstAreaName);
				if (area4Key != null) {
					MiSoundexIndexKey firstKey = new MiSoundexIndexKey((MiSoundexKey) area4Key);
					list.add(firstKey);
				}
			}

			// Try to search for last component name of area4 as town name
			String lastAreaName = getLastName(areaName4);
			if (lastAreaName != null) {
				area4Key = m_soundex.getSoundex(lastAreaName);
				if (area4Key != null) {
					MiSoundexIndexKey firstKey = new MiSoundexIndexKey((MiSoundexKey) area4Key);
					list.add(firstKey);
				}
			}
		}

		// If original string contains no street number then also do text search
		// down the original string in space delimited chunks
		if (constraints.containsCustomObjectKey("ORIGINAL_SINGLE_LINE")
				&& addr.getAddressNumber() == null) {
			// first we have to build the potential town from the main address
			// and pre/post types
			String possibleTown = buildTownFromStreetElements(addr);
			ISoundexKey possKey = m_soundex.getSoundex(possibleTown);
			if (possKey != null) {
				MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) possKey);
				list.add(key);
			}

			// get the original string
			String orig = constraints.getCustomString("ORIGINAL_SINGLE_LINE");
			// Assumes the constraint value is present and not null once the key exists.
			if (orig.length() > 0) {
				// attempt a Soundex from the entire address
				possKey = m_soundex.getSoundex(orig);
				if (possKey != null) {
					MiSoundexIndexKey key = new MiSoundexIndexKey((MiSoundexKey) possKey);
					list.add(key);
				}

				// Now work down the string looking for legal town names by
				// chunking back through it
				int lastSp = orig.lastIndexOf(' ');
				// A value of 0 means the only space is at the start, leaving nothing to truncate,
				// so this is skipped as when no space exists.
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
		// remove the duped index keys.
		removeDupedSoundexKey(list);

		// return the array of index keys
		MapMarkerIndexKey [] retvals = new MapMarkerIndexKey[list.size()];
		for (int i = 0; i < list.size(); i++) {
			retvals[i] = (MapMarkerIndexKey) list.get(i);
		}
		return retvals;
	}

	/**
	 * Returns null when the index search fails, an empty list when nothing matches, or otherwise
	 * each distinct alternate area name in index order.
	 */
	public List getAltLangNameList(String town) {
		MapMarkerIndexKey stringIndexKey = new MiStringIndexKey(town);
		List altLanguageNamesList = new ArrayList();
		MapMarkerIndexMultiValue indexValue = null;
		try {
			indexValue = (MapMarkerIndexMultiValue) m_geoInfoStringIndex.search(stringIndexKey);
		} catch (IOException e) {
			MMJLog.getLog().error(e.getMessage(), e);
			return null;
		}
		if (indexValue != null) {
			int loopiterator = indexValue.getValueCount();
			for (int i = 0; i < loopiterator; i++) {
				long offset = indexValue.getOffsetAt((short) i);
				// Assumes every offset in the index resolves to a record.
				GeoInfoRecord record = getGeoInfoRecord(offset);
				String altLangName = record.getAltAreaName3();
				if (altLangName != null) {
					if (!altLanguageNamesList.contains(altLangName)) {
						altLanguageNamesList.add(altLangName);
					}
				}
			}
		}
		return altLanguageNamesList;
	}

	public List getAltLangNames(String town) {
		
		return getAltLangNameList(town);
	}

	/**
	 * Returns the first token only when the name has more than one token split on space, slash or
	 * hyphen; a single-word name gives null, so its key is not added twice.
	 */
	private String getFirstName(String name) {
		if (name == null) {
			return null;
		}
		String result = null;
		StringTokenizer st = new StringTokenizer(name, " /-");
		if (st.countTokens() > 1) {
			result = st.nextToken();
		}
		return result;
	}

	/**
	 * Returns the last token even for a single-word name, so that key can repeat the full-name key
	 * until duplicates are removed.
	 */
	private String getLastName(String name) {
		if (name == null) {
			return null;
		}
		String result = null;
		StringTokenizer st = new StringTokenizer(name, " /-");
		while (st.hasMoreTokens()) {
			result = st.nextToken();
		}
		return result;
	}

	/**
	 * @return InternalGeographicCandidate object
	 * @see com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl#makeInternalGeographicCandidate()
	 */
	protected InternalGeographicCandidate makeInternalGeographicCandidate() {
		return new CHE_InternalGeographicCandidate(m_isAPCandiate);
	}

	/**
	 * Remove any duplicate soundex index keys from an array list, so that the
	 * GeoInfo index is not queried more than once with the same key.
	 *
	 * @param list
	 *            the array list with soundex index keys in as objects
	 */
	protected void removeDupedSoundexKey(ArrayList list) {
		// only a singular item or an empty array so cannot be any duped items
		// so get out before doing anything expensive
		if (list.size() < 2)
			return;

		// Copy the input array list into a tree set
		Set set = new TreeSet();
		// The TreeSet relies on the keys' natural ordering, so the order of the list changes only
		// when duplicates were found.
		set.addAll(list);

		// if the sizes are the same then we can get out
		if (list.size() == set.size())
			return;

		// now we know there are duped keys in the input array list
		// so clear the array list and add the set and return
		list.clear();
		list.addAll(set);
	}
	
	/** 
	 * find the Key Item
	 * @param searchkey alias cache map searchKey
	 * @return for value 
	 */
	private static CHE_AliasCachedItem findKeyItem (String searchkey){
		// Entries are filled from index 0 with no gaps, so the first null slot ends the search.
		for(int i=0; i<MAX_ALIAS_CACHE_SIZE;i++){
			CHE_AliasCachedItem ballKey = m_aliasCachedItems[i];
			// Null keys never match, so a null search key always misses.
			if(ballKey == null) return null;
			if(ballKey.equalsKey(searchkey)) return ballKey;
		}
		return null;
	}
	
	/**
	 * Get geo info Alias list
	 * @param key string key
	 * @return a list of alias string
	 */
	public ArrayList getGeoInfoAlias(String key){
		// The cache is static and shared by all instances, and it is not synchronised.
		CHE_AliasCachedItem cachedItem = findKeyItem(key);
		if(cachedItem != null)return cachedItem.getAliasList();
		
		try{
			int  nOffsets = 0;
			
			ArrayList aliasList = new ArrayList();			
			MapMarkerIndexKey stringIndexKey = new MiStringIndexKey(key);
			MapMarkerIndexValue indexValue = m_geoInfoStringIndex.search(stringIndexKey);
			// A missing index entry gives no offsets and is cached as an empty list.
			long [] geoOffsets = super.getGeoInfoIndexOffsets(indexValue);
			nOffsets = geoOffsets == null ? 0: geoOffsets.length;
    		for(int i=0; i<nOffsets;i++){
    			aliasList.add(getGeoInfoRecord(geoOffsets[i]));
    		}
    		//Add the new found alias key into cache
    		addIntoAliasCache(key, aliasList);
			// Any exception returns null and leaves the cache unchanged, so the next call retries
			// the lookup.
			return aliasList;
		}catch(Exception e){
		}
		return null;
	}
	
	private void addIntoAliasCache(String key, ArrayList aliasList) {
		//Shift the cached items back by one and put the new item at the front
		CHE_AliasCachedItem newAliasItem = m_tempAliasCahcedItem.createNewItem(key, aliasList);
		// Moves every entry back one slot and drops the oldest from the last slot. A repeat key is
		// never added, because callers check findKeyItem first.
		for(int j=MAX_ALIAS_CACHE_SIZE-2; j>=0; j--){
			m_aliasCachedItems[j+1] = m_aliasCachedItems[j];
		}
		m_aliasCachedItems[0] = newAliasItem;
	}

	/**
	 * Cached alias lookup result, in order to reduce disk IO
	 *
	 */
	class CHE_AliasCachedItem{
		private String key;
		private ArrayList aliasList;
		public CHE_AliasCachedItem(String key, ArrayList alias){
			this.key = key;
			this.aliasList = alias;
		}
		public ArrayList getAliasList(){
			return aliasList;
		}
		/**
		 * @param inkey
		 * @return
		 */
		public boolean equalsKey(String inkey) {
			if (inkey != null) return inkey.equals(key);
			return false;
		}
		/**
		 * @param key
		 * @param aliasList
		 * @return
		 */
		public CHE_AliasCachedItem createNewItem(String key, ArrayList aliasList) {
			return new CHE_AliasCachedItem(key, aliasList);
		}
	}
		
	/**
	 * Pass on to the parent method and then iterate through the returned
	 * candidates and adjust their country element.
	 *
	 * @param addr
	 *            parsed address for which to get a return set of candidates
	 * @param constraints
	 *            constraints object for limiting the result set
	 *
	 * @return an ArrayList of InternalGeographicCandidate objects
	 * @exception java.io.IOException
	 * @exception
	 *                com.zalberio.mapmarker.common.dp.binary.LocalizationException
	 * @exception
	 *                com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException
	 */
	@Override
	public List getGeoInfoCandidates(Address addr, IConstraints constraints) throws IOException,
			LocalizationException, MMJEDataCorruptedException {
		// call the parent method to get the candidates
		ArrayList candidates = (ArrayList) super.getGeoInfoCandidates(addr, constraints);

		// next we iterate through the result set and adjust the country of each candidate
		if (candidates != null) {
			// Country is adjusted in place on each candidate that the parent returned.
			for (Iterator it = candidates.iterator(); it.hasNext();)
				CHE_AddressUtils.adjustCountry((InternalGeographicCandidate) it.next());
			// trim regular size elements
			candidates.trimToSize();
		}

		// return the list (or null)
		return candidates;
	}
	
	@Override
	public void close() throws DataAccessException {
		// The parent files are closed first; a failure in that step leaves the string index open.
		super.close();
		// Geo Info searching index file needs to be closed
		if (m_geoInfoStringIndex != null) {
			try {
				m_geoInfoStringIndex.close();
				// Set to null so that a second close does nothing.
				m_geoInfoStringIndex = null;
			} catch (IOException IOEx) {
				// A failed close keeps the handle, so close may be called again.
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
			}
		}		
	}
	
	public CHE_GeoInfoIndexFile getgeoinfoIndexFileHandle() {
		return m_geoInfoStringIndex;
	}

}
