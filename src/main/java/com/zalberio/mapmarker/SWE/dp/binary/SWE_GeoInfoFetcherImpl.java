/*
 * Looks up Swedish geographic candidates through a soundex index stored in geoinfo.sdx, built from
 * the area names of the address. The superclass runs the search using the index type, key builder,
 * data helper and candidate type supplied here. Candidates with precision 0 are then taken out of
 * its result. Keys come from area name 3 in full, its first and last words and its form without
 * common terms, plus area names 2 and 1.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.SWELanguageSoundex;
import com.zalberio.mapmarker.SWE.SWE_InternalGeographicCandidate;
import com.zalberio.mapmarker.SWE.parser.SWE_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Implementation of {@link com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher IGeoInfoFetcher}
 * designed for the binary Swedish data model.
 *
 * See the {@link com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher IGeoInfoFetcher} interface
 * documentation for usage information.
 *
 *
 * @see com.zalberio.mapmarker.common.dp.binary.AbstractBinaryDataAccess AbstractBinaryDataAccess
 *
 */
public class SWE_GeoInfoFetcherImpl extends GeoInfoFetcherImpl {
	
	/**
	 * A separate soundex per fetcher, not the dictionary's static one.
	 */
	protected Soundex m_soundex = new SWELanguageSoundex();

	public SWE_GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages) throws DataDictionaryIntializationException {
		super(dataPath, localSettings, localMessages);
	}

	SWE_GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages, boolean bInitNow)
	    throws DataDictionaryIntializationException {	
		super(dataPath, localSettings, localMessages, bInitNow);
	}

	public List getGeoInfoCandidates(Address addr, IConstraints constraints) throws IOException, LocalizationException, MMJEDataCorruptedException {

		// Candidates are removed from this list in place, so the list returned by the superclass
		// must allow removal through its iterator.
		List results = super.getGeoInfoCandidates(addr, constraints);

		// don't need any results if precision is unknown
		if (results != null && !results.isEmpty()) {
			Iterator it = results.iterator();
			while (it.hasNext()) {
				InternalGeographicCandidate candidate = (InternalGeographicCandidate) it.next();
				// Precision 0 means the precision is unknown, and such candidates are dropped.
				if (candidate.getPrecision() == 0) {
					it.remove();
				}
			}
		}
		
		return results;
	}
	
	protected IDataAccessHelper getDataAccessHelperType() { return new SWE_GeoInfoPreLoadedDataHelper(); }
	
	protected IMapMarkerIndex getGeoInfoIndexType() {
		return new SWE_GeoInfoSoundexIndexFile();
	}

	/**
	 * Index entries pair a soundex key with a multi-value, so one key can point to several
	 * records.
	 */
	class SWE_GeoInfoSoundexIndexFile extends SimpleLoadableMapMarkerIndex {
		protected MapMarkerIndexKey getIndexKeyType() {
			return new MiSoundexIndexKey();
		}

		protected MapMarkerIndexValue getIndexValueType() {
			return new MapMarkerIndexMultiValue();
		}
	}

	protected String getGeoInfoIndexFileName() {
		return "geoinfo.sdx";
	}

	/**
	 * Area name 3 "Stora Mellby" gives keys for "Stora Mellby", "Stora", "Mellby" and the name
	 * without common terms. The HashSet keeps keys that compare equal only once, so the array
	 * order follows set iteration and is not fixed.
	 */
	protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address addr, IConstraints constraints) {
		// as this index uses soundex as the base...
		// we can have multiple soundexs...

		HashSet<MiSoundexIndexKey> list = new HashSet<MiSoundexIndexKey>();
		String areaName3 = addr.getAreaName3();
		if (areaName3 != null) {
			addKey(list, areaName3);
			addFirstAndLast(list, areaName3);
			// clear out the common terms and add it again.
			addKey(list, SWE_AddressTerm.removeCommonTerms(areaName3));
		}
		// Area names 2 and 1 are added even when area name 3 is null; addKey skips null values.
		addKey(list, addr.getAreaName2());
		addKey(list, addr.getAreaName1());

		MapMarkerIndexKey[] retvals = new MapMarkerIndexKey[list.size()];
		retvals = list.toArray(retvals);

		return retvals;
	}

	/**
	 * Does nothing for a null value or when the soundex yields no key.
	 */
	protected void addKey(HashSet<MiSoundexIndexKey> keySet, String value) {
		if (value != null) {
			MiSoundexKey sdx = (MiSoundexKey) m_soundex.getSoundex(value);
			if (sdx != null) {
				keySet.add(new MiSoundexIndexKey(sdx));
			}
		}
	}

	/**
	 * Splits on space, slash and hyphen and adds only the first and last tokens: "Upplands-Bro"
	 * gives "Upplands" and "Bro", and "A B C" gives A and C. A single-token name adds nothing,
	 * since the full name is keyed elsewhere. The value must not be null.
	 */
	protected void addFirstAndLast(HashSet<MiSoundexIndexKey> keySet, String value) {
		StringTokenizer st = new StringTokenizer(value, " /-");
		int num = st.countTokens();
		String result = null;
		// we want exactly first and last only
		if (num > 1) {
			result = st.nextToken();
			addKey(keySet,  result);
			// Runs to the end of the tokens so that result is left holding the last one.
			while (st.hasMoreTokens()) {
				result = st.nextToken();
			}
			addKey(keySet,  result);			
		}
	}

	
	protected InternalGeographicCandidate makeInternalGeographicCandidate() {
		
		return new SWE_InternalGeographicCandidate();
	}
	
}
