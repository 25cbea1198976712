/*
 * Writes the GNAF-specific fields into the binary street, segment, range and unit items, extending
 * the Australian generic street builder. Each override casts the incoming record and item to their
 * GNAF or generic types, and only calls the hooks of its superclass where it chooses to. It then
 * writes each optional value at a typed index only when the record reports it as present or valid.
 * Segment population looks up the locality in the geoinfo index before calling the superclass, so
 * that area names covered by the geoinfo entry are not also stored on the segment. House and unit
 * numbers that are equal at both ends are written in the smallest form that holds them, after any
 * earlier stored form is removed. Size-limit and IO failures are logged and rethrown as a
 * DataCreationException tagged with the kind of record being built.
 */
package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.AUS.AUS_CandidateConstants;
import com.zalberio.mapmarker.AUS.dp.binary.AUS_GenericStreetBuilder;
import com.zalberio.mapmarker.AUS.dp.binary.GNAFOriginalPointsCompressedSegment;
import com.zalberio.mapmarker.AUS.dp.binary.GNAFStreetInfo;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.LongPoint;

import java.io.IOException;
import java.util.List;

/**
 * Hooks for the GNAF data set; each overridden method is called by the superclass's build process
 * with a source record, the output item and the file metadata.
 */
public class AUS_GNAFStreetBuilder extends AUS_GenericStreetBuilder
{
	/**
	 * The superclass fills the generic street fields first. The GNAF info blob is added only for
	 * streets flagged for special handling, so other streets carry no blob at index 33.
	 */
	@Override
	protected void populateLocalStreetInfo(MultiSegmentStreet record, IDataFileDataItem street, 
		MMJComplexDataFileMetadata metadata) throws DataCreationException
	{
		super.populateLocalStreetInfo(record, street, metadata);
		
		// The record must have been built as an AUS_GNAFMultiSegmentStreet; any other record type
		// fails this cast with a ClassCastException.
		GNAFStreetInfo info = (((AUS_GNAFMultiSegmentStreet) record).getGNAFStreetInfo());
		// see if we have special handling required according to GNAF special rules
		if (info.getSpecialHandlingRequired())
		{
			// Both failure paths log the same message, the cause and its stack trace, then wrap
			// the cause as a STREET_RECORD error, so callers only deal with DataCreationException.
			try
			{
				((GenericStreet) street).putBlob(33, 
					info.encode());
			}
			catch (IOException IOEx)
			{
				DataCreationLogger.getLogger().logInternalError("Unable to populate local street info.");
				DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
				DataCreationLogger.getLogger().logStackTrace(IOEx);
				throw new DataCreationException(DataCreationException.STREET_RECORD, IOEx);
			}
			catch (MMJETypeArraySizeExceededException MMJETASEEx)
			{
				DataCreationLogger.getLogger().logInternalError("Unable to populate local street info.");
				DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
				DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
				throw new DataCreationException(DataCreationException.STREET_RECORD, MMJETASEEx);
			}
		}
	}
	
