package com.zalberio.mapmarker;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.CoreGeocoder;

import org.junit.jupiter.api.Test;

/**
 * The DEU and CHE GeocoderFactory classes wire their geocoder from their _Geocoder.properties
 * when they load.
 */
class CountryGeocoderFactoriesTest
{
    @Test
    void deuFactoryMakesItsGeocoder()
    {
        // Fully qualified names, because both factory classes are called GeocoderFactory.
        assertInstanceOf(CoreGeocoder.class, com.zalberio.mapmarker.DEU.GeocoderFactory.getGeocoder(address("DEU")));
    }

    @Test
    void cheFactoryMakesItsGeocoder()
    {
        assertInstanceOf(CoreGeocoder.class, com.zalberio.mapmarker.CHE.GeocoderFactory.getGeocoder(address("CHE")));
    }

    private static AddressImpl address(String country)
    {
        AddressImpl address = new AddressImpl();
        address.setCountry(country);
        return address;
    }
}
