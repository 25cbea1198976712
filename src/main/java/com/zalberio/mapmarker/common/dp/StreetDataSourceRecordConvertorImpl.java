/*
 * Turns each street input record into one or more street records for the binary data set, each
 * tied to one SAC value. For each side of the street it uses the SAC given in the input or,
 * failing that, derives SACs from the post-to-SAC and geo-to-SAC tables loaded from dataSetPath;
 * SACs shared by both sides get one record covering both sides. Each record's address comes from
 * prefixing the dummy house number 100 to the street name and running the parser; a soundex search
 * key, browse keys, and the segment with its points, ranges and units are then attached. convert
 * returns the first record and queues the rest, including copies for an alternate street name, in
 * the inherited m_dataRecords array, which a null call to convert or getNextDataRecord drains. The
 * empty populateAlternateDataItems overloads and the make*RecordType factories are the points a
 * subclass overrides.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacData;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacData;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.SacMetadata;
import com.zalberio.mapmarker.common.dp.binary.StandardGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.UserDictSacData;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateRangeDataSourceRecord;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The queue filled by convert lives in inherited fields, and every non-null call to convert
 * reassigns m_dataRecords and resets m_nextDataRecordIndex.
 */
public class StreetDataSourceRecordConvertorImpl extends AbstractDataSourceRecordConvertor
{
   /**
    * Marks a side or array slot that has no SAC. getCommonSacs also writes it over entries it has
    * consumed, and the counting and record-building loops skip it.
    */
   protected int NO_SAC = -1;
   /**
    * Returned when a table has no entry for a base, or has a null or empty list, or, for
    * post-to-SAC, more than one SAC. Unlike NO_SAC it counts as a real SAC, so a record is still
    * built under Integer.MAX_VALUE.
    */
   protected int FAKE_SAC = Integer.MAX_VALUE;
   
   /**
    * Produces the soundex keys used for search keys and geo bases; makeGeoBase and
    * makeStreetSearchKey cast its keys to MiSoundexKey.
    */
   protected Soundex m_soundex;
   /**
    * Produces the collation key arrays that browse keys are built from.
    */
   protected CollationKeyGenerator m_generator;
   /**
    * Parser used by parseStreet, always called with m_parserConstraints.
    */
   protected IParser m_parser;
   protected Constraints m_parserConstraints;
   /**
    * Both lookup tables are built in the constructor from dataSetPath and stay null when that
    * property is absent, yet getPost2Sac and getGeo2Sac read them.
    */
   protected MMJPost2SacData m_post2sac;
   protected MMJGeo2SacData m_geo2sac;
   /**
    * Extra parse attempts allowed in getParsedStreet; the loop runs at most this value plus one
    * times.
    */
   protected int m_maximumParserRetries;
   /**
    * When true, convertRangeRecord logs ranges typed as irregular that have no irregular house
    * numbers; the fallback to type 0 happens either way.
    */
   protected boolean m_logWrongStructTypeErrors = true;
   
   /**
    * Set when pointAddressRanges is present; convertRangeRecord then skips all of its from/to
    * checks.
    */
   protected boolean m_bPointDataSource;

   /**
    * Stores the collaborators and reads two properties. With dataSetPath set it opens both SAC
    * tables, wrapping read or corruption failures in a DataCreationException with code -1.
    */
   public StreetDataSourceRecordConvertorImpl(Soundex soundex, Properties dataProperties, CollationKeyGenerator generator, IParser parser, Constraints parserConstraints) throws DataCreationException
   {
      super(dataProperties);

      // could throw if any are null but that's getting a little paranoid
      m_soundex = soundex;
      m_generator = generator;
      m_parser = parser;
      m_parserConstraints = parserConstraints;
       
      m_post2sac = null;
      m_geo2sac = null;
      String dataSetPath = dataProperties.getProperty("dataSetPath");

      if( dataSetPath != null )
      {
         try
         {
            // The record types come from overridable factory methods called during construction,
            // so a subclass override runs before that subclass's own fields are initialised.
            m_post2sac = new MMJPost2SacData(makePost2SacDataRecordType(), new SacMetadata(), dataSetPath );
            m_geo2sac = new MMJGeo2SacData( makeGeo2SacDataRecordType(), new SacMetadata(), dataSetPath );
         }
         catch(IOException iex)
         {
            throw new DataCreationException(-1, iex);
         }
         catch(MMJEDataCorruptedException dex)
         {
            throw new DataCreationException(-1, dex);
         }
      }
      
      // Only the presence of the property matters: any value, even an empty one or "false", turns
      // on point mode.
      String isPointAddressRanges = dataProperties.getProperty("pointAddressRanges");
      if (isPointAddressRanges != null){
    	  m_bPointDataSource = true;
      }
      
      // Allows one re-parse after validateParse rewrites an address, so getParsedStreet tries at
      // most two parses.
      m_maximumParserRetries = 1;
   }

   /**
    * Returns the side's first postal code wrapped as a postal base, or null when the side has none
    * or it is empty; getSacFromPost2Sac turns that null into NO_SAC.
    */
   protected IPostalBase makePostalBase(ISegmentDataSourceRecord input, boolean left) throws DataSourceException
   {
      String postalBaseString = null;

      if(left && input.hasLeftPostCode1())
         postalBaseString = input.getLeftPostCode1();
      else if(!left && input.hasRightPostCode1())
         postalBaseString = input.getRightPostCode1();

      if((postalBaseString != null) && (postalBaseString.length() > 0))
         return new StandardPostalBase(postalBaseString);
      
      return null;
   }

   /**
    * Builds the geo-to-SAC lookup base from the side's third area name. It takes the soundex key
    * of that name and uses the key's string form. The result is null when the name is missing or
    * blank, or when the key's string is empty.
    */
   protected IGeoBase makeGeoBase(ISegmentDataSourceRecord input, boolean left) throws DataSourceException
   {
      MiSoundexGeoBase base = null;
      if(left && input.hasLeftAreaName3() && stringExists(input.getLeftAreaName3()))
      {
         // create a soundex key
         base = new MiSoundexGeoBase((MiSoundexKey)makeSoundexKey(input.getLeftAreaName3()));
      }
      else if(!left && input.hasRightAreaName3() && stringExists(input.getRightAreaName3()))
      {
         // create a soundex key
         base = new MiSoundexGeoBase((MiSoundexKey)makeSoundexKey(input.getRightAreaName3()));
      }

      if(base != null)
      {
         String geoBaseString = base.toString();
         if(geoBaseString.length() > 0)
            return new StandardGeoBase(geoBaseString);
      }
      
      return null;
   }

   /**
    * Post-to-SAC path for one side: NO_SAC when the side has no postal code, otherwise the table's
    * single SAC or FAKE_SAC.
    */
   protected int getSacFromPost2Sac(IStreetDataSourceRecord input, boolean left) throws DataSourceException
   {
      // get the postal base
      IPostalBase base = makePostalBase(input.getSegment(), left);
      
      if(base == null)
         return NO_SAC;
      
      return getPost2Sac(base);
   }
   
