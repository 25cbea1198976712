/*
 * Close-match filter rule that breaks ties: when combined scores are equal, it tells the caller to
 * demote the other candidate only if MMUtils.usingNonNumericCombinedWordScore is true for that
 * candidate's field scores but false for the best candidate's.
 */
package com.zalberio.mapmarker.GBR.filters;

import com.zalberio.mapmarker.GBR.ICGGECloseMatchFilterRule;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Map;

public class PreferPerfectScoreNoCombinedNumericWords implements ICGGECloseMatchFilterRule {
	@Override
	public boolean demoteOther(InternalScoringAddress bestCand, InternalScoringAddress otherCand) {
		// Exact equality is required; any difference in combined score leaves the other candidate
		// undemoted.
		if(bestCand.getCombinedScore()==otherCand.getCombinedScore()) {
			Map<FieldType,FieldScore> fscores1=bestCand.getFieldScores();
			Map<FieldType,FieldScore> fscores2=otherCand.getFieldScores();
			if(!MMUtils.usingNonNumericCombinedWordScore(fscores1) && MMUtils.usingNonNumericCombinedWordScore(fscores2)) {
				return true;
			}
		}
		return false;
	}
}
