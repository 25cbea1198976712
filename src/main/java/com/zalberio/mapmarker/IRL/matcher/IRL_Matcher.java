package com.zalberio.mapmarker.IRL.matcher;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import org.apache.commons.lang3.StringUtils;

public class IRL_Matcher extends CGGEMatcher {
		
	/**
	 * Replaces a perfect street score, which lowers it rather than subtracting from it.
	 */
	protected static final double STREET_ALSO_LOCALITY_PENALTY = 0.74; // reduce the highest score 
	
/* 	A perfect street match whose locality has the same name as the street is penalised,
 * 	unless that name occurs in more than one field of the input address.
 * */
	@Override
	protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr,
			MatchingOptions matchingOptions, ICGGEScorer scorer) {
		super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);
        FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        // Only an exact 1.0 street score is checked; lower scores keep their value.
        if (score != null  && score.m_value == 1.0) {
        	InternalFieldValue area = scoringAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
        	InternalFieldValue street = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        	if (area !=null && street != null) {
        		// The comparison uses the untrimmed text, while the search below uses the trimmed
        		// text.
        		String squashed = street.toString();
        		if (StringUtils.equalsIgnoreCase(area.toString(), squashed)) {
        			int occurs = 0; // we want to confirm name doesn't occur elsewhere
        			squashed = squashed.trim();
        			// Each input field that contains the name counts once; the street field itself
        			// usually gives the first hit, so two hits are needed to skip the penalty.
        			for (String field : pAddr.getInputAddress().getFields().values()) {
        				if (StringUtils.containsIgnoreCase(field, squashed))
        					occurs++;
        				if (occurs > 1) break; // found twice, we can drop our penalty.
        			}
        			if (occurs < 2)
        				score.m_value = STREET_ALSO_LOCALITY_PENALTY;
        		}
        	}
        }
 	}
}
