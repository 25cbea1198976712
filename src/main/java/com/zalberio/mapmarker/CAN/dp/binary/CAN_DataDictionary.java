package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.CAN_Constraints;
import com.zalberio.mapmarker.CAN.CAN_DictionaryGeographyInfo;
import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.CAN.CAN_IConstraints;
import com.zalberio.mapmarker.CAN.CAN_InternalPBKeyCandidate;
import com.zalberio.mapmarker.CAN.CAN_StreetDataGeographyInfo;
import com.zalberio.mapmarker.CAN.MunicipalityRecord;
import com.zalberio.mapmarker.CAN.dp.binary.index.AlternatePostalIndexFileHelper;
import com.zalberio.mapmarker.CAN.dp.binary.index.AlternatePostalIndexKey;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalPBKeyCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSac2FnData;
import com.zalberio.mapmarker.common.dp.binary.SacData;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerAlternateIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetBrowseIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Dictionary abstraction for Canadian dictonaries
 */
public class CAN_DataDictionary extends AbstractDataDictionary {


    static private final String NO_SAC2FN_FILE = "exception.no.sac2fn";
    static private final String SAC2FN_FILE_OPEN = "exception.open.sac2fn";
    static private final Soundex m_soundex = new CAN_EnglishSoundex();
    private static final CollationKeyGenerator m_collationKeyGenerator = new CollationKeyGenerator(new Locale("CA", "CAN"));
    private AbstractMunicipalityFetcher m_municipalityFetcher;
    private Map<String, String> m_lvrPostalCodes;
    private DICTIONARY_TYPE m_dictionaryType;


    public enum DICTIONARY_TYPE {STANDARD, NAVTEQ, PARCEL, USER_DICTIONARY, 
                                    NAVTEQ_POINTS, TOMTOM_POINTS, MLD_POINTS}
    /**
     * Construct a CAN dictionary
     *
     * @param dictionaryNumber The zero-based dictionary number
     * @param dataManagerSettings configuration properties.
     * @throws com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException
     */
    CAN_DataDictionary(int dictionaryNumber, Properties dataManagerSettings) throws DataDictionaryIntializationException {
        super(dictionaryNumber, dataManagerSettings);
        try {
            initMunicipalityFetcher();
        }
        catch(DataDictionaryIntializationException ex){
            // the municipality fetcher is optional; continue without it
        }
        initLVRPostalCodes();
    }


    /**
     * Return an array of {@link IPostalBase}es for the given <code>Address</code>
     * according to the supplied constraints.
     * <p>
     * If the <code>Address</code> does not contain postcode information,
     * null is returned.
     *
     * @param addr The <code>Address</code>
     * @param constraints The constraints
     * @return The array of {@link IPostalBase}es
     */
    protected IPostalBase[] getPostalBases(Address addr, IConstraints constraints) {
        String postcode1 = addr.getPostCode1();
        if (postcode1 == null)
            return null;

        IPostalBase[] retvals = new IPostalBase[1];
        retvals[0] = new StandardPostalBase(postcode1);
        return retvals;
    }


