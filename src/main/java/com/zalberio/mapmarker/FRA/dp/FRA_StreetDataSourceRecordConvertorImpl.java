package com.zalberio.mapmarker.FRA.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_Geo2SacRecord;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_SoundexKey;
import com.zalberio.mapmarker.FRA.parser.FRA_ParseMainAddressRule;
import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.HNRSConverter;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.InvalidRangeRecordFixer;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * French street data converter that runs each street name through the address parser before
 * building soundex and browse index keys for it.
 */
public class FRA_StreetDataSourceRecordConvertorImpl 
extends StreetDataSourceRecordConvertorImpl
{
    private FRA_ParseMainAddressRule 	m_addrLineParser = new FRA_ParseMainAddressRule();
    private IConstraints   m_constraints             = new Constraints();
    private HNRSConverter				m_hnrsConvertor = new HNRSConverter(false);

    /** constructor
     *
     */
    public FRA_StreetDataSourceRecordConvertorImpl(Soundex soundex, Properties dataProperties, CollationKeyGenerator generator, IParser parser, Constraints parserConstraints) 
    throws DataCreationException
    {
        super( soundex, dataProperties, generator, parser, parserConstraints );

    }


    /**
     * Create street record.
     */
    protected MMJStreetRecord createStreetRecord( IStreetDataSourceRecord input, int leftSac, int rightSac )
    throws DataSourceException, DataCreationException
    {
        MMJStreetRecord record = super.createStreetRecord( input, leftSac, rightSac );
        if ( record != null )
        {
            // Reassigns the main address to itself, so any normalisation in the setter runs on the
            // value the base class built.
            record.getAddress().setMainAddress( record.getAddress().getMainAddress() );
        }

        return record;
    }



    /** Return all possible main addresses for this record.
     *
     * in:  inputStreetRecord
     * return:
     *      allPossibleAddresses
     */      
    protected List getAllPossibleMainAddresses( IStreetDataSourceRecord input )
    throws DataSourceException
    {
        //
        // build the main address line with the number 100 in front of the street name
        //
        Address preParsed = makePreParsedAddress(input);
       
        // A house number of "100" is put in front so the parser sees a complete address line;
        // getParsedStreet later turns it into "100A".
        preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(), "100"));

        // must parse to use parsed tokens
        Address parsedAddress = getParsedStreet( input, preParsed );

        // set all possible addresses
        List possibleAddrs = getAllPossibleMainAddresses(parsedAddress);

        return possibleAddrs;
    }

    /**
     * Method getAllPossibleMainAddresses.
     * Creates one copy of the parsed address per unique street name, stored in GenericField4.
     * @param parsedAddress
     * @return list of addresses, empty if parsedAddress is null
     */
    private List getAllPossibleMainAddresses( Address parsedAddress ) 
    {
        // Returns the shared immutable empty list when the address is null, so callers must not
        // add to the result.
        List result = Collections.EMPTY_LIST;
        
        if ( parsedAddress == null )
        {
            return result;
        }

        // check input
        String primaryName = parsedAddress.getGenericField1(); 
        // With no GenericField1 the whole main address is used for the soundex variants, and the
        // gap is logged.
        if ( primaryName == null || primaryName.length() == 0 ) 
        {
            // log error
            primaryName = parsedAddress.getMainAddress(); 
            DataCreationLogger.getLogger().logInternalError( "FRA_StreetDataSourceConvertor:: makeAllPossibleMainAddresses(): "
                + "No GenericField1 in parsed address. (MainAddress: " + primaryName + ")" );  
        }
        
        List<String> uniqueMainAddrLines = createUniqueStreetNamesForSoundexGeneration(primaryName);
        List<Address> list = new ArrayList<Address>();
        Iterator<String> it = uniqueMainAddrLines.iterator();
        String s;

        while(it.hasNext())
        {
            s = it.next();
            // Each copy differs only in GenericField4; makeStreetSearchKey and
            // makeStreetBrowseKeys read that field before falling back to the main address.
            Address tmp = new AddressImpl(parsedAddress);
            // save unique main address line in new address
            tmp.setGenericField4(s);  
            
            list.add(tmp);
        }

        return list;
    }
    
    /**
     * Method createUniqueStreetNamesForSoundexGeneration.
     * 
     * Creates the list of street names that produce a unique soundex.
     * 
     * Generate the following soundex strings:
     * 
     *      - street name as is
     *      - street name without prefix tokens
     *      - street name without digits and ordinals
     *      
     * @param main
     * @return uniqueMainAddrLines
     */
    public List<String> createUniqueStreetNamesForSoundexGeneration( String main )
    {
        // Null or empty input yields the immutable empty list, so no index keys are built.
        if ( StringUtils.isEmpty( main ) ) {
            return Collections.EMPTY_LIST;
        }

        List<String> list = new ArrayList<String>();
        List<ISoundexKey> uniqueSoundexKeys = new ArrayList<ISoundexKey>();
        
        // Standardize the main input street
        main = FRA_Standardizer.standardizeString( main );

        String temp = null;
        ISoundexKey key;
        
        // add main address to list if soundex not already there
        if ( !list.contains( main ) )
        {
            key = makeSoundexKey(main);
            
            if ( !uniqueSoundexKeys.contains( key ) )
            {
                list.add(main);
                uniqueSoundexKeys.add(key);
            }
        }

        // remove any prefix tokens
        // first try a substring after last space
        temp = main;
        // Only the last word is kept, e.g. "RUE DU MOULIN" gives "MOULIN"; idx > 0 skips names
        // with no inner space.
        int idx = temp.lastIndexOf( ' ' );
        if ( idx > 0 )
        {
            temp = temp.substring( idx + 1 );

            if ( !list.contains( temp ) )
            {
                key = makeSoundexKey( temp );

                if ( !uniqueSoundexKeys.contains( key ) )
                {
                    list.add( temp );
                    uniqueSoundexKeys.add(key);
                }
            }
        }         

        // strip out all words that are ordinals or contain digits and rebuild
        temp = FRA_Standardizer.stripDigitsAndOrdinals( main );

        // if original line contained all digits then we have completely stripped any data!
        if ( !StringUtils.isEmpty( temp ) && !list.contains( temp ) )
        {
            key = makeSoundexKey( temp );

            // Variants are deduplicated by soundex key, not by text, so a later variant whose key
            // is already present is dropped even if its text differs.
            if ( !uniqueSoundexKeys.contains( key ) )
            {
                list.add( temp );
                uniqueSoundexKeys.add(key);
            }
        }

        return list;
    }
    
    /**
     * Makes an empty file 2 sac record for use on parsing.
     * 
     * @return the new record created
     */
    protected MMJGeo2SacRecord makeGeo2SacDataRecordType()
    {
        return (MMJGeo2SacRecord) new FRA_Geo2SacRecord();
    }
    
    

    protected MapMarkerIndexKey makeStreetSearchKey(Address address, int sac)
    {
        String keyString = address.getGenericField4();
        if(StringUtils.isEmpty(keyString))
        {
            keyString = address.getMainAddress();
        }
        // The cast assumes makeSoundexKey returns an FRA_SoundexKey; a null key yields no search
        // key.
        FRA_SoundexKey sndxKey = (FRA_SoundexKey) makeSoundexKey( keyString );
    
        if (sndxKey == null)
        {
            return null;
        }
    
        return  (MapMarkerIndexKey)new MiSoundexStreetDataIndexKey(sac, new MiSoundexKey(sndxKey));
    }

    protected MapMarkerIndexKey[] makeStreetBrowseKeys( Address address,  int sac )
    {
    	String keyString = address.getGenericField4();
    	if ( StringUtils.isEmpty( keyString ) )
    	{
    		keyString = address.getMainAddress();
    	}
        int[] collationKey = m_generator.getCollationKey(keyString);
        // charAt(0) needs a non-empty key string, so an empty GenericField4 combined with an empty
        // main address throws here.
        char c = keyString.charAt( 0 );

        MapMarkerIndexKey[] keys = new MapMarkerIndexKey[1];
        keys[0] = new MapMarkerBrowseMultiLevelIndexKey( sac, c, collationKey );

        return keys;
    }

    protected Address getParsedStreet( IStreetDataSourceRecord input, Address inputStreetAddress )
    throws DataSourceException
    {
        // set up for parsing
        StringBuffer buf = new StringBuffer(100); 
        // "BP" and "CS" on their own get the number after the name ("BP 100A"); the space keeps
        // the parser from reading it as part of the word.
        if ( "BP".equals( input.getMainAddress() ) || "CS".equals( input.getMainAddress() ) )
        {
            //
            // put a number at the end of the street name (note the space is required)
            //
            buf.append(input.getMainAddress().trim());
            buf.append(" 100A");
        }
        else
        {
            if ( inputStreetAddress.getMainAddress().startsWith( "100 " ) )
            {
                //
                // replace the 100 in the main address line with 100A
                //
                buf.append(inputStreetAddress.getMainAddress());
                // Offset 3 falls right after "100", so "100 RUE X" becomes "100A RUE X".
                buf.insert( 3, 'A' );
            }
            else
            {
                //
                // insert a 100A in front of the regular main address line
                //
                buf.append("100A ");
                buf.append(inputStreetAddress.getMainAddress());
            }
        }
        
        // The input address is changed in place; callers see the rewritten line with "100A" and
        // any suffixes added below.
        inputStreetAddress.setMainAddress(buf.toString());

        //
        // parse the street
        //
        Address parsedAddress = parseStreet(inputStreetAddress);
        
        if (parsedAddress == null)
        {
            // fatal error
            DataCreationLogger.getLogger().logInternalError("FRA_StreetDataSourceConvertor:: getParsedAddress(): "
                + "Unable to parse street address: \n" + inputStreetAddress.getMainAddress());
            return null;
        } 
        else if (parsedAddress.getMainAddress() == null)
        {
            // fatal error
            DataCreationLogger.getLogger().logInternalError("FRA_StreetDataSourceConvertor:: getParsedAddress(): \n" 
                + inputStreetAddress.toString() + " \n did not parse properly.");
            return null;
        }
        else if (   stringExists( parsedAddress.getAddressNumber() )
                 && parsedAddress.getAddressNumber().equals("100A")
                 && parsedAddress.getUnitValue() == null 
                 && parsedAddress.getUnitType() == null   )
        {
            //
            // else success
            //
            parsedAddress.setAddressNumber((String) null); // the address number is only added for parsing so that we can distinguish
                                                           // between the main address line and the address number.
            parsedAddress.setUnitType(null);
            parsedAddress.setUnitValue(null);
        }
        else
        {
            //
            // try again with "APP 1" appended
            //
            buf.append(" APP 1");    
            inputStreetAddress.setMainAddress(buf.toString());
            // A null result from this parse or the COTE retry counts as a failed attempt.
            parsedAddress = parseStreet(inputStreetAddress);
            if (   parsedAddress != null
                && stringExists(parsedAddress.getAddressNumber())
                && parsedAddress.getAddressNumber().equals("100A")
                && stringExists(parsedAddress.getUnitType())
                && parsedAddress.getUnitType().equalsIgnoreCase("APP") 
                && stringExists(parsedAddress.getUnitValue())
                && parsedAddress.getUnitValue().equalsIgnoreCase("1")   )
            {
                //
                // success
                //
                parsedAddress.setAddressNumber((String) null); // see explanation above.
                parsedAddress.setUnitType(null);
                parsedAddress.setUnitValue(null);
            }
            else
            {
                //
                // try again with "COTE"
                // keep the APP 1 and insert COTE after the first 5 characters
                //
                buf.insert(5,"COTE ");
                inputStreetAddress.setMainAddress(buf.toString());
                parsedAddress = parseStreet(inputStreetAddress);

                // All three injected tokens (number, COTE, APP 1) must come back exactly; anything
                // else means the street name was split wrongly.
                if (   parsedAddress != null
                    && stringExists(parsedAddress.getAddressNumber())
                    && parsedAddress.getAddressNumber().equals("100A") 
                    && stringExists(parsedAddress.getPreThoroughfareType())
                    && parsedAddress.getPreThoroughfareType().equalsIgnoreCase("COTE")
                    && stringExists(parsedAddress.getUnitType())
                    && parsedAddress.getUnitType().equalsIgnoreCase("APP")
                    && stringExists(parsedAddress.getUnitValue())
                    && parsedAddress.getUnitValue().equalsIgnoreCase("1")   )
                {
                    // 
                    // success
                    //
                    parsedAddress.setAddressNumber((String) null); // see explanation above.
                    parsedAddress.setPreThoroughfareType(null);
                    parsedAddress.setUnitType(null);
                    parsedAddress.setUnitValue(null);
                }
                else
                {
                    //
                    // all efforts have failed - not much we can do here.
                    //
                    DataCreationLogger.getLogger().logInternalError("FRA_StreetDataSourceConvertor:: getParsedAddress(): \n" 
                        + inputStreetAddress.toString()
                        + " \n did not parse properly.  Unable to proceed.");
                    // A null return makes getAllPossibleMainAddresses return an empty list, so the
                    // street gets no index entries.
                    return null;
                }
            }
        }
        
        return parsedAddress;
    }
    protected int getOddEven( IRangeDataSourceRecord input) throws DataSourceException
    {
        String test = m_dataProperties.getProperty("AP_PROCESSING");
        // With the AP_PROCESSING property set to "true" (any case), parity is always 0 and the
        // HNRS converter is never asked.
        if (StringUtils.equalsIgnoreCase(test, "true"))
        {
      	  // address point processing: no parity
			return 0;
        }
			
		return m_hnrsConvertor.getOddEven( input );
    }
    
    /**
     * Fix an invalid range.
     * @return always true
     */
    protected boolean fixInvalidRange(MMJRangeRecord range)
    {
        InvalidRangeRecordFixer.fixInvalidRange(range);
        // Always reports success, so callers never drop a range on this path.
        return true;
    }
    
    /**
     * Convert segment record if appropriate.
     *
     * @param sac sac for segment
     * @param convertLeft whether the left side is converted
     * @param convertRight whether the right side is converted
     * 
     * @return converted segment as MMJSegmentRecord
     */
    protected MMJSegmentRecord convertSegmentRecord( ISegmentDataSourceRecord input, int sac, boolean convertLeft, boolean convertRight )
    throws DataSourceException
    { 
        // The cast relies on makeSegmentRecordType creating FRA_MMJSegmentRecord, and the cast
        // further down relies on the input implementing IFRA_SegmentDataSourceRecord.
        FRA_MMJSegmentRecord segment = (FRA_MMJSegmentRecord) super.convertSegmentRecord( input, sac, convertLeft, convertRight ); 
        
        // set the postal codes
        if (!convertLeft){
            segment.setLeftPostalCode1( null );
        } else if (!convertRight) {
            segment.setRightPostalCode1( null );
        }
        
        // set the insee code
        IFRA_SegmentDataSourceRecord fraInput = (IFRA_SegmentDataSourceRecord) input; 
        if (fraInput.hasInseeCode()){
            segment.setInseeCode(fraInput.getInseeCode());
        }
        
        return segment;
    }
    
    /**
     * Make the segment record that should be used for new segment records.
     * 
     * @return the new segment record
     */
    protected MMJSegmentRecord makeSegmentRecordType()
    {
        return new FRA_MMJSegmentRecord();
    }
    
    /**
     * Make the range record that should be used for new range records.
     * 
     * @return the new range record
     */
    protected MMJRangeRecord makeRangeRecordType()
    {
        return new FRA_MMJRangeRecord();
    }
    
    /**
     * Convert range records if appropriate.
     *
     * @param sac sac for range
     * 
     * @return converted range as MMJRangeRecord or null
     */
    protected MMJRangeRecord convertRangeRecord( IRangeDataSourceRecord input, int sac )
    throws DataSourceException
    {
        // The cast relies on makeRangeRecordType creating FRA_MMJRangeRecord; a null from the base
        // class is returned as is.
        FRA_MMJRangeRecord record = (FRA_MMJRangeRecord) super.convertRangeRecord( input, sac );
        if ( record != null )
        {
            
            IFRA_RangeDataSourceRecord fraInput = (IFRA_RangeDataSourceRecord) input;
            
            // check for extended range info
            if ( fraInput.hasPBKey() )
            {
                record.setPBKey( fraInput.getPBKey() );
            }

            if (fraInput.hasLocationCode()){
                record.setLocationCode(fraInput.getLocationCode());
            }
            
            if (fraInput.hasUnparsedUnit()){
                record.setUnparsedUnit(fraInput.getUnparsedUnit());
            }

            if (fraInput.hasCedexCode()){
                record.setCedexCode(fraInput.getCedexCode());
            }
            
            if (fraInput.hasCedexCompanyName()) {
                record.setCedexCompanyName(fraInput.getCedexCompanyName());
            }
            
            if (fraInput.hasCedexAdditionalName()) {
                record.setCedexAdditionalName(fraInput.getCedexAdditionalName());
            }
            
            if (fraInput.hasInseeName()) {
                record.setInseeName(fraInput.getInseeName());
            }
            
            if (fraInput.hasIrisCode()) {
                record.setIrisCode(fraInput.getIrisCode());
            }
            
            if (fraInput.hasHexn()){
                record.setHexn(fraInput.getHexn());
            }
            
            if (fraInput.hasHexavia()){
                record.setHexavia(fraInput.getHexavia());
            }
            
            if (fraInput.hasLocationType()){
                record.setLocationType(fraInput.getLocationType());
            }
            
            if (fraInput.hasSource()){
                record.setSource(fraInput.getSource());
            }
            
            if (fraInput.hasCedexPostalBoxType()){
                record.setPostalBoxType(fraInput.getCedexPostalBoxType());
            }
            
            if (fraInput.hasCedexPostalBoxNumber()){
                record.setPostalBoxNumber(fraInput.getCedexPostalBoxNumber());
            }
        }
        
        return record;
    }
}