	/**
	 * The superclass stores the house points first. The GNAF original geometry is then added in
	 * one of three forms, chosen by what the segment record holds.
	 */
	@Override
	protected void storeHousePoints(MMJSegmentRecord segmentRecord, IDataFileDataItem segment, 
		MMJDataFileMetadata metadata) throws DataCreationException
	{
		super.storeHousePoints(segmentRecord, segment, metadata);
		
		AUS_GNAFMMJSegmentRecord AUSSegment = (AUS_GNAFMMJSegmentRecord) segmentRecord;
		
		// A non-null list of points, even an empty one, takes the compressed-blob path (blob 32),
		// and any single original point is then ignored. A lone point is used only when there is
		// no list.
		List originalPoints = AUSSegment.getOriginalPointsGeometry();
		if (originalPoints != null)
		{
			// The raw List is copied into a LongPoint array; any element that is not a LongPoint
			// makes toArray throw ArrayStoreException, which is not caught here.
			GNAFOriginalPointsCompressedSegment compressed = 
				new GNAFOriginalPointsCompressedSegment(
					(LongPoint[]) originalPoints.toArray(new LongPoint[originalPoints.size()]));
			
			// The IOException comes from toBytes and the size exception from putBlob; each is
			// wrapped as a SEGMENT_RECORD error.
			try
			{
				((GenericSegment) segment).putBlob(32, 
					compressed.toBytes());
			}
			catch (MMJETypeArraySizeExceededException MMJETASEEx)
			{
				DataCreationLogger.getLogger().logInternalError("Unable to populate segment original points.");
				DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
				DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
				throw new DataCreationException(DataCreationException.SEGMENT_RECORD, MMJETASEEx);
			}			
			catch (IOException IOEx)
			{
				DataCreationLogger.getLogger().logInternalError("Unable to convert compressed to bytes.");
				DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
				DataCreationLogger.getLogger().logStackTrace(IOEx);
				throw new DataCreationException(DataCreationException.SEGMENT_RECORD, IOEx);			
			}
		}
		else if (AUSSegment.getOriginalPoint() != null)
		{
			// The X and Y of the single point go into long indexes 33 and 34 as a pair; both must
			// be read back together.
			LongPoint originalPoint = AUSSegment.getOriginalPoint();
			
			try
			{
				((GenericSegment) segment).putLong(33, 
					originalPoint.getX());
				((GenericSegment) segment).putLong(34, 
					originalPoint.getY());
			}
			catch (MMJETypeArraySizeExceededException MMJETASEEx)
			{
				DataCreationLogger.getLogger().logInternalError("Unable to populate segment original points.");
				DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
				DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
				throw new DataCreationException(DataCreationException.SEGMENT_RECORD, MMJETASEEx);
			}
		}
		else
		{
			// This is only logged, with no exception, so the segment is still written without any
			// original point data.
			DataCreationLogger.getLogger().logInternalError("Segment has no original point info.");
		}
	}
	
	/**
	 * The order matters here: the geoinfo lookup must clear the area names before the superclass
	 * call, or the superclass would store them as well.
	 */
	@Override
	protected void populateLocalSegmentInfo(MMJSegmentRecord segmentRecord, IDataFileDataItem segmentItem, 
		MMJComplexDataFileMetadata metadata) throws DataCreationException
	{
		GenericSegment segment = (GenericSegment) segmentItem;
		AUS_GNAFMMJSegmentRecord AUSSegment = (AUS_GNAFMMJSegmentRecord) segmentRecord;
		
		// store new offset if we find the geoinfo entry
		// note: this must happen first, so the other
		// segment population methods do not store their
		// data.. since the data they store are in the
		// geoinfo record we looked up. we clear their
		// information so we don't store it twice.
		if(AUSSegment.getLocalityPID() != null)
		{
			GeoInfoIndexFile index = getGeoInfoIndex();
			if(index != null)
			{	
				MiStringIndexKey key = new MiStringIndexKey(AUSSegment.getLocalityPID());
				MapMarkerIndexSingleValue val;
				
				try
				{
					// The cast sits inside the try, so a result of the wrong type is reported the
					// same way as a search failure: as a GEOINFO_RECORD error.
					val = (MapMarkerIndexSingleValue) index.search(key);
				}
				catch(Exception e)
				{
					DataCreationLogger.getLogger().logInternalError(
						"Problem building generic segment.  Unable to lookup localityPID: " +
						AUSSegment.getLocalityPID() + " in geoinfo.");
					throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);
				}
				
				// A missing value or an offset of zero or less counts as not found. The names stay
				// in place and the superclass stores them, and only an error is logged.
				if(val != null && val.getOffset() > 0)
				{	 
					// All eight names are nulled on the record itself, so later readers of this
					// record see them as null as well.
					AUSSegment.setLeftAreaName1(null);
					AUSSegment.setLeftAreaName2(null);
					AUSSegment.setLeftAreaName3(null);
					AUSSegment.setLeftAreaName4(null);
					
					AUSSegment.setRightAreaName1(null);
					AUSSegment.setRightAreaName2(null);
					AUSSegment.setRightAreaName3(null);
					AUSSegment.setRightAreaName4(null);
					
					long geoOffset = val.getOffset();
									
					try
					{
						// Long index 0 takes the geoinfo offset. String indexes 16 and 14 are
						// removed unconditionally, and 15 is removed only when it is present.
						segment.putLong(0, geoOffset);
						
						segment.removeString(16);
						segment.removeString(14);
						
						if (segment.hasString(15))
							segment.removeString(15);
					}
					catch(MMJETypeArraySizeExceededException MMJETASEEx)
					{
						DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
						DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
						DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
						throw new DataCreationException(DataCreationException.SEGMENT_RECORD, MMJETASEEx);
					}
				}
				else
				{
					DataCreationLogger.getLogger().logInternalError("Unable to get geoinfo record for: " + 
						AUSSegment.getLocalityPID());	
				}

			}

		}
		