    /**
     * Return an array of {@link IGeoBase}es for the given <code>Address</code>
     * according to the supplied constraints.
     * <p>
     * If the <code>Address</code> does not contain areaName3 information,
     * null is returned.
     *
     * @param addr The <code>Address</code>
     * @param constraints The constraints
     * @return The array of {@link IGeoBase}es
     */
    public IGeoBase[] getGeoBases(Address addr, IConstraints constraints) {

        String areaName3 = addr.getAreaName3();
        String areaName1 = addr.getAreaName1();
        // Returns null, not an empty array, when no base can be built, and callers such as
        // getGeoSacs stop their search on either result.
        if (areaName3 == null) {
            return null;
        }
        // When only postal sacs are wanted, or the strict first pass is active, the geo2sac lookup
        // is skipped completely.
        if (((CAN_IConstraints)constraints).isUsePostalSacOnly() || ((CAN_IConstraints)constraints).isStrictFirstPass() ) {
            return null;
        }

        ISoundexKey areaName3SndxKey = m_soundex.getSoundex(areaName3);
        if (areaName3SndxKey == null) {
            return null;
        }

        StringWithTokens tokens = new StringWithTokens(areaName3,"- ");

        boolean bAlternateSoundexRequired = false;
        StringBuilder alternateAreaName3 = new StringBuilder();

        boolean bFirstToken = true;

        // Only names with two or more tokens split on space or hyphen get a rebuilt alternate; a
        // one-token name leaves alternateAreaName3 empty and bAlternateSoundexRequired false.
        if (tokens.size() > 1) {
            for(int i = 0; i < tokens.size(); i++) {
                if (!bFirstToken){
                    alternateAreaName3.append(' ');
                }
                else {
                    bFirstToken = false;
                }

                String token = tokens.getToken(i);

                if (AddressUtils.isSaintVariation(token)) {
                    bAlternateSoundexRequired = true;
                    // A saint token holding "N" past its first character is written as "ST", any
                    // other saint form as "SNT", so the alternate soundex is built from the other
                    // spelling.
                    if (token.indexOf("N") > 0)
                        alternateAreaName3.append("ST");
                    else
                        alternateAreaName3.append("SNT");
                }
                else {
                    alternateAreaName3.append(token);
                }
            }
        }

        // The TreeSet drops duplicate geo bases, for example when the "MT" to "MOUNT" replacement
        // leaves the name unchanged, and it returns the bases in CAN_GeoBase order.
        Set<CAN_GeoBase> baseSet = new TreeSet<CAN_GeoBase>();
        baseSet.add(new CAN_GeoBase(new CAN_GeoSoundexKey(areaName1, (MiSoundexKey)areaName3SndxKey)));

        // Now do variations that replace "MT" with "MOUNT"
        baseSet.add(new CAN_GeoBase(new CAN_GeoSoundexKey(areaName1, (MiSoundexKey) m_soundex.getSoundex(AddressUtils.replaceMTWithMOUNT(areaName3)))));

        if (bAlternateSoundexRequired) {
            String altAreaName3 = alternateAreaName3.toString();
            baseSet.add(new CAN_GeoBase(new CAN_GeoSoundexKey(areaName1, (MiSoundexKey)m_soundex.getSoundex(altAreaName3))));

             // do the same for the alternates
            baseSet.add(new CAN_GeoBase(new CAN_GeoSoundexKey(areaName1, (MiSoundexKey)m_soundex.getSoundex(AddressUtils.replaceMTWithMOUNT(altAreaName3)))));
        }

        return baseSet.toArray(new IGeoBase[baseSet.size()]);
    }


    /**
     * This method is invoked when the preceding call to {@link #getGeoBases(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.IConstraints)}
     * did not result in any matches in the GEO2SAC file. The 0-based <code>caseNum</code> is incremented each
     * time until <code>null</code> is returned.
     *
     * @param pa The <code>Address</code>
     * @param preferences The <code>Constraints</code>
     * @param caseNum The 0-based case number to use/return.
     * @return An array of {@link IGeoBase}es
     */
    @Override
    protected IGeoBase[] getAlternateGeoBases(Address pa, IConstraints preferences, int caseNum) {
        String areaName3 = pa.getAreaName3();
        String areaName1 = pa.getAreaName1();
        // A null result tells getGeoSacs and doGeoSacsExist to stop incrementing caseNum.
        if (areaName3 == null)
            return null;

        if ( ((CAN_IConstraints)preferences).isUsePostalSacOnly() || ((CAN_IConstraints)preferences).isStrictFirstPass() )
            return null;

        MiSoundexKey key = (MiSoundexKey)m_soundex.getSoundex(areaName3);
        if (key == null)
            return null;

        List alternatesList = new ArrayList();
        // The cases are tried in the order 1, 16, 8, 2, 4 and then 32, so that order is the order
        // in which alternate soundex types are tried when the earlier ones find no match.
        switch (caseNum) {
            case 0:
                alternatesList = m_soundex.calculateAlternateSoundexKeys(areaName3, key,
                        1,
                        alternatesList);
                break;

            case 1:
                alternatesList = m_soundex.calculateAlternateSoundexKeys(areaName3, key,
                        16,
                        alternatesList);
                break;

            case 2:
                alternatesList = m_soundex.calculateAlternateSoundexKeys(areaName3, key,
                        8,
                        alternatesList);
                break;

            case 3:
                alternatesList = m_soundex.calculateAlternateSoundexKeys(areaName3, key,
                        2,
                        alternatesList);
                break;

            case 4:
                alternatesList = m_soundex.calculateAlternateSoundexKeys(areaName3, key,
                        4,
                        alternatesList);
                break;

            case 5:
                // Case 5 applies only to Quebec; for any other province control falls through to
                // default and null is returned, which ends the alternate search in the caller.
                if (areaName1 != null && areaName1.equalsIgnoreCase("QC")) {
                    alternatesList = m_soundex.calculateAlternateSoundexKeys(areaName3, key,
                            32,
                            alternatesList);
                    break;
                }

            default:
                return null;

        }
        // the original key is added to the list along with the alternates.
        if (alternatesList == null)
            return null;
        // The original key is added after the alternates, so it is always the last element of the
        // returned array.
        alternatesList.add(key);
        int size = alternatesList.size();
        Object[] objs = alternatesList.toArray();

        CAN_GeoBase[] retvals = new CAN_GeoBase[size];
        for (int i = 0; i < size; i++) {
            retvals[i] = new CAN_GeoBase(new CAN_GeoSoundexKey(areaName1, (MiSoundexKey) objs[i]));
        }
        return retvals;
    }

