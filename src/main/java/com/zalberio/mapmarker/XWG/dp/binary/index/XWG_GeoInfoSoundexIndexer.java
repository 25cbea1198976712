package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.XWG.XWGSoundex;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_GeoBase;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_GeoInfoRecord;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_SoundexKey;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * A class that does the soundex indexing for GeoInfo data, creating
 * soundex and string keys for the area names of each record.
 */
public class XWG_GeoInfoSoundexIndexer extends GeoInfoSoundexIndexer {    
    
    private XWG_GeoInfoPreLoadedDataHelper m_geoInfoHelper = new XWG_GeoInfoPreLoadedDataHelper();    
    
    public XWG_GeoInfoSoundexIndexer() {        
        super();
        // Replaces the inherited soundex generator so keys come out as XWG_SoundexKey, which
        // makeKeys and makeKeysForArea cast to.
        this.sndx = new XWGSoundex();
    }

    protected ArrayList makeKeys(GeoInfoDataItem item, MMJComplexDataFileMetadata metadata) throws DataCreationException {
        XWG_GeoInfoRecord record = getRecord(item, metadata);
        // Stays -1 when the country is null, unknown to ISO3166, or its number does not parse;
        // such keys are still emitted with -1.
        int countryCodeNumber = -1;
        String country = record.getCountry();
        if (country != null) {
            ISO3166 iso = ISO3166.findCountryByISO3(country);
            if(iso != null) {
            	try {
            		// The ISO numeric code is held as a string, so a non-numeric value is logged
            		// and indexing carries on.
            		countryCodeNumber = Integer.valueOf(iso.getCountryNumber()).intValue();
				} catch(NumberFormatException nfe) {
					DataCreationLogger.getLogger().logError("Cannot find ISO code for country "+country);
				}
            }
        }
        
        // Get the set of ISoundexKey objects for record.  Convert them to ArrayList of XWG_GeoBase objects
        Set<ISoundexKey> keys = createKeySet(record);
        ArrayList<ISoundexKey> wrapped = new ArrayList<ISoundexKey>(keys.size());
        Iterator<ISoundexKey> iter = keys.iterator();
        while (iter.hasNext()) {
            // Every key from createKeySet must be an XWG_SoundexKey or this cast fails.
            XWG_SoundexKey key = (XWG_SoundexKey) iter.next();
            // Each key is paired with the country code, which the country-first index uses as its
            // top level.
            wrapped.add(new XWG_GeoBase(key, countryCodeNumber));
        }
        return wrapped;
    }
    
    protected XWG_GeoInfoRecord getRecord(GeoInfoDataItem item, MMJComplexDataFileMetadata metadata) throws DataCreationException {
        try {            
            return (XWG_GeoInfoRecord) m_geoInfoHelper.makeDataRecord(item, metadata);
        } catch (LocalizationException e) {
            DataCreationLogger.getLogger().logError("Error converting data item into XWG_GeoInfoRecord.");
            // A record that cannot be built stops indexing of this item rather than producing
            // empty keys.
            throw new DataCreationException(e);
        }
    }

    /**
     * Create the set of ISoundexKey objects to represent the record.  The current implementation
     * will go from finest level to coarsest until it finds a non-empty value for area name
     * use that non-empty value (level and alt names) to create soundex keys. If there
     * are no non-empty elements then use the country as a soundex key.
     * @param record XWG_GeoInfoRecord to examine
     * @return Set a set of ISoundexKey instances; an error is logged if it is empty.
     */
    protected Set<ISoundexKey> createKeySet(XWG_GeoInfoRecord record) {
        // A set, so identical keys produced by a name and its alternates are stored once.
        Set<ISoundexKey> keys = new HashSet<ISoundexKey>();
        
        // Add level-4 name
        keys.addAll(makeKeysForArea(record.getAreaName4()));
        keys.addAll(makeKeysForArea(record.getAltAreaName4Array()));

        // Add level-3 if necessary
        if (keys.size() == 0) {
            keys.addAll(makeKeysForArea(record.getAreaName3()));
            keys.addAll(makeKeysForArea(record.getAltAreaName3Array()));
        }

        // Add level-2 if necessary
        if (keys.size() == 0) {
            keys.addAll(makeKeysForArea(record.getAreaName2()));
            keys.addAll(makeKeysForArea(record.getAltAreaName2Array()));
        }
        
        // Add level-1 if necessary
        if (keys.size() == 0) {
            keys.addAll(makeKeysForArea(record.getAreaName1()));
            keys.addAll(makeKeysForArea(record.getAltAreaName1Array()));
        }
        
        // If still no name assume record is country level and should generate keys on country
        if (keys.size() == 0) {
            DataCreationLogger.getLogger().logError("Record has no area names only country " + record.getCountry());
            // Country fallback; it is logged as an error but still indexed.
            keys.addAll(makeKeysForArea(record.getCountry()));
        }
        
        if (keys.size() == 0) {
            // Possible when the country is also null or empty; the empty set is returned anyway.
            DataCreationLogger.getLogger().logError("No soundex keys created!");
        }
        
        return keys;
    }
    
    protected Collection<ISoundexKey> makeKeysForArea(String[] areaname) {
        Set<ISoundexKey> keys = new HashSet<ISoundexKey>();

        // A null array gives an empty collection.
        for (int i = 0; areaname != null && i < areaname.length; i++) {
            keys.addAll(makeKeysForArea(areaname[i]));
        }

        return keys;
    }
    
    protected Collection<ISoundexKey> makeKeysForArea(String areaname) {
        Set<ISoundexKey> keys = new HashSet<ISoundexKey>();
        
        // Null and empty names produce no keys.
        if (!StringUtils.isEmpty(areaname)) {
	        ISoundexKey key = sndx.getSoundex(areaname);
	        if (key != null) {
	            keys.add(key);
	            // The first character is a sub-index level, so a zero character is logged as an
	            // internal error but the key is kept.
	            if (((XWG_SoundexKey) key).getFirstChar() == '\0') {
	            	DataCreationLogger.getLogger().logInternalError("Null first char in string key! AreaName = " + areaname);
				}
	        } else {
	        	DataCreationLogger.getLogger().logInternalError("Null soundex key created! AreaName: " + areaname);
	        }
	        
	        // Each name yields up to two keys, one soundex and one string, which differ by key
	        // type.
	        key = XWGSoundex.getStringKey(areaname);
	        if (key != null) {
	            keys.add(key);
	            if (((XWG_SoundexKey) key).getFirstChar() == '\0') {
	            	DataCreationLogger.getLogger().logInternalError("Null first char in string key! AreaName = " + areaname);
				}
	        } else {
	        	DataCreationLogger.getLogger().logInternalError("Null string key created! AreaName: " + areaname);
	        }
        }
        
        return keys;
    }

}
