package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import org.apache.commons.lang3.StringUtils;

/**
 * SWE implementation of functionality to support handling specific cases in
 * CoreMatcherHandler.
 */
public final class SWE_MatcherHandler extends CoreMatcherHandler {

    public SWE_MatcherHandler() {
        super();
    }

    /**
     * Final decision on closeness: the candidate is not close if it is a point
     * house candidate without an input house number, fails any requested exact
     * match (postcode, house number, street, areas), falls below the address or
     * additional field cut-offs, fails the CENTRUM and thoroughfare type checks,
     * or would fall back to a street centroid. Otherwise it is close.
     */
    @Override
    public void decideCloseMatch(IMatchPreferences pref,
            InternalCandidateAddress aCand,
            InternalMatcherConstants matchConst,
            ScoringAddress aScoringAddr) throws MatcherException {


        // Only point house candidates are checked here; a candidate that got its house number from
        // a place match is exempt.
        if (aCand.isPointHouseCandidate(null)) {
            if (StringUtils.isEmpty(aScoringAddr.getAddressNumber())
                && !StringUtils.isEmpty(aCand.getAddressNumber())
                && !aCand.isHouseNumberFromPlaceMatch()) {

                aCand.setCloseMatchFlag(false);
                return;
            }

        }

        // Each exact-match preference demands a perfect 1.0 score for its field, and the first
        // failing one ends the decision as not close.
        if (pref.getExactMatchPostalCode1() &&
            aCand.getPostCode1Score() != 1.0)
        {
            aCand.setCloseMatchFlag(false);
            return;
        }

        if (pref.getExactMatchAddressNumber() &&
            aCand.getAddressNumberScore() != 1.0)
        {
            aCand.setCloseMatchFlag(false);
            return;
        }

        // Both the main address and the post address must score 1.0 when street name fields must
        // match exactly.
        if (pref.getExactMatchStreetNameFields() &&
            ((aCand.getMainAddressScore() != 1.0) || (aCand.getPostAddressScore() != 1.0)))
        {
            aCand.setCloseMatchFlag(false);
            return;
        }

        if (pref.getExactMatchAreaName1() &&
            aCand.getAreaName1Score() != 1.0)
        {
            aCand.setCloseMatchFlag(false);
            return;
        }

        if (pref.getExactMatchAreaName2() &&
            aCand.getAreaName2Score() != 1.0)
        {
            aCand.setCloseMatchFlag(false);
            return;
        }

        if (pref.getExactMatchAreaName3() &&
            aCand.getAreaName3Score() != 1.0)
        {
            aCand.setCloseMatchFlag(false);
            return;
        }

        if (pref.getExactMatchAreaName4() &&
            aCand.getAreaName4Score() != 1.0)
        {
            aCand.setCloseMatchFlag(false);
            return;
        }

        // The address cut-off is applied before any additional field test, so a low address score
        // is never rescued by them.
        if (  aCand.getCombinedAddressScore() < matchConst.getCloseMatchCutOff())
        {
            aCand.setCloseMatchFlag(false);
            return;
        }

        // Above 0.9 the additional field cut-off is eased by 0.01, e.g. a cut-off of 0.8 then
        // accepts 0.795 but not 0.789.
        if (aCand.getCombinedAddressScore() > 0.9)
        {
            //if we score really good on address, fall back from this stringent check of additional fields
            if ( aCand.getCombinedAdditionalFieldScore() < (matchConst.getAdditionalFieldsCutOff() - 0.01))
            {
                aCand.setCloseMatchFlag(false);
                return;
            }
        }
        else  if ( aCand.getCombinedAdditionalFieldScore() < matchConst.getAdditionalFieldsCutOff())
        {
            aCand.setCloseMatchFlag(false);
            return;
        }
        // The CENTRUM check compares against the exact upper-case string, so other spellings skip
        // it.
        if (StringUtils.equals("CENTRUM", aCand.getMainAddress()))
        {
            //if the candidate has CENTRUM in his address, then the areaName3 needs to match.
            if (aCand.getAreaName3Score() < 0.7)
            {
                aCand.setCloseMatchFlag(false);
                return;
            }
        }


        // Candidates within 0.025 of the cut-off, e.g. 0.82 against 0.8, are rejected when they
        // carry a thoroughfare type the input lacks and that type scored 0.
        if ((aCand.getCombinedAddressScore() - 0.025) < matchConst.getCloseMatchCutOff())
        {
            if (aCand.getPostThoroughfareTypeScore() == 0.0 && !StringUtils.isEmpty(aCand.getPostThoroughfareType())
                    && StringUtils.isEmpty(aScoringAddr.getPostThoroughfareType()))
            {
                aCand.setCloseMatchFlag(false);
                return;
            }

        }
        // An input typed CENTRUM only accepts candidates of the same type.
        if (StringUtils.equals("CENTRUM", aScoringAddr.getPostThoroughfareType())&&
                                    !StringUtils.equals("CENTRUM", aCand.getPostThoroughfareType()))
        {
            aCand.setCloseMatchFlag(false);
            return;
        }

        // If we're going to fall back to a cetroid, don't make it close
        if ( aCand.isPointLevelCandidate() &&
             aCand.getAddressNumberScore() != 1.0 &&
             pref.isFallbackToStreetCentroid() ) {
          aCand.setCloseMatchFlag(false);
          return;
        }

        // Reached only when every rejecting check above has passed.
        aCand.setCloseMatchFlag(true);
    }

    /**
     * @return      boolean  If salt candidate is completely equal to
     *                       real candidate for key fields then return true.
     */
    @Override
    public boolean removeSecondCandidate( InternalCandidateAddress saltCand,
                                          InternalCandidateAddress addressCand )
    {
        // Compares post code, area names 3 and 4 and place name; StringUtils.equals treats two
        // nulls as equal, so fields missing on both sides still count as equal.
        if (!StringUtils.equals(saltCand.getPostCode1(), addressCand.getPostCode1())) {
            return false;
        }

        if (!StringUtils.equals(saltCand.getAreaName3(), addressCand.getAreaName3())) {
            return false;
        }

        if (!StringUtils.equals(saltCand.getAreaName4(), addressCand.getAreaName4())) {
            return false;
        }

        if (!StringUtils.equals(saltCand.getPlaceName(), addressCand.getPlaceName())) {
            return false;
        }

        return true;
    }

}
