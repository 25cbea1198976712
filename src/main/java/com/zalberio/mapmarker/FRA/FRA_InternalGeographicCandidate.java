package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_GeoInfoRecord;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 *  This is the FRA version of the InternalGeographicCandidate class.
 *  Objects of this class (as well as the base class InternalGeographicCandidate) represent a potential
 *  geographic candidate.  Objects of this type can be ranked against each other and can provide the
 *  output CandidateAddress object for the geographic type.
 *  @see com.zalberio.mapmarker.common.InternalGeographicCandidate
 */

public class FRA_InternalGeographicCandidate extends InternalGeographicCandidate implements FRATerritory {
    /**
     * Fixed score given when the input has an area name but this candidate's field is blank, so a
     * blank field neither wins outright nor sinks the candidate to 0.
     */
    private static final double m_blankCandFieldScoreAN2 = .80;
    private static final double m_blankCandFieldScoreAN3 = .80;
    private static final double m_blankCandFieldScoreAN4 = .80;
    // the match score required to allow AN2 and AN3 to swap
    private static final double m_minScoreToAllowSwap = 0.85;
    // overseas departments / territories by area name 1, mapped to their country codes
    private static final Map<String, String> m_departmentMap;
    static {
        // Keys must match getAreaName1() exactly, so they are upper case with no accents; both
        // "GUYANE" spellings map to the same code.
        HashMap<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("GUADELOUPE", "GLP");
        tempMap.put("MONACO", "MCO");
        tempMap.put("GUYANE FRANCAISE", "GUF");
        tempMap.put("GUYANE", "GUF");
        tempMap.put("MARTINIQUE", "MTQ");
        tempMap.put("MAYOTTE", "MYT");
        tempMap.put("REUNION", "REU");
        m_departmentMap = Collections.unmodifiableMap(tempMap);
    }

    /**
     * Index into the area name 3 alias array of the alias that beat the primary name; -1 means no
     * alias won. Set only by scoreAreaName3 and never reset there.
     */
    private int m_matchedAliasIndex = -1;
    /** postcode consistency score between the input postcode and this candidate's postcode **/
    private double m_postCodeScore = 0;

    public FRA_InternalGeographicCandidate() {
        // The FRA scorer must be in place before any scoring method runs.
        setStringScorer(FRA_ScoringHelper.getStringScorer());
    }

    /**
     *  Overriding superclass.
     *  The country is a perfect match if the candidate's country equals the input country
     *  or the input country is "FRA"; otherwise it scores 0.
     *  @param inputAddress The address object against which this candidate will be scored.
     *  @see #scoreCandidate
     */
    @Override
    public void scoreCountry(Address inputAddress) {
        String myCountry = getCountry();
        String inCountry = inputAddress.getCountry();
        // An input country of "FRA" accepts every candidate, including overseas territories whose
        // country was replaced in setGeoInfoRecord.
        if (!StringUtils.equals(myCountry, inCountry) && !StringUtils.equals("FRA", inCountry)) {
            setCountryScore(0.0);
        } else {
            setCountryScore(1.0);
        }
    }

    /**
     *  Set the record and, when its area name 1 is an overseas department or territory,
     *  set the country to that territory's code.
     *
     *  @param record      The GeoInfoRecord from which to read the information.
     */
    @Override
    public void setGeoInfoRecord(GeoInfoRecord record) {
        super.setGeoInfoRecord(record);
        // Runs after super so the territory code overrides any country the base class set from the
        // record.
        String country = m_departmentMap.get(record.getAreaName1());
        if (country != null) {
            setCountry(country);
        }
    }

