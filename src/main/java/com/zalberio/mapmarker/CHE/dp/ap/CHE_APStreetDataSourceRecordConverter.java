package com.zalberio.mapmarker.CHE.dp.ap;

import com.zalberio.mapmarker.CHE.dp.CHE_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CHE.dp.IAPRangeAttributeDataSourceRecord;
import com.zalberio.mapmarker.CHE.dp.binary.ap.CHE_MMJAPRangeRecord;
import com.zalberio.mapmarker.Constraints;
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

public class CHE_APStreetDataSourceRecordConverter extends
        CHE_StreetDataSourceRecordConvertorImpl {

    public CHE_APStreetDataSourceRecordConverter(Soundex soundex, Properties dataProcessingConstants,
                                                 CollationKeyGenerator collationKeyGenerator,
                                                 IParser streetParser, Constraints parserConstraints) throws DataCreationException{

         super(soundex, dataProcessingConstants, collationKeyGenerator, streetParser,parserConstraints);
    }

    @Override
    protected MMJRangeRecord makeRangeRecordType() {
    	  return new CHE_MMJAPRangeRecord();
    }

    @Override
    protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord rangeRecord, int sac)
                                                              throws DataSourceException{
    	  // The cast holds only because makeRangeRecordType returns a CHE_MMJAPRangeRecord; the
    	  // range record must implement IAPRangeAttributeDataSourceRecord or this throws
    	  // ClassCastException.
    	  CHE_MMJAPRangeRecord convertedRecord = (CHE_MMJAPRangeRecord)super.convertRangeRecord(rangeRecord, sac);
    	  IAPRangeAttributeDataSourceRecord apRangeRecord = (IAPRangeAttributeDataSourceRecord)rangeRecord;
        // The base conversion may return null, which is passed straight back without touching the
        // AP attributes.
        if(convertedRecord!=null){
          if(apRangeRecord.hasPositionAccuracy())
              convertedRecord.setPositionAccuracy(apRangeRecord.getPositionAccuracy());

          if(apRangeRecord.hasPointID())
              convertedRecord.setPointID(apRangeRecord.getPointID());
          // Runs after the attributes are set so the separator cleanup sees the fully converted
          // house numbers.
          modifyRangeFromnTo(convertedRecord);
        }
    	  return convertedRecord;
    }
    
    //Drop a single-space number separator when the house number has a suffix
    private void modifyRangeFromnTo(CHE_MMJAPRangeRecord convertedRecord){
      ParsedNumber fromNum = convertedRecord.getFromHouse();
      // A single space between number and suffix is dropped, so "12 A" is stored without a
      // separator; any other separator is kept as is.
      if((fromNum.hasNumberSeparator() && fromNum.hasAddressSuffix()) &&
          (" ".equals(fromNum.getNumberSeparator()))) {
        fromNum.setNumberSeparator(null);
      }

      // The same rule applies independently to the to-house, so the two ends can differ.
      ParsedNumber toNum = convertedRecord.getToHouse();
      if((toNum.hasNumberSeparator() && toNum.hasAddressSuffix()) &&
          (" ".equals(toNum.getNumberSeparator()))) {
        toNum.setNumberSeparator(null);
      }
    }
 
    @Override
    protected int getOddEven(IRangeDataSourceRecord rangeRecord) throws DataSourceException{
    	// Parity is always reported as 0 for these records, whatever the source holds.
    	return 0;
    }

    @Override
    protected MMJStreetRecord createStreetRecord(IStreetDataSourceRecord streetRecord,
                                                 int leftSac,
                                                 int rightSac)
                                                 throws DataSourceException,
                                                        DataCreationException{

        //Get the input SAC (we may have one for the left side
        //and the other for the right - if we do then just use
        //the left one if present).
        int inputSAC = (leftSac!=NO_SAC)? leftSac : rightSac;

        //Make pre-parsed address - it will provide parser input
        //strings suitable for a singular street record
        Address preParsedAddress =
               makePreParsedAddress(streetRecord);

        //Build the main address string for parsing using "100"
        String initialHouseString = makeMainAddressString(
                           preParsedAddress.getMainAddress(), "100");

        //Copy to pre-parsed address
        preParsedAddress.setMainAddress(initialHouseString);

        //Parse the street
        Address address = getParsedStreet(streetRecord, preParsedAddress);

        //If it failed then the method will have logged it
        //here just handle it.
        if(address==null){
         // Parsing failures are already logged by getParsedStreet, so no further message is
         // written here.
         return null;
        }

        String original_street = streetRecord.getMainAddress();
        // When the parsed parts cannot rebuild the source text, the original string is kept in
        // generic field 4.
        if(!canReassembleAddress(original_street, address)){
          // store original street
          address.setGenericField4(original_street);
        }

        //Make the streets record
        MMJStreetRecord mmjStreetRecord = makeStreetRecordType();
        mmjStreetRecord.setAddress(address);


        //Set the sac
        mmjStreetRecord.setSac(inputSAC);

        //Make search key
        mmjStreetRecord.setKey(makeStreetSearchKey(address, inputSAC));

        //Test to see if one was produced - fail if not.
        if(mmjStreetRecord.getKey()==null){
          // A record without a search key could not be found later, so it is rejected rather than
          // stored.
          DataCreationLogger.getLogger().logError(
           "Could not generate a search key for address '" + streetRecord.getMainAddress()+"'");

          return null;
        }

        //Assign a key to be used for browsing...
        assignBrowseKeys(mmjStreetRecord);

        //Now convert the (one and only) associated segment
        ISegmentDataSourceRecord segmentRecord = streetRecord.getSegment();

        //Convert it
        MMJSegmentRecord mmjSegmentRecord = convertSegmentRecord(
                             segmentRecord, inputSAC, leftSac!=NO_SAC, rightSac!=NO_SAC);

        //Ensure segment conversion suceeded
        if(mmjSegmentRecord==null){
          // Segment conversion is expected to log its own failure; the street record is dropped
          // with it.
          return null;
        }

        //Add all of the associated ranges
        addRangesToSegment(mmjSegmentRecord,segmentRecord,
                inputSAC, leftSac!=NO_SAC, rightSac!=NO_SAC);
            
        //Only point house segments are accepted
        if(!mmjSegmentRecord.isPointHouseSegment()){
          // The check runs after ranges are added because point-house status depends on them; a
          // record failing it is discarded entirely.
          DataCreationLogger.getLogger().logInternalError
                   ("CHE_APStreetDataSourceRecordConvertorImpl::createStreetRecord() Invalid Segment() - Range is not valid.Hence record will not be added as Segment");
                   // Alternate data is populated only for records that passed every check above.
                   return null;
        }
        
        //Fill in the segment
        mmjStreetRecord.setSegment(mmjSegmentRecord);

        //Populate alternate data items
        populateAlternateDataItems(mmjStreetRecord, streetRecord, inputSAC);

        //Return the completed item.
        return mmjStreetRecord;
    }
}