   /**
    * Geo-to-SAC path for one side. The result is never empty: it is {NO_SAC} when there is no
    * usable area name, otherwise whatever getGeo2Sac returns.
    */
   protected int[] getSacsFromGeo2Sac(IStreetDataSourceRecord input, boolean left) throws DataSourceException
   {
      // get the geo base
      IGeoBase base = makeGeoBase(input.getSegment(), left);
      if(base == null)
         return new int[]{NO_SAC};

      return getGeo2Sac(base);
   }

   /**
    * Only an entry holding exactly one SAC gives a real value. No entry, a null array or several
    * SACs all give FAKE_SAC, so an ambiguous postal code still produces a record, under FAKE_SAC.
    */
   protected int getPost2Sac(IPostalBase base)
   {
      Object sacObject = m_post2sac.getSacForPostalBase(base);
      UserDictSacData sacData = null;
      if(sacObject != null)
         sacData = new UserDictSacData(sacObject);
      
      if(sacData == null)
         return FAKE_SAC;

      int[] sacs = sacData.getSacs();

      if(sacs != null && sacs.length == 1)
         return sacs[0];

      return FAKE_SAC;
   }
    
    /**
     * Looks the base up in the geo-to-SAC table and returns a new array of all its SACs. A missing
     * entry is logged and, like a null or empty list, yields {FAKE_SAC}, so the result always has
     * at least one element.
     */
    protected int[] getGeo2Sac(IGeoBase base)
   {
        Object sacObject = m_geo2sac.getSacForGeoBase(base);
        
        UserDictSacData sacData = null;
      if(sacObject != null)
      {
         sacData = new UserDictSacData(sacObject);
      }
        
        if(sacData == null)
        {
         DataCreationLogger.getLogger().logInternalError("StreetDataSourceRecordConvertorImpl:: No sac data found.");
         return new int[]{FAKE_SAC};
      }

        int[] sacs = sacData.getSacs();
        
        if(sacs == null || sacs.length == 0)
            return new int[]{FAKE_SAC};
        
        // Copying into a new array means that callers which overwrite slots, as getCommonSacs
        // does, change only this copy.
        int[] intSacs = new int[sacs.length];
        for(int i = 0;i < sacs.length;i++)
            intSacs[i] = sacs[i];
        
        return intSacs;
   }

    /**
     * Merges one side's post and geo results into one or two SACs. Post 12 with geo {30,12} gives
     * {12}; post 12 with geo {30,40} gives {12,30} and drops 40; post NO_SAC with geo {30,40}
     * gives {30}; nothing on either side gives {NO_SAC}. Only the first geo SAC is ever kept.
     */
    private int[] getFinalSacs(int sacFromPost2Sac, int[] sacsFromGeo2Sac)
    {
        
        // A post SAC that appears anywhere in the geo list is returned alone.
        if(sacFromPost2Sac != NO_SAC)
        {
            for(int i=0;i<sacsFromGeo2Sac.length; i++)
            {
                if( sacFromPost2Sac == sacsFromGeo2Sac[i] )
                    return new int[] {sacFromPost2Sac};
            }
            
            // Index 0 always exists here because getSacsFromGeo2Sac never returns an empty array.
            if(sacsFromGeo2Sac[0] != NO_SAC)
                return new int[] {sacFromPost2Sac,sacsFromGeo2Sac[0]};
            
            return new int[] {sacFromPost2Sac};
        }

        // No sac from Post2Sac
        if(sacsFromGeo2Sac[0] != NO_SAC)
            return new int[] {sacsFromGeo2Sac[0]};
        
        return new int[]{NO_SAC};
    }
   
   /**
    * SACs for the left side. An explicit left SAC in the input is returned as is, and neither
    * table is consulted. Otherwise the post and geo lookups are merged by getFinalSacs. A failure
    * reading the SAC flag is tagged STREET_RECORD; a failure in a lookup is tagged SEGMENT_RECORD.
    */
   protected int[] getLeftSacs(IStreetDataSourceRecord input) throws DataCreationException
   {
      int sacFromPost2Sac;
      int[] sacsFromGeo2Sac;
      try
      {
         if(input.hasLeftSAC())
            return new int[]{input.getLeftSAC()};
      }
      catch(DataSourceException DSEx)
      {
         throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
      }

      try
      {
         sacFromPost2Sac = getSacFromPost2Sac(input, true);
      }
      catch ( DataSourceException DSEx )
      {
         throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
      }
      
      try
      {
        sacsFromGeo2Sac = getSacsFromGeo2Sac(input, true);
      }
      catch ( DataSourceException DSEx )
      {
         throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
      }
      
      return getFinalSacs(sacFromPost2Sac,sacsFromGeo2Sac);
    }

   /**
    * Mirror of getLeftSacs for the right side, with the same precedence and the same error codes.
    */
   protected int[] getRightSacs(IStreetDataSourceRecord input) throws DataCreationException
   {
      int sacFromPost2Sac;
      int[] sacsFromGeo2Sac;
      try
      {
         if(input.hasRightSAC())
            return new int[]{input.getRightSAC()};
      }
      catch(DataSourceException DSEx)
      {
         throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
      }

      try
      {
         sacFromPost2Sac = getSacFromPost2Sac(input, false);
      }
      catch ( DataSourceException DSEx )
      {
         throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
      }
      
      try
      {
        sacsFromGeo2Sac = getSacsFromGeo2Sac(input, false);
      }
      catch ( DataSourceException DSEx )
      {
         throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
      }
      
      return getFinalSacs(sacFromPost2Sac,sacsFromGeo2Sac);
   }

   /**
    * Factory for the post-to-SAC record type, called from the constructor.
    */
   protected MMJPost2SacRecord makePost2SacDataRecordType()
   {
      return new StandardPost2SacRecord();
   }

   /**
    * Factory for the geo-to-SAC record type, also called from the constructor.
    */
   protected MMJGeo2SacRecord makeGeo2SacDataRecordType()
   {
      return new StandardGeo2SacRecord();
   }

   /**
    * Counts the entries that are not NO_SAC; FAKE_SAC entries are counted. A null array counts as
    * 0, which lets convert pass the null result of getCommonSacs straight in.
    */
   private int getNumberOfNonNoSacs( int[] sacs )
   {
       if(sacs == null)
           return 0;
       
       int count = 0;
       for(int i=0;i<sacs.length;i++)
       {
           if(sacs[i] != NO_SAC)
               count++;
       }
       
       return count;
       
   }
   
