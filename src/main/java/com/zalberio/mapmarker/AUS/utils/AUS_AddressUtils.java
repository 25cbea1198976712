package com.zalberio.mapmarker.AUS.utils;

import com.zalberio.mapmarker.AUS.AUS_GNAFInfoData;
import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.AUS_Range;
import com.zalberio.mapmarker.AUS.dp.binary.GNAFStreetInfo;
import com.zalberio.mapmarker.AUS.parser.AUS_Directionals;
import com.zalberio.mapmarker.AUS.parser.AUS_ThoroughfareTypes;
import com.zalberio.mapmarker.AUS.parser.AUS_UnitType;
import com.zalberio.mapmarker.AUS.parser.AUS_UnitTypes;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.utils.EN_StringUtilities;
import com.zalberio.mapmarker.utils.EnglishVerbalNumber;
import com.zalberio.mapmarker.utils.LongPoint;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for functions dealing with AUS addresses, especially in the
 * formatting of addresses.
 * 
 */
public class AUS_AddressUtils
{
    
    /**
     * Maps spelling variants, with and without a trailing period, to one standard prefix word.
     * Keys are upper case and lookups are case-sensitive.
     */
    private static final Map PREFIX_STANDARDS;
    static {
        final Map map = new HashMap();
        map.put("MOUNT", "MOUNT");
        map.put("MT", "MOUNT");
        map.put("MT.", "MOUNT");
        map.put("THE", "THE");
        map.put("SAINT", "SAINT");
        map.put("ST", "SAINT");
        map.put("ST.", "SAINT");
        PREFIX_STANDARDS = Collections.unmodifiableMap(map);
    }

    /**
     * Shorthand for calling {@link #getFormattedStreetAddress(Address, boolean, boolean, boolean, boolean, String)}
     * with the GNAF boolean parameters set to <code>false</code> and <code>preferredAddressNumber = null</code>.
     */
    public static String getFormattedStreetAddress(
        Address addr,
        boolean bAppendGenericField,
        boolean bConvertNumericToVerbal )
    {
        return getFormattedStreetAddress(
                addr, bAppendGenericField, bConvertNumericToVerbal, false, false, null);
    }

    /**
     * Creates a formatted street address from the <code>Address</code>
     * components.
     * 
     * @param addr
     *            an <code>Address</code> or <code>CandidateAddress</code>.
     * @return a <code>String</code> containing the formatted street address.
     */
    public static String getFormattedStreetAddress(
        Address addr,
        boolean bAppendGenericField,
        boolean bConvertNumericToVerbal,
        boolean bFollowGNAFAddressRules, // for requesting a GNAF-style address
        boolean bUseTypeAbbrevs, // for GNAF addresses only
        String preferredAddressNumber) // if not null, signifies that we should use the supplied address number
                                       // instead of the Address object's address number
        
