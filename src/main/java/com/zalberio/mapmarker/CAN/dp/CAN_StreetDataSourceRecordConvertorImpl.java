package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_Geo2SacRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_GeoBase;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJSegmentRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJStreetRecord;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardGeoBase;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * IStreetDataSourceRecord specific implementation of IDataSourceConvertor
 */
public class CAN_StreetDataSourceRecordConvertorImpl
   extends StreetDataSourceRecordConvertorImpl
{
   /**
    * Shared by every instance; makeGeoBase casts its keys to MiSoundexKey, so it must keep
    * producing that type.
    */
   private static final Soundex soundex = new CAN_EnglishSoundex();
   protected int recno = 0;
   protected int altStreetsNumber=0;

   /**
    * CAN data source implementation constructor
    * @param defaultSoundex - Soundex object needed for calculation of soundex codes for areanames
    * @param dpProperties - properties for the data provider
    * @param keyGenerator - keyGenerator object
    * @param parser - the address parser object
    * @param constraints - match constraints
    * @exception DataCreationException thrown as an internal error if fail
    */
   public CAN_StreetDataSourceRecordConvertorImpl(Soundex defaultSoundex, 
                                                  Properties dpProperties,
                                                  CollationKeyGenerator keyGenerator,
                                                  IParser parser,
                                                  Constraints constraints)
   throws DataCreationException
   {
      super(defaultSoundex, dpProperties, keyGenerator, parser, constraints);
   }

   /**
    * Given an input IStreetDataSourceRecord and associated parsed input Address,
    * parse and return the street name of the address.
    * @param inputRecord - the input IStreetDataSourceRecord
    * @param addressRecord - the associated input Address object
    * @return the parsed Address if successful, null otherwise
    * @exception DataSourceException if failed
    */
   @Override
   protected Address getParsedStreet(IStreetDataSourceRecord inputRecord, Address addressRecord)
   throws DataSourceException
   {
      Address parsedStreet;
      // The caller has already given the main address the house number "100", so a clean parse
      // returns number "100" with no unit.
      parsedStreet = parseStreet(addressRecord);
      if ( parsedStreet != null )
      {
         // the result is not a plain street with the base number, so retry with "APT 1" appended
         if ( !"100".equals(parsedStreet.getAddressNumber())
            || parsedStreet.getMainAddress() == null
            || parsedStreet.getUnitValue() != null
            || parsedStreet.getUnitType() != null )
         {
            DataCreationLogger.getLogger().logInternalError(
               "CAN_StreetDataSourceConvertorImpl::getParsedStreet(): retry parsing with Apt 1 for: "
               + addressRecord.getMainAddress());
            Address parseAddressRecord = new AddressImpl(addressRecord);
            // Appending an explicit unit gives the parser a fixed tail, so the street name is not
            // read as a unit.
            parseAddressRecord.setMainAddress(parseAddressRecord.getMainAddress() + " APT 1");
            parsedStreet = parseStreet(parseAddressRecord);
            // The retry is accepted only if it gives back exactly number "100" and unit APT 1;
            // anything else leaves the street unparseable.
            if ( parsedStreet == null
               || !"100".equals(parsedStreet.getAddressNumber())
               || parsedStreet.getMainAddress() == null
               || !"1".equals(parsedStreet.getUnitValue())
               || !"APT".equals(parsedStreet.getUnitType()) )
            {
               DataCreationLogger.getLogger().logInternalError(
                  "CAN_StreetDataSourceConvertorImpl::getParsedStreet(): Unable to parse street address: \n"
                  + addressRecord.getMainAddress());
               return null;
            }
            // The APT 1 unit exists only to help parsing and must not be stored with the street.
            parsedStreet.setUnitType(null); // drop the unit added for parsing
            parsedStreet.setUnitValue(null);
         }
         return parsedStreet;
      }
      DataCreationLogger.getLogger().logInternalError(
         "CAN_StreetDataSourceConvertorImpl::getParsedStreet(): Unable to parse street address: \n"
         + addressRecord.getMainAddress());
      return null;
   }

   /**
    * Given an inputRecord extract the odd/even status
    * @param inputRecord the data source record
    * @return integer odd/even status
    * @exception DataSourceException if failed
    */
   protected int getOddEven(IRangeDataSourceRecord inputRecord)
   throws DataSourceException
   {
      // Both ends of the range are parsed before the status check, because a single-number range
      // falls back to the number's own parity.
      final ParsedNumber fromNumber = new ParsedNumber(inputRecord.getFrom());
      final ParsedNumber toNumber = new ParsedNumber(inputRecord.getTo());
      int oddEvenBoth = 0;

      // Status "0" maps to 2 and "1" maps to 1; a missing or other status leaves 0, and
      // isRangeStatusValid rejects 0.
      if ( inputRecord.hasStatus() )
      {
         if ( inputRecord.getStatus().equals("0"))
         {
            oddEvenBoth = 2;
         } else if ( inputRecord.getStatus().equals("1")) {
            oddEvenBoth = 1;
         }
      }
      if ( isRangeStatusValid(fromNumber, toNumber, oddEvenBoth) )
      {
         return oddEvenBoth;
      } else {
         // a range of a single number takes that number's own odd/even status
         if (fromNumber.compareTo(toNumber) == 0)
          return fromNumber.isRangeOddEvenBoth();
        
         // 0 is returned when the status disagrees with a range that has two different ends.
         return 0;
      }
   }

   /**
    * check that the from, to and status of the range are all consistantly odd or even
    * @param fromNumber number
    * @param toNumber number
    * @param oddEvenBothStatus odd/even status
    * @return boolean
    */
   private boolean isRangeStatusValid(ParsedNumber fromNumber,
                                      ParsedNumber toNumber,
                                      int oddEvenBothStatus)
   {
      // 0 means no status, which never counts as consistent, even when both ends agree.
      if ( oddEvenBothStatus == 0 )
      {
         return false;
      }
      final int fromOddEvenBoth =fromNumber.isRangeOddEvenBoth();
      final boolean isValid= (fromOddEvenBoth == toNumber.isRangeOddEvenBoth()) &&
             (fromOddEvenBoth == oddEvenBothStatus);

      return isValid;
   }

   /**
    * Make a CAN_Geo2SacRecord object
    */
   protected MMJGeo2SacRecord makeGeo2SacRecord(int sacKey, IGeoBase geoBase)
   {
      // The caller must pass a CAN_GeoBase, or this cast throws ClassCastException.
      return new CAN_Geo2SacRecord(sacKey, (CAN_GeoBase)geoBase);
   }

   protected MMJGeo2SacRecord makeGeo2SacDataRecordType()
   {
      return new CAN_Geo2SacRecord();
   }

   /**
    * Create an IGeoBase object for the segment indicated by input and the left/right flag
    * @param segment the ISegmentDataSourceRecord
    * @param left boolean - flag indicating whether to use left or right side data
    * @return an IGeoBase object or null of failed
    * @exception DataSourceException if data has invalid format
    */
   @Override
   protected IGeoBase makeGeoBase(ISegmentDataSourceRecord segment, boolean left)
   throws DataSourceException
   {
      String areaName1;
      String areaName3;

      // A side needs both area names; if either is missing, that side gets no geo base (null).
      if ( left && segment.hasLeftAreaName3() && segment.hasLeftAreaName1() )
      {
         areaName1 = segment.getLeftAreaName1();
         areaName3 = segment.getLeftAreaName3();
      } else if ( !left && segment.hasRightAreaName3() && segment.hasRightAreaName1() ) {
         areaName1 = segment.getRightAreaName1();
         areaName3 = segment.getRightAreaName3();
      } else {
         return null;
      }

      // A null soundex for areaName3 means no geo base is built for that side.
      final MiSoundexKey soundexKey = (MiSoundexKey)soundex.getSoundex(areaName3);
      if ( soundexKey == null )
      {
         return null;
      }
      CAN_GeoSoundexKey geoSoundexKey = new CAN_GeoSoundexKey(areaName1, soundexKey);
      StandardGeoBase geoBase = null;
      CAN_GeoBase can_geoBase = new CAN_GeoBase(geoSoundexKey);
      String geoBaseString = can_geoBase.toString();

      // An empty key string also gives null, so the caller treats it the same as missing area
      // names.
      if ( geoBaseString.length() > 0 )
      {
         geoBase = new StandardGeoBase(geoBaseString);
      }

      return geoBase;
   }

   /**
    * Create an alternate version of the input standardRecord based on the inputRecord,
    * using the superclass method. If the resulting address carries a CAN_REAL_MAIN_ADDRESS
    * additional field, that value becomes the main address, the field is removed and
    * the browse keys are cleared.
    * @param standardRecord the default MMJStreetRecord created from the input IStreetDataSourcRecord
    *        and associated parsed Address
    * @param inputRecord the IStreetDataSourceRecord
    * @param parsedInputAddress the Address associated with the inputRecord
    * @return a new MMJStreetRecord using the alternate name or sector
    * @exception DataCreationException if fails
    * @exception DataSourceException if problem accessing data
    */
   @Override
   protected MMJStreetRecord createAlternateStreetRecord(MMJStreetRecord standardRecord,
                                                       IStreetDataSourceRecord inputRecord,
                                                       Address parsedInputAddress)
   throws DataCreationException, DataSourceException
   {
      // The superclass builds the record first; this override then replaces its main address when
      // CAN_REAL_MAIN_ADDRESS is set.
      MMJStreetRecord record=super.createAlternateStreetRecord(standardRecord, inputRecord, parsedInputAddress);
      Address addr = record.getAddress();
      if(addr.hasAdditionalFields()) 
      {
         HashMap addFields=addr.getAdditionalFields();
         Object komplikated=addFields.get("CAN_REAL_MAIN_ADDRESS");
         if(komplikated!=null)
         {
            // The field is removed so it does not stay on the record, and the browse keys are
            // cleared because they were built from the old main address.
            addr.setMainAddress((String)komplikated);
            addFields.remove("CAN_REAL_MAIN_ADDRESS");
            record.setBrowseKeys(null);
         }
      }
      return record;
   }

   /**
    * Adds the cleansed copy only when cleansing gives a result, so the list holds no null entries.
    */
   private void addCleansedAddress(Address pa, List possibleMainAddresses)
   {
      Address cleansedAddr = AddressUtils.cleanseAddress(pa);
      if (cleansedAddr != null)
         possibleMainAddresses.add(cleansedAddr);
   }

   /**
    * Returns each parsed street name followed by its cleansed form, main name first and then
    * alternates 1 to 4; the list is empty when the main name does not parse.
    */
   @Override
   protected List getAllPossibleMainAddresses(IStreetDataSourceRecord input)
   throws DataSourceException
   {
      List possibleMainAddresses = new ArrayList();
      Address preParsed = makePreParsedAddress(input);
      // The number "100" is added so getParsedStreet can check the parse against a known house
      // number.
      preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(), "100"));
      Address addr = getParsedStreet(input, preParsed);
     
      if (addr != null)
      {
         boolean bQC = false;
         // A segment counts as Quebec if either side is QC, and the check ignores case; convert()
         // checks only the left side and is case-sensitive.
         if("QC".equalsIgnoreCase(input.getSegment().getLeftAreaName1()) ||
                "QC".equalsIgnoreCase(input.getSegment().getRightAreaName1()))
         {
                bQC = true;
            }
            // The main name is added without adjustQCAltName; its thoroughfare type is moved
            // later, in convert().
            possibleMainAddresses.add(addr);
            addCleansedAddress(addr, possibleMainAddresses);
            // add ALTERNATE STREET NAME if present
            if (input.hasAlternateMainAddress())
            {
                String alternateStreetName = input.getAlternateMainAddress();
                if (alternateStreetName != null && alternateStreetName.length() != 0)
                {
                   // preParsed is reused for each alternate name, so only its main address changes
                   // between parses.
                   preParsed.setMainAddress(makeMainAddressString(alternateStreetName,"100"));
                   addr = getParsedStreet(input, preParsed);
                   if(addr != null)
                   {
                      adjustQCAltName(bQC,addr);
                      possibleMainAddresses.add(addr);
                      addCleansedAddress(addr, possibleMainAddresses);
                   }

               }
            }

            // The input must also implement ICAN_StreetDataSourceRecord, or this cast throws
            // ClassCastException.
            ICAN_StreetDataSourceRecord canRecord = (ICAN_StreetDataSourceRecord) input;
            if (canRecord.hasAdditionalAlternate1())
            {
               String alternateStreetName = canRecord.getAdditionalAlternate1();
               // The additional alternates are not null-checked before length(); getField returns
               // null when the field key has no table field name.
               if (alternateStreetName.length()>0)
               {
                  preParsed.setMainAddress(makeMainAddressString(alternateStreetName,"100"));
                  addr = getParsedStreet(input, preParsed);
                  if(addr != null)
                  {
                     adjustQCAltName(bQC,addr);
                     possibleMainAddresses.add(addr);
                     addCleansedAddress(addr, possibleMainAddresses);
                  }

               }
            }

            if (canRecord.hasAdditionalAlternate2())
            {
               String alternateStreetName = canRecord.getAdditionalAlternate2();
               if (alternateStreetName.length()>0)
               {
                  preParsed.setMainAddress(makeMainAddressString(alternateStreetName,"100"));
                  addr = getParsedStreet(input, preParsed);
                  if(addr != null)
                  {
                     adjustQCAltName(bQC,addr);
                     possibleMainAddresses.add(addr);
                     addCleansedAddress(addr, possibleMainAddresses);
                  }

               }
            }

            if (canRecord.hasAdditionalAlternate3())
            {
               String alternateStreetName = canRecord.getAdditionalAlternate3();
               if (alternateStreetName.length()>0)
               {
                  preParsed.setMainAddress(makeMainAddressString(alternateStreetName,"100"));
                  addr = getParsedStreet(input, preParsed);
                  if(addr != null)
                  {
                     adjustQCAltName(bQC,addr);
                     possibleMainAddresses.add(addr);
                     addCleansedAddress(addr, possibleMainAddresses);
                  }

               }
            }

            if (canRecord.hasAdditionalAlternate4())
            {
               String alternateStreetName = canRecord.getAdditionalAlternate4();
               if (alternateStreetName.length()>0)
               {
                  preParsed.setMainAddress(makeMainAddressString(alternateStreetName,"100"));
                  addr = getParsedStreet(input, preParsed);
                  if(addr != null)
                  {
                     adjustQCAltName(bQC,addr);
                     possibleMainAddresses.add(addr);
                     addCleansedAddress(addr, possibleMainAddresses);
                  }

               }
            }
         }


      return possibleMainAddresses;
   }

   @Override
   protected MMJStreetRecord makeStreetRecordType()
   {
      return new CAN_MMJStreetRecord();
   }
   
   protected MMJSegmentRecord makeSegmentRecordType()
   {
      return new CAN_MMJSegmentRecord();
   }

   /**
    * Put the census fields in the segment record
    * @param segmentSource the segment source, read as an ICAN_SegmentDataSourceRecord
    * @param sac the sac key
    * @param leftGeo flag indicating whether to use left or right side data
    * @param rightGeo flag indicating whether to use left or right side data
    * @return MMJSegmentRecord ready to write to the binary data files
    * @exception DataSourceException
    */
   @Override
   protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord segmentSource,
                                                   int sac,
                                                   boolean leftGeo,
                                                   boolean rightGeo)
   throws DataSourceException
   {
      // The superclass record must be a CAN_MMJSegmentRecord, which makeSegmentRecordType
      // supplies.
      CAN_MMJSegmentRecord record = (CAN_MMJSegmentRecord) super.convertSegmentRecord(segmentSource,
                                                                                      sac, 
                                                                                      leftGeo,
                                                                                      rightGeo);
      // Census fields are copied only for sides flagged as having geography, and only fields the
      // source actually has.
      ICAN_SegmentDataSourceRecord canSegSource = (ICAN_SegmentDataSourceRecord)segmentSource;
      if (leftGeo)
      {
         if (canSegSource.hasLeftCMA())
         {
            record.setLeftCMA(canSegSource.getLeftCMA());
         }
         if (canSegSource.hasLeftCSD())
         {
            record.setLeftCSD(canSegSource.getLeftCSD());
         }
         if (canSegSource.hasLeftCT())
         {
            record.setLeftCT(canSegSource.getLeftCT());
         }
         if (canSegSource.hasLeftDA())
         {
            record.setLeftDA(canSegSource.getLeftDA());
         }
         if (canSegSource.hasLeftCD())
         {
            record.setLeftCD(canSegSource.getLeftCD());
         }
      }
      if (rightGeo)
      {
         if (canSegSource.hasRightCMA())
         {
            record.setRightCMA(canSegSource.getRightCMA());
         }
         if (canSegSource.hasRightCSD())
         {
            record.setRightCSD(canSegSource.getRightCSD());
         }
         if (canSegSource.hasRightCT())
         {
            record.setRightCT(canSegSource.getRightCT());
         }
         if (canSegSource.hasRightDA())
         {
            record.setRightDA(canSegSource.getRightDA());
         }
         if (canSegSource.hasRightCD())
         {
            record.setRightCD(canSegSource.getRightCD());
         }
      }
      return record;
   }

   protected MMJRangeRecord makeRangeRecordType()
   {
      return new CAN_MMJRangeRecord();
   }

   /**
    * For Quebec records, move the post thoroughfare type to the pre thoroughfare type,
    * unless the street name is numeric or a numbered road.
    * @param bQC true if the record is in Quebec
    * @param pa parsedAddress
    */
   private void adjustQCAltName(boolean bQC,Address pa)
   {
      if ( !bQC )
      {
         return;
      }

      // The address must be a CAN_ParsedAddress, or this cast throws ClassCastException.
      CAN_ParsedAddress to = (CAN_ParsedAddress)pa;
      // Numeric street names and numbered roads keep their thoroughfare type in the post position.
      if ( to.isNumericStreetName() || to.isNumberedRoad() )
      {
         return;
      } else {
         String postSuffix=pa.getPostThoroughfareType();
         if(postSuffix!=null && postSuffix.length()!=0)
         {
            pa.setPreThoroughfareType(postSuffix);
            pa.setPostThoroughfareType(null);
         }
      }
   }

    /** Convert the record. For Quebec (French) data, the post thoroughfare type
     *  is moved to the pre thoroughfare type, unless the street name is numeric
     *  or a numbered road.
     * @param inputData The input data as a IStreetDataSourceRecord, from
     * convertSourceData.
     *
     * @return A MMJStreetRecord
     */
    @Override
    public Object convert(IDataSourceRecord inputData) throws DataCreationException
    {
        boolean bQC = false;
        // The superclass result must be a CAN_MMJStreetRecord; a null input or a null result is
        // returned unchanged.
        CAN_MMJStreetRecord sourceRec = (CAN_MMJStreetRecord)super.convert(inputData);
        if (inputData != null && sourceRec!=null)
        {
            try
            {
                // Only the left area name is checked here, and the comparison is case-sensitive.
                if("QC".equals(((IStreetDataSourceRecord)inputData).getSegment().getLeftAreaName1()))
                {                   
                    CAN_ParsedAddress to = (CAN_ParsedAddress)sourceRec.getAddress();
                    if ( to.isNumericStreetName() || to.isNumberedRoad() )
                    {
                        return sourceRec;
                    } else {
                        String postSuffix=sourceRec.getAddress().getPostThoroughfareType();
                        if(postSuffix!=null && postSuffix.length()!=0)
                        {
                            sourceRec.getAddress().setPreThoroughfareType(postSuffix);
                           sourceRec.getAddress().setPostThoroughfareType(null);
                        }
                    }
                }
            }
            catch(DataSourceException e) 
            {
                // If the segment cannot be read, the record is returned without the Quebec
                // adjustment rather than failing.
                return sourceRec;
            }
        }
        return sourceRec;
    }
}
