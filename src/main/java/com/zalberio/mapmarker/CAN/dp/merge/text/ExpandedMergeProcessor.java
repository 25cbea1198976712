/*
 * Builds and runs one merge job from the command line: main reads positional arguments,
 * loadProperties fills a Properties object, and the private constructor opens a tab-file source
 * over a row window of the input file. The constructor also builds a street name generator and an
 * output segment builder, joins them in a merge input record builder, and hands these to an
 * ExpandedMergeHandler together with the merger and outputer taken from the superclass. The
 * superclass reaches the handler and the source through getMergeHandler and getDataSource, and
 * main starts the work with process().
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.merge.AbstractMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.ExpandedMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeInputRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.MergeInputRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.StreetNameGenerator;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * <code>ExpandedMergeProcessor</code> is a <code>AbstractMergeProcessor</code> implementation that
 * merges the records of an input tab file using an <code>ExpandedMergeHandler</code>.
 */
public class ExpandedMergeProcessor extends AbstractMergeProcessor
{
    /**
     * Opened in the constructor; the same instance is given to the handler and returned by
     * getDataSource, so both see one read position.
     */
    private IDataSource             m_source;
    private ExpandedMergeHandler    m_handler;


    /**
     * Construct the ExpandedMergeProcessor.
     *
     * @param   properties
     * @param   province       The province being processed.
     * @param   inputFile      The input expanded file name.
     * @param   canPostDbPath  The CANPost database path.
     * @param   outputPath     The output directory.
     * @param   streetReplacementFile The street replacement file.
     * @param   accentFile
     * @throws  DataSourceException
     * @throws  IOException
     * @throws  IndexAccessException
     */
    private ExpandedMergeProcessor(Properties properties, String province,
                                   String inputFile, String canPostDbPath, String outputPath,
                                   String streetReplacementFile, String accentFile)
        throws DataSourceException, IOException,
               IndexAccessException
    {
        // Must come first; getMerger() and getOutputer(), used below for the handler, are not
        // defined here, so they come from the superclass that this call sets up.
        super(province, canPostDbPath, outputPath, accentFile);

        m_source = new TabFileDataSource(properties);
        // The open arguments are the input file, then the startRow and endRow properties;
        // Properties.getProperty yields null for a key the property file lacks.
        m_source.open(new String[] {
                                       inputFile, properties.getProperty("startRow"),
                                       properties.getProperty("endRow")
                                   });

        //make the merge input record builder
        StreetNameGenerator streetNameGenerator =
            new StreetNameGenerator(new StreetNameReplacementProvider
                                        (streetReplacementFile), "QC".equals(province));

        // Built per province, like the superclass.
        OutputSegmentBuilder outputSegmentBuilder = new OutputSegmentBuilder(province);

        IMergeInputRecordBuilder inputBuilder =
            new MergeInputRecordBuilder(streetNameGenerator, outputSegmentBuilder);

        // The handler reads from m_source and sends its results through the inherited merger and
        // outputer.
        m_handler = new ExpandedMergeHandler(m_source, inputBuilder, getMerger(),
                                             getOutputer());
    }

    /**
     * Get the merge handler.
     *
     * @return  The merge handler.
     */
    protected AbstractMergeHandler getMergeHandler()
    {
        return m_handler;
    }

    /**
     * Get the input datasource.
     *
     * @return  The input datasource.
     */
    protected IDataSource getDataSource()
    {
        return m_source;
    }


    /**
     * Needs at least six arguments (province, property file, input tab file, database path, output
     * path, accent file); with fewer, args indexing throws before the try block, so nothing
     * reaches the data creation logger.
     */
    public static void main(String[] args)
    {
        String province              = args[0];
        String propertyFile          = args[1];
        String inputTabFile          = args[2];
        String CANPostPath           = args[3];
        String outputPath            = args[4];
        String accentFile            = args[5];
        // Only exactly seven arguments give a replacement file: length 7 uses args[6], while
        // length 6 or 8 leaves it null.
        String replacementFile       = (args.length == 7) ? args[6] : null;


        if (replacementFile == null)
        {
            DataCreationLogger.getLogger().logStatus("No replacement street file given.");
        }


        try
        {
            // The command line puts the accent file before the replacement file, but the
            // constructor takes them the other way round, as passed here.
            ExpandedMergeProcessor processor =
                new ExpandedMergeProcessor(loadProperties(propertyFile), province, inputTabFile,
                                           CANPostPath, outputPath, replacementFile, accentFile);
            processor.process();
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
            // The Throwable catch also takes runtime exceptions and errors, so any failure ends
            // with status 1 after logging.
            DataCreationLogger.getLogger().logStackTrace(T);
            System.exit(1);
        }

        // Reached only when construction and process() both return normally.
        System.exit(0);
    }

    /**
     * Never returns on a missing or unreadable file, because it exits with status 1; a failure
     * while closing is only printed and the loaded properties are still returned.
     */
    private static Properties loadProperties(String propertyFile)
    {
        FileInputStream propertiesFileInputStream = null;
        Properties      props                     = new Properties();

        try
        {
            propertiesFileInputStream = new FileInputStream(propertyFile);
        }
        catch (FileNotFoundException FNFEx)
        {
            System.err.println("Unable to find properties file: " + propertyFile);
            System.err.println(FNFEx.getMessage());
            // System.exit does not return normally, so the load below never runs with a null
            // stream.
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
            // Closing comes after load, so the stream is fully read first.
            propertiesFileInputStream.close();
        }
        catch (IOException IOEx)
        {
            System.err.println("IOException occurred on closing properties file. ");
            System.err.println(IOEx.getMessage());
        }

        return (props);
    }
}
