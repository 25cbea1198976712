package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.merge.text.MergeOutputer;
import com.zalberio.mapmarker.CAN.dp.merge.text.MergeRecorder;
import com.zalberio.mapmarker.CAN.dp.merge.text.Merger;
import com.zalberio.mapmarker.CAN.dp.merge.text.OutputSegmentBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeMerger;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetNameReplacementProvider;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.MergeSource;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/*
 * The main entry point into the merge processor.  This sets up all sources, the merger
 * and the outputs and runs the merge.
 */
public class MergeProcessor
{
    private IDataSource m_source; // generates segment data
    private MergeSource m_mergeSource; // supplies details information to merging process
    private IMerger m_merger; // produces combined records from inputted IDataSourceRecordObjects
    private MergeRecorder m_recorder; // records the range information about all CombinedRecords
    private MergeOutputer m_outputer; // used to actually output merged, no merge, etc. data.
    private boolean m_outputCloseFailed; // set when the recorder or outputer fails to close.

    /**
     * Constructs a new merge session for one province. This includes creation of all appropriate merger components.
     * @param properties The properties object to get properties for the merge.
     * @param province The desired province to do a merge over.
     * @param tabPath The full path (including the file name) of the segmentation TAB file to use.
     * @param CANPostPath The full path of the CAN post merge information file to use.
     * @param outputPath The prefix for all output files. For example "c:/output/omgen/".
     * @param streetReplacementFile The file containing data to correct street names, or null if none is used.
     * @throws DataSourceException If the segmentation file cannot be opened.
     * @throws IOException If an output file cannot be created.
     * @throws IndexAccessException if the index file for the Merge cannot be opened.
     */
    private MergeProcessor(final Properties properties,
                           final String province,
                           final String tabPath,
                           final String CANPostPath,
                           final String outputPath,
                           final String streetReplacementFile) throws
            DataSourceException, IOException, IndexAccessException
    {
        //set up the range merge logger

    	MergeLogger.getLogger().setUp(outputPath, province);

        //set up the segmentation tab file
    	
        m_source = new TabFileDataSource(properties);

        // The row range comes from the startRow and endRow properties. Either may be null if the
        // property is missing.
        String[] tabArgs = new String[3];

        tabArgs[0] = tabPath;
        tabArgs[1] = properties.getProperty("startRow");
        tabArgs[2] = properties.getProperty("endRow");

        m_source.open(tabArgs);

        //set up the merge source
        m_mergeSource = new MergeSource();

        m_mergeSource.open(CANPostPath, province);

        //set up the range merger
        m_recorder = new MergeRecorder();

        // The recorder's index file is named from the output path and province with an idx
        // extension, beside the other outputs.
        m_recorder.open(StringUtilities.appendToPath(outputPath, province, "idx"));

        // The range merger shares m_recorder, so ranges it records go to the same recorder that
        // process() later closes.
        m_merger = new Merger(province, new OutputSegmentBuilder(province),
                              new StreetNameReplacementProvider(streetReplacementFile), 
                              m_mergeSource, new RangeMerger(m_recorder));

        //set up the outputer

        m_outputer = new MergeOutputer();

        m_outputer.open(StringUtilities.appendToPath(outputPath, province, "tdr"));
    }

    /**
     * Sets up the loggers for the merge process. Call this method prior to trying to do any creation since potential errors
     * will be output otherwise.
     * @param outputPath The prefix for the logger file names (will be extended with an extension).
     * @param province the province to create loggers for.
     */
    private static void setUpLoggers(String outputPath, String province)
    {
        // Passing null as the extension gives a bare prefix, and each logger then adds its own
        // suffix: .log, .err or .irr.
        final String prefix = StringUtilities.appendToPath(outputPath, province, null);

        DataCreationLogger.getLogger().setStatusLog(prefix + ".log", false);
        DataCreationLogger.getLogger().setErrorLog(prefix + ".err", false);
        DataCreationLogger.getLogger().setInternalErrorLog(prefix + ".irr", false);
    }


