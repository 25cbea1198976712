package com.zalberio.mapmarker.CAN.dp.merge.close;

import java.util.Collection;

/**
 * Creates a generate output of a collection of StreetRecords
 *
 *
 *
 */

public class CloseMatchOutput
    implements ICloseMatchOutput
{
    private Collection m_closeMatches;
    private Collection m_noMatches;

    /**
     * Constructor.
     *
     * @param closeMatches a collection of close matches.  See ICloseMatchOutput for
     *                     details if it can be null.
     * @param noMatches a collection of no matches.  See ICloseMatchOutput for
     *                  details if it can be null.
     */
    public CloseMatchOutput(Collection closeMatches, Collection noMatches) {
        // The collections are stored as given, so a caller that modifies them later changes this
        // output.
        m_closeMatches = closeMatches;
        m_noMatches = noMatches;
    }

    public Collection getCloseMatches() {
        return m_closeMatches;
    }

    public Collection getNoMatches() {
        return m_noMatches;
    }
}
