package com.zalberio.mapmarker.AUS.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.AUS.AUS_Constraints;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.ClassicDictionary;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;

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
    /**
     * The folder is static so it lasts across tests: the user dictionary is built against the
     * address dictionary from buildAddressDictionary.
     */
    @TempDir
    static Path tmp;

    static Path dict;

    static String tables;

    @BeforeAll
    static void buildAddressDictionary() throws Exception
    {
        tables = ClassicDictionary.tables("/AUS");
        dict = Files.createDirectory(tmp.resolve("dict"));
        // There is one Properties set per run. street_geoInfoPath points the street run at the
        // area data written to the same folder.
        List<Properties> runs = ClassicDictionary.runs("AUS", tables, dict, "aus0", "street_geoInfoPath=" + dict);
        for (int i = 0; i < runs.size(); i++)
            {
            // Each run gets its own numbered properties file, and the runs go in list order, areas
            // before streets.
            MainInFolder.run(dict, AUS_DataCreator.class, store(runs.get(i), dict.resolve(i + ".properties")));
            }
        // This merges the runs' output into the aus0 dictionary that the tests read.
        ClassicDictionary.combine(dict, "aus0");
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
        Properties p = ClassicDictionary.userDictionary("AUS", tables, ud, dict);
        MainInFolder.run(ud, AUS_UDDataCreatorRunner.class, store(p, ud.resolve("ud.properties")));

        assertFinds(ud, "ud0", "PACIFIC HIGHWAY", "HWY");
    }

    /** Finds the street in the dictionary's street file, by post code and name, and checks its type. */
    private static void assertFinds(Path folder, String streetFile, String street, String type) throws Exception
    {
        AUS_DataDictionary dictionary = new AUS_DataDictionary(0, ClassicDictionary.settings(folder));
        AUS_Constraints constraints = new AUS_Constraints();
        AddressImpl address = new AddressImpl();
        // In the tables, PACIFIC HIGHWAY lies in 2065 and GEORGE ST in 2000.
        address.setPostCode1(street.startsWith("PACIFIC") ? "2065" : "2000");
        // Only the name before the first space is given, e.g. GEORGE from GEORGE ST. The stored
        // street must match it, with the type held apart.
        address.setMainAddress(street.substring(0, street.indexOf(' ')));
        int sac = dictionary.getSacList(address, constraints, false)[0];
        // The post code's first search area must point at the expected street file, aus0 or ud0.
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

    /** Writes the run's properties file; the AUS tables name the state (area 1) and the locality (area 3) alone. */
    private static String store(Properties run, Path file) throws Exception
    {
        // This drops each key ending in areaName2 or areaName4, with that part matched in any
        // case.
        run.keySet().removeIf(key -> key.toString().matches(".*(?i)areaName[24]"));
        return MainInFolder.store(run, file);
    }
}
