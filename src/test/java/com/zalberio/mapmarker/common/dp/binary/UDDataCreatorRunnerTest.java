package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.NZL.NZL_Constraints;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_DataDictionary;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;
import com.zalberio.mapmarker.utils.DebugLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The classic user dictionary build: UDDataCreatorRunner builds an NZL user dictionary from the
 * small street TAB in /NZL against an address dictionary DataCreator built from /NZL/areas.tab.
 */
class UDDataCreatorRunnerTest
{
    @TempDir
    Path tmp;

    @AfterEach
    void resetDebugLevel()
    {
        // The runner turns data-creation debugging on for the whole JVM.
        DebugLevel.setDebugLevel(0);
    }

    @Test
    void buildsUserDictionaryFromTab() throws Exception
    {
        String tabDir = new File(getClass().getResource("/NZL/streets.tab").toURI()).getParent();
        Path dict = Files.createDirectory(tmp.resolve("dict"));
        Path ud = Files.createDirectory(tmp.resolve("ud"));
        String base = dict.toString();
        String out = ud.toString();

        // The address dictionary the user dictionary is built against: its geoinfo, geo2sac and
        // post2sac give the user streets their areas and sacs.
        Properties a = logs(dict);
        a.setProperty("geoInfo_create", "YES");
        a.setProperty("geoInfo_outputFile", "geoinfo");
        a.setProperty("geoInfo_outputFilePath", base);
        a.setProperty("geoInfo_inputTable", tabDir + "/areas.tab");
        a.setProperty("geoInfo_postCode1", "PCODE");
        for (int i = 1; i <= 4; i++)
            {
            a.setProperty("geoInfo_areaName" + i, "AREA" + i);
            }
        new DataCreator().runProcess(a);
        Properties m = logs(dict);
        m.setProperty("geo2sac_create", "YES");
        m.setProperty("geo2sac_flag", "YES");
        m.setProperty("geo2sac_geoinfoLoc", base);
        m.setProperty("geo2sac_outputFilePath", base);
        m.setProperty("geo2sac_inputTable", tabDir + "/areas.tab");
        m.setProperty("geo2sac_sac", "SAC");
        m.setProperty("geo2sac_areaName3", "AREA3");
        m.setProperty("geo2sac_areaName4", "AREA4");
        m.setProperty("post2sac_create", "YES");
        m.setProperty("post2sac_outputFilePath", base);
        m.setProperty("post2sac_inputTable", tabDir + "/areas.tab");
        m.setProperty("post2sac_sac", "SAC");
        m.setProperty("post2sac_postCode1", "PCODE");
        new DataCreator().runProcess(m);

        // The user dictionary, as the NZL sample properties writer lays it out.
        Properties p = logs(ud);
        p.setProperty("street_create", "YES");
        p.setProperty("street_outputFile", "ud0");
        p.setProperty("street_outputFilePath", out);
        p.setProperty("dataSetPath", base);
        p.setProperty("street_inputTable", tabDir + "/streets.tab");
        p.setProperty("startRow", "0");
        p.setProperty("endRow", "0");
        p.setProperty("street_mainAddress", "NAME");
        for (String side : new String[] { "left", "right" })
            {
            p.setProperty("street_" + side + "PostCode1", "PCODE");
            for (int i = 1; i <= 4; i++)
                {
                p.setProperty("street_" + side + "AreaName" + i, "AREA" + i);
                }
            }
        p.setProperty("street_fromLeft", "FROMLEFT");
        p.setProperty("street_toLeft", "TOLEFT");
        p.setProperty("street_leftRangeStatus", "LSTATUS");
        p.setProperty("street_fromRight", "FROMRIGHT");
        p.setProperty("street_toRight", "TORIGHT");
        p.setProperty("street_rightRangeStatus", "RSTATUS");
        for (String table : new String[] { "geo2sac", "post2sac", "geoInfo", "postInfo" })
            {
            p.setProperty(table + "_create", "NO");
            p.setProperty(table + "_outputFilePath", out);
            }
        p.setProperty("geoInfo_outputFile", "geoinfo");
        p.setProperty("postInfo_outputFile", "postinfo");
        File props = ud.resolve("ud.properties").toFile();
        try (OutputStream os = new FileOutputStream(props))
            {
            p.store(os, null);
            }

        UDDataCreatorRunner.main(new String[] { props.getPath() });

        // Read back through the dictionary reader the engine uses: the user dictionary's own
        // post2sac and geo2sac give the area's sac, its sac2fn names the street file, and the
        // street index finds Park Road there.
        Properties settings = new Properties();
        settings.setProperty("DICTIONARY_COUNT", "1");
        settings.setProperty("DICTIONARY_PATH1", out);
        NZL_DataDictionary dictionary = new NZL_DataDictionary(0, settings);
        NZL_Constraints constraints = new NZL_Constraints();
        AddressImpl address = new AddressImpl();
        address.setPostCode1("1023");
        address.setAreaName4("Grafton");
        address.setAreaName3("Auckland");
        address.setMainAddress("Park");
        assertEquals(1, dictionary.getSacList(address, constraints, false)[0]);
        assertEquals("ud0", dictionary.getSearchAreaFiles(1).getStreetFileName());

        ISoundexKey streetBase = dictionary.makeStreetBases(address, constraints)[0];
        StreetDataIndexValue value = (StreetDataIndexValue) dictionary.getStreetIndexFile("ud0")
            .search(dictionary.makeStreetIndexKey(streetBase, 1));
        MMJDataFileMetadata metadata = dictionary.getStreetMetadataObject();
        List streets = dictionary.getAddressFetcher().getStreetData(
            dictionary.getStreetDataFile("ud0", metadata), value.getStreetOffset(), metadata);
        assertEquals(1, streets.size());
        StreetCandidateAddress street = (StreetCandidateAddress) streets.get(0);
        assertEquals("Park", street.getMainAddress());
        assertEquals("RD", street.getPostThoroughfareType());
    }

    private static Properties logs(Path dir)
    {
        Properties p = new Properties();
        p.setProperty("COUNTRY", "NZL");
        p.setProperty("statusLog", dir.resolve("status.log").toString());
        p.setProperty("errorLog", dir.resolve("error.log").toString());
        return p;
    }
}