    {   
        // Parts are appended in a fixed order: unit type, unit value (with GNAF field 4), level,
        // lot or house number, then the street portion. Each part ends with a space, and the final
        // trim removes the trailing one.
        StringBuffer street = new StringBuffer();
        String addressNumber = addr.getAddressNumber();
        if(preferredAddressNumber != null)
        {
        	addressNumber = preferredAddressNumber;
        }
       
        
        // An unknown unit type is still printed, upper-cased as given, rather than dropped.
        if (!StringUtils.isBlank(addr.getUnitType()) )
        {
        	
            // The lookup translates a unit type into its description, which is printed in place of
            // the raw value.
            AUS_UnitType unitType = AUS_UnitTypes.getUnitType(addr.getUnitType());
            if( unitType == null )
            {
                street.append( addr.getUnitType().toUpperCase() );
            }
            else{
                street.append( unitType.getUnitTypeDescription().toUpperCase() );                               
            }
            
            street.append(" ");
        }
        
        // Without a unit type the unit is written in slash form, for example "5/12 SMITH ST". If
        // there is no house number, a space follows the slash.
        if (!StringUtils.isBlank(addr.getUnitValue()) )
        {
        	// without a unit type the level info goes in front of the unit value
        	if(StringUtils.isBlank(addr.getUnitType()))
        		addLevelInfo( addr, street );
        	
            street.append( addr.getUnitValue() );
            
            if(StringUtils.isBlank(addr.getUnitType()))
            {
                street.append("/");
                if (StringUtils.isBlank(addressNumber))
                   street.append(" ");
            }
            else
            {
            	street.append(" ");
                // Append generic field 4 for GNAF addresses...
                if( bAppendGenericField && StringUtils.isEmpty(addr.getGenericField4())==false)
                {
                    street.append( addr.getGenericField4() );
                    street.append(" ");
                }
            }
        }
        // level info that was not already appended together with the unit value
        if (StringUtils.isBlank(addr.getUnitType()) == false || StringUtils.isBlank(addr.getUnitValue()))
        {
        	
        	// now add L # if available
            addLevelInfo( addr, street );
        }
        
        
        // Here try to find the lot number if it is available
        if(addressNumber == null && addr instanceof AUS_InternalCandidateAddress ){
        	AUS_InternalCandidateAddress ausCand = (AUS_InternalCandidateAddress)addr;
        	if( ausCand.fromGNAFDictionary() ){
        		//try to get the address number from gnaf
        		addressNumber = getFakeGNAFAddressNumber( ausCand );
        		
        		if (addressNumber == null 
        			&& ausCand.hasMatchingRange() ){
        			// The range is looked up by the candidate's matched range number and side, and
        			// is cast to AUS_Range to reach the lot fields; this is only reached when no
        			// GNAF number was found.
        			AUS_Range range = (AUS_Range)ausCand.getSegment().getRangeAt( ausCand.getMatchedRangeNumber(), 
        	    			ausCand.getSegmentSide() );
        			
        			// Only ranges whose house number comes from a lot produce a "LOT <number>"
        			// prefix. Example: lot 12 with prefix "A" gives "LOT A12 " when ParsedNumber
        			// combines prefix, number and suffix.
        			if(range.isHouseFromLotNumber()){
                    
                        ParsedNumber num = new ParsedNumber(range.getLotNumber());
                        num.setAddressPrefix(range.getLotPrefix());
                        num.setAddressSuffix(range.getLotSuffix());
                        
                        street.append( "LOT ");
                        street.append( num.getCombinedAddressNumber() );
                        street.append(' ');
                    }
        		}        		
        	}
        }
                
        //Real Address number...
        if (addressNumber != null)
        {
            street.append(addressNumber);
            street.append(" ");
        }
        
        // For a street centroid fallback candidate do not include the unit, level or number here,
        // just return the formatted street portion...
        if( addr instanceof AUS_InternalCandidateAddress ){
        	// A street centroid fallback without the S4 adjustment discards everything built so
        	// far (unit, level, lot and number), so only the street portion is returned.
        	if(!((AUS_InternalCandidateAddress)addr).isAdjustS4() && ((AUS_InternalCandidateAddress)addr).isStreetCentroidFallbackCase())
        		street = new StringBuffer();
        }
        
        return getFormattedStreetPortion(addr, street, bConvertNumericToVerbal, bFollowGNAFAddressRules, bUseTypeAbbrevs);
        
    }
    
    public static String getFakeGNAFAddressNumber( AUS_InternalCandidateAddress candidate ){
    	AUS_GNAFInfoData gnafData = candidate.getGNAFInfoData();
		Segment segment = candidate.getSegment();
		
		// A GNAF number is used only when reliability is below 4 and a range index is set; -1
		// marks "no range".
		if(gnafData!=null && segment != null && gnafData.getReliability()<4 && gnafData.getRangeIndex()!=-1){
			List ranges = segment.getRanges(gnafData.getSegmentSide());
			
			AUS_Range range = (AUS_Range)ranges.get(gnafData.getRangeIndex());
			// Lot-based ranges return null here, so the caller can print them as "LOT n" instead
			// of a house number.
			if(range.isHouseFromLotNumber())
				return null;
			
			// This is the same range fetched above, read through the generic Range type to get the
			// parsed "from" number.
			return ((Range)ranges.get(gnafData.getRangeIndex())).getParsedFrom().getCombinedAddressNumber();
		}
		else
			return null;
    }
    
