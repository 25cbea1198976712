package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;

/**
 * Matcher that never bypasses scoring for single line geographic matches and always allows
 * missing weight and postal matched words adjustments.
 */
public class FormerStyleGeoScoringMatcher extends CGGEMatcher1
{

    @Override
    protected boolean allowBypassScoringForSinglelineGeographicMatch(boolean hasSeparateAreaFields,
            InternalScoringAddress scoringAddress)
    {
        return false;
    }

    @Override
    protected boolean allowMissingWeightAdjustment(InternalScoringAddress scoringAddress, boolean hasPerfectScore)
    {
        return true;
    }

    @Override
    protected boolean allowPostalMatchedWordsAdjustment(InternalScoringAddress scoringAddress)
    {
        return true;
    }

}
