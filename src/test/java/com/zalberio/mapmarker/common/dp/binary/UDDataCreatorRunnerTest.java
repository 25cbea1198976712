package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.FIN.FIN_Constraints;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_DataDictionary;
import com.zalberio.mapmarker.NZL.NZL_Constraints;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_DataDictionary;
import com.zalberio.mapmarker.SWE.SWE_Constraints;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_DataDictionary;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The classic user dictionary build as a user runs it: UDDataCreatorRunner, from its main, on a
 * country's small street TAB, against an address dictionary DataCreator built from its tables; read
 * back with the dictionary reader the engine uses.
 */
class UDDataCreatorRunnerTest
{
    @TempDir
    Path tmp;

    /**
     * The user dictionary's own post2sac and geo2sac give the area's sac, its sac2fn names the
     * street file, and the street index finds Park Road there.
     */
    @Test
    void buildsNewZealandUserDictionary() throws Exception
    {
        // The setting maps the address dictionary's geoInfo post code to the PCODE column of the
        // NZL tables.
        Path ud = build("NZL", "/NZL", "geoInfo_postCode1=PCODE");
        NZL_DataDictionary dictionary = new NZL_DataDictionary(0, ClassicDictionary.settings(ud));
        NZL_Constraints constraints = new NZL_Constraints();
        AddressImpl address = new AddressImpl();
        address.setPostCode1("1023");
        address.setAreaName4("Grafton");
        address.setAreaName3("Auckland");
        address.setMainAddress("Park");
        // The address gives post code, district, town and street; its first sac must be 1, the sac
        // that the user dictionary's sac2fn ties to the street file ud0.
        assertEquals(1, dictionary.getSacList(address, constraints, false)[0]);
        assertEquals("ud0", dictionary.getSearchAreaFiles(1).getStreetFileName());

        ISoundexKey streetBase = dictionary.makeStreetBases(address, constraints)[0];
        // The street index key joins the street's soundex base with sac 1, so the same street name
        // in another sac would not match.
        StreetDataIndexValue value = (StreetDataIndexValue) dictionary.getStreetIndexFile("ud0")
            .search(dictionary.makeStreetIndexKey(streetBase, 1));
        MMJDataFileMetadata metadata = dictionary.getStreetMetadataObject();
        // The index value holds only the offset of the street's record in ud0's data file;
        // getStreetData reads the streets from there, using the dictionary's street metadata.
        List streets = dictionary.getAddressFetcher().getStreetData(
            dictionary.getStreetDataFile("ud0", metadata), value.getStreetOffset(), metadata);
        assertEquals(1, streets.size());
        StreetCandidateAddress street = (StreetCandidateAddress) streets.get(0);
        assertEquals("Park", street.getMainAddress());
        assertEquals("RD", street.getPostThoroughfareType());
    }

    /**
     * FIN and SWE look post2sac up by the first three digits of the post code, and the user
     * streets' towns up in the address dictionary's geo2sac, keyed here by town (with an area name
     * 4 column mapped, it keys the districts alone).
     */
    @Test
    void buildsFinnishUserDictionary() throws Exception
    {
        // PCODE3 keys post2sac by the first three digits of the post code; NONE leaves area name 4
        // unmapped, so geo2sac is keyed by town.
        Path ud = build("FIN", "/engine", "post2sac_postCode1=PCODE3", "geo2sac_areaName4=NONE");
        FIN_DataDictionary dictionary = new FIN_DataDictionary(0, ClassicDictionary.settings(ud));
        assertFinds(dictionary, new FIN_Constraints(), ud, "00530", "Helsinki", "Mannerheimin");
        assertGeocodedOnce("FIN", ud, "Mannerheimintie 11", "00530", "Uusimaa", "Helsinki");
    }

    @Test
    void buildsSwedishUserDictionary() throws Exception
    {
        Path ud = build("SWE", "/SWE", "post2sac_postCode1=PCODE3", "geo2sac_areaName4=NONE");
        SWE_DataDictionary dictionary = new SWE_DataDictionary(0, ClassicDictionary.settings(ud));
        assertFinds(dictionary, new SWE_Constraints(), ud, "11151", "Stockholm", "DROTTNING");
        assertGeocodedOnce("SWE", ud, "Drottninggatan 11", "11151", "Stockholm", "Stockholm");
    }

    /** A build that fails, here for want of the address dictionary it names, ends with a non-zero exit status. */
    @Test
    void failedBuildExitsWithNonZeroStatus() throws Exception
    {
        // The "dict" folder is never built, so the build has no address dictionary to read.
        Path ud = Files.createDirectory(tmp.resolve("ud"));
        String properties = MainInFolder.store(ClassicDictionary.userDictionary("NZL", ClassicDictionary.tables("/NZL"), ud,
            tmp.resolve("dict")), ud.resolve("ud.properties"));
        // The runner gets its own process so that its exit status and output can be checked.
        Process process = MainInFolder.start(ud, UDDataCreatorRunner.class.getName(), properties);
        // Reading all output before waitFor also keeps the child from blocking on a full output
        // pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(output.contains("Unable to create data."), output);
        assertNotEquals(0, process.waitFor(), output);
    }

    /** Builds the address dictionary, then the user dictionary from the country's tables; returns the latter's folder. */
    private Path build(String country, String tables, String... settings) throws Exception
    {
        String tabDir = ClassicDictionary.tables(tables);
        Path dict = ClassicDictionary.build(country, tabDir, tmp.resolve("dict"), "street0", settings);
        // createDirectory fails if the folder exists, so build can run only once per test; each
        // test gets a fresh tmp.
        Path ud = Files.createDirectory(tmp.resolve("ud"));
        MainInFolder.run(ud, UDDataCreatorRunner.class, MainInFolder.store(
            ClassicDictionary.userDictionary(country, tabDir, ud, dict), ud.resolve("ud.properties")));
        return ud;
    }

    /**
     * The user street's post code and town, written in mixed case, give its sac, whose street file
     * is the user dictionary's, holding the street parsed with its house numbers.
     */
    private static void assertFinds(AbstractDataDictionary dictionary, Constraints constraints, Path ud,
        String postCode, String town, String storedName) throws Exception
    {
        AddressImpl address = new AddressImpl();
        address.setPostCode1(postCode);
        address.setAreaName3(town);
        int sac = dictionary.getSacList(address, constraints, false)[0];
        assertEquals("ud0", dictionary.getSearchAreaFiles(sac).getStreetFileName());
        // ISO_8859_1 turns each byte into one char, so the raw file can be searched for the name
        // in the form the data file stores it.
        assertTrue(new String(Files.readAllBytes(ud.resolve("ud0.jdr")), StandardCharsets.ISO_8859_1).contains(storedName));
    }

    /**
     * MMJEngine on the user dictionary finds the user street once: the build gives each street the
     * one sac that its post code and town agree on.
     */
    private static void assertGeocodedOnce(String country, Path ud, String street, String postCode,
        String region, String town)
        throws Exception
    {
        // The provider is shared, so these settings stay in place for the country after this call.
        DataManagerSettingsProvider.getInstance().setSettingsForCountry(country, ClassicDictionary.settings(ud));
        AddressImpl address = new AddressImpl();
        address.setMainAddress(street);
        address.setPostCode1(postCode);
        address.setAreaName1(region);
        address.setAreaName3(town);
        address.setCountry(country);
        ClientGeocodeResponse response = new MMJEngine().geocode(0, address, new GeocodeConstraints());
        // A street given two sacs would come back as two candidates.
        assertEquals(1, response.candidateCount());
        assertTrue(response.candidateAt(0).isCloseMatch());
    }
}
