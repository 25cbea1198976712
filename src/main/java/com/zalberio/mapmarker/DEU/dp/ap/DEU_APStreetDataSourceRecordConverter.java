/*
 * Converts address-point street records. Range records are created as DEU_MMJAPRangeRecord, filled
 * by the parent converter, then given position accuracy and point ID from the input, whose number
 * separators are also tidied. Odd/even is fixed at 0. createStreetRecord appends house number
 * "100" to the street before parsing and builds one search key. It keeps a record only when its
 * segment is a point-house segment.
 */
package com.zalberio.mapmarker.DEU.dp.ap;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.DEU.dp.DEU_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.DEU.dp.IAPRangeAttributeDataSourceRecord;
import com.zalberio.mapmarker.DEU.dp.binary.ap.DEU_MMJAPRangeRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.Properties;

public class DEU_APStreetDataSourceRecordConverter extends DEU_StreetDataSourceRecordConvertorImpl 
{
    /**
     * Passes every argument straight to the parent converter.
     */
    public DEU_APStreetDataSourceRecordConverter(Soundex soundexGenerator,
                                                 Properties dataCreationProperties,
                                                 CollationKeyGenerator generator,
                                                 IParser parser,
                                                 Constraints parserConstraints) throws DataCreationException
    {
        super(soundexGenerator, dataCreationProperties, generator, parser, parserConstraints);
    }

    @Override
    protected MMJRangeRecord makeRangeRecordType()
    {
        // The parent convertRangeRecord builds its record through this factory, which lets the
        // cast in convertRangeRecord succeed.
        return new DEU_MMJAPRangeRecord();
    }
    
    @Override
    protected MMJRangeRecord convertRangeRecord(final IRangeDataSourceRecord input, 
                                                final int sac) 
        throws DataSourceException
    {
        DEU_MMJAPRangeRecord rangeRecord = (DEU_MMJAPRangeRecord)super.convertRangeRecord(input, sac);
        // The input cast runs before the null check, so every input here must implement
        // IAPRangeAttributeDataSourceRecord even when the parent returns null.
        IAPRangeAttributeDataSourceRecord rangeSource = (IAPRangeAttributeDataSourceRecord)input;
        if( rangeRecord != null) {
         // set the position accuracy if for the range
          
            if(rangeSource.hasPositionAccuracy())
              rangeRecord.setPositionAccuracy(rangeSource.getPositionAccuracy());
            // set the Point id if for the range
            if(rangeSource.hasPointID())
                rangeRecord.setPointID(rangeSource.getPointID()); 
            
            //Changes to Range FROMTO
            modifyRangeFromnTo(rangeRecord);
        }    
        return rangeRecord;
    }
    
    /**
     * Clears the separator of a from or to house number only when it has both a suffix and a
     * separator of exactly one space. A number 12 with separator " " and suffix "a" loses the
     * separator, while a "-" separator stays. Both numbers must be non-null.
     */
    private void modifyRangeFromnTo(DEU_MMJAPRangeRecord rangeRecord)
    {
       ParsedNumber fromNum = rangeRecord.getFromHouse();
       if(fromNum.hasNumberSeparator() && fromNum.hasAddressSuffix() && " ".equals(fromNum.getNumberSeparator()))
       {
           fromNum.setNumberSeparator(null);
       }
       
       ParsedNumber toNum = rangeRecord.getToHouse();
       if(toNum.hasNumberSeparator() && toNum.hasAddressSuffix() && " ".equals(toNum.getNumberSeparator()))
       {
           toNum.setNumberSeparator(null);
       }
       
    }
    
    @Override
    protected int getOddEven(final IRangeDataSourceRecord input)
        throws DataSourceException
    {
    	// Every address-point range gets 0. The parent's status mapping is bypassed, so status
    	// values never reject a range here.
    	return 0;
    }
    
    @Override
    protected MMJStreetRecord createStreetRecord(final IStreetDataSourceRecord input,
                                                 final int leftSac,
                                                 final int rightSac)
                throws DataSourceException, DataCreationException
    {
        // The left SAC wins when both sides have one; the right SAC is used only when the left is
        // NO_SAC.
        final int inputSAC = leftSac != NO_SAC ? leftSac : rightSac;
        Address preParsed = makePreParsedAddress(input);
        
        // append a placeholder house number to the street
        preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(), "100"));
        // The "100" appended just above is what parseStreet looks for to cut the street text back
        // before its final parse.
        Address parsed = getParsedStreet(input, preParsed);
        if (parsed == null)
            return null;
        
        /* Try to reassemble the address */
        final String original_street = input.getMainAddress();
        if (!canReassembleAddress(original_street, parsed))
        {
            parsed.setGenericField4(original_street);
        }

        final MMJStreetRecord record = makeStreetRecordType();
        record.setAddress(parsed);
        record.setSac(inputSAC);
        
        // Only one search key
        record.setKey(makeStreetSearchKey(parsed, inputSAC));
        // A street without a search key is logged and dropped rather than stored unsearchable.
        if (record.getKey() == null)
        {
            DataCreationLogger.getLogger().logError(
                "Could not generate a search key for address '" + input.getMainAddress() + "'");
            return null;
        }
        // Browse keys are assigned only once the search key exists.
        assignBrowseKeys(record);

        final ISegmentDataSourceRecord inputSegment = input.getSegment();
        // The side flags tell the segment conversion which of the left and right SACs exist.
        final MMJSegmentRecord segment = convertSegmentRecord(inputSegment, inputSAC,
            leftSac != NO_SAC, rightSac != NO_SAC);
        
        if (segment != null)
        {
            addRangesToSegment(segment, inputSegment, inputSAC,
                leftSac != NO_SAC, rightSac != NO_SAC);
            
            // This check runs after the ranges are added. A segment that is not a point-house
            // segment discards the whole street record.
            if(!segment.isPointHouseSegment())
            {
                DataCreationLogger.getLogger().logInternalError(
                    "DEU_APStreetDataSourceRecordConvertorImpl::createStreetRecord() " +
                    "Invalid Segment() - Range is not valid." +
                    "Hence record will not be added as Segment");
                return null;
            }
            record.setSegment(segment);
            // Alternate data items are filled only for records that will be returned.
            populateAlternateDataItems(record, input, inputSAC);
        }
        else
        {
            return null;
        }
        
        return record;
    }
}
