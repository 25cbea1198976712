/*
 * Converts Canadian street data source records into binary street, segment and range records,
 * adding Canadian parts to the parent conversion. Area lookups use geo soundex keys built from
 * AreaName1 plus a soundex of AreaName3. Each key is made once with AreaName1 and once without it,
 * and alternate AreaName3 values are split into extra keys. Street numbers are parsed with a fixed
 * number "100", with a retry that appends " APT 1". Segments receive census fields, and missing
 * area names are filled from a postal lookup. Each side's names also add GeoInfo records to a
 * handler shared with the caller. Ranges receive LDU values and an odd/even side code.
 */
package com.zalberio.mapmarker.CAN.dp.ud;

import com.google.common.primitives.Ints;
import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.CAN_Constraints;
import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.CAN.dp.CAN_DataConstructionParser;
import com.zalberio.mapmarker.CAN.dp.CAN_MMJRangeRecord;
import com.zalberio.mapmarker.CAN.dp.ICAN_SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_Geo2SacRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_GeoBase;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJSegmentRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJStreetRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_UDPostInfoFetcher;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class CAN_UDStreetDataSourceRecordConvertor extends UDStreetDataSourceRecordConvertor
{
    /**
     * Only the post2sac and geo2sac handlers go to the parent; the GeoInfo handler and postal
     * lookup are kept here for convertSegmentRecord.
     */
    public CAN_UDStreetDataSourceRecordConvertor(Properties dataProperties, 
                                              IUDNonStreetDataHandler post2sacHandler, 
                                              IUDNonStreetDataHandler geo2sacHandler,
                                              IUDNonStreetDataHandler geoinfoHandler,
                                              CAN_UDPostInfoFetcher postInfoFetcher)
        throws DataCreationException
    {
            super(new CAN_EnglishSoundex(), dataProperties, 
                   new CollationKeyGenerator(Locale.CANADA), 
                   new CAN_DataConstructionParser(),
                   new CAN_Constraints(),
                   post2sacHandler, 
                   geo2sacHandler);        
            m_geoinfoHandler = geoinfoHandler;
            m_postInfoFetcher = postInfoFetcher;
    }

    @Override
    protected com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord makeGeo2SacDataRecordType(int i, IGeoBase gb)
    {
        // gb must be a CAN_GeoBase or the cast throws ClassCastException; a null gb passes the
        // cast unchanged.
        return new CAN_Geo2SacRecord(i, (CAN_GeoBase) gb);
    }    

    protected com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord makeGeo2SacDataRecordType()
    {
        return new CAN_Geo2SacRecord();
    }
    
    /**
     * Returns null when either name is missing or AreaName3 yields no soundex;
     * convertSegmentRecord hands that result straight to makeGeo2SacDataRecordType.
     */
    protected IGeoBase makeGeoBase(String areaName1, String areaName3)
    {
        if (stringExists(areaName1) && stringExists(areaName3))
        {
            MiSoundexKey soundex = (MiSoundexKey) m_soundex.getSoundex(areaName3);
            if (soundex != null)
            {
                return new CAN_GeoBase (new CAN_GeoSoundexKey(areaName1, soundex));
            }
        }
        return null;                                  
    }
    
    /**
     * Builds exactly two bases for one side of the segment: index 0 keyed by AreaName1 plus the
     * AreaName3 soundex, index 1 keyed by the soundex alone. A missing name becomes "" rather than
     * null. Null is returned when no soundex can be made, which getSacsFromGeo2Sac turns into
     * NO_SAC.
     */
    private IGeoBase[] makeGeoBaseList(ISegmentDataSourceRecord segmentDataSource, boolean bLeft)
    throws DataSourceException
    {
        String areaName1 = null;
        String areaName3 = null;
        if (bLeft)
        {
            areaName1 = StringUtils.isEmpty(segmentDataSource.getLeftAreaName1()) ? "" : segmentDataSource.getLeftAreaName1();
            areaName3 = StringUtils.isEmpty(segmentDataSource.getLeftAreaName3()) ? "" : segmentDataSource.getLeftAreaName3();
        }
        else
        {
            areaName1 = StringUtils.isEmpty(segmentDataSource.getRightAreaName1()) ? "" : segmentDataSource.getRightAreaName1();
            areaName3 = StringUtils.isEmpty(segmentDataSource.getRightAreaName3()) ? "" : segmentDataSource.getRightAreaName3();
        }
        // GeoSoundex-keys:
        // normal geoKey
        ISoundexKey areaName3SndxKey = soundex.getSoundex(areaName3);
        if (areaName3SndxKey == null)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to make soundex for: " + areaName3);
            return null;
        }
        CAN_GeoSoundexKey sndxKey = new CAN_GeoSoundexKey(areaName1, (MiSoundexKey) areaName3SndxKey);
        // only Areaname3
        CAN_GeoSoundexKey sndxKeyNoAN1 = new CAN_GeoSoundexKey(null, (MiSoundexKey) areaName3SndxKey);
        IGeoBase[] bases = new IGeoBase[2];
        bases[0] = new CAN_GeoBase(sndxKey);
        bases[1] = new CAN_GeoBase(sndxKeyNoAN1);
        return bases;
    }
    
    
    /**
     * Unites the SACs found for both geo bases of one side, then adds what the alternate AreaName3
     * values give. Along the way it records geo2sac pairs, so each alternate name resolves to the
     * same SACs as the main names.
     */
    @Override
    protected int[] getSacsFromGeo2Sac(IStreetDataSourceRecord record, boolean bLeft) throws DataSourceException
    {
        ISegmentDataSourceRecord segmentDataSource = record.getSegment();
        IGeoBase[] baseArray = makeGeoBaseList(segmentDataSource, bLeft);
        if ( (baseArray == null) || (baseArray.length == 0) )
        {
            return new int[]{NO_SAC};
        }

        int[] sac = null;
        // A set removes SACs shared by the two bases; e.g. {5,7} and {7,9} give {5,7,9}, in no
        // fixed order.
        Set<Integer> geoBasesSet = new HashSet<Integer>();
        for (IGeoBase iGeoBase : baseArray) {
            sac = getGeo2Sac(iGeoBase);
            for(int value: sac) {
                geoBasesSet.add(value);
            }
        }
        // With no match at all, the side gets the single value NO_SAC.
        int[] sacs = (geoBasesSet.isEmpty()) ? new int[]{NO_SAC} : Ints.toArray(geoBasesSet);

        /*
         * add Geosoundexes from alternate areanames.
         */
        Set<IGeoBase> altBases = makeAltGeoBases(segmentDataSource, bLeft);
		// sacList keeps the original SACs for membership checks, while fullSacs grows with the new
		// SACs found through alternate names.
		HashSet<Integer> sacList = new HashSet<Integer>(Arrays.asList(ArrayUtils.toObject(sacs)));
        HashSet<Integer> fullSacs = new HashSet<Integer>(sacList);
        // For each alternate base, every original SAC is first paired with it. Then any SAC the
        // alternate base already maps to that is not among the originals joins the result and is
        // paired too. E.g. sacs {5} and an alternate mapping to {5,8} record (5,alt) and (8,alt)
        // and return {5,8}.
        for (IGeoBase altBase : altBases){
            for(int origsac : sacs) {
                addRecordToSet(makeGeo2SacDataRecordType(origsac, altBase));
            }
            int []altSacs = getGeo2Sac(altBase);
            if(altSacs!=null){
                for(Integer altSac : altSacs){
                    if(!sacList.contains(altSac)) {
						fullSacs.add(altSac);
						addRecordToSet(makeGeo2SacDataRecordType(altSac, altBase));
                    }
                }
            }
        }

        // fullSacs starts as a copy of the originals, so it only grows larger when an alternate
        // added a new SAC; otherwise the original array is returned.
        if (fullSacs.size() > sacs.length){
            return ArrayUtils.toPrimitive(fullSacs.toArray(new Integer[0]));
        }
        return sacs;
    }


    @Override
    protected Address getParsedStreet(IStreetDataSourceRecord streetDataSource, Address preParsed)
    throws DataSourceException
    {
        Address parsed = parseStreet(preParsed);
        if (parsed == null)
        {
            DataCreationLogger.getLogger().logInternalError(
            "CAN_UDStreetDataSourceRecordConvertor::getParsedStreet(): Unable to parse street address: " +
            "\n" + preParsed.getMainAddress());
            return null;
        }
        // "100" address maybe belongs with the Suite/Apt which doesn't get parsed out
        // add " APT 1"
        if ( !("100".equals(parsed.getAddressNumber())) || 
              (parsed.getMainAddress() == null) || 
              (parsed.getUnitValue() != null) || 
              (parsed.getUnitType() != null) )
        {
            DataCreationLogger.getLogger().logInternalError(
            "CAN_UDStreetDataSourceRecordConvertor::getParsedStreet(): retry parsing with Apt 1 for: " 
                + preParsed.getMainAddress());
            // The suffix is added to a new AddressImpl built from preParsed, not to preParsed
            // itself, so later callers still see the input without " APT 1".
            Address withAptInput = new AddressImpl(preParsed);
            withAptInput.setMainAddress(withAptInput.getMainAddress() + " APT 1");
            parsed = parseStreet(withAptInput);
            // The retry is accepted only if the parser pulls out exactly unit type "APT" with
            // value "1" and keeps number "100"; any other outcome is logged and gives null.
            if ( (parsed == null) ||
                  !("100".equals(parsed.getAddressNumber())) || 
                  (parsed.getMainAddress() == null) || 
                  !("1".equals(parsed.getUnitValue())) || 
                  !("APT".equals(parsed.getUnitType())) )
            {
                DataCreationLogger.getLogger().logInternalError(
                "CAN_UDStreetDataSourceRecordConvertor::getParsedStreet(): Unable to parse street address: " + 
                "\n" + preParsed.getMainAddress());
                return null;
            }
            // remove the unitType and unitValue added for the retry
            parsed.setUnitType(null);
            parsed.setUnitValue(null); 
        }
        
        return parsed;
    }    
    
    @Override
    protected com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord makeStreetRecordType()
    {
        // The parent creates its records through these factories; convertSegmentRecord and
        // convertRangeRecord cast the parent's results to the Canadian types, relying on these
        // return types.
        return new CAN_MMJStreetRecord();
    }    

    protected com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord makeSegmentRecordType()
    {
        return new CAN_MMJSegmentRecord();
    }    

    protected com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord makeRangeRecordType()
    {
        return new CAN_MMJRangeRecord();
    }  

    // Adds a GeoInfo record keyed by province and city when both are present
    private void addGeoInfoRecord(String province, String city, String altCity)
    {
        if (stringExists(province) && stringExists(city))
        {
            // The key joins the two names with no separator; e.g. "ON" and "OTTAWA" give
            // "ONOTTAWA".
            MiStringIndexKey key = new MiStringIndexKey(province + city);
            GeoInfoRecord geoinfo = new GeoInfoRecord();
            geoinfo.setAreaName1(province);
            geoinfo.setAreaName3(city);
            geoinfo.setAltAreaName3(altCity);
            m_geoinfoHandler.addRecord(new MMJGeoInfoRecord(geoinfo, key));
        }
    }
    
    // If the address carries the real main address in its additional fields,
    // restore it as the main address and reset the browse keys.
    @Override
    protected MMJStreetRecord createAlternateStreetRecord(MMJStreetRecord preDisRecord, 
                                                          IStreetDataSourceRecord streetDataSource, 
                                                          Address preParsed) throws DataCreationException, DataSourceException
    {        

        MMJStreetRecord record = super.createAlternateStreetRecord(preDisRecord, streetDataSource, preParsed);
        Address addr = record.getAddress();
        
        if (addr.hasAdditionalFields())
        {
            HashMap fields = addr.getAdditionalFields();
            // The real address is moved into the main address, and the extra field is removed so
            // the record no longer carries it.
            Object obj = fields.get("CAN_REAL_MAIN_ADDRESS");
            if (obj != null)
            {
                addr.setMainAddress((String) obj);              
                fields.remove("CAN_REAL_MAIN_ADDRESS");
                // reset the keys
                record.setBrowseKeys(null);
            }
        }
            
        return record;            
    
    }
    
    /**
     * The list holds up to four addresses in this order: the main address, its cleansed form, the
     * alternate main address and its cleansed form. The alternate is tried only when the main
     * address parses.
     */
    @Override
    protected List getAllPossibleMainAddresses(IStreetDataSourceRecord streetDataSource) throws DataSourceException
    {
        List list = new ArrayList();
        Address preParsed = makePreParsedAddress(streetDataSource);        
        
        // Build the main and alt main address strings with the number "100"
        preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(), "100"));
        Address addr = getParsedStreet(streetDataSource, preParsed);
        if(addr != null)
        {
            list.add(addr);
            addCleansedAddress(addr, list);
            if (streetDataSource.hasAlternateMainAddress())
            {
                // preParsed is reused, so the alternate overwrites the main address string already
                // parsed above.
                preParsed.setMainAddress(makeMainAddressString(streetDataSource.getAlternateMainAddress(), "100"));
                addr = getParsedStreet(streetDataSource, preParsed);
                if(addr != null)
                {        
                    list.add(addr);
                    addCleansedAddress(addr, list);
                }
            }
        }
        return list;
    } 
    
    // If the main address (possibly alternate main address) contains things like
    // APT,SUITE,BLDG etc... Input of the form "100 MAPLE RD APT A" should create 
    // street records for:
    // 100 MAPLE RD APT A
    // 100 MAPLE RD
    // Consequently we need a record for the "cleansed" address (i.e. "100 MAPLE RD")
    private void addCleansedAddress(Address pa, List list)
    {
        Address cleansedAddr = AddressUtils.cleanseAddress(pa);
        if (cleansedAddr != null)
        {
            list.add(cleansedAddr);
        }    
    }  
    
    // Builds geo bases for each alternate AreaName3 of the segment side,
    // with and without AreaName1
    protected Set<IGeoBase> makeAltGeoBases(ISegmentDataSourceRecord input, boolean left) throws DataSourceException {
        // Only one side's alternate is read; a null or empty alternate gives an empty set before
        // any splitting.
        String alt = null;
        if (left && input.hasLeftAlternateAreaName3()) {
            alt = input.getLeftAlternateAreaName3();
        } else if (!left && input.hasRightAlternateAreaName3()) {
            alt = input.getRightAlternateAreaName3();
        }
        if (StringUtils.isEmpty(alt)) {
            return Collections.emptySet();
        }
        String areaName1 = null;
        if (left && input.hasLeftAreaName1()) {
            areaName1 = input.getLeftAreaName1();
        } else if (!left && input.hasRightAreaName1()) {
            areaName1 = input.getRightAreaName1();
        }
        boolean hasAn1 = StringUtils.isNotEmpty(areaName1);
        // The regex splits on slash, semicolon, comma, colon, backslash or pipe; e.g. "A/B" with
        // AreaName1 present gives two parts and four bases.
        String[] parts = alt.split(ALLOWED_ALTERNATE_SEPARATORS);
        // The length check matters because String.split drops trailing empty strings, so an
        // alternate made only of separators, such as ",", yields an empty array.
        if (parts != null && parts.length > 0) {
            // The capacity allows two bases per part when AreaName1 exists and one otherwise,
            // matching what the loop adds.
            HashSet<IGeoBase> bases = new HashSet<IGeoBase>(hasAn1 ? (parts.length*2) : parts.length);
            for (String part : parts) {
                // makeSoundexKey from the parent is used here, while makeGeoBaseList uses the
                // static soundex field.
                MiSoundexKey key = (MiSoundexKey) makeSoundexKey(part);
                if (hasAn1) {
                    IGeoBase base = new CAN_GeoBase(new CAN_GeoSoundexKey(areaName1, key));
                    bases.add(base);
                }
                IGeoBase base = new CAN_GeoBase(new CAN_GeoSoundexKey(null, key));
                bases.add(base);
            }
            return bases;
        }
        return Collections.emptySet();
    }
    
    @Override
    protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord segmentDataSource,
            int sac, boolean bLeft, boolean bRight) throws DataSourceException
    {
        // Census fields are copied only for the sides requested by bLeft and bRight, and only when
        // the source has them. The cast requires a source that implements
        // ICAN_SegmentDataSourceRecord.
        CAN_MMJSegmentRecord canSegment = 
            (CAN_MMJSegmentRecord) super.convertSegmentRecord(segmentDataSource, sac, bLeft, bRight);
        
        ICAN_SegmentDataSourceRecord segmentSource = (ICAN_SegmentDataSourceRecord) segmentDataSource;
        
        if (bLeft)
        {
            if (segmentSource.hasLeftCMA())
            {
                canSegment.setLeftCMA(segmentSource.getLeftCMA());
            }
            if (segmentSource.hasLeftCSD())
            {
                canSegment.setLeftCSD(segmentSource.getLeftCSD());
            }
            if (segmentSource.hasLeftCT())
            {
                canSegment.setLeftCT(segmentSource.getLeftCT());
            }            
            // add Dissemination Area and Census Division
            if (segmentSource.hasLeftDA())
            {
                canSegment.setLeftDA(segmentSource.getLeftDA());
            }
            if (segmentSource.hasLeftCD())
            {
                canSegment.setLeftCD(segmentSource.getLeftCD());
            }
        }
        if (bRight)
        {
            if (segmentSource.hasRightCMA())
            {
                canSegment.setRightCMA(segmentSource.getRightCMA());
            }
            if (segmentSource.hasRightCSD())
            {
                canSegment.setRightCSD(segmentSource.getRightCSD());
            }
            if (segmentSource.hasRightCT())
            {
                canSegment.setRightCT(segmentSource.getRightCT());
            }            
            // add Dissemination Area and Census Division
            if (segmentSource.hasRightDA())
            {
                canSegment.setRightDA(segmentSource.getRightDA());
            }
            if (segmentSource.hasRightCD())
            {
                canSegment.setRightCD(segmentSource.getRightCD());
            }
        }
        
        // Check to see if we're missing GeoInfo records. If so, use PostInfo
        // records to get AreaName1/3 to deterimne if we can fill in geo2sac and GeoInfo records,
        // otherwise, just create GeoInfo records for the AreaNames that already exist.
        if (canSegment != null)
        {
            if (bLeft)
            {
                // If either name on this side is missing, the postal record for the side's first
                // postal code replaces both names, even one that was present. A geo2sac record
                // then pairs the segment's SAC with the geo base from those names; that base is
                // null when either name from the postal record is empty.
                if ( (canSegment.getLeftAreaName1() == null) || (canSegment.getLeftAreaName3() == null) )
                {
                    PostInfoRecord pr = m_postInfoFetcher.getRecordForFSA(canSegment.getLeftPostalCode1());
                    if (pr != null)
                    {
                        canSegment.setLeftAreaName1(pr.getAreaName1());
                        canSegment.setLeftAreaName3(pr.getAreaName3());
                        addRecordToSet(makeGeo2SacDataRecordType(sac, makeGeoBase(pr.getAreaName1(), pr.getAreaName3())));
                    }
                }
                // A GeoInfo record is added for whatever names the side now holds;
                // addGeoInfoRecord skips it when either name is still missing.
                addGeoInfoRecord(canSegment.getLeftAreaName1(), canSegment.getLeftAreaName3(), canSegment.getLeftAlternateAreaName3());
            }
            
            if (bRight)
            {
                if ( (canSegment.getRightAreaName1() == null) || (canSegment.getRightAreaName3() == null) )
                {
                    PostInfoRecord pr = m_postInfoFetcher.getRecordForFSA(canSegment.getRightPostalCode1());
                    if (pr != null)
                    {
                        canSegment.setRightAreaName1(pr.getAreaName1());
                        canSegment.setRightAreaName3(pr.getAreaName3());
                        addRecordToSet(makeGeo2SacDataRecordType(sac, makeGeoBase(pr.getAreaName1(), pr.getAreaName3())));
                    }
                }
                addGeoInfoRecord(canSegment.getRightAreaName1(), canSegment.getRightAreaName3(), canSegment.getRightAlternateAreaName3());
            }
        }
        
        return canSegment; 
    }

    @Override
    protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord rangeDataSource, int sac)
    throws DataSourceException
    {
        // A null from the parent passes straight through; otherwise the LDU is copied when
        // present, which requires a source that implements ICAN_UDRangeDataSourceRecord.
        CAN_MMJRangeRecord rangeRecord = (CAN_MMJRangeRecord) super.convertRangeRecord(rangeDataSource, sac);
        if (rangeRecord == null)
        {
            return null;    
        }
        
        ICAN_UDRangeDataSourceRecord cds = (ICAN_UDRangeDataSourceRecord) rangeDataSource;

        // LDU
        if (cds.hasLDU())
        {
            rangeRecord.setLDU(cds.getLDU());
        }
        
        return rangeRecord;
    }
    
    /**
     * If the status says even or odd, then honor that as long as the FROM and TO numbers agree
     * with it. If FROM equals TO, the odd/even value of that single number is used.
     *
     * @param rangeDataSourceRecord the original data
     * @return 0 for both, 1 for odd, 2 for even
     * @throws DataSourceException
     */
    protected int getOddEven(IRangeDataSourceRecord rangeDataSourceRecord) throws DataSourceException {
        int oddEven = 0;

        // Use the status first if it is present
        if (rangeDataSourceRecord.hasStatus() && rangeDataSourceRecord.getStatus() != null) {
            String theStatus = rangeDataSourceRecord.getStatus();
            // Only the first letter counts, in any case: "Odd" gives 1, "even" gives 2 and
            // anything else leaves 0.
            switch (Character.toUpperCase(theStatus.charAt(0))) {
            case 'O':
                oddEven = 1;
                break;
            case 'E':
                oddEven = 2;
                break;
            default:
                // do nothing
                break;
            }
        }

        // Otherwise, deduce the odd/even from the FROM and TO data in the range record.
        if (rangeDataSourceRecord.hasFrom() && rangeDataSourceRecord.hasTo()) {
            String from = rangeDataSourceRecord.getFrom();
            String to = rangeDataSourceRecord.getTo();
            if (from != null && to != null) {

                // use the status value if verification works.
                if (oddEven != 0 && verifyOddEven(oddEven, from, to)) {
                    return oddEven;
                } else {
                    oddEven = 0;
                }

                // if the range is a single number then use that number's odd/even value
                if (from.equals(to)) {
                    ParsedNumber parsedFrom = new ParsedNumber(from); // could be FROM or TO doesn't matter.
                    return parsedFrom.isRangeOddEvenBoth();
                }
            }
        }
        return oddEven;
    }

    /**
     * Both ends must separately match the status value; one mismatched end rejects it.
     */
    private boolean verifyOddEven(int oddEven, String from, String to) {
        ParsedNumber parsedFrom = new ParsedNumber(from);
        ParsedNumber parsedTo = new ParsedNumber(to);

        return oddEven == parsedFrom.isRangeOddEvenBoth() && oddEven == parsedTo.isRangeOddEvenBoth();
    }

    
    
    
    /**
     * GeoInfo records built from segment area names are added to this handler during
     * convertSegmentRecord.
     */
    private IUDNonStreetDataHandler m_geoinfoHandler;
    /**
     * Looks up a postal record by a segment side's first postal code when its area names are
     * incomplete.
     */
    private CAN_UDPostInfoFetcher m_postInfoFetcher;
    /**
     * Used only by makeGeoBaseList; other paths use the parent's soundex or makeSoundexKey.
     */
    private static final Soundex soundex = new CAN_EnglishSoundex();
    /**
     * Regex alternatives for splitting alternate AreaName3 values: slash, semicolon, comma, colon,
     * backslash and pipe.
     */
    private static final String ALLOWED_ALTERNATE_SEPARATORS = "\\/|;|,|:|\\\\|\\|";
}
