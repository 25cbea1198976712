package com.zalberio.mapmarker.licensing;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.scp.spi.License;
import com.zalberio.scp.spi.LicenseRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Filters retrieved candidates by checking a license for each candidate.
 *
 * The filtering is done if the retrieved IRetrievedCandidates contains 1+ candidates.
 * Candidates that are not licensed are removed from the returned list.
 */
public abstract class LicenseFilter
{
    public static final int RETRIEVE_MODE_STANDARD = 0;
    public static final int RETRIEVE_MODE_BROWSE = 1;
    public static final int RETRIEVE_MODE_POSTAL = 2;
    public static final int RETRIEVE_MODE_GEOGRAPHIC = 3;

    /**
     * Returns a new CoreRetrievedCandidates holding only the licensed candidates, in their
     * original order. An empty input is returned as the same object, unfiltered. A non-empty input
     * where nothing is licensed yields a new, empty result.
     */
    public IRetrievedCandidates filterCandidates(IRetrievedCandidates candidates, int retrieveMode) {
        List origCands = null;
        IRetrievedCandidates result;

        // getCandidates() is called without a null check, so a candidates object holding a null
        // list throws NullPointerException here.
        if (candidates.getCandidates().size() > 0) {
            origCands = candidates.getCandidates();
            List filteredCands = new ArrayList();

            for (ListIterator itr = origCands.listIterator(); itr.hasNext(); ) {
                ICandidate candidate = (ICandidate) itr.next();
                ICandidate filteredCand = filterCandidate(candidate, retrieveMode);

                if (filteredCand != null) {
                    filteredCands.add(filteredCand);
                }
            }
            result = new CoreRetrievedCandidates();
            result.setCandidates(filteredCands);
        } else {
            result = candidates;
        }
        return result;
    }

    /**
     * Does the work of determining if a candidate is licensed and returning the candidate
     * if is is, or null if not.
     *
     * Note that in all cases, calls to the checkin and checkout method of the MMLicenser
     * should be done by this abstract class.
     *
     * @param candidate the candidate to check
     * @param retrieve_mode one of the RETRIEVE_MODE_* constants
     * @return the candidate if it is licensed, otherwise null
     */
    protected ICandidate filterCandidate(ICandidate candidate, int retrieve_mode) throws IllegalArgumentException {
        License license = null;

        // Only 0..3 (RETRIEVE_MODE_STANDARD to RETRIEVE_MODE_GEOGRAPHIC) are accepted. Any other
        // mode throws IllegalArgumentException, and filterCandidates does not catch it, so one bad
        // mode aborts the whole filtering pass.
        if (retrieve_mode > RETRIEVE_MODE_GEOGRAPHIC || retrieve_mode < RETRIEVE_MODE_STANDARD) {
            throw new IllegalArgumentException();
        } else {
            LicenseRequest request = null;
            try {
                request = buildRequest(candidate, retrieve_mode);
            } catch (MapMarkerInternalException e) {
                // A request that cannot be built counts as unlicensed: the candidate is dropped
                // and filtering continues with the rest.
                MMJLog.getLog().warn("Unable to filter candidate.", e);
                return null;
            }

            MMLicensing licenser = getLicenser();
            if (licenser == null) {
            	MMJLog.getLog().error("Null licensing object, unable to check license.");
            	return null;
                }

            boolean licensed;
            try {
                // If checkout throws an unchecked exception, the finally block still runs, but
                // "licensed" is never assigned and the exception propagates to the caller.
                license = licenser.checkout(request);

                if (license != null) {
                    licensed = true;
                } else {
                    licensed = false;
                }

            }
            finally {
                // checkin is only reached when a license was obtained, so a failed checkout never
                // passes null to checkin.
                if (license != null) {
                    licenser.checkin(license);
                }
            }

            if (licensed) {
                return candidate;
            } else {
                return null;
            }
        }
    }
    protected abstract LicenseRequest buildRequest(ICandidate candidate, int retrieve_mode) throws MapMarkerInternalException;

    protected abstract MMLicensing getLicenser();
}
