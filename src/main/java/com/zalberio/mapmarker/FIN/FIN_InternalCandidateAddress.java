/*
 * Scores and formats candidate addresses against street segments whose geo info record carries
 * arrays of alternate area names. scoreAreaNames runs the base scoring, then tries alternates for
 * area names 1 to 4 and records which alternate matched. It may then store area 3 and 4 scores
 * crossed over, and last rescans leftover area 3 input text. The matched indexes, the swap flag
 * and the S4 flag set during toCandidateAddress are shared state that toCandidateAddress and
 * getFormattedStreetAddress read later, so scoring must run before conversion. Getters fill
 * missing area names and postcode from the segment.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_GeoInfoRecord;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unchecked")
public class FIN_InternalCandidateAddress extends InternalCandidateAddress {

	/**
	 * An alternate name is taken only if its score is strictly above both this value and the score
	 * it must beat.
	 */
	private final static double ALTERNATE_SCORING_THRESHOLD	= 0.7;
	/**
	 * A crossed area 3/4 score, direct or from an alternate, must be strictly above this for the
	 * swap to be kept.
	 */
	private final static double SWAP_AREA_34_SCORING_THRESHOLD = 0.8;
	/**
	 * The swap is only tried when the area 3 score is below an exact 1.0.
	 */
	private final static double ATTEMPT_SWAP_AREA_34_THRESHOLD = 1.0;

	/**
	 * Set when scoreAreaNames stores the area 3 and 4 scores crossed over; while it is set, each
	 * toCandidateAddress call exchanges the two stored scores before the base conversion.
	 */
	private boolean m_bSwappedArea3and4scores = false;

	/**
	 * Set in toCandidateAddress when the S4 input-house rule applies; getFormattedStreetAddress
	 * then appends the input house number instead of the candidate's own.
	 */
	private boolean m_adjustS4;
	/**
	 * Additional-fields key holding the text placed between the main address and the post
	 * thoroughfare type; both toCandidateAddress overloads remove it from the returned candidate.
	 */
	public static final String POST_STREET_TYPE_SEPARATOR = "POST_STREET_TYPE_SEPARATOR";

	/**
	 * Indexes into the geo info record's alternate area name arrays, where -1 means no alternate
	 * matched; they are set during scoring and used to put the alternate name into the output.
	 */
	int matchedAltAreaName1Index = -1;
	int matchedAltAreaName2Index = -1;
	int matchedAltAreaName3Index = -1;
	int matchedAltAreaName4Index = -1;

	public FIN_InternalCandidateAddress () {
		super();
	}
	
	/**
	 * Only a source of this same class passes on its matched alternate indexes; the swap and S4
	 * flags always start false.
	 */
	public FIN_InternalCandidateAddress (Address addr) {
		super(addr);
		
		if (addr instanceof FIN_InternalCandidateAddress) {
			matchedAltAreaName1Index = ((FIN_InternalCandidateAddress)addr).matchedAltAreaName1Index;
			matchedAltAreaName2Index = ((FIN_InternalCandidateAddress)addr).matchedAltAreaName2Index;
			matchedAltAreaName3Index = ((FIN_InternalCandidateAddress)addr).matchedAltAreaName3Index;
			matchedAltAreaName4Index = ((FIN_InternalCandidateAddress)addr).matchedAltAreaName4Index;
		}
	}

	/**
	 * Base scoring must come first, because each alternate lookup must beat the base score, and
	 * the swap and leftover steps read the scores those lookups leave.
	 */
	@Override
	public void scoreAreaNames(ScoringAddress scoringAddress) {
		super.scoreAreaNames(scoringAddress);
		scoreAlternateAreaName1(scoringAddress);

		scoreAlternateAreaName2(scoringAddress);

		scoreAlternateAreaName3(scoringAddress);

		scoreAlternateAreaName4(scoringAddress);

		double an3score = getAreaName3Score();
		
		// Runs only for an inexact area 3 score, with input holding area name 3 but no area name
		// 4.
		if (an3score < ATTEMPT_SWAP_AREA_34_THRESHOLD && !StringUtils.isEmpty(scoringAddress.getAreaName3()) &&
				StringUtils.isEmpty(scoringAddress.getAreaName4())) {
			// Input has data in AreaName3 only: check whether area 3 and area 4 match
			// better when swapped between input and street data.
			double an3as4score = scoringAddress.scoreAreaName4(getAreaName3());
			// The street's area 3 goes through the input's area 4 scorer and the street's area 4
			// through its area 3 scorer.
			double an4as3score = scoringAddress.scoreAreaName3(getAreaName4());

			// For example, an4as3score 0.9 beats 0.8, so area 3 gets 0.9 and area 4 gets
			// an3as4score. Returning here skips the leftover-text step below.
			if (an3as4score > SWAP_AREA_34_SCORING_THRESHOLD || an4as3score > SWAP_AREA_34_SCORING_THRESHOLD) {
				setAreaName3Score(an4as3score);
				setAreaName4Score(an3as4score);
				m_bSwappedArea3and4scores = true;
				return;
			} else {
				// it is possible that the swapped area names are listed in the alt fields
				FIN_GeoInfoRecord geoInfoRecord = (FIN_GeoInfoRecord) getSegment().getGeoInfoRecord();

				if (geoInfoRecord != null) {								

					// Each lookup uses the cross score as its floor, so an index of -1 means no
					// alternate beat both that floor and 0.7.
					ScoreAndIndex info_original = scoreAlternateAreaName (scoringAddress, an4as3score, scoringAddress.getAreaName4(), geoInfoRecord.getAltAreaName3Array());
					
					ScoreAndIndex info_swapped = scoreAlternateAreaName (scoringAddress, an3as4score, scoringAddress.getAreaName3(), geoInfoRecord.getAltAreaName4Array());
					
					// we want to swap areas 3 & 4 only if the target areas match one of the alt values.
					if (
							(info_original.index >= 0 && info_original.score > SWAP_AREA_34_SCORING_THRESHOLD) ||
							(info_swapped.index >= 0 && info_swapped.score > SWAP_AREA_34_SCORING_THRESHOLD)
					   ) {
						// The scores cross over: area 3 takes the score from the area 4 alternates
						// lookup and area 4 the one from the area 3 lookup. Each falls back to the
						// plain cross score when its lookup found nothing.
						if (info_original.index >= 0)
							matchedAltAreaName3Index = info_original.index;
						setAreaName3Score(info_swapped.index >= 0 ? info_swapped.score : an4as3score);
						
						if (info_swapped.index >= 0)
							matchedAltAreaName4Index = info_swapped.index;
						setAreaName4Score(info_original.index >= 0 ? info_original.score : an3as4score);
						
						m_bSwappedArea3and4scores = true;
						return;
					}
				}
			}
		}

		// The input area name 3 may contain the street's area name 3 plus extra text;
		// score the remaining text against area name 4 or area name 2.
		if (an3score != 1.0) {
			String in = scoringAddress.getAreaName3();
			
			double an4currentScore = getAreaName4Score();
			double an2currentScore = getAreaName2Score();

			String an3 = getAreaName3();
			if (!StringUtils.isEmpty(in) && !StringUtils.isEmpty(an3)) {
				// The match is case-sensitive, and replace removes every occurrence of the street
				// name, not only the first.
				int idx = in.indexOf(an3);
				if (idx >= 0) {
					String poss = in.replace(an3, "").trim();
					double an4newScore = scoringAddress.getStringScorer().scoreString(poss, getAreaName4());
					double an2newScore = scoringAddress.getStringScorer().scoreString(poss, getAreaName2());
					
					if (an4newScore > an2newScore && an4newScore > an4currentScore) {
						setAreaName4Score(an4newScore);
						setAreaName3Score(1.0);
					} else if (an2newScore > an4newScore && an2newScore > an2currentScore) {
						setAreaName2Score(an2newScore);
						setAreaName3Score(1.0);
					}
				}
			}
		}
	}
	
	
	/**
	 * Builds "postcode area3", using the matched alternate area 3 name when one was recorded.
	 * Without a postcode, no leading space is written.
	 */
	@Override
	public String getFormattedLocationAddress() {
		StringBuilder sb = new StringBuilder();
		
		FIN_GeoInfoRecord record = (FIN_GeoInfoRecord) getSegment().getGeoInfoRecord();
		
		String postcode = getPostCode1();

		if (postcode != null) {
			sb.append(postcode);
			sb.append(' ');
		}
		
		if (record != null && matchedAltAreaName3Index >= 0) {
			sb.append(record.getAltAreaName3Array()[matchedAltAreaName3Index]);
		} else {
			sb.append(getAreaName3());
		}
		return sb.toString();
	}
	
	
	// True if the post address equals the input number or ends with it as a separate word.
	private boolean postAddrContainsInputNum(String post, String input)
	  {
	    if (StringUtils.isEmpty(post) || StringUtils.isEmpty(input))
	      return false;

	    if (StringUtils.equals(post, input))
	      return true;

	    // The equal-strings case has already returned, so post is strictly longer here and the
	    // index is at least 0. For example, "Ab 5" with "5" checks the space and gives true, while
	    // "15" with "5" finds '1' and gives false.
	    if (post.endsWith(input) && (post.charAt(post.length() - input.length() - 1) == ' '))
	      return true;

	    return false;
	  }

	@Override
	public CandidateAddress toCandidateAddress(Address input, IConstraints constraints) throws MapMarkerInternalException {

		// When the street number is purely numeric and equals the input's, the matched range bound
		// with the same numeric part but a non-pure form becomes the matched number. For example,
		// input 5 with a "5A" lower bound selects "5A". The lower bound is checked before the
		// upper one.
		String addrNum = getAddressNumber();
	    if (addrNum != null && StringUtils.isNumeric(addrNum) &&
	  	      StringUtils.equals(addrNum, input.getAddressNumber())) {

	      long addressAsNumber = Long.parseLong(addrNum);

	      int matchedRange = getMatchedRangeNumber();
	      int side = getSegmentSide();
	      // A negative matched range number means no range matched, so there is no bound to
	      // refine.
	      if (matchedRange >= 0) {
	        Range range = getSegment().getRangeAt(matchedRange, side);
	        ParsedNumber from = range.getParsedFrom();
	        ParsedNumber to = range.getParsedTo();
	        if (!from.isPureNumeric() &&  (addressAsNumber == from.getAddressNumber()))
	        	range.setMatchedRangeNumber(from);
	        else if (!to.isPureNumeric() && (addressAsNumber == to.getAddressNumber()))
	        	range.setMatchedRangeNumber(to);
	      }
	    }

		// temporarily raise the parser fields score when the predirectional matches
		double old = getAdditionalParserFieldsScore();
		// The previous value is restored further down, after the base conversion and the S4 step.
		if (getPreDirectionalScore() == 1.0) {
			setAdditionalParserFieldsScore(2.0);
		}

		// Exchanges the crossed scores stored during scoring before the base conversion reads
		// them.
		if (m_bSwappedArea3and4scores) {
			double area3Score = getAreaName3Score();
			setAreaName3Score(getAreaName4Score());
			setAreaName4Score(area3Score);
		}
		
		CandidateAddress candidate = super.toCandidateAddress(input, constraints);

		// The S4 rule needs all of these: an S4 precision code, a candidate with no house number
		// or a street-centroid fallback, a non-empty input number, and a post address that does
		// not already hold that number.
		if(candidate.getPrecisionCode().startsWith("S4") &&
				(StringUtils.isEmpty(candidate.getAddressNumber()) || finalizingStreetCentroidFallbackCandidate) &&
				getInputNumber() != null &&
				!StringUtils.isEmpty(getInputNumber().getCombinedAddressNumber()) &&
				!postAddrContainsInputNum(getPostAddress(), getInputNumber().getCombinedAddressNumber()) ) {
			
			// Boolean.valueOf accepts only "true", ignoring case, so any other configured value
			// turns the rule off; an unset value keeps it on.
			String returnInputHouse = constraints.getCustomString("RETURN_INPUT_HOUSE_ON_S4_MATCH", "true");
			
			if (Boolean.valueOf(returnInputHouse)) {
				m_adjustS4 = true;
				
				// For a centroid fallback, the house the base conversion chose is kept under
				// CLOSEST_HOUSE_NUMBER before the input number replaces it.
				if(finalizingStreetCentroidFallbackCandidate) {
					
					String house = candidate.getAddressNumber();
					candidate.addKeyValueToAdditionalFields("CLOSEST_HOUSE_NUMBER", house);
				}
				
				// m_adjustS4 is already true here, so the formatted street address ends with the
				// input house number.
				candidate.setFormattedStreetAddress(getFormattedStreetAddress());
				candidate.setAddressNumber(getInputNumber().getCombinedAddressNumber());
			}
		}
		
		setAdditionalParserFieldsScore(old);

		// These are cleared only on the returned candidate; this object's generic field 4 still
		// drives getFormattedStreetAddress.
		candidate.setGenericField1(null);
		candidate.setGenericField2(null);
		candidate.setGenericField3(null);
		candidate.setGenericField4(null);

		FIN_GeoInfoRecord geoInfoRecord = (FIN_GeoInfoRecord) getSegment().getGeoInfoRecord();
		
		// Replaces each area name with the alternate recorded during scoring, if one was recorded.
		if (geoInfoRecord != null) {
			if (matchedAltAreaName1Index >= 0)
				candidate.setAreaName1(geoInfoRecord.getAltAreaName1Array()[matchedAltAreaName1Index]);

			if (matchedAltAreaName2Index >= 0)
				candidate.setAreaName2(geoInfoRecord.getAltAreaName2Array()[matchedAltAreaName2Index]);

			if (matchedAltAreaName3Index >= 0)
				candidate.setAreaName3(geoInfoRecord.getAltAreaName3Array()[matchedAltAreaName3Index]);

			if (matchedAltAreaName4Index >= 0)
				candidate.setAreaName4(geoInfoRecord.getAltAreaName4Array()[matchedAltAreaName4Index]);
		}

		// Folds the post thoroughfare type and post address into the main address unless the
		// separator is exactly one space. For example, main "Ab", separator "-", type "cd", post
		// "E" gives "Ab-cd E"; with no separator the type is appended directly.
		if (candidate.getPostThoroughfareType() != null &&
				!StringUtils.equals(" ", candidate.getAdditionalFieldForKey(POST_STREET_TYPE_SEPARATOR))) {
			StringBuilder sb = new StringBuilder(candidate.getMainAddress());

			String sep = candidate.getAdditionalFieldForKey(POST_STREET_TYPE_SEPARATOR);
			if (sep != null) {
				sb.append(sep);
				candidate.getAdditionalFields().remove(POST_STREET_TYPE_SEPARATOR);
			}
		    
			sb.append(candidate.getPostThoroughfareType()); 

		    String post = candidate.getPostAddress();
			if (post != null) {
				sb.append(' ');
				sb.append(post);
				candidate.setPostAddress(null);
			}
			
			candidate.setMainAddress(sb.toString());
			candidate.setPostThoroughfareType(null);
		}

		// Also removes the key in the single-space case, where no merge took place.
		candidate.getAdditionalFields().remove(POST_STREET_TYPE_SEPARATOR);
		
		candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());

		return candidate;
	}
	
	@Override
	public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location,
			IReverseGeocodeConstraints constraints) throws MapMarkerInternalException {
		// In this overload the merge runs only when the separator key is absent altogether, and no
		// separator text is ever inserted.
		ReverseGeocodeCandidateAddress candidate = super.toCandidateAddress(location, constraints);
		
		candidate.setFormattedLocationAddress(
			FIN_AddressUtils.adjustPostCodeFormatting(candidate.getFormattedLocationAddress(), candidate.getPostCode1())); 
		
		if (candidate.getPostThoroughfareType() != null &&
				!candidate.getAdditionalFields().containsKey(POST_STREET_TYPE_SEPARATOR)) {
			StringBuilder sb = new StringBuilder(candidate.getMainAddress());
		    
			sb.append(candidate.getPostThoroughfareType());

		    String post = candidate.getPostAddress();
			if (post != null) {
				sb.append(' ');
				sb.append(post);
				candidate.setPostAddress(null);
			}
			
			candidate.setMainAddress(sb.toString());
			candidate.setPostThoroughfareType(null);
		}
		
		candidate.getAdditionalFields().remove(POST_STREET_TYPE_SEPARATOR);

		return candidate;
	}
	
	/*
	 * Populate missing values with that from segment
	 */
	@Override
	public String getPostCode1() {
		String postCode1 = super.getPostCode1();
		
		if (postCode1 == null) {
			Segment segment = getSegment();
			
			if (segment != null) {
				String left = segment.getLeftPostCode1();
				String right = segment.getRightPostCode1();
				if (StringUtils.equals(left, right))
					return left;
			}
		}
		return postCode1;
	}
	
	/*
	 * Populate missing values with that from segment
	 */
	@Override
	public String getAreaName3() {
		String areaName3 = super.getAreaName3();
		
		if (areaName3 == null) {
			Segment segment = getSegment();
			
			if (segment != null) {
				GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
				if (geoInfoRecord != null)
					return geoInfoRecord.getAreaName3();
				
				String left = segment.getLeftAreaName3();
				String right = segment.getRightAreaName3();
				if (StringUtils.equals(left, right))
					return left;
			}
		}
		return areaName3;
	}
	
	/*
	 * Populate missing values with that from segment
	 */
	@Override
	public String getAreaName4() {
		String areaName4 = super.getAreaName4();
		
		if (areaName4 == null) {
			Segment segment = getSegment();
			
			if (segment != null) {
				GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
				if (geoInfoRecord != null)
					return geoInfoRecord.getAreaName4();
				
				String left = segment.getLeftAreaName4();
				String right = segment.getRightAreaName4();
				if (StringUtils.equals(left, right))
					return left;
			}
		}
		return areaName4;
	}
	
	/*
	 * Populate missing values with that from segment
	 */
	@Override
	public String getAreaName2() {
		String areaName2 = super.getAreaName2();
		
		if (areaName2 == null) {
			Segment segment = getSegment();
			
			if (segment != null) {
				GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
				if (geoInfoRecord != null)
					return geoInfoRecord.getAreaName2();
				
				String left = segment.getLeftAreaName2();
				String right = segment.getRightAreaName2();
				if (StringUtils.equals(left, right))
					return left;
			}
		}
		return areaName2;
	}
	
	/*
	 * Populate missing values with that from segment
	 */
	@Override
	public String getAreaName1() {
		String areaName1 = super.getAreaName1();
		
		if (areaName1 == null) {
			Segment segment = getSegment();
			
			if (segment != null) {
				GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
				if (geoInfoRecord != null)
					return geoInfoRecord.getAreaName1();
				
				String left = segment.getLeftAreaName1();
				String right = segment.getRightAreaName1();
				if (StringUtils.equals(left, right))
					return left;
			}
		}
		return areaName1;
	}
	
	@Override
	public String getFormattedStreetAddress() {

		// A non-empty generic field 4 is returned as it stands, and none of the assembly below
		// runs.
		String unparsedAddress = getGenericField4();
		if (unparsedAddress != null && unparsedAddress.length() > 0)
			return unparsedAddress;

		HashMap fields = getAdditionalFields();		

		StringBuilder buf = new StringBuilder();
		
		String preDir = getPreDirectional();
		
		if (!StringUtils.isEmpty(preDir)) {
			buf.append(preDir);
			buf.append(' ');
		}
		
		String newMainAddress = getMainAddress();
		if (newMainAddress != null && newMainAddress.length() != 0) {
			buf.append(newMainAddress);
	    }

		
		String postTT = getPostThoroughfareType();
		if (postTT != null && postTT.length() != 0) {
		    String postStrTypeSep = (String) fields.get(POST_STREET_TYPE_SEPARATOR);
		    // The separator is skipped after a trailing dash so that no doubled joiner appears.
		    // For example, pre-directional "N", main "Ab", type "cd" with no separator, post "E"
		    // and number "12" give "N Abcd E 12".
		    if (postStrTypeSep != null && buf.length() > 0 && buf.charAt(buf.length()-1) != '-')
		    	buf.append(postStrTypeSep);
		    buf.append(postTT); 
		}
		
		String postAddr = getPostAddress();
		if (postAddr != null && postAddr.length() != 0) {
			// no space after a trailing dash
			if (buf.length() > 0 && buf.charAt(buf.length()-1) != '-')
				buf.append(' ');
			buf.append(postAddr);
		}

		String addrNum = getAddressNumber();
		
		// fall back to the input house number when adjusting an S4 match
		if (addrNum == null && postAddr == null && m_adjustS4)
			addrNum = getInputNumber().getCombinedAddressNumber();
		
		// In S4 mode the input number is always appended. Otherwise the own number is appended
		// only outside the centroid fallback, and a space is added only if the text does not
		// already end in one.
		if (m_adjustS4) {
			if (buf.length() > 0 && buf.charAt(buf.length() - 1) != ' ')
				buf.append(' ');
			buf.append(getInputNumber().getCombinedAddressNumber());
		} else if (!finalizingStreetCentroidFallbackCandidate && addrNum != null && addrNum.length() != 0) {
			if (buf.length() > 0 && buf.charAt(buf.length() - 1) != ' ')
				buf.append(' ');
			buf.append(addrNum);
		}

		return buf.toString();
	}
	
	/**
	 * Index -1 with score 0.0 is the "no alternate found" result.
	 */
	private class ScoreAndIndex {
		int index = -1;
		double score = 0.0;
	}
	
	
	@Override
	public boolean equals(Object other) {
		// be sure super is true
		if (!super.equals(other))
			return false;

		// The cast depends on super.equals having returned true. Beyond that, both sides must
		// agree on whether area name 4 is empty and must have equal pre-directionals.
		FIN_InternalCandidateAddress otherCand = (FIN_InternalCandidateAddress) other;

		boolean bThisEmpty = StringUtils.isEmpty(getAreaName4());
		boolean bThatEmpty = StringUtils.isEmpty(otherCand.getAreaName4());

		if (bThisEmpty != bThatEmpty)
			return false;

		if (!StringUtils.equals(getPreDirectional(), otherCand.getPreDirectional())) 
			return false;
		
		return true;
	}


	@Override
	public int compareTo(Object o2) {

		int res = super.compareTo(o2);
		
		// Ties from the base comparison are broken in order. First the higher area 4 score gives
		// 1, for example 0.9 against 0.8. Next, an empty area name 4 gives 1. Then the higher
		// pre-directional score gives 1. Last, when both scores are exactly 1.0, the one with a
		// pre-directional value gives 1.
		if (res == 0) {
			FIN_InternalCandidateAddress thatCandidate = (FIN_InternalCandidateAddress) o2;

			if (getAreaName4Score() != thatCandidate.getAreaName4Score()) {
				if (getAreaName4Score() > thatCandidate.getAreaName4Score()) {
					return 1;
				}
				return -1;
			}
			
			boolean bThisEmpty = StringUtils.isEmpty(getAreaName4());
			boolean bThatEmpty = StringUtils.isEmpty(((FIN_InternalCandidateAddress) o2).getAreaName4());

			if (bThisEmpty != bThatEmpty) {
				if (bThisEmpty) {
					return 1;
				}
				
				return -1;
			}

			if( getPreDirectionalScore() > thatCandidate.getPreDirectionalScore() ) {
				return 1;
			}
			else if( thatCandidate.getPreDirectionalScore() > getPreDirectionalScore() ) {
				return -1;
			}
			else if(  (thatCandidate.getPreDirectionalScore() == getPreDirectionalScore() ) && 
						(getPreDirectionalScore() == 1.0)  ) {
				if( (getPreDirectional() != null) && (thatCandidate.getPreDirectional() == null ) )
					return 1;
				else if( (getPreDirectional() == null) && (thatCandidate.getPreDirectional() != null ))
					return -1;
			}

		}
		return res;
	}
	

	
	protected boolean getMatchFlagForEmptyLocationFields() {
		return false;
	}
	

	/**
	 * Alternates are tried only for an inexact score. A hit records the array index and replaces
	 * the score with the alternate's higher one. The other three scoreAlternateAreaName methods
	 * follow the same pattern.
	 */
	protected void scoreAlternateAreaName1 (ScoringAddress scoringAddress) {
		FIN_GeoInfoRecord geoinfo = (FIN_GeoInfoRecord) getSegment().getGeoInfoRecord();
		if (geoinfo == null) {
			return;
		}

		double an1score = getAreaName1Score();
		
		if (an1score != 1.0) {
			ScoreAndIndex info = scoreAlternateAreaName(scoringAddress, an1score, scoringAddress.getAreaName1(), geoinfo.getAltAreaName1Array());

			if (info!=null && info.index >= 0) {
				matchedAltAreaName1Index = info.index;
				setAreaName1Score(info.score);
			}
		}
	}
	
	protected void scoreAlternateAreaName2 (ScoringAddress scoringAddress) {
		FIN_GeoInfoRecord geoinfo = (FIN_GeoInfoRecord) getSegment().getGeoInfoRecord();
		if (geoinfo == null)
			return;

		double an2score = getAreaName2Score();
		
		if (an2score != 1.0) {
			
			ScoreAndIndex info = scoreAlternateAreaName(scoringAddress, an2score, scoringAddress.getAreaName2(), geoinfo.getAltAreaName2Array());

			if (info!=null && info.index >= 0) {
				matchedAltAreaName2Index = info.index;
				setAreaName2Score(info.score);
			}
		}
	}
	
	protected void scoreAlternateAreaName3 (ScoringAddress scoringAddress) {
				
		FIN_GeoInfoRecord geoinfo = (FIN_GeoInfoRecord) getSegment().getGeoInfoRecord();
		if (geoinfo == null)
			return;

		double an3score = getAreaName3Score();
		
		if (an3score != 1.0) {
			
			ScoreAndIndex info = scoreAlternateAreaName(scoringAddress, an3score, scoringAddress.getAreaName3(), geoinfo.getAltAreaName3Array());

			if (info!=null && info.index >= 0) {
				matchedAltAreaName3Index = info.index;
				setAreaName3Score(info.score);
			}
		}
	}
	
	protected void scoreAlternateAreaName4 (ScoringAddress scoringAddress) {
		
		FIN_GeoInfoRecord geoinfo = (FIN_GeoInfoRecord) getSegment().getGeoInfoRecord();
		if (geoinfo == null)
			return;

		double an4score = getAreaName4Score();
		
		if (an4score != 1.0) {
			
			ScoreAndIndex info = scoreAlternateAreaName(scoringAddress, an4score, scoringAddress.getAreaName4(), geoinfo.getAltAreaName4Array());

			if (info!=null && info.index >= 0) {
				matchedAltAreaName4Index = info.index;
				setAreaName4Score(info.score);
			}
		}
	}

	/**
	 * Scans alternates in order and keeps only strict improvements above 0.7, so the earliest of
	 * equal scores wins, and it stops at an exact 1.0. For example, with a floor of 0.5 and scores
	 * [0.6, 0.75, 0.75, 1.0], index 1 is taken, then index 3, which returns at once. A null array
	 * gives index -1.
	 */
	private ScoreAndIndex scoreAlternateAreaName (ScoringAddress scoringAddress, double bestScore, String input, String alts[]) {

		ScoreAndIndex info = new ScoreAndIndex();
		
		if (alts != null) {
			for (int idx = 0 ; idx < alts.length ; ++ idx) {
				String alt = alts[idx];
			
				double altScore = scoringAddress.getStringScorer().scoreString(alt, input);
				
				if (altScore > bestScore && altScore > ALTERNATE_SCORING_THRESHOLD) {
					bestScore = altScore;
					info.score = bestScore;
					info.index = idx;
					if (bestScore == 1.0)
						return info;
				}
			}
		}
		
		return info;
	}
	
	@Override
	public void scoreAddressNumber(ScoringAddress parsedAddress) {
	    //
	    //  Check whether the input address suffix
	    //  needs to be considered here.
	    //
	    String post = getPostAddress();

	    // The input suffix comes from the parsed address's "street_suffix" additional field.
	    String inputSuffix = (String) parsedAddress.getAdditionalFields().get("street_suffix");
	    if ((post == null) && (inputSuffix == null))
	    {
	    	//	nothing special to consider
	    	super.scoreAddressNumber(parsedAddress);
	    	return;
	    }

	    // With an input suffix and no street post address, scoring uses a new address whose number
	    // is the suffix, keeping only the input's unit type and value. A suffix that is not purely
	    // numeric is reduced to its numeric address number first.
	    if ((inputSuffix != null) && (post == null)) {
	    	// 
	    	//  The input has an address suffix but the street has no post address,
	    	//  so score against a copy that uses the suffix as address number
	    	//
	    	ParsedNumber suf = new ParsedNumber(inputSuffix);
	        if (!suf.isPureNumeric()) {
	        	long base = suf.getAddressNumber();
	        	suf = new ParsedNumber(base);
	        }

	        AddressImpl addr = new AddressImpl();
	        addr.setAddressNumber(suf);
	        addr.setUnitType(parsedAddress.getUnitType());
	        addr.setUnitValue(parsedAddress.getUnitValue());

	    	ScoringAddress copy = new ScoringAddress(addr);
	        copy.setAddressNumber(suf);

	        super.scoreAddressNumber(copy);
	        return;
	    }

	    ParsedNumber inputNum = parsedAddress.getParsedAddressNumber();

	    if (inputNum == null) {
	    	super.scoreAddressNumber(parsedAddress);
	    	return;
	    }

	    // A post address equal to the input number, either through the Roman numeral mapping or by
	    // case-insensitive match, counts as a full match. The house number and range matches are
	    // then cleared, so ranges play no part.
	    if (matchesRomanPostAddress(post, inputNum.getCombinedAddressNumber())) {
	    	setPostAddressScore(1.0D);
	    	setAddressNumberScore(1.0D);
	    	setAddressNumber((ParsedNumber) null);
	    	setMatchedRangeNumber(-1);
	    	setClosestRange(-1);
	    } else if (StringUtils.equalsIgnoreCase(post, inputNum.getCombinedAddressNumber())) {
	    	setPostAddressScore(1.0D);
	    	setAddressNumberScore(1.0D);
	    	setAddressNumber((ParsedNumber) null);
	    	setMatchedRangeNumber(-1);
	    	setClosestRange(-1);
	    } else {
	    	super.scoreAddressNumber(parsedAddress);
	    }
		
	}

	protected boolean matchesRomanPostAddress(String post, String house) {
	    if ("IV".equalsIgnoreCase(post)) {
	      return "4".equals(house); }
	    if ("III".equalsIgnoreCase(post)) {
	      return "3".equals(house); }
	    if ("II".equalsIgnoreCase(post)) {
	      return "2".equals(house); }
	    if ("I".equalsIgnoreCase(post)) {
	      return "1".equals(house); }
	    if ("4".equals(post)) {
	      return "IV".equalsIgnoreCase(house); }
	    if ("3".equals(post)) {
	      return "III".equalsIgnoreCase(house); }
	    if ("2".equals(post)) {
	      return "II".equalsIgnoreCase(house); }
	    if ("1".equals(post)) {
	      return "I".equalsIgnoreCase(house); }

	    return false;
	  }
	
	  @Override
	  protected double getHouseNumberPercentage(int segmentSide, int rangeNumber, ParsedNumber targetHouse) {
		    //
		    //  Compute total number of addresses
		    //
		    int rangeCount = getSegment().getRangeCount(segmentSide);
		    List ranges = getSegment().getRanges(segmentSide);
		    long totalAddresses = 0L;
		    long targetAddressPosition = -1L;

		    for (int i = 0; i < rangeCount; ++i) {
		      FIN_Range r = (FIN_Range)ranges.get(i);

		      if (i == rangeNumber) {
		        // An artificial range counts as one address only if it has a house for
		        // interpolation. Without one, the target sits on the previous address, or at 0
		        // when nothing precedes it.
		        if (r.isArtificialRange()) {
		          if (r.hasHouseForInterpolation())
		            targetAddressPosition = totalAddresses;
		          else if (totalAddresses > 0L)
		            targetAddressPosition = totalAddresses - 1L;
		          else
		            targetAddressPosition = totalAddresses;
		        } else
		          targetAddressPosition = totalAddresses + r.computeOffsetInRange(targetHouse);
		      }

		      if (r.isArtificialRange())
		        totalAddresses += (r.hasHouseForInterpolation() ? 1 : 0);
		      else {
		        totalAddresses += r.computeAddressesInRange();
		      }
		    }

		    return calculateSegmentPercentage(totalAddresses - 1L, targetAddressPosition);
		  }
	  
}