    /**
     * Returns the range's place name when it has one. Otherwise it fills the unit type and value
     * of addr from the first range unit and prefixes them onto addr's formatted street address.
     * Returns null when there is no GNAF range.
     */
    public static String getPlaceAndUnitForNonClosePlaceCandidate( AUS_InternalCandidateAddress candidate, CandidateAddress addr ){
    	AUS_GNAFInfoData gnafData = candidate.getGNAFInfoData();
		Segment segment = candidate.getSegment();
		List ranges;
		
		if(gnafData!=null && segment != null && gnafData.getRangeIndex()!=-1 ){			
			ranges =  segment.getRanges(gnafData.getSegmentSide());
			if(ranges != null ){
				// A place name on the range itself wins, and in that case addr is left unchanged.
				if(((Range)ranges.get(gnafData.getRangeIndex())).getPlaceName()!=null)
					return ((Range)ranges.get(gnafData.getRangeIndex())).getPlaceName();
				((Range)ranges.get(gnafData.getRangeIndex())).getRangeUnitCount();
				// Only the first range unit is consulted, even when the range holds several.
				RangeUnit Rgu = ((Range)ranges.get(gnafData.getRangeIndex())).getRangeUnitAt(0);
				//use the first range unit to build the unit string and as the place name
				if(Rgu!=null ){
					StringBuffer buf = null;
					if(!StringUtils.isEmpty(Rgu.getUnitType())){
						addr.setUnitType(Rgu.getUnitType());
						buf = new StringBuffer(Rgu.getUnitType());
					}
					
					// The formatted street address is rewritten only when a high unit exists. A
					// unit type alone sets addr's unit type but is not added to the text.
					if(!StringUtils.isEmpty(Rgu.getHighUnit())){
						if(buf!=null)
							buf.append(' ');
						else
							buf = new StringBuffer();
						addr.setUnitValue(Rgu.getHighUnit());
						buf.append(Rgu.getHighUnit());
						buf.append(' ');
						// Example: type "UNIT", high unit "5" and street "10 SMITH ST" give "UNIT
						// 5 10 SMITH ST".
						buf.append(addr.getFormattedStreetAddress());
						addr.setFormattedStreetAddress(buf.toString());
					}
					
					return Rgu.getPlaceName();
				}
			}
		}
		
		return null;
    	
    }
    
    /**
     * Adds appropriate level information to the <code>StringBuffer</code>.
     *
     */
    private static void addLevelInfo(
        Address addr,
        StringBuffer street )
    {
        // Level information is written only for GNAF dictionary candidates; every other address
        // adds nothing.
        if( addr instanceof AUS_InternalCandidateAddress )
        {
            AUS_InternalCandidateAddress ausCand = (AUS_InternalCandidateAddress)addr;
            if( ausCand.fromGNAFDictionary() )
            {
                if( (ausCand.getLevelNumber() != null)  || 
                    (ausCand.getLevelType() != null )         )
                {                    
                    String type = ausCand.getLevelType();
                    // When a level number exists without a type, "LEVEL" is used so the number is
                    // not printed bare.
                    if( StringUtils.isEmpty(type) )
                        type = "LEVEL";
                    
                    street.append( type );
                    
                    if( ausCand.getLevelNumber() != null )
                    {
                        street.append( " " );
                        street.append( ausCand.getLevelNumber() );                        
                    }
                    street.append(" ");
                }
            }
        }
    }
    
    
    /**
     * Use this only for creating the street portion ONLY with the address number...its mainly used for
     * S3 and S4 candidate creation
     * 
     * @param addr
     *            an <code>Address</code> or <code>CandidateAddress</code>.
     * @return a <code>String</code> containing the formatted street address.
     */
    public static String getFormattedStreetPortion(
        Address addr,
        StringBuffer buf,
        boolean bConvertNumericToVerbal )
    {
        return getFormattedStreetPortion(addr, buf, bConvertNumericToVerbal, false, false);
    }
    
