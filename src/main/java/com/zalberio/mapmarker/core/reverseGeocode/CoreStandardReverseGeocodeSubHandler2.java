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
 */
public class CoreStandardReverseGeocodeSubHandler2
        implements IReverseGeocodeSubHandler {

    private static Comparator<? super RGCandidateHolder>
                                                    CAND_COMPARATOR =
            new RGCandComparator();

    /**
     * Used instead of CAND_COMPARATOR when the constraints ask for locale-based sorting.
     */
    private static Comparator<? super RGCandidateHolder>
                                                    CAND_LOCALE_COMPARATOR =
            new RGCandLocaleComparator();

    public ReverseGeocodeResponse reverseGeocode(ReverseGeocodeLocation location,
            IReverseGeocodeInternalConstraints constraints)
            throws MapMarkerInternalException, MMInternalFatalException {
        // get the candidates from the data manager
        IReverseGeocodeDataManager data =
                constraints.getHandler().getDataManager();
        IRetrievedCandidates retrievedCands =
                data.retrieveReverseGeocodeCandidates(
                        location, constraints.getHandler().getConstraints());

        // An empty result counts as unlicensed only when nothing came back; the response then has
        // a null list and the licensing flag cleared.
        if ((retrievedCands.getCandidates().size() == 0) &&
                (!retrievedCands.getDataLicensed())) {
            ReverseGeocodeResponse response = new ReverseGeocodeResponse(null);
            response.setDataLicensed(false);
            return response;
        }

        // filter and sort the candidates to build the address response

        // filter out extra items
        List<RGCandidateHolder> returnCandidates =
                filterCandidates(location, constraints, retrievedCands.getCandidates());

        // sort the candidates as requested
        sortCandidates(returnCandidates,
                constraints.getSortCandidatesUsingLocale());

        // return result
        return createResponse(returnCandidates);
    }

    /**
     * Sorts the candidates.
     *
     * @param candidatesToSort the candidates to sort.
     */
    @Deprecated
    protected void sortCandidates(List<RGCandidateHolder> candidatesToSort) {
        // Keeps the old entry point, which always uses the comparator without locale.
        sortCandidates(candidatesToSort, false);
    }

    /**
     * Sorts the candidates.
     *
     * @param candidatesToSort the candidates to sort.
     * @param bSortBasedOnLocale <code>true</code> to sort using locale
     * information, <code>false</code> otherwise.
     */
    protected void sortCandidates(
            List<RGCandidateHolder> candidatesToSort,
            boolean bSortBasedOnLocale) {
        if (candidatesToSort != null) {
            if (bSortBasedOnLocale) {
                Collections.sort(candidatesToSort, CAND_LOCALE_COMPARATOR);
            } else {
                Collections.sort(candidatesToSort, CAND_COMPARATOR);
            }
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
    protected List<RGCandidateHolder> filterCandidates(
            ReverseGeocodeLocation originalLocation,
            IReverseGeocodeInternalConstraints constraints,
            List<IReverseGeocodeCandidate> allCandidates)
            throws MapMarkerInternalException {
        double maxDist = originalLocation.getDistanceAsLength().getValue(
                LinearUnit.METER);
        List<RGCandidateHolder> returnCandidates =
                new ArrayList<RGCandidateHolder>(1);
        List<IReverseGeocodeCandidate> filteredCandidates =
                new ArrayList<IReverseGeocodeCandidate>();

        // filter based on distance, plus ensure we're only taking the closest
        // candidates
        IReverseGeocodeCandidate lastCandidate = null;
        for (IReverseGeocodeCandidate candidate : allCandidates) {
            // Stopping at the first candidate past the limit relies on ascending distance order
            // from the data manager.
            if (candidate.getDistance() > maxDist) {
                break;
            }
            // Keeps only the ties for the nearest distance; with distances 5, 5, 8, the first two
            // are kept.
            if (lastCandidate == null) {
                lastCandidate = candidate;
            } else if (candidate.getDistance() > lastCandidate.getDistance()) {
                break;
            }

            // Runs before the street-side check and the conversion, which may depend on the
            // matched number.
            candidate.matchAddressNumber(originalLocation, constraints);

            filteredCandidates.add(candidate);
        }

        // now go through the candidates and reduce the list based on the street
        // side specified
        filteredCandidates = filterBasedOnStreetSide(filteredCandidates,
                originalLocation, constraints);

        // create the final set of result candidates
        for (IReverseGeocodeCandidate candidate : filteredCandidates) {
            // need to create the exposed address, but also need to know
            // some information about whether the locale matches the client
            // locale for sorting...
            returnCandidates.add(new RGCandidateHolder(candidate.toCandidateAddress(
                        originalLocation, constraints),
                    candidate.getUserDictionaryPriority(),
                    candidate.matchesLocale(constraints.getClientLocale()),
                    candidate.isDefaultLocale()));
        }
        
        return returnCandidates;
    }

    protected List<IReverseGeocodeCandidate> filterBasedOnStreetSide(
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
            List<RGCandidateHolder> sortedCandidates) {
        // Unwraps the holders in their sorted order.
        List<ReverseGeocodeCandidateAddress> candidates =
                new ArrayList<ReverseGeocodeCandidateAddress>(sortedCandidates.size());
        for (RGCandidateHolder holder : sortedCandidates) {
            candidates.add(holder.getCandidate());
        }

        return new ReverseGeocodeResponse(candidates);
    }

    /**
     * Compare class used to sort candidates from the data manager. The
     * following order is used when comparing the values:
     * <ul>
     * <li>the user dictionary priority</li>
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
            implements Comparator<RGCandidateHolder> {
        public int compare(RGCandidateHolder o1, RGCandidateHolder o2) {
            // compare user priorities
            int compare = o1.getUserPriority() - o2.getUserPriority();
            if (compare != 0) {
                // their priorities are not the same
                return compare;
            }

            // can get the actual candidate
            ReverseGeocodeCandidateAddress candidate1 = o1.getCandidate();
            ReverseGeocodeCandidateAddress candidate2 = o2.getCandidate();

            // compare the main address
            compare = compareWithNullHandling(
                    candidate1.getMainAddress(), candidate2.getMainAddress());
            if (compare != 0) {
                // not equal main address, return result
                return compare;
            }

            // compare the parsed address number
            compare = compareWithReverseNullHandling(
                    candidate1.getParsedAddressNumber(),
                    candidate2.getParsedAddressNumber());
            if (compare != 0) {
                // not equal address number, return result
                return compare;
            }

            // compare the unit type
            compare = compareWithNullHandling(
                    candidate1.getUnitType(), candidate2.getUnitType());
            if (compare != 0) {
                // not equal unit type, return result
                return compare;
            }

            // compare the unit number
            compare = compareWithNullHandling(
                    candidate1.getUnitValue(), candidate2.getUnitValue());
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
         * A null value sorts after any non-null value.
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

    /**
     * Compare class used to sort candidates from the data manager. The
     * following order is used when comparing the values:
     * <ul>
     * <li>the items whose locale matches the client locale</li>
     * <li>the items that are the "preferred" match (ie. for "en_CA", comparing
     * "en_CA" against "en").</li>
     * <li>the user dictionary priority</li>
     * <li>the main address</li>
     * <li>the parsed address number</li>
     * <li>the unit type</li>
     * <li>the unit value</li>
     * </ul>
     * At each step, if the value of the current step is determined to be
     * not equal for the two items being compared, the result of the step
     * is returned, otherwise the next step is applied.
     */
    private static class RGCandLocaleComparator
            extends RGCandComparator {
        /**
         * A locale match outranks everything else, then the preferred-locale flag, then the base
         * ordering.
         */
        public int compare(RGCandidateHolder o1, RGCandidateHolder o2) {
            // first compare whether or not we match the locale
            boolean bLocaleMatches1 = o1.getMatchesLocale();
            boolean bLocaleMatches2 = o2.getMatchesLocale();

            if (bLocaleMatches1 != bLocaleMatches2) {
                if (bLocaleMatches1) {
                    // o1 should be sorted higher than o2
                    return -1;
                } else {
                    // o2 should be sorted higher than o1
                    return 1;
                }
            }

            // if both items have matching locales, handle the preferred more
            // exact match
            boolean bIsPreferredLocale1 = o1.getIsDefaultLocale();
            boolean bIsPreferredLocale2 = o2.getIsDefaultLocale();

            if (bIsPreferredLocale1 != bIsPreferredLocale2) {
                if (bIsPreferredLocale1) {
                    // o1 should be sorted higher than o2
                    return -1;
                } else {
                    // o2 should be sorted higher than o1
                    return 1;
                }
            }

            // otherwise, continue on comparing the fields
            return super.compare(o1, o2);
        }
    }

    /**
     * Carries the sort keys next to the exposed address; it is unwrapped again in createResponse.
     */
    protected static class RGCandidateHolder {
        private final ReverseGeocodeCandidateAddress m_candidate;
        private final int m_userPriority;
        private final boolean m_bLocaleMatches;
        private final boolean m_bIsDefaultLocale;

        public RGCandidateHolder(ReverseGeocodeCandidateAddress candidate,
                                 int userPriority,
                                 boolean bMatchesLocale,
                                 boolean bIsDefaultLocale) {
            m_candidate = candidate;
            m_userPriority = userPriority;
            m_bLocaleMatches = bMatchesLocale;
            m_bIsDefaultLocale = bIsDefaultLocale;
        }

        /**
         * <b>Deprecated.</b> Use
         * {@link #RGCandidateHolder(ReverseGeocodeCandidateAddress, int, boolean, boolean)}
         * instead, which sets the locale-related fields; this one sets both
         * to <code>false</code>.
         *
         * @param candidate see
         * {@link #RGCandidateHolder(ReverseGeocodeCandidateAddress, int, boolean, boolean)}.
         * @param userPriority see
         * {@link #RGCandidateHolder(ReverseGeocodeCandidateAddress, int, boolean, boolean)}.
         */
        @Deprecated
        public RGCandidateHolder(ReverseGeocodeCandidateAddress candidate,
                                 int userPriority) {
            this(candidate, userPriority, false, false);
        }

        /**
         * Returns the user priority value associated with the candidate.
         *
         * @return the user priority value associated with the candidate.
         */
        public int getUserPriority() {
            return m_userPriority;
        }

        /**
         * Returns an indication on whether the candidate is part of a dictionary
         * that matches the client's locale.
         *
         * @return an indication on whether the candidate is part of a dictionary
         * that matches the client's locale.
         */
        public boolean getMatchesLocale() {
            return m_bLocaleMatches;
        }

        /**
         * Returns an indication on whether the candidate is a part of a
         * dictionary that defines that it is the "preferred" dictionary for that
         * locale. That is, for a client locale of "en_CA", this returns
         * <code>true</code> if the dictionary locale is "en_CA" and
         * <code>false</code> if the dictionary locale is "en". If the dictionary
         * language doesn't match the client locale, this value will return
         * <code>false</code>.
         *
         * @return an indication on whether the candidate is a part of a
         * dictionary that defines that it is the "preferred" dictionary for that
         * locale.
         */
        public boolean getIsDefaultLocale() {
            return m_bIsDefaultLocale;
        }

        /**
         * Returns the wrapped candidate.
         *
         * @return the wrapped candidate.
         */
        public ReverseGeocodeCandidateAddress getCandidate() {
            return m_candidate;
        }
    }
}
