package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Filter candidates when they are range matched, standardized address, and differ only in the street type (e.g. one candidate
 * is matched against the RD range but it was input with ST). If one is scored against ST and the other scored against RD, demote
 * the one scored against RD. If they are the same and there is an exact match against one then demote the other so we don't get
 * an OI. Do not try to filter out candidate where no ranges are matched and one but not the other matches on the street
 * type, just set the flag and let the filter rule to handle it.
 */
public class StreetTypeFilterRule implements ICloseMatchFilterRule
{
    /**
     * Returns true when candidate2 should be demoted in favour of candidate1; both candidates must
     * be InternalCandidateAddress or the casts fail.
     */
    public boolean demoteOther (Address[] inputAddresses, ICandidate candidate1, ICandidate candidate2)
    {
        InternalCandidateAddress a1 = (InternalCandidateAddress) candidate1;
        InternalCandidateAddress a2 = (InternalCandidateAddress) candidate2;
        // A range-matched candidate is never demoted here by one that has no matching range.
        if (a1.hasMatchingRange () == false && a2.hasMatchingRange () == true)
        {
            return false;
        }
        // all upper level scores must match
        if (a1.getMainAddressScore () < a2.getMainAddressScore () ||
            a1.getAreaName1Score () != a2.getAreaName1Score () ||
            a1.getAreaName2Score () != a2.getAreaName2Score () ||
            a1.getAreaName3Score () != a2.getAreaName3Score () ||
            a1.getAreaName4Score () != a2.getAreaName4Score () ||
            a1.getPostCode1Score () < a2.getPostCode1Score () ||
            a1.getPlaceNameScore () < a2.getPlaceNameScore () ||
            !StringUtils.equals (a1.getPostDirectional (), a2.getPostDirectional ()))
        {
            // candidate1 may score higher on main address, postcode and place name, but area
            // scores and post directional must be identical.
            return false;
        }
        // handle case of being matched to differing street types
        if (!StringUtils.equals (a1.getPreThoroughfareType (), a2.getPreThoroughfareType ()))
        {
            // Only the first input address is compared; an empty array throws. The pre type is
            // checked before the post type, so either one agreeing with the input is enough.
            if (StringUtils.equals (a1.getPreThoroughfareType (), inputAddresses[0].getPreThoroughfareType ()))
            {
                return true;
            }
        }
        if (!StringUtils.equals (a1.getPostThoroughfareType (), a2.getPostThoroughfareType ()))
        {
            if (StringUtils.equals (a1.getPostThoroughfareType (), inputAddresses[0].getPostThoroughfareType ()))
            {
                return true;
            }
        }
        // Candidates that agree on both street types, or where candidate1 matches neither input
        // type, are left for other rules.
        return false;
    }
}
