package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * The census geography of a location: state and county FIPS, and optionally the census tract and
 * block. toString() gives the positional FIPS code read back by USA_MMJSegmentRecord: 2 digits of
 * state, 3 of county, then, when a tract is set, 6 of tract followed by the block.
 */
public class CensusInfo
{
    private final byte m_stateFIPS;
    private final short m_countyFIPS;
    /**
     * Tract 0 is a valid value, so a separate flag records whether a tract was set at all.
     */
    private int m_censusTract = 0;
    private boolean m_hasCensusTract = false;
    private String m_censusBlock = null;

    public CensusInfo(byte stateFIPS, short countyFIPS)
    {
        m_stateFIPS = stateFIPS;
        m_countyFIPS = countyFIPS;
    }

    public void setCensusTract(int censusTract)
    {
        m_censusTract = censusTract;
        m_hasCensusTract = true;
    }

    /**
     * Sets a numeric census block; it is written with 4 digits, so 101 gives "0101".
     */
    public void setCensusBlock(short censusBlock)
    {
        m_censusBlock = StringUtilities.intToLeadingZeroString(4, censusBlock);
    }

    /**
     * Sets a census block given as text, such as a block with a letter suffix; null means no
     * block.
     */
    public void setCensusBlock(String censusBlock)
    {
        m_censusBlock = censusBlock;
    }

    /**
     * For example state 6, county 75, tract 12345 and block 1001 give "060750123451001", and
     * state 6 with county 75 alone gives "06075".
     */
    public String toString()
    {
        // Room for the usual full code: 2 + 3 + 6 digits plus a 4-digit block; a longer block just
        // grows the buffer.
        StringBuffer buffer = new StringBuffer(15);
        buffer.append(StringUtilities.intToLeadingZeroString(2, m_stateFIPS));
        buffer.append(StringUtilities.intToLeadingZeroString(3, m_countyFIPS));
        if (m_hasCensusTract)
        {
            buffer.append(StringUtilities.intToLeadingZeroString(6, m_censusTract));
            // A block is written only after a tract, so a block set without a tract is left out of
            // the code.
            if (m_censusBlock != null)
            {
                buffer.append(m_censusBlock);
            }
        }
        return buffer.toString();
    }
}
