package com.zalberio.mapmarker.CHE.dp.ud;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_AddressUtils;
import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.CHE.CHE_ScoringHelper;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.CHE.dp.binary.ap.CHE_MMJAPRangeRecord;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAdditionalFieldsDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.tab.TabIntermediateRangeDataSourceRecordImpl;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Street data source record convertor for Switzerland.
 */
public class CHE_UDStreetDataSourceRecordConvertor extends UDStreetDataSourceRecordConvertor {
    public static final int ODD_EVEN_UNKNOWN = -1;

    /** keeps track of the type of data being converted */
    private boolean m_isAPDataRecord;

    /** used to return geographic information for consistency checks */
    private CHE_GeoInfoFetcherImpl m_geoInfoFetcher;
    
    /**
     * Creates a new instance that can convert Street data for Switzerland.
     * @param dataProperties Holds properties for the data source
     * @param post2SacHandler Postal base to SAC mapping.
     * @param geo2SacHandler Geographic base to SAC mapping.
     * @param soundex Soundex implementation to be used.
     * @param generator Collation key generator implementation to be used.
     * @param parser Parser implementation to be used.
     * @param parserConstraints Constraints passed to the parser.
     * @param isAPDataRecord whether the data being converted is AP data
     * @throws DataCreationException
     */
    public CHE_UDStreetDataSourceRecordConvertor(Properties dataProperties,
                                                   UDPost2SacDataHandler post2SacHandler,
                                                   UDGeo2SacDataHandler geo2SacHandler,
                                                   Soundex soundex,
                                                   CollationKeyGenerator generator,
                                                   IParser parser,
                                                   Constraints parserConstraints,
                                                   boolean isAPDataRecord
                                                   )
        throws DataCreationException {

        super(soundex, dataProperties, generator, parser, parserConstraints, post2SacHandler, geo2SacHandler);
        m_isAPDataRecord = isAPDataRecord;
    }

    /**
     * Safe to call more than once: the fetcher is nulled after closing, and a failed close is
     * swallowed so shutdown always completes.
     */
    public void close() {
        try {
            if (m_geoInfoFetcher != null) {
                m_geoInfoFetcher.close();
                m_geoInfoFetcher = null;
            }
        } catch (DataAccessException e) {
            // ignore failed close
        }
    }
    
    protected MMJSegmentRecord convertSegmentRecord(final ISegmentDataSourceRecord input,
                                                    final int sac, boolean convertLeft, boolean convertRight)
            throws DataSourceException {
        // Adds nothing to the base conversion; kept as an override point for segment records.
        MMJSegmentRecord record = super.convertSegmentRecord(input, sac, convertLeft, convertRight);

        return record;
    }

    protected IPostalBase makePostalBase(final ISegmentDataSourceRecord input, final boolean left)
                        throws DataSourceException {

        String postcode = null;

        // The left and right checks are mutually exclusive, so at most one side's first postcode
        // is used; blank or absent gives a null postcode.
        if (left && input.hasLeftPostCode1() && stringExists(input.getLeftPostCode1())) {
            postcode = input.getLeftPostCode1().trim();
        }
        if (!left && input.hasRightPostCode1() && stringExists(input.getRightPostCode1())) {
            postcode = input.getRightPostCode1().trim();
        }

        IPostalBase base = null;
        // take first 3 characters of postcode
        if (!CHE_AddressUtils.isEmpty(postcode)) {
            // Only postcodes of three or more characters are cut; shorter ones are used whole as
            // the postal base.
            if (postcode.length() > 2) {
                // The postal base is the first three characters of the trimmed postcode, e.g.
                // "8001" becomes "800".
                postcode = postcode.substring(0, 3);
            }
            base = new StandardPostalBase(postcode);
        }
        // Null when the chosen side has no usable postcode.
        return base;
    }

    private IGeoBase[] makeGeoBases(final ISegmentDataSourceRecord input, final boolean left)
                            throws DataSourceException
    {
        String areaName3 = getAreaName3(input, left);
        return makeGeoBases(areaName3);
    }

