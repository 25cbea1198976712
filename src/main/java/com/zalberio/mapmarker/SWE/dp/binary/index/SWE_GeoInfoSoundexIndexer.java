/*
 * Builds the soundex keys for one geographic info item, using a SWE-language soundex for every
 * key. makeKeys takes its primary name from the first string field present among 3, 2, 1 and 0,
 * and its alternate names from the paired blob field 35, 34, 33 or 32. Each name is uppercased,
 * handleParens may add a key for the full bracketed text, and then the key of the remaining text
 * is added. A set drops duplicate keys before they become the returned list. Missing fields and
 * decode errors give null rather than exceptions.
 */
package com.zalberio.mapmarker.SWE.dp.binary.index;

import com.zalberio.mapmarker.SWE.SWELanguageSoundex;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.utils.BlobUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class SWE_GeoInfoSoundexIndexer extends GeoInfoSoundexIndexer {
	public SWE_GeoInfoSoundexIndexer() {
		// Sets the inherited soundex engine that every call in this class uses.
		sndx = new SWELanguageSoundex();
	}
	
	/**
	 * The metadata is not used; keys depend only on the item.
	 */
	protected ArrayList makeKeys(GeoInfoDataItem item, MMJComplexDataFileMetadata metadata) throws DataCreationException {
        return makeKeys(item);
	}

	protected ArrayList makeKeys(GeoInfoDataItem item) {
		if (item == null) {
			DataCreationLogger.getLogger().logError("Error: No soundex key made for null item");
			return null;
		}
		// First decide which fields to look for the primary value in
		String keyBase = getValue(item, 3);
		String[] altValues;
		// The alternates always come from the blob paired with the string field that gave the
		// primary value: 3 with 35, 2 with 34, 1 with 33, 0 with 32.
		if (keyBase != null) {
			altValues = getValueBlob(item, 35);
		} else {
			keyBase = getValue(item, 2);
			altValues = getValueBlob(item, 34);
		}
		if (keyBase == null) {
			keyBase = getValue(item, 1);
			altValues = getValueBlob(item, 33);
		}
		if (keyBase == null) {
			keyBase = getValue(item, 0);
			altValues = getValueBlob(item, 32);
		}
		// Alternates alone never produce keys: with no primary value the item gets null, not an
		// empty list.
		if (keyBase == null) {
			DataCreationLogger.getLogger().logError("Error: No soundex key made for item " + item.toString());
			return null;
		}				
		HashSet<ISoundexKey> set = new HashSet<ISoundexKey>();
		// Uppercasing first lets the "DELEN" check in handleParens match whatever case the source
		// used.
		keyBase = keyBase.toUpperCase();
		keyBase = handleParens(set, keyBase);
		set.add(sndx.getSoundex(keyBase));
		if (altValues != null) {
			for (String alternate : altValues) {
				alternate = alternate.toUpperCase();
				alternate = handleParens(set, alternate);
				set.add(sndx.getSoundex(alternate));
			}
		}
		// The list order follows HashSet iteration, so callers must not rely on it.
		return new ArrayList<ISoundexKey>(set);
	}

	/**
	 * Gives null both when the field is absent and when the key is outside the item's string
	 * array.
	 */
	protected String getValue(GeoInfoDataItem item, int key) {
		try {
			if (!item.hasString(key)) {
				return null;
			} else {
				return item.getString(key);
			}
		} catch (MMJETypeArraySizeExceededException ex) {
			return null;
		}
	}
	
	/**
	 * Gives null when the blob is absent, when the key is out of range, or when decoding fails;
	 * only the decode failure is logged.
	 */
	protected String[] getValueBlob(GeoInfoDataItem item, int key) {
		try {
			if (!item.hasBlob(key)) {
				return null;
			} else {
				byte[] blob = item.getBlob(key);
				return BlobUtilities.decodeStringArray(blob);
			}
		} catch (MMJETypeArraySizeExceededException ex) {
			return null;
		} catch (IOException ignored) {
			DataCreationLogger.getLogger().logError("Error: cannot decode alternates");
			return null;
		}
	}
	
	/**
	 * Adds the key of the full text unless "DELEN" follows the first '(', then returns the trimmed
	 * text before the '(' for the caller to key. For example, "STORGATAN (NORRA)" adds a key for
	 * the whole string and returns "STORGATAN", while "BY (ÖSTRA DELEN)" adds nothing here and
	 * returns "BY".
	 */
	protected String handleParens(HashSet<ISoundexKey> set, String orig) {
		int idx = orig.indexOf('(');
		if (idx < 0)
			return orig;
		// found one
		int probe = orig.indexOf("DELEN", idx);
		if (probe < 0) {
			ISoundexKey key = sndx.getSoundex(orig);
			set.add(key);
		}
		
		return orig.substring(0, idx).trim();
	}
}