    /**
     * More general version of {@link #getFormattedStreetPortion(Address, StringBuffer, boolean)}.
     */
    public static String getFormattedStreetPortion(
        Address addr,
        StringBuffer buf,
        boolean bConvertNumericToVerbal,
        boolean bFollowGNAFAddressRules, // for requesting a GNAF-style address
        boolean bUseTypeAbbrevs ) // for GNAF addresses only
    {
        
        // When a buffer is passed in, text is appended to it, so the returned string keeps any
        // unit and number prefix that was already built.
        StringBuffer formattedStreet = buf == null ? new StringBuffer(50) : buf;
        // GNAF style writes only the main name, the post type and generic field 2, separated by
        // single spaces. Pre fields and directionals are left out.
        if(bFollowGNAFAddressRules ){
        	formattedStreet.append(addr.getMainAddress());
        	if(!StringUtils.isEmpty(addr.getPostThoroughfareType())){
        		formattedStreet.append(' ');
        		if(!bUseTypeAbbrevs)
        			formattedStreet.append(addr.getPostThoroughfareType());
    			else{
    				formattedStreet.append(AUS_ThoroughfareTypes.lookupPreferredName(addr.getPostThoroughfareType()) );
    			}
        	}
        	
        	if (StringUtils.isEmpty(addr.getGenericField2()) == false)
            {            
                formattedStreet.append(' ');
                formattedStreet.append(addr.getGenericField2());
        	}
        }
        else{
        
	        // normalized format!
	        // ( prefix + ) prefix + preAddress + mainThoroughfare + suffix
	        if (StringUtils.isEmpty(addr.getPreDirectional()) == false)
	        {
	            formattedStreet.append(addr.getPreDirectional());
	            formattedStreet.append(" ");
	        }
	        
	        if (addr.getPreAddress() != null)
	        {
	            formattedStreet.append(addr.getPreAddress());
	            formattedStreet.append(" ");
	        }
	        
	        if (addr.getPreThoroughfareType() != null)
	        {
	        	if(!bUseTypeAbbrevs){
	        		// Without abbreviations the type is expanded to its proper name; with
	        		// abbreviations the stored value is printed unchanged.
	        		String properName = AUS_ThoroughfareTypes.lookupProperName(addr.getPreThoroughfareType());
	        		formattedStreet.append(properName);
	        	}else{
	        		formattedStreet.append(addr.getPreThoroughfareType());
	        	}
	            formattedStreet.append(" ");
	        }
	
	        if (addr.getMainAddress() != null)
	        {
	            String mainAddress = addr.getMainAddress();
	            // Only all-digit or ordinal street names are converted to words, for example "3RD"
	            // into its verbal form.
	            if (bConvertNumericToVerbal == true
	                && (EN_StringUtilities.isOrdinal(mainAddress) == true || StringUtils.isNumeric(mainAddress)) )
	            {
	                mainAddress = EnglishVerbalNumber.convertNumericStreetToVerbal(mainAddress);
	            }
	            formattedStreet.append(mainAddress);
	            formattedStreet.append(" ");        
	            // Append generic field 2 as received
	            if(addr.getGenericField2() != null)
	            {	
	            	formattedStreet.append(addr.getGenericField2());
	            	formattedStreet.append(' ');
	            }
	        }
	
	        if (addr.getPostAddress() != null)
	        {
	            formattedStreet.append(addr.getPostAddress());
	            formattedStreet.append(" ");
	        }
	        
	        if (addr.getPostThoroughfareType() != null)
	        {
	        	
	        	if(!bUseTypeAbbrevs){
	        		String properName = AUS_ThoroughfareTypes.lookupProperName(addr.getPostThoroughfareType());
	        		formattedStreet.append(properName);
	        	}else{
	        		formattedStreet.append(addr.getPostThoroughfareType());
	        	}
	        	formattedStreet.append(" ");
	        }
	        
	        if(StringUtils.isEmpty(addr.getPostDirectional()) == false) {
	        	formattedStreet.append(addr.getPostDirectional());
	            formattedStreet.append(" ");
	        }
        }

        // The trim removes the space that every appended part leaves at the end.
        return formattedStreet.toString().trim();
    }
    
    
    /**
     * Cleans the values that should end up in <code><b>streetItem</b></code> from
     * an <code>Address</code> Object.
     * 
     * @param addr the <code>Address</code> Object to remove <code><b>streetItem</b></code> fields from.
     */
    public static void cleanStreetItemsFromAddress( Address addr )
    {
        // A null address is ignored rather than rejected.
        if( addr == null )
            return;
     
        addr.setPreDirectional(null);
        addr.setPreThoroughfareType(null);
        addr.setGenericField2(null);
        addr.setPreAddress( null ); 
        addr.setMainAddress( null );
        addr.setPostAddress( null );
        addr.setPostThoroughfareType(null);
        addr.setPostDirectional( null );
    }    
    
    
    /**
     * Returns a standard prefix for the given value, if one is supported for that value.
     * Returns <code>null</code> otherwise.
     */
    public static String getStandardPrefix( String value )
    {
        return (String)PREFIX_STANDARDS.get( value );
    }
    
    
    private static final int MAX_ABBR_FOR_STATE = 3;
    
