package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.DEU.DEU_AddressUtils;
import com.zalberio.mapmarker.DEU.DEU_Constraints;
import com.zalberio.mapmarker.DEU.DEU_DictionaryGeographyInfo;
import com.zalberio.mapmarker.DEU.DEU_ScoringHelper;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.IConstraints;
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
import com.zalberio.mapmarker.common.dp.binary.MMJSac2FnData;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class DEU_DataDictionary extends AbstractDataDictionary
{

    //Exception Tile Keys
    private static final String NO_SAC2FN_FILE = "exception.no.sac2fn";
    private static final String SAC2FN_FILE_OPEN = "exception.open.sac2fn";

    //Aliases
    public static final String KEY_GEOBASE_FOR_AREA1 = "KEY_GEOBASE_FOR_AREA1";
    public static final String KEY_GEOBASE_FOR_AREA3 = "KEY_GEOBASE_FOR_AREA3";
    public static final String KEY_GEOBASE_FOR_AREA4 = "KEY_GEOBASE_FOR_AREA4";


    public static final String KEY_GEOBASE_USE_PROVINCE_SEARCH = "KEY_GEOBASE_USE_PROVINCE_SEARCH";
    public static final String KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID = "KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID";
    public static final String KEY_DEU_ALTERNATE_SOUNDEX_CODES = "KEY_DEU_ALTERNATE_SOUNDEX_CODES";

	/**
	 * This instance and m_soundex are separate DEUGermanSoundex objects. Key building uses this
	 * one, while getSoundex returns the other.
	 */
	static private Soundex soundex = new DEUGermanSoundex();
    private boolean m_isAPDictionary;

    private static final Soundex m_soundex = new DEUGermanSoundex();
    /**
     * The collation generator is shared by all dictionaries and uses German locale rules.
     */
    private static final CollationKeyGenerator m_collationKeyGenerator = new CollationKeyGenerator(new Locale("DE", "DEU"), DEU_ScoringHelper.getCollationRules());

    private static final String STREET_DATA_FILE_CACHE_COUNT = "setting.street.data.cache.count";
    private static final String STREET_INDEX_FILE_CACHE_COUNT = "setting.street.index.cache.count";


    /**
     * Constructor for DEU_DataDictionary.
     *
     * @param dictionaryNumber
     * @param dataManagerSettings
     * @throws DataDictionaryIntializationException
     */
    public DEU_DataDictionary(int dictionaryNumber, Properties dataManagerSettings) throws DataDictionaryIntializationException
    {

        super(dictionaryNumber, dataManagerSettings);
    }

    /**
     * init Street data file cache count
     */
    @Override
    protected void initStreetDataFileCache()
    {
        // These forced values of 20 are written into the shared settings before the superclass
        // reads them, so they replace any configured count.
        getDataManagerSettings().setProperty(STREET_DATA_FILE_CACHE_COUNT, "20");
        super.initStreetDataFileCache();
    }
    /**
     * init Street Index file cache count
     */
    @Override
    protected void initStreetIndexFileCaches()
    {
        // This also overrides the setting before super reads it, fixing the index cache count at
        // 20.
        getDataManagerSettings().setProperty(STREET_INDEX_FILE_CACHE_COUNT, "20");
        super.initStreetIndexFileCaches();
    }
    /**
     * Get the DEU geobases for the address provided.
     *
     * @param address an <code>Address</code> object
     * @param preferences an <code>IConstraints</code> params object. 
     * @return an array of IGeoBase objects
     */
    public IGeoBase[] getGeoBases(Address address, IConstraints preferences)
    {
    	String areaName3 = DEU_ParsePostAddressRule.removeCommonWords(cleanAreaNameString(address.getAreaName3()));
    	String areaName4 = DEU_ParsePostAddressRule.removeCommonWords(cleanAreaNameString(address.getAreaName4()));
    	String altAreaName3 = null;
    	String altAreaName4 = null;
    	
    	// Null is returned only when both names are null or blank after cleaning. If one of them
    	// is present, the method goes on with it.
    	if((areaName3 == null || areaName3.trim().length() == 0) && (areaName4 == null || areaName4.trim().length() == 0))
    	{
    		return null;
    	}

    	// A missing custom string gives Boolean false, so every preference flag read this way
    	// defaults to off.
    	boolean bStringKey = new Boolean(preferences.getCustomString("KEY_GEOBASE_STRING_ONLY")).booleanValue();
    	
    	if(areaName3 != null)
    	{
    		// The alternate name is the first word, used only when a space follows at least one
    		// character. For example, "Frankfurt am Main" gives "Frankfurt", while a name with a
    		// leading space gives no alternate.
    		int spacePos = areaName3.indexOf(' ');
    		
    		if(spacePos > 0)
    		{
    			altAreaName3 = areaName3.substring(0, spacePos);
    		}
    	}

    	if(areaName4 != null)
    	{
    		int spacePos = areaName4.indexOf(' ');
    		
    		if(spacePos > 0)
    		{
    			altAreaName4 = areaName4.substring(0, spacePos);
    		}
    	}

    	boolean forGeographicCentroid = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID))
    																.booleanValue();

    	ISoundexKey areaName3SndxKey = null;
    	ISoundexKey areaName4SndxKey = null;
    	ISoundexKey altAreaName3SndxKey = null;
    	ISoundexKey altAreaName4SndxKey = null;

    	boolean bUseAreaName3 = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA3)).booleanValue();
    	boolean bUseAreaName4 = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA4)).booleanValue();
    	
    	if(areaName3 != null && bUseAreaName3)
    	{
    		if(bStringKey)
    		{
    			areaName3SndxKey = DEUGermanSoundex.getStringKey(areaName3);
    		}
    		else
    		{
    			areaName3SndxKey = soundex.getSoundex(areaName3);
    		}
    	}

    	if(areaName4 != null && bUseAreaName4)
    	{
    		if(bStringKey)
    		{
    			areaName4SndxKey = DEUGermanSoundex.getStringKey(areaName4);
    		}
    		else
    		{
    			areaName4SndxKey = soundex.getSoundex(areaName4);
    		}

    	}
    	
    	if(altAreaName3 != null && bUseAreaName3)
    	{
    		if(bStringKey)
    		{
    			altAreaName3SndxKey = DEUGermanSoundex.getStringKey(altAreaName3);
    		}
    		else
    		{
    			// With non-string keys in exact-match mode, no first-word key is made for area 3.
    			// This cast fails unless the preferences are DEU_Constraints.
    			if(!((DEU_Constraints) preferences).isExactMatchMode())
    			{
    				altAreaName3SndxKey = soundex.getSoundex(altAreaName3);
    			}
    		}
    	}
    	
    	if(altAreaName4 != null && bUseAreaName4)
    	{
    		if(bStringKey)
    		{
    			altAreaName4SndxKey = DEUGermanSoundex.getStringKey(altAreaName4);
    		}
    		else
    		{
    			altAreaName4SndxKey = soundex.getSoundex(altAreaName4);
    		}
    	}
    	
    	//For custom centroid creation, we don't care what is specified in the Address fields since all possible
    	//key types and matches must be found. So do indexing searches on all the normalized area fields
    	if(forGeographicCentroid)
    	{
    		areaName3SndxKey = soundex.getSoundex(areaName3);
    		areaName4SndxKey = soundex.getSoundex(areaName4);
    		// altAreaName4 gets no soundex key here, so its key is kept from above only when AREA4
    		// was enabled.
    		altAreaName3SndxKey = soundex.getSoundex(altAreaName3);
        	ArrayList bases = new ArrayList(3);
            
        	if(areaName3SndxKey != null)
    		{
    			bases.add(new MiSoundexGeoBase((MiSoundexKey) areaName3SndxKey));
    		}
    	
        	if(areaName4SndxKey != null)
    		{
    			bases.add(new MiSoundexGeoBase((MiSoundexKey) areaName4SndxKey));
    		}
    	
        	if(altAreaName3SndxKey != null)
        	{
        		bases.add(new MiSoundexGeoBase((MiSoundexKey) altAreaName3SndxKey));    		
        	}
    	
        	if(altAreaName4SndxKey != null)
        	{
        		bases.add(new MiSoundexGeoBase((MiSoundexKey) altAreaName4SndxKey));
        	}
            
        	IGeoBase[] retvals = new IGeoBase[bases.size()];

        	for(int i = 0; i < bases.size(); i++)
        	{
        		(retvals)[i] = (MiSoundexGeoBase) bases.get(i);
        	}
        	return retvals;
    	}    
    	else
    	{
        	// Each key is added once for every enabled area flag. With AREA3 and AREA4 both true,
        	// every key appears twice, and the bases list holds up to 8 entries.
        	List<IGeoBase> bases = new ArrayList<IGeoBase>(4);
        
    		if(areaName3SndxKey != null)
    		{
    			if(bUseAreaName3)
    			{
    				bases.add(new MiSoundexGeoBase((MiSoundexKey) areaName3SndxKey));
    			}

    			if(bUseAreaName4)
    			{
        			bases.add(new MiSoundexGeoBase((MiSoundexKey) areaName3SndxKey));
    			}
    		}
    	
    		if(areaName4SndxKey != null)
    		{
    			if(bUseAreaName3)
    			{
        			bases.add(new MiSoundexGeoBase((MiSoundexKey) areaName4SndxKey));
    			}

    			if(bUseAreaName4)
    			{
        			bases.add(new MiSoundexGeoBase((MiSoundexKey) areaName4SndxKey));
    			}
    		}
	
    		if(altAreaName3SndxKey != null)
    		{
    			if(bUseAreaName3)
    			{
    				bases.add(new MiSoundexGeoBase((MiSoundexKey) altAreaName3SndxKey));
    			}

    			if(bUseAreaName4)
    			{
       				bases.add(new MiSoundexGeoBase((MiSoundexKey) altAreaName3SndxKey));
    			}
    		}
	
    		if(altAreaName4SndxKey != null)
    		{
    			if(bUseAreaName3)
    			{
        			bases.add(new MiSoundexGeoBase((MiSoundexKey) altAreaName4SndxKey));
    			}

    			if(bUseAreaName4)
    			{
        			bases.add(new MiSoundexGeoBase((MiSoundexKey) altAreaName4SndxKey));
    			}

    		}
        
    		IGeoBase[] retvals = new IGeoBase[bases.size()];
    	
       		for(int i = 0; i < bases.size(); i++)
       		{
       			(retvals)[i] = bases.get(i);
       		}
       	
       		return retvals;
    	}
    }

    /**
	 * @see AbstractDataDictionary#makePostalBase(String)
	 */
    protected IPostalBase makePostalBase(String zipCode)
    {
        // The postal base is the first three characters of the postcode. For example, "10115"
        // gives "101". A postcode of two characters or fewer gives no base.
        if(zipCode != null && zipCode.length() > 2)
        {
            return new StandardPostalBase(zipCode.substring(0, 3));
        }
        else
        {
            return null;
        }
    }

    /**
	 * @see AbstractDataDictionary#getGeo2SacRecordType()
	 */
	protected MMJGeo2SacRecord getGeo2SacRecordType() 
	{
	    return  new MiSoundexGeo2SacRecord();
	}

	protected IAddressFetcher initAddressFetcher()
	{
		return new DEU_AddressFetcher(getDataManagerSettings(), null, m_isAPDictionary);
	}

	/**
	 * implements abstract method. Creates a MMSac2FnData object.
	 * 
	 * @see com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary#initSac2FnData()
	 */
	protected MMJSac2FnData initSac2FnData() throws DataDictionaryIntializationException 
	{
		try {
			// m_isAPDictionary is set here, so this method must run before the fetcher init
			// methods that pass the flag on.
			DEU_MMJSac2FnData data =  new DEU_MMJSac2FnData(super.getDictionaryPath());
			m_isAPDictionary = data.isAPDictionary();
			setIsUserDictionary(data.forUserDictionary());
			return data;
		} catch (FileNotFoundException fileNotFound)
		{
			throw new DataDictionaryIntializationException(NO_SAC2FN_FILE, fileNotFound);
		} catch (IOException ioError) 
		{
			throw new DataDictionaryIntializationException(SAC2FN_FILE_OPEN, ioError);
		}
	}

    /** 
     * 
     * A simple accessor
     * @return  whether this is an AP dictionary or not 
     */
    public boolean isAPDictionary() 
    {
        return m_isAPDictionary;
    }
    
    /**
     * Gets alternate the GeoBases for the specified address.
     * 
     * @param address the address that need a geobase
     * @param preferences the search preferences. If the search preferences are not set, (ie. null) this method will throw a null pointer exception.
     * @param caseNum the number ID of the fallback case to get alternate geobases for.
     * @return an array of alternate geobases, or null if no alternate geobases are available.
     * 
     */
    @Override
    public IGeoBase[] getAlternateGeoBases(Address address, IConstraints preferences, int caseNum)
    {
    	return privateGetAlternateGeoBases(address, preferences, caseNum);
    }
    
    /**
     * Called by getAlternateGeoBases(...).
     * 
     * @param address the address that need a geobase
     * @param preferences the search preferences. If the search preferences are not set, (ie. null) this method will throw a null pointer exception.
     * @param caseNum the number ID of the fallback case to get alternate geobases for.
     * @return an array of alternate geobases, or null if no alternate geobases are available.
     * 
     */
    private IGeoBase[] privateGetAlternateGeoBases(Address address, IConstraints preferences, int caseNum) 
    {
        String areaName3 = DEU_ParsePostAddressRule.removeCommonWords(cleanAreaNameString(address.getAreaName3()));
        String areaName4 = DEU_ParsePostAddressRule.removeCommonWords(cleanAreaNameString(address.getAreaName4()));
    
        if((areaName3 == null || areaName3.length() == 0) && (areaName4 == null || areaName4.length() ==0))
        	return null;
        
    	// The key is always built from areaName3, even when only areaName4 is set. Every alternate
    	// case (2 to 7) therefore works from areaName3 alone.
    	MiSoundexKey key = (MiSoundexKey) soundex.getSoundex(areaName3);
        boolean bStringKey = new Boolean(preferences.getCustomString("KEY_GEOBASE_STRING_ONLY")).booleanValue(); 
       boolean forGeographicCentroid = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID))
       																.booleanValue();
       List alternatesList = new ArrayList();
    	boolean bAreaName4 = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA4)).booleanValue();

    	// Callers step caseNum upward through the fallback cases. Any value outside 0 to 7 gives
    	// null, which ends the fallback sequence.
    	switch(caseNum)
        {
        	case 0:
        		//Only do the String key case if not creating custom centroids.
        		if(!forGeographicCentroid && bStringKey)
        		{
        			//Search again without the String key flag.
        			preferences.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
        			IGeoBase[] altBases = getGeoBases(address, preferences);
        			preferences.setCustomString("KEY_GEOBASE_STRING_ONLY", "true"); //Restore the String flag to true.

        			if(altBases != null)
        			{
        				return altBases;
        			}
        		}
        		break;
        		
        	case 1:
        		//Only do the AL4 key case if not creating custom centroids.
        		if(!forGeographicCentroid && areaName4 == null && (preferences.getCustomObject(KEY_GEOBASE_FOR_AREA4) == null))
        		{
        			//update the preferences ONLY as a temporary measure.
        			preferences.setCustomString(KEY_GEOBASE_FOR_AREA4, "true");
        			IGeoBase[] altBases = getGeoBases(address, preferences);
        			preferences.removeCustomObject(KEY_GEOBASE_FOR_AREA4);
        			
        			if(altBases != null)
        			{
        				return altBases;
        			}
        		}
        		
        	case 2:
    	        // The third argument selects which kind of alternate key
    	        // soundex.calculateAlternateSoundexKeys makes. Each case passes a different single
    	        // value (32, 1, 16, 8, 2 or 4), so each case asks for one kind.
    	        alternatesList = soundex.calculateAlternateSoundexKeys(areaName3, key, 32, alternatesList);
        		break;
        	case 3:
        		alternatesList = soundex.calculateAlternateSoundexKeys(areaName3, key, 1, alternatesList);
        		break;
        	case 4:
        		alternatesList = soundex.calculateAlternateSoundexKeys(areaName3, key, 16, alternatesList);
        		break;
        	case 5:
        		alternatesList = soundex.calculateAlternateSoundexKeys(areaName3, key, 8, alternatesList);
        		break;
        	case 6:
        		alternatesList = soundex.calculateAlternateSoundexKeys(areaName3, key, 2, alternatesList);
        		break;
        	case 7:
        		alternatesList = soundex.calculateAlternateSoundexKeys(areaName3, key, 4, alternatesList);
        		break;
        	default:
        		return null;
        }
    
        if(alternatesList == null || alternatesList.size() == 0)
        {
            return null;
        }
        else
        {
            int size = alternatesList.size();
            Object[] objs = alternatesList.toArray();
        
            if(forGeographicCentroid)
            {
            	MiSoundexGeoBase[] retvals = new MiSoundexGeoBase[size];
        
            	for(int j = 0; j < size; j++)
        		{
        			retvals[j] = new MiSoundexGeoBase((MiSoundexKey) objs[j]);
            	}
            	return retvals;
			}
			else
			{
				MiSoundexGeoBase[] retvals = new MiSoundexGeoBase[size];
	    
    	        for(int j = 0; j < size; j++)
        	    {
        	        if(bAreaName4)
        	        {
        	            retvals[j] = new MiSoundexGeoBase((MiSoundexKey) objs[j]);            	        
        	        }
					else
        	        {
            	        retvals[j] = new MiSoundexGeoBase((MiSoundexKey) objs[j]);                     
				    }
            	}
            	return retvals;
			}
		}
	}
    
	protected CollationKeyGenerator getCollationKeyGenerator()
	{
		return m_collationKeyGenerator;
	}

	protected Soundex getSoundex()
	{
		return m_soundex;
	}

	@Override
	public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraints)
	{
		//Make sure the string is not null or empty
		String mainAddrItem = addr.getMainAddress();

		// A blank main address gives no browse bases. The key is the formatted street address in
		// upper case.
		if(mainAddrItem == null || mainAddrItem.length() == 0)
		{
			return null;
		}

        if (DEU_AddressUtils.isEmpty(mainAddrItem))
            return null;

        //Get the browse string to search with
        String browseStrKey = DEU_AddressUtils.getFormattedStreetAddress(addr, false).toUpperCase();
		

		return new MapMarkerBrowseMultiLevelIndexKey[] {createBrowseIndexKey(browseStrKey)};
	}

	protected MapMarkerIndexKey[] getAlternateBrowseBases(byte alternateType, Address addr, IConstraints constraints)
	{
        //Make sure the string is not null or empty
        if (DEU_AddressUtils.isEmpty(addr.getPlaceName()))
        {
            return null;
        }

        //Get the browse string to search with        
        String browseStrKey = addr.getPlaceName().trim();
        
        if (DEU_AddressUtils.isEmpty(browseStrKey))
        {
            return null;
        }
        
        return new MapMarkerBrowseMultiLevelIndexKey[] {createBrowseIndexKey(browseStrKey)};
	}
	
	/**
	 * Both the first normalized character and the collation key come from the same string, so they
	 * stay consistent for index lookup.
	 */
	private MapMarkerBrowseMultiLevelIndexKey createBrowseIndexKey(String browseStrKey)
	{
		
		//Get the appropriate index information.
		char c = DEU_ScoringHelper.getFirstNormChar(browseStrKey);
		int[] collationKey1 = getCollationKeyGenerator().getCollationKey(browseStrKey);

		return new MapMarkerBrowseMultiLevelIndexKey(-1, c, collationKey1);
	}

	@Override
	public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints) 
	{
		//Get the Soundex Number for the main address key.
		ISoundexKey addTypeKey = null;
		String origStr = addr.getMainAddress();	
	    ISoundexKey origKey = soundex.getSoundex(origStr);
            
		if(origKey == null)
		{
			return null;
		}

		// The type is appended directly with no space, so "Haupt" and "str" are keyed as
		// "Hauptstr".
		String post = addr.getPostThoroughfareType();
		
		//Also key the main address with the post thoroughfare type appended
		if(!StringUtils.isEmpty(post))
		{
			addTypeKey = soundex.getSoundex(origStr + post);
		}
		    	
	    // If KEY_DEU_ALTERNATE_SOUNDEX_CODES is missing, the result is the original key plus the
	    // key for the name with the post thoroughfare type appended. A value of zero or less gives
	    // only the original key.
	    Integer tmp = (Integer) constraints.getCustomObject(KEY_DEU_ALTERNATE_SOUNDEX_CODES);
	    int altTypes = 0;

		if(tmp == null)
		{
	    	int sz = addTypeKey == null?1:2;
	    	ISoundexKey[] retvals = new ISoundexKey[sz];
	    	retvals[0] = origKey;
	    	
	    	if(addTypeKey != null)
	    	{
	    		retvals[1] = addTypeKey;	
	    	}

	    	return retvals;
	    }
	    else
	    {
		    altTypes = tmp.intValue();
		}

		// The thoroughfare-type key is not used on this path or the alternate path. It appears
		// only when no alternate code is configured.
		if(altTypes <= 0)
		{
			ISoundexKey[] retvals = new ISoundexKey[1];
			retvals[0] = origKey;
			return retvals;
		}

		List alternates = new ArrayList();
		// The original key goes first, so the alternates come after it in the result.
		alternates.add(origKey);
		alternates = soundex.calculateAlternateSoundexKeys(origStr, origKey, altTypes, alternates);
		int size = alternates.size();
		Object[] objs = alternates.toArray();
		ISoundexKey[] retvals = new ISoundexKey[size];

		for(int i = 0; i < size; i++)
		{
			retvals[i] = (ISoundexKey) objs[i];
		}

		return retvals;
	}

    private String cleanAreaNameString(String areaName)
    {
        if (areaName == null || areaName.length() == 0)
        {
            return null;
        }

        StringBuffer newAreaName;
        // When a parenthesis appears after the first character, only the trimmed text before it is
        // kept. In that case digits in the kept text are left as they are.
        int pos = areaName.indexOf('(');

        if (pos > 0)
        {
            // keep only the text before the parenthesis
            newAreaName = new StringBuffer(areaName.substring(0, pos).trim());
            areaName = newAreaName.toString();
        }
        else if (StringUtilities.hasNumeric(areaName))
        {
            // replace numerics with spaces
            newAreaName = new StringBuffer(areaName.length());
            // Each digit becomes a space, so the length stays the same. For example, "Berlin 10"
            // becomes "Berlin   ", which may later split on the first space.
            for (int i = 0; i < areaName.length(); i++)
            {
                if (StringUtils.isNumeric(areaName.substring(i, i + 1)))
                {
                    newAreaName.append(" ");
                }
                else
                {
                    newAreaName.append(areaName.charAt(i));

                }
            }
            areaName = newAreaName.toString();
        }

        return areaName;
     }

    /*======================================================
     * protected methods
     *    * initGeoInfoFetcher
     *    * initPostInfoFetcher
     *======================================================*/

    /**
     * Create a IGeoInfoFetcher that is specific the the data delivery. 
     * 
     * @throws DataDictionaryIntializationException 
     */
    protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException
    {
        return new DEU_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null, m_isAPDictionary);
    }
    
    /**
     * Create a IPostInfoFetcher that is specific the the data delivery.
     *  
     * @throws DataDictionaryIntializationException 
     */
    protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException
    {
        return new DEU_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null, m_isAPDictionary);
    }
    
    public IDictionaryGeographyInfo getDictionaryGeographyInfo()
    {
        DEU_DictionaryGeographyInfo info = new DEU_DictionaryGeographyInfo();
        
        info.setDictionaryPath(getDictionaryPath());
        //Dictionary 1 is represented by zero. Dictionary 2 is represented by one, Therefore, to display a human 
        //friendly version, you need to add one to it.
        info.setDictionaryNumber(getDictionaryNumber() + 1);
    
        String[] streetDataFileNames = getStreetDataFileNames();
        // Street data files are taken to mean that both streets and centroids are available.
        if (streetDataFileNames != null && streetDataFileNames.length > 0)
        {
            info.setHasStreets(true);
            info.setHasCentroids(true);
        }
    
        if (isUserDictionary())
        {
            info.setIsUserDictionary(true);
        }
        else
        {
            info.setIsUserDictionary(false);
        }
    
        if (m_isAPDictionary)
        {
            info.setIsAPDictionanry(true);
        }
        else
        {
            info.setIsAPDictionanry(false);
        }
    
        return info;
    }

   /**
    * Finds a set of SAC's to be searched.
    * Filters out ignored SACs and adds the found SACs to the searched SACs cached in the constraints.
    * 
    * The bDoIntersectionOnly parameter controls whether we should only search for intersection records.
    * @param addr address
    * @param constraints constraints
    * @param bDoIntersectionOnly whether to search for intersection records
    * @return found SAC List
    */
   @Override
   public int[] getSacList(Address addr, IConstraints constraints, boolean bDoIntersectionOnly)
   {
      // Filtering goes through a HashSet, so the returned order is not the superclass order and
      // duplicate SACs are merged.
      int[] saclist = super.getSacList(addr, constraints, bDoIntersectionOnly);
      DEU_Constraints deuConstraints = (DEU_Constraints) constraints;
      
      // A null or empty list from the superclass is returned unchanged.
      if (saclist != null && saclist.length > 0)
      {
         Set<Integer> foundSacs = new HashSet<Integer>();
         for (int sac : saclist)
         {
            foundSacs.add(sac);
         }
         
         // Remove ignored SACs from results
         Set<Integer> ignoredSacs = deuConstraints.getIgnoredSacs();
         
         if (ignoredSacs != null)
         {
            // Ignored SACs are dropped before the searched set is updated, so they are never
            // recorded as searched.
            foundSacs.removeAll(ignoredSacs);
         }
         
         // Concatenate the found Sac Lists from the last search and cache them
         if (foundSacs.size() > 0)
         {
            Set<Integer> searchedSacs = deuConstraints.getSearchedSacs();
            
            // The first non-empty result becomes the searched set itself. Later calls add to that
            // same set in place.
            if (searchedSacs == null)
            {
               deuConstraints.setSearchedSacs(foundSacs);
            }
            else
            {
               searchedSacs.addAll(foundSacs);
            }
         }
         
         // Convert the Set<Integer> to int[]
         saclist = new int[foundSacs.size()];
         
         int i = 0;
         for (Integer filteredSac : foundSacs)
         {
            saclist[i++] = filteredSac;
         }
      }
      
      return saclist;
   }
   
   protected IPostalBase[] getPostalBases(Address addr, IConstraints constraints)
   {
      String postcode = addr.getPostCode1();

      IPostalBase base = makePostalBase(postcode);
      
      if(base != null)
      {
      	IPostalBase[] retvals = new IPostalBase[1];
      	retvals[0] = base;
      	return retvals;
      }
      else
      {
      	return null;
      }
   }
}
