package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Close match filter that compares the candidates based on
 * the range in which their house numbers fall.
 * If both candidates are matched to a range, use the range with
 * the smaller address count to determine which candidate should
 * be demoted (the other candidate).  If both candidates have
 * closest ranges, then use the range with the smaller offset from
 * the input house number to determine which candidate should be
 * demoted.
 * <p>
 */

public class CloserHouseFilterRule implements ICloseMatchFilterRule
{

    /**
     * Compare 2 candidates to see whether the other
     * candidate should be demoted or not
     */

	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {
		InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
		InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;
		// Only the first input address is read, so the array must hold at least one element.
		String num = inputAddresses[0].getAddressNumber();
        
        // Without an input house number there is nothing to measure ranges against, so no
        // candidate is demoted.
        if ( num == null )
            return false;

        // Determine if the other candidate should be demoted
        // If adminAreas don't match, don't demote since these candidates
        // might be far apart
        if ( best.getMainAddressScore() >= other.getMainAddressScore() &&
             best.getAreaName1Score() == other.getAreaName1Score() &&
             best.getAreaName2Score() == other.getAreaName2Score() &&
             best.getAreaName3Score() == other.getAreaName3Score() &&
             best.getPostCode1Score() >= other.getPostCode1Score() && 
             best.getPlaceNameScore() >= other.getPlaceNameScore() && 
             best.getCombinedAddressScore() >= other.getCombinedAddressScore() )
        {
            // Checks the matched range first: best wins when its range holds fewer addresses, for
            // example 10 against 40.
            if ( best.hasMatchingRange() && other.hasMatchingRange() )
            {
                Range bestRange = best.getSegment().getRangeAt(best.getMatchedRangeNumber(), best.getSegmentSide());
                Range otherRange = other.getSegment().getRangeAt(other.getMatchedRangeNumber(), other.getSegmentSide());

                if ( bestRange.computeAddressesInRange() < otherRange.computeAddressesInRange() )
                    return true;
            }
            // Reached even when the matched-range check did not decide; best wins when its closest
            // range lies nearer the input number, for example offset 2 against 6.
            if ( best.hasClosestRange() && other.hasClosestRange() )
            {
                ParsedNumber inputNumber = new ParsedNumber(num);
                Range bestRange = best.getSegment().getRangeAt(best.getClosestRangeNumber(), best.getClosestSegmentSide());
                Range otherRange = other.getSegment().getRangeAt(other.getClosestRangeNumber(), other.getClosestSegmentSide());

                if ( bestRange.computeOffsetFromRange(inputNumber) < otherRange.computeOffsetFromRange(inputNumber) )
                    return true;
            }
        }
		return false;
	}
}
