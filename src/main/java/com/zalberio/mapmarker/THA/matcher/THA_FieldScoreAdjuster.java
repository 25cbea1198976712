package com.zalberio.mapmarker.THA.matcher;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.matcher.FieldScoreAdjuster;

import java.util.Map;

/**
 * Field score adjuster for the THA matchers. The plot score is left as range scoring set it: the
 * matchers force it to 1.0 on an exact plot match, and the convertor and the comparator only
 * count a plot score of exactly 1.0. The adjuster runs after range scoring on the best range's
 * scores, so a downgrade here would undo that match. All other fields are adjusted as usual.
 */
public class THA_FieldScoreAdjuster extends FieldScoreAdjuster {

	@Override
	public boolean adjustScoreForInsignificantWordMatches(FieldScore score, FieldType type, Map<FieldType, FieldScore> scores) {
		// The plot score keeps its range score: false reports no adjustment, so an exact plot
		// match forced to 1.0 stays exactly 1.0.
		if (THAMatcher_Utils.plotType.equals(type)) {
			return false;
		}
		return super.adjustScoreForInsignificantWordMatches(score, type, scores);
	}
}
