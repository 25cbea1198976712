package com.zalberio.mapmarker.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.DEU.licensing.MMDEULicenseException;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.dp.binary.ClassicDictionary;
import com.zalberio.mapmarker.licensing.MMLicenseException;
import com.zalberio.mapmarker.utils.MMCustomConfiguration;
import com.zalberio.midev.geometry.DirectPosition;

import java.nio.file.Path;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The engine's public calls as a user makes them: a FIN dictionary built by DataCreator from the
 * small TAB tables in /engine, its sac2fn files combined by MMJSac2FnCombiner, the engine pointed
 * at it by FIN_DataManagerSettings.properties in the folder set with MMCustomConfiguration.
 */
class MMJEngineTest
{
    @TempDir
    static Path dict;

    @TempDir
    static Path config;

    @BeforeAll
    static void buildFinnishDictionary() throws Exception
    {
        // The outputDatasetDescription given here comes back in the dictionary description checked
        // in dictionaryInformationDescribesTheBuiltDictionary.
        ClassicDictionary.build("FIN", ClassicDictionary.tables("/engine"), dict, "fin0", "post2sac_postCode1=PCODE3",
            "outputDatasetDescription=Helsinki streets");
        // The engine finds the dictionary only through this file, and only under this name in the
        // folder that withSettings points at.
        MainInFolder.store(ClassicDictionary.settings(dict), config.resolve("FIN_DataManagerSettings.properties"));
    }

    @Test
    void geocodesFinnishStreetAddress() throws Exception
    {
        ClientGeocodeResponse response = withSettings(() -> new MMJEngine().geocode(0,
            address("FIN", "Mannerheimintie 11", "00530", "Helsinki"), new GeocodeConstraints()));

        assertEquals(1, response.candidateCount());
        assertEquals(1, response.totalPossibleCloseMatchCandidates());
        CandidateAddress candidate = response.candidateAt(0);
        assertTrue(candidate.isCloseMatch());
        assertEquals("Mannerheimintie", candidate.getMainAddress());
        assertEquals("11", candidate.getAddressNumber());
        // 11 is the middle of the left range 1-21 of the line (24.950,60.180)-(24.960,60.190).
        DirectPosition point = candidate.getLocationPoint();
        // A tolerance of 0.001 degrees allows for interpolation rounding along the line.
        assertEquals(24.955, point.getX(), 0.001);
        assertEquals(60.185, point.getY(), 0.001);
    }

    @Test
    void geocodesFinnishAddressEndingInUnitType() throws Exception
    {
        // "as" (asunto, flat) given without its number ends the address line.
        ClientGeocodeResponse response = withSettings(() -> new MMJEngine().geocode(0,
            address("FIN", "Mannerheimintie 11 as", "00530", "Helsinki"), new GeocodeConstraints()));

        assertEquals(1, response.candidateCount());
        assertEquals("11", response.candidateAt(0).getAddressNumber());
    }

    @Test
    void dictionaryInformationDescribesTheBuiltDictionary() throws Exception
    {
        IDictionarySearchOrder order = withSettings(
            () -> new MMJEngine().getDictionaryInformation("FIN", new GeocodeConstraints()));

        assertEquals(1, order.getDictionaryCount());
        // The engine prefixes "Address dictionary: " to the description given at build time.
        assertEquals("Address dictionary: Helsinki streets", order.getDictionaryDescription(1));
        assertEquals(1, order.getSearchOrderForDictionary(1));
        assertTrue(order.isDictionaryAvailableForSearch(1));
    }

    /**
     * The licensing service refuses every request, so DEU's geocoder cannot be made: the engine's
     * refusal carries the DEU licence exception as its cause.
     */
    @Test
    void geocodeInLicensedCountryIsRefused()
    {
        // This test runs without withSettings, so it gets the default configuration, not the FIN
        // folder.
        MapMarkerException e = assertThrows(MapMarkerException.class,
            () -> new MMJEngine().geocode(0, address("DEU", "Unter den Linden 1", "10117", "Berlin"),
                new GeocodeConstraints()));

        assertEquals(2200, e.getCode());
        // The licence exception may sit under more than one wrapper, so walk to the innermost
        // cause instead of checking getCause() once.
        Throwable cause = e;
        while (cause.getCause() != null)
            {
            cause = cause.getCause();
            }
        assertInstanceOf(MMDEULicenseException.class, cause);
        assertEquals(5200, ((MMLicenseException) cause).getErrorCode());
    }

    /**
     * MMCustomConfiguration is static state. The finally resets it even when the call throws, so
     * later tests see the default configuration.
     */
    private static <T> T withSettings(Callable<T> call) throws Exception
    {
        MMCustomConfiguration.setUseCustomProperties(true);
        MMCustomConfiguration.setConfigLocation(config.toString());
        try
            {
            return call.call();
            }
        finally
            {
            MMCustomConfiguration.setUseCustomProperties(false);
            MMCustomConfiguration.setConfigLocation("");
            }
    }

    /**
     * Only these four fields are set. The rest keep the AddressImpl defaults.
     */
    private static AddressImpl address(String country, String main, String postCode, String city)
    {
        AddressImpl address = new AddressImpl();
        address.setMainAddress(main);
        address.setPostCode1(postCode);
        address.setAreaName3(city);
        address.setCountry(country);
        return address;
    }
}
