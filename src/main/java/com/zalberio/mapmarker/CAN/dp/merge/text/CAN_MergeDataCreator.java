package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;

import java.util.Properties;

/**
 * Mapmarker Java Data Interchange Program Canada Text Merge Data Creator. This
 * class is used to invoke an instance of CAN_MergeDataProvider
 * and after providing the necessary protocol setup asks the returned instance
 * of CAN_MergeDataProvider to execute its processing.
 *
 * This class will either use the value defined for 'dataProviderClass'
 * if defined in the processing properties passed in or otherwise define
 * a default of CAN_MergeDataProvider.
 */
public class CAN_MergeDataCreator extends DataCreator
{
    /**
     * Constructor.
     */
    private CAN_MergeDataCreator()
    {
        // The constructor is private, so instances are created only through main.
        super(true);
    }

    /**
     * Returns the data provider class name.
     *
     * @param processingProperties Properties object
     * @return class name where the data provider implementation resides.
     */
    protected String getDataProviderClassName(Properties processingProperties)
    {
        String dataProviderClassName =
                processingProperties.getProperty("dataProviderClass");

        // If dataProviderClass is set, the superclass resolves the name; otherwise this class
        // falls back to CAN_MergeDataProvider.
        if (dataProviderClassName != null)
            return super.getDataProviderClassName(processingProperties);

        return "com.zalberio.mapmarker.CAN.dp.merge.text.CAN_MergeDataProvider";
    }

    /**
     * Driver class to run CAN_MergeDataCreator.
     *
     * @param args arguments passed to this main when invoked. Specifically
     * method expects a single argument that identifies the path to a complete
     * processing properties file.
     */
    public static void main(String[] args)
    {
        // Exactly one argument, the properties file path, is accepted; anything else exits with
        // status 1.
        if (args.length != 1)
        {
            System.err.println("Usage: CAN_MergeDataCreator <processing properties>");
            System.exit(1);
        }

        Properties processingProperties = DataCreator.loadPropertiesFile(args[0]);
        DataCreator creator = new CAN_MergeDataCreator();
        try
        {
            creator.runProcess(processingProperties);
        }
        catch (DataCreationException DCEx)
        {
            System.err.println("Unable to create data.");
            System.err.println("ERROR: " + DCEx.getMessage());
            DCEx.printStackTrace(System.err);

            DataCreationLogger.getLogger().
                logInternalError("Unable to create data.");
            DataCreationLogger.getLogger().
                logInternalError("ERROR: " + DCEx.getMessage());
            DataCreationLogger.getLogger().
                logStackTrace(DCEx);
            System.exit(1);
        }
        catch (Throwable t)
        {
            System.err.println("Unable to create data.");
            System.err.println("ERROR: " + t.getMessage());
            t.printStackTrace(System.err);

            DataCreationLogger.getLogger().
                logInternalError("Unable to create data.");
            DataCreationLogger.getLogger().
                logInternalError("ERROR: " + t.getMessage());
            DataCreationLogger.getLogger().
                logStackTrace(t);

            System.exit(2);
        }
    }
}
