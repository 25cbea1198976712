/*
 * Copies the CAN-specific values of merged street, segment, range and unit records into their
 * generic data items, storing each value in the smallest form that fits. Strings are swapped for
 * frequent-string index bytes, encoded shorts or plain integers, and the string slot is removed
 * once a compact form is written. The segment and range methods run the inherited population
 * before adding their own slots. The municipality index shared by the range step must be set
 * through setMunicipalityIndex before any range with both a province and a municipality is
 * populated. Any array-size overflow is logged and rethrown as a DataCreationException tagged with
 * the record type.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.dp.CAN_MMJRangeUnitRecord;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedRangeRecord;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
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
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.IOException;

/* **************************************************************************
** CAN_MergedStreetBuilder
**
** Street builder that populates the CAN merged street, segment, range and
**  unit data items
*/
public class CAN_MergedStreetBuilder extends CAN_GenericStreetBuilder
{
    /**
     * Lookup index that maps province plus municipality to an offset; only getMunicipOffset reads
     * it, so it must be set before range population.
     */
    private MiStringIndexFile m_municipIndex;

    // set the municip index
    public void setMunicipalityIndex(MiStringIndexFile municipIndex) 
    {
        m_municipIndex = municipIndex;
    }

    protected void populateLocalStreetInfo(MultiSegmentStreet streetRecord,
                                           IDataFileDataItem streetItem,
                                           MMJComplexDataFileMetadata metadata) throws DataCreationException
    {
        // Both casts throw ClassCastException unless the caller passes a GenericStreet item and a
        // CAN_MergedMultiSegmentStreet record.
        GenericStreet street = (GenericStreet) streetItem;
        CAN_MergedMultiSegmentStreet can = (CAN_MergedMultiSegmentStreet) streetRecord;
        
        try
        {
            // set the pre directional
            if(street.hasString(5))
            {
                String preDir = street.getString(5);
                
                // A directional found in frequent-string list 2 is stored as a one-byte index and
                // its string slot is dropped; a return of -1 leaves the string in slot 5 as it is.
                int index = metadata.getFrequentStrings().getStringNumber(2, preDir);
                
                if(index != -1)
                {
                    street.removeString(5);
                    street.putByte(62, FrequentDataFileStrings.convertIndexToByte(index));
                }
            }

            // set the post directional
            if(street.hasString(9))
            {
                String postDir = street.getString(9);
                
                // Same scheme as the pre directional: an index from list 2 goes into byte slot 61,
                // otherwise the string stays in slot 9.
                int index = metadata.getFrequentStrings().getStringNumber(2, postDir);
                
                if(index != -1)
                {
                    street.removeString(9);
                    street.putByte(61, FrequentDataFileStrings.convertIndexToByte(index));
                }
            }
            
                
            // set the original name
            if (can.getOriginalName() != null)
            {
                // Null names are skipped, so the item holds only the fields the merged street
                // actually carries.
                street.putString(62, can.getOriginalName());
            }
            
            // set the primary name
            if (can.getPrimaryName() != null)
            {
                street.putString(60, can.getPrimaryName());
            }
            
            // set the delivery installation info
            if (can.getDeliveryInstallationInfo() != null)
            {
                // see if we can store it as an index into the frequent strings
                int index = metadata.getFrequentStrings().getStringNumber(3, can.getDeliveryInstallationInfo());

                // if we found the index, we can put it in as an byte
                if(index != -1)
                {
                    street.putByte(60, FrequentDataFileStrings.convertIndexToByte(index));
                }
                // otherwise, put it in as a string
                else
                {
                    street.putString(61, can.getDeliveryInstallationInfo());
                }
            }
        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx)
        {
            // Any slot write in this block can overflow its typed array; the failure is logged as
            // an internal error with its message and stack trace, then wrapped. Slots written
            // before the failure stay on the item.
            DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            
            throw new DataCreationException(DataCreationException.STREET_RECORD, MMJETASEEx);
        }
    }
    
