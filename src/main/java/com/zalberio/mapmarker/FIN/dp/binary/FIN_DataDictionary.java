package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.FIN.FINLanguageSoundex;
import com.zalberio.mapmarker.FIN.FIN_AddressUtils;
import com.zalberio.mapmarker.FIN.FIN_ScoringHelper;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.FIN.parser.FIN_ParsePostAddressRule;
import com.zalberio.mapmarker.IConstraints;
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
 * This class is the representation of a loaded binary dictionary.
 * It handles all of the management of a single binary dictionary, including
 * things like calculating soundex keys, initializing the file readers and
 * performing other lookups of data on the dictionary.
 */
public class FIN_DataDictionary extends AbstractDataDictionary 
{
    public static final String KEY_FIN_ALTERNATE_SOUNDEX_CODES = "KEY_FIN_ALTERNATE_SOUNDEX_CODES";


	private static final Soundex m_soundex = new FINLanguageSoundex();

	private static final CollationKeyGenerator m_collationKeyGenerator = new CollationKeyGenerator(new Locale("se", "FIN"), FIN_ScoringHelper.getCollationRules());
	
	
    /**
     * Creates a new FIN_DataDictionary object.
     *
     * @param dictionaryNumber The index in the data manager of this object.
     * @param dataManagerSettings The settings objects used by the data manager.
     * @throws DataDictionaryIntializationException If there is a problem initializing the dictionary.
     */
    public FIN_DataDictionary(int dictionaryNumber, Properties dataManagerSettings)
        throws DataDictionaryIntializationException
    {
        super(dictionaryNumber, dataManagerSettings);
    }
	
    /**
     * Gets the geobase keys which correspond to a specified address object.
     * @param pa the PlaceAddress for which the geobase codes are to be determined.
     * @return An array of geobase objects
     */
    public IGeoBase[] getGeoBases(Address pa, IConstraints preferences)
    {
    	String an3 = pa.getAreaName3();
    	String an4 = pa.getAreaName4();

    	// Without area name 3 no geobase is produced, even when area name 4 is present.
    	if ((an3 == null || an3.trim().length() == 0))
			return null;

        // A set is used because the soundex of the full name, the cleaned name and area name 4 may
        // coincide; duplicates collapse to one geobase.
        HashSet<IGeoBase> bases = new HashSet<IGeoBase>();

        // standard
        ISoundexKey sndxKey = m_soundex.getSoundex(an3);
        if (sndxKey != null)
        	bases.add(new MiSoundexGeoBase((MiSoundexKey) sndxKey));
        
        // and remove common terms
    	String an3clean = FIN_AddressTerm.removeCommonTerms(an3);
		if (an3clean != null)
		{
			sndxKey = m_soundex.getSoundex(an3clean);
			if (sndxKey != null)
				bases.add(new MiSoundexGeoBase((MiSoundexKey) sndxKey));
		}

		// and the string key of the area name
		sndxKey = FINLanguageSoundex.getStringKey(an3);	
		if (sndxKey != null)
        	bases.add(new MiSoundexGeoBase((MiSoundexKey) sndxKey));

		// and area name 4 too?
        if ((an4 != null) && (an4.length() != 0))
        {
        	sndxKey = m_soundex.getSoundex(an4);
            if (sndxKey != null)
            	bases.add(new MiSoundexGeoBase((MiSoundexKey) sndxKey));
        }
      
        // An empty set is reported as null rather than an empty array.
        if ( bases.size() > 0 )
        	return bases.toArray(new IGeoBase[bases.size()]);
        else
        	return null;
    }


    
    
    
    
    
    /**
     * Creates a postal base object.  The child class must override this if this method returns real postal bases.
     * @param zipcode the post code to build the postal base from.
     * @return a postal base object, or null if the post code is empty.
     */
    protected IPostalBase makePostalBase(String zipcode)
    {
    	if ((zipcode == null) || (zipcode.trim().length() == 0))
    		return null;
    	// strip out the suffix of the post code
    	zipcode = FIN_ParsePostAddressRule.getOutwardSortingCode(zipcode);
    	if ((zipcode == null) || (zipcode.trim().length() == 0))
    		return null;
    	return new StandardPostalBase(zipcode);
    }
   

    /**
     * Gets the postal base for a particular place.
     * @param addr the PlaceAddress with the postal code information contained in it.
     * @param constraints filtering contraints
     * @return the postal bases that match this address,
     * or null if no postal bases are found.
     */
    protected IPostalBase[] getPostalBases(Address addr, IConstraints constraints)
    {
        String postcode = addr.getPostCode1();
        IPostalBase base = makePostalBase(postcode);
        if (base != null)
        {
        	// A post code yields at most one postal base.
        	IPostalBase[] retvals = new IPostalBase[1];
        	retvals[0] = base;
            return retvals;
        }
        return null;
    }
    

    /**
     * Gets the type of Geo2Sac records used by this data dictionary.  This implementation returns
     * a more standard version.  Subclasses should override this method if they need to return
     * different geo2sac records.
     * @return The type of geo2sac records used by this dictionary.
     */
    protected MMJGeo2SacRecord getGeo2SacRecordType()
    {
        return new MiSoundexGeo2SacRecord();
    }
    
