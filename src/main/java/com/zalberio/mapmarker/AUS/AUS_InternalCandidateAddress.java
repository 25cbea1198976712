/*
 * Scores one geocoding candidate (a street segment plus a matched or closest house-number range)
 * against a parsed input address, ranks it against other candidates and turns it into forward or
 * reverse geocode output. The scoring methods fill in per-field scores, the matched or closest
 * range and side, matching flags and level data on this object. Later steps rely on that state:
 * the address number helpers, precision-code builder, output builders and compareTo all read it
 * through getMatchingOrClosestRange. Candidates drawn from GNAF data take separate paths
 * throughout, chosen by fromGNAFDictionary. For output, the street candidate is temporarily
 * swapped for a GNAF output address and then restored.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_GeoInfoRecord;
import com.zalberio.mapmarker.AUS.dp.binary.AUS_Segment;
import com.zalberio.mapmarker.AUS.parser.AUS_Directionals;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.AUS.utils.AUS_StringUtilities;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ParsedRangeScore;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

/**
 * Specialises the shared candidate for this data set by overriding scoring, range selection,
 * ranking and output building; most overrides call the superclass version and then adjust its
 * result.
 */
public class AUS_InternalCandidateAddress extends InternalCandidateAddress {
	/**
	 * Matching flags are distinct powers of two (1 to 64), so each one can be tested on its own
	 * with isMatchingFlagSet.
	 */
	public static final int PRE_POST_TYPE_SWAP					=  1;
	public static final int PERFECT_AREANAME3_SCORE_FROM_OTHERS =  2;
	public static final int PRE_POST_DIRECTIONAL_SWAP			=  4;
	public static final int PERFECT_HOUSE_NUMBER_WITH_MISSING_CHAR	=  8;
	public static final int PERFECT_HOUSE_NUMBER_WITH_PARTIAL_RANGE =  16;
	public static final int SHIFT_DIRECTIONAL_TO_AREANAME3 		=  32;
	public static final int AREANAME3_SCORE_FROM_OTHERS         =  64;

	/**
	 * An area name 3 score taken from the candidate's area name 2 is used only when it beats both
	 * the current score and this floor; for example 0.8 is accepted but 0.7 is not.
	 */
	private static final double AREA_NAME_3B_SCORE_FLOOR = 0.75;

	/**
	 * Original GNAF points are read in the coordinate system named epsg:4283 and converted through
	 * WGS84 into the client coordinate system in setGeocodedPoint.
	 */
	private static CoordSys ORIGINAL_POINTS_COORDSYS = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:4283"); 

	/**
	 * Regular expression alternation used by separateAlternates; it splits on a slash, semicolon,
	 * comma, colon, backslash or pipe character.
	 */
	private static final String ALLOWED_ALTERNATE_SEPARATORS = "\\/" + "|" + ";" + "|"+ "," + "|" + ":" +"|"+ "\\\\"+"|"+ "\\|";
	
	/**
	 * Set by scoreUnitNumber after the superclass scores are computed; compareTo reads it as a
	 * tie-breaker inside both the closest-range and the matched-range comparisons.
	 */
	private double unitNumberScore;
	/**
	 * Created lazily by getGNAFInfoData for GNAF candidates that have a segment, then reused for
	 * precision codes, range lookup and additional output fields.
	 */
	private AUS_GNAFInfoData m_gnafInfoData = null;
	/**
	 * Input level value captured in scoreAddressNumberNormally; newRangeIsBetter and compareTo use
	 * it to prefer units whose level agrees with the input.
	 */
	private ParsedNumber m_inputLevelNumber;
	/**
	 * True when the input unit type or generic field 4 is exactly "LOT"; newRangeIsBetter uses it
	 * to choose between lot-derived and ordinary house ranges.
	 */
	private boolean m_bInputContainedLotNumber;
    /**
     * Level number and type are filled only by populateLevelInformation and are written to the
     * LEVEL_NUMBER and LEVEL_TYPE output fields when non-empty.
     */
    private String m_levelNumber;
    private String m_levelType;
	
	/**
	 * Per-candidate caches of split alternate area name 3 values for each segment side, filled on
	 * first use by the getters below.
	 */
	private String [] altLeftAreaName3Values = null;
	private String [] altRightAreaName3Values = null;

	/**
	 * Copied from the constraints at the start of forward output building and passed to the street
	 * address formatter.
	 */
	private boolean m_bUseTypeAbbrevs;


	
	public AUS_InternalCandidateAddress() {
		super();
	}

	public AUS_InternalCandidateAddress(Address addr) {
		super(addr);
	}
	
	/**
	 * Returns the house number to report for this candidate, preferring the matched or closest
	 * range for GNAF data and otherwise the candidate's own parsed number.
	 */
	public String getAddressNumber() {
		// First, see if we matched a range or NSL, in which case we have
		// a parsed number we can turn into an address number.
		Range range = getMatchingOrClosestRange();
		// For GNAF candidates the range's own from-number is reported, except when that range's
		// house number came from a lot number; in that case no number is reported.
		if (range != null && fromGNAFDictionary()) {
			if (((AUS_Range)range).isHouseFromLotNumber()) {
				return null;
			}
			return range.getParsedFrom().getCombinedAddressNumber();
		}

		// Non-GNAF, or no range: the combined form of the parsed number replaces the raw string
		// whenever a parsed number exists.
		String addrnumber = super.getAddressNumber();
		ParsedNumber pn = super.getParsedAddressNumber();
		if (pn != null) {
		    addrnumber = pn.getCombinedAddressNumber();	
		}
		if ((addrnumber!=null)&&(addrnumber.length()>0)) {
		   if (StringUtils.isNumeric(addrnumber)) {
		       int num = addrnumber.indexOf('.');
		       if (num >0)
		         addrnumber=addrnumber.substring(0, num);	   
		   }
		} 
		return addrnumber;
	}

	/**
	 * Each area name getter falls back to the segment when the candidate has no value of its own,
	 * using checkLeftRight to pick between the left and right values.
	 */
	public String getAreaName1(){
		String areaName1 = super.getAreaName1();
		if (areaName1 == null) {
			Segment segment = getSegment();
			if (segment != null) {
				return checkLeftRight(segment.getLeftAreaName1(), segment.getRightAreaName1());
			}
		}
		return areaName1;
	}
	public String getAreaName2(){
		String areaName2 = super.getAreaName2();
		if (areaName2 == null) {
			Segment segment = getSegment();
			if (segment != null) {
				return checkLeftRight(segment.getLeftAreaName2(), segment.getRightAreaName2());
			}
		}
		return areaName2;
	}
	public String getAreaName3(){
		String areaName3 = super.getAreaName3();
		if (areaName3 == null) {
			Segment segment = getSegment();
			if (segment != null) {
				return checkLeftRight(segment.getLeftAreaName3(), segment.getRightAreaName3());
			}
		}
		return areaName3;
	}

	/**
	 * Three-character post codes get a leading zero so they compare as four characters; for
	 * example "800" becomes "0800".
	 */
	public String getPostCode1(){
		String postCode1 = super.getPostCode1();
		if (postCode1 == null) {
			Segment segment = getSegment();
			if (segment != null) {
				postCode1 = checkLeftRight(segment.getLeftPostCode1(), segment.getRightPostCode1());
			}
		}
		if(postCode1 != null){
			if(postCode1.length()==3){
				postCode1 = "0"+postCode1;
			}
		}
		return postCode1;
	}
		
	/**
	 * Scores the post code by position: an exact match scores 1.0; otherwise the score starts at
	 * 0.1 and adds 0.3 for the first character and 0.2 for each of the next three that match, so
	 * input "2000" against candidate "2010" scores 0.1+0.3+0.2+0.2 = 0.8.
	 */
	public void scorePostalInformation(ScoringAddress scoringAddress) {

		String inputPostCode = scoringAddress.getPostCode1();
		String candidatePostCode = getPostCode1();
		
		double totalScore = 0.1;
		
		// When the two codes differ, the comparisons read positions 0 to 3 of both strings.
		if(inputPostCode!=null && candidatePostCode!=null){
			if( inputPostCode.equals(candidatePostCode)){
				setPostCode1Score(1.0);
			}else{
				if(inputPostCode.charAt(0)==candidatePostCode.charAt(0)){
					totalScore+=0.3;
				}
				if(inputPostCode.charAt(1)==candidatePostCode.charAt(1)){
					totalScore+=0.2;
				}
				if(inputPostCode.charAt(2)==candidatePostCode.charAt(2)){
					totalScore+=0.2;
				}
				if(inputPostCode.charAt(3)==candidatePostCode.charAt(3)){
					totalScore+=0.2;
				}
				setPostCode1Score(totalScore);
			}
		}else{
			// Missing on both sides counts as a full match; missing on only one side scores 0.0.
			if(inputPostCode==null && candidatePostCode==null){
				totalScore = 1.0;
			}else{
				totalScore = 0.0;
			}
			setPostCode1Score(totalScore);
		}
	}

	/**
	 * Score the individual area names, plus consider address "movement" due to different or missing
	 * post directional.
	 *
	 * @param scoringAddress
	 */
	public void scoreAreaNames(ScoringAddress scoringAddress) {
		// A state value saved by earlier parsing is put into area name 1 only for the duration of
		// the superclass scoring, then area name 1 is set back to null.
		String saveState = (String)scoringAddress.getAdditionalFields().get("SAVED_POSSIBLE_STATE");
		if (saveState != null) {
			scoringAddress.setAreaName1(saveState);
		}

		super.scoreAreaNames(scoringAddress);

		if (saveState != null) {
			scoringAddress.setAreaName1(null);
		}


		// The adjustments below run only when area name 3 is not already a perfect match, and each
		// can only raise the score.
		double areaName3Score = getAreaName3Score();
		if (areaName3Score != 1.0){
			// An input area name 3 of "CITY" scores 0.98 against any candidate area name 3 that
			// contains "BRISBANE".
			if ("CITY".equalsIgnoreCase(scoringAddress.getAreaName3())) {
				if ( !StringUtils.isEmpty(this.getAreaName3()) &&
					this.getAreaName3().indexOf("BRISBANE")>=0 )
					setAreaName3Score( 0.98 );
			}
			// Alternate area name 3 values may raise the score, so it is read again before the
			// directional and area name 2 checks compare against it.
			scoreAltAreaName3(scoringAddress);
			areaName3Score = getAreaName3Score();

			// shift directional into city if candidate invalid but input and score valid
			if (getPostDirectionalScore() != 1.0 && !StringUtils.isEmpty(scoringAddress.getPostDirectional())){
				// check for directional in the wrong place and move it to
				// the right place to improve the score
				String an3Orig = getAreaName3();
				if ( !StringUtils.isEmpty(an3Orig) ){
					int tokIdx = an3Orig.indexOf(' ');
					if ( tokIdx > 0 ) {
						String dirString = an3Orig.substring(0,tokIdx);
						String cityString = an3Orig.substring(tokIdx+1);
						if (StringUtils.equals(scoringAddress.getPostDirectional(),dirString) &&
							AUS_Directionals.isDirection(dirString) &&
							StringUtils.equals(scoringAddress.getAreaName3(),cityString)) {
							setAreaName3Score( 1.0 );
							setMatchingFlag( SHIFT_DIRECTIONAL_TO_AREANAME3 );
						}
					}
				}
			}
			// see if areaName3 matches areaName2 to improve area name 3 score
			if (areaName3Score != 1.0 && !StringUtils.isEmpty(getAreaName2())){
				double areaName3bScore = scoringAddress.scoreAreaName3(getAreaName2());
				if( areaName3bScore > areaName3Score &&
					areaName3bScore > AREA_NAME_3B_SCORE_FLOOR){
					if (areaName3bScore == 1.0)
				    	setMatchingFlag(PERFECT_AREANAME3_SCORE_FROM_OTHERS);
					setAreaName3Score(areaName3bScore);
				}
			}
		}
	}


