/*
 * Reads French address data out of a binary data file by extending the generic fetcher with French
 * rules, and supplies French-specific segment, range and candidate objects through its factory
 * methods. populateSegmentFromData runs the base population and then attaches GeoInfo records
 * found through offsets in long fields 0, 32 and 33. It then fills the original area names and
 * post codes from numbered string and integer fields, and copies AreaName3 across sides where one
 * is missing. populateRangeFromData runs the base population and then adds intermediate
 * house-number records and the optional range fields. It also parses the unclassified unit string
 * into sub-address phrases that fill the unit, floor, stair and similar fields.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.FRA.FRA_Range;
import com.zalberio.mapmarker.FRA.FRA_Segment;
import com.zalberio.mapmarker.FRA.FRA_StreetCandidateAddress;
import com.zalberio.mapmarker.FRA.parser.FRA_AddressEntityParser;
import com.zalberio.mapmarker.FRA.parser.FRA_UnitType;
import com.zalberio.mapmarker.FRA.parser.FRA_UnitTypes;
import com.zalberio.mapmarker.FRA.parser.SubAddressItem;
import com.zalberio.mapmarker.FRA.parser.SubAddressList;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.TAIntermediateRangeRecord;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * FRA specific rules for extracting data out of the data file.
 */
public class FRA_AddressFetcher extends GenericAddressFetcher 
{
    /**
     * Passes both property sets unchanged to the generic fetcher; this class keeps no state of its
     * own.
     */
    public FRA_AddressFetcher(Properties parameterList, Properties localStrings)
    {
        super(parameterList, localStrings);
    }
    
    /**
     * populateSegmentFromData casts the segment it receives to FRA_Segment, so segments handled
     * here must be of that type; this factory supplies it.
     */
    @Override
    protected Segment makeSegment()
    {
        return new FRA_Segment();
    }
    /**
     * Called when there is a populated segment. This
     * is where we set the Original area fields.
     * 
     * @throws IOException
     * @throws LocalizationException
     */
    @Override
    protected void populateSegmentFromData(Segment seg, 
        GenericSegment genericSegment, long segmentOffset, 
        MMJDataFileMetadata metadata, IDataDictionary dict,
        Segment previousSegment) 
        throws LocalizationException, IOException 
    {
        // The base population runs first, so the fallbacks below that read the segment's AreaName1
        // to AreaName4 see whatever the base call set.
        super.populateSegmentFromData(seg, genericSegment, segmentOffset, metadata, dict, previousSegment);
        
        // When the dictionary has no GeoInfo fetcher, both side flags stay false, so every
        // original area name comes from the data fields or the segment's own area names.
        IGeoInfoFetcher fetcher = dict.getGeoInfoFetcher();
        
        FRA_Segment gs = (FRA_Segment)seg;
        
        boolean seg_hasLeftGeoInfo = false;
        boolean seg_hasRightGeoInfo = false;
        
        if (fetcher != null)
        {
            // Long field 0 holds the offset of a GeoInfo record shared by both sides; zero means
            // there is none, and the lookup is skipped.
            long foffset = GenericDataItemAccessor.getDataLong(0, genericSegment);
            FRA_GeoInfoRecord gir = null;
            if(foffset != 0)
            {
                gir = (FRA_GeoInfoRecord) fetcher.getGeoInfoRecord(foffset);
                
            }
            // A shared record covers both sides, so per-side offsets 32 and 33 are not read at
            // all; they are used only when there is no shared record.
            if(gir != null){
                // apply the same GeoInfo object to left and right
                gs.setGeoInfoRecord(gir);
                seg_hasLeftGeoInfo = true;
                seg_hasRightGeoInfo = true;
                
            }else
            {
                // Long field 32 is the left-side offset and 33 the right-side offset, each checked
                // independently, so one side can get a record while the other gets none.
                foffset = GenericDataItemAccessor.getDataLong(32, genericSegment);
                gir = foffset == 0 ? null : (FRA_GeoInfoRecord) fetcher.getGeoInfoRecord(foffset);
                if(gir != null){
                    gs.setLeftGeoInfoRecord(gir);
                    seg_hasLeftGeoInfo = true;
                }
                
                foffset = GenericDataItemAccessor.getDataLong(33, genericSegment);
                gir = foffset == 0 ? null : (FRA_GeoInfoRecord) fetcher.getGeoInfoRecord(foffset);
                if(gir != null){
                    gs.setRightGeoInfoRecord(gir);
                    seg_hasRightGeoInfo = true;
                }

            }
        }
        // Fill the original area names and post codes from the data fields
        // on the sides that have no GeoInfo record.
        populateSegmentFromFields(gs, genericSegment,!seg_hasLeftGeoInfo, !seg_hasRightGeoInfo);
        
        // String field 44 is read whatever the GeoInfo outcome; when it is absent the INSEE code
        // is not set here.
        if(genericSegment.hasString(44))
        {
            gs.setInseeCode(GenericDataItemAccessor.getDataString(44, genericSegment));
        }
        
        //
        // If a side has no GeoInfoRecord and is missing its AreaName3,
        // copy AreaName3 and the original AreaName3 over from the other side.
        //
        if(!seg_hasRightGeoInfo)
        {
            // This runs after populateSegmentFromFields, so the copied original AreaName3 replaces
            // the value that method set from the right AreaName3. Example: the right side has no
            // GeoInfo, AreaName2 "X", AreaName3 null, and the left AreaName3 is "Y"; the right
            // then gets "Y" and the left original AreaName3.
            if(gs.getRightAreaName3() == null && gs.getRightAreaName2() != null)
            {
                if(gs.getLeftAreaName3() != null){
                    gs.setRightAreaName3(gs.getLeftAreaName3());
                    gs.setRightOriginalAreaName3(gs.getLeftOriginalAreaName3());
                }
            }
        }
        // This mirrors the right-side rule. If both AreaName3 values are null, neither side is
        // changed.
        if(!seg_hasLeftGeoInfo)
        {
            if(gs.getLeftAreaName3() == null && gs.getLeftAreaName2() != null)
            {
                if(gs.getRightAreaName3() != null){
                    gs.setLeftAreaName3(gs.getRightAreaName3());
                    gs.setLeftOriginalAreaName3(gs.getRightOriginalAreaName3());
                }
            }
        }

    }
    
