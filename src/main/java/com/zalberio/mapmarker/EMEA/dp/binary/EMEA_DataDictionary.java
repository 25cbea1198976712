package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.EMEA.EMEA_DictionaryGeographyInfo;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;

import java.util.Properties;

/**
 * Base data dictionary for EMEA data.
 * 
 * MapMarker specific.
 *
 */
public abstract class EMEA_DataDictionary extends AbstractDataDictionary 
{
    /**
     * Only user dictionaries have an alternate (POI) search and browse index type.
     */
    protected void initAlternateIndexTypes()
            throws DataDictionaryIntializationException 
    {
        // Non-user dictionaries leave the alternate search and browse types at whatever the base
        // class set, so they get no POI index.
        if(isUserDictionary())
        {
            setAlternateSearchTypes(new byte[]{0});
            setAlternateBrowseTypes(new byte[]{0});
        }
    }

    /**
     * Get a constructed EMEA_DataDictionary 
     * 
     * @param i
     * @param dataManagerSettings
     * @throws DataDictionaryIntializationException 
     */
    public EMEA_DataDictionary(int i, Properties dataManagerSettings) throws DataDictionaryIntializationException 
    {
        super(i, dataManagerSettings);
    }
         
    /**
     * Create an array of IGeoBase for this dictionary from an address.
     * 
     * @param ad (in) an address.
     * @param prefs an IConstraints
     * @return an array of IGeoBase.
     */
    protected abstract IGeoBase[] getGeoBases(Address ad, IConstraints prefs);

    public IDictionaryGeographyInfo getDictionaryGeographyInfo()
    {
        EMEA_DictionaryGeographyInfo dictionaryGeographyInfo = new EMEA_DictionaryGeographyInfo();
        dictionaryGeographyInfo.setDictionaryPath(getDictionaryPath());
        // The stored dictionary number is zero-based while the reported one is one-based;
        // dictionary 0 is reported as 1.
        dictionaryGeographyInfo.setDictionaryNumber(getDictionaryNumber() +1); //increment the dictionary by one -0 based
        if (isUserDictionary())
            dictionaryGeographyInfo.setIsUserDictionary(true);
        else
            dictionaryGeographyInfo.setIsUserDictionary(false);
        
        return dictionaryGeographyInfo;
    }
    
    
    /**
     * Get the CollationKeyGenerator for a DataDictionary.
     * @return the CollationKeyGenerator
     */
    protected abstract CollationKeyGenerator getCollationKeyGenerator();
    
    /**
     * Factory method for IPostalBase objects.
     * </p>
     * <p>
     * Note that the return value may be null.
     * </p>
     * @param postal postal code.
     * @return IPostalBase instance or null.
     */
    protected abstract IPostalBase makePostalBase(String postal);
    
    /**
     * Create an array of IPostalBase for this dictionary from an address.
     * 
     * @param addr (in) an address.
     * @param prefs an IConstraints
     * @return an array of IPostalBase, or null.
     */
    protected IPostalBase[] getPostalBases(Address addr,
            IConstraints prefs)
    {
        // Only the first postal code of the address is used. A null from makePostalBase gives a
        // null array, not an empty one.
        String postcode = addr.getPostCode1();
        IPostalBase base = makePostalBase(postcode);
        if(base != null) {
            IPostalBase[] retvals = new IPostalBase[1];
            retvals[0] = base;
            return retvals;
        }
        return null;
    }  
    
    /**
     * Returns the soundex implementation for the Dictionary. 
     * 
     * @return
     */
    protected abstract Soundex getSoundex();

    /**
     * Alternate browse type 0 maps to the ".pbx" index. Any other type has no index file and
     * returns null.
     */
    protected String getAlternateStreetBrowseIndexExtension(byte alternateBrowseType)
    {
        switch(alternateBrowseType)
        {
        case 0: return ".pbx";
        default: return null;
        }
    }

    /**
     * Get araray of index keys for an address.
     * 
     * @param alternateType the alternate search type.
     * @param addr the address.
     * @param prefs IContraintsm object.
     * @return an array of MapMarkerIndexKey objects, or null.
     */
    protected MapMarkerIndexKey[] getAlternateSearchBases(byte alternateType, Address addr,
            IConstraints prefs)
    {
        MapMarkerIndexKey[] keys = null;

        if(isUserDictionary())
        {
            switch(alternateType)
            {
                case 0: 
                {
                    String placeName = addr.getPlaceName();
                    // A missing or empty place name, or no soundex key for it, leaves keys null,
                    // meaning there is no alternate search base.
                    if(placeName == null || placeName.length() == 0) break;
                    ISoundexKey origKey = getSoundex().getSoundex(placeName);
                    if ( origKey != null)
                    {
                        MapMarkerIndexKey key = new
                        	MapMarkerStreetMultiLevelIndexKey(-1, (MiSoundexKey)origKey);
                        keys = new MapMarkerIndexKey[1];
                        keys[0] = key;
                    }
                    break;
                }
            }
        }
        return keys;
    }

    /**
     * Alternate search type 0 maps to the ".pdx" index; other types return null.
     */
    protected String getAlternateStreetSearchIndexExtension(byte alternateSearchType)
    {
        switch(alternateSearchType)
        {
            case 0: 
                return ".pdx";
            default:
                return null;
        }
    }

}
