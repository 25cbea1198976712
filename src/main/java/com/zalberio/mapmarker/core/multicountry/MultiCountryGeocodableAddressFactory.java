package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IGeocoder;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Our factory hooks into the algorithm used by GeocodableAddressFactory.
 * This Factory creates the particular MultiCountry geocoders which are able to perform the iterations necessary
 * to process the input address through different geocoders of different countries.
 */
public class MultiCountryGeocodableAddressFactory extends GeocodableAddressFactory {

    /**
     * For the country input filter, if a positive score is less than the value then we remove the country.
     */
    public static final double FILTER_THRESHHOLD = 0.4;
    /**
     * Shared by every geocoder this factory creates, so settings changed on it affect all of them.
     */
    protected MultiCountryGeocoderHelper multiCountryGeocoderHelper;

    /**
     * Helper-Object containing all properties and methods necessary for the processing of the algorithm
     * @param helper
     */
    public MultiCountryGeocodableAddressFactory(MultiCountryGeocoderHelper helper) {
        multiCountryGeocoderHelper = helper;
    }

    /**
     * Our factory has no specific data manager
     */
    @Override
    public void resetSpecificDataManager() {

    }

    /**
     * Creates MultiCountry geocoders from Address and IGeocodeConstraints object.
     */
    @Override
    public IGeocoder createSpecificGeocodableAddress(Address address, IGeocodeConstraints constraints) {
        return new MultiCountryGeocoder(address,constraints,multiCountryGeocoderHelper);
    }

    /**
     * Tries to filter out inappropriate countries from list of testCountries
     *
     * @param testAddr
     * @param testCountries country codes to test; countries filtered out are removed from this list
     * @return the number of removed countries
     */
    public static int filterCountries(Address testAddr, List<String> testCountries, Map<String,IGeocodeInputFilter> filterMap)
            throws IllegalAccessException, InstantiationException, ClassCastException {
        // Nothing to score against, so the list is left untouched and the method reports zero
        // removals.
        if (filterMap.isEmpty() || testCountries.isEmpty())
            return 0;

        int removedCount = 0;
        // Builds one space-separated text from the address fields. Empty or null fields are
        // skipped, so no double spaces appear. Example: main "Main St 5" and post code "12345"
        // give "Main St 5 12345 " with a trailing space.
        StringBuilder sb = new StringBuilder(512);
        String tmp = testAddr.getMainAddress();
        if (!StringUtils.isEmpty(tmp)) {
            sb.append(tmp);
            sb.append(' ');
        }
        tmp = testAddr.getPostAddress();
        if (!StringUtils.isEmpty(tmp)) {
            sb.append(tmp);
            sb.append(' ');
        }

        tmp = testAddr.getAreaName1();
        if (!StringUtils.isEmpty(tmp)) {
            sb.append(tmp);
            sb.append(' ');
        }

        tmp = testAddr.getAreaName2();
        if (!StringUtils.isEmpty(tmp)) {
            sb.append(tmp);
            sb.append(' ');
        }

        tmp = testAddr.getAreaName3();
        if (!StringUtils.isEmpty(tmp)) {
            sb.append(tmp);
            sb.append(' ');
        }

        tmp = testAddr.getAreaName4();
        if (!StringUtils.isEmpty(tmp)) {
            sb.append(tmp);
            sb.append(' ');
        }

        tmp = testAddr.getPostCode1();
        if (!StringUtils.isEmpty(tmp)) {
            sb.append(tmp);
            sb.append(' ');
        }
        tmp = sb.toString();

        // Only filters whose key is still in testCountries are asked. Countries without a filter
        // are never removed.
        for (Map.Entry<String,IGeocodeInputFilter> currFilter : filterMap.entrySet()) {
            if (!testCountries.contains(currFilter.getKey()))
                continue;
            IGeocodeInputFilter iif = currFilter.getValue();
            double score = iif.scoreAddressForCountry(testAddr, tmp);
            // A score of exactly zero or below keeps the country, as does any score at or above
            // 0.4. Only 0 < score < 0.4 removes it, e.g. 0.25 removes and 0.4 keeps.
            if (score > 0 && score < FILTER_THRESHHOLD) {
                // Removes from the caller's list in place, by value. A duplicate code in the list
                // loses only its first occurrence.
                testCountries.remove(currFilter.getKey());
                removedCount++;
            }
        }
        return removedCount;
    }
}
