package com.zalberio.mapmarker.CAN.dp.merge.text.close;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeRecorder;
import com.zalberio.mapmarker.CAN.dp.merge.IPostalRecordFilter;
import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchInputSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutputer;
import com.zalberio.mapmarker.CAN.dp.merge.close.rules.ICloseMatchRule;
import com.zalberio.mapmarker.CAN.dp.merge.text.MergeRecorder;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.TextAccentsLoader;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException;
import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;

/**
 * Contains all the bookkeeping for processing the close string match rules.
 */
public abstract class AbstractCloseMatchProcessor {

    protected String m_province;
    protected String m_outputPath;
    protected String m_CANPostPath;
    protected String m_combinedPath;

    // Logging the close match results
    private PrintStream[] m_closeMatchLogs; // one log per rule

    // The main inputs and outputs
    private ICloseMatchInputSource m_source;
    private AccentsLookup m_accentsLookup;
    private ICloseMatchMergeSource m_mergeSource;
    private IMergeRecorder m_recorder;

    protected AbstractCloseMatchProcessor(String province, String outputPath, String inputSource,
                                          String CANPostPath, String combinedPath
                                          ) throws DataSourceException {
        m_province = province;
        m_outputPath = outputPath;
        m_CANPostPath = CANPostPath;
        m_combinedPath = combinedPath;

        // Loggers are set up first so that the opening of the sources below is logged to this
        // province's files.
        setUpLoggers();

        // getRules is called from the constructor, so subclass implementations must not depend on
        // subclass fields set after super returns.
        m_closeMatchLogs = new PrintStream[getRules().length];

        m_source = new CloseMatchInputSource();
        ((CloseMatchInputSource) m_source).open(inputSource);

        m_accentsLookup = TextAccentsLoader.loadLookup(CANPostPath);
        m_mergeSource = new CloseMatchMergeSource(m_accentsLookup,
                                                  getPostalRecordFilter(),
                                                  getAllowRuralFSAs()
                                                  );
        ((CloseMatchMergeSource) m_mergeSource).open(combinedPath, province);

        m_recorder = new MergeRecorder();
        try {
            ((MergeRecorder)m_recorder).open(StringUtilities.appendToPath(outputPath, province, "idx"));
        } catch (IndexAccessException IAEx) {
            // Both index and I/O failures opening the recorder map to code 10, as for other open
            // failures.
            throw new DataSourceException(DataSourceException.OPEN, IAEx);
        } catch (IOException IOEx) {
            throw new DataSourceException(DataSourceException.OPEN, IOEx);
        }
    }

    /**
     * Defaults to allowing rural FSAs; subclasses may override to restrict the merge source.
     */
    protected boolean getAllowRuralFSAs() {
        return true;
    }

    protected abstract IPostalRecordFilter getPostalRecordFilter() throws DataSourceException;

    protected AccentsLookup getAccentsLookup() {
        return m_accentsLookup;
    }

    protected ICloseMatchMergeSource getMergeSource() {
        return m_mergeSource;
    }

    protected IMergeRecorder getRecorder() {
        return m_recorder;
    }

    /**
     * Creates and returns the list of close match rules.
     *
     * @return the list of close match rules
     */
    protected abstract ICloseMatchRule[] getRules();

    /**
     * Used to extend the log file name
     *
     * @return a base for the Logfile name
     */
    protected abstract String getLogBase();

    /**
     * Creates and returns a helper used when applying the rules.
     *
     * @return a helper to implement the rules
     * @throws DataSourceException
     */
    protected abstract ICloseMatchHelper getHelper() throws DataSourceException;

    /**
     * Creates and returns the construct for collecting the close rules output.
     *
     * @return a construct for collecting the rules output
     */
    protected abstract ICloseMatchOutputer getOutputer();

    // *****************************************************************************************************************
    // Processing logic
    // *****************************************************************************************************************

