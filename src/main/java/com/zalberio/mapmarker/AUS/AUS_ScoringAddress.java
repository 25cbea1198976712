/*
 * Wraps an input address so that candidates can be scored against it, adding Australian rules.
 * Candidate area name 3 values are standardised before scoring. Street prefixes that
 * AUS_StreetPrefix treats as equivalent score as exact. Level type and value are kept from a
 * parsed Australian input. One string scorer is shared by every instance.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.parser.AUS_StreetPrefix;
import com.zalberio.mapmarker.AUS.utils.AUS_StringUtilities;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Australian-specific ScoringAddress class.
 *
 */
public class AUS_ScoringAddress extends ScoringAddress
{
    public AUS_ScoringAddress(Address inputAddr)
    {
        super(inputAddr);
        // The cache map exists only when the input has an area name 3; otherwise it stays null and
        // is passed as null to doScore.
        m_areaName3Cache = (null == inputAddr.getAreaName3()) ? null : new HashMap();
        // Level type and value are taken only from an AUS_ParsedAddress; for any other Address
        // both getters return null.
        if (inputAddr instanceof AUS_ParsedAddress)
        {
            m_levelType = ((AUS_ParsedAddress)inputAddr).getLevelType();
            m_levelValue = ((AUS_ParsedAddress)inputAddr).getLevelValue();
        }
    }

    public StringScorer getStringScorer()
    {
        return m_scorer;
    }

    /**
     * Scores AreaName3 after standardising the candidate value
     */
    public double scoreAreaName3(String sCandAreaName3)
    {
        return doScore(AUS_StringUtilities.standardize(sCandAreaName3, true), getAreaName3(), m_areaName3Cache);
    }

    public String getLevelType()
    {
        return m_levelType;
    }

    public ParsedNumber getLevelValue()
    {
        return m_levelValue;
    }

    /** 
     * Overrides the base class so that equivalent street prefixes score as an exact match.
     */
    public double scorePreAddress(String candidateStreetPrefix)
    {
        String preAdd = getPreAddress();
        
        // Both prefixes must be non-empty, so an empty prefix on either side falls through to the
        // base scoring.
        if(!StringUtils.isEmpty(preAdd) &&
           !StringUtils.isEmpty(candidateStreetPrefix) &&
           AUS_StreetPrefix.isSamePrefix(preAdd, candidateStreetPrefix))
        {
            return 1.0; 
        }
        
        return super.scorePreAddress(candidateStreetPrefix);
    }
    
    private static final StringScorer m_scorer = new StringScorer(false, Locale.ENGLISH, null, true);
    private final Map m_areaName3Cache;
    private String m_levelType;
    private ParsedNumber m_levelValue;
}
