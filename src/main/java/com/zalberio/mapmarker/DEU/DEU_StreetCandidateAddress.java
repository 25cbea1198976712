package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.utils.StringWithTokens;

import org.apache.commons.lang3.StringUtils;

/* Street candidate address for Germany (DEU) */
public class DEU_StreetCandidateAddress extends StreetCandidateAddress {

    public static final String ADDRESS_START = "address.start";
    public static final String ADDRESS_END = "address.end";
    private boolean m_APCandidate = false;

    private boolean m_isCandidateHacked = false;

    public DEU_StreetCandidateAddress(boolean isAPCandidate) {
        this.m_APCandidate = isAPCandidate;
    }

    public DEU_StreetCandidateAddress(Address address) {
        super(address);
    }

    @Override
    public void score(ScoringAddress input) {
        // The cast requires a DEU_ScoringAddress; any other ScoringAddress throws
        // ClassCastException.
        DEU_ScoringAddress scoringAddress = (DEU_ScoringAddress) input;

        // Calculate country scores
        setCountryScore(scoringAddress.scoreCountry(getCountry()));
        setGenericField1Score(scoringAddress.scoreGenericField1(getGenericField1()));
        setGenericField2Score(scoringAddress.scoreGenericField2(getGenericField2()));
        setGenericField3Score(scoringAddress.scoreGenericField3(getGenericField3()));
        setGenericField4Score(scoringAddress.scoreGenericField4(getGenericField4()));
        setPreDirectionalScore(scoringAddress.scorePreDirectional(getPreDirectional()));
        setPostDirectionalScore(scoringAddress.scorePostDirectional(getPostDirectional()));
        setPreThoroughfareTypeScore(scoringAddress.scorePreThoroughfareType(getPreThoroughfareType()));
        setPostThoroughfareTypeScore(scoringAddress.scorePostThoroughfareType(getPostThoroughfareType()));

        // Must be scored before the tolerance check below, which reads this score and may raise it
        // to 0.49.
        setPreAddressScore(scoringAddress.scorePreAddress(this));
        // The input has a pre address the candidate lacks, while both thoroughfare types match:
        // a single extra token in the input is tolerated.
        if (scoringAddress.getPreAddress() != null && getPreAddress() == null
                && getPreThoroughfareTypeScore() > 0.9 && getPostThoroughfareTypeScore() > 0.9
                && getPreAddressScore() < 0.49) {
            String preAddr = scoringAddress.getPreAddress();
            StringWithTokens swt = new StringWithTokens(preAddr);
            // if it's a single token without a punctuation mark, leave a smidgeon of hope
            boolean hasPunct = preAddr.contains(".") || preAddr.contains("-");
            // A one-token input pre address with no '.' or '-' is raised to 0.49, just under 0.5,
            // and flagged in the input's additional fields.
            if (swt.size() == 1 && !hasPunct) {
                setPreAddressScore(0.49);
                input.getAdditionalFields().put("IGNORED_PRE_ADDR", "true");
            }
        }
        setMainAddressScore(scoringAddress.scoreMainAddress(getMainAddress(), this));
        setPostAddressScore(scoringAddress.scorePostAddress(this));
        // When the candidate has a post address the input lacks, and the input house number equals
        // it, the house number is moved into the input's post address.
        if (getPostAddressScore() != 1.0 && getPostAddress() != null && scoringAddress.getPostAddress() == null) {
            String house = scoringAddress.getAddressNumber(); // just move house to post.
            if (house != null && StringUtils.equals(house, getPostAddress())) {
                // This mutates the shared input: later candidates scored against the same input
                // see the moved value and no house number.
                scoringAddress.setPostAddress(house); // We changed the addresses, so the post address now matches
                scoringAddress.setAddressNumber((String) null);
                setPostAddressScore(1.0);
            }
        }

        // No pre address on either side, or the pre addresses match fully.
        if ((getPreAddress() == null && scoringAddress.getPreAddress() == null) || getPreAddressScore() == 1.0) {
        // If the input has a post-TT then we need to add that to the main address before scoring!
            // Check for cases where the candidate has no post TT, but the input has one.
            if (getPostThoroughfareType() == null && scoringAddress.getPostThoroughfareType() != null) {
                // Only attempted when the main address is not already a full match, since the
                // result is kept only if it improves the score.
                if (getMainAddressScore() != 1.0) { // There is no point doing this otherwise:)
                    StringBuilder fullCandStreet = new StringBuilder();
                    String preAddress = getPreAddress();
                    if (preAddress != null) {
                        fullCandStreet.append(preAddress);
                        fullCandStreet.append(' ');
                    }
                    fullCandStreet.append(getMainAddress());

                    StringBuilder fullParsedStreet = new StringBuilder();

                    preAddress = scoringAddress.getPreAddress();
                    if (preAddress != null) {
                        fullParsedStreet.append(preAddress);
                        fullParsedStreet.append(' ');
                    }
                    fullParsedStreet.append(scoringAddress.getMainAddress());
                    fullParsedStreet.append(' ');
                    // Example: input "Haupt" with post type "str" becomes "Haupt str" and is
                    // compared with the candidate's "Hauptstr".
                    fullParsedStreet.append(scoringAddress.getPostThoroughfareType());

                    // Now test the combined with the results being applied to the mainAddress only!
                    double tempScore = scoringAddress.scoreItems(DEU_AddressTerm.removePunctuationChars(fullCandStreet.toString(), true),
                            DEU_AddressTerm.removePunctuationChars(fullParsedStreet.toString(), true));
                    // Keeps the better score; the post type score is set to the same value so a
                    // missing candidate post type is not penalised separately.
                    if (tempScore > getMainAddressScore()) {
                        setMainAddressScore(tempScore);
                        setPostThoroughfareTypeScore(tempScore); // Whether it is a TT or not we ignore the PostTT due to this.
                    }
                }
            }
        // Otherwise score the full street, pre address included.
        } else {
            StringBuilder fullCandStreet = new StringBuilder();

            String preAddress = getPreAddress();
            if (preAddress != null) {
                fullCandStreet.append(preAddress);
                fullCandStreet.append(' ');
            }
            fullCandStreet.append(getMainAddress());

            StringBuilder fullParsedStreet = new StringBuilder();

            preAddress = scoringAddress.getPreAddress();
            if (preAddress != null) {
                fullParsedStreet.append(preAddress);
                fullParsedStreet.append(' ');
            }
            fullParsedStreet.append(scoringAddress.getMainAddress());

            double tempScore = scoringAddress.scoreItems(DEU_AddressTerm.removePunctuationChars(fullCandStreet.toString(), true),
                    DEU_AddressTerm.removePunctuationChars(fullParsedStreet.toString(), true));
            // An improved combined score replaces both the main and pre address scores.
            if (tempScore > getMainAddressScore()) {
                setMainAddressScore(tempScore);
                setPreAddressScore(tempScore);
            } else {
                // A main score above 0.8 is capped to 0.75 when the full street scores under 0.2
                // and the post type under 0.5.
                if ((tempScore < 0.2) && (getPostThoroughfareTypeScore() < 0.5)
                        && getMainAddressScore() > 0.8) {
                            // the full street hardly matches, so the main address score is lowered
                            setMainAddressScore(.75);
                        }
            }
        }
        // Reached on every path, including when no branch changed a score.
        setIsScored(true);
    }

