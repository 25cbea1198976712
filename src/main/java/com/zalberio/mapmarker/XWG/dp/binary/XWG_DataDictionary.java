/*
 * Opens one XWG data store and turns address parts into the lookup keys used to search it. Geo
 * bases are soundex or string keys built from area names, tagged with a numeric ISO country code
 * when one is found. Area 3 is always tried; area 4 and area 2 are tried only when their custom
 * flag in the constraints is "true". getAlternateGeoBases retries by switching those flags on one
 * at a time. Postal bases are the first three characters of the postcode. Fetchers are created
 * only for non-user dictionaries. The SAC, Geo2Sac, browse and street hooks return null, false or
 * an empty list.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.XWGSoundex;
import com.zalberio.mapmarker.XWG.XWG_DictionaryGeographyInfo;
import com.zalberio.mapmarker.XWG.XWG_IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacData;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.MappedSeekableDataInputStream;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * This implements the AbstractDataDictionary and represents a single data store.
 */

public class XWG_DataDictionary extends AbstractDataDictionary {
    /**
     * Static, so every dictionary instance shares one XWGSoundex.
     */
    private static final Soundex m_soundex = new XWGSoundex();
    /**
     * Constructor for XWG_DataDictionary.
     *
     * @param dictionaryNumber
     * @param dataManagerSettings
     * @throws com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException
     *
     */
    public XWG_DataDictionary(int dictionaryNumber, Properties dataManagerSettings)
            throws DataDictionaryIntializationException {
        super(dictionaryNumber, dataManagerSettings);
    }

    @Override
    public void close() throws DataAccessException {
        // Mapped streams are released only after the superclass close has returned, through a
        // static call on MappedSeekableDataInputStream.
        super.close();
        //release all opened/mapped files, and any associated memory
        MappedSeekableDataInputStream.releaseAllStreams();
    }

    /**
     * Method getSoundex.
     *
     * @return Soundex
     */
    protected Soundex getSoundex() {
        return m_soundex;
    }

    /**
     * Method initGeoInfoFetcher.
     *
     * @return IGeoInfoFetcher
     * @throws com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException
     *
     */
    protected IGeoInfoFetcher initGeoInfoFetcher()
            throws DataDictionaryIntializationException {
        XWG_GeoInfoFetcherImpl fetcher = null;

        // A user dictionary gets no geoInfo fetcher, so this returns null for it.
        if (isUserDictionary() == false) {
            fetcher = new XWG_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
        }

        return fetcher;
    }

    /**
     * Method initPostInfoFetcher.
     *
     * @return IPostInfoFetcher
     * @throws DataDictionaryIntializationException
     */
    protected IPostInfoFetcher initPostInfoFetcher()
        throws DataDictionaryIntializationException {

        XWG_PostInfoFetcherImpl fetcher = null;
        // As with geoInfo, a user dictionary gets a null postInfo fetcher.
        if( isUserDictionary() == false ) {
            fetcher = new XWG_PostInfoFetcherImpl( getDictionaryPath(), getDataManagerSettings(), null );
        }

        return fetcher;
    }

    /**
     * Method initGeo2SacData.
     *
     * @return MMJGeo2SacData
     * @throws DataDictionaryIntializationException
     */
    protected MMJGeo2SacData initGeo2SacData()
        throws DataDictionaryIntializationException {
        // No Geo2Sac data is built, in line with isGeo2SacRequired returning false.
        return null;
    }

    /**
     * Returns a value indicating whether the subject dictionary class requires
     * Geo2Sac information for data fetching capabilities.
     */
    @Override
	protected boolean isGeo2SacRequired() {
        return false;
    }

    /**
     * Returns a value indicating whether the subject dictionary class requires
     * Post2Sac information for data fetching capabilities.
     */
    protected boolean isPost2SacRequired() {
        return false;
    }

    /**
     * Method getGeoBases.
     *
     * @param addr
     * @param preferences
     * @return IGeoBase[]
     */
    public IGeoBase[] getGeoBases(final Address addr,
            final IConstraints preferences) {
        // Both the string-key flag and the country-key flag come from the XWG constraint type, so
        // preferences of any other IConstraints type throw ClassCastException here.
        boolean useStringKeys = ((XWG_IConstraints) preferences).useStringKeys();
        String country = addr.getCountry();
        // Stays -1 when no country is given, country keys are off, the 3-letter code is not in
        // ISO3166, or its number does not parse as an integer.
        int countryIsoNum = -1;
        if(!StringUtils.isEmpty(country) && ((XWG_IConstraints)preferences).useCountryKeys()) {
        	ISO3166 iso = ISO3166.findCountryByISO3(country);
        	if(iso != null)
			{
				try {
					countryIsoNum = Integer.valueOf(iso.getCountryNumber());
				} catch (NumberFormatException nfe) {}
			}
        }

        // A HashSet gathers the bases, so the order of the returned array need not follow the area
        // order below.
        Set<IGeoBase> bases = new HashSet<IGeoBase>();
        IGeoBase base = makeGeoBase(addr.getAreaName3(), useStringKeys, countryIsoNum);
        if(base != null) {
            bases.add(base);
        }
        // Boolean.parseBoolean accepts only "true" in any letter case. An unset flag yields null
        // and so false, while the "TRUE" written by getAlternateGeoBases counts as on.
        if (Boolean.parseBoolean(preferences.getCustomString("KEY_GEOBASE_FOR_AREA4"))) {
            base = makeGeoBase(addr.getAreaName4(), useStringKeys, countryIsoNum);
            if(base != null) {
                bases.add(base);
            }
        }
        if (Boolean.parseBoolean(preferences.getCustomString("KEY_GEOBASE_FOR_AREA2"))) {
            base = makeGeoBase(addr.getAreaName2(), useStringKeys, countryIsoNum);
            if(base != null) {
                bases.add(base);
            }
        }

        // Returns an empty array, never null, when no area yields a key.
        return bases.toArray(new IGeoBase[bases.size()]);
    }

