/*
 * Scores one New Zealand candidate, either a street segment or an address-point (house) segment,
 * against a parsed input address, and then turns the scored candidate into an output
 * CandidateAddress for forward or reverse geocoding. Scoring handles the house number, the unit
 * number and unit type, and the suburb fields, including swapped suburb order and suburb aliases.
 * Scoring leaves a matched or closest range number and segment side behind, and the unit getters,
 * the location and the output ranges all read that state, so scoring must run before
 * toCandidateAddress. toCandidateAddress stores the input through setNzlInput before
 * constructCandidateAddress runs, because that method reads and changes nzlInput. compare and
 * equals rank candidates by match flags and scores and then by range and unit tie-breakers.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.EMEA.EMEA_InternalCandidateAddress;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_DataManager;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_Segment;
import com.zalberio.mapmarker.NZL.parser.NZL_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.interpolator.Interpolator;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Candidate for New Zealand data that changes the EMEA behaviour where NZ needs it: splitting
 * dash-separated house numbers, matching units inside address-point ranges, choosing the suburb
 * fields, building the result code, and adding mesh block and unique id fields.
 */
public class NZL_InternalCandidateAddress extends EMEA_InternalCandidateAddress{
	
	/**
	 * Keys looked up in the candidate's additional fields. POST_ADDR_COMMON starts the output post
	 * address. POST_TT_SEPARATOR and POST_MAIN_SEPARATOR control how the thoroughfare type and the
	 * main address are joined in toCandidateAddress.
	 */
	public static final String PRE_ADDR_COMMON = "pre_addr_common";
	public static final String POST_ADDR_COMMON = "post_addr_common";
	public static final String PRE_DIRECTIONAL_SEPARATOR = "PRE_DIRECTIONAL_SEPARATOR";
	public static final String POST_TT_SEPARATOR = "POST_TT_SEPARATOR";
	public static final String PRE_TT_SEPARATOR = "PRE_TT_SEPARATOR";
	
	public static final String POST_MAIN_SEPARATOR = "POST_MAIN_SEPARATOR";
	
	public static final String EXPANDED_POSTADDRESS = "expanded_postaddress";
	public static final String EXPANDED_PREADDRESS = "expanded_preaddress";
	
	/**
	 * Values of m_matchType, set by scoreStandardAddressNumber for a two-token input number such
	 * as 12-14. FIRST means only the first token matched a range and SECOND means only the second
	 * did. BOTH means both tokens matched the same range, and BOTH_DIFFERENT means they matched
	 * different ranges.
	 */
	private static final int MATCH_NONE = 0;
	private static final int MATCH_FIRST = 1;
	private static final int MATCH_SECOND = 2;
	private static final int MATCH_BOTH_DIFFERENT = 3;
	private static final int MATCH_BOTH = 4;
	
	private static final double EXACT_CLOSE_MATCH_SCORE = 1.0;
	/**
	 * Threshold for suburb (area name 4) scores. A direct score at or above it is kept as is. An
	 * alias score must be strictly above it, unless it is exactly 1.0, to count as a candidate for
	 * the best alias.
	 */
	private static final double CUT_OFF_VALUE = 0.86;
	
	/**
	 * Once set, this overrides getAddressNumber. The address-point scoring sets it to the range's
	 * own number text, standard scoring sets it to the token that won, and place-name-only scoring
	 * sets it to the parsed number.
	 */
	private String m_addressNumber = null;
	/**
	 * getAddressNumberScore divides m_numAddrNumberFieldsMatched by m_numAddrNumberFields. For
	 * example, 1 matched out of 2 gives 0.5.
	 */
	private int m_numAddrNumberFields = 0;
	private int m_numAddrNumberFieldsMatched = 0;
	private int m_matchType = MATCH_NONE;
	/**
	 * Scores computed with the input's area names 3 and 4 swapped. constructCandidateAddress
	 * accepts either the direct score or the swapped score for the area-name match flags.
	 */
	private double m_swappedAreaName3Score;
	private double m_swappedAreaName4Score;
	private boolean m_usingSwappedArea34Score;
	/**
	 * Set when the input has no parsed number, no unit and a place name. getAddressNumberScore
	 * then returns 1.0 instead of penalising the missing number.
	 */
	private boolean m_placeNameInputOnly;
	/**
	 * Set when a suburb alias scored exactly 1.0 in either alias search.
	 */
	private boolean isAliasSuburbMatch;
	/**
	 * The best unit-number score so far. scoreUnitNumber only stores a higher value, and compare
	 * and equals read it directly.
	 */
	private double m_unitScore = 0;
	/**
	 * The highest unit-type score so far. It keeps scoreUnitType from lowering the score when it
	 * is called again.
	 */
	private double m_unitTypeFinalScore = 0;
	
	/**
	 * True when every part of the input house number matched. Both scoring paths set it.
	 */
	private boolean isFullHnrMatch = false;
	/**
	 * Set only to true, by checkNZLAPPartialMatch, when number and letters agree exactly. The
	 * address-point scoring needs it before it will report a full match from a partial-pattern
	 * branch.
	 */
	private boolean exactHnrMatch = false;
	/**
	 * The best matching suburb alias, output under ALIASED_SUBURB.
	 */
	private String m_SuburbAlias;
    private double m_streetScore = 0;
	/**
	 * Holds the input address for this output pass. constructCandidateAddress clears its unit and
	 * passes its unit type and value to the street-address formatter.
	 */
	private Address nzlInput;


	   /**
     * Default constructor.
     * 
     */
    public NZL_InternalCandidateAddress(){
        super();
    }


    /**
     * Construct an NZL_InternalCandidateAddress based on an Address object.
     * 
     * @param obj
     *            An Address object that will be used for comparison with other
     *            NZL_InternalCandidateAddress objects.
     */
    public NZL_InternalCandidateAddress(Address obj){
        super(obj);
    }
     
   
    /**
     * Builds the output candidate in this order: match flags, location and precision, address
     * number, candidate ranges, unit or segment extra fields, and formatted street address. The
     * location is set before the address-number step because that step reads the location
     * precision. nzlInput must already be set, because it is dereferenced when a dashed number
     * comes with a unit.
     */
    private CandidateAddress constructCandidateAddress(Address input, IConstraints constraints) {
    	 CandidateAddress candidate = new CandidateAddress(this);
         // A unit value of "0" is treated as no unit.
         if("0".equals(candidate.getUnitValue()))
         	 candidate.setUnitValue(null);
                 
         // Build CandidateAddress
         candidate.setSourceStreetID(getStreetOffset());
         candidate.setAddressNumber(getAddressNumber());
         candidate.setFormattedLocationAddress(getFormattedLocationAddress());

         if (fromUserDictionary())
             candidate.setFromUserDictionary();
         // The configured dictionary number is the zero-based priority plus one.
         candidate.setConfiguredDictionaryNumber(getDictionaryPriority() + 1);
         
         if (isCloseMatch()){
             candidate.setCloseMatch();
         }
         if (getCountryScore() == 1.0)
             candidate.setCountryMatched();

         if (NZL_AddressUtils.isPrefixAndSuffixCloseMatch(input, this))
             candidate.setStreetPrefixAndSuffixMatched();
         // This pattern recurs for street name, postal codes and area name 1. If the input has the
         // field, it counts as matched only on a full score. If the input lacks it, it counts as
         // matched only when the candidate lacks it too. For example, an empty input postcode
         // against a candidate postcode 1010 is not flagged.
         if (fieldExists(input.getMainAddress())) {
             if (getMainAddressScore() == 1.0)
                 candidate.setStreetNameMatched();
         } else if (!fieldExists(candidate.getMainAddress()))
             candidate.setStreetNameMatched();

         if (getPreDirectionalScore() == 1.0)
             candidate.setPreDirectionalMatched();
         if (getPostDirectionalScore() == 1.0)
             candidate.setPostDirectionalMatched();

         if (getPreThoroughfareTypeScore() == 1.0
                 && getPostThoroughfareTypeScore() == 1.0)
             candidate.setThoroughfareTypeMatched();

         if (fieldExists(input.getPostCode1())) {
             if (getPostCode1Score() == 1.0)
                 candidate.setPostalCode1Matched();
         } else if (!fieldExists(candidate.getPostCode1()))
             candidate.setPostalCode1Matched();

         if (fieldExists(input.getPostCode2())) {
             if (getPostCode2Score() == 1.0)
                 candidate.setPostalCode2Matched();
         } else if (!fieldExists(candidate.getPostCode2()))
             candidate.setPostalCode2Matched();

         if (fieldExists(input.getAreaName1())) {
             if (getAreaName1Score() == 1.0)
                 candidate.setAreaName1Matched();
         } else if (!fieldExists(candidate.getAreaName1()))
             candidate.setAreaName1Matched();

         // Suburb fields can arrive in either order, so a full swapped score also sets the
         // area-name 3 and 4 flags.
         if (getAreaName3Score() == 1.0 || getSwappedAreaName3Score() == 1.0)
             candidate.setAreaName3Matched();

         if (getAreaName4Score() == 1.0 || getSwappedAreaName4Score() == 1.0)
             candidate.setAreaName4Matched();

         // The place-name flag is only ever set when the input actually carries a place name.
         if (fieldExists(input.getPlaceName()))
             if (getPlaceNameScore() == 1.0)
                 candidate.setPlaceNameMatched();

         int debugLevel = DebugLevel.getDebugLevel(1);

         ResourceBundle errorBundle = this.loadResourceBundleForLocale(constraints.getClientLocale());
         // Sets the location and its precision, for example 16 for an address-point house, 1 for
         // interpolation and 2 for a street centroid. The house-number branch below reads that
         // precision.
         setGeocodedPoint(candidate, debugLevel, constraints, errorBundle);

         // num starts as the input house number. The branches below can replace it, and then it is
         // the number each candidate range is built against.
         ParsedNumber num = new ParsedNumber(input.getAddressNumber());
         ParsedNumber unitNum = new ParsedNumber(input.getUnitValue());
         
         if (!num.isEmpty()) {

             if (getAddressNumberScore() == 1.0) {
                 candidate.setAddressNumberMatched();
                 boolean keepCurHnr = false;
                 boolean numContainsDash = (num.toString().contains("-")) ? true
                         : false;
                 // With an input such as 8-11 plus a unit, the unit is cleared on both the input
                 // and nzlInput, and keepCurHnr stops num from overwriting the candidate's own
                 // number.
                 if (numContainsDash && StringUtils.isNotEmpty(input.getUnitValue())) {
                     // Clear the input unit value. This helps in
                     // choosing the best alias house number.
                     input.setUnitValue(null);
                     nzlInput.setUnitValue(null);
                     keepCurHnr = true;
                 }

                 // For house level precision keep the candidate's own house number,
                 // which may be a range such as 64-66.
                 if(candidate.getLocationPrecision() == 16 || candidate.getLocationPrecision() == 17){
                	 candidate.setAddressNumber(new ParsedNumber(getAddressNumber()));
                	 num = new ParsedNumber(getAddressNumber());
                 }else if(!keepCurHnr)
                     candidate.setAddressNumber(num);
             }

         } else if (input.getAddressNumber() == null && !isNZLAddressPoint()) { // no house number
			candidate.setAddressNumberMatched();
		}

		// A maxRanges of 0 leaves the candidate with no ranges and skips the unit search below.
		int maxRanges = constraints.getMaxRanges();
		candidate.setNumberOfReturnableRanges(maxRanges);
		Segment segment = getSegment();
		if (maxRanges != 0) {
			int numLeftRanges = segment.getRangeCount(0);
			int numRightRanges = segment.getRangeCount(1);
			boolean unitFound = false;
			boolean exactUnitFound = false;
			// Address point with no input number: num is taken from the first left range whose
			// unit matches with a compatible type (no type on either side, an empty range type, or
			// a type match), and the loop stops there. Otherwise num comes from the first range
			// that has a closest unit, if no matching unit was found earlier.
			if (isNZLAddressPoint() && input.getAddressNumber() == null) {
				for (int index = 0; index < numLeftRanges; index++) {
					Range range = segment.getRangeAt(index, 0);
					if (range.hasMatchingRangeUnit()) {
						unitFound = true;
						NZL_RangeUnit rangeUnit = (NZL_RangeUnit) range.getRangeUnitAt(range.getMatchingRangeUnit());
						if (rangeUnit != null
								&& ((input.getUnitType() == null && rangeUnit.getUnitType() == null)
										 || "".equalsIgnoreCase(rangeUnit.getUnitType())
										|| rangeUnit.getTypeMatched())) {
							exactUnitFound = true;
							num = range.getParsedFrom();
						}
						if (!unitFound && !exactUnitFound) {
							num = range.getParsedFrom();
						}
						if (exactUnitFound)
							break;
					} else if (range.hasClosestRangeUnit() && !unitFound
							&& !exactUnitFound) {
						unitFound = true;
						num = range.getParsedFrom();
					}

				}
			}

			for (int index = 0; index < numLeftRanges; index++) {
				Range range = segment.getRangeAt(index, 0);
				// For a dash input with no unit, such as 8-11, whose range number differs from
				// num, the first part (8) is used as the unit number for this range. After the
				// call, unitNum is set to null, so later ranges and the right side get no unit
				// number.
				if(input.getAddressNumber() !=  null && input.getUnitValue() == null){
					int indexOfDash = input.getAddressNumber().indexOf("-");
					if(indexOfDash > -1 && range.getParsedFrom().getAddressNumber() != num.getAddressNumber()){
						unitNum = new ParsedNumber(input.getAddressNumber().substring(0, indexOfDash));
					}
				}
				// Left-side ranges are passed side code 1, and right-side ranges side code 2
				// below.
				CandidateRange candRange = range.toCandidateRange(num, 1, unitNum, constraints);
				if(input.getAddressNumber() != null && input.getUnitValue() == null){
					int indexOfDash = input.getAddressNumber().indexOf("-");
					if(indexOfDash > -1){
						unitNum = null;
					}
				}
				candidate.addCandidateRange(candRange);
			}

			for (int index = 0; index < numRightRanges; index++) {
				Range range = segment.getRangeAt(index, 1);
				CandidateRange candRange = range.toCandidateRange(num, 2, unitNum, constraints);

				candidate.addCandidateRange(candRange);
			}
		}

        // Address point: the range comes from the matched range number and segment side, and falls
        // back to the closest range and closest side when either is -1.
        if (isNZLAddressPoint()) {

            int rangeNumber = getMatchedRangeNumber();
            if (rangeNumber == -1)
                rangeNumber = getClosestRangeNumber();

            int side = getSegmentSide();
            if (side == -1)
                side = getClosestSegmentSide();

            NZL_Range range = (NZL_Range) segment.getRangeAt(rangeNumber, side);
            if (range != null) {
				populateCandidateUnitInformation(input, candidate, range);

				// Original coordinates are added only when the ReturnOriginalCoordinates custom
				// string parses as true.
				if(Boolean.valueOf(constraints.getCustomString("ReturnOriginalCoordinates"))){
                	populateOriginalCoordinates(candidate, range);
                }

				int uniqueId = range.getUniqueId();
           
                // A range id of 0 or less falls back to the unit's id. The unit is the matching
                // unit, or unit 0 when the range has exactly one unit. KEY_UFI is added only for a
                // positive id.
                if (uniqueId <= 0) {
                	if (range.hasMatchingRangeUnit() || range.getRangeUnitCount() == 1) {
                		NZL_RangeUnit rangeUnit = (NZL_RangeUnit) range.getRangeUnitAt(range.hasMatchingRangeUnit() ? range.getMatchingRangeUnit() : 0);
                		if (rangeUnit != null)
                			uniqueId = rangeUnit.getUniqueId();
                		
                		if (uniqueId > 0)
                			candidate.addKeyValueToAdditionalFields("KEY_UFI", Integer.toString(uniqueId));
                	}
                }              
                
                candidate.addKeyValueToAdditionalFields("NZL_MESHBLOCK_ID", range
                        .getMeshBlockIdLeft());				
            }
        } else {
			// Street segment: the mesh block is chosen by side through getMeshBlock, the segment's
			// unique id becomes KEY_UFI, and the superclass adds its segment values.
			String meshBlock = getMeshBlock(segment);
			candidate.addKeyValueToAdditionalFields("NZL_MESHBLOCK_ID", meshBlock);
			int uniqueId = getUniqueIdentifier(segment);
			candidate.addKeyValueToAdditionalFields("KEY_UFI", Integer.toString(uniqueId));
			super.populateSegmentValues(candidate);
        }
		
        //add input house number and unit number to formatted street address
        if(nzlInput != null && (nzlInput.getUnitType() != null ||  nzlInput.getUnitValue() != null)){
        	candidate.getAdditionalFields().put(NZL_AddressUtils.INUV, nzlInput.getUnitValue());
        	candidate.getAdditionalFields().put(NZL_AddressUtils.INUT, nzlInput.getUnitType());
        }
		candidate.setFormattedStreetAddress(getFormattedStreetAddress(candidate));
		candidate.getAdditionalFields().remove(NZL_AddressUtils.INUV);
		candidate.getAdditionalFields().remove(NZL_AddressUtils.INUT);
    	

    	return candidate;
    }	
    
