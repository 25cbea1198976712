package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.IConstraints;

/**
 * Filters StreetCandidateAddresses.
 */
public class StreetCandidateAddressFilter
{
    private FieldScores m_thresholds;

    public StreetCandidateAddressFilter(FieldScores thresholds)
    {
        m_thresholds = thresholds;
    }

    /**
     * Determines if Street Address passes
     * the given threshold.
     *
     * @param address the address you want to test.
     * @param constraints the constraints.
     * @return if address passes the thresholds.
     */
    public boolean passes(StreetCandidateAddress address, IConstraints constraints)
    {
        // constraints must not be null; this call would throw.
        if (!constraints.isReturnCloseCandidatesOnly())
        {
            return meetsThresholds(address);
        }
        
        if (!constraints.isMustMatchMainAddress() && !constraints.isMustMatchInput())
        {
            return meetsThresholds(address);
        }
        
        // In close-candidate mode every street-name part must score exactly 1.0, for example 0.99
        // on the main address rejects the candidate, and the thresholds must still pass
        // afterwards.
        if (address.getPreDirectionalScore() == 1.0 && address.getPreThoroughfareTypeScore() == 1.0
            && address.getMainAddressScore() == 1.0 && address.getPostThoroughfareTypeScore() == 1.0
            && address.getPostDirectionalScore() == 1.0)
        {
            return meetsThresholds(address);
        }

        return false;
    }

    /**
     * Determines if the address meets the thresholds.
     * <P>This is where the logic is coded for determining
     * which part of the street (main, directional, etc.) fields
     * matter when comparing thresholds.
     * @param address the address to check.
     * @return if the address meets the thresholds.
     */
    protected boolean meetsThresholds(StreetCandidateAddress address)
    {
        if (getThresholds() == null)
        {
            return true;
        }

        // Only the street-name parts are checked; country, generic field and pre or post address
        // scores never reject a candidate here.
        if (address.getMainAddressScore() < getThresholds().getMainAddress())
        {
            return false;
        }
        
        if (address.getPreDirectionalScore() < getThresholds().getPreDirectional())
        {
            return false;
        }

        if (address.getPreThoroughfareTypeScore() < getThresholds().getPreThoroughfareType())
        {
            return false;
        }
        
        if (address.getPostThoroughfareTypeScore() < getThresholds().getPostThoroughfareType())
        {
            return false;
        }

        if (address.getPostDirectionalScore() < getThresholds().getPostDirectional())
        {
            return false;
        }


        return true;
    }

    
    protected FieldScores getThresholds()
    {
        return m_thresholds;
    }
}
