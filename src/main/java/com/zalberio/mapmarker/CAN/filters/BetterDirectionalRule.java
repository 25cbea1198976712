package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This close match filter rule handles the case when two candidates are otherwise equal, a pre or post directional is provided, and the
 * preferred candidate perfectly matches 1 of the directionals and is the "closest" match to the other, with preference given to the one,
 * closest to the input address, with the most similar directional.
 */
public class BetterDirectionalRule implements ICloseMatchFilterRule {

    /**
     * If two candidates are otherwise identical, and the best has a perfect pre or post directional score and the other does not, the other
     * is demoted. Otherwise the other is demoted when the best's directional is adjacent to the input directional and the other's is not.
     */
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {
        // determine if one candidate has perfect directionals that are otherwise entirely different than the other

        InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
        // Both candidates must be InternalCandidateAddress or the cast throws.
        InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

        if (best.getMainAddressScore() == other.getMainAddressScore()
                && best.getPreThoroughfareTypeScore() == other.getPreThoroughfareTypeScore()
                && best.getPostThoroughfareTypeScore() == other.getPostThoroughfareTypeScore()
                && best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore()) {
            // so an N Main vs. S Main situation

            String inputPreDir = inputAddresses[0].getPreDirectional();
            // Only the first input address is read, so the array must hold at least one entry.
            String inputPostDir = inputAddresses[0].getPostDirectional();
            // if there is no pre or post directional in the input
            if (inputPreDir == null && inputPostDir == null) {
                // With no input directionals, a best with no directionals beats an other that
                // carries either one.
                return (best.getPreDirectional() == null && best.getPostDirectional() == null && (other.getPreDirectional() != null || other.getPostDirectional() != null));
            } else if (inputPreDir == null) {
                // there is no pre directional in the input, but there is a post directional
                // so with no pre, then there is a post - ensure that the best one has a perfect post that is otherwise completely different
                // than the other one

                if (best.getPostDirectionalScore() == 1.0d && other.getPostDirectionalScore() != 1.0d) {
                    return true;
                } else if (best.getPostDirectionalScore() != 1.0d && other.getPostDirectionalScore() == 1.0d) {
                    return false;
                }

                // A perfect score on either side decides first; adjacency is checked only when
                // both or neither are perfect.
                if (acceptDirectional(inputPostDir, best.getPostDirectional())) {
                    if (!acceptDirectional(inputPostDir, other.getPostDirectional())) {
                        return true; // the best one is better, the other is bad
                    } else {
                        return false; // they are both acceptable, so neither is better
                    }
                } else {
                    return false; // the best one is not acceptable
                }

            } else {
                // there is a pre directional

                if (best.getPreDirectionalScore() == 1.0d && other.getPreDirectionalScore() != 1.0d) {
                    return true;
                } else if (best.getPreDirectionalScore() != 1.0d && other.getPreDirectionalScore() == 1.0d) {
                    return false;
                }

                // if the input is acceptable to the best and unacceptable to the other
                if (acceptDirectional(inputPreDir, best.getPreDirectional())) {
                    if (!acceptDirectional(inputPreDir, other.getPreDirectional())) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } 

        return false;
    }

    /**
     * Two directionals are accepted when their compass positions differ by at most one step, e.g.
     * N (0) and NE (1). The step count does not wrap around, so NW (7) against N (0) is not
     * adjacent.
     */
    private boolean acceptDirectional(String one, String two) {

        if (one == null && two == null) {
            return true; // this will never happen
        } else if (one == null || two == null) {
            return false;
        }

        // Unrecognised strings map to 99, so they accept each other but reject every real
        // directional.
        int score_one = assignDirectionalValue(one);
        int score_two = assignDirectionalValue(two);
        if (score_one < score_two) {
            if (score_two - score_one <= 1) {
                return true;
            } else {
                return false;
            }
        } else {
            if (score_one - score_two <= 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    private int assignDirectionalValue(String one) {
        // 6 = W
        // 2 = E
        // 0 = N
        // 4 = S
        // 1 = NE
        // 3 = SE
        // 5 = SW
        // 7 = NW
        int value_for_one = 99;

        // An empty string would make charAt throw, so callers must pass null or a non-empty value.
        int l = one.length();
        switch (one.charAt(0)) {
            case 'N':
                if (l == 1) {
                    value_for_one = 0; // N -> 0
                } else if (l == 2) {
                    switch (one.charAt(1)) {
                        case 'E':
                            value_for_one = 1; // NE -> 1
                            break;
                        case 'W':
                            value_for_one = 7; // NW -> 7
                            break;
                        default:
                            // user error
                            break;
                    }
                }

                break;
            case 'S':
                if (l == 1) {
                    value_for_one = 4; // S -> 4
                } else if (l == 2) {
                    switch (one.charAt(1)) {
                        case 'E':
                            value_for_one = 3; // SE -> 3
                            break;
                        case 'W':
                            value_for_one = 5; // SW -> 5
                            break;
                        default:
                            // user error
                            break;
                    }
                }
                break;
            case 'E':
                if (l == 1) {
                    value_for_one = 2; // E -> 2
                }
                break;
            case 'W':
                if (l == 1) {
                    value_for_one = 6; // W -> 6
                }
                break;
            default:
                // user error
                break;
        }
        return value_for_one;
    }
}