	/**
	 * Copies the unit of the matching range unit onto the candidate, and does so only when the
	 * range has one. The value is written as low-high when the two differ: low 1 and high 3 give
	 * 1-3, while low and high both 4 give 4. A low value of "0" clears both unit type and unit
	 * value.
	 */
	private void populateCandidateUnitInformation(Address input, 
			CandidateAddress candidate, NZL_Range range) {
		if (range != null && range.hasMatchingRangeUnit()) {
			int idx = range.getMatchingRangeUnit();
			if(idx < 0){
				idx = range.getClosestRangeUnit();
			}
			
			// A negative index falls back to unit 0.
			idx = idx >= 0 ? idx : 0;
			NZL_RangeUnit rangeUnit = (NZL_RangeUnit) range.getRangeUnitAt(idx);
			if (isNZLAddressPoint() && rangeUnit != null) {
				String lowUnitValue = rangeUnit.getLowUnit();
				String highUnitValue = rangeUnit.getHighUnit();
				String unitType = rangeUnit.getUnitType();

				if (lowUnitValue != null && !lowUnitValue.equalsIgnoreCase("0")) {
					if (highUnitValue != null && !lowUnitValue.equalsIgnoreCase(highUnitValue))
						lowUnitValue = lowUnitValue + "-" + highUnitValue;
					candidate.setUnitValue(lowUnitValue);
				}
				if (unitType != null && !unitType.equalsIgnoreCase(""))
					candidate.setUnitType(unitType);
				
				if(lowUnitValue != null && lowUnitValue.equalsIgnoreCase("0")){
					candidate.setUnitType(null);
		        	candidate.setUnitValue(null);
		        }				
			}
		}
	}
	
	/**
	 * Finishes the forward-geocode output. It sets the street-centroid fallback flag, stores the
	 * input, builds the base candidate, and then writes the thoroughfare types, main, post and
	 * directional parts, area names, result code and house-number adjustments. The fallback flag
	 * is set when FALLBACK_TO_STREET_CENTROID is true, the candidate is not point level, and the
	 * number score is below 1.0. That flag makes setGeocodedPoint use the segment's shape path at
	 * precision 2.
	 */
	@Override
	public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException { 
		 
		 if(Boolean.valueOf(constraints.getCustomString("FALLBACK_TO_STREET_CENTROID", "false"))  && !isPointLevelCandidate() && getAddressNumberScore() != 1.0){ 
			 finalizingStreetCentroidFallbackCandidate = true;
		 }		 
		 // Must run before constructCandidateAddress, which reads and modifies nzlInput.
		 setNzlInput(input);
         CandidateAddress candidate = constructCandidateAddress(input, constraints);
         
         // The defaults are a space after the thoroughfare type and nothing after the main
         // address.
         String postTTSeparator = getAdditionalFieldForKey(POST_TT_SEPARATOR) == null ? " " :
             getAdditionalFieldForKey(POST_TT_SEPARATOR);
         
         String postMainSeparator = getAdditionalFieldForKey(POST_MAIN_SEPARATOR) == null ? "" :
             getAdditionalFieldForKey(POST_MAIN_SEPARATOR);
         
         // set the components of the address on the output candidate address
         // set the postthoroughfare type
         String postTT = getPostThoroughfareType();
         if (postTT != null) {
             // Abbreviated types are replaced by their expanded name when NZL_ThoroughfareTypes
             // knows them. Unknown types are kept as given.
             NZL_ThoroughfareTypes.NZL_ThoroughfareType type = NZL_ThoroughfareTypes.getThoroughfareType(postTT);
             if (type != null)
                 postTT = type.getExpandedTypeName();
            // A "-" separator is attached to the post type itself. The post-address step below
            // then adds no space.
            if(postTTSeparator.equals("-"))
               postTT += postTTSeparator;
            candidate.setPostThoroughfareType(postTT);
         }
         
         String preTT = getPreThoroughfareType();
         if (preTT != null) {
             NZL_ThoroughfareTypes.NZL_ThoroughfareType type = NZL_ThoroughfareTypes.getThoroughfareType(preTT);
             if (type != null)
                 preTT = type.getExpandedTypeName();
             candidate.setPreThoroughfareType(preTT);
         }
         
         
         // set the main address on the output candidate address
         StringBuffer buf = new StringBuffer(100);
        // The main address gets the post-main separator, which is empty by default.
        String newMainAddress = getMainAddress();
        
        
          if (postMainSeparator != null) {
             newMainAddress += postMainSeparator;
          }        
            
          candidate.setMainAddress(newMainAddress);

         // set the post address on the output candidate address
         buf = new StringBuffer(100);
         // The post address is the common prefix, then the post address, then generic field 3. A
         // space is added between the first two unless the separator, the post address or the
         // prefix end uses a dash. For example, prefix "A" and post address "B" give "A B".
         if (hasAdditionalFields()) {
             String postAddrCommon = getAdditionalFieldForKey(POST_ADDR_COMMON);
             if (postAddrCommon != null)
                 buf.append(postAddrCommon);
         }

         String postAddress = getPostAddress();
         if(postAddress != null) {
        	 if((!postTTSeparator.equals("-") && postAddress.charAt(0) != '-' && buf.length() > 0 && buf.charAt((buf.length()-1)) != '-'))
        		 buf.append(' ');
        	 buf.append(getPostAddress());
         }
         
         if (getGenericField3() != null) {
             buf.append(' ');
             buf.append(getGenericField3());
         }
         candidate.setPostAddress(buf.toString());

         // set the Pre-directional on the output candidate address
         String preDir = getPreDirectional();
         if (preDir != null)
             candidate.setPreDirectional(preDir);

         // set the post-directional on the output candidate address
         String postDir = getPostDirectional();
         if (postDir != null)
             candidate.setPostDirectional(postDir);

         // set the AreaName1 on the output candidate address    
        candidate.setAreaName1(getAreaName1());
        // set the AreaName3 on the output candidate address
        candidate.setAreaName3(getAreaName3());
        // set areaName4
        candidate.setAreaName4(getAreaName4());
      
         // clear the generic fields
         candidate.setGenericField1(null);
         candidate.setGenericField2(null);
         candidate.setGenericField3(null);
         candidate.setGenericField4(null);
         candidate.addKeyValueToAdditionalFields("ALIASED_SUBURB", m_SuburbAlias);
         // The code is built after every match flag above has been set, because it reads those
         // flags.
         String geores = buildPrecisionCode(candidate);
         candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
         candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());

