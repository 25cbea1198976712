/*
 * Sets up one province's text merge run. The constructor opens the logs, the CANPost merge source,
 * the index recorder and the output writer, and loads the accent and municipality lookups. It
 * wires these into a CANPost name merger that shares one strict postal filter with the range merge
 * handler. Subclasses supply the merge handler and data source; process() runs the merge and then
 * closes the shared resources.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.MunicipalityLookup;
import com.zalberio.mapmarker.CAN.dp.merge.AbstractMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.CANPostNameInputRecordMerger;
import com.zalberio.mapmarker.CAN.dp.merge.IInputRecordMerger;
import com.zalberio.mapmarker.CAN.dp.merge.IPostalRecordFilter;
import com.zalberio.mapmarker.CAN.dp.merge.IRangeMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.MergeLogger;
import com.zalberio.mapmarker.CAN.dp.merge.StrictPostalRecordFilter;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.MunicipalityLookupLoader;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.TextAccentsLoader;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.MergeSource;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;

public abstract class AbstractMergeProcessor
{
    private MergeSource m_mergeSource;
    private MergeRecorder m_recorder;
    private IInputRecordMerger m_merger;
    private MergeOutputRecordOutputer m_outputer;

    protected AbstractMergeProcessor(String province,
                                     String CANPostPath,
                                     String outputPath,
                                     String canPostSourcePath)
        throws DataSourceException, IOException, IndexAccessException
    {
        // The log files are set up before any source, recorder or output is opened.
        setUpLoggers(outputPath, province);
        MergeLogger.getLogger().setUp(outputPath, province);

        m_mergeSource = new MergeSource();
        m_mergeSource.open(CANPostPath, province);

        m_recorder = new MergeRecorder();
        // The recorder's path is built by appendToPath from outputPath, the province and "idx".
        m_recorder.open(StringUtilities.appendToPath(outputPath, province, "idx"));

        AccentsLookup accentsLookup = TextAccentsLoader.loadLookup(canPostSourcePath);
        MunicipalityLookup municipalityLookup = MunicipalityLookupLoader.loadLookup(canPostSourcePath);
        // One filter instance goes to both the range merge handler and the merger, so both apply
        // the same province and lookup rules.
        IPostalRecordFilter postalFilter = new StrictPostalRecordFilter(province, accentsLookup, municipalityLookup);

        // buildRangeMergeHandler is called from this constructor, so a subclass override runs
        // before the subclass's own fields are initialized and must not rely on them.
        m_merger = new CANPostNameInputRecordMerger(province, m_mergeSource,
                                                    buildRangeMergeHandler(m_recorder, accentsLookup, postalFilter),
                                                    postalFilter);
        m_outputer = new MergeOutputRecordOutputer();
        m_outputer.open(outputPath, province);
    }

    /**
     * Both abstract getters are used only in process(): the handler to run merge(), and the data
     * source to close it afterwards.
     */
    protected abstract AbstractMergeHandler getMergeHandler();

    protected abstract IDataSource getDataSource();

    protected MergeSource getMergeSource()
    {
        return m_mergeSource;
    }

    protected MergeRecorder getRecorder()
    {
        return m_recorder;
    }

    protected IInputRecordMerger getMerger()
    {
        return m_merger;
    }

    protected MergeOutputRecordOutputer getOutputer()
    {
        return m_outputer;
    }

    /**
     * Subclasses may override this to substitute another IRangeMergeHandler; the default builds a
     * RangeMergeHandler from the same recorder, lookup and filter.
     */
    protected IRangeMergeHandler buildRangeMergeHandler(MergeRecorder recorder,
                                                        AccentsLookup accentsLookup,
                                                        IPostalRecordFilter postalFilter)
    {
        return new RangeMergeHandler(recorder, accentsLookup, postalFilter);
    }

    private static void setUpLoggers(String outputPath, String province)
    {
        // The base path gets ".log", ".err" and ".irr" appended for the status, error and
        // internal-error logs.
        String base = StringUtilities.appendToPath(outputPath, province, null);

        DataCreationLogger.getLogger().
                setStatusLog(base + ".log", false);
        DataCreationLogger.getLogger().
                setErrorLog(base + ".err", false);
        DataCreationLogger.getLogger().
                setInternalErrorLog(base + ".irr", false);
    }

    /**
     * Resources are closed even if the merge fails. Each close is in its own try block, so one
     * failing close is logged and does not stop the rest or hide the merge exception. A failed
     * close of the recorder or outputer then fails the run.
     */
    protected final void process() throws DataSourceException
    {
        boolean outputCloseFailed = false;
        try
        {
            getMergeHandler().merge();
        }
        finally
        {
            MergeLogger.getLogger().close();

            try
            {
                getRecorder().close();
            }
            catch (IOException IOEx)
            {
                DataCreationLogger.getLogger().logStackTrace(IOEx);
                outputCloseFailed = true;
            }
            try
            {
                getOutputer().close();
            }
            catch (DataSourceException DSEx)
            {
                DataCreationLogger.getLogger().logStackTrace(DSEx);
                outputCloseFailed = true;
            }
            try
            {
                getDataSource().close();
            }
            catch (DataSourceException DSEx)
            {
                DataCreationLogger.getLogger().logStackTrace(DSEx);
            }
            try
            {
                getMergeSource().close();
            }
            catch (DataSourceException DSEx)
            {
                DataCreationLogger.getLogger().logStackTrace(DSEx);
            }
        }

        // Reached only when merge() returned normally; if merge() threw, that exception leaves
        // through the finally block and this check never runs.
        if (outputCloseFailed)
        {
            throw new DataSourceException("Unable to close the merge output.");
        }
    }

}