    private static final Map m_fullLevelNames;
    static {        
        Map temp = new HashMap();        
        temp.put("B", "BASEMENT" );         
        temp.put("FL", "FLOOR" );
        temp.put("G", "GROUND" );
        temp.put("L", "LEVEL" );
        temp.put("LB", "LOBBY" );
        temp.put("LG", "LOWER GROUND FLOOR" );
        temp.put("M", "MEZZANINE" );
        temp.put("P", "PARKING" );
        temp.put("PTHS", "PENTHOUSE" );
        temp.put("PDM", "PODIUM");
        temp.put("PLF", "PLATFORM" );
        temp.put("RT", "ROOFTOP" );
        temp.put("SB", "SUB-BASEMENT" );
        temp.put("UG", "UPPER GROUND FLOOR" );
        
        m_fullLevelNames = Collections.unmodifiableMap(temp);
    }
    
    
    /**
     * Returns the full name for an abbreviated level type. If the abbreviation
     * is not found in the standard list, the original <code>String</code>
     * value is simply returned.
     */
    public static String getFullLevelName( String levelType )
    {
        // An unknown abbreviation, or null, is returned as given, so callers always get the input
        // back when there is no mapping.
        String result = (String)m_fullLevelNames.get( levelType );
        return result == null ? levelType : result;
    }

    
    /**
     * Builds a GNAF PID <code>String</code> from the given values.
     */
    public static String buildGnafPIDString( String pid, String areaName1 )
    {
        // The ID is "GA", then the state padded with underscores to 3 characters, then the pid.
        // Example: "NSW" with "123" gives "GANSW123", and an empty state gives "GA___123". An
        // empty pid returns null.
        String gnafPID = null;
        if( StringUtils.isEmpty(pid) == false )
        {
            StringBuilder buffer = null;
            buffer = new StringBuilder( 15 );
            buffer.append( "GA" );
            if( StringUtils.isEmpty(areaName1) )
            {
                appendUnderlines( buffer, MAX_ABBR_FOR_STATE );
            }
            else
            {
                buffer.append( areaName1 );
                // shouldn't ever be > MAX_ABBR_FOR_STATE so no extra underlines will appear
                appendUnderlines( buffer, MAX_ABBR_FOR_STATE - areaName1.length() );
            }
            buffer.append( pid );
            gnafPID = buffer.toString();
        }

        return gnafPID;
    }

    
    private static void appendUnderlines( StringBuilder buf, int count )
    {
        for( int index = 0 ; index < count ; index++ )
            buf.append( '_' );
    }
    
    
    /**
     * Like {@link StringBuffer#append(String)} except that:
     * 
     * <ul>
     * <li>if all three are null, return null</li>
     * <li>if just one, two, or all three are non-null, appends in the order
     * prefix/main/suffix, skipping null values</li>
     * <li>no exception is thrown for null values</li>
     * </ul>
     * 
     * <p>
     * Some examples:
     * </p>
     * 
     * <ul>
     * <li>Given <code>null, null, "a"</code>, will return <code>"a"</code></li>
     * <li>Given <code>"1", null, "2"</code>, will return <code>"12"</code></li>
     * </ul>
     */
    public static String combineNonNullStrings( String prefix, String main, String suffix )
    {
        String result = null;
        if( prefix != null || main != null || suffix != null )
        {
            StringBuilder sb = new StringBuilder();
            if( prefix != null )
                sb.append( prefix );
            if( main != null )
                sb.append( main );
            if( suffix != null )
                sb.append( suffix );
            
            result = sb.toString();
        }
        return result;
    }
    
    
    /**
     * Given a <code>LongPoint</code>, converts the X and Y values to decimal
     * longitude and latitude strings by inserting the decimal point after the degree digits.
     */
    public static OriginalCoordinatesStrings createOriginalCoordinatesStrings( LongPoint originalCoordinates )
    {
        // This works on the digit strings of the X and Y values, so the coordinates are expected
        // to be stored as integers scaled by a power of ten.
        StringBuffer longitude = new StringBuffer( String.valueOf(originalCoordinates.getX()) );
        StringBuffer latitude = new StringBuffer( String.valueOf(originalCoordinates.getY()) );
        // longitudes starting with '1' have three degree digits
        if( longitude.charAt(0) == '1' )
            longitude.insert( 3, '.' );
        else
            longitude.insert( 2, '.' );
        // latitudes with '9' after the sign have a single degree digit
        if( latitude.charAt( 1 ) == '9' )
            latitude.insert( 2, '.' );
        else
            latitude.insert( 3, '.' );        
                
        return new OriginalCoordinatesStrings( longitude.toString(), latitude.toString() );
    }  
    
