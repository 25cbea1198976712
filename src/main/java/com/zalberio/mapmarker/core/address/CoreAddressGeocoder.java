package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * CoreAddressGeocoder - handles single addresses and intersections.
 */
public final class CoreAddressGeocoder implements IAddressGeocoder {

    /**
     * perform core geocoding for single addresses and intersections.
     * @param constraints the geography constraints.
     * @param rb the error properties file ResourceBundle
     * @return a GeocodeResult object
     * @throws MMInternalFatalException causes program to abort.
     * @throws MapMarkerInternalException a non-fatal internal exception
     */
    public GeocodeResult geocode(IConstraints constraints, ResourceBundle rb)
            throws MMInternalFatalException, MapMarkerInternalException {

        // Every debug-log block below is gated on this one level, read once at entry.
        int debugLevel = DebugLevel.getDebugLevel(1);

        GeocodeResult geocodeResult = new GeocodeResult();
        IHandler handler = constraints.getHandler();
        // clear fallback flags left from an earlier request on this handler
        ((ICoreAddressGeocoder)handler).setPostalFallbackOccured(false);
        ((ICoreAddressGeocoder)handler).setGeoFallbackOccured(false);

        // perform the match, getting a results return structure
        try {
            // decide if we are doing intersections or not
            if (handler.isParsedIntersection()) {
                ((ICoreAddressGeocoder)handler).getStreetGeocoder().geocodeIntersection(constraints, debugLevel, geocodeResult);
            }
            else {
                // Only the single-address branch needs a parsed address; intersections are checked
                // by the street geocoder itself.
                if (handler.getParsedAddress() == null) {
                    // can't geocode if we have no parsed address.
                    if (debugLevel >= 1) {
                        MMJLog.getLog().debug(rb.getString("err_Parser_no_parse"));
                    }
                    // Thrown inside the try, so it is caught below and turns into an empty result
                    // that can still fall back.
                    throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_PARSE_RESULT);
                }
                // single address geocoding
                ((ICoreAddressGeocoder)handler).getStreetGeocoder().geocodeSingleAddress(constraints, debugLevel, geocodeResult);
            }
        }
        catch (MapMarkerInternalException e) {
            // Exception.  Discard any partial results.
            geocodeResult = new GeocodeResult();
            // log the exception
            if (debugLevel >= 1) {
                // The exception is swallowed here, so a failed street match still reaches the
                // fallback step instead of propagating.
                MMJLog.getLog().debug("Exception thrown on geocode", e);
            }
        }

        // if the number of close candidates is zero, fallback
        if (geocodeResult.getNumberCloseCandidates() == 0) {
            // retrieve the match results in case the fallback
            // gets cancelled
            List savedMatchedCandidates = handler.getMatchResults();
            // Fallback resets the handler's fallback flags and may overwrite match results, which
            // is why they are saved first.
            GeocodeResult savedFallbackResult = handleFallback(constraints);
            // no fallback result: restore the original result and match results,
            // otherwise copy the fallback result over the (0) record count structure
            if (savedFallbackResult == null) {
                // With no fallback, the empty street result and the saved match list are put back
                // so the handler matches what is returned.
                handler.setGeocodeResult(geocodeResult);
                handler.setMatchResults(savedMatchedCandidates);
            }
            else {
                // The parsed input from the street attempt is kept, because copy replaces every
                // field with the fallback's values.
                ParsedInputAddress savedpia = geocodeResult.getParsedInput();
                geocodeResult.copy(savedFallbackResult);
                if (savedpia != null) {
                    geocodeResult.setParsedInput(savedpia);
                }
            }
        }

        if (debugLevel >= 1) {
            MMJLog.getLog().debug(geocodeResult.toString());
        }