    /**
     * For each level 1 to 4, a shared string field (32 to 35) wins for every enabled side.
     * Otherwise the left field (36 to 39) or right field (40 to 43) is used, and failing that, the
     * segment's current AreaNameN. A side whose flag is false keeps its original area names
     * untouched. Example: string 32 absent, doLeft true, string 36 absent, so the left original
     * AreaName1 becomes the left AreaName1.
     */
    private void populateSegmentFromFields(
        FRA_Segment gs, 
        GenericSegment genericSegment,
        boolean doLeft, boolean doRight
        ) throws LocalizationException 
    {
        if(genericSegment.hasString(32))
        {
            String areaname = 
                GenericDataItemAccessor.getDataString(32, genericSegment);
            if(doLeft)
                gs.setLeftOriginalAreaName1(areaname);
            if(doRight)
                gs.setRightOriginalAreaName1(areaname);
        }else
        {
            if(doLeft){
                if(genericSegment.hasString(36))
                {
                    String areaname = 
                        GenericDataItemAccessor.getDataString(36, genericSegment);
                    gs.setLeftOriginalAreaName1(areaname);
                }else
                {
                    // need to push the AreaName1 into the Original AreaName1
                    gs.setLeftOriginalAreaName1(gs.getLeftAreaName1());
                }
            }
            if(doRight){
                if(genericSegment.hasString(40))
                {
                    String areaname = 
                        GenericDataItemAccessor.getDataString(40, genericSegment);
                gs.setRightOriginalAreaName1(areaname);
                }else
                {
                    gs.setRightOriginalAreaName1(gs.getRightAreaName1());
                }  
            }
        } 
        // Level 2 follows the same order as level 1: shared field 33, then left 37 or right 41,
        // then the segment's AreaName2.
        if(genericSegment.hasString(33))
        {
            String areaname = 
                GenericDataItemAccessor.getDataString(33, genericSegment);
            if(doLeft)
                gs.setLeftOriginalAreaName2(areaname);
            if(doRight)
                gs.setRightOriginalAreaName2(areaname);
        }else
        {
            if(doLeft){
                if(genericSegment.hasString(37))
                {
                    String areaname = 
                        GenericDataItemAccessor.getDataString(37, genericSegment);
                gs.setLeftOriginalAreaName2(areaname);
                }else
                {
                    gs.setLeftOriginalAreaName2(gs.getLeftAreaName2());
                }
            }
            if(doRight){
                if(genericSegment.hasString(41))
                {
                    String areaname = 
                        GenericDataItemAccessor.getDataString(41, genericSegment);
                    gs.setRightOriginalAreaName2(areaname);                
                }else
                {
                    gs.setRightOriginalAreaName2(gs.getRightAreaName2());                
                }
            }
        }
    
        // Level 3 follows the same order: shared field 34, then left 38 or right 42, then the
        // segment's AreaName3.
        if(genericSegment.hasString(34))
        {
            String areaname = 
                GenericDataItemAccessor.getDataString(34, genericSegment);
            if(doLeft)
                gs.setLeftOriginalAreaName3(areaname);
            if(doRight)
                gs.setRightOriginalAreaName3(areaname);
        }else
        {
            if(doLeft){
                if(genericSegment.hasString(38))
                {
                    String areaname = 
                        GenericDataItemAccessor.getDataString(38, genericSegment);
                    gs.setLeftOriginalAreaName3(areaname);
                }else
                {
                    gs.setLeftOriginalAreaName3(gs.getLeftAreaName3());
                }
            }
            if(doRight){
                if(genericSegment.hasString(42))
                {
                    String areaname = 
                        GenericDataItemAccessor.getDataString(42, genericSegment);
                    gs.setRightOriginalAreaName3(areaname);
                }else
                {
                    gs.setRightOriginalAreaName3(gs.getRightAreaName3());
                }
            }
        }

        // Level 4 follows the same order: shared field 35, then left 39 or right 43, then the
        // segment's AreaName4.
        if(genericSegment.hasString(35))
        {
            String areaname = 
                GenericDataItemAccessor.getDataString(35, genericSegment);
            if(doLeft)
                gs.setLeftOriginalAreaName4(areaname);
            if(doRight)
                gs.setRightOriginalAreaName4(areaname);
        }else
        {
            if(doLeft){
                if(genericSegment.hasString(39))
                {
                    String areaname = 
                        GenericDataItemAccessor.getDataString(39, genericSegment);
                    gs.setLeftOriginalAreaName4(areaname);
                }else
                {
                    gs.setLeftOriginalAreaName4(gs.getLeftAreaName4());
                }
            }            
            if(doRight){
                if(genericSegment.hasString(43))
                {
                    String areaname = 
                        GenericDataItemAccessor.getDataString(43, genericSegment);
                    gs.setRightOriginalAreaName4(areaname);
                }else
                {
                    gs.setRightOriginalAreaName4(gs.getRightAreaName4());
                }
            }
        }
 
        
        //
        // New post codes
        // 
        //
        if(genericSegment.hasInteger(32))
        {
            String postCode = generatePostCodeFromInt(GenericDataItemAccessor.getDataInt(32, genericSegment));
            gs.setLeftPostCode1(postCode);
            gs.setRightPostCode1(postCode);
        }else
        {
            if(genericSegment.hasInteger(33))
            {
                String postCode = generatePostCodeFromInt(GenericDataItemAccessor.getDataInt(33, genericSegment));
                gs.setLeftPostCode1(postCode);                
            }
            if(genericSegment.hasInteger(34))
            {
                String postCode = generatePostCodeFromInt(GenericDataItemAccessor.getDataInt(34, genericSegment));
                gs.setRightPostCode1(postCode);                
            }

        }

    }
    
