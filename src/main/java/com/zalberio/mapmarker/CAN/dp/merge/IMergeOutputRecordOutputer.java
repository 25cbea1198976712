package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * Describes an object that is capable of outputting a MergeOutputRecord.
 */
public interface IMergeOutputRecordOutputer
{
    /**
     * Outputs the given MergeOutputRecord to the appropriate streams. Will
     * typically write out to the stream for merged vs. unmerged data along with
     * a stream for non-matched records.
     * @param outputRecord The record to output.
     */
    void output(MergeOutputRecord outputRecord) throws DataSourceException;
}
