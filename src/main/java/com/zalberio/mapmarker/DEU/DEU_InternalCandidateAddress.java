/*
 * Scores one stored German street or address-point candidate against the parsed input, ranks it
 * against other candidates, and converts the chosen one into a forward or reverse geocoding
 * result. Scoring runs through computeScores, which calls the inherited scoring and then
 * scoreAdditionalParserFields; the area-name, postal and main-address overrides below replace the
 * inherited field scores. compare and equals use those scores to order candidates and drop
 * duplicates. toCandidateAddress calls localCandidateAddress, which copies matched flags, adds
 * sorted ranges, picks an address number, places the point through setGeocodedPoint and builds
 * RESULT_CODE with buildPrecisionCode. Alias fields set while scoring area names, and the
 * closest-range offset kept across both segment sides, are read again during output.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_GeoInfoRecord;
import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.interpolator.Interpolator;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Internal address that can be scored and converted to a CandidateAddress for output.
 */
public class DEU_InternalCandidateAddress extends InternalCandidateAddress
{
	/** Set to false once an input number has been assigned. **/
	protected boolean m_bInputNumberNull ;
	/**
	 * When non-null, getAddressNumber returns this value at once and skips every range lookup.
	 */
	private String m_addressNumber = null;
	/** Plain scorer. */
	protected static final StringScorer plainScorer = new StringScorer(false, new Locale("de","DE"));
	
	// custom field names we will use to hold the pre and post separators
    public static final String PRE_SEPARATOR_CHAR = "PRE_SEP";
    public static final String POST_SEPARATOR_CHAR = "POST_SEP";

    /**Whether this candidate contains common words; such candidates are sorted later.**/
	private boolean  m_iscommonWord = false;
    /**
     * Smallest weighted range offset found so far by calculateSegmentOffset; it starts at
     * Long.MAX_VALUE so the first eligible range wins, and it is shared by both sides, so
     * findClosestRange keeps the best range over side 0 and side 1 together.
     */
    private long bestOffset = Long.MAX_VALUE;
    
    /**
     * Set by chkAlphaNumericAPAddrNumber to 1 when the input number has a non-blank suffix and 0
     * otherwise; it decides whether an alphanumeric or a plain house number is ordered first.
     */
    private byte chkInputAddressSuffix = 0;
    /**
     * Alternate area names that reached a full score in scoreAltAreaNames; when set,
     * localCandidateAddress puts them in place of the stored area names, and
     * getFormattedLocationAddress prints the AN3 alias instead of the stored AN3.
     */
    private String m_matchedAN1Alias = null;
    private String m_matchedAN2Alias = null;
    private String m_matchedAN3Alias = null;
    private String m_matchedAN4Alias = null;
    /**
     * Set by scoreAreaName3 when AN3 scores 1 without any alias even though the upper-cased input
     * differs from the candidate's own AN3 text; read through isAccentedAdvantage.
     */
    private boolean m_isAccentedAdvantageToCandidate = false;
    /**
	 * Default internal candidate constructor.
	 */
    public DEU_InternalCandidateAddress() {
    	super();
	}
	
    public DEU_InternalCandidateAddress(Address addr) {
		super(addr);
	}
    
	/**
	 * Converts this Internal Candidate Address to a Candidate Address, using
	 * localCandidateAddress and then adjusting the output fields.
	 * @param input The address that was parsed for this query. 
	 * @param constraints The constraints that at work for the source search engine.
	 * @return a valid populated CandidateAddress object.
	 */
	public CandidateAddress toCandidateAddress(Address input, IConstraints constraints)
	throws MapMarkerInternalException
	{
        // The fallback flag must be set before localCandidateAddress runs, because
        // setGeocodedPoint reads it to place the point on the interpolated street path at
        // precision 2. It applies only when the custom string parses as true (Boolean.valueOf
        // ignores case), the candidate is not point level (address-point candidates always are),
        // and no range matched the input number.
        if(Boolean.valueOf(constraints.getCustomString("FALLBACK_TO_STREET_CENTROID","false")).booleanValue() && !isPointLevelCandidate() && !hasMatchingRange())
        {
            finalizingStreetCentroidFallbackCandidate = true;
        }
        // From here on only output fields are adjusted; range stays null when
        // localCandidateAddress added no ranges, for example when the constraints allow 0 ranges.
        CandidateAddress output = localCandidateAddress(input, constraints);
        CandidateRange range = output.getRangeAt(0);
        // User-dictionary candidates inherit the extra fields carried by their first range, copied
        // onto the output's own map.
        if (fromUserDictionary() && range != null && range.getAdditionalFields() != null) {
        	 output.getAdditionalFields().putAll(range.getAdditionalFields());
        }
        
        // proper-case the thoroughfare types
        output.setPreThoroughfareType(StringUtilities.toProperCase(output.getPreThoroughfareType()));
        output.setPostThoroughfareType(StringUtilities.toProperCase(output.getPostThoroughfareType()));
        
        //remove the custom PreSeparator and PostSeparator from the public candidate.
        HashMap internalCdAdditionalFields = this.getAdditionalFields();
        HashMap outputCdAdditionalFields = output.getAdditionalFields();
        // A null internal map is replaced by an empty one so the lookups below cannot throw; a
        // separator key is removed from the output only when the internal candidate holds a
        // non-empty value for it.
        if(internalCdAdditionalFields == null)
        {
        		internalCdAdditionalFields = new HashMap();
        }
        if(internalCdAdditionalFields != null)
        {
            String postSep = (String)internalCdAdditionalFields.get(POST_SEPARATOR_CHAR);
            if(!StringUtils.isEmpty(postSep))
            	outputCdAdditionalFields.remove(POST_SEPARATOR_CHAR);
            String preSep = (String)internalCdAdditionalFields.get(PRE_SEPARATOR_CHAR);
            if(!StringUtils.isEmpty(preSep))
            	outputCdAdditionalFields.remove(PRE_SEPARATOR_CHAR);
        }
        // Address-point output carries the point id of the chosen DEU_Range as segment id: the
        // matched range and side first, then the closest range and side, then range 0 on side 0.
        // For example matched index -1 and closest index 2 on side 1 reads getRangeAt(2, 1).
        if (range != null && this.isAPCandidate())  {
        	Segment segment = getSegment();
        	int idx = getMatchedRangeNumber();
        	int side = getSegmentSide();
        	if (idx < 0) {
        		idx = getClosestRangeNumber();
        		side = getClosestSegmentSide();
        		if (idx < 0) {
        			idx = 0;
        			side = 0;
        		}
        		
        	}
        	DEU_Range deurange = (DEU_Range)segment.getRangeAt(idx, side);
        	segment.setSegmentId(Long.toString(deurange.getPointID()));
        	outputCdAdditionalFields.put("SEGMENT_ID", Long.toString(deurange.getPointID()));
        } 
        // The formatted street address is rebuilt here with the house number appended, since
        // getFormattedStreetAddress never includes the number.
        StringBuffer buf = new StringBuffer();
        String foramttedMainAddressString = output.getFormattedStreetAddress();
        buf.append(foramttedMainAddressString);
        // For an S4 result whose output has no number, or any centroid fallback, the input's
        // combined number is echoed when RETURN_INPUT_HOUSE_ON_S4_MATCH is true (the default
        // "true"). For example "Hauptstraße" with input "12a" becomes "Hauptstraße 12a" and the
        // address number becomes "12a". buildPrecisionCode starts with S4 only for
        // non-address-point candidates at location precision 2.
        if(output.getPrecisionCode().startsWith("S4") && (StringUtils.isEmpty(output.getAddressNumber()) || finalizingStreetCentroidFallbackCandidate) && getInputNumber() != null && 
        		!StringUtils.isEmpty(getInputNumber().getCombinedAddressNumber())){
        	String returnInputHouse = constraints.getCustomString("RETURN_INPUT_HOUSE_ON_S4_MATCH", "true");
        		if(Boolean.valueOf(returnInputHouse))
        		{
        			//if it is street centroid fall back, we need to add closest house number first to additional fields
                    if(finalizingStreetCentroidFallbackCandidate)
                    {
                    	// The range-derived number is kept as CLOSEST_HOUSE_NUMBER before the
                    	// echoed input number replaces it on the next lines.
                    	String house = output.getAddressNumber();
	                    output.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER",house);
                    }
                    //Append the input house number to the formatted street address
                    buf.append(" " + getInputNumber().getCombinedAddressNumber());
        			output.setAddressNumber(getInputNumber().getCombinedAddressNumber());
        		}
        }
        else if(output.getAddressNumber()!= null && output.getAddressNumber().length() != 0 && !finalizingStreetCentroidFallbackCandidate)
        {
        	buf.append(" " + output.getAddressNumber());
        }
        output.setFormattedStreetAddress(buf.toString());
        // The street text was already built into the buffer, so clearing pre and post address and
        // generic fields 1 and 4 does not change it; generic field 4 holds the stored main address
        // read by getProperMainAddress.
        output.setPreAddress(null);
        output.setPostAddress(null);
        output.setGenericField1(null);
        output.setGenericField4(null);
        // The vendor code of this candidate is published under StreetDataType.
        output.addKeyValueToAdditionalFields("StreetDataType", this.getVendorCode());
        // Move the house number to the additional fields
        if(finalizingStreetCentroidFallbackCandidate && output.getAdditionalFieldForKey("CLOSEST_HOUSE_NUMBER") == null)
        {
            String house = output.getAddressNumber();
            if(house != null)
            {
                output.setAddressNumber((ParsedNumber)null);
                output.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER",house);
            }
        }
        
        return output;
    }

    /**
     * Converts this Internal Candidate Address to a Reverse Geocode Candidate Address.
     * This method uses mostly the same logic as localCandidateAddress in this class by default
     * except that it doesn't use any constraints for ranges.
     * @param location The input location for which the reverse geocoding is to be done.
     * @param constraints The constraints
     * @return a valid populated ReverseGeocodeCandidateAddress object.
     * @throws MapMarkerInternalException
     */
    public ReverseGeocodeCandidateAddress toCandidateAddress(
            ReverseGeocodeLocation location,
            IReverseGeocodeConstraints constraints) throws MapMarkerInternalException
    {
		// Update geoinfo & return code
		if(isAPCandidate()){
			// Address-point candidates take the segment id from the point id of range 0 on side 0
			// before the inherited conversion reads the segment.
			Segment segment = getSegment();
			DEU_Range range = (DEU_Range)segment.getRangeAt(0, 0);
			segment.setSegmentId(Long.toString(range.getPointID()));
   		}
    	// let's first transform the candidate 
    	// so that we have the proper address field
    	// values, like address number, main address etc
        ReverseGeocodeCandidateAddress originalRGOutput = 
            super.toCandidateAddress(location, constraints);
        
        // convert without ranges to get the formatted address fields
        DEU_Constraints constr = new DEU_Constraints();
        // Zero ranges and an empty input address make the forward conversion skip range building
        // and only choose an address number, so this call is used for its formatted street and
        // location text.
        constr.setMaxRanges(0);
        CandidateAddress geocodeOutput = this.toCandidateAddress(new AddressImpl(), constr);
        
        // now we create a reverse geocode output
        ReverseGeocodeCandidateAddress newRGOutput = 
            new ReverseGeocodeCandidateAddress(
            		geocodeOutput,
                    getDictionaryPriority() + 1, 
                    new Length(getDistance(), LinearUnit.METER));
        // The reverse result takes formatted text from the forward conversion, but precision,
        // location and coordinate system from the inherited reverse conversion, whose values
        // replace those the forward path computed.
        newRGOutput.setFormattedStreetAddress(geocodeOutput.getFormattedStreetAddress());
        newRGOutput.setFormattedLocationAddress(geocodeOutput.getFormattedLocationAddress());
        if(this.fromUserDictionary()) newRGOutput.setFromUserDictionary();
        
        // set the precision code from the 
        // street candidate address
        newRGOutput.setPrecisionCode(originalRGOutput.getPrecisionCode());
        
        // set the location and locationPrecision
        newRGOutput.setLocation(originalRGOutput.getLocation());
        // Location precision and coordinate system string come from the same inherited reverse
        // result as the location, so they stay consistent with each other.
        newRGOutput.setLocationPrecision(originalRGOutput.getLocationPrecision());
        newRGOutput.setCoordSysString(originalRGOutput.getCoordSysString());
        
        // add the only range to the reverse geocode output
        ICandidateRangeIterator rngItr = originalRGOutput.rangeIterator();
        // At most the first range of the inherited reverse result is copied, and the returnable
        // count is set to 1 to match.
        if(rngItr.hasNext())
        {
            newRGOutput.addCandidateRange(rngItr.next());
            newRGOutput.setNumberOfReturnableRanges(1);
        }
        return newRGOutput;
    }
    
