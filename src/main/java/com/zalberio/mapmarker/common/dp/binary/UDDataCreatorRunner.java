package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.DebugLevel;

import java.util.Properties;

/**
 *  Simple class to provide command line execution of 
 *  UD data creation.
 * 
 *  You must pass in the name of the properties
 *  file that describes the data to be created and the
 *  input parameters.  
 * 
 *
 */
public class UDDataCreatorRunner 
{    
	/**
	 * 
	 * @param args the path of the processing properties file
	 */
	public static void main( String[] args )
	{
    	// Exits with status 1 unless exactly one argument, the properties file path, is given.
    	if (args.length != 1)
    	{
    		System.err.println("Usage: UDDataCreator <processing properties>");
    		System.exit(1);
    	}
        
        // Load in process properties.
        Properties processingProperties = DataCreator.loadPropertiesFile( args[0] );
        
        // Instantiate the data creator.
        UDDataCreator creator = new UDDataCreator();
        
        try
        {
            // Set the debug level before creating the data
            DebugLevel.setDebugLevel( 
                    DebugLevel.createDebugLevel(
                            5,
                            1, 
                            0 ) );            
            
            // Debug level 5 is set to 1 before the run, so deleteFile and the cleanup methods keep
            // generated files and only log them.
            creator.runProcess(processingProperties);
        }
        catch (UDDataCreationException UDDCEx)
        {
            // Failures are printed and main exits with status 1, so the exit status shows
            // that the run failed.
            System.err.println("Unable to create data.");
            System.err.println("ERROR: " + UDDCEx.getMessage());
            UDDCEx.printStackTrace(System.err);
            System.exit(1);
        }
        catch (DataCreationException DCEx)
        {
            System.err.println("Unable to create data.");
            System.err.println("ERROR: " + DCEx.getMessage());
            DCEx.printStackTrace(System.err);
            System.exit(1);
        }
    }
}
