package com.zalberio.mapmarker.NZL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.ChildJvm;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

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
        String tabDir = new File(getClass().getResource("/NZL/streets.tab").toURI()).getParent();
        String out = dict.toString();

        // First run: geoinfo (with its soundex index) and postinfo.
        Properties p = logs("areas");
        p.setProperty("COUNTRY", "NZL");
        p.setProperty("geoInfo_create", "YES");
        p.setProperty("geoInfo_outputFile", "geoinfo");
        p.setProperty("geoInfo_outputFilePath", out);
        p.setProperty("postInfo_create", "YES");
        p.setProperty("postInfo_outputFile", "postinfo");
        p.setProperty("postInfo_outputFilePath", out);
        p.setProperty("postInfo_postCode1", "PCODE");
        p.setProperty("geoInfo_postCode1", "PCODE");
        for (String table : new String[] { "geoInfo", "postInfo" })
            {
            p.setProperty(table + "_inputTable", tabDir + "/areas.tab");
            for (int i = 1; i <= 4; i++)
                {
                p.setProperty(table + "_areaName" + i, "AREA" + i);
                }
            }
        new DataCreator().runProcess(p);

        // Second run: geo2sac reads the alternate suburb names from the geoinfo just built.
        Properties m = logs("maps");
        m.setProperty("COUNTRY", "NZL");
        m.setProperty("geo2sac_create", "YES");
        m.setProperty("geo2sac_flag", "YES");
        m.setProperty("geo2sac_geoinfoLoc", out);
        m.setProperty("geo2sac_outputFilePath", out);
        m.setProperty("geo2sac_inputTable", tabDir + "/areas.tab");
        m.setProperty("geo2sac_sac", "SAC");
        m.setProperty("geo2sac_areaName3", "AREA3");
        m.setProperty("geo2sac_areaName4", "AREA4");
        m.setProperty("post2sac_create", "YES");
        m.setProperty("post2sac_outputFilePath", out);
        m.setProperty("post2sac_inputTable", tabDir + "/areas.tab");
        m.setProperty("post2sac_sac", "SAC");
        m.setProperty("post2sac_postCode1", "PCODE");
        new DataCreator().runProcess(m);

        // Third run: the streets.
        Properties s = logs("streets");
        s.setProperty("COUNTRY", "NZL");
        s.setProperty("geoInfo_outputFile", "geoinfo");
        s.setProperty("geoInfo_outputFilePath", out);
        s.setProperty("street_create", "YES");
        s.setProperty("street_outputFile", "nzl0");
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
        ChildJvm.combineSac2Fn(dict, "nzl0_sac2fn.mmj");

        Properties settings = new Properties();
        settings.setProperty("DICTIONARY_COUNT", "1");
        settings.setProperty("DICTIONARY_PATH1", out);
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("NZL", settings);

        AddressImpl address = new AddressImpl();
        address.setMainAddress("11 Park Road");
        address.setPostCode1("1023");
        address.setAreaName4("Grafton");
        address.setAreaName3("Auckland");
        address.setCountry("NZL");
        ClientGeocodeResponse response = new MMJEngine().geocode(0, address, new GeocodeConstraints());

        assertEquals(1, response.candidateCount());
        assertEquals(1, response.totalPossibleCloseMatchCandidates());
        CandidateAddress candidate = response.candidateAt(0);
        assertTrue(candidate.isCloseMatch());
        assertEquals("Park", candidate.getMainAddress());
        assertEquals("ROAD", candidate.getPostThoroughfareType());
        assertEquals("11", candidate.getAddressNumber());
        // 11 is the middle of the left range 1-21 of the line (174.760,-36.860)-(174.770,-36.850).
        DirectPosition point = candidate.getLocationPoint();
        assertEquals(174.765, point.getX(), 0.001);
        assertEquals(-36.855, point.getY(), 0.001);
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