	/**
	 * Inputs such as "10-12" are scored part by part unless the candidate is GNAF; every other
	 * input goes through the normal path. Level details are pulled from the chosen unit afterwards
	 * for GNAF candidates only.
	 */
	public void scoreAddressNumber(ScoringAddress scoringAddress) {
		// try to parse the complete address number in scoringAddress to see if it is a ranged value
		String fullAddressNumber = scoringAddress.getAddressNumber();
		if( (fullAddressNumber != null) && (fullAddressNumber.indexOf('-') >= 0) && !fromGNAFDictionary()) {
			scoreAddressNumberAsRanged(scoringAddress);
		}else{
			scoreAddressNumberNormally(scoringAddress);
		}

		if (fromGNAFDictionary()) {
			populateLevelInformation();
		}
	}
	
	/**
	 * Copies level type (expanded to its full name) and level number from the matched range's
	 * chosen unit into the fields that toCandidateAddress reports; nothing is set when no range
	 * matched.
	 */
	private void populateLevelInformation(){
        if (hasMatchingRange()){

            int segSide = getSegmentSide();
            int rngNum = getMatchedRangeNumber();

            AUS_Range range = (AUS_Range) getSegment().getRangeAt(rngNum, segSide);

            // Runs when a unit already matched, or when the range has no PID but does have units;
            // in the second case unit 0 is forced as the matching unit so later calls such as
            // getPlaceName refer to a unit that exists.
            if( range.hasMatchingRangeUnit() || (range.getPID() == 0  && range.getRangeUnitCount() != 0) ){
               // AUS: getPlaceName may try to return a nonexistent unit name, so ensure we have a real unit
               // Naive approach is to setMatchingRangeUnit to back off to first coordinate if there is no matching unit;
               // more involved approach would instead pick a unit based on %-tage of range covered
               if( !range.hasMatchingRangeUnit()) {
                 range.setMatchingRangeUnit(0);
               }
               int unitNum = range.getMatchingRangeUnit();
               AUS_RangeUnit unit =  (AUS_RangeUnit) range.getRangeUnitAt(unitNum);
               if(!StringUtils.isEmpty(unit.getLevelType()))  // need to expand abbreviation
                 m_levelType = AUS_AddressUtils.getFullLevelName( unit.getLevelType() );
               if (unit.getLevelNumber() != null){
                   String levelNumber = unit.getLevelNumber().getCombinedAddressNumber();
                   if(!StringUtils.isEmpty(levelNumber)){
                       m_levelNumber = levelNumber;
                   }
               }
            }
        }
	}

	/**
	 * Scores each side of a dash as a separate number and combines the results. For "10-12", "10"
	 * and then "12" are scored normally. The matched range, side and field counts are recorded
	 * after each part, and the scoring state is cleared before the next step.
	 */
	private void scoreAddressNumberAsRanged(ScoringAddress scoringAddress) {
		// Split the address number into two parts.  We will try and match each part
		//  individually against ranges.  If the two parts match the same range,
		//  then score it very highly.  If only one or neither part matches we back off to
		//  the old behavior.
		String fullNumber = scoringAddress.getAddressNumber();
		if( fullNumber != null ){
			int indexOfDash = fullNumber.indexOf('-');
			if( indexOfDash >= 0  ){
				// perform processing of range form of address number
				String firstPart = fullNumber.substring(0,indexOfDash);
				String secondPart = fullNumber.substring(indexOfDash+1, fullNumber.length());
				// Do first part
				scoringAddress.setAddressNumber(firstPart);
				// The scoring address temporarily holds only the first part; it is restored to the
				// full number once both parts are scored.
				scoreAddressNumberNormally(scoringAddress);
				// (could use parseAddressNumber, but really just need Parsed address number - expensive)

				int firstNumFlds = getInputNumber().getNumFields();
				int firstNumFldsMatched = getCntAddressNumberFieldsMatched();
				Range firstRange = null;
				String firstPartMatched = null;
				int firstMatchedSegmentSide = -1;
				int firstMatchedRangeNumber = -1;
				// The first part's range, side and index are saved here because the reset below
				// clears them before the second part is scored.
				if ((getMatchedRangeNumber() >= 0)){
					firstRange = getMatchingOrClosestRange();
					firstPartMatched = firstRange.getMatchedRangeNumber().getCombinedAddressNumber();
					firstMatchedSegmentSide = getSegmentSide();
					firstMatchedRangeNumber = getMatchedRangeNumber();
				}
				// Clears the state left by scoreAddressNumberNormally so the second part starts
				// from scratch, with no range, side, closest range, flags or field count carried
				// over.
				setInputNumber(null);
				setMatchedRangeNumber(-1);
				setSegmentSide(-1);
				setClosestRange(-1);
				setClosestSegmentSide(-1);
				setMatchingFlag(0);
				setCntAddressNumberFieldsMatched(0);

				// Do second part
				scoringAddress.setAddressNumber(secondPart);
				scoreAddressNumberNormally(scoringAddress);
				int secondNumFlds = getInputNumber().getNumFields();
				int secondNumFldsMatched = getCntAddressNumberFieldsMatched();
				Range secondRange = null;
				String secondPartMatched = null;
				if ((getMatchedRangeNumber() >= 0)){
					secondRange = getMatchingOrClosestRange();
					secondPartMatched = secondRange.getMatchedRangeNumber().getCombinedAddressNumber();
				}
				setInputNumber(null);
				setMatchedRangeNumber(-1);
				setSegmentSide(-1);
				setClosestRange(-1);
				setClosestSegmentSide(-1);
				setMatchingFlag(0);
				setCntAddressNumberFieldsMatched(0);

				// Figure out what to do with the results
				scoringAddress.setAddressNumber(fullNumber);
				// Both parts hit the same range object: the score is the pooled fraction of
				// matched fields, for example (1+1)/(1+1) = 1.0 when each part is one fully
				// matched field.
				if (firstRange != null && (firstRange == secondRange)){
					// If both parts match the same range we have an excellent match
					setAddressNumberScore( (firstNumFldsMatched + secondNumFldsMatched)/(double)(firstNumFlds+secondNumFlds) );
					setInputNumber(scoringAddress.getParsedAddressNumber());
					// If the range matches exactly, we use it, to avoid a problem where we pick a midrange value that
					// is geometrically closer to the input point and leads us to a different geocode than the input
					// address actually specified.  However, if they don't match exactly, we can't pick a unique
					// range, so we use the full concatenated number for consistency with the lookup.
					if ((firstPartMatched.indexOf('-') >= 0) && firstPartMatched.equals(secondPartMatched)) {
					    firstRange.setMatchedRangeNumber( new ParsedNumber(firstPartMatched) );
					} else { 
					    firstRange.setMatchedRangeNumber( new ParsedNumber(firstPartMatched + "-" + secondPartMatched ) );
					}
					setSegmentSide(firstMatchedSegmentSide);
					setMatchedRangeNumber(firstMatchedRangeNumber);

				} else if (firstRange != null){
					// If same range is only matched to a single part of the range, then reset the scores,
					//  pretend that only the matched part was input and increase the final score
					setAddressNumberScore(1.0);

					setInputNumber(new ParsedNumber(firstPart));
					firstRange.setMatchedRangeNumber( new ParsedNumber(firstPartMatched) );

					setSegmentSide(firstMatchedSegmentSide);
					setMatchedRangeNumber(firstMatchedRangeNumber);
					setMatchingFlag(PERFECT_HOUSE_NUMBER_WITH_PARTIAL_RANGE);
				} else {
					// neither matched, treat full number as normal address number and give it the old-style
					// score.
					scoreAddressNumberNormally(scoringAddress);
				}

				return;

			} else {
				scoreAddressNumberNormally(scoringAddress);
				return;
			}
		}
		scoreAddressNumberNormally(scoringAddress);
		return;
	}

	/**
	 * Normal address number scoring: sets the input number, level and lot state, picks the best
	 * range and unit, then derives a score from how many number fields the chosen range matched.
	 */
	private void scoreAddressNumberNormally(ScoringAddress scoringAddress) {

		
		//Set Input Number		
		ParsedNumber addrNum = scoringAddress.getParsedAddressNumber();
		if (addrNum == null) {
			ParsedNumber uNum = scoringAddress.getParsedUnitValue();
			if (uNum != null && !uNum.isEmpty()) {
				addrNum = uNum;
			}
		}
		setInputNumber(addrNum);
		if(getInputNumber() == null){
			setInputNumberNull(true);
		}
		// The scoring address must be an AUS_ScoringAddress, because the level value is read
		// through that cast.
		m_inputLevelNumber = ((AUS_ScoringAddress) scoringAddress).getLevelValue();
		m_bInputContainedLotNumber = StringUtils.equals(scoringAddress.getUnitType(),"LOT");
		if (! m_bInputContainedLotNumber) m_bInputContainedLotNumber = StringUtils.equals(scoringAddress.getGenericField4(),"LOT");
		
		// The input unit value has to be set before findBestRange so range units can be matched
		// against it.
		setInputUnitId(scoringAddress.getParsedUnitValue());
		
		// findBestRange uses the input number set above, so any change to the input number
		// requires this call to run again.
		findBestRange(scoringAddress); // recalculate best range for new input number
		
		// Without a matched range, a unit is still chosen inside the closest range: a matching
		// unit if one exists, otherwise the closest unit.
		if (!hasMatchingRange()) {
			if (hasClosestRange()) {
				AUS_Range range = (AUS_Range) getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide());
				range.findMatchingRangeUnit(scoringAddress);  // handle matching units of closest range
				if (! range.hasMatchingRangeUnit()) {
					range.findClosestRangeUnit(scoringAddress);  // must be doing odd/even fudging, try to identify unit
				}
			}
		} else {
			// A matched range without a matching unit falls back to its closest unit.
			Range range = getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
			if (range != null && !range.hasMatchingRangeUnit()) {
				range.findClosestRangeUnit(scoringAddress); 
			}

		}		
		
		int numFieldsMatched = getCntAddressNumberFieldsMatched();

