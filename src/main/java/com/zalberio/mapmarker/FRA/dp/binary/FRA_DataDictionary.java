/*
 * Supplies the France-specific parts of a binary address dictionary on top of
 * AbstractDataDictionary. These are a French soundex and collation key generator, factories for
 * the fetchers and geo2sac data, and the keys used to search the street, geography, postal and
 * browse indexes. Keys are built from Address fields, and custom strings in the constraints decide
 * which area names take part. getAlternateGeoBases sets those strings briefly to widen the search.
 * getSacList writes found and searched SACs back into the constraints, so that object is state
 * shared across calls and must be an FRA_IConstraints for the casts to hold.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.EngineInitModel;
import com.zalberio.mapmarker.FRA.FRAFrenchSoundex;
import com.zalberio.mapmarker.FRA.FRA_AddressUtils;
import com.zalberio.mapmarker.FRA.FRA_DictionaryGeographyInfo;
import com.zalberio.mapmarker.FRA.FRA_IConstraints;
import com.zalberio.mapmarker.FRA.FRA_ParsedAddress;
import com.zalberio.mapmarker.FRA.FRA_ScoringHelper;
import com.zalberio.mapmarker.FRA.parser.SubAddressList;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacData;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.SacMetadata;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerPreLoadedMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.utils.MappedSeekableDataInputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class FRA_DataDictionary extends AbstractDataDictionary {

    /**
     * Names of custom entries in the constraints; getGeoBases enables the AREA4 and AREA2 entries
     * only when their string parses as true with Boolean.parseBoolean, which ignores case.
     */
    public static final String KEY_GEOBASE_FOR_AREA3 = "KEY_GEOBASE_FOR_AREA3";
    public static final String KEY_GEOBASE_FOR_AREA4 = "KEY_GEOBASE_FOR_AREA4";
    public static final String KEY_GEOBASE_FOR_AREA2 = "KEY_GEOBASE_FOR_AREA2";
    public static final String KEY_GEOBASE_USE_PROVINCE_SEARCH = "KEY_GEOBASE_USE_PROVINCE_SEARCH";
    public static final String KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID = "KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID";
    /**
     * Only the presence of this key is checked, whatever its value, to enable the place-name
     * search key in getAlternateSearchBases.
     */
    public static final String KEY_SEARCH_ONLY_BY_PLACENAME = "search.placename.only";
    /**
     * One static instance shared by every dictionary, used for all soundex keys except the string
     * keys made by FRAFrenchSoundex.getStringKey.
     */
    private static final Soundex m_soundex = new FRAFrenchSoundex();

    public FRA_DataDictionary(int dictionaryNumber, Properties dataManagerSettings) throws DataDictionaryIntializationException {
        super(dictionaryNumber, dataManagerSettings);
    }

    @Override
    public void close() throws DataAccessException {
        // The superclass is closed first, then mapped input streams are released through the
        // static MappedSeekableDataInputStream call.
        super.close();
        MappedSeekableDataInputStream.releaseAllStreams();
    }

    protected IMapMarkerReadOnlyIndexFile getStreetIndexFileType() {
        // A new preloaded multi-level index object is returned on each call.
        return new MapMarkerPreLoadedMultiLevelReadOnlyIndexFile(new MapMarkerStreetIndexFileHelper());
    }

    protected MMJGeo2SacRecord getGeo2SacRecordType() {
        return new FRA_Geo2SacRecord();
    }

    /**
     * Collation keys use a French locale with the rules from FRA_ScoringHelper; the generator is
     * static and shared by every instance.
     */
    private static final CollationKeyGenerator m_collationKeyGenerator = new CollationKeyGenerator(
            new Locale("FR", "FRA"),
            FRA_ScoringHelper.getCollationRules());

    protected CollationKeyGenerator getCollationKeyGenerator() {
        return m_collationKeyGenerator;
    }

    protected Soundex getSoundex() {
        return m_soundex;
    }

    protected IAddressFetcher initAddressFetcher() {
        // Created for user and non-user dictionaries alike, unlike the geography and postal
        // fetchers below.
        return new FRA_AddressFetcher(getDataManagerSettings(), null);
    }

    protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException {
        FRA_GeoInfoFetcherImpl fetcher = null;
        // User dictionaries get no geography fetcher, so null is returned and callers must accept
        // a null fetcher.
        if (!isUserDictionary()) {
            fetcher = new FRA_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
        }
        return fetcher;
    }

    protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException {
        FRA_PostInfoFetcherImpl fetcher = null;
        // As with the geography fetcher, a user dictionary yields null here.
        if (!isUserDictionary()) {
            fetcher = new FRA_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
        }
        return fetcher;
    }

    // a missing geo2sac file is only an error when it is required
    protected MMJGeo2SacData initGeo2SacData() throws DataDictionaryIntializationException {
        FRA_Geo2SacData data = null;
        try {
            // Quick init picks a different subclass; both read from the dictionary path with a
            // fresh SacMetadata.
            if (EngineInitModel.useQuickInit()) {
                data = new FRA_QuickInitGeo2SacData(getGeo2SacRecordType(), new SacMetadata(), super.getDictionaryPath());
            } else {
                data = new FRA_Geo2SacData(getGeo2SacRecordType(), new SacMetadata(), super.getDictionaryPath());
            }
        } catch (FileNotFoundException e) {
            // When geo2sac is optional the exception is swallowed, data stays null and null is
            // returned.
            if (isGeo2SacRequired()) {
                throw new DataDictionaryIntializationException("exception.no.geo2sac", e);
            }
        } catch (IOException e) {
            // Any other I/O failure, or corrupted data below, fails initialisation even when
            // geo2sac is optional.
            throw new DataDictionaryIntializationException("exception.open.geo2sac", e);
        } catch (MMJEDataCorruptedException e) {
            throw new DataDictionaryIntializationException("exception.open.geo2sac", e);
        }
        return data;
    }

    // get search bases from an address
    // can be multiple bases

    public IGeoBase[] getGeoBases(Address addr, IConstraints preferences) {
        // The cast throws ClassCastException if the constraints are not FRA_IConstraints.
        boolean useStringKeys = ((FRA_IConstraints) preferences).useStringKeys();
        byte geoBaseSearchLevel = FRA_GeoBase.AREA_LEVEL_ANY;

        // geocode type 6 always searches at any area level
        if (preferences.getGeocodeType() != 6) {
            // Other geocode types take the area level from the constraints.
            geoBaseSearchLevel = ((FRA_IConstraints) preferences).getSearchAreaLevel();
        }
        // Bases are collected in a HashSet, so ones equal under FRA_GeoBase's equals appear once
        // and the array order is unspecified; with no usable area name the result is an empty
        // array, not null.
        Set<IGeoBase> bases = new HashSet<IGeoBase>();
        // Area 3 is always tried; areas 4 and 2 are added only when their flags are set.
        IGeoBase base = makeGeoBase(addr.getAreaName3(), useStringKeys, geoBaseSearchLevel);
        if (base != null) {
            bases.add(base);
        }

        if (Boolean.parseBoolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA4))) {
            base = makeGeoBase(addr.getAreaName4(), useStringKeys, geoBaseSearchLevel);
            if (base != null) {
                bases.add(base);
            }
        }

        if (Boolean.parseBoolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA2))) {
            base = makeGeoBase(addr.getAreaName2(), useStringKeys, geoBaseSearchLevel);
            if (base != null) {
                bases.add(base);
            }
        }

        return bases.toArray(new IGeoBase[bases.size()]);
    }

    /**
     * Returns an alternative set of geobases, additionally searching area 4 first and then area 2.
     *
     * The order of the branches is important
     *
     * @param pa the parsed address
     * @param preferences the constraints
     * @param i the attempt index counter
     * @return the alternative geobases, or null
     */
    @Override
    public IGeoBase[] getAlternateGeoBases(Address pa, IConstraints preferences, int i)
    {
      // Stays null when i is not 0 or 1, or when the needed flags were already true.
      IGeoBase[] bases = null;
      switch(i)
      {
        case 0:
          // attempt and then break
          if(!Boolean.parseBoolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA4)))
          {
            preferences.setCustomString(KEY_GEOBASE_FOR_AREA4, "TRUE");
            bases = getGeoBases(pa, preferences);
            // The flag is removed right after the call so it does not carry into later searches;
            // by the time case 1 runs, area 4 is no longer included.
            preferences.removeCustomObject(KEY_GEOBASE_FOR_AREA4);
            if(bases != null && bases.length > 0)
            {
              break;
            }
          }
        case 1:
          if(!Boolean.parseBoolean(preferences.getCustomString(KEY_GEOBASE_FOR_AREA2)))
          {
            preferences.setCustomString(KEY_GEOBASE_FOR_AREA2, "TRUE");
            bases = getGeoBases(pa, preferences);
            preferences.removeCustomObject(KEY_GEOBASE_FOR_AREA2);
            // If this also finds nothing, the empty array from getGeoBases is returned rather than
            // null.
            if(bases != null && bases.length > 0)
            {
              break;
            }
          }
        default:
          break;
      }
      return bases;
    }

    private IGeoBase makeGeoBase(String areaName, boolean useStringKey, byte areaNameLevel) {
        // A null or empty name gives no base.
        if (StringUtils.isEmpty(areaName)) {
            return null;
        }

        ISoundexKey key;
        if (useStringKey) {
            key = FRAFrenchSoundex.getStringKey(areaName);
        } else {
            key = m_soundex.getSoundex(areaName);
        }

        if (key != null) {
            // Both key sources are cast to FRA_SoundexKey, so they must produce that type.
            return new FRA_GeoBase((FRA_SoundexKey) key, areaNameLevel);
        }
        return null;
    }

    protected IPostalBase[] getPostalBases(Address addr, IConstraints constraints) {
        String postcode = addr.getPostCode1();
        // Only the first three characters are used, so "75011" gives a postal base of "750"; null
        // or shorter codes give null.
        if (postcode != null && postcode.length() >= 3) {
            return new IPostalBase[]{new StandardPostalBase(postcode.substring(0, 3))};
        }
        return null;
    }

    @Override
    public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraints) {
        String mainAddress = addr.getMainAddress();

        // One browse key from the main address; a null or empty main address gives null.
        if (mainAddress != null && mainAddress.length() != 0) {
            return new MapMarkerBrowseMultiLevelIndexKey[]{createBrowseIndexKey(mainAddress)};
        }
        return null;
    }

    protected MapMarkerIndexKey[] getAlternateBrowseBases(byte alternateType, Address addr, IConstraints constraints) {
        switch (alternateType) {
            case 0:

                String browseStrKey = addr.getPlaceName();
                // Type 0 browses by the trimmed place name, assigned back inside the condition;
                // other types or a blank name give null.
                if (browseStrKey != null && !FRA_AddressUtils.isEmpty(browseStrKey = browseStrKey.trim())) {
                    return new MapMarkerBrowseMultiLevelIndexKey[]{createBrowseIndexKey(browseStrKey)};
                }
        }
        return null;
    }

    private MapMarkerBrowseMultiLevelIndexKey createBrowseIndexKey(String browseStrKey) {
        char c = FRA_ScoringHelper.getFirstNormChar(browseStrKey);
        int[] collationKey1 = getCollationKeyGenerator().getCollationKey(browseStrKey);
        // The key combines a first argument of -1, the first normalised character of the string
        // and its full collation key.
        return new MapMarkerBrowseMultiLevelIndexKey(-1, c, collationKey1);
    }

    // get soundex key(s) from primary fields

    @Override
    public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints) {
        ISoundexKey[] retvals = null;
        ISoundexKey key = null;
        String origStr = addr.getMainAddress();
        // With no soundex key for the main address the method returns null.
        key = m_soundex.getSoundex(origStr);

        if (key == null) {
            return retvals;
        }

        // If present, the value must be an Integer or the cast throws; a missing value becomes -1,
        // which takes the simple branch.
        Integer tmp = (Integer) constraints.getCustomObject("KEY_FRA_ALTERNATE_SOUNDEX_CODES");
        int altTypes = (tmp == null ? -1 : tmp.intValue());
        // The test is made on the uppercased string, so any casing of "PREMIER " counts.
        boolean containsPremier = origStr.toUpperCase().contains("PREMIER ");
        ISoundexKey key2 = null;

        if (altTypes <= 0) {
            // For "RUE DU PREMIER MAI" this returns two keys: one for the original and one for
            // "RUE DU 1ER MAI".
            if (containsPremier) {
                retvals = new ISoundexKey[2];
                String tmpstr = origStr.replaceFirst("PREMIER ", "1ER ");
                key2 = m_soundex.getSoundex(tmpstr);
                retvals[0] = key;
                retvals[1] = key2;
            } else {
                retvals = new ISoundexKey[1];
                retvals[0] = key;
            }

            return retvals;
        }

        // With positive alternate types the soundex adds its alternates to a fresh list, then the
        // PREMIER variant and any keys from parsed address entities are appended.
        List alternates = m_soundex.calculateAlternateSoundexKeys(origStr, key, altTypes, new ArrayList());
        if (containsPremier) {
            String tmpstr = origStr.replaceFirst("PREMIER ", "1ER ");
            key2 = m_soundex.getSoundex(tmpstr);
            alternates.add(key2);
        }
        if (addr instanceof FRA_ParsedAddress) {
            List additional = calculateKeysFromAddressEntities((FRA_ParsedAddress) addr);
            if (additional != null) {
                alternates.addAll(additional);
            }
        }

        return (ISoundexKey[]) alternates.toArray(new ISoundexKey[alternates.size()]);
    }

    /**
     * @param address
     * @return List - only non-null if new soundex keys are created. Otherwise null
     */
    protected List<ISoundexKey> calculateKeysFromAddressEntities(FRA_ParsedAddress address) {
        String main = address.getMainAddress();
        SubAddressList subList = address.getEntitySubAddressList();

        // Extra keys are made only when there are at least two sub-addresses and the first has
        // type 128 with a value ending in the main address.
        if (subList == null || subList.size() <= 1 || subList.get(0).getType() != 128 || !subList.get(0).getValue().endsWith(main)) {
            return null;
        }

        ArrayList<ISoundexKey> additionalKeys = new ArrayList<ISoundexKey>();
        StringBuilder sb = new StringBuilder(main);
        ISoundexKey key;
        // Each later sub-address extends a growing string; both the whole string and its last word
        // are keyed, so main "HUGO" with entries "A" then "B" yields keys for "HUGO A", "A", "HUGO
        // A B" and "B".
        for (int i = 1; i < subList.size(); i++) {
            sb.append(' ');
            sb.append(subList.get(i).getFormattedValue());
            key = m_soundex.getSoundex(sb.toString());
            if (key != null) {
                additionalKeys.add(key);
            }
            int spaceIdx = sb.lastIndexOf(" ");
            // The bounds check makes sure a non-empty word follows the last space.
            if (spaceIdx > 0 && spaceIdx < sb.length() - 1) {
                key = m_soundex.getSoundex(sb.substring(spaceIdx + 1));
                if (key != null) {
                    additionalKeys.add(key);
                }
            }
        }

        if (additionalKeys.size() > 0) {
            return additionalKeys;
        }

        return null;
    }

    public IDictionaryGeographyInfo getDictionaryGeographyInfo() {
        FRA_DictionaryGeographyInfo info = new FRA_DictionaryGeographyInfo();
        info.setDictionaryPath(getDictionaryPath());
        info.setIsUserDictionary(isUserDictionary());
        // The reported number is getDictionaryNumber() plus one.
        info.setDictionaryNumber(getDictionaryNumber() + 1);
        return info;
    }

    @Override
    public int[] getSacList(Address addr, IConstraints constraints, boolean bDoIntersectionOnly) {

        int[] sacs = super.getSacList(addr, constraints, bDoIntersectionOnly);
        FRA_IConstraints fraconstraints = (FRA_IConstraints) constraints;
        // A null or empty superclass result is returned unchanged.
        if (sacs != null && sacs.length > 0) {
            // Copying into a set drops duplicate SACs, and the rebuilt array follows HashSet
            // iteration order, not the superclass order.
            Set<Integer> foundSacs = new HashSet<Integer>(sacs.length);
            for (int sac : sacs) {
                foundSacs.add(sac);
            }
            Set<Integer> ignoredSacs = fraconstraints.getIgnoredSacs();
            HashMap<String, String> custvals = fraconstraints.getCustomValues();
            // True only when the XSECT_POBOX key is present and mapped to null; a missing key or a
            // non-null value leaves the ignored SACs removed.
            boolean doingXSectAfterPOBOX =
                    (custvals != null && custvals.containsKey("XSECT_POBOX") && custvals.get("XSECT_POBOX") == null);
            // ignored SACs are kept when doing a cross street search after a PO box
            if (ignoredSacs != null && !doingXSectAfterPOBOX) {
                foundSacs.removeAll(ignoredSacs);
            }

            // The found flag and the searched set are updated only when SACs remain, though an
            // empty array may still be returned.
            if (foundSacs.size() > 0) {
                ((FRA_IConstraints) constraints).setFoundSacs(true);
                Set<Integer> searchedSacs = fraconstraints.getSearchedSacs();
                if (searchedSacs == null) {
                    // The first time, the local found set itself becomes the searched set; later
                    // calls add to it.
                    fraconstraints.setSearchedSacs(foundSacs);
                } else {
                    searchedSacs.addAll(foundSacs);
                }
            }
            sacs = new int[foundSacs.size()];
            int i = 0;
            for (Integer sac : foundSacs) {
                sacs[i++] = sac;
            }
        }
        return sacs;
    }


    // get SACs that provide geometry (to compute intersections) from parsed address
    @Override
    protected List getGeoSacs(Address addr, IConstraints constraints) {
        FRA_IConstraints fraconstraints = ((FRA_IConstraints) constraints);
        // No geo SACs for a first-pass strict match
        if (fraconstraints.isStrictFirstPass()) {
            // An immutable empty list is returned, so callers must not add to it.
            return Collections.EMPTY_LIST;
        }

        List<FRA_SacData> sacList = super.getGeoSacs(addr, constraints);

        // With string keys the SACs are returned unfiltered
        if (fraconstraints.useStringKeys()) {
            return sacList;
        }

        IHandler handler = constraints.getHandler();
        // The handler must be an ICoreStreetGeocoder; its parsed address is scored once and reused
        // for every SAC.
        ScoringAddress scoringAddr = ((ICoreStreetGeocoder) handler).getScoringHelper().makeScoringAddress(handler.getParsedAddress(), constraints, handler);
        List filteredList = new ArrayList();

        // filter each SAC against the scoring address
        for (FRA_SacData sacData : sacList) {
            // Each SAC is replaced by its filtered form, so the result has as many entries as
            // sacList.
            filteredList.add(sacData.filter(scoringAddr));
        }

        return filteredList;
    }

    protected MapMarkerIndexKey[] getAlternateSearchBases(byte alternateType, Address addr, IConstraints constraints){
      // The alternate type is ignored here; only the presence of the place-name key matters, and
      // the name's soundex must be a MiSoundexKey.
      if(constraints.containsCustomObjectKey(KEY_SEARCH_ONLY_BY_PLACENAME) && addr != null && !StringUtils.isEmpty(addr.getPlaceName())){
        MiSoundexKey sndxKey = (MiSoundexKey)m_soundex.getSoundex(addr.getPlaceName());
        if(sndxKey != null)
        {
          return new MapMarkerIndexKey[]{new MapMarkerStreetMultiLevelIndexKey(-1, sndxKey)};
        }
      }
      return null;
    }

    protected String getAlternateStreetBrowseIndexExtension(byte alternateBrowseType) {
        switch (alternateBrowseType) {
            case 0:
                // Browse type 0 matches the place-name browse key from getAlternateBrowseBases;
                // other types have no index extension.
                return ".pbx";
        }
        return null;
    }

  protected String getAlternateStreetSearchIndexExtension(byte alternateSearchType)
  {
    switch(alternateSearchType)
    {
      case 0:
        // Search type 0 selects this extension; other types return null.
        return ".pdx";
    }
    return null;
  }
}
