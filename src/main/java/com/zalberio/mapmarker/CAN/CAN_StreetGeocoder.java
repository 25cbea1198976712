/*
 * Canadian street geocoder that delegates candidate retrieval, matching, intersection and
 * single-address geocoding to a CoreStreetGeocoder and adjusts inputs and results around those
 * calls. The constructor also installs Canadian intersection and single-address geocoders on the
 * handler. Intersections that give no close candidates are retried with variations through
 * CAN_IntersectionRetryManager. The parsed input of a single address is adjusted after geocoding.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetGeocoder;

import java.util.List;

public class CAN_StreetGeocoder implements IStreetGeocoder {

    private IStreetGeocoder m_coreStreetGeocoder;

    /**
     * The handler must implement ICoreStreetGeocoder, or the casts below throw ClassCastException.
     */
    public CAN_StreetGeocoder(IHandler handler) {
        m_coreStreetGeocoder = new CoreStreetGeocoder(handler);
        ((ICoreStreetGeocoder) handler).setStreetIntersectionGeocoder(new CAN_StreetIntersectionGeocoder());
        ((ICoreStreetGeocoder) handler)
                .setStreetSingleAddressGeocoder(new CAN_StreetSingleAddressGeocoder(handler));
    }

    public IRetrievedCandidates getStreetCandidates(final Address inputAddress, final ScoringAddress scoringAddress,
            final IConstraints constraints, final int debugLevel) throws MapMarkerInternalException, MMInternalFatalException {

        IRetrievedCandidates cands = m_coreStreetGeocoder.getStreetCandidates(inputAddress, scoringAddress, constraints,
                debugLevel);

        // Move the NO_GEOSACS marker from the input address to the scoring address.
        if (inputAddress.getAdditionalFields().get("NO_GEOSACS") != null) {
            inputAddress.getAdditionalFields().remove("NO_GEOSACS");
            scoringAddress.getAdditionalFields().put("NO_GEOSACS", "");
        }

        return cands;
    }

    public List handleStreetMatching(final ScoringAddress inputAddress, final IRetrievedCandidates candidates,
            final IConstraints constraints, final int debugLevel) throws MapMarkerInternalException {
        return m_coreStreetGeocoder.handleStreetMatching(inputAddress, candidates, constraints, debugLevel);
    }

    public void geocodeIntersection(IConstraints constraints, int debugLevel, GeocodeResult geocodeResult)
            throws MapMarkerInternalException, MMInternalFatalException {
        // Clear any street numbers before geocoding the intersection and trying variations.
        Address[] parsedAddresses = constraints.getHandler().getParsedAddressArray();
        // The numbers are cleared only when the array holds at least two non-null addresses;
        // otherwise the parsed addresses go to the core geocoder unchanged.
        if(parsedAddresses != null && parsedAddresses.length >= 2 && parsedAddresses[0] != null && parsedAddresses[1] != null){
            constraints.getHandler().getParsedAddressArray()[0].setAddressNumber((String) null);
            constraints.getHandler().getParsedAddressArray()[1].setAddressNumber((String) null);
        }
        m_coreStreetGeocoder.geocodeIntersection(constraints, debugLevel, geocodeResult);
        // A retry runs only when the first attempt left no close candidates; this geocoder and the
        // same result object are handed to the retry manager.
        if (geocodeResult.getNumberCloseCandidates() == 0) {

            final CAN_IntersectionRetryManager retryManager = new CAN_IntersectionRetryManager();
            retryManager.geocodeWithVariations(constraints, debugLevel, geocodeResult, this);
        }
    }

    public void geocodeSingleAddress(IConstraints constraints, int debugLevel, GeocodeResult geocodeResult)
            throws MapMarkerInternalException, MMInternalFatalException {
        m_coreStreetGeocoder.geocodeSingleAddress(constraints, debugLevel, geocodeResult);

        // A "NO" predirectional in the parsed input is folded back into the main address.
        if (constraints.isReturnParsedInputAddress() && geocodeResult.getParsedInput() != null) {
            final ParsedInputAddress pia = geocodeResult.getParsedInput();
            // Example: pre-directional "NO" with main address "MAIN" becomes main address "NO
            // MAIN" with no pre-directional. This runs only when the parsed input is to be
            // returned.
            if ("NO".equals(pia.getPreDirectional())) {
                pia.setMainAddress("NO " + pia.getMainAddress());
                pia.setPreDirectional(null);
            }
        }

    }

}
