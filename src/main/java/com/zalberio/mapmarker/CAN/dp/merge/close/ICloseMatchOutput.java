package com.zalberio.mapmarker.CAN.dp.merge.close;

import java.util.Collection;

/**
 * Generic interface for returning the result of a merger
 * with different types of information.
 *
 *
 *
 */

public interface ICloseMatchOutput
{
    /**
     * Gets the CloseMatchStreetRecords
     *
     * @return the CloseMatchStreetRecords.  Can be empty or null if there are no answers.
     */
    public Collection getCloseMatches();

    /**
     * Gets the SegmentDataSourceRecords
     *
     * @return the SegmentDataSourceRecord.  Can be empty or null if there are no segments.
     */
    public Collection getNoMatches();
}
