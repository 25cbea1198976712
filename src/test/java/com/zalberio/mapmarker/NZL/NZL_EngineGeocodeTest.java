package com.zalberio.mapmarker.NZL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.ClassicDictionary;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * NZL end to end: a dictionary built by DataCreator from the small TAB tables in /NZL is geocoded
 * through MMJEngine. NZL_DataManager keeps the first dictionary it opens for the life of the JVM,
 * so this is the one test that geocodes NZL through the engine.
 */
class NZL_EngineGeocodeTest
{
    @TempDir
    Path dict;

    @Test
    void geocodesStreetAddressFromBuiltDictionary() throws Exception
    {
        // geo2sac reads the alternate suburb names from the geoinfo the area run built.
        ClassicDictionary.build("NZL", ClassicDictionary.tables("/NZL"), dict, "nzl0", "geoInfo_postCode1=PCODE");
        // The engine finds the dictionary through this provider, so the settings must be
        // registered before geocoding.
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("NZL", ClassicDictionary.settings(dict));

        AddressImpl address = new AddressImpl();
        address.setMainAddress("11 Park Road");
        address.setPostCode1("1023");
        address.setAreaName4("Grafton");
        address.setAreaName3("Auckland");
        address.setCountry("NZL");
        ClientGeocodeResponse response = new MMJEngine().geocode(0, address, new GeocodeConstraints());

        assertEquals(1, response.candidateCount());
        // There is exactly one close match, not just one candidate returned.
        assertEquals(1, response.totalPossibleCloseMatchCandidates());
        CandidateAddress candidate = response.candidateAt(0);
        assertTrue(candidate.isCloseMatch());
        // The street type is split off: "Park" stays the name and "Road" comes back as ROAD.
        assertEquals("Park", candidate.getMainAddress());
        assertEquals("ROAD", candidate.getPostThoroughfareType());
        assertEquals("11", candidate.getAddressNumber());
        // 11 is the middle of the left range 1-21 of the line (174.760,-36.860)-(174.770,-36.850).
        DirectPosition point = candidate.getLocationPoint();
        // Worked numbers: (11 - 1) / (21 - 1) = 0.5, so x = 174.760 + 0.005 = 174.765 and y =
        // -36.860 + 0.005 = -36.855.
        assertEquals(174.765, point.getX(), 0.001);
        assertEquals(-36.855, point.getY(), 0.001);
    }
}
