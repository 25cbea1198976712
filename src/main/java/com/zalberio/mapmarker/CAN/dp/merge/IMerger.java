package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

import java.util.Collection;

/**
 * Describes the actual merging process for a merge.
 * Should only be used to perform a merge given the current input.
 */
public interface IMerger
{
    /**
     * Produces the merge output for the given input.
     * @param dataSourceRecordObjects The object to create merge objects for.
     * @return If no data is to be created, then null is returned (although an empty
     * collection is also acceptable), otherwise a collection of merge outputs
     * is returned.
     */
    Collection merge(IDataSourceRecordObjects dataSourceRecordObjects) throws
        DataSourceException;
}
