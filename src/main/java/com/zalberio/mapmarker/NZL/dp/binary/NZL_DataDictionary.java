package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_DataDictionary;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_Geo2SacRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.NZL.NZLEnglishSoundex;
import com.zalberio.mapmarker.NZL.NZL_AddressUtils;
import com.zalberio.mapmarker.NZL.NZL_ScoringHelper;
import com.zalberio.mapmarker.NZL.parser.NZL_ParsePostAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * New Zealand instance of the DataDictionary class.
 * This class provides New Zealand specific instances of
 * data providers and their supporting data providers.
 */
public class NZL_DataDictionary extends EMEA_DataDictionary
{
    /**
	 * constructor
	 * 
	 * @param 	dictionaryNumber	int		dictionary number that this instance represents
	 * @param 	dataManagerSettings	Properties	settings of the data manager
	 * @exception DataDictionaryIntializationException
	 */
	public NZL_DataDictionary(int dictionaryNumber, Properties dataManagerSettings) throws DataDictionaryIntializationException
	{
		super(dictionaryNumber, dataManagerSettings);
	}

	/**
	 * retrieves the geobases that make up the search
	 * 
	 * @param 	pa				Address		address whose area names 4 and 3 are used as search terms
	 * @param 	preferences 	Constraints	the search parameters
	 * @return	IGeoBase[]	array of geoBases to be used, or null if none
	 */
	public IGeoBase[] getGeoBases(Address pa, IConstraints preferences)
	{
		String areaName4 = pa.getAreaName4();
		String areaName3 = pa.getAreaName3();
	   	// removeCommonWords runs before the emptiness check, so it may receive null or blank
	   	// names; its result is only used when it differs from the full name (ignoring case).
	   	String shortAN4 = NZL_ParsePostAddressRule.removeCommonWords(areaName4);
		String shortAN3 = NZL_ParsePostAddressRule.removeCommonWords(areaName3);

		// check that we have as least something to go on in the place info
		if( (((areaName4 != null) && (areaName4.trim().length() != 0))
				|| ((areaName3 != null) && (areaName3.trim().length() != 0))) )
		{
			Vector bases = new Vector();
	
			// If geographic centroid, we are using MiSoundexGeoBase class
			boolean isGeographicCentroid = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID)).booleanValue();
			// Geographic centroid searches return plain MiSoundexGeoBase objects and skip the
			// string-key option; every non-null key is added, even when the short name equals the
			// full name, so duplicate bases are possible here.
			if (isGeographicCentroid)
			{
				MiSoundexKey key = null;
				
				// This path casts the soundex result to MiSoundexKey, so a Soundex returning
				// another ISoundexKey type would fail with ClassCastException.
				key = (MiSoundexKey) m_soundex.getSoundex(areaName4);
				if (key != null)
					bases.add(new MiSoundexGeoBase(key));

				key = (MiSoundexKey) m_soundex.getSoundex(shortAN4);
				if (key != null)
					bases.add(new MiSoundexGeoBase(key));

				key = (MiSoundexKey) m_soundex.getSoundex(areaName3);
				if (key != null)
					bases.add(new MiSoundexGeoBase(key));

				key = (MiSoundexKey) m_soundex.getSoundex(shortAN3);
				if (key != null)
				{
					bases.add(new MiSoundexGeoBase(key));
				}

				// An empty list returns null rather than an empty array, so callers must
				// null-check.
				if (bases.size() > 0)
				{
					IGeoBase[] retbases = new IGeoBase[bases.size()];
					for (int i = 0; i < bases.size(); i++)
					{
						retbases[i] = (MiSoundexGeoBase)bases.get(i);
					}
					return retbases;
				}
				else
				{
					return null;
				}

			}

			// use string key instead of
			// sound key for search lookup if requested.
			boolean bStringKey = (Boolean.valueOf(preferences.getCustomString("KEY_GEOBASE_STRING_ONLY")))
									.booleanValue();
			// Bases are added in the fixed order area 4, short area 4, area 3, short area 3;
			// callers that rank by array position depend on this order.
			ISoundexKey soundexKey = null;
		