    private IGeoBase[] makeGeoBases(String geoBaseStr)
    {
        // Stays null for a null, empty or blank area name; callers treat null as "no geographic
        // base".
        IGeoBase[] bases = null;
        if (!CHE_AddressUtils.isEmpty(geoBaseStr)) {
            geoBaseStr = geoBaseStr.trim();
            if (!CHE_AddressUtils.isEmpty(geoBaseStr)) {

                // Always two bases: index 0 holds the Swiss soundex key and index 1 the standard
                // soundex key, both built from the same shortened name.
                bases = new IGeoBase[2];

                // Soundex keys are built from the name with common words removed, so names that
                // differ only in such words share a key.
                String shortGeoBaseStr = CHE_ParsePostAddressRule.removeCommonWords(geoBaseStr);
                if (CHE_AddressUtils.isEmpty(shortGeoBaseStr)) {
                    // fall back to the full name if nothing is left after removing common words
                    shortGeoBaseStr = geoBaseStr;
                }
               
                // add the Swiss SX soundex type
                ISoundexKey sndxKey = CHESwissSoundex.getStringKey(shortGeoBaseStr);
                // The cast requires the Swiss soundex to return a MiSoundexKey; any other key type
                // fails here with a ClassCastException.
                bases[0] = new MiSoundexGeoBase((MiSoundexKey)sndxKey);

                // add the Standard Soundex
                sndxKey = m_soundex.getSoundex(shortGeoBaseStr);
                // Same cast rule applies to the configured soundex implementation.
                bases[1] = new MiSoundexGeoBase((MiSoundexKey)sndxKey);
            }
         }
        return bases;
    }
    
    /**
     * Any caller still using the single-base path fails fast instead of getting a partial base.
     */
    protected IGeoBase makeGeoBase(final ISegmentDataSourceRecord input, final boolean left)
    {
        // not supported; makeGeoBases is used instead
        throw new UnsupportedOperationException();
    }

    /**
     * Convenience method to get area name 3 string from either side of seg data record.
     * @param input
     * @param left
     * @return areaName3 string or null
     * @throws DataSourceException
     */
    private String getAreaName3(final ISegmentDataSourceRecord input, final boolean left)
            throws DataSourceException {
        String areaName3 = null;
        // Area name 3 is read only from the requested side; there is no fallback to the other
        // side.
        if (left && input.hasLeftAreaName3() && stringExists(input.getLeftAreaName3())) {
            areaName3 = input.getLeftAreaName3();
        } else if (!left && input.hasRightAreaName3() && stringExists(input.getRightAreaName3())) {
            areaName3 = input.getRightAreaName3();
        }
        return areaName3;
    }

    protected int[] getSacsFromGeo2Sac(final IStreetDataSourceRecord input, final boolean left)
        throws DataSourceException {
        IGeoBase[] bases = makeGeoBases(input.getSegment(), left);
        // A side with no usable area name still yields one entry, NO_SAC, so callers always get a
        // non-empty array.
        if (bases == null) {
            return new int[]{NO_SAC};
        } else {
            // Only the Swiss soundex base (index 0) is used for the SAC lookup; the standard
            // soundex base is not consulted here.
            int[] sacs = getGeo2Sac(bases[0]);
            return sacs;
        }
    }


   protected void populateAlternateDataItems(final MMJRangeRecord range, IRangeDataSourceRecord input, int sac)
                    throws DataSourceException {

        final String placeName = range.getPlaceName();
        // A null or empty place name adds no alternate data item to the range.
        if (placeName != null && placeName.length() > 0) { // otherwise nothing to add here
            MapMarkerIndexKey searchKey = new MiSoundexStreetDataIndexKey(sac, makeSoundexKey(placeName));
            MapMarkerIndexKey browseKey = makePlaceBrowseKey(sac, placeName);
            if (searchKey != null || browseKey != null) {
                // -- Alternate Data Record is street record (for street based places in the range)--//
                AlternateDataRecord placeRecord = new AlternateDataRecord();
                placeRecord.setAlternateDataID(placeName);
                // The item type is passed as byte 0, and the place name is the alternate data ID.
                AlternateDataItem placeItem = new AlternateDataItem((byte)0, placeRecord, searchKey, browseKey);
                range.addAlternateDataItem(placeItem);
            }
        }
   }

   private MapMarkerBrowseMultiLevelIndexKey makePlaceBrowseKey(final int sac, String browseString)
   {
       MapMarkerBrowseMultiLevelIndexKey key = null;
       // The browse key combines the SAC, the first normalised character and the full collation
       // key of the place name.
       char c = CHE_ScoringHelper.getFirstNormChar(browseString);
       int[] collationKey = m_generator.getCollationKey(browseString);
       key = new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);

