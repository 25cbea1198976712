package com.zalberio.mapmarker.user;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A ReverseGeocodeResponse instance represents a list of
 * ReverseGeocodeCandidateAddress instances that are all valid candidates.
 */
public class ReverseGeocodeResponse {
    private List<ReverseGeocodeCandidateAddress> m_candidates;
    private boolean m_bDataLicensed;

    /**
     * Creates an instance of ReverseGeocodeResponse with a copy of the given candidates.
     * @param candidates a List of ReverseGeocodeCandidateAddress instances that represent user ready candidates.
     */
    public ReverseGeocodeResponse(final List<ReverseGeocodeCandidateAddress> candidates) {
        // Data counts as licensed unless setDataLicensed(false) is called.
        m_bDataLicensed = true;
        // A null list gives an empty response that cannot be changed, so candidateCount returns 0.
        if (candidates == null) {
            m_candidates = Collections.emptyList();
        } else {
            // A copy, so later changes to the caller's list do not change this response.
            m_candidates = new ArrayList<ReverseGeocodeCandidateAddress>(candidates);
        }
    }

    /**
     * Will determine how many candidates are contained in this result.
     * @return number of candidates returned in this result.
     */
    public int candidateCount() {
        return m_candidates.size();
    }

    /**
     * Gets the n'th candidate address from the results.
     * @param index identifies which ReverseGeocodeCandidateAddress instance to return. Zero based
     * @return n'th candidate of this response.
     * @throws IndexOutOfBoundsException is thrown if index >= candidateCount() || index < 0
     */
    public ReverseGeocodeCandidateAddress candidateAt(final int index)
    throws IndexOutOfBoundsException {
        // The list throws IndexOutOfBoundsException for any index outside 0 to candidateCount()-1.
        return m_candidates.get(index);
    }

    /**
     * Sets the status of data being licensed.
     * @param bDataLicensed Whether data was licensed.
     */
    public void setDataLicensed(final boolean bDataLicensed) {
    	m_bDataLicensed = bDataLicensed;
    }

    /**
     * Whether the data being reverse geocoded against is licensed.
     * @return Whether data was licensed.
     */
    public boolean getDataLicensed() {
    	return m_bDataLicensed;
    }

}