    protected void populateLocalSegmentInfo(MMJSegmentRecord record,
                                            IDataFileDataItem segmentItem,
                                            MMJComplexDataFileMetadata metadata) throws DataCreationException
    {
        // call the super method
        super.populateLocalSegmentInfo(record, segmentItem, metadata);

        // cast the dataFileRecord
        GenericSegment segment = (GenericSegment) segmentItem;
        
        try
        {
            // FSA: replace the string with its encoded short
            if(segment.hasString(12))
            {
                // The string is read before it is removed, then stored only as the short from
                // DataEncoder.encodeFSA in slot 50.
                String FSA = segment.getString(12);
                segment.removeString(12);
                segment.putShort(50, DataEncoder.encodeFSA(FSA));
            }
        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, MMJETASEEx);
        }
    }
    
    protected void populateLocalRangeInfo(MMJRangeRecord record,
                                          IDataFileDataItem rangeItem,
                                          MMJComplexDataFileMetadata metadata) throws DataCreationException
    {
        // call the super method
        super.populateLocalRangeInfo(record, rangeItem, metadata);

        // cast the dataFileRecord
        GenericRange range = (GenericRange) rangeItem;
        // The record must be a CAN_MergedRangeRecord, otherwise the cast fails before any CAN slot
        // is written.
        CAN_MergedRangeRecord can = (CAN_MergedRangeRecord) record;
        
        try
        {
            // LDU: replace the string with its encoded short
            if(range.hasString(62))
            {
                // The LDU string in slot 62 is replaced by its encoded short in short slot 61.
                String LDU = range.getString(62);
                range.removeString(62);
                range.putShort(61, DataEncoder.encodeLDU(LDU));
            }

            // set the municip offset
            String province = can.getProvince();
            String municipality = can.getMunicipality();

            // if we have province and municip, get the offset
            if(province != null && municipality != null)
            {
                // look up the offset
                int offset = getMunicipOffset(province, municipality);
                    
                // if we have an offset
                if(offset >= 0) 
                {
                    // if this municip can fit in a short, add it as a short
                    if(offset < 65535) 
                    {
                        // Offsets are split into 65535-wide bands, each stored in its own
                        // unsigned-short slot as the distance from the band start. For example,
                        // 70000 goes to slot 61 as 70000 - 65535 = 4465, and 200000 goes to slot
                        // 59 as 200000 - 196605 = 3395. An offset of exactly 65535 fails the first
                        // test and lands in slot 61 as 0.
                        range.putUnsignedShort(62, offset);
                    }
                    else if(offset - 65535 <= 65535) 
                    {
                        range.putUnsignedShort(61, offset - 65535);
                    }
                    else if(offset - 131070 <= 65535) {
                        range.putUnsignedShort(60, offset - 131070);
                    }
                    else if(offset - 196605 <= 65535) {
                        range.putUnsignedShort(59, offset - 196605);
                    }
                    else { // otherwise, add it as an int
                        // Offsets past 196605 + 65535 = 262140 no longer fit any band and are
                        // stored whole as an int.
                        range.putInt(62, offset);
                    }
                }
            }

            // add route service info
            if(can.getRouteServiceType() != null)
            {
                // The route service type and number are packed into one int. Values up to 32767
                // fit in a signed short in slot 60, and larger ones go to unsigned-short slot 58.
                DataEncoder.RouteService routeService = new DataEncoder.RouteService(can.getRouteServiceType(), can.getRouteServiceNumber());
                int intEncodedService = DataEncoder.encodeRouteService(routeService);

                // if we can do a short encoding, do it
                if(intEncodedService <= 32767)
                {
                    range.putShort(60, (short) intEncodedService);
                }
                else
                {
                    range.putUnsignedShort(58, intEncodedService);
                }
            }

            // set the pbkey
            if(can.hasPbkey()) { range.putString(58, can.getPbkey()); }

            // add location code
            if(can.getLocationCode() != null) { range.putString(60, can.getLocationCode()); }

            // building type indicator
            if(can.getBuildingTypeIndicator() != null) {
                // Byte.parseByte throws NumberFormatException for text that is not a whole number
                // from -128 to 127. That exception is not the one caught below, so it leaves this
                // method unwrapped.
                range.putByte(61, Byte.parseByte(can.getBuildingTypeIndicator()));
            }

            // synth ldu flag
            if(can.getSynthLDUFlag()) {
                // Only a true flag is written, so a missing boolean slot stands for false.
                range.putBoolean(62, true);
            }

        }
        catch (MMJETypeArraySizeExceededException e)
        {
            // Same overflow handling as the street and segment steps, with the range record code.
            DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            
            throw new DataCreationException(DataCreationException.RANGE_RECORD, e);
        }
    }
    
    protected void populateLocalRangeUnitInfo(MMJRangeUnitRecord record,
                                              IDataFileDataItem unitItem,
                                              MMJComplexDataFileMetadata metadata) throws DataCreationException
    {
        // cast the dataFileUnitRecord and dataFileUnit
        CAN_MMJRangeUnitRecord canUnit = (CAN_MMJRangeUnitRecord) record;
        // The record must be a CAN_MMJRangeUnitRecord and the item a GenericUnit.
        GenericUnit unit = (GenericUnit) unitItem;
        
        try
        {
            // LDU as an encoded short
            if(canUnit.getLDU() != null)
            {
                // The LDU of a unit is written as an encoded short in slot 62 whenever the record
                // has one.
                unit.putShort(62, DataEncoder.encodeLDU(canUnit.getLDU()));
            }
            
            // handle units whose low and high numbers are the same
            if(unit.hasString(0) && unit.hasString(1))
            {
                // When low and high parse as equal numbers, one value in slot 60 replaces both
                // strings. For example "12"/"12" becomes unsigned byte 12, "300"/"300" becomes
                // unsigned short 300, and "A"/"A" becomes the byte of 'A'. Longer non-numeric
                // values go to string slot 62.
                ParsedNumber lowUnit = new ParsedNumber(unit.getString(0));
                ParsedNumber highUnit = new ParsedNumber(unit.getString(1));
                
                if(lowUnit.equals(highUnit))
                {
                    if(lowUnit.isPureNumeric())
                    {
                        // A pure number above 65535 matches neither branch, so both strings are
                        // kept and the separate low and high steps below try again.
                        if(lowUnit.getAddressNumber() <= 255)
                        {
                            unit.putUnsignedByte(60, (short) lowUnit.getAddressNumber());
                            unit.removeString(0);
                            unit.removeString(1);
                        }
                        else if(lowUnit.getAddressNumber() <= 65535)
                        {
                            unit.putUnsignedShort(60, (int) lowUnit.getAddressNumber());
                            unit.removeString(0);
                            unit.removeString(1);
                        }
                    }
                    else
                    {
                        if(lowUnit.getCombinedAddressNumber().length() == 1)
                        {
                            unit.putByte(60, (byte) lowUnit.getCombinedAddressNumber().charAt(0));
                            unit.removeString(0);
                            unit.removeString(1);
                        }
                        else
                        {
                            unit.putString(62, lowUnit.getCombinedAddressNumber());
                            unit.removeString(0);
                            unit.removeString(1);
                        }
                    }
                }
            }
            
            // handle the low unit
            if(unit.hasString(0))
            {
                // This runs only if the low string survived the shared step: numbers up to 255
                // become an unsigned byte, up to 65535 an unsigned short, and a single non-numeric
                // character a byte, all in slot 62. Anything else stays a string.
                ParsedNumber lowUnit = new ParsedNumber(unit.getString(0));
                
                if(lowUnit.isPureNumeric())
                {
                    if(lowUnit.getAddressNumber() <= 255)
                    {
                        unit.putUnsignedByte(62, (short) lowUnit.getAddressNumber());
                        unit.removeString(0);
                    }
                    else if(lowUnit.getAddressNumber() <= 65535)
                    {
                        unit.putUnsignedShort(62, (int) lowUnit.getAddressNumber());
                        unit.removeString(0);
                    }
                }
                else
                {
                    if(lowUnit.getCombinedAddressNumber().length() == 1)
                    {
                        unit.putByte(62, (byte) lowUnit.getCombinedAddressNumber().charAt(0));
                        unit.removeString(0);
                    }
                }
            }
            
            // handle the high unit
            if(unit.hasString(1))
            {
                // The high unit follows the same rules as the low unit, using slot 61.
                ParsedNumber highUnit = new ParsedNumber(unit.getString(1));
                
                if(highUnit.isPureNumeric())
                {
                    if(highUnit.getAddressNumber() <= 255)
                    {
                        unit.putUnsignedByte(61, (short) highUnit.getAddressNumber());
                        unit.removeString(1);
                    }
                    else if(highUnit.getAddressNumber() <= 65535)
                    {
                        unit.putUnsignedShort(61, (int) highUnit.getAddressNumber());
                        unit.removeString(1);
                    }
                }
                else
                {
                    if(highUnit.getCombinedAddressNumber().length() == 1)
                    {
                        unit.putByte(61, (byte) highUnit.getCombinedAddressNumber().charAt(0));
                        unit.removeString(1);
                    }
                }
            }
            
            // set the pbkey
            if(canUnit.hasPbkey()) { unit.putString(58, canUnit.getPbkey()); }
            
            if(canUnit.getSynthLDUFlag()) {
                // As with ranges, only a true synthetic LDU flag is stored.
                unit.putBoolean(62, true);
            }
        }
        catch (MMJETypeArraySizeExceededException e)
        {
            // Overflow during unit population is logged and rethrown with the unit record code.
            DataCreationLogger.getLogger().logInternalError("Unable to populate local unit data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            
            throw new DataCreationException(DataCreationException.UNIT_RECORD, e);
        }
    }    

    private int getMunicipOffset(String province, String municipality) throws DataCreationException
    {
        // convert it into a key
        MapMarkerIndexKey key = new MiStringIndexKey(province + municipality);
        // do a lookup on the index
        try
        {
            // Calls search on the index set through setMunicipalityIndex, so that setter must run
            // before any range with a province and municipality is populated.
            MapMarkerIndexSingleValue value = (MapMarkerIndexSingleValue) m_municipIndex.search(key);
            
            if(value != null)
            {
                // The stored offset is narrowed to int, and every negative result is treated by
                // the caller as not found.
                return (int) value.getOffset();
            }
            
            // A miss is logged but not thrown, so population goes on and simply omits the offset.
            DataCreationLogger.getLogger().logInternalError("Unable to lookup " + province + " " + municipality);
        }
        catch(IOException IOEx)
        {
            // Only an I/O failure on the index stops the build, using error code 2000.
            throw new DataCreationException(2000, "Unable to access municip index", IOEx);
        }

        return -1;
    }

    protected void storeHousePoints(MMJSegmentRecord segmentRecord,
                                    IDataFileDataItem segment,
                                    MMJDataFileMetadata metadata) throws DataCreationException
    {
        try
        {
            // Delegates house point storage to the inherited builder and passes any
            // ArrayIndexOutOfBoundsException up unchanged.
            super.storeHousePoints(segmentRecord, segment, metadata);
        }
        catch(ArrayIndexOutOfBoundsException AIOBEx)
        {
            throw AIOBEx;
        }
    }


}
