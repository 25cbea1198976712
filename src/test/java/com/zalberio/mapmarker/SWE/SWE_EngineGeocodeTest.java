package com.zalberio.mapmarker.SWE;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.ChildJvm;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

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
        String tabDir = new File(getClass().getResource("/SWE/streets.tab").toURI()).getParent();
        String out = dict.toString();

        // First run: the area tables (the street build looks its segments up in geoinfo).
        Properties p = logs("areas");
        p.setProperty("COUNTRY", "SWE");
        p.setProperty("geoInfo_create", "YES");
        p.setProperty("geoInfo_outputFile", "geoinfo");
        p.setProperty("geoInfo_outputFilePath", out);
        p.setProperty("postInfo_create", "YES");
        p.setProperty("postInfo_outputFile", "postinfo");
        p.setProperty("postInfo_outputFilePath", out);
        p.setProperty("postInfo_postCode1", "PCODE");
        p.setProperty("geo2sac_create", "YES");
        p.setProperty("geo2sac_flag", "YES");
        p.setProperty("geo2sac_outputFilePath", out);
        p.setProperty("geo2sac_sac", "SAC");
        p.setProperty("geo2sac_inputTable", tabDir + "/areas.tab");
        p.setProperty("geo2sac_areaName3", "AREA3");
        p.setProperty("geo2sac_areaName4", "AREA4");
        for (String table : new String[] { "geoInfo", "postInfo" })
            {
            p.setProperty(table + "_inputTable", tabDir + "/areas.tab");
            for (int i = 1; i <= 4; i++)
                {
                p.setProperty(table + "_areaName" + i, "AREA" + i);
                }
            }
        // SWE looks post2sac up by the outward sorting code, the first three digits.
        p.setProperty("post2sac_create", "YES");
        p.setProperty("post2sac_outputFilePath", out);
        p.setProperty("post2sac_inputTable", tabDir + "/areas.tab");
        p.setProperty("post2sac_sac", "SAC");
        p.setProperty("post2sac_postCode1", "PCODE3");
        new DataCreator().runProcess(p);

        // Second run: the streets.
        Properties s = logs("streets");
        s.setProperty("COUNTRY", "SWE");
        s.setProperty("street_create", "YES");
        s.setProperty("street_outputFile", "swe0");
        s.setProperty("street_outputFilePath", out);
        s.setProperty("dataSetPath", out);
        s.setProperty("street_inputTable", tabDir + "/streets.tab");
        s.setProperty("startRow", "0");
        s.setProperty("endRow", "0");
        s.setProperty("street_mainAddress", "NAME");
        for (String side : new String[] { "left", "right" })
            {
            s.setProperty("street_" + side + "Sac", "SAC");
            s.setProperty("street_" + side + "PostCode1", "PCODE");
            for (int i = 1; i <= 4; i++)
                {
                s.setProperty("street_" + side + "AreaName" + i, "AREA" + i);
                }
            }
        s.setProperty("street_fromLeft", "FROMLEFT");
        s.setProperty("street_toLeft", "TOLEFT");
        s.setProperty("street_leftRangeStatus", "LSTATUS");
        s.setProperty("street_fromRight", "FROMRIGHT");
        s.setProperty("street_toRight", "TORIGHT");
        s.setProperty("street_rightRangeStatus", "RSTATUS");
        new DataCreator().runProcess(s);
        ChildJvm.combineSac2Fn(dict, "swe0_sac2fn.mmj");

        Properties settings = new Properties();
        settings.setProperty("DICTIONARY_COUNT", "1");
        settings.setProperty("DICTIONARY_PATH1", out);
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("SWE", settings);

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

    private Properties logs(String name)
    {
        Properties p = new Properties();
        p.setProperty("statusLog", dict.resolve(name + "-status.log").toString());
        p.setProperty("errorLog", dict.resolve(name + "-error.log").toString());
        p.setProperty("internalErrorLog", dict.resolve(name + "-internal.log").toString());
        return p;
    }
}
