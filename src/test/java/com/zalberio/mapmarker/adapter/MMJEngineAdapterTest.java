package com.zalberio.mapmarker.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.CAN.licensing.MMCANLicenseException;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.GeocodeConstraints;

import org.junit.jupiter.api.Test;

/**
 * The Java engine adapter loads with its message bundle, and a geocode through it reaches the
 * country's data manager, where the licensing service refuses CAN.
 */
class MMJEngineAdapterTest
{
    @Test
    void adapterAnswersAndCanadianGeocodeEndsInTheLicenceRefusal() throws Exception
    {
        MMJEngineAdapter adapter = new MMJEngineAdapter();
        adapter.init();

        IllegalArgumentException noAddress = assertThrows(IllegalArgumentException.class,
            () -> adapter.geocode(MMEngineAdapter.GEOCODE_TYPE_ADDRESS, null, new GeocodeConstraints(), new GeocodeResult()));
        assertEquals("The input address is null.", noAddress.getMessage());

        AddressImpl address = new AddressImpl();
        address.setMainAddress("100 KING ST W");
        address.setAreaName3("TORONTO");
        address.setAreaName1("ON");
        address.setPostCode1("M5X1A9");
        address.setCountry("CAN");
        MapMarkerInternalException refused = assertThrows(MapMarkerInternalException.class,
            () -> adapter.geocode(MMEngineAdapter.GEOCODE_TYPE_ADDRESS, address, new GeocodeConstraints(), new GeocodeResult()));
        Throwable cause = refused;
        while (cause.getCause() != null)
            {
            cause = cause.getCause();
            }
        assertTrue(cause instanceof MMCANLicenseException, cause.toString());
    }
}
