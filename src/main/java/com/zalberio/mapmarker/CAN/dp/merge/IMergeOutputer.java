package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;

import java.util.Collection;

/**
 * Describes an object that can output the results of a merge.
 */
public interface IMergeOutputer
{
    /**
     * Outputs the given collection of merge output records to the appropriate streams. Will
     * typically write out to the stream for merged vs. unmerged data along with a stream for non-matched records.
     * @param outputCollection The collection of output records to output.
     * @throws DataSourceException if an exception occurs when outputting data.
     */
    void output(Collection outputCollection) throws DataSourceException;
}
