package com.zalberio.mapmarker.FRA;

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
        String tabDir = new File(getClass().getResource("/FRA/streets.tab").toURI()).getParent();
        String out = dict.toString();

        // First run: the area tables (the street build looks its segments up in geoinfo).
        Properties p = logs("areas");
        p.setProperty("COUNTRY", "FRA");
        p.setProperty("geoInfo_create", "YES");
        p.setProperty("geoInfo_outputFile", "geoinfo");
        p.setProperty("geoInfo_outputFilePath", out);
        p.setProperty("postInfo_create", "YES");
        p.setProperty("postInfo_outputFile", "postinfo");
        p.setProperty("postInfo_outputFilePath", out);
        p.setProperty("geo2sac_create", "YES");
        p.setProperty("geo2sac_flag", "YES");
        p.setProperty("geo2sac_outputFilePath", out);
        p.setProperty("geo2sac_inputTable", tabDir + "/areas.tab");
        p.setProperty("geo2sac_sac", "SAC");
        p.setProperty("geo2sac_areaName3", "AREA3");
        p.setProperty("geo2sac_areaName4", "AREA4");
        p.setProperty("post2sac_create", "YES");
        p.setProperty("post2sac_outputFilePath", out);
        p.setProperty("post2sac_inputTable", tabDir + "/areas.tab");
        p.setProperty("post2sac_sac", "SAC");
        p.setProperty("post2sac_postCode1", "PCODE");
        for (String table : new String[] { "geoInfo", "postInfo" })
            {
            p.setProperty(table + "_inputTable", tabDir + "/areas.tab");
            p.setProperty(table + "_postCode1", "PCODE");
            for (int i = 1; i <= 4; i++)
                {
                p.setProperty(table + "_areaName" + i, "AREA" + i);
                }
            }
        new DataCreator().runProcess(p);

        // Second run: the streets. The TAB build always opens the intermediate house numbers
        // table; streets_in.dbf has its columns (ID, F_ADD, SEQNR, SOL) and no rows.
        Properties s = logs("streets");
        s.setProperty("COUNTRY", "FRA");
        s.setProperty("street_create", "YES");
        s.setProperty("street_outputFile", "fra0");
        s.setProperty("street_outputFilePath", out);
        s.setProperty("street_dbffilepath", tabDir + "/streets_in.dbf");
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
        ChildJvm.combineSac2Fn(dict, "fra0_sac2fn.mmj");

        Properties settings = new Properties();
        settings.setProperty("DICTIONARY_COUNT", "1");
        settings.setProperty("DICTIONARY_PATH1", out);
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("FRA", settings);

        AddressImpl address = new AddressImpl();
        address.setMainAddress("11 rue de Rivoli");
        address.setPostCode1("75001");
        address.setAreaName3("Paris");
        address.setCountry("FRA");
        ClientGeocodeResponse response = new MMJEngine().geocode(0, address, new GeocodeConstraints());

        assertEquals(1, response.candidateCount());
        CandidateAddress candidate = response.candidateAt(0);
        assertTrue(candidate.isCloseMatch());
        // The street type is split off the name; the formatted address puts it back in front.
        assertEquals("DE RIVOLI", candidate.getMainAddress());
        assertEquals("11 Rue DE RIVOLI", candidate.getFormattedStreetAddress());
        assertEquals("11", candidate.getAddressNumber());
        // 11 is the middle of the left range 1-21 of the line (2.340,48.850)-(2.350,48.860).
        DirectPosition point = candidate.getLocationPoint();
        assertEquals(2.345, point.getX(), 0.001);
        assertEquals(48.855, point.getY(), 0.001);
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