    public static class OriginalCoordinatesStrings
    {
        private final String m_longitude;
        private final String m_latitude;
        
        private OriginalCoordinatesStrings( String longitude, String latitude )
        {
            m_longitude = longitude;
            m_latitude = latitude;
        }
        
        public String getLongitude()
        {
            return m_longitude;
        }
        
        public String getLatitude()
        {
            return m_latitude;
        }
    }
    
	/**
	 * <p>Reconstructs the given address with the given data, returning a <b>new</b>
	 * Address object and leaving the original untouched.</p>
	 * 
	 * @param address
	 * @param info parsed from the original input, must be consistent with <code>address</code>
	 */
	public static Address reconstructAddress( Address address, GNAFStreetInfo info )
	{
        Address output = new AddressImpl();
        // A street type abbreviation supplied in info wins. The parsed post type is used only when
        // no type, suffix or directional is attached to the name.
        if( StringUtils.isEmpty(info.getStreetTypeAbbreviation()) == false )
        {
            output.getAdditionalFields().put( "STREET_TYPE_ABB", info.getStreetTypeAbbreviation() );
        }
        else if( 
            (StringUtils.isEmpty(address.getPostThoroughfareType()) == false) &&
            (info.getStreetTypeAttached() == false) && (info.getTypeIsSuffix() == false) && (info.getPostDirectionalAttached() == false) )
         {
            // last ditch fall back in case we don't have the NSW rules...
            output.getAdditionalFields().put( "STREET_TYPE_ABB", address.getPostThoroughfareType() );
        }
        
        // The original main address from info is used as given. Otherwise the main address is
        // rebuilt from the parsed parts, folding in whichever parts info marks as attached.
        if( StringUtils.isEmpty(info.getOriginalMainAddress()) == false )
        {
            // the "right" way!
            output.setMainAddress( info.getOriginalMainAddress() );
        }
        else
        {
            if( info.getPostDirectionalAttached() )
            {
                StringBuilder builder = new StringBuilder( buildStandardMainAddress(address) );
                builder.append( ' ' );
                if( StringUtils.isEmpty(address.getPostThoroughfareType()) == false )
                {
                    builder.append( AUS_ThoroughfareTypes.lookupProperName(address.getPostThoroughfareType()) );
                    builder.append( ' ' );
                }
                builder.append( AUS_Directionals.getFullName(address.getPostDirectional()) );                
                output.setMainAddress( builder.toString() );
            }
            else if( info.getStreetTypeAttached() )
            {
                StringBuilder builder = new StringBuilder( buildStandardMainAddress(address) );
                builder.append( ' ' );
                builder.append( AUS_ThoroughfareTypes.lookupProperName(address.getPostThoroughfareType()) );
                // An attached type becomes part of the main name, so the output must not hold it a
                // second time as a post type.
                output.setPostThoroughfareType( null );
                if( info.getGenericField2NotSuffix() )
                {
                    builder.append(' ');
                    builder.append( address.getGenericField2() );
                }
                output.setMainAddress( builder.toString() );
            }
            else
            {
                // no post stuff here!
                output.setMainAddress( buildStandardMainAddress(address) );
            }
        }


        // Field 2 is chosen in this order: the street suffix from info, then a post directional
        // not attached to the name, then the input's field 2.
        if( !StringUtils.isEmpty(info.getStreetSuffix()) )
            output.setGenericField2( info.getStreetSuffix() );        
        else if( (info.getPostDirectionalAttached() == false) && StringUtils.isEmpty(address.getPostDirectional()) == false )
        {
        	output.setGenericField2(address.getPostDirectional());
        	output.setPostDirectional(address.getPostDirectional());
        }
        else if( info.getGenericField2NotSuffix() == false )
            output.setGenericField2( address.getGenericField2() );
        
        // A type that acts as a suffix moves into field 2 and clears the post type. This overrides
        // the field 2 choice made above.
        if( info.getTypeIsSuffix() )
        {
            if( StringUtils.isEmpty(info.getStreetSuffix()) )
                output.setGenericField2( address.getPostThoroughfareType() );
            else
                output.setGenericField2( info.getStreetSuffix() );
            output.setPostThoroughfareType( null );
        }
        else if( (info.getStreetTypeAttached() == false) && (StringUtils.isEmpty(address.getPostThoroughfareType()) == false) )
        {
            if( !StringUtils.isEmpty(info.getStreetType()) )
                output.setPostThoroughfareType( info.getStreetType() );
            else
                output.setPostThoroughfareType( AUS_ThoroughfareTypes.lookupProperName(address.getPostThoroughfareType()) );
        }
        // A street type known only from info fills the post type when the input had none.
        if (!StringUtils.isEmpty(info.getStreetType()) && StringUtils.isEmpty(address.getPostThoroughfareType()))
        	output.setPostThoroughfareType(info.getStreetType());
        
        return output;		
	}
	
