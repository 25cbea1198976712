package com.zalberio.mapmarker.DEU.matcher;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class DEU_MatcherTest {

    /** With intersection rules set, an empty intersection candidate list comes back empty. */
    @Test
    void filtersAnEmptyIntersectionListToEmpty() {
        DEU_Matcher matcher = new DEU_Matcher(null, new ICloseMatchFilterRule[0]);

        assertTrue(matcher.filterIntersectionCloseMatches(null, new ArrayList<Object>()).isEmpty());
    }
}
