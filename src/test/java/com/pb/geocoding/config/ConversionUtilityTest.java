package com.pb.geocoding.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.dto.DtoAdapter;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.StandardMatchMode;
import com.zalberio.geocode.interactive.InteractivePreferences;
import com.zalberio.rest.GeocodeParams;
import com.zalberio.rest.InteractiveParams;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Preferences from addressing.yaml reach the service's default request preferences through
 * ConversionUtility.
 */
class ConversionUtilityTest {

    @TempDir
    Path resources;

    @Test
    void addressingYamlPreferencesBecomeRequestDefaults() throws Exception {
        Path config = Files.createDirectories(resources.resolve("config"));
        Files.write(config.resolve("addressing.yaml"), ("config:\n"
                + "  default:\n"
                + "    preferences:\n"
                + "      maxResults: 3\n"
                + "      matchMode: EXACT\n"
                + "      distance: {value: 120, distanceUnit: Feet}\n"
                + "      customPreferences: {MATCH_ON_POSTAL_CODE: 'TRUE', SEARCH_DIST: '9'}\n"
                + "      returnOfAdditionalFields: [APN_ID]\n"
                + "  interactive:\n"
                + "    preferences:\n"
                + "      maxResults: 8\n").getBytes(StandardCharsets.UTF_8));
        // DtoAdapter holds its configuration statically, so this setting stays in effect for later
        // code in the same JVM.
        DtoAdapter.setConfiguration(new ConfigurationBuilder().withResourcesPath(resources).build());

        // Empty query params, so every preference checked below comes from the default section of
        // the YAML.
        Preferences preferences = DtoAdapter.makeGeocodeRequestFromQueryParams(new GeocodeParams()).getPreferences();
        assertEquals(3, preferences.getMaxReturnedCandidates());
        assertEquals(StandardMatchMode.EXACT, preferences.getMatchMode());
        // The YAML integer 120 arrives as the double 120.0.
        assertEquals(120.0, preferences.getDistance());
        // "Feet" in the YAML maps to the enum constant FEET.
        assertEquals(DistanceUnit.FEET, preferences.getDistanceUnits());
        assertEquals("9", preferences.getCustomPreferences().get("SEARCH_DIST"));
        // MATCH_ON_POSTAL_CODE 'TRUE' sets only the postCode1 must-match; address number stays
        // off. The values are quoted so YAML keeps them as strings.
        assertTrue(preferences.getMustMatchFields().isMatchOnPostCode1());
        assertFalse(preferences.getMustMatchFields().isMatchOnAddressNumber());
        // Naming any additional field turns on the return of custom fields, with APN_ID among the
        // keys.
        assertTrue(preferences.getReturnFieldsDescriptor().isReturnAllCustomFields());
        assertTrue(preferences.getReturnFieldsDescriptor().getKeysOfCustomFieldsToReturn().contains("APN_ID"));

        Preferences interactive = DtoAdapter.makeInteractiveRequestFromQueryParams(new InteractiveParams()).getPreferences();
        // The interactive section sets only maxResults. Its distance units stay at the interactive
        // default rather than the Feet of the default section.
        assertEquals(8, interactive.getMaxReturnedCandidates());
        assertEquals(InteractivePreferences.DEFAULT_DISTANCE_UNITS, interactive.getDistanceUnits());
    }
}