    /**
     * Makes an array of street bases from the supplied <code>Address</code>
     * according to the CAN specifications.
     *
     * @param addr
     * @param constraints
     * @return    Delivers a list of indeces (street bases) for the supplied address
     */
     @Override
     public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints) {
        if (((CAN_Constraints)constraints).isLookupPlaceBase()) {
            return null;
        }

        String origStr = addr.getMainAddress();
        // The soundex is computed before the null check on origStr, so getSoundex receives null
        // when there is no main address.
        ISoundexKey origKey = m_soundex.getSoundex(origStr);

        if (origStr == null)
            return null;

        if (origKey == null)
            return null;

        // Check if alternate soundexes are requested.
        Integer tmp = (Integer) constraints.getCustomObject("KEY_CAN_ALTERNATE_SOUNDEX_CODES");
        // A missing or non-positive "KEY_CAN_ALTERNATE_SOUNDEX_CODES" value gives only the
        // original key; a positive value is passed on as the set of alternate types.
        if (tmp == null) {
            ISoundexKey[] retvals = new ISoundexKey[1];
            retvals[0] = origKey;
            return retvals;
        }

        int altTypes = tmp;

        if (altTypes <= 0) {
            ISoundexKey[] retvals = new ISoundexKey[1];
            retvals[0] = origKey;
            return retvals;
        }

        List alternates = new ArrayList();
        // The original key is added first, so it stays at index 0 ahead of any alternates.
        alternates.add(origKey);
        alternates = m_soundex.calculateAlternateSoundexKeys(origStr, origKey, altTypes, alternates);

        return (ISoundexKey[]) alternates.toArray(new ISoundexKey[alternates.size()]);
     }

    /**
     * Makes an array of browse bases from the supplied <code>Address</code>
     * according to the CAN specifications.
     * <p>
     * If the <code>Address</code> does not contain mainAddress information,
     * null is returned.
     *
     * @param addr
     * @param constraints
     * @return    Deliveries a list of indeces (browse bases) for the supplied address
     */
    @Override
    public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraints) {
        String mainAddress = addr.getMainAddress();
        if (mainAddress == null  || mainAddress.length() == 0 ) {
            return null;
        }
        // The first character is upper-cased to form the high-level browse key, and the full
        // string is collation-keyed; -1 is passed as the first key argument.
        char highLevelKey = Character.toUpperCase(mainAddress.charAt(0));
        int[] collationKey = m_collationKeyGenerator.getCollationKey(mainAddress);
        MapMarkerBrowseMultiLevelIndexKey key = new MapMarkerBrowseMultiLevelIndexKey(-1, highLevelKey, collationKey);
        MapMarkerBrowseMultiLevelIndexKey[] keys = {key};
        return keys;
    }

    /**
     * Returns information about this instance as a {@link IDictionaryGeographyInfo}.
     *
     * @return The instance of the {@link IDictionaryGeographyInfo}
     */
    public IDictionaryGeographyInfo getDictionaryGeographyInfo() {
        CAN_DictionaryGeographyInfo info = new CAN_DictionaryGeographyInfo();
        info.setDictionaryPath(getDictionaryPath());
        // The info object reports the dictionary number as one-based, so the zero-based dictionary
        // 0 appears as 1.
        info.setDictionaryNumber(getDictionaryNumber() + 1);

        if (isUserDictionary()) {
            info.setIsUserDictionary(true);
        } else {
            info.setIsUserDictionary(false);

            String[] streetFileNames = getStreetDataFileNames();
            // add the file paths to the info object
            for(int i = 0; i < streetFileNames.length; i++) {
                File testFile = new File(StringUtilities.appendToPath(getDictionaryPath(), streetFileNames[i], "jdr"));
                if (testFile.exists())
                    info.addStreetInfo(new CAN_StreetDataGeographyInfo(streetFileNames[i].substring(3,5).toUpperCase()), streetFileNames[i]);
            }
        }
        return info;
    }

    /**
     * Return a new instance of {@link com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord}
     * for the CAN dictionaries.
     *
     * @return The {@link com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord}.
     */
    protected MMJGeo2SacRecord getGeo2SacRecordType() {
        return new CAN_Geo2SacRecord();
    }


    /**
     * Initialize and return the {@link com.zalberio.mapmarker.common.dp.binary.MMJSac2FnData}
     *
     * @return The instance of the {@link com.zalberio.mapmarker.common.dp.binary.MMJSac2FnData}
     * @throws DataDictionaryIntializationException if the sac2fn file is not present and required.
     */
    protected MMJSac2FnData initSac2FnData() throws DataDictionaryIntializationException {
        CAN_MMJSac2FnData data = null;

        // This also sets m_dictionaryType and the user-dictionary flag, which initAddressFetcher
        // and initPostInfoFetcher read later.
        try {
            data = new CAN_MMJSac2FnData(getDictionaryPath());
            m_dictionaryType = data.getDictionaryType();
            setIsUserDictionary(data.forUserDictionary());
        }
        catch (FileNotFoundException e) {
            // if we need the sac2fn file, throw DataDictionaryInitializationExpcetion
            if (isSac2FnRequired())
                throw new DataDictionaryIntializationException(NO_SAC2FN_FILE, e);
            // otherwise ignore.
        }
        catch (IOException e) {
            // throw DataDictionaryIntializationExpcetion
            throw new DataDictionaryIntializationException(SAC2FN_FILE_OPEN, e);
        }

        return data;
    }


    /**
     * init the CAN geoinfo fetcher.
     *
     * @return the CAN specific geoinfo fetcher.
     */
    protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException {
        return new CAN_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
    }


    /**
     * Init the CAN specific address fetcher.
     *
     * @return the CAN address fetcher.
     */
    protected IAddressFetcher initAddressFetcher() {
        return new CAN_AddressFetcher(m_dictionaryType, getDataManagerSettings(), null);
    }


    /**
     * Init the CAN specific postinfo fetcher.
     *
     * @return the CAN post info fetcher.
     * @throws DataDictionaryIntializationException
     */
    protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException {
        if (isUserDictionary())
            return null;
        
        try 
        {
            return new CAN_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
        }
        catch (DataDictionaryIntializationException DDIEx ) 
        {
            // Point dictionaries of the NAVTEQ_POINTS and MLD_POINTS types may have no post info
            // data, so for them the failure gives a null fetcher instead of an exception.
            if ( m_dictionaryType == DICTIONARY_TYPE.NAVTEQ_POINTS || 
                 m_dictionaryType ==  DICTIONARY_TYPE.MLD_POINTS )
            {
                return null;
            }
            throw DDIEx;
        }
    }


   private void initMunicipalityFetcher() throws DataDictionaryIntializationException {
        if (!this.isUserDictionary()) {
            // The fetcher type follows the global threading model that is in force when the
            // dictionary is built.
            if (EngineThreadingModel.isThreadsafe()) {
                m_municipalityFetcher = new ThreadsafeMunicipalityFetcher(this.getDictionaryPath());
            } else {
                m_municipalityFetcher = new SingleThreadedMunicipalityFetcher(this.getDictionaryPath());
            }
        }
    }

   private void initLVRPostalCodes() throws DataDictionaryIntializationException {
       SeekableDataInputStream stream = null;
       if (!this.isUserDictionary()) {
           try {
               stream = new SeekableDataInputStream(new File(StringUtilities.appendToPath(this.getDictionaryPath(), "lvr.mmj")));
               // The map is created only once the file has opened, so a missing lvr.mmj leaves it
               // null, while an empty file leaves it empty; isSerpData returns false in both
               // cases.
               m_lvrPostalCodes = new HashMap<String, String>();
               try {
                   while(true) {
                       // Records are pairs of UTF strings, key then value, read until end of file;
                       // a later duplicate key replaces the earlier one.
                       m_lvrPostalCodes.put(stream.readUTF(), stream.readUTF());
                   }
               }
               catch (EOFException e) {
                   // we're done reading the lvr file.
               }
           }
           catch (FileNotFoundException e) {
               // file not found, just ignore
           }
           catch (IOException IOEx) {
               // Errors other than a missing file abort construction, because the constructor does
               // not catch this exception.
               throw new DataDictionaryIntializationException("Unable to open the lvr.mmj file", IOEx);
           }
           finally {
              if (stream != null) {
                  try {
                    // A failure while closing is ignored so that it cannot hide the outcome of the
                    // read.
                    stream.close();
                  }
                  catch (IOException IOEx) {

                  }
              }
           }
       }
   }

   public String getLVRPostalCodeRecordType(String postalcode) {
       if (m_lvrPostalCodes == null) {
           return null;
       }
       else {
           return m_lvrPostalCodes.get(postalcode);
       }
   }

    public boolean isSerpData() {
        if (m_lvrPostalCodes == null || m_lvrPostalCodes.isEmpty()) {
            return false;
        }
        else {
            return true;
        }
    }


    MunicipalityRecord getMunicipalityRecord(long offset) throws DataAccessException {
        if (m_municipalityFetcher != null)
            return m_municipalityFetcher.getRecordAt(offset);

        // Without a municipality fetcher, for example in a user dictionary or after a failed
        // initialisation, lookups return null instead of throwing.
        MMJLog.getLog().debug("Unable to access municpialty fetcher.");
        return null;
    }


    /**
     * return the extension for the alternate street browse index file.
     *
     * @param alternateBrowseType, the type of alternate browse.
     * @return the alternate street browse index file extension of the int
     * representing the type.
     */
    protected String getAlternateStreetBrowseIndexExtension(byte alternateBrowseType) {
        // Type 1 shares the ".pcx" postal index between browse and search, and both use
        // AlternatePostalIndexFileHelper.
        switch (alternateBrowseType ) {
            case 0: return ".pbx";
            case 1: return ".pcx";
            default: return null;
        }
    }

    /**
     * Instantiate and return the alternate street browse index type.
     *
     * @param alternateBrowseType, the type of alternate browse.
     * @return the {@link IMapMarkerReadOnlyIndexFile}.
     */
    protected IMapMarkerReadOnlyIndexFile getAlternateStreetBrowseIndexFileType(byte alternateBrowseType) {
        switch (alternateBrowseType) {
            case 0: return new MapMarkerMultiLevelReadOnlyIndexFile(new MapMarkerStreetBrowseIndexFileHelper());
            case 1: return new MapMarkerMultiLevelReadOnlyIndexFile(new AlternatePostalIndexFileHelper());
            default: return null;
        }
    }


    /**
     * Return the key bases for top-level authorities in a canadian dictionary.
     *
     * @param alternateType, they type of alternate browse keys.
     * @param addr, the parsed address.
     * @param constraints, the constraints object.
     * @return a {@link MapMarkerIndexKey} array of keys.
     */
    protected MapMarkerIndexKey[] getAlternateBrowseBases(byte alternateType, Address addr, IConstraints constraints) {
        switch (alternateType) {
            case 0:
                String placeName = addr.getPlaceName();
                if (placeName == null  || placeName.length() == 0 ) {
                    return null;
                }
                char highLevelKey = Character.toUpperCase(placeName.charAt(0));
                int[] collationKey = m_collationKeyGenerator.getCollationKey(placeName);
                MapMarkerIndexKey[] keys = {new MapMarkerBrowseMultiLevelIndexKey(-1, highLevelKey, collationKey)};
                return keys;

            case 1:
                // Both postcode halves must be present, but only the second half is encoded into
                // the key.
                if (addr.getPostCode1() == null || addr.getPostCode2() == null)
                {
                    return null;
                }
                keys = new MapMarkerIndexKey[1];

                short encodedLDU = DataEncoder.encodeLDU(addr.getPostCode2());
                keys[0] = new AlternatePostalIndexKey(-1, encodedLDU);
                return keys;

            default:
                return null;
        }

    }

    /**
     * Return the extension for the alternate street search index file.
     *
     * @param alternateSearchType
     * @return the alternate street search index file extension of the int
     * representing the type.
     */
    protected String getAlternateStreetSearchIndexExtension(byte alternateSearchType) {
        switch (alternateSearchType) {
            case 0: return ".pdx";
            case 1: return ".pcx";
            default: return null;
        }
    }


     /**
     * Instantiate and return the alternate street search index type.
     *
     * @param alternateSearchType
     * @return the {@link IMapMarkerReadOnlyIndexFile}
     */
    protected IMapMarkerReadOnlyIndexFile getAlternateStreetSearchIndexFileType(byte alternateSearchType) {
        switch (alternateSearchType)
        {
            case 0: return new MapMarkerMultiLevelReadOnlyIndexFile(new MapMarkerAlternateIndexFileHelper());
            case 1: return new MapMarkerMultiLevelReadOnlyIndexFile(new AlternatePostalIndexFileHelper());
            default: return null;
        }
    }


    /**
     * return the alternate search bases depending on the alternate type.
     *
     * @param alternateType, they type of alternate search bases.
     * @param addr, the parsed address.
     * @param constraints, the constraints object.
     * @return the {@link MapMarkerIndexKey}.
     */
    protected MapMarkerIndexKey[] getAlternateSearchBases(byte alternateType, Address addr, IConstraints constraints) {
        switch (alternateType) {
            case 0:
                // Place-name search bases are built only in place lookup mode or when the main
                // address is empty; otherwise the normal street search covers the input.
                if (!((CAN_Constraints)constraints).isLookupPlaceBase() && !StringUtils.isEmpty(addr.getMainAddress()))
                    return null;

                if (addr.getPlaceName() != null) {
                    MiSoundexKey soundex = (MiSoundexKey)m_soundex.getSoundex(addr.getPlaceName());
                    if (soundex == null)
                        return null;

                    MapMarkerIndexKey[] keys = new MapMarkerIndexKey[1];
                    keys[0] = new MapMarkerStreetMultiLevelIndexKey(-1, soundex);
                    return keys;
                }
                else
                    return null;

            case 1:
                if (addr.getPostCode1() == null || addr.getPostCode2() == null)
                {
                    return null;
                }
                MapMarkerIndexKey[] keys = new MapMarkerIndexKey[1];

                short encodedLDU = DataEncoder.encodeLDU(addr.getPostCode2());
                keys[0] = new AlternatePostalIndexKey(-1, encodedLDU);
                return keys;

            default:
                return null;
        }

    }


    /**
     * Overridden to relax the strict first pass when it yields no sacs.
     *
     * @param addr
     * @param constraints
     * @param bDoIntersectionOnly
     * @return the sac list.
     */
    @Override
    public int[] getSacList(Address addr, IConstraints constraints, boolean bDoIntersectionOnly){
        // The setStrictFirstPass calls change the caller's constraints object itself, so the
        // relaxed setting remains after this call returns.
        CAN_Constraints canConstraints = (CAN_Constraints)constraints;
        // if there is no main address, work in aggressive mode
        if (canConstraints.isStrictFirstPass() && StringUtils.isEmpty(addr.getMainAddress()))
            canConstraints.setStrictFirstPass(false); // turn off strict first pass

        int[] sacList = super.getSacList(addr, constraints, bDoIntersectionOnly);

        // If the strict pass yields no sacs, the lookup is run once more with the pass relaxed.
        if (canConstraints.isStrictFirstPass() && sacList.length == 0) {
            canConstraints.setStrictFirstPass(false); // turn off strict first pass
            sacList = super.getSacList(addr, constraints, bDoIntersectionOnly);
        }
        if("true".equalsIgnoreCase(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS"))){
            // A copy is used here, so relaxing these flags for the existence check leaves the
            // caller's constraints untouched.
            CAN_Constraints tmpCons = new CAN_Constraints(constraints);
            tmpCons.setStrictFirstPass(false);
            tmpCons.setUsePostalSacOnly(false);

            if(!doGeoSacsExist(addr, tmpCons)){
                // This key only marks that geo sacs are absent; its value is an empty string.
                addr.getAdditionalFields().put("NO_GEOSACS", "");
            }
        }
        return sacList;
    }


    /**
     * Returns a List of SacData objects whose values match the ones in the passed
     * in parameters. If no SacData objects exists, an empty list is returned.
     *
     * @param addr The <code>Address</code>
     * @param constraints The <code>Constraints</code>
     * @return A list of SacData objects in a List, or an empty list.
     */
    @Override
    protected List getGeoSacs(Address addr, IConstraints constraints) {
        List sacList = new ArrayList();

        if (getGeo2sacData() != null) {
            int alternateType = 0; // for getting alternate soundex information

            // check if there is entry for the derived province in the geo2sac
            String derivedProv = (String)addr.getAdditionalFields().get("DERIVED_PROV");
            // A derived province temporarily stands in for areaName1 while the geo bases are
            // built, and is then cleared again. Any areaName1 the address held before is not
            // restored and ends up null.
            if  (derivedProv != null)
                addr.setAreaName1(derivedProv);

            IGeoBase[] geoBases = getGeoBases(addr, constraints);

            if  (derivedProv != null)  //  reset the areaName1
               addr.setAreaName1(null);


            // find the geobases for the Address. If none found, get alternate geobases
            // if there still aren't any Geobases, then there are is no point in continuing.
            while ((geoBases != null) && (geoBases.length != 0)) {
                // get the sac data for each of the geobases and add it to the list
                for (int i = 0; i < geoBases.length; i++) {
                    SacData sacData = getGeo2sacData().getSacForGeoBase(geoBases[i]);
                    if (sacData != null)
                        sacList.add(sacData);
                }

                // now if there is a possible list of sacs, return that list
                // Otherwise get alternate geobases and repeat
                if (!sacList.isEmpty()) {
                    return sacList;
                }
                
                // The derived province is set again only for QC, because only Quebec uses
                // areaName1 inside getAlternateGeoBases, to reach case 5.
                if  (derivedProv != null && derivedProv.equals("QC") )
                        addr.setAreaName1(derivedProv);
                
                // The alternates are built under the same constraints, so the postal-only and
                // strict-pass checks still end the search early.
                geoBases = getAlternateGeoBases(addr, constraints, alternateType++);
                if  (derivedProv != null && derivedProv.equals("QC") )
                  addr.setAreaName1(null);
            }
        }

        return sacList;
    }

    /**
     * Check if there is any geo based sac info in the passed in <code>Address</code>
     *
     * @param addr The <code>Address</code>
     * @param constraints The constraints
     * @return boolean indicating presence of geo based sac
     */
    protected boolean doGeoSacsExist(Address addr, IConstraints constraints) {
       List sacList = new ArrayList();

        if (getGeo2sacData() != null) {
            int alternateType = 0; // for getting alternate soundex information

            // find the geobases for the Address. If none found, get alternate geobases
            // if there still aren't any Geobases, then there are is no point in continuing.
            IGeoBase[] geoBases = getGeoBases(addr, constraints);
            // The loop returns true at the first geo base that has sac data, stepping through the
            // alternate cases just as getGeoSacs does.
            while ((geoBases != null) && (geoBases.length != 0)) {
               // any sac data for one of the geobases means geo sacs exist
               for (int i = 0; i < geoBases.length; i++) {
                  SacData sacData = getGeo2sacData().getSacForGeoBase(geoBases[i]);
                  if (sacData != null)
                      return true;
               }

               // sacList is never filled here, so this branch never returns; the loop ends only
               // through a match or a null result from the alternates.
               if (!sacList.isEmpty() && !StringUtils.isEmpty(addr.getAreaName1())){
                   return false;
               }

               geoBases = getAlternateGeoBases(addr, constraints, alternateType++);
            }
        }

        return false;
    }

    /**
     * Setter for the LVR postal code map.
     * @param map
     */
    protected void setLVRPostCodes(Map<String, String> map) {
        m_lvrPostalCodes = map;
    }

    public String getPBKeyIndexFileName() {
        return "can.pkx";
    }


    /**
     * The caller supplies the candidate address that the key candidate wraps.
     */
    public InternalPBKeyCandidate makePBKeyCandidate(InternalCandidateAddress address) {
        return new CAN_InternalPBKeyCandidate(address);
    }

    /**
     * Returns null when the sac2fn file was missing and not required.
     */
    public DICTIONARY_TYPE getDictionaryType() {
        return m_dictionaryType;
    }

}
