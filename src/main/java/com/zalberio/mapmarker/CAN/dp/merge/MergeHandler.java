package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.util.Collection;

/**
 * Implements the main control flow for a merge.
 */
public class MergeHandler
{
    private IDataSource m_dataSource;  // source of all data
    private IMerger m_merger; // used to produce merges from input data
    private IMergeOutputer m_mergeOutputer; // used to output merge outputs


    /**
     * Constructor takes in a data source from which data will be read, and a
     * merger to produce merges and an outputer to record output data.
     * @param dataSource The source of data to send the merger.
     * @param merger A merger to create merges from the input data.
     * @param mergeOutputer The object used to output generated merges.
     */
    public MergeHandler(IDataSource dataSource,
        IMerger merger, IMergeOutputer mergeOutputer)
    {
        m_dataSource = dataSource;
        m_merger = merger;
        m_mergeOutputer = mergeOutputer;
    }

    /**
     * Merges all input data to produce output data.
     */
    public void merge() throws DataSourceException
    {
        IDataSourceRecordObjects dataSourceRecordObjects;

        // A null from the data source ends the loop. Each set of record objects is merged and
        // output before the next one is read.
        while ((dataSourceRecordObjects = m_dataSource.getNextDataSourceRecordObjects()) != null)
        {
            // Clears the ID first, so output from this record never carries the ID left over from
            // the previous record.
            SourceRecordDataIDProvider.getProvider().setCurrentID(null); //clear the ID for a new record

            Collection output = m_merger.merge(dataSourceRecordObjects);

            // A null from the merger means no output for this input. An empty collection is still
            // passed to the outputer.
            if (output != null)
            {
                m_mergeOutputer.output(output);
            }
        }

        DataCreationLogger.getLogger().logStatus("Finished merging.");
    }
}
