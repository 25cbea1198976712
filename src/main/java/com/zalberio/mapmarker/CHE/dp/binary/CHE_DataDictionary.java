package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_Constraints;
import com.zalberio.mapmarker.CHE.CHE_DictionaryGeographyInfo;
import com.zalberio.mapmarker.CHE.CHE_ScoringHelper;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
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

/** This class specializes the generic data dictionary by providing implementations for
 * Swiss addressing.
 *
 */
public class CHE_DataDictionary extends AbstractDataDictionary {

    private static final String NO_SAC2FN_FILE = 
    		"exception.no.sac2fn";
    
    private static final String SAC2FN_FILE_OPEN = 
    		"exception.open.sac2fn";

    public static final String KEY_GEOBASE_FOR_AREA3 = "KEY_GEOBASE_FOR_AREA3";
    public static final String KEY_GEOBASE_FOR_AREA4 = "KEY_GEOBASE_FOR_AREA4";
    public static final String KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID = "KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID";
    public static final String KEY_CHE_ALTERNATE_SOUNDEX_CODES = "KEY_CHE_ALTERNATE_SOUNDEX_CODES";

    /**
     * This is a second, separate instance of the Swiss soundex. Key building uses this one, while
     * getSoundex returns m_soundex.
     */
    private static Soundex soundex = new CHESwissSoundex();

    private boolean m_isAPDictionary;

    private static final Soundex m_soundex = new CHESwissSoundex();

    /**
     * One generator is shared by all dictionaries of this class.
     */
    private static final CollationKeyGenerator m_collationKeyGenerator = new CollationKeyGenerator(new Locale("DE",
            "CHE"), CHE_ScoringHelper.getCollationRules());

    private static final String STREET_DATA_FILE_CACHE_COUNT = "setting.street.data.cache.count";
    private static final String STREET_INDEX_FILE_CACHE_COUNT = "setting.street.index.cache.count";

	/** this constructor needs to call the super class constructor which initializes
	 * the data cache and takes the following two parameters:
	 *      dictionaryNumber (as specified in the conf file)
	 *      and the current DataManager's properties
	 *
	 * Please see the AbstractDataDictionary javadoc for an in depth description of
	 * work done in the parent constructor.
     * @param dictionaryNumber
     * @param dataManagerSettings
     * @throws DataDictionaryIntializationException */
    public CHE_DataDictionary(int dictionaryNumber, Properties dataManagerSettings)
    		throws DataDictionaryIntializationException {
    	super(dictionaryNumber, dataManagerSettings);
    }
    
    /** Sets the number of cached street data files to 20.
     * 
     */
    @Override
    protected void initStreetDataFileCache() {
    	// The count is written into the shared data-manager settings before the parent reads it.
    	// Every later reader of that Properties object sees 20.
    	getDataManagerSettings().setProperty(STREET_DATA_FILE_CACHE_COUNT, "20");
        super.initStreetDataFileCache();
    }
    
    /** Sets the number of cached street index files to 20.
     * 
     */
    @Override
    protected void initStreetIndexFileCaches() {
    	// The same rule applies to the index caches: the setting must be in place before the
    	// parent call reads it.
    	getDataManagerSettings().setProperty(STREET_INDEX_FILE_CACHE_COUNT, "20");
        super.initStreetIndexFileCaches();
    }


