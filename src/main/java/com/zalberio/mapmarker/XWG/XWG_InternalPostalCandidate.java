/*
 * Scores a postal fallback candidate against a parsed input address on postcode1, area name 1,
 * area name 3 and country, then ranks and de-duplicates candidates by those scores and turns the
 * chosen one into a CandidateAddress. scoreCandidate runs the four scorers, and each stores its
 * result in a field that equals, compareTo and toCandidateAddress read later, so it must run
 * before any of them. Alternate country names must be set with setAlternateCountryArray before
 * scoring if they are to count.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.StringScorer;

import org.apache.commons.lang3.StringUtils;

public class XWG_InternalPostalCandidate extends InternalPostalCandidate {

    /**
     * Score given when exactly one of the input and candidate area names is blank; when both are
     * blank the field scores 1.0 instead.
     */
    private static final double BLANK_VERSUS_NONBLANK_SCORE = 0.7D;
    /**
     * Fetched from the static scorer of XWG_ScoringHelper when the object is built, so a later
     * setStringScorer call does not change the scorer of an existing candidate.
     */
    private StringScorer m_scorer = XWG_ScoringHelper.getStringScorer();
    /**
     * When null, only the candidate's own country name is scored.
     */
    private String[] m_alternateCountryArray;

    private double m_countryScore;
    private double m_areaName1score;
    private double m_areaName3score;

    public XWG_InternalPostalCandidate() {
        super();
    }

    /**
     * We've scored a postalcandidate.
     * Use it to create a full Candidate address
     * Used for fallbacks.
     */
    @Override
    public CandidateAddress toCandidateAddress(Address parsed, IConstraints constraints)
    throws MapMarkerInternalException {

        // The base class builds the address from this candidate; the steps below adjust the
        // result.
        CandidateAddress candAddress = super.toCandidateAddress(parsed, constraints);

        // We dont want to pass postcode2 back for XWG.
        candAddress.setPostCode2( null );

        XWGUtils.setFormattedLocationAdddress(candAddress);

        // The country counts as matched when none was given or it scored exactly.
        if (StringUtils.isEmpty(parsed.getCountry()) || getCountryScore() == 1D) {
            // The country score is written only by scoreCountry, so this test relies on
            // scoreCandidate having run; before that the score is 0 and only an empty input
            // country marks a match.
            candAddress.setCountryMatched();
        }


        // Tags the result in its additional fields so that its fallback origin can be seen.
        candAddress.addKeyValueToAdditionalFields("FROM_WORLD_FALLBACK", "true");

        return candAddress;

    }




    @Override
    public void scorePostCode1(Address input) {

        // An exact match on the raw input postcode, or on any alternate form, gives 1.0; if
        // neither matches, the score keeps whatever value it already had.
        if (getPostCode1().equals(input.getPostCode1()) || meetsAlternateConditions(input)) {
            setPostCode1Score(1D);
        }

        // A match on the alternate GBR postcode only scores 1.0 when the input postcode is longer
        // than the candidate's, otherwise 0.9.
        if (getPostCode1Score() != 1.0D && input.hasAdditionalFields() &&
                getPostCode1().equals(input.getAdditionalFields().get("ALT_GBRPC_KEY"))) {
            // Example: candidate "AB12" equals ALT_GBRPC_KEY and the input is "AB1 2" (5 chars
            // against 4), giving 1.0; an input of the same length or shorter gives 0.9.
            if (input.getPostCode1().length() > getPostCode1().length()) {
                setPostCode1Score(1.0D);
            } else {
                setPostCode1Score(0.9D);
            }
        }

    }

    /**
     * Returns true when the candidate postcode equals one of four alternate input forms held in
     * the additional fields; it returns false at once when the input has no additional fields.
     */
    private boolean meetsAlternateConditions(Address input) {
        // Check the alternate forms of the input postcode kept in the additional fields
        if (input.hasAdditionalFields() && getPostCode1().equals(input.getAdditionalFields().get("PC1_NOSPACES"))) {
            return true;
        }

        if (input.hasAdditionalFields() && getPostCode1().equals(input.getAdditionalFields().get("ALT_NUMERICPC_KEY"))) {
            return true;
        }

        if (input.hasAdditionalFields() && getPostCode1().equals(input.getAdditionalFields().get("PC1_TRUNCATED"))) {
            return true;
        }

        if (input.hasAdditionalFields() && getPostCode1().equals(input.getAdditionalFields().get("PC1_WITHSPACE"))) {
            return true;
        }

        return false;
    }

    /**
     * Score this against the given input.
    */
    @Override
    public void scoreCandidate(Address input) {
        // Each call writes its own score field, so their order does not change the results.
        scorePostCode1(input);
        scoreAreaName1(input);
        scoreAreaName3(input);
        scoreCountry(input);

    }

    private void scoreCountry(Address input) {

        double highScore = m_scorer.scoreString( getCountry(), input.getCountry() );

        // If not an exact match and there are alternate country names to check :
        if (highScore != 1D && getAlternateCountryArray() != null) {
            // Keeps the highest score across the alternates. Example: primary 0.6, then alternates
            // 0.8 and 1.0, leaves 1.0 and stops at the first exact match.
            for (String alt : getAlternateCountryArray()) {
                double score = m_scorer.scoreString(alt, input.getCountry());
                if (score > highScore) {
                    highScore = score;
                    if (score == 1D) {
                        break; // No point checking other scores as this is as good as they get
                    }
                }
            }
        }
        setCountryScore( highScore );
    }


    /**
     * Both blank gives 1.0, one blank gives 0.7, and otherwise the string scorer decides. Example:
     * input "" against candidate "Kent" gives 0.7.
     */
    public void scoreAreaName1(Address input) {

        String areaName1 = input.getAreaName1();

        if (StringUtils.isEmpty(areaName1)) {
            if (StringUtils.isEmpty(getAreaName1())) {
                m_areaName1score = 1.0D;
            } else {
                m_areaName1score = BLANK_VERSUS_NONBLANK_SCORE;
            }
        } else {
            if (StringUtils.isEmpty(getAreaName1())) {
                m_areaName1score = BLANK_VERSUS_NONBLANK_SCORE;
            } else {
                m_areaName1score = m_scorer.scoreString( areaName1, getAreaName1() );
            }
        }
    }

    /**
     * Same blank rules as area name 1, applied to area name 3.
     */
    public void scoreAreaName3(Address input) {

        String areaName3 = input.getAreaName3();

        if (StringUtils.isEmpty(areaName3)) {
            if (StringUtils.isEmpty(getAreaName3())) {
                m_areaName3score = 1.0D;
            } else {
                m_areaName3score = BLANK_VERSUS_NONBLANK_SCORE;
            }
        } else {
            if (StringUtils.isEmpty(getAreaName3())) {
                m_areaName3score = BLANK_VERSUS_NONBLANK_SCORE;
            } else {
                m_areaName3score = m_scorer.scoreString( areaName3, getAreaName3() );
            }
        }

    }

    /*
     * equals and compareTo must be consistent.
     * This is just about checking for dup candidates.
     */
    @Override
    public boolean equals( Object obj ) {

        // The object is cast directly, so it must be an XWG_InternalPostalCandidate. Equality
        // compares only the five scores, not the address values.
        XWG_InternalPostalCandidate that = (XWG_InternalPostalCandidate) obj;

        return this.getPostCode1Score() == that.getPostCode1Score() &&
        this.getPostCode2Score() == that.getPostCode2Score() &&
        m_areaName1score == that.m_areaName1score && m_areaName3score == that.m_areaName3score &&
        m_countryScore == that.m_countryScore;

    }

    /**
     * A positive result means this candidate ranks above the other. Example: both are close
     * matches with a postcode1 score of 1.0, but the country scores are 1.0 against 0.8, so the
     * result is 1 whatever the area names score.
     */
    @Override
    public int compareTo( Object obj2 ) {

        /*
         * Order is (from most to least important)
         *
         * closeMatch
         * pc1 score
         * country score
         * area name 3
         * area name 1
         */

        XWG_InternalPostalCandidate candidate2 = (XWG_InternalPostalCandidate) obj2;

        // Close matches get priority
        if (isCloseMatch() && !candidate2.isCloseMatch()) {
            return 1;
        }
        if (!isCloseMatch() && candidate2.isCloseMatch()) {
            return -1;
        }

        if (getPostCode1Score() < candidate2.getPostCode1Score()) {
            return -1;
        } else if (getPostCode1Score() > candidate2.getPostCode1Score()) {
            return 1;
        }

        if (getCountryScore() < candidate2.getCountryScore()) {
            return -1;
        } else if (getCountryScore() > candidate2.getCountryScore()) {
            return 1;
        }

        // Area name 3 is weighed before area name 1.
        if (m_areaName3score > candidate2.m_areaName3score) {
            return 1;
        } else if (m_areaName3score < candidate2.m_areaName3score) {
            return -1;
        }

        if (m_areaName1score > candidate2.m_areaName1score) {
            return 1;
        } else if (m_areaName1score < candidate2.m_areaName1score) {
            return -1;
        }

        return 0;

    }

    public double getAreaName1Score() {
        return m_areaName1score;
    }

    public double getAreaName3Score() {
        return m_areaName3score;
    }


    public void setAlternateCountryArray(String[] alternates) {
        m_alternateCountryArray = alternates;
    }

    protected String[] getAlternateCountryArray() {
        return m_alternateCountryArray;
    }

    /**
     * Package-private; written by scoreCountry.
     */
    void setCountryScore(double score) {
        m_countryScore = score;
    }

    public double getCountryScore() {
        return m_countryScore;
    }

}
