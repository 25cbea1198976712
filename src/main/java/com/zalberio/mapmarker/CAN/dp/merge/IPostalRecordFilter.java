package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;

import java.util.Collection;

/**
 * Describes an object that filters a collection of postal records down to the
 * subset that is valid for a given segment and side.
 */
public interface IPostalRecordFilter
{
    /**
     * Filters a collection of postal records down to the subset that is valid
     * for the given segment and side. Returns null if this cannot be calculated.
     * @param postalRecords The collection of ICombinedRecords to to produce a
     *            subset from.
     * @param segment The segment to return all the valid records for.
     * @param isLeft Whether left or right side records are required.
     * @return The valid records for the given segment and side, null if this
     *         cannot be calculated.
     */
    Collection filter(Collection postalRecords, SegmentDataSourceRecord segment,
            boolean isLeft);

    /**
     * Includes the same filtering as {@link #filter(Collection,SegmentDataSourceRecord,boolean)}, but
     * will also remove any records that have non-matching alternate FSA's.
     * @param postalRecords same as in {@link #filter(Collection,SegmentDataSourceRecord,boolean)}
     * @param segment same
     * @param isLeft same
     * @return same
     */
    public Collection filterNoAlternates(Collection postalRecords,
            SegmentDataSourceRecord segment, boolean isLeft);
}
