package com.zalberio.mapmarker.CHE;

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
 * The CHE job end to end: a dictionary built by DataCreator with COUNTRY=CHE (CHE_TabDataProvider,
 * its segment streets read with the intermediate house numbers of streets_in.dbf) from the small
 * TAB tables in /CHE is geocoded through MMJEngine.
 */
class CHE_EngineGeocodeTest
{
    @TempDir
    Path dict;

    @Test
    void geocodesSwissStreetAddressFromBuiltDictionary() throws Exception
    {
        String tables = ClassicDictionary.tables("/CHE");
        // Post codes come from PCODE. streets_in.dbf, in the same tables folder, supplies the
        // intermediate house numbers and is joined on its ID column.
        ClassicDictionary.build("CHE", tables, dict, "che0", "geoInfo_postCode=PCODE",
            "street_dbffilepath=" + tables + "/streets_in.dbf", "ta_id_column=ID");
        // The engine finds the built dictionary only through the CHE settings, so they are
        // registered before geocode.
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("CHE", ClassicDictionary.settings(dict));

        AddressImpl address = new AddressImpl();
        address.setMainAddress("Bahnhofstrasse 12");
        address.setPostCode1("8001");
        address.setAreaName3("Zürich");
        address.setCountry("CHE");
        ClientGeocodeResponse response = new MMJEngine().geocode(0, address, new GeocodeConstraints());

        assertEquals(1, response.candidateCount());
        CandidateAddress candidate = response.candidateAt(0);
        assertTrue(candidate.isCloseMatch());
        assertEquals("Bahnhofstrasse", candidate.getMainAddress());
        assertEquals("12", candidate.getAddressNumber());
        // The right range 2-22 of the line (8.530,47.370)-(8.540,47.380) is irregular (status 5);
        // streets_in.dbf gives it the intermediates 4 and 12, so 12 is the third of the four house
        // numbers 2, 4, 12, 22: two thirds along the line, not halfway as by value.
        DirectPosition point = candidate.getLocationPoint();
        // Halfway by value would give (8.535, 47.375), 0.0017 off two thirds. The 0.0005 tolerance
        // therefore fails a by-value interpolation.
        assertEquals(8.5367, point.getX(), 0.0005);
        assertEquals(47.3767, point.getY(), 0.0005);
    }
}