    /*
     * Scores the pre address, treating directional pre addresses as such. An empty pre address on either side
     * gives a fixed score of 0.8.
     */
    public void scorePreAddress(ScoringAddress input) {
        double preAddressScore = 0;

        String parsedPreAddress = input.getPreAddress();
        String candPreAddress = getPreAddress();

        // An empty string is treated differently from null: only an empty value gives the fixed
        // 0.8.
        if ((parsedPreAddress != null && parsedPreAddress.length() == 0)
                || (candPreAddress != null && candPreAddress.length() == 0)) {
                    // Either pre address is empty.
                    preAddressScore = .8;
        } else {
            if (DEU_AddressTerm.isDirectional(parsedPreAddress) || DEU_AddressTerm.isDirectional(candPreAddress)) {
                // The pre directional score is set to 0 here, before the pre address score is
                // decided.
                setPreDirectionalScore(preAddressScore);
                // A directional on one side scores 1 only when both pre addresses are the same
                // text.
                if ((parsedPreAddress != null) && (candPreAddress != null) && StringUtils.equalsIgnoreCase(parsedPreAddress, candPreAddress)) {
                    preAddressScore = 1;
                } else {
                    preAddressScore = 0.0;
                }
                // For all other types: finally call the default implementation's method
            } else {
                preAddressScore = input.scorePreAddress(candPreAddress);
            }
        }

        setPreAddressScore(preAddressScore);
    }

    public boolean isAPCandidate() {
        return m_APCandidate;
    }

    public boolean isCandidateHacked() {
        return m_isCandidateHacked;
    }

    public void setCandidateHacked() {
        m_isCandidateHacked = true;

    }
}
