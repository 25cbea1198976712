/*
 * Converts user-dictionary street source records into Finnish-specific binary map records. convert
 * is the entry point: it returns the first street record for an input and queues the rest (one per
 * further SAC, plus one per alternate main address of each) in m_dataRecords, handed out on later
 * calls with null input. Segment conversion also finds a matching geographic info record through a
 * fetcher opened on the dataSetPath property and passes it to the geo-info handler under two keys.
 * Each side's SACs come from geo2sac lookups keyed by two soundex geo bases built from that side's
 * town (area name 3), and close releases the fetcher.
 */
package com.zalberio.mapmarker.FIN.dp.ud;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FIN.FINLanguageSoundex;
import com.zalberio.mapmarker.FIN.FIN_AddressUtils;
import com.zalberio.mapmarker.FIN.FIN_ScoringHelper;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_GeoInfoRecord;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_MMJRangeRecord;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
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

public class FIN_UDStreetDataSourceRecordConvertor extends UDStreetDataSourceRecordConvertor {

  /**
   * Stays null when the dataSetPath property is absent; set to null again by close.
   */
  private GeoInfoFetcherImpl       m_geoInfoFetcher;

  /**
   * Receives the MMJGeoInfoRecords built in addGeoInfoRecordIntoHandler; owned by the caller.
   */
  private IUDNonStreetDataHandler  m_geoInfoHandler;

  public FIN_UDStreetDataSourceRecordConvertor(Properties dataProperties,
      UDPost2SacDataHandler post2SacHandler,
      UDGeo2SacDataHandler geo2SacHandler, Soundex soundex,
      CollationKeyGenerator generator, IParser parser,
      Constraints parserConstraints, IUDNonStreetDataHandler geoInfoHandler)
      throws DataCreationException {
    super(soundex, dataProperties, generator, parser, parserConstraints,
        post2SacHandler, geo2SacHandler);

    m_geoInfoHandler = geoInfoHandler;
    // Construct GeoInfo Fetch here
    String dataSetPath = dataProperties.getProperty("dataSetPath");
    // Without a dataSetPath no fetcher is opened.
    if (dataSetPath != null)
    {
      try {
        m_geoInfoFetcher = new FIN_GeoInfoFetcherImpl(dataSetPath, null, null);
      } catch (Throwable t) {
        // Any failure while opening the fetcher, checked or not, is wrapped so construction fails
        // as a data creation error.
        throw new DataCreationException(t);
      }
    }
  }

  /**
   * Closes and drops the fetcher. A second call does nothing, and a DataAccessException on closing
   * is swallowed so shutdown always completes.
   */
  public void close() {
    try {
      if (m_geoInfoFetcher != null) {
        m_geoInfoFetcher.close();
        m_geoInfoFetcher = null;
      }
    } catch (DataAccessException dae) {
    }
  }

  /******************************************************************************
   * SEGMENT CONVERSION STUFF
   *******************************************************************************/
  protected MMJSegmentRecord convertSegmentRecord(
      ISegmentDataSourceRecord input, int sac, boolean convertLeft,
      boolean convertRight) throws DataSourceException {
    // The base class builds the segment record; the geo info side effects below do not change it.
    MMJSegmentRecord record = super.convertSegmentRecord(input, sac,
        convertLeft, convertRight);
    // add GeoInfo Record Here

    if (convertLeft && convertRight
        && isLeftRightSameForAddingGeoInfoRecord(input)) {
      addGeoInfoRecordIntoHandler(input, true);
    } else {
      if (convertLeft) {
        addGeoInfoRecordIntoHandler(input, true);
      }
      if (convertRight) {
        addGeoInfoRecordIntoHandler(input, false);
      }
    }
    return record;
  }

