package com.zalberio.mapmarker.AUS.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.AUS.AUS_Constraints;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.ChildJvm;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The AUS builders as a user runs them, from their mains on the small TAB tables in /AUS: AUS_DataCreator
 * builds the address dictionary (areas, then streets, whose names the AUS parser splits from their
 * types), AUS_UDDataCreatorRunner a user dictionary against it. Both are read back with the data
 * dictionary the engine uses (the AUS engine itself stops at its licence check).
 */
class AUS_DataCreatorTest
{
    @TempDir
    static Path tmp;

    static Path dict;

    static String tabDir;

    @BeforeAll
    static void buildAddressDictionary() throws Exception
    {
        tabDir = new File(AUS_DataCreatorTest.class.getResource("/AUS/streets.tab").toURI()).getParent();
        dict = Files.createDirectory(tmp.resolve("dict"));
        String out = dict.toString();

        Properties a = logs(dict, "areas");
        for (String table : new String[] { "geoInfo", "postInfo" })
            {
            a.setProperty(table + "_create", "YES");
            a.setProperty(table + "_outputFile", table.toLowerCase());
            a.setProperty(table + "_outputFilePath", out);
            a.setProperty(table + "_inputTable", tabDir + "/areas.tab");
            a.setProperty(table + "_areaName1", "AREA1");
            a.setProperty(table + "_areaName3", "AREA3");
            }
        a.setProperty("postInfo_postCode1", "PCODE");
        a.setProperty("geo2sac_create", "YES");
        a.setProperty("geo2sac_flag", "YES");
        a.setProperty("geo2sac_outputFilePath", out);
        a.setProperty("geo2sac_inputTable", tabDir + "/areas.tab");
        a.setProperty("geo2sac_sac", "SAC");
        a.setProperty("geo2sac_areaName3", "AREA3");
        a.setProperty("post2sac_create", "YES");
        a.setProperty("post2sac_outputFilePath", out);
        a.setProperty("post2sac_inputTable", tabDir + "/areas.tab");
        a.setProperty("post2sac_sac", "SAC");
        a.setProperty("post2sac_postCode1", "PCODE");
        ChildJvm.runMain(dict, AUS_DataCreator.class, store(a, dict, "areas"));

        Properties s = streets(dict, "streets", "aus0", out);
        s.setProperty("street_geoInfoPath", out);
        for (String side : new String[] { "left", "right" })
            {
            s.setProperty("street_" + side + "Sac", "SAC");
            }
        ChildJvm.runMain(dict, AUS_DataCreator.class, store(s, dict, "streets"));
        ChildJvm.combineSac2Fn(dict, "aus0_sac2fn.mmj");
    }

    @Test
    void buildsAddressDictionaryFromTab() throws Exception
    {
        assertFinds(dict, "aus0", "GEORGE ST", "ST");
    }

    @Test
    void buildsUserDictionaryFromTab() throws Exception
    {
        Path ud = Files.createDirectory(tmp.resolve("ud"));
        Properties p = streets(ud, "ud", "ud0", dict.toString());
        for (String table : new String[] { "geo2sac", "post2sac", "geoInfo", "postInfo" })
            {
            p.setProperty(table + "_create", "NO");
            p.setProperty(table + "_outputFilePath", ud.toString());
            }
        p.setProperty("geoInfo_outputFile", "geoinfo");
        p.setProperty("postInfo_outputFile", "postinfo");

        ChildJvm.runMain(ud, AUS_UDDataCreatorRunner.class, store(p, ud, "ud"));

        assertFinds(ud, "ud0", "PACIFIC HIGHWAY", "HWY");
    }

    /** Finds the street in the dictionary's street file, by post code and name, and checks its type. */
    private static void assertFinds(Path folder, String streetFile, String street, String type) throws Exception
    {
        Properties settings = new Properties();
        settings.setProperty("DICTIONARY_COUNT", "1");
        settings.setProperty("DICTIONARY_PATH1", folder.toString());
        AUS_DataDictionary dictionary = new AUS_DataDictionary(0, settings);
        AUS_Constraints constraints = new AUS_Constraints();
        AddressImpl address = new AddressImpl();
        address.setPostCode1(street.startsWith("PACIFIC") ? "2065" : "2000");
        address.setMainAddress(street.substring(0, street.indexOf(' ')));
        int sac = dictionary.getSacList(address, constraints, false)[0];
        assertEquals(streetFile, dictionary.getSearchAreaFiles(sac).getStreetFileName());

        ISoundexKey streetBase = dictionary.makeStreetBases(address, constraints)[0];
        StreetDataIndexValue value = (StreetDataIndexValue) dictionary.getStreetIndexFile(streetFile)
            .search(dictionary.makeStreetIndexKey(streetBase, sac));
        MMJDataFileMetadata metadata = dictionary.getStreetMetadataObject();
        List streets = dictionary.getAddressFetcher().getStreetData(
            dictionary.getStreetDataFile(streetFile, metadata), value.getStreetOffset(), metadata);
        StreetCandidateAddress found = (StreetCandidateAddress) streets.get(0);
        assertEquals(address.getMainAddress(), found.getMainAddress());
        assertEquals(type, found.getPostThoroughfareType());
    }

    private static Properties streets(Path folder, String log, String outputFile, String dataSetPath)
    {
        Properties s = logs(folder, log);
        s.setProperty("street_create", "YES");
        s.setProperty("street_outputFile", outputFile);
        s.setProperty("street_outputFilePath", folder.toString());
        s.setProperty("dataSetPath", dataSetPath);
        s.setProperty("street_inputTable", tabDir + "/streets.tab");
        s.setProperty("startRow", "0");
        s.setProperty("endRow", "0");
        s.setProperty("street_mainAddress", "NAME");
        for (String side : new String[] { "left", "right" })
            {
            s.setProperty("street_" + side + "PostCode1", "PCODE");
            s.setProperty("street_" + side + "AreaName1", "AREA1");
            s.setProperty("street_" + side + "AreaName3", "AREA3");
            }
        s.setProperty("street_fromLeft", "FROMLEFT");
        s.setProperty("street_toLeft", "TOLEFT");
        s.setProperty("street_leftRangeStatus", "LSTATUS");
        s.setProperty("street_fromRight", "FROMRIGHT");
        s.setProperty("street_toRight", "TORIGHT");
        s.setProperty("street_rightRangeStatus", "RSTATUS");
        return s;
    }

    private static Properties logs(Path folder, String name)
    {
        Properties p = new Properties();
        p.setProperty("COUNTRY", "AUS");
        p.setProperty("statusLog", folder.resolve(name + "-status.log").toString());
        p.setProperty("errorLog", folder.resolve(name + "-error.log").toString());
        p.setProperty("internalErrorLog", folder.resolve(name + "-internal.log").toString());
        return p;
    }

    /** Writes the processing properties file the program is started with. */
    private static String store(Properties p, Path folder, String name) throws Exception
    {
        File file = folder.resolve(name + ".properties").toFile();
        try (OutputStream os = new FileOutputStream(file))
            {
            p.store(os, null);
            }
        return file.getPath();
    }
}
