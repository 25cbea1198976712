/*
 * Command-line entry point that runs a Canadian street merge with a PostgreSQL query as its input.
 * main reads its arguments, loads a properties file, builds the processor and calls process,
 * logging any failure and exiting with status 1. The constructor opens the database source with
 * the connection settings and select statement from the properties. It then wires a merge handler
 * to that source and to the merger and outputer from AbstractMergeProcessor.
 */
package com.zalberio.mapmarker.CAN.dp.merge.postgresql;

import com.zalberio.mapmarker.CAN.dp.merge.AbstractMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeInputRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.MergeInputRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.StreetNameGenerator;
import com.zalberio.mapmarker.CAN.dp.merge.text.AbstractMergeProcessor;
import com.zalberio.mapmarker.CAN.dp.merge.text.OutputSegmentBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetNameReplacementProvider;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class PostgreSQLMergeProcessor extends AbstractMergeProcessor {
    
    private final IDataSource m_source;
    private final PostgreSQLMergeHandler m_handler;
    
    private PostgreSQLMergeProcessor(Properties properties, String province, String CANPostPath, String outputPath, String streetReplacementFile, String canPostSourcePath) throws DataSourceException, IOException, IndexAccessException {
        super(province, CANPostPath, outputPath, canPostSourcePath);
        m_source = new PostgreSQLDataSource(properties);
        // open takes the URL, user, password and select statement by position; a property missing
        // from the file leaves a null entry in the array.
        String[] args = new String[] {properties.getProperty("connection_url"), properties.getProperty("connection_user"), properties.getProperty("connection_password"), properties.getProperty("selectStatement")};
        m_source.open(args);
        // The street name generator gets a flag that is true only for province QC; calling equals
        // on the literal keeps a null province from throwing here.
        IMergeInputRecordBuilder inputBuilder = new MergeInputRecordBuilder(new StreetNameGenerator(new StreetNameReplacementProvider(streetReplacementFile), "QC".equals(province)), new OutputSegmentBuilder(province));
        // getDataSource returns m_source, so the handler has to be created after m_source is
        // assigned and opened above.
        m_handler = new PostgreSQLMergeHandler(getDataSource(), inputBuilder, getMerger(), getOutputer());
    }

    @Override
    protected AbstractMergeHandler getMergeHandler() {
        return m_handler;
    }

    @Override
    protected IDataSource getDataSource() {
        return m_source;
    }
    
    @SuppressWarnings("nls")
    public static void main(String[] args) {
        
        // Arguments are positional: province, properties file path, CANPostPath, output path, and
        // the value passed as the constructor's last argument; fewer than five throws
        // ArrayIndexOutOfBoundsException before the try block.
        String province = args[0];
        String propertyFile = args[1];
        String CANPostPath = args[2];
        String outputPath = args[3];
        String accentFile = args[4];
                
        // The replacement file is taken only when exactly six arguments are given; with five, or
        // seven or more, it stays null and a status line is logged.
        String replacementFile = (args.length == 6) ? args[5] : null;
        if(replacementFile == null) {
            DataCreationLogger.getLogger().logStatus("No replacement street file given.");
        }
        
        try {
            PostgreSQLMergeProcessor processor = new PostgreSQLMergeProcessor(loadProperties(propertyFile), province, CANPostPath, outputPath, replacementFile, accentFile);
            processor.process();
        } catch (DataSourceException DSEx) {
            DataCreationLogger.getLogger().logStackTrace(DSEx);
            System.exit(1);
        } catch (IOException IOEx) {
            DataCreationLogger.getLogger().logStackTrace(IOEx);
            System.exit(1);
        } catch(Throwable T) {
            DataCreationLogger.getLogger().logStackTrace(T);
            System.exit(1);            
        }
    }
    
    /**
     * A failure to open or load prints the file name and message to standard error and exits with
     * status 1; a failure on close is only reported, and the loaded properties are still returned.
     */
    private static Properties loadProperties(String propertyFile) {
        
        FileInputStream propertiesFileInputStream = null;
        Properties props = new Properties();
        try {
            propertiesFileInputStream = new FileInputStream(propertyFile);
        } catch (FileNotFoundException FNFEx) {
            System.err.println("Unable to find properties file: " + propertyFile); 
            System.err.println(FNFEx.getMessage());
            System.exit(1);
        }
        try {
            props.load(propertiesFileInputStream);
        } catch (IOException IOEx) {
            System.err.println("Unable to load properties from properties file: " + propertyFile); 
            System.err.println(IOEx.getMessage());
            System.exit(1);
        }
        try {
            propertiesFileInputStream.close();
        } catch(IOException IOEx) {
            System.err.println("IOException occurred on closing properties file. ");
            System.err.println(IOEx.getMessage());
        }
        return props;
    }
}
