/*
 * Converts French street source records into binary street records, one per distinct sac and
 * street-name variant. convert() parses the main address through getParsedStreet, which prefixes a
 * synthetic house number "100A" so the parser accepts a bare street name, then derives up to three
 * name variants whose soundex keys differ. Left and right sacs are split into shared and one-sided
 * groups, and one record is built per group. The first record is returned and the rest are queued
 * in m_dataRecords, which later convert(null) calls drain. The overrides supply French postal
 * bases, area-name geo bases, soundex and browse keys, and record types.
 */
package com.zalberio.mapmarker.FRA.dp.ud;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FRA.FRAFrenchSoundex;
import com.zalberio.mapmarker.FRA.FRA_AddressUtils;
import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.FRA.FRA_ScoringHelper;
import com.zalberio.mapmarker.FRA.dp.FRA_MMJRangeRecord;
import com.zalberio.mapmarker.FRA.dp.FRA_MMJSegmentRecord;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_Geo2SacRecord;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_GeoBase;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_SoundexKey;
import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.SacMetadata;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.utils.IntArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class FRA_UDStreetDataSourceRecordConvertor
extends UDStreetDataSourceRecordConvertor {

    /**
     * The superclass sets up soundex, collation, parser and the sac handlers first. The French
     * geo2sac table is then loaded from dataSetPath, and verifyInitialization rejects a convertor
     * lacking either lookup table.
     */
    public FRA_UDStreetDataSourceRecordConvertor( Properties dataProperties, UDPost2SacDataHandler post2SacHandler, UDGeo2SacDataHandler geo2SacHandler, Soundex soundex, CollationKeyGenerator generator, IParser parser, Constraints parserConstraints, IUDNonStreetDataHandler geoInfoHandler )
            throws DataCreationException
    {
        super( soundex, dataProperties, generator, parser, parserConstraints, post2SacHandler, geo2SacHandler );

        // Without dataSetPath no French geo2sac data is loaded here, so m_geo2sac keeps whatever
        // the superclass assigned.
        String dataSetPath = dataProperties.getProperty("dataSetPath");
        if( dataSetPath != null )
        {
            try {
                m_geo2sac = new FRA_UDGeo2SacData( makeGeo2SacDataRecordType(), new SacMetadata(), dataSetPath );
            }
            catch ( IOException e )
            {
                // Both read failures and corrupted data are reported as a DataCreationException
                // with code -1, wrapping the cause.
                throw new DataCreationException( -1, e );
            }
            catch ( MMJEDataCorruptedException e )
            {
                throw new DataCreationException( -1, e );
            }
        }

        // This runs after the optional load so that a missing table fails construction instead of
        // failing later during conversion.
        verifyInitialization();
    }

    protected void verifyInitialization() throws DataCreationException
    {
        if( m_geo2sac == null )
        {
            throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE);
        }
        if( m_post2sac == null )
        {
            throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE);
        }
    }

    /**
     * Only the first postcode field of the requested side is used, trimmed and cut to its first
     * three characters, so "75011" yields the base "750". The method returns null when that side
     * has no usable postcode.
     */
    protected IPostalBase makePostalBase( ISegmentDataSourceRecord input, boolean left ) throws DataSourceException {
        String postcode = null;
        if( left == true && input.hasLeftPostCode1() && stringExists(input.getLeftPostCode1())) {
            postcode = input.getLeftPostCode1().trim();
        }
        if( left == false && input.hasRightPostCode1() && stringExists(input.getRightPostCode1())) {
            postcode = input.getRightPostCode1().trim();
        }

        IPostalBase base = null;
        if( FRA_AddressUtils.isEmpty( postcode ) == false )
        {
            if( postcode.length() > 3 )
            {
                postcode = postcode.substring(0,3);
            }
            base = new StandardPostalBase( postcode );
        }
        return base;
    }

    /**
     * Lookups go by the side's third-level area name only, tagged AREA_LEVEL_AN3.
     */
    private IGeoBase[] makeGeoBases( ISegmentDataSourceRecord input, boolean left ) throws DataSourceException {
        return makeGeoBases( getAreaName3(input, left), FRA_GeoBase.AREA_LEVEL_AN3 );
    }

    /**
     * Returns up to two bases for one standardized area name: one keyed by the French soundex and
     * one by the configured m_soundex. The HashSet stores equal bases once. An empty standardized
     * name gives an empty array. Both keys are cast to FRA_SoundexKey, so the configured soundex
     * must produce that type.
     */
    private IGeoBase[] makeGeoBases( String areaName, byte type ) {
        Set<FRA_GeoBase> bases = new HashSet<FRA_GeoBase>();

        areaName = FRA_Standardizer.standardizeAreaName( areaName );
        if( StringUtils.isEmpty(areaName) == false )
        {
            ISoundexKey sndxKey = FRAFrenchSoundex.getStringKey( areaName );
            if( sndxKey != null )
            {
                bases.add( new FRA_GeoBase( (FRA_SoundexKey)sndxKey, areaName, type) );
            }

            // The configured soundex can return null.
            sndxKey = m_soundex.getSoundex( areaName );
            if( sndxKey != null )
            {
                bases.add( new FRA_GeoBase( (FRA_SoundexKey)sndxKey, areaName, type) );
            }
        }

        return bases.toArray( new FRA_GeoBase[bases.size()] );
    }

    /**
     * Single-base lookup is not supported because an area name can map to several soundex keys;
     * getSacsFromGeo2Sac uses makeGeoBases instead.
     */
    protected IGeoBase makeGeoBase( ISegmentDataSourceRecord input, boolean left ) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null when the chosen side lacks the field or stringExists rejects its value. The
     * other side is never used as a fallback.
     */
    private String getAreaName3( ISegmentDataSourceRecord input, boolean left ) throws DataSourceException {
        String areaName3 = null;
        if( left == true && input.hasLeftAreaName3() && stringExists(input.getLeftAreaName3())) {
            areaName3 = input.getLeftAreaName3();
        }
        else if( left == false && input.hasRightAreaName3() && stringExists(input.getRightAreaName3())) {
            areaName3 = input.getRightAreaName3();
        }
        return areaName3;
    }

    /**
     * Merges the sacs found for each geo base in first-seen order and skips repeats. Bases
     * yielding [4,7] and [7,9] give [4,7,9]. With no bases the result is the single NO_SAC marker.
     * If bases exist but match nothing, the collected result may be empty.
     */
    protected int[] getSacsFromGeo2Sac( IStreetDataSourceRecord input, boolean left ) throws DataSourceException {
        IGeoBase[] bases = makeGeoBases( input.getSegment(), left );
        if( bases != null && bases.length != 0 )
        {
            IntArray sacs = new IntArray();
            for( int i = 0; i < bases.length; i++ )
            {
                int[] tmp = getGeo2Sac( bases[i] );
                for( int j = 0; tmp != null && j < tmp.length; j++ )
                {
                    if( !sacs.contains( tmp[j] ) )
                    {
                        sacs.add( tmp[j] );
                    }
                }
            }
            return sacs.asArray();
        }
        return new int[] { NO_SAC };
    }

    /**
     * The browse key pairs the sac, the first normalized character from FRA_ScoringHelper and the
     * collation key of the whole string.
     */
    protected MapMarkerIndexKey makeAlternateTypeBrowseKey( String alternateBrowseString, int sac ) {
        String keyBase = alternateBrowseString;

        int[] mainCollationKey = m_generator.getCollationKey( keyBase );
        char c = FRA_ScoringHelper.getFirstNormChar(keyBase);
        MapMarkerBrowseMultiLevelIndexKey mbkey = new MapMarkerBrowseMultiLevelIndexKey( sac, c, mainCollationKey );
        return mbkey;
    }

    /**
     * Prefers GenericField4, the name variant set by getAllPossibleMainAddresses, over the main
     * address. The key's character is the raw first character, so the chosen string must be
     * non-empty, because charAt(0) throws otherwise.
     */
    protected MapMarkerIndexKey[] makeStreetBrowseKeys( Address address, int sac ) {
        String keyString = address.getGenericField4();
        if ( StringUtils.isEmpty(keyString) == true )
        {
            keyString = address.getMainAddress();
        }

        int[] collationKey = m_generator.getCollationKey(keyString);
        char c = keyString.charAt(0);
        MapMarkerIndexKey[] keys = new MapMarkerIndexKey[1];
        keys[0] = new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
        return keys;
    }

    /**
     * Adds at most one alternate item to the range, keyed by its place name. Type byte 0 and an
     * empty AlternateDataRecord are used. The search key is null when no soundex key can be made
     * for the name.
     */
    protected void populateAlternateDataItems( MMJRangeRecord range, IRangeDataSourceRecord input, int sac )
    throws DataSourceException
    {
        if ( range == null)
        {
            return;
        }

        // No alternate is added when the place name is empty.
        if ( StringUtils.isEmpty( range.getPlaceName() ) )
        {
            return;
        }

        MapMarkerIndexKey searchKey = makeSoundexSearchKey( range.getPlaceName(), sac );
        MapMarkerIndexKey browseKey = makeAlternateStreetBrowseKey( range.getPlaceName(), sac );
        AlternateDataRecord alternateDataRecord = new AlternateDataRecord();

        AlternateDataItem alternateItem = new AlternateDataItem( (byte) 0,
                                                                 alternateDataRecord,
                                                                 searchKey,
                                                                 browseKey);

        range.addAlternateDataItem( alternateItem );
    }

    /**
     * Returns null when makeSoundexKey gives null. Otherwise the French key is wrapped as a
     * street-data soundex index key for the sac.
     */
    protected MapMarkerIndexKey makeSoundexSearchKey( String soundexString, int sac ) {
        FRA_SoundexKey sndxKey = (FRA_SoundexKey)makeSoundexKey( soundexString );
        if( sndxKey == null ) return null;
        return new MiSoundexStreetDataIndexKey( sac , new MiSoundexKey( sndxKey ) );
    }

    /**
     * The name is uppercased before both the collation key and the leading character are taken, so
     * case does not split browse entries. The string must be non-empty.
     */
    protected MapMarkerIndexKey makeAlternateStreetBrowseKey( String addressString , int sac )
    {
        String keyString = addressString.toUpperCase();
        int[] collationKey = m_generator.getCollationKey( keyString );
        char c = keyString.charAt( 0 );
        MapMarkerBrowseMultiLevelIndexKey mbkey = new MapMarkerBrowseMultiLevelIndexKey( sac, c, collationKey );
        return mbkey;
    }



    /**
     * Rebuilds a street string from the parsed fields and accepts the parse only if it matches the
     * original text, ignoring case.
     */
    public boolean canReassembleAddress( String original_street, Address parsed ) {
        String parsed_street = FRA_InternalCandidateAddress.reconstructAddress( new InternalCandidateAddress( parsed ));
        boolean result = parsed_street.equalsIgnoreCase( original_street );
        return result;
    }

    /**
     * Each call with a record returns its primary street record and refills m_dataRecords. A later
     * call with null returns the next queued record, and returns null once the queue is empty.
     * Records are created in this order: shared sacs, then left-only, then right-only. The first
     * one created becomes the primary.
     */
    public Object convert(IDataSourceRecord inputData) throws DataCreationException {
        if (inputData == null) {
            // This is defined by IDataRecordConvertor to mean the conversion is complete
            if ( hasNextDataRecord() )
            {
                return getNextDataRecord();
            }
            else
            {
                return null;
            }
        }

        IStreetDataSourceRecord input = (IStreetDataSourceRecord)inputData;

        List addressList = null;
        try {
            // Records without a main address are logged and skipped by returning null, not by
            // throwing.
            if( !input.hasMainAddress()
                || !stringExists(input.getMainAddress()) ) {
                DataCreationLogger.getLogger().logInternalError("FRA_UDStreetDataSourceRecordConvertorImpl:: All streets should have main addresses.");
                return null;
            }

            // The list holds one parsed address per street-name variant, and an empty list means
            // the street could not be parsed.
            addressList = getAllPossibleMainAddresses(input);
            if(addressList==null || addressList.size()==0){
                DataCreationLogger.getLogger().logInternalError("FRA_UDStreetDataSourceRecordConvertorImpl:: No main adddress found.");
                return null;
            }
        } catch ( DataSourceException DSEx) {
            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
        }

        // The primary record is returned first; the remaining sac records and the
        // alternate address records are queued in m_dataRecords.
        int[] leftSacs  = getLeftSacs(input);
        int[] rightSacs = getRightSacs(input);

        // getCommonSacs overwrites matched entries in leftSacs and rightSacs with NO_SAC, so it
        // must run before the one-sided counts. With left {5,7} and right {7,9}, common is {7},
        // left becomes {5,NO_SAC} and right {NO_SAC,9}, giving 1+1+1 = 3 unique sacs.
        int[] commonSacs = getCommonSacs(leftSacs, rightSacs);

        int uniqueLeftSacs = getNumberOfNonNoSacs(leftSacs);
        int uniqueRightSacs = getNumberOfNonNoSacs(rightSacs);
        int uniqueCommonSacs = getNumberOfNonNoSacs(commonSacs);

        int uniqueSacs = uniqueLeftSacs + uniqueRightSacs + uniqueCommonSacs;

        if(uniqueSacs == 0) {
            DataCreationLogger.getLogger().logInternalError("StreetDataSourceRecordConvertorImpl:: No unique sacs on either side of the street.");
            return null;
        }

        // Entries after the first in addressList become alternate records for every sac record.
        boolean useAlternate = (addressList.size() > 1);

        if( uniqueSacs == 1 && useAlternate==false ){
            m_dataRecords = null;
            m_nextDataRecordIndex = -1;
        } else {
            // Layout for n names: slots 0 to uniqueSacs-2 hold the non-primary sac records, then
            // each sac record's n-1 alternates follow in sac order. With 2 sacs and 3 names the
            // size is 2*3-1 = 5. Slot 0 holds the second sac record, slots 1 and 2 hold the
            // primary's alternates, and slots 3 and 4 hold the second record's alternates.
            m_dataRecords = new Object[(uniqueSacs * addressList.size()) -1];
        }

        MMJStreetRecord record = null;
        m_nextDataRecordIndex = 0;
        int dataRecordsIndex = 0;

        if(commonSacs != null) {
            for(int i = 0; i < commonSacs.length; ++i) {
                if(record == null) {
                    try {
                        // A sac shared by both sides is written to both the left and right
                        // positions of one record.
                        record = createStreetRecord(input, commonSacs[i], commonSacs[i]);
                    } catch(DataSourceException DSEx) {
                        throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                    }
            } else {
                    try {
                        m_dataRecords[dataRecordsIndex] = createStreetRecord(input, commonSacs[i], commonSacs[i]);
                        ++dataRecordsIndex;
                    } catch(DataSourceException DSEx) {
                        throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                    }
                }
            }
        }

        if(uniqueLeftSacs > 0) {
            for(int i = 0; i < leftSacs.length; ++i) {
                if(leftSacs[i] != NO_SAC) {
                    if(record == null) {
                        try {
                            // Left-only records carry NO_SAC for the right side, and right-only
                            // records below mirror this.
                            record = createStreetRecord(input, leftSacs[i], NO_SAC);
                        } catch(DataSourceException DSEx) {
                            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                        }
                    } else {
                        try {
                            m_dataRecords[dataRecordsIndex] = createStreetRecord(input, leftSacs[i], NO_SAC);
                            ++dataRecordsIndex;
                        } catch(DataSourceException DSEx) {
                            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                        }
                    }
                }
            }
        }

        if(uniqueRightSacs > 0) {
            for(int i = 0; i < rightSacs.length; ++i) {
                if(rightSacs[i] != NO_SAC) {
                    if(record == null) {
                        try {
                            record = createStreetRecord(input, NO_SAC, rightSacs[i]);
                        } catch(DataSourceException DSEx) {
                            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                        }
                    } else {
                        try {
                            m_dataRecords[dataRecordsIndex] = createStreetRecord(input, NO_SAC, rightSacs[i]);
                        ++dataRecordsIndex;
                        } catch(DataSourceException DSEx) {
                            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                        }
                    }
                }
            }
        }

        if( useAlternate==true ){
            try {
                for( int altNum=0; altNum < addressList.size()-1; altNum++){
                    // Alternates of the returned primary start right after the uniqueSacs-1 queued
                    // sac records.
                    m_dataRecords[uniqueSacs + altNum - 1] = createAlternateStreetRecord( record, input, (Address)addressList.get(altNum+1) );
                }
            } catch (DataSourceException DSEx) {
                throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
            }

            for( int i = 1; i < uniqueSacs; i++ ){
                try {
                    for( int altNum=0; altNum < addressList.size()-1; altNum++){
                        // Sac record i sits at slot i-1, and its alternates start at
                        // uniqueSacs-1+i*(n-1). With uniqueSacs 2 and n 3, record 1 fills slots 3
                        // and 4.
                        m_dataRecords[uniqueSacs - 1 + i * (addressList.size()-1) + altNum] = createAlternateStreetRecord( (MMJStreetRecord)m_dataRecords[i - 1], input, (Address)addressList.get(altNum+1) );
                    }
                } catch (DataSourceException DSEx) {
                    throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                }
            }
        }

        return record;
    }

    /**
     * A null array, as returned by getCommonSacs when nothing matches, counts as zero.
     */
    private int getNumberOfNonNoSacs(int[] sacs) {
        if(sacs == null) { return 0; }

        int  count = 0;
        for(int i = 0; i < sacs.length; ++i) {
            if(sacs[i] != NO_SAC) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Each match clears one left entry and one right entry, so there are at most min(left, right)
     * matches, which sizes the temporary array. A left value therefore pairs with only one right
     * occurrence. Returns null when nothing is shared; otherwise returns only the matched values,
     * in left-array order.
     */
    private int[] getCommonSacs(int[] leftSacs, int[] rightSacs) {
                int[] tempCommonSacs;
        if(leftSacs.length < rightSacs.length) {
            tempCommonSacs = new int[leftSacs.length];
        } else {
            tempCommonSacs = new int[rightSacs.length];
        }

        for(int i = 0; i < tempCommonSacs.length; ++i) {
            tempCommonSacs[i] = NO_SAC;
        }

        int commonIndex = 0;
        boolean foundCommon = false;
        for(int l = 0; l < leftSacs.length; ++l) {
            for(int r = 0; r < rightSacs.length; ++r) {
                if((leftSacs[l] == rightSacs[r]) && (leftSacs[l] != NO_SAC)) {
                    foundCommon = true;
                    tempCommonSacs[commonIndex] = leftSacs[l];
                    ++commonIndex;
                    leftSacs[l] = rightSacs[r] = NO_SAC;
                }
            }
        }

        if(foundCommon) {
            int commonCount = 0;
            int totalCommonSacs = getNumberOfNonNoSacs(tempCommonSacs);
            int[] finalCommonSacs = new int[totalCommonSacs];
            for(int i = 0; i < tempCommonSacs.length; ++i) {
                if(tempCommonSacs[i] != NO_SAC) {
                    finalCommonSacs[commonCount] = tempCommonSacs[i];
                    ++commonCount;
                }
            }
            return finalCommonSacs;
        }
        return null;
    }


    /**
     * The base must be an FRA_GeoBase, since the cast fails for other IGeoBase types.
     */
    protected MMJGeo2SacRecord makeGeo2SacDataRecordType( int sac, IGeoBase base ) {
        return new FRA_Geo2SacRecord( sac, (FRA_GeoBase)base );
    }

    /**
     * An empty French record, passed as the record prototype when the constructor loads
     * FRA_UDGeo2SacData.
     */
    protected MMJGeo2SacRecord makeGeo2SacDataRecordType() {
        return new FRA_Geo2SacRecord();
    }

    /**
     * Tries up to three synthetic forms of the street until the parser returns the inserted
     * markers exactly, then clears those markers. For "RUE X" the trials are "100A RUE X", then
     * "100A RUE X APP 1", then "100A COTE RUE X APP 1". The main address of inputStreetAddress is
     * overwritten with each trial. Returns null, after logging, when no form parses cleanly.
     */
    protected Address getParsedStreet( IStreetDataSourceRecord input, Address inputStreetAddress ) throws DataSourceException {
        StringBuffer buf = new StringBuffer(100);
        // The caller builds the main address with "100", so inserting 'A' at index 3 turns "100
        // RUE X" into "100A RUE X". Otherwise the prefix is added whole.
        if (inputStreetAddress.getMainAddress().startsWith("100 "))
        {
            buf.append(inputStreetAddress.getMainAddress());
            buf.insert(3,'A');
        }
        else
        {
            buf.append("100A ");
            buf.append(inputStreetAddress.getMainAddress());
        }
        inputStreetAddress.setMainAddress(buf.toString());
        Address parsedAddress = parseStreet(inputStreetAddress);
        if (parsedAddress == null)
        {
            DataCreationLogger.getLogger().logInternalError("FRA_StreetDataSourceConvertor:: getParsedAddress(): Unable to parse street address: \n" + inputStreetAddress.getMainAddress());
            return null;
        }
        if(parsedAddress.getMainAddress()==null) {
            DataCreationLogger.getLogger().logInternalError("FRA_StreetDataSourceConvertor:: getParsedAddress(): " + "\n" + inputStreetAddress.toString() + " \n did not parse properly.");
            return null;
        }

        // Success requires the number to come back as exactly "100A" with no unit found, which
        // shows the parser split off only the synthetic number.
        if ( stringExists(parsedAddress.getAddressNumber())
            && parsedAddress.getAddressNumber().equals("100A")
            && parsedAddress.getUnitValue() == null
            && parsedAddress.getUnitType() == null)
        {
            parsedAddress.setAddressNumber((String)null);
            parsedAddress.setUnitType(null);
            parsedAddress.setUnitValue(null);
            return parsedAddress;
        }

        // buf still holds the first trial, so the unit suffix is appended to the already-numbered
        // string.
        buf.append(" APP 1");
        inputStreetAddress.setMainAddress(buf.toString());
        parsedAddress = parseStreet(inputStreetAddress);


        if ( parsedAddress != null
            && stringExists(parsedAddress.getAddressNumber())
            && parsedAddress.getAddressNumber().equals("100A")
            && stringExists(parsedAddress.getUnitType())
            && parsedAddress.getUnitType().equalsIgnoreCase("APP")
            && stringExists(parsedAddress.getUnitValue())
            && parsedAddress.getUnitValue().equalsIgnoreCase("1"))
        {
            parsedAddress.setAddressNumber((String)null);
            parsedAddress.setUnitType(null);
            parsedAddress.setUnitValue(null);
            return parsedAddress;
        }

        // Index 5 falls just after the five-character "100A " prefix, so COTE becomes the
        // pre-thoroughfare type in front of the street name.
        buf.insert(5,"COTE ");
        inputStreetAddress.setMainAddress(buf.toString());
        parsedAddress = parseStreet(inputStreetAddress);

        if ( parsedAddress != null
            && stringExists(parsedAddress.getAddressNumber())
            && parsedAddress.getAddressNumber().equals("100A")
            && stringExists(parsedAddress.getPreThoroughfareType())
            && parsedAddress.getPreThoroughfareType().equalsIgnoreCase("COTE")
            &&stringExists(parsedAddress.getUnitType())
            && parsedAddress.getUnitType().equalsIgnoreCase("APP")
            &&stringExists(parsedAddress.getUnitValue())
            && parsedAddress.getUnitValue().equalsIgnoreCase("1"))
        {
            // Every synthetic field is cleared, including COTE, so only the real street parts
            // remain.
            parsedAddress.setAddressNumber((String)null);
            parsedAddress.setPreThoroughfareType(null);
            parsedAddress.setUnitType(null);
            parsedAddress.setUnitValue(null);
            return parsedAddress;
        }
        DataCreationLogger.getLogger().logInternalError("FRA_StreetDataSourceConvertor:: getParsedAddress(): "
                                                        + "\n" + inputStreetAddress.toString() + " \n did not parse properly.  Unable to proceed.");
        return null;
    }


    /**
     * Uses the same field choice as makeStreetBrowseKeys, so search and browse keys come from the
     * same name variant. Returns null when no soundex key can be made.
     */
    protected MapMarkerIndexKey makeStreetSearchKey( Address address, int sac ) {
        String keyString = address.getGenericField4();
        if ( StringUtils.isEmpty( keyString ) )
        {
            keyString = address.getMainAddress();
        }
        FRA_SoundexKey sndxKey = (FRA_SoundexKey)makeSoundexKey( keyString );
        if( sndxKey == null ) return null;
        return new MiSoundexStreetDataIndexKey( sac , new MiSoundexKey( sndxKey ) );
    }

    /**
     * "100" is passed to makeMainAddressString to match the "100 " prefix check in
     * getParsedStreet. A failed parse yields an empty list, which convert reports as no main
     * address.
     */
    protected List getAllPossibleMainAddresses(IStreetDataSourceRecord input) throws DataSourceException {
        Address preParsed = makePreParsedAddress( input );
        preParsed.setMainAddress( makeMainAddressString( preParsed.getMainAddress(), "100" ) );
        Address parsedAddress = getParsedStreet( input, preParsed );
        // Create multiple main address entries
        List possibleAddrs = getAllPossibleMainAddresses(parsedAddress); // create entries for them
        return possibleAddrs;
    }

    /**
     * Starts from GenericField1 and falls back to the main address, logging the fallback. Each
     * name variant gets its own copy of the parsed address with GenericField4 set, so the variants
     * do not share one mutable address.
     */
    private List getAllPossibleMainAddresses(Address parsedAddress) {
        if ( parsedAddress == null )
        {
            return Collections.EMPTY_LIST;
        }
        String primaryName = parsedAddress.getGenericField1();
        if((primaryName == null) || primaryName.length() == 0) {
            primaryName = parsedAddress.getMainAddress();
            DataCreationLogger.getLogger().logInternalError("FRA_StreetDataSourceConvertor:: makeAllPossibleMainAddresses(): No GenericField1 in parsed address. (MainAddress: " + primaryName + ")");
        }

        List<String> uniqueMainAddrLines = createUniqueStreetNamesForSoundexGeneration( primaryName );
        List<Address> list = new ArrayList<Address>();
        for( String s : uniqueMainAddrLines )
        {
            Address tmp = new AddressImpl(parsedAddress);
            tmp.setGenericField4(s);
            list.add(tmp);
        }

        return list;
    }

    /**
     * Returns the standardized full name, its last word, and the name with digits and ordinals
     * stripped. Each candidate is kept only if its text is new and its soundex key differs from
     * every key kept so far. A null key counts as a key, so after one null key any later null key
     * is dropped.
     */
    public List<String> createUniqueStreetNamesForSoundexGeneration( String main ) {
        if ( StringUtils.isEmpty( main ) )
        {
            return Collections.EMPTY_LIST;
        }

        List<String> list = new ArrayList<String>();
        List<ISoundexKey> uniqueSoundexKeys = new ArrayList<ISoundexKey>();


        // Entries:
        //    Full Street Name
        //    Thoroughfare Name (single word)
        //    Stripped Name (remove digits and ordinals)

        // Only add unique soundexkeys to avoid entry collision in the SIT.

        // Put full street name in the list.
        main = FRA_Standardizer.standardizeString( main );
        // Both lists are still empty here, so the full name is always the first entry.
        if ( list.contains( main ) == false )
        {
            ISoundexKey key = makeSoundexKey( main );
            if ( uniqueSoundexKeys.contains( key ) == false )
            {
                list.add( main );
                uniqueSoundexKeys.add( key );
            }
        }

        // Put thoroughfare name in the list.
        String temp = main;
        int idx = temp.lastIndexOf(' ');
        // A name without a space, or with only a leading space, has no separate last word and is
        // skipped.
        if (idx > 0)
        {
            temp = temp.substring(idx+1);

            if ( list.contains( temp ) == false )
            {
                ISoundexKey key = makeSoundexKey( temp );

                if ( uniqueSoundexKeys.contains( key ) == false )
                {
                    list.add( temp );
                    uniqueSoundexKeys.add( key );
                }
            }
        }

        // Put stripped name in the list.
        temp = FRA_Standardizer.stripDigitsAndOrdinals( main );
        if ( StringUtils.isEmpty( temp ) == false && list.contains( temp ) == false )
        {
            ISoundexKey key = makeSoundexKey( temp );
            // Two different strings can share a soundex key, and only the first is kept so that
            // their index entries do not collide.
            if ( uniqueSoundexKeys.contains( key ) == false ) // we have to add unique keys not unique temps
            {
                list.add( temp );
                uniqueSoundexKeys.add( key );
            }
        }

        return list;
    }

    /**
     * Range records are created as the French subtype.
     */
    protected MMJRangeRecord makeRangeRecordType()
    {
        return new FRA_MMJRangeRecord();
    }

    /**
     * Segment records are created as the French subtype.
     */
    protected com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord makeSegmentRecordType()
    {
        return new FRA_MMJSegmentRecord();
    }
}
