/*
 * Runs one user dictionary data creation pass with a UDDataCreator, using properties loaded from a
 * file path given at construction. A debug level is set before the run, and any creation failure
 * is printed to standard error with its stack trace, then rethrown.
 */
package com.zalberio.mapmarker.EMEA.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreationException;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.utils.DebugLevel;

import java.util.Properties;

/**
* On-the-fly runner for the data creator, USer Dictionary specific.
**/
public class EMEA_UDDataCreatorRunner
{
    // INSTANCE VARIABLES
    Properties m_processingProperties = null;

    // CONSTRUCTOR
    public EMEA_UDDataCreatorRunner ()
    {
    }

    public EMEA_UDDataCreatorRunner (String processingProperties)
    {
        // The properties are loaded once here, and every call to create reuses them.
        m_processingProperties = DataCreator.loadPropertiesFile(processingProperties);
    }

    // PUBLIC METHODS
    public void create () throws DataCreationException
    {
        UDDataCreator theDataCreator = new UDDataCreator();

        try
        {
            // The debug level is built and set before runProcess, so it is in effect for the whole
            // run.
            int dl = DebugLevel.createDebugLevel(5, 1, 0);

            DebugLevel.setDebugLevel(dl);

            theDataCreator.runProcess(m_processingProperties);
        }

        catch (UDDataCreationException UDDCEx)
        {
            // Both catch blocks write the same report and rethrow the exception unchanged, so the
            // caller still receives the specific exception type.
            System.err.println("Unable to create data.");
            System.err.println("ERROR: " + UDDCEx.getMessage());
            UDDCEx.printStackTrace(System.err);
            throw UDDCEx;
        }

        catch (DataCreationException DCEx)
        {
            // Failures are reported on standard error and rethrown, so callers can tell success
            // from failure.
            System.err.println("Unable to create data.");
            System.err.println("ERROR: " + DCEx.getMessage());
            DCEx.printStackTrace(System.err);
            throw DCEx;
        }
    }
}
