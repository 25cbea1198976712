/*
 * Converts New Zealand user-dictionary street source records into binary street, segment, range
 * and geo-to-SAC records, adding NZ rules to the EMEA converter. convert splits each street's left
 * and right SACs into shared and one-sided sets. It returns the first street record and queues the
 * rest, with alternate-address copies, in m_dataRecords for later convert(null) calls. While
 * segments are converted, each side's area names and post code are matched against geo-info data
 * read through m_geoInfoFetcher, and matched records and their locality aliases go to
 * m_geoInfoHandler. Geo bases built from town, suburb, alternate-language and alias names are
 * keyed to SACs, and close() releases the fetcher the constructor opens.
 */
package com.zalberio.mapmarker.NZL.dp.ud;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_Geo2SacRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.EMEA.dp.ud.EMEA_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.NZL.NZLEnglishSoundex;
import com.zalberio.mapmarker.NZL.NZL_AddressUtils;
import com.zalberio.mapmarker.NZL.NZL_InternalCandidateAddress;
import com.zalberio.mapmarker.NZL.NZL_ScoringHelper;
import com.zalberio.mapmarker.NZL.dp.INZL_SegmentDataSourceRecord;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJRangeRecord;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJRangeUnitRecord;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJSegmentRecord;
import com.zalberio.mapmarker.NZL.parser.NZL_ParsePostAddressRule;
import com.zalberio.mapmarker.NZL.parser.NZL_ProvinceAbbreviations;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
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
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.UserDictSacData;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class NZL_UDStreetDataSourceRecordConvertor extends EMEA_UDStreetDataSourceRecordConvertor {

    /**
     * Reads geo-info candidates, aliases and alternate-language names from the data set named by
     * the dataSetPath property; it stays null when that property is absent and is set back to null
     * by close().
     */
    private EMEA_GeoInfoFetcherImpl m_geoInfoFetcher;
    /**
     * Receives every MMJGeoInfoRecord built in addGeoInfoRecordIntoHandler; it is supplied by the
     * caller and not created here.
     */
    private IUDNonStreetDataHandler m_geoInfoHandler;

    public NZL_UDStreetDataSourceRecordConvertor(Properties dataProperties,
                                                 UDPost2SacDataHandler post2SacHandler,
                                                 UDGeo2SacDataHandler geo2SacHandler,
                                                 Soundex soundex,
                                                 CollationKeyGenerator generator,
                                                 IParser parser,
                                                 Constraints parserConstraints,
                                                 IUDNonStreetDataHandler geoInfoHandler) throws DataCreationException {
        super(soundex, dataProperties, generator, parser, parserConstraints, post2SacHandler, geo2SacHandler);
        m_geoInfoHandler = geoInfoHandler;
        // Without a dataSetPath no fetcher is opened, and the geo-info lookups below then have no
        // source to read from.
        String dataSetPath = dataProperties.getProperty("dataSetPath");
        if (dataSetPath != null) {
            try {
                m_geoInfoFetcher = new NZL_GeoInfoFetcherImpl(dataSetPath, null, null);
            } catch (Throwable t) {
                // Any Throwable raised while opening the fetcher, errors included, is wrapped in a
                // DataCreationException, so construction fails as a whole.
                throw new DataCreationException(t);
            }
        }
    }

    public void close() {
        try {
            if (m_geoInfoFetcher != null) {
                m_geoInfoFetcher.close();
                // Clearing the field means a second call to close() finds nothing to close and
                // does nothing.
                m_geoInfoFetcher = null;
            }
        } catch (DataAccessException e) {
            // swallow intentionally
        }
    }

    protected MMJSegmentRecord convertSegmentRecord(final ISegmentDataSourceRecord input, final int sac, final boolean convertLeft,
                                                    final boolean convertRight) throws DataSourceException {
        // The cast expects the parent to hand back an NZL_MMJSegmentRecord, which is the type
        // makeSegmentRecordType in this class creates, so the NZ mesh block and unique ID setters
        // are available.
        NZL_MMJSegmentRecord record = (NZL_MMJSegmentRecord) super.convertSegmentRecord(input, sac, convertLeft, convertRight);
        // Input that is not an INZL_SegmentDataSourceRecord fails here with a ClassCastException
        // before any geo-info is added.
        INZL_SegmentDataSourceRecord sourceSegmentRecord = (INZL_SegmentDataSourceRecord) input;
        // The shortcut for shared geography is tried only when both sides are converted; a
        // conversion of one side goes straight to the per-side steps below.
        if (convertLeft && convertRight) {
            if (sourceSegmentRecord.hasLeftMeshBlockId()) {
                // The left mesh block ID is set before the shortcut check, so the early return
                // below still leaves it on the record.
                record.setLeftMeshBlockId(sourceSegmentRecord.getLeftMeshBlockId());
            }
            // When both sides are converted and every area name and the post code match, only the
            // left-side geo-info is added and the method returns early. The right mesh block ID
            // and the unique ID are still copied onto the record.
            if (isLeftRightSameForAddingGeoInfoRecord(input)) {
                // both sides are the same geographic, add the geoinfo record once only
                addGeoInfoRecordIntoHandler(input, true);
                if (sourceSegmentRecord.hasRightMeshBlockId()) {
                    record.setRightMeshBlockId(sourceSegmentRecord.getRightMeshBlockId());
                }
                if (sourceSegmentRecord.hasUniqueID()) {
                    record.setUniqueId(sourceSegmentRecord.getUniqueID());
                }
                return record;
            }
        }

        // Reached when only one side is converted or the two sides differ in some area name or
        // post code; each converted side copies its own mesh block ID and adds its own geo-info
        // records.
        if (convertLeft) {
            if (sourceSegmentRecord.hasLeftMeshBlockId()) {
                record.setLeftMeshBlockId(sourceSegmentRecord.getLeftMeshBlockId());
            }
            addGeoInfoRecordIntoHandler(input, true);
        }

        if (convertRight) {
            if (sourceSegmentRecord.hasRightMeshBlockId()) {
                record.setRightMeshBlockId(sourceSegmentRecord.getRightMeshBlockId());
            }
            addGeoInfoRecordIntoHandler(input, false);
        }

        // Runs when at least one side was converted and copies the unique ID onto the record.
        if (convertLeft | convertRight) {
            if (sourceSegmentRecord.hasUniqueID()) {
                record.setUniqueId(sourceSegmentRecord.getUniqueID());
            }
            addGeoInfoRecordIntoHandler(input, true);
        }
        return record;
    }

    /**
     * Factory hook returning the NZ segment subtype that convertSegmentRecord casts the parent's
     * result to.
     */
    protected MMJSegmentRecord makeSegmentRecordType() {
        return new NZL_MMJSegmentRecord();
    }

    /**
     * Factory hook returning the NZ range subtype for range records built by the parent.
     */
    protected MMJRangeRecord makeRangeRecordType() {
        return new NZL_MMJRangeRecord();
    }

    /**
     * makes a NZ address string out of street and houseNumber
     */
    protected String makeMainAddressString(String street, String houseNumber) {
        // House number comes first, separated by one space: house number "12" and street "MAIN ST"
        // give "12 MAIN ST".
        return houseNumber + " " + street;
    }

    protected boolean isValidRange(String from, String to) {
        // check we have a valid value...
        if (stringExists(from) && stringExists(to) && !"0".equals(from) && !"0".equals(to)) {
            return true;
        }
        return false;
    }

    /**
     * judge whether the left and right geographics are the same
     */
    private boolean isLeftRightSameForAddingGeoInfoRecord(ISegmentDataSourceRecord input) throws DataSourceException {
        // Each of the five fields (area names 1 to 4, then post code 1) is checked the same way:
        // present on both sides means compareString must agree, and present on one side only
        // counts as a match only when that value is empty. For example, left area name 3 "abc"
        // against right "ABC" passes, but left "abc" with no right value returns false.
        if (input.hasLeftAreaName1()) {
            if (input.hasRightAreaName1()) {
                if (!compareString(input.getLeftAreaName1(), input.getRightAreaName1())) {
                    return false;
                }
            } else {
                if (!NZL_AddressUtils.isEmpty(input.getLeftAreaName1())) {
                    return false;
                }
            }
        } else {
            if (input.hasRightAreaName1()) {
                if (!NZL_AddressUtils.isEmpty(input.getRightAreaName1())) {
                    return false;
                }
            }
        }
        if (input.hasLeftAreaName2()) {
            if (input.hasRightAreaName2()) {
                if (!compareString(input.getLeftAreaName2(), input.getRightAreaName2())) {
                    return false;
                }
            } else {
                if (!NZL_AddressUtils.isEmpty(input.getLeftAreaName2())) {
                    return false;
                }
            }
        } else {
            if (input.hasRightAreaName2()) {
                if (!NZL_AddressUtils.isEmpty(input.getRightAreaName2())) {
                    return false;
                }
            }
        }
        if (input.hasLeftAreaName3()) {
            if (input.hasRightAreaName3()) {
                if (!compareString(input.getLeftAreaName3(), input.getRightAreaName3())) {
                    return false;
                }
            } else {
                if (!NZL_AddressUtils.isEmpty(input.getLeftAreaName3())) {
                    return false;
                }
            }
        } else {
            if (input.hasRightAreaName3()) {
                if (!NZL_AddressUtils.isEmpty(input.getRightAreaName3())) {
                    return false;
                }
            }
        }
        if (input.hasLeftAreaName4()) {
            if (input.hasRightAreaName4()) {
                if (!compareString(input.getLeftAreaName4(), input.getRightAreaName4())) {
                    return false;
                }
            } else {
                if (!NZL_AddressUtils.isEmpty(input.getLeftAreaName4())) {
                    return false;
                }
            }
        } else {
            if (input.hasRightAreaName4()) {
                if (!NZL_AddressUtils.isEmpty(input.getRightAreaName4())) {
                    return false;
                }
            }
        }
        // Post code 1 is the last field checked; only these area names and this post code decide
        // the result, not mesh block IDs.
        if (input.hasLeftPostCode1()) {
            if (input.hasRightPostCode1()) {
                if (!compareString(input.getLeftPostCode1(), input.getRightPostCode1())) {
                    return false;
                }
            } else {
                if (!NZL_AddressUtils.isEmpty(input.getLeftPostCode1())) {
                    return false;
                }
            }
        } else {
            if (input.hasRightPostCode1()) {
                if (!NZL_AddressUtils.isEmpty(input.getRightPostCode1())) {
                    return false;
                }
            }
        }

        // Reached only when no field differed, which includes the case where neither side carries
        // any of the five fields.
        return true;
    }

    private EMEA_GeoInfoRecord lookupGeoInfoRecord(Address addr) throws DataSourceException {
        // A null address or one without a town in area name 3 gets no lookup and yields null.
        if (addr == null) {
            return null;
        }
        if (NZL_AddressUtils.isEmpty(addr.getAreaName3())) {
            return null;
        }
        List possibles = null;
        try {
            // Any Throwable from the fetcher is turned into a DataSourceException with a fixed
            // message.
            possibles = m_geoInfoFetcher.getGeoInfoCandidates(addr, null);
        } catch (Throwable t) {
            throw new DataSourceException("error reading geoinfo");
        }
        if (possibles == null) {
            return null;
        }

        // exactMatched record represents the record whose town name, province and district are matched exactly
        EMEA_GeoInfoRecord exactMatchedRecord = null;

        // firstLevelMatchedRecord represents the record whose town name and province are matched exactly
        EMEA_GeoInfoRecord firstLevelMatchedRecord = null;

        // secondLevelMatchedRecord represents the record whose town name and province are matched,
        // but whose areaName4 differs from the addr's non-empty areaName4
        EMEA_GeoInfoRecord secondLevelMatchedRecord = null;

        // thridLevelMatchedRecord represents the record whose town name is matched only
        EMEA_GeoInfoRecord thridLevelMatchedRecord = null;

        // Only candidates whose town equals the address town ignoring case are ranked. With a
        // matching province, a differing area name 4 (when the address gives one) makes the second
        // tier; otherwise a matching area name 2 is exact and ends the loop, and a differing one
        // is first tier. A town-only match is third tier. Within a tier a later candidate replaces
        // an earlier one.
        for (int index = 0; index < possibles.size(); index++) {
            InternalGeographicCandidate cand = (InternalGeographicCandidate) possibles.get(index);
            EMEA_GeoInfoRecord record = (EMEA_GeoInfoRecord) cand.getGeoInfoRecord();
            if (isTownValidAndMatched(record, addr)) {
                if (compareProvince(record.getAreaName1(), addr.getAreaName1())) {
                    if (!NZL_AddressUtils.isEmpty(addr.getAreaName4()) &&
                        !compareString(record.getAreaName4(), addr.getAreaName4())) {
                        secondLevelMatchedRecord = record;
                    } else {
                        if (compareString(record.getAreaName2(), addr.getAreaName2())) {
                            exactMatchedRecord = record;
                            break;
                        } else {
                            firstLevelMatchedRecord = record;
                            continue;
                        }
                    }
                } else {
                    thridLevelMatchedRecord = record;
                }
            }
        }
        // Tiers are returned in the order exact, first, second, third. For example, candidate A
        // matches town and province but not area name 2, and candidate B matches only the town: A
        // is returned whatever their order. Null comes back when no candidate matched the town.
        if (exactMatchedRecord != null) {
            return exactMatchedRecord;
        }
        if (firstLevelMatchedRecord != null) {
            return firstLevelMatchedRecord;
        }
        if (secondLevelMatchedRecord != null) {
            return secondLevelMatchedRecord;
        }
        return thridLevelMatchedRecord;
    }

    private boolean compareProvince(String province1, String province2) {
        // Plain comparison is tried first. Otherwise both values are reduced to an abbreviation
        // without dots: a value already an abbreviation only loses its dots, and a full name is
        // first mapped by getProperProvinceAbbr. This lets a full name and its abbreviation, with
        // or without dots, compare equal.
        if (compareString(province1, province2)) {
            return true;
        }
        String normalizedProvinceAbbr1;
        if (NZL_ProvinceAbbreviations.isAbbreviation(province1)) {
            normalizedProvinceAbbr1 = NZL_ProvinceAbbreviations.removeDots(province1);
        } else {
            normalizedProvinceAbbr1 = NZL_ProvinceAbbreviations.getProperProvinceAbbr(province1);
            normalizedProvinceAbbr1 = NZL_ProvinceAbbreviations.removeDots(normalizedProvinceAbbr1);
        }
        String normalizedProvinceAbbr2;
        if (NZL_ProvinceAbbreviations.isAbbreviation(province2)) {
            normalizedProvinceAbbr2 = NZL_ProvinceAbbreviations.removeDots(province2);
        } else {
            normalizedProvinceAbbr2 = NZL_ProvinceAbbreviations.getProperProvinceAbbr(province2);
            normalizedProvinceAbbr2 = NZL_ProvinceAbbreviations.removeDots(normalizedProvinceAbbr2);
        }
        return compareString(normalizedProvinceAbbr1, normalizedProvinceAbbr2);
    }

    /**
     * Copies one side's post code 1 and area names 1 to 4 into a fresh address used only as a
     * geo-info search query; fields the record lacks stay unset.
     */
    private Address constructGeoInfoSearchingAddress(ISegmentDataSourceRecord input, boolean bLeft) throws DataSourceException {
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

    private void addGeoInfoRecordIntoHandler(ISegmentDataSourceRecord input, boolean bLeft) throws DataSourceException {
        Address addr = constructGeoInfoSearchingAddress(input, bLeft);
        // Nothing is added to the handler when no candidate matches, including when the side has
        // no town.
        EMEA_GeoInfoRecord matchedRecord = lookupGeoInfoRecord(addr);
        if (matchedRecord == null) {
            return;
        }

        // add the matched record to handler
        StringBuffer buf = new StringBuffer(20);
        // The first key joins area names 4, 3 and 1 in that order, treating null parts as empty,
        // and upper-cases the result. For example suburb "Hill", town "Bay" and province "North"
        // give index 0 plus "HILLBAYNORTH", which is "0HILLBAYNORTH".
        buf.append(addr.getAreaName4() == null ? "" : addr.getAreaName4());
        buf.append(addr.getAreaName3() == null ? "" : addr.getAreaName3());
        buf.append(addr.getAreaName1() == null ? "" : addr.getAreaName1());
        MapMarkerIndexKey key = makeExactGeoInfoKey(buf.toString().toUpperCase(), 0);
        MMJGeoInfoRecord mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
        m_geoInfoHandler.addRecord(mmjRecord);

        // The second key uses the town alone, as given and not upper-cased, so the same matched
        // record is stored under both the full key and the town key.
        key = makeExactGeoInfoKey(addr.getAreaName3(), 0);
        mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
        m_geoInfoHandler.addRecord(mmjRecord);

        // add all the matched locality of searching into handler
        String postalCode1ForSearching;
        // The matched record's post code is preferred over the segment's; when neither has one, no
        // alias records are added.
        if (NZL_AddressUtils.isEmpty(matchedRecord.getPostCode())) {
            postalCode1ForSearching = addr.getPostCode1();
        } else {
            postalCode1ForSearching = matchedRecord.getPostCode();
        }
        if (NZL_AddressUtils.isEmpty(postalCode1ForSearching)) {
            return;
        }
        String searchKey = EMEA_GeoInfoAliasKeyCreator.createKey(addr.getAreaName3(), postalCode1ForSearching);

        List localityRecordList = m_geoInfoFetcher.getGeoInfoAlias(searchKey);
        if (localityRecordList == null) {
            return;
        }

        for (int index = 0; index < localityRecordList.size(); index++) {
            EMEA_GeoInfoRecord record = (EMEA_GeoInfoRecord) localityRecordList.get(index);
            // Alias records take the alias search key prefixed by their list position, so entries
            // 0, 1 and 2 get distinct keys for the same town and post code.
            key = makeExactGeoInfoKey(searchKey, index);
            mmjRecord = new MMJGeoInfoRecord(record, key);
            m_geoInfoHandler.addRecord(mmjRecord);
        }
    }

    /**
     * A non-empty town is required on both the candidate and the address, and the two are compared
     * ignoring case; an empty town on either side is never a match.
     */
    private boolean isTownValidAndMatched(EMEA_GeoInfoRecord record, Address addr) {
        String recordTown = record.getAreaName3();
        if (NZL_AddressUtils.isEmpty(recordTown)) {
            return false;
        }
        String addrTown = addr.getAreaName3();
        if (NZL_AddressUtils.isEmpty(addrTown)) {
            return false;
        }
        return recordTown.equalsIgnoreCase(addrTown);
    }

    private MapMarkerIndexKey makeExactGeoInfoKey(String strKey, int index) {
        // Prefixes the decimal index to the string, so ("TOWN", 2) gives the key "2TOWN".
        return new MiStringIndexKey(index + strKey);
    }

    /**
     * The chosen side's post code is trimmed and used only when it is exactly four characters
     * long; a shorter, longer or missing code gives null. For example " 1234 " becomes "1234" and
     * a StandardPostalBase.
     */
    protected IPostalBase makePostalBase(final ISegmentDataSourceRecord input, final boolean left) throws DataSourceException {
        String postcode = null;
        if (left && input.hasLeftPostCode1() && stringExists(input.getLeftPostCode1())) {
            postcode = input.getLeftPostCode1().trim();
        }
        if (!left && input.hasRightPostCode1() && stringExists(input.getRightPostCode1())) {
            postcode = input.getRightPostCode1().trim();
        }
        IPostalBase base = null;
        if (!NZL_AddressUtils.isEmpty(postcode)) {
            if (postcode != null && postcode.length() == 4) {
                return new StandardPostalBase(postcode);
            } else {
                return null;
            }
        }
        return base;
    }

    private IGeoBase[] makeGeoBases(final ISegmentDataSourceRecord input, boolean left) throws DataSourceException {
        // The side's town (area name 3) and suburb (area name 4) are each null when absent or
        // rejected by stringExists.
        String areaName3 = getAreaName3(input, left);
        String areaName4 = getAreaName4(input, left);
        return makeGeoBases(areaName3, areaName4);
    }

    /**
     * Returns null when the first name is empty. Otherwise it returns a four-slot array: slots 0
     * and 1 hold the NZLEnglishSoundex key and the m_soundex key of the first name. Slots 2 and 3
     * hold the same two keys of the second name when it is non-empty, and stay null otherwise.
     */
    private IGeoBase[] makeGeoBases(String geoBaseStr1, String geoBaseStr2) {
        IGeoBase bases[] = null;
        if (!NZL_AddressUtils.isEmpty(geoBaseStr1)) {
            geoBaseStr1 = geoBaseStr1.trim();
            bases = new IGeoBase[4];
            if (!NZL_AddressUtils.isEmpty(geoBaseStr1)) {
                String shortGeoBaseStr = NZL_ParsePostAddressRule.removeCommonWords(geoBaseStr1);
                if (shortGeoBaseStr == null) {
                    shortGeoBaseStr = geoBaseStr1;
                }
                ISoundexKey sndxKey = NZLEnglishSoundex.getStringKey(geoBaseStr1);
                // Both soundex results are cast to MiSoundexKey, so each soundex in use has to
                // return that type for the cast to succeed.
                bases[0] = new EMEA_GeoBase((MiSoundexKey) sndxKey);
                sndxKey = m_soundex.getSoundex(geoBaseStr1);
                bases[1] = new EMEA_GeoBase((MiSoundexKey) sndxKey);
            }
        }
        // If geoBaseStr1 is empty, bases is still null here, so the suburb is skipped and null
        // is returned.
        if (bases != null && !NZL_AddressUtils.isEmpty(geoBaseStr2)) {
            geoBaseStr2 = geoBaseStr2.trim();
            if (!NZL_AddressUtils.isEmpty(geoBaseStr2)) {
                String geoBaseSt2 = null;
                String shortGeoBaseStr = NZL_ParsePostAddressRule.removeCommonWords(geoBaseSt2);
                if (shortGeoBaseStr == null) {
                    shortGeoBaseStr = geoBaseStr2;
                }
                ISoundexKey sndxKey = NZLEnglishSoundex.getStringKey(geoBaseStr2);
                bases[2] = new EMEA_GeoBase((MiSoundexKey) sndxKey);
                sndxKey = m_soundex.getSoundex(geoBaseStr2);
                bases[3] = new EMEA_GeoBase((MiSoundexKey) sndxKey);
            }
        }
        return bases;
    }

    /**
     * Geo bases in this class come in arrays from makeGeoBases, so this single-base hook is
     * unsupported and always throws.
     */
    protected IGeoBase makeGeoBase(final ISegmentDataSourceRecord input, final boolean left) {
        throw new UnsupportedOperationException();
    }

    private String getAreaName3(final ISegmentDataSourceRecord input, boolean left) throws DataSourceException {
        // Returns the side's area name 3 only when the record has it and stringExists accepts it;
        // otherwise null, which callers treat as no town.
        String areaName3 = null;
        if (left && input.hasLeftAreaName3() && stringExists(input.getLeftAreaName3())) {
            areaName3 = input.getLeftAreaName3();
        } else if (!left && input.hasRightAreaName3() && stringExists(input.getRightAreaName3())) {
            areaName3 = input.getRightAreaName3();
        }
        return areaName3;
    }

    private String getAreaName4(final ISegmentDataSourceRecord input, boolean left) throws DataSourceException {
        // Same rule as getAreaName3, applied to the side's area name 4 (the suburb).
        String areaName4 = null;
        if (left && input.hasLeftAreaName4() && stringExists(input.getLeftAreaName4())) {
            areaName4 = input.getLeftAreaName4();
        } else if (!left && input.hasRightAreaName4() && stringExists(input.getRightAreaName4())) {
            areaName4 = input.getRightAreaName4();
        }
        return areaName4;
    }

    private boolean compareString(String src, String target) {
        // Two empty values match, one empty and one non-empty never do, and two non-empty values
        // compare ignoring case, so "abc" matches "ABC".
        if (NZL_AddressUtils.isEmpty(src) && NZL_AddressUtils.isEmpty(target)) {
            return true;
        }
        if (!NZL_AddressUtils.isEmpty(src) && !NZL_AddressUtils.isEmpty(target)) {
            return src.equalsIgnoreCase(target);
        }
        return false;
    }

    protected int[] getSacsFromGeo2Sac(IStreetDataSourceRecord input, boolean left) throws DataSourceException {
        // Without a town the side gets a single-element array holding NO_SAC. Otherwise SACs are
        // looked up for bases[0] only. Every other base, then the alternate names and aliases, is
        // recorded against those same SACs, so variant keys lead to the SACs of the town's first
        // key.
        IGeoBase bases[] = makeGeoBases(input.getSegment(), left);
        if (bases == null) {
            return new int[]{NO_SAC};
        }

        int sacs[] = getGeo2Sac(bases[0]);
        for (int i = 1; i < bases.length; i++) {
            addGeo2SacRecords(bases[i], sacs);
        }

        // add the town's GeoInfo alias records.
        addAdditionalGeo2SacRecords(input, left, sacs);
        return sacs;
    }

    private void addAdditionalGeo2SacRecords(IStreetDataSourceRecord input, boolean left, int[] sacs) throws DataSourceException {
        // A town and a geo-info match are both required. The trimmed town of the matched record,
        // not the segment's spelling, drives the alternate-name and alias lookups.
        ISegmentDataSourceRecord segment = input.getSegment();
        String areaName3 = getAreaName3(segment, left);
        if (areaName3 == null) {
            return;
        }
        Address addr = constructGeoInfoSearchingAddress(segment, left);
        GeoInfoRecord matchedRecord = lookupGeoInfoRecord(addr);
        if (matchedRecord == null) {
            return;
        }

        // get the alternative language name.
        NZL_GeoInfoFetcherImpl nldGeoInfoFetcher = (NZL_GeoInfoFetcherImpl) m_geoInfoFetcher;
        String town = matchedRecord.getAreaName3();
        if (NZL_AddressUtils.isEmpty(town)) {
            return;
        }
        town = town.trim();

        // Each alternate-language name becomes its own geo-base array, and every base in it is
        // recorded against all SACs of this side.
        ArrayList list = nldGeoInfoFetcher.getAltLangNames(town);
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {
                IGeoBase bases[] = makeGeoBases((String) list.get(index), null);
                if (bases != null) {
                    for (int j = 0; j < bases.length; j++) {
                        addGeo2SacRecords(bases[j], sacs);
                    }
                }
            }
        }

        // add town's geoinfo alias locality
        String postcode = (left ? segment.getLeftPostCode1() : segment.getRightPostCode1());
        if (NZL_AddressUtils.isEmpty(postcode)) {
            return;
        }
        // Locality aliases are keyed to the SAC from post-to-SAC when there is one. Otherwise each
        // alias base keeps the SACs already stored for it in m_geo2sac, which are added again
        // through addGeo2SacRecords.
        int sacFromPost2Sac = getSacFromPost2Sac(input, left);
        ArrayList localityList = nldGeoInfoFetcher.getGeoInfoAlias(EMEA_GeoInfoAliasKeyCreator.createKey(town, postcode));
        if (localityList == null) {
            return;
        }
        for (int index = 0; index < localityList.size(); index++) {
            EMEA_GeoInfoRecord tempRecord = (EMEA_GeoInfoRecord) localityList.get(index);
            String localityAlias = tempRecord.getAliasedLocality();
            if (localityAlias != null) {
                IGeoBase geoBases[] = makeGeoBases(localityAlias, null);
                if (geoBases != null) {
                    for (int j = 0; j < geoBases.length; j++) {
                        if (sacFromPost2Sac != NO_SAC) {
                            addGeo2SacRecord(geoBases[j], sacFromPost2Sac);
                        } else {
                            Object sacObject = m_geo2sac.getSacForGeoBase(geoBases[j]);
                            if (sacObject != null) {
                                UserDictSacData userSacData = new UserDictSacData(sacObject);
                                addGeo2SacRecords(geoBases[j], userSacData.getSacs());
                            }
                        }
                    }
                }
            }
        }
    }

    private void addGeo2SacRecord(final IGeoBase base, final int sac) {
        // One geo-to-SAC record is built by the factory hook and handed to the parent's record
        // set.
        addRecordToSet(makeGeo2SacDataRecordType(sac, base));
    }

    /**
     * Records one geo-to-SAC entry per SAC, so a base with SACs {3, 8} adds two records.
     */
    private void addGeo2SacRecords(final IGeoBase base, final int sacs[]) {
        for (int i = 0; i < sacs.length; i++) {
            addGeo2SacRecord(base, sacs[i]);
        }
    }

    /**
     * Builds the EMEA record subtype; the cast needs an EMEA_GeoBase, which is what makeGeoBases
     * creates.
     */
    protected MMJGeo2SacRecord makeGeo2SacDataRecordType(final int sac, final IGeoBase base) {
        return new EMEA_Geo2SacRecord(sac, (EMEA_GeoBase) base);
    }


    protected void populateAlternateDataItems(MMJRangeRecord range, IRangeDataSourceRecord input, int sac) throws DataSourceException {
        // When the range has a place name, one alternate-data item of type 0 is attached, carrying
        // the name, a soundex search key scoped to the SAC and a browse key.
        String placeName = range.getPlaceName();
        if (placeName != null) {
            MapMarkerIndexKey searchKey = new MiSoundexStreetDataIndexKey(sac, makeSoundexKey(placeName));
            MapMarkerIndexKey browseKey = makePlaceBrowseKey(sac, placeName);
            if (searchKey != null || browseKey != null) {
                AlternateDataRecord placeRecord = new AlternateDataRecord();
                placeRecord.setAlternateDataID(placeName);
                AlternateDataItem placeItem = new AlternateDataItem((byte) 0, placeRecord, searchKey, browseKey);
                range.addAlternateDataItem(placeItem);
            }
        }
    }

    /**
     * Uses the collation key of the string as given, not upper-cased, together with the SAC and
     * the first normalized character.
     */
    private MapMarkerBrowseMultiLevelIndexKey makePlaceBrowseKey(int sac, String browseString) {
        MapMarkerBrowseMultiLevelIndexKey key = null;
        final char c = NZL_ScoringHelper.getFirstNormChar(browseString);
        int collationKey[] = m_generator.getCollationKey(browseString);
        key = new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
        return key;
    }

    /**
     * Builds the same SAC, first-character and collation-key layout as makePlaceBrowseKey for an
     * alternate browse string.
     */
    protected MapMarkerIndexKey makeAlternateTypeBrowseKey(final String alternateBrowseString, final int sac) {
        String keyBase = alternateBrowseString;
        int[] mainCollationKey = m_generator.getCollationKey(keyBase);
        final char c = NZL_ScoringHelper.getFirstNormChar(keyBase);
        return new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey);
    }

    /**
     * One browse key is built per key base, in the order getKeyBases returns them; null when the
     * address has no main address.
     */
    protected MapMarkerIndexKey[] makeStreetBrowseKeys(final Address address, final int sac) {
        ArrayList keyBases = getKeyBases(address);
        if (keyBases == null) {
            return null;
        }

        ArrayList keys = new ArrayList(keyBases.size());
        Iterator iter = keyBases.iterator();
        while (iter.hasNext()) {
            String keyBase = (String) iter.next();
            int[] mainCollationKey = m_generator.getCollationKey(keyBase);
            final char c = NZL_ScoringHelper.getFirstNormChar(keyBase);
            keys.add(new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey));
        }
        MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size()];
        return (MapMarkerIndexKey[]) keys.toArray(keyArray);
    }

    /**
     * Collects the upper-cased main address, the pre-address and post-address when present, and
     * the formatted street address. For example, main "QUEEN" with no pre-address and post "ST"
     * gives three bases. Whenever a list is returned, the main address and the formatted form are
     * in it.
     */
    private ArrayList getKeyBases(Address address) {
        if (NZL_AddressUtils.isEmpty(address.getMainAddress())) {
            return null;
        }
        String mainKey = address.getMainAddress().toUpperCase();
        ArrayList keys = new ArrayList(1);
        keys.add(mainKey);

        String preKey = address.getPreAddress();
        if (!NZL_AddressUtils.isEmpty(preKey)) {
            keys.add(preKey.toUpperCase());
        }

        String postKey = address.getPostAddress();
        if (!NZL_AddressUtils.isEmpty(postKey)) {
            keys.add(postKey.toUpperCase());
        }

        keys.add(NZL_AddressUtils.getFormattedStreetAddress(address, false).toUpperCase());
        return keys;
    }

    /**
     * True when the parsed address, rebuilt into one street string, equals the original street
     * ignoring case; any difference means the parse did not keep the original text.
     */
    public boolean canReassembleAddress(final String original_street, final Address parsed) {
        final String parsed_street = NZL_InternalCandidateAddress.
            reconstructAddress(new InternalCandidateAddress(parsed));
        final boolean result = parsed_street.equalsIgnoreCase(original_street);
        return result;
    }

    public Object convert(final IDataSourceRecord inputData) throws DataCreationException {
        // A null input asks for the next record queued from the previous street, or null when none
        // remain.
        if (inputData == null) {
            if (hasNextDataRecord()) {
                return getNextDataRecord();
            }
            return null;
        }

        IStreetDataSourceRecord input = (IStreetDataSourceRecord) inputData;

        List addressList = null;
        try {
            // Streets without a usable main address, or with no address variants, are logged and
            // skipped by returning null.
            if (!input.hasMainAddress() || !(stringExists(input.getMainAddress()))) {
                DataCreationLogger.getLogger().logInternalError
                    ("NZL_UDStreetDataSourceRecordConvertorImpl:: All streets should have main addresses.");
                return null;
            }
            addressList = getAllPossibleMainAddresses(input);
            if (addressList == null || addressList.size() == 0) {
                DataCreationLogger.getLogger().logInternalError
                    ("NZL_UDStreetDataSourceRecordConvertorImpl:: No main adddress found.");
                return null;
            }
        } catch (DataSourceException DSEx) {
            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
        }
        // getCommonSacs sets shared SACs to NO_SAC inside leftSacs and rightSacs, so the counts
        // below have to be taken after it and include one-sided SACs only.
        int leftSacs[] = getLeftSacs(input);
        int rightSacs[] = getRightSacs(input);
        int commonSacs[] = getCommonSacs(leftSacs, rightSacs);

        int uniqueLeftSacs = getNumberOfNonNoSacs(leftSacs);
        int uniqueRightSacs = getNumberOfNonNoSacs(rightSacs);
        int uniqueCommonSacs = getNumberOfNonNoSacs(commonSacs);

        // Example: left {5, 7} and right {7, 9} give common {7}, left-only {5} and right-only {9},
        // so uniqueSacs is 3.
        final int uniqueSacs = uniqueLeftSacs + uniqueRightSacs + uniqueCommonSacs;
        if (uniqueSacs == 0) {
            DataCreationLogger.getLogger().logInternalError
                ("StreetDataSourceRecordConvertorImpl:: No unique sacs on either side of the street.");
            return null;
        }

        final boolean useAlternate = (addressList.size() > 1);
        // A single SAC with a single address needs no queue, since the returned record is the only
        // output.
        if (uniqueSacs == 1 && (!useAlternate)) {
            m_dataRecords = null;
            m_nextDataRecordIndex = -1;
        } else {
            // allocate the structure to hold the data records
            m_dataRecords = new Object[uniqueSacs * (addressList.size()) - 1];
        }

        MMJStreetRecord record = null;
        m_nextDataRecordIndex = 0;
        int dataRecordsIndex = 0;
        // Common SACs come first and give records covering both sides; the first record built in
        // any loop is returned, and later ones fill the queue in order.
        if (commonSacs != null) {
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
        // Left-only SACs produce records with NO_SAC on the right; the right-only loop below
        // mirrors this with NO_SAC on the left.
        if (uniqueLeftSacs > 0) {
            for (int i = 0; i < leftSacs.length; i++) {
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
        // Alternates for the returned record take slots uniqueSacs−1 onward. The alternates of each
        // further record i (at slot i-1) follow from uniqueSacs-1+i*(addresses-1) on.
        if (useAlternate) {
            // creating alternates for first MMJStreetRecord - from addressList.get(1) onwards
            try {
                for (int altNum = 0; altNum < addressList.size() - 1; altNum++) {
                    m_dataRecords[uniqueSacs + altNum - 1] = createAlternateStreetRecord(record, input, (Address) addressList.get(altNum + 1));
                }
            } catch (DataSourceException DSEx) {
                throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
            }
            // creating alternates for each subsequent MMJStreetRecord - from addressList.get(1) onwards
            for (int i = 1; i < uniqueSacs; i++) {
                try {
                    for (int altNum = 0; altNum < (addressList.size()) - 1; altNum++) {
                        // With 2 SACs and 3 addresses, record i = 1 sits at slot 0 and its
                        // alternates go to slots 1 + 1 * 2 + 0 = 3 and 4.
                        m_dataRecords[uniqueSacs - 1 + i * (addressList.size() - 1) + altNum] = createAlternateStreetRecord(
                            (MMJStreetRecord) m_dataRecords[i - 1], input, (Address) addressList.get(altNum + 1));
                    }
                } catch (DataSourceException DSEx) {
                    throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                }
            }
        }
        return record;
    }

    /**
     * Maps the first status letter, ignoring case: B gives 0, O gives 1 and E gives 2. Other
     * letters defer to the parent. A missing or empty status, or a failure in the parent, gives 0.
     */
    public int getOddEven(final IRangeDataSourceRecord input) throws DataSourceException {
        String oddeven = null;
        if (input.hasStatus()) oddeven = input.getStatus();
        if (oddeven != null && oddeven.length() > 0) {
            // Only the first character is read, so "Odd" and "o" both give 1.
            switch (oddeven.charAt(0)) {
                case 'B':
                case 'b':
                    return 0;
                case 'E':
                case 'e':
                    return 2;
                case 'O':
                case 'o':
                    return 1;
                default:
                    try {
                        return super.getOddEven(input);
                    } catch (DataSourceException e) {
                    }
            }
        }
        return 0;
    }

    /**
     * Counts entries other than NO_SAC, and a null array counts as 0; for example {4, NO_SAC, 6}
     * gives 2.
     */
    private int getNumberOfNonNoSacs(final int sacs[]) {
        if (sacs == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < sacs.length; i++) {
            if (sacs[i] != NO_SAC)
                count++;
        }
        return count;
    }

    /**
     * Pairs equal SACs across sides and clears both members of each pair in the caller's arrays,
     * so a value is shared only as often as it appears on both sides. For example, left {7, 7} and
     * right {7} give common {7} and leave one 7 on the left. Returns null when nothing is shared.
     */
    private int[] getCommonSacs(final int leftSacs[], final int rightSacs[]) {
        int tempCommonSacs[];
        // Each pair clears one left and one right entry, so there can be no more pairs than the
        // shorter array holds, which bounds the temporary array.
        if (leftSacs.length < rightSacs.length) {
            tempCommonSacs = new int[leftSacs.length];
        } else {
            tempCommonSacs = new int[rightSacs.length];
        }
        for (int i = 0; i < tempCommonSacs.length; i++)
            tempCommonSacs[i] = NO_SAC;

        // finding common sacs.
        int commonIndex = 0;
        boolean foundCommon = false;
        for (int l = 0; l < leftSacs.length; l++) {
            for (int r = 0; r < rightSacs.length; r++) {
                if (leftSacs[l] == rightSacs[r] && leftSacs[l] != NO_SAC) {
                    foundCommon = true;
                    tempCommonSacs[commonIndex] = leftSacs[l];
                    commonIndex++;
                    leftSacs[l] = rightSacs[r] = NO_SAC; // preventing from finding common again.
                }
            }
        }
        // Copies the found SACs into an array sized to exactly their count, dropping the unused
        // NO_SAC slots.
        if (foundCommon) {
            int commonCount = 0;
            int totalCommonSacs = getNumberOfNonNoSacs(tempCommonSacs);
            int finalCommonSacs[] = new int[totalCommonSacs];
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
     * @return new MMJRangeUnitRecord
     */
    protected MMJRangeUnitRecord makeRangeUnitRecordType() {
        return new NZL_MMJRangeUnitRecord();
    }

}
