package com.zalberio.mapmarker.AUS.filters;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.AUS_ParsedAddress;
import com.zalberio.mapmarker.common.Address;

import org.junit.jupiter.api.Test;

class ExamineGNAFInfoFilterRuleTest {

    /**
     * Two tied candidates without address numbers, only one from the GNAF dictionary: the rule
     * keeps the GNAF one whichever way round the pair is passed.
     */
    @Test
    void tiedCandidatesWithoutNumbersPreferTheGNAFOne() {
        AUS_ParsedAddress input = new AUS_ParsedAddress();
        input.setMainAddress("GEORGE");
        Address[] inputs = new Address[] { input };
        AUS_InternalCandidateAddress gnaf = candidate(true);
        AUS_InternalCandidateAddress plain = candidate(false);

        ExamineGNAFInfoFilterRule rule = new ExamineGNAFInfoFilterRule();
        assertFalse(rule.demoteOther(inputs, plain, gnaf));
        assertTrue(rule.demoteOther(inputs, gnaf, plain));
    }

    private static AUS_InternalCandidateAddress candidate(boolean fromGNAF) {
        AUS_InternalCandidateAddress cand = new AUS_InternalCandidateAddress() {
            @Override
            public boolean fromGNAFDictionary() {
                return fromGNAF;
            }

            @Override
            public String getAddressNumber() {
                return null;
            }
        };
        cand.setMainAddress("GEORGE");
        cand.setAreaName3("SYDNEY");
        return cand;
    }
}