    /**
     * Loads a set of properties from a given property file. Exits the program if the file cannot be found or read.
     * @param propertyFile The path to the property file.
     * @return A Properties object that contains all the given properties.
     */
    private static Properties loadProperties(String propertyFile)
    {
        FileInputStream propertiesFileInputStream = null;
        Properties props = new Properties();

        try
        {
            // A missing or unreadable file ends the JVM with exit code 1, so a null stream never
            // reaches the load call.
            propertiesFileInputStream = new FileInputStream(propertyFile);
        }
        catch (FileNotFoundException FNFEx)
        {
            System.err.println("Unable to find properties file: " + propertyFile);
            System.err.println(FNFEx.getMessage());
            System.exit(1);
        }

        try
        {
            props.load(propertiesFileInputStream);
        }
        catch (IOException IOEx)
        {
            System.err.println("Unable to load properties from properties file: " + propertyFile);
            System.err.println(IOEx.getMessage());
            System.exit(1);
        }

        try
        {
            // A failure to close is only reported, since the properties are already loaded at this
            // point.
            propertiesFileInputStream.close();
        }
        catch (IOException IOEx)
        {
            System.err.println("IOException occurred on closing properties file. ");
            System.err.println(IOEx.getMessage());
        }

        return props;
    }

    /**
     * Creates a MergeHandler and merges and finally closes all data sources and outputs.
     * @throws DataSourceException if an input problem with the data occurs (incorrect geometry, reading or writing errors, etc.)
     */
    private void process() throws DataSourceException
    {
        final MergeHandler handler = new MergeHandler(m_source, m_merger, m_outputer);


        // The finally block closes every output and source even when the merge throws. Each close
        // error is caught so the remaining closes still run and the original exception still
        // reaches main.
        try
        {
            handler.merge();
        }
        finally
        {
            // Closes the merge logger first. Its close never throws.
            MergeLogger.getLogger().close();

            try
            {
                m_recorder.close();
            }
            catch (IOException IOEx)
            {
                DataCreationLogger.getLogger().logStackTrace(IOEx);
                m_outputCloseFailed = true;
            }

            try
            {
                m_outputer.close();
            }
            catch (IOException IOEx)
            {
                DataCreationLogger.getLogger().logStackTrace(IOEx);
                m_outputCloseFailed = true;
            }

            try
            {
                m_source.close();
            }
            catch (DataSourceException DSEx)
            {}

            try
            {
                m_mergeSource.close();
            }
            catch (DataSourceException DSEx)
            {}
        }
    }

    /**
     * Main entry point into the program.
     * @param args The arguments should be:
     * 	1. province (the province to do a merge on)
     *  2. the full path and file name of the property file
     *  3. the full path and file name of the tab file (with the given segment data).
     *  4. the full path of the CanPost combined data file to use.
     *  5. The output path.
     *  6. Optional replacement street file.
     */
    public static void main(String[] args)
    {
        // At least five arguments are required, or this throws ArrayIndexOutOfBoundsException
        // before any logger is set up.
        final String province = args[0];
        final String propertyFile = args[1];
        final String inputTabFile = args[2];
        final String CANPostPath = args[3];
        final String outputPath = args[4];
        // The replacement file is used only when there are exactly six arguments; seven or more
        // are treated as none.
        final String replacementFile = args.length == 6 ? args[5] : null;

        // Loggers are set up before the properties are loaded, so errors during construction can
        // be logged.
        setUpLoggers(outputPath, province);

        if (replacementFile == null)
        {
            DataCreationLogger.getLogger().logStatus("No replacement street file given.");
        }

        try
        {
            final MergeProcessor processor = new MergeProcessor(loadProperties(propertyFile),
                    province, inputTabFile, CANPostPath, outputPath, replacementFile);

            processor.process();

            if (processor.m_outputCloseFailed)
            {
                System.exit(1);
            }
        }
        catch (DataSourceException DSEx)
        {
            DataCreationLogger.getLogger().logStackTrace(DSEx);
            System.exit(1);
        }
        catch (IOException IOEx)
        {
            DataCreationLogger.getLogger().logStackTrace(IOEx);
            System.exit(1);
        }
        catch (Throwable T)
        {
            DataCreationLogger.getLogger().logStackTrace(T);
            System.exit(1);
        }

        // Exits explicitly with code 0 on success, which also ends the JVM if any non-daemon
        // threads are still running.
        System.exit(0);
    }
}
