/*
 * A test reverse-geocode data manager that returns one fixed candidate for each address given to
 * the constructor, in the order given. Every retrieval returns the same candidates and ignores the
 * location and constraints. Each candidate reports a distance of 1 and converts to a candidate
 * address built from its address, the value 1 and a 1-meter length. It also always passes the
 * street-side check and never matches a locale.
 */
package com.zalberio.mapmarker.test.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.IReverseGeocodeCandidate;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.IReverseGeocodeDataManager;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SimpleTestRGDataManager implements IReverseGeocodeDataManager {

    private final List<IReverseGeocodeCandidate> m_candidates = new ArrayList<IReverseGeocodeCandidate>();

    /**
     * Create a new SimpleTestRGDataManager that produces one RGCandidate per given address,
     * each with a distance of 1.
     *
     * @param addresses the addresses of the candidates to return
     */
    public SimpleTestRGDataManager(AddressImpl... addresses) {

        // With no addresses the list stays empty, and every retrieval then returns an empty
        // candidate set; passing a null array throws NullPointerException here.
        for (AddressImpl address : addresses) {
            TestCandidate cand = new TestCandidate(address);
            this.m_candidates.add(cand);
        }

    }

    public IRetrievedCandidates retrieveReverseGeocodeCandidates(ReverseGeocodeLocation location, IConstraints constraints) throws DataAccessRuntimeException {
            // Every call wraps the single list that the constructor built, whatever the location
            // or constraints are.
            return new CoreRetrievedCandidates(this.m_candidates);
    }

    private static class TestCandidate implements IReverseGeocodeCandidate {

        private final Address m_address;

        public TestCandidate(Address address) {
            this.m_address = address;
        }

        public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) throws MapMarkerInternalException {
            // The values are the same for every candidate, and the 1-meter length agrees with
            // getDistance.
            return new ReverseGeocodeCandidateAddress(this.m_address, 1, new Length(1, LinearUnit.METER));
        }

        public double getDistance() {
            return 1;
        }

        public void matchAddressNumber(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
            // NO-OP
        }

        public boolean isFromCorrectStreetSide(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) {
            // Returning true means no candidate is ever dropped for being on the wrong side of the
            // street.
            return true;
        }

        public int getUserDictionaryPriority() {
            return 1;
        }

        public boolean matchesLocale(Locale loc) {
            // Both locale checks return false, so no candidate ever counts as matching the
            // requested locale or as being in the default locale.
            return false;
        }

        public boolean isDefaultLocale(){
            return false;
        }




    }
}