			if (areaName4 != null)
			{
				if( bStringKey )
				{
					// With the string key option, NZLEnglishSoundex.getStringKey is used in place
					// of the sound key, and its result is still cast to MiSoundexKey.
					soundexKey = NZLEnglishSoundex.getStringKey(areaName4);
					if( soundexKey != null)
					{
						bases.add(new EMEA_GeoBase((MiSoundexKey) soundexKey));
					}
				}
				else
				{
					soundexKey = (MiSoundexKey)m_soundex.getSoundex(areaName4);
					if (soundexKey != null)
					{
						bases.add(new EMEA_GeoBase((MiSoundexKey) soundexKey));
					}
				}
			}
		//if we have a short name, we will add it
			if ((shortAN4 != null) && !shortAN4.equalsIgnoreCase(areaName4))
			{
				if( bStringKey )
				{
					soundexKey = NZLEnglishSoundex.getStringKey(shortAN4);
					if( soundexKey != null)
					{
						bases.add(new EMEA_GeoBase((MiSoundexKey) soundexKey));
					}
				}
				else
				{
					soundexKey = (MiSoundexKey)m_soundex.getSoundex(shortAN4);
					if (soundexKey != null)
					{
						bases.add(new EMEA_GeoBase((MiSoundexKey) soundexKey));
					}
				}
			}
			// Only a null name is skipped here; a blank area 3 still reaches getSoundex when area
			// 4 carried the content, and a null key from it just adds nothing.
			if (areaName3 != null)
			{
				if( bStringKey )
				{
					soundexKey = NZLEnglishSoundex.getStringKey(areaName3);
					if( soundexKey != null)
					{
						bases.add(new EMEA_GeoBase((MiSoundexKey) soundexKey));
					}
				}
				else
				{
					soundexKey = (MiSoundexKey)m_soundex.getSoundex(areaName3);
					if (soundexKey != null)
					{
						bases.add(new EMEA_GeoBase((MiSoundexKey) soundexKey));
					}
				}
			}

			//   if we have a short name add the short name geo base
			if ((shortAN3 != null) && !shortAN3.equalsIgnoreCase(areaName3))
			{
				if( bStringKey )
				{
					soundexKey = NZLEnglishSoundex.getStringKey(shortAN3);
					if( soundexKey != null)
					{
						bases.add(new EMEA_GeoBase((MiSoundexKey)soundexKey));
					}
				}
				else
				{
					soundexKey = (MiSoundexKey)m_soundex.getSoundex(shortAN3);
					if (soundexKey != null)
					{
						bases.add(new EMEA_GeoBase((MiSoundexKey)soundexKey));
					}
				}
			}

			if (bases.size() > 0)
			{
				IGeoBase[] retbases = new IGeoBase[bases.size()];
				for (int i = 0; i < bases.size(); i++)
				{
					retbases[i] = (EMEA_GeoBase) bases.get(i);
				}
				return retbases;
			}
		
