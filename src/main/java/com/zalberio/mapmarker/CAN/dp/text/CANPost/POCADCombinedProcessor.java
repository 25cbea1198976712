/*
 * Command-line driver that reads one province's combined CANPost file and writes its unmatched
 * records to an output file through the inherited process(). main checks for five arguments and
 * points the status, error and internal-error logs at files named after the province. It then
 * opens, in this order, the accents lookup, the post2sac lookup, the combined source and the
 * output, and exits with status 1 at the first one that fails. After processing, the output and
 * source are closed in a finally block. The record counts are logged only when both processing and
 * closing the output succeed. The merge recorder given to the superclass offers each record back
 * alone.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractUnMatchedProcessor;
import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICANPostSource;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.IUnMatchedOutputer;
import com.zalberio.mapmarker.CAN.dp.CANPost.IUnMatchedStreetRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.binary.Post2SACLookup;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeRecorder;
import com.zalberio.mapmarker.CAN.dp.text.UnMatchedOutputer;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

/**
 * Processor used by the building process to add the unmatched records for
 * the CAN_AD point-of-centroid data.
 *
 */
public class POCADCombinedProcessor extends AbstractUnMatchedProcessor {
    /**
     * Main entry process.
     *
     * @param args the list of arguments passed in
     */
    public static void main(String[] args) {
        // Exactly five arguments are accepted, in the order shown in the usage text.
        if (args.length != 5) {
            System.err.println("Usage: <province> <can post path> <combined path> <output path> <post2sac.mmj path>");
            System.exit(1);
            return;
        }

        String province = args[0];
        String canPostPath = args[1];
        String combinedPath = args[2];
        String outputPath = args[3];
        String post2SACPath = args[4];

        // Logging is set up before any resource is opened, so that open failures are written to
        // the province's internal-error log and not lost.
        setupLogger(outputPath, province);

        // Input and output specs are built from the same province and "tdr" arguments and differ
        // only in the base path passed in.
        String CANPostSourceFileSpec = StringUtilities.appendToPath(combinedPath, province, "tdr");
        String outputFileSpec = StringUtilities.appendToPath(outputPath, province, "tdr");
        String post2SACFileSpec = StringUtilities.appendToPath(post2SACPath, "post2sac.mmj");

        AccentsLookup accents;
        try {
            accents = TextAccentsLoader.loadLookup(canPostPath);
        } catch (DataSourceException DSEx) {
            DataCreationLogger.getLogger().logInternalError("Unable to load accents file");
            DataCreationLogger.getLogger().logStackTrace(DSEx);
            System.exit(1);
            // The return is never reached, but the compiler does not know that System.exit never
            // returns; without it, accents would not be definitely assigned after the try.
            return;
        }

        Post2SACLookup post2SACLookup;
        try {
            post2SACLookup = new Post2SACLookup();
            post2SACLookup.open(post2SACFileSpec);
        } catch (IOException IOEx) {
            DataCreationLogger.getLogger().logInternalError("Unable to open post2sac.mmj file: " + post2SACFileSpec);
            DataCreationLogger.getLogger().logStackTrace(IOEx);
            System.exit(1);
            return;
        }

        // The builder takes both lookups, so they must be loaded before it is constructed.
        UnMatchedStreetRecordBuilder streetBuilder = new UnMatchedStreetRecordBuilder(accents, post2SACLookup, true);

        CANPostSource source = new CANPostSource();
        try {
            source.open(CANPostSourceFileSpec);
        } catch (IOException IOEx) {
            DataCreationLogger.getLogger().logInternalError("Unable to open CANPost source: " + CANPostSourceFileSpec);
            DataCreationLogger.getLogger().logStackTrace(IOEx);
            System.exit(1);
            return;
        }

        UnMatchedOutputer outputer;
        try {
            outputer = new UnMatchedOutputer();
            outputer.open(outputFileSpec);
        } catch (IOException IOEx) {
            DataCreationLogger.getLogger().logInternalError("Unable to open output file: " + outputFileSpec);
            DataCreationLogger.getLogger().logStackTrace(IOEx);
            System.exit(1);
            return;
        }

        // Declared as the abstract type because main only needs the inherited process() and
        // counters.
        AbstractUnMatchedProcessor processor = new POCADCombinedProcessor(source, streetBuilder, outputer, province);
        // This flag stays false unless process() returns normally, and it decides the exit status.
        boolean bFinished = false;

        try {
            processor.process();
            bFinished = true;
        } catch (DataSourceException DSEx) {
            DataCreationLogger.getLogger().logInternalError("Error processing unmatched data for: " + province);
            DataCreationLogger.getLogger().logStackTrace(DSEx);
        } catch (Throwable t) {
            DataCreationLogger.getLogger().logStackTrace(t);
        } finally {
            // The output is closed first. A failure here clears bFinished, because the output may
            // not be fully written.
            try {
                outputer.close();
            } catch (IOException IOEx) {
                DataCreationLogger.getLogger().logInternalError("Unable to close output file: " + outputFileSpec);
                DataCreationLogger.getLogger().logStackTrace(IOEx);
                bFinished = false;
            }

            try {
                // A failure closing the source is only logged and does not change the exit status.
                source.close();
            } catch (IOException IOEx) {
                DataCreationLogger.getLogger().logInternalError("Unable to close source file: " + CANPostSourceFileSpec);
                DataCreationLogger.getLogger().logStackTrace(IOEx);
            }
        }

        // On success the three counters kept by the superclass are logged and main returns
        // normally, giving exit status 0.
        if (!bFinished) {
            System.exit(1);
        } else {
            DataCreationLogger.getLogger().logStatus("Finished adding unmatched records for: " + province);
            DataCreationLogger.getLogger().logStatus("CANPost records read: " + processor.getRecordsRead());
            DataCreationLogger.getLogger().logStatus("CANPost records with leftOvers " + processor.getRecordsWithLeftOvers());
            DataCreationLogger.getLogger().logStatus("CANPost records converted: " + processor.getRecordsConverted());
        }
    }