        // filter the list so that any non-close match is removed.
        // skip this step if the list is empty, or has one or zero items.
        if (geocodeResult.getNumberCloseCandidates() > 1) {

            // decide if we are doing intersections or not (but not fallback)
            List filteredResults = null;

            // except for intersections, geographic/postal filtering is only needed
            // with fallback.
            // notice that they must be tested in the order below
            // geographic checked before postal - only one or the other is set to true

            if (geocodeResult.getIntersectionStatus()) {  // intersection result
                // Intersection results are tested first, ahead of the fallback flags.
                filteredResults = ((ICoreAddressGeocoder)handler).getMatcher().filterIntersectionCloseMatches(handler.getParsedAddressArray(),
                                                                                              handler.getMatchResults());
            }
            else if ( ((ICoreAddressGeocoder)handler).getGeoFallbackOccured()) {
                // Geographic is tested before postal; handleFallback sets at most one of the two
                // flags.
                filteredResults = ((ICoreAddressGeocoder)handler).getGeographicCentroidFilter().filterGeographicCloseMatches(handler);
            }
            else if ( ((ICoreAddressGeocoder)handler).getPostalFallbackOccured()) {
                filteredResults = ((ICoreAddressGeocoder)handler).getPostalCentroidFilter().filterPostalCloseMatches(handler);
            }
            else {
                filteredResults = ((ICoreAddressGeocoder)handler).getMatcher().filterCloseMatches(handler.getParsedAddressArray(),
                                                                          handler.getMatchResults());
            }

            // now count the number of candidates and close matches again
            countCandidates(filteredResults, geocodeResult);
            // Counting stops at the first non-close match, so the filtered list must keep close
            // matches at the front.
            countCloseMatches(filteredResults, geocodeResult);

            // set the result structure into the handler
            handler.setGeocodeResult(geocodeResult);
            // Handler and result are updated together so later indexed candidate lookups agree
            // with the counts.
            handler.setMatchResults(filteredResults);

            if (debugLevel >= 1) {
                MMJLog.getLog().debug(geocodeResult.toString());
            }
        }

        // and return that result.

