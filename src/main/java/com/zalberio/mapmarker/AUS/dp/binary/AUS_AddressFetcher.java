/*
 * Specializes the generic binary address fetcher for Australian data. The factory overrides return
 * AUS-specific candidate, segment, range and unit objects. Each populate override first lets the
 * base class fill the common fields, then reads optional extra fields from the generic data item,
 * addressing each field by its data type and a slot number; the same number under different types
 * (short 32, long 32, byte 32) names separate fields. Absent fields are skipped, so the target
 * keeps whatever it already held. The GNAF flag given at construction is passed into street
 * candidates and ranges, and it decides whether street blob 33 is decoded.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.AUS_Range;
import com.zalberio.mapmarker.AUS.AUS_RangeUnit;
import com.zalberio.mapmarker.AUS.AUS_StreetCandidateAddress;
import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.Properties;

public class AUS_AddressFetcher extends GenericAddressFetcher {
    /**
     * Set once in the constructor and never changed. It is forwarded to every
     * AUS_StreetCandidateAddress and AUS_Range this fetcher creates, and it gates the street-blob
     * decoding in populateCandidateFromData.
     */
    private boolean m_bForGNAF;

    /**
     * Settings and localized strings go to the base fetcher unchanged; only the GNAF flag is kept
     * here.
     */
    public AUS_AddressFetcher(Properties localSettings, Properties localStrings, boolean bForGNAF) {
        super(localSettings, localStrings);

        m_bForGNAF = bForGNAF;
    }


    @Override
    protected StreetCandidateAddress getStreetCandidateAddressObject() {
        return new AUS_StreetCandidateAddress(m_bForGNAF);
    }
    @Override
    protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress street, 
                                                                    IConstraints constraints) {
        // The constraints argument is not used; the internal candidate is built from the street
        // candidate alone.
        return new AUS_InternalCandidateAddress(street);
    }

    @Override
    protected void populateCandidateFromData(StreetCandidateAddress cand, 
                                       IDataFileDataItem street,
                                       long streetOffset,
                                       MMJDataFileMetadata metadata) throws LocalizationException,
                                           IOException
    {
        // The base fill runs first, and the country is set after it, so the candidate ends up with
        // "AUS" whatever the base step left there.
        super.populateCandidateFromData(cand, street, streetOffset, metadata);
        cand.setCountry("AUS");

        if (m_bForGNAF) {
            // obtain GNAF address information from the data blobs
            GenericStreet streetItem = (GenericStreet)street;
            // Blob 33 is decoded only when the GNAF flag is on and the street item carries that
            // blob. The cast of cand holds because street candidates come from
            // getStreetCandidateAddressObject.
            if (streetItem.hasBlob(33)) {
                ((AUS_StreetCandidateAddress)cand).getGNAFStreetInfo().decode(GenericDataItemAccessor.getDataBlob(
                        33, streetItem));
            }
        }
    }

    @Override
    protected Segment makeSegment(){
    	return new AUS_Segment();
    }
    @Override
    protected void populateSegmentFromData(Segment segment, 
                                           GenericSegment genericSegment, 
                                           long segmentOffset,
                                           MMJDataFileMetadata metadata,
                                           IDataDictionary dict, 
                                           Segment lastSegment) throws LocalizationException, IOException
    {
        // Common segment fields are filled by the base class before the AUS-specific fields are
        // layered on top.
        super.populateSegmentFromData(segment, genericSegment, segmentOffset, metadata, dict, lastSegment);

        // postcode
        if(genericSegment.hasShort(32)){
            // A single postcode in short slot 32 applies to both sides. Otherwise shorts 33 and 34
            // give the left and right postcodes separately, and a side with neither field keeps
            // its previous value.
            int postVal = GenericDataItemAccessor.getDataShort(32, genericSegment);
            // The number is turned into a four-character string with leading zeros, so a stored
            // 800 becomes "0800" rather than "800".
            String postCode = StringUtilities.intToLeadingZeroString(4, postVal);
            segment.setLeftPostCode1(postCode);
            segment.setRightPostCode1(postCode);
        }
        else{
            if(genericSegment.hasShort(33)){
                int postVal = GenericDataItemAccessor.getDataShort(33, genericSegment);
                segment.setLeftPostCode1(StringUtilities.intToLeadingZeroString(4, postVal));
            }
            
            if(genericSegment.hasShort(34)){
                int postVal = GenericDataItemAccessor.getDataShort(34, genericSegment);
                segment.setRightPostCode1(StringUtilities.intToLeadingZeroString(4, postVal));
            }
        }

        // geoinfo record
        AUS_GeoInfoRecord geoRecord = null;
        // Long slot 0 holds an offset that the dictionary's geo-info fetcher resolves to a record.
        // The record is cast to AUS_GeoInfoRecord, and each of its four area names is copied to
        // both sides. geoRecord stays null when the offset is absent, and the mesh-block step
        // below depends on that.
        if(genericSegment.hasLong(0)){			
            long geoOffset = GenericDataItemAccessor.getDataLong(0, genericSegment);
            IGeoInfoFetcher geoFetcher = dict.getGeoInfoFetcher();
            geoRecord = (AUS_GeoInfoRecord) geoFetcher.getGeoInfoRecord(geoOffset);

            segment.setLeftAreaName1(geoRecord.getAreaName1());
            segment.setRightAreaName1(geoRecord.getAreaName1());

            segment.setLeftAreaName2(geoRecord.getAreaName2());
            segment.setRightAreaName2(geoRecord.getAreaName2());

            segment.setLeftAreaName3(geoRecord.getAreaName3());
            segment.setRightAreaName3(geoRecord.getAreaName3());

            segment.setLeftAreaName4(geoRecord.getAreaName4());
            segment.setRightAreaName4(geoRecord.getAreaName4());

            segment.setGeoInfoRecord(geoRecord);
        }

        // GNAF mesh block ID, cast to AUS version
        AUS_Segment AUSSegment = (AUS_Segment)segment;
        // An integer mesh block ID needs the state number from the geo record. Without a geo
        // record it is dropped, and the long form in slot 32 is not tried either, because the
        // else-if only runs when integer 35 is absent.
        if (genericSegment.hasInteger(35)) {
            // an integer mesh block ID gets the state number prepended in front of its 10 digits
            if(geoRecord != null){
                byte stateNumber = geoRecord.getStateNumber();
                // The L suffix makes the arithmetic long, so the result cannot overflow int. For
                // example, state 2 with stored ID 1234567890 gives 2 × 10000000000 + 1234567890 =
                // 21234567890.
                AUSSegment.setMeshBlockId(stateNumber * 10000000000L + 
                                          GenericDataItemAccessor.getDataInt(35, genericSegment));
            }
        } else if (genericSegment.hasLong(32)) {
            // Long slot 32 already holds the full mesh block ID, so no state number is added.
            AUSSegment.setMeshBlockId(GenericDataItemAccessor.getDataLong(32, genericSegment));
        }

        // GNAF segment info - reliability
        if (genericSegment.hasByte(32)) {
            AUSSegment.setReliability(GenericDataItemAccessor.getDataByte(32,
                                                                          genericSegment));
        }

        // GNAF segment info - orginal points
        if (genericSegment.hasBlob(32)) { // compressed segment
            // A compressed blob in slot 32 takes precedence. The absolute point is used only when
            // both longs 33 and 34 are present; one coordinate alone is ignored.
            AUSSegment.setOriginalPoints(new GNAFOriginalPointsCompressedSegment(
                    GenericDataItemAccessor.getDataBlob(32, genericSegment)));
        } else if (genericSegment.hasLong(33)
                   && genericSegment.hasLong(34)) {
            AUSSegment.setOriginalPoint(new LongPoint( // absolute coordinates
                    GenericDataItemAccessor.getDataLong(33, genericSegment),
                    GenericDataItemAccessor.getDataLong(34, genericSegment)));
        }

        // GNAF geo-information - containment
        if (genericSegment.hasBoolean(33)) {
            // Only the presence of boolean 33 matters here; its stored value is never read.
            AUSSegment.setGeoContainment();
        }

        // GNAF geo-information - feature
        if (genericSegment.hasString(59)) {
            AUSSegment.setGeoFeature(GenericDataItemAccessor.getDataString(59,
                                                                           genericSegment));
        }

        // GNAF segment SA1 info
        if (genericSegment.hasLong(35)) {
            // Long slot 35 holds the SA1 value, which is separate from the long 32 mesh block and
            // the long 33/34 coordinates.
            AUSSegment.setSA1(GenericDataItemAccessor.getDataLong(35,
                                                                  genericSegment));
        }
    }
    
    @Override
    public InternalBrowseAddress makeBrowseAddress(StreetCandidateAddress street, 
            								       SeekableDataInput file, 
                                                   MMJDataFileMetadata metadata, 
                                                   IDataDictionary dict,
            								       IConstraints constraints) 
                throws LocalizationException, IOException, MMJEDataCorruptedException {
        // Pure delegation to the base implementation; AUS browse addresses are built exactly as
        // generic ones.
        return super.makeBrowseAddress(street, file, metadata, dict, constraints);
    }

 
    
    @Override protected Range makeRange() {
        // Each range carries the same GNAF flag as the fetcher.
        return new AUS_Range(m_bForGNAF);
    }

    @Override
    protected void populateRangeFromData(Range range, 
                                         GenericRange genericRange, 
                                         MMJDataFileMetadata metadata, 
                                         IDataDictionary dict,
                                         Range lastRange) throws LocalizationException, IOException
    {
        // The base class fills the range first. Any house number found below then replaces the
        // from and to values it set.
        super.populateRangeFromData(range, genericRange, metadata, dict, lastRange);

        // house number as a single value, otherwise as a start-end range

        if(genericRange.hasUnsignedByte(32))
        {
            // A single house number in slot 32 is tried as unsigned byte, unsigned short, integer,
            // then string, and the first type present wins. From and to are both set to the same
            // ParsedNumber object.
            ParsedNumber house = new ParsedNumber(GenericDataItemAccessor.getDataUnsignedByte(32, 
                                                                                              genericRange));
            range.setFrom(house);
            range.setTo(house);
        } 
        else if(genericRange.hasUnsignedShort(32))
        {
            ParsedNumber house = new ParsedNumber(GenericDataItemAccessor.getDataUnsignedShort(32, 
                                                                                               genericRange));
            range.setFrom(house);
            range.setTo(house);
        }
        else if(genericRange.hasInteger(32))
        {
            ParsedNumber house = new ParsedNumber(GenericDataItemAccessor.getDataInt(32, 
                                                                                     genericRange));
            range.setFrom(house);
            range.setTo(house);
        }
        else if(genericRange.hasString(32))
        {
            ParsedNumber house = new ParsedNumber(GenericDataItemAccessor.getDataString(32, 
                                                                                        genericRange));
            range.setFrom(house);
            range.setTo(house);
        }
        else 
        {
    		// search for first block of numbers
    		boolean bFirstByte = genericRange.hasUnsignedByte(33);
    	    // The unsigned short is checked only when the byte is absent, so the byte form takes
    	    // priority if both exist.
    	    boolean bFirstShort = !bFirstByte && genericRange.hasUnsignedShort(33);
    		
    	    if (bFirstByte || bFirstShort)
    	    {
        		// search for second block of numbers
        		boolean bSecondByte = genericRange.hasUnsignedByte(34);
        		boolean bSecondShort = !bSecondByte && genericRange.hasUnsignedShort(34);
		    	    		
        		// Both ends are required. If only one block is present, nothing is set and the
        		// range keeps the values from the base step.
        		if (bSecondByte || bSecondShort)
        		{
        			int first;
        			
        			if (bFirstByte)
        				first = GenericDataItemAccessor.getDataUnsignedByte(33, genericRange);
        			else
        				first = GenericDataItemAccessor.getDataUnsignedShort(33, genericRange);
        
        			int second;
        			if (bSecondByte)
        				second = GenericDataItemAccessor.getDataUnsignedByte(34, genericRange);
        			else
        				second = GenericDataItemAccessor.getDataUnsignedShort(34, genericRange);
        			
        			// The two numbers are joined into one string rather than kept as separate
        			// endpoints. For example, 12 and 14 give "12-14", and that one ParsedNumber
        			// becomes both from and to.
        			StringBuffer buffer = new StringBuffer();
        			buffer.append(first);
        			buffer.append('-');
        			buffer.append(second);        			
        			ParsedNumber house = new ParsedNumber(buffer.toString());
        			range.setFrom(house);
        			range.setTo(house);
        		}
    	    }
        }
        
        // The cast holds because ranges are created by makeRange.
        AUS_Range AUSRange = (AUS_Range) range;

        // Range info - reliability
        if (genericRange.hasByte(32))
        {
            // Bytes 32, 33 and 34 carry reliability, confidence and geocode level. Each is set
            // only when present.
            AUSRange.setReliability(GenericDataItemAccessor.getDataByte(32, genericRange));
        }

        // Range info - confidence
        if (genericRange.hasByte(33))
        {
            AUSRange.setConfidence(GenericDataItemAccessor.getDataByte(33, genericRange));
        }

        // Range info - geocode level
        if (genericRange.hasByte(34))
        {
            AUSRange.setGeocodeLevel(GenericDataItemAccessor.getDataByte(34, genericRange));
        }

        // Range info - PID
        if (genericRange.hasInteger(33))
        {
            // Integers 33 and 34 hold the PID and primary PID. Integer 32 is the house-number slot
            // handled above.
            AUSRange.setPID(GenericDataItemAccessor.getDataInt(33, genericRange));
        }

        // Range info - Primary PID
        if (genericRange.hasInteger(34))
        {
            AUSRange.setPrimaryPID(GenericDataItemAccessor.getDataInt(34, genericRange));
        }

        // Range info - lot number
        if (genericRange.hasString(35))
        {
            AUSRange.setLotNumber(GenericDataItemAccessor.getDataString(35, genericRange));
        }

        // Range info - lot prefix
        if (genericRange.hasString(36))
        {
            AUSRange.setLotPrefix(GenericDataItemAccessor.getDataString(36, genericRange));
        }

        // Range info - lot suffix
        if (genericRange.hasString(37))
        {
            AUSRange.setLotSuffix(GenericDataItemAccessor.getDataString(37, genericRange));
        }

        // Range info - House from lot number or not
        if (genericRange.hasBoolean(32))
        {
            // Unlike boolean 33 below, the stored value of boolean 32 is passed through, not just
            // its presence.
            AUSRange.setHouseFromLotNumber(GenericDataItemAccessor.getDataBool(32, 
                                                                               genericRange));
        }

        // Range info - Original latitude and longitude
        if (genericRange.hasString(33)
            && genericRange.hasString(34))
        {
            // The original coordinates are kept as strings and are set only as a pair; a lone
            // latitude or longitude is ignored.
            AUSRange.setUDOriginalLatitude(GenericDataItemAccessor.getDataString(33, 
                                                                                 genericRange));
            AUSRange.setUDOriginalLongitude(GenericDataItemAccessor.getDataString(34, 
                                                                                  genericRange));
        }
        
        // Range info - Containment
        if (genericRange.hasBoolean(33))
        {
            // As with segments, the presence of boolean 33 alone marks containment.
            AUSRange.setGeoContainment();
        }
        
        // Range info - geo feature
        if (genericRange.hasString(38))
        {
            AUSRange.setGeoFeature(GenericDataItemAccessor.getDataString(38, genericRange));
        }

        // GNAF Range info - GNAF address class
        if (genericRange.hasByte(35)) {
            // The byte is used as an ordinal index into GNAFAddressClass.values(). A value below 0
            // or at least the number of constants throws ArrayIndexOutOfBoundsException.
            AUSRange.setAddressClass(GNAFAddressClass
                    .values()[GenericDataItemAccessor.getDataByte(35,
                                                                  genericRange)]);
        }

        // GNAF Range info - Parcel ID
        if (genericRange.hasString(39)) {
            // String slots 39 and 40 give the parcel ID and PBKey. Strings 35 to 38 are already
            // used for the lot number, lot prefix, lot suffix and geo feature.
            AUSRange.setParcelID(GenericDataItemAccessor.getDataString(39,
                                                                       genericRange));
        }

        // GNAF Range info - PBKey
        if (genericRange.hasString(40)) {
            AUSRange.setPBKey(GenericDataItemAccessor.getDataString(40,
                                                                    genericRange));
        }
    }
    
    
    @Override protected RangeUnit makeRangeUnit() {
        // Units are created without the GNAF flag, unlike ranges and street candidates.
        return new AUS_RangeUnit();
    }

    
    @Override
    protected void populateRangeUnitFromData(RangeUnit unit, 
                                             GenericUnit genericUnit, 
                                             MMJDataFileMetadata metadata, 
                                             IDataDictionary dict,
                                             RangeUnit lastUnit) throws LocalizationException, IOException
    {
        // The base class fills the unit first. Any unit number found next replaces its low and
        // high values.
        super.populateRangeUnitFromData(unit, genericUnit, metadata, dict, lastUnit);
        
        // The unit number uses the same precedence as the range house number: unsigned byte,
        // unsigned short, integer, then string in slot 32. The number is stored as both the low
        // and the high unit.
        if (genericUnit.hasUnsignedByte(32))
        {
            int number = GenericDataItemAccessor.getDataUnsignedByte(32, genericUnit);
            unit.setLowUnit(number);
            unit.setHighUnit(number);
        }
        else if (genericUnit.hasUnsignedShort(32))
        {
            int number = GenericDataItemAccessor.getDataUnsignedShort(32, genericUnit);
            unit.setLowUnit(number);
            unit.setHighUnit(number);
        }
        else if (genericUnit.hasInteger(32))
        {
            int number = GenericDataItemAccessor.getDataInt(32, genericUnit);
            unit.setLowUnit(number);
            unit.setHighUnit(number);
        }
        else if (genericUnit.hasString(32))
        {
            String number = GenericDataItemAccessor.getDataString(32, genericUnit);
            unit.setLowUnit(number);
            unit.setHighUnit(number);
        }
        
        // The cast holds because units are created by makeRangeUnit.
        AUS_RangeUnit AUSUnit = (AUS_RangeUnit) unit;
        
        // Range unit info - Confidence
        if (genericUnit.hasByte(32))
        {
            AUSUnit.setConfidence(GenericDataItemAccessor.getDataByte(32, genericUnit));
        }

        // Range unit info - Geocode level
        if (genericUnit.hasByte(33))
        {
            AUSUnit.setGeocodeLevel(GenericDataItemAccessor.getDataByte(33, genericUnit));
        }

        // Range unit info - PID
        if (genericUnit.hasInteger(33))
        {
            AUSUnit.setPID(GenericDataItemAccessor.getDataInt(33, genericUnit));
        }

        // Range unit info - Primary PID
        if (genericUnit.hasInteger(35))
        {
            // For units the primary PID sits in integer 35, not 34 as on ranges, because integer
            // 34 holds the level number here.
            AUSUnit.setPrimaryPID(GenericDataItemAccessor.getDataInt(35, genericUnit));
        }
        
        // Range unit info - level number
        String levelPrefix = null;
        if (genericUnit.hasByte(34)) {
            // A byte prefix is read as a single character code. A string in slot 34 is used only
            // when the byte is absent.
            levelPrefix = String.valueOf((char)GenericDataItemAccessor.getDataByte(34,
                                                                                   genericUnit));
        } else if (genericUnit.hasString(34)) {
            levelPrefix = GenericDataItemAccessor.getDataString(34,
                                                                genericUnit);
        }

        // Zero stands for no level number. A level number actually stored as 0 is therefore
        // treated the same as a missing one.
        int levelNumber = 0;
        if (genericUnit.hasUnsignedByte(33)) {
            levelNumber = GenericDataItemAccessor.getDataUnsignedByte(33,
                                                                      genericUnit);
        } else if (genericUnit.hasUnsignedShort(33)) {
            levelNumber = GenericDataItemAccessor.getDataUnsignedShort(33,
                                                                       genericUnit);
        } else if (genericUnit.hasInteger(34)) {
            levelNumber = GenericDataItemAccessor.getDataInt(34,
                                                             genericUnit);
        }

        String levelSuffix = null;
        if (genericUnit.hasByte(35)) {
            levelSuffix = String.valueOf((char)GenericDataItemAccessor.getDataByte(35,
                                                                                   genericUnit));
        } else if (genericUnit.hasString(35)) {
            levelSuffix = GenericDataItemAccessor.getDataString(35,
                                                                genericUnit);
        }

        // The level is assembled from the prefix, number and suffix. With the number alone, e.g.
        // 5, it stays numeric as ParsedNumber(5). A prefix or suffix alone is used as is, e.g.
        // "G". Otherwise the present parts are concatenated, so "P", 2 and "A" give "P2A". With
        // none present, level stays null.
        ParsedNumber level = null;
        if(levelPrefix == null && levelSuffix == null){
            if(levelNumber != 0){
                level = new ParsedNumber(levelNumber);
            }
        }
        else
        {
            if(levelPrefix != null && levelNumber == 0 && levelSuffix == null){
                level = new ParsedNumber(levelPrefix);
            }
            else if(levelPrefix == null && levelNumber == 0 && levelSuffix != null){
                level = new ParsedNumber(levelSuffix);
            }
            else{
                StringBuffer levelBuffer = new StringBuffer();
                if(levelPrefix != null){
                    levelBuffer.append(levelPrefix);
                }
                if(levelNumber != 0){
                    levelBuffer.append(levelNumber);
                }
                if(levelSuffix != null){
                    levelBuffer.append(levelSuffix);
                }
                level = new ParsedNumber(levelBuffer.toString());
            }
        }
        
        // The setter is always called, with null when no level data was found.
        AUSUnit.setLevelNumber(level);            
        
        // Range unit info - level type
        if (genericUnit.hasByte(36)) {
            // The level type mirrors the prefix handling: a byte in slot 36 is read as one
            // character, and a string in slot 33 is the fallback.
            AUSUnit.setLevelType(String.valueOf((char)GenericDataItemAccessor.getDataByte(36,
                                                                                          genericUnit)));
        } else if (genericUnit.hasString(33)) {
            AUSUnit.setLevelType(GenericDataItemAccessor.getDataString(33,
                                                                       genericUnit));
        }

        // GNAF Range unit info - GNAF address class
        if (genericUnit.hasByte(37)) {
            // Same ordinal lookup as for ranges, but the unit's address class is read from byte
            // 37, and the same out-of-range values throw.
            AUSUnit.setAddressClass(GNAFAddressClass
                    .values()[GenericDataItemAccessor.getDataByte(37,
                                                                  genericUnit)]);
        }

        // GNAF Range unit info - Parcel ID
        if (genericUnit.hasString(36)) {
            // String slots 36 and 37 give the unit's parcel ID and PBKey. String 32 is the unit
            // number, 33 the level type and 34 and 35 the level prefix and suffix.
            AUSUnit.setParcelID(GenericDataItemAccessor.getDataString(36,
                                                                      genericUnit));
        }

        // GNAF Range unit info - PBKey
        if (genericUnit.hasString(37)) {
            AUSUnit.setPBKey(GenericDataItemAccessor.getDataString(37,
                                                                   genericUnit));
        }
    }
}