    /**
     * Processes the close match records, using the rules.
     */
    protected void process()
            throws DataSourceException {
        // The outputer is opened here rather than in the constructor, so its file must exist by
        // the time process runs.
        ICloseMatchOutputer outputer = getOutputer(); // encapsulates writing output

        // open the outputer
        try {
            outputer.open(m_outputPath, m_province);
        } catch (IOException IOEx) {
            throw new DataSourceException(DataSourceException.OPEN, IOEx);
        }

        ICloseMatchRule[] rules = getRules();
        // Rules and helper are fetched once per run and reused for every record.
        ICloseMatchHelper helper = getHelper();

        try {
            // iterate the records
            SingleSACMergeInputRecord record;
            while ((record = m_source.getNextCloseMatchRecord()) != null) {
                boolean bFoundMerge = false;
                // Rules are tried in array order; the index doubles as the rule number in logs and
                // counts, so reordering changes both.
                for (int i = 0; i < rules.length; i++) // loop rules
                {
                    ICloseMatchOutput output;
                    // A null result means the rule did not match; the first non-null result wins
                    // and later rules are skipped.
                    if ((output = rules[i].apply(record, helper)) != null) // successful merge
                    {
                        bFoundMerge = true;

                        // log the close matches
                        logCloseMatches(i, record, output);

                        // output the result
                        outputer.output(output, i);

                        // so only one merge occurs...
                        break;
                    }
                }

                if (!bFoundMerge) // record was not matched by any rules.
                {
                    // Records matched by no rule are passed whole to the outputer, which decides
                    // how to write them.
                    outputer.output(record);
                }
            }
        } finally {
            // close the outputer
            try {
                // Closing in finally rewrites the record count even when processing throws; if
                // this close fails, the recorder and rule logs below are not closed.
                outputer.close();
            } catch (IOException IOEx) {
                DataCreationLogger.getLogger().logStackTrace(IOEx);
                throw new DataSourceException("Unabel to close close match outputer", IOEx);
            }

            // close the recorder
            try {
                ((MergeRecorder)m_recorder).close();
            } catch (IOException IOEx) {
                DataCreationLogger.getLogger().logStackTrace(IOEx);
                throw new DataSourceException("Unable to close the merge recorder", IOEx);
            }

            // Log slots stay null for rules that never matched or whose log could not be opened.
            if (m_closeMatchLogs != null) {
                for (int i = 0; i < m_closeMatchLogs.length; i++) {
                    if (m_closeMatchLogs[i] != null) {
                        m_closeMatchLogs[i].close();
                    }
                }
            }
        }
    }

    private void setUpLoggers() {
        // The base name is the province plus the subclass log base, so different processors for
        // one province do not share log files.
        String base = StringUtilities.appendToPath(m_outputPath, m_province + getLogBase(), null);
        DataCreationLogger.getLogger().setStatusLog(base + ".log", false);
        DataCreationLogger.getLogger().setErrorLog(base + ".err", false);
        DataCreationLogger.getLogger().setInternalErrorLog(base + ".irr", false);
    }

    /**
     * Logs the input and output of the rules.
     * One log file is kept for each rule.
     */
    private void logCloseMatches(int rule, SingleSACMergeInputRecord input, ICloseMatchOutput output) {
        // Rule logs are opened lazily, so a file exists only for rules that matched at least once.
        if (m_closeMatchLogs[rule] == null) {
            m_closeMatchLogs[rule] = getLogStream(rule, m_outputPath, m_province);
        }

        PrintStream stream = m_closeMatchLogs[rule];
        // If getLogStream returned null, nothing is logged this time and another open is
        // attempted on the next match for the rule.
        if (stream == null) {
            return;
        }
        stream.println("inputNames:");

        Iterator it = input.getStreetNames().iterator();
        while (it.hasNext()) {
            stream.println("\t" + it.next());
        }

        stream.println("outputNames:");
        it = output.getCloseMatches().iterator();
        while (it.hasNext()) {
            StreetDataSourceRecord dsr = (StreetDataSourceRecord) it.next();
            stream.println("\t" + dsr.getMainAddress());
        }

        stream.println("\n");
    }

    /**
     * Returns a log file for the specified rule
     */
    private PrintStream getLogStream(int rule, String outputPath, String province) {
        try {
            PrintStream ps = new PrintStream(
                    new NIOOutputStream(
                            new File(
                                    StringUtilities.appendToPath(
                                            outputPath,
                                            province + getLogBase() + '_' + rule, "log"))));

            ps.println(getRules()[rule].getClass().getName());
            ps.println();

            return ps;
        } catch (IOException IOEx) {
            // Logging is optional; a null stream is returned instead of failing the run.
            return null; // unable to open log file; oh well...
        }
    }
}
