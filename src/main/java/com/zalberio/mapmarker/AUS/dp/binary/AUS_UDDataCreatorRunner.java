/*
 * Command-line entry point that loads the processing properties file named by its single argument
 * and runs UDDataCreator over it. It sets the debug level first. Either data-creation exception
 * prints a message and stack trace to standard error and exits with status 1.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreationException;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.utils.DebugLevel;

import java.util.Properties;

/** 
 * The AUS_UDDataCreatorRunner runs the creation process on the data.
 * 
 * @see com.zalberio.mapmarker.common.dp.binary.UDDataCreator
 */
public final class AUS_UDDataCreatorRunner {

    public static void main(String[] args) {

        // Exactly one argument, the properties file path, is required; any other count prints
        // usage and exits with status 1.
        if (args.length != 1) {
            System.err.println("Usage: AUS_UDDataCreatorRunner <processing properties>");
            System.exit(1);
        }
        
        Properties processingProperties = DataCreator.loadPropertiesFile(args[0]);
        UDDataCreator creator = new UDDataCreator();
        
        try {
        	// Set before runProcess so the level covers the whole run.
        	DebugLevel.setDebugLevel(DebugLevel.createDebugLevel(5,0,0));
            creator.runProcess(processingProperties);
        } catch (UDDataCreationException UDDCEx) {
            System.err.println("Unable to create data.");
            System.err.println("ERROR: " + UDDCEx.getMessage());
            UDDCEx.printStackTrace(System.err);
            System.exit(1);
        } catch (DataCreationException DCEx) {
            System.err.println("Unable to create data.");
            System.err.println("ERROR: " + DCEx.getMessage());
            DCEx.printStackTrace(System.err);
            System.exit(1);
        }
    }
    
}
