/*
 * Tie-break rule that demotes the other candidate when combined scores are equal, the best
 * candidate reports isS8 with exactly one range, and the other reports isS3.
 */
package com.zalberio.mapmarker.GBR.filters;

import com.zalberio.mapmarker.GBR.ICGGECloseMatchFilterRule;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;

public class PreferSingleRangeS8toS3Rule implements ICGGECloseMatchFilterRule {
	@Override
	public boolean demoteOther(InternalScoringAddress bestCand, InternalScoringAddress otherCand) {
		if(bestCand.getCombinedScore()==otherCand.getCombinedScore() && bestCand.isS8() && otherCand.isS3() && bestCand.getRangeCount()==1) {
			return true;
		}
		return false;
	}
}