    /**
     * Initialize the AddressFetcher for this dictionary.
     * @return The IAddressFetcher for this dictionary.
     */
    protected IAddressFetcher initAddressFetcher()
    {
        // The null sorting codes mark this fetcher as belonging to a child data manager.
        return new FIN_AddressFetcher(getDataManagerSettings(), null);
    }


	/**
	 * Gets alternate geobases using soundex keys. Child classes can use the default implementation or override it, as the
	 * soundex keys obtained here are the same as those used in getGeobases.
	 * @param pa               The PlaceAddress which is being processed
	 * @param preferences      the search preferences the user may have wished to specify
	 * @param i                the alternate type, from 0 to 5
	 * @return                 alternate geobases or null if there are none of the requested type
	 */
	public IGeoBase[] getAlternateGeoBases(Address pa, IConstraints preferences, int i)
	{
		String areaName3 = pa.getAreaName3();
		if (areaName3 == null || areaName3.length() == 0)
		{
			return null;
		}
		MiSoundexKey key = (MiSoundexKey)m_soundex.getSoundex(areaName3);

		if (key == null)
		{
			return null;
		}
		ArrayList alternatesList = new ArrayList();
		// The original key is seeded into the list, so each returned array starts with it followed
		// by the alternates.
		alternatesList.add(key);
		// Each alternate type 0 to 5 maps to a single flag value passed to the soundex: 0 to 32, 1
		// to 1, 2 to 16, 3 to 2, 4 to 8, 5 to 4. Any other type yields null.
		switch(i)
		{
			case 0:
				alternatesList = (ArrayList)m_soundex.calculateAlternateSoundexKeys(areaName3, key, 32, alternatesList);
				break;
			case 1:
				alternatesList = (ArrayList)m_soundex.calculateAlternateSoundexKeys(areaName3, key, 1, alternatesList);
				break;
			case 2:
				alternatesList = (ArrayList)m_soundex.calculateAlternateSoundexKeys(areaName3, key, 16, alternatesList);
				break;
			case 3:
				alternatesList = (ArrayList)m_soundex.calculateAlternateSoundexKeys(areaName3, key, 2, alternatesList); 
				break;
			case 4:
				alternatesList = (ArrayList)m_soundex.calculateAlternateSoundexKeys(areaName3, key, 8, alternatesList);
				break;
			case 5:
				alternatesList = (ArrayList)m_soundex.calculateAlternateSoundexKeys(areaName3, key, 4, alternatesList); 
				break;
			default:
				return null;
		}
		
		int size = 0;
		if (alternatesList == null)
		{
			return null;	
		}
		else
		{
			size = alternatesList.size();
			Object[] objs = alternatesList.toArray();
			MiSoundexGeoBase[] retvals = new MiSoundexGeoBase[size];
			for (int j = 0; j < size; j ++)
			{
				retvals[j] = new MiSoundexGeoBase((MiSoundexKey)objs[j]);
			}
			return retvals;
		}
	}

	
	protected CollationKeyGenerator getCollationKeyGenerator()
	{
		return m_collationKeyGenerator;
	}
	
	
    /**
     * Initialize the GeoInfoFetcher for this dictionary.
     * @return The GeoInfoFetcher for this dictionary.
     */
    protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException
    {
        return new FIN_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
    }
    
    /**
     * Initialize the PostInfoFetcher for this dictionary.
     * @return The PostInfoFetcher for this dictionary.
     */
    protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException
    {
    	// see if it's a user dictionary file - if so don't return a post info fetcher
        FIN_PostInfoFetcherImpl postInfoFetcher = null;
        // User dictionaries get no post info fetcher, so callers must accept a null result.
        if (!isUserDictionary())
        {
            postInfoFetcher = new FIN_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
        }
        return postInfoFetcher;
    }

    /**
     * Get the soundex algorithm for this dictionary.
     * @return Soundex object for this dictionary.
     */
    protected Soundex getSoundex() 
    {
        return m_soundex;
    }
    