    /**
     * Returns generic field 4; when it is non-empty getFormattedStreetAddress returns it unchanged
     * and builds nothing.
     */
    private String getProperMainAddress ()
    {
    	// the main address is carried in generic field 4
    	String tabMainAddress = getGenericField4(); 
     return tabMainAddress;
    }
    
	/**
	 * Method localCandidateAddress converts <code>this</code>
	 * @param input The address that was used at input time.
	 * @param constraints IConstraints implementation
	 * @return a valid, populated CandidateAddress object.
	 * @throws MapMarkerInternalException Thrown if insufficient data on internal candidate.
	 */
public CandidateAddress localCandidateAddress(Address input, IConstraints constraints)
throws MapMarkerInternalException
{
    // The debug level and the error bundle loaded next are only passed on to setGeocodedPoint.
    int debugLevel = DebugLevel.getDebugLevel(1);
    
    ResourceBundle errorBundle = loadResourceBundleForLocale( constraints.getClientLocale());
    CandidateAddress candidate = new CandidateAddress(this);
    // The copy made from this candidate keeps stored area names; an alias that fully matched
    // during scoring replaces the name the user is shown.
    if (m_matchedAN1Alias != null) candidate.setAreaName1(m_matchedAN1Alias);
    if (m_matchedAN2Alias != null) candidate.setAreaName2(m_matchedAN2Alias);
    if (m_matchedAN3Alias != null) candidate.setAreaName3(m_matchedAN3Alias);
    if (m_matchedAN4Alias != null) candidate.setAreaName4(m_matchedAN4Alias);
    candidate.setFormattedStreetAddress(this.getFormattedStreetAddress());
    candidate.setFormattedLocationAddress(this.getFormattedLocationAddress());
    // The street offset doubles as the source street id of the output.
    candidate.setSourceStreetID(getStreetOffset());

    // The post thoroughfare type is replaced by its proper name from DEU_ThoroughfareTypes and
    // proper-cased before it is removed from the main address below.
    if(candidate.getPostThoroughfareType() != null)
    {
        String correctPosttype = DEU_ThoroughfareTypes.lookupProperName(candidate.getPostThoroughfareType());
        candidate.setPostThoroughfareType(StringUtilities.toProperCase(correctPosttype));
    }
    
    String properStreet = candidate.getFormattedStreetAddress();
    
    //Only mainaddress to be given without street type
    if (properStreet != null && properStreet.length() != 0) {
    	// The post type is used as a regular expression and removed, case-sensitively, wherever it
    	// occurs, then the result is trimmed; for example formatted "Am Markt Weg" with type "Weg"
    	// gives main address "Am Markt".
    	if(!StringUtils.isEmpty(candidate.getPostThoroughfareType())){
    		candidate.setMainAddress(properStreet.replaceAll(candidate.getPostThoroughfareType(), "").trim());
    	}else {	
        candidate.setMainAddress(properStreet);
    	}
    }
    
    if(this.fromUserDictionary())
    {
        candidate.setFromUserDictionary();
    }
    
    // Dictionary priority is zero-based here, while the output number is one-based.
    candidate.setConfiguredDictionaryNumber(this.getDictionaryPriority() + 1);
    
    if(this.isCloseMatch())
        candidate.setCloseMatch();
    
    if(this.getCountryScore() == 1)
    	candidate.setCountryMatched();

    // Prefix and suffix count as matched when the post address scores exactly 1 and either the pre
    // address scores 1 or the input map holds any non-null IGNORED_PRE_ADDR value; the same key
    // relaxes the street-name test below.
    if (this.getPostAddressScore() == 1 && 
    		(this.getPreAddressScore() == 1 || input.getAdditionalFields().get("IGNORED_PRE_ADDR") != null))
    {
    	candidate.setStreetPrefixAndSuffixMatched();
    }
    
    // Street name is flagged only when the input actually had a main address; fieldExists guards
    // every input-based flag that follows.
    if(fieldExists(input.getMainAddress()) && 
    		(this.getMainAddressScore() == 1 || input.getAdditionalFields().get("IGNORED_PRE_ADDR") != null))
        candidate.setStreetNameMatched();

    if(this.getPreDirectionalScore() == 1)
    	candidate.setPreDirectionalMatched();
    
    if(this.getPostDirectionalScore() == 1)
    	candidate.setPostDirectionalMatched();
    
    // Thoroughfare type counts as matched only when both pre and post type scores are exactly 1.
    if(this.getPreThoroughfareTypeScore() == 1 && this.getPostThoroughfareTypeScore() == 1)
    	candidate.setThoroughfareTypeMatched();
    
    // Each postal and area flag needs the input field present and a score of exactly 1, so an
    // accented alias scored .999 does not set it.
    if(fieldExists(input.getPostCode1()) && this.getPostCode1Score() == 1)
    {
        candidate.setPostalCode1Matched();
    }

    if(fieldExists(input.getPostCode2()) && this.getPostCode2Score() == 1)
    {
        candidate.setPostalCode2Matched();
    }

    if(fieldExists(input.getAreaName1()) && this.getAreaName1Score() == 1)
        candidate.setAreaName1Matched();
    
    if(fieldExists(input.getAreaName2()) && this.getAreaName2Score() == 1)
        candidate.setAreaName2Matched();
    
    if(fieldExists(input.getAreaName3()) && this.getAreaName3Score() == 1)
        candidate.setAreaName3Matched();
    
    if(fieldExists(input.getAreaName4()) && this.getAreaName4Score() == 1)
        candidate.setAreaName4Matched();

    if(fieldExists(input.getPlaceName())
            && this.getPlaceNameScore() == 1)
    {
        candidate.setPlaceNameMatched();
    }
    
    // The range limit is both published on the output and used to choose between adding ranges and
    // only setting the number below.
    int maxRanges = constraints.getMaxRanges();
    candidate.setNumberOfReturnableRanges(maxRanges);

    // A slash inside the number is turned into a dash for ParsedNumber and the slash is restored
    // as its separator, so "12/3" parses like "12-3" and prints with "/"; a slash at index 0 is
    // left alone.
    String inputAddressNum = input.getAddressNumber();
    boolean hasSlashSep = false;
    if (inputAddressNum != null && inputAddressNum.indexOf("/") > 0) {
    	inputAddressNum = inputAddressNum.replace("/", "-");
    	hasSlashSep = true;
    }
    ParsedNumber num = new ParsedNumber(inputAddressNum);
    if (hasSlashSep) {
        num.setNumberSeparator("/");
    }
    // The unit is parsed on its own and only passed to each range conversion.
    ParsedNumber unitNum = new ParsedNumber(input.getUnitValue());
    
    // A present input number with a number score of 1 (scoreAddressNumber rounds scores above .93
    // up to 1) sets the flag; only non-address-point candidates copy the input number directly.
    if(!num.isEmpty() && getAddressNumberScore() == 1)
    {
            candidate.setAddressNumberMatched();
            //AP candidates take the address number from their ranges
            if( !isAPCandidate()  )
              candidate.setAddressNumber(num); 
    }
    
    // Ranges of the matched side, or of the closest side when none matched, are added first so
    // they lead the list; side labels passed on are the side index plus 1. When both sides are
    // negative, side 0 goes first.
    if(maxRanges != 0){
    	Segment segment = getSegment();
        segment.getRangeCount(0);
        segment.getRangeCount(1);
        int side = getSegmentSide();
        if (side < 0) {
        	side = getClosestSegmentSide();
        }
        if (side == 1) {
        	sortAndAddRanges(candidate, segment.getRanges(1), num, unitNum, constraints, 2);
            sortAndAddRanges(candidate, segment.getRanges(0), num, unitNum, constraints, 1);        	
        } else {
        	sortAndAddRanges(candidate, segment.getRanges(0), num, unitNum, constraints, 1);
            sortAndAddRanges(candidate, segment.getRanges(1), num, unitNum, constraints, 2);        	
        }

        //The first candidate range supplies the address number.
        if(!num.isEmpty())
        {
        	// The first range after sorting is the one DEU_RangeComparator ranked closest to the
        	// input number, so address-point candidates take its low address as their number.
        	CandidateRange candidateRange = candidate.getRangeAt(0);
        	if(candidateRange!= null)
        	{
        		if(isAPCandidate())
        		{
        			candidate.setAddressNumber(candidateRange.getLowAddress());
        		}
        		else if(!candidate.doesAddressNumberMatch() && this.getClosestRangeNumber() >= 0)
        		{
		        	// Non-address-point candidates without a number match use the matching or
		        	// closest range; with intermediate records the matched range number is used
		        	// only when a record for it exists.
		        	DEU_Range range = (DEU_Range)getMatchingOrClosestRange();
		        		
		        	if(range.getIntermediateRecordArray() != null){
			           ParsedNumber actual = range.getMatchedRangeNumber();
			           if (range.getMatchingRecord(actual) != null){
			        	   candidate.setAddressNumber(actual);
			           }
		        	} else {
		        		// A non-numeric input number whose address number part lies in the range
		        		// is kept up to its first dash or slash, for example "12-3" becomes "12";
		        		// input without a separator is kept whole.
		        		ParsedNumber inputPN = this.getInputNumber();
		        		if(!inputPN.isPureNumeric()){
			      			ParsedNumber retry = new ParsedNumber(inputPN.getAddressNumber());
			      			int count = range.isNumberInRange(retry);
			      			boolean matchedSuffix = false;
			      			if (count > 0 && !matchedSuffix){
			      		         String combinedNumber =  inputPN.getCombinedAddressNumber();

			      		         int idx = combinedNumber.indexOf('-');
			      		         if (idx < 0) {
			      		        	 idx = combinedNumber.indexOf('/');
			      		         }
			      		         // keep only the part before the separator
			      		         if(idx > 0){
			      		        	 inputPN = new ParsedNumber(combinedNumber.substring(0, idx));
			      		         }
			      		         candidate.setAddressNumber(inputPN);
			      			} 
			      		}
			      	}
        		}
        	}
        }
    }
    else
    {
        //if maxRanges is equal to 0 then only set the address number on the candidate
        if(this.isAPCandidate())
        {
        	// With ranges disabled, address-point candidates still sort the side 0 ranges by
        	// closeness to the input number and take the low number of the best one.
        	Segment segment = getSegment();
            List<Range> rangeList = new ArrayList<Range>(segment.getRanges(0));
            Collections.sort(rangeList, new DEU_RangeComparator(num));   
            if(rangeList.size() > 0)
            {
	            Range range = rangeList.get(0);	
	            candidate.setAddressNumber(range.getParsedFrom());
            }
        }
        else
        {
        	// Non-address-point candidates follow the same intermediate-record and separator rules
        	// as above, with an added null check on the input number.
        	Range range = this.getMatchingOrClosestRange();
        	if(range!= null)
        	{
        			// Make sure we look for matching house of the closest range
        			if(range.getIntermediateRecordArray() != null){
        				ParsedNumber actual = range.getMatchedRangeNumber();
        				if (((DEU_Range)range).getMatchingRecord(actual) != null){
        	            	candidate.setAddressNumber(actual);
        	        	}
        			} else {
	        			ParsedNumber inputPN = this.getInputNumber();
	        			if(inputPN != null && !inputPN.isPureNumeric()){
		        			ParsedNumber retry = new ParsedNumber(inputPN.getAddressNumber());
		        			int count = range.isNumberInRange(retry);
		        			boolean matchedSuffix = false;
		        			if (count > 0 && !matchedSuffix) {
		        				String combinedNumber =  inputPN.getCombinedAddressNumber();

		        				int idx = combinedNumber.indexOf('-');
		        				if (idx < 0) {
		        				   idx = combinedNumber.indexOf('/');
		        				}
		        				// keep only the part before the separator
		        				if(idx > 0){
		        				   inputPN = new ParsedNumber(combinedNumber.substring(0, idx));
		        				}
		        				candidate.setAddressNumber(inputPN);
		        			}
	        			}
        			}
        	}
        }
    }
    // Without an input number, the flag for non-address-point candidates depends on the place name
    // when the input gave one; otherwise the number counts as matched when the candidate has none
    // or scores 1.
    if (input.getAddressNumber() == null) {
        if( !isAPCandidate()  ){
	    	// When the input carried a place name, only a place-name score of exactly 1 marks the
	    	// address number as matched.
	    	if (fieldExists(input.getPlaceName())) {
	            if(this.getPlaceNameScore() == 1)
	            {
	                candidate.setAddressNumberMatched();
	            }
	        }
	        else if(candidate.getAddressNumber() == null || getAddressNumberScore() == 1)
	        {
	            candidate.setAddressNumberMatched();
	        }
        }else
        {
        	// Address-point candidates without an input number take number and place name from
        	// their first range, and are flagged matched by a full number score or a full
        	// place-name match.
        	CandidateRange range = candidate.getRangeAt(0);
         if(range!= null)
         {
             candidate.setAddressNumber(range.getLowAddress());
             candidate.setPlaceName(range.getPlaceName());
             if(this.getAddressNumberScore() == 1)
             {
                 candidate.setAddressNumberMatched();
             }
             else if(fieldExists(input.getPlaceName())
                     && this.getPlaceNameScore() == 1)
             {
                 candidate.setAddressNumberMatched();
             }
         }
        }
    }		

    // The point must be set first because buildPrecisionCode reads the location precision that
    // setGeocodedPoint stores.
    setGeocodedPoint(candidate, debugLevel, constraints, errorBundle);

    //OUTPUT Result Code
	String geores = buildPrecisionCode(candidate);
	candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
	populateSegmentValues(candidate);
	return candidate;
}

