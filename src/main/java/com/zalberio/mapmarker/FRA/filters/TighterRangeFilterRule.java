/*
 * Decides, for two candidates that both matched an address range, whether the other one should be
 * demoted because the best one was matched to a narrower range on what the code treats as the same
 * street. Sameness requires an input address number, equal main address, thoroughfare types, post
 * directional, place name, area names and first postcode. It then looks up each candidate's
 * matched range on its segment side and compares how many addresses each range covers.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * De-promote candidates matched to address ranges that are a broader range that another candidate.
 * The candidates must be in the same street, locality, etc. Prefer the tighter (narrower) range.
 */
public class TighterRangeFilterRule implements ICloseMatchFilterRule
{

    @Override
    public boolean demoteOther (Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
    {
        FRA_InternalCandidateAddress a1 = (FRA_InternalCandidateAddress)bestCandidate;
        FRA_InternalCandidateAddress a2 = (FRA_InternalCandidateAddress)otherCandidate;
        // Area name 4 takes part in the sameness test only when either candidate scored area name
        // 3 against area name 4 or the first input address carries an area name 4; otherwise
        // differing AN4 values do not block the comparison.
        boolean useAN4 = a1.isScoredAN3againstAN4() || a2.isScoredAN3againstAN4() || !StringUtils.isEmpty(inputAddresses[0].getAreaName4());
        ParsedNumber number = inputAddresses[0].getParsedAddressNumber();
        // make sure the same street
        if (number != null &&
            a1.hasMatchingRange() && a2.hasMatchingRange() &&
            StringUtils.equals (a1.getMainAddress(), a2.getMainAddress()) &&
            StringUtils.equals (a1.getPreThoroughfareType(), a2.getPreThoroughfareType()) &&
            StringUtils.equals (a1.getPostThoroughfareType(), a2.getPostThoroughfareType()) &&
            StringUtils.equals (a1.getPostDirectional(), a2.getPostDirectional()) &&
            StringUtils.equals (a1.getPlaceName(), a2.getPlaceName()) &&
            StringUtils.equals (a1.getAreaName1(), a2.getAreaName1()) &&
            StringUtils.equals (a1.getAreaName2(), a2.getAreaName2()) &&
            StringUtils.equals (a1.getAreaName3(), a2.getAreaName3()) &&
            (useAN4 == false || StringUtils.equals (a1.getAreaName4(), a2.getAreaName4())) &&
            StringUtils.equals (a1.getPostCode1(), a2.getPostCode1()))
        {
            Range range1 = a1.getSegment().getRangeAt (a1.getMatchedRangeNumber(), a1.getSegmentSide ());
            Range range2 = a2.getSegment().getRangeAt (a2.getMatchedRangeNumber(), a2.getSegmentSide ());
            // Either range lookup may give null, and then no demotion happens.
            if (range1 != null && range2 != null )
            {
                long addrsInRange1 = range1.computeAddressesInRange ();
                long addrsInRange2 = range2.computeAddressesInRange ();
                // Demotion needs strictly fewer addresses in the best candidate's range: 10
                // against 40 returns true, while equal counts such as 20 and 20 return false.
                if (addrsInRange1 < addrsInRange2 )
                {
                    return true;
                }
            }
        }
        return false;
    }
}
