package com.zalberio.mapmarker.FRA;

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
 * The FRA job end to end: a dictionary built by DataCreator with COUNTRY=FRA from the small TAB
 * tables in /FRA is geocoded through MMJEngine.
 */
class FRA_EngineGeocodeTest
{
    @TempDir
    Path dict;

    @Test
    void geocodesFrenchStreetAddressFromBuiltDictionary() throws Exception
    {
        // The TAB build always opens the intermediate house numbers table; streets_in.dbf has its
        // columns (ID, F_ADD, SEQNR, SOL) and no rows.
        String tables = ClassicDictionary.tables("/FRA");
        // PCODE is the postcode column of the geo table. The street DBF path points the build at
        // the empty streets_in.dbf.
        ClassicDictionary.build("FRA", tables, dict, "fra0", "geoInfo_postCode1=PCODE",
            "street_dbffilepath=" + tables + "/streets_in.dbf");
        // The engine finds the dictionary through this provider, so the settings must be
        // registered before geocoding.
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("FRA", ClassicDictionary.settings(dict));

        AddressImpl address = new AddressImpl();
        address.setMainAddress("11 rue de Rivoli");
        address.setPostCode1("75001");
        address.setAreaName3("Paris");
        address.setCountry("FRA");
        ClientGeocodeResponse response = new MMJEngine().geocode(0, address, new GeocodeConstraints());

        // Exactly one candidate is expected; a second segment matching the same input would break
        // this.
        assertEquals(1, response.candidateCount());
        CandidateAddress candidate = response.candidateAt(0);
        assertTrue(candidate.isCloseMatch());
        // The street type is split off the name; the formatted address puts it back in front.
        assertEquals("DE RIVOLI", candidate.getMainAddress());
        assertEquals("11 Rue DE RIVOLI", candidate.getFormattedStreetAddress());
        assertEquals("11", candidate.getAddressNumber());
        // 11 is the middle of the left range 1-21 of the line (2.340,48.850)-(2.350,48.860).
        DirectPosition point = candidate.getLocationPoint();
        // Worked numbers: (11 - 1) / (21 - 1) = 0.5 of the way along the line. That gives x =
        // 2.340 + 0.5 * 0.010 = 2.345 and y = 48.850 + 0.5 * 0.010 = 48.855.
        assertEquals(2.345, point.getX(), 0.001);
        assertEquals(48.855, point.getY(), 0.001);
    }
}
