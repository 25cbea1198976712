/*
 * Fills Canadian street, segment, range and unit objects from binary data items, adding
 * country-specific fields on top of the generic fetcher's work. Each populate override first lets
 * the superclass fill the common fields. It then casts its target to the CAN subtype and reads
 * optional values by type and key, trying alternative encodings in a fixed order so that the first
 * one present wins. Frequent-string tables, a geo-info fetcher and a municipality lookup come from
 * the metadata and dictionary passed in. The factory methods at the end create the CAN subtypes
 * that those casts require.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.CAN_CensusInfo;
import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.CAN.CAN_Range;
import com.zalberio.mapmarker.CAN.CAN_RangeUnit;
import com.zalberio.mapmarker.CAN.CAN_Segment;
import com.zalberio.mapmarker.CAN.CAN_StreetCandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;

import java.io.IOException;
import java.util.Properties;

public class CAN_AddressFetcher extends GenericAddressFetcher
{

    /** m_dictionaryType is passed to every street candidate created by this fetcher */
    private final CAN_DataDictionary.DICTIONARY_TYPE m_dictionaryType;


    /**
     * The dictionary type is stored only so that getStreetCandidateAddressObject can hand it to
     * each new street candidate; both property sets go straight to the superclass.
     */
    public CAN_AddressFetcher(CAN_DataDictionary.DICTIONARY_TYPE dictionaryType, Properties localSettings,
                              Properties localStrings)
    {
        super(localSettings, localStrings);

        m_dictionaryType = dictionaryType;
    }

    @Override
    protected void populateCandidateFromData(StreetCandidateAddress cand, IDataFileDataItem street, long streetOffset, 
                                   MMJDataFileMetadata metadata) throws LocalizationException, IOException
    {
        // The superclass fills the common street fields first. The casts below need a
        // CAN_StreetCandidateAddress, a GenericStreet and MMJComplexDataFileMetadata, or they
        // throw ClassCastException.
        super.populateCandidateFromData(cand, street, streetOffset, metadata);

        // The country is set after the superclass call, so every candidate from this fetcher
        // carries "CAN".
        cand.setCountry("CAN");
        CAN_StreetCandidateAddress streetCand = (CAN_StreetCandidateAddress)cand;
        GenericStreet genericStreet = (GenericStreet)street;
        
        // The frequent-string tables hold shared values that a street refers to by a one-byte
        // index instead of storing the full text.
        FrequentDataFileStrings strings = ((MMJComplexDataFileMetadata)metadata).getFrequentStrings();

        try
        {
            // Both directionals are single bytes that index frequent-string table 2: the
            // pre-directional uses byte key 62 and the post-directional byte key 61.
            // convertByteToIndex turns the stored byte into the table position.
            if(genericStreet.hasByte(62))
            {
                streetCand.setPreDirectional(
                   strings.getFrequentString(2,
                      FrequentDataFileStrings.convertByteToIndex(
                      
                          GenericDataItemAccessor.getDataByte(
                             62, genericStreet))));
            }
    
            if(genericStreet.hasByte(61))
            {
                streetCand.setPostDirectional(
                   strings.getFrequentString(2,
                      FrequentDataFileStrings.convertByteToIndex(
                         GenericDataItemAccessor.getDataByte(
                            61, genericStreet))));
            }
            
            // Byte and string values live in separate typed slots, so string key 62 here does not
            // depend on byte key 62 above.
            if(genericStreet.hasString(62))
            {
                streetCand.setOriginalName(
                    genericStreet.getString(62));
            }
            
            // Delivery installation info has two encodings. A byte index into frequent-string
            // table 3 is preferred, and the literal string under key 61 is read only when that
            // byte is absent.
            if(genericStreet.hasByte(60))
            {
                streetCand.setDeliveryInstallationInfo(
                    strings.getFrequentString(3,
                        FrequentDataFileStrings.convertByteToIndex(
                            GenericDataItemAccessor.getDataByte(
                                60,
                                genericStreet))));
            }
            else if(genericStreet.hasString(61))
            {
                streetCand.setDeliveryInstallationInfo(
                    genericStreet.getString(61));
            }
            
            // If we have the location name, store it.
            if(genericStreet.hasString(60))
            {
                // The primary name is set only when string key 60 exists; otherwise whatever the
                // superclass set is left untouched here.
                streetCand.setPrimaryName(genericStreet.getString(60));
            }
        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx)
        {
            // Array-size failures from the typed accessors are wrapped so that callers only have
            // to handle LocalizationException.
            throw new LocalizationException(MMJETASEEx);
        }
    }


    @Override
    protected void populateSegmentFromData(Segment segment, GenericSegment genericSegment, 
                                long segmentOffset, MMJDataFileMetadata metadata,
                                IDataDictionary dict, Segment lastSegment) throws LocalizationException,
                                                                                  IOException
    {
        // Common segment fields come first. The CAN_Segment cast, and the cast of the dictionary's
        // geo fetcher to CAN_GeoInfoFetcherImpl, both require Canadian data objects.
        super.populateSegmentFromData(segment, genericSegment, segmentOffset, metadata, dict, lastSegment);

        CAN_Segment can = (CAN_Segment)segment;
        CAN_GeoInfoFetcherImpl geoFetcher = (CAN_GeoInfoFetcherImpl)dict.getGeoInfoFetcher();

        // A segment stores a single FSA as a short under key 50. DataEncoder.decodeFSA turns it
        // into text, and the same value fills the first post code on both sides.
        if(genericSegment.hasShort(50))
        {
            String FSA = DataEncoder.decodeFSA(
               GenericDataItemAccessor.getDataShort(50, genericSegment));
            segment.setLeftPostCode1(FSA);
            segment.setRightPostCode1(FSA);

        }

        // A shared geo-info offset under long key 0 gives both sides the same record. Only when it
        // is missing are separate left (long 62) and right (long 61) offsets read, and either side
        // can stay unset.
        if(genericSegment.hasLong(0))
        {
            long geoOffset = GenericDataItemAccessor.getDataLong(
               0, genericSegment);
            GeoInfoRecord record = geoFetcher.getGeoInfoRecord(geoOffset);
            can.setLeftGeoInfoRecord(record);
            can.setRightGeoInfoRecord(record);
        }
        else
        {
            if(genericSegment.hasLong(62))
            {
                long geoOffset = GenericDataItemAccessor.getDataLong(
                   62, genericSegment);
                can.setLeftGeoInfoRecord(geoFetcher.getGeoInfoRecord(geoOffset));
            }
            
            if(genericSegment.hasLong(61))
            {
                long geoOffset = GenericDataItemAccessor.getDataLong(
                   61, genericSegment);
                can.setRightGeoInfoRecord(geoFetcher.getGeoInfoRecord(geoOffset));
            }
        }
        
        try
        {
            // Each side's census info starts as null and stays null if none of its keys is
            // present; the setters at the end receive null in that case.
            CAN_CensusInfo left = null;
            CAN_CensusInfo right = null;
            
            // Try to assemble CMA/CT/CSD/CD from segment-level data.
            short value = getShort(genericSegment, 
                61);
            
            // getShort returns -1 for an absent key, so every value >= 0 test here means
            // "present". A combined CD under short key 61 creates both sides at once with the same
            // CD. DA and CSD then come from a combined key, or fall back to per-side keys.
            if(value >= 0)
            {

                left = new CAN_CensusInfo();
                right = new CAN_CensusInfo();
                
                // Load CD
                left.setCD(value);
                right.setCD(value);
                
                // Load DA
                value = getShort(genericSegment, 62);
                // A combined DA under key 62 wins. Otherwise the left side reads key 58 and the
                // right side key 54 independently, so one side can end up with a DA and the other
                // without.
                if(value >= 0)
                {
                    left.setDA(value);
                    right.setDA(value);
                }
                else
                {
                    value = getShort(genericSegment, 
                        58);
    
                    if(value >= 0)
                    {
                        left.setDA(value);
                    }
                    
                    value = getShort(genericSegment, 54);
    
                    if(value >= 0)
                    {
                        right.setDA(value);
                    }
                }
    
                // Load CSD
                value = getShort(genericSegment, 
                    59);
                
                // CSD follows the same pattern as DA: combined key 59 first, otherwise left key 55
                // and right key 51.
                if(value >= 0)
                {
                    left.setCSD(value);
                    right.setCSD(value);
                }
                else
                {
                    value = getShort(genericSegment, 55);
    
                    if(value >= 0)
                    {
                        left.setCSD(value);
                    }
                    
                    value = getShort(genericSegment, 51);
    
                    if(value >= 0)
                    {
                        right.setCSD(value);
                    }
                }
            }
            else
            {
                // Try to assemble left and right census info
                
                // Load left data
                value = getShort(genericSegment, 57);
                
                // Without a combined CD, each side is created only if its own CD exists (left 57,
                // right 53). DA and CSD are read only for the sides that were created, using the
                // same per-side keys as the fallback above. For example, if key 57 is present and
                // key 53 absent, the left side gets CD, DA and CSD while the right side stays null
                // until the CMA step.
                if(value >= 0)
                {
                    left = new CAN_CensusInfo();
                    left.setCD(value);
                    
                    value = getShort(genericSegment, 58);
                    if(value >= 0)
                    {
                        left.setDA(value);
                    }
                    
                    value = getShort(genericSegment, 55);
                    if(value >= 0)
                    {
                        left.setCSD(value);
                    }
                }
                
                // Load right data
                value = getShort(genericSegment, 53);
                
                if(value >= 0)
                {
                    right = new CAN_CensusInfo();
                    right.setCD(value);
                    value = getShort(genericSegment, 54);
                    
                    if(value >= 0)
                    {
                        right.setDA(value);
                    }
                    
                    value = getShort(genericSegment, 51);
                    
                    if(value >= 0)
                    {
                        right.setCSD(value);
                    }
                }
            }
            
            // Load CMA/CT
            value = getShort(genericSegment, 60);
            
            // A combined CMA under short key 60 forces both sides to exist even when no CD was
            // found, so a side can carry only CMA and CT.
            if(value >= 0)
            {
                if(left == null) left = new CAN_CensusInfo();
                if(right == null) right = new CAN_CensusInfo();
                
                left.setCMA(value);
                right.setCMA(value);
                
                // Figure out if we have combined CT or left/right CTs. Load accordingly.
                int intValue = getInt(genericSegment,
                    62);
                // CT values are ints read through getInt, which also returns -1 when a key is
                // absent. Combined int key 62 serves both sides; otherwise the left side takes int
                // key 61 and the right side int key 60.
                if(intValue >= 0)
                {
                    left.setCT(intValue);
                    right.setCT(intValue);
                }
                else
                {
                    left.setCT(getInt(genericSegment, 
                        61));
                    right.setCT(getInt(genericSegment, 
                        60));
                }
                
            }
            else
            {
                // If we don't have combined CMA/CT, try for left/right side.
                value = getShort(genericSegment, 56);
                // Per-side CMA comes from short key 56 with CT from int key 61 for the left side,
                // and short key 52 with CT from int key 60 for the right side. Each side is
                // created here if the CD step left it null.
                if(value >= 0)
                {
                    if(left == null) left = new CAN_CensusInfo();
                    left.setCMA(value);
                    left.setCT(getInt(genericSegment, 61));
                }
                
                value = getShort(genericSegment, 52);
                if(value >= 0)
                {
                    if(right == null) right = new CAN_CensusInfo();
                    right.setCMA(value);
                    right.setCT(getInt(genericSegment, 60));
                }
            }

            // When both sides hold equal census data, the left object is set on both sides, so the
            // segment shares one instance. Otherwise each side keeps its own object, which may be
            // null.
            if ((left != null) && (right != null) && (left.equals(right)))
            {
               can.setLeftCensusInfo(left);
               can.setRightCensusInfo(left);
            }
            else
            {
               can.setLeftCensusInfo(left);
               can.setRightCensusInfo(right);
            }
            
        }
        catch (MMJETypeArraySizeExceededException ex)
        {
            throw new LocalizationException(ex);
        }
    }


    @Override
    protected void populateRangeFromData(Range range, GenericRange genericRange, 
                                         MMJDataFileMetadata metadata, IDataDictionary dict, Range lastRange) 
                                                            throws LocalizationException, IOException
    {
        // The superclass fills the common range fields first; the CAN_Range cast requires a
        // Canadian range object.
        super.populateRangeFromData(range, genericRange, metadata, dict, lastRange);

        CAN_Range CANRange = (CAN_Range)range;
        
        // The LDU is preferred as a compact short under key 61, decoded by DataEncoder.decodeLDU.
        // The plain string under string key 62 is read only when that short is missing.
        if(genericRange.hasShort(61))
        {
            CANRange.setLDU(DataEncoder.decodeLDU(
               GenericDataItemAccessor.getDataShort(61, genericRange)));
        }
        else if(genericRange.hasString(62))
        {
            CANRange.setLDU(GenericDataItemAccessor.getDataString(
                62, genericRange));
        }
        
        // Route service is tried first as a packed signed short (key 60), then as a packed
        // unsigned short (key 58), and both are decoded into a type and a number. Only when
        // neither exists are the type (string 61) and number (short 62) read as separate fields,
        // each optional.
        if(genericRange.hasShort(60))
        {
            DataEncoder.RouteService routeService = DataEncoder.decodeRouteService(
               GenericDataItemAccessor.getDataShort(60, genericRange));
            CANRange.setRouteServiceType(routeService.getType());
            CANRange.setRouteServiceNumber(routeService.getNumber());
        }
        else if(genericRange.hasUnsignedShort(58))
        {
            DataEncoder.RouteService routeService = DataEncoder.decodeRouteService(
                GenericDataItemAccessor.getDataUnsignedShort(58, genericRange));
            CANRange.setRouteServiceType(routeService.getType());
            CANRange.setRouteServiceNumber(routeService.getNumber());
        }
        else
        {
            if(genericRange.hasString(61))
            {
                CANRange.setRouteServiceType(
                    GenericDataItemAccessor.getDataString(61, genericRange));
            }

            if(genericRange.hasShort(62))
            {
                CANRange.setRouteServiceNumber(
                    GenericDataItemAccessor.getDataShort(62, genericRange));
            }
        }

        // Get the municipality if possible.
        long municipOffset = -1;
        // Municipality offsets are split across banks of 65535. An unsigned short under key 62 is
        // used as is; under key 61 it gets 65535 added, under key 60 131070, and under key 59
        // 196605. An int under key 62 is taken directly. For example, unsigned short 10 under key
        // 60 gives 131070 + 10 = 131080. The starting value of -1 means no lookup happens when
        // none of these keys is present.
        if(genericRange.hasUnsignedShort(62))
        {
            municipOffset = GenericDataItemAccessor.getDataUnsignedShort(
                    62, genericRange);
        }
        else if(genericRange.hasUnsignedShort(61))
        {
            municipOffset = 65535 +
                GenericDataItemAccessor.getDataUnsignedShort(
                    61, genericRange);
        }
        else if(genericRange.hasUnsignedShort(60))
        {
            municipOffset = 131070 +
                GenericDataItemAccessor.getDataUnsignedShort(
                    60, genericRange);
        }
        else if(genericRange.hasUnsignedShort(59))
        {
            municipOffset = 196605 +
                GenericDataItemAccessor.getDataUnsignedShort(
                    59, genericRange);
        }
        else if(genericRange.hasInteger(62))
        {
            municipOffset = GenericDataItemAccessor.getDataInt(62, genericRange);
        }
        
        // Only non-negative offsets are looked up. The dictionary must be a CAN_DataDictionary for
        // the cast to succeed, and its DataAccessException is rethrown as LocalizationException.
        if(municipOffset >= 0)
        {
            try
            {
                CANRange.setMunicipalityRecord(((CAN_DataDictionary)dict).getMunicipalityRecord(municipOffset));
            }
            catch (DataAccessException DAEx)
            {
                throw new LocalizationException(DAEx);
            }
        }
        
        // Load the pbkey if present
        if(genericRange.hasString(58))
        {
            // The pbkey is copied as the raw string under string key 58; ranges without it keep
            // whatever pbkey they already had.
            CANRange.setPbkey(GenericDataItemAccessor.getDataString(
                58, genericRange));
        }

        // Load the building type indicator if present
        if(genericRange.hasByte(61))
        {
            // The building type indicator is stored as the raw byte, with no table lookup, unlike
            // the record type below.
            CANRange.setBuildingTypeIndicator(GenericDataItemAccessor.getDataByte(
                61, genericRange));
        }
        
        // Load the record type if present
        try
        {
            if(genericRange.hasByte(62))
            {
                // The stored byte under key 62 is used as an index into RECORD_TYPES_TRANSLATION,
                // and the range keeps the translated entry rather than the byte.
                CANRange.setRecordType(CAN_InternalCandidateConstants.RECORD_TYPES_TRANSLATION[
                   genericRange.getByte(62)]);
            }
        }
        catch(MMJETypeArraySizeExceededException MMJETASEEx)
        {
            throw new LocalizationException(MMJETASEEx);
        }
        
        // Load the location precision code if present.
        if(genericRange.hasString(60))
        {
            // The location precision code is kept as the literal string under string key 60.
            CANRange.setLocationPrecisionCode(GenericDataItemAccessor.getDataString(
               60, genericRange));
        }

        // Get the synthetic LDU flag if present.
        if(genericRange.hasBoolean(62))
        {
            // Boolean key 62 is a separate typed slot from the byte and string keys numbered 62
            // above.
            CANRange.setSyntheticLDU(GenericDataItemAccessor.getDataBool(62, genericRange));
        }
    }


    @Override
    protected void populateRangeUnitFromData(RangeUnit unit, GenericUnit genericUnit, MMJDataFileMetadata metadata,
                                                IDataDictionary dict, RangeUnit lastUnit) throws LocalizationException,
                                                                                                 IOException
    {
        // Unlike the other overrides, this one does not call the superclass, so every field it
        // sets comes from the lookups below. The first present form of key 60 (signed byte,
        // unsigned byte, unsigned short) or string key 62 describes a single unit, so low and high
        // get the same value. A signed byte is cast to char and kept as a one-character string,
        // while the unsigned forms are stored as numbers.
        if(genericUnit.hasByte(60))
        {
            StringBuffer number = new StringBuffer(1);
            number.append((char)GenericDataItemAccessor.getDataByte(
               60, genericUnit));
            String numberStr = number.toString();
            unit.setLowUnit(numberStr);
            unit.setHighUnit(numberStr);
        }
        else if(genericUnit.hasUnsignedByte(60))
        {
            int number = GenericDataItemAccessor.getDataUnsignedByte(60,
               genericUnit);

            unit.setLowUnit(number);
            unit.setHighUnit(number);
        }
        
        else if(genericUnit.hasUnsignedShort(60))
        {
            int number = GenericDataItemAccessor.getDataUnsignedShort(
                60, genericUnit);

            unit.setLowUnit(number);
            unit.setHighUnit(number);
        }
        else if(genericUnit.hasString(62))
        {
            // The combined unit string is passed to AddressUtils.addUnitTypeAndValue with 0, while
            // the separate low and high strings below use 2 and 1.
            String number = GenericDataItemAccessor.getDataString(62, genericUnit);
            AddressUtils.addUnitTypeAndValue(number, unit, 0);
        }
        else
        {
            // Get the low unit number if it exists.
            if(genericUnit.hasByte(62))
            {
                // The low unit tries char byte 62, then unsigned byte 62, then unsigned short 62,
                // then string key 0. The high unit mirrors this with key 61 and string key 1.
                // Either one may stay unset when none of its keys exists.
                StringBuffer number = new StringBuffer(1);
                number.append((char)GenericDataItemAccessor.getDataByte(
                   62, genericUnit));
                unit.setLowUnit(number.toString());
                
            }
            else if(genericUnit.hasUnsignedByte(62))
            {
                unit.setLowUnit(GenericDataItemAccessor.getDataUnsignedByte(
                   62, genericUnit));
            }
            else if(genericUnit.hasUnsignedShort(62))
            {
                unit.setLowUnit(GenericDataItemAccessor.getDataUnsignedShort(
                    62, genericUnit));
            }
            else if(genericUnit.hasString(0))
            {
                String unitStr = GenericDataItemAccessor.getDataString(
                    0, genericUnit);
                AddressUtils.addUnitTypeAndValue(unitStr, unit, 2);
            }

            // Get the high unit number if it exists.
            if(genericUnit.hasByte(61))
            {
                StringBuffer number = new StringBuffer(1);
                number.append((char)GenericDataItemAccessor.getDataByte(
                   61, genericUnit));
                unit.setHighUnit(number.toString());
            }
            else if(genericUnit.hasUnsignedByte(61))
            {
                unit.setHighUnit(GenericDataItemAccessor.getDataUnsignedByte(
                   61, genericUnit));
            }
            else if(genericUnit.hasUnsignedShort(61))
            {
                unit.setHighUnit(GenericDataItemAccessor.getDataUnsignedShort(
                    61, genericUnit));
            }
            else if(genericUnit.hasString(1))
            {
                String unitStr = GenericDataItemAccessor.getDataString(
                    1, genericUnit);
                AddressUtils.addUnitTypeAndValue(unitStr, unit, 1);
            }
        }


        if(genericUnit.hasString(3))
        {
            // The place name is read under string key 3 regardless of which unit-number form was
            // found.
            unit.setPlaceName(GenericDataItemAccessor.getDataString(
               3, genericUnit));
        }

        // Get the LDU information
        if(genericUnit.hasShort(62))
        {
            ((CAN_RangeUnit)unit).setLDU(DataEncoder.decodeLDU(
                GenericDataItemAccessor.getDataShort(62, genericUnit)));
        }
        else if(genericUnit.hasString(33))
        {
            ((CAN_RangeUnit)unit).setLDU(GenericDataItemAccessor.getDataString(
                33, genericUnit));
        }
        
        // Get the PBKey information
        if(genericUnit.hasString(58))
        {
            // The pbkey is stored only on CAN_RangeUnit, so this cast requires the unit created by
            // makeRangeUnit.
            CAN_RangeUnit canUnit = ((CAN_RangeUnit)unit);
            canUnit.setPbkey(GenericDataItemAccessor.getDataString(58, genericUnit));
        }
    }


    protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress street, IConstraints constraints)
    {
        // The street candidate must be a CAN_StreetCandidateAddress. SERP mode is taken from the
        // constraints before the wrapper is returned.
        CAN_InternalCandidateAddress ICA = new CAN_InternalCandidateAddress((CAN_StreetCandidateAddress)street);
        ICA.setSERPMode(constraints);
        return ICA;
    }


    protected StreetCandidateAddress getStreetCandidateAddressObject()
    {
        // Every street candidate gets the dictionary type fixed at construction.
        return new CAN_StreetCandidateAddress(m_dictionaryType);
    }


    protected Range makeRange()
    {
        // These factories return the CAN subtypes that the populate methods cast their arguments
        // to.
        return new CAN_Range();
    }


    @Override
    protected Segment makeSegment()
    {
        return new CAN_Segment();
    }


    @Override
    protected RangeUnit makeRangeUnit()
    {
        return new CAN_RangeUnit();
    }
    
    /**
     * Returns -1 when the short key is absent, which lets callers test presence with value >= 0.
     */
    private short getShort(GenericDataItem gs, int key) throws MMJETypeArraySizeExceededException
    {
        if(gs.hasShort(key)) return gs.getShort(key);
        return -1;
    }
    /**
     * Returns -1 when the int key is absent, in the same way as getShort.
     */
    private int getInt(GenericDataItem gs, int key) throws MMJETypeArraySizeExceededException
    {
        if(gs.hasInteger(key)) return gs.getInt(key);
        return -1;
    }
}