		// Each branch below sets the score from the parsed input number; with no input number the
		// score is 1.0 (else branch at the end).
		if (!isInputNumberNull()  && getInputNumber() != null ){
			int numFields = getInputNumber().getNumFields();
			// Zero number fields is the street-only case and counts as a perfect number score.
			if(numFields == 0){
				// IF input number is null and it gets to this point, then we are doing a
				// street only search.
				setAddressNumberScore(1.0);
			}else if  ( (numFieldsMatched > numFields) ) {// maybe the auto fallback case
                // this case might not need a score other than .95 if it has a match range
                // though we need find out more  i.e. will the output number match still investigate 
				    setAddressNumberScore(1.0);
			} else if(numFields == 3 && getInputNumber().isHyphenatedNumber() && numFieldsMatched == 1 && 
				getMatchingOrClosestRange() != null && !fromGNAFDictionary()) {
				setAddressNumberScore(1.0);
			} else if (getInputNumber().hasSeparator() && numFieldsMatched == getInputNumber().getNumFields() - 1) {				
				setAddressNumberScore(1.0);
	
			} else {
				// Default score is the fraction of fields matched, for example 2 of 3 gives about
				// 0.667, before the GNAF and prefix/suffix adjustments below.
				setAddressNumberScore(numFieldsMatched/(double)numFields);
				//AUS: treat GNAF as perfect on any score, even though we might have extra info to hang on to (suffix,alpha)
				if (fromGNAFDictionary() && hasMatchingRange() )  {
					AUS_Range range = (AUS_Range) getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
					if (range.wasGNAFMatch()) setAddressNumberScore(1.0);
				}	
				// For a fully matched non-GNAF range, a prefix or suffix present in the range but
				// missing from the input costs 5 percent, for example 1.0 becomes 0.95.
				if(numFieldsMatched == numFields && hasMatchingRange()){
					// score address number using range and check matched range for prefix or suffix issues
					Range range = getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
					if(range!= null && !fromGNAFDictionary()){ // AUS: ignore for GNAF (means we must drop partial MARTY)
						ParsedRangeScore prScore = range.getParsedRangeScore();

						if( prScore != null ){
							if( !StringUtils.isEmpty( prScore.getAbsentStringForInputNumber() ) ){
								if (prScore.isPrefixAbsentFromInputNumber()|| prScore.isSuffixAbsentFromInputNumber()) {
									setAddressNumberScore( getAddressNumberScore() * .95 );
								}

							}
						}
					}
				}
			}
			// No input number and no reported candidate number counts as a full match.
			if( scoringAddress.getParsedAddressNumber() == null && StringUtils.isEmpty(getAddressNumber()) ){
				setAddressNumberScore( 1.0 );
			}
		
			//AUS: record fact we had suffix/prefix mismatch to trigger being low confidence
			ParsedNumber inputNumber = scoringAddress.getParsedAddressNumber();
			// The extra field counted for a non-GNAF input suffix raises the score; the score is
			// the matched count over numFields, capped at 1.0 once the count reaches numFields,
			// and a fraction below that.
			if( !fromGNAFDictionary() && inputNumber != null && inputNumber.getAddressSuffix() != null && inputNumber.getAddressSuffix().length() > 0 ){
			        setCntAddressNumberFieldsMatched(getCntAddressNumberFieldsMatched() + 1); // ensure we get high street score (max)
				setAddressNumberScore(Math.min(1.0, getCntAddressNumberFieldsMatched()/(double)numFields));
				if( getAddressNumberScore() == 1.0 ) setMatchingFlag(PERFECT_HOUSE_NUMBER_WITH_MISSING_CHAR);
			}

			//AUS: special handling of GNAF so we penalize less for extra suffix/prefix
			if (fromGNAFDictionary()) {
              Range range = getMatchingOrClosestRange();
              if( range != null && inputNumber != null ){
                  ParsedNumber candNumber = range.getParsedFrom();
                  ParsedNumber scoringNumber = scoringAddress.getParsedAddressNumber();
                  if( candNumber != null && scoringNumber != null ){
                      String inputSuffix = scoringNumber.getAddressSuffix();
                      String candSuffix = candNumber.getAddressSuffix();
                      if( !StringUtils.equals( inputSuffix, candSuffix )){
                          setMatchingFlag(PERFECT_HOUSE_NUMBER_WITH_MISSING_CHAR);
                      }
                      String candPrefix = candNumber.getAddressPrefix();
                      String inputPrefix = scoringNumber.getAddressPrefix();
                      if( !StringUtils.equals( inputPrefix, candPrefix ) ){
                          setMatchingFlag(PERFECT_HOUSE_NUMBER_WITH_MISSING_CHAR);
                      }
                  }
              }
            }
		}else{
			// With no input number the number cannot disagree, so it scores 1.0.
			setAddressNumberScore ( 1.0 );
		}
		
	}

	/**
	 * Scans the ranges on one side of the segment for the range that matches the most number
	 * fields, updating the matched range, side and field count; callers run it per side so the
	 * count carries over from side to side.
	 */
	public void checkSegmentSides(ScoringAddress parsedAddress, int side){
		
		if (!isInputNumberNull() && getInputNumber() != null ){
			Segment segment = getSegment();
			Range bestRange = null;
			double bestRangePlaceNameScore = 0.0;
			double placeMinimum = getPlaceInRangeMinimum();
			int cntFieldsMatched;
			if(segment == null){
				return; // no segment, so forget about ranges
			}
	
			ParsedNumber  unitNumber = new ParsedNumber( parsedAddress.getUnitValue());
			String unitType = parsedAddress.getUnitType();

	
			List rangeList = segment.getRanges(side);

			// Parity code of the input number, compared below with each range's parity code so
			// ranges of the wrong parity are skipped.
			int inputOddEven = getInputNumber().isRangeOddEvenBoth();  // bitmapping of - both, even, odd
	
			int count = rangeList.size();
			for (int i = 0; i < count; i++) {
				AUS_Range range = (AUS_Range)rangeList.get(i);
				int oddEven = range.getOddEven();
				//if the current range is odd and inputOddEven is even we don't check further
				if(	oddEven == 0 || 
						(oddEven == 2 && inputOddEven != 1) || 
						(oddEven == 1 && inputOddEven != 2)
				  ) {
					// The unit match is computed for every examined range because newRangeIsBetter
					// compares ranges by their matching units.
					cntFieldsMatched = range.isNumberInRange(getInputNumber());
					range.findMatchingRangeUnit(parsedAddress); // computes unit match for range we are investigating using score functions
						
					// Range place name scores below the configured minimum count as 0, so a weak
					// place name cannot tip the choice between ranges.
					double rangePlaceNameScore = parsedAddress.scorePlaceName(range.getPlaceName() );
					if( rangePlaceNameScore < placeMinimum ) rangePlaceNameScore = 0;
									
					// More matched fields always replaces the current best; an equal, nonzero
					// count replaces it only when newRangeIsBetter says so or the range has a
					// place name that scores higher.
					if (cntFieldsMatched > getCntAddressNumberFieldsMatched()) {
						setCntAddressNumberFieldsMatched( cntFieldsMatched );
						setMatchedRangeNumber( i );
						bestRange = range;
						bestRangePlaceNameScore = rangePlaceNameScore;
						setSegmentSide( side );
					} else if (cntFieldsMatched > 0 &&
							   cntFieldsMatched == getCntAddressNumberFieldsMatched()) {
						// check for better match on same number of fields
						if( newRangeIsBetter( bestRange, range) ||
							!StringUtils.isEmpty(range.getPlaceName()) &&
							 rangePlaceNameScore > bestRangePlaceNameScore) {	// use new range if better place name match					
								setMatchedRangeNumber( i );
								bestRange = range;
								bestRangePlaceNameScore = rangePlaceNameScore;
								setSegmentSide( side );
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Tie-breaker between two ranges that matched equally. In order it prefers: any range over
	 * none; a matching unit over no unit; a type-matched unit; for GNAF, the exact input number,
	 * the lot/non-lot choice agreeing with the input, level agreement and unit field matches;
	 * finally the range covering fewer addresses.
	 */
	private boolean newRangeIsBetter( Range bestRange, Range newRange ){
		if( bestRange == null ) return true;
		// matching unit beats no matching unit
		if( newRange.hasMatchingRangeUnit() && !bestRange.hasMatchingRangeUnit())
			return true;
		// type matched beats closest coord in a non-matching range unit 
		if( newRange.hasMatchingRangeUnit() && 
				bestRange.hasMatchingRangeUnit() &&
				newRange.getRangeUnitAt(newRange.getMatchingRangeUnit()).getTypeMatched() &&
				!bestRange.getRangeUnitAt(bestRange.getMatchingRangeUnit()).getTypeMatched())
				return true;

		// The GNAF rules need an input number, since they compare it with each range's
		// from-number.
		if( fromGNAFDictionary() ) {
		  // use input number if possible
	      ParsedNumber inputNumber = getInputNumber();
	      // When exactly one of the two ranges takes its house from a lot number, the new range
	      // wins only if its lot status equals whether the input named a lot.
	      if( inputNumber.compareTo(newRange.getParsedFrom()) == 0 && inputNumber.compareTo(bestRange.getParsedFrom()) != 0) return true;

		  // See if either is a house from lot number
		  if( ((AUS_Range)bestRange).isHouseFromLotNumber() != ((AUS_Range)newRange).isHouseFromLotNumber() ){
			// split the difference - if we have a situation where one house is from a lot number, but the input wasn't
			// a lot number, choose the non-lot-number range
			return m_bInputContainedLotNumber == ((AUS_Range)newRange).isHouseFromLotNumber();
		  }

		  // The level checks apply only when both ranges have a matching unit.
		  if( newRange.hasMatchingRangeUnit() && bestRange.hasMatchingRangeUnit() ){
			AUS_RangeUnit newUnit = (AUS_RangeUnit)newRange.getRangeUnitAt(newRange.getMatchingRangeUnit());
			AUS_RangeUnit bestUnit = (AUS_RangeUnit)bestRange.getRangeUnitAt(bestRange.getMatchingRangeUnit());
			ParsedNumber newUnitLevel = newUnit.getLevelNumber();
			ParsedNumber bestUnitLevel = bestUnit.getLevelNumber();
			// With an input level, a unit that has a level beats one without, and when both have
			// different levels the one equal to the input level wins. Without an input level, a
			// unit with no level is preferred.
			if( m_inputLevelNumber != null && !m_inputLevelNumber.isEmpty() ){
				if( newUnitLevel == null && bestUnitLevel != null )
					return false;
				else if( bestUnitLevel == null && newUnitLevel != null )
					return true;
				else if( (newUnitLevel != null && bestUnitLevel != null) && !newUnitLevel.equals(bestUnitLevel)){
					if( m_inputLevelNumber.equals(newUnit.getLevelNumber()) ) return true;
					if( m_inputLevelNumber.equals(bestUnit.getLevelNumber()) ) return false;
				}
			}else{
				if( newUnitLevel == null && bestUnitLevel != null ) return true;
				if( bestUnitLevel == null && newUnitLevel != null ) return false;
			}
			// This check should be irrelevant
			ParsedRangeScore score1 = bestUnit.getParsedRangeScore();
			ParsedRangeScore score2 = newUnit.getParsedRangeScore();
			if( (score1 != null) && (score2 != null)){
				if( score2.getNumberFieldsMatched() > score1.getNumberFieldsMatched() ) return true;
			}
		  }
		}
		
		// Last resort: the range spanning fewer addresses is considered more specific; an equal
		// count keeps the current best.
		if( newRange.computeAddressesInRange() < bestRange.computeAddressesInRange() ) return true;
		
		return false;
	}
	
	/**
	 * Picks the closest range by numeric offset from the input number, ignoring parity;
	 * findClosestRange uses it for GNAF candidates after the parity-aware search found nothing.
	 */
	public void findClosestRangeIgnoreParity(){
		if (!isInputNumberNull() && getInputNumber() != null ){
			long bestOffset = Long.MAX_VALUE;
			Segment segment = getSegment();
			int numRanges = segment.getRangeCount(0);
			List theseRanges = segment.getRanges(0);
			boolean curClosestHouseFromLotNumber = false;
			for(int i = 0; i < numRanges; i++){
				AUS_Range range = (AUS_Range)theseRanges.get(i);
								
				// On the left side a non-lot range replaces a lot-derived closest range whatever
				// its offset, and lot-derived ranges are skipped once a non-lot closest range
				// exists.
				long offset = range.computeOffsetFromRange( getInputNumber());					
				// Check range's  house from lot number flag against other ranges
				if( curClosestHouseFromLotNumber && !range.isHouseFromLotNumber() ){  // replace current closest
					setClosestRange(i);
					curClosestHouseFromLotNumber = false;
					setClosestSegmentSide(0);
					bestOffset = offset;
				}else if( !curClosestHouseFromLotNumber && getClosestRangeNumber() >= 0 && range.isHouseFromLotNumber() ){
					continue;  // ignore remaining ranges in the segment if this one was a lot number and we have a closest range that isn't
				}				
				// Equal finite offsets are broken with newRangeIsBetter, and only for GNAF
				// candidates; the Long.MAX_VALUE check keeps unmeasurable ranges from tying.
				if(offset < bestOffset){
					setClosestRange(i);
					curClosestHouseFromLotNumber = range.isHouseFromLotNumber();
					setClosestSegmentSide(0);
					bestOffset = offset;
				}else if (offset == bestOffset && offset != Long.MAX_VALUE ) {
					if (fromGNAFDictionary() && newRangeIsBetter(getMatchingOrClosestRange(), range)) {
						// no initially closest range within addresses.  Use the followup tie-breaker.
						setClosestRange(i);
						curClosestHouseFromLotNumber = range.isHouseFromLotNumber();
						setClosestSegmentSide(0);
						bestOffset = offset;
					}
				}
			}
			
			// The right side uses offsets and the GNAF tie-break only, without the lot-number
			// preference applied on the left.
			numRanges = segment.getRangeCount(1);
			theseRanges = segment.getRanges(1);
			for(int i = 0; i < numRanges; i++){
				AUS_Range range = (AUS_Range)theseRanges.get(i);
				long offset = range.computeOffsetFromRange( getInputNumber());					
				if(offset < bestOffset){
					setClosestRange(i);
					setClosestSegmentSide(1);
					bestOffset = offset;
				}else if (offset == bestOffset && offset != Long.MAX_VALUE ) {
					if (fromGNAFDictionary() && newRangeIsBetter(getMatchingOrClosestRange(), range)) {
						// no initially closest range within addresses.  Use the followup tie-breaker.
						setClosestRange(i);
						setClosestSegmentSide(1);
						bestOffset = offset;
					}
				}
			}	
		}
	}	
	/**
	 * Chooses the closest range when no range matched. Both sides are searched, keeping
	 * parity-compatible ranges and preferring ranges that are not lot-derived. The input number's
	 * offset from each range decides, with newRangeIsBetter breaking ties.
	 */
	public void findClosestRange(){
		
		Segment segment = getSegment();

		if (!isInputNumberNull() && getInputNumber() != null ){
			// check left side
			long bestOffset = Long.MAX_VALUE;
			int numRanges = segment.getRangeCount(0);
			List theseRanges = segment.getRanges(0);
			int inputOddEven = getInputNumber().isRangeOddEvenBoth();// bitmapping of - both, even, odd
			boolean curClosestHouseFromLotNumber = false;
			for(int i = 0; i < numRanges; i++){
				
				AUS_Range range = (AUS_Range)theseRanges.get(i);
				int oddEven = range.getOddEven();
				// Only ranges whose parity code is 0 or equals the input's code are measured.
				if((oddEven == 0 || inputOddEven == oddEven)) {
					
					long offset = range.computeOffsetFromRange( getInputNumber());
					// Check range's  house from lot number flag against other ranges
					if( curClosestHouseFromLotNumber && !range.isHouseFromLotNumber() ){  // replace current closest
						setClosestRange(i);
						curClosestHouseFromLotNumber = false;
						setClosestSegmentSide(0);
						bestOffset = offset;
					}else if( !curClosestHouseFromLotNumber && getClosestRangeNumber() >= 0 && range.isHouseFromLotNumber() ){
						continue;  // ignore remaining ranges in the segment if this one was a lot number and we have a closest range that isn't
					}

					if(offset < bestOffset){
					setClosestRange(i);
					curClosestHouseFromLotNumber = range.isHouseFromLotNumber();
					setClosestSegmentSide(0);
					bestOffset = offset;
				
					}else if (offset == bestOffset && offset != Long.MAX_VALUE ) {
						if (fromGNAFDictionary() && newRangeIsBetter(getMatchingOrClosestRange(), range)) {
							setClosestRange(i);
							curClosestHouseFromLotNumber = range.isHouseFromLotNumber();
							setClosestSegmentSide(0);
							bestOffset = offset;
						}
					}

				}					
			}// for loop
			// check right side
			numRanges = segment.getRangeCount(1);
			theseRanges = segment.getRanges(1);

			for(int i = 0; i < numRanges; i++){

				AUS_Range range = (AUS_Range)theseRanges.get(i);
				int oddEven = range.getOddEven();

				if((oddEven == 0 || inputOddEven == oddEven)) {

					long offset = range.computeOffsetFromRange( getInputNumber());
					// Check range's  house from lot number flag against other ranges
					if( curClosestHouseFromLotNumber && !range.isHouseFromLotNumber() ){  // replace current closest
						setClosestRange(i);
						curClosestHouseFromLotNumber = false;
						setClosestSegmentSide(1);
						bestOffset = offset;
					}else if( !curClosestHouseFromLotNumber && getClosestRangeNumber() >= 0 && range.isHouseFromLotNumber() ){
						continue;  // ignore remaining ranges in the segment if this one was a lot number and we have a closest range that isn't
					}

					if(offset < bestOffset){
						setClosestRange(i);
						curClosestHouseFromLotNumber = range.isHouseFromLotNumber();
						setClosestSegmentSide(1);
						bestOffset = offset;

					}else if ( offset == bestOffset && offset != Long.MAX_VALUE ) {
						if (fromGNAFDictionary() && newRangeIsBetter(getMatchingOrClosestRange(), range)) {
							// no initially closest range within addresses.  Use the followup tie-breaker.
							setClosestRange(i);
							curClosestHouseFromLotNumber = range.isHouseFromLotNumber();
							setClosestSegmentSide(1);
							bestOffset = offset;
						}
					}
				}
			}
			
			// no range in same side with correct parity try again without parity
			if( fromGNAFDictionary() && getClosestRangeNumber() < 0 ){
				// GNAF candidates that found nothing with matching parity retry with parity
				// ignored.
				findClosestRangeIgnoreParity();
			}
		}else{		
			// Without an input number, only non-GNAF house segments get a closest range, chosen
			// from the segment geometry.
			if(!fromGNAFDictionary() && segment.isHouseSegment()){
				// Will give a lat/long that lies close to the line representing the segment.
				findClosestPointHouseRangeForNoInputNumber(); 
			}
		}	
				
	}
	/**
	 * Splits each non-null value on ALLOWED_ALTERNATE_SEPARATORS into a set, so "A/B" and "B;C"
	 * give {A, B, C}; duplicates collapse and the order is not kept.
	 */
	protected String[] separateAlternates(String ... origString){
		HashSet<String> alternates = new HashSet<String>();
		for(String alt : origString){
			if( alt!= null){
				String[] parts = alt.split(ALLOWED_ALTERNATE_SEPARATORS);
				// a single value is kept as is
				if( parts != null && parts.length>1){
					for(String part : parts){			
						alternates.add(part);
					}
				}else{
					alternates.add(alt);
				}
			}
		}
		// When the set is empty, the one-slot array is returned with a null first element;
		// scoreAltAreaName3 checks for that.
		return alternates.toArray(new String[1]); // format for return
	}
	
	
	/**
	 * Raises the area name 3 score using alternate names, taken from the segment's geo-info record
	 * when one exists and otherwise from the segment side in use.
	 */
	private void scoreAltAreaName3(ScoringAddress scoringAddress) {
		Segment segment = getSegment();
		if( segment != null && segment.getGeoInfoRecord() != null ){
			// A geo-info record supplies its alternates directly, without splitting them.
			setHighestAreaName3Score( scoringAddress, ((AUS_GeoInfoRecord)segment.getGeoInfoRecord()).getAreaName3Alternates());
		} else {
			if( segment != null ){
				String [] alts = null;
				// The matched side wins; if none is set, the closest side is used; a side of -1 on
				// both means unknown.
				if( getSegmentSide() == 1 || getClosestSegmentSide() == 1){
					alts = getRightAreaName3Alternates(segment);
				} else if ( getSegmentSide() == 0 || getClosestSegmentSide() == 0 ){
					alts = getLeftAreaName3Alternates(segment);
				}else{ // side is unknown, try both sides
					// With an unknown side, both sides' alternates are merged into one set before
					// scoring.
					HashSet<String> tmp = new HashSet<String>();
					tmp.addAll(Arrays.asList(getRightAreaName3Alternates(segment)));
					tmp.addAll(Arrays.asList(getLeftAreaName3Alternates(segment)));
					alts = tmp.toArray(new String[1]);
				}							
				// Guards against the empty result of separateAlternates, whose first element is
				// null.
				if(alts != null && alts.length > 0 && alts[0] != null){		
					setHighestAreaName3Score( scoringAddress, alts );
				}			
			}
		}
	}

	/**
	 * The cache is filled on the first call and later calls return it without reading the segment
	 * argument again.
	 */
	protected String[] getLeftAreaName3Alternates(Segment segment) {
		if( altLeftAreaName3Values == null ){
			String alt = segment.getLeftAlternateAreaName3();
			altLeftAreaName3Values = separateAlternates(alt);
		}
		return altLeftAreaName3Values;
	}
	protected String[] getRightAreaName3Alternates(Segment segment) {
		if( altRightAreaName3Values == null ){
			String alt = segment.getRightAlternateAreaName3();
			altRightAreaName3Values = separateAlternates(alt);
		}
		return altRightAreaName3Values;
	}
	/**
	 * Scores each alternate name and keeps the best one that beats the current area name 3 score.
	 * It stops once a perfect 1.0 is reached and sets PERFECT_AREANAME3_SCORE_FROM_OTHERS or
	 * AREANAME3_SCORE_FROM_OTHERS for the winning score.
	 */
	private void setHighestAreaName3Score(ScoringAddress scoringAddress, String [] altAreaName3) {
		if(altAreaName3 != null){

			double bestScore = getAreaName3Score();
			for (int i = 0; i < altAreaName3.length && bestScore != 1.0; i++) {
				double areaName3bScore = scoringAddress.scoreAreaName3(altAreaName3[i]);
				if (areaName3bScore > bestScore) {
					bestScore = areaName3bScore;
					setAreaName3Score(areaName3bScore);
					if (areaName3bScore == 1.0)
						setMatchingFlag(PERFECT_AREANAME3_SCORE_FROM_OTHERS);
					else
						setMatchingFlag(AREANAME3_SCORE_FROM_OTHERS);
				}
			}
		}
	}
	
	/**
	 * Set by toCandidateAddress when an S4 result should report the input house number;
	 * getFormattedStreetAddress and isAdjustS4 read it.
	 */
	private boolean m_adjustS4;
	
	/**
	 * Builds the formatted street line through AUS_AddressUtils and can change this candidate's
	 * address number as a side effect.
	 */
	public String getFormattedStreetAddress(){
		// In the S4 case the input number is set on the candidate just for formatting, passed to
		// the formatter, and then cleared again.
		if (m_adjustS4) {
			setAddressNumber( getInputNumber());
		    String inputNumber = null;
		    if( getInputNumber() != null ) inputNumber = getInputNumber().getCombinedAddressNumber(); // in usual case it is input number even if InputNumberNull is set...
		    String newFIA = AUS_AddressUtils.getFormattedStreetAddress( this, false, true, fromGNAFDictionary(), getUseTypeAbbrevs(), inputNumber );
		    setAddressNumber( (String) null );
		    return newFIA;
		}
		
		// A house number that came from a lot number is removed from the candidate before
		// formatting, so it does not appear in the street line.
		AUS_Range range = (AUS_Range) getMatchingOrClosestRange();
		if(range != null ){
			if( range.isHouseFromLotNumber() )
				setAddressNumber( (ParsedNumber)null );
		}

		return AUS_AddressUtils.getFormattedStreetAddress( this, false, true, fromGNAFDictionary(), getUseTypeAbbrevs(), null );
	}
	
	/* returns the side that is set; when both are set and differ, the right side wins */
	private String checkLeftRight(String left, String right) {
		if (left == null || right == null) {
			if(left == null) {
				return right;
			} else {
				return left;
			}
		} else {
			if( left.equals(right)) {
				return left;
			} else {
				return right;
			}
		}

	}	
	/**
	 * Builds a ten-character result code: two characters for the location precision, then one
	 * letter or '-' each for house number, pre-directional, main address, thoroughfare type,
	 * post-directional, area name 3 and post code, then U, G or A for the data source. For example
	 * "S5HPNTSCZG".
	 */
	public String buildPrecisionCode( CandidateAddress cand ){
		StringBuffer tempGeoResult = new StringBuffer();
		// Each location precision value listed maps to a fixed two-character prefix; any other
		// value gives "--".
		switch (cand.getLocationPrecision()) {
			case 0:  
				tempGeoResult.append("S0");
				break;
			case 1:
				tempGeoResult.append("S5");
				break;

			case 2:
				tempGeoResult.append("S4");
				break;
			case 16:
				tempGeoResult.append("S8");
				break;
			case 17:
				tempGeoResult.append("S7");
				break;
			case 18:
					tempGeoResult.append("SC");			
					break; 
			case 10: 				
				   tempGeoResult.append("SG");
				   break;  

			default:
				tempGeoResult.append("--");
				break;
		}
		// The H position stays '-' for a house number taken from a lot number, and that number is
		// also removed from the output candidate.
		AUS_Range range = (AUS_Range) getMatchingOrClosestRange();
		boolean bHouseFromLot = range != null && range.isHouseFromLotNumber(); 
		if( cand.doesAddressNumberMatch() && getInputNumber() != null && !getInputNumber().isEmpty() && !bHouseFromLot) {
			tempGeoResult.append("H");
		} else {
			tempGeoResult.append("-");
			if( bHouseFromLot ) cand.setAddressNumber((ParsedNumber)null);  // suppress lot house number
		}
		if( cand.doesPreDirectionalMatch()) {
			tempGeoResult.append("P");
		} else {
			tempGeoResult.append("-");
		}
		if( getMainAddressScore() == 1.0 ) {
			tempGeoResult.append("N");
		} else {
			tempGeoResult.append("-");
		}
		if( cand.doesThoroughfareTypeMatch()) {
			tempGeoResult.append("T");
		} else {
			tempGeoResult.append("-");
		}
		// A directional moved into area name 3 counts as matching both the post-directional (S)
		// and area name 3 (C).
		if( cand.doesPostDirectionalMatch() || isMatchingFlagSet(SHIFT_DIRECTIONAL_TO_AREANAME3) ) {
			tempGeoResult.append("S");
		} else {
			tempGeoResult.append("-");
		}
		if( cand.doesAreaName3Match() || isMatchingFlagSet(SHIFT_DIRECTIONAL_TO_AREANAME3) ) {
			tempGeoResult.append("C");
		} else {
			tempGeoResult.append("-");
		}
		if( cand.doesPostalCode1Match() ) {
			tempGeoResult.append("Z");
		} else {
			tempGeoResult.append("-");
		}
		// User dictionary data is reported first; otherwise G marks GNAF data and A marks any
		// other source.
		if( cand.fromUserDictionary()) {
			tempGeoResult.append("U");
		} else if( fromGNAFDictionary() ){
			tempGeoResult.append("G");
		}else{
		    tempGeoResult.append("A");
		}
		return tempGeoResult.toString();
		
	}	
		
	/**
	 * Builds the forward geocode result. The superclass conversion runs with range output turned
	 * off and, for GNAF data, with a swapped street candidate. The result is then adjusted: street
	 * types, place name, ranges, directional match flags and result code, GNAF and level fields,
	 * and S4 and street centroid handling.
	 */
	public CandidateAddress toCandidateAddress(Address input, IConstraints constraints)
		throws MapMarkerInternalException {
		
		// The constraints must be AUS_IConstraints; the abbreviation choice is saved for
		// getFormattedStreetAddress.
		setUseTypeAbbrevs(((AUS_IConstraints)constraints).isReturnStreetTypeAbbrevs());
		
		// NSL-ranges are special, we can't output them as Candidate Ranges as is
		final int originalRangeRequest;
		// This range reference is kept for the lot-number check here and for the original
		// latitude/longitude fields added further down.
		AUS_Range range = (AUS_Range) getMatchingOrClosestRange();
		if (range != null && range.isHouseFromLotNumber()) {
			setAddressNumber( (ParsedNumber)null );
		}
		// The range request is set to 0 for the superclass call so it builds no ranges. The
		// original request is restored afterwards and the ranges are built by
		// populateCandidateRanges.
		if (constraints.getMaxRanges() != 0)
		{
			// get range stuff manually
			originalRangeRequest = constraints.getMaxRanges();
			constraints.setMaxRanges(0);
		} else
			originalRangeRequest = 0;

		
		AUS_StreetCandidateAddress savedStreet = null;
		int currentMatchFlags = getMatchingFlags();
		// GNAF candidates format from the output address that createGNAFOutputAddress returns. The
		// matching flags are reapplied after each swap so the swap cannot change them, and the
		// original street is put back near the end.
		if (fromGNAFDictionary())
		{
			savedStreet = (AUS_StreetCandidateAddress) getStreetCandidateAddress();
			setStreetCandidateAddress(savedStreet.createGNAFOutputAddress());
			setMatchingFlags(currentMatchFlags);
		}
		
	
		
		CandidateAddress newAddr = super.toCandidateAddress(input, constraints);
		AUS_AddressUtils.adjustCandidateStreetTypes( newAddr, fromGNAFDictionary(), ((AUS_IConstraints)constraints).isReturnStreetTypeAbbrevs() );
		// An input place name is carried over when the candidate has none.
		if (!StringUtils.isEmpty(input.getPlaceName()) && StringUtils.isEmpty(newAddr.getPlaceName()))
				newAddr.setPlaceName(input.getPlaceName());

		// Restores the caller's range limit before building the ranges, so the constraints object
		// leaves this method as it came in.
		if (originalRangeRequest != 0) {
			newAddr.setNumberOfReturnableRanges(originalRangeRequest);
			constraints.setMaxRanges(originalRangeRequest);
			populateCandidateRanges( newAddr, input, (AUS_IConstraints )constraints);
		}

		// Must run after the superclass has written RESULT_CODE, because it edits that code in
		// place.
		adjustCandidateAddress( input, newAddr );


		AUS_GNAFInfoData gnafInfoData = getGNAFInfoData();
		if( gnafInfoData != null ){

			// For a place name search that is not a close match, the place name and the formatted
			// street line are rewritten to include this candidate's unit type and value. For
			// example unit type "UNIT" and value "3" give "UNIT 3 " before the street line.
			if ( !isCloseMatch() && 
				 StringUtils.isEmpty(input.getMainAddress()) && 
				 !StringUtils.isEmpty(input.getPlaceName()) )
		    {
		       // have place name input case but not a place name match
               //   adjust place name to be "caller's place name" or unit type/value plus "compare fia"
               // AUS: could have a trailing space if parts missing?
               String placeAndUnit = AUS_AddressUtils.getPlaceAndUnitForNonClosePlaceCandidate( this, newAddr);
               if ( placeAndUnit != null ) newAddr.setPlaceName(placeAndUnit);
               // The street line is rewritten only when a unit value exists; a unit type alone
               // leaves it as it is.
               StringBuffer buf = null;
               if (!StringUtils.isEmpty(getUnitType())) buf = new StringBuffer(getUnitType());
               if (!StringUtils.isEmpty(getUnitValue())) {
                 if( buf != null) {
                   buf.append(' ');
                 } else {
                   buf = new StringBuffer();
                 }
                 buf.append( getUnitValue());
                 buf.append(' ');
                 buf.append(newAddr.getFormattedStreetAddress());
                 newAddr.setFormattedStreetAddress(buf.toString());
               }
			}
			// GNAF details are added to the output's additional fields after the place name and
			// street line are settled.
			gnafInfoData.addInfoDataIntoAdditionalFields(newAddr);
		}

		if (!StringUtils.isEmpty(getLevelNumber())){
		    newAddr.addKeyValueToAdditionalFields("LEVEL_NUMBER", getLevelNumber());
		}
		if (!StringUtils.isEmpty(getLevelType())){
		    newAddr.addKeyValueToAdditionalFields("LEVEL_TYPE", getLevelType());
		}

		// Original user dictionary coordinates are reported only when both latitude and longitude
		// are present on the range.
		if (range != null && !StringUtils.isEmpty( range.getUDOriginalLatitude()) && !StringUtils.isEmpty( range.getUDOriginalLongitude())){
			newAddr.addKeyValueToAdditionalFields("UD_ORIGINAL_LATITUDE", range.getUDOriginalLatitude());
			newAddr.addKeyValueToAdditionalFields("UD_ORIGINAL_LONGITUDE", range.getUDOriginalLongitude());
		}


		// Puts back the street candidate and flags saved before the GNAF swap.
		if (savedStreet != null)
		{
			setStreetCandidateAddress(savedStreet);
			setMatchingFlags(currentMatchFlags);
		}
		// Non-GNAF S4 results that lost their house number but had one in the input may report the
		// input number instead, controlled by the RETURN_INPUT_HOUSE_ON_S4_MATCH custom string,
		// which defaults to "true".
		if (!fromGNAFDictionary() && newAddr.getPrecisionCode().startsWith("S4") && 
				StringUtils.isEmpty(newAddr.getAddressNumber()) && 
				getInputNumber()!=null && 
				!StringUtils.isEmpty(getInputNumber().getCombinedAddressNumber())) {
			String returnInputHouse = constraints.getCustomString("RETURN_INPUT_HOUSE_ON_S4_MATCH","true");

			if ( Boolean.valueOf(returnInputHouse) ) {
				// Must be set before getFormattedStreetAddress is called on the next lines,
				// because that method reads it to include the input number.
				m_adjustS4 = true;
				// For a street centroid fallback the number found before the override is kept as
				// CLOSEST_HOUSE_NUMBER.
				if( finalizingStreetCentroidFallbackCandidate ){
					String house = newAddr.getAddressNumber();
					if( house != null )
						newAddr.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER", house);
				}
				newAddr.setFormattedStreetAddress(getFormattedStreetAddress());				
				newAddr.setAddressNumber( getInputNumber().getCombinedAddressNumber() );
			}
		}
		
		// Any other street centroid fallback moves its house number into CLOSEST_HOUSE_NUMBER and
		// removes it from the address, unless the S4 override already put the input number there.
		if (finalizingStreetCentroidFallbackCandidate && newAddr.getAdditionalFieldForKey("CLOSEST_HOUSE_NUMBER") == null){
			String house = newAddr.getAddressNumber();
			if( house != null ){
				if (!m_adjustS4)
				newAddr.setAddressNumber((ParsedNumber)null);
				newAddr.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER", house);
			}
		}
		
		
		return (newAddr);
	}

	/**
	 * Takes the set of segment ranges and populates the candidate object's list
	 * of CandidateRanges.
	 *
	 * @param candidate the candidate address to populate with candidate ranges
	 * @param constraints the constraints object
	 */
	private void populateCandidateRanges(CandidateAddress candidate, Address input,
		AUS_IConstraints constraints) {
		// Adds every range of both sides to the output candidate, left side coded 1 and right side
		// coded 2, and lowers by one the offset of the matched range, or the closest range when
		// none matched.
		int machedOrClosestSegmentSide = -1;
		int matchedOrClosestRangeNumber = -1;
		if (hasMatchingRange()) {
			machedOrClosestSegmentSide = getSegmentSide();
			matchedOrClosestRangeNumber = getMatchedRangeNumber();
		} else if (hasClosestRange()) {
			machedOrClosestSegmentSide = getClosestSegmentSide();
			matchedOrClosestRangeNumber = getClosestRangeNumber();
		}

		// The raw input address number and unit value are parsed here for the per-range
		// conversion.
		ParsedNumber num = new ParsedNumber( input.getAddressNumber() );
		ParsedNumber unitNum =new ParsedNumber( input.getUnitValue() );

		AUS_Segment segment = (AUS_Segment) getSegment();
		int numLeftRanges  = segment.getRangeCount(0);
        int numRightRanges = segment.getRangeCount(1);
        CandidateRange candRange;
        for( int i = 0; i < numLeftRanges; i++ ){
        	AUS_Range range = (AUS_Range) segment.getRangeAt(i, 0);
        	// Original GNAF coordinates are passed only when getGNAFOriginalCoordinates allows
        	// them; otherwise null is passed.
        	candRange =range.toCandidateRange(num, 
                    1, 
                    unitNum, 
                    constraints,
                    getGNAFOriginalCoordinates( range.getRangeNumber(), constraints), 
                    candidate.getAreaName1(), 
                    constraints.getMaxRangeUnits());
        	// Only the chosen range on the chosen side gets the offset reduced by one.
        	if( 0 == machedOrClosestSegmentSide && i == matchedOrClosestRangeNumber ){
        		// adjust range so that it is not exclusive at the top
        		candRange.setOffset( candRange.getOffset() - 1 );
        	}
            candidate.addCandidateRange( candRange );
        }

        for( int i = 0; i < numRightRanges; i++ ){
           	AUS_Range range = (AUS_Range) segment.getRangeAt(i, 1);
           	candRange = range.toCandidateRange(num, 
                                                         2, 
                                                         unitNum, 
                                                         constraints,
                                                         getGNAFOriginalCoordinates(range.getRangeNumber(), constraints), 
                                                         candidate.getAreaName1(), 
                                                         constraints.getMaxRangeUnits());
        	if( 1 == machedOrClosestSegmentSide && i == matchedOrClosestRangeNumber ){
        		// adjust range so that it is not exclusive at the top
        		candRange.setOffset( candRange.getOffset() - 1 );
        	}
            candidate.addCandidateRange( candRange );
        }		
	}


	/**
	 * Returns the original GNAF point for a range only when originals were requested, the data is
	 * GNAF and the segment is a house segment; otherwise returns null.
	 */
	LongPoint getGNAFOriginalCoordinates( int rangeIndex, AUS_IConstraints constraints){		
		if (!constraints.returnGNAFOriginal() ) return null;
		if (!fromGNAFDictionary()) return null;
		if (!getSegment().isHouseSegment()) return null;
		return (( AUS_Segment) getSegment()).getOriginalPoint(rangeIndex);
	}	

	/**
	 * Recomputes the pre- and post-directional match flags from this candidate's own scores (a
	 * directional missing from the input counts as matched), and rewrites the result code when
	 * either flag changed.
	 */
	private void adjustCandidateAddress(Address input, CandidateAddress candidate) throws MapMarkerInternalException{

		// need to adjust for erroneous pre/post directional
		boolean bPreDirMatched = fieldExists(input.getPreDirectional()) ? getPreDirectionalScore() == 1.0 : true;
		boolean bPostDirMatched = fieldExists(input.getPostDirectional()) ? getPostDirectionalScore() == 1.0 : true;
		// and put it back into the candidate address under the match flag name
		boolean bOldPreDirMatched = candidate.doesPreDirectionalMatch();
		boolean bOldPostDirMatched = candidate.doesPostDirectionalMatch();

		// Nothing is changed when both recomputed flags agree with what the superclass produced.
		if(bPreDirMatched != bOldPreDirMatched || bPostDirMatched != bOldPostDirMatched){
			// Have to adjust what fields mean since the candidate was tricked into doing scoring under false premise
			candidate.setPreDirectionalMatched( bPreDirMatched );
			candidate.setPostDirectionalMatched( bPostDirMatched );

			// have to adjust result code too
			Map fields = candidate.getAdditionalFields();
			String geoResultCode = (String) fields.get("RESULT_CODE");
			// Only a ten-character code is edited; index 3 holds the P letter and index 6 the S
			// letter, matching the layout from buildPrecisionCode, so "S5H-NTSCZA" becomes
			// "S5HPNTSCZA" when the pre-directional becomes matched.
			if (geoResultCode.length() == 10)   // AUS: may not be set yet
			{
			  StringBuffer buf = new StringBuffer(geoResultCode.length());
			  for (int index = 0; index < geoResultCode.length(); ++index)
			  {
				if (index == 3 && bPreDirMatched != bOldPreDirMatched) {
					buf.append(bPreDirMatched ? 'P' : '-');
				}
				else if (index == 6 && bPostDirMatched != bOldPostDirMatched) {
					buf.append(bPostDirMatched ? 'S' : '-');
				}
				else {
					buf.append( geoResultCode.charAt(index) );
				}
			  }
			  fields.put("RESULT_CODE", buf.toString());
			}
		}
	}
	

	/**
	 * The unit number score depends on the unit values the superclass scoring leaves in place, so
	 * it is computed after super.computeScores.
	 */
	public void computeScores(ScoringAddress scoringAddress, String charsToIgnore) {
		super.computeScores(scoringAddress, charsToIgnore);
		scoreUnitNumber( scoringAddress );
	}
	
	/**
	 * Overrides the scoreUnitType in the super class.  This is to compensate
	 * for input addresses missing the unit type identifier.
	 */
	public void scoreUnitType( ScoringAddress scoringAddress ){
		
		// No unit type or value on either side scores 1.0; a candidate unit value without a type,
		// paired with an input unit value, scores 0.95; every other case uses the superclass rule.
		if(StringUtils.isEmpty( getUnitType() ) && StringUtils.isEmpty( scoringAddress.getUnitType() ) &&
				StringUtils.isEmpty(getUnitValue()) && StringUtils.isEmpty(scoringAddress.getUnitValue()) ){
			setUnitTypeScore( 1.0 );
		}else if( StringUtils.isEmpty( getUnitType() ) && !StringUtils.isEmpty( getUnitValue() ) &&
				!StringUtils.isEmpty( scoringAddress.getUnitValue() ) ){
			setUnitTypeScore( 0.95 );
		}else{
			super.scoreUnitType( scoringAddress );
		}
		
	}
	
	/**
	 * Scores how close the numeric parts of the unit values are, treating -1 from extractDouble as
	 * no number. When exactly one side has no number, the previous score is left unchanged.
	 */
	public void scoreUnitNumber( ScoringAddress scoringAddress ){
		
		double scoringUnitNumber = AUS_StringUtilities.extractDouble( scoringAddress.getUnitValue() );
		double unitNumber = AUS_StringUtilities.extractDouble( getUnitValue() );
		if( scoringUnitNumber == -1 && unitNumber == -1 ){
			setUnitNumberScore( 1.0 );
		}
		if( scoringUnitNumber != -1 && unitNumber != -1 ){
			double score = 0.0;
			// An input below the candidate scores the ratio, for example 5 against 10 gives 0.5.
			// An input at or above it scores input/(input+difference), for example 12 against 10
			// gives 12/14, about 0.857.
			if( scoringUnitNumber < unitNumber ){
				score = scoringUnitNumber / unitNumber; 
			}else{ 
				score = scoringUnitNumber / ( scoringUnitNumber + (scoringUnitNumber - unitNumber) );
			}
			setUnitNumberScore( score );
		}
	}
	
	/**
	 * Ranks two candidates of this class; a positive result means this candidate ranks ahead of
	 * the other. Checks run in order: close match, dictionary bonus among close matches, perfect
	 * match, combined score, then further scores, area-name flags, range and unit detail, lowest
	 * house number and user dictionary priority.
	 */
	public int compareTo(Object other) 
	{
		// Any other candidate type causes a ClassCastException here.
		AUS_InternalCandidateAddress cand2 = (AUS_InternalCandidateAddress)other;
		
		// important factor #1:  Close Match beats non-close match
		boolean bCand1Match = isCloseMatch();
		boolean bCand2Match = cand2.isCloseMatch();
		if( !bCand1Match && bCand2Match )
		{
			return -1;
		}
		if( bCand1Match && !bCand2Match )
		{
			return 1;
		}
		// Between two close matches the dictionary bonus decides before any score.
		if (bCand1Match && bCand2Match)
		{
		  if (hasDictionaryBonus() != cand2.hasDictionaryBonus()) {
		    if(hasDictionaryBonus()) return 1;
		    return -1;
		  }
		}
		
		
		// important factor #2:  Perfect Match beats non-perfect match
		bCand1Match = isPerfectMatch();
		bCand2Match = cand2.isPerfectMatch();
		if( !bCand1Match && bCand2Match )
		{
			return -1;
		}
		if( bCand1Match && !bCand2Match )
		{
			return 1;
		}
		
		double score1 = getCombinedAddressScore();
		double score2 = cand2.getCombinedAddressScore();
		// Combined scores within 0.011 of each other count as tied when either is exactly 1.0, for
		// example 1.0 and 0.99. Any other difference decides, for example 0.98 against 0.97.
		if (score1 != score2 && !( (score1 == 1.0 || score2 == 1.0) && Math.abs(score1 - score2) <= 0.011))
		{
			return score1 < score2 ? -1 : 1;
		}

		
		score1 = getCombinedAdditionalFieldScore();
		score2 = cand2.getCombinedAdditionalFieldScore();
		if( score1 < score2  )
		{
			return -1;
		}
		if( score1 > score2  )
		{
			return 1;
		}
			

		score1 = getPostCode1Score();
		score2 = cand2.getPostCode1Score();
		if( score1 < score2  )
		{
			return -1;
		}
		if( score1 > score2  )
		{
			return 1;
		}

		
		score1 = getPlaceNameScore();
		score2 = cand2.getPlaceNameScore();
		if( score1 < score2 )
		{
			return -1;
		}
		if( score1 > score2 )
		{
			return 1;
		}

		
		score1 = getMainAddressScore();
		score2 = cand2.getMainAddressScore();
		if( score1 < score2 )
		{
			return -1;
		}
		if( score1 > score2 )
		{
			return 1;
		}
		
		// The flag checks return 1 when only the other candidate has the flag: a direct area name
		// 3 match ranks ahead of one obtained from alternates or area name 2, and ahead of a moved
		// directional.
		if( !isMatchingFlagSet(PERFECT_AREANAME3_SCORE_FROM_OTHERS) && 
		    cand2.isMatchingFlagSet(PERFECT_AREANAME3_SCORE_FROM_OTHERS) ){
			return 1;
		}else if( isMatchingFlagSet(PERFECT_AREANAME3_SCORE_FROM_OTHERS) && 
				 !cand2.isMatchingFlagSet(PERFECT_AREANAME3_SCORE_FROM_OTHERS) ){
			return -1;
		}
		
		if( !isMatchingFlagSet(AREANAME3_SCORE_FROM_OTHERS) && 
			    cand2.isMatchingFlagSet(AREANAME3_SCORE_FROM_OTHERS) ){
				return 1;
			}else if( isMatchingFlagSet(AREANAME3_SCORE_FROM_OTHERS) && 
					 !cand2.isMatchingFlagSet(AREANAME3_SCORE_FROM_OTHERS) ){
				return -1;
			}

		if( !isMatchingFlagSet(SHIFT_DIRECTIONAL_TO_AREANAME3) && 
		    cand2.isMatchingFlagSet(SHIFT_DIRECTIONAL_TO_AREANAME3)){
			return 1;
		}else if( isMatchingFlagSet(SHIFT_DIRECTIONAL_TO_AREANAME3) && 
				 !cand2.isMatchingFlagSet(SHIFT_DIRECTIONAL_TO_AREANAME3)){
			return -1;
		}

	
		// Neither candidate matched a range: a smaller offset from its closest range ranks ahead;
		// next come the unit number score and then the numeric unit value. A candidate with a
		// closest range beats one without.
		if (!hasMatchingRange() && !cand2.hasMatchingRange()) {
			if (hasClosestRange() && cand2.hasClosestRange()) {
				Range cand1Closest = getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide());
				Range cand2Closest = cand2.getSegment().getRangeAt(cand2.getClosestRangeNumber(), cand2.getClosestSegmentSide());
				long cand1Offset = cand1Closest.getRangeOffset();
				long cand2Offset = cand2Closest.getRangeOffset();				
				if( cand1Offset < cand2Offset){
					return 1;
				}else if(cand1Offset > cand2Offset){
					return -1;
				}
				
				score1 = getUnitNumberScore();
				score2 = cand2.getUnitNumberScore();				
				if( score1 < score2 )
				{
					return -1;
				}
				if( score1 > score2 )
				{
					return 1;
				}
				
					
				// The integer comparison runs only when both candidates have a unit value.
				if ( !StringUtils.isBlank(getUnitValue()) && !StringUtils.isBlank( cand2.getUnitValue()) ){
					return compareAsIntegers(cand2);
				}
			} else {
				if (hasClosestRange()) {
					return 1;
				}
				if (cand2.hasClosestRange()) {
					return -1;
				}
			}
		} else if( hasMatchingRange() && cand2.hasMatchingRange() ){

			// Both candidates matched a range: unit matches, levels and range sizes are compared
			// on the matched ranges.
			Range cand1Matched = getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
			Range cand2Matched = cand2.getSegment().getRangeAt(cand2.getMatchedRangeNumber(), cand2.getSegmentSide());

			boolean bUnitMatch1 = cand1Matched.hasMatchingRangeUnit();
			boolean bUnitMatch2 = cand2Matched.hasMatchingRangeUnit();
			
			// Unit match beats no unit match
			if( bUnitMatch1 && !bUnitMatch2 )
				return 1;
			if( !bUnitMatch1 && bUnitMatch2 )
				return -1;
				
			if( bUnitMatch1 && bUnitMatch2 ){
				
				AUS_RangeUnit unit1Matched =(AUS_RangeUnit) cand1Matched.getRangeUnitAt( cand1Matched.getMatchingRangeUnit() );
				AUS_RangeUnit unit2Matched =(AUS_RangeUnit) cand2Matched.getRangeUnitAt( cand2Matched.getMatchingRangeUnit() );
				// Without an input level, a unit with no level ranks ahead; with an input level, a
				// unit with a level ranks ahead.
				ParsedNumber unitLevel1 = unit1Matched.getLevelNumber();
				ParsedNumber unitLevel2 = unit2Matched.getLevelNumber();
				// without an input level, no level beats a level
				if( unitLevel1 == null && unitLevel2 != null ){
					if( m_inputLevelNumber == null){
						return 1;
					}else{
						return -1;
					}
				}
				
				if( unitLevel1 != null && unitLevel2 == null ){
					if( m_inputLevelNumber == null){
						return -1;
					}else{
						return 1;
					}
				}
					
				// When both units have different levels, the level numerically closer to the input
				// level ranks ahead, using computeDifference with a division factor of 1.
				if( unitLevel1 != null && unitLevel2 != null && m_inputLevelNumber != null ){
					if( !unitLevel1.equals(unitLevel2)){
						int divisionFactor = 1;
						long dist1 = m_inputLevelNumber.computeDifference( unitLevel1, divisionFactor);
						long dist2 = m_inputLevelNumber.computeDifference( unitLevel2, divisionFactor);
						if( dist1 < dist2)
							return 1;
						else if( dist1 > dist2 )
							return -1;
					}
				}
			}  // end on level
			
			// fewer addresses in the matched range wins
			long cand1AddressesCount = cand1Matched.computeAddressesInRange();
			// The smaller matched range ranks ahead, for example a range of 2 addresses over one
			// of 10.
			long cand2AddressesCount = cand2Matched.computeAddressesInRange();
			if( cand1AddressesCount < cand2AddressesCount)
				return 1;
			if( cand1AddressesCount > cand2AddressesCount)
				return -1;		

			score1 = getUnitNumberScore();
			score2 = cand2.getUnitNumberScore();				
			if( score1 < score2 )
			{
				return -1;
			}
			if( score1 > score2 )
			{
				return 1;
			}
			
		} else if( hasMatchingRange() ) {
			// A matched range always beats having none when only one candidate has one.
			return 1;
		} else {
			if( cand2.hasMatchingRange() ){
				return -1;
			}
		}

		// The dictionary bonus is checked again here for candidates that are not both close
		// matches.
		if (hasDictionaryBonus() != cand2.hasDictionaryBonus()) {
			if(hasDictionaryBonus()) return 1;
			return -1;
		}
		
		// Now try comparing lowest house number for non-house related items
		ParsedNumber lowest1 = getLowestHouseNumber();
		// The lowest house number on either side of the segment decides next; the lower one ranks
		// ahead, and a segment with no ranges ranks ahead of one that has them.
		ParsedNumber lowest2 = cand2.getLowestHouseNumber();
		if( lowest1 != null && lowest2 != null) {
			if( lowest1.compareTo(lowest2) < 0 ) return 1;
			if( lowest1.compareTo(lowest2) > 0 ) return -1;
		} else if( lowest1 == null && lowest2 != null) {
			return 1;
		} else if( lowest2 == null && lowest1 != null) {
			return -1;
		}
		
		
		// Still tied or both NULL, so break tie with user dictionary priority
		if ((cand2.getUserDictionaryPriority() - getUserDictionaryPriority()) > 0)
			return 1;
		else if ((cand2.getUserDictionaryPriority() - getUserDictionaryPriority()) < 0)
			return -1;

		// Reached when user dictionary priorities are also equal; before this, a lower priority
		// value on this candidate ranks it ahead.
		return 0;
	}
		
	/**
	 * Compares unit values by their digits only, so "3A" and "5" compare as 3 and 5, and the lower
	 * number ranks ahead; if that parse fails, the raw strings are compared instead.
	 */
	private int compareAsIntegers(
		InternalCandidateAddress cand2
		) {
		
		StringBuffer thisUnitValue = new StringBuffer( getUnitValue() );
		StringBuffer compareUnitValue = new StringBuffer(  cand2.getUnitValue() );

		removeChars( thisUnitValue);
		removeChars( compareUnitValue );
		
		String thisUnitString = thisUnitValue.toString();
		String compareUnitString = compareUnitValue.toString();
		if ( !StringUtils.isBlank(thisUnitString) && !StringUtils.isBlank( compareUnitString)){
			try{
				// The operands are swapped on purpose, so a smaller value in this candidate gives
				// a positive result.
				return new Integer(compareUnitString).compareTo(new Integer(thisUnitString));
			}catch(Exception e){
				// don't care about this exception, we will do a string comparison
			}
		}		
		return getUnitValue().compareTo( cand2.getUnitValue() );
	}
	/**
	 * Deletes every non-digit in place, for example "12B-" becomes "12".
	 */
	private void removeChars( StringBuffer buffer){
		for(int i = 0; i < buffer.length(); i++){
			if( !Character.isDigit(buffer.charAt(i)) ){
				// The index steps back after a deletion so the character shifted into this
				// position is also checked.
				buffer.deleteCharAt(i);
				i--;
			}
		}
	}
	
	
	/**
	 * @param unitNumberScore the unitNumberScore to set.
	 */
	public void setUnitNumberScore(double unitNumberScore) {
		this.unitNumberScore = unitNumberScore;
	}
	/**
	 * @return Returns the unitNumberScore.
	 */
	public double getUnitNumberScore() {
		return unitNumberScore;
	}
	/**
	 * Reads the GNAF source flag from the street candidate, which must be an
	 * AUS_StreetCandidateAddress.
	 */
	public boolean  fromGNAFDictionary(){
		return ((AUS_StreetCandidateAddress)getStreetCandidateAddress()).getFromGNAFData();
	}
	
	/**
	 * Returns null for non-GNAF candidates and for candidates without a segment.
	 */
	public AUS_GNAFInfoData getGNAFInfoData(){
		if( fromGNAFDictionary() && m_gnafInfoData == null && getSegment() != null) 
			m_gnafInfoData = new AUS_GNAFInfoData( this );
		return m_gnafInfoData;
	}

	/**
	 * For GNAF data the house point comes from the range number of the matched or closest range,
	 * or from the GNAF info data; otherwise, or when no index is found, the superclass point is
	 * used.
	 */
	protected DirectPosition getAddressNumberHousePoint(){
		if( fromGNAFDictionary() ){
			
			int housePointNumber =getGNAFRangeIndex();
					
			if ( housePointNumber >= 0 ){
				return getSegment().getHousePoint(housePointNumber);						   
			}
		}
		return super.getAddressNumberHousePoint();
	}
	
	/**
	 * Returns the range number of the matched range, else of the closest range, else, for GNAF
	 * data whose reliability is below 4 and whose range index is set, of the range the GNAF info
	 * data points at; otherwise -1.
	 */
	private int getGNAFRangeIndex(){
		Segment segment = getSegment();
		if(hasMatchingRange()){
			return segment.getRangeAt(getMatchedRangeNumber(),getSegmentSide()).getRangeNumber();
		}else if( hasClosestRange() ){
			return segment.getRangeAt(getClosestRangeNumber(), getClosestSegmentSide()).getRangeNumber();	
		}
		if( fromGNAFDictionary() ){
			AUS_GNAFInfoData gnafData = getGNAFInfoData();
			if( segment!=null && gnafData!=null && gnafData.getReliability() < 4 && gnafData.getRangeIndex() != -1 ){
				Range range = segment.getRangeAt(gnafData.getRangeIndex(), gnafData.getSegmentSide());
				return range.getRangeNumber();
			}
		}
		return -1;
	}

	/**
	 * Sets the output location and location precision. Frontage points come from the superclass;
	 * GNAF candidates can instead use the original GNAF point converted into the client coordinate
	 * system. A GNAF candidate's precision is then derived from its reliability.
	 */
	public void setGeocodedPoint(CandidateAddress candidate,
			int debugLevel, IConstraints constraints,
			ResourceBundle errorBundle){
		
		AUS_IConstraints AUSConstraints = (AUS_IConstraints)constraints;
		// Stays false when the superclass point is skipped, so the GNAF branch can fall back to
		// the superclass if it finds no original point.
		boolean bFoundPoint = false;
		// we use frontage points for street center
		// else overwrite below
		if( !fromGNAFDictionary() || 
			AUSConstraints.returnStreetFrontagePoints() ){
		        super.setGeocodedPoint(candidate, debugLevel, constraints, errorBundle);
			bFoundPoint = true;
		} 
		
		// all finalize scenarios with closest point will become unit level centroids
		if( finalizingStreetCentroidFallbackCandidate && 
			candidate.getLocationPrecision() == 1){
			// A street centroid fallback with precision 1 is reported with precision 2.
			candidate.setLocationPrecision( 2 );
		}
		
		if( fromGNAFDictionary() ){
			// might not need to check for NSL now, we get an original point from MID ranges 
			
			if( AUSConstraints.returnGNAFOriginal() || !AUSConstraints.returnStreetFrontagePoints() ){
				
				AUS_Segment segment = (AUS_Segment)getSegment();
				int rangeNumber = getGNAFRangeIndex();
				// A non-house segment is asked for its original point even with range number -1.
				if( (rangeNumber >= 0 || !segment.isHouseSegment()) ){
					LongPoint originalPoint = segment.getOriginalPoint(rangeNumber);
					if( originalPoint != null ){					 
						AUS_AddressUtils.OriginalCoordinatesStrings strings =
									AUS_AddressUtils.createOriginalCoordinatesStrings( originalPoint );
						if( AUSConstraints.returnGNAFOriginal() ){
							candidate.addKeyValueToAdditionalFields("ORIGINAL_LONGITUDE", strings.getLongitude() );
		            		candidate.addKeyValueToAdditionalFields("ORIGINAL_LATITUDE", strings.getLatitude() );
						}
                        
		            	if( !AUSConstraints.returnStreetFrontagePoints() ){
							
		            		// The formatted coordinate strings are parsed back into numbers, so
		            		// the location uses the same values as the ORIGINAL_LONGITUDE and
		            		// ORIGINAL_LATITUDE fields.
		            		DirectPosition point = new DirectPosition( Double.parseDouble(strings.getLongitude()),
		            				                                   Double.parseDouble( strings.getLatitude()));
		            		                                   
		            		// Converts from ORIGINAL_POINTS_COORDSYS to WGS84 and then to the
		            		// client system, and records the client system name with the point.
		            		candidate.setLocation(
		            				CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystemObject(),
		            						                               CoordConvertor.transformPointToWGS84(ORIGINAL_POINTS_COORDSYS,
		            						                            		                                point)
		            						                               )
		            		);
						    candidate.setCoordSysString(
						    		MidevConversionUtils.getSRSname(constraints.getClientCoordinateSystemObject()));
		            		bFoundPoint = true;
		            	}
		            }
				}
			}
			
			if (!bFoundPoint) {
				super.setGeocodedPoint(candidate, debugLevel, constraints, errorBundle);
			}
			
			AUS_GNAFInfoData gnafInfo = getGNAFInfoData();			
			if(gnafInfo != null){				
				// Reliability 1 and 2 map to precision 16, 3 to 17, 4 to 2, 5 and 6 to 10; any
				// other reliability gives 0. This overwrites any precision set above.
				int precisionCode = 0;
				// map the GNAF reliability onto a location precision
				switch(gnafInfo.getReliability()){ 
					case 1:
						precisionCode = 16;
						break; 
					case 2:
						precisionCode = 16;
						break; 
					case 3:
						precisionCode = 17;
						break; 
					case 4:
						precisionCode = 2;
						break;
					case 5:
					case 6:
						precisionCode = 10;
						break;
					default:
						break; 

				} 
				candidate.setLocationPrecision(precisionCode);
			}
		}		
		
	}   

	
	
	/**
	 * The matched range takes priority over the closest range; returns null when neither is set.
	 */
	private Range getMatchingOrClosestRange(){
		if(hasMatchingRange()){
			return getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());
		}else if(hasClosestRange()){
			return getSegment().getRangeAt(getClosestRangeNumber(), getClosestSegmentSide());
		}
		return null;
		
	}
	/**
	 * The matching unit takes priority over the closest unit; returns null when the range has
	 * neither.
	 */
	private RangeUnit getMatchingOrClosestRangeUnit(Range bestRange){
		if(bestRange.hasMatchingRangeUnit()){
			return bestRange.getRangeUnitAt(bestRange.getMatchingRangeUnit());
		}else if(bestRange.hasClosestRangeUnit()){
			return bestRange.getRangeUnitAt(bestRange.getClosestRangeUnit());
		}
		return null;
		
	}
	
    /**
     * A unit's place name is used when the unit has a PID or a non-empty place name, so a PID unit
     * can return an empty or null name; otherwise the superclass place name is used.
     */
    public String getPlaceName(){
    	Range range = getMatchingOrClosestRange();
    	if( range != null ){
    		if( range.hasMatchingRangeUnit() ){
    			AUS_RangeUnit unit = (AUS_RangeUnit) range.getRangeUnitAt(range.getMatchingRangeUnit());
    			String unitPlaceName = unit.getPlaceName();
    			if( unit.getPID() != 0 || ( unitPlaceName != null && unitPlaceName.length() > 0 ))
    				return unitPlaceName;
    		}
    		if( range.hasClosestRangeUnit() ){
    			AUS_RangeUnit unit = (AUS_RangeUnit) range.getRangeUnitAt(range.getClosestRangeUnit());
    			String unitPlaceName = unit.getPlaceName();
    			if( unit.getPID() != 0 || ( unitPlaceName != null && unitPlaceName.length() > 0 ))
    				return unitPlaceName;
    		}
    	}    	
   		return super.getPlaceName();
    }	  
    
    public String getLevelNumber() { return m_levelNumber; }
    
    public String getLevelType() { return m_levelType; }
    
    /**
     * GNAF reliability picks a fixed reverse geocode result code; other reliabilities and non-GNAF
     * candidates use the superclass code.
     */
    protected String buildRGResultCode(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
    	if( fromGNAFDictionary() ){			
			AUS_GNAFInfoData gnafInfo = getGNAFInfoData();			
			if(gnafInfo != null){		
				switch(gnafInfo.getReliability()){ 
				case 1:
				case 2:
					 return "RS8G";
				case 3:
					return "RS7G";
				case 4:
					return "RS4G";
				case 5:
				case 6:
					return "RSGG";
				default:
					break;
				}				
			}    	
		}
    	return super.buildRGResultCode(location, constraints);
    }
    
    /**
     * Builds the reverse geocode result, then runs a forward conversion with an empty input
     * address to obtain the formatted street line, place name and additional fields. The result
     * code from the reverse result is kept.
     */
    public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints ) throws MapMarkerInternalException {
    	
    	if( fromGNAFDictionary() ){    					
			AUS_Range range = (AUS_Range) getMatchingOrClosestRange();
			if (range != null ){
				// A GNAF range with no PID but with units and no chosen unit gets unit 0, so the
				// output refers to a unit that exists.
				if( range.getPID() == 0 && range.getRangeUnitCount() != 0 && getMatchingOrClosestRangeUnit(range) == null ) range.setMatchingRangeUnit(0);
			}
    	}
    	
    	AUS_StreetCandidateAddress savedStreet=null;
    	
    	// Same GNAF street swap as the forward path, undone before returning.
    	if(fromGNAFDictionary()){
    		savedStreet = (AUS_StreetCandidateAddress)getStreetCandidateAddress();
    		setStreetCandidateAddress(savedStreet.createGNAFOutputAddress());
					
		}    	
    	
    	ReverseGeocodeCandidateAddress result = super.toCandidateAddress( location, constraints );
    	
    	// The abbreviation setting is read from the KEY_RETURN_STREET_TYPE_ABBREVS custom string;
    	// it is false when absent or anything other than "true".
    	AUS_Constraints tempConstraints = new AUS_Constraints();
    	tempConstraints.setReturnStreetTypeAbbrevs(Boolean.parseBoolean(constraints.getCustomString("KEY_RETURN_STREET_TYPE_ABBREVS")));
		AUS_AddressUtils.adjustCandidateStreetTypes( result, fromGNAFDictionary(), tempConstraints.isReturnStreetTypeAbbrevs() );
		
		// Create a forward geocode candidate to get the formatted address and place name
		CandidateAddress  geocodeCand = toCandidateAddress(new AddressImpl(), tempConstraints);
		// The forward conversion above also sets m_adjustS4 and the type abbreviation field as
		// side effects.
		result.setFormattedStreetAddress( geocodeCand.getFormattedStreetAddress() );
		
		result.setPlaceName( geocodeCand.getPlaceName() );
		
		AUS_GNAFInfoData gnafInfoData = getGNAFInfoData();
		if( gnafInfoData != null ){			
			gnafInfoData.addInfoDataIntoAdditionalFields(geocodeCand);
		}
		
        // The forward candidate's additional fields replace the result's fields, with RESULT_CODE
        // taken from the reverse result.
        HashMap fields = geocodeCand.getAdditionalFields();
        
        
        fields.remove("RESULT_CODE");
        
        fields.put("RESULT_CODE", result.getAdditionalFieldForKey("RESULT_CODE"));
        result.setAdditionalFields( fields );
    	
    	if( savedStreet != null ){
			setStreetCandidateAddress(savedStreet);
		}
    	return result;
    }
    
    /**
     * Adds at most one range to a reverse result, the matched one, converted with this candidate's
     * parsed number and segment side.
     */
    protected void populateRGRanges( ReverseGeocodeCandidateAddress candidate, ReverseGeocodeLocation input,
			IReverseGeocodeConstraints constraints ) {

    	if(getMatchedRangeNumber() >= 0){
    		candidate.setNumberOfReturnableRanges(1);
			AUS_Range range = (AUS_Range) getSegment().getRangeAt(getMatchedRangeNumber(), getSegmentSide());

			CandidateRange candRange = range.toCandidateRange(	getParsedAddressNumber(),
									 		  getSegmentSide(), 
									 		  null, 
									 		  null, 
									 		  null,
									 		  candidate.getAreaName1(),  // RG
									 		  constraints.getMaxRangeUnits());
			candidate.addCandidateRange(candRange);
		}
    }
    
    /**
     * Reverse geocoding always uses street frontage points.
     */
    protected void adjustReverseGeocodePointConstraints(IConstraints constraints) {
    	((AUS_Constraints)constraints).setReturnStreetFrontagePoints(true);
    }
	
	/**
	 * GNAF candidates get no centerline offset location; others use the superclass computation.
	 */
	public DirectPosition getCenterlineOffsetLocation(DirectPosition point, List<InternalCandidateAddress> candidates, IConstraints constraints) {
		if( fromGNAFDictionary() )
			return null;
		return super.getCenterlineOffsetLocation( point, candidates, constraints);
	}
	
	public ParsedNumber getInputLevelNumber(){
		return m_inputLevelNumber;
	}
	/**
	 * Stores a new ParsedNumber built from the argument rather than the argument itself.
	 */
	public void setInputLevelNumber(ParsedNumber number){
		m_inputLevelNumber = new ParsedNumber(number);
	}
	protected void setStreetCandidateAddress(StreetCandidateAddress address){
		super.setStreetCandidateAddress(address);
	}
	protected StreetCandidateAddress getStreetCandidateAddress( ){
		return super.getStreetCandidateAddress();
	}
	
	/**
	 * Returns the lowest range end across both sides, using the to-number for ranges whose
	 * direction is 1 and the from-number otherwise; null when the segment has no ranges.
	 */
	private ParsedNumber getLowestHouseNumber() {
		ParsedNumber lowest = null;
		ParsedNumber rngLow; 
		for( int i = 0; i < getSegment().getRangeCount(0); i++ ) {
			Range rng = getSegment().getRangeAt(i, 0);
			rngLow = (rng.getRangeDirection()==1) ? rng.getParsedTo() : rng.getParsedFrom();
			if( lowest == null || rngLow.compareTo(lowest) < 0) lowest = rngLow;
		} 
		for( int i = 0; i < getSegment().getRangeCount(1); i++ ) {
			Range rng = getSegment().getRangeAt(i, 1);
			rngLow = (rng.getRangeDirection()==1) ? rng.getParsedTo() : rng.getParsedFrom();
			if( lowest == null || rngLow.compareTo(lowest) < 0) lowest = rngLow;
		}
		return lowest;
	}
	
	private void setUseTypeAbbrevs(boolean flag) {
		m_bUseTypeAbbrevs = flag;
	}
	
	private boolean getUseTypeAbbrevs() {
		return m_bUseTypeAbbrevs;
	}
	/**
	 * Reports the inherited street centroid fallback flag that toCandidateAddress and
	 * setGeocodedPoint act on.
	 */
	public boolean isStreetCentroidFallbackCase() {
		return finalizingStreetCentroidFallbackCandidate;
		
	}
	
	/**
	 * A GNAF candidate with reliability below 4 counts as point level; others defer to the
	 * superclass.
	 */
	public boolean isPointLevelCandidate() {
		if( fromGNAFDictionary() && getGNAFInfoData().getReliability() < 4 ){
			return true;
		}
		return super.isPointLevelCandidate();
	}	
	
	/**
	 * True once toCandidateAddress has applied the S4 input house number override to this
	 * candidate.
	 */
	public boolean isAdjustS4(){
		return m_adjustS4;
	}
}
