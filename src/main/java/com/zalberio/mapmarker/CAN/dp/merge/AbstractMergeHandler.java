package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.ICAN_IDDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

/**
 * Handler class that uses builder and merge objects to create all input records and
 * outputer to determine where results go and how processing is done.
 */
public abstract class AbstractMergeHandler {
    private IMergeInputRecordBuilder m_inputBuilder;
    private IInputRecordMerger m_merger;
    private IMergeOutputRecordOutputer m_outputer;
    private long m_singleSACRecords;
    private long m_multiSACRecords;

    /**
     * The builder, merger and outputer are fixed for the lifetime of the handler.
     */
    protected AbstractMergeHandler(IMergeInputRecordBuilder inputBuilder, IInputRecordMerger merger, IMergeOutputRecordOutputer outputer) {
        m_inputBuilder = inputBuilder;
        m_merger = merger;
        m_outputer = outputer;
    }

    public final void merge() throws DataSourceException {
        IStreetDataSourceRecord street = null;
        while((street = this.getNextDataSourceRecord()) != null) {
            // The current ID is set before building and merging so loggers read the right ID. It
            // is reset to null otherwise, so no previous record's ID leaks.
            if((street instanceof ICAN_IDDataSourceRecord) && ((ICAN_IDDataSourceRecord)street).hasID()) {
                SourceRecordDataIDProvider.getProvider().setCurrentID(((ICAN_IDDataSourceRecord)street).getID());
            } else {
                SourceRecordDataIDProvider.getProvider().setCurrentID(null);
            }
            IMergeInputRecord record = m_inputBuilder.makeRecord(street);
            // Streets the builder rejects are skipped and not counted in either total.
            if(record == null) {
                continue;
            }
            if(record instanceof SingleSACMergeInputRecord) {
                m_singleSACRecords++;
                this.handleInputRecord((SingleSACMergeInputRecord)record);
            } else {
                // Any non-single record is cast to MultiSACMergeInputRecord; another
                // IMergeInputRecord type would throw ClassCastException.
                m_multiSACRecords++;
                MultiSACMergeInputRecord multiRecord = (MultiSACMergeInputRecord)record;
                //break the multi sac record into 2 records and process them both.
                this.handleInputRecord(multiRecord.getLeftRecord());
                // Left is merged and output before right, and the pair counts once in the
                // multi-SAC total.
                this.handleInputRecord(multiRecord.getRightRecord());
            }
        }
        //do some logging of these values.
        DataCreationLogger.getLogger().logStatus("Single SAC input records: " + m_singleSACRecords);
        DataCreationLogger.getLogger().logStatus("Multi SAC input records: " + m_multiSACRecords);
        // The check runs after the loop, so an input where every street was rejected ends in an
        // exception rather than an empty success.
        if((m_singleSACRecords + m_multiSACRecords) == 0) {
            throw new DataSourceException("No single sac or multi sac records were created, check column mapping.");
        }
    }

    /**
     * Get the next street record which will be transformed into a IMergeInputRecord.
     * @return The next IStreetDataSourceRecord, will be null at end of records.
     */
    protected abstract IStreetDataSourceRecord getNextDataSourceRecord() throws DataSourceException;



    /**
     * Merges the given record and passes the resulting MergeOutputRecord to the outputer.
     * @param record The input record to handle.
     */
    private void handleInputRecord(SingleSACMergeInputRecord record) throws DataSourceException {
        MergeOutputRecord output = m_merger.merge(record);
        // The output may be null when the merger recorded nothing; the outputer receives it as is.
        m_outputer.output(output);
    }
}