    public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraint)
    {

    	String mainAddress = addr.getMainAddress();
    	if (StringUtils.isEmpty(mainAddress))
    	{
    		return null;
    	}

    	// -- unlike the standard dictionary, we create two index keys, one for the
    	// main address with spaces, the other without spaces.
    	
    	String browseStrKey = FIN_AddressUtils.getFormattedStreetAddressWithoutSpaces(addr, true);
    	
		// store a second copy of the same key without the spaces.
    	String secondaryKey = FIN_AddressUtils.getFormattedStreetAddressWithoutSpaces(addr, false);
		
    	// construct key
		int count = browseStrKey.equals(secondaryKey) ? 1 : 2;

		// Both keys share the first normalized character of the spaced form.
		char c = FIN_ScoringHelper.getFirstNormChar(browseStrKey);

		int[] collationKey = getCollationKeyGenerator().getCollationKey(browseStrKey);

		MapMarkerBrowseMultiLevelIndexKey key = new MapMarkerBrowseMultiLevelIndexKey(-1, c, collationKey);
		
		MapMarkerBrowseMultiLevelIndexKey[] keys = new MapMarkerBrowseMultiLevelIndexKey[count];
		keys[0] = key;
		
		if (count > 1)
		{
			collationKey = getCollationKeyGenerator().getCollationKey(secondaryKey);
			key = new MapMarkerBrowseMultiLevelIndexKey(-1, c, collationKey);
			keys[1] = key;
		}
		
        return keys;
    }	

    
    /**
     * Creates an array of alternate browse indexkeys for a given alternateType.
     * 
     * @param alternateType the type of thing for which alternate keys should
     * be returned.  It will be one of the ALTERNATE_* constants from one of the
     * country classes.
     * @param addr the PlaceAddress to normalize.
     * @return an array of MapMarkerIndexKeys, one for each alternate base 
     * that should be searched on.  If no alternate bases are defined
     * for this alternateType, or if there are no such bases for this particular
     * PlaceAddress, null should be returned.
     */
	protected MapMarkerIndexKey[] getAlternateBrowseBases(byte alternateType, Address addr, IConstraints constraints)
    {
    	// Alternate browse keys come from the place name alone; the alternate type is not used.
    	if (StringUtils.isEmpty(addr.getPlaceName()))
		{
    		return null;
		}

    	String browseStrKey = addr.getPlaceName().trim();
    	if (StringUtils.isEmpty(browseStrKey))
		{
    		return null;
		}

    	return new MapMarkerBrowseMultiLevelIndexKey[] { createBrowseIndexKey(browseStrKey) };
    }

	
	private MapMarkerBrowseMultiLevelIndexKey createBrowseIndexKey(String browseStrKey)
	{
		
		char c = FIN_ScoringHelper.getFirstNormChar(browseStrKey.trim());

		int[] collationKey1 = getCollationKeyGenerator().getCollationKey(browseStrKey);

		MapMarkerBrowseMultiLevelIndexKey key = new MapMarkerBrowseMultiLevelIndexKey(-1, c, collationKey1);
		return key;
	}
    

	 /**
     * Create the key for the street component index.  The subclass should override this in order to
     * provide geobase and postalbase functionality in addition to street component indexing.
     * @param addr The address to make the key for.
     * @param constraints the constraints used for this search
     * @return The key for the street component index or null if no street address was provided.
     */
    public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints)
    {
        String origStr = addr.getMainAddress();
        ISoundexKey origKey = m_soundex.getSoundex(origStr); 
        if (origKey == null)
        	return null;

        int altTypes = 0;
        // Alternate street keys are produced only when the constraints carry a positive Integer
        // under this key; missing or non-positive values return just the original key.
        Object tmp = constraints.getCustomObject(KEY_FIN_ALTERNATE_SOUNDEX_CODES);
        if ( tmp == null )
        {
        	ISoundexKey[] retvals = new ISoundexKey[1];
        	retvals[0] = origKey;
        	return retvals;	
        }
		else
			altTypes = ((Integer)tmp).intValue();
        
        if (altTypes <= 0)
        {
        	ISoundexKey[] retvals = new ISoundexKey[1];
        	retvals[0] = origKey;
        	return retvals;	
        }
        
		ArrayList alternates = new ArrayList();
		alternates.add(origKey);
		// The value is passed on as a bit combination of alternate types; the original key stays
		// first in the result.
		alternates = (ArrayList)m_soundex.calculateAlternateSoundexKeys(origStr, origKey, altTypes, alternates);
		int size = alternates.size();
		
		Object[] objs = alternates.toArray();
		ISoundexKey[] retvals = new ISoundexKey[size];
		for (int i = 0; i < size; i ++)
		{
			retvals[i] = (ISoundexKey)objs[i];
		}
		return retvals;
    }
   

	public IDictionaryGeographyInfo getDictionaryGeographyInfo()
    {
        FIN_DictionaryGeographyInfo info = new FIN_DictionaryGeographyInfo();
        info.setDictionaryPath(getDictionaryPath());
        // Dictionary numbers are shown starting at one, while the manager indexes from zero.
        info.setDictionaryNumber(getDictionaryNumber() + 1);
        if (isUserDictionary())
        {
        	info.setIsUserDictionary(true);
        }
        else
        {
        	info.setIsUserDictionary(false);
        }
        return info;
    }

	
    class FIN_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo 
    {
        private List m_streets = new ArrayList();
        private Collection m_centroids = new TreeSet();

        public FIN_DictionaryGeographyInfo()
        {
        }

		public List getInfos()
		{
			ArrayList infos = new ArrayList();
			// Streets are sorted on each call, while centroids are kept ordered by the TreeSet;
			// streets are listed before centroids.
			Collections.sort(m_streets);
			infos.addAll(m_streets);
			infos.addAll(m_centroids);
			return infos;
		}

		public boolean hasStreets()
		{
			return true;
		}

		public boolean hasCentroids()
		{
			return true;
		}
    }
    
 	
}