   /**
    * Finds the SACs present on both sides and, as a side effect, overwrites each matched entry
    * with NO_SAC in both input arrays, so afterwards leftSacs and rightSacs hold only
    * side-specific SACs. Returns the shared SACs in left order, or null when there are none.
    * Example: left {5,7} and right {7} give {7} and leave left {5,NO_SAC} and right {NO_SAC}.
    */
   private int[] getCommonSacs( int[] leftSacs, int[] rightSacs )
   {
       int[] tempCommonSacs;
       
       // Each match consumes one entry from each side, so the number of matches cannot exceed the
       // length of the shorter array; that bounds commonIndex.
       if(leftSacs.length < rightSacs.length)
           tempCommonSacs = new int[leftSacs.length];
       else
           tempCommonSacs = new int[rightSacs.length];
       
       for(int i=0;i<tempCommonSacs.length;i++)
       {
           tempCommonSacs[i] = NO_SAC;
       }
       
       int commonIndex = 0;
       boolean foundCommon = false;
       
       for(int l=0; l<leftSacs.length;l++)
       {
           for(int r=0;r<rightSacs.length;r++)
           {
               if(leftSacs[l] == rightSacs[r] && leftSacs[l] != NO_SAC)
               {
                   foundCommon = true;
                   tempCommonSacs[commonIndex] = leftSacs[l];
                   commonIndex++;
                   // Clearing both entries stops a duplicate on either side from matching again.
                   // The != NO_SAC test keeps the cleared left entry from matching other cleared
                   // slots.
                   leftSacs[l] = rightSacs[r] = NO_SAC;
               }
           }
       }
       
       // Matches fill the array from index 0, so compacting here only drops the trailing NO_SAC
       // slots.
       if(foundCommon)
       {
           int commonCount = 0;
           int totalCommonSacs = getNumberOfNonNoSacs(tempCommonSacs);
           int[] finalCommonSacs = new int[totalCommonSacs];
           for(int i=0;i<tempCommonSacs.length;i++)
           {
               if(tempCommonSacs[i] != NO_SAC)
               {
                  finalCommonSacs[commonCount] = tempCommonSacs[i];
                  commonCount++;
               } 
           }
           
           return finalCommonSacs;
       }
       
       return null;
   }
   
   // Normally there is only one record created on generation
   // for this converter, however when using alternate space 
   // names, it can result in more records.  The convert method
   // will return the first object created.  Then subsequent
   // calls to getNextDataRecord will return any additional records.
   // The user of this method should first call 'convert' within
   // a loop on all input data records, then in another loop,
   // call 'getNextDataRecord' till it returns null.
   // Note that only one data type (ex: SegmentDS) can
   // use the member variables in this method.
   @Override
   public Object convert(IDataSourceRecord inputData) throws DataCreationException
   {
      // if the input data is null, just return the next record
      // if there is another record
      if (inputData == null)
      {
          // A null input only drains the queue from the previous call. It returns the next pending
          // record, or null when none remain, and leaves m_dataRecords untouched.
          if(hasNextDataRecord())
          {
              return getNextDataRecord();
          }
          else
          {
             return null;
          }
      }

      // Main path: parse the street names, find SACs for each side, split them into shared and
      // side-only SACs, build one record per SAC, then add one copy per alternate address for each
      // of those records. Returns null, with a log entry, when there is no main address, no
      // parsable address or no SAC at all.
      IStreetDataSourceRecord input = (IStreetDataSourceRecord)inputData;
      
      int[] leftSacs;
      int[] rightSacs;
      int[] commonSacs;
      List addressList = null;
      
      try
      {
         if(!input.hasMainAddress() || !stringExists(input.getMainAddress()))
         {
            DataCreationLogger.getLogger().logInternalError("StreetDataSourceRecordConvertorImpl:: All streets should have main addresses.");
            return null;
         }
         // Parses the main address and the alternate one, if any. The list size decides how many
         // alternate copies are made, and entries from index 1 on become their addresses.
         addressList = getAllPossibleMainAddresses(input);
         if(addressList == null || addressList.size() == 0)
         {
            DataCreationLogger.getLogger().logInternalError("StreetDataSourceRecordConvertorImpl:: No main adddress found.");
            return null;
         }
      }
      catch(DataSourceException DSEx)
      {
         throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
      }
      
      // Each side's precedence is applied on its own, so a street may have an input SAC on one
      // side and looked-up SACs on the other.
      leftSacs = getLeftSacs(input);
      rightSacs = getRightSacs(input);
      // Must run before the counts below, because it removes shared SACs from leftSacs and
      // rightSacs so that the three counts do not overlap. Example: left {12,30} and right {30}
      // give 1 left-only, 0 right-only and 1 shared SAC, so uniqueSacs is 2.
      commonSacs = getCommonSacs(leftSacs,rightSacs);
      
      int uniqueLeftSacs = getNumberOfNonNoSacs(leftSacs);
      int uniqueRightSacs = getNumberOfNonNoSacs(rightSacs);
      int uniqueCommonSacs = getNumberOfNonNoSacs(commonSacs);
      // Number of SAC-based records to build: one per shared SAC, covering both sides, plus one
      // per side-only SAC.
      int uniqueSacs = uniqueLeftSacs + uniqueRightSacs + uniqueCommonSacs;
      
      // Reached when neither side has an input SAC, a postal code 1 or a usable area name 3,
      // because lookups that find nothing give FAKE_SAC rather than NO_SAC.
      if(uniqueSacs == 0)
      {
         DataCreationLogger.getLogger().logInternalError("StreetDataSourceRecordConvertorImpl:: No unique sacs on either side of the street.");
         return null;
      }

      // the return object
      MMJStreetRecord record = null;

      // if there are more than one. then use the delayed records functionality
      boolean useAlternate = addressList.size() > 1;

      // default is to send the first one and toss the rest
      if (uniqueSacs == 1 && !useAlternate)
      {
         // With one SAC and no alternate name, the single record is returned and nothing is
         // queued. Otherwise the queue holds every other record: uniqueSacs SAC-based records
         // times the number of addresses, less the one returned. Example: 2 SACs and 2 addresses
         // give a queue of 3.
         m_dataRecords = null;
         m_nextDataRecordIndex = -1;
      }
      else
      {
         // create the array for the ones to be sent back
         // only applicable if we have more than one
         m_dataRecords = new Object[uniqueSacs * addressList.size() - 1];
      }

      // create one for each side of the street
      // it is possible that these are the same, so
      // what the below code does is create one for each
      // side unless they are the same and then it
      // just creates one for both sides, but those
      // will all have the same sac value
      m_nextDataRecordIndex = 0;
      // Queue slots 0 to uniqueSacs - 2 receive the SAC-based records after the first, in the
      // order shared, left-only, right-only; the alternate copies go after them.
      int dataRecordsIndex = 0;
      
      // A shared SAC is passed for both sides, so createStreetRecord converts both sides of the
      // segment under that one SAC. While createStreetRecord keeps returning null, record stays
      // null, so the next SAC to succeed becomes the returned record.
      if(commonSacs != null)
      {
        for(int i=0;i<commonSacs.length;i++)
        {
            if(record == null)
            {
               try
               {
                  record = createStreetRecord(input, commonSacs[i], commonSacs[i]);
               }
               catch(DataSourceException DSEx)
               {
                  throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
               }
            }
            else
            {   
               try
               {
                  m_dataRecords[dataRecordsIndex] = createStreetRecord(input, commonSacs[i], commonSacs[i]);
                  dataRecordsIndex++;
               }
               catch(DataSourceException DSEx)
               {
                  throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
               }
            }
        }
      }
      
      // Left-only SACs pass NO_SAC for the right side, so only the left side's segment fields and
      // ranges are converted. Entries cleared by getCommonSacs are skipped.
      if(uniqueLeftSacs > 0)
      {
        for(int i=0; i<leftSacs.length;i++)
        {
            if(leftSacs[i] != NO_SAC)
            {
                if(record == null)
                {
                   try
                   {
                      record = createStreetRecord(input, leftSacs[i], NO_SAC);
                   }
                   catch(DataSourceException DSEx)
                   {
                      throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                   }
                }
            else
                {
                   try
                   {
                      m_dataRecords[dataRecordsIndex] = createStreetRecord(input, leftSacs[i], NO_SAC);
                      dataRecordsIndex++;
                   }
                   catch(DataSourceException DSEx)
                   {
                      throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                   }
                }
            }
        }
      }

      // Right-only SACs mirror the left loop, with the left side set to NO_SAC.
      if(uniqueRightSacs > 0)
      {
        for(int i=0; i<rightSacs.length;i++)
        {
            if(rightSacs[i] != NO_SAC)
            {
                if(record == null)
                {
                   try
                   {
                      record = createStreetRecord(input, NO_SAC, rightSacs[i]);
                   }
                   catch(DataSourceException DSEx)
                   {
                      throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                   }
                }
            else
                {
                   try
                   {
                      m_dataRecords[dataRecordsIndex] = createStreetRecord(input, NO_SAC, rightSacs[i]);
                      dataRecordsIndex++;
                   }
                   catch(DataSourceException DSEx)
                   {
                      throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                   }
                }
            }
        }
      }
      
      // Alternate copies reuse a SAC-based record's SAC and segment but take the next parsed
      // address. None are made when no record was built.
      if(record != null && useAlternate)
      {
         // use the first record as the prototype
         // for the other alternate name records
         try
         {
            // Alternates of the returned record fill the slots right after the SAC-based records,
            // starting at uniqueSacs - 1. Example: 2 SACs and 2 addresses put this copy at index
            // 1.
            for (int altNum=0; altNum<addressList.size()-1; altNum++)
            {
               m_dataRecords[uniqueSacs + altNum - 1] = createAlternateStreetRecord(record, input, (Address)addressList.get(altNum + 1));
            }
         }
         catch(DataSourceException DSEx)
         {
            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
         }

         // use those sac-based records to create the alt-records
         for (int i=1; i<uniqueSacs; i++)
         {
            // Each queued SAC-based record gets its own alternates. With 2 SACs and 2 addresses, i
            // = 1 reads slot 0 and writes slot 2, which fills the queue of 3.
            try
            {
               for (int altNum=0; altNum<addressList.size()-1; altNum++)
               {
                  // This reads the sac-based record at index i - 1 and writes its alternates
                  // from uniqueSacs - 1 + i * (addresses - 1) on, after the alternates of the
                  // records before it, so every extra slot gets filled once.
                  m_dataRecords[uniqueSacs - 1 + i * (addressList.size() - 1) + altNum] = createAlternateStreetRecord((MMJStreetRecord)m_dataRecords[i - 1], input, (Address)addressList.get(altNum + 1));
               }
            }
            catch(DataSourceException DSEx)
            {
               throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
            }
         }
      }

      // return the first
      return record;
   }
   