		// This runs after the geoinfo step on purpose, so it sees the cleared area names.
		super.populateLocalSegmentInfo(segmentRecord, segmentItem, metadata);
		
		// Every optional GNAF segment field below shares one catch, so a failure on any put aborts
		// the rest and is reported as SEGMENT_RECORD.
		try
		{
			// put meshblock if it exists and isn't the invalid number
			if (AUSSegment.hasValidMeshBlock())
			{
			    // The mesh block is stored compactly when its leading digits equal ten times the
			    // state number. For example, 20123456789 / 1000000000 = 20, and with state number
			    // 2 the check is 10 * 2 = 20, so 123456789 goes to int index 35. With 30123456789
			    // the check gives 30, which does not equal 20, so the full value goes to long
			    // index 32.
			    long meshBlock = AUSSegment.getMeshBlock();
			    // store only the low digits when the leading digits match the state
			    if ((int) (meshBlock / 1000000000) == 10 * AUS_CandidateConstants.getStateNumber(AUSSegment.getLeftAreaName1()))
                    segment.putInt(35,
                            (int) (meshBlock % 1000000000));
			    else
                    segment.putLong(32, AUSSegment.getMeshBlock());
			}
			
			// put reliability if it exists
			if (AUSSegment.hasValidReliability())
				segment.putByte(32, AUSSegment.getReliability());
			
			// put geo containment flag if it is set
			if (AUSSegment.getGeoContainment())
				segment.putBoolean(33, true);
			
			// put geo feature if it exists
			if (AUSSegment.getGeoFeature() != null)
				segment.putString(59, AUSSegment.getGeoFeature());
			
			 // put SA1 if it exists
            if (AUSSegment.hasSA1())
                segment.putLong(35,
                        AUSSegment.getSA1());
		}
		catch(MMJETypeArraySizeExceededException MMJETASEEx)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
			DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
			throw new DataCreationException(DataCreationException.SEGMENT_RECORD, MMJETASEEx);
		}
	}
	
	/**
	 * This method does not call the superclass. It writes only the GNAF range fields, each one
	 * only when the record reports it as valid or non-null.
	 */
	@Override
	protected void populateLocalRangeInfo(MMJRangeRecord record, IDataFileDataItem rangeItem, 
		MMJComplexDataFileMetadata metadata) throws DataCreationException
	{
		// Both casts require the GNAF range record and a GenericRange item; other types throw
		// ClassCastException before anything is written.
		AUS_GNAFMMJRangeRecord AUSRange = (AUS_GNAFMMJRangeRecord) record;
		GenericRange range = (GenericRange) rangeItem;
		
		// The address class is stored as its enum ordinal, so reordering that enum's constants
		// changes what existing readers decode.
		try
		{
			// put reliability value if valid
			if (AUSRange.hasValidReliability())
				range.putByte(32, AUSRange.getReliability());
			
			// put Geocode level if value is valid
			if (AUSRange.hasValidGeocodeLevel())
				range.putByte(34, AUSRange.getGeocodeLevel());
			
			// put confidence value if valid
			if (AUSRange.hasValidConfidence())
				range.putByte(33, AUSRange.getConfidence());
			
			// put pid value if valid
			if (AUSRange.hasPID())
				range.putInt(33, AUSRange.getUniquePIDValue());
			
			// put lot number if it exists
			if (AUSRange.hasLotNumber())
				range.putString(35, AUSRange.getLotNumber());
			
			// put lot prefix if it exists
			if (AUSRange.hasLotPrefix())
				range.putString(36, AUSRange.getLotPrefix());

			// put lot suffix if it exists
			if (AUSRange.hasLotSuffix())
				range.putString(37, AUSRange.getLotSuffix());
			
			// flag that the lot number was used for the house number
			if (AUSRange.isUsedLotForHouse())
				range.putBoolean(32, true);
			
			// put primary pid value if valid
			if (AUSRange.hasPrimaryPID())
				range.putInt(34, AUSRange.getUniquePrimaryPIDValue());
			
	        // put geo containment flag if it is set
            if (AUSRange.getGeoContainment())
                range.putBoolean(33, true);
            
            // put geo feature if it exists
            if (AUSRange.getGeoFeature() != null)
                range.putString(38, AUSRange.getGeoFeature());
            
            // put address class if it exists
            if (AUSRange.getAddressClass() != null)
                range.putByte(35, 
            				  (byte) AUSRange.getAddressClass().ordinal());
            
            // put parcel ID in range record if it exists
            if(AUSRange.getParcelID() != null)
            	range.putString(39, 
            			 AUSRange.getParcelID());

            // put PBKey in range record if it exists
            if (AUSRange.getPBKey() != null)
                  range.putString(40, AUSRange.getPBKey());
            
			// if from and to house are equal, store the house number:
			//      - if a pure number, store it as an unsigned byte, 
			//        unsigned short or int depending on its value
			//		- otherwise, store it as a string
	        // if we find exactly two numbers around a "-" separator, we 
	        // can be smart about the storage and store each number
	        // separately as an unsigned byte or unsigned short.  
			ParsedNumber from = record.getFromHouse();
			// A house number is written here only when from and to are equal under
			// ParsedNumber.equals. A null from value, or a real range, leaves this block unused.
			if(from != null && from.equals(record.getToHouse())) 
			{
                // Earlier house number values are removed first, so that only the form written
                // below remains on the range.
                removeHouseNumbers(range);
                if (from.isPureNumeric())
                {
                    // The value is narrowed by range. For example, 200 becomes an unsigned byte,
                    // 1000 an unsigned short, and 70000 an int, all at index 32. A negative value
                    // fails both >= 0 tests and also goes to the int. Values beyond int range lose
                    // their high bits in the cast.
                    long value = from.getAddressNumber();
                    if (value >= 0L && value <= 255L)
                        range.putUnsignedByte(32,
                                (short) value);
                    else if (value >= 0L && value <= 65535L)
                        range.putUnsignedShort(
                                32, (int) value);
                    else
                        range.putInt(
                                32,
                                (int) value);
                }
                else                            
                {
                    // check for case we can store smarter
                    boolean bHouseStored = false;
                    // The split form applies only to exactly three parsed fields: a number, a "-"
                    // separator and a suffix number, as in "12-3".
                    if (from.getNumFields() == 3
                            && from.getAddressNumberExists()
                            && from.getSuffixNumberExists()
                            && from.hasNumberSeparator()
                            && "-".equals(from.getNumberSeparator()))
                    {
                        long firstValue = from.getAddressNumber();
                        long secondValue = from.getSuffixNumber();
                        // A negative part falls through to the string form.
                        if (firstValue >= 0L && secondValue >= 0L)
                        {
                            boolean bFirstByte = false;
                            boolean bFirstShort = false;
                            boolean bSecondByte = false;
                            boolean bSecondShort = false;
                            // Each part independently gets the smallest unsigned type. A part
                            // above 65535 leaves both of its flags false.
                            if (firstValue <= 255L)
                                bFirstByte = true;
                            else if (firstValue <= 65535L)
                                bFirstShort = true;
                            if (secondValue <= 255L)
                                bSecondByte = true;
                            else if (secondValue <= 65535L)
                                bSecondShort = true;
                            // Both parts must fit. For example, "12-300" stores 12 as an unsigned
                            // byte at 33 and 300 as an unsigned short at 34. "12-70000" fails the
                            // check and is stored as a string.
                            if ((bFirstByte || bFirstShort)
                                    && (bSecondByte || bSecondShort))
                            {
                                bHouseStored = true;
                                if (bFirstByte)
                                {
                                    range.putUnsignedByte(
                                            33,
                                            (short) firstValue);
                                }
                                else
                                {
                                    range.putUnsignedShort(
                                            33,
                                            (int) firstValue);
                                }
                                if (bSecondByte)
                                {
                                    range.putUnsignedByte(
                                            34,
                                            (short) secondValue);
                                }
                                else
                                {
                                    range.putUnsignedShort(
                                            34,
                                            (int) secondValue);
                                }
                            }
                        }
                    }
                    // This covers every non-numeric case that is not split, such as a separator
                    // other than "-" or letters. The combined text goes to string index 32.
                    if (!bHouseStored)
                    {
                        range.putString(32,
                                from.getCombinedAddressNumber());
                    }
                }
            }
		}
		catch(MMJETypeArraySizeExceededException MMJETASEEx)
		{
			// Any size failure in the range puts is reported as a RANGE_RECORD error, and the
			// remaining puts are skipped.
			DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
			DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
			DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
			throw new DataCreationException(DataCreationException.RANGE_RECORD, MMJETASEEx);
		}		
	}
	
	// we could have stored house numbers...
	private void removeHouseNumbers(GenericRange rec) throws MMJETypeArraySizeExceededException
    {
        // Each position uses an else-if chain, so only the first kind found is removed. The first
        // chain checks unsigned byte 1, unsigned short 1, int 0, then string 1. The second chain
        // checks unsigned byte 2, unsigned short 2, int 1, then string 0.
        if (rec.hasUnsignedByte(
                1))
        {
            rec.removeUnsignedByte(
                    1);
        }
        else if (rec.hasUnsignedShort(
                1))
        {
            rec.removeUnsignedShort(
                    1);
        }
        else if (rec.hasInteger(0))
        {
            rec.removeInt(0);
        }
        else if (rec.hasString(
                1))
        {
            rec.removeString(
                    1);
        }
        
        // This second chain runs whether or not the first one removed anything.
        if (rec.hasUnsignedByte(
                2))
        {
            rec.removeUnsignedByte(
                    2);
        }
        else if (rec.hasUnsignedShort(
                2))
        {
            rec.removeUnsignedShort(
                    2);
        }
        else if (rec.hasInteger(
                1))
        {
            rec.removeInt(1);
        }
        else if (rec.hasString(
                0))
        {
            rec.removeString(
                    0);
        }
    }

	/**
	 * This follows the same pattern as the range method: it has no superclass call and writes each
	 * optional unit field only when present. All of its puts share one catch.
	 */
	protected void populateLocalRangeUnitInfo(MMJRangeUnitRecord record, IDataFileDataItem unitItem, 
		MMJComplexDataFileMetadata metadata) throws DataCreationException
	{
		// Both casts require the GNAF unit record and a GenericUnit item; other types throw
		// ClassCastException.
		AUS_GNAFMMJRangeUnitRecord AUSUnit = (AUS_GNAFMMJRangeUnitRecord) record;
		GenericUnit unit = (GenericUnit) unitItem;
		
		try
		{
			//put confidence if it is valid
			if (AUSUnit.hasValidConfidence())
				unit.putByte(32, AUSUnit.getConfidence());	
			
			// put Geocode level if value is valid
			if (AUSUnit.hasValidGeocodeLevel())
				unit.putByte(33, AUSUnit.getGeocodeLevel());
			
			// put pid value if it exists
			if (AUSUnit.hasPID())
				unit.putInt(33, AUSUnit.getUniquePIDValue());
			
			// put primary pid value if valid
			if (AUSUnit.hasPrimaryPID())
				unit.putInt(35, AUSUnit.getUniquePrimaryPIDValue());
			
            // put address class if it exists
            if(AUSUnit.getAddressClass() != null)	            
                unit.putByte(37, (byte) AUSUnit.getAddressClass().ordinal());
            
            // put parcel ID in unit record if it exists
            if(AUSUnit.getParcelID() != null)
            	unit.putString(36, 
            				   AUSUnit.getParcelID());
            
            // put PBKey in unit record if it exists
            if(AUSUnit.getPBKey() != null)
            	unit.putString(37, 
            				   AUSUnit.getPBKey());
            
            // if lowUnit && highUnit exists and are equal store the unit number:
            //          - if a pure numeric, store it as an unsigned byte,
            //            unsigned short or int depending on its value
            //          - otherwise, store it as a string
            String lowUnit = record.getLowUnit();
            // A unit number is stored only when the low and high units are equal strings. A null
            // low unit, or different ends, leaves the unit number untouched.
            String highUnit = record.getHighUnit();
            if(lowUnit != null && lowUnit.equals(highUnit))
            {
                // remove unit numbers if they already exist
            	removeUnitNumbers(unit);
            	
            	// The low unit is parsed again to size it. For example, "7" becomes an unsigned
            	// byte at 32, "300" an unsigned short, and a negative or large value an int.
            	// Non-numeric text such as "7A" is stored exactly as given, as string 32.
            	ParsedNumber unitNumber = new ParsedNumber(lowUnit);
            	if (unitNumber.isPureNumeric())
            	{
	                long value = unitNumber.getAddressNumber();
	                if (value >= 0L && value <= 255L)
	                    unit.putUnsignedByte(32,
	                    		(short) value);
	                else if (value >= 0L && value <= 65535L)
	                    unit.putUnsignedShort(
	                    		32, (int) value);
	                else
	                    unit.putInt(
	                    		32, (int) value);
            	}
            	else
            	{
            		unit.putString(32, lowUnit);
            	}
            }
	        
            // put level type 
            if (AUSUnit.hasLevelType())
            {
            	String levelType = AUSUnit.getLevelType();
            	// A one-character level type is stored as a byte at index 36; the cast keeps only
            	// the low 8 bits of the char. Longer text, including an empty string, goes to
            	// string index 33.
            	if (levelType.length() == 1)
            		unit.putByte(36, (byte) levelType.charAt(0));
            	else
            		unit.putString(33, levelType);
            }
            
            // put level number
            if (AUSUnit.hasLevelNumber())
            {
            	// The level number is sized the same way as the unit number. For example, 3
            	// becomes an unsigned byte and 300 an unsigned short, both at 33, while 70000
            	// becomes an int at index 34.
            	if (AUSUnit.getLevelNumber() <= 255)
            		unit.putUnsignedByte(33, 
            							 (short) AUSUnit.getLevelNumber());
            	else if (AUSUnit.getLevelNumber() <= 65535)
            		unit.putUnsignedShort(33,
            				AUSUnit.getLevelNumber());
            	else
            		unit.putInt(34, AUSUnit.getLevelNumber());
            }
            
            // put level prefix
            if (AUSUnit.hasLevelPrefix())
            {
				String prefix = AUSUnit.getLevelPrefix();
				// A single-character prefix is stored as byte 34 and longer text as string 34. The
				// suffix below follows the same rule at index 35.
				if (prefix.length() == 1)
					unit.putByte(34, (byte) prefix.charAt(0));
				else
					unit.putString(34, prefix);
            }
            
            // put level suffix
            if (AUSUnit.hasLevelSuffix())
            {
				String suffix = AUSUnit.getLevelSuffix();
				if (suffix.length() == 1)
					unit.putByte(35, (byte) suffix.charAt(0));
				else
					unit.putString(35, suffix);	
            }
		}
		catch(MMJETypeArraySizeExceededException MMJETASEEx)
		{
			// Any size failure in the unit puts is reported as a UNIT_RECORD error, and the
			// remaining unit puts are skipped.
			DataCreationLogger.getLogger().logInternalError("Unable to populate unit data.");
			DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
			DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
			throw new DataCreationException(DataCreationException.UNIT_RECORD, MMJETASEEx);
		}
    }
	
    // remove previously stored unit numbers
    private void removeUnitNumbers(GenericUnit rec) throws MMJETypeArraySizeExceededException
    {
        // Positions 0 and 1 are each cleared by an else-if chain of unsigned byte, unsigned short,
        // then string, removing only the first kind found. No int index is checked here.
        if (rec.hasUnsignedByte(
                0))
        {
            rec.removeUnsignedByte(
                    0);
        }
        else if (rec.hasUnsignedShort(
                0))
        {
            rec.removeUnsignedShort(
                    0);
        }
        else if (rec.hasString(
                0))
        {
            rec.removeString(
                    0);
        }
        
        // The second position is checked even when the first had nothing to remove.
        if (rec.hasUnsignedByte(
                1))
        {
            rec.removeUnsignedByte(
                    1);
        }
        else if (rec.hasUnsignedShort(
                1))
        {
            rec.removeUnsignedShort(
                    1);
        }
        else if (rec.hasString(
                1))
        {
            rec.removeString(
                    1);
        }
    }
}