    /**
     * An empty or null list adds nothing. The list is copied so sorting does not reorder the
     * segment's own ranges, and it is sorted only when there is an input number; otherwise ranges
     * keep their stored order.
     */
    private void sortAndAddRanges(CandidateAddress candidate, List ranges, ParsedNumber num, ParsedNumber unitNum,  IConstraints constraints, int side) 
	    {
	        if (ranges == null || ranges.isEmpty()) {
	            return;
	        }
	        List<Range> rangeList = new ArrayList(ranges);
    		if (num != null && !num.isEmpty()) {
    			Collections.sort(rangeList, new DEU_RangeComparator(num));   
    		}
	        for(Range range : rangeList)
	        {
	            CandidateRange candRange = range.toCandidateRange(num, side, unitNum, constraints);
	            candidate.addCandidateRange(candRange);
	        }
	    }
    
	/**
	 * Scores above .93 are raised to exactly 1.0 so later tests for == 1 accept near matches; .95
	 * becomes 1.0, while .93 itself stays.
	 */
	@Override
    public void scoreAddressNumber(ScoringAddress parsedAddress)
    {
		super.scoreAddressNumber(parsedAddress);
		if ( getAddressNumberScore() > .93) {
			setAddressNumberScore(1.0);
		}
    }

	@Override
	public String getFormattedStreetAddress()
	{
		// Builds pre type, POST_SEP, pre address, main address, PRE_SEP and post type in that
		// order; for example main "Goethe", PRE_SEP "-", post type "strasse" with no proper name
		// found gives "Goethe-Strasse", and without the separator "Goethestrasse".
		StringBuffer str = new StringBuffer();
        // A non-empty generic field 4 wins outright and none of the parts below are used.
        String properStreet = this.getProperMainAddress();
        if (properStreet != null && properStreet.length() != 0) {
        	str.append(properStreet);
        	return str.toString();
        }
        HashMap adFields = getAdditionalFields();
		String tempStr;
		// The pre thoroughfare type falls back to the stored text when no proper name is found,
		// and is proper-cased either way.
		if (getPreThoroughfareType() != null) {
			// print out the pre thoroughfare type in proper case
			String type = DEU_ThoroughfareTypes.lookupProperName(getPreThoroughfareType());
			if (type == null) {
				type = getPreThoroughfareType();
			}
			if (type != null)
			{
				type = StringUtilities.toProperCase(type);
				str.append(type);
			}
		}
        if(adFields != null && !adFields.isEmpty())
        {	            
            // POST_SEP is appended straight after the pre type with no added space.
            String postSep = (String)adFields.get(POST_SEPARATOR_CHAR);
	           if (postSep != null && postSep.length() > 0)
	           {
	        	   str.append(postSep);
	           }	           
        }	
		// print out the pre address
		tempStr = getPreAddress();
		// A space follows the pre address unless it ends with '-', so a hyphenated prefix joins
		// the main address directly.
		if(tempStr != null)
		{	
			str.append(tempStr);
			int len = tempStr.length();
			if (len > 0 && tempStr.charAt(len - 1) != '-') {
				str.append(' ');
			}
		}
		if(getMainAddress() != null)
		{
			str.append(getMainAddress());
	    }
		// A non-empty PRE_SEP makes the post type start with a capital; without it the post type
		// is lower-cased and joins the main address as one compound word.
		boolean upperCasePostType = false;
        if(adFields != null && !adFields.isEmpty())
        {	            
            String preSep = (String)adFields.get(PRE_SEPARATOR_CHAR);
	           if (preSep != null && preSep.length() > 0)
	           {
	        	   upperCasePostType = true;
	        	   str.append(preSep);
	           }	           
        }
		// print out the post thoroughfare type
		if (getPostThoroughfareType() != null) {
			// The proper name of the post type is used when found, otherwise the stored type.
			String postType = DEU_ThoroughfareTypes.lookupProperName(getPostThoroughfareType());
			if(postType == null)
			{
				postType = getPostThoroughfareType();
			}
			if (upperCasePostType) 
			{	
				str.append(postType.substring(0,1).toUpperCase());
				str.append(postType.substring(1).toLowerCase());
				
			}
			else if(postType != null) str.append(postType.toLowerCase());
		}
		// print out the post address
		tempStr = getPostAddress();
		// A space goes before the post address only when text already precedes it and the post
		// address does not start with a space or '-'.
		if(getPostAddress() != null && tempStr.length() > 0)
		{
			if(str.length() > 0 && (tempStr.charAt(0) != ' ' && tempStr.charAt(0) != '-'))
				str.append(' ');
			str.append(tempStr);
			
		}
		// The final trim removes spaces left at either end, for example by a pre address with no
		// main address after it.
		return str.toString().trim();
	}
	
	/**
	 * Computes the score for the pre and post separator fields.
	 * @param parsedAddress The Address to be scored
	 */
	public void scoreAdditionalParserFields(DEU_ScoringAddress parsedAddress) {
		// Scores separators: input without separators gives 1 when the candidate has none and 0
		// when it has some. Input with separators starts at 0; equal pre separators give 1 and
		// different ones .5, then the same test for post separators, then .01 when the candidate's
		// pre separator is a single space.
		if(!parsedAddress.hasAdditionalFields())
		{
			if(!this.hasAdditionalFields())
			{
				//Neither the parsed address nor the candidate has separators.
				setAdditionalParserFieldsScore(1);
			}
			else 
			{
				setAdditionalParserFieldsScore(0);
			}
			return;
		}
		else{	// parsed contains additional fields
            // The 0 set here stays when the candidate has separators but none of the pre, post or
            // single-space cases below apply.
            setAdditionalParserFieldsScore(0);
            if(this.hasAdditionalFields()){
                String parsedPreSep = (String)parsedAddress.getAdditionalFields().get(PRE_SEPARATOR_CHAR);
                String parsedPostSep = (String)parsedAddress.getAdditionalFields().get(POST_SEPARATOR_CHAR);            
                String candidatePreSep = (String)this.getAdditionalFields().get(PRE_SEPARATOR_CHAR);
                String candidatePostSep = (String)this.getAdditionalFields().get(POST_SEPARATOR_CHAR);
                
                if((parsedPreSep != null) && (candidatePreSep != null)){
                    if (parsedPreSep.equals(candidatePreSep)){
                        setAdditionalParserFieldsScore(1);
                    }else{
                        setAdditionalParserFieldsScore(.5);
                    }
                }else if((parsedPostSep != null) && (candidatePostSep != null)) {
                    if (parsedPostSep.equals(candidatePostSep)){
                        setAdditionalParserFieldsScore(1);
                    }else{
                        setAdditionalParserFieldsScore(.5);
                    }
                }
                 else if ((candidatePreSep != null) &&(candidatePreSep.equals(" "))){
                    // A candidate pre separator of one space only earns a tie-breaking .01.
                    setAdditionalParserFieldsScore(.01);
                }
            }
            else
            {
            	//Only the parsed address has separators: give full score when the
            	//address number, main address, areaname3 and postcode all match.
            	double tempPCScore = 0.0;
        		// An input field that is absent counts as 1, so only postal code and AN3 given by
        		// the input can block the full score.
        		if(fieldExists(parsedAddress.getPostCode1()))
        		{
        			tempPCScore = this.getPostCode1Score();
        		}else
        		{
        			tempPCScore = 1.0;
        		}
        		double tempAN3Score = 0.0;
        		if(fieldExists(parsedAddress.getAreaName3())){	
        			tempAN3Score = this.getAreaName3Score();
        		}else{
        			tempAN3Score = 1.0;
        		}
        		
                // Full score only when number, main address, AN3 and postal code all score exactly
                // 1; for example a postal score of .85 leaves .01.
                if(getAddressNumberScore() == 1 && getMainAddressScore() == 1  && 
                		tempAN3Score ==1.0 &&
                		tempPCScore ==1.0){
                    setAdditionalParserFieldsScore(1);
                }
                else{
                    //setting to very small score so that it acts as additional 
                    //tie breaker.
                    setAdditionalParserFieldsScore(0.01);
                }                
                
            }
		}
        return;
	}