        return geocodeResult;

    }

    /**
     * Sets the number of candidates in the result to the size of the
     * filtered candidate list, zero if it is null or empty.
     * @param cand List the candidate list
     * @param geocodeResult the geocode results
     */
    private void countCandidates(List cand, GeocodeResult geocodeResult) {
        // counted by the number of records found
        // An empty or null list sets a count of zero.
        geocodeResult.setNumberCandidates(cand == null ? 0 : cand.size());
        return;
    }


    /**
     * count the number of close matches in a list.  Relies
     * on the sorting to place the non-close-match records at the end.
     * @param cand List the candidate list
     * @param geocodeResult the geocode results
     */
    private void countCloseMatches(List cand, GeocodeResult geocodeResult) {
        // Example: close, close, not close, close gives 2, since counting stops at the third.
        int nCloseMatch = 0;

        if (cand != null && !cand.isEmpty()) {
            Iterator iter = cand.iterator();
            boolean done = false;
            while (iter.hasNext() && !done) {
               ICandidate canRec = (ICandidate)iter.next();
               if (canRec.isCloseMatch()) {
                   nCloseMatch++;
               }
               else {
                   // at first non-close match, done counting
                   // this relies on the sorted structure to be
                   // placed in the right order
                   done = true;
               }
            }

        }
        // A null or empty list sets a close count of zero.
        geocodeResult.setNumberCloseCandidates(nCloseMatch);

        return;
    }

    /**
     * Fallback to broader geographic units (postal and/or geographic),
     * in the order preferred by the handler.
     * @param constraints the Constraints Object
     * @return the (non-null) GeocodeResult if a fallback search succeeded, null if not
     * @throws MapMarkerInternalException a non-fatal exception occurred
     * @throws MMInternalFatalException a fatal exception occurred
     */
    public GeocodeResult handleFallback(IConstraints constraints)
        throws MapMarkerInternalException, MMInternalFatalException {

        // retrieve the retrieval options

        boolean bDoPostalFallback = constraints.isFallbackToPostal();
        // Both flags false means fallback returns null immediately.
        boolean bDoGeoFallback = constraints.isFallbackToGeographic();

        GeocodeResult result = null;

        // reset the status flags
        ((ICoreAddressGeocoder)constraints.getHandler()).setPostalFallbackOccured(false);
        ((ICoreAddressGeocoder)constraints.getHandler()).setGeoFallbackOccured(false);

        // Flags were cleared just above, so a null return always leaves both flags false.
        if (!bDoPostalFallback && !bDoGeoFallback) {
            // neither postal or geographic fallback allowed, return
            return null;
        }

        // the order is one of
        // (a) geographic to postal
        // (b) postal to geographic
        // (c) geographic only
        // (d) postal only

        if (bDoPostalFallback  && bDoGeoFallback ) {
            // both.  determine which fallback to do first.

            if (((ICoreAddressGeocoder)constraints.getHandler()).preferPostalFallBack()) {
                // When both are allowed, the preferred kind runs first; on failure it is disabled
                // so the other kind runs once below.
                result = tryPostalFallback(constraints);
                // if postal succeeds, return it (set the fallback flags)
                if (result != null) {
                    return result;
                }
                // postal fallback fails, do not try later
                bDoPostalFallback = false;
           }
           else {
                result = tryGeoFallback(constraints);
                // if geographic succeeds, return it (set the fallback flags)
                if (result != null) {
                    return result;
                }
                // geographic fallback fails, do not try later
                bDoGeoFallback = false;
           }

        }

        // Reached with both flags still true only if neither branch above ran, which cannot
        // happen; here at most one remains.
        if (bDoPostalFallback) {
            // postal fallback, and if it succeeds set flag and return result
            result = tryPostalFallback(constraints);
            if (result != null) {
                return result;
            }
        }


        if (bDoGeoFallback) {
            // geographic fallback, and if it succeeds set flag and return result
            result = tryGeoFallback(constraints);
            if (result != null) {
                return result;
            }
        }

        // no fallback succeeded
        return null;
    }


    /**
     * Attempt to do a postal fallback
     * @param con the IConstraints object
     * @return the GeocodeResult object on success, null on failure.
     * @throws MapMarkerInternalException a non-fatal internal exception
     * @throws MMInternalFatalException a fatal exception occurred
     */
    private GeocodeResult tryPostalFallback(IConstraints con)
            throws MapMarkerInternalException, MMInternalFatalException {

        GeocodeResult savedFallbackResult = null;

        // Assumes geocodePostal never returns null, since the count is read with no check.
        savedFallbackResult = con.getHandler().getPostalGeocoder().geocodePostal(con);

        int savedNumberCloseCands = savedFallbackResult.getNumberCloseCandidates();
        // if the number of candidates is 0, return null, else set the flag and return with
        // success

        if (savedNumberCloseCands == 0) {
            // Candidates with no close match count as failure, so fallback moves on.
            return null;
        }
        else {
            ((ICoreAddressGeocoder)con.getHandler()).setPostalFallbackOccured(true);
            return savedFallbackResult;
        }
    }

    /**
     * Attempt to do a geographic fallback
     * @param con the IConstraints object
     * @return the GeocodeResult object on success, null on failure.
     * @throws MapMarkerInternalException a non-fatal internal exception
     * @throws MMInternalFatalException a fatal exception occurred
     */
    private GeocodeResult tryGeoFallback(IConstraints con)
            throws MapMarkerInternalException, MMInternalFatalException {

        GeocodeResult savedFallbackResult = null;

        IGeographicGeocoder geocd = con.getHandler().getGeographicGeocoder();

        // A missing geographic geocoder is treated as a failed fallback, not an error.
        if (geocd == null) {
            return null;
        }

        savedFallbackResult = geocd.geocodeGeographic(con);

        int savedNumberCloseCands = savedFallbackResult.getNumberCloseCandidates();
        // if the number of candidates is 0, return null, else set the flag and return with
        // success

        if (savedNumberCloseCands == 0) {
            return null;
        }
        else {
            ((ICoreAddressGeocoder)con.getHandler()).setGeoFallbackOccured(true);
            return savedFallbackResult;
        }
    }


}