         // For an S4 result that has no number or is a centroid fallback, when the input had a
         // number, the input number is returned unless RETURN_INPUT_HOUSE_ON_S4_MATCH is "false".
         // m_adjustS4 makes getFormattedStreetAddress() print the input number. In the fallback
         // case, the candidate's own number is first kept as CLOSEST_HOUSE_NUMBER.
         if(candidate.getPrecisionCode().startsWith("S4") &&
        		 (StringUtils.isEmpty(candidate.getAddressNumber()) || finalizingStreetCentroidFallbackCandidate) &&
        		 getInputNumber() != null && !StringUtils.isEmpty(getInputNumber().getCombinedAddressNumber() )){
        	String returnInputHouse = constraints.getCustomString(
        			"RETURN_INPUT_HOUSE_ON_S4_MATCH", "true");
        	if(Boolean.valueOf(returnInputHouse)){
        		if(finalizingStreetCentroidFallbackCandidate)
        			candidate.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER",
						candidate.getAddressNumber());
        		m_adjustS4 = true;
        		candidate.setFormattedStreetAddress(getFormattedStreetAddress());
        		candidate.setAddressNumber(getInputNumber().getCombinedAddressNumber());
        	}
        }
        // clear AN1 in case it's not in the formatted last line and the constraint is set
        String specialHandling = constraints.getCustomString("CLEAR_AN1_IF_NOT_IN_FORMATTED_LASTLINE");
        if(specialHandling != null){
        	boolean flag = Boolean.valueOf(specialHandling);
        	if(flag){
        		candidate.setAreaName1("");
        	}
        }
         
         // A fallback that did not record a closest house above moves its number into
         // CLOSEST_HOUSE_NUMBER and clears the address number.
         if(finalizingStreetCentroidFallbackCandidate && candidate.getAdditionalFieldForKey("CLOSEST_HOUSE_NUMBER") == null){
              String house = candidate.getAddressNumber();
              if(house != null){
            	  candidate.setAddressNumber((ParsedNumber)null);
            	  candidate.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER", house);
              }
         }
        return candidate;
    }
	
	/**
	 * The stored point is an integer with no decimal point, and a point is inserted after the
	 * third character. For example, 174123456 becomes 174.123456 and -36123456 becomes -36.123456.
	 * Nothing is added when the range has no original point.
	 */
	private void populateOriginalCoordinates(CandidateAddress candidate, NZL_Range range) {
		LongPoint originalPoint = range.getOriginalPoint();
		if(originalPoint != null){
			StringBuilder longitude = new StringBuilder(String.valueOf(originalPoint.getX()));
			StringBuilder latitude = new StringBuilder(String.valueOf(originalPoint.getY()));
			longitude.insert(3, '.');
			latitude.insert(3, '.');
			
			candidate.addKeyValueToAdditionalFields("ORIGINAL_LONGITUDE", longitude.toString());
			candidate.addKeyValueToAdditionalFields("ORIGINAL_LATITUDE", latitude.toString());			
		}
	}

	/**
	 * When the candidate has no area name 3, the segment's left and right values are used if they
	 * are equal. Different sides, or a missing segment, leave null.
	 */
	@Override
	public String getAreaName3(){
		String areaName3 = super.getAreaName3();
		if(areaName3 == null){
			Segment segment = getSegment();
			if(segment != null){
				String left = segment.getLeftAreaName3();
				String right = segment.getRightAreaName3();
				if (left != null && right != null && left.equals(right))
					return left;
			}
		}
		return areaName3;
	}

	/**
	 * Place-name-only input, meaning no parsed number and no unit, skips number scoring entirely.
	 * Otherwise the number is uppercased and scored by the address-point path or the street path,
	 * and the street path first resets the text to the parsed number.
	 */
	@Override
	public void scoreAddressNumber(ScoringAddress address) {
		if (address.getParsedAddressNumber() == null
				&& address.getUnitValue() == null && address.getPlaceName() != null) {
			m_placeNameInputOnly = true;
			return;
		}
		
		String addressNumber = address.getAddressNumber();
		
		if(addressNumber != null)
			address.setAddressNumber(addressNumber.toUpperCase());
		
		if (isNZLAddressPoint())
			scoreNZLAPAddressNumber(address);
		else {
			address.setAddressNumber(address.getParsedAddressNumber());
			scoreStandardAddressNumber(address);
		}
	}	
	
	/**
	 * Address-point number scoring. After the superclass pass, the resolved range's number and the
	 * input are each split at the first dash, and the parts are matched crosswise. The number
	 * fields, the range and side, and isFullHnrMatch are then set. If the full number did not
	 * match, the scoring is retried with the input's first part taken as the unit.
	 */
	private void scoreNZLAPAddressNumber(ScoringAddress address) {
		super.scoreAddressNumber(address);
		String firstPartInput = null;
		String secondPartInput = null;
		// The side is 0 whenever the left side has ranges, and 1 otherwise.
		int segmentSide = getSegment().getRangeCount(0) > 0 ? 0
				: 1;
		int rangeNumber = -1;
		rangeNumber = getMatchedRangeNumber() > -1 ? getMatchedRangeNumber()
				: -1;
		// The matched range is used, or the closest one when nothing matched. With neither, only
		// the unit scoring at the end runs.
		rangeNumber = rangeNumber == -1 ? getClosestRangeNumber() : rangeNumber;
		if (rangeNumber > -1) {
			String fullData = getSegment()
					.getRangeAt(rangeNumber, segmentSide).getParsedFrom()
					.getCombinedAddressNumber();
			int indexOfDash = fullData.indexOf('-');
			ParsedNumber firstPNData = null;
			ParsedNumber secondPNData = null;
			// Data 8-11B splits into 8 and 11B. Data -11 gives no first part, and data 11B gives
			// only a first part.
			if (indexOfDash >= 0) {
				String firstPartData = fullData.substring(0, indexOfDash);
				firstPNData = (firstPartData.length() > 0) ? new ParsedNumber(
						firstPartData) : null;
				String secondPartData = fullData.substring(indexOfDash + 1,
						fullData.length());
				secondPNData = (secondPartData.length() > 0) ? new ParsedNumber(
						secondPartData) : null;
			} else {
				firstPNData = new ParsedNumber(fullData);
			}
			
			if (address.getParsedAddressNumber() != null) {
				String fullInput = address.getParsedAddressNumber()
						.getCombinedAddressNumber();
				indexOfDash = fullInput.indexOf('-');
				if (indexOfDash >= 0) {
					firstPartInput = fullInput.substring(0, indexOfDash);
					secondPartInput = fullInput.substring(indexOfDash + 1,
							fullInput.length());
				} else {
					firstPartInput = fullInput;
				}

				// Check partial 1 with each set of numeric/suffix data
				boolean matchedFirstPart = false;
				// An input without a dash is also tried against the data's second part. For
				// example, input 11B against data 8-11B fails on 8 and matches on 11B.
				if (firstPartInput != null) {
					matchedFirstPart = checkNZLAPPartialMatch(firstPartInput, firstPNData, address);
					// only use secondPNData if no second input
					if (secondPartInput == null) {
						matchedFirstPart = matchedFirstPart
								|| checkNZLAPPartialMatch(firstPartInput, secondPNData, address);
					}
				}

				// Check partial 2 with each set of numeric/suffix data
				boolean matchedSecondPart = false;
				// The second input part falls back to the first data part only when the first part
				// failed and the data has no second part. For example, input 3-11 against data 11
				// matches on 11.
				if (secondPartInput != null) {
					matchedSecondPart = checkNZLAPPartialMatch(secondPartInput, secondPNData, address);
					// only use firstPNData if no partial 1 match and no second data part
					if (!matchedFirstPart && secondPNData == null) {
						matchedSecondPart = matchedSecondPart
								|| checkNZLAPPartialMatch(secondPartInput, firstPNData, address);
					}
				}

				// Set the appropriate statistics
				m_numAddrNumberFieldsMatched = 0;
				m_numAddrNumberFields = 2;
				// Both parts matching is a full match. && binds tighter than ||, so the next
				// branch accepts: first matched with no second data; first matched, no second
				// input and second data present; or second matched. These count as 2 fields but
				// are a full match only with exactHnrMatch and no unmatched second part.
				if (matchedFirstPart && matchedSecondPart) {
					setSegmentSide(segmentSide);
					setMatchedRangeNumber(rangeNumber);
					m_numAddrNumberFieldsMatched = 2;
					isFullHnrMatch = true;
				} else if (matchedFirstPart && secondPNData == null
						|| matchedFirstPart && secondPartInput == null
						&& secondPNData != null || matchedSecondPart) {
					setSegmentSide(segmentSide);
					setMatchedRangeNumber(rangeNumber);
					m_numAddrNumberFieldsMatched = 2;
					if (exactHnrMatch
							&& matchedFirstPart
							&& (secondPartInput == null && secondPNData == null || matchedSecondPart))
						isFullHnrMatch = true;
					else
						isFullHnrMatch = false;
				} else {
					// No acceptable match: the range is kept only as the closest one.
					setClosestSegmentSide(segmentSide);
					setClosestRange(rangeNumber);
					if (matchedFirstPart || matchedSecondPart) {
						m_numAddrNumberFieldsMatched = 1;
						isFullHnrMatch = false;
					}
				}

				// When nothing matched here, the superclass count from the earlier pass is kept.
				if (m_numAddrNumberFieldsMatched == 0) {
					m_numAddrNumberFieldsMatched = super.getCntAddressNumberFieldsMatched();
				}
				// The output number becomes the data's own text, for example 8-11B.
				m_addressNumber = fullData;
				address.setAddressNumber(fullInput);
				
				// For example, input 8-11B with no unit that did not fully match is rescored as
				// unit 8 and number 11B. Because the unit value is now set, the nested call does
				// not retry again, and the combined input text is restored afterwards.
				if (address.getUnitValue() == null && secondPartInput != null
						&& !(matchedFirstPart && matchedSecondPart)) {
					// The first part of the input HNR may be a unit value,
					// e.g. input 8-11B: score again with 8 as the unit value.
					String actualAddressNumber = fullInput;
					address.setUnitValue(firstPartInput);
					address.setAddressNumber(secondPartInput);
					address.setParsedUnitValue(new ParsedNumber(firstPartInput));
					scoreNZLAPAddressNumber(address);
					address.setAddressNumber(actualAddressNumber);
				}
			}
		}
		
		// Runs after each number scoring, so nested calls also rescore the unit.
		scoreUnitNumber(address);
	}
	/**
	 * Matches one dash part of the input against one part of the data number. Equal digits with no
	 * input letters match, for example 11 against 11B, and set exactHnrMatch only when the data
	 * has no letters either. Equal digits with an equal prefix or suffix match exactly.
	 * Letter-only input such as B matches on an equal prefix or suffix. Null data, different
	 * digits, or 11A against 11B return false.
	 */
	private boolean checkNZLAPPartialMatch(String partialInput,
			ParsedNumber partialData, ScoringAddress scoringAddress) {
		ParsedNumber pnInput = new ParsedNumber(partialInput);
		if (partialData != null) {
			// Both contain digits?
			if (pnInput.getAddressNumberExists()
					&& partialData.getAddressNumberExists()) {
				if (pnInput.getAddressNumber() == partialData
						.getAddressNumber()) {
					if (!pnInput.hasAddressPrefix()
							&& !pnInput.hasAddressSuffix()) {
						// No letters on either side
						if (!partialData.hasAddressPrefix()
								&& !partialData.hasAddressSuffix()) {
							exactHnrMatch = true;
						}
						return true;
					}
					if (pnInput.hasAddressPrefix()
							&& partialData.hasAddressPrefix()) {
						if (pnInput.getAddressPrefix().equalsIgnoreCase(
								partialData.getAddressPrefix())) {
							exactHnrMatch = true;
							return true;
						}
					}
					if (pnInput.hasAddressSuffix()
							&& partialData.hasAddressSuffix()) {
						if (pnInput.getAddressSuffix().equalsIgnoreCase(
								partialData.getAddressSuffix())) {
							exactHnrMatch = true;
							return true;
						}
					}
				}
			}
			// Contains letters?
			else if (!pnInput.getAddressNumberExists()) {
				// Input with letters but no digits is compared by letters alone, and exactHnrMatch
				// is not set.
				if (pnInput.hasAddressPrefix() && partialData.hasAddressPrefix()) {
					if (pnInput.getAddressPrefix().equalsIgnoreCase(
							partialData.getAddressPrefix()))
						return true;
				}
				if (pnInput.hasAddressSuffix()
						&& partialData.hasAddressSuffix()) {
					if (pnInput.getAddressSuffix().equalsIgnoreCase(
							partialData.getAddressSuffix()))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Street number scoring for inputs that may hold two numbers, for example 12-14. The second
	 * numeric token is scored first and its range and side are saved, then the state is reset and
	 * the first token is scored. The two results decide m_matchType, the output number and the
	 * field counts, and the saved second result is restored when only it matched.
	 */
	private void scoreStandardAddressNumber(ScoringAddress address) {
		int secondMatchedRange = -1;
		boolean isClosestSegment = false;
		int secondSegmentSide = -1;
		int secondClosestMatchedRange = -1;
		int secondClosestSegmentSide = -1;
		ParsedNumber secondNumber = null;

		String addressNumber = address.getAddressNumber();
		String firstAddressNumber = addressNumber;
		String secondAddressNumber = null;
		if (addressNumber != null) {
			// The separators are dash, slash, space and ampersand. For example, 12 & 14 gives the
			// tokens 12 and 14.
			StringTokenizer st = new StringTokenizer(addressNumber, "-/ &");
			if (st.countTokens() > 1) {
				firstAddressNumber = st.nextToken();

				// StringTokenizer does not treat intermediate
				// tokens that do not contain digits
				// (i.e. only suffix data) as separate tokens.
				// Parsed address number will not contain suffix.
				ParsedNumber parsedNumber = new ParsedNumber(
						firstAddressNumber);
				// The first token is cut down to its digits, for example 12A becomes 12, when it
				// has any.
				if (parsedNumber.getAddressNumberExists()) {
					firstAddressNumber = Long.toString(parsedNumber
							.getAddressNumber());
				}
				
				// Tokens without digits are skipped, and the first one with digits becomes the
				// second number. With none, secondAddressNumber ends up null.
				while (st.hasMoreTokens()) {
					secondAddressNumber = st.nextToken();
					if (secondAddressNumber == null)
						break;
					parsedNumber = new ParsedNumber(secondAddressNumber);
					if (parsedNumber.getAddressNumberExists()) {
						secondAddressNumber = Long.toString(parsedNumber
								.getAddressNumber());
						break;
					}
					secondAddressNumber = null;
				}
			}

			if (secondAddressNumber != null) {
				// Determine if second token matches better
				address.setAddressNumber(secondAddressNumber);
				super.scoreAddressNumber(address);
				m_numAddrNumberFields = super.getInputNumber().getNumFields();

				m_numAddrNumberFieldsMatched = getCntAddressNumberFieldsMatched();
				if (getMatchedRangeNumber() >= 0 && getSegmentSide() >= 0) {
					m_matchType = MATCH_SECOND;
					secondMatchedRange = getMatchedRangeNumber();
					secondSegmentSide = getSegmentSide();
					secondNumber = getInputNumber();
					// The count is cleared so the first token's scoring starts from zero. The
					// fields just counted are already stored in m_numAddrNumberFieldsMatched.
					setCntAddressNumberFieldsMatched(0); // reset the matched
															// fields fetched
				} else if (getClosestSegmentSide() >= 0
						&& getClosestRangeNumber() >= 0) {
					m_matchType = MATCH_SECOND;
					isClosestSegment = true;
					secondClosestMatchedRange = getClosestRangeNumber();
					secondClosestSegmentSide = getClosestSegmentSide();
				}
				// Reset ranges so following find uses new address number
				// more effectively.
				setInputNumber(null); // to ensure this is recomputed
				setMatchedRangeNumber(-1);
				setSegmentSide(-1);
				setClosestRange(-1);
				super.setClosestSegmentSide(-1);
				setMatchingFlag(0);

			}
		}

		// Determine if first token (or only token) matches better
		address.setAddressNumber(firstAddressNumber);
		super.scoreAddressNumber(address);

		// Counts add up across both tokens. For example, with one field per token and both
		// matched, the score is 2/2.
		if (getInputNumber() != null) {
			m_numAddrNumberFields += getInputNumber().getNumFields();
			m_numAddrNumberFieldsMatched += getCntAddressNumberFieldsMatched();

			if (getMatchedRangeNumber() >= 0 && getSegmentSide() >= 0) {
				if (m_matchType == MATCH_SECOND) {
					if (secondMatchedRange == getMatchedRangeNumber()
							&& secondSegmentSide == getSegmentSide()) {
						m_matchType = MATCH_BOTH;
						m_addressNumber = firstAddressNumber;
					} else {
						// Different ranges add one field so the score drops below full. With the
						// example above it becomes 2/3, and the first token gives the output
						// number.
						m_matchType = MATCH_BOTH_DIFFERENT;
						m_addressNumber = firstAddressNumber; // give higher
																// priority to
																// first token.
						m_numAddrNumberFields++;
					}
				} else {
					m_matchType = MATCH_FIRST;
				}
			}

			// If we matched a different range for the second token, restore
			// correct settings for address number.
			if (m_matchType == MATCH_SECOND) {
				if (!isClosestSegment) {
					setInputNumber(secondNumber);
					setMatchedRangeNumber(secondMatchedRange);
					setSegmentSide(secondSegmentSide);
					m_addressNumber = secondAddressNumber;
					address.setAddressNumber(secondAddressNumber);
					super.scoreAddressNumber(address); // re-initialize scores
														// for second address
														// number
				} else {
					setClosestSegmentSide(secondClosestSegmentSide);
					setClosestRange(secondClosestMatchedRange);
				}
			} else if (getClosestSegmentSide() >= 0
					&& getClosestRangeNumber() >= 0) { // keep first closest
														// range number
				m_matchType = MATCH_FIRST;
				secondClosestMatchedRange = getClosestRangeNumber();
				secondClosestSegmentSide = getClosestSegmentSide();
			}

			// Note if full score for either address number
			if (getAddressNumberScore() == 1.0)
				isFullHnrMatch = true;

			// Restore original address number
			address.setAddressNumber(addressNumber);
		}
	}

    /**
     * Address-point data is recognised from the segment: house segments are the address-point
     * case.
     */
    public boolean isNZLAddressPoint() {
        return getSegment().isHouseSegment();
    }
	
	/**
	 * Place-name-only input scores 1.0 when nothing matched, and takes the parsed number, or an
	 * empty string, as the output number. An address point with no matched fields scores 0.
	 * Otherwise the score is matched over total, for example 1/2 = 0.5, and 0.0 when there is no
	 * input number or the total is zero.
	 */
	@Override
	public double getAddressNumberScore() {

		if (m_placeNameInputOnly && m_numAddrNumberFieldsMatched == 0) {
			ParsedNumber num = getParsedAddressNumber();
			if (num != null)
				m_addressNumber = num.getCombinedAddressNumber();
			else {
				m_addressNumber = "";
			}
			return 1.0;
		}

        if (isNZLAddressPoint() && m_numAddrNumberFieldsMatched==0)
            return 0;
        
        if (getInputNumber() != null && m_numAddrNumberFields != 0) {
            return m_numAddrNumberFieldsMatched / (double) m_numAddrNumberFields;
        }
        return 0.0;
    }
	
	/**
	 * The number set by scoring takes priority over the stored candidate number.
	 */
	@Override
	public String getAddressNumber(){
		if (m_addressNumber != null)
			return m_addressNumber;
		return super.getAddressNumber();
	}
	
	/**
	 * Uses the shared NZ formatter and passes the centroid-fallback flag so it can adjust the
	 * street line.
	 */
	public String getFormattedStreetAddress(Address candidateAddress) {
		return NZL_AddressUtils.getFormattedStreetAddress(candidateAddress,
				true, finalizingStreetCentroidFallbackCandidate);
	}

	/**
	 * Joins suburb, area name 3 and postcode as "AN4, AN3 PC", skipping null parts along with
	 * their separators.
	 */
	@Override
	public String getFormattedLocationAddress() {
		StringBuffer str = new StringBuffer();
		String tmp = null;

		tmp = getAreaName4();
		if (tmp != null)
			str.append(tmp);
		tmp = getAreaName3();
		if (tmp != null) {
			if (str.length() > 0)
				str.append(", ");
			str.append(tmp);
		}

		tmp = getPostCode1();
		if (tmp != null) {
			if (str.length() > 0)
				str.append(" ");
			str.append(tmp);
		}

		return str.toString();
	}
	
	/**
	 * Result code: a precision prefix followed by one flag character each for number,
	 * pre-directional, name, type, post-directional, area name 3 and postcode, then U or A for
	 * user dictionary or not. For example, precision 2 with number, name, type, area 3 and
	 * postcode matched from the main dictionary gives S4H-NT-CZA. Other precision values get no
	 * prefix, only the flags.
	 */
	public String buildPrecisionCode(CandidateAddress cand) {
		StringBuffer tempGeoResult = new StringBuffer();
        
		// First characters represent precision
		if (cand.getLocationPrecision() == 1) {
			tempGeoResult.append("S5");
		} else if (cand.getLocationPrecision() == 2) {
			tempGeoResult.append("S4");
		} 
		// City, postal code and geographic area precisions
		else if (cand.getLocationPrecision() == 6) {
			// These precisions return a two-character code with no match flags.
			return "SX";
		} else if (cand.getLocationPrecision() == 3) {
			return "Z1";
		} else if (cand.getLocationPrecision() == 4) {
			return "Z2";
		} else if (cand.getLocationPrecision() == 5) {			
			return "Z3";
		} else if (cand.getLocationPrecision() == 8) {	
			return "G1";
		} else if (cand.getLocationPrecision() == 9) {		
			return "G2";
		} else if (cand.getLocationPrecision() == 10) {			
			return "G3";
		} else if (cand.getLocationPrecision() == 11) {		
			return "G4";
		}
		// Precisions for NZL AddressPoint data
		else if (cand.getLocationPrecision() == 17) {			
			// Address-point precisions: 17 becomes S7 and 16 becomes S8.
			tempGeoResult.append("S7");
		} else if (cand.getLocationPrecision() == 16) {			
			tempGeoResult.append("S8");
		}

		
		// Address Number
		if (cand.doesAddressNumberMatch() && getInputNumber() != null) {
			// H also requires an input number, so a candidate counted as matched only because the
			// input had no number shows '-'.
			tempGeoResult.append('H');
		} else {
			tempGeoResult.append('-');
		}

		// Pre-directional
		if (cand.doesPreDirectionalMatch()) {
			tempGeoResult.append('P');
		} else {
			tempGeoResult.append('-');
		}

		// Main Address
		if (cand.doesStreetNameMatch() && cand.doStreetPrefixAndSuffixMatch()) {
			// N needs both the street name and its prefix and suffix to match.
			tempGeoResult.append('N');
		} else {
			tempGeoResult.append('-');
		}

		// Thoroughfare Type
		if (cand.doesThoroughfareTypeMatch()) {
			tempGeoResult.append('T');
		} else {
			tempGeoResult.append('-');
		}

		// Post-directional
		if (cand.doesPostDirectionalMatch()) {
			tempGeoResult.append('S');
		} else {
			tempGeoResult.append('-');
		}

		// AreaName3
        if (cand.doesAreaName3Match()){
            tempGeoResult.append("C");
        } else {
            tempGeoResult.append("-");
        }
		
		// PostalCode
		if (cand.doesPostalCode1Match()) {
			tempGeoResult.append("Z");
		} else {
			tempGeoResult.append("-");
		}


        if (cand.fromUserDictionary()) {
            tempGeoResult.append("U");
        } else {
            tempGeoResult.append("A");
        }
		
		return tempGeoResult.toString();
	}
	   /**
     * Compares this object with the given object for order. Returns a negative
     * integer, zero, or a positive integer if this object is less than, equal
     * to, or greater than the given object.
     * 
     * @param o2
     *            the Object to be compared.
     * @return a negative integer, zero, or a positive integer if this object is
     *         less than, equal to, or greater than the given object.
     * 
     * @exception ClassCastException
     *                if the given object's class prevents it from being
     *                compared to this Object.
     */
    @Override
    public int compareTo(Object o2) {
        // Ordering delegates to compare, with this candidate as the first argument.
        return this.compare(this, o2);
    }

    /**
     * Compares its two NZL_InternalCandidateAddress arguments for order. Returns a
     * negative integer, zero, or a positive integer if the first argument is
     * less than, equal to, or greater than the second.
     * 
     * @param o1
     *            the first object to be compared.
     * @param o2
     *            the second object to be compared.
     * @return a negative integer, zero, or a positive integer if the first
     *         argument is less than, equal to, or greater than the second.
     * @exception ClassCastException
     *                if the arguments' types prevent them from being compared by
     *                this Comparator.
     */
    public int compare(Object o1, Object o2) {
        // A higher rank compares greater. The order is: equality, close match, perfect match,
        // combined address score, additional-field score, postcode 1, main address, and address
        // number. If the number scores tie and neither is 1.0, the closest ranges decide. After
        // that come unit score, unit type score and dictionary priority, and an exact tie returns
        // 0. Arguments of any other class throw ClassCastException.
        NZL_InternalCandidateAddress cand1 = (NZL_InternalCandidateAddress)o1;
        NZL_InternalCandidateAddress cand2 = (NZL_InternalCandidateAddress)o2;
        // Equal candidates return 0 before any score is read.
        if (cand1.equals(cand2)) {
            return 0;
        }

        boolean bCand1Match = cand1.isCloseMatch();
        boolean bCand2Match = cand2.isCloseMatch();
        if(!bCand1Match && bCand2Match){
            return -1;
        }else if(bCand1Match && !bCand2Match){
            return 1;
        }

        bCand1Match = cand1.isPerfectMatch();
        bCand2Match = cand2.isPerfectMatch();
        if(!bCand1Match && bCand2Match){
            return -1;
        }else if(bCand1Match && !bCand2Match){
            return 1;
        }
        double score1 = cand1.getCombinedAddressScore();
        double score2 = cand2.getCombinedAddressScore();
        if(score1 != score2){
            if(score1 < score2){
                return -1;
            } else {
                return 1;
            }
        } else {
            score1 = cand1.getCombinedAdditionalFieldScore();
            score2 = cand2.getCombinedAdditionalFieldScore();
            if(score1 < score2){
                return -1;
            }else if(score1 > score2){
            	return 1;
            } else {
                score1 = cand1.getPostCode1Score();
                score2 = cand2.getPostCode1Score();
                if(score1 < score2){
                    return -1;
                }else if(score1 > score2){
                	return 1;
                } else {
                    score1 = cand1.getMainAddressScore();
                    score2 = cand2.getMainAddressScore();
                    if(score1 < score2){
                        return -1;
                    }else if(score1 > score2){
                    	return 1;
                    } else {
                        score1 = cand1.getAddressNumberScore();
                        score2 = cand2.getAddressNumberScore();
                        if(score1 < score2){
                            return -1;
                        }else if(score1 > score2){
                        	return 1;
                        // Closest Range
						} else {
							// The scores are equal here, so both candidates are below 1.0 and use
							// the closest-range path, or both are at 1.0 and go straight to unit
							// scoring.
							if (score1 != 1.0d && score2 != 1.0d) {

								if (cand1.hasClosestRange() && cand2.hasClosestRange()) {
									Range cand1Closest = cand1.getSegment().getRangeAt(
											cand1.getClosestRangeNumber(),
											cand1.getClosestSegmentSide());
									Range cand2Closest = cand2.getSegment().getRangeAt(
											cand2.getClosestRangeNumber(),
											cand2.getClosestSegmentSide());
									long cand1Offset = cand1Closest.getRangeOffset();
									long cand2Offset = cand2Closest.getRangeOffset();
									// The candidate whose closest range has the smaller range
									// offset ranks higher.
									if (cand1Offset < cand2Offset) {
										return 1;
									} else if (cand1Offset > cand2Offset) {
										return -1;
									}
                                    //adding scoring for unit value here so that it throws preference to the valid unit.
                                    score1 = cand1.m_unitScore;
                                    // The unit-number score is compared before unit type.
                                    score2 = cand2.m_unitScore;
                                    if(score1 < score2){
                                        return -1;
                                    } else if (score1 > score2) {
                                        return 1;
                                        
                                    }else{
										if(cand1.getUnitTypeScore() > cand2.getUnitTypeScore())
											return 1;
										if(cand1.getUnitTypeScore() < cand2.getUnitTypeScore())
											return -1;
										// A lower priority number ranks higher, but only when one
										// of the candidates has a number or unit. Two bare
										// candidates stay tied at 0.
										if(cand1.getDictionaryPriority() < cand2.getDictionaryPriority() 
												&& areHnrAndUnitsNotNull(cand1,cand2)) {
											return 1;
										}
				                        if(cand1.getDictionaryPriority() > cand2.getDictionaryPriority() && 
				                        		areHnrAndUnitsNotNull(cand1,cand2)) {
				                            return -1;
				                        }

										return 0;
                                    } 
								} else if (cand1.hasClosestRange()) {
			                        // A candidate with a closest range ranks above one without.
			                        return 1;
                                } else if (cand2.hasClosestRange()) {
			                        return -1;
                                } else {
                                    //adding scoring for unit value here so that it throws preference to the valid unit.
                                    score1 = cand1.m_unitScore;
                                    score2 = cand2.m_unitScore;
                                    if(score1 < score2){
                                        return -1;
                                    } else if (score1 > score2) {
                                        return 1;
                                    } else {
										if(cand1.getUnitTypeScore() > cand2.getUnitTypeScore())
											return 1;
										if(cand1.getUnitTypeScore() < cand2.getUnitTypeScore())
											return -1;
										if(cand1.getDictionaryPriority() < cand2.getDictionaryPriority() 
												&& areHnrAndUnitsNotNull(cand1,cand2)) {
											return 1;
										}
				                        if(cand1.getDictionaryPriority() > cand2.getDictionaryPriority() && 
				                        		areHnrAndUnitsNotNull(cand1,cand2)) {
				                            return -1;
				                        }

										return 0;
                                    }

                                }
                            } else {

								//adding scoring for unit value here so that it throws preference to the valid unit.
								score1 = cand1.m_unitScore;
								score2 = cand2.m_unitScore;
								if (score1 < score2) {
									return -1;
								} else if (score1 > score2) {
									return 1;

								} else {
									if(cand1.getUnitTypeScore() > cand2.getUnitTypeScore())
										return 1;
									if(cand1.getUnitTypeScore() < cand2.getUnitTypeScore())
										return -1;
									if(cand1.getDictionaryPriority() < cand2.getDictionaryPriority() 
											&& areHnrAndUnitsNotNull(cand1,cand2)) {
										return 1;
									}
			                        if(cand1.getDictionaryPriority() > cand2.getDictionaryPriority() && 
			                        		areHnrAndUnitsNotNull(cand1,cand2)) {
			                            return -1;
			                        }

									return 0;
								}

							}
                        }
                    }
                }
            }
        }
    }
    
	/**
	 * Returns false only when neither candidate has an address number or a unit value, which may indicate a street centroid.
	 */
	private boolean areHnrAndUnitsNotNull(NZL_InternalCandidateAddress cand1, NZL_InternalCandidateAddress cand2) {
    	// Returns false only when both address numbers and both unit values are null.
    	if(cand1.getAddressNumber() == null && cand2.getAddressNumber() == null && cand1.getUnitValue() == null &&
    			cand2.getUnitValue() == null)
    		return false;
    	return true; 
	}


	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		// Equal only when the superclass finds them equal and both unit-number and unit-type
		// scores agree. Candidates whose resolved ranges carry units, or where only one side
		// resolves to a range, are never equal here, so compare goes on to its unit tie-breakers.
		result = super.equals(obj);

		if (result) {
			NZL_InternalCandidateAddress other = (NZL_InternalCandidateAddress) obj;

			// Score to Unit number
			if (other.getUnitNumberScore() != this.getUnitNumberScore()) {
				result = false;
			} else {
				// Score to Unit Type
				if (other.getUnitTypeScore() != this.getUnitTypeScore()) {
					result = false;
				} else {

					// The matched range is used, or the closest range when none matched.
					int thiRangeNumber = this.getMatchedRangeNumber() > -1 ? this.getMatchedRangeNumber() : -1;
					thiRangeNumber = thiRangeNumber == -1 ? this.getClosestRangeNumber() : thiRangeNumber;

					int otherRangeNumber = other.getMatchedRangeNumber() > -1 ? other.getMatchedRangeNumber() : -1;
					otherRangeNumber = otherRangeNumber == -1 ? other.getClosestRangeNumber() : otherRangeNumber;

                    // With no range on either candidate and no parsed input number, range 0 is
                    // compared.
                    if( thiRangeNumber == -1 && otherRangeNumber ==-1 && getParsedAddressNumber() == null){
                        thiRangeNumber = 0;
                        otherRangeNumber = 0;
                    }

                    if(otherRangeNumber > -1 && thiRangeNumber > -1) {
                        Range thisRnge = this.getSegment().getRangeAt(thiRangeNumber, this.getClosestSegmentSide());
                        Range otherRnge = other.getSegment().getRangeAt(otherRangeNumber, other.getClosestSegmentSide());
                        if (thisRnge != null && otherRnge != null) {
                            // Ranges are looked up on each candidate's closest segment side. Any
                            // units on either range make the candidates unequal.
                            if (thisRnge.getRangeUnitCount() > 0 || otherRnge.getRangeUnitCount() > 0)
                                result = false;
                        } else if (thisRnge != null && otherRnge == null) {
                            result = false;
                        } else if (thisRnge == null && otherRnge != null) {
                            result = false;
                        }
                    }
                }
			}
		}

		return result;
	}

	@Override
	public void scoreAreaNames(ScoringAddress address) {
		// The cast requires an NZL_ScoringAddress, and any other kind throws ClassCastException.
		// Area name 4 falls back to suburb aliases when its direct score is below the cut-off. The
		// swapped comparison runs only when neither area name 3 nor area name 4 scored 1.0.
		NZL_ScoringAddress scoringAddress = (NZL_ScoringAddress) address;
		double candidateScore = 0.0d;
		double temp = 0.0d;

		// In a New Zealand delivery address, there are 3 suburb fields. And the
		// order of these fields in a delivery address
		// varies from one customer to another. In MapMarker these 3 fields are
		// represented as Area Name 1, Area Name3 and Area Name4
		setAreaName1Score(scoringAddress.scoreItems(
				scoringAddress.getAreaName1(), getAreaName1()));
		setAreaName2Score(scoringAddress.scoreItems(
				scoringAddress.getAreaName2(), getAreaName2()));
		setAreaName3Score(scoringAddress.scoreItems(
				scoringAddress.getAreaName3(), getAreaName3()));

		// This list is passed to both alias searches. The second search fetches the aliases itself
		// when the list is empty.
		ArrayList alternateAreaName4List = new ArrayList();
		candidateScore = scoringAddress.scoreItems(
				scoringAddress.getAreaName4(), getAreaName4());
		// For example, a score of 0.9 is kept directly. A score of 0.5 triggers the alias search,
		// which replaces it only with a higher score, and only when the input has a non-empty
		// suburb.
		if (candidateScore >= CUT_OFF_VALUE) {
			setAreaName4Score(candidateScore);
		} else {
			// search suburb alias table in the dictionary for matching suburb
			if ((scoringAddress.getAreaName4() != null)
					&& !scoringAddress.getAreaName4().equalsIgnoreCase("")
					&& (temp = scoreAreaName4Alternates(scoringAddress,
							candidateScore, alternateAreaName4List)) > candidateScore) {
				setAreaName4Score(temp);
			}
		}

		// This early return leaves the swapped scores at their earlier values, 0 on a fresh
		// candidate.
		if (getAreaName3Score() == 1.0d || getAreaName4Score() == 1.0d) {
			// Do nothing. No need to consider the swapped out logic.
			return;
		}

		// Input area names could have been interchanged. Swap them and try
		// again.
		setSwappedAreaName3Score(scoringAddress.scoreItems(
				scoringAddress.getAreaName4(), getAreaName3()));
		// Input area 4 is scored against candidate area 3, and input area 3 against candidate area
		// 4.
		setSwappedAreaName4Score(scoringAddress.scoreItems(
				scoringAddress.getAreaName3(), getAreaName4()));

		// If the swapped area 4 score is not full, input area 3 is matched against the suburb
		// aliases. The result is kept when it beats the direct score and is 1.0 or beats the
		// current swapped score.
		if (getSwappedAreaName4Score() != 1.0d) {
			// search suburb alias table in the dictionary for matching suburb
			if ((temp = reScoreAreaName4Alternates(scoringAddress, candidateScore,
					alternateAreaName4List)) > candidateScore
					&& (temp == 1.0d || temp > getSwappedAreaName4Score())) {
				setSwappedAreaName4Score(temp);
			}
		}
	}

	public void setUsingSwappedArea34Score(boolean usingSwappedArea34Score) {
		this.m_usingSwappedArea34Score = usingSwappedArea34Score;
	}
	
	public boolean isUsingSwappedArea34Score() {
		return m_usingSwappedArea34Score;
	}
	
	public double getSwappedAreaName3Score() {
		return m_swappedAreaName3Score;
	}

	public double getSwappedAreaName4Score() {
		return m_swappedAreaName4Score;
	}
	
	private void setSwappedAreaName3Score(double swappedAreaName3Score) {
		m_swappedAreaName3Score = swappedAreaName3Score;
	}

	private void setSwappedAreaName4Score(double swappedAreaName4Score) {
		m_swappedAreaName4Score = swappedAreaName4Score;
	}
	
   private String getMeshBlock(Segment segment){
        // Side 0 gives the left mesh block and side 1 the right. With no closest side, left is
        // used when both sides are equal or only left exists, right when only right exists, and
        // null otherwise, for example when left and right differ.
        NZL_Segment NZLsegment = (NZL_Segment)segment;
        if(getClosestSegmentSide()==0)
         	return (NZLsegment.getMeshBlockIdLeft());        
        else if(getClosestSegmentSide()==1)
         	return (NZLsegment.getMeshBlockIdRight());
        else {
    		String left = NZLsegment.getMeshBlockIdLeft();
    		String right = NZLsegment.getMeshBlockIdRight();
    		if ((left != null && right != null) &&
    			left.equals(right) || (left != null  && right==null))
            	return NZLsegment.getMeshBlockIdLeft();
    		else if(left==null && right != null)
    			return NZLsegment.getMeshBlockIdRight();
    		else
    			return null;
        }
    }

   private int getUniqueIdentifier(Segment segment){
       // The cast requires an NZL_Segment.
       NZL_Segment NZLsegment = (NZL_Segment)segment;
       return (NZLsegment.getUniqueId());
	 }

   @Override
   public String getFormattedStreetAddress() {
		// Parts are joined with single spaces in this order: number, pre-directional, pre type,
		// pre address, main, post address, post type and post-directional. Types are expanded, and
		// trim removes the trailing space.
		StringBuffer str = new StringBuffer();
		// After the S4 adjustment in toCandidateAddress, the input number is printed instead of
		// the candidate's own number.
		if(m_adjustS4)
			str.append(getInputNumber().getCombinedAddressNumber()).append(" ");
		else if (getAddressNumber() != null) {
			str.append(getAddressNumber()).append(' ');
		}
		if (getPreDirectional() != null) {
			str.append(getPreDirectional());
			str.append(' ');
		}
		if (getPreThoroughfareType() != null) {
			String outputTT = getPreThoroughfareType();
			NZL_ThoroughfareTypes.NZL_ThoroughfareType type = NZL_ThoroughfareTypes.getThoroughfareType(outputTT);
			if (type != null)
				outputTT = type.getExpandedTypeName();

			str.append(outputTT);
			str.append(' ');
		}
		if (getPreAddress() != null) {
			str.append(getPreAddress());
			str.append(' ');
		}
		if (getMainAddress() != null) {
			str.append(getMainAddress());
			str.append(' ');
		}
		if (getPostAddress() != null) {
			str.append(getPostAddress());
			str.append(' ');
		}
		if (getPostThoroughfareType() != null) {
			String outputTT = getPostThoroughfareType();
			
			NZL_ThoroughfareTypes.NZL_ThoroughfareType type = NZL_ThoroughfareTypes.getThoroughfareType(outputTT);
			if (type != null)
				outputTT = type.getExpandedTypeName();
			str.append(outputTT);
			str.append(' ');
		}
		if (getPostDirectional() != null) {
			str.append(getPostDirectional());
		}

		return str.toString().trim();
	}
	 @Override
    public void setGeocodedPoint(CandidateAddress candidate, int debugLevel,
            IConstraints constraints, ResourceBundle errorBundle) {
    	// The centroid fallback places the point on the segment's whole shape path at precision 2,
    	// and skips the house and interpolation logic below.
    	if(finalizingStreetCentroidFallbackCandidate){
    		candidate.setLocation(Interpolator.interpolateShapePath(getSegment().getSegmentPoints()));
    		candidate.setLocationPrecision(2);
    	}else{
            DirectPosition houseCandidate;

            // Set location of InternalCandidate
            Segment segment = getSegment();
            int segmentPointCount = segment.getSegmentPointCount();

            // Address-point segment: the house point, at precision 16. When no point is found,
            // nothing is set here.
            if(segment.isHouseSegment()){
                // NZ AP, so retrieve specific House point
                houseCandidate = getAddressNumberHousePoint();
                if(houseCandidate != null){
                    candidate.setLocation(houseCandidate);
                    candidate.setLocationPrecision(16);
                }
            }else if (isPointHouseCandidate(constraints)){
                // Point Address candidate matching/precision
                houseCandidate = segment.getSegmentPointAt(0);
                // The point-address candidate uses the first segment point. It gets precision 16
                // when a matching or closest range exists, and 2 otherwise.
                candidate.setLocation(houseCandidate);
                if(!hasMatchingRange() && !hasClosestRange())
                    candidate.setLocationPrecision(2);
                else
                    candidate.setLocationPrecision(16);
            }else if (segmentPointCount == 1) {
                // --- Only one point
                houseCandidate = segment.getSegmentPointAt(0);
                // A one-point segment always gets that point at precision 1.
                candidate.setLocation(houseCandidate);
                candidate.setLocationPrecision(1);
            } else if (segmentPointCount != 0) {

                // The matched side and range fall back to the closest ones. Both must be
                // non-negative for house-number placement.
                int segmentSide = getSegmentSide();

                if (segmentSide < 0)
                    segmentSide = getClosestSegmentSide();

                int rangeNumber = getMatchedRangeNumber();
                if (rangeNumber < 0)
                    rangeNumber = getClosestRangeNumber();

                if (segmentSide >= 0 && rangeNumber >= 0) {
                    // When no point houses are returned, the position is interpolated along the
                    // segment. Otherwise an exact point house is used if one exists, and the
                    // remaining point houses are used for interpolation if not.
                    List pointHouseCandidates = findAllPointHouseCandidates(constraints);
                    if (pointHouseCandidates == null) {
                        double percentage = getHouseNumberPercentage(segmentSide, rangeNumber, getParsedAddressNumber());

                        // interpolate between first and last house
                        // number lookup values
                        if (getSecondHNRangedAddress() != null) {
                            double percentage2 = getHouseNumberPercentage(segmentSide, rangeNumber,
                                    getSecondHNRangedAddress());
                            // For a ranged number, the two positions are averaged. For example,
                            // 0.2 and 0.4 give 0.3.
                            percentage = (percentage + percentage2) / 2;

                        }

                        // Side 0 is passed as true to pick the side, together with the corner and
                        // street offsets from the constraints.
                        candidate.setLocation(Interpolator.interpolate(segment.getSegmentPoints(),
                                (segmentSide == 0), percentage, constraints
                                        .getCornerOffsetAsLength(), constraints.getStreetOffsetAsLength()));

                        if(candidate.getLocation() != null){
                            candidate.setLocationPrecision(1);
                        }
                    } else {
                        DirectPosition exactPointHouse = findExactPointHouse(pointHouseCandidates);
                        if (exactPointHouse != null) {
                            candidate.setLocation(exactPointHouse);
                            candidate.setLocationPrecision(16);
                        } else {
                            filterPointCandidates(pointHouseCandidates, segmentSide);
                            interpolateUsingPointHouses(candidate, pointHouseCandidates, constraints, segmentSide,
                                    rangeNumber);
                        }
                    }
                } else { // no matching address number - use entire segment geometry
                    candidate.setLocation(Interpolator.interpolateShapePath(segment.getSegmentPoints()));
                    if(candidate.getLocation() != null)
                        candidate.setLocationPrecision(2);
                }
            }else { // segmentPointCount == 0
                // With no segment points, only an exact point house can set a location. Otherwise
                // the precision stays 0.
                List pointCandidates = findAllPointHouseCandidates(constraints);
                if (pointCandidates != null) {
                    DirectPosition exactPointHouse = findExactPointHouse(pointCandidates);
                    if (exactPointHouse != null) {
                        candidate.setLocation(exactPointHouse);
                        candidate.setLocationPrecision(16);
                    }
                }
            }

            // Any precision other than 0 means a location was set, and the point is converted from
            // WGS84 to the client's coordinate system.
            if (candidate.getLocationPrecision() != 0) {
                CoordSys clientCoordSys = constraints.getClientCoordinateSystemObject();
                candidate.setLocation(CoordConvertor.transformPointFromWGS84(clientCoordSys, candidate.getLocationPoint()));
                candidate.setCoordSysString(CoordSysUtilities.getSRSName(clientCoordSys));
            }

            // An interpolated result on address-point data is reported as house precision 16.
            if(candidate.getLocationPrecision() == 1  && isNZLAddressPoint())
            	candidate.setLocationPrecision(16);
    	}
    }
	 
	 /**
	  * Looks up suburb alias records for this candidate and scores input area name 4 against each
	  * alias. A score of 1.0 stops the loop. Other scores must be above the cut-off and above the
	  * best so far. The best alias is kept in m_SuburbAlias when its score reaches candidateScore.
	  * Returns the best score, or 0 when no alias qualifies.
	  */
	 private double scoreAreaName4Alternates(NZL_ScoringAddress scoringAddress, double candidateScore,
	 		ArrayList alternateAreaName4List)
	 {
	 	EMEA_GeoInfoRecord geoRecord = null;
	 	int highestScoreKey = 0;
	 	double highestScore = 0;
	 	double score = 0;
	 	// The lookup key is the candidate's area name 4 followed by area name 1, with nothing
	 	// added when area name 1 is null.
	 	String combinedAliasKey = getAreaName4(); 
	 	combinedAliasKey += (getAreaName1() == null ? "" : getAreaName1());             
	   	// Aliases are read from the street candidate's dictionary. A data-manager initialisation
	   	// failure is rethrown unchecked.
	   	try {    		
	   		alternateAreaName4List = NZL_DataManager.getInstance().getGeoInfoAlias(combinedAliasKey,"",getStreetCandidateAddress().getDictionaryNumber());		   		
	   	}		
	   	catch (MMJEDataManagerInitializationException e) {								
	   		throw new RuntimeException(e.getMessage(), e);		
	   	}
	   	
		if (alternateAreaName4List != null) {		
			int recordSize = alternateAreaName4List.size();		
			for (int n = 0; n < recordSize; n++) {		
				geoRecord = (EMEA_GeoInfoRecord) alternateAreaName4List.get(n);				
				String candSuburbAlias = geoRecord.getAltAreaName4();		
				
				if (!NZL_AddressUtils.isEmpty(candSuburbAlias)) {		
					score = scoringAddress.scoreItems(scoringAddress.getAreaName4(), candSuburbAlias);							
					if (score == 1.0d) {		
						// Can't get any better. Quick finish.		
						highestScore = score;		
						highestScoreKey = n;		
						isAliasSuburbMatch = true;		
						break;		
					} else if (score > CUT_OFF_VALUE && score > highestScore) {		
						highestScore = score;		
						highestScoreKey = n;		
					}		
				}	
			}	
		}		
		
		// m_SuburbAlias is only updated when the list is non-empty and the best score reaches
		// candidateScore. With no qualifying alias the best score is 0, so index 0 is used only
		// when candidateScore is 0 too.
		if(alternateAreaName4List != null && alternateAreaName4List.size() > 0 && highestScore >= candidateScore){		
			m_SuburbAlias = ((EMEA_GeoInfoRecord) alternateAreaName4List.get(highestScoreKey)).getAltAreaName4();		
		}
		return highestScore;		
	 }
	 
	 private double reScoreAreaName4Alternates(NZL_ScoringAddress scoringAddress, double candidateScore,
	 		ArrayList alternateAreaName4List){
		
	 	EMEA_GeoInfoRecord geoRecord = null;
	 	int highestScoreKey = 0;
	 	double highestScore = 0;
	 	double score = 0;
	 	
	 	// When the given list is empty, the alias records are fetched with the same key used by
	 	// scoreAreaName4Alternates.
	 	if(alternateAreaName4List.size() == 0){	 		
		 	String combinedAliasKey = getAreaName4(); 
		 	combinedAliasKey += (getAreaName1() == null ? "" : getAreaName1());             
		   	try {    		
		   		alternateAreaName4List = NZL_DataManager.getInstance().getGeoInfoAlias(combinedAliasKey,"",getStreetCandidateAddress().getDictionaryNumber());		   		
		   	}		
		   	catch (MMJEDataManagerInitializationException e) {								
		   		new RuntimeException(e.getMessage(), e);		
		   	}
		}
		
		if (alternateAreaName4List != null) {		
			int recordSize = alternateAreaName4List.size();		
			for (int n = 0; n < recordSize; n++) {		
				geoRecord = (EMEA_GeoInfoRecord) alternateAreaName4List.get(n);				
				String candSuburbAlias = geoRecord.getAltAreaName4();		
				
				if (!NZL_AddressUtils.isEmpty(candSuburbAlias)) {		
					// Unlike the first search, this compares input area name 3 with the aliases of
					// the candidate's area name 4, which covers swapped suburb fields.
					score = scoringAddress.scoreItems(scoringAddress.getAreaName3(), candSuburbAlias);							
					if (score == 1.0d) {		
						// Can't get any better. Quick finish.		
						highestScore = score;		
						highestScoreKey = n;		
						isAliasSuburbMatch = true;		
						break;		
					} else if (score > CUT_OFF_VALUE && score > highestScore) {		
						highestScore = score;		
						highestScoreKey = n;		
					}		
				}	
			}	
		}		
		
		if(alternateAreaName4List != null && alternateAreaName4List.size() > 0 && highestScore >= candidateScore){		
			m_SuburbAlias = ((EMEA_GeoInfoRecord) alternateAreaName4List.get(highestScoreKey)).getAltAreaName4();		
		}
		alternateAreaName4List = null;		
		return highestScore;	
    }
				 	
	 @Override
	 public int getCntAddressNumberFieldsMatched() {
		 // A full or zero count is returned as is. For street data, a partial count gets one extra
		 // field when the input suffix is a single letter A to Z. For example, 12B with one of two
		 // fields matched counts 2.
		 int fieldsMatched = super.getCntAddressNumberFieldsMatched();
		 ParsedNumber inputNumber = getInputNumber();
	        if (inputNumber != null) {
	            if (fieldsMatched == inputNumber.getNumFields() || fieldsMatched == 0)
	            	return fieldsMatched;
	            
				if (!isNZLAddressPoint()) {
					// handle single alphabetic suffix character
					String addrSuffix = getInputNumber().getAddressSuffix()
							.trim();
					if (addrSuffix != null && addrSuffix.length() == 1) {
						int c = addrSuffix.toUpperCase().charAt(0);
						if (c >= 'A' && c <= 'Z') {
							fieldsMatched++;
						}
					}
				}
			}
		 return fieldsMatched;
	 }
	 
	 public boolean isFullHnrMatch(){
		 return isFullHnrMatch;
	 }
	 
     public boolean isAliasSuburbMatch(){
         return isAliasSuburbMatch;
     }
	 
	  public static String reconstructAddress(InternalCandidateAddress cand){
		  // Returns the candidate's formatted street line.
		  return cand.getFormattedStreetAddress();
	  }
	  
    // Scores the unit number, including alphanumeric unit values.
    
	public void scoreUnitNumber(ScoringAddress scoringAddress) {
		// With no input number, each left range searches for a unit that matches the input unit
		// value and type, and falls back to a closest unit. When the left side has no ranges, the
		// loop does not run.
		if (scoringAddress.getParsedAddressNumber() == null) {
			int rangeCount = this.getSegment().getRangeCount(0);
			int segmentSide = rangeCount > 0 ? 0 : 1;
			for (int i = 0; i < rangeCount; i++) {
				Range range = this.getSegment().getRangeAt(i, segmentSide);
				setInputUnitId(scoringAddress.getParsedUnitValue());
				range.findMatchingRangeUnit(getInputUnitId(), scoringAddress.getUnitType());
				if (!range.hasMatchingRangeUnit()) {
					range.findClosestRangeUnit(scoringAddress);
				}
			}
		}
		
		// Scoring to Unit Number
		double tempScore = 0;
		// The candidate's unit value comes from its resolved range, as low or low-high, so both
		// variables hold the same text.
		String candLowUnit = getUnitValue();
		String candHighUnit = getUnitValue();
		String inputUnitValue = scoringAddress.getUnitValue();
		if (inputUnitValue != null && candLowUnit != null && candHighUnit != null) {
			// A dashed input such as 2-3 is scored part by part and the two scores are averaged.
			// For example, 1.0 and 0.8 give 0.9. An input without a dash is scored whole.
			int indexOfDash = inputUnitValue.indexOf('-');
			String firstInputVal = null;
			String secondInputVal = null;
			if (indexOfDash >= 0) {
				firstInputVal = inputUnitValue.substring(0, indexOfDash);
				secondInputVal = inputUnitValue.substring(indexOfDash + 1, inputUnitValue.length());
			}

			double firstPartScore = 0;
			double secondPartScore = 0;
			double score = 0;
			if (firstInputVal != null && secondInputVal != null) {
				if (!(candLowUnit == null || candHighUnit == null) && !candLowUnit.equalsIgnoreCase(candHighUnit)) {
					firstPartScore = scoreUnitValue(scoringAddress, candLowUnit, score, firstInputVal);
					secondPartScore = scoreUnitValue(scoringAddress, candHighUnit, score, secondInputVal);
					tempScore = (firstPartScore+secondPartScore)/2;
				} else {
					firstPartScore = scoreUnitValue(scoringAddress, candLowUnit, score, firstInputVal);
					secondPartScore = scoreUnitValue(scoringAddress, candHighUnit, score, secondInputVal);
					tempScore = (firstPartScore+secondPartScore)/2;
				}
			} else {
				if (!(candLowUnit == null || candHighUnit == null) && !candLowUnit.equalsIgnoreCase(candHighUnit)) {
					firstPartScore = scoreUnitValue(scoringAddress, candLowUnit, score, inputUnitValue);
					secondPartScore = scoreUnitValue(scoringAddress, candHighUnit, score, inputUnitValue);
					tempScore = (firstPartScore+secondPartScore)/2;
				}else {
					score = scoreUnitValue(scoringAddress, candLowUnit, score, inputUnitValue);
					tempScore = score;
				}

			}
		}

		// The unit score only rises, so rescoring, for example from the nested number scoring,
		// never lowers it.
		if (tempScore > m_unitScore) {
			setUnitNumberScore(tempScore);
			
		}
	}

	/**
	 * A non-exact score is lowered by 0.01, for example 0.9 becomes 0.89, so an exact 1.0 stays
	 * strictly ahead. The given score is returned when the new one is not higher. Callers pass 0.
	 */
	private double scoreUnitValue(ScoringAddress scoringAddress, String unitValue, double score, String inputUnitValue) {
		double tempScore;
		tempScore = ((NZL_ScoringAddress) scoringAddress).scoreItems(inputUnitValue, unitValue);
		if (tempScore > score) {
			score = tempScore;
			if (tempScore != 1.0) {
				score = score - 0.01;
			}
		}
		return score;
	}
	
	@Override
	public void computeScores(ScoringAddress scoringAddress, String charsToIgnore){
		// Delegates straight to the superclass.
		super.computeScores(scoringAddress, charsToIgnore);
		
	}
	
	// Scores the unit type, including alphanumeric unit types.
	@Override
	public void scoreUnitType(ScoringAddress scoringAddress){
		
			// Scoring to Unit Type
			double tempScore = 0;
			String candLowUnit = getUnitValue();
			String candHighUnit = getUnitValue();
			String candUnitType = getUnitType();
			String inputUnitType = scoringAddress.getUnitType();
			
			
			// Both are NULL-UnitType case
			if (StringUtils.isEmpty(candUnitType) && StringUtils.isEmpty(inputUnitType)) {
				// No unit type on either side scores 1.0. A candidate with a unit value but no
				// type, against an input with a unit value, scores 0.95. Any other case is scored
				// as text. The stored score only rises.
				tempScore = 1.0;
			} else if (StringUtils.isEmpty(candUnitType) && (!StringUtils.isEmpty(candLowUnit) && !StringUtils.isEmpty(candHighUnit))
					&& !StringUtils.isEmpty(scoringAddress.getUnitValue())) {
					tempScore = 0.95;
			
			}
			else {
					tempScore = ((NZL_ScoringAddress) scoringAddress).scoreItems(inputUnitType, candUnitType);
			
			}
			
			if(tempScore > m_unitTypeFinalScore){
				m_unitTypeFinalScore = tempScore;
				setUnitTypeScore(tempScore);
			}
			
		
			
	}
	
	public double getUnitNumberScore() {

		// Returns the best unit score kept by scoreUnitNumber.
		return m_unitScore;
	}

	public void setUnitNumberScore(double unitNumberScore) {
		this.m_unitScore = unitNumberScore;
	}

	@Override
	public String getUnitValue(){
		String unitValue = null;
		if(unitValue == null){
			
			// The range is the matched one, or the closest one. The unit is the matching unit, or
			// the closest unit. Low 1 and high 3 give 1-3, and null is returned when no range or
			// unit resolves.
			int rangeNumber = getMatchedRangeNumber() > -1 ? getMatchedRangeNumber() : -1;
			rangeNumber = rangeNumber == -1 ? getClosestRangeNumber() : rangeNumber;

			if(rangeNumber > -1){
				getClosestSegmentSide();
				getSegment();
				// The range is looked up on getSegmentSide().
				Range range = getSegment().getRangeAt(rangeNumber, getSegmentSide());
				if (range != null) {
					RangeUnit rangeUnit = null;
					if (range.hasMatchingRangeUnit()) {
						rangeUnit = range.getRangeUnitAt(range.getMatchingRangeUnit());
					} else if (range.hasClosestRangeUnit()) {
						rangeUnit = range.getRangeUnitAt(range.getClosestRangeUnit());
					}
					if (rangeUnit != null) {
						unitValue = rangeUnit.getLowUnit();
						unitValue = (rangeUnit.getHighUnit() != null && !rangeUnit.getHighUnit().equalsIgnoreCase(
								unitValue)) ? unitValue + "-" + rangeUnit.getHighUnit() : unitValue;
						
					}
				}	
			}
		}
		return unitValue;
	}

	@Override
	public String getUnitType(){
		String unitType = null;
		int rangeNumber = -1;
		rangeNumber = getMatchedRangeNumber() > -1 ? getMatchedRangeNumber() : -1;
		rangeNumber = rangeNumber == -1 ? getClosestRangeNumber() : rangeNumber;

		if (rangeNumber > -1) {
			// The range is looked up on the closest segment side. The unit is the matching unit,
			// or the closest unit.
			Range range = getSegment().getRangeAt(rangeNumber, getClosestSegmentSide());
			if (range != null) {
				RangeUnit rangeUnit = null;
				if (range.hasMatchingRangeUnit()) {
					rangeUnit = range.getRangeUnitAt(range.getMatchingRangeUnit());
				} else if (range.hasClosestRangeUnit()) {
					rangeUnit = range.getRangeUnitAt(range.getClosestRangeUnit());
				}
				unitType = (rangeUnit != null) ? rangeUnit.getUnitType() : null;
				
			}
		}
		return unitType;
	}
	
	@Override
	protected DirectPosition getAddressNumberHousePoint() {
			// When the superclass finds no point, an address-point segment uses the house point of
			// the first left range.
			DirectPosition addresNumberPoint = super.getAddressNumberHousePoint();
			if (addresNumberPoint == null && isNZLAddressPoint()) {
				Segment segment = getSegment();
				addresNumberPoint = segment.getHousePoint(segment.getRangeAt(0, 0).getRangeNumber());
			}
			return addresNumberPoint;
	}
	
    /**
     * Find the range on one side of the segment that best matches the
     * parsedAddress's address number and sets the matched range number and
     * segment side to match.
     * 
     * @param parsedAddress
     *            the address that is used for searching
     * @param side
     *            the segment side to check (0 or 1)
     */
    @Override
    public void checkSegmentSides(ScoringAddress parsedAddress, int side) {
        // Does nothing when there is no input number or no segment. A better match is kept through
        // the matched count, range number and side already stored on this candidate, so the two
        // side calls build on each other.
        if (m_bInputNumberNull || this.getInputNumber() == null){
            return;
        }
        Segment segment = getSegment();
        Range bestRange = null;
        double bestRangePlaceNameScore = 0.0;
        // Place-name scores below this minimum count as 0 when ranges are compared.
        double placeMinimum = getPlaceInRangeMinimum();
        
        if (segment == null)
            return;
        ParsedNumber unitNumber = new ParsedNumber(parsedAddress.getUnitValue());
        String unitType = parsedAddress.getUnitType();
        List rangeList = segment.getRanges(side);
        int inputOddEven = getInputNumber().isRangeOddEvenBoth();
        int oddEven;
        int count = rangeList.size();
        for (int i = 0; i < count; i++) {
            Range range = (Range) rangeList.get(i);
            oddEven = range.getOddEven();
            // Only ranges whose odd/even code passes against the input's code are considered. A
            // code of 5 also needs intermediate records.
            if (oddEven == 0 || (oddEven == 2 && inputOddEven != 1)
                    || (oddEven == 1 && inputOddEven != 2) 
                    || (oddEven == 5 && range.getIntermediateRecordArray() != null )) {
                int fieldsMatched = range.isNumberInRange(getInputNumber());
                // A range that matched at least one field searches for the input unit, and falls
                // back to the closest unit.
                if (fieldsMatched > 0  && unitNumber != null) {
                	range.findMatchingRangeUnit(unitNumber,unitType);						
					if (!range.hasMatchingRangeUnit()) {
						range.findClosestRangeUnit(parsedAddress);
					}
                }
                double rangePlaceNameScore = parsedAddress.scorePlaceName(range.getPlaceName());
                if (rangePlaceNameScore < placeMinimum)
                    rangePlaceNameScore = 0.0;
                // More matched fields win, except in two cases that leave the best range
                // unchanged: a 3-field match of hyphenated input against an unhyphenated range,
                // and a hyphenated range against unhyphenated input.
                if (fieldsMatched > getCntAddressNumberFieldsMatched()) {
                    // Special Case #2: Input short form, and range holds hyphenated data.  Forget the range, since
                    // there's always a character match to the range's second number.
                    if( fieldsMatched == 3 && !range.getParsedFrom().isHyphenatedNumber() && getInputNumber().isHyphenatedNumber() ){
                    }
                    // Special case 3: Rare edge - range is hyphenated, but input isn't...forget this range.
                    else if( range.getParsedFrom().isHyphenatedNumber() && !getInputNumber().isHyphenatedNumber() ){
                    }
                    else{
                        setCntAddressNumberFieldsMatched(fieldsMatched);
                        setMatchedRangeNumber(i);
                        bestRange = range;
                        bestRangePlaceNameScore = rangePlaceNameScore;
                        setSegmentSide(side);
                    }
                } else if (fieldsMatched > 0 && fieldsMatched == getCntAddressNumberFieldsMatched()) {
                    // On a tie with no best range in this call, the range stored by the earlier
                    // side call is reloaded so the tie can be judged.
                    if (bestRange == null) {
                        bestRange = (Range) segment.getRanges(getSegmentSide()).get(getMatchedRangeNumber());
                        bestRangePlaceNameScore = parsedAddress.scorePlaceName(bestRange.getPlaceName());
                    }
                    // ties are broken by selecting the range with the fewest addresses
                    if (range.computeAddressesInRange() < bestRange.computeAddressesInRange()) {
                        // Tie-breakers in order: fewer addresses in the range, then a matching
                        // unit, then a unit whose type matched, then a better place name, then a
                        // closest unit whose type matched.
                        setMatchedRangeNumber(i);
                        bestRange = range;
                        bestRangePlaceNameScore = rangePlaceNameScore;
                        setSegmentSide(side);
                    
                    } else if(range.hasMatchingRangeUnit() && !bestRange.hasMatchingRangeUnit()){
                    	
						// A range with a matching unit replaces one without when its number equals
						// the input exactly, or when the current best's number does not.
						if (range.getParsedFrom().getCombinedAddressNumber().equals(
								getInputNumber().getCombinedAddressNumber())) {
							setMatchedRangeNumber(i);
							bestRange = range;
							bestRangePlaceNameScore = rangePlaceNameScore;
							setSegmentSide(side);
							
                        }else if (!bestRange.getParsedFrom().getCombinedAddressNumber().equals(
								getInputNumber().getCombinedAddressNumber())) {
							setMatchedRangeNumber(i);
							bestRange = range;
							bestRangePlaceNameScore = rangePlaceNameScore;
							setSegmentSide(side);
                        }
                    }
                    
                    else if(range.hasMatchingRangeUnit() && bestRange.hasMatchingRangeUnit()
                    		&& range.getRangeUnitAt(range.getMatchingRangeUnit()).getTypeMatched() && !bestRange.getRangeUnitAt(bestRange.getMatchingRangeUnit()).getTypeMatched()){
                		setMatchedRangeNumber(i);
                        bestRange = range;
                        bestRangePlaceNameScore = rangePlaceNameScore;
                        setSegmentSide(side);
                    }
                    // Else, check to see if its place name matches the parsed address's place name better than
                    // the best range so far.  Right side checks first, but if right side number matches and
                    // the address place name matches the right side, and the input number is in both ranges,
                    // we'll end up using the right side anyway.
                    else if(rangePlaceNameScore > bestRangePlaceNameScore){
                        setMatchedRangeNumber(i);
                        bestRange = range;
                        setSegmentSide(side);
                        bestRangePlaceNameScore= rangePlaceNameScore;
                    }
                    else if( !bestRange.hasMatchingRangeUnit() && range.hasClosestRangeUnit() && bestRange.hasClosestRangeUnit()){
                    	if(range.getRangeUnitAt(range.getClosestRangeUnit()).getTypeMatched() && !bestRange.getRangeUnitAt(bestRange.getClosestRangeUnit()).getTypeMatched()){
                    		setMatchedRangeNumber(i);
                            bestRange = range;
                            bestRangePlaceNameScore = rangePlaceNameScore;
                            setSegmentSide(side);
                        }
                    }
                }
            }
        }
    }
    
	@Override
	public void findBestRange(ScoringAddress parsedAddress) {	
		// matched address number (if any)
        checkSegmentSides(parsedAddress, 1);
        // Side 1 is checked before side 0, so side 0 replaces it only under the rules in
        // checkSegmentSides.
        checkSegmentSides(parsedAddress, 0);
		// No matching range leads to a closest-range search instead.
		if (!hasMatchingRange())
			findClosestRange();
		else {
			//handling for unit number where the unit number is not found a range but is found at segment level.
			//check for unit number again by making unit fields null.
			boolean hasInUnitVal = !StringUtils.isEmpty(parsedAddress.getUnitValue());
			int matchedRangeBest = getMatchedRangeNumber();
			Range rangeBest = getSegment().getRangeAt(matchedRangeBest, getSegmentSide());
			// When the input has a unit that the chosen range's units do not contain, the ranges
			// are checked again on a copy with the unit cleared. Ranges then compete without the
			// unit, while the saved count keeps the current best unless another range does better.
			if (hasInUnitVal && !rangeBest.hasMatchingRangeUnit()
					&& rangeBest.getRangeUnitCount() > 0) {
				String savedUV = parsedAddress.getUnitValue();
				ScoringAddress addrMod = new ScoringAddress(parsedAddress);
				addrMod.setParsedUnitValue(null);
				addrMod.setUnitValue(null);
				checkSegmentSides(addrMod, 1);
		        checkSegmentSides(addrMod, 0);
				parsedAddress.setUnitValue(savedUV);
			}
		}

    }
	
    /**
     * Sets the full street score along with the HNR value.
     * 
     * @param streetScore
     *            - full street score
     */
    public void setFullStreetScore(double streetScore) {
        this.m_streetScore = streetScore;
    }

    /**
     * Returns the full street score along with the HNR value.
     * 
     * @return streetScore - full street score
     */
    public double getFullStreetScore() {
        return m_streetScore;
    }
    
    @Override
    public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) throws MapMarkerInternalException {
		// Reverse-geocode output: the superclass result gets an expanded thoroughfare type,
		// address-point or segment identifiers, the address number and the formatted street line.
		ReverseGeocodeCandidateAddress candidate = super.toCandidateAddress(location, constraints);

		// Expand the Thoroughfare types to their full name
		String ttype = candidate.getPostThoroughfareType();
		// Only the post type is expanded when present. The pre type is expanded only when there is
		// no post type.
		if (ttype != null) {
			NZL_ThoroughfareTypes.NZL_ThoroughfareType nt = NZL_ThoroughfareTypes
					.getThoroughfareType(ttype);
			if (nt != null)
				candidate.setPostThoroughfareType(nt.getExpandedTypeName());
		} else {
			ttype = candidate.getPreThoroughfareType();
			if (ttype != null) {
				NZL_ThoroughfareTypes.NZL_ThoroughfareType nt = NZL_ThoroughfareTypes.getThoroughfareType(ttype);
				if (nt != null)
					candidate.setPreThoroughfareType(nt.getExpandedTypeName());
			}
		}
		
        // For address points, the segment id is removed, and the first candidate range gives the
        // unique id of its first unit and its left mesh block.
        if (isNZLAddressPoint()) {
        	candidate.getAdditionalFields().remove("SEGMENT_ID");			
			ICandidateRangeIterator it = candidate.rangeIterator();
			if (it.hasNext()) {
				NZL_CandidateRange nzCandRange = (NZL_CandidateRange) it.next();
				NZL_CandidateRangeUnit nzCandUnit = (NZL_CandidateRangeUnit) nzCandRange.getRangeUnitAt(0);				
				if(nzCandUnit != null)
					candidate.getAdditionalFields().put("KEY_UFI", String.valueOf(nzCandUnit.getUniqueId()));
				
				candidate.getAdditionalFields().put(
						"NZL_MESHBLOCK_ID",
						nzCandRange.getMeshBlockIdLeft());
			}

        } else {
			// Street data takes the unique id from the segment and the mesh block through
			// getMeshBlock.
			NZL_Segment nzSegment = (NZL_Segment) getSegment();
			candidate.getAdditionalFields().put("KEY_UFI",
					String.valueOf(nzSegment.getUniqueId()));
			candidate.getAdditionalFields().put(
					"NZL_MESHBLOCK_ID",
					getMeshBlock(nzSegment));
		}
		// The scored number override is copied before formatting, so the street line shows it.
		candidate.setAddressNumber(getAddressNumber());
		candidate.setFormattedStreetAddress(getFormattedStreetAddress(candidate));
		return candidate;
	}
    
	//Finds the closest range for any location, if exact point house or closest point house fails for AP.
	@Override
	public void findClosestRange() {
		
		// find point level house candidate 
		super.findClosestRange();
		
		// AP side & no house number from input 
		Segment segment = getSegment();
		
		// For an address-point segment whose input has no house number and where no range was
		// found, the closest point house is chosen without a number, and its number becomes the
		// output number.
		boolean AP = segment.isHouseSegment();
		
		if(hasNoInputHouse() && AP && !hasClosestRange() && !hasMatchingRange()){
			super.findClosestPointHouseRangeForNoInputNumber();
			m_addressNumber = super.retrieveAddrNum();
			
		}
	
	}
	
	protected void setNzlInput(Address addr){
		// nzlInput is a new AddressImpl built from the input, and constructCandidateAddress may
		// clear its unit value.
		nzlInput = new AddressImpl(addr);
	}
	protected Address getNzlInput(){
		return nzlInput;
	}	

	@Override
	public boolean isPointLevelCandidate(){
		// Address-point candidates are always point level. Other candidates use the superclass
		// rule.
		if(isNZLAddressPoint())
			return true;
		
		return super.isPointLevelCandidate();
	}
	
}