	/**
	 * Returns 1 when the first candidate wins a rule and -1 when the second does, testing rules in
	 * a fixed order: equal candidates, close match, perfect match, main score, additional fields,
	 * postal code, place name, main address, parser fields, house number, then closest range
	 * offset.
	 */
	public int compare(Object o1, Object o2) {
		DEU_InternalCandidateAddress cand1, cand2;

			// cast all that we have to cands
			cand1 = (DEU_InternalCandidateAddress) o1;
			cand2 = (DEU_InternalCandidateAddress) o2;

		// Candidates equal by equals are ordered only by the common-word flag, then, for equal
		// number scores, by chkAlphaNumericAPAddrNumber, then by user dictionary when dictionary
		// bonuses agree; different number scores give 0.
		if (cand1.equals(cand2)) {
			//The Candidate which have Common words in it should appear later
			if (cand1.doesCountCommonWord() == false &&  cand2.doesCountCommonWord()  == true )
			{
				return -1;
			}
			if (cand1.doesCountCommonWord() == true &&  cand2.doesCountCommonWord()  == false )
			{
				return 1;
			}
			//If commonwords count criteria is equal then consider second set.
			if (cand1.getAddressNumberScore() == cand2.getAddressNumberScore()) {
				// With equal dictionary bonuses, a user-dictionary candidate returns -1 against a
				// non-user one, and 1 the other way round.
				int retValue = chkAlphaNumericAPAddrNumber(cand1,cand2);
				if (retValue == 0) {
					if (cand1.hasDictionaryBonus() == cand2.hasDictionaryBonus()) {
						if (cand1.fromUserDictionary() == true && cand2.fromUserDictionary() == false) {
							retValue = -1;
						} else if (cand1.fromUserDictionary() == false && cand2.fromUserDictionary() == true) {
							retValue = 1;
						}
					}
				}
				return retValue;
			}
			return 0;
		}

		// Check for close matches first:
		boolean bCand1Match = cand1.isCloseMatch();
		boolean bCand2Match = cand2.isCloseMatch();

		if (bCand1Match == false && bCand2Match == true)
			return -1;

		if (bCand1Match == true && bCand2Match == false)
			return 1;

		// Check for perfect geocode matches:
		bCand1Match = cand1.isPerfectMatch();
		bCand2Match = cand2.isPerfectMatch();

		if (bCand1Match == false && bCand2Match == true)
			return -1;

		if (bCand1Match == true && bCand2Match == false)
			return 1;

		double score1, score2;

		// If neither main address matched, compare the place names
		if ( cand1.getMainAddressScore() == 0 && cand2.getMainAddressScore() == 0 )
		{
			// When neither main address scored at all, the place names decide; otherwise the
			// combined address scores do.
			score1 = cand1.getPlaceNameScore();
			score2 = cand2.getPlaceNameScore();
		}
		else
		{
			score1 = cand1.getCombinedAddressScore();
			score2 = cand2.getCombinedAddressScore();
		}
			

        // On a tie the combined additional-field score decides, except that a full AN3 score
        // reverses the result; for example cand1 at .6 with AN3 1.0 against cand2 at .8 with AN3
        // .9 returns 1.
        if (score1 == score2) {
            score1 = cand1.getCombinedAdditionalFieldScore();
            score2 = cand2.getCombinedAdditionalFieldScore();
            
            if (score1 < score2) {
            	if (cand1.getAreaName3Score()==1.0 && cand2.getAreaName3Score()<1.0)
            		return 1;
            	else
            		return -1;
            }
            if (score1 > score2) {
            	if (cand1.getAreaName3Score()<1.0 &&  cand2.getAreaName3Score()==1.0)
            		return -1;
                return 1;
            }
        	//****************************************************************
    		// Compare postal code
        	//****************************************************************
            score1 = cand1.getPostCode1Score();
            // Still tied: postal code, then place name, then main address, then separators, each
            // lower score returning -1.
            score2 = cand2.getPostCode1Score();
            if (score1 < score2) {
                return -1;
            }
            if (score1 > score2) {
                return 1;
            }
            
            //matching placename is more important than main address.
            score1 = cand1.getPlaceNameScore();
            score2 = cand2.getPlaceNameScore();
            if (score1 < score2) {	                
                return -1;
            }
            if (score1 > score2) {
                return 1;
            }
            
            score1 = cand1.getMainAddressScore();
            score2 = cand2.getMainAddressScore();
            if (score1 < score2) {
                return -1;
            }
            if (score1 > score2) {
                return 1;
            }
            
		//Compare additional parser fields.
            score1 = cand1.getAdditionalParserFieldsScore();
            score2 = cand2.getAdditionalParserFieldsScore();
            if (score1 < score2) {
                return -1;
            }
            if (score1 > score2) {
                return 1;
            }
    		//****************************************************************
    		// Compare Address Number
    		//****************************************************************
            score1 = cand1.getAddressNumberScore();
            // With equal number scores the common-word flag, dictionary bonus and
            // isHackedCandidate are tested in turn; if none decides, the comparisons below do not
            // fire either.
            score2 = cand2.getAddressNumberScore();
            if (score1 == score2) {
            	if (cand1.doesCountCommonWord() == false &&  cand2.doesCountCommonWord()  == true )
    			{
            		return -1; 
    			}
    			if (cand1.doesCountCommonWord() == true &&  cand2.doesCountCommonWord()  == false )
    			{
    				return 1;
    			}

                if (cand1.hasDictionaryBonus() != cand2.hasDictionaryBonus()) {
                    if (cand1.hasDictionaryBonus())
                        return 1;
                    return -1;
                }

                if ( cand1.isHackedCandidate() != cand2.isHackedCandidate() ){
                	if ( cand1.isHackedCandidate() ){
                		return 1;
                	}
                	return -1;
                }
            }
            if (score1 < score2) {
                return -1;
            }
            if (score1 > score2) {
                return 1;
            }
            //Otherwise compare the closest ranges.
            if ((score1 == 1.0) || (score2 == 1.0)) {
                // Equal number scores at 1.0 give 0 here, so the range offset test below runs only
                // when both are below 1.
                return 0;
            }
            // A smaller closest-range offset compares greater; offsets 2 and 5 return 1 for cand1.
            if (cand1.hasClosestRange() && cand2.hasClosestRange()) {
            	Range cand1Closest =
                    cand1.getSegment().getRangeAt(
                        cand1.getClosestRangeNumber(),
                        cand1.getClosestSegmentSide());
            	
            	Range cand2Closest =
                    cand2.getSegment().getRangeAt(
                        cand2.getClosestRangeNumber(),
                        cand2.getClosestSegmentSide());
            	
                long cand1Offset = cand1Closest.getRangeOffset();
                long cand2Offset = cand2Closest.getRangeOffset();
                if (cand1Offset < cand2Offset) {
                    return 1;
                }
                if (cand1Offset > cand2Offset) {
                    return -1;
                }                   	
                return 0;
                
            }
            // A candidate with a closest range beats one without.
            if (cand1.hasClosestRange()) {
                return 1;
            } else if (cand2.hasClosestRange()) {
                return -1;
            }
            return 0;

		}

		// Reached only when the main or place-name scores differ; the lower score returns -1.
		if (score1 < score2)
			return -1;

		return 1;
	}

	/**
	 * Checks if candidate address is created manually in StreetCandidateAddress class.
	 * @return true/false
	 */
	private boolean isHackedCandidate()
    {
		// Assumes the street candidate is a DEU_StreetCandidateAddress; any other type throws
		// ClassCastException.
		return ((DEU_StreetCandidateAddress)this.getStreetCandidateAddress()).isCandidateHacked();
    }