    // Left-pads the post code with zeros to five digits.
    private String generatePostCodeFromInt(int pc) {
        // Example: 1000 becomes "1000", then gains one leading zero to give "01000". 75001 is
        // already five digits and is returned as "75001"; longer values are never trimmed.
        StringBuilder sb = new StringBuilder(String.valueOf(pc));
        while(sb.length()<5)
        {
            sb.insert(0, '0');
        }
        return sb.toString();
    }    
    
    /**
     * Supplies the FRA_Range type that populateRangeFromData casts to when it reads the French
     * range fields.
     */
    protected Range makeRange()
    {
        return new FRA_Range();
    }
    /**
     * Makes the intermediate range rows from the from number if the
     * from and to numbers are the same and not purely numeric, then
     * reads the FRA specific range fields.
     */
    @Override
    protected void populateRangeFromData(Range range, 
        GenericRange genericRange, MMJDataFileMetadata metadata, 
        IDataDictionary dict, Range previousRange) 
            throws LocalizationException, IOException 
    {
        // The base call runs first so that the parsed from and to numbers and any intermediate
        // record array exist before they are checked below.
        super.populateRangeFromData(range, genericRange, metadata, dict, previousRange);
        
        // Intermediate records are built only when the base call left none, both ends were parsed,
        // the from number is not purely numeric, and from equals to. Example: from "12B" and to
        // "12B" builds records from the combined address number; "12" to "12", or "12B" to "14B",
        // leaves the array null.
        if(range.getIntermediateRecordArray() == null && 
           range.getParsedFrom() != null &&
           range.getParsedTo() != null && 
           !range.getParsedFrom().isPureNumeric() &&   
           range.getParsedFrom().equals(range.getParsedTo())
        )
        {
            range.setIntermediateRecordArray(
                new TAIntermediateRangeRecord(
                    range.getParsedFrom().getCombinedAddressNumber()
                ).getIntermediateDataRecords()
            );
        }
        
        // Every optional field below is copied only when present in the data, so a missing field
        // leaves the range's existing value in place.
        FRA_Range fgr = (FRA_Range)range;
        if(genericRange.hasString(FRA_InternalCandidateConstants.RANGE_STRING_PB_KEY))
            fgr.setPBKey(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.RANGE_STRING_PB_KEY, genericRange));

