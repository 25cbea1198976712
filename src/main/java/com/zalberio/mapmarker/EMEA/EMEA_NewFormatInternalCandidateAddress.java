/*
 * A candidate whose postcode, area names and alternate area names are read from one side of an
 * EMEA_NewFormatSegment. That side is the segment side if set, else the closest segment side,
 * where 0 is left, 1 is right and -1 is unknown. Both sides start unknown, so these getters return
 * null and the alternate arrays are empty until a side is chosen. scoreAreaNames and
 * scorePostalInformation first try to choose a side, then score once behind flags, so repeat calls
 * do nothing. Each area name score is the better of the primary name's score and the best
 * alternate's, with a flag recording when an alternate won.
 */
package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

public class EMEA_NewFormatInternalCandidateAddress extends
		EMEA_InternalCandidateAddress {

	/**
	 * Set only by determineClosestSegmentSideWithoutHouse; isSegmentSideDetermined also counts any
	 * known side as determined.
	 */
	private boolean m_bSegmentSideDetermined;
	/**
	 * Once true, this flag and the next are never cleared in this class, so each kind of scoring
	 * runs at most once per candidate.
	 */
	private boolean m_bPostalCodesScored;
	private boolean m_bAreaNamesScored;
	/**
	 * Each of these four flags is set true only when an alternate name beat the primary; nothing
	 * here sets it back to false.
	 */
	private boolean m_bAreaName1ScoreBasedOnAlternate;
	private boolean m_bAreaName2ScoreBasedOnAlternate;
	private boolean m_bAreaName3ScoreBasedOnAlternate;
	private boolean m_bAreaName4ScoreBasedOnAlternate;
	
	/**
	 * -1 marks both sides unknown; the casts below rely on the new-format segment set here.
	 */
	protected EMEA_NewFormatInternalCandidateAddress(StreetCandidateAddress street) {
		super(street);
		setSegmentSide(-1);
		setClosestSegmentSide(-1);
		setSegment(new EMEA_NewFormatSegment());		
	}

	/**
	 * Not supported for this candidate format
	 */
	public String getForeignLanguageAreaNames() {
		throw new UnsupportedOperationException();
	}
	
	public String getPostCode1() {
		// An explicit segment side wins over the closest side; e.g. segment side -1 and closest
		// side 1 give the right postcode, and both -1 give null. The area name getters below
		// follow the same order.
		if (getSegmentSide() == 0)
			return getSegment().getLeftPostCode1();
		else if (getSegmentSide() == 1)
			return getSegment().getRightPostCode1();
		else if (getClosestSegmentSide() == 0) 
			return getSegment().getLeftPostCode1();
		else if (getClosestSegmentSide() == 1) 
			return getSegment().getRightPostCode1();
		else 
			return null;
	}	
	
	public String getAreaName1() {
		if (getSegmentSide() == 0)
			return getSegment().getLeftAreaName1();
		else if (getSegmentSide() == 1)
			return getSegment().getRightAreaName1();
		else if (getClosestSegmentSide() == 0) 
			return getSegment().getLeftAreaName1();
		else if (getClosestSegmentSide() == 1) 
			return getSegment().getRightAreaName1();
		else 
			return null;
	}

	public String getAreaName2() {
		if (getSegmentSide() == 0)
			return getSegment().getLeftAreaName2();
		else if (getSegmentSide() == 1)
			return getSegment().getRightAreaName2();
		else if (getClosestSegmentSide() == 0) 
			return getSegment().getLeftAreaName2();
		else if (getClosestSegmentSide() == 1) 
			return getSegment().getRightAreaName2();
		else 
			return null;
	}

	public String getAreaName3() {
		if (getSegmentSide() == 0)
			return getSegment().getLeftAreaName3();
		else if (getSegmentSide() == 1)
			return getSegment().getRightAreaName3();
		else if (getClosestSegmentSide() == 0) 
			return getSegment().getLeftAreaName3();
		else if (getClosestSegmentSide() == 1) 
			return getSegment().getRightAreaName3();
		else 
			return null;
	}
	
	/**
	 * Same side order, reading the short form of area name 3 that only the new-format segment
	 * carries.
	 */
	protected String getAreaName3Short() {
		if (getSegmentSide() == 0)
			return ((EMEA_NewFormatSegment)getSegment()).getLeftAreaName3Short();
		else if (getSegmentSide() == 1)
			return ((EMEA_NewFormatSegment)getSegment()).getRightAreaName3Short();
		else if (getClosestSegmentSide() == 0) 
			return ((EMEA_NewFormatSegment)getSegment()).getLeftAreaName3Short();
		else if (getClosestSegmentSide() == 1) 
			return ((EMEA_NewFormatSegment)getSegment()).getRightAreaName3Short();
		else 
			return null;
	}	
	
	public String getAreaName4() {
		if (getSegmentSide() == 0)
			return getSegment().getLeftAreaName4();
		else if (getSegmentSide() == 1)
			return getSegment().getRightAreaName4();
		else if (getClosestSegmentSide() == 0) 
			return getSegment().getLeftAreaName4();
		else if (getClosestSegmentSide() == 1) 
			return getSegment().getRightAreaName4();
		else 
			return null;
	}

	protected void determineClosestSegmentSideWithoutHouse(ScoringAddress parsedAddress) {
		EMEA_NewFormatSegment segment = (EMEA_NewFormatSegment)getSegment();
		// == compares references, so left is chosen only when both sides point to the same
		// non-null geo info object; otherwise the side stays unknown and the flag false, so the
		// next scoring call repeats this check.
		if (segment.getLeftGeoInfo() != null && segment.getLeftGeoInfo() == segment.getRightGeoInfo()) {
			setClosestSegmentSide(0);
			setSegmentSideDetermined(true);
		}
	}

	protected void setSegmentSideDetermined(boolean flag) {
		m_bSegmentSideDetermined = flag;
	}

	protected boolean isSegmentSideDetermined() {
		// A known segment or closest side counts as determined even if the flag was never set.
		if (!m_bSegmentSideDetermined) {
			if (getSegmentSide() != -1 || getClosestSegmentSide() != -1)
				return true;
		}
		return m_bSegmentSideDetermined;
	}
	
	protected void setPostalCodesScored(boolean flag) {
		m_bPostalCodesScored = flag;
	}
	
	protected boolean arePostalCodesScored() {
		return m_bPostalCodesScored;
	}
	
	protected void setAreaNamesScored(boolean flag) {
		m_bAreaNamesScored = flag;
	}
	
	protected boolean areAreaNamesScored() {
		return m_bAreaNamesScored;
	}

	public void scoreAreaNames(ScoringAddress scoringAddress) {	
		// The side must be chosen before scoring, since the getters that scoring reads return null
		// for an unknown side.
		if( !isSegmentSideDetermined()){ 
			determineClosestSegmentSideWithoutHouse(scoringAddress);
		}
		if( !areAreaNamesScored()) {
			// The flag is set before scoring, and later calls skip rescoring even if the side
			// changed in between.
			setAreaNamesScored(true);
			scoreAreaName1(scoringAddress);
			scoreAreaName2(scoringAddress);
			scoreAreaName3(scoringAddress);
			scoreAreaName4(scoringAddress);
		}
	}

	public void scorePostalInformation(ScoringAddress scoringAddress) {
		if( !isSegmentSideDetermined()){ 
			determineClosestSegmentSideWithoutHouse(scoringAddress);
		}
		if (!arePostalCodesScored()) {
			setPostalCodesScored(true);
			// Delegates to the superclass once; this override only adds side resolution and the
			// run-once guard.
			super.scorePostalInformation(scoringAddress);
		}
	}
	
	protected void scoreAreaName1(ScoringAddress parsedAddress) {
		// A perfect 1.0 on the primary name skips the alternates. E.g. with a primary of 0.6 and
		// alternates of 0.4 and 0.9, tscore ends at 0.9 and beats 0.6, so 0.9 is stored and the
		// alternate flag set; a tie keeps the primary and leaves the flag alone.
		double score = parsedAddress.scoreAreaName1(getAreaName1());
		if (score != 1.0) {
			// An unknown side yields an empty array, leaving tscore at 0 so the primary score
			// stands.
			String[]alternateAreaName1s = getAlternateAreaName1Array();
			double tscore = 0.0;
			// The loop stops at the first exact match. Otherwise tscore ends as the highest
			// alternate score.
			for(String alt: alternateAreaName1s) {
				tscore = Math.max(tscore, parsedAddress.scoreAreaName1(alt));
				if (tscore ==  1.0)
					break;
			}
			if(tscore > score){
				score = tscore;
				setAreaName1ScoreBasedOnAlternate(true);
			}
		}
		setAreaName1Score(score);
	}
	
	protected void setAreaName1ScoreBasedOnAlternate(boolean flag) {
		m_bAreaName1ScoreBasedOnAlternate = flag;
	}
	
	public boolean isAreaName1ScoreBasedOnAlternate() {
		return m_bAreaName1ScoreBasedOnAlternate;
	}
	
	/**
	 * Same side order as the getters; with no side known, an empty array is returned instead of
	 * null, so the scoring loop simply does not run.
	 */
	protected String[] getAlternateAreaName1Array() {
		if (getSegmentSide() == 0) 
			return ((EMEA_NewFormatSegment)getSegment()).getLeftAlternateAreaName1Array();
		else if (getSegmentSide() == 1)
			return ((EMEA_NewFormatSegment)getSegment()).getRightAlternateAreaName1Array();
		else if (getClosestSegmentSide() == 0) 
			return ((EMEA_NewFormatSegment)getSegment()).getLeftAlternateAreaName1Array();
		else if (getClosestSegmentSide() == 1)
			return ((EMEA_NewFormatSegment)getSegment()).getRightAlternateAreaName1Array();
		else 
			return new String[0];
	}
	
	/**
	 * Same rule as scoreAreaName1, applied to area name 2 and its alternates.
	 */
	protected void scoreAreaName2(ScoringAddress parsedAddress) {
		double score = parsedAddress.scoreAreaName2(getAreaName2());
		if (score != 1.0) {
			String[]alternateAreaName2s = getAlternateAreaName2Array();
			double tscore = 0.0;
			for(String alt: alternateAreaName2s) {
				tscore = Math.max(tscore, parsedAddress.scoreAreaName2(alt));
				if (tscore ==  1.0)
					break;
			}
			if(tscore > score){
				score = tscore;
				setAreaName2ScoreBasedOnAlternate(true);
			}
		}
		setAreaName2Score(score);
	}
	
	protected void setAreaName2ScoreBasedOnAlternate(boolean flag) {
		m_bAreaName2ScoreBasedOnAlternate = flag;
	}
	
	public boolean isAreaName2ScoreBasedOnAlternate() {
		return m_bAreaName2ScoreBasedOnAlternate;
	}
	
	
	/**
	 * Same side order as getAlternateAreaName1Array.
	 */
	protected String[] getAlternateAreaName2Array() {
		if (getSegmentSide() == 0) 
			return ((EMEA_NewFormatSegment)getSegment()).getLeftAlternateAreaName2Array();
		else if (getSegmentSide() == 1)
			return ((EMEA_NewFormatSegment)getSegment()).getRightAlternateAreaName2Array();
		else if (getClosestSegmentSide() == 0) 
			return ((EMEA_NewFormatSegment)getSegment()).getLeftAlternateAreaName2Array();
		else if (getClosestSegmentSide() == 1)
			return ((EMEA_NewFormatSegment)getSegment()).getRightAlternateAreaName2Array();
		else 
			return new String[0];
	}
	
	/**
	 * Same rule as scoreAreaName1 for area name 3; this uses getAreaName3, not the short form.
	 */
	protected void scoreAreaName3(ScoringAddress parsedAddress) {
		double score = parsedAddress.scoreAreaName3(getAreaName3());
		if (score != 1.0) {
			String[]alternateAreaName3s = getAlternateAreaName3Array();
			double tscore = 0.0;
			for(String alt: alternateAreaName3s) {
				tscore = Math.max(tscore, parsedAddress.scoreAreaName3(alt));
				if (tscore ==  1.0)
					break;
			}
			if(tscore > score){
				score = tscore;
				setAreaName3ScoreBasedOnAlternate(true);
			}
		}
		setAreaName3Score(score);
	}
	
	protected void setAreaName3ScoreBasedOnAlternate(boolean flag) {
		m_bAreaName3ScoreBasedOnAlternate = flag;
	}
	
	public boolean isAreaName3ScoreBasedOnAlternate() {
		return m_bAreaName3ScoreBasedOnAlternate;
	}
	
	protected String[] getAlternateAreaName3Array() {
		if (getSegmentSide() == 0) 
			return ((EMEA_NewFormatSegment)getSegment()).getLeftAlternateAreaName3Array();
		else if (getSegmentSide() == 1)
			return ((EMEA_NewFormatSegment)getSegment()).getRightAlternateAreaName3Array();
		else if (getClosestSegmentSide() == 0) 
			return ((EMEA_NewFormatSegment)getSegment()).getLeftAlternateAreaName3Array();
		else if (getClosestSegmentSide() == 1)
			return ((EMEA_NewFormatSegment)getSegment()).getRightAlternateAreaName3Array();
		else 
			return new String[0];
	}

	/**
	 * Same rule as scoreAreaName1 for area name 4, the last one scoreAreaNames runs.
	 */
	protected void scoreAreaName4(ScoringAddress parsedAddress) {
		double score = parsedAddress.scoreAreaName4(getAreaName4());
		if (score != 1.0) {
			String[]alternateAreaName4s = getAlternateAreaName4Array();
			double tscore = 0.0;
			for(String alt: alternateAreaName4s) {
				tscore = Math.max(tscore, parsedAddress.scoreAreaName4(alt));
				if (tscore ==  1.0)
					break;
			}
			if(tscore > score){
				score = tscore;
				setAreaName4ScoreBasedOnAlternate(true);
			}
		}
		setAreaName4Score(score);
	}
	
	protected void setAreaName4ScoreBasedOnAlternate(boolean flag) {
		m_bAreaName4ScoreBasedOnAlternate = flag;
	}
	
	public boolean isAreaName4ScoreBasedOnAlternate() {
		return m_bAreaName4ScoreBasedOnAlternate;
	}
	
	/**
	 * Same side order; an unknown side gives an empty array.
	 */
	protected String[] getAlternateAreaName4Array() {
		if (getSegmentSide() == 0) 
			return ((EMEA_NewFormatSegment)getSegment()).getLeftAlternateAreaName4Array();
		else if (getSegmentSide() == 1)
			return ((EMEA_NewFormatSegment)getSegment()).getRightAlternateAreaName4Array();
		else if (getClosestSegmentSide() == 0) 
			return ((EMEA_NewFormatSegment)getSegment()).getLeftAlternateAreaName4Array();
		else if (getClosestSegmentSide() == 1)
			return ((EMEA_NewFormatSegment)getSegment()).getRightAlternateAreaName4Array();
		else 
			return new String[0];
	}
}