    /** This specializes the getGeoBases() method for Swiss addresses.
     * Keys are built from areaname3 and areaname4 (with common words removed) and from
     * the first word of each, either as string keys or as soundex keys depending on the
     * constraints.
     *
     * This method returns an array of MMJGeoBases which can be used to query an underlying geo2sac
     * for matching geoCodes.  Further bases are returned by <code>getAlternateGeoBases()</code>.
     *
     * @param pa The PostAddress from which geoBases will be returned.
     * @return An array of MMJGeoBases which can be used to query a geo2sac file, or null if
     *         no area names were provided.
     */
    public IGeoBase[] getGeoBases(Address pa, IConstraints preferences) {
		// Common words are stripped only when something remains. If stripping empties the name,
		// the cleaned name without stripping is used, so a name made only of common words still
		// yields a key.
		String areaName3 = CHE_ParsePostAddressRule.removeCommonWords(cleanAreaNameString(pa.getAreaName3())); 
        if (StringUtils.isEmpty(areaName3)) {
        	areaName3 = cleanAreaNameString(pa.getAreaName3());
        }
		String areaName4 = CHE_ParsePostAddressRule.removeCommonWords(cleanAreaNameString(pa.getAreaName4())); 
        if (StringUtils.isEmpty(areaName4)) {
        	areaName4 = cleanAreaNameString(pa.getAreaName4());
        }

        String altAreaName3 = null;
        String altAreaName4 = null;

        // The blank check looks at the trimmed value, because cleaning can leave only spaces, for
        // example when a name was all digits.
        if ((areaName3 == null || areaName3.trim().length() == 0) && (areaName4 == null || areaName4.trim().length() == 0)) {
            // no geocodes fields were provided, so none calculated
            return null;
        }
	    boolean bStringKey = new Boolean(preferences.getCustomString("KEY_GEOBASE_STRING_ONLY")).booleanValue();

	    // The alternate key is the first word, taken only when a space follows at least one
	    // character. A leading space or a single word gives no alternate.
	    int spacePos = -1;
		if (areaName3 != null) {
		    spacePos = areaName3.indexOf(' ');
			if (spacePos > 0)
				altAreaName3 = areaName3.substring(0,spacePos);
		}
		if (areaName4 != null) {
		    spacePos = areaName4.indexOf(' ');
			if (spacePos > 0)
				altAreaName4 = areaName4.substring(0,spacePos);
		}

        boolean forGeographicCentroid = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID)).booleanValue();

        ISoundexKey areaName3SndxKey = null;
        ISoundexKey areaName4SndxKey = null;
        ISoundexKey altAreaName3SndxKey = null;
        ISoundexKey altAreaName4SndxKey = null;
        boolean bUseAreaName3 = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA3)).booleanValue();
        boolean bUseAreaName4 = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA4)).booleanValue();
		// A key is built only when its area flag is set. With neither flag set and no centroid
		// mode, the result is an empty array, not null.
		if (areaName3 != null && bUseAreaName3 == true) {
		    if (bStringKey)
		        areaName3SndxKey = CHESwissSoundex.getStringKey(areaName3);
		    else
				areaName3SndxKey = soundex.getSoundex(areaName3);
		}

		if (areaName4 != null && bUseAreaName4 == true) {
		    if (bStringKey)
		        areaName4SndxKey = CHESwissSoundex.getStringKey(areaName4);
		    else
		        areaName4SndxKey = soundex.getSoundex(areaName4);
		}
		if (altAreaName3 != null && bUseAreaName3 == true) {
		    if (bStringKey)
		        altAreaName3SndxKey = CHESwissSoundex.getStringKey(altAreaName3);
		    else if (!((CHE_Constraints) preferences).isExactMatchMode())
				altAreaName3SndxKey = soundex.getSoundex(altAreaName3);
		}

		if (altAreaName4 != null && bUseAreaName4 == true) {
		    if (bStringKey)
		        altAreaName4SndxKey = CHESwissSoundex.getStringKey(altAreaName4);
		    else
		        altAreaName4SndxKey = soundex.getSoundex(altAreaName4);
		}

        // In geographic-centroid mode the soundex keys are always rebuilt, overriding string keys
        // and the area-3/area-4 flags. Area name 4's first word keeps whatever key was computed
        // above, so it is added only when the area-4 flag was set.
        if (forGeographicCentroid) {
            areaName3SndxKey = soundex.getSoundex(areaName3);
            areaName4SndxKey = soundex.getSoundex(areaName4);
            altAreaName3SndxKey = soundex.getSoundex(altAreaName3);
            ArrayList bases = new ArrayList(3);
            if (areaName3SndxKey != null)
                bases.add(new MiSoundexGeoBase((MiSoundexKey)areaName3SndxKey));
            if (areaName4SndxKey != null)
                bases.add(new MiSoundexGeoBase((MiSoundexKey)areaName4SndxKey));
            if (altAreaName3SndxKey != null)
                bases.add(new MiSoundexGeoBase((MiSoundexKey)altAreaName3SndxKey));
            if (altAreaName4SndxKey != null)
                bases.add(new MiSoundexGeoBase((MiSoundexKey)altAreaName4SndxKey));

            IGeoBase[] retvals = new IGeoBase[bases.size()];
            for (int i = 0; i < bases.size(); i++)
                ((Object[])retvals)[i] = (MiSoundexGeoBase)bases.get(i);
            return retvals;
        } else {
            // Each key is added once for every area flag that is set. With both flags set, every
            // key appears twice, so the result can hold up to eight bases.
            List bases = new ArrayList(4);
            if (areaName3SndxKey != null) {
            	if (bUseAreaName3 == true)
            		bases.add(new MiSoundexGeoBase((MiSoundexKey)areaName3SndxKey));
            	if (bUseAreaName4 == true)
            	bases.add(new MiSoundexGeoBase((MiSoundexKey)areaName3SndxKey));
            }
            if (areaName4SndxKey != null) {
            	if (bUseAreaName3 == true)
            		bases.add(new MiSoundexGeoBase((MiSoundexKey)areaName4SndxKey));
            	if (bUseAreaName4 == true)
            	bases.add(new MiSoundexGeoBase((MiSoundexKey)areaName4SndxKey));
            }
            if (altAreaName3SndxKey != null) {
            	if (bUseAreaName3 == true)
            		bases.add(new MiSoundexGeoBase((MiSoundexKey)altAreaName3SndxKey));
            	if (bUseAreaName4 == true)
            	bases.add(new MiSoundexGeoBase((MiSoundexKey)altAreaName3SndxKey));
            }
            if (altAreaName4SndxKey != null) {
            	if (bUseAreaName3 == true)
            		bases.add(new MiSoundexGeoBase((MiSoundexKey)altAreaName4SndxKey));
            	if (bUseAreaName4 == true)
            	bases.add(new MiSoundexGeoBase((MiSoundexKey)altAreaName4SndxKey));
            }

            IGeoBase[] retvals = new IGeoBase[bases.size()];
            for (int i = 0; i < bases.size(); i++)
                retvals[i] = (IGeoBase)bases.get(i);
            return retvals;
        }
	}


    /** This methods creates an IPostalBase object given a postal code.
     *
     * @param zipCode The postal code
     * @return The IPostalBase which can be used to query the postal2sac file, or null if the
     *         code is missing or shorter than three characters.
     */
    protected IPostalBase makePostalBase(String zipCode) {
        // Codes of three or more characters are accepted. "80" gives null, "800" gives a base.
        // Null propagates to getPostalBases, which returns no bases.
        return (zipCode != null && zipCode.length() > 2) ? new StandardPostalBase(zipCode) : null;
    }


    /** Returns the geo2sac record type matching the soundex geoBases.
     *
     * @return An instance of a MMJGeo2SacRecord subclass.
     */
    protected MMJGeo2SacRecord getGeo2SacRecordType(){
        return new MiSoundexGeo2SacRecord();
    }

	/** The initAddressFetcher() method initializes the address fetchers.
 	 *
	 */
    protected IAddressFetcher initAddressFetcher(){
        return new CHE_AddressFetcher(getDataManagerSettings(), null, m_isAPDictionary);
    }

	/** Reads the sac2fn data of the dictionary and records whether it is an AP
	 * dictionary and whether it is a user dictionary.
	 *
	 */
    protected MMJSac2FnData initSac2FnData() throws DataDictionaryIntializationException {
        try {
            // Both flags must be set here before the fetchers are created, since the address,
            // geo-info and post-info fetchers all receive the AP flag.
            CHE_MMJSac2FnData	data = new CHE_MMJSac2FnData(super.getDictionaryPath());
            m_isAPDictionary = data.isAPDictionary();
            setIsUserDictionary(data.forUserDictionary());
            return data;
        } catch (FileNotFoundException FNFEx) {
            throw new DataDictionaryIntializationException(NO_SAC2FN_FILE,FNFEx);
        } catch (IOException IOEx) {
        	throw new DataDictionaryIntializationException(SAC2FN_FILE_OPEN,IOEx);
        }
    }
    
    public boolean isAPDictionary() {
    	return m_isAPDictionary;
    } 

    /** Delegates to the private method <code>privateGetAlternateGeoBases</code>, which contains the
     * algorithm for providing a series of alternate MMJGeoBases, related to the input address.
     *
     * @param pa The PostAddress from which geoBases will be returned.
     * @return An array of MMJGeoBases which can be used to query a geo2sac file.
     */
    @Override
    public IGeoBase[] getAlternateGeoBases(Address pa, IConstraints preferences, int caseNum) {
        return privateGetAlternateGeoBases(pa, preferences, caseNum);
    }

    /** This method provides a series of alternate MMJGeoBases, related to the input address.
     * The alternate geoCodes may be tried when an original geoCode returns 0 hits from a
     * geo2sac file.
     *
     * @param pa The PostAddress from which geoBases will be returned.
     * @param caseNum Selects which kind of alternate is calculated.
     * @return An array of MMJGeoBases which can be used to query a geo2sac file.
     */
    private IGeoBase[] privateGetAlternateGeoBases(Address pa, IConstraints preferences, int caseNum)
    {
        // return null if there is no geocodes provided in 'pa'.
		String areaName3 = CHE_ParsePostAddressRule.removeCommonWords(cleanAreaNameString(pa.getAreaName3())); 
        if (StringUtils.isEmpty(areaName3)) {
        	areaName3 = cleanAreaNameString(pa.getAreaName3());
        }
		String areaName4 = CHE_ParsePostAddressRule.removeCommonWords(cleanAreaNameString(pa.getAreaName4())); 
        if (StringUtils.isEmpty(areaName4)) {
        	areaName4 = cleanAreaNameString(pa.getAreaName4());
        }

        if ((areaName3 == null || areaName3.length() == 0) && (areaName4 == null || areaName4.length() == 0)) return null;

        // The soundex of area name 3 is the seed for every alternate-key case below. Area name 3
        // can be null when only area name 4 was given.
        MiSoundexKey key = (MiSoundexKey) soundex.getSoundex(areaName3);
	    boolean bStringKey = new Boolean(preferences.getCustomString("KEY_GEOBASE_STRING_ONLY")).booleanValue();
	    boolean forGeographicCentroid = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID)).booleanValue();
        List alternatesList = new ArrayList();

        boolean bAreaName4 = new Boolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA4)).booleanValue();

        switch (caseNum)
        {
            case 0: {
        		// String-key mode only. The string-only flag is removed so getGeoBases builds
        		// soundex keys, then it is set back to "true". The flag is restored to "true" even
        		// if it held another truthy spelling before.
        		if (!forGeographicCentroid && bStringKey) {
                    preferences.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
                    IGeoBase[] altBases = getGeoBases(pa, preferences);
                    preferences.setCustomString("KEY_GEOBASE_STRING_ONLY", "true");
                    if (altBases != null)
                    	return altBases;
                    }
                break;
			}

        	// Without a break this case falls through into case 2, so when the area-name-4 retry
        	// is skipped or finds nothing, the case-2 alternates (mode 32) are computed instead.
        	case 1: {
        		// This retry runs only when no area name 4 is present and the caller never set the
        		// area-4 flag. The flag is set for the retry call alone and is removed afterwards,
        		// so the constraints end up as they started.
        		if (!forGeographicCentroid && areaName4 == null && preferences.getCustomObject(KEY_GEOBASE_FOR_AREA4) == null) {
        			preferences.setCustomString(KEY_GEOBASE_FOR_AREA4, "true");
        			IGeoBase[] altBases = getGeoBases(pa, preferences);
        			preferences.removeCustomObject(KEY_GEOBASE_FOR_AREA4);
        			if (altBases != null)
        				return altBases;
	            }
			}

        	case 2:
        		alternatesList = soundex.
				calculateAlternateSoundexKeys(areaName3, key, 32, alternatesList);
				break;

            case 3:
                alternatesList = soundex.
				calculateAlternateSoundexKeys(areaName3, key, 1, alternatesList);
                break;

            case 4:
                alternatesList = soundex.
				calculateAlternateSoundexKeys(areaName3, key, 16, alternatesList);
                break;

            case 5:
                alternatesList = soundex.
				calculateAlternateSoundexKeys(areaName3, key, 8, alternatesList);
                break;

        	case 6: {
                alternatesList = soundex.
				calculateAlternateSoundexKeys(areaName3, key, 2, alternatesList);
				break;
                }

        	case 7: {
				alternatesList = soundex.
				calculateAlternateSoundexKeys(areaName3, key, 4, alternatesList);
				break;
			}
        	
        	default:
                return null;
        }

        if (alternatesList == null || alternatesList.size() == 0)
        {
            return null;
        }

        int size = alternatesList.size();
        Object[] objs = alternatesList.toArray();
        if (forGeographicCentroid) {
            MiSoundexGeoBase[] retvals = new MiSoundexGeoBase[size];
            for (int j = 0; j < size; j++)
            	retvals[j] = new MiSoundexGeoBase((MiSoundexKey)objs[j]);
            return retvals;
        } else {
            MiSoundexGeoBase[] retvals = new MiSoundexGeoBase[size];
            for (int j = 0; j < size; j++)
                if (bAreaName4)
	            	retvals[j] = new MiSoundexGeoBase((MiSoundexKey)objs[j]);
	            else
	            	retvals[j] = new MiSoundexGeoBase((MiSoundexKey)objs[j]);
            return retvals;
        }
    }

    /** Swiss German (DE, CHE) collation with the rules of the Swiss scoring helper.
     */
    protected CollationKeyGenerator getCollationKeyGenerator() {
        return m_collationKeyGenerator;
    }


    protected Soundex getSoundex() {
        return m_soundex;
    }

    /** Browse bases are not used for Swiss addresses.  Do not return anything.
     *
     * @param addr
     * @param constraints
     * @return always null
     */
    @Override
    public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraints)
    {
        // Returning null means callers get no browse bases for Swiss addresses.
        return null;
    }

    
    /** This method returns the street bases for a given address.  For Swiss addresses, these are
     * soundex keys.
     *
     * @param addr The parsed and cleaned Address
     * @return the soundex keys which can be used to query a street index
     */
    @Override
    public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints)
    {
        ISoundexKey addTypeKey = null;

        String origStr = addr.getMainAddress();

        // When the main address yields no soundex key, there are no street bases at all, even if a
        // thoroughfare type is present.
        ISoundexKey origKey = soundex.getSoundex(origStr);
        if (origKey == null)
            return null;

        // alternate key, which is added thoroughfare to main address (i.e. AVENUE-HUTSON, PLACE-CONSTITUTION, BOULEVARD-MALESHERBE)
        String post = addr.getPostThoroughfareType();

        // The post-thoroughfare type is appended directly with no separator, so "HUTSON" plus
        // "AVENUE" is keyed as "HUTSONAVENUE".
        if ( ! StringUtils.isEmpty(post))
			addTypeKey = soundex.getSoundex(origStr + post);

		// The absence of this custom object is not the same as zero. When it is absent, the plain
		// key and the thoroughfare key are returned. When it is zero or negative, only the plain
		// key is returned and the thoroughfare key is dropped.
		Integer tmp = (Integer) constraints.getCustomObject(KEY_CHE_ALTERNATE_SOUNDEX_CODES);
		int altTypes = 0;

		// return the origKey and addTypeKey right away
		if (tmp == null) {
			int sz = (addTypeKey == null) ? 1 : 2;
			ISoundexKey[] retvals = new ISoundexKey[sz];
			retvals[0] = origKey;
			if (addTypeKey != null) retvals[1] = addTypeKey;
			return retvals;
		}

		// find bitwise combination of alternates
		altTypes = tmp.intValue();

		if (altTypes <= 0) {
			ISoundexKey[] retvals = new ISoundexKey[1];
			retvals[0] = origKey;
			return retvals;
		}

        // The original key goes into the list first, so it stays at index 0 ahead of the
        // alternates that are appended.
        List alternates = new ArrayList();
		alternates.add(origKey);
		alternates = soundex.calculateAlternateSoundexKeys(origStr, origKey, altTypes, alternates);

		int size = alternates.size();
		Object[] objs = alternates.toArray();
		ISoundexKey[] retvals = new ISoundexKey[size];
		for (int i = 0; i < size; i++)
			retvals[i] = (ISoundexKey)objs[i];
		return retvals;
    }

	/** Cleans an area name: text from an opening parenthesis on is cut off, otherwise
	 * digits are replaced by spaces.
     * @param areaName The area name to clean.
     * @return The cleaned area name, or null if it is null or empty.
     */
    private String cleanAreaNameString(String areaName) {
        if(areaName == null || areaName.length() == 0) {
            return null;
        }
        // remove parenthisis and subsequent text from string.
        int pos = areaName.indexOf('(');
        // The text is cut at a parenthesis only when it is not the first character. A name that
        // starts with "(" instead falls through to digit replacement. Names that are cut are
        // trimmed and have their digits kept.
        if(pos > 0) {
            String newAreaName = areaName.substring(0,pos).trim();
            return newAreaName;
        }

        // replace numbers in string with spaces
        if(StringUtilities.hasNumeric(areaName)) {
            StringBuffer newAreaName = new StringBuffer(areaName.length());
            // Each digit becomes one space, so the length never changes. For example, "Zurich 8"
            // becomes "Zurich  " with two trailing spaces.
            for(int i = 0; i < areaName.length(); i++ ) {
                if(!StringUtils.isNumeric(areaName.substring(i,i+1))) {
                    newAreaName.append(areaName.charAt(i));
                } else {
                    newAreaName.append(" ") ;
                }
            }
            areaName = newAreaName.toString();
        }
        return areaName;
    }

    /** This methods creates, initializes, and returns a geoInfo fetcher.
     *
     */
    protected IGeoInfoFetcher initGeoInfoFetcher()
			throws DataDictionaryIntializationException {
        return new CHE_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null, m_isAPDictionary);
	}

    /** This method creates, initializes, and returns a postInfo fetcher.
     *
     */
    protected IPostInfoFetcher initPostInfoFetcher()
			throws DataDictionaryIntializationException {
	    return new CHE_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null, m_isAPDictionary);
	}

    public IDictionaryGeographyInfo getDictionaryGeographyInfo()
    {
        CHE_DictionaryGeographyInfo info = new CHE_DictionaryGeographyInfo();
        info.setDictionaryPath( getDictionaryPath() );
        // Dictionary numbers count from 0 while option numbers count from 1, so dictionary 0 is
        // reported as 1.
        info.setDictionaryNumber( getDictionaryNumber() + 1 ); // the values start from 0 and the option nums from 1
        String[] streetDataFileNames = getStreetDataFileNames();
        // Streets and centroids are both inferred from the presence of street data files alone.
        if (streetDataFileNames != null && streetDataFileNames.length > 0) { 
            info.setHasStreets( true );
            info.setHasCentroids( true );
        }
        if(isUserDictionary()) {
            info.setIsUserDictionary(true);
        } else {
            info.setIsUserDictionary(false);
        }
        if(m_isAPDictionary) {
        	info.setIsAPDictionanry(true);
        } else {
        	info.setIsAPDictionanry(false);
        }
        return info;
    }
    
    /** This method removes the ignored sacs from the sac list and records the
     * remaining sacs as searched in the constraints.
     * @param addr
     * @param constraints
     * @return the filtered sac list
     */
    @Override
    public int[] getSacList(Address addr, IConstraints constraints, boolean bDoIntersectionOnly)
    {
        // Duplicate sacs collapse into a set. The filtered array comes back in the set's iteration
        // order, not the order the parent returned.
        int[] saclist = super.getSacList(addr, constraints, bDoIntersectionOnly);
        CHE_Constraints cheConstraints = (CHE_Constraints) constraints;
        if(saclist != null && saclist.length > 0) {
            Set<Integer> foundSacs = new HashSet<Integer>();
            for(int sac : saclist) {
                foundSacs.add(sac);
            }
            Set<Integer> ignoredSacs = cheConstraints.getIgnoredSacs(); 
            if(ignoredSacs != null) {
                foundSacs.removeAll(ignoredSacs);
            }
            // Only non-empty results are recorded as searched. The first recorded set becomes the
            // constraints' own set and later calls add to it, so it grows over the search.
            if(foundSacs.size() > 0) {
                Set<Integer> searchedSacs = cheConstraints.getSearchedSacs();
                if(searchedSacs == null) {
                    cheConstraints.setSearchedSacs(foundSacs);
                } else {
                    searchedSacs.addAll(foundSacs);
                }
            }
            // When every sac is ignored, this is an empty array, not null.
            saclist = new int[foundSacs.size()];
            int i=0;
            for(Integer filteresSac : foundSacs) {
                saclist[i++]= filteresSac;
                
            }            
        }
        return saclist;
    }
    
 
    /** Returns an IPostalBase representation of an address' main postal code.
     *
     * @param addr The parsed and cleaned Address
     * @return a search key which can be used to query a postal fetcher.
     */
    protected IPostalBase[] getPostalBases(Address addr, IConstraints constraints)
    {
        String postcode = addr.getPostCode1();
        IPostalBase base = makePostalBase(postcode);
        if (base == null) 
        	return null;
        IPostalBase[] retvals = new IPostalBase[1];
        retvals[0] = base;
        return retvals;
    }

}
