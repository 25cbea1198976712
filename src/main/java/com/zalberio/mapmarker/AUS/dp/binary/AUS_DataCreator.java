/*
 * Command-line entry point for creating the Australian data: it loads processing properties from
 * its single argument and runs the shared DataCreator process. After the base data files are
 * built, it also builds the post office data, but only when the postOffice_create property is yes.
 * Any failure is logged, printed to standard error and ends the process with exit status 1.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;

import java.util.Properties;

/**
    Creates MapMarker data files for the Australian MapMarker Data.
*/
public class AUS_DataCreator extends DataCreator
{
    private static final String CREATE_POSTOFFICE_PROP_NAME = "postOffice_create";
    /**
     * Private, so instances are created only by main.
     */
    private AUS_DataCreator()
    {
        super(true);
    }

    protected void createDataFiles(Properties processingProperties) throws DataCreationException
    {
        // Base data files are created first, and the post office step runs only after that call
        // returns normally.
        super.createDataFiles(processingProperties);
        if (processPostOfficeFile(processingProperties)) {
            createPostOfficeFile(processingProperties);
        }
    }

    private boolean processPostOfficeFile(Properties processingProperties)
    {
        // Read with get, so the stored value must be a String or the cast throws.
        String processPostOfficeString = (String) processingProperties.get(CREATE_POSTOFFICE_PROP_NAME);
        return propIsYes(processPostOfficeString);
    }

    private void createPostOfficeFile(Properties processingProperties) throws DataCreationException
    {
        DataCreationLogger.getLogger().logStatus("Creating post office data...");
        // The cast assumes the base class's data provider is an AUS_AbstractDataProvider, which
        // performs the post office processing.
        AUS_AbstractDataProvider AUSProvider = (AUS_AbstractDataProvider) super.m_dataProvider;
        AUSProvider.processPostOfficeData();
        DataCreationLogger.getLogger().logStatus("Post office data created.");
    }

    public static void main(String[] args)
    {
        System.out.println("AUS_DataCreator");

        // Any argument count other than one prints usage and exits with status 1.
        if (args.length != 1) {
            System.err.println("Usage: AUS_DataCreator <processing properties>");
            System.exit(1);
        }

        Properties processingProperties = DataCreator.loadPropertiesFile(args[0]);
        DataCreator creator = new AUS_DataCreator();
        try
        {
            creator.runProcess(processingProperties);
        }
        catch (DataCreationException DCEx)
        {
            DataCreationLogger.getLogger().logStackTrace(DCEx);
            System.err.println("Unable to create data.");
            System.err.println("ERROR: " + DCEx.getMessage());
            DCEx.printStackTrace(System.err);
            System.exit(1);
        }
        catch (Throwable t)
        {
            DataCreationLogger.getLogger().logStackTrace(t);
            System.err.println("Unable to create data.");
            System.err.println("ERROR: " + t.getMessage());
            t.printStackTrace(System.err);
            System.exit(1);
        }
    }
}
