package com.zalberio.mapmarker.SWE;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.ClassicDictionary;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.midev.geometry.DirectPosition;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SWE job end to end: a dictionary built by DataCreator with COUNTRY=SWE from the small TAB
 * tables in /SWE is geocoded through MMJEngine.
 */
class SWE_EngineGeocodeTest
{
    @TempDir
    Path dict;

    @Test
    void geocodesSwedishStreetAddressFromBuiltDictionary() throws Exception
    {
        // SWE looks post2sac up by the first three digits of the post code.
        ClassicDictionary.build("SWE", ClassicDictionary.tables("/SWE"), dict, "swe0", "post2sac_postCode1=PCODE3");
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("SWE", ClassicDictionary.settings(dict));

        AddressImpl address = new AddressImpl();
        address.setMainAddress("Drottninggatan 11");
        address.setPostCode1("11151");
        // Post code and city alone score 10 of 13 on the additional fields, under the 0.8 cut-off;
        // the county makes it 11 of 13.
        address.setAreaName1("Stockholm");
        address.setAreaName3("Stockholm");
        address.setCountry("SWE");
        ClientGeocodeResponse response = new MMJEngine().geocode(0, address, new GeocodeConstraints());

        assertEquals(1, response.candidateCount());
        CandidateAddress candidate = response.candidateAt(0);
        assertTrue(candidate.isCloseMatch());
        // The street type is split off the name; the formatted address joins them again.
        assertEquals("DROTTNING", candidate.getMainAddress());
        assertEquals("DROTTNINGGATAN 11", candidate.getFormattedStreetAddress());
        assertEquals("11", candidate.getAddressNumber());
        // 11 is the middle of the left range 1-21 of the line (18.060,59.330)-(18.070,59.340).
        DirectPosition point = candidate.getLocationPoint();
        assertEquals(18.065, point.getX(), 0.001);
        assertEquals(59.335, point.getY(), 0.001);
    }
}
