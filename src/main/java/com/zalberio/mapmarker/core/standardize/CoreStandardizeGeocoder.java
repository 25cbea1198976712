/*
 * Turns the handler's parsed address into exactly one standardized candidate, with no search: the
 * handler comes from the constraints, the handler's own helper builds the candidate, and both the
 * match list and the result are stored back on the handler.
 */
package com.zalberio.mapmarker.core.standardize;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.IStandardizeCandidate;

import java.util.ArrayList;
import java.util.List;

public final class CoreStandardizeGeocoder implements IStandardizeGeocoder {

	@Override
    public GeocodeResult standardize(IConstraints preferences) throws MapMarkerInternalException {

        final GeocodeResult geocodeResult = new GeocodeResult();

        final IHandler handler = preferences.getHandler();

        // Unparsed input returns an empty result without setting the handler's match list or
        // result.
        if (handler.getParsedAddressArray() == null) {
            return geocodeResult;
        }

        if (handler.isParsedIntersection()) {
            geocodeResult.setIntersectionStatus(true);
        }

        final List matchResults = new ArrayList();

        // The cast fails unless the handler also implements ICoreStandardizeGeocoder with a helper
        // set.
        final IStandardizeCandidate candidate = ((ICoreStandardizeGeocoder)handler)
            .getStandardizeHelper().buildStandardizeCandidate(handler.getParsedAddress());

        candidate.setInputAddress(handler.getInputAddress());
        matchResults.add(candidate);
        handler.setMatchResults(matchResults);

        geocodeResult.setNumberCandidates(1);
        geocodeResult.setNumberCloseCandidates(0);
        handler.setGeocodeResult(geocodeResult);

        return geocodeResult;
    }
	
}