    /**
     * Method getAlternateGeoBases.
     *
     * @param pa
     * @param preferences
     * @param baseIndex
     * @return IGeoBase[]
     */
    @Override
    public IGeoBase[] getAlternateGeoBases(final Address pa,
                final IConstraints preferences,
                final int baseIndex) {
        // baseIndex 0 tries area 4 and, if that gives nothing, falls through to area 2; baseIndex
        // 1 tries only area 2. If every flag the chosen case would set is already on, or baseIndex
        // is neither 0 nor 1, the result stays null.
        IGeoBase[] bases  = null;
		switch (baseIndex) {
			case 0:
				if (!Boolean.parseBoolean(preferences.getCustomString("KEY_GEOBASE_FOR_AREA4"))) {
					// The flag is set just around one getGeoBases call and removed straight after
					// it.
					preferences.setCustomString("KEY_GEOBASE_FOR_AREA4", "TRUE");
					bases = getGeoBases(pa, preferences);
					preferences.removeCustomObject("KEY_GEOBASE_FOR_AREA4");
					// getGeoBases adds the area 3 base whenever it yields a key, so this break is
					// reached whenever area 3 alone gives a key. For an address with empty area 3
					// and area 4, the array is empty and the switch falls into case 1 to try area
					// 2.
					if (bases != null && bases.length > 0) {
						break;
					}
				}
            case 1:
                if (!Boolean.parseBoolean(preferences.getCustomString(
                     "KEY_GEOBASE_FOR_AREA2"))) {
                    preferences.setCustomString("KEY_GEOBASE_FOR_AREA2", "TRUE");
                    bases = getGeoBases(pa, preferences);
                    preferences.removeCustomObject(
                                                   "KEY_GEOBASE_FOR_AREA2");
                    // If area 2 also gives nothing, the empty array from this call is returned
                    // rather than null.
                    if (bases != null && bases.length > 0) {
                        break;
                    }
                }
			default: break;
        }
        return bases;
    }

    /**
     * An empty or null name gives null. useStringKey selects XWGSoundex.getStringKey over the
     * soundex code. Either key is cast to XWG_SoundexKey, so both sources have to produce that
     * type.
     */
    private IGeoBase makeGeoBase(String areaName, boolean useStringKey, int countryIsoNum) {
        if(StringUtils.isEmpty(areaName)) {
            return null;
        }

        ISoundexKey key;
        if(useStringKey) {
            key = XWGSoundex.getStringKey(areaName);
        } else {
            key = m_soundex.getSoundex(areaName);
        }

        if(key != null) {
            return new XWG_GeoBase((XWG_SoundexKey) key, countryIsoNum);
        }
        return null;
    }

    /**
     * Method getPostalBases.
     *
     * @param addr
     * @param constraints
     * @return IPostalBase[]
     */
    protected IPostalBase[] getPostalBases(final Address addr,
                final IConstraints constraints)
    {
        // A postcode of at least three characters yields a single base from its first three, e.g.
        // "AB12 3CD" gives "AB1". A null or shorter postcode yields null rather than an empty
        // array.
        String postcode = addr.getPostCode1();
        if(postcode != null && postcode.length() >= 3)
        {
            return new IPostalBase[]{ new StandardPostalBase(postcode.substring(0, 3)) };
        }
        return null;
    }

    /**
     * Method makeBrowseBases.
     *
     * @param addr
     * @param constraints
     * @return MapMarkerIndexKey[]
     */
    @Override
    public MapMarkerIndexKey[] makeBrowseBases(final Address addr,
                final IConstraints constraints) {
        return null;
    }

    /**
     * Method makeStreetBases.
     *
     * @param addr
     * @param constraints
     * @return ISoundexKey[]
     */
    @Override
    public ISoundexKey[] makeStreetBases(final Address addr,
                final IConstraints constraints) {
        return null;
    }

    public IDictionaryGeographyInfo getDictionaryGeographyInfo() {
        // Each call builds a new info object; with the shift below, internal dictionary 0 is
        // reported as number 1.
        XWG_DictionaryGeographyInfo info = new XWG_DictionaryGeographyInfo();
        info.setDictionaryPath(getDictionaryPath());
        info.setIsUserDictionary(isUserDictionary());
        // the reported dictionary number is one higher than the internal one
        info.setDictionaryNumber(getDictionaryNumber()+ 1);
        return info;
    }

    /**
     * Method getSacList.
     *
     *
     * @param addr
     * @param constraints
     * @return int[]
     */
    @Override
    public int[] getSacList(final Address addr,
                            final IConstraints constraints,
                            boolean bDoIntersectionOnly) {
		return null;
	}

    @Override
    protected List getGeoSacs(Address address, IConstraints constraints) {
    	return Collections.EMPTY_LIST;
    }

	@Override
	protected boolean isSac2FnRequired() {
		// XWG doesn't implement SAC stuff.
		return false;
	}



}
