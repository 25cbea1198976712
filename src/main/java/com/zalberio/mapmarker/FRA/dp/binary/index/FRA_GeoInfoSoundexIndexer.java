package com.zalberio.mapmarker.FRA.dp.binary.index;

import com.zalberio.mapmarker.FRA.FRAFrenchSoundex;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_GeoInfoRecord;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_SoundexKey;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Concrete GeoInfoSoundexIndexer implementation which indexes keys for the french data on Name3 and Name4
 * (with their alternate names), falling back to Name2 and then Name1 when no keys were made.
 *
 */
public class FRA_GeoInfoSoundexIndexer extends GeoInfoSoundexIndexer {

	private FRA_GeoInfoPreLoadedDataHelper m_geoInfoHelper = new FRA_GeoInfoPreLoadedDataHelper(); //used to create FRA_GeoInfoRecord.

	/**
	 * Constructor.
	 */
	public FRA_GeoInfoSoundexIndexer(){
		// The base class builds keys through sndx, so it has to be set to the French soundex
		// before makeKeys runs.
		this.sndx = new FRAFrenchSoundex();
	}

	/**
	 * Creates a list of soundex keys for a GeoInfo data record.
	 * @param geoinfo_item Geoinfo data item.
	 * @param metadata header info for the file (rec count etc.).
	 * @exception DataCreationException if there was an error making the list of keys.
	 * @return Created list of soundex keys.
	 */
	protected ArrayList makeKeys(GeoInfoDataItem geoinfo_item, MMJComplexDataFileMetadata metadata) throws DataCreationException{
        FRA_GeoInfoRecord geoInfoRecord = null;
		try{
            // A LocalizationException is logged and rethrown as DataCreationException, so
            // geoInfoRecord is non-null after this block.
            geoInfoRecord = (FRA_GeoInfoRecord)this.m_geoInfoHelper.makeDataRecord(geoinfo_item, metadata);
        }catch(LocalizationException Lex){
            DataCreationLogger.getLogger().logError("Error converting data item into FRA_GeoInfoRecord.");
            throw new DataCreationException(Lex);
        }
		// The HashSet removes keys shared by a name and its alternates, which works only if the
		// key classes implement equals and hashCode.
		Set keys = new HashSet();
		keys.addAll(this.makeKeysForArea(geoInfoRecord.getAreaName3()));
		keys.addAll(this.makeKeysForArea(geoInfoRecord.getAltAreaName3Array()));
		keys.addAll(this.makeKeysForArea(geoInfoRecord.getAreaName4()));
		keys.addAll(this.makeKeysForArea(geoInfoRecord.getAltAreaName4Array()));

		// Name2 is used only when Name3 and Name4, with their alternates, produced no keys at all.
		if (keys.size()==0){
			keys.addAll(this.makeKeysForArea(geoInfoRecord.getAreaName2()));
			keys.addAll(this.makeKeysForArea(geoInfoRecord.getAltAreaName2Array()));
		}

		//Fall back to the Name1 level
		if (keys.size()==0){
			keys.addAll(this.makeKeysForArea(geoInfoRecord.getAreaName1()));
			keys.addAll(this.makeKeysForArea(geoInfoRecord.getAltAreaName1Array()));
		}

		// An empty key list is logged but still returned, so the record ends up with no index
		// entries.
		if (keys.size() == 0)
			DataCreationLogger.getLogger().logError("No soundex keys created!");

		return new ArrayList(keys);
	}

	/**
	 * Creates a collection of keys built from the provided String array.
	 * @param areaname Array of area names.
	 * @return Collection of soundex keys.
	 */
	private Collection makeKeysForArea(String[] areaname){
		Set keys = new HashSet();

		// A null array gives an empty collection. Alternate names can repeat, and the set removes
		// those duplicates.
		for (int i=0; (areaname != null) && (i < areaname.length); i++){	//can actually have duplicated keys in case of alt nicknames.
			keys.addAll(this.makeKeysForArea(areaname[i]));
		}
		return keys;
	}

	/**
	 * Returns a soundex and string key for the given area string.
	 * @param areaname Area name to make keys for.
	 * @return Collection of created keys.
	 */
	private Collection makeKeysForArea(String areaname){
		Set keys = new HashSet();

		// Null or empty names add nothing. Each non-empty name can add up to two keys, a soundex
		// key and a string key.
		if (!StringUtils.isEmpty(areaname)){
			ISoundexKey soundexkey = this.sndx.getSoundex(areaname);
			if (soundexkey != null) {
				keys.add(soundexkey);
				// A key whose first character is '\0' is logged but still kept in the set.
				if (((FRA_SoundexKey)soundexkey).getFirstChar()=='\0') DataCreationLogger.getLogger().logInternalError("Null first char in string key! AreaName = "+areaname);
			} else {
				DataCreationLogger.getLogger().logInternalError("Null soundex key created! AreaName: "+areaname);
			}

			// The string key is built even if the soundex key was null, so a name can still be
			// indexed by one key alone.
			soundexkey = FRAFrenchSoundex.getStringKey(areaname);
			if (soundexkey != null) {
				keys.add(soundexkey);
				if (((FRA_SoundexKey)soundexkey).getFirstChar()=='\0') DataCreationLogger.getLogger().logInternalError("Null first char in string key! AreaName = "+areaname);
			} else {
				DataCreationLogger.getLogger().logInternalError("Null string key created! AreaName: "+areaname);
			}
		}
		return keys;
	}
}
