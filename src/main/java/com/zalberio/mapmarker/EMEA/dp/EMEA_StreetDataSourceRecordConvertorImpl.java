package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_Geo2SacRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.InvalidRangeStatusDataSourceException;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.ArrayList;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class to convert EMEA street records to binary street
 * geocoding format objects.
 */
public abstract class EMEA_StreetDataSourceRecordConvertorImpl
    extends StreetDataSourceRecordConvertorImpl
{
   private boolean m_bLogParsingAddressNumberErrors;
   

   public EMEA_StreetDataSourceRecordConvertorImpl(
         Soundex soundex,
         Properties dataProperties,
         CollationKeyGenerator collator,
         IParser parser,
         Constraints parserConstraints) throws DataCreationException
   {
      // By default, parses that do not return the dummy house number are not logged.
      this( soundex, dataProperties, collator, parser, parserConstraints, false ); 
   }
   
   /**
    * A street convertor.
    */
   protected EMEA_StreetDataSourceRecordConvertorImpl(
         Soundex soundex,
         Properties dataProperties,
         CollationKeyGenerator collator,
         IParser parser,
         Constraints parserConstraints,
         boolean bLogParsingAddressNumberErrors) throws DataCreationException
   {
      super(soundex, dataProperties, collator, parser, parserConstraints);
      m_bLogParsingAddressNumberErrors = bLogParsingAddressNumberErrors;
   }

   /**
    * Returns an instance of a geo2sac record type.
    * @param sac The SAC value.
    * @param geo The supplied IGeoBase object.
    * @return An instance of a geo2sac record type.
    * @see com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl#makeGeo2SacRecord(int, com.zalberio.mapmarker.common.dp.binary.IGeoBase)
    */
   protected MMJGeo2SacRecord makeGeo2SacRecord(int sac, IGeoBase geo) {
      return new EMEA_Geo2SacRecord(sac, (EMEA_GeoBase) geo);
   }

   /**
    * Returns an instance of a geo2sac binary record type.
    * @see com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl#makeGeo2SacDataRecordType()
    */
   protected MMJGeo2SacRecord makeGeo2SacDataRecordType() {
      return new EMEA_Geo2SacRecord();
   }
   
   /**
    * Converts the segment using the base class implementation.
    * @see com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl#convertSegmentRecord(com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord, int, boolean, boolean)
    */
   @Override
   protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord input, int sac, boolean convertLeft, boolean convertRight)
         throws DataSourceException 
   {
      MMJSegmentRecord record = super.convertSegmentRecord(input, sac, convertLeft, convertRight);
      return record;
   }


   /**
    * Parses the supplied street address, retrying while the parse does not
    * validate against the dummy house number and retries remain.
    * Returns null and logs an error if the parse fails.
    * 
    * @see com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl#parseStreet(com.zalberio.mapmarker.common.Address)
    */
   @Override
   protected Address getParsedStreet(IStreetDataSourceRecord input, Address inputStreetAddress) throws DataSourceException {
       Address parsedAddress = null;
       int parserRetries = 0;
       boolean validParse;

       validParse = false;
       // The loop runs at most m_maximumParserRetries + 1 times and stops at the first parse that
       // validates against "100". If none validates, the last attempt is kept and checked below.
       while (!validParse && parserRetries<=this.m_maximumParserRetries){
           parsedAddress = this.parseStreet(inputStreetAddress);

           validParse = this.validateParse(parsedAddress, inputStreetAddress, input, false, "100");
           parserRetries++;
       }

       if (parsedAddress == null) {
           DataCreationLogger.getLogger().logInternalError("EMEA_StreetDataSourceRecordConvertorImpl:: getParsedAddress(): Unable to parse street address: \n" + inputStreetAddress.getMainAddress());
           return null;
       }
       if (parsedAddress.getMainAddress() == null) {
           DataCreationLogger.getLogger().logInternalError("EMEA_StreetDataSourceRecordConvertorImpl:: getParsedAddress(): \n" 
                                                           + inputStreetAddress.toString() + " \n did not parse properly.");
           return null;
       }
       return parsedAddress;
   }
   
   /**
    * The EMEA address parsers enable parsing addresses without a house 
    * number by parsing a dummy house number that is added on to the 
    * supplied address.   This first calls the base class version, then:
    * <ol>
    * <li> Check that the expected dummy house number was parsed
    * if m_bLogParsingAddressNumberErrors is true, and log an error if not.
    * This should help identify if the dummy number is incorrectly being
    * parsed as a 'normal' house number.
    * <li> Set the address number to null.
    * <li> Set the town string to null.
    * </ol>
    * 
    * @see com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl#parseStreet(com.zalberio.mapmarker.common.Address)
    */
   @Override
   protected Address parseStreet(Address input) {
      // Add a dummy town name to act as a delimiter.
      input.setAreaName3( "DummyTownName" );
      // The dummy town name has to be set before parsing, because it acts as the delimiter that
      // ends the street text.
      Address addr = super.parseStreet(input);
      if ( addr != null ) {
         // check that what has been parsed as a house number is the dummy house number
         if( m_bLogParsingAddressNumberErrors && 
               !"100".equals( addr.getAddressNumber() ) ) {
            // This logs only. The address is still returned, and the number is cleared either way.
            DataCreationLogger.getLogger().logInternalError("EMEA_StreetDataSourceRecordConvertorImpl::parseStreet -- " +
                    "100" +
                  " not returned as house number when parsing: " + input.getMainAddress() );
         }
         // Null out the dummy parse strings.
         addr.setAddressNumber((ParsedNumber)null);
         addr.setAreaName3( null );
      }
      return addr;
   }

   /**
    * Appends the house number to the street, separated by a space.
    * Returns the street unchanged if there is no house number.
    *
    * @see com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl#makeMainAddressString(java.lang.String, java.lang.String)
    */
   @Override
   protected String makeMainAddressString( final String street, final String houseNumber )
   {
      if( houseNumber == null ){
         return street;
      }
      return street + " " + houseNumber;
   }
   
   /**
    * Get the 'odd/even' code for a range record from its status field.
    * Point data sources and user defined data creation always get 0.
    * 
    * @param input
    * @return The odd/even code.
    * @throws DataSourceException if the status value is not supported
    */
   protected int getOddEven(IRangeDataSourceRecord input)
      throws DataSourceException
   {
      int result;
      // Point data sources and user-defined data creation always get 0, whatever the status field
      // says.
      boolean bIsCombinedRangeRecord = m_bPointDataSource || isUDDataCreation();
      if ( bIsCombinedRangeRecord ) {
         result = 0;
      }
      else {
         // convert the range status to the internal odd/even code
         String value = input.getStatus();
         // Status codes map to internal odd/even codes: 0 and 1 give -1, 2 gives 2, 3 gives 1, 4
         // gives 0 and 5 gives 5. Any other value rejects the range. A null status throws
         // NullPointerException here.
         if( value.equals("0") || value.equals("1") ) {
            result = -1;
         }
         else if( value.equals("2") ) {
            result = 2;
         }
         else if( value.equals("3") ) {
            result = 1;
         }
         else if( value.equals("4") ) {
            result = 0;
         }
         else if( value.equals("5") ) {
            result = 5;
         }
         else {
            // The two message strings are joined with no space, so the text reads
            // "unsupportedStruct field".
            throw new InvalidRangeStatusDataSourceException(9,  "The range will not be added as the range contains an unsupported"
                                                            + "Struct field " + value);
         }
      }
      return result;
   }

   /**
    * Generates the keys for the specified address.
    * @param address The supplied address.
    * @return A list of keys for the specified address.
    * @see com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl#getKeyBases(com.zalberio.mapmarker.common.Address)
    */
   protected ArrayList getKeyBases(Address address) {

      // The main address must be non-null. getParsedStreet returns null rather than an address
      // with a null main address.
      String mainKey = address.getMainAddress().toUpperCase();
      // The main key is always first. The pre-address and post-address keys follow only when
      // present, all in upper case.
      ArrayList keys = new ArrayList(1);
      keys.add( mainKey );
      String preKey = address.getPreAddress();
      if ( preKey != null ) {
         keys.add( preKey.toUpperCase() );
      }
      String postKey = address.getPostAddress();
      if ( postKey != null ) {
         keys.add( postKey.toUpperCase() );
      }
      return keys;
   }
   
   /**
    * Generates a street record from the specified data.
    * @param input The specified data.
    * @param leftSac The left side SAC value.
    * @param rightSac The right side SAC value.
    * @return A street record.
    * @see com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl#createStreetRecord(com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord, int, int)
    */
   @Override
   protected MMJStreetRecord createStreetRecord( IStreetDataSourceRecord input, int leftSac, int rightSac )
      throws DataSourceException, DataCreationException
   {
      int inputSAC;
      // The left SAC takes priority. The right SAC is used only when the left side is NO_SAC.
      if ( leftSac != NO_SAC ) {
         inputSAC = leftSac;
      }
      else {
         inputSAC = rightSac;
      }

      // Attempt to parse the source data with the dummy house number appended.
      Address preParsed = makePreParsedAddress(input);
      // The dummy "100" is appended so that a street without a house number still parses.
      // parseStreet strips it off again afterwards.
      preParsed.setMainAddress( makeMainAddressString( preParsed.getMainAddress(), "100" ) );
      Address parsed = getParsedStreet(input, preParsed);
      // Check whether the parse failed
      if ( parsed == null ) {
         // the getParsedStreet method handles logging any necessary errors.
         return null;
      }
      
      // Keep the original street in generic field 4 if the parsed address can't be reassembled.
      String original_street = input.getMainAddress();
      // With the default canReassembleAddress, which is always false, every record keeps its
      // original street in generic field 4.
      if ( !canReassembleAddress( original_street, parsed ) ) {
         parsed.setGenericField4( original_street );
      }

      MMJStreetRecord record = makeStreetRecordType();

      record.setAddress( parsed );
      record.setSac(inputSAC);
      record.setKey(makeStreetSearchKey(parsed,inputSAC));
      // Check the key has been created. If not, skip this object.
      if ( record.getKey() == null ) {
         DataCreationLogger.getLogger().logError("Could not generate a search key for address '" + input.getMainAddress() + "'");
         return null;
      }
      assignBrowseKeys( record );

      // Create the segment
      ISegmentDataSourceRecord inputSegment = input.getSegment();
      // Each side is converted only when it has a SAC.
      MMJSegmentRecord segment = convertSegmentRecord( inputSegment, 
                                                       inputSAC, 
                                                       leftSac != NO_SAC, 
                                                       rightSac != NO_SAC);
      // Ranges and alternate data are added only when the segment converts. Otherwise the whole
      // street record is dropped.
      if ( segment != null ) {  // segment valid
         record.setSegment(segment);
         addRangesToSegment(segment, inputSegment, inputSAC, leftSac!=NO_SAC, rightSac!=NO_SAC);
         // Assign any alternate names and codes from the Range data
         // to the street alternate data
         populateAlternateDataItems( record, input, inputSAC );
         return record;
      }// segment valid

      return null;
   }

   /**
    * Returns whether the parsed address can be reassembled into the
    * original street. Always false here; subclasses may override.
    *
    * @param original_street
    * @param parsed
    * @return false
    */
   public boolean canReassembleAddress(String original_street, Address parsed) {
       return false;
   }
   
   /**
    * Returns true only if geo2sac, post2sac and geoinfo creation are all
    * present and set to "NO".
    */
   protected boolean isUDDataCreation() {
      String createGeo2sac = m_dataProperties.getProperty( "geo2sac_create" );
      String createPost2sac = m_dataProperties.getProperty( "post2sac_create" );
      String createGeoinfo = m_dataProperties.getProperty( "geoInfo_create" );
      // A missing or empty property on any of the three means this is not user-defined creation.
      // All three must be present and equal "NO", ignoring case.
      if( StringUtils.isEmpty(createGeo2sac) || 
            StringUtils.isEmpty(createPost2sac) ||
            StringUtils.isEmpty(createGeoinfo) )
      {
         return false;
      }
      else if( "NO".equalsIgnoreCase(createGeo2sac) &&
            "NO".equalsIgnoreCase(createPost2sac) &&
            "NO".equalsIgnoreCase(createGeoinfo) )
      {
         return true;
      }
      return false;
   }
}
