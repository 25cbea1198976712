package com.zalberio.mapmarker.CHE;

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
        String tabDir = new File(getClass().getResource("/CHE/streets.tab").toURI()).getParent();
        String out = dict.toString();

        // First run: geoinfo and postinfo.
        Properties p = logs("areas");
        p.setProperty("COUNTRY", "CHE");
        p.setProperty("geoInfo_create", "YES");
        p.setProperty("geoInfo_outputFile", "geoinfo");
        p.setProperty("geoInfo_outputFilePath", out);
        p.setProperty("geoInfo_postCode", "PCODE");
        p.setProperty("postInfo_create", "YES");
        p.setProperty("postInfo_outputFile", "postinfo");
        p.setProperty("postInfo_outputFilePath", out);
        p.setProperty("postInfo_postCode1", "PCODE");
        for (String table : new String[] { "geoInfo", "postInfo" })
            {
            p.setProperty(table + "_inputTable", tabDir + "/areas.tab");
            for (int i = 1; i <= 4; i++)
                {
                p.setProperty(table + "_areaName" + i, "AREA" + i);
                }
            }
        new DataCreator().runProcess(p);

        // Second run: geo2sac looks its areas up in the geoinfo just built.
        Properties m = logs("maps");
        m.setProperty("COUNTRY", "CHE");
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
        s.setProperty("COUNTRY", "CHE");
        s.setProperty("geoInfo_outputFile", "geoinfo");
        s.setProperty("geoInfo_outputFilePath", out);
        s.setProperty("street_create", "YES");
        s.setProperty("street_outputFile", "che0");
        s.setProperty("street_outputFilePath", out);
        s.setProperty("dataSetPath", out);
        s.setProperty("street_inputTable", tabDir + "/streets.tab");
        s.setProperty("street_dbffilepath", tabDir + "/streets_in.dbf");
        s.setProperty("ta_id_column", "ID");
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
        ChildJvm.combineSac2Fn(dict, "che0_sac2fn.mmj");

        Properties settings = new Properties();
        settings.setProperty("DICTIONARY_COUNT", "1");
        settings.setProperty("DICTIONARY_PATH1", out);
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("CHE", settings);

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
        assertEquals(8.5367, point.getX(), 0.0005);
        assertEquals(47.3767, point.getY(), 0.0005);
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
