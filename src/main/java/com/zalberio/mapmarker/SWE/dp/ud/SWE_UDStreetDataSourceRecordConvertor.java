/*
 * Converts user-dictionary street source records into binary street, segment, range and geo-to-SAC
 * records, and registers matching geo-info records as a side effect. convert collects every main
 * address and alias for a street and works out which SACs apply to each side. It returns one
 * street record and keeps the rest in m_dataRecords, including one alias copy per record for each
 * extra address. Segment conversion looks up each side's town in a geo-info data set through
 * m_geoInfoFetcher and adds the best candidate to m_geoInfoHandler under two exact keys. Geo bases
 * come as soundex pairs built from the town name, and browse keys combine a first normalized
 * character with a collation key. The fetcher is opened in the constructor and released by close,
 * so conversions belong between those two calls.
 */
package com.zalberio.mapmarker.SWE.dp.ud;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.SWE.SWELanguageSoundex;
import com.zalberio.mapmarker.SWE.SWE_AddressUtils;
import com.zalberio.mapmarker.SWE.SWE_ScoringHelper;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_GeoInfoRecord;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_MMJRangeRecord;
import com.zalberio.mapmarker.SWE.parser.SWE_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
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
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.UserDictSacData;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Specialises the base convertor by building two geo bases per town instead of one, mirroring
 * geo-info records into a user-dictionary handler, and using multi-level browse keys.
 */
public class SWE_UDStreetDataSourceRecordConvertor extends UDStreetDataSourceRecordConvertor {

    // data fetcher for geoinfo
    private GeoInfoFetcherImpl m_geoInfoFetcher;

    // user dictionary data handler
    private IUDNonStreetDataHandler m_geoInfoHandler;

    public SWE_UDStreetDataSourceRecordConvertor(Properties dataProperties, UDPost2SacDataHandler post2SacHandler,
        UDGeo2SacDataHandler geo2SacHandler, Soundex soundex, CollationKeyGenerator generator, IParser parser,
        Constraints parserConstraints, IUDNonStreetDataHandler geoInfoHandler)
        throws DataCreationException
    {
        super(soundex, dataProperties, generator, parser, parserConstraints, post2SacHandler, geo2SacHandler);

        // Every MMJGeoInfoRecord built by addGeoInfoRecordIntoHandler is passed to this handler.
        m_geoInfoHandler = geoInfoHandler;
        // When the properties carry no dataSetPath, no fetcher is opened and m_geoInfoFetcher
        // stays null.
        String dataSetPath = dataProperties.getProperty("dataSetPath");

        /*
         * create geoinfo fetch client to lookup for
         */
        if (dataSetPath != null) {
            try {
                // The two trailing arguments are passed as null, so the fetcher is built from the
                // data set path alone.
                m_geoInfoFetcher = new SWE_GeoInfoFetcherImpl(dataSetPath, null, null);
            } catch (Throwable t) {
                // Catching Throwable turns any failure while opening the data set, errors
                // included, into the single checked type the constructor declares.
                throw new DataCreationException(t);
            }
        }
    }

    /**
     * Releases the geo-info fetcher; a DataAccessException raised while closing is swallowed, so
     * close never throws.
     */
    public void close() {
        try {
            if (m_geoInfoFetcher != null) {
                m_geoInfoFetcher.close();
                // Clearing the field makes a second close call a no-op, because the null check
                // then skips the fetcher.
                m_geoInfoFetcher = null;
            }
        } catch (DataAccessException DAEx) {
            // Ignore this
        }
    }

