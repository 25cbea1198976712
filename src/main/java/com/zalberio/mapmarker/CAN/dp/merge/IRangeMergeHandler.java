package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;

import java.util.Collection;

/**
 * Contains records needed to properly process a merge.
 */
public interface IRangeMergeHandler
{
    /**
     * Processes a collection of postal data to produce the valid sub set of
     * data for the given range. For a given set of data, this should always be
     * called before any attempts to make output.
     * @param range The range to get data for.
     * @param postData The total collection of postal data to select from.
     * @return A collection that contains the Overlaps to be used when
     *         making output. If there are no valid overlaps, then an empty
     *         collection should be returned. Should never return null.
     */
    Collection<RangeMergeHandler.Overlap> getValidPostalData(IRangeDataSourceRecord range, Collection<ICombinedRecord> postData);

    /**
     * Processes the given overlaps into output for a given segment.
     * @param streetName The name of the street the range is on.
     * @param range The range that the data is for.
     * @param overlaps The collection of overlap objects that are to be used in
     *            the merging process.
     * @param segment The segment to return data over. The given segment should
     *            not be modified.
     * @return The output for the given range.
     */
    RangeMergeOutput makeOutput(String streetName,
        IRangeDataSourceRecord range, Collection<RangeMergeHandler.Overlap> overlaps,
        SegmentDataSourceRecord segment);
    
    /**
     * Sets this handler to require all ranges to have a unique street overlap selected
     * when doing the various output phases.
     * @param bRequireUniqueOverlap Whether a unique overlap should be required.
     */
    void requireUniqueStreetOverlap(boolean bRequireUniqueOverlap);
}