    /**
     * The only constructor.
     *
     * @param source        the source of the data
     * @param streetBuilder the builder for street records
     * @param outputer      the object to output the records
     * @param province      the province to be processed
     */
    public POCADCombinedProcessor(ICANPostSource source,
                                  IUnMatchedStreetRecordBuilder streetBuilder,
                                  IUnMatchedOutputer outputer,
                                  String province) {

        // A NonRecordingMergeRecorder is supplied in place of a real merge recorder, so no from/to
        // merge information is kept.
        super(source, new NonRecordingMergeRecorder(), streetBuilder, outputer, province);
    }

    private static void setupLogger(String outputPath, String province) {
        // All three logs share one base name built from the output path, the province and "_um",
        // and differ only in extension.
        String baseName = StringUtilities.appendToPath(outputPath, province + "_um");
        DataCreationLogger.getLogger().setStatusLog(baseName + ".log", false);
        DataCreationLogger.getLogger().setErrorLog(baseName + ".err", false);
        DataCreationLogger.getLogger().setInternalErrorLog(baseName + ".irr", false);
    }

    /**
     * The recorder should never be called in this simple case, because by definition there is no
     * information for any from/to case.
     */
    private static class NonRecordingMergeRecorder implements IMergeRecorder {
        /**
         * If this is ever called during process(), the UnsupportedOperationException is caught by
         * the Throwable handler in main and the run exits with status 1.
         */
        public void record(int from, int to, byte oddEven, ICombinedRecord record) {
            // should never be called
            throw new UnsupportedOperationException();
        }

        public Collection<ICombinedRecord> getAvailable(ICombinedRecord record) {
            // Returns an immutable one-element set holding the record itself, so each record
            // stands alone with no merged alternatives.
            return Collections.singleton(record);
        }
    }

}