        // Location code
        if(genericRange.hasString(FRA_InternalCandidateConstants.RANGE_STRING_LOCATION_CODE))
            fgr.setLocationCode(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.RANGE_STRING_LOCATION_CODE, genericRange));
       
        // Extra fields on Cedex:
        if(genericRange.hasString(FRA_InternalCandidateConstants.RANGE_STRING_CEDEX))
            fgr.setCedex(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.RANGE_STRING_CEDEX, genericRange));
        if(genericRange.hasString(FRA_InternalCandidateConstants.RANGE_STRING_CEDEX_COMPANY_NAME))
            fgr.setCedexCompanyName(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.RANGE_STRING_CEDEX_COMPANY_NAME, genericRange));
        if(genericRange.hasString(FRA_InternalCandidateConstants.RANGE_STRING_CEDEX_ADDITIONAL_NAME))
            fgr.setCedexAdditionalName(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.RANGE_STRING_CEDEX_ADDITIONAL_NAME, genericRange));
        
        if(genericRange.hasString(FRA_InternalCandidateConstants.RANGE_STRING_INSEE_LABEL))
            fgr.setInseeName(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.RANGE_STRING_INSEE_LABEL, genericRange));
        if(genericRange.hasString(FRA_InternalCandidateConstants.RANGE_STRING_IRIS))
            fgr.setIrisCode(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.RANGE_STRING_IRIS, genericRange));
        if(genericRange.hasString(FRA_InternalCandidateConstants.RANGE_STRING_HEXN_HOUSE))
            fgr.setHexacle(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.RANGE_STRING_HEXN_HOUSE, genericRange));
        if(genericRange.hasString(FRA_InternalCandidateConstants.RANGE_STRING_HEXAVIA_STREET))
            fgr.setHexavia(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.RANGE_STRING_HEXAVIA_STREET, genericRange));
        
        // Source and location type are stored as short fields, not strings, so they are tested
        // with hasShort.
        if(genericRange.hasShort(FRA_InternalCandidateConstants.RANGE_SHORT_SOURCE))            
            fgr.setSource(GenericDataItemAccessor.getDataShort(FRA_InternalCandidateConstants.RANGE_SHORT_SOURCE, genericRange));
        if(genericRange.hasShort(FRA_InternalCandidateConstants.RANGE_SHORT_TYP_LOC))
            fgr.setLocationType(GenericDataItemAccessor.getDataShort(FRA_InternalCandidateConstants.RANGE_SHORT_TYP_LOC, genericRange));
        if(genericRange.hasString(FRA_InternalCandidateConstants.RANGE_STRING_CEDEX_POBOX_TYPE))
            fgr.setPostalBoxType(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.RANGE_STRING_CEDEX_POBOX_TYPE, genericRange));
        if(genericRange.hasString(FRA_InternalCandidateConstants.RANGE_STRING_CEDEX_POBOX_NUMBER))
            fgr.setPostalBoxValue(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.RANGE_STRING_CEDEX_POBOX_NUMBER, genericRange));
            
        // The raw unit text is kept as the original unit string. The parsed phrase list is stored
        // even when the parser returns null, in which case no unit fields are filled.
        if(genericRange.hasString(FRA_InternalCandidateConstants.RANGE_STRING_UNCLASSIFIED_UNIT))
        {
            String unparsedUnit = GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.RANGE_STRING_UNCLASSIFIED_UNIT, genericRange);
            fgr.setOriginalUnitString(unparsedUnit);
            SubAddressList phrases = FRA_AddressEntityParser.parse(unparsedUnit, true);
            
            fgr.setSubAddressList(phrases);
            if(phrases != null)
            {
                // make a range unit from the first unit phrase
                List<SubAddressItem> units = phrases.getItemsForType(1);
                if(units != null && units.size() > 0)
                {
                    String unitType =  units.get(0).getKeyword();
                    String unitValue = units.get(0).getValue();
                    RangeUnit unit = new RangeUnit();
                    FRA_UnitType ut = FRA_UnitTypes.getUnitType(unitType);
                    if(ut != null && ut.getAbbreviation() != null)
                    {
                        unitType = ut.getAbbreviation();
                    }
                    unit.setUnitType(unitType);
                    unit.setHighUnit(unitValue);
                    unit.setLowUnit(unitValue);
                    fgr.addRangeUnit(unit);
                    
                }                
                // Every phrase, including the one already used for the RangeUnit, is appended to
                // the field matching its type value: 1 unit, 2 floor, 4 corridor, 8 stair, 16
                // entry, 32 building, 64 building group, 128 unclassified. Any other type is
                // ignored. Two floor phrases formatted "A" and then "B" give the floor "A B".
                for(SubAddressItem value: phrases)
                {
                    int key = value.getType();
                    String s = value.getFormattedValue();
                    switch (key){
                        case 1: fgr.setUnitString(appendExisting(fgr.getUnitString(), s));
                            break;
                        case 2: fgr.setFloor(appendExisting(fgr.getFloor(), s));
                            break;
                        case 4: fgr.setCorridor(appendExisting(fgr.getCorridor(),s));
                            break;
                        case 8: fgr.setStair(appendExisting(fgr.getStair(), s));
                            break;
                        case 16: fgr.setEntry(appendExisting(fgr.getEntry(),s));
                            break;
                        case 32: fgr.setBuilding(appendExisting(fgr.getBuilding(), s));
                            break;
                        case 64: fgr.setBuildingGroup(appendExisting(fgr.getBuildingGroup(), s));
                            break;
                        case 128: 
                            fgr.setUnclassifiedUnitString(appendExisting(fgr.getUnclassifiedUnitString(),s));
                            break;
                        default:
                            break;
                    }
                }
            }
        }        
    }

    

    /**
     * A null or empty existing value returns the new value alone; otherwise the two are joined
     * with one space. The parsed unit fields are built up this way, one phrase at a time.
     */
    protected String appendExisting(String existing, String value)
    {
        if(!StringUtils.isEmpty(existing))
        {
            return existing + ' '+value;
        }else
        {
            return value;
        }
        
    }
    
    /**
     * Make the FRA version of InternalCandidateAddress.
     */
    public InternalCandidateAddress makeInternalCandidateAddress() 
    {
        // A public no-argument factory that returns the French candidate type with no fields
        // filled from a street candidate.
        return new FRA_InternalCandidateAddress();
    }

    /**
     * Make the FRA version of InternalCandidateAddress from a street candidate.
     */
    protected InternalCandidateAddress makeInternalCandidateAddress(
            StreetCandidateAddress streetCandidate, IConstraints con) 
    {
        // the constraints are not used here
        return new FRA_InternalCandidateAddress(streetCandidate);
    }

    /**
     * Returns the French street candidate type, so street candidates created by the generic
     * fetcher through this method carry the French fields.
     */
    protected StreetCandidateAddress getStreetCandidateAddressObject() {
        return new FRA_StreetCandidateAddress();
    }

}
