package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.UserCancelledRuntimeException;

import java.util.Date;
import java.util.Properties;

/**
 * This class is responsible for creating TAB based User Dictionary map data.
 * 
 *
 */
public class UDDataCreator
      extends DataCreator
{

    public UDDataCreator()
    {
        // The provider class name is built as the COUNTRY property plus this suffix.
        super(false);
        // Suffix of the country specific data provider class name.
        m_dataProviderBaseClass = "_TabUDDataProvider";
    }
    
	/**
     * Creates the User Dictionary data and index files, cleaning up the
     * generated files on failure.
	 * 
	 * @param processProperties
	 * @throws DataCreationException
	 * @throws UserCancelledRuntimeException
	 */
    @Override
    public void runProcess(Properties processProperties) throws DataCreationException
    {
        try
        {
            // Set up the logger from the process properties
            setUpLogger(processProperties);

           	DataCreationLogger.getLogger().logStatus("Start: " + new Date().toString());

            // Initialize the data provider,
            //  this also sets data provider properties.
            initializeDataProvider(processProperties);

            // Do a sanity check to ensure m_dataProvider is not null
            if ( m_dataProvider == null )
            {
                // Stops the run here, before the file existence check would dereference a null
                // provider.
                throw new DataCreationException( -1,
                                                 "data provider not initialized" );
            }

            // check for existing files
            ((AbstractUDDataProvider)m_dataProvider).checkForExistingFiles();

            // Create the data files.
            createDataFiles(processProperties);

            // Create the index files
            createIndexFiles(processProperties);

        }
        catch (DataCreationException DCEx)
        {
            // Try to clean-up any files that were generated.
            cleanUpFinalFiles();
            DataCreationLogger.getLogger().logInternalError("DataCreationException: UDDataCreator:: runProcess(): ");
            DataCreationLogger.getLogger().logError(DCEx.getClass().getSimpleName() + " : " + DCEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(DCEx);
            throw DCEx;
        }
        catch (UserCancelledRuntimeException UCREx)
        {
            // Try to clean-up any files that were generated.
            cleanUpFinalFiles();
            // The cancellation is rethrown unwrapped and unlogged so callers can tell it apart
            // from a failure.
            throw UCREx;
        }
        catch (RuntimeException RTEx)
        {
            // Try to clean-up any files that were generated.
            cleanUpFinalFiles();
            DataCreationLogger.getLogger().logInternalError("RuntimeException: UDDataCreator:: runProcess(): ");
            DataCreationLogger.getLogger().logError(RTEx.getClass().getSimpleName() + " : " + RTEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(RTEx);
            // Runtime exceptions and Errors are wrapped as code -1, so callers only see
            // DataCreationException. Final files are deleted first at debug level 0.
            throw new DataCreationException( -1, RTEx);
     	}
        catch (Error errRef) {
            // Try to clean-up any files that were generated.
            cleanUpFinalFiles();
            DataCreationLogger.getLogger().logInternalError("Error: UDDataCreator:: runProcess(): ");
            DataCreationLogger.getLogger().logError(errRef.getClass().getSimpleName() + " : " + errRef.getMessage());
            DataCreationLogger.getLogger().logStackTrace(errRef);
            throw new DataCreationException( -1, errRef);
        }
        finally
        {
            // Try to clean-up any temp files that were generated.
            cleanUpTempFiles();
        	// Runs after every outcome. If temp cleanup itself throws, it replaces the original
        	// exception and this End line is not logged.
        	DataCreationLogger.getLogger().logStatus( "End:   " + new Date().toString() );
        }

    }

    /**
     * Deletes any temporary files that were generated during processing.
     */
    protected void cleanUpTempFiles() throws DataCreationException
    {
        if (m_dataProvider != null)
        {
            ((AbstractUDDataProvider)m_dataProvider).cleanUpTempFiles();
        }
    }
    
    /**
     * Deletes any files that were generated as part of the final results.
     */
    protected void cleanUpFinalFiles() throws DataCreationException
    {
        if (m_dataProvider != null)
        {
            ((AbstractUDDataProvider)m_dataProvider).cleanUpFinalFiles();
        }
    }
    
    /**
     * This method will create a IDataProvider specific to the country type being
     * processed.  The provider class name is built from the COUNTRY process
     * property and the data provider base class name.
     */
    protected void initializeDataProvider(Properties processProperties) throws DataCreationException
    {
		// Example: COUNTRY=XX gives com.zalberio.mapmarker.XX.dp.ud.tab.XX_TabUDDataProvider. A
		// missing COUNTRY yields "null" in the class name and a ClassNotFoundException.
		String providerName = "com.zalberio.mapmarker." + processProperties.getProperty("COUNTRY") + ".dp.ud.tab." +
										processProperties.getProperty("COUNTRY") + m_dataProviderBaseClass;

		Class providerClass = null;
        
		try
		{
			providerClass = Class.forName(providerName);
		}
		catch( ClassNotFoundException classEx )
		{
			DataCreationLogger.getLogger().logInternalError("ClassNotFoundException: UDDataCreator:: getDataProvider(): ");
			DataCreationLogger.getLogger().logError("Unable to create data tools for country: " + processProperties.getProperty("COUNTRY") + "  Please check classpath.");
			DataCreationLogger.getLogger().logStackTrace(classEx);
			throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, classEx );
		}

		IDataProvider provider = null;
		try
		{
			// Requires a public no-argument constructor. The cast to AbstractUDDataProvider in
			// runProcess also needs the class to extend it.
			provider = (IDataProvider)providerClass.newInstance();
		}
		catch (InstantiationException instEx)
		{
			DataCreationLogger.getLogger().logInternalError("InstantiationException: UDDataCreator:: getDataProvider(): ");
			DataCreationLogger.getLogger().logError("Unable to create needed classes for country: " + processProperties);
			DataCreationLogger.getLogger().logStackTrace(instEx);
			throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, instEx );
		}
		catch (IllegalAccessException acsEx)
		{
			DataCreationLogger.getLogger().logInternalError("IllegalAccessException: UDDataCreator:: getDataProvider(): ");
			DataCreationLogger.getLogger().logError("Unable to create needed classes for country: " + processProperties);
			DataCreationLogger.getLogger().logStackTrace(acsEx);
			throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, acsEx );
		}
		// The provider is assigned before initialize, so cleanup still runs on it if
		// initialization throws.
		m_dataProvider = provider;
		m_dataProvider.initialize(processProperties);
 	
	}
}
