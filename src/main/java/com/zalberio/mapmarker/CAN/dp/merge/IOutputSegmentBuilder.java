package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.ICAN_SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;

import java.util.Collection;

/**
 * Defines an object that can take an input segment (as defined in the original
 * input data encoding) and produce a collection containing sub segments that
 * conform to the "rules of output" for a given merge.
 */
public interface IOutputSegmentBuilder
{
    /**
     * Builds output segments
     * @param inputRecord The original segment that has made it through the
     *            filters to become a candidate for output.
     * @return A collection of SegmentDataSourceRecords that all meet the rules
     *         for being valid output.
     * @throws DataSourceException If the segments cannot be built.
     */
    Collection<SegmentDataSourceRecord> buildOutputSegments(ICAN_SegmentDataSourceRecord inputRecord)
            throws DataSourceException;
}
