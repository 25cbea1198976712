package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.core.address.CoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

/**
 * Class for the implementation of the france address geocoder.
 */
public class FRA_AddressGeocoder implements IAddressGeocoder {
    /**
     * Fallback handling goes through this core geocoder, while street and intersection geocoding
     * go through the handler.
     */
    private final CoreAddressGeocoder m_coreAddresseGeocoder;

    /**
     * Default constructor.
     */
    public FRA_AddressGeocoder() {
        super();
        m_coreAddresseGeocoder = new CoreAddressGeocoder();
    }

    /**
     * $INTERFACE (Method from IAddressGeocoder).
     */
    @Override
    public GeocodeResult geocode(IConstraints preferences, ResourceBundle country_bundle) throws MMInternalFatalException, MapMarkerInternalException {
        // The debug level is read once per call, and every log statement below is gated on it
        // being at least 1.
        int debuglevel = DebugLevel.getDebugLevel(1);
        GeocodeResult geocodeResult = new GeocodeResult();
        // The handler must also implement ICoreAddressGeocoder, because it is cast to that
        // interface for every geocode and filter step.
        IHandler handler = preferences.getHandler();
        // clear fallback flags left from an earlier request on this handler
        ((ICoreAddressGeocoder) handler).setPostalFallbackOccured(false);
        ((ICoreAddressGeocoder) handler).setGeoFallbackOccured(false);

        try {
            Address pa = handler.getParsedAddress();

            // Intersections are tested first, so an intersection input never reaches the
            // null-parse check or the place-name rule.
            if (handler.isParsedIntersection()) {
                //// geocode intersection
                ((ICoreAddressGeocoder) handler).getStreetGeocoder().geocodeIntersection(preferences, debuglevel, geocodeResult);
            } else if (handler.getParsedAddress() == null) {
                if (debuglevel >= 1) {
                    MMJLog.getLog().debug(country_bundle.getString("err_Parser_no_parse"));
                }
                // A missing parse raises a MapMarkerInternalException-family error, which the
                // catch below turns into an empty result so that the fallback can still run.
                throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_PARSE_RESULT);
            } else {
                //// geocode main address
                // if there is no street address but a place name then treat as a placename only search
                if (StringUtils.isEmpty(pa.getMainAddress())
                        && !StringUtils.isEmpty(pa.getPlaceName())) {
                    preferences.setCustomObject("search.placename.only", true);
                }

                ((ICoreAddressGeocoder) handler).getStreetGeocoder().geocodeSingleAddress(preferences, debuglevel, geocodeResult);
            }
        } catch (MapMarkerInternalException ex) {
            // Any partial result is discarded on failure, so the zero-close-candidate test below
            // always triggers the fallback.
            geocodeResult = new GeocodeResult();

            if (debuglevel >= 1) {
                MMJLog.getLog().debug("Exception thrown on geocode", ex);
            }
        }

        // The fallback is tried only when nothing matched closely. The match list is saved first
        // because handleFallback may replace it.
        if (geocodeResult.getNumberCloseCandidates() == 0) {
            // Keep the current match results in case no fallback applies
            List savedMatchedCandidates = handler.getMatchResults();

            GeocodeResult fallbackResult = m_coreAddresseGeocoder.handleFallback(preferences);

            if (fallbackResult == null) {
                // With no fallback, the original (possibly empty) result and match list are
                // restored on the handler.
                handler.setGeocodeResult(geocodeResult);
                handler.setMatchResults(savedMatchedCandidates);
            } else {

                // Save to use later
                ParsedInputAddress savedPia = geocodeResult.getParsedInput();

                // Take over the fallback result
                geocodeResult.copy(fallbackResult);

                // Set back to original value
                if (savedPia != null) {
                    // The fallback result copy overwrites the parsed input, so the caller's own
                    // parsed input is put back.
                    geocodeResult.setParsedInput(savedPia);
                }
            }
        }

        // Debug output
        if (debuglevel >= 1) {
            MMJLog.getLog().debug(geocodeResult.toString());
        }

        // Step two - filter the candidates if there is more than one close match
        if (geocodeResult.getNumberCloseCandidates() > 1) {
            List sortedMatchResults = null;

            if (geocodeResult.getIntersectionStatus()) {
                sortedMatchResults
                        = ((ICoreAddressGeocoder) handler).getMatcher().filterIntersectionCloseMatches(handler.getParsedAddressArray(),
                        handler.getMatchResults());
            } else if (((ICoreAddressGeocoder) handler).getGeoFallbackOccured()) {
                sortedMatchResults
                        = ((ICoreAddressGeocoder) handler).getGeographicCentroidFilter().filterGeographicCloseMatches(handler);
            } else if (((ICoreAddressGeocoder) handler).getPostalFallbackOccured()) {
                sortedMatchResults
                        = ((ICoreAddressGeocoder) handler).getPostalCentroidFilter().filterPostalCloseMatches(handler);
            } else {
                sortedMatchResults = ((ICoreAddressGeocoder) handler).getMatcher().filterCloseMatches(
                        handler.getParsedAddressArray(), handler.getMatchResults());
            }

            // Recalculate the numbers of candidates
            countCandidates(sortedMatchResults, geocodeResult);
            // Candidate counts are recomputed from the filtered list, and the handler is updated
            // so its result and match list stay consistent.
            countCloseMatches(sortedMatchResults, geocodeResult);
            handler.setGeocodeResult(geocodeResult);
            handler.setMatchResults(sortedMatchResults);

            if (debuglevel >= 1) {
                MMJLog.getLog().debug(geocodeResult.toString());
            }
        }

        return geocodeResult;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // RETRIEVAL OF INFORMATION
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Counts the number of candidates in the list, and stores it into the result.
     *
     * @param candidateList the list.
     * @param geocodeResult the result object.
     */
    private void countCandidates(final List candidateList, final GeocodeResult geocodeResult) {
        // For a null or empty list the count is set to 0.
        if ((candidateList == null) || (candidateList.isEmpty())) {
            geocodeResult.setNumberCandidates(0);
            return;
        }

        geocodeResult.setNumberCandidates(candidateList.size());
    }

    /**
     * Counts the leading close matches in the list, and stores the count into the geocode result.
     *
     * @param candidateList the list.
     * @param geocodeResult the result object.
     */
    private void countCloseMatches(final List candidateList, final GeocodeResult geocodeResult) {
        int closeMatchCount = 0;

        // For a null or empty list the close count is set to 0.
        if ((candidateList == null) || (candidateList.isEmpty())) {
            geocodeResult.setNumberCloseCandidates(closeMatchCount);
            return;
        }

        boolean done = false;
        for (final Iterator candidateIterator = candidateList.iterator(); candidateIterator.hasNext() && !done;) {
            final ICandidate candidate = (ICandidate) candidateIterator.next();

            if (candidate.isCloseMatch()) {
                closeMatchCount++;
            } else {
                done = true;
            }
        }

        geocodeResult.setNumberCloseCandidates(closeMatchCount);
    }
}
