/*
 * Command-line entry point that builds street records for unmatched CANPost data of one province.
 * It sets up the province's log files, loads the accents lookup and opens the post2sac lookup, the
 * combined CANPost source, the merge recorder and the output file, in that order. If any of these
 * fails, it logs an internal error and exits with status 1. It then hands all of them to the
 * inherited process() and always attempts to close the output, recorder and source afterwards.
 * Exit status 1 marks failure; on success it logs the record counts.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractUnMatchedProcessor;
import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.binary.Post2SACLookup;
import com.zalberio.mapmarker.CAN.dp.merge.text.MergeRecorder;
import com.zalberio.mapmarker.CAN.dp.text.UnMatchedOutputer;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;

public class UnMatchedProcessor extends AbstractUnMatchedProcessor
{
    private UnMatchedProcessor( CANPostSource source, MergeRecorder recorder, 
        UnMatchedStreetRecordBuilder streetBuilder, UnMatchedOutputer outputer, 
        String province )
    {
        super( source, recorder, streetBuilder, outputer, province );    
    }    
    
    public static void main( String [] args )
    {
        // Exactly five arguments are required, in the order printed in the usage line; any other
        // count prints usage and exits with status 1.
        if ( args.length != 5 )
        {
            System.err.println( "Usage: <province> <can post path> <combined path> <output path> <post2sac.mmj path>" );
            System.exit( 1 );
            return;
        }
    
        String province    = args[0];
        String canPostPath = args[1];
        String combinedPath= args[2];
        String outputPath  = args[3];
        String post2SACPath= args[4];
        
        // Logging is set up before anything else so that every setup failure below can be written
        // to this province's log files.
        setupLogger( outputPath, province );
        
        // The source is read from the combined path, while the output and recorder specs share the
        // output path and province and differ only in the "tdr" and "idx" strings passed.
        String CANPostSourceFileSpec = StringUtilities.appendToPath( combinedPath, province, "tdr" );
        String outputFileSpec        = StringUtilities.appendToPath( outputPath, province, "tdr" );
        String recorderFileSpec      = StringUtilities.appendToPath( outputPath, province, "idx" );
        String post2SACFileSpec      = StringUtilities.appendToPath( post2SACPath, "post2sac.mmj" );
        
        // Starts as null because the catch exits without a return statement, so the compiler
        // cannot otherwise see the variable as assigned where the builder uses it.
        AccentsLookup accents = null;
        
        try
        {    
            accents = TextAccentsLoader.loadLookup( canPostPath );
        }
        catch ( DataSourceException DSEx )
        {
            DataCreationLogger.getLogger().logInternalError( "Unable to load accents file" );
            DataCreationLogger.getLogger().logStackTrace( DSEx );
            System.exit( 1 );
        }
        
        Post2SACLookup post2SACLookup = null;
        
        try
        {
            post2SACLookup = new Post2SACLookup();
            post2SACLookup.open( post2SACFileSpec );            
        }
        catch ( IOException IOEx )
        {
            DataCreationLogger.getLogger().logInternalError( "Unable to open post2sac.mmj file: " + post2SACFileSpec );
            DataCreationLogger.getLogger().logStackTrace( IOEx );
            System.exit( 1 );
        }
        
        // Passing false makes the builder use plain house numbers and ignore address number
        // suffixes.
        UnMatchedStreetRecordBuilder streetBuilder = new UnMatchedStreetRecordBuilder( accents, post2SACLookup, false );
        CANPostSource source = new CANPostSource();
        
        try
        {
            source.open( CANPostSourceFileSpec );            
        }
        catch ( IOException IOEx )
        {
            DataCreationLogger.getLogger().logInternalError( "Unable to open CANPost source: " + CANPostSourceFileSpec );
            DataCreationLogger.getLogger().logStackTrace( IOEx );
            System.exit( 1 );
        }
        
        MergeRecorder recorder = null;
        
        try
        {
            recorder = new MergeRecorder();
            recorder.open( recorderFileSpec );
        }
        catch ( IOException IOEx )
        {
            DataCreationLogger.getLogger().logInternalError( "Unable to open recorder file: " + recorderFileSpec );
            DataCreationLogger.getLogger().logStackTrace( IOEx );
            System.exit( 1 );
        }
        catch ( IndexAccessException IAEx )
        {
            DataCreationLogger.getLogger().logInternalError( "Unable to access recorder in file: " + recorderFileSpec );
            DataCreationLogger.getLogger().logStackTrace( IAEx );
            System.exit( 1 );
        }
        
        UnMatchedOutputer outputer = null;
        
        try
        {
            outputer = new UnMatchedOutputer();
            outputer.open( outputFileSpec );
        }
        catch ( IOException IOEx )
        {
            DataCreationLogger.getLogger().logInternalError( "Unable to open output file: " + outputFileSpec );
            DataCreationLogger.getLogger().logStackTrace( IOEx );
            System.exit( 1 );
        }
                
        // All collaborators are open at this point; the constructor is private, so main is the
        // only place a processor is created.
        UnMatchedProcessor processor = new UnMatchedProcessor( source, recorder, streetBuilder, outputer, province );
        
        // Set to true only when process() returns normally; together with the output close below,
        // it decides the exit status.
        boolean bFinished = false;
        
        try
        {
            processor.process();
            bFinished = true;
        }              
        catch ( DataSourceException DSEx )
        {
            DataCreationLogger.getLogger().logInternalError( "Error processing unmatched data for: " + province );
            DataCreationLogger.getLogger().logStackTrace( DSEx );            
        }
        catch ( Throwable t )
        {
            DataCreationLogger.getLogger().logStackTrace( t );
        }
        finally
        {
            // Each close has its own try, so a failure closing one resource does not stop the
            // others from being closed.
            try
            {
                outputer.close();                
            }
            catch ( IOException IOEx )
            {
                DataCreationLogger.getLogger().logInternalError( "Unable to close output file: " + outputFileSpec );
                DataCreationLogger.getLogger().logStackTrace( IOEx );
                // Only a failed close of the output turns a finished run into a failure; the
                // recorder and source close failures below are logged but leave the exit status
                // unchanged.
                bFinished = false;
            }
        
            try
            {
                recorder.close();
            }
            catch ( IOException IOEx )
            {
                DataCreationLogger.getLogger().logInternalError( "Unable to close recorder file: " + recorderFileSpec );
                DataCreationLogger.getLogger().logStackTrace( IOEx );                
            }
        
            try
            {
                source.close();
            }
            catch ( IOException IOEx )
            {
                DataCreationLogger.getLogger().logInternalError( "Unable to close source file: " + CANPostSourceFileSpec );
                DataCreationLogger.getLogger().logStackTrace( IOEx );                
            }
        }
        
        // The counts are logged only on success and come from getters inherited from the abstract
        // base.
        if ( !bFinished )
        {
            System.exit( 1 );
        }
        else
        {
            DataCreationLogger.getLogger().logStatus( "Finished adding unmatched records for: " + province );
            DataCreationLogger.getLogger().logStatus( "CANPost records read: " + processor.getRecordsRead() );
            DataCreationLogger.getLogger().logStatus( "CANPost records with leftOvers " + processor.getRecordsWithLeftOvers() );
            DataCreationLogger.getLogger().logStatus( "CANPost records converted: " + processor.getRecordsConverted() );
        }
    }
    
    /**
     * All three logs share one base name made of the province plus "_um" under the output path;
     * for province "ON" the files end in ON_um.log, ON_um.err and ON_um.irr for status, errors and
     * internal errors.
     */
    private static void setupLogger( String outputPath, String province )
    {
        String baseName = StringUtilities.appendToPath( outputPath, province + "_um" );
        
        DataCreationLogger.getLogger().setStatusLog( baseName + ".log", false );
        DataCreationLogger.getLogger().setErrorLog ( baseName + ".err", false );
        DataCreationLogger.getLogger().setInternalErrorLog( baseName + ".irr", false );
    }
}