    @Override
    protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord input, int sac, boolean convertLeft,
        boolean convertRight)
        throws DataSourceException
    {

        // The base class builds the segment record; the area names it carries are then uppercased
        // in place, while the geo-info lookups below still read the unmodified input.
        MMJSegmentRecord record = super.convertSegmentRecord(input, sac, convertLeft, convertRight);

        // convert these areanames to uppercase
        record.setLeftAreaName1(SWE_AddressUtils.uppercase(record.getLeftAreaName1()));
        record.setLeftAreaName2(SWE_AddressUtils.uppercase(record.getLeftAreaName2()));
        record.setLeftAreaName3(SWE_AddressUtils.uppercase(record.getLeftAreaName3()));
        record.setLeftAreaName4(SWE_AddressUtils.uppercase(record.getLeftAreaName4()));
        record.setRightAreaName1(SWE_AddressUtils.uppercase(record.getRightAreaName1()));
        record.setRightAreaName2(SWE_AddressUtils.uppercase(record.getRightAreaName2()));
        record.setRightAreaName3(SWE_AddressUtils.uppercase(record.getRightAreaName3()));
        record.setRightAreaName4(SWE_AddressUtils.uppercase(record.getRightAreaName4()));

        /*
         * if both sides of street with the same locality info, only need to add one geoinfo record Or add geoinfo
         * records only if convert this side, no matter convert opposite side or not
         */
        if (convertLeft && convertRight && isLeftRightSameForAddingGeoInfoRecord(input)) {
            // Both sides would build identical lookup addresses, so the left side alone registers
            // the geo-info records and the handler does not get the same pair of records twice.
            addGeoInfoRecordIntoHandler(input, true);
        } else {
            // Otherwise each converted side is looked up on its own; for example, with only
            // convertLeft set, only the left side's town is registered, whatever the right side
            // holds.
            if (convertLeft)
                addGeoInfoRecordIntoHandler(input, true);

            if (convertRight)
                addGeoInfoRecordIntoHandler(input, false);
        }

        // The geo-info registration is a side effect only; the returned record is the uppercased
        // base record.
        return record;
    }

    /**
     * Returns true only when area names 1 to 4 and postcode 1 agree on both sides under
     * compareString, which ignores case and treats null and empty as equal. A field the source
     * lacks on one side counts as equal only if the other side's value is empty. For example, a
     * left town "Ab" against an absent right town returns false.
     */
    private boolean isLeftRightSameForAddingGeoInfoRecord(ISegmentDataSourceRecord input)
        throws DataSourceException
    {

        // The same four-way check repeats for each field: both present means compare, one present
        // means that value must be empty, neither present means equal.
        if (input.hasLeftAreaName1()) {
            if (input.hasRightAreaName1()) {
                if (!compareString(input.getLeftAreaName1(), input.getRightAreaName1())) {
                    return false;
                }
            } else {
                if (!StringUtils.isEmpty(input.getLeftAreaName1()))
                    return false;
            }
        } else {
            if (input.hasRightAreaName1()) {
                if (!StringUtils.isEmpty(input.getRightAreaName1()))
                    return false;
            }
        }

        if (input.hasLeftAreaName2()) {
            if (input.hasRightAreaName2()) {
                if (!compareString(input.getLeftAreaName2(), input.getRightAreaName2())) {
                    return false;
                }
            } else {
                if (!StringUtils.isEmpty(input.getLeftAreaName2()))
                    return false;
            }
        } else {
            if (input.hasRightAreaName2()) {
                if (!StringUtils.isEmpty(input.getRightAreaName2()))
                    return false;
            }
        }

        if (input.hasLeftAreaName3()) {
            if (input.hasRightAreaName3()) {
                if (!compareString(input.getLeftAreaName3(), input.getRightAreaName3())) {
                    return false;
                }
            } else {
                if (!StringUtils.isEmpty(input.getLeftAreaName3()))
                    return false;
            }
        } else {
            if (input.hasRightAreaName3()) {
                if (!StringUtils.isEmpty(input.getRightAreaName3()))
                    return false;
            }
        }

        if (input.hasLeftAreaName4()) {
            if (input.hasRightAreaName4()) {
                if (!compareString(input.getLeftAreaName4(), input.getRightAreaName4())) {
                    return false;
                }
            } else {
                if (!StringUtils.isEmpty(input.getLeftAreaName4()))
                    return false;
            }
        } else {
            if (input.hasRightAreaName4()) {
                if (!StringUtils.isEmpty(input.getRightAreaName4()))
                    return false;
            }
        }

        // Postcodes are part of the test, so two sides with the same names but different postcodes
        // get separate lookups.
        if (input.hasLeftPostCode1()) {
            if (input.hasRightPostCode1()) {
                if (!compareString(input.getLeftPostCode1(), input.getRightPostCode1())) {
                    return false;
                }
            } else {
                if (!StringUtils.isEmpty(input.getLeftPostCode1()))
                    return false;
            }
        } else {
            if (input.hasRightPostCode1()) {
                if (!StringUtils.isEmpty(input.getRightPostCode1()))
                    return false;
            }
        }

        return true;
    }

    /**
     * Picks the best geo-info candidate for an address whose town is set, or returns null when
     * there is no address, no town or no matching candidate. Candidates whose town differs
     * (ignoring case) are skipped. The rest are ranked: exact means province, locality and canton
     * agree; then province and locality agree but canton differs; then province agrees but
     * locality differs; then province differs.
     */
    private GeoInfoRecord lookupGeoInfoRecord(Address addr)
        throws DataSourceException
    {
        if (addr == null)
            return null;
        // The town is required both to query the fetcher and for the per-candidate town test, so
        // an empty town ends the lookup early.
        if (StringUtils.isEmpty(addr.getAreaName3()))
            return null;

        List possibles;
        try {
            // Any failure in the fetcher, including a runtime error, is reported as a
            // DataSourceException with a fixed message.
            possibles = m_geoInfoFetcher.getGeoInfoCandidates(addr, null);
        } catch (Throwable t) {
            throw new DataSourceException("error reading geoinfo");
        }
        if (possibles == null)
            return null;

        GeoInfoRecord exactMatchedRecord = null;
        GeoInfoRecord firstLevelMatchedRecord = null;
        GeoInfoRecord secondLevelMatchedRecord = null;
        GeoInfoRecord thridLevelMatchedRecord = null;
        InternalGeographicCandidate cand;

        // At each non-exact level a later candidate overwrites an earlier one, so the last
        // candidate in fetcher order wins within its level.
        for (int index = 0; index < possibles.size(); index++) {
            cand = (InternalGeographicCandidate) possibles.get(index);
            GeoInfoRecord record = cand.getGeoInfoRecord();
            if (isTownValidAndMatched(record, addr)) {
                if (compareProvince(record.getAreaName1(), addr.getAreaName1()))// province match
                {
                    // A locality missing from the address does not count against a candidate, so
                    // it falls through to the canton test.
                    if (!StringUtils.isEmpty(addr.getAreaName4())
                        && !compareString(record.getAreaName4(), addr.getAreaName4()))// addr locality not null and
                    // locality compare fails
                    {
                        secondLevelMatchedRecord = record;
                    } else// addr locality is null or locality compare success
                    {
                        if (compareString(record.getAreaName2(), addr.getAreaName2()))// canton match
                        {
                            // An exact match cannot be beaten, so the scan stops at the first one.
                            exactMatchedRecord = record;
                            break;
                        }
                        // Province and locality agree but the canton does not.
                        firstLevelMatchedRecord = record;
                    }
                } else// province compare fail
                {
                    // The town matched but the province did not, which is the weakest accepted
                    // match.
                    thridLevelMatchedRecord = record;
                }
            }// end if
        }// end for

        // The levels are returned in strict priority order, so a single exact match beats any
        // number of weaker ones.
        if (exactMatchedRecord != null)
            return exactMatchedRecord;
        else if (firstLevelMatchedRecord != null) {
            return firstLevelMatchedRecord;
        } else if (secondLevelMatchedRecord != null) {
            return secondLevelMatchedRecord;
        } else {
            return thridLevelMatchedRecord;
        }

    }

    /**
     * Delegates to compareString, so provinces match ignoring case and two empty or null values
     * count as equal.
     */
    private boolean compareProvince(String province1, String province2) {
        if (compareString(province1, province2))
            return true;
        return false;
    }

    /**
     * Copies the postcode and area names 1 to 4 of one side into a fresh address; fields the
     * source lacks stay unset, which the lookup treats as empty.
     */
    private Address constructGeoInfoSearchingAddress(ISegmentDataSourceRecord input, boolean bLeft)
        throws DataSourceException
    {
        Address addr = new AddressImpl();
        if (bLeft) {
            if (input.hasLeftPostCode1()) {
                addr.setPostCode1(input.getLeftPostCode1());
            }
            if (input.hasLeftAreaName4()) {
                addr.setAreaName4(input.getLeftAreaName4());
            }

            if (input.hasLeftAreaName3()) {
                addr.setAreaName3(input.getLeftAreaName3());
            }

            if (input.hasLeftAreaName2()) {
                addr.setAreaName2(input.getLeftAreaName2());
            }

            if (input.hasLeftAreaName1()) {
                addr.setAreaName1(input.getLeftAreaName1());
            }

        } else {
            if (input.hasRightPostCode1()) {
                addr.setPostCode1(input.getRightPostCode1());
            }
            if (input.hasRightAreaName4()) {
                addr.setAreaName4(input.getRightAreaName4());
            }
            if (input.hasRightAreaName3()) {
                addr.setAreaName3(input.getRightAreaName3());
            }

            if (input.hasRightAreaName2()) {
                addr.setAreaName2(input.getRightAreaName2());
            }

            if (input.hasRightAreaName1()) {
                addr.setAreaName1(input.getRightAreaName1());
            }
        }

        return addr;
    }

    /**
     * Looks up the geo-info record for one side and, if one is found, adds it to the handler
     * twice: once keyed by the full area hierarchy and once by the town alone. This lets either
     * form of a name be found exactly.
     */
    private void addGeoInfoRecordIntoHandler(ISegmentDataSourceRecord input, boolean bLeft)
        throws DataSourceException
    {
        Address addr = constructGeoInfoSearchingAddress(input, bLeft);
        GeoInfoRecord matchedRecord = lookupGeoInfoRecord(addr);
        // Nothing is registered when no candidate matches, including when the side has no town.
        if (matchedRecord == null) {
            return;
        }

        // Concatenates locality, town, canton and province with diacritics removed and null parts
        // skipped. For example, a null locality, town "Ab", canton "Cd" and province "Ef" give
        // "AbCdEf", which becomes the key "0ABCDEF".
        StringBuffer buf = new StringBuffer(20);
        // order (localityName + townName + kantonName + provinceName)
        buf.append(addr.getAreaName4() == null ? "" : SWE_AddressTerm.removeDiacritics(addr.getAreaName4()));
        buf.append(addr.getAreaName3() == null ? "" : SWE_AddressTerm.removeDiacritics(addr.getAreaName3()));
        buf.append(addr.getAreaName2() == null ? "" : SWE_AddressTerm.removeDiacritics(addr.getAreaName2()));
        buf.append(addr.getAreaName1() == null ? "" : SWE_AddressTerm.removeDiacritics(addr.getAreaName1()));

        MapMarkerIndexKey key = makeExactGeoInfoKey((buf.toString().toUpperCase()).trim(), 0);
        // The matched record is stored as found, with the key built from the input side's names
        // rather than from the record's own names.
        MMJGeoInfoRecord mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
        m_geoInfoHandler.addRecord(mmjRecord);

        // also index the record by the town name alone
        key = makeExactGeoInfoKey(SWE_AddressTerm.removeDiacritics(addr.getAreaName3().toUpperCase()), 0);
        // The town is known to be non-empty here because lookupGeoInfoRecord returns null
        // otherwise.
        mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
        m_geoInfoHandler.addRecord(mmjRecord);
    }

    /**
     * Accepts a candidate only when both it and the address have a non-empty town and the two are
     * equal ignoring case.
     */
    private boolean isTownValidAndMatched(GeoInfoRecord record, Address addr) {
        // town
        String recordTown = record.getAreaName3();
        if (StringUtils.isEmpty(recordTown))
            return false;

        // town
        String addrTown = addr.getAreaName3();
        if (StringUtils.isEmpty(addrTown))
            return false;

        return recordTown.equalsIgnoreCase(addrTown);
    }

    /**
     * The int index is converted to text and put in front of the key, so index 0 with "ABC" gives
     * the string key "0ABC".
     */
    private MapMarkerIndexKey makeExactGeoInfoKey(String strKey, int index) {
        return new MiStringIndexKey(index + strKey);
    }

    /**
     * Builds a postal base from the trimmed postcode of the requested side, or returns null when
     * that side has none.
     */
    protected IPostalBase makePostalBase(ISegmentDataSourceRecord input, boolean left)
        throws DataSourceException
    {
        String postcode = null;
        if (left && input.hasLeftPostCode1() && stringExists(input.getLeftPostCode1())) {
            postcode = input.getLeftPostCode1().trim();
        }

        // The two conditions exclude each other through the left flag, so at most one side's
        // postcode is used.
        if (!left && input.hasRightPostCode1() && stringExists(input.getRightPostCode1())) {
            postcode = input.getRightPostCode1().trim();
        }

        IPostalBase base = null;
        if (!StringUtils.isEmpty(postcode)) {
            // by default the postal base contains first three characters of the postal code
            if (postcode.length() > 3) {
                // For example, "12345" becomes "123", while a postcode of three characters or
                // fewer, such as "12", is used whole.
                postcode = postcode.substring(0, 3);
            }
            base = new StandardPostalBase(postcode);
        }
        return base;

    }

    /**
     * Geo bases for one side come from its town only; a side with no town yields null.
     */
    private IGeoBase[] makeGeoBases(ISegmentDataSourceRecord input, boolean left)
        throws DataSourceException
    {
        // get the locality determining if it should be the left or right
        String areaName3 = getAreaName3(input, left);
        return makeGeoBases(areaName3);
    }

    /**
     * Returns null for a null, empty or all-whitespace name, and otherwise an array of exactly two
     * soundex geo bases built from the trimmed name.
     */
    protected IGeoBase[] makeGeoBases(String geoBaseStr) {
        IGeoBase[] bases = null; // return null for a nonexistent geo base

        if (!StringUtils.isEmpty(geoBaseStr)) {
            // check additionaly for an empty string return null if so
            geoBaseStr = geoBaseStr.trim();
            if (!StringUtils.isEmpty(geoBaseStr)) {
                bases = new IGeoBase[2];
                // Common terms are stripped before keying, so names that differ only in those
                // terms share keys; if nothing is returned, the trimmed name is used instead.
                String shortGeoBaseStr = SWE_AddressTerm.removeCommonTerms(geoBaseStr);
                if (shortGeoBaseStr == null)
                    shortGeoBaseStr = geoBaseStr;

                SWELanguageSoundex m_soundex = (SWELanguageSoundex) this.m_soundex;
                // Slot 0 holds the static string key and slot 1 the soundex of the configured
                // soundex instance; getSacsFromGeo2Sac uses slot 0 to look up SACs and slot 1 to
                // register them again.
                ISoundexKey sndxKey = SWELanguageSoundex.getStringKey(shortGeoBaseStr);
                bases[0] = new MiSoundexGeoBase((MiSoundexKey) sndxKey);
                sndxKey = this.m_soundex.getSoundex(shortGeoBaseStr);
                bases[1] = new MiSoundexGeoBase((MiSoundexKey) sndxKey);
            }
        }

        return bases;
    }

    /**
     * Merges the geo bases of several names into one array, with duplicates as judged by IGeoBase
     * equals and hashCode dropped, and order not preserved.
     */
    protected IGeoBase[] makeGeoBases(String[] geoBases) {
        if (geoBases == null || geoBases.length == 0)
            return null;
        // Each name contributes up to two bases, so twice the name count is the largest possible
        // size.
        HashSet<IGeoBase> baseSet = new HashSet<IGeoBase>(geoBases.length * 2);
        for (String base : geoBases) {
            IGeoBase[] tmpBases = makeGeoBases(base);
            if (tmpBases != null) {
                for (IGeoBase tmp : tmpBases)
                    baseSet.add(tmp);
            }
        }

        // When every name is blank, the result is an empty array rather than null.
        return baseSet.toArray(new IGeoBase[baseSet.size()]);
    }

    /**
     * This convertor always produces two bases per side through makeGeoBases, so the single-base
     * hook throws UnsupportedOperationException for any caller.
     */
    @Override
    protected IGeoBase makeGeoBase(ISegmentDataSourceRecord input, boolean left) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the requested side's town only when the source has it and stringExists accepts it,
     * and null otherwise.
     */
    private String getAreaName3(ISegmentDataSourceRecord input, boolean left)
        throws DataSourceException
    {
        String areaName3 = null;
        if (left && input.hasLeftAreaName3() && stringExists(input.getLeftAreaName3())) {
            areaName3 = input.getLeftAreaName3();
        } else if (!left && input.hasRightAreaName3() && stringExists(input.getRightAreaName3())) {
            areaName3 = input.getRightAreaName3();
        }

        return areaName3;
    }

    /**
     * Two null or empty strings count as equal, one empty string never equals a non-empty one, and
     * all other pairs are compared ignoring case.
     */
    private boolean compareString(String src, String target) {
        if (StringUtils.isEmpty(src) && StringUtils.isEmpty(target)) {
            return true;
        } else if (StringUtils.isEmpty(src) || StringUtils.isEmpty(target)) {
            return false;
        }

        return src.equalsIgnoreCase(target);
    }

    /**
     * A side without a town gets the single-element array holding NO_SAC, which convert later
     * counts as no SAC.
     */
    @Override
    protected int[] getSacsFromGeo2Sac(IStreetDataSourceRecord input, boolean left)
        throws DataSourceException
    {
        // first see if we have any geobases to form a key with
        IGeoBase[] bases = makeGeoBases(input.getSegment(), left);
        if (bases == null)
            return new int[] { NO_SAC };

        // run though the 'translate' logic
        int[] sacs = getGeo2Sac(bases[0]);
        // The SACs found for slot 0 are also recorded under slot 1, so both soundex variants of
        // the town lead to the same SACs; the user-dictionary step then adds further records under
        // the same SACs.
        addGeo2SacRecords(bases[1], sacs);

        // add user dictionary user data
        addAdditionalGeo2SacRecords(input, left, sacs);

        return sacs;
    }

    /**
     * Returns without adding anything unless the side has a town, a geo-info record matches it
     * with a non-empty town, and the side has a postcode.
     */
    private void addAdditionalGeo2SacRecords(IStreetDataSourceRecord input, boolean left, int[] sacs)
        throws DataSourceException
    {
        ISegmentDataSourceRecord segment = input.getSegment();
        // create an address with town information and look up the matching geoinfo record
        String areaName3 = getAreaName3(segment, left);
        // Checked before the lookup so that a side without a town costs no fetcher call.
        if (areaName3 == null)
            return;

        Address addr = constructGeoInfoSearchingAddress(segment, left);
        GeoInfoRecord matchedRecord = lookupGeoInfoRecord(addr);
        if (matchedRecord == null)
            return;

        SWE_GeoInfoFetcherImpl SWEGeoInfoFetcher = (SWE_GeoInfoFetcherImpl) m_geoInfoFetcher;

        String town = matchedRecord.getAreaName3();
        if (StringUtils.isEmpty(town))
            return;
        town = town.trim();

        // get postcode ( left or right )
        String postcode = left ? segment.getLeftPostCode1() : segment.getRightPostCode1();
        // The postcode is read straight from the source without a presence check, and an empty
        // value ends the method.
        if (StringUtils.isEmpty(postcode))
            return;

        // look for default sac in post2sac data handler
        int sacFromPost2Sac = getSacFromPost2Sac(input, left);
        List localityList = new ArrayList();

        for (int index = 0; index < localityList.size(); index++) {
            SWE_GeoInfoRecord tempRecord = (SWE_GeoInfoRecord) localityList.get(index);
            String[] localityAliases = tempRecord.getAltAreaName4Array();// get alternative localities for each
                                                                         // matched town
            IGeoBase[] geoBases;
            if (localityAliases != null) {
                // create additional MMJ Geo*Soundex keys
                geoBases = makeGeoBases(localityAliases);
                if (geoBases == null)
                    continue;

                for (int j = 0; j < geoBases.length; j++) {
                    // use defaultSac if any
                    if (sacFromPost2Sac != NO_SAC) {
                        addGeo2SacRecord(geoBases[j], sacFromPost2Sac);
                    } else// get sac from current dictionary
                    {
                        // get the list of sacs associated with the additional geobase
                        Object o = m_geo2sac.getSacForGeoBase(geoBases[j]);
                        if (o != null) {
                            UserDictSacData userSacData = new UserDictSacData(o);
                            addGeo2SacRecords(geoBases[j], userSacData.getSacs());
                        }
                    }
                }
            }// end if

        }

    }

    /**
     * Wraps one SAC and base in a geo-to-SAC record and queues it with addRecordToSet.
     */
    private void addGeo2SacRecord(IGeoBase base, int sac) {
        addRecordToSet(makeGeo2SacDataRecordType(sac, base));
    }

    /**
     * Records one geo-to-SAC entry per SAC in array order; an empty array adds nothing.
     */
    private void addGeo2SacRecords(IGeoBase base, int[] sacs) {
        for (int i = 0; i < sacs.length; i++) {
            addGeo2SacRecord(base, sacs[i]);
        }
    }

    /**
     * Attaches the range's place name, when present, as an alternate data item with a soundex
     * search key and a browse key, both scoped to the SAC.
     */
    @Override
    protected void populateAlternateDataItems(MMJRangeRecord range, IRangeDataSourceRecord input, int sac)
        throws DataSourceException
    {
        String placeName = range.getPlaceName();
        if (placeName != null) {
            MapMarkerIndexKey searchKey = new MiSoundexStreetDataIndexKey(sac, makeSoundexKey(placeName));
            MapMarkerIndexKey browseKey = makePlaceBrowseKey(sac, placeName);
            if (searchKey != null || browseKey != null) {
                AlternateDataRecord placeRecord = new AlternateDataRecord();
                placeRecord.setAlternateDataID(placeName);
                final byte ALT_PLACE_TYPE = 0;
                // Type 0 marks the item as a place-name alternate, and the place name itself
                // serves as its alternate data ID.
                AlternateDataItem placeItem = new AlternateDataItem(ALT_PLACE_TYPE, placeRecord, searchKey, browseKey);
                range.addAlternateDataItem(placeItem);
            }
        }
    }

    /**
     * The leading character comes from the trimmed name, while the collation key is computed from
     * the name as given, surrounding whitespace included.
     */
    private MapMarkerBrowseMultiLevelIndexKey makePlaceBrowseKey(int sac, String browseString) {
        MapMarkerBrowseMultiLevelIndexKey key = null;

        // A normalized first character, rather than the raw one, groups names whose first letters
        // differ only in normalization.
        char c = SWE_ScoringHelper.getFirstNormChar(browseString.trim());
        int[] collationKey = m_generator.getCollationKey(browseString);
        key = new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
        return key;
    }

    /**
     * Builds the same kind of browse key as makePlaceBrowseKey: the SAC, the first normalized
     * character of the trimmed string, and the collation key of the untrimmed string.
     */
    @Override
    protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String alternateBrowseString, int sac) {
        String keyBase = alternateBrowseString;

        int[] mainCollationKey = m_generator.getCollationKey(keyBase);
        char c = SWE_ScoringHelper.getFirstNormChar(keyBase.trim());
        return new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey);
    }

    /**
     * Returns one browse key for each key base of the address, in key-base order, or null when the
     * address has no main address.
     */
    @Override
    protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac) {
        // get all the main address and its correspoding alias
        ArrayList keyBases = getKeyBases(address);
        if (keyBases == null)
            return null;

        // generate MapMarkerIndexKey for main address and its alias
        MapMarkerIndexKey key;
        // getKeyBases returns two bases whenever it returns any, so this list always ends up with
        // two keys.
        ArrayList keys = new ArrayList(keyBases.size());
        int[] mainCollationKey;
        char c;
        String keyBase;
        for (Iterator iter = keyBases.iterator(); iter.hasNext();) {
            keyBase = (String) iter.next();
            mainCollationKey = m_generator.getCollationKey(keyBase);

            // use the first normalized character rather than the raw first character
            c = SWE_ScoringHelper.getFirstNormChar(keyBase.trim());
            // Each key combines the SAC, the normalized leading character and the full collation
            // key, so the first character groups entries and the collation key orders them.
            key = new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey);
            keys.add(key);
        }

        MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size()];
        return (MapMarkerIndexKey[]) keys.toArray(keyArray);
    }

    /**
     * Returns the uppercased main address followed by the uppercased formatted street address
     * without spaces, so a browse search can match either spelling; an empty main address returns
     * null.
     */
    private ArrayList getKeyBases(Address address) {
        if (StringUtils.isEmpty(address.getMainAddress()))
            return null;

        String mainKey = address.getMainAddress().toUpperCase();

        ArrayList keys = new ArrayList(2);
        keys.add(mainKey);
        // The two bases can be equal; no duplicate check is made, so both keys are still built.
        keys.add(SWE_AddressUtils.getFormattedStreetAddressWithoutSpaces(address, false).toUpperCase());

        return keys;
    }

    // One data source row has to yield some MapMarker records.
    /**
     * Convert a source record of data to corresponding MapMarker Database Format records.
     * 
     * @param inputData The source data record to convert.
     * @post The source record will be converted and will be ready for writing to the MapMarker Binary database portion.
     */
    @Override
    public Object convert(IDataSourceRecord inputData)
        throws DataCreationException
    {
        // Get the next record if it exists.
        if (inputData == null) {
            // A null input does no conversion; it returns whatever hasNextDataRecord and
            // getNextDataRecord yield, or null when they report nothing left.
            if (hasNextDataRecord()) {
                return getNextDataRecord();
            } else {
                return null;
            }
        }

        // Do the conversion.
        IStreetDataSourceRecord input = (IStreetDataSourceRecord) inputData;

        List addressList = null;

        try {
            // A street without a usable main address is logged and skipped by returning null
            // instead of throwing.
            if (!input.hasMainAddress() || !stringExists(input.getMainAddress())) {
                DataCreationLogger.getLogger().logInternalError(
                    "SWE_UDStreetDataSourceRecordConvertorImpl:: " + "All streets should have main addresses.");
                return null;
            }

            // The first address in the list is the one the base records are built from; each later
            // entry becomes an alias copy.
            addressList = getAllPossibleMainAddresses(input);
            if (addressList == null || addressList.size() == 0) {
                DataCreationLogger.getLogger().logInternalError(
                    "SWE_UDStreetDataSourceRecordConvertorImpl:: " + "No main adddress found.");
                return null;
            }

        } catch (DataSourceException DSEx) {
            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
        }

        int[] leftSacs = getLeftSacs(input);
        int[] rightSacs = getRightSacs(input);

        // getCommonSacs sets every SAC shared by both sides to NO_SAC in leftSacs and rightSacs,
        // so it must run before the counts below. For example, left {5, 7} and right {7, 9} leave
        // left {5, NO_SAC}, right {NO_SAC, 9} and common {7}.
        int[] commonSacs = getCommonSacs(leftSacs, rightSacs);

        int uniqueLeftSacs = getNumberOfNonNoSacs(leftSacs);
        int uniqueRightSacs = getNumberOfNonNoSacs(rightSacs);
        int uniqueCommonSacs = getNumberOfNonNoSacs(commonSacs);

        // Continuing that example, the street needs 1 + 1 + 1 = 3 SAC records: 7 on both sides, 5
        // on the left only and 9 on the right only.
        int uniqueSacs = uniqueLeftSacs + uniqueRightSacs + uniqueCommonSacs;

        if (uniqueSacs == 0) {
            DataCreationLogger.getLogger().logInternalError(
                "StreetDataSourceRecordConvertorImpl:: " + "No unique sacs on either side of the street.");
            return null;
        }

        // Now create the street records.
        // Preallocate the space we'll need.

        // If there is more than one main address (alias addresses exist), more records
        // are needed that differ only in the main address.
        boolean useAlternate = addressList.size() > 1;
        // A single SAC with no aliases needs only the returned record, so no extra array is made.
        // Otherwise the array holds every record except the returned one: uniqueSacs × addresses −
        // 1. For example, 3 SACs and 2 addresses give 5 slots.
        if (uniqueSacs == 1 && !useAlternate) {
            m_dataRecords = null;
            m_nextDataRecordIndex = -1;
        } else {
            // if alternates exist, multiply the number of records accordingly.
            m_dataRecords = new Object[uniqueSacs * addressList.size() - 1];
        }

        MMJStreetRecord record = null;
        // Resets the read position so that extra records are handed out from the start of
        // m_dataRecords.
        m_nextDataRecordIndex = 0;
        int dataRecordsIndex = 0;

        // Create and store all the records resulting from the selected sacs.
        //
        // Note that we add some data records to the array, and we store the
        // first record in the 'record' variable.

        if (commonSacs != null) {
            // Common SACs come first and set both sides to the same SAC; the first record created
            // by any of the three loops becomes the returned record.
            for (int i = 0; i < commonSacs.length; i++) {
                if (record == null) {
                    try {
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
            for (int i = 0; i < leftSacs.length; i++) {
                // NO_SAC entries, including those cleared by getCommonSacs, are skipped, so no SAC
                // is written twice.
                if (leftSacs[i] != NO_SAC) {
                    if (record == null) {
                        try {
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

        // Right-only SACs are written with NO_SAC on the left, mirroring the left-only loop.
        if (uniqueRightSacs > 0) {
            for (int i = 0; i < rightSacs.length; i++) {
                if (rightSacs[i] != NO_SAC) {
                    if (record == null) {
                        try {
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
        // alternate addresses creation; top level means the data record of alternate address created
        // from toplevel
        if (useAlternate) {
            // only toplevel orginal records exist, so use record as source.
            try {
                // The aliases of the returned record go straight after the uniqueSacs − 1 SAC
                // records, starting at index uniqueSacs − 1.
                for (int altNum = 0; altNum < addressList.size() - 1; altNum++) {
                    m_dataRecords[uniqueSacs + altNum - 1] = createAlternateStreetRecord(record, input,
                        (Address) addressList.get(altNum + 1));
                }

            } catch (DataSourceException DSEx) {
                throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
            }

            // since there are also top level records ex those created via top level record above, then
            // use the toplevel records to generate alternate records also if the main address
            // is different from alias.
            for (int i = 1; i < uniqueSacs; i++) {
                // For the SAC record in slot i − 1, the aliases start at uniqueSacs − 1 + i ×
                // (addresses − 1). With 2 SACs and 3 addresses, slot 0 holds the second SAC
                // record, the returned record's aliases take slots 1 and 2, and slot 0's aliases
                // take slots 3 and 4, filling the 5-slot array.
                try {
                    for (int altNum = 0; altNum < addressList.size() - 1; altNum++) {
                        // Alias records for the extra SAC record at m_dataRecords[i - 1] start at
                        // index uniqueSacs - 1 + i * (addresses - 1), after the aliases before them.
                        m_dataRecords[uniqueSacs - 1 + i * (addressList.size() - 1) + altNum] = createAlternateStreetRecord(
                            (MMJStreetRecord) m_dataRecords[i - 1], input, (Address) addressList.get(altNum + 1));
                    }
                } catch (DataSourceException DSEx) {
                    throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                }
            }

        }

        // Only the first record is returned; the extra records stay in m_dataRecords.
        return record;
    }

    /**
     * Counts entries other than NO_SAC; a null array counts as zero, which covers getCommonSacs
     * returning null.
     */
    private int getNumberOfNonNoSacs(int[] sacs) {
        if (sacs == null)
            return 0;

        int count = 0;
        for (int i = 0; i < sacs.length; i++) {
            if (sacs[i] != NO_SAC)
                count++;
        }

        return count;
    }

    /**
     * Collects SACs present on both sides and clears each matched pair to NO_SAC in both input
     * arrays, changing them in place. Returns null when nothing is shared.
     */
    private int[] getCommonSacs(int[] leftSacs, int[] rightSacs) {
        // sized by the shorter side
        int[] tempCommonSacs;
        // The shorter side bounds the buffer, as the normal case of one match per SAC cannot yield
        // more common SACs than the shorter array holds.
        if (leftSacs.length < rightSacs.length)
            tempCommonSacs = new int[leftSacs.length];
        else
            tempCommonSacs = new int[rightSacs.length];

        for (int i = 0; i < tempCommonSacs.length; i++) {
            tempCommonSacs[i] = NO_SAC;
        }

        int commonIndex = 0;
        boolean foundCommon = false; // whether there is any comon sac between left n right side.

        for (int l = 0; l < leftSacs.length; l++) {
            for (int r = 0; r < rightSacs.length; r++) {
                // NO_SAC never counts as common, so two sides that both lack SACs share nothing.
                if (leftSacs[l] == rightSacs[r] && leftSacs[l] != NO_SAC) {
                    foundCommon = true;
                    tempCommonSacs[commonIndex] = leftSacs[l];
                    commonIndex++;

                    // Clearing the right entry stops it from matching a later left duplicate, and
                    // clearing the left one stops it from matching later right entries.
                    leftSacs[l] = rightSacs[r] = NO_SAC;
                }
            }
        }

        // Unused buffer slots still hold NO_SAC, so only the filled slots are copied into an array
        // of exact size.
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
        }

        return null;
    }

    /**
     * After the base parse, moves a non-empty "street_suffix" additional field into the post
     * address and clears generic field 1 and area name 4 on the parsed result.
     */
    @Override
    public Address parseStreet(Address input) {
        Address addr = super.parseStreet(input);

        HashMap fields = addr.getAdditionalFields();
        // get suffix
        String addrNum = (String) fields.get("street_suffix");
        // put the suffix to post addr
        if (addrNum != null && !addrNum.equalsIgnoreCase(""))
            addr.setPostAddress(addrNum);

        addr.setGenericField1(null);
        addr.setAreaName4(null);

        return addr;
    }

    /**
     * Puts the house number after the street with one space between them, so street "Main" and
     * number "12" give "Main 12".
     */
    @Override
    protected String makeMainAddressString(String street, String houseNumber) {
        return street + " " + houseNumber;
    }

    /**
     * Geo-to-SAC records of this data set use the soundex-based record type, matching the soundex
     * geo bases built above.
     */
    protected MMJGeo2SacRecord makeGeo2SacDataRecordType() {
        return new MiSoundexGeo2SacRecord();
    }

    /**
     * Range records are created as SWE_MMJRangeRecord.
     */
    protected MMJRangeRecord makeRangeRecordType() {
        return new SWE_MMJRangeRecord();
    }

}
