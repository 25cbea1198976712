/*
 * Decides whether a close-match candidate should be demoted in favour of the best candidate, both
 * being FRA_InternalCandidateAddress instances. The best must have a strictly higher but imperfect
 * main address score, identical area name and PostCode1 scores, and no lower number, place name,
 * thoroughfare type or post-directional scores. The final decision rests on the best's main
 * address being several words whose first word FRA_ScoringHelper recognises as a common named
 * street prefix, while the other's main address is a single word.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.FRA.FRA_ScoringHelper;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class BetterProperNameMatchFilterRule implements ICloseMatchFilterRule
{

    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
    {
        FRA_InternalCandidateAddress best = (FRA_InternalCandidateAddress) bestCandidate;
        FRA_InternalCandidateAddress other = (FRA_InternalCandidateAddress) otherCandidate;
        
        double bestMainAddressScore = best.getMainAddressScore();
     
        double otherMainAddressScore  = other.getMainAddressScore();
        // Gate one: the best's main address score must be below 1.0 and strictly above the
        // other's, and all four area name scores and the PostCode1 score must be exactly equal.
        if ( (bestMainAddressScore != 1.0) &&
             !(bestMainAddressScore <= otherMainAddressScore) &&
              (best.getAreaName1Score() ==  other.getAreaName1Score()) &&
              (best.getAreaName2Score() ==  other.getAreaName2Score()) &&
              (best.getAreaName3Score() ==  other.getAreaName3Score()) &&
              (best.getAreaName4Score() ==  other.getAreaName4Score()) &&
              (best.getPostCode1Score() ==  other.getPostCode1Score()))
         {
         
             // Gate two: on every remaining component shown, the best must score at least as high
             // as the other.
             if ( (best.getAddressNumberScore() >= other.getAddressNumberScore()) &&
                  (best.getPlaceNameScore() >= other.getPlaceNameScore()) &&
                  (best.getPreThoroughfareTypeScore() >= other.getPreThoroughfareTypeScore()) &&
                  (best.getPostThoroughfareTypeScore() >= other.getPostThoroughfareTypeScore()) &&
                  (best.getPostDirectionalScore() >= other.getPostDirectionalScore()) )       
             {
                 String bestMainAddress = best.getMainAddress();
                 String otherMainAddress = other.getMainAddress();
                 int bestSpaceLoc =  bestMainAddress.indexOf(' ');
                 int otherSpaceLoc =  otherMainAddress.indexOf(' ');
                 // A space at index 0 is rejected because it would leave an empty first word. For
                 // example, best "AB CD" gives bestSpaceLoc 2 and first word "AB", and other "CD"
                 // gives -1, so this branch runs.
                 if ( (bestSpaceLoc >  0) && (otherSpaceLoc < 0) )
                 {
                     // in best, take the first space-delimited substring
                     String bestSubString = bestMainAddress.substring(0,bestSpaceLoc);
					 return FRA_ScoringHelper.isCommonNamedStreetPrefix(bestSubString);
                 }
             }
         }
        
        // Reached when any gate fails or the space pattern does not hold, so the other candidate
        // is kept.
        return false;
    }



}