   /**
    * Adds every browse key that makeStreetBrowseKeys returns for the record's address and SAC; a
    * null array adds none.
    */
   protected void assignBrowseKeys(MMJStreetRecord record) throws DataCreationException
   {
      MapMarkerIndexKey[] browseKeys = makeStreetBrowseKeys(record.getAddress(), record.getSac());
      if(browseKeys != null){
         for (int i = 0; i < browseKeys.length; i++) {
            record.addBrowseKey(browseKeys[i]);
         }
      }
   }
   
   /**
    * Hook for subclasses to add extra street-level data. It runs last in both createStreetRecord
    * and createAlternateStreetRecord.
    */
   protected void populateAlternateDataItems(MMJStreetRecord street, IStreetDataSourceRecord input, int sac) throws DataCreationException, DataSourceException {
	   // no alternate items used for base case
   }

   /**
    * Factory used by both street record builders, so a subclass can substitute its own record
    * type.
    */
   protected MMJStreetRecord makeStreetRecordType()
   {
      return new MMJStreetRecord();
   }

   /**
    * Builds one street record for one SAC. A side is converted only when its SAC argument is not
    * NO_SAC, and the record takes the left SAC, or the right one when the left is NO_SAC. Returns
    * null when the address does not parse, no search key can be made, or no segment results.
    */
   protected MMJStreetRecord createStreetRecord(IStreetDataSourceRecord input,int leftSac, int rightSac) throws DataSourceException, DataCreationException
   {
       int inputSAC;
       
       if(leftSac != NO_SAC)
           inputSAC = leftSac;
       else
           inputSAC = rightSac;
       
      // the address object needs to have the right values in it
      Address preParsed = makePreParsedAddress(input);
      
      // Prefixes the dummy house number, so "MAIN ST" becomes "100 MAIN ST" and the parser sees a
      // full street address. getParsedStreet accepts the parse only if that 100 comes back as the
      // house number.
      preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(),"100"));

      // The address is parsed again here rather than taken from the list that convert built.
      Address parsed = getParsedStreet(input,preParsed);

      // NOTE : if we could not parse a street address, we must eliminate the street
      //        from the result set.  a street without an address is unacceptable.
      if(parsed == null)
         return null;
      
      // make the actual street record
      MMJStreetRecord record = makeStreetRecordType();
      
      // set the address
      record.setAddress(parsed);
      
      // set the SAC
      record.setSac(inputSAC);
      
      // set the key
      record.setKey(makeStreetSearchKey(parsed, inputSAC));
      
      // A null key means the soundex step gave nothing for the parsed street name, so the record
      // is dropped with a log entry.
      if (record.getKey() == null){
         DataCreationLogger.getLogger().logError("Could not generate a search key for address '" + input.getMainAddress() + "'");
         return null;
      }

      // create the browse keys from the record's address.
      assignBrowseKeys(record);
      
      // now the street record has an Address, key, and browse keys.
      // the only thing left is the segment record
      ISegmentDataSourceRecord inputSegment = input.getSegment();
      // The segment and its ranges are built with the same side flags. convertSegmentRecord
      // returns null only when neither flag is set, and that null drops the record.
      MMJSegmentRecord segment = convertSegmentRecord(inputSegment,inputSAC,(leftSac != NO_SAC), (rightSac != NO_SAC));
      
      if(segment != null)
      {
         record.setSegment(segment);
         
         // add the ranges to the record too
         addRangesToSegment(segment,inputSegment,inputSAC,(leftSac != NO_SAC), (rightSac != NO_SAC));
      }
      else
      {
         return null;
      }

      // add any alternate space name items
      populateAlternateDataItems(record,input,inputSAC);

      return record;
   }

   /**
    * Builds the alternate-name copy of a record already built: same SAC and the segment taken from
    * standardRecord, but the given parsed address and search and browse keys made from it.
    */
   protected MMJStreetRecord createAlternateStreetRecord(MMJStreetRecord standardRecord, 
                                                         IStreetDataSourceRecord input, 
                                                         Address parsed) throws DataCreationException, DataSourceException
   {
      // make the actual street record
      MMJStreetRecord record = makeStreetRecordType();

      record.setSac(standardRecord.getSac());

      // set the address
      record.setAddress(parsed);

      // set the key
      record.setKey(makeStreetSearchKey(parsed, record.getSac()));

      // create the browse keys from the record's address.
      assignBrowseKeys(record);

      // now the street record has an Address, key, and browse keys.
      // the only thing left is the segment record
      record.setSegment(standardRecord.getSegment());

      // add any alternate space name items
      populateAlternateDataItems(record, input, record.getSac());

      return record;
   }
   
   /**
    * Joins the house number and the street with one space, number first: ("MAIN ST", "100") gives
    * "100 MAIN ST".
    */
   protected String makeMainAddressString(String street, String houseNumber)
   {
      return houseNumber + " " + street;
   }
   
   /**
    * Copies each of the four generic fields only when present and non-blank, and the main address
    * as given, into a new Address ready for the parser.
    */
   protected Address makePreParsedAddress(IStreetDataSourceRecord input) throws DataSourceException
   {
      Address address = new AddressImpl();
      
      if(input.hasGenericField1() && stringExists(input.getGenericField1()))
         address.setGenericField1(input.getGenericField1());

      if(input.hasGenericField2() && stringExists(input.getGenericField2()))
         address.setGenericField2(input.getGenericField2());
      
      if(input.hasGenericField3() && stringExists(input.getGenericField3()))
         address.setGenericField3(input.getGenericField3());
      
      if(input.hasGenericField4() && stringExists(input.getGenericField4()))
         address.setGenericField4(input.getGenericField4());
      
      address.setMainAddress(input.getMainAddress());

      return address;
   }
   
   /**
    * Replaces the address's main address with the numbered form and returns the same object.
    */
   protected Address addMainHouseNumber(Address address, String houseNumber) throws DataSourceException
   {
      address.setMainAddress(makeMainAddressString(address.getMainAddress(),houseNumber));
      return address;
   }

   /**
    * Returns false only when it has rewritten inputAddress, which tells getParsedStreet to parse
    * again. True means the parse is accepted as it is, even a null parse, which the caller then
    * rejects. A parse counts as usable when its main address has at least one letter or digit.
    */
   protected boolean validateParse(Address parsed, Address inputAddress, IStreetDataSourceRecord input, boolean useAlternate, String houseNumber) throws DataSourceException
   {
      if (parsed == null || parsed.getMainAddress() == null)
      {
         // method that calls this complains if it is null
         return true;
      }

      // See if there is anything that can be considered a place name
      char[] mainAddressChars = parsed.getMainAddress().toCharArray();
      for (int i = 0; i < mainAddressChars.length; i++)
      {
         if (Character.isLetterOrDigit(mainAddressChars[i]))
            return true;
      }

      // ok, no place name.  See if anything can be substituted
      String originalMainAddress = (!useAlternate)? input.getMainAddress() : input.getAlternateMainAddress();
      // Asks StringUtilities.replaceWith for a substitute based on the input's main address and
      // the parsed text; with useAlternate set it starts from the alternate main address instead,
      // though getParsedStreet passes false.
      String newMainAddress = StringUtilities.replaceWith(originalMainAddress, parsed.getMainAddress(), null);
      if (newMainAddress != null)
      {
         // got it.  log it and return it
         DataCreationLogger.getLogger().logError("Replacing input street of: " + input.getMainAddress() + " with: " + newMainAddress);
         // Writes the substitute back, with the house number prefixed, into the caller's address,
         // so the next parse in getParsedStreet uses it.
         inputAddress.setMainAddress(makeMainAddressString(newMainAddress, houseNumber));
         return false;
      }

      // nothing can be done
      return true;
   }
   
   /**
    * Runs the parser once. A parser error is logged with its stack trace and gives null, as does
    * any result that is not exactly one address.
    */
   protected Address parseStreet(Address input)
   {
      Address parsedAddresses[];

      try
      {
         parsedAddresses = m_parser.parse(input, m_parserConstraints);
      }
      catch (ParserException PEx)
      {
         DataCreationLogger.getLogger().logInternalError("AbstractStreetDataSourceConvertor:: getParsedAddress(): Unable to parse street address: \n" + input.getMainAddress());
         DataCreationLogger.getLogger().logInternalError(PEx.getMessage());
         DataCreationLogger.getLogger().logStackTrace(PEx);
         return null;
      }
      if( (parsedAddresses != null) && (parsedAddresses.length == 1) )
      {
         return parsedAddresses[0];
      }
      else
      {
          return null;
      }
   }
   
   /**
    * Parses inputStreetAddress, re-parsing after each rewrite by validateParse up to
    * m_maximumParserRetries extra times. It then accepts the result only if it has a main address
    * and its house number is the dummy 100. Example: "100 MAIN ST" parsed with number 100 returns
    * the street with its number cleared; any other number, or none, returns null.
    */
   protected Address getParsedStreet(IStreetDataSourceRecord input, Address inputStreetAddress) throws DataSourceException
   {
      boolean validParse = false;
      Address parsedAddress = null;
      int parserRetries = 0;
      // With m_maximumParserRetries at 1, the counter takes the values 0 and 1, so at most two
      // parses run.
      while (!validParse && parserRetries <= m_maximumParserRetries)
      {
         parsedAddress = parseStreet(inputStreetAddress);

         // validate
         validParse = validateParse(parsedAddress, inputStreetAddress, input, false, "100");
         parserRetries++;
      }

      if(parsedAddress == null)
      {
         DataCreationLogger.getLogger().logInternalError("AbstractStreetDataSourceConvertor:: getParsedAddress(): Unable to parse street address: \n" +
                                                     inputStreetAddress.getMainAddress());
         return null;
      }
      if(parsedAddress.getMainAddress() == null)
      {
         DataCreationLogger.getLogger().logInternalError("AbstractStreetDataSourceConvertor:: getParsedAddress(): \n" +
                                                     inputStreetAddress.toString() +
                                                     " \n did not parse properly.");
         return null;
      }
      else if(stringExists(parsedAddress.getAddressNumber()) && parsedAddress.getAddressNumber().equals("100"))
      {
         // Clears the dummy number so the returned address carries only the street, not house 100.
         parsedAddress.setAddressNumber((String)null);
         return parsedAddress;
      }
      else
      {
         DataCreationLogger.getLogger().logInternalError("AbstractStreetDataSourceConvertor:: getParsedAddress(): \n" +
                                                     inputStreetAddress.toString() +
                                                     " \n did not parse properly.");
         return null;
      }

   }   
   
   /**
    * Hook for extra segment fields. It is called after the side fields and points are set and
    * before postal codes are mirrored, so a postal code 1 set by a subclass takes part in the
    * mirroring.
    */
   protected void populateAlternateDataItems(MMJSegmentRecord segment, ISegmentDataSourceRecord input, int sac) throws DataSourceException
   {
      // no alternate items used for base case
   }

   /**
    * Factory for segment records used by convertSegmentRecord.
    */
   protected MMJSegmentRecord makeSegmentRecordType()
   {
      return new MMJSegmentRecord();
   }

   /**
    * Copies the chosen sides' area names, alternate area names, postal codes and short area names,
    * each only when present and non-blank, plus the id and the points. Returns null when neither
    * side is chosen.
    */
   protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord input, int sac, boolean convertLeft, boolean convertRight) throws DataSourceException
   {
      if(!convertLeft && !convertRight)
         return null;
      
      // create the segment record
      MMJSegmentRecord segment = makeSegmentRecordType();

      // set the information on both sides (if the sacs were the same)
      if(convertLeft)
      {
         if(input.hasLeftAreaName1() && stringExists(input.getLeftAreaName1()))
            segment.setLeftAreaName1(input.getLeftAreaName1());

         if(input.hasLeftAreaName2() && stringExists(input.getLeftAreaName2()))
            segment.setLeftAreaName2(input.getLeftAreaName2());

         if(input.hasLeftAreaName3() && stringExists(input.getLeftAreaName3()))
            segment.setLeftAreaName3(input.getLeftAreaName3());

         if(input.hasLeftAreaName4() && stringExists(input.getLeftAreaName4()))
            segment.setLeftAreaName4(input.getLeftAreaName4());

         if(input.hasLeftAlternateAreaName3() && stringExists(input.getLeftAlternateAreaName3()))
            segment.setLeftAlternateAreaName3(input.getLeftAlternateAreaName3());

         if(input.hasLeftAlternateAreaName4() && stringExists(input.getLeftAlternateAreaName4()))
            segment.setLeftAlternateAreaName4(input.getLeftAlternateAreaName4());

         if(input.hasLeftPostCode1() && stringExists(input.getLeftPostCode1()))
            segment.setLeftPostalCode1(input.getLeftPostCode1());

         if(input.hasLeftPostCode2() && stringExists(input.getLeftPostCode2()))
            segment.setLeftPostalCode2(input.getLeftPostCode2());

         if(input.hasLeftShortAreaName1() && stringExists(input.getLeftShortAreaName1()))
            segment.setLeftShortAreaName1(input.getLeftShortAreaName1());

         if(input.hasLeftShortAreaName2() && stringExists(input.getLeftShortAreaName2()))
            segment.setLeftShortAreaName2(input.getLeftShortAreaName2());

         if(input.hasLeftShortAreaName3() && stringExists(input.getLeftShortAreaName3()))
            segment.setLeftShortAreaName3(input.getLeftShortAreaName3());

         if(input.hasLeftShortAreaName4() && stringExists(input.getLeftShortAreaName4()))
            segment.setLeftShortAreaName4(input.getLeftShortAreaName4());
      }

      if(convertRight)
      {
         if(input.hasRightAreaName1() && stringExists(input.getRightAreaName1()))
            segment.setRightAreaName1(input.getRightAreaName1());

         if(input.hasRightAreaName2() && stringExists(input.getRightAreaName2()))
            segment.setRightAreaName2(input.getRightAreaName2());

         if(input.hasRightAreaName3() && stringExists(input.getRightAreaName3()))
            segment.setRightAreaName3(input.getRightAreaName3());

         if(input.hasRightAreaName4() && stringExists(input.getRightAreaName4()))
            segment.setRightAreaName4(input.getRightAreaName4());

         if(input.hasRightAlternateAreaName3() && stringExists(input.getRightAlternateAreaName3()))
            segment.setRightAlternateAreaName3(input.getRightAlternateAreaName3());

         if(input.hasRightAlternateAreaName4() && stringExists(input.getRightAlternateAreaName4()))
            segment.setRightAlternateAreaName4(input.getRightAlternateAreaName4());

         if(input.hasRightPostCode1() && stringExists(input.getRightPostCode1()))
            segment.setRightPostalCode1(input.getRightPostCode1());

         if(input.hasRightPostCode2() && stringExists(input.getRightPostCode2()))
            segment.setRightPostalCode2(input.getRightPostCode2());

         if(input.hasRightShortAreaName1() && stringExists(input.getRightShortAreaName1()))
            segment.setRightShortAreaName1(input.getRightShortAreaName1());

         if(input.hasRightShortAreaName2() && stringExists(input.getRightShortAreaName2()))
            segment.setRightShortAreaName2(input.getRightShortAreaName2());

         if(input.hasRightShortAreaName3() && stringExists(input.getRightShortAreaName3()))
            segment.setRightShortAreaName3(input.getRightShortAreaName3());

         if(input.hasRightShortAreaName4() && stringExists(input.getRightShortAreaName4()))
            segment.setRightShortAreaName4(input.getRightShortAreaName4());
      }

      if(input.hasId() && stringExists(input.getId()))
         segment.setId(input.getId());


      // add the vector data
      ArrayList points = input.getPoints();
      // Points are added in input order; a null point list leaves the segment without geometry.
      if(points != null)
      {
         for(int i = 0;i < points.size();i++)
         {
            segment.addPoint((DirectPosition)points.get(i));
         }
      }

      // add the alternate item fields
      populateAlternateDataItems(segment,input,sac);

      // if either postal codes are empty add the other
      if(!stringExists(segment.getLeftPostalCode1()) && stringExists(segment.getRightPostalCode1()))
         segment.setLeftPostalCode1(segment.getRightPostalCode1());
      else if(!stringExists(segment.getRightPostalCode1()) && stringExists(segment.getLeftPostalCode1()))
         segment.setRightPostalCode1(segment.getLeftPostalCode1());

      // Postal code 1 has been mirrored to an empty side, even one that was not chosen: with only
      // convertLeft set and left code "12345", the right code is also "12345".
      return segment;
   }

   /**
    * Odd/even type for a range. The base value 0 is ODD_EVEN_BOTH, and convertRangeRecord treats 5
    * as irregular.
    */
   protected int getOddEven(IRangeDataSourceRecord input) throws DataSourceException
   {
      // the base case defaults to ODD_EVEN_BOTH
      return 0;
   }

   /**
    * A range needs both of its ends to be non-blank.
    */
   protected boolean isValidRange(String from, String to)
   {
      // They will both be non-null to get here
      // just make sure they both have non-blank values
      if (stringExists(from) && stringExists(to))
         return true;
      return false;
   }
   
   /**
    * Hook for extra range fields. It is called after the odd/even fallback and before the point
    * and additional fields are set.
    */
   protected void populateAlternateDataItems(MMJRangeRecord range, IRangeDataSourceRecord input, int sac) throws DataSourceException
   {
      // no alternate items used for base case
   }

   /**
    * Factory for range records used by convertRangeRecord.
    */
   protected MMJRangeRecord makeRangeRecordType()
   {
      return new MMJRangeRecord();
   }

   // This method can return null to indicate that there is no valid
   // range data in the input record
   protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord input, int sac) throws DataSourceException
   {
      // unless this is point data, from and to must both be present
      if (!m_bPointDataSource && (input.hasFrom() != input.hasTo()))
      {
         // Outside point mode, an end without the other is an error rather than a skipped range.
         // This plain DataSourceException is not caught in addRangesToSegment, so convert turns it
         // into a DataCreationException.
         throw new DataSourceException(DataSourceException.UNMATCHED_FROM_TO);
      }
      // Missing or blank ends mean there is no range, so null is returned and the range is skipped
      // without error.
      if (!m_bPointDataSource && (!input.hasFrom() || !stringExists(input.getFrom()) || !input.hasTo() || !stringExists(input.getTo())))
         return null;
      String from = input.getFrom();
      String to   = input.getTo();
      // In point mode none of these checks run, so from and to are stored as read, possibly null
      // or blank.
      if (!m_bPointDataSource && !isValidRange(from, to))
         return null;

      MMJRangeRecord range = makeRangeRecordType();

      // set the range values
      range.setFromHouse(from);
      range.setToHouse(to);

      // set if it is odd/even
      range.setOddEven(getOddEven(input));
      
      if(input.hasPlaceName() && stringExists(input.getPlaceName()))
         range.setPlaceName(input.getPlaceName());

      // set whether left or right
      if(input.isLeft())
         range.setLeft();
      else
         range.setRight();

      // Intermediate records carry the irregular house numbers. They are attached only when the
      // input supplies a non-null array, and type 5 depends on them.
      if (input instanceof IIntermediateRangeDataSourceRecord)
      {
         IIntermediateDataRecord[] dataRecordArray = ((IIntermediateRangeDataSourceRecord)input).getIntermediateRecordArray();
         if (dataRecordArray != null)
         {
            range.setIntermediateDataRecordArray(dataRecordArray);
         }
      }

      // if they say it is irregular (5) but don't send any irregular house numbers,
      // fall back to ODD_EVEN_BOTH (0)
      if (range.getOddEven() == 5 && range.getIntermediateDataRecordArray() == null)
      {
         if (m_logWrongStructTypeErrors)
         {
            DataCreationLogger.getLogger().logInternalError("Input specified type as ODD_EVEN_IRREGULAR but no irregular house numbers were loaded.  Range will be treated as ODD_EVEN_BOTH. (sac=" + sac + 
                                                            ", isLeft=" + input.isLeft() + 
                                                            ", from=" + input.getFrom() + 
                                                            ", to=" + input.getTo() + ")");
         }
         range.setOddEven(0);
      }

      // add those extra fields    
      populateAlternateDataItems(range,input,sac);
    
      // a range whose from and to houses are equal gets the input's point
      if (range.getFromHouse() != null && !range.getFromHouse().isEmpty())
      {
         // Example: from "12" and to "12" describe one house, so the input's point, when it has
         // one, is stored on the range. addRangesToSegment later marks a segment whose only range
         // has such a point as a point house segment.
         if (range.getFromHouse().equals(range.getToHouse())) {
            DirectPosition rangePoint = input.getPoint();
            if (rangePoint != null){
               range.setPoint(rangePoint);
            }
         }    
      }
      // Additional fields are copied only from inputs that implement
      // IAdditionalFieldsDataSourceRecord and report having them.
      if (input instanceof IAdditionalFieldsDataSourceRecord && ((IAdditionalFieldsDataSourceRecord)input).hasAdditionalFields()) 
      {
       	 range.setAdditionalFields(((IAdditionalFieldsDataSourceRecord)input).getAdditionalFields());	
      }

      return range;
   }

   /**
    * Converts the segment's input ranges for the chosen sides, repairs or drops invalid ones,
    * attaches their units, and adds them to the segment in input order.
    */
   protected void addRangesToSegment(MMJSegmentRecord segment, ISegmentDataSourceRecord input, int sac, boolean addLeft, boolean addRight) throws DataSourceException
   {
      if(!addLeft && !addRight)
         return;

      // get the ranges
      ArrayList ranges = input.getRanges();
      // With no range list, the segment gets no ranges and the point-house check below is skipped.
      if(ranges == null)
         return;

      // add each range
      for(int i = 0;i < ranges.size();i++)
      {
         // get the input object
         IRangeDataSourceRecord inputRange = (IRangeDataSourceRecord)ranges.get(i);
         
         // only convert those we wanted to
         if((addLeft && inputRange.isLeft()) || (addRight && !inputRange.isLeft()))
         {
            // get the output object
            MMJRangeRecord range = null;
            
            // there is a special exception that the dsp can throw to signify that there was an error encountered
            // building the range from the input record data.  In that case we don't unnecessarily pollute the log
            // with stack traces
            try
            {
               // Null here means no valid range data, and the range is skipped. An
               // InvalidRangeStatusDataSourceException is logged by message only and also skips
               // the range; other DataSourceExceptions propagate to the caller.
               range = convertRangeRecord(inputRange,sac);
            }
            catch(InvalidRangeStatusDataSourceException dsex)
            {
               DataCreationLogger.getLogger().logInternalError(dsex.getMessage());
               
               // this is ok.  this just means that we determined
               // there is no valid range in the data
            }

            if(range != null)
            {
               // test to make sure the segment range is valid
               if(!range.isValid())
               {
                  // An invalid range is kept only if fixInvalidRange rewrites it, and the
                  // rewritten range is not checked with isValid again.
                  if(!fixInvalidRange(range))
                  {
                     // log a note
                     DataCreationLogger.getLogger().logInternalError("StreetDataSourceRecordConvertorImpl::addRangesToSegment() - Range is not valid.  from:" 
                                                                     + range.getFromHouse().getCombinedAddressNumber() 
                                                                     + " to: " 
                                                                     + range.getToHouse().getCombinedAddressNumber());
                     // don't try to add anything else to it
                     continue;
                  }
               }

               // get the units
               ArrayList units = inputRange.getUnits();                                                                               
               // Units whose conversion returns null, because all three unit values are blank, are
               // left out.
               if(units != null)
               {
                  // add each unit
                  for(int j = 0;j < units.size();j++)
                  {
                     // get the unit
                     IUnitDataSourceRecord inputUnit = (IUnitDataSourceRecord)units.get(j);

                     // convert it to our space
                     MMJRangeUnitRecord unit = convertRangeUnitRecord(inputUnit,sac);
                     if(unit != null)
                     {
                        // add it to the range
                        range.addRangeUnit(unit);
                     }
                  }
               }

               // add it to the segment
               segment.addRange(range);
            }
         }
      }
      List segmentRanges = segment.getRanges();
      // The point-house flag depends on the final range list: it is set only when exactly one
      // range remains and that range carries a point.
      if (segmentRanges != null && segmentRanges.size() == 1){
         MMJRangeRecord range = (MMJRangeRecord)segmentRanges.get(0);
         if (range.getPoint() != null){
            segment.setIsPointHouseSegment();
         }
      }
   }
   
   /**
    * When both ends have an address number, rewrites each end to the string form of its
    * getAddressNumber value, dropping anything else its combined number held, and logs the before
    * and after values. Returns false, and changes nothing, when either end lacks a number.
    */
   protected boolean fixInvalidRange(MMJRangeRecord range)
   {
      boolean fixed = false;
      
      if( range.getFromHouse().getAddressNumberExists() && range.getToHouse().getAddressNumberExists() )
      {
         String msg = "StreetDataSourceRecordConvertorImpl::fixInvalidRange() - Fixing invalid range: ";
         msg += "{" + range.getFromHouse().getCombinedAddressNumber() + " to " + range.getToHouse().getCombinedAddressNumber() + "}";
         msg += " -> ";
         
         range.setFromHouse(String.valueOf(range.getFromHouse().getAddressNumber()));
         range.setToHouse(String.valueOf(range.getToHouse().getAddressNumber()));
         
         fixed = true;
         
         msg += "{" + range.getFromHouse().getCombinedAddressNumber() + " to " + range.getToHouse().getCombinedAddressNumber() + "}";
         
         // log a note
         DataCreationLogger.getLogger().logInternalError(msg);
      }
      
      return fixed;
   }
   
   /**
    * A unit is kept when any of low unit, high unit or unit type is non-null;
    * convertRangeUnitRecord has already turned blank values into null.
    */
   protected boolean isValidUnit(String lowUnit, String highUnit, String unitType)
   {
      // just make sure at least one has a value
      if (lowUnit == null && highUnit == null && unitType == null)
         return false;
      return true;
   }
   
   /**
    * Hook for extra unit fields, called after the unit values and place name are set.
    */
   protected void populateAlternateDataItems(MMJRangeUnitRecord unit, IUnitDataSourceRecord input, int sac) throws DataSourceException
   {
      // no alternate items used for base case
   }

   protected MMJRangeUnitRecord makeRangeUnitRecordType()
   {
      return new MMJRangeUnitRecord();
   }

   // This method can return null to indicate that there is no valid
   // unit data in the input record
   protected MMJRangeUnitRecord convertRangeUnitRecord(IUnitDataSourceRecord input, int sac) throws DataSourceException
   {
      // Absent or blank values become null, so isValidUnit and the stored unit see one form of "no
      // value".
      String lowUnit = null;
      String highUnit = null;
      String unitType = null;
      if (input.hasLowUnit() && stringExists(input.getLowUnit()))
         lowUnit = input.getLowUnit();
      if (input.hasHighUnit() && stringExists(input.getHighUnit()))
         highUnit = input.getHighUnit();
      if (input.hasUnitType() && stringExists(input.getUnitType()))
         unitType = input.getUnitType();

      if (!isValidUnit(lowUnit, highUnit, unitType))
         return null;

      MMJRangeUnitRecord unit = makeRangeUnitRecordType();
      
      unit.setLowUnit(lowUnit);
      unit.setHighUnit(highUnit);
      unit.setUnitType(unitType);

      // add the placename
      if(input.hasPlaceName() && stringExists(input.getPlaceName()))
         unit.setPlaceName(input.getPlaceName());

      // add those extra fields    
      populateAlternateDataItems(unit,input,sac);

      if (input instanceof IAdditionalFieldsDataSourceRecord && ((IAdditionalFieldsDataSourceRecord)input).hasAdditionalFields()) 
      {
    	  unit.setAdditionalFields(((IAdditionalFieldsDataSourceRecord)input).getAdditionalFields());	
      }

      return unit;
   }

   /**
    * The search key is the soundex of the parsed main address together with the SAC. It is null
    * when the soundex gives no key, and createStreetRecord then drops the record.
    */
   protected MapMarkerIndexKey makeStreetSearchKey(Address address, int sac)
   {
      // make a soundex key
      MiSoundexKey sndxKey = (MiSoundexKey)makeSoundexKey(address.getMainAddress());
      if(sndxKey == null)
         return null;

      // and encapsulate it
      return new MiSoundexStreetDataIndexKey(sac, sndxKey);
   }

   /**
    * Builds one browse key from the upper-cased main address, its first character and its
    * collation key, tagged with the SAC. The main address must be non-empty, since charAt(0)
    * throws on an empty string.
    */
   protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac)
   {
      // make sure it is upper case first
      String keyString = address.getMainAddress().toUpperCase();
      
      // make a collation key
      int[] collationKey = m_generator.getCollationKey(keyString);
      
      // get the first character
      char c = keyString.charAt(0);
      
      // create an array with one browse key
      MapMarkerIndexKey keys[] = new MapMarkerIndexKey[1];
      keys[0] = new MapMarkerBrowseMultiLevelIndexKey(sac,c,collationKey);
      
      // return them
      return keys;
   }

   /**
    * Builds the same soundex-and-SAC key form as makeStreetSearchKey, but from any given string.
    */
   protected MapMarkerIndexKey makeAlternateTypeSearchKey(String alternateSearchString, int sac)
   {
      // make a soundex key
      MiSoundexKey sndxKey = (MiSoundexKey)makeSoundexKey(alternateSearchString);

      // and encapsulate it
      return new MiSoundexStreetDataIndexKey(sac, sndxKey);
   }

   /**
    * Builds the same browse key form as makeStreetBrowseKeys, but for a single string, which must
    * be non-empty.
    */
   protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String alternateBrowseString, int sac)
   {
      // make sure it is upper case first
      String keyString = alternateBrowseString.toUpperCase();
      
      // make a collation key
      int[] collationKey = m_generator.getCollationKey(keyString);
      
      // get the first character
      char c = keyString.charAt(0);

      // encapsulate it
      return new MapMarkerBrowseMultiLevelIndexKey(sac,c,collationKey);
   }

   /**
    * Every soundex key in this class is made here; callers cast the result to MiSoundexKey.
    */
   protected ISoundexKey makeSoundexKey(String soundexSource)
   {
      return m_soundex.getSoundex(soundexSource);
   }

   /**
    * Returns the parsed main address first and then, when present and non-blank, the parsed
    * alternate main address. An empty list means the main address did not parse; the alternate is
    * tried only when the main one did.
    */
   protected List getAllPossibleMainAddresses(IStreetDataSourceRecord input) throws DataSourceException
   {
      // get a return list
      List list = new ArrayList();
      
      // get the first address
      Address preParsed = makePreParsedAddress(input);

      // Uses the same dummy number 100 that getParsedStreet requires back from the parser.
      String houseNumberStr = "100";        
      preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(),houseNumberStr));

      Address addr = getParsedStreet(input, preParsed);
      if(addr != null)
      {
         // add it to the list
         list.add(addr);

         // if there is an alternate address
         if(input.hasAlternateMainAddress())
         {
            String altMainAddress = input.getAlternateMainAddress();
            if ((altMainAddress != null) && (altMainAddress.trim().length() > 0))
            {
               // Reuses preParsed, so the alternate parse keeps the input's generic fields and
               // only the main address changes.
               preParsed.setMainAddress(makeMainAddressString(altMainAddress,houseNumberStr));

               addr = getParsedStreet(input,preParsed);

               // An alternate that fails to parse is dropped without error, leaving a
               // single-address list.
               if(addr != null)
                  list.add(addr);
            }
         }
      }

      return list;
   }
}
