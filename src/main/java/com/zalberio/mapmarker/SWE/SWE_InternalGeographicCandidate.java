/*
 * Turns a Swedish geographic (area-level) match into an output candidate, letting an alternate
 * area name stand in for the primary one when it scored better against the input. The
 * scoreAreaName1 to scoreAreaName4 methods score the candidate's names through the SWE string
 * scorer. When the primary name is not an exact hit, they try the alternate-name arrays of the geo
 * info record and remember which alternate won in the matchedAlt index fields. toCandidateAddress
 * reads those indexes, so scoring must run first for alternates to appear in the output. It then
 * sets match flags, the location, result fields and a formatted "postcode area" line.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_GeoInfoRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import org.apache.commons.lang3.StringUtils;

public class SWE_InternalGeographicCandidate extends InternalGeographicCandidate {
	/**
	 * Scores are compared with ==, so only a score of exactly 1.0 counts as matched or stops the
	 * alternate search.
	 */
	private static final double EXACT_CLOSE_MATCH_SCORE = 1.0;
	/**
	 * An alternate must both beat the current score and exceed 0.7 to be chosen.
	 */
	private static final double ALTERNATE_SCORING_THRESHOLD = 0.7;

	/**
	 * Position in the matching alternate-name array chosen during scoring; -1 keeps the primary
	 * name. Each scoreAreaName call can reset it to -1 when no alternate wins.
	 */
	int matchedAltAreaName1Index = -1;
	int matchedAltAreaName2Index = -1;
	int matchedAltAreaName3Index = -1;
	int matchedAltAreaName4Index = -1;

	public SWE_InternalGeographicCandidate() {
		super();
		// Every scoring method below reads this scorer through getStringScorer.
		setStringScorer(SWE_ScoringHelper.getStringScorer());
	}

	
	@Override
	public CandidateAddress toCandidateAddress(Address address, IConstraints constraints) {
		CandidateAddress candidate = new CandidateAddress();

		// Primary names go in first; the block below overwrites any level whose alternate won
		// during scoring.
		candidate.setAreaName1(getAreaName1());
		candidate.setAreaName2(getAreaName2());
		candidate.setAreaName3(getAreaName3());
		candidate.setAreaName4(getAreaName4());

		SWE_GeoInfoRecord geoInfoRecord = (SWE_GeoInfoRecord)getGeoInfoRecord();
		if(geoInfoRecord != null) {
			// An index is only set to 0 or more when that alternate array was non-null, so the
			// lookup stays in range as long as the same record is attached.
			if(matchedAltAreaName1Index >=0) {
				candidate.setAreaName1(geoInfoRecord.getAltAreaName1Array()[matchedAltAreaName1Index]);
			}
			if(matchedAltAreaName2Index >=0) {
				candidate.setAreaName2(geoInfoRecord.getAltAreaName2Array()[matchedAltAreaName2Index]);
			}
			if(matchedAltAreaName3Index >=0) {
				candidate.setAreaName3(geoInfoRecord.getAltAreaName3Array()[matchedAltAreaName3Index]);
			}
			if(matchedAltAreaName4Index >=0) {
				candidate.setAreaName4(geoInfoRecord.getAltAreaName4Array()[matchedAltAreaName4Index]);
			}
		}
		int precision = getPrecision();
		candidate.setCountry(getCountry());

		if (isCloseMatch()) {
			candidate.setCloseMatch();
		}

		if (getCountryScore() == EXACT_CLOSE_MATCH_SCORE) {
			candidate.setCountryMatched();
		}
		// For levels 1, 2 and 4 the flag also needs a non-null value in the parsed input, so an
		// absent input field is not reported as matched.
		if (address.getAreaName1() != null && getAreaName1Score() == EXACT_CLOSE_MATCH_SCORE) {	
			candidate.setAreaName1Matched();
		}
		if (address.getAreaName2() != null && getAreaName2Score() == EXACT_CLOSE_MATCH_SCORE) {	
			candidate.setAreaName2Matched();
		}
		if (getAreaName3Score() == EXACT_CLOSE_MATCH_SCORE) {
			candidate.setAreaName3Matched();
		}
		if (address.getAreaName4() != null && getAreaName4Score() == EXACT_CLOSE_MATCH_SCORE) {	
			candidate.setAreaName4Matched();
		}
		if (getCountryScore() == EXACT_CLOSE_MATCH_SCORE) {
			candidate.setCountryMatched();
		}

		// The centroid is held in WGS84 and converted to the client's coordinate system. Without a
		// centroid the candidate gets an empty position and no coordinate system string.
		if(getCentroid() != null) {
			CoordSys clientCoordSys = constraints.getClientCoordinateSystemObject();
			candidate.setLocation(CoordConvertor.transformPointFromWGS84(clientCoordSys, getCentroid()));
			candidate.setCoordSysString(CoordSysUtilities.getSRSName(clientCoordSys));
		} else {
			candidate.setLocation(new DirectPosition());
		}
		candidate.setLocationPrecision(precision);

		// The precision code is built from the candidate as filled so far, so it must follow the
		// location and precision setters.
		String geores = buildPrecisionCode(candidate);
		candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
		candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());
		candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());
		
		// Handle possible count if postcode is present.
		
		if(geoInfoRecord != null && !StringUtils.isEmpty(geoInfoRecord.getPostCode())) {
			int count = geoInfoRecord.getPostCodeCount();
			// A stored count of 0 is reported as 1.
			if(count == 0) {
				// Count is always greater than equal to 1.
				count = 1;
		    }
			candidate.addKeyValueToAdditionalFields("POSTCODE_COUNT_IN_AREA", String.valueOf(count));
		}
		// The priority is zero-based and the configured dictionary number is one-based, so
		// priority 0 becomes dictionary 1.
		candidate.setConfiguredDictionaryNumber(getDictionaryPriority() + 1);
		
		String postcode = getPostCode();
		candidate.setPostCode1(SWE_AddressUtils.adjustPostCodeFormatting(postcode,postcode));
		// Must run after setPostCode1 and the area-name setters, because it reads both back from
		// the candidate.
		populateFormattedLocationAddress(candidate);
	    
	    return candidate;
	}
	
	/**
	 * Joins the candidate's postcode and area name 3 with one space, leaving out whichever is
	 * empty. For example, an empty postcode with area "Y" gives "Y", and both empty gives "". The
	 * joined text is then passed through postcode formatting, using the postcode as reference.
	 */
	public void populateFormattedLocationAddress(CandidateAddress candidate) {
		StringBuilder sb = new StringBuilder();
		
		String postcode = candidate.getPostCode1(); 
		if(!StringUtils.isEmpty(postcode)) {
			sb.append(postcode);
		}			

		String an3 = candidate.getAreaName3(); 
		if(!StringUtils.isEmpty(an3)) {
			if(sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(an3);
		}

		String thePostcode = postcode;
		candidate.setFormattedLocationAddress(SWE_AddressUtils.adjustPostCodeFormatting(sb.toString(),thePostcode));
	} 


	@Override
	public String toString() {
		return "\nSWE_InternalGeographicCandidate:" + super.toString();
	}

	/**
	 * Scores area name 3 like the other levels. If neither the primary nor an alternate gives an
	 * exact score, it also scores the candidate's area name 4 against the input's area name 3 and
	 * keeps that score if it is higher. For example, primary 0.6 and area name 4 at 0.8 give 0.8,
	 * with no alternate index recorded for it.
	 */
	public void scoreAreaName3(Address parsedInput) {
		String in = parsedInput.getAreaName3();
		double an3score = getStringScorer().scoreString(getAreaName3(), in);
		setAreaName3Score(an3score);
		if(an3score != EXACT_CLOSE_MATCH_SCORE) {
			String[] alts = ((SWE_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName3Array();
			if(alts != null && !StringUtils.isEmpty(in)) {
				ScoreAndIndex scoreAndIndex = scoreAlternateAreaName(an3score, in, alts);
		
				setAreaName3Score(scoreAndIndex.score);
				matchedAltAreaName3Index = scoreAndIndex.index;
			}
		}
		// An exact primary score skips the area-name-4 comparison.
		if(an3score == EXACT_CLOSE_MATCH_SCORE) {
			return;
		}
		if(getAreaName3Score() != EXACT_CLOSE_MATCH_SCORE && getAreaName4() != null) {
			// Now check against Areaname4 
			double tempScore = getStringScorer().scoreString(getAreaName4(), parsedInput.getAreaName3());
			if(tempScore > getAreaName3Score()) {
				setAreaName3Score(tempScore);
			}
		}
	}
	

	/**
	 * Same scheme as scoreAreaName3, without the area-name-4 fallback. An empty input skips the
	 * alternates and keeps the primary score.
	 */
	@Override
	public void scoreAreaName1(Address parsedInput) {
		String in = parsedInput.getAreaName1();
		double score = getStringScorer().scoreString(getAreaName1(), in);
		setAreaName1Score(score);
		if(score != EXACT_CLOSE_MATCH_SCORE) {
			String[] alts = ((SWE_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName1Array();
			if(alts != null && !StringUtils.isEmpty(in)) {
				ScoreAndIndex scoreAndIndex = scoreAlternateAreaName(score, in, alts);
		
				setAreaName1Score(scoreAndIndex.score);
				matchedAltAreaName1Index = scoreAndIndex.index;
			}
		}
	}

	@Override
	public void scoreAreaName2(Address parsedInput) {
		String in = parsedInput.getAreaName2();
		double score = getStringScorer().scoreString(getAreaName2(), in);
		setAreaName2Score(score);
		if(score != EXACT_CLOSE_MATCH_SCORE) {
			String[] alts = ((SWE_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName2Array();
			if(alts != null && !StringUtils.isEmpty(in)) {
				ScoreAndIndex scoreAndIndex = scoreAlternateAreaName(score, in, alts);
		
				setAreaName2Score(scoreAndIndex.score);
				matchedAltAreaName2Index = scoreAndIndex.index;
			}
		}
	}

	
	public void scoreAreaName4(Address parsedInput) {
		String in = parsedInput.getAreaName4();
		double score = getStringScorer().scoreString(getAreaName4(), in);
		setAreaName4Score(score);
		if(score != EXACT_CLOSE_MATCH_SCORE) {
			String[] alts = ((SWE_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName4Array();
			if(alts != null && !StringUtils.isEmpty(in)) {
				ScoreAndIndex scoreAndIndex = scoreAlternateAreaName(score, in, alts);
		
				setAreaName4Score(scoreAndIndex.score);
				matchedAltAreaName4Index = scoreAndIndex.index;
			}
		}
	}
	
	/**
	 * Walks the alternates and keeps the best score above both the starting score and the
	 * threshold, stopping early on an exact score. For example, a start of 0.5 with alternates
	 * scoring 0.6, 0.8 and 1.0 skips 0.6, takes index 1, then takes index 2 and stops, returning
	 * (1.0, 2). If no alternate qualifies, it returns the starting score with index -1.
	 */
	private ScoreAndIndex scoreAlternateAreaName(double bestScore, String input, String[] alts) {
		int altIndex = -1;
		
		for(int idx = 0; idx < alts.length; idx++) {
			String alt = alts[idx];
			double altScore = getStringScorer().scoreString(alt, input);
			if(altScore > bestScore) {
				if(altScore > ALTERNATE_SCORING_THRESHOLD) {
					bestScore = altScore;
					altIndex = idx;
					if(bestScore == EXACT_CLOSE_MATCH_SCORE) {
						break; // We have an exact match.
					}
				}
			}
		}
		return new ScoreAndIndex(bestScore,altIndex);

	}
	
	/**
	 * Pairs the winning score with its alternate index, since the caller needs both.
	 */
	private class ScoreAndIndex {
		int index = -1;
		double score = 0.0;
		public ScoreAndIndex(double score, int idx) {
			this.score = score;
			this.index = idx;
		}
	}
}
