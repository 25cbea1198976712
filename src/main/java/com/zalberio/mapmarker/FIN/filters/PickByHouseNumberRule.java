package com.zalberio.mapmarker.FIN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * House number tie breaker. The guards come first and stop demotion whenever other is clearly
 * better on street, settlement, postcode, directional or street type. Only after that do the
 * number checks run.
 */
public class PickByHouseNumberRule implements ICloseMatchFilterRule {
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch) {
        InternalCandidateAddress best = (InternalCandidateAddress) bestCloseMatch;
        InternalCandidateAddress other = (InternalCandidateAddress) otherCloseMatch;
        
        if (other.getMainAddressScore() == 1 && best.getMainAddressScore() != 1) {
            // other main address was exact, best was not
            return false;
        }
        if (best.getAreaName3Score() < other.getAreaName3Score()) {
            // other matched the settlement better
            return false;
        }
        // A postcode win by other blocks demotion only if best is also inexact on the number or
        // the street type.
        if (best.getPostCode1Score() < 1 && other.getPostCode1Score() == 1) {
            // other postal code fits
            if (best.getAddressNumberScore() < 1 || best.getPostThoroughfareTypeScore() < 1) {
                // but best address number or street type is not exact
                return false;
            }
        }
        if (best.getPreDirectionalScore() < 1 && other.getPreDirectionalScore() == 1) {
            return false;        
        }
        if (best.getPostThoroughfareTypeScore() < 1 && other.getPostThoroughfareTypeScore() == 1) {
            // only other post thoroughfare type is exact
            return false;        
        }
        if (best.getPreDirectionalScore() == other.getPreDirectionalScore() && best.getPreDirectionalScore() == 1) {
            // both candidates scored 1 on the pre-directional
            if (StringUtils.isEmpty(best.getPreDirectional()) != StringUtils.isEmpty(other.getPreDirectional())) {
                // somehow only one match has direction filled in.
                return false;        
            }
        }
        
        // The positive checks run from strongest to weakest: exact number, number present only in
        // best, near exact against poor, then range proximity.
        if (best.getAddressNumberScore() == 1 && other.getAddressNumberScore() < 1) {
            return true; // exact address number match
        }
        
        if (!StringUtils.isEmpty(inputAddresses[0].getAddressNumber())
            && !StringUtils.isEmpty(best.getAddressNumber()) && StringUtils.isEmpty(other.getAddressNumber())) {
            // only best has an address number
            return true; 
        }

        // The thresholds are fixed. For example, 0.95 against 0.05 demotes, but 0.95 against 0.1
        // does not.
        if (best.getAddressNumberScore() >= 0.95 && other.getAddressNumberScore() < 0.1) {
            // best address number is nearly exact, other's hardly matches
            return true; 
        }
        
        // The range checks need an input number. Without one, only the score based checks above
        // can demote.
        if (!StringUtils.isEmpty(inputAddresses[0].getAddressNumber())) {
            if (best.hasClosestRange()) {
                // If other has a matching range but no closest range, nothing is demoted.
                if (other.hasMatchingRange() || other.hasClosestRange()) {
                    // both have closest ranges: the one with the smaller offset is better
                    if (other.hasClosestRange()) {
                        Range bestRange = best.getSegment().getRangeAt(best.getClosestRangeNumber(), best.getClosestSegmentSide());
                        Range otherRange = other.getSegment().getRangeAt(other.getClosestRangeNumber(), other.getClosestSegmentSide());
                        // A smaller offset wins. Equal offsets return false. For example, offsets
                        // 2 and 5 demote other.
                        if (bestRange.getRangeOffset() < otherRange.getRangeOffset())
                            return true;
                    }
                } else {
                    // other has neither a matching nor a closest range
                    return true;
                }
            }
        }
        
        // leave it for the default filters
        return false;
    }
}
