package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FIN.FIN_Constraints;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_DataDictionary;
import com.zalberio.mapmarker.SWE.SWE_Constraints;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_DataDictionary;
import com.zalberio.mapmarker.common.AddressImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The FIN and SWE user dictionaries as a user builds them: UDDataCreatorRunner, from its main, on the
 * street TAB tables of the engine tests, against an address dictionary DataCreator built from their
 * area tables. The user streets are parsed with their house numbers, and their towns, written in
 * mixed case, are found in the address dictionary's geoinfo.
 */
class FinSweUDDataCreatorTest
{
    @TempDir
    Path tmp;

    @Test
    void buildsFinnishUserDictionary() throws Exception
    {
        Path ud = build("FIN", "/engine");
        FIN_DataDictionary dictionary = new FIN_DataDictionary(0, settings(ud));
        assertFinds(dictionary, new FIN_Constraints(), ud, "00530", "Helsinki", "Mannerheimin");
    }

    @Test
    void buildsSwedishUserDictionary() throws Exception
    {
        Path ud = build("SWE", "/SWE");
        SWE_DataDictionary dictionary = new SWE_DataDictionary(0, settings(ud));
        assertFinds(dictionary, new SWE_Constraints(), ud, "11151", "Stockholm", "DROTTNING");
    }

    /** Builds the address dictionary, then the user dictionary from the country's tables; returns the latter's folder. */
    private Path build(String country, String tables) throws Exception
    {
        String tabDir = new File(getClass().getResource(tables + "/streets.tab").toURI()).getParent();
        Path dict = Files.createDirectory(tmp.resolve("dict"));
        Path ud = Files.createDirectory(tmp.resolve("ud"));
        String out = ud.toString();
        new DataCreator().runProcess(NordicTables.areas(country, tabDir, dict));

        Properties p = NordicTables.streets(country, tabDir, ud, "ud0", dict.toString());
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

        ChildJvm.runMain(ud, UDDataCreatorRunner.class, props.getPath());
        return ud;
    }

    /**
     * Opens the user dictionary with the dictionary reader the engine uses: the user street's post
     * code and town give its sac, whose street file is the user dictionary's, holding the street.
     */
    private static void assertFinds(AbstractDataDictionary dictionary, Constraints constraints, Path ud,
        String postCode, String town, String storedName) throws Exception
    {
        AddressImpl address = new AddressImpl();
        address.setPostCode1(postCode);
        address.setAreaName3(town);
        int sac = dictionary.getSacList(address, constraints, false)[0];
        assertEquals("ud0", dictionary.getSearchAreaFiles(sac).getStreetFileName());
        assertTrue(new String(Files.readAllBytes(ud.resolve("ud0.jdr")), StandardCharsets.ISO_8859_1).contains(storedName));
    }

    private static Properties settings(Path folder)
    {
        Properties settings = new Properties();
        settings.setProperty("DICTIONARY_COUNT", "1");
        settings.setProperty("DICTIONARY_PATH1", folder.toString());
        return settings;
    }
}
