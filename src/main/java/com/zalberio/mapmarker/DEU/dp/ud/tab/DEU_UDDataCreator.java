/*
 * Command-line entry point that builds a user dictionary from one processing-properties file. main
 * requires exactly one argument, loads it through DataCreator.loadPropertiesFile and calls create.
 * create lowers the debug level, then hands the properties to UDDataCreator.runProcess. The two
 * data-creation exception types are caught and printed to standard error, and create then returns
 * normally.
 */
package com.zalberio.mapmarker.DEU.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreationException;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.utils.DebugLevel;

import java.util.Properties;

public class DEU_UDDataCreator
{
    public static void main(String[] args)
    {
        // Zero arguments or more than one both print the usage line and exit with status 1.
        if(args.length != 1)
        {
            System.err.println("Usage: DEU_UDDataCreator <processing properties>");
            System.exit(1);
        }

        DEU_UDDataCreator dcr = new DEU_UDDataCreator(args[0]);
        dcr.create();
    }

    /**
     * This stays null when the no-argument constructor is used, and create passes it to runProcess
     * unchanged.
     */
    Properties m_processingProperties = null;

    public DEU_UDDataCreator()
    {
        //Default constructor.
    }

    public DEU_UDDataCreator(String props)
    {
        m_processingProperties = DataCreator.loadPropertiesFile(props);
    }

    public void create()
    {
        //Create the data.
        UDDataCreator creator = new UDDataCreator();
        try
        {

            // Set the debug level in order to prevent a huge number of debug
            // messages.
            DebugLevel.setDebugLevel(DebugLevel.createDebugLevel(5,
                                                                 1,
                                                                 0));

            // The debug level is set inside the try, just before runProcess, so it holds for the
            // whole run.
            creator.runProcess (m_processingProperties);
        } catch (UDDataCreationException UDDCEx)
        {
            // Both catch blocks print the same header, then the exception message and its stack
            // trace.
            System.err.println ("Unable to create data.");
            System.err.println ("ERROR: " + UDDCEx.getMessage());
            UDDCEx.printStackTrace (System.err);
        } catch (DataCreationException DCEx)
        {
            System.err.println ("Unable to create data.");

            System.err.println ("ERROR: " + DCEx.getMessage());
            DCEx.printStackTrace (System.err);
        }
    }

}
