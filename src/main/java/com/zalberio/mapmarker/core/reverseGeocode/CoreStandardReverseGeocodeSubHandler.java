package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.IReverseGeocodeCandidate;
import com.zalberio.mapmarker.common.dp.IReverseGeocodeDataManager;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the standard reverse geocode sub-handler. This sub-handler is
 * responsible for reverse geocoding point locations that are located somewhere
 * within the road network (ie. standard locations).
 *
 * @deprecated use {@link CoreStandardReverseGeocodeSubHandler2} instead.
 */
@Deprecated
public class CoreStandardReverseGeocodeSubHandler
        implements IReverseGeocodeSubHandler {

    /**
     * Shared, stateless comparator, so one instance serves every request.
     */
    private static Comparator<? super ReverseGeocodeCandidateAddress>
                                                    CAND_COMPARATOR =
            new RGCandComparator();

    public ReverseGeocodeResponse reverseGeocode(ReverseGeocodeLocation location,
            IReverseGeocodeInternalConstraints constraints)
            throws MapMarkerInternalException, MMInternalFatalException {
        // get the candidates from the data manager
        IReverseGeocodeDataManager data =
                constraints.getHandler().getDataManager();
        // Candidates are expected in ascending distance order, since the filter below stops at the
        // first one that is farther away.
        IRetrievedCandidates retrievedCands =
                data.retrieveReverseGeocodeCandidates(
                        location, constraints.getHandler().getConstraints());

        // An empty result counts as unlicensed only when nothing came back; any candidates are
        // returned even if the data is unlicensed.
        if ((retrievedCands.getCandidates().size() == 0) &&
                (!retrievedCands.getDataLicensed())) {
            // The candidate list is null here, not empty, so readers of this response must check
            // the licensing flag first.
            ReverseGeocodeResponse response = new ReverseGeocodeResponse(null);
            response.setDataLicensed(false);
            return response;
        }

        // filter and sort the candidates to build the address response
        List<ReverseGeocodeCandidateAddress> returnCandidates =
                filterCandidates(location, constraints,
                        retrievedCands.getCandidates());
        // Sorting happens after filtering, so only the nearest, street-side-filtered candidates
        // are ordered.
        sortCandidates(returnCandidates);

        return createResponse(returnCandidates);
    }

    /**
     * Sorts the candidates.
     *
     * @param candidatesToSort the candidates to sort.
     */
    protected void sortCandidates(
            List<ReverseGeocodeCandidateAddress> candidatesToSort) {
        if (candidatesToSort != null) {
            Collections.sort(candidatesToSort, CAND_COMPARATOR);
        }
    }

    /**
     * Filters out the candidates that do not fall within the max distance
     * tolerance.
     *
     * @param originalLocation the original reverse geocode location.
     * @param constraints the constraints for this request.
     * @param allCandidates the list of all returned candidates from the data
     * provider.
     * @return a list of candidates suitable to return to the original caller.
     * @throws com.zalberio.mapmarker.MapMarkerInternalException
     */
    protected List<ReverseGeocodeCandidateAddress> filterCandidates(
            ReverseGeocodeLocation originalLocation,
            IReverseGeocodeInternalConstraints constraints,
            List<IReverseGeocodeCandidate> allCandidates)
            throws MapMarkerInternalException {
        // All distances are compared in meters; candidate distances must use the same unit.
        double maxDist = originalLocation.getDistanceAsLength().getValue(
                LinearUnit.METER);
        List<ReverseGeocodeCandidateAddress> returnCandidates =
                new ArrayList<ReverseGeocodeCandidateAddress>(1);
        List<IReverseGeocodeCandidate> filteredCandidates =
                new ArrayList<IReverseGeocodeCandidate>();

        // filter based on distance, plus ensure we're only taking the closest
        // candidates
        IReverseGeocodeCandidate lastCandidate = null;
        for (IReverseGeocodeCandidate candidate : allCandidates) {
            // Stopping at the first candidate past the limit relies on ascending distance order;
            // an unsorted list would drop closer ones.
            if (candidate.getDistance() > maxDist) {
                break;
            }
            // Keeps only the ties for the nearest distance; with distances 5, 5, 8, the first two
            // are kept and the loop stops at 8.
            if (lastCandidate == null) {
                lastCandidate = candidate;
            } else if (candidate.getDistance() > lastCandidate.getDistance()) {
                break;
            }

            // Runs only for kept candidates, before the street-side check and the conversion,
            // which may depend on it.
            candidate.matchAddressNumber(originalLocation, constraints);

            filteredCandidates.add(candidate);
        }

        // now go through the candidates and reduce the list based on the street
        // side specified
        filteredCandidates = filterBasedOnStreetSide(filteredCandidates,
                originalLocation, constraints);

        // create the final set of result candidates
        for (IReverseGeocodeCandidate candidate : filteredCandidates) {
            returnCandidates.add(candidate.toCandidateAddress(
                    originalLocation, constraints));
        }
        
        return returnCandidates;
    }

    private List<IReverseGeocodeCandidate> filterBasedOnStreetSide(
            List<IReverseGeocodeCandidate> candidates,
            ReverseGeocodeLocation originalLocation,
            IReverseGeocodeInternalConstraints constraints) {
        // Zero or one candidate needs no side filtering.
        if (candidates.size() <= 1) {
            return candidates;
        }

        List<IReverseGeocodeCandidate> filteredCandidates =
                new ArrayList<IReverseGeocodeCandidate>(candidates.size());
        for (IReverseGeocodeCandidate candidate : candidates) {
            if (candidate.isFromCorrectStreetSide(originalLocation,
                    constraints)) {
                filteredCandidates.add(candidate);
            }
        }

        // If no candidate lies on the requested side, all are kept rather than returning nothing.
        if (filteredCandidates.isEmpty()) {
            return candidates;
        }

        return filteredCandidates;
    }

    protected ReverseGeocodeResponse createResponse(
            List<ReverseGeocodeCandidateAddress> sortedCandidates ) {
        return new ReverseGeocodeResponse(sortedCandidates);
    }

    /**
     * Compare class used to sort candidates from the data manager. The
     * following order is used when comparing the values:
     * <ul>
     * <li>the main address</li>
     * <li>the parsed address number</li>
     * <li>the unit type</li>
     * <li>the unit value</li>
     * </ul>
     * At each step, if the value of the current step is determined to be
     * not equal for the two items being compared, the result of the step
     * is returned, otherwise the next step is applied.
     */
    private static class RGCandComparator
            implements Comparator<ReverseGeocodeCandidateAddress> {
        /**
         * Candidates sort by main address, then address number, unit type and unit value, stopping
         * at the first difference.
         */
        public int compare(ReverseGeocodeCandidateAddress o1,
                ReverseGeocodeCandidateAddress o2) {
            // compare the main address
            int compare = compareWithNullHandling(
                    o1.getMainAddress(), o2.getMainAddress());
            if (compare != 0) {
                // not equal main address, return result
                return compare;
            }

            // compare the parsed address number
            compare = compareWithReverseNullHandling(
                    o1.getParsedAddressNumber(), o2.getParsedAddressNumber());
            if (compare != 0) {
                // not equal address number, return result
                return compare;
            }

            // compare the unit type
            compare = compareWithNullHandling(
                    o1.getUnitType(), o2.getUnitType());
            if (compare != 0) {
                // not equal unit type, return result
                return compare;
            }

            // compare the unit number
            compare = compareWithNullHandling(
                    o1.getUnitValue(), o2.getUnitValue());
            if (compare != 0) {
                // not equal unit number, return result
                return compare;
            }

            return 0;
        }

        /**
         * A null value sorts before any non-null value.
         */
        private <T> int compareWithNullHandling(Comparable<T> s1, T s2) {
             // see what could possibly be considered equal
            if ((s1 == null) && (s2 == null)) {
                return 0;
            } else if (s1 == null) {
                return -1;
            } else if (s2 == null) {
                return 1;
            }

            return s1.compareTo(s2);
        }

        /**
         * A null value sorts after any non-null value, the opposite of compareWithNullHandling.
         */
        private <T> int compareWithReverseNullHandling(Comparable<T> s1, T s2) {
             // see what could possibly be considered equal
            if ((s1 == null) && (s2 == null)) {
                return 0;
            } else if (s1 == null) {
                return 1;
            } else if (s2 == null) {
                return -1;
            }

            return s1.compareTo(s2);
        }
    }
}