			else
			{
				return null;
			}
		}
		else
		{
			// if we don't have the right info we can't make reasonable bases
			return null;
		}
	}
	
	/**
	 * makes a postal base using the given zip code
	 * 
	 * @param 	zipCode		String		zip code to build from
	 * @return 	IPostalBase containing the zip code for searching
	 */
	protected IPostalBase makePostalBase(String zipCode)
	{
		// Only exactly four character codes build a postal base; any other length, including codes
		// with spaces, gives null.
		if ((zipCode != null) && (zipCode.length() == 4))
		{
			return new StandardPostalBase(zipCode);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * returns the type of Gheo2SacRecord
	 * to be used in the map marker process
	 * 
	 * @return	MMJGeo2SacRecord the Geo2Sac record to use
	 */
	protected MMJGeo2SacRecord getGeo2SacRecordType()
	{
		return new EMEA_Geo2SacRecord();
	}
 	/**
	 * creates the address fetcher for this
	 * dictionary
	 *
	 * @return			IAddressFetcher	the address fetcher
	 */
	protected IAddressFetcher initAddressFetcher()
	{
		//no path needed
		return new NZL_AddressFetcher(getDataManagerSettings(), null);
	}
	  /**
	   * gets the specified number of alternate geo bases for
	   * the given address using the supplied preferences
	   * 
	   * @param 	pa				postal address with the search scope
	   * @param 	preferences		the constraints to be used
	   * @param   alternate			the alterante number
	   * @return	IGeoBases[]		array containing the geobases to be used
	   */
	public IGeoBase[] getAlternateGeoBases(Address pa, IConstraints preferences,
											int alternate)
	{
	    	String areaName4 = pa.getAreaName4();
	    	// Only area name 4 drives alternates; an address with just area name 3 gets no
	    	// alternate bases.
	    	if ((areaName4 != null) && (areaName4.length() != 0))
	    	{
	    		MiSoundexKey key = (MiSoundexKey) m_soundex.getSoundex(areaName4);
	    		if (key == null)
	    		{
	    			return null;
	    		}
	    		// The original key is placed first so the alternate list always starts with it,
	    		// when the call keeps the list passed in.
	    		List alternatesList = new ArrayList();
	    		alternatesList.add(key);
	    		// Alternate numbers 0 to 5 map to calculation modes 32, 1, 16, 8, 2 and 4 in that
	    		// order; for example alternate 2 uses mode 16. Any other number returns null,
	    		// which ends the alternate sequence.
	    		switch (alternate)
	    		{
	    			case 0:
	    				alternatesList = m_soundex.calculateAlternateSoundexKeys(
	    									areaName4, key,
	    									32, alternatesList);
	    				break;
	    			case 1:
	    				alternatesList = m_soundex.calculateAlternateSoundexKeys(
								areaName4, key,
								1, alternatesList);
					break;
	    			case 2:
	    				alternatesList = m_soundex.calculateAlternateSoundexKeys(
									areaName4, key,
									16, alternatesList);
					break;
	    			case 3:
	    				alternatesList = m_soundex.calculateAlternateSoundexKeys(
									areaName4, key,
									8, alternatesList);
					break;
	    			case 4:
	    				alternatesList = m_soundex.calculateAlternateSoundexKeys(
									areaName4, key,
									2, alternatesList);
					break;
	    			case 5:
	    				alternatesList = m_soundex.calculateAlternateSoundexKeys(
									areaName4, key,
									4, alternatesList);
					break;
					default:
						return null;
					}
		    		if (alternatesList != null)
		    		{
		    			int size = alternatesList.size();
		    			Object[] objs = alternatesList.toArray();
		    			EMEA_GeoBase[] retvals = new EMEA_GeoBase[size];
		    			for (int i = 0; i < size; i++)
		    			{
		    				// Each key is wrapped twice, first as a MiSoundexGeoBase and then as
		    				// an EMEA_GeoBase, so results match the EMEA_GeoBase type returned by
		    				// getGeoBases.
		    				retvals[i] = new EMEA_GeoBase(new MiSoundexGeoBase(
		    													(MiSoundexKey)objs[i]));
		    			}
		    			return retvals;
		    		}
		    		else
		    		{ 
		    			return null;
		    		}
	    	}
	    	else
	    	{	
	    		return null;
		}
	}
	
	/*
	 * initialization methods which override the EMEA specific methods
	 * with the New Zealand specific method
	 * 
	 */
	
	/**
	 * returns the collation key generator for the dictionary
	 */
	protected CollationKeyGenerator getCollationKeyGenerator()
	{
		
		return m_collationKeyGenerator;
	}
	
	/**
	 * initializes the geo information fetcher for
	 * the dictionary
	 * 
	 * @return IGeoInfoFetcher
	 */
	protected IGeoInfoFetcher initGeoInfoFetcher()
		throws DataDictionaryIntializationException
	{
	   	return new NZL_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
	}
	
	/**
	 * initializes the post information fetcher for
	 * the dictionary
	 * 
	 * @return IPostInfoFetcher the interface for fetching post information
	 */
	protected IPostInfoFetcher initPostInfoFetcher()
		throws DataDictionaryIntializationException
	{
		NZL_PostInfoFetcherImpl postfetcher = null;
		// Returns null for user dictionaries, so callers must accept a missing post info fetcher.
		if (!isUserDictionary())
		{// user dictionaries have no post info fetcher
			postfetcher = new NZL_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
		}
		return postfetcher;	  	
	}
	
	/*
	 * New Zealand specific instances of member objects
	 */

	/**
	 * New Zealand specific soundex
	 */
	 protected Soundex getSoundex()
	 {
	 	return m_soundex;
	 }
	
	/**
	 * Builds browse keys: with no main address, one key from the trimmed place name; otherwise two
	 * keys, the bare main address first and the full formatted street address second.
	 */
	public MapMarkerIndexKey[] makeBrowseBases(Address addr,
			IConstraints constraints)
	{
		String mainAddrItem = addr.getMainAddress();
		if (NZL_AddressUtils.isEmpty(mainAddrItem)) {
        String placeName = addr.getPlaceName();
        String browseStrKey = null;
        if (placeName != null)
            browseStrKey = placeName.trim();
        // A null or blank place name gives no browse key and returns null.
        if (NZL_AddressUtils.isEmpty(browseStrKey)) {
            return null;
        }
     	return new MapMarkerBrowseMultiLevelIndexKey[] {
     			createBrowseIndexKey(browseStrKey)
     		};
    } else {
        // The second argument false is passed straight to getFormattedStreetAddress; the two keys
        // let a browse match either the short or the full form.
        String browseStrKeyFull = NZL_AddressUtils.getFormattedStreetAddress(addr, false);

        MapMarkerBrowseMultiLevelIndexKey[] keys = new MapMarkerBrowseMultiLevelIndexKey[2];
        keys[0] = createBrowseIndexKey(mainAddrItem);
        keys[1] = createBrowseIndexKey(browseStrKeyFull);
        return keys;
    }
}
	private MapMarkerBrowseMultiLevelIndexKey createBrowseIndexKey(
			String browseStrKey) {
		// The level is fixed at -1; the first normalized character and the New Zealand collation
		// key give the lookup position.
		char c = NZL_ScoringHelper.getFirstNormChar(browseStrKey);
        int[] collationKey = getCollationKeyGenerator().getCollationKey(
                browseStrKey);
        return new MapMarkerBrowseMultiLevelIndexKey(-1, c, collationKey);
	}
	

	/**
	 * Only the main address string is keyed, so the result has at most one element, or is null
	 * when no soundex key can be made.
	 */
	public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints)
	{
		// only use the first one
		ISoundexKey[] retvals = null;
		
		// create bases from the original string(s) if they are valid
		String origStr = addr.getMainAddress();
		
		ISoundexKey origKey = getSoundex().getSoundex(origStr);
		if (origKey == null)
		{
			return null;
		}
		else
		{
			retvals = new ISoundexKey[1];
			retvals[0] = origKey;
		}
		return retvals;
	}
	
	
    /**
     * static soundex object to be used by the class
     */
    private static final Soundex m_soundex = NZLEnglishSoundex.getInstance();

    /**
     * collation key generator for searching
     */
    private static final CollationKeyGenerator m_collationKeyGenerator = new CollationKeyGenerator(
            new Locale("en", "NZ"), NZL_ScoringHelper.getCollationRules());
    
    public static final String KEY_GEOBASE_FOR_AREA1 = "KEY_GEOBASE_FOR_AREA1";

    public static final String KEY_GEOBASE_FOR_AREA3 = "KEY_GEOBASE_FOR_AREA3";

    public static final String KEY_GEOBASE_FOR_AREA4 = "KEY_GEOBASE_FOR_AREA4";

    public static final String KEY_GEOBASE_USE_PROVINCE_SEARCH = "KEY_GEOBASE_USE_PROVINCE_SEARCH";

    /**
     * Read with getCustomString and parsed as a Boolean; a missing or non true value leaves the
     * centroid path off.
     */
    public static final String KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID = "KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID";
}
