package com.zalberio.mapmarker.EMEA.dp.ud;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_Geo2SacRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.UserDictSacData;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.List;
import java.util.Properties;

/**
 * This extension of UDStreetDataSourceRecordConvertor contains
 * code specific to producing user dictionary binaries in EMEA.
 */
public abstract class EMEA_UDStreetDataSourceRecordConvertor extends UDStreetDataSourceRecordConvertor {

    /**
     * Constructor.  The key dynamic class arguments are the data handler
     * instances for the post2sac and geo2sac tables.
     *
     * @param soundexGenerator a Soundex implementation
     * @param properties the properties needed for building the binary
     * @param keyGenerator a CollationKeyGenerator implementation
     * @param converter an IParser implementation
     * @param graphConverterConstraints the parser constraints
     * @param postal2sacDataManager an UDPost2SacDataHandler derived instance
     * @param geo2sacDataManager an UDGeo2SacDataHandler derived instance
     * @throws DataCreationException if a creation problem occurs
     */
    public EMEA_UDStreetDataSourceRecordConvertor(
                    Soundex soundexGenerator,
                    Properties properties,
                    CollationKeyGenerator keyGenerator,
                    IParser converter,
                    Constraints graphConverterConstraints,
                    UDPost2SacDataHandler postal2sacDataManager,
                    UDGeo2SacDataHandler geo2sacDataManager) throws DataCreationException {

        super(soundexGenerator, properties, keyGenerator, converter, graphConverterConstraints, postal2sacDataManager, geo2sacDataManager);
    }

    protected MMJGeo2SacRecord makeGeo2SacRecord(int sac, IGeoBase geoInfo){
        return new EMEA_Geo2SacRecord(sac, (EMEA_GeoBase)geoInfo);
    }

    protected MMJGeo2SacRecord makeGeo2SacDataRecordType(){
        return new EMEA_Geo2SacRecord();
    }

    protected IPostalBase makePostalBase(ISegmentDataSourceRecord inputSegment, boolean left) throws DataSourceException{
        IPostalBase postalbase = null;
        if(left && inputSegment.hasLeftPostCode1() && stringExists(inputSegment.getLeftPostCode1())){
            String postcode = inputSegment.getLeftPostCode1().trim();
            postalbase = new StandardPostalBase(postcode);
        }
        return postalbase;
    }

    protected int getPost2Sac(IPostalBase postBase){
        Object sacObject = m_post2sac.getSacForPostalBase(postBase);
        UserDictSacData sacData = null;
        if(sacObject != null){
            sacData = new UserDictSacData(sacObject);
        }
        int[] sacs = null;
        int sac = 0;

        if(sacData==null) {
            // No user-dictionary entry for this postcode, so the SAC is derived from the postcode
            // digits, and the cast assumes a StandardPostalBase.
            sac = getEMEAPost2Sac((StandardPostalBase)postBase);
        } else {
            sacs = sacData.getSacs();
            // Only the first SAC is used when the entry holds several, and the lookup above is
            // recorded as a post2sac record either way.
            sac = sacs[0];
        }
        addRecordToSet(makePost2SacDataRecordType(sac, postBase));
        return sac;
    }

    /**
     * Produces a SAC from the postcode of a postbase.
     * If the postcode contains any letter the SAC returned will be FAKE_SAC.
     * Otherwise the first three digits are used, padded with zeros if shorter.
     * @param postbase the postal base holding the postcode
     * @return zip code SAC unless there's a letter in the postbase, in which case FAKE_SAC
     */
    protected int getEMEAPost2Sac(StandardPostalBase postbase){
        String value = postbase.getValue();
        // Any single letter anywhere in the postcode makes the whole postcode yield FAKE_SAC.
        if(value.matches(".*[A-Za-z].*")){
            //We haven't dealt with postcodes that contain letters, so for
            //now there is no SAC.
            return FAKE_SAC;
        }
        // Normalises to exactly three digits, for example "75" becomes "750" and "75012" becomes
        // "750".
        int length = value.length();
        if(length<3) {
            while(value.length()<3)
                value = value+"0";
        } else if (length>3) {
            //Ignore extra digits
            value = value.substring(0,3);
        }

        // Throws NumberFormatException for characters that are neither letters nor digits, such as
        // a hyphen or space, and for an empty postcode, which becomes "000" and parses as 0.
        return new Integer(value).intValue();
    }

    protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord inputRecord, int sac, boolean convertLeftSide, boolean convertRightSide) throws DataSourceException{
        MMJSegmentRecord segmentRecord = super.convertSegmentRecord(inputRecord, sac, convertLeftSide, convertRightSide);

        return segmentRecord;
    }

    /**
     * Parses the street address, retrying up to m_maximumParserRetries times
     * until the parse is validated.
     *
     * @param input the street data source record
     * @param inputStreetAddress the pre-parsed street address
     * @return the parsed address, or null if it could not be parsed
     * @throws DataSourceException
     */
    protected Address getParsedStreet(IStreetDataSourceRecord input, Address inputStreetAddress)
        throws DataSourceException{
        Address parsedAddress = null;
        int parserRetries = 0;
        boolean validParse = false;
        // Runs at least once and at most m_maximumParserRetries + 1 times, and stops early once
        // validateParse accepts the result.
        while((!validParse) && (parserRetries <= m_maximumParserRetries)){
            parsedAddress = parseStreet(inputStreetAddress);

            // Validate the parse.
            validParse = validateParse(parsedAddress, inputStreetAddress,
                    input, false, "100");
                    
            parserRetries++;
        }

        // A parse that never validated is still returned here when it is non-null and has a main
        // address.
        if(parsedAddress == null){
            DataCreationLogger.getLogger().logInternalError("EMEA_UDStreetDataSourceRecordConvertor:: getParsedAddress(): Unable to parse street address: \n" + inputStreetAddress.getMainAddress());
            return null;
        }

        if(parsedAddress.getMainAddress() == null){
            DataCreationLogger.getLogger().logInternalError("EMEA_UDStreetDataSourceRecordConvertor:: getParsedAddress(): \n" + inputStreetAddress.toString() + " \n did not parse properly.");
            return null;
        }

        return parsedAddress;
    }

    /**
     * Parses an address with a dummy town name. The housenumber and the town
     * name are then cleared in the parsed address. This is done to allow parsing
     * of "stand-alone" streets, i.e. without a housenumber.
     * 
     * @param inputStreetAddress not null.
     * @return the parsed street address, with a null address number
     * @see com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertor#parseStreet(Address)
     */
    protected Address parseStreet(Address inputStreetAddress)
    {
        // insert dummy town
        inputStreetAddress.setAreaName3("DummyTownName");

        // The dummy town gives the parser an area name so a street without a town still parses,
        // and it is set on the caller's address object, not a copy.
        Address parsedAddress = super.parseStreet(inputStreetAddress);
        if (parsedAddress == null)
        {
            return null;
        }

        // remove house number and dummy town
        parsedAddress.setAddressNumber((ParsedNumber) null);
        // Clears the dummy town and the house number so that neither leaks into the stored street.
        parsedAddress.setAreaName3(null);
        return parsedAddress;
    }
    
    /**
     * generates the main streetname address string from the street and housenumber
     * 
     * @param street not null
     * @param houseNumber can be null
     * @return the created main street address string
     */
    protected String makeMainAddressString(String street, String houseNumber)
    {
        if (houseNumber == null)
        {
            return street;
        }
        return street + " "+houseNumber;
    }

    /**
     * Derives the Odd_even field from the status field.
     */
    protected int getOddEven(IRangeDataSourceRecord segment) throws DataSourceException{
        int oddEven;
        // Point data sources always get 0, whatever their status.
        if(!m_bPointDataSource){
            String status = segment.getStatus();

            //Statuses "0" and "1" have no usable address range,
            //so the oddEven is set to -1
            if((status.equals("0")) ||
                (status.equals("1"))){
                oddEven = -1;
             }
            else if(status.equals("2")){
                oddEven = 2;
            }
            else if(status.equals("3")){
                oddEven = 1;
            }
            else if(status.equals("4")){
                oddEven = 0;
            }
            else if(status.equals("5")){
                oddEven = -1;
            }
            else
                throw new DataSourceException(DataSourceException.BAD_FIELD);
        }
        else{
            oddEven = 0;
        }
        return oddEven;
    }

    /**
     * A range is valid when both the from and the to value exist.
     */
    protected boolean isValidRange(String from, String to){
        if(stringExists(from) && stringExists(to)){
            return true;
        }
        else{
            return false;
        }
    }

    public Object convert(IDataSourceRecord input) throws DataCreationException {
         // A null input asks for the next record queued by an earlier call, and null is returned
         // once the queue is empty.
         if(input == null){
            if(hasNextDataRecord())
                return getNextDataRecord();
             else
                return null;
        }

         IStreetDataSourceRecord dsStreet = (IStreetDataSourceRecord)input;

        List addressesList = null;

        try{

            //Regardless of whether any address ranges exist, every street must have
            //a main address.
            // get and validate main address, if it doesn't exist dont bother with the street
            if((!dsStreet.hasMainAddress()) || (!stringExists(dsStreet.getMainAddress()))){
                DataCreationLogger.getLogger().logInternalError("StreetDataSourceRecordConvertorImpl:: All streets should have main addresses.");
                return null;
            }
            else {
                addressesList = getAllPossibleMainAddresses(dsStreet);
                if ((addressesList == null) || (addressesList.size() == 0)){
                    DataCreationLogger.getLogger().logInternalError("StreetDataSourceRecordConvertorImpl:: No main adddress found.");
                    return null;
                }
            }

        }catch(DataSourceException DSEx){
            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
        }
        
        //Sacs.
        int[] leftSacs = getLeftSacs(dsStreet);
        // Counts SACs other than NO_SAC; getFinalSacs can return {NO_SAC}, which yields zero and
        // skips the street.
        int uniqueLeftSacs = getNumberOfNonNoSacs(leftSacs);
        //If we have no left sac we will skip the street; right sacs are not used.
        if(uniqueLeftSacs==0){
            DataCreationLogger.getLogger().logInternalError("StreetDataSourceRecordConvertorImpl:: No unique sacs on either side of the street.");
            return null;
        }

        //Each street record will also have an alternate address for each
        //alternate main address.
        boolean hasAlternateAddresses = addressesList.size()>1;

        // This branch sets m_nextDataRecordIndex to -1, but it is reset to 0 just below on both
        // paths.
        if((uniqueLeftSacs==1)&&(!hasAlternateAddresses)){
            //One street entry, no need for an array.
            m_dataRecords = null;
            m_nextDataRecordIndex = -1;
        } else {
            //Create an array for all streets minus one,
            m_dataRecords = new Object[(uniqueLeftSacs*addressesList.size() -1)];
        }

        MMJStreetRecord t_record = null;

        // Index 0 is where the queued records start being handed out on later null-input calls.
        m_nextDataRecordIndex = 0;
        int dataRecordsIndex = 0;
        if(uniqueLeftSacs > 0 ){
            for(int i = 0; i < leftSacs.length; i++){
                if(leftSacs[i]!=NO_SAC){
                    // The first valid SAC produces the returned record, and each further SAC fills
                    // the array from index 0 up to uniqueLeftSacs - 2.
                    if(t_record == null){
                        //Create the first entry.
                        try {
                            // If createStreetRecord returns null here, the next valid SAC becomes
                            // the first entry instead.
                            t_record = createStreetRecord(dsStreet, leftSacs[i], NO_SAC);
                        }catch(DataSourceException DSEx){
                            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                        }
                    } else {
                            //Create subsequent entries.
                        try {
                            m_dataRecords[dataRecordsIndex] = createStreetRecord(dsStreet, leftSacs[i], NO_SAC);
                            dataRecordsIndex++;
                        }catch(DataSourceException DSEx){
                            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                        }
                    }
                }
                
            }
        }

        //You can't assume anything about the sac grouping between main addresses.
        //So the general rule is that you have to create a street record
        //for every possible combination of main address and sac.

        //Deal with the alternate address for the first entry, if there are multiple
        //alternate addresses.
        if(hasAlternateAddresses){

            try {
                //The extra sac records occupy the beginning of the array,
                //so the alternates follow them.
                for(int altNum=0;altNum<(addressesList.size()-1);altNum++){
                    // Alternates of the first record start at index uniqueLeftSacs - 1, just after
                    // the extra SAC records.
                    m_dataRecords[uniqueLeftSacs+altNum-1] =
                        createAlternateStreetRecord(t_record, dsStreet, (Address)addressesList.get(altNum+1));
                }
            }catch(DataSourceException DSEx){
                throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
            }
            
            // then deal with the extra sacs
            for(int i =1; i < uniqueLeftSacs ; i++){

                //Deal with the subsequent alternate addresses
                try {
                    for(int altNum=0;altNum<(addressesList.size()-1);altNum++){
                         // For SAC i, alternates start at uniqueLeftSacs - 1 + i * (addresses - 1)
                         // and are based on the record at i - 1; with 2 SACs and 3 addresses, i = 1
                         // writes slots 3 and 4 from base 0.
                         m_dataRecords[uniqueLeftSacs-1+i*(addressesList.size()-1)+altNum] =
                            createAlternateStreetRecord((MMJStreetRecord)m_dataRecords[i-1], dsStreet, (Address)addressesList.get(altNum+1));
                    }
                }catch(DataSourceException DSEx){
                    throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                }

            }
        }

        // Can be null when every createStreetRecord call returned null.
        return t_record;
    }

    /**
     * A null array counts as no SACs.
     */
    private int getNumberOfNonNoSacs(int[] sacs){
        if(sacs == null){
            return 0;
        }else{
            int count = 0;
            for(int i=0;i<sacs.length;i++){
                if(sacs[i]!=NO_SAC){
                    count++;
                }
            }
            return count;
        }
    }


    /**
     * Provides an array of left sacs, taken from the input if present,
     * otherwise looked up in post2sac and geo2sac.
     * If there is only one sac, returns an array with one element.
     * @param inputStreet
     * @return an array with a length corresponding to the number of sacs.
     * @throws DataCreationException
     */
    protected int[] getLeftSacs(IStreetDataSourceRecord inputStreet)
                throws DataCreationException {
        try{
            // A SAC present on the input wins outright, and no post2sac or geo2sac lookup is done.
            if( inputStreet.hasLeftSAC() ){
                //Use the sac from the input.
                return new int[]{inputStreet.getLeftSAC()};
            }
            //No sac in the input, get a sac from postal2sac.
        } catch(DataSourceException DSEx) {
            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
        }

        int sacFromPost2Sac;
        try{
            sacFromPost2Sac = getSacFromPost2Sac(inputStreet, true);
        }catch(DataSourceException DSEx){
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
        }

        int[] sacsFromGeo2Sac;
        try{
            sacsFromGeo2Sac = getSacsFromGeo2Sac(inputStreet, true);
        }catch(DataSourceException DSEx){
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
        }
        
        // The returned array always has one or two elements.
        return getFinalSacs(sacFromPost2Sac, sacsFromGeo2Sac);
    }

    /**
     * Gets the final set of sacs for the records, given results from geo2sac and post2sac.
     *
     * - if the post2sac sac is also among the geo2sacs, only that sac is used<br>
     * - otherwise the post2sac sac and the first geo2sac (if any) are used<br>
     * - if there is no post2sac sac, the first geo2sac is used, or NO_SAC
     *
     * @param sacFromPost2Sac the sac (or NO_SAC) from looking up street postcode in post2sac table
     * @param sacsFromGeo2Sac array of sacs (or NO_SACs) from looking up street geolinks in geo2sacs table; probably length 1
     * @return an array of sacs with a length corresponding to unique sacs
     */
    private int[] getFinalSacs(int sacFromPost2Sac, int[] sacsFromGeo2Sac) {

        int[] geo2SacSacs = sacsFromGeo2Sac;
        int post2SacSac = sacFromPost2Sac;

        if(post2SacSac != NO_SAC){

            //Search for an identical sac in geo2sacs; if one is found,
            //we'll use the post2sac one only
            for(int i=0;i<geo2SacSacs.length;i++){
                // Uses an exact match, so a post2sac SAC that equals any geo2sac entry collapses
                // to that single SAC.
                if(sacFromPost2Sac == geo2SacSacs[i]){
                    int[] finalSacs = {sacFromPost2Sac};
                    return finalSacs;
                }
            }

            //Add the first geo2sac if there is one.
            int sacFromGeo2Sac=geo2SacSacs[0];
            if(sacFromGeo2Sac!=NO_SAC){
                int[] finalSacs = {sacFromPost2Sac,sacFromGeo2Sac};
                return finalSacs;
            } else {
                int[] finalSacs = {sacFromPost2Sac};
                return finalSacs;
            }
        }else{
            //post2sac == NO_SAC; the only sacs are from geo2sac
            if(geo2SacSacs[0]!=NO_SAC){
                int[] finalSacs = {geo2SacSacs[0]}; //Take just the first one
                return finalSacs;
            }else{
                int[] finalSacs = {NO_SAC};//No sacs at all
                return finalSacs;
            }
        }
    }

          /**
           * Creates a MMJStreetRecord against one sac based on the main address.
           *
           * @param input
           * @param leftSac
           * @param rightSac
           * @return the street record, or null if it could not be created
           * @throws DataSourceException
           * @throws DataCreationException
           */
          protected MMJStreetRecord createStreetRecord(IStreetDataSourceRecord input, int leftSac, int rightSac)
                          throws DataSourceException, DataCreationException {

              //Get the sac
              int inputSAC;
              if(leftSac!=NO_SAC){
                  inputSAC = leftSac;
              } else {
                  inputSAC = rightSac;
              }

              // Parse the Address
              Address preParsed = makePreParsedAddress(input);
              // Appends the house number "100" so the parser sees a full street address, and
              // parseStreet later removes the number again.
              preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(),"100"));
              Address parsed = getParsedStreet(input, preParsed);

              // A null return makes the caller skip this SAC, and no record is added.
              if(parsed == null){
                  return null;
              }

              //Keep the original street when it can't be reassembled from the parse
              String originalStreet = input.getMainAddress();
              // Because canReassembleAddress always returns false, the original street text is
              // always stored in generic field 4.
              if(!canReassembleAddress(originalStreet, parsed)){
                  parsed.setGenericField4(originalStreet);
              }

              //Create street record and set fields
              MMJStreetRecord t_recordType = makeStreetRecordType();
              t_recordType.setAddress(parsed);
              t_recordType.setSac(inputSAC);
              t_recordType.setKey(makeStreetSearchKey(parsed, inputSAC));
              // A record without a search key is dropped, and the error is logged.
              if(t_recordType.getKey() == null){
                  DataCreationLogger.getLogger().logError("Could not generate a search key for address '" + input.getMainAddress() + "'");
                  return null;
              }

              //Browse keys
              assignBrowseKeys(t_recordType);

              //Call convertSegmentRecord() to get segment record
              ISegmentDataSourceRecord segment = input.getSegment();
              //Need to know which side was converted
              MMJSegmentRecord segmentRecord = convertSegmentRecord(segment, inputSAC, leftSac!=NO_SAC, rightSac!=NO_SAC);


              // No segment means no record at all for this SAC.
              if(segmentRecord != null){
                  t_recordType.setSegment(segmentRecord);
              }else{
                  return null;
              }

              //Add the address ranges to the segment
              addRangesToSegment(segmentRecord, segment, inputSAC, leftSac!=NO_SAC, rightSac!=NO_SAC);
        
              // populate other data items for future use
              populateAlternateDataItems( t_recordType, input,inputSAC );

            
              return t_recordType;
          }
    
    private boolean canReassembleAddress(String originalStreet, Address parsed){
        return false;
    }

}