	/**
	 * The argument is cast before super.equals runs, so an object of another class throws
	 * ClassCastException instead of returning false.
	 */
	public boolean equals(Object obj) {
		DEU_InternalCandidateAddress cand;		
		cand = (DEU_InternalCandidateAddress) obj;

		// When the inherited test passes, two unmatched pre types (both scored 0 and both present)
		// must agree ignoring case; otherwise both candidates must be address points or both not.
		if (super.equals(obj)) {
            //additional check on the pre-thoroughfare type.
			//To make sure that two similar candidates with different pre-thoroughfare type are not discarded.
			if (this.getPreThoroughfareTypeScore()== 0.0 && cand.getPreThoroughfareTypeScore() == 0.0 && this.getPreThoroughfareType()!= null && cand.getPreThoroughfareType()!= null) 
			{
				if (this.getPreThoroughfareType().equalsIgnoreCase(cand.getPreThoroughfareType()) == true)
					return true;
			    else	
				return false; //if both candidates have different pretoughfare Type then we will consider them here as different candidates and don't discard one of them.
			}				
			else if(this.isAPCandidate() == cand.isAPCandidate()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Computes the score for all the area names.
	 * @param parsedAddress contains address from user
	 */
	public void scoreAreaNames(ScoringAddress parsedAddress) {
		// AN3 is scored first with a chain of fallbacks, each tried only while the best score is
		// below 1; then AN4, AN1 with an AN3 boost, and AN2 last.
		DEU_ScoringAddress scorer = (DEU_ScoringAddress)parsedAddress;
        DEU_GeoInfoRecord emeaGeoRecord = (DEU_GeoInfoRecord)this.getSegment().getGeoInfoRecord() ;
      
        
		// Punctuation-free upper-case copies are used for the extra comparisons; the scoreAreaName
		// methods compute their own copies.
		String pAreaName3 = removePunctuation(parsedAddress.getAreaName3());
		String cAreaName3 = removePunctuation(this.getAreaName3());
		String pAreaName4 = removePunctuation(parsedAddress.getAreaName4());
		String cAreaName4 = removePunctuation(this.getAreaName4());
		
		double highScore = 0.0;
		//	*********************************************************************************
		//	Compare areaname3
	    //*********************************************************************************
		scoreAreaName3(scorer);
		highScore = this.getAreaName3Score();
			// Check if AN3 was sent in as an address part
			// if so try to match it with any field of the candidate
			// set the highscore and return.
			if( pAreaName3 != null) {
				// Try to Match AN3 with any of the candidate other areanames because our
				// geocoder might have think the AN4 is part of main address.
				if (highScore != 1.0  && pAreaName4 == null ) {
					// With no input AN4, input AN3 is also tried against the candidate AN4,
					// keeping the higher score.
					double score = scorer.scoreItems(pAreaName3, cAreaName4);
					highScore = score > highScore ? score : highScore;	
				}
				
			// Token matching handles multi-word names on either side; see scoreAreaNamesTokens for
			// the penalties.
			if (highScore != 1.0  ) {
				highScore = scoreAreaNamesTokens(scorer, pAreaName3, cAreaName3, highScore);
			}
			// Digits are stripped from the input and the stripped text compared; when the input
			// contains digits .01 is subtracted from the best score even if the stripped
			// comparison did not raise it, so 1.0 becomes .99.
			if (highScore != 1.0  && (pAreaName3 != null && pAreaName3.length() > 0)) {
				String numberSeperatedAN3 = pAreaName3.replaceAll("\\d" , ""); // remove all the digits
				if (!(pAreaName3.equalsIgnoreCase(numberSeperatedAN3))) {
					double score = scorer.scoreItems(numberSeperatedAN3, cAreaName3);
					highScore = score > highScore ? score : highScore;
					highScore = highScore - .01; // penalizing for dropping a number.
						
				}
			}

				// Common words are removed from both names and the .01 penalty applies only when
				// this comparison raised the score.
				if (highScore != 1.0) {
					String candidateAn3 = DEU_ParsePostAddressRule.removeCommonWords(cAreaName3);
			    	String ParsedAn3 = DEU_ParsePostAddressRule.removeCommonWords(pAreaName3);
			    	double score = scorer.scoreStrings(ParsedAn3, candidateAn3);
					if (highScore < score) {
						highScore = score;
						highScore = highScore - .01;
					}
				}
				// With generic field 2 set and a multi-word input against a one-word candidate,
				// the input's first word is compared with the whole candidate name.
				if (highScore != 1.0 && parsedAddress.getGenericField2() != null) {
					String paAN3 = removePunctuation(parsedAddress.getAreaName3());
					String caAN3 = removePunctuation(this.getAreaName3());
					if (paAN3.indexOf(" ") > -1 && caAN3.indexOf(" ") == -1) {
						String []paSplit = paAN3.split(" ");
						String []caSplit = caAN3.split(" ");
						double score = scorer.scoreStrings(paSplit[0], caSplit[0]);
						if (highScore < score) {
							highScore = score;
						}
					}	
					// reset generic field 3
					parsedAddress.setGenericField3(null);
					
				}		
				setAreaName3Score(highScore);
			}
			//	*********************************************************************************
			//	Compare areaname4
		    //*********************************************************************************
			scoreAreaName4(scorer);
			// A non-full AN4 score also tries input AN4 against the candidate AN3 and keeps the
			// higher value.
			if ( getAreaName4Score() != 1.0 ) {
				highScore = getAreaName4Score();						
				double score = scorer.scoreItems(pAreaName4, cAreaName3);
				highScore = score > highScore ? score : highScore;
				setAreaName4Score(highScore);
			}

			//	*********************************************************************************
			//	Compare areaname1
		    //*********************************************************************************
			scoreAreaName1(scorer);
			//reset highscore to the plain areaname1 score
			highScore = scorer.scoreItems(removePunctuation(scorer.getAreaName1()),removePunctuation(this.getAreaName1()));

			// boost AN3 when the input AN3 matches the candidate AN1
			if ( getAreaName3Score() < .5 && getAreaName1Score() < .3 ) {
				// A weak AN3 score below .5 next to an AN1 score below .3 gains .3 when input AN3
				// scores above .85 against the candidate AN1, for example .4 becomes .7.
				double tmpScore = scorer.scoreItems(scorer.getAreaName3(),this.getAreaName1());
				if ( tmpScore > .85  ) {
					setAreaName3Score(getAreaName3Score() +.3 );  
				}
			}
			// The plain AN1 score computed above replaces what scoreAreaName1 stored, including a
			// score from an alias, while m_matchedAN1Alias stays set.
			setAreaName1Score(highScore);
		
		// AN2 is scored last and needs nothing computed above.
		scoreAreaName2(scorer);

	}

	/**
	 * Scores city names that have more than one token in the candidate address (e.g. "salt lake city").
	 * Assumes that external parser still sends the whole tokens
	 * @param scorer A pre-configured scoring address
	 * @param pAreaName3 Parsed area name 3
	 * @param cAreaName3 Candidate address area name
	 * @param highScore score achieved up to now
	 * @return new high score
	 */
	private double scoreAreaNamesTokens(DEU_ScoringAddress scorer, String pAreaName3, String cAreaName3, double highScore) {
		double localHighScore = highScore;
		LinkedList listOfTokens = null;
		if (pAreaName3 != null) {
			// Input is split on spaces, dashes, slashes, backslashes, parentheses and dots.
			StringTokenizer st = new StringTokenizer(pAreaName3, " -/\\().");
			listOfTokens = StringUtilities.tokensToList(st);
		}
		String lastToken = null;
		String firstToken = null;
		// For a multi-word input, its last token and then its first are scored against the
		// candidate, minus .01 per input token; for example "Neustadt Nord" against "NEUSTADT" can
		// reach 1.0 - .02 = .98.
		if (listOfTokens != null && listOfTokens.size() > 1) {
			lastToken = (String)listOfTokens.getLast();
			firstToken = (String)listOfTokens.getFirst();
			double score = scorer.scoreItems(lastToken, cAreaName3);
			if (localHighScore < score) {
				// The first token is tried only when the last one did not beat the score so far.
				localHighScore = score - (.01 * listOfTokens.size());
			} else {
				score = scorer.scoreItems(firstToken, cAreaName3);
				if (localHighScore < score) {
					localHighScore = score - (.01 * listOfTokens.size());
				}
			}
		} else if (cAreaName3 != null) { // try and handle string before candidate
			// For a single-token input, a multi-word candidate name is split instead, with .04 off
			// per candidate token; for example "Homburg" against "Bad Homburg" reaches 1.0 - .08 =
			// .92 on the last token.
			StringTokenizer st1 = new StringTokenizer(cAreaName3, " -/\\().");
			LinkedList listOfCandTokens = StringUtilities.tokensToList(st1);
			if (listOfCandTokens.size() > 1) {
				lastToken = (String)listOfCandTokens.getLast();
				firstToken = (String)listOfCandTokens.getFirst();
				double score = scorer.scoreItems(firstToken, pAreaName3);
				if (localHighScore < score) {
					localHighScore = score - (.04 * listOfCandTokens.size());
				} else {
					score = scorer.scoreItems(lastToken, pAreaName3);
					if (localHighScore < score) {
						localHighScore = score - (.04 * listOfCandTokens.size());
					}					
				}
			}
		}
		return localHighScore;
	}
	
	/**
	 * Computes the score for postal code1.
	 * @param scoringAddress The Address to be scored
	 */
	public void scorePostalInformation(ScoringAddress scoringAddress) {
		// When either postal code is empty this returns without setting a score, so any earlier
		// postal score stays.
		double score = 0.0;
		String parsedpc = scoringAddress.getPostCode1();
		String candpc = this.getPostCode1();
		if (StringUtils.isEmpty(parsedpc) || StringUtils.isEmpty(candpc)) {
			return;
		}
		if(StringUtils.equals(parsedpc, candpc)){score = 1;}
		// need to evaluate cases like input postcode 77313 but the primary 77316
		if (score != 1) {
			// A non-exact postal code is scored by its leading digits; 77313 against 77316 gives
			// .85.
			score = scorePostal(parsedpc, candpc);
		}
	
		//	if input postal code begins with a '0'
		//		run the input with and without the '0' and take the higher of the two
		if (score != 1) {
			// A leading '0' shifts every position, so the input is also scored without it and the
			// higher value kept; exact equality is not retested, so this retry yields at most .85.
			if (parsedpc.charAt(0) == '0') {
				double testscore = scorePostal(parsedpc.substring(1), candpc);
				if (testscore > score){
					score = testscore;
				}
			}
		}
		setPostCode1Score(score);
	}

	/**
	 * Weights the first four characters by position: .6, .1, .08 and .07, at most .85; codes
	 * shorter than 3 characters on either side score 0 and a three-character code reaches .78.
	 */
	private double scorePostal(String parsedpc, String candpc) {
		double score = 0.0;
		int len = Math.min(candpc.length(), parsedpc.length()); // use lower of both
		if (len >= 3) {
			if (candpc.charAt(0) == parsedpc.charAt(0)) {
				score = score + .6;
			}
			if (candpc.charAt(1) == parsedpc.charAt(1)) {
				score = score + .1;
			}
			if (candpc.charAt(2) == parsedpc.charAt(2)) {
				score = score + .08;
			}
			if (len > 3) {
				if (candpc.charAt(3) == parsedpc.charAt(3)) {
					score = score + .07;
				}
			} 
		}
		return score;
	}
	/**
	 * The inherited scores must exist first because scoreAdditionalParserFields reads the number,
	 * main address, AN3 and postal scores.
	 */
	public void computeScores(DEU_ScoringAddress parsedAddress, String charsToIgnore) {
		super.computeScores(parsedAddress,charsToIgnore);
		scoreAdditionalParserFields(parsedAddress);
	}

	/**
	 * Prefers the segment's left AN4 and falls back to the street candidate's; setAreaName4 writes
	 * the left value that is then returned here.
	 */
	@Override
	public String getAreaName4() {
		// the overriden part is to give higher priority to the area name 4 available on the street db record level
		String areaName = (this.getSegment()==null ?  null : this.getSegment().getLeftAreaName4());
		if (areaName == null) {
			areaName = this.getStreetCandidateAddress().getAreaName4();
		}
		return areaName;
	}
	
	/**
	 * Priority here is the reverse of getAreaName4: the street candidate's value first, then the
	 * segment's left AN3.
	 */
	@Override
	public String getAreaName3() {
		
		// the street candidate's area name 3 takes priority over the segment's
		String areaName3 = this.getStreetCandidateAddress().getAreaName3();
		if (areaName3 == null) {
			areaName3 = (this.getSegment()==null ?  null : this.getSegment().getLeftAreaName3());	
		}
		
		return areaName3;
	}
	/**
	 * Writes both sides of the segment, so a later getAreaName4 returns this value ahead of the
	 * street candidate's.
	 */
	public void setAreaName4(String segmentLocality) {
		Segment privateSegment = getSegment();
		privateSegment.setLeftAreaName4(segmentLocality);
		privateSegment.setRightAreaName4(segmentLocality);
	}

    /**
     * Plain comparison of the raw main addresses, with no punctuation removal and no alternates.
     */
    public void scoreMainAddress(ScoringAddress parsedAddress) {

    	DEU_ScoringAddress scorer = (DEU_ScoringAddress)parsedAddress;
		String strParsed = parsedAddress.getMainAddress();
		String strCandidate = this.getMainAddress();
		
		double score = scorer.scoreItems(strParsed, strCandidate);
		
		setMainAddressScore(score);
    }
    
	/**
	 * Null gives an empty string, otherwise the candidate's formatted street address.
	 */
	public static String reconstructAddress(InternalCandidateAddress cand)
	{
		if (cand != null) 
		{
			return cand.getFormattedStreetAddress();
		}
		else return "";
	}

	/**
	 * An inherited count of 0 or one that already covers every input field is returned unchanged.
	 */
	public int getCntAddressNumberFieldsMatched() {
		int fieldsMatched = super.getCntAddressNumberFieldsMatched();
		ParsedNumber inputNumber = getInputNumber();
		if(inputNumber != null)
		{
			// field count can be 0 if there is no match in the suffix, since super only compares the
			// main address number
			if (fieldsMatched == inputNumber.getNumFields() || fieldsMatched == 0) {
				return fieldsMatched; // don't care
			}
			//A single letter address suffix counts as an additional matched field.
			if(!isAPCandidate())
			{
				// For non-address-point candidates a single-letter suffix A to Z, any case, adds
				// one matched field; for example an inherited 1 with suffix "b" becomes 2.
				String addrSuffix = getInputNumber().getAddressSuffix().trim();
				if (addrSuffix != null && addrSuffix.length()==1) {
					int c = (addrSuffix.toUpperCase()).charAt(0);
					if (c>= 'A' && c <= 'Z') {
						fieldsMatched++;
					}
				}
			}

		}
		return fieldsMatched;
	}
	
	/**
	 * Replaces '-', '(', ')' and '/' with spaces and upper-cases without trimming, so "Halle
	 * (Saale)" becomes "HALLE  SAALE " with a double space and a trailing one; null stays null.
	 */
	private static String removePunctuation(String word) {
	//	replace dashes, parentheses and slashes with a space and upper-case the result
		if (word != null) {
			if (word.indexOf('-') >= 0) {
				word = word.replace('-', ' ');
			}
			if (word.indexOf('(') >= 0) {
				word = word.replace('(', ' ');
			}
			if (word.indexOf(')') >= 0) {
				word = word.replace(')', ' ');
			}
			if (word.indexOf('/') >= 0) {
				word = word.replace('/', ' ');
			}
			return (word.toUpperCase());
		}
		return null;
	}
    @Override
	public String getAreaName2() {
		// Falls back to the segment's left AN2 only when the inherited value is null.
		String areaName2 = super.getAreaName2();
        if (areaName2 == null) {
        	if (this.getSegment() != null) {
                String an2 = this.getSegment().getLeftAreaName2();
                if (an2 != null) {
                	return an2;
                }
        	}
        	
        }
        return areaName2;
    }
    
	public int compareTo(Object o1) {
		// Delegates to compare with this as the first argument, so 1 means this candidate wins.
		return compare(this, o1);
	}
	
	public boolean isAPCandidate(){
		// Delegates to the street candidate, which must be a DEU_StreetCandidateAddress.
		return ((DEU_StreetCandidateAddress)this.getStreetCandidateAddress()).isAPCandidate();
	}

	/* Finds the closest range on both sides of the segment.
	*/
	public void findClosestRange() {
		// Both sides share bestOffset, so the result is the best range over the whole segment; on
		// equal offsets side 0 wins because the test is strict.
		calculateSegmentOffset(0);
		calculateSegmentOffset(1);
	}
	private void calculateSegmentOffset(int side) {
		ParsedNumber parsedNumber = this.getInputNumber();
		// nothing to do without an input address number
		if(parsedNumber == null || (parsedNumber!=null && !parsedNumber.getAddressNumberExists())) {
			return;
		}
		Segment segment = this.getSegment();
		int numRanges = segment.getRangeCount(side);
		List theseRanges = segment.getRanges(side);
		int inputOddEven = parsedNumber.isRangeOddEvenBoth(); 
        for (int i = 0; i<numRanges; i++ ) {
        	Range range = (Range)theseRanges.get(i);
        	int oddEven = range.getOddEven();
			// Ranges whose parity differs from the input's are skipped unless their parity is 0,
			// or is 5 and they have intermediate records while the input has an address number.
			if (oddEven != 0 && inputOddEven != oddEven) {
				if (oddEven == 5 && range.getIntermediateRecordArray() != null 
						&& this.getInputNumber() != null && this.getInputNumber().getAddressNumberExists()) {
					// ranges of this parity with intermediate records are still considered
				} else {
					continue;
				}
			}
			long offset = range.computeOffsetFromRange(parsedNumber);
            
            // A range spanning several numbers counts double, so a single-number range at offset 3
            // beats a 10 to 20 range at offset 2, which becomes 4.
            if (!range.getParsedFrom().equals(range.getParsedTo()) )
            {
                offset *= 2; //ranges spanning several numbers count double
            }
            
            // Only a strictly smaller offset replaces the best index and side.
            if (offset < bestOffset) {
                this.setClosestRange(i);
                this.setClosestSegmentSide(side);
                bestOffset = offset;
            }

        }//end for ranges
      
	}

	public String getFormattedLocationAddress() {
		
		// Joins postal code 1, postal code 2 and AN3, or its alias, with single spaces; for
		// example "10115 Berlin", and an empty string when all are null.
		StringBuffer str = new StringBuffer();
		String tmp = getPostCode1();
		if (tmp != null) {
			str.append(tmp);
			str.append(" ");
		}

		tmp = getPostCode2();
		if (tmp != null) {
			str.append(tmp);
			str.append(" ");
		}

		// ----------------------------------------------------------------------------------
		// AN3, or its matched alias

		tmp = getAreaName3();
		if (m_matchedAN3Alias != null) {
			tmp = m_matchedAN3Alias;
		}
		if (tmp != null) {
			str.append(tmp);
			str.append(" ");
		}

		// Every appended part ends with a space, so only the last character needs removing.
		int len = str.length();
		if (len != 0) {
			str.deleteCharAt(len - 1);
		}
		return str.toString();
	}
	public String buildPrecisionCode(CandidateAddress cand)
	{
		// Builds a prefix from location precision and then eight flag characters; for example a
		// non-address-point candidate at precision 1 with number, street name, prefix and suffix,
		// type, city and postal matches, not from a user dictionary, gives "S5H-NT-CZA".
		boolean isAPCandidate = this.isAPCandidate();
		StringBuffer tempGeoResult = new StringBuffer();
        // Precision 16 prefixes S8 and 17 prefixes S7 for both candidate kinds.
        if(cand.getLocationPrecision() == 16)
        {
        	tempGeoResult.append("S8");
        }
		else if(cand.getLocationPrecision() == 17)
		{
			tempGeoResult.append("S7");
		}
        if(!isAPCandidate)
        {
           // For non-address-point candidates precision 1 gives S5 and 2 gives S4.
           if(cand.getLocationPrecision() == 1)
           { 
           		tempGeoResult.append("S5");
           }
	       if(cand.getLocationPrecision() == 2)
	       {
	          tempGeoResult.append("S4");
	       }
        }
        else{
        	// Address-point candidates at precisions 3, 4, 5, 6, 8, 9, 10 or 11 return a fixed
        	// two-letter code and get no flag characters; at 1 or 2 they get flags with no prefix.
        	if(cand.getLocationPrecision() == 6)
        	{	
   	      		return "SX";
        	}
        	if(cand.getLocationPrecision() == 3)
        	{	
  	      		return "Z1"; 
        	}
        	if(cand.getLocationPrecision() == 4)
        	{
   	      		return "Z2";
        	}
        	if(cand.getLocationPrecision() == 5)
        	{
   	      		
   	      		return "Z3";
        	}
        	if(cand.getLocationPrecision() == 8)
        	{
   	      		return "G1";
        	}
         	if(cand.getLocationPrecision() == 9)
        	{
   	      		
   	      		return "G2";
        	}
        	if(cand.getLocationPrecision() == 10)
        	{
   	      		return "G3";
        	}
        	if(cand.getLocationPrecision() == 11)
        	{
   	      		return "G4";
        	}
  
        }
        
        //--------------------------------------------------
        //H/-  - House Number
        if(cand.doesAddressNumberMatch() && (cand.getLocationPrecision() == 1 ||
        		cand.getLocationPrecision() == 16))
        {
        	// H needs both a number match and precision 1 or 16.
        	tempGeoResult.append('H');
        }
        else
        {
        	tempGeoResult.append('-');
        }
        //--------------------------------------------------

        //--------------------------------------------------
        //P/-  - Pre-directional
        if(cand.doesPreDirectionalMatch())
        {
        	tempGeoResult.append('P');
        }
        else
        {
        	tempGeoResult.append('-');
        }
        //--------------------------------------------------
        
        //--------------------------------------------------
        //N/-  - Street Prefix and Suffix || Main Address
        if ( (cand.doesStreetNameMatch() && cand.doStreetPrefixAndSuffixMatch() )
        		
        	) 
        {
        	// N needs a street-name match and either a prefix and suffix match or a full
        	// post-address score with a pre address that DEU_AddressTerm accepts as an article.
        	tempGeoResult.append('N');
        }
        else if(cand.doesStreetNameMatch() && this.getPostAddressScore()== 1
        		&& DEU_AddressTerm.isArticle(getPreAddress()) )// allow articles like "der", "an der"
        {
        	tempGeoResult.append('N');
        }
        else  
        {
        	tempGeoResult.append('-');
        }
        //--------------------------------------------------
        
        //--------------------------------------------------
        //T/-  - Type
        if(cand.doesThoroughfareTypeMatch())
        {
        	tempGeoResult.append('T');
        }
        else
        {
        	tempGeoResult.append('-');
        }
        //--------------------------------------------------
        
        //--------------------------------------------------
        //S/-  - Post-directional
        if(cand.doesPostDirectionalMatch())
        {
        	tempGeoResult.append('S');
        }
        else
        {
        	tempGeoResult.append('-');
        }
        //--------------------------------------------------
        
        //--------------------------------------------------
        //C/-  - City name matches
        if(cand.doesAreaName3Match())
        {
        	tempGeoResult.append("C");
        }
        else
        {
        	tempGeoResult.append("-");
        }
        //--------------------------------------------------
        
        //--------------------------------------------------
        //Z/-  - Postal code
        if(cand.doesPostalCode1Match())
        {
        	tempGeoResult.append("Z");
        }
        else
        {
        	tempGeoResult.append("-");
        }
        
        
        if (cand.fromUserDictionary()) {
        	// The last character is U for a user-dictionary candidate and A otherwise.
        	tempGeoResult.append("U");
        }
        else {
        	tempGeoResult.append("A");
        }

        return tempGeoResult.toString();
	}

	protected DirectPosition getAddressNumberHousePoint()
	{
		// For address-point candidates without an inherited point, the house point of range 0 on
		// side 0 is used.
		DirectPosition addresNumberPoint = super.getAddressNumberHousePoint();
        if(addresNumberPoint == null && this.isAPCandidate()){
			Segment segment = getSegment();
            addresNumberPoint = segment.getHousePoint(segment.getRangeAt(0,0).getRangeNumber()) ;		
        }
		return addresNumberPoint;
	}
	
	public void setGeocodedPoint(CandidateAddress candidate, int debugLevel, IConstraints constraints, ResourceBundle errorBundle) {
		// Branches in order: house segment, single point house, centroid fallback, one-point
		// segment, multi-point segment, and no points; precision is 16 for a house point, 1 for an
		// interpolated or single point, 2 for a street centroid.
		Segment segment = getSegment();
		int segmentPointCount = segment.getSegmentPointCount();
	    // A house segment with no house point leaves the location and precision unset.
	    if ( segment.isHouseSegment() ) 	{
	        DirectPosition housePoint = getAddressNumberHousePoint();
	        if(housePoint != null){
				candidate.setLocation(housePoint);
				candidate.setLocationPrecision(16);
	        }
	    } else if (isPointHouseCandidate(constraints) ) { // we have single point
	    	candidate.setLocation(segment.getSegmentPointAt(0));
	    	// A matching or closest range raises the single point to house level 16; otherwise it
	    	// counts as a street-level 2.
	    	if(hasMatchingRange() || hasClosestRange())
	    		candidate.setLocationPrecision(16);
	    	else
	    		candidate.setLocationPrecision(2);
	    } else if(finalizingStreetCentroidFallbackCandidate) {
	        candidate.setLocation(Interpolator.interpolateShapePath(this.getSegment().getSegmentPoints()));
            candidate.setLocationPrecision(2);
        } else if (segmentPointCount == 1 ) { // we have single point
	        candidate.setLocation(segment.getSegmentPointAt(0));
	        candidate.setLocationPrecision(1);
	    } else if (segmentPointCount != 0) {
		    // Matched side and range are preferred, then the closest ones; if either is still
		    // negative the point falls to the street centroid.
		    int segmentSide = this.getSegmentSide();
		    if (segmentSide < 0) {
		    	segmentSide = this.getClosestSegmentSide();
		    }
		    int rangeNumber = getMatchedRangeNumber();
		    if (rangeNumber < 0) {
		    	rangeNumber = this.getClosestRangeNumber();
		    }
	    	if (segmentSide < 0 || rangeNumber < 0) {
		        candidate.setLocation(Interpolator.interpolateShapePath(segment.getSegmentPoints()));
	            // do we have a valid interpolated location ?
	            if (candidate.getLocation() != null) {
	            	candidate.setLocationPrecision(2);
	            }
	    	} else {
                List pointHouseCandidates = this.findAllPointHouseCandidates(constraints);
                if(pointHouseCandidates == null) // revert to the interpolated point
                {
                	// The position comes from the number's percentage along the range; with a
                	// second house number the two are averaged, for example .2 and .4 give .3.
                	double percentage = this.getHouseNumberPercentage(segmentSide, rangeNumber, getParsedAddressNumber());
                	if(getSecondHNRangedAddress() != null)
                	{
                		double percentage2 = this.getHouseNumberPercentage(segmentSide, rangeNumber, getSecondHNRangedAddress());
                		//take average of two 
                		percentage = (percentage + percentage2)/2;
                	}
                    // Side 0 is passed as true to interpolate; corner and street offsets come from
                    // the constraints.
                    candidate.setLocation(Interpolator.interpolate(segment.getSegmentPoints(), segmentSide == 0, percentage, constraints.getCornerOffsetAsLength(), constraints.getStreetOffsetAsLength()));
                    if(candidate.getLocation() != null)
                    	candidate.setLocationPrecision(1);
                                
                } else 
                { // we do have point house references
                	// An exact point house wins; otherwise candidates are filtered to this side
                	// and used for interpolation.
                	DirectPosition exactPointHouse = this.findExactPointHouse(pointHouseCandidates);
                	if(exactPointHouse != null)
                	{
                        //Set the Found house point as the coordinate and set the precision code to our own house level - 16.
                        candidate.setLocation(exactPointHouse);
                        candidate.setLocationPrecision(16);
                	}
                	else
                	{   
                		this.filterPointCandidates(pointHouseCandidates, segmentSide);
                        this.interpolateUsingPointHouses(candidate, pointHouseCandidates, constraints, segmentSide,rangeNumber);
                	}
                }
            }
	    } else {
	    	// no segment points: use an exact point house if there is one
	    	List pointCandidates = this.findAllPointHouseCandidates(constraints);
	    	if(pointCandidates != null)
	    	{
	    		DirectPosition exactPointHouse = this.findExactPointHouse(pointCandidates);
	    		if(exactPointHouse != null)
	    		{
	    			candidate.setLocation(exactPointHouse);
	    			candidate.setLocationPrecision(16);
	    		}
	    	}
	    }
	    // we do have a valid point
	    if (candidate.getLocationPrecision() != 0) {
            // Every nonzero precision triggers conversion from WGS84 into the client coordinate
            // system, so every location set above is taken to be in WGS84.
            CoordSys clientCoordSys = constraints.getClientCoordinateSystemObject();
            candidate.setLocation(CoordConvertor.transformPointFromWGS84(clientCoordSys, candidate.getLocationPoint()));
            candidate.setCoordSysString(CoordSysUtilities.getSRSName(clientCoordSys));
	    }
	}


	private Range getMatchingOrClosestRange(){
		// The matching range is preferred, then the closest one; null when neither exists.
		if (hasMatchingRange()){
			return this.getSegment().getRangeAt(this.getMatchedRangeNumber(), this.getSegmentSide());
		}
		else if(hasClosestRange()){
			return this.getSegment().getRangeAt(this.getClosestRangeNumber(), this.getClosestSegmentSide());
		}
		return null;
	}
	
	private Range getOnlyMatchingRange(){
		// Unlike getMatchingOrClosestRange, a closest range is ignored here.
		if (hasMatchingRange()){
			return this.getSegment().getRangeAt(this.getMatchedRangeNumber(), this.getSegmentSide());
		}
		return null;
	}
	//Whether this candidate contains common words.
	protected boolean doesCountCommonWord(){
		// Read by compare to order candidates whose text contains common words.
		return this.m_iscommonWord ;
	}
	

	//Orders two AP candidates by whether their matched house number is alphanumeric.
	private int chkAlphaNumericAPAddrNumber(DEU_InternalCandidateAddress cand1, DEU_InternalCandidateAddress cand2) {
		// Only two address-point candidates that both have matching ranges are ordered; everything
		// else gives 0.
		int retValue = 0;
		if (cand1.isAPCandidate() && cand2.isAPCandidate()) {
			Range candidateRange1= cand1.getOnlyMatchingRange();
			Range candidateRange2= cand2.getOnlyMatchingRange();
			ParsedNumber inputNum = cand1.getInputNumber();
			// Written on cand1 even when the method returns 0 below.
			cand1.chkInputAddressSuffix = (byte) ((inputNum != null && !StringUtils.isBlank(inputNum.getAddressSuffix())) ? 1 : 0);
			if (candidateRange1== null || candidateRange2 == null) { 
				return retValue;
			} else if(DEU_AddressUtils.isAlphaNumeric(candidateRange1.getParsedFrom().getCombinedAddressNumber()) == true && 
					  DEU_AddressUtils.isAlphaNumeric(candidateRange2.getParsedFrom().getCombinedAddressNumber())== false){
			    // With an input suffix the alphanumeric range wins; without one the plain number
			    // wins. For example input "7b" with cand1 at "7b" and cand2 at "7" returns 1.
			    retValue = (cand1.chkInputAddressSuffix==1 ? 1: -1);
			} else if (DEU_AddressUtils.isAlphaNumeric(candidateRange1.getParsedFrom().getCombinedAddressNumber()) == false	&& 
					   DEU_AddressUtils.isAlphaNumeric(candidateRange2.getParsedFrom().getCombinedAddressNumber()) == true) {
				retValue = (cand1.chkInputAddressSuffix==1 ? -1: 1);
			}
		}
		return retValue;
	}
	
	public long getAdjustedOffset ()
	{
		// Needs a closest range to be set; the offset is doubled for multi-number ranges only when
		// their parity is not 0, unlike calculateSegmentOffset.
		Range range = this.getSegment().getRangeAt(this.getClosestRangeNumber(), this.getClosestSegmentSide());
        long offset = range.getRangeOffset();
        if (!range.getParsedFrom().equals(range.getParsedTo()) && range.getOddEven() != 0)
        {
            offset *= 2; //ranges spanning several numbers count double
        }
        return offset;
	}
	

	    
    protected static String noNulls(String in) {
        // Maps null to an empty string.
        return in == null ? "" : in;
    }
    
    public String getAltAreaName3() {
    	Segment segment = this.getSegment();
    	// Returns an alternate name only when both sides agree; differing or null sides give null.
    	if (segment != null) {
        	String left = segment.getLeftAltAreaName();
        	String right = segment.getRightAltAreaName();
        	
        	if (left != null && right != null &&  left.equals(right)) return left;
    	}
    	return null;
    }


    public static String getFormattedPreAddress(Address cand) {
        // The trailing space is removed again by trim, so this returns the trimmed pre address or
        // an empty string.
        StringBuffer buff = new StringBuffer();
        String tmp = noNulls(cand.getPreAddress());
        if(tmp.length() > 0) {
            buff.append(tmp);
            if(!tmp.endsWith(" ")) {
                buff.append(" ");
            }
        }
		return buff.toString().trim();
    }
    
    public String getAddressNumber() {
        // An assigned number overrides all range lookups below.
        if(m_addressNumber != null) return m_addressNumber; 
        Segment segment = this.getSegment();
        ParsedNumber inputNumber = getInputNumber();
        StreetCandidateAddress address = this.getStreetCandidateAddress();
        
        // Range lookups run only once an input number has been set through setInputNumber.
        if (!m_bInputNumberNull && inputNumber != null) {
        	if(hasMatchingRange()){
        		Range range = null;
        		List rangeList = segment.getRanges(getSegmentSide());
        		if (rangeList != null && rangeList.size() > 0) {
        			range = (Range)rangeList.get(getMatchedRangeNumber());
        		}
        		if (range != null){
	        		// if getPlaceName was matched
	        		if(this.isHouseNumberFromPlaceMatch()){ 
	        			// When the number came from a place-name match, the range's low number is
	        			// returned instead of the matched number.
	        			return range.getParsedFrom().getCombinedAddressNumber();
	        		}
        			return  range.getMatchedRangeNumber().getCombinedAddressNumber();
	        	}
        	} else if(this.hasClosestRange()) { 		//use the Closest Range in this case
        		Range range = null;
        		List rangeList = segment.getRanges(getClosestSegmentSide());
        		if (rangeList != null && rangeList.size() > 0) {
        			range = (Range)rangeList.get(getClosestRangeNumber());
        		}	
        		if (range != null) {
        			// The closest range supplies its number nearest to the input number.
        			return range.getClosestAddressNumber(inputNumber).getCombinedAddressNumber();
        		}
        	}
        }
        // Without a usable range the street candidate's own number is returned.
        return address.getAddressNumber();
    }

	public void setInputNumber(ParsedNumber inputNumber) {
		super.setInputNumber(inputNumber);
		// Enables the range lookups in getAddressNumber.
		m_bInputNumberNull = false;
	}

    @Override
    public String getPostCode1() {
    	// Falls back to the segment's left postal code when the inherited one is null.
    	String postCode1 = super.getPostCode1();
        if(postCode1 == null) {
           Segment segment = getSegment();
           if(segment != null) {
           		postCode1 = segment.getLeftPostCode1();
           }
        }
        return postCode1;
    }	
    
    @Override
	public String getAreaName1() {
        
        // Falls back to the segment's left AN1, then its right AN1.
        String areaName1 = super.getAreaName1();
        if(areaName1 == null) {
            
            Segment segment = getSegment();
            if(segment != null) {
            	String left = segment.getLeftAreaName1();
            	if (left != null) {
            		areaName1 = left;
            	} else {
                	String right = segment.getRightAreaName1();
                	areaName1 = right;
            	}

            }
        }
        return areaName1;
    }

    /**
     * Orders ranges for a fixed input number; the range judged closer returns -1 and so sorts
     * first.
     */
    private class DEU_RangeComparator implements Comparator<Range>{
        private ParsedNumber m_InputNumber;

        /**
         * The input number is fixed for the comparator's lifetime.
         */
        public DEU_RangeComparator(ParsedNumber inputnumber)
        {
            m_InputNumber = inputnumber;
        }

        /**
         * Orders ranges by their offset from the input number and, on a tie,
         * by how well their low number matches the input number.
         */
        public int compare(Range range1, Range range2){
        	
            // Smaller offset difference from the input number comes first; equal offsets fall to
            // string comparison of the upper-cased input with each range's low number.
            int value = 0;
            long range1offset = DEU_AddressUtils.computeOffsetDifference(m_InputNumber,range1);
            long range2offset = DEU_AddressUtils.computeOffsetDifference(m_InputNumber,range2);

            if (range1offset < range2offset ) {
                 value = -1;
            }
            else if(range2offset < range1offset)
            {
                value = 1;
            }
            else //if offsets are equal
            {
                String inputNumber = m_InputNumber.getCombinedAddressNumber();
                String range1number = range1.getParsedFrom().getCombinedAddressNumber();
                String range2number = range2.getParsedFrom().getCombinedAddressNumber();

                if(inputNumber!=null)
                {
                    inputNumber = inputNumber.toUpperCase();
	                int stringComp1 = inputNumber.compareTo(range1number);
	                int stringComp2 = inputNumber.compareTo(range2number);

	                // If the input sorts after both low numbers and neither contains its
	                // separator, the separator is swapped between '-' and '/' and compared again;
	                // for example input "12/1" against "12-1" and "11" becomes "12-1" and ranks
	                // the first range ahead.
	                if (stringComp1 > 0 && stringComp2 > 0) {
	                	// only check if neither range has the separator
	                	String sep = m_InputNumber.getNumberSeparator();
	                	if (sep != null && range1number.indexOf(sep) < 0 && range2number.indexOf(sep) < 0) {
	                		// deal with possibility the input uses a different separator to the ranges
	                		if ("-".equals(sep)) {
	                			inputNumber = inputNumber.replace(sep, "/");
	                		} else {
	                			inputNumber = inputNumber.replace(sep, "-");
	                		}
	                		stringComp1 = inputNumber.compareTo(range1number);
	                		stringComp2 = inputNumber.compareTo(range2number);
	                	}
	                }

	                // An exact text match sorts first; two exact matches are equal.
	                if(stringComp1 == 0)
	                {
	                    if(stringComp2 == 0)
	                        value = 0;
	                    else
	                        value = -1;
	                }
	                else if (stringComp2 ==0)
	                {
	                    value = 1;
	                }
	                else
	                {
	                	// A dash input with no dash in either range is retried with '/' and
	                	// returns at once on an exact match.
	                	if (m_InputNumber.hasNumberSeparator()) {
	                		String sep = m_InputNumber.getNumberSeparator();
	                		if(StringUtils.equals("-", sep))
	                		{
	                			StringBuilder sb = new StringBuilder(inputNumber);
	                			int idx = inputNumber.indexOf('-');
	                			int fromIdx1 = range1number.indexOf('-');
		                		int fromIdx2 = range2number.indexOf('-');
			                	if (idx > 0 && fromIdx1 < 0 && fromIdx2 < 0) {
		        					sb.setCharAt(idx, '/');
		        					String changed = sb.toString();
		        					stringComp1 = changed.compareTo(range1number);
		        					stringComp2 = changed.compareTo(range2number);
			                	
				        			if (stringComp1 == 0) {
				        				if (stringComp2 == 0) {
				        					return 0;
				        				}
				        				else {
				        					return -1;
				        				}
				        			}
				        			else if (stringComp2 == 0) {
				        				return 1;
				        			}
			                	}
	                		}	
	                	}
	                    
	                	// prefer the longer range number when the input starts with both
	                	if (range1number.length() != range2number.length() && inputNumber.startsWith(range1number) &&
	                			inputNumber.startsWith(range2number)) {
	                		// When both low numbers are prefixes of the input, the longer wins;
	                		// for example input "12-3" puts "12" ahead of "1".
	                		if (range1number.length() > range2number.length()) {
	                			return -1;
	                		} else {
	                			return 1;
	                		}
	                	} else  if (!m_InputNumber.isPureNumeric()) {
	                		// For a non-numeric input, when exactly one low number is purely
	                		// numeric, that range comes first if its address number equals the
	                		// input's.
	                		ParsedNumber parsedFrom1 = range1.getParsedFrom();
	                		ParsedNumber parsedFrom2 = range2.getParsedFrom();
	                		if (parsedFrom1.isPureNumeric() != parsedFrom2.isPureNumeric()) {
	                			// prefer a purely numeric range equal to the input's address number
	                			if (parsedFrom1.isPureNumeric() &&
	                					parsedFrom1.getAddressNumber() == m_InputNumber.getAddressNumber()) {
	                				return -1;
	                			} else if (parsedFrom2.isPureNumeric() &&
	                					parsedFrom2.getAddressNumber() == m_InputNumber.getAddressNumber()) {
	                				return 1;
	                			}
	                		}
	                	}
	                	// Otherwise the range with the larger compareTo result against the input
	                	// sorts first.
	                	if(value == 0)
	                	{
		                    if (inputNumber.compareTo(range1number) < inputNumber.compareTo(range2number))
		                       value = 1;
		                    else if(inputNumber.compareTo(range1number) > inputNumber.compareTo(range2number))
		                        value = -1;
	                	}
	                	// prefer the range whose number is a prefix of the input
	                    if(inputNumber.startsWith(range1number) && !inputNumber.startsWith(range2number))
	                    {
	                        // A low number that is a prefix of the input wins over one that is
	                        // not, overriding the comparison just made.
	                        value = -1;
	                    }
	                    else if(inputNumber.startsWith(range2number) && !inputNumber.startsWith(range1number))
	                    {
	                        value = 1;
	                    }
	                }	
                }
            }
            return value;
        }
    }

    protected double scoreAltAreaNames(String inpAN, String alts, double high, int type, DEU_ScoringAddress scoringAddress)
    {
        // Alternates are split on '/'; a null input or null list returns the incoming score
        // unchanged.
        double highScore = high;
        String inUpper = inpAN!=null? inpAN.toUpperCase():null;
        
        if(inUpper == null || alts == null)
            return highScore;
        StringTokenizer st = new StringTokenizer(alts, "/");
        while(st.hasMoreTokens())
        {
            String altArea = st.nextToken();
            double score = scoringAddress.scoreItems(inUpper, altArea.toUpperCase());
            highScore = Math.max(score, highScore);
            
            // At the first full match, a match that differs in accents is cut to .999, the score
            // and alias are stored for the area level (8 to 11 for AN1 to AN4), and the method
            // returns; lower scores are only returned, not stored.
            if(highScore ==1)
            {
            	//score accented alternate areanames slightly lower
            	if (DEU_AddressUtils.doesAccentedStringMatched(inUpper, altArea.toUpperCase()) == false) {
            		highScore = .999;
            	}
            			
                switch(type)
                {
                case 8:
                    this.setAreaName1Score(highScore);
                    this.m_matchedAN1Alias = altArea;
                    break;
                case 9:
                    this.setAreaName2Score(highScore);
                    this.m_matchedAN2Alias = altArea;
                    break;
                case 10:
                    this.setAreaName3Score(highScore);
                    this.m_matchedAN3Alias = altArea;
                    break;
                case 11:
                    this.setAreaName4Score(highScore);
                    this.m_matchedAN4Alias = altArea;
                    break;
                }
                return highScore;
            }
        }
        return highScore;
    }

    public double scoreAreaName1(DEU_ScoringAddress inputAddress) {
        // Input and candidate are upper-cased and stripped of punctuation before scoring;
        // alternates from the geo info record are tried only below a full score.
        String candUpper = removePunctuation(this.getAreaName1() != null ? this.getAreaName1().toUpperCase() : null);
        String inUpper = removePunctuation(inputAddress.getAreaName1() != null ? inputAddress.getAreaName1().toUpperCase() : null);
        
        this.setAreaName1Score(inputAddress.scoreItems(inUpper,candUpper));
        
        double highScore = this.getAreaName1Score();
        
        if (highScore != 1) {
            DEU_GeoInfoRecord geoinfo = (DEU_GeoInfoRecord)this.getSegment().getGeoInfoRecord() ;
            String altStr = geoinfo != null ? geoinfo.getAltAreaName1() : null;
            highScore = scoreAltAreaNames(inUpper, altStr, highScore , 8, inputAddress);
        }
        return highScore;
    }

    public double scoreAreaName2(DEU_ScoringAddress inputAddress) {
    	
        // Same steps as AN1, with the AN2 alternates.
        String candUpper = removePunctuation(this.getAreaName2() != null ? this.getAreaName2().toUpperCase() : null);
        String inUpper = removePunctuation(inputAddress.getAreaName2() != null ? inputAddress.getAreaName2().toUpperCase() : null);
        
        this.setAreaName2Score(inputAddress.scoreItems(inUpper,candUpper));

        double highScore = this.getAreaName2Score();
        
        if (highScore != 1) {
            DEU_GeoInfoRecord geoinfo = (DEU_GeoInfoRecord)this.getSegment().getGeoInfoRecord() ;
            String altStr = geoinfo != null ? geoinfo.getAltAreaName2() : null;
            highScore = scoreAltAreaNames(inUpper, altStr, highScore, 9, inputAddress);
        }
        return highScore;
    }

    public double scoreAreaName3(DEU_ScoringAddress inputAddress) {
        // A one-word against two-word comparison replaces the plain score when it applies;
        // alternates are skipped when kludgedIsOneLetterDifferent returns true.
        String candUpper = removePunctuation(this.getAreaName3() != null ? this.getAreaName3().toUpperCase() : null);
        String inUpper = removePunctuation(inputAddress.getAreaName3() != null ? inputAddress.getAreaName3().toUpperCase() : null);
        double scoreAdj;
        /**
         *  reduce weight of example "Grand Rapids Twp" due to "Grand Rapids" 1 word input
         */
        if( (scoreAdj = oneWordVsTwoScoreAdjust(inputAddress, inUpper,candUpper)) > 0.0)  {
        	this.setAreaName3Score(scoreAdj);
        } else {
        	this.setAreaName3Score(inputAddress.scoreItems(inUpper,candUpper));
        }
        
        double highScore = this.getAreaName3Score();
        
        if (highScore != 1 && !DEU_AddressUtils.kludgedIsOneLetterDifferent(candUpper, inUpper)) {
            DEU_GeoInfoRecord geoinfo = (DEU_GeoInfoRecord)this.getSegment().getGeoInfoRecord() ;
            String altStr = geoinfo != null ? geoinfo.getAltAreaName3() : null;
            highScore = scoreAltAreaNames(inUpper, altStr, highScore, 10, inputAddress);
        }
        // the input differs from the candidate's own name yet scored 1 (e.g. by accents)
        if(inUpper != null && this.getAreaName3Score() == 1 && m_matchedAN3Alias == null && !inUpper.equals(this.getAreaName3().toUpperCase()))
        {
        	m_isAccentedAdvantageToCandidate = true;
        }
        return highScore;
    }

    public double scoreAreaName4 (DEU_ScoringAddress inputAddress) {
        // Same steps as AN3 with the AN4 alternates, without the accent check.
        String candUpper = removePunctuation(this.getAreaName4()!= null ? this.getAreaName4().toUpperCase() : null);
        String inUpper = removePunctuation(inputAddress.getAreaName4() != null ? inputAddress.getAreaName4().toUpperCase() : null);
        double scoreAdj;
        /**
         *  reduce weight of example "Grand Rapids Twp" due to "Grand Rapids" 1 word input
         */
        if ((scoreAdj = oneWordVsTwoScoreAdjust(inputAddress, inUpper,candUpper)) > 0.0) {
        	this.setAreaName4Score(scoreAdj);
        } else {	
        	this.setAreaName4Score(inputAddress.scoreItems(inUpper,candUpper));
        }
        	
        
        double highScore = this.getAreaName4Score();

        if (highScore != 1 && !DEU_AddressUtils.kludgedIsOneLetterDifferent(candUpper, inUpper)) {
            DEU_GeoInfoRecord geoinfo = (DEU_GeoInfoRecord)this.getSegment().getGeoInfoRecord() ;
            String altStr = geoinfo != null ? geoinfo.getAltAreaName4() : null;
            highScore = scoreAltAreaNames(inUpper, altStr, highScore, 11, inputAddress);
        }
        return highScore;
    }
    
    /**
     * True after scoreAreaName3 found a full AN3 score on text different from the stored name.
     */
    public boolean isAccentedAdvantage() { return m_isAccentedAdvantageToCandidate; }
    
    /**
     * Scores a one-word area name against a two-word one.
     * @param inputAddress the scoring address
     * @param inAN input area name
     * @param candAN candidate area name
     * @return the averaged score, or -1 if not applicable
     */
    private double oneWordVsTwoScoreAdjust(DEU_ScoringAddress inputAddress, String inAN, String candAN) {
    	
    	// Applies only when one side has one token and the other has two: the single name is
    	// scored against each token of the other, and if either score reaches .95 the average is
    	// returned. For example "NEUSTADT" against "NEUSTADT NORD" scoring 1.0 and .3 gives .65;
    	// otherwise -1.
    	StringWithTokens inputToks = new StringWithTokens(inAN);
    	StringWithTokens candToks =  new StringWithTokens(candAN);
    	
    	double score1, score2, retScore = -1.0;
    	
    	if ((inputToks.size() == 1 && candToks.size() == 2) ||
                (inputToks.size() == 2 && candToks.size() == 1)) {
    		
    		if (inputToks.size() == 1) {
    			score1 = inputAddress.scoreItems(inAN, candToks.getFirstToken().toUpperCase());
    			score2 = inputAddress.scoreItems(inAN, candToks.getLastToken().toUpperCase());
    			if (score1 >= .95 || score2 >= .95) {
    				retScore = (score1 + score2) / 2.0 ;
    			}
    		} else {
    			score1 = inputAddress.scoreItems(inputToks.getFirstToken().toUpperCase(), candAN);
    			score2 = inputAddress.scoreItems(inputToks.getLastToken().toUpperCase(), candAN);
    			if (score1 >= .95 || score2 >= .95) {
    				retScore = (score1 + score2) / 2.0 ;
    			}	
    		}
    	}	
    	
    	return retScore;
    }
    
    public boolean isPointLevelCandidate() {
    	
    	// Address-point candidates count as point level without asking the inherited test.
    	if (this.isAPCandidate() == true) {
    		return true;
    	}
    	return super.isPointLevelCandidate(); 
    }
    
    
}