  /**
   * Compares area names 1 to 4 and post code 1 side by side. A field present on both sides must
   * match by compareString; a field present on one side only must be empty there. For example a
   * left area name 2 of "" and no right area name 2 still counts as the same, but "Espoo" against
   * a missing right value does not.
   */
  private boolean isLeftRightSameForAddingGeoInfoRecord(
      ISegmentDataSourceRecord input) throws DataSourceException {
    if (input.hasLeftAreaName1()) {
      if (input.hasRightAreaName1()) {
        if (!compareString(input.getLeftAreaName1(), input.getRightAreaName1()))
          return false;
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
        if (!compareString(input.getLeftAreaName2(), input.getRightAreaName2()))
          return false;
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
        if (!compareString(input.getLeftAreaName3(), input.getRightAreaName3()))
          return false;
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
        if (!compareString(input.getLeftAreaName4(), input.getRightAreaName4()))
          return false;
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
    if (input.hasLeftPostCode1()) {
      if (input.hasRightPostCode1()) {
        if (!compareString(input.getLeftPostCode1(), input.getRightPostCode1()))
          return false;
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
   * Returns null for a null address or a blank town, since town equality is required for any
   * candidate to match.
   */
  private GeoInfoRecord lookupGeoInfoRecord(Address addr)
      throws DataSourceException
  {
    if (addr == null)
      return null;
    if (StringUtils.isEmpty(addr.getAreaName3()))
      return null;
    
    List possibles;
    try {
      // A fetcher that was never opened also ends up here, because the catch takes any Throwable
      // and reports it as a DataSourceException.
      possibles = m_geoInfoFetcher.getGeoInfoCandidates(addr, null);
    } catch (Throwable t) {
      throw new DataSourceException("error reading geoinfo");
    }
    if (possibles == null)
      return null;
    // find matching geoinfo record
    GeoInfoRecord exactMatchedRecord = null, firstLevelMatchedRecord = null, secondLevelMatchedRecord = null, thridLevelMatchedRecord = null;
    for (int index = 0; index < possibles.size(); index++) {
      InternalGeographicCandidate cand = (InternalGeographicCandidate) possibles
          .get(index);
      GeoInfoRecord record = cand.getGeoInfoRecord();
      // Candidates with a different or blank town are skipped entirely.
      if (isTownValidAndMatched(record, addr)) {
        if (compareProvince(record.getAreaName1(), addr.getAreaName1())) {
          if (StringUtils.isEmpty(addr.getAreaName4())
              || compareString(record.getAreaName4(), addr.getAreaName4())) {
            if (compareString(record.getAreaName2(), addr.getAreaName2())) {
              exactMatchedRecord = record;
              break;
            }
            firstLevelMatchedRecord = record;
          } else {
            secondLevelMatchedRecord = record;
          }
        } else {
          thridLevelMatchedRecord = record;
        }
      }
    }
    if (exactMatchedRecord != null)
      return exactMatchedRecord;
    if (firstLevelMatchedRecord != null)
      return firstLevelMatchedRecord;
    if (secondLevelMatchedRecord != null)
      return secondLevelMatchedRecord;
    return thridLevelMatchedRecord;

  }

  /**
   * Matches area name 1 with the same empty-tolerant, case-insensitive rule as compareString.
   */
  private boolean compareProvince(String province1, String province2) {
    if (compareString(province1, province2))
      return true;
    else
      return false;

  }

  /**
   * Copies only the fields the chosen side actually has, so absent fields stay unset on the
   * address rather than becoming empty strings.
   */
  private Address constructGeoInfoSearchingAddress(
      ISegmentDataSourceRecord input, boolean bLeft)
      throws DataSourceException {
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

  private void addGeoInfoRecordIntoHandler(ISegmentDataSourceRecord input,
      boolean bLeft) throws DataSourceException {
    Address addr = constructGeoInfoSearchingAddress(input, bLeft);
    // No record is added when no candidate shares the town. A non-null match also implies the
    // address town is non-empty, which the second key below relies on.
    GeoInfoRecord matchedRecord = lookupGeoInfoRecord(addr);
    if (matchedRecord == null)
      return;
    MapMarkerIndexKey key = null;
    // Joins area names 4, 3, 2 and 1 with diacritics removed and no separators, then uppercases
    // and trims the whole string.
    StringBuffer buf = new StringBuffer(20);
    buf.append((addr.getAreaName4() == null) ? ""
        : FIN_AddressTerm.removeDiacritics(addr.getAreaName4()));
    buf.append((addr.getAreaName3() == null) ? ""
        : FIN_AddressTerm.removeDiacritics(addr.getAreaName3()));
    buf.append((addr.getAreaName2() == null) ? ""
        : FIN_AddressTerm.removeDiacritics(addr.getAreaName2()));
    buf.append((addr.getAreaName1() == null) ? ""
        : FIN_AddressTerm.removeDiacritics(addr.getAreaName1()));
    // makeExactGeoInfoKey prefixes the index, so with index 0 a joined string "XY" becomes the key
    // "0XY".
    key = makeExactGeoInfoKey(buf.toString().toUpperCase().trim(), 0);
    MMJGeoInfoRecord mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
    this.m_geoInfoHandler.addRecord(mmjRecord);
    // The second key holds the town alone, so a lookup by town without the other area names also
    // finds the record.
    key = makeExactGeoInfoKey(FIN_AddressTerm
        .removeDiacritics(addr.getAreaName3().toUpperCase()), 0);
    mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
    this.m_geoInfoHandler.addRecord(mmjRecord);
  }

  /**
   * Both towns must be non-blank and equal ignoring case; whitespace is not trimmed.
   */
  private boolean isTownValidAndMatched(GeoInfoRecord record, Address addr) {
    String recordTown = record.getAreaName3();
    if (StringUtils.isEmpty(recordTown))
      return false;
    String addrTown = addr.getAreaName3();
    if (StringUtils.isEmpty(addrTown))
      return false;
    return recordTown.equalsIgnoreCase(addrTown);
  }

  /**
   * The index is converted to text and placed before the string, e.g. index 0 and "ABC" give
   * "0ABC".
   */
  private MapMarkerIndexKey makeExactGeoInfoKey(String strKey, int index) {
    return new MiStringIndexKey(index + strKey);
  }

  /**
   * Takes the chosen side's post code trimmed, then keeps at most its first three characters, e.g.
   * "00100" becomes base "001" and "12" stays "12". Returns null when that side has no usable post
   * code.
   */
  protected IPostalBase makePostalBase(ISegmentDataSourceRecord input,
      boolean left) throws DataSourceException
  {
    String postcode = null;
    if (left && input.hasLeftPostCode1()
        && stringExists(input.getLeftPostCode1())) {
      postcode = input.getLeftPostCode1().trim();       
    }
    if (!left && input.hasRightPostCode1()
        && stringExists(input.getRightPostCode1())) {
      postcode = input.getRightPostCode1().trim();
    }
    IPostalBase base = null;
    if (!StringUtils.isEmpty(postcode)) {
      if (postcode.length() > 3)
        postcode = postcode.substring(0, 3);
      base = new StandardPostalBase(postcode);
    }
    return base;
  }

  /**
   * Geo bases for one side come from that side's town only; null when the side has no town.
   */
  private IGeoBase[] makeGeoBases(ISegmentDataSourceRecord input, boolean left)
      throws DataSourceException
  {
    String areaName3 = getAreaName3(input, left);
    return makeGeoBases(areaName3);
  }

  /**
   * Returns null for null or blank input, otherwise always two bases: index 0 from
   * FINLanguageSoundex.getStringKey and index 1 from the configured soundex. Both are taken from
   * the town with common terms removed, or from the whole trimmed town when removal yields null.
   * getSacsFromGeo2Sac depends on this pair order.
   */
  protected IGeoBase[] makeGeoBases(String geoBaseStr) {
    IGeoBase[] bases = null;
    if (!StringUtils.isEmpty(geoBaseStr)) {
      geoBaseStr = geoBaseStr.trim();

    if (!StringUtils.isEmpty(geoBaseStr)){
        bases = new IGeoBase[2];
        String shortGeoBaseStr = FIN_AddressTerm
            .removeCommonTerms(geoBaseStr);
        if (shortGeoBaseStr == null)
          shortGeoBaseStr = geoBaseStr;
        ISoundexKey sndxKey = null;
        FINLanguageSoundex m_soundex = (FINLanguageSoundex) super.m_soundex;
        sndxKey = FINLanguageSoundex.getStringKey(shortGeoBaseStr);
        bases[0] = new MiSoundexGeoBase((MiSoundexKey) sndxKey);
        sndxKey = super.m_soundex.getSoundex(shortGeoBaseStr);
        bases[1] = new MiSoundexGeoBase((MiSoundexKey) sndxKey);
      }
    }

    return bases;
  }

  /**
   * Merges the base pairs of several names in a HashSet, so equal bases collapse and the result
   * order is unspecified. A null or empty array gives null, while names that are all blank give an
   * empty array.
   */
  protected IGeoBase[] makeGeoBases(String[] geoBases) {
    if (geoBases == null || geoBases.length == 0)
      return null;
    HashSet baseSet = new HashSet(geoBases.length * 2);
    for (String base : geoBases) {
      IGeoBase[] tmpBases = makeGeoBases(base);
      if (tmpBases == null)
        continue;
      for (IGeoBase tmp : tmpBases)
        baseSet.add(tmp);
    }
    return (IGeoBase[]) baseSet.toArray(new IGeoBase[baseSet.size()]);
  }

  /**
   * The single-base form is not supported here; this class always works with the base pairs from
   * makeGeoBases.
   */
  protected IGeoBase makeGeoBase(ISegmentDataSourceRecord input, boolean left) {
    throw new UnsupportedOperationException();
  }

  /**
   * Only the requested side is read; the other side is never used as a fallback.
   */
  private String getAreaName3(ISegmentDataSourceRecord input, boolean left)
      throws DataSourceException {
    String areaName3 = null;
    if (left && input.hasLeftAreaName3()
        && stringExists(input.getLeftAreaName3())) {
      areaName3 = input.getLeftAreaName3();
    } else if (!left && input.hasRightAreaName3()
        && stringExists(input.getRightAreaName3())) {
      areaName3 = input.getRightAreaName3();
    }
    return areaName3;
  }

  /**
   * Two empty or null values count as equal, one empty value never equals a non-empty one, and
   * otherwise case is ignored; for example (null, "") gives true and ("Oulu", "OULU") gives true.
   */
  private boolean compareString(String src, String target) {
    if (StringUtils.isEmpty(src) && StringUtils.isEmpty(target))
      return true;
    if (StringUtils.isEmpty(src) || StringUtils.isEmpty(target))
      return false;
    return src.equalsIgnoreCase(target);
  }

  /**
   * A side with no town yields the one-element array {NO_SAC}, which the SAC counting in convert
   * ignores.
   */
  protected int[] getSacsFromGeo2Sac(IStreetDataSourceRecord input, boolean left)
      throws DataSourceException {
    IGeoBase[] bases = makeGeoBases(input.getSegment(), left);
    if (bases == null)
      return new int[] { NO_SAC };
    // SACs found under the first base are also recorded under the second base, so either soundex
    // form leads to the same SACs.
    int[] sacs = getGeo2Sac(bases[0]);
    addGeo2SacRecords(bases[1], sacs);
    addAdditionalGeo2SacRecords(input, left, sacs);

    return sacs;
  }

  /**
   * Returns early at each missing step: no town on the side, no matching geo info record, a blank
   * matched town, or no post code on that side.
   */
  private void addAdditionalGeo2SacRecords(IStreetDataSourceRecord input,
      boolean left, int[] sacs) throws DataSourceException 
      {
    // get Town name 
    ISegmentDataSourceRecord segment = input.getSegment();
    String areaName3 = getAreaName3(segment, left);
    if (areaName3 == null) return;
    Address addr = constructGeoInfoSearchingAddress(segment, left);
    GeoInfoRecord matchedRecord = lookupGeoInfoRecord(addr);
    if (matchedRecord == null) return;
    FIN_GeoInfoFetcherImpl FINGeoInfoFetcher = (FIN_GeoInfoFetcherImpl)m_geoInfoFetcher;
    String town = matchedRecord.getAreaName3();
    if(StringUtils.isEmpty(town)) return;
    town = town.trim();
    String postcode = (left ? segment.getLeftPostCode1() : segment.getRightPostCode1());
    if (StringUtils.isEmpty(postcode)) return;
    // The SAC from the post code lookup is preferred below; NO_SAC means the geo2sac data for each
    // base is used instead.
    int sacFromPost2Sac = getSacFromPost2Sac(input, left);
    ArrayList   localityList = new ArrayList();
    // Add locality aliases as geo bases
    for(int index = 0; index < localityList.size(); index++) {
      // Each entry's alternate area name 4 values become extra geo bases for the SACs chosen
      // below.
      FIN_GeoInfoRecord tempRecord = (FIN_GeoInfoRecord)localityList.get(index);
      String[] localityAliases = tempRecord.getAltAreaName4Array();
      if( localityAliases != null) {
        IGeoBase[] geoBases = makeGeoBases(localityAliases);
        if (geoBases == null) continue;
        for (int j = 0; j<geoBases.length; j++) {
          //Add Geo2Sac record
          if (sacFromPost2Sac != NO_SAC)
            addGeo2SacRecord(geoBases[j],sacFromPost2Sac );
          else {
            // The stored object is wrapped in UserDictSacData to read its SAC list, and each SAC
            // is then recorded for this base.
            Object o = m_geo2sac.getSacForGeoBase(geoBases[j]);
            if (o != null) {
              UserDictSacData userSacData = new UserDictSacData(o);
              addGeo2SacRecords(geoBases[j], userSacData.getSacs());
            }
          } 
        }
      }
    }  
  }

  /**
   * Adds one geo2sac record for the pair to the set collected by the base class.
   */
  private void addGeo2SacRecord(IGeoBase base, int sac) {
    addRecordToSet(makeGeo2SacDataRecordType(sac, base));
  }

  private void addGeo2SacRecords(IGeoBase base, int[] sacs) {
    for (int i = 0; i < sacs.length; i++)
      addGeo2SacRecord(base, sacs[i]);
  }
  
  /**
   * Adds the range's place name as an alternate data item of type 0. Search uses the soundex of
   * the name under the given SAC, and browsing uses a collation key under the same SAC. Ranges
   * without a place name get nothing.
   */
  protected void populateAlternateDataItems(MMJRangeRecord range,
      IRangeDataSourceRecord input, int sac) throws
      DataSourceException {
    String placeName = range.getPlaceName();
    if (placeName != null) {
      MapMarkerIndexKey searchKey = new MiSoundexStreetDataIndexKey(sac,
          makeSoundexKey(placeName));
      MapMarkerIndexKey browseKey = makePlaceBrowseKey(sac, placeName);
      if (searchKey != null || browseKey != null) {
        AlternateDataRecord placeRecord = new AlternateDataRecord();
        placeRecord.setAlternateDataID(placeName);
        AlternateDataItem placeItem = new AlternateDataItem(
            (byte) 0, placeRecord, searchKey, browseKey);
        range.addAlternateDataItem(placeItem);
      }
    }
  }
  
  /**
   * The first normalized character comes from the trimmed string, but the collation key is made
   * from the untrimmed string.
   */
  private MapMarkerBrowseMultiLevelIndexKey makePlaceBrowseKey(int sac, String  browseString) {
    MapMarkerBrowseMultiLevelIndexKey key = null;
    int[] collationKey = null;
    char c = FIN_ScoringHelper.getFirstNormChar(browseString.trim());
    collationKey = m_generator.getCollationKey(browseString);
    key = new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
    return key;
  }    

  /**
   * Same key shape as makePlaceBrowseKey: the SAC, the first normalized character of the trimmed
   * string, and the collation key of the untrimmed string.
   */
  protected MapMarkerIndexKey makeAlternateTypeBrowseKey(
      String alternateBrowseString, int sac) {
    String keyBase = alternateBrowseString;
    int[] mainCollationKey = m_generator.getCollationKey(keyBase);
    char c = FIN_ScoringHelper.getFirstNormChar(keyBase.trim());
    return new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey);
  }

  /**
   * One browse key per key base, in the order getKeyBases returns them; null when the address has
   * no main address.
   */
  protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac) {
    ArrayList keyBases = getKeyBases(address);
    if (keyBases == null)
      return null;

    ArrayList keys = new ArrayList(keyBases.size());
    for (Iterator iter = keyBases.iterator(); iter.hasNext();) {
      String keyBase = (String) iter.next();
      int[] mainCollationKey = m_generator.getCollationKey(keyBase);
      char c = FIN_ScoringHelper.getFirstNormChar(keyBase.trim());
      keys.add(new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey));
    }
    MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size()];
    return (MapMarkerIndexKey[]) keys.toArray(keyArray);
  }

  /**
   * Yields two uppercase forms, the main address as given and the formatted street address without
   * spaces, so browsing finds the street written either way.
   */
  private ArrayList getKeyBases(Address address) {
    if (StringUtils.isEmpty(address.getMainAddress()))
      return null;
    String mainKey = address.getMainAddress().toUpperCase();
    ArrayList keys = new ArrayList(2);
    keys.add(mainKey);
    // now generate key without spaces
    String spksCase = FIN_AddressUtils.getFormattedStreetAddressWithoutSpaces(
        address, false).toUpperCase();
    keys.add(spksCase);
    return keys;
  }

  /**
   * A null input drains the queue filled by an earlier call: it returns the next queued record, or
   * null when none are left. Any other input restarts the queue.
   */
  public Object convert(IDataSourceRecord inputData)
      throws DataCreationException {
    if (inputData == null) {
      if (hasNextDataRecord()) {
        return getNextDataRecord();
      } else {
        return null;
      }
    }

    IStreetDataSourceRecord input = (IStreetDataSourceRecord) inputData;

    List addressList = null;
    
    try {
      // Streets without a main address are logged and skipped by returning null rather than
      // failing the build.
      if (!(input.hasMainAddress())
          || !stringExists(input.getMainAddress())) {
        DataCreationLogger.getLogger().logInternalError(
            "FIN_UDStreetDataSourceRecordConvertorImpl:: "
                + "All streets should have main addresses.");
        return null;
      }
      // The first entry is the main address for the primary records; each further entry yields an
      // alternate street record.
      addressList = getAllPossibleMainAddresses(input);
      if (addressList == null || addressList.size() == 0) {
        DataCreationLogger.getLogger().logInternalError(
            "FIN_UDStreetDataSourceRecordConvertorImpl:: "
                + "No main adddress found.");
        return null;
      }
    } catch (DataSourceException DSEx) {
      throw new DataCreationException(DataCreationException.STREET_RECORD,
          DSEx);
    }

    int[] leftSacs = getLeftSacs(input);

    int[] rightSacs = getRightSacs(input);

    // getCommonSacs also sets the shared SACs to NO_SAC inside leftSacs and rightSacs, so the side
    // counts below exclude them. For example left {5, 7} and right {7, 9} give common {7}, one
    // left-only SAC and one right-only SAC, for a total of 3.
    int[] commonSacs = getCommonSacs(leftSacs, rightSacs);

    int uniqueLeftSacs = getNumberOfNonNoSacs(leftSacs);

    int uniqueRightSacs = getNumberOfNonNoSacs(rightSacs);

    int uniqueCommonSacs = getNumberOfNonNoSacs(commonSacs);

    int uniqueSacs = uniqueLeftSacs + uniqueRightSacs + uniqueCommonSacs;
    if (uniqueSacs == 0) {
      DataCreationLogger
          .getLogger()
          .logInternalError(
              "StreetDataSourceRecordConvertorImpl:: "
                  + "No unique sacs on either side of the street.");
      return null;
    }

    boolean useAlternate = (addressList.size() > 1);
    // A single SAC with a single address needs no queue. Otherwise the array holds every record
    // but the returned one: uniqueSacs * addresses - 1 slots, e.g. 2 SACs and 3 addresses give 5
    // slots.
    if (uniqueSacs == 1 && !useAlternate) {
      m_dataRecords = null;
      m_nextDataRecordIndex = -1;
    } else {
      m_dataRecords = new Object[uniqueSacs * addressList.size() - 1];
    }

    MMJStreetRecord record = null;
    m_nextDataRecordIndex = 0;
    int dataRecordsIndex = 0;

    // Common SACs come first and are used for both sides; the first record built is kept to return
    // and each later one is queued in order.
    if (commonSacs != null) {
      for (int i = 0; i < commonSacs.length; i++) {
        if (record == null) {
          try {
            record = createStreetRecord(input, commonSacs[i], commonSacs[i]);
          } catch (DataSourceException DSEx) {
            throw new DataCreationException(
                DataCreationException.STREET_RECORD, DSEx);
          }
        } else {
          try {
            m_dataRecords[dataRecordsIndex] = createStreetRecord(input,
                commonSacs[i], commonSacs[i]);
            dataRecordsIndex++;
          } catch (DataSourceException DSEx) {
            throw new DataCreationException(
                DataCreationException.STREET_RECORD, DSEx);
          }
        }
      }
    }

    // Left-only SACs get records with NO_SAC on the right side.
    if (uniqueLeftSacs > 0) {
      for (int i = 0; i < leftSacs.length; i++) {
        if (leftSacs[i] != NO_SAC) {
          if (record == null) {
            try {
              record = createStreetRecord(input, leftSacs[i], NO_SAC);
            } catch (DataSourceException DSEx) {
              throw new DataCreationException(
                  DataCreationException.STREET_RECORD, DSEx);
            }
          } else {
            try {
              m_dataRecords[dataRecordsIndex] = createStreetRecord(input,
                  leftSacs[i], NO_SAC);
              dataRecordsIndex++;
            } catch (DataSourceException DSEx) {
              throw new DataCreationException(
                  DataCreationException.STREET_RECORD, DSEx);
            }
          }
        }
      }
    }

    // Right-only SACs get records with NO_SAC on the left side.
    if (uniqueRightSacs > 0) {
      for (int i = 0; i < rightSacs.length; i++) {
        if (rightSacs[i] != NO_SAC) {
          if (record == null) {
            try {
              record = createStreetRecord(input, NO_SAC, rightSacs[i]);
            } catch (DataSourceException DSEx) {
              throw new DataCreationException(
                  DataCreationException.STREET_RECORD, DSEx);
            }
          } else {
            try {
              m_dataRecords[dataRecordsIndex] = createStreetRecord(input,
                  NO_SAC, rightSacs[i]);
              dataRecordsIndex++;
            } catch (DataSourceException DSEx) {
              throw new DataCreationException(
                  DataCreationException.STREET_RECORD, DSEx);
            }
          }
        }
      }
    }

    // Alternates of the returned record start at slot uniqueSacs - 1, right after the queued SAC
    // records. With 2 SACs and 3 addresses, slot 0 holds the second SAC record, slots 1 and 2 the
    // alternates of the first, and slots 3 and 4 those of the second.
    if (useAlternate) {
      try {
        for (int altNum = 0; altNum < addressList.size() - 1; altNum++) {
          m_dataRecords[uniqueSacs + altNum - 1] = createAlternateStreetRecord(
              record, input, (Address) addressList.get(altNum + 1));
        }
      } catch (DataSourceException DSEx) {
        throw new DataCreationException(DataCreationException.STREET_RECORD,
            DSEx);
      }
      // Each further SAC record i sits at m_dataRecords[i-1]; its alternates are written from
      // uniqueSacs-1+i*(addresses-1) on, after the alternates of the records before it.
      for (int i = 1; i < uniqueSacs; i++) {
        try {
          for (int altNum = 0; altNum < addressList.size() - 1; altNum++) {
            m_dataRecords[uniqueSacs - 1 + i * (addressList.size() - 1) + altNum] = createAlternateStreetRecord(
                (MMJStreetRecord) m_dataRecords[i - 1], input,
                (Address) addressList.get(altNum + 1));
          }
        } catch (DataSourceException DSEx) {
          throw new DataCreationException(
              DataCreationException.STREET_RECORD, DSEx);
        }
      }
    }

    return record;
  }

  /**
   * Null counts as zero SACs.
   */
  private int getNumberOfNonNoSacs(int[] sacs) {
    if (sacs == null) {
      return 0;
    }
    int count = 0;
    for (int i = 0; i < sacs.length; i++) {
      if (sacs[i] != NO_SAC) {
        count++;
      }
    }

    return count;
  }

  /**
   * Pairs equal SACs across sides with a nested scan; NO_SAC never pairs. The temporary array has
   * the size of the shorter side, and unused slots stay NO_SAC until compaction. Returns a compact
   * array of common SACs, or null when there are none. Both input arrays are changed in place.
   */
  private int[] getCommonSacs(int[] leftSacs, int[] rightSacs) {

    int[] tempCommonSacs;
    if (leftSacs.length < rightSacs.length) {
      tempCommonSacs = new int[leftSacs.length];
    } else {
      tempCommonSacs = new int[rightSacs.length];
    }

    for (int i = 0; i < tempCommonSacs.length; i++) {
      tempCommonSacs[i] = NO_SAC;
    }

    int commonIndex = 0;
    boolean foundCommon = false;
    for (int l = 0; l < leftSacs.length; l++) {
      for (int r = 0; r < rightSacs.length; r++) {
        if (leftSacs[l] == rightSacs[r] && leftSacs[l] != NO_SAC) {
          foundCommon = true;
          tempCommonSacs[commonIndex] = leftSacs[l];
          commonIndex++;
          // Clearing both matched entries keeps a SAC from pairing twice and marks it as no longer
          // one-sided for the caller.
          leftSacs[l] = rightSacs[r] = NO_SAC;
        }
      }
    }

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
   * After base parsing, a non-empty "street_suffix" field becomes the post address, and generic
   * field 1 and area name 4 are cleared on the returned address.
   */
  public Address parseStreet(Address input) {
  
    Address addr = super.parseStreet(input);
    HashMap fields = addr.getAdditionalFields();
    String addrNum = (String) fields.get("street_suffix");
    if (addrNum != null && !addrNum.equalsIgnoreCase("")) {
      addr.setPostAddress(addrNum);
    }
    addr.setGenericField1(null);
    addr.setAreaName4(null);

    return addr;
  }
  
  // The house number comes after the street, as in the FIN address dictionary build
  protected String makeMainAddressString(String street, String houseNumber) {
    // For example street "Kauppakatu" and house number "3" give "Kauppakatu 3"; a null house
    // number would appear as the text "null".
    return street + " " + houseNumber;
  }

  /**
   * Geo2sac records are soundex-keyed to match the MiSoundexGeoBase keys built in makeGeoBases.
   */
  protected MMJGeo2SacRecord makeGeo2SacDataRecordType() {
    return new MiSoundexGeo2SacRecord();
  }

  /**
   * Range records use the FIN-specific type.
   */
  protected MMJRangeRecord makeRangeRecordType() {
    return new FIN_MMJRangeRecord();
  }

  
}