    private static String buildStandardMainAddress( Address address )
    {
        StringBuilder builder = new StringBuilder();
        if( StringUtils.isEmpty(address.getPreDirectional()) == false )
        {
            builder.append( address.getPreDirectional() );
            builder.append( ' ' );
        }
        if( StringUtils.isEmpty(address.getPreAddress()) == false )
        {
            builder.append( address.getPreAddress() );
            builder.append( ' ' );
        }
        if( StringUtils.isEmpty(address.getPreThoroughfareType()) == false )
        {
            builder.append( AUS_ThoroughfareTypes.lookupProperName(address.getPreThoroughfareType()) );
            builder.append( ' ' );
        }
        // A null main address appends the text "null".
        builder.append( address.getMainAddress() );
        return builder.toString();
    }
    
    public static void adjustCandidateStreetTypes( Address candidate, boolean bGNAF, boolean bReturnTypeAbbrevs )
    {
    	// Types are changed only when the two flags agree: proper names for non-GNAF output,
    	// preferred abbreviations for GNAF output with abbreviations.
    	if( !bGNAF && !bReturnTypeAbbrevs )
    	{
    		// historic version...
    		if( StringUtils.isEmpty(candidate.getPreThoroughfareType()) == false )
    		{
    			candidate.setPreThoroughfareType( AUS_ThoroughfareTypes.lookupProperName(candidate.getPreThoroughfareType()) );
    		}
    		if( StringUtils.isEmpty(candidate.getPostThoroughfareType()) == false )
    		{
    			candidate.setPostThoroughfareType( AUS_ThoroughfareTypes.lookupProperName(candidate.getPostThoroughfareType()) );
    		}
    	}
    	else if( bGNAF && bReturnTypeAbbrevs )
    	{
    		// caller wants to use the more concise GNAF type
            if( StringUtils.isEmpty(candidate.getPreThoroughfareType()) == false )
            {
                candidate.setPreThoroughfareType( AUS_ThoroughfareTypes.lookupPreferredName(candidate.getPreThoroughfareType()) );
            }
            if( StringUtils.isEmpty(candidate.getPostThoroughfareType()) == false )
            {
                candidate.setPostThoroughfareType( AUS_ThoroughfareTypes.lookupPreferredName(candidate.getPostThoroughfareType()) );
            }
    	}
    	// else it's already what the caller wants...no change
    }
}