       return key;
   }

    protected MapMarkerIndexKey makeAlternateTypeBrowseKey(final String alternateBrowseString, final int sac)
    {
        // CHE streets seem to have street + house as the desired collation key
        String keyBase = alternateBrowseString;
        // The browse string is used unchanged, with no upper-casing, unlike the street keys below.
        int[] mainCollationKey = m_generator.getCollationKey(keyBase);
        char c = CHE_ScoringHelper.getFirstNormChar(keyBase);
        return new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey);
    }

    /**
     * Make a one or more MapMarkerBrowseIndex keys for the Address
     *
     * @param address
     * @param sac
     * @return non null array of MapMarkerBrowseIndex, or null if not applicable
     */
    protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac)
    {
        // one key per key base: main, pre, post and formatted street address

        ArrayList keyBases = getKeyBases(address);

        // Null, not an empty array, when the address has no main address.
        if (keyBases == null) {
           return null;
        }

        ArrayList keys = new ArrayList(keyBases.size());

        Iterator iter = keyBases.iterator();
        while (iter.hasNext()) {
            // Each key base gets its own browse key with the same SAC, in the order the bases were
            // collected.
            String keyBase = (String)iter.next();
            int[] mainCollationKey = m_generator.getCollationKey(keyBase);
            char c = CHE_ScoringHelper.getFirstNormChar(keyBase);
            keys.add(new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey));
        }

        MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size()];
        return (MapMarkerIndexKey[])keys.toArray(keyArray);
    }

    private ArrayList getKeyBases(Address address)
    {
        // Without a main address no browse keys are made at all, even if pre or post address are
        // set.
        if (CHE_AddressUtils.isEmpty(address.getMainAddress())) {
            return null;
        }

        // CHE streets seem to have street + house as the desired collation key
        String mainKey = address.getMainAddress().toUpperCase();

        // The main address is always first, so it gives the first browse key.
        ArrayList keys = new ArrayList(1);
        keys.add(mainKey);

        String preKey = address.getPreAddress();
        if (! CHE_AddressUtils.isEmpty(preKey)) {
            keys.add(preKey.toUpperCase());
        }

        String postKey = address.getPostAddress();
        if (! CHE_AddressUtils.isEmpty(postKey)) {
            keys.add(postKey.toUpperCase());
        }

        // The formatted street address is always added, so the list holds at least two entries.
        // With main, pre and post all set it holds four.
        keys.add(CHE_AddressUtils.getFormattedStreetAddress(address, false).toUpperCase());

        return keys;
    }


    public boolean canReassembleAddress(String original_street, Address parsed)
    {
        String parsed_street = CHE_InternalCandidateAddress.reconstructAddress(new InternalCandidateAddress(parsed));
        // Compared case-insensitively, so only a case difference still counts as reassembled.
        boolean result = (parsed_street.equalsIgnoreCase(original_street));
        return result;
    }


    public Object convert(final IDataSourceRecord inputData) throws DataCreationException {
        // no new input: hand out any queued records
        if (inputData == null) {
            // A null input drains records queued by an earlier call one at a time, and returns
            // null once the queue is empty.
            if (hasNextDataRecord()) {
                return getNextDataRecord();
            } else {
                return null;
            }
        }
        IStreetDataSourceRecord input = (IStreetDataSourceRecord)inputData;

        List addressList = null;

        // get the main address
        try {

            // if there is no main address, then skip this record entirely.
            if (   (! input.hasMainAddress() ||
                    ! stringExists(input.getMainAddress()))
                &&
                   (! input.hasAlternateMainAddress() ||
                    ! stringExists(input.getAlternateMainAddress())) )
            {

                DataCreationLogger.getLogger().logInternalError("CHE_UDStreetDataSourceRecordConvertorImpl:: " +
                                                                "All streets should have main addresses.");
                return null;
            }

            addressList = getAllPossibleMainAddresses(input);

            // An address that could not be parsed leaves the list empty, and the record is
            // dropped.
            if (addressList == null || addressList.size() == 0) {
                DataCreationLogger.getLogger().logInternalError("CHE_UDStreetDataSourceRecordConvertorImpl:: " +
                                        "No main adddress found.");
                return null;
            }
        } catch (DataSourceException DSEx) {
            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
        }

        // got the main addresses, now go for the SACs
        int[] leftSacs = getLeftSacs(input);
        int[] rightSacs = getRightSacs(input);
        // getCommonSacs also overwrites the shared SACs with NO_SAC in leftSacs and rightSacs, so
        // the per-side counts below must be taken after this call or the shared SACs would be
        // counted twice.
        int[] commonSacs = getCommonSacs(leftSacs, rightSacs);
        int uniqueLeftSacs = getNumberOfNonNoSacs(leftSacs);
        int uniqueRightSacs = getNumberOfNonNoSacs(rightSacs);
        int uniqueCommonSacs = getNumberOfNonNoSacs(commonSacs);
        // Example: left {5, 7} and right {7, 9} give common {7}, left {5, NO_SAC} and right
        // {NO_SAC, 9}, so 1 + 1 + 1 = 3 records.
        int uniqueSacs = uniqueLeftSacs + uniqueRightSacs + uniqueCommonSacs;
        // A street whose SACs resolve to NO_SAC on both sides produces no record.
        if (uniqueSacs == 0) {
            DataCreationLogger.getLogger().logInternalError("StreetDataSourceRecordConvertorImpl:: " +
                    "No unique sacs on either side of the street.");
            return null;
        }
        boolean useAlternate = addressList.size() > 1;
        // A single SAC with a single address needs no queue: only the returned record is produced.
        if (uniqueSacs == 1 && !useAlternate) {
            m_dataRecords = null;
                m_nextDataRecordIndex = -1;
        } else {
            m_dataRecords = new Object[(uniqueSacs*addressList.size()) - 1];
        }
        // The first record created is returned directly. Every later one is queued, in this order:
        // common SACs, then left-only, then right-only.
        MMJStreetRecord record = null;
        m_nextDataRecordIndex = 0;
        int dataRecordsIndex = 0;
        if (commonSacs != null) {
            for(int i = 0; i< commonSacs.length; i++) {
                if (record == null) {
                    try {
                        // A common SAC fills both sides of the street record.
                        record = createStreetRecord(input, commonSacs[i], commonSacs[i]);
                    } catch (DataSourceException DSEx) {
                        throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                    }
                 } else {
                     try {
                         m_dataRecords[dataRecordsIndex] = createStreetRecord(input, commonSacs[i], commonSacs[i]);
                         dataRecordsIndex++;
                     } catch (DataSourceException DSEx) {
                         throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                     }
                 }
            }
        }
        if (uniqueLeftSacs > 0) {
            for(int i = 0; i< leftSacs.length; i++) {
                if (leftSacs[i] != NO_SAC) {
                    if (record == null) {
                        try {
                            // A left-only SAC leaves the right side as NO_SAC.
                            record = createStreetRecord(input, leftSacs[i], NO_SAC);
                        } catch (DataSourceException DSEx) {
                            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                        }
                     } else {
                         try {
                             m_dataRecords[dataRecordsIndex] = createStreetRecord(input, leftSacs[i], NO_SAC);
                             dataRecordsIndex++;
                         } catch (DataSourceException DSEx) {
                             throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                         }
                     }
                }
            }
        }
        if (uniqueRightSacs > 0) {
            for(int i = 0; i< rightSacs.length; i++) {
                if (rightSacs[i] != NO_SAC) {
                    if (record == null) {
                        try {
                            // A right-only SAC leaves the left side as NO_SAC.
                            record = createStreetRecord(input, NO_SAC, rightSacs[i]);
                        } catch (DataSourceException DSEx) {
                            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                        }
                     } else {
                         try {
                             m_dataRecords[dataRecordsIndex] = createStreetRecord(input, NO_SAC, rightSacs[i]);
                             dataRecordsIndex++;
                         } catch (DataSourceException DSEx) {
                             throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                         }
                     }
                }
            }
        }
        if (useAlternate) {

            try {
                // Each extra address (list index 1 and up) gets an alternate record derived from
                // the returned record.
                for (int altNum=0; altNum<addressList.size()-1; altNum++) {
                    m_dataRecords[uniqueSacs+altNum-1] =
                        createAlternateStreetRecord(record, input,
                                                    (Address)addressList.get(altNum+1));
               }
            } catch (DataSourceException DSEx) {
                throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
            }
            // The same alternate records are then derived for each queued SAC record.
            for (int i=1; i<uniqueSacs; i++) {
                try {
                    for (int altNum=0; altNum<addressList.size()-1; altNum++) {
                        m_dataRecords[uniqueSacs-1+i*(addressList.size()-1)+altNum] =
                            createAlternateStreetRecord((MMJStreetRecord)m_dataRecords[i-1], input,
                                    (Address)addressList.get(altNum+1));
                    }
                } catch (DataSourceException DSEx) {
                    throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                }
            }
        }
        try {
            // Only the returned record has its main address checked and cleared; queued records
            // keep theirs.
            updateMainAddress(record, input);
            return record;
        } catch (DataSourceException DSEx) {
            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
        }
    }

    /** Clears the main address of the record when it came from the alternate main address.
     *
     * @param record
     * @param inputRecord
     * @throws DataSourceException
     */
    private void updateMainAddress(final MMJStreetRecord record, final IStreetDataSourceRecord inputRecord )
                                        throws DataSourceException {
        Address address = record.getAddress();
        // When the record's main address is exactly the alternate main address, it is set to null.
        // This marks that the alternate string, which holds both street and number, was used.
        if (address.getMainAddress().equals(inputRecord.getAlternateMainAddress())) {
            // we used the alternate address, so flag this. this string has the address AND the number
            address.setMainAddress(null);
        }
    }

    private int getNumberOfNonNoSacs(final int[] sacs) {
        // A null array counts as zero, as returned by getCommonSacs when nothing is shared.
        if (sacs == null) {
            return 0;
        } else {
            int count = 0;
            for (int i = 0; i < sacs.length; i++) {
                if (sacs[i] != NO_SAC) {
                    count++;
                }
            }
            return count;
        }
    }

    private int[] getCommonSacs(final int[] leftSacs, final int[] rightSacs) {
        int[] tempCommonSacs;
        // Sized to the shorter side, since each match uses up one entry on each side when every
        // SAC occurs at most once per side.
        if  (leftSacs.length < rightSacs.length) {
            tempCommonSacs = new int[leftSacs.length];
        } else {
            tempCommonSacs = new int[rightSacs.length];
        }
        for (int i = 0; i < tempCommonSacs.length; i++) {
            // Unused slots keep NO_SAC and are dropped when the result is compacted.
            tempCommonSacs[i] = NO_SAC;
        }
        int commonIndex = 0;
        boolean foundCommon = false;
        // assumes sacs only occur once in either leftSacs or rightSacs
        for (int l = 0; l < leftSacs.length; l++) {
            for (int r = 0; r < rightSacs.length; r++) {
                // NO_SAC never matches, so sides that both lack a SAC produce no common entry.
                if ((leftSacs[l] == rightSacs[r]) &&
                    (leftSacs[l] != NO_SAC))
                {
                    foundCommon = true;
                    tempCommonSacs[commonIndex] = leftSacs[l];
                    commonIndex++;
                    // set both sides to NO_SAC
                    leftSacs[l] = rightSacs[r] = NO_SAC;
                }
            }
        }
        // Returns null rather than an empty array when no SAC is shared.
        if (foundCommon) {
            int commonCount = 0;
            int totalCommonSacs = getNumberOfNonNoSacs(tempCommonSacs);
            int[] finalCommonSacs = new int[totalCommonSacs];
            for (int i = 0; i < tempCommonSacs.length; i++) {
                if (tempCommonSacs[i] != NO_SAC) {
                    finalCommonSacs[commonCount] = tempCommonSacs[i];
                    commonCount++;
                }
            }
            return finalCommonSacs;
        } else {
            return null;
        }
    }

    /**
     * In CHE, the "main" address includes "combined" fields such as street with
     * house number and area name 3 with postcode etc. since these are to be used
     * for parsing, there needs to be a working "fake" town name for the address
     * so that it can be parsed.
     *
     * If the parser does not find the placeholder number "100", the street is parsed
     * again without it and any number found is moved into the post address.
     */
    protected Address parseStreet(final Address input)
    {
        // The placeholder town is cleared again before returning, so it never reaches the output
        // address.
        input.setAreaName3("DummyTownName");
        String mainAddress = input.getMainAddress();
        String tempMainAddress = null;
        if(mainAddress != null)
        {
           // Keeps the text before the placeholder "100" added by getAllPossibleMainAddresses,
           // e.g. "Bahnhofstrasse 100" gives "Bahnhofstrasse ".
           tempMainAddress = mainAddress.substring(0,mainAddress.lastIndexOf("100"));
        }
        Address addr = privateParseStreet(input);
        if (addr == null) {
            return null;
        }
        // If the parser did not take "100" as the house number, it read a real number from the
        // street text instead, so the street is parsed again without the placeholder.
        if(addr.getAddressNumber()== null || !addr.getAddressNumber().equals("100"))
        {
           addr.setMainAddress(tempMainAddress);
           addr = privateParseStreet(addr);
           if (addr == null) {
               return null;
           }
        	if(addr.getAddressNumber()!= null)
        	{
        		String postAddr = addr.getPostAddress();
              postAddr = (postAddr == null ? "" : postAddr);
              // A number found in the street text is appended to the post address, e.g. post "A"
              // and number "5" give "A 5"; a null post address gives " 5".
              postAddr = postAddr + " " + addr.getAddressNumber();
              addr.setPostAddress(postAddr);
              // The number is cleared, so it stays only in the post address.
              addr.setAddressNumber((ParsedNumber) null);
        	}
        }

        addr.setAreaName3(null);
        return addr;
    }
    /**
     * Parses the given street using the internal parser.
     *
     * @param input <code>Address</code> holding the street to parse
     * @return <code>Address</code> with parsed components
     */
    protected Address privateParseStreet(final Address input)
    {
        Address[] parsedAddresses;

        try {
            parsedAddresses = m_parser.parse(input , m_parserConstraints);
        } catch (ParserException PEx) {
            DataCreationLogger.getLogger().logInternalError("AbstractStreetDataSourceConvertor:: " +
                "getParsedAddress(): Unable to parse street address: \n"
                + input.getMainAddress());
            DataCreationLogger.getLogger().logInternalError(PEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(PEx);
            return null;
        }

        // A failed parse and an ambiguous result with several addresses are both treated as "not
        // parsed" (null).
        if ((parsedAddresses == null) || (parsedAddresses.length != 1)) {
            return null;
        } else {
            return parsedAddresses[0];
        }
    }


    /**
     * Interpret the Status field and map it to the convertors interpretation of OddEven.
     * @param input
     * @return OddEven value using convertor's internal scheme.
     * @throws DataSourceException If statusValue is invalid (not within the convertion tree's
     *                             capabilities).
     */
    protected int getOddEven(final IRangeDataSourceRecord input) throws DataSourceException {
        // default to status 4 when no status is given
        int structValue = 4;

        String status = input.getStatus();
        if (status != null) {
            // A status that is not an integer throws NumberFormatException from parseInt, not a
            // DataSourceException.
            structValue = Integer.parseInt(status);
        }

        int result;
        // Status mapping: 0, 1 and 5 give -1 (the same value as ODD_EVEN_UNKNOWN), 2 gives 2, 3
        // gives 1, a missing status (4) gives 0, and any other value throws DataSourceException 9.
        switch (structValue) {
            case 0:
            case 1:
            case 5:
                result = -1;
                break;
            case 2:
                result = 2;
                break;
            case 3:
                result = 1;
                break;
            case 4:
                result = 0;
                break;
            default:
                throw new DataSourceException(DataSourceException.BAD_FIELD);
        }

        return result;
    }

    protected void populateAlternateDataItems(final MMJStreetRecord street, final IStreetDataSourceRecord input,
                                                                                                    int sac)
                    throws DataCreationException, DataSourceException {

        List<? extends MMJRangeRecord> recordRanges = street.getSegment().getRanges();
        List<IRangeDataSourceRecord> inputRanges = input.getSegment().getRanges();

        if ( recordRanges != null ){
            int inputRangesCounter = 0;
            // Record ranges are paired with input ranges by position, so both lists must have the
            // same order and at least as many input ranges.
            for ( MMJRangeRecord rangeRecord : recordRanges ){
                // The alternate main address becomes each range's place name before the alternate
                // data items are built, so those items are keyed by it. A null or empty value adds
                // no item.
                rangeRecord.setPlaceName( input.getAlternateMainAddress() );
                    populateAlternateDataItems(rangeRecord, inputRanges.get( inputRangesCounter ), sac);
                 inputRangesCounter++;
             }
         }
    }


    /** Converts a parsed address back into a main address format by joining
     * the street and the house number.
     *
     */
    protected String makeMainAddressString(final String street, final String houseNumber)
    {
        String addressString = null;
        if (street != null) {
            // The street and number are joined with one space, e.g. "Bahnhofstrasse" and "100"
            // give "Bahnhofstrasse 100". A null street gives null.
            addressString = street + " " + houseNumber;
        }

        return addressString;
    }

    /**
     * Gets the pre-parsed addresses for the street.
     * These addresses should only need to be parsed to finish them.
     *
     * @param input <code>IStreetDataSourceRecord</code> holding the data for the street
     * @return Address
     * @throws DataSourceException
     */
     protected Address makePreParsedAddress(final IStreetDataSourceRecord input) throws DataSourceException {
         Address address = super.makePreParsedAddress(input);
         String mainAddress = input.getMainAddress();
         // An empty main address falls back to the alternate main address, which may itself be
         // null.
         if (mainAddress != null && mainAddress.length()>0) {
             address.setMainAddress(mainAddress);
         } else {
             address.setMainAddress(input.getAlternateMainAddress());
         }
         return address;
     }

     /**
      * Adds the parsed main address to a list and returns the list.
      * In case there was no parsed address, returns an empty list.
      *
      * @param input <code>IStreetDataSourceRecord</code> holding the data for the street
      * @return List List of main addresses.
      * @throws DataSourceException
      */
     protected List getAllPossibleMainAddresses(final IStreetDataSourceRecord input) throws DataSourceException {
         List list = new ArrayList();
         Address preParsed = makePreParsedAddress(input);
         // The placeholder "100" is appended so the parser sees a house number; parseStreet
         // removes it again.
         preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(), "100"));

         Address addr = getParsedStreet(input, preParsed);
         // The list holds at most one address.
         if (addr != null) {
             list.add(addr);
         }
         return list;
    }

    protected MMJRangeRecord makeRangeRecordType() {
        // AP data gets the Swiss AP range record type; all other data gets the plain range record.
        if (!m_isAPDataRecord) {
            return new MMJRangeRecord();
        } else {
            return new CHE_MMJAPRangeRecord();
        }
    }

    protected MMJRangeRecord convertRangeRecord(final IRangeDataSourceRecord input, final int sac)
    throws DataSourceException
	{
        String from = input.getFrom();
        String to = input.getFrom();

        // AP data skips the from/to presence and validity checks below.
        if (!m_isAPDataRecord){
            // Make sure we have both, or neither. Don't allow one or the other
            // by itself.
            if ((input.hasFrom() != input.hasTo())) {
                throw new DataSourceException(DataSourceException.UNMATCHED_FROM_TO);
            }

            if (input.hasFrom() && stringExists(input.getFrom())
                && input.hasTo() && stringExists(input.getTo())) {
                if (isValidRange(from, input.getTo())) {
                    to = input.getTo();
                } else {
                    // An invalid range is dropped by returning null, not reported as an error.
                    return null;
                }
            } else {
               return null;
            }
        }

        MMJRangeRecord range = makeRangeRecordType();
        range.setFromHouse(from);
        range.setToHouse(to);

        int oddeven = getOddEven(input);
        range.setOddEven(oddeven);
        if (input.hasPlaceName() && stringExists(input.getPlaceName())) {
            range.setPlaceName(input.getPlaceName());
        }

        // A range that is not left is treated as right.
        if (input.isLeft()) {
            range.setLeft();
        } else { // input.isRight()
            range.setRight();
        }
        if (input instanceof TabIntermediateRangeDataSourceRecordImpl) {
            IIntermediateDataRecord[] dataRecordArray = ((TabIntermediateRangeDataSourceRecordImpl)input).getIntermediateRecordArray();
            if (dataRecordArray != null) {
                range.setIntermediateDataRecordArray(dataRecordArray);
            }
        }

        // Must run after the place name is set above, since the alternate item is built from the
        // range's place name.
        populateAlternateDataItems(range, input, sac);
        // if the from and to house numbers are equal. Set the point on the range.
        if (range.getFromHouse() != null && !range.getFromHouse().isEmpty() &&
            range.getFromHouse().equals(range.getToHouse())) {
            DirectPosition rangePoint = input.getPoint();
            if (rangePoint != null)  {
                range.setPoint(rangePoint);
            }
        }
        // Handle any additional fields coming in from schemas with additionalfields
        if (input instanceof IAdditionalFieldsDataSourceRecord &&
            ((IAdditionalFieldsDataSourceRecord)input).hasAdditionalFields()) {
            range.setAdditionalFields(((IAdditionalFieldsDataSourceRecord)input).getAdditionalFields());
        }
        return range;
    }


    protected MMJGeo2SacRecord makeGeo2SacDataRecordType()
    {
        return new MiSoundexGeo2SacRecord();
    }
}