    /**
     *  Create a new CandidateAddress from this Candidate.
     *  Populate the new object with the Candidate's information.
     *
     *  @param inputAddress      The Address which was parsed from the client's input.
     *  @param constraints       The constraints object in use.
     *  @return                  A new CandidateAddress containing information associated with this Candidate object.
     */
    @Override
    public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints) {
        CandidateAddress candidate = new CandidateAddress();

        FRA_GeoInfoRecord geoinfo = (FRA_GeoInfoRecord)getGeoInfoRecord();
        if (geoinfo != null) {
            candidate.setAreaName1(geoinfo.getOriginalAreaName1());
            candidate.setAreaName2(geoinfo.getOriginalAreaName2());
            candidate.setAreaName3(geoinfo.getOriginalAreaName3());
            candidate.setAreaName4(geoinfo.getOriginalAreaName4());
            String postcode = geoinfo.getPostCode();
            candidate.setPostCode1(postcode);
            //only when we have postcode filled in candidate address, output postcode count
            if (!StringUtils.isEmpty(postcode)) {
                int count = geoinfo.getPostCodeCount();
                // A postcode with a stored count of 0 is still one postcode in the area, so the
                // output never reports 0.
                if (count == 0) {
                    count = 1;
                }

                candidate.addKeyValueToAdditionalFields("POSTCODE_COUNT_IN_AREA",
                                                        Integer.toString(count));
            }
            if (m_matchedAliasIndex != -1) {
                // Reads the original (unnormalised) alias at the index matched during scoring;
                // assumes the original and normalised alias arrays line up.
                candidate.setGenericField3(geoinfo.getOriginalAltAreaName3Array()[m_matchedAliasIndex]);
            }
        }
        candidate.setCountry(getCountry());

        if (isCloseMatch()) {
            candidate.setCloseMatch();
        }

        if (getCountryScore() == 1.0) {
            candidate.setCountryMatched();
        }

        if (getAreaName1Score() == 1.0 && inputAddress.getAreaName1() != null) {
            candidate.setAreaName1Matched();
        }

        if (getAreaName2Score() == 1.0 && inputAddress.getAreaName2() != null) {
            candidate.setAreaName2Matched();
        }

        // Area name 3 counts as matched from 0.97, unlike the exact 1.0 used for the other area
        // names.
        if (getAreaName3Score() >= 0.97 &&
                inputAddress.getAreaName3() != null) {
            candidate.setAreaName3Matched();
        }

        if (getAreaName4Score() == 1.0 && inputAddress.getAreaName4() != null) {
            candidate.setAreaName4Matched();
        }

        if (getCentroid() != null) {
            CoordSys clientCoordSys = constraints.getClientCoordinateSystemObject();
            candidate.setLocation(CoordConvertor.transformPointFromWGS84(
                clientCoordSys, getCentroid()));
            candidate.setCoordSysString(CoordSysUtilities.getSRSName(clientCoordSys));
        } else {
			// An empty position is set so the output never carries a null location.
			candidate.setLocation(new DirectPosition());
        }

		candidate.setLocationPrecision(getPrecision());


        String geores = buildPrecisionCode(candidate);

        candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
        candidate.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());

        // Dictionary priority is zero-based internally; the output number is one-based.
        candidate.setConfiguredDictionaryNumber(getDictionaryPriority() + 1);

        // Built last, from the fields already copied onto the candidate.
        candidate.setFormattedLocationAddress(buildFormattedLocationAddress(candidate));
        return candidate;
    }

    /**
     *  Build the location line: postcode followed by area name 3.
     */
    protected String buildFormattedLocationAddress(CandidateAddress candidateAddress) {
        StringBuilder buf = new StringBuilder(50);
        String str;
        str = candidateAddress.getPostCode1();
        if (!StringUtils.isEmpty(str)) {
            buf.append(str);
        }

        str = candidateAddress.getAreaName3();
        if (!StringUtils.isEmpty(str)) {
            if (buf.length() > 0) {
                buf.append(' ');
            }

            buf.append(str);
        }
        return buf.toString();
    }

    public String getAltAreaName4() {
        return getGeoInfoRecord().getAltAreaName4();
    }

    @Override
    public String toString() {
        return "\nFRA_InternalGeographicCandidate:" + super.toString();
    }

    /**
     *   Scores this candidate against the input address.
     *   After the base scoring, an input area name 2 may be treated as area name 3 (and the scores
     *   swapped) when it scores better that way. Input area names 2-4 that face an empty candidate
     *   field get a default score, and the postcode consistency score is computed.
     *
     *  @param inputAddress      The Address which was parsed from the client's input.
     *  @param charsToIgnore     Characters to ignore while scoring.
     */
    @Override
    public void scoreCandidate(Address inputAddress, String charsToIgnore) {
        super.scoreCandidate(inputAddress, charsToIgnore);

        boolean inputAN2isEmpty = StringUtils.isEmpty(inputAddress.getAreaName2());
        boolean inputAN3isEmpty = StringUtils.isEmpty(inputAddress.getAreaName3());
        boolean inputAN4isEmpty = StringUtils.isEmpty(inputAddress.getAreaName4());

        String origAN2 = inputAddress.getAreaName2();
        double an2Score = getAreaName2Score();
        String origAN3 = inputAddress.getAreaName3();
        double an3Score = getAreaName3Score();
        // Try the input area name 2 as area name 3 only when neither score is already perfect and
        // there is an area name 2 to try.
        if (an2Score != 1 && an3Score != 1 &&//both scores are not already perfect match
            !inputAN2isEmpty) { //and the input AN2 is not empty
            // scoreAreaName3 reads from the input address, so the field is swapped temporarily and
            // restored straight after; skipping the restore would corrupt the caller's address.
            inputAddress.setAreaName3(origAN2); //input AN2 should act like AN3 for scoring
            scoreAreaName3(inputAddress);
            inputAddress.setAreaName3(origAN3); //put old AN3 back when done
            double score = getAreaName3Score();
            // Example: an2Score 0.6 and the AN2-as-AN3 score 0.9 swaps; 0.85 or less never swaps,
            // whatever an2Score is.
            if (score > an2Score && //if "AN3" is better as "AN2"
                score > m_minScoreToAllowSwap) { //and the score is pretty good
                // With no input area name 3, the old area name 2 score moves to area name 3, and
                // the empty flags follow so the blank defaults below see the swapped layout.
                if (inputAN3isEmpty) { //swap them and keep going
                    setAreaName2Score(score);
                    setAreaName3Score(an2Score);
                    inputAN2isEmpty = true;
                    inputAN3isEmpty = false;
                } else { //need to reset these
                    // With an input area name 3, it is rescored as area name 2 so the area name 3
                    // score reflects it rather than a stale value.
                    inputAddress.setAreaName2(origAN3);
                    scoreAreaName2(inputAddress);
                    inputAddress.setAreaName2(origAN2);
                    setAreaName3Score(getAreaName2Score());
                    setAreaName2Score(score);
                }
            } else {
                // The trial call overwrote the area name 3 score, so both originals are restored.
                setAreaName2Score(an2Score);
                setAreaName3Score(an3Score);
            }
        }

        // Default for blanks for AN2-4: input against a blank candidate field gets a fixed score.
        // these have to come after the potential swap logic.
        if (!inputAN2isEmpty && StringUtils.isEmpty(getAreaName2())) {
            // Must come after the swap, which can change both the scores and the empty flags.
            setAreaName2Score(m_blankCandFieldScoreAN2);
        }
        if (!inputAN3isEmpty && StringUtils.isEmpty(getAreaName3())) {
            setAreaName3Score(m_blankCandFieldScoreAN3);
        }
        if (!inputAN4isEmpty && StringUtils.isEmpty(getAreaName4())) {
            setAreaName4Score(m_blankCandFieldScoreAN4);
        }

        // score postcode consistency
        scorePostCode1(inputAddress);
    }

    /**
     * Our version of areaname3 scoring will use alternates
     */
    public void scoreAreaName3(Address inputAddress) {
        setAreaName3Score(getStringScorer().scoreString(getAreaName3(), inputAddress.getAreaName3()));
        // Aliases are tried only when the primary name is not a perfect match; the highest alias
        // score wins, ties keep the earlier one.
        if (getAreaName3Score() != 1.0) {
            FRA_GeoInfoRecord mrec = (FRA_GeoInfoRecord)getGeoInfoRecord();
            String[] alts;
            double tempScore;
            //did we find one in the record? if so see if we should use it
            if (mrec != null && (alts = mrec.getAltAreaName3Array()) != null) {
                for (int i = 0; i < alts.length; i++) {
                    tempScore = getStringScorer().scoreString(alts[i], inputAddress.getAreaName3());
                    if (tempScore > getAreaName3Score()) {
                        setAreaName3Score(tempScore);
                        m_matchedAliasIndex = i;
                    }
                }
            }
        }
    }

    public void scorePostCode1(Address inputAddress) {
        String inputPostCode = inputAddress.getPostCode1();
        // A null on either side leaves the score at its previous value, 0 unless set before.
        if (inputPostCode == null) {
            return;
        }
        String myPostcode = ((FRA_GeoInfoRecord)getGeoInfoRecord()).getPostCode();
        if (myPostcode == null) {
            return;
        }
        if (myPostcode.equals(inputPostCode)) {
            m_postCodeScore = 1.0;
            return;
        }
        //award 0.2 for each digit position that agrees
        try {
            int p1 = Integer.parseInt(myPostcode);
            int p2 = Integer.parseInt(inputPostCode);
            // Compares five digit positions. Example: 75001 against 75011 agrees in four
            // positions, giving 0.8. Only five-digit values line up position by position.
            m_postCodeScore = ((p1 / 10000) == (p2 / 10000) ? 0.2 : 0) +
                              (((p1 % 10000) / 1000) == ((p2 % 10000) / 1000) ? 0.2 : 0) +
                              (((p1 % 1000) / 100) == ((p2 % 1000) / 100) ? 0.2 : 0) +
                              (((p1 % 100) / 10) == ((p2 % 100) / 10) ? 0.2 : 0) +
                              (p1 % 10 == (p2 % 10) ? 0.2 : 0);

        } catch (NumberFormatException nex) {
            // Any non-numeric postcode scores 0.
            m_postCodeScore = 0.0;
        }
    }

    public double getPostCodeScore() {
        return m_postCodeScore;
    }

    /**
     *   Ranks two candidates against each other.
     *   The following comparisons are done in this order:
     *   <ul>
     *    <li> close match state
     *    <li> combined score, then area name 1-4 scores, then country score
     *    <li> alias match combined with postcode-level precision
     *    <li> postcode-level precision, then precision
     *    <li> postcode consistency score
     *    <li> user dictionary priority (lower wins)
     *   </ul>
     *   @param  o1  The first candidate in the comparison.
     *   @param  o2  The second candidate in the comparison.
     *   @return 1 if candidate1 wins, -1 if candidate2 wins, 0 on a tie.
     */

    public int compare(Object o1, Object o2) {
        FRA_InternalGeographicCandidate candidate1 = (FRA_InternalGeographicCandidate)o1;
        FRA_InternalGeographicCandidate candidate2 = (FRA_InternalGeographicCandidate)o2;
        // A close match beats a non-close match before any score is looked at.
        if (candidate1.isCloseMatch() ^ candidate2.isCloseMatch()) {
            if (candidate1.isCloseMatch()) {
                return 1;
            } else {
                return -1;
            }
        } else if (candidate1.getCombinedScore() > candidate2.getCombinedScore()) {
            return 1;
        } else if (candidate1.getCombinedScore() < candidate2.getCombinedScore()) {
            return -1;
        } else if (candidate1.getAreaName1Score() > candidate2.getAreaName1Score()) {
            return 1;
        } else if (candidate1.getAreaName1Score() < candidate2.getAreaName1Score()) {
            return -1;
        } else if (candidate1.getAreaName2Score() > candidate2.getAreaName2Score()) {
            return 1;
        } else if (candidate1.getAreaName2Score() < candidate2.getAreaName2Score()) {
            return -1;
        } else if (candidate1.getAreaName3Score() > candidate2.getAreaName3Score()) {
            return 1;
        } else if (candidate1.getAreaName3Score() < candidate2.getAreaName3Score()) {
            return -1;
        } else if (candidate1.getAreaName4Score() > candidate2.getAreaName4Score()) {
            return 1;
        } else if (candidate1.getAreaName4Score() < candidate2.getAreaName4Score()) {
            return -1;
        } else if (candidate1.getCountryScore() > candidate2.getCountryScore()) {
            return 1;
        } else if (candidate1.getCountryScore() < candidate2.getCountryScore()) {
            return -1;
        }

        // Between equal scores, an alias match only matters against a postcode-level (precision
        // 10) candidate: the non-alias candidate 1 wins over an alias-matched postcode-level
        // candidate 2, and loses to a non-alias postcode-level candidate 2.
        boolean cand1AliasMatch = candidate1.m_matchedAliasIndex != -1;
        boolean cand2AliasMatch = candidate2.m_matchedAliasIndex != -1;

        if (cand1AliasMatch ^ cand2AliasMatch) { //if one matched alias and the other didn't
            if (cand2AliasMatch) {
                // if the object2 is post code level
                if (candidate2.getPrecision() == 10) {
                    return 1;
                }

            } else {
                //if the object2 is post code level
                if (candidate2.getPrecision() == 10) {
                    return -1;
                }
            }
        }
        //is one is post code level?
        if (candidate1.getPrecision() == 10 && candidate2.getPrecision() != 10) {

            return 1;

        } else if (candidate1.getPrecision() != 10 && candidate2.getPrecision() == 10) {

            return -1;

        } else if (candidate1.getPrecision() > candidate2.getPrecision()) {
            return 1;
        } else if (candidate1.getPrecision() < candidate2.getPrecision()) {
            return -1;
        } else if (candidate1.getPostCodeScore() > candidate2.getPostCodeScore()) {
            return 1;
        } else if (candidate1.getPostCodeScore() < candidate2.getPostCodeScore()) {
            return -1;

        } else if (candidate1.getUserDictionaryPriority() < candidate2.getUserDictionaryPriority()) {
            // lower user dictionary priority wins
            return 1;
        } else if (candidate2.getUserDictionaryPriority() < candidate1.getUserDictionaryPriority()) {
            return -1;
        }
        return 0;
    }

    /**
     *  Compares this candidate with another one using the compare method.
     *  @see #compare
     */
    public int compareTo(Object o1) {
        // Note that compare returns 1 when this candidate ranks better, so a plain ascending sort
        // puts the best candidate last.
        return compare(this, o1);
    }
}
