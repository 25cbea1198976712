package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

import org.apache.commons.lang3.StringUtils;

public class NoInputHousePreferSegmentOverPointHouseFilter implements ICloseMatchFilterRule
{

    public NoInputHousePreferSegmentOverPointHouseFilter()
    {
        super();
    }

    /**
     * If the input doesn't have a house number, neither candidate has a matching range, and
     * one of the two candidates is matched to a house segment while the other isn't, the return
     * value tells the engine to demote the other candidate when it is the one matched to a house segment.
     * Usually, matching to a house segment is preferred for cases where the input has a house number but
     * here it isn't the case. In cases without a house number, the output should typically show only
     * that there's a segment match so the point house candidate has to be demoted.
     *
     * If the input has a house number, then return false immediately.
     */
    @Override
    public boolean demoteOther(final Address[] inputAddresses, final ICandidate c1, final ICandidate c2)
    {
        // Only the first input address is checked; a present house number disables this rule
        // entirely.
        if ( ! StringUtils.isEmpty( inputAddresses[0].getAddressNumber() ) )
        {
            return false;
        }

        final InternalCandidateAddress address1 = (InternalCandidateAddress) c1;
        final InternalCandidateAddress address2 = (InternalCandidateAddress) c2;


        // Matching house segment flags give nothing to prefer; a null segment would throw
        // NullPointerException here.
        if ( address1.getSegment().isHouseSegment() == address2.getSegment().isHouseSegment() )
        {
            return false;
        }

        // A matching range on either candidate leaves the choice to range-based rules.
        if (       !address1.hasMatchingRange()
                && !address2.hasMatchingRange() )
        {
            // Flags differ at this point, so this is true exactly when c1 is the segment and c2 is
            // the point house.
            return ( ! address1.getSegment().isHouseSegment() );
        }

        return false;

    } // demoteOther()

}
