package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataDictionary;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This close match filter rule handles cases in which a candidate matched only on its alternate areaname3 ties with a candidate that matched
 * on its actual areaname3.
 * 
 * When the best candidate is not an MLD candidate and the other candidate is, this rule does not demote the other.
 */
public class AlternateAreaName3CloseMatchFilterRule implements ICloseMatchFilterRule {

    /**
     * If two candidates have equal scores, and the other's areaname3 score is based on the alternate areaname3 while the best's is not,
     * then the other is not as good.
     */
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other) {
        CAN_InternalCandidateAddress bestCandidate = (CAN_InternalCandidateAddress) best;
        CAN_InternalCandidateAddress otherCandidate = (CAN_InternalCandidateAddress) other;
        
        // Both casts assume Canadian candidates; the dictionary type must be non-null or equals
        // throws.
        boolean bestIsMLD = bestCandidate.getCAN_StreetCandidateAddress().getDictionaryType().equals(CAN_DataDictionary.DICTIONARY_TYPE.MLD_POINTS);
        boolean otherIsMLD = otherCandidate.getCAN_StreetCandidateAddress().getDictionaryType().equals(CAN_DataDictionary.DICTIONARY_TYPE.MLD_POINTS);
        
        // The three listed cases cover every pairing except a non-MLD best against an MLD other,
        // which is the only pairing that keeps the other.
        boolean rejectOtherForCityAlt = false;
        if (
        		(bestIsMLD && !otherIsMLD)
        			||
        		(!bestIsMLD && !otherIsMLD)
        			||
        		(bestIsMLD && otherIsMLD)
        ) {
        	rejectOtherForCityAlt = true;
        }

        // Demotion needs a full tie on combined, additional-field and areaname3 scores, with only
        // the other's areaname3 coming from the alternate name.
        if (bestCandidate.getCombinedAddressScore() == otherCandidate.getCombinedAddressScore() 
                && bestCandidate.getCombinedAdditionalFieldScore() == otherCandidate.getCombinedAdditionalFieldScore()
                && bestCandidate.getAreaName3Score() == otherCandidate.getAreaName3Score()
                && rejectOtherForCityAlt
                							&& !bestCandidate.isAreaName3ScoreBasedOnAlternate() && otherCandidate.isAreaName3ScoreBasedOnAlternate()) {
            return true;
        }
        return false;
    }
}
