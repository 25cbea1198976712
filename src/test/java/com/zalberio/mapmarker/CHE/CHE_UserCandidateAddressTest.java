package com.zalberio.mapmarker.CHE;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.util.DoublePoint;
import org.junit.jupiter.api.Test;

class CHE_UserCandidateAddressTest {

    private static CHE_UserCandidateAddress candidate(String formattedStreet, String houseNumber) {
        CHE_UserCandidateAddress cand = new CHE_UserCandidateAddress();
        cand.setFormattedStreetAddress(formattedStreet);
        cand.setHouseNumber(houseNumber);
        cand.setLocation(new DoublePoint(8.54, 47.37));
        return cand;
    }

    @Test
    void streetDropsTheHouseNumberWhereverItStands() {
        assertEquals("Bahnhofstrasse", candidate("Bahnhofstrasse 12", "12").getStreet());
        assertEquals("Bahnhofstrasse", candidate("Bahnhofstrasse", "12").getStreet());
        assertEquals("", candidate("12", "12").getStreet());
        assertEquals("\nHnr: 12\nStr: Bahnhofstrasse\nPostcode: null\nTown: null\nX: 8.54\nY: 47.37",
                candidate("Bahnhofstrasse", "12").toString());
    }
}
