package com.zalberio.mapmarker.test.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.IReverseGeocodeCandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.IReverseGeocodeDataManager;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.test.TestException;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Test data manager whose output or failure is chosen by BEHAVIOURS, used to exercise how callers
 * handle each data-provider outcome.
 */
public class TestRGDataManager implements IReverseGeocodeDataManager {

    public enum BEHAVIOURS {STANDARD, EMPTY, FDAEx, DAEx, NOT_LICENSED, TIED_DISTANCE, HIGH_DISTANCE}

    private final BEHAVIOURS m_behaviour;
    private final int m_numCandidatesToReturn;

    /**
     * Create a new TestRGDataManager that produces {@code numCandidatesToReturn} RGCandidates with New Address objects
     * and distances incrementing from 0.
     *
     * @param numCandidatesToReturn number of candidates to return
     */
    public TestRGDataManager(int numCandidatesToReturn) {
        this(numCandidatesToReturn, BEHAVIOURS.STANDARD);
    }

    /**
     * Create a new TestRGDataManager that produces {@code numCandidatesToReturn} RGCandidates with New Address objects.
     *
     * @param numCandidatesToReturn number of candidates to return
     * @param behaviour Enum to control behaviours of the data manager
     * <code>{@link BEHAVIOURS#STANDARD}</code>             Create and return a set number of candidates.                                       Distances increment.
     * <code>{@link BEHAVIOURS#EMPTY}</code>                Return an empty list               replicates DP returning an empty list
     * <code>{@link BEHAVIOURS#FDAEx}</code>                Throw a FatalDataAccessRuntimeException  replicates DP throwing a FatalDataAccessException
     * <code>{@link BEHAVIOURS#DAEx}</code>                 Throw a DataAccessRuntimeException        replicates DP throwing a DataAccessException
     * <code>{@link BEHAVIOURS#NOT_LICENSED}</code>         Return an unlicensed CoreRetrievedCandidates   replicates DP returning an unlicensed CoreRetrievedCandidates
     * <code>{@link BEHAVIOURS#TIED_DISTANCE}</code>        Create and return a set number of candidates.                                       Distances tied at 0
     * <code>{@link BEHAVIOURS#HIGH_DISTANCE}</code>        Create and return a set number of candidates.                                       Distances all 5000
     * @throws TestException if behaviour is null
     */
    public TestRGDataManager(int numCandidatesToReturn, BEHAVIOURS behaviour) {

        // A null behaviour is rejected here so that the switch in retrieveReverseGeocodeCandidates
        // never sees null.
        if (behaviour == null) {
            throw new TestException();
        }
        else {
            this.m_behaviour = behaviour;
            this.m_numCandidatesToReturn = numCandidatesToReturn;
        }
    }


    @Override
    public IRetrievedCandidates retrieveReverseGeocodeCandidates(ReverseGeocodeLocation location, IConstraints constraints) throws DataAccessRuntimeException {
        switch (this.m_behaviour) {
            case EMPTY:
                return new CoreRetrievedCandidates(Collections.<IReverseGeocodeCandidate>emptyList());

            case NOT_LICENSED: {
                // The candidate list is null, not empty. Callers that read getCandidates() without
                // checking isDataLicensed() will meet a null list.
                IRetrievedCandidates candidates = new CoreRetrievedCandidates(null);
                candidates.setDataLicensed(false);
                return candidates;

            }

            case FDAEx:
                // Both exception cases wrap the same code 2308; only the wrapper type tells fatal
                // from non-fatal.
                throw new FatalDataAccessRuntimeException(new FatalDataAccessException(MMExceptionCodes.ERROR_UNEXPECTED_ERROR));

            case DAEx:
                throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_UNEXPECTED_ERROR));

            case STANDARD:
            // STANDARD gives distances 0, 1, 2, ..., n-1. TIED_DISTANCE gives all zeros; for
            // example, n=3 gives 0, 1, 2 versus 0, 0, 0.
            case TIED_DISTANCE: {

                // The explicit empty return also skips allocation. A negative count reaches new
                // ArrayList(n) and throws IllegalArgumentException.
                if (this.m_numCandidatesToReturn == 0) {
                    return new CoreRetrievedCandidates(Collections.<IReverseGeocodeCandidate>emptyList());
                }

                final List<TestCandidate> candidates = new ArrayList<TestCandidate>(this.m_numCandidatesToReturn);
                for (int i = 0; i < this.m_numCandidatesToReturn; i++) {

                    int distance = 0;
                    if (this.m_behaviour != BEHAVIOURS.TIED_DISTANCE) {
                        distance = i;
                    }

                    candidates.add(new TestCandidate(distance));
                }
                return new CoreRetrievedCandidates(candidates);
            }

            case HIGH_DISTANCE: {

                if (this.m_numCandidatesToReturn == 0) {
                    return new CoreRetrievedCandidates(Collections.<IReverseGeocodeCandidate>emptyList());
                }

                final List<TestCandidate> candidates = new ArrayList<TestCandidate>(this.m_numCandidatesToReturn);
                for (int i = 0; i < this.m_numCandidatesToReturn; i++) {

                    // Every candidate is 5000 metres away, for testing distance cut-offs.
                    int distance = 5000; // insanely high value

                    candidates.add(new TestCandidate(distance));
                }
                return new CoreRetrievedCandidates(candidates);
            }
            default:
                // Only reached if a new behaviour is added without a case here.
                return null;

        }
    }


    private static class TestCandidate implements IReverseGeocodeCandidate {
        private int m_distance;

        private TestCandidate(int distance) {
            this.m_distance = distance;
        }

        public boolean isCloseMatch() {
            return false;
        }

        @Override
        public ReverseGeocodeCandidateAddress toCandidateAddress( ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
            // Each call builds a fresh empty AddressImpl; the length in metres equals
            // getDistance().
            return new ReverseGeocodeCandidateAddress(new AddressImpl(), 1, new Length(m_distance, LinearUnit.METER));
        }

        @Override
        public double getDistance() {
            return m_distance;
        }

        @Override
        public void matchAddressNumber(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
            //no-op
        }

        @Override
        public boolean isFromCorrectStreetSide(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
            return true;
        }

        @Override
        public int getUserDictionaryPriority() {
            return 1;
        }

        @Override
        public boolean matchesLocale(Locale loc) {
            return false;
        }

        @Override
        public boolean isDefaultLocale(){
            return false;
        }
    }
}
