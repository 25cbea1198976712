package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.EMEA.EMEA_Geocoder;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;

/**
 * <code>NZL_Geocoder</code> is the New Zealand geocoder module used to match
 * addresses in New Zealand. It extends the EMEA geocoder by adding New Zealand
 * specific address filters.
 */
public class NZL_Geocoder extends EMEA_Geocoder {

    /**
     * Constructs a <code>NZL_Geocoder</code>.
     * 
     * @param handler The handler instance that has been instantiated using the
     *        static NZL_Handler.buildHandler() method.
     * @see com.zalberio.mapmarker.NZL.NZL_Handler#buildHandler(com.zalberio.mapmarker.common.Address,
     *      com.zalberio.mapmarker.IGeocodeConstraints)
     */
    public NZL_Geocoder(IHandler handler) {
        super(handler);
    }

    /**
     * @exclude
     * @param constraints
     * @param geocodeResult
     */

    @Override
    protected void filterGeocodeResult(IConstraints constraints,
            GeocodeResult geocodeResult) {
        // Result filtering is handled entirely by the New Zealand address filter in place of the
        // parent's filtering.
        NZL_AddressFilter.filterAddresses(constraints, geocodeResult);
    }
}
