package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;

/**
 * Holder for candidate filtering thresholds; the filter itself currently does nothing.
 */
public class FRA_AddressFilter {

    /**
     * Thresholds on a 0..1 score scale. Nothing in this class reads them, because filterAddresses
     * has an empty body.
     */
    private static double ADDRESS_THRESHOLD = 0.75;
    private static double PERFECT_ADDRESS_THRESHOLD = .89;
    private static double ADDITIONAL_FIELD_THRESHOLD = 0.75;
    private static double PERFECT_ADDITIONAL_FIELD_THRESHOLD = .9;
    private static double PERFECT_GEOGRAPHIC_THRESHOLD = 0.75;
    private static double GEOGRAPHIC_THRESHOLD = 0.65;

    /**
     * Private constructor as only static methods.
     */
    private FRA_AddressFilter() {
        super();
    }

    /**
     * Filter hook for candidates; performs no filtering.
     *
     * @param preferences the constraints
     * @param geocodeResult the geocode result
     */
    public static void filterAddresses(IConstraints preferences, GeocodeResult geocodeResult) {
    }
}
