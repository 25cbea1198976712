package com.zalberio.mapmarker.AUS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_PostOfficeRecord;
import com.zalberio.mapmarker.AUS.matcher.AUS_MatcherConstants;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.core.CoreHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AUS_POBoxMatcherTest {

    /**
     * The geocoder counts close matches from the head of the list and stops at the first other
     * one, so the post office in the input's locality must come first even when the data gave it
     * last.
     */
    @Test
    void putsTheCloseMatchFirst() {
        CoreHandler handler = new CoreHandler();
        // The constraints reach the AUS scoring helper and matcher constants through this handler.
        handler.setScoringHelper(new AUS_ScoringHelper());
        handler.setMatcherConstants(new AUS_MatcherConstants());
        Constraints constraints = new Constraints();
        constraints.setHandler(handler);

        AUS_ParsedAddress parsed = new AUS_ParsedAddress();
        // The input agrees with Sydney on post code, state and locality, and with Melbourne on
        // none of them.
        parsed.setPostCode1("2000");
        parsed.setAreaName1("NSW");
        parsed.setAreaName3("SYDNEY");

        AUS_InternalPostOfficeCandidateAddress melbourne = candidate("3000", "VIC", "MELBOURNE");
        AUS_InternalPostOfficeCandidateAddress sydney = candidate("2000", "NSW", "SYDNEY");
        List candidates = new ArrayList();
        // Melbourne goes in first, so the test shows the close match being moved to the head.
        candidates.add(melbourne);
        candidates.add(sydney);

        // This reorders the list in place and sets each candidate's close-match flag.
        AUS_POBoxMatcher.matchPOBox(candidates, parsed, constraints);

        assertEquals(sydney, candidates.get(0));
        assertTrue(sydney.isCloseMatch());
        assertFalse(melbourne.isCloseMatch());
    }

    private static AUS_InternalPostOfficeCandidateAddress candidate(String postCode, String state, String locality) {
        AUS_PostOfficeRecord record = new AUS_PostOfficeRecord();
        record.setPostCode(postCode);
        record.setAreaName1(state);
        record.setAreaName3(locality);
        return new AUS_InternalPostOfficeCandidateAddress(record);
    }
}
