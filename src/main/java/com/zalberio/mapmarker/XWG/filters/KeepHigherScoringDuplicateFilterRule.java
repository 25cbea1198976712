/*
 * Treats two candidates with the same record ID and country as duplicates. It demotes the other
 * one unless the other has the strictly higher combined score. Equal scores also demote the other,
 * so the best keeps its place. Candidates that are not duplicates are never demoted.
 */
package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class KeepHigherScoringDuplicateFilterRule
    implements ICloseMatchFilterRule {

    public KeepHigherScoringDuplicateFilterRule() {
    }

    /**
     *
     * @param inputAddresses Address[]
     * @param bestCandidate ICandidate
     * @param candidate ICandidate
     * @return boolean
     */
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate,
                          ICandidate candidate) {
        XWG_InternalGeographicCandidate c0 = (XWG_InternalGeographicCandidate) bestCandidate;
        XWG_InternalGeographicCandidate c1 = (XWG_InternalGeographicCandidate) candidate;

        // StringUtils.equals makes two null countries count as the same country.
        if(c0.getRecordID() == c1.getRecordID()  &&
           StringUtils.equals(c0.getCountry(), c1.getCountry())){
          //dupe!
          if(c0.getCombinedScore() > c1.getCombinedScore()){
            //demote
              return true;
          }
          else if(c1.getCombinedScore() > c0.getCombinedScore()){
              // This is the only case where a duplicate is kept, for example combined scores of
              // 0.8 for the best against 0.9 for the other.
              return false;
          }
          else{
            //tie
            return true;
          }
        }
        return false;
    }

}
