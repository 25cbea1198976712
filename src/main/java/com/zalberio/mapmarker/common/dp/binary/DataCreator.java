package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.PhaseProgressBounds;
import com.zalberio.mapmarker.common.dp.PhaseProgressBoundsProvider;
import com.zalberio.mapmarker.common.dp.ProgressBarUpdaterProvider;
import com.zalberio.mapmarker.common.dp.ProgressComputer;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IFileInnerIndexConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.SpecialAltIndexTransformer;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIndexBuilder;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.DiskRGIndexBuilder;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.RangeCombiningSpatialIndexValueIterator;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValue;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValueEnvelopeDecorator;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValueIterator;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValuePersistenceDecorator;
import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.ReadOnlyNIODataAccess;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Controls the entire process of creating the MMJ data and index files from the base
 * input format as defined in the properties file.
 * The three main data sets (streets, geoInfo, and postInfo) along with the geo2sac and post2sac
 * maps and the alternates file (alt.mmj) can be created.
 * The output locations and type of conversion process is defined in the properties.
 *
 */
public class DataCreator
    {
    /**
     * Property keys
     */
    protected static final String CONTAINS_LOG_FILES = "logFiles";
    protected static final String ERROR_LOG_FILE = "errorLog";
    protected static final String STATUS_LOG_FILE = "statusLog";
    protected static final String INTERNAL_ERROR_LOG_FILE = "internalErrorLog";
    protected static final String LOG_TO_CONSOLE = "useConsole";
    protected static final String DATA_PROVIDER_CLASS = "dataProviderClass";

    /**
     * The classname used in building a data provider based on the country abbreviation
     * (i.e. 'USA' becomes: 'com.zalberio.mapmarker.USA.dp.binary.USA_TabDataProvider'
     */
    protected String m_dataProviderBaseClass = "_TabDataProvider";

    /**
     * The classname used in building a geoInfo soundex indexer based on the
     * country abbreviation (i.e. 'USA' becomes:
     * 'com.zalberio.mapmarker.USA.dp.binary.index.USA_GeoInfoSoundexIndexer'
     */
    protected String m_geoInfoSoundexIndexerBaseClass = "_GeoInfoSoundexIndexer";

    /**
     * Is this an internal process (controls the internal error log and is passed to the data provider).
     */
    protected boolean m_internalProcess;

    /**
     * The data provider to create data for.
     */
    protected IDataProvider m_dataProvider;

    /**
     * Constructor
     */
    public DataCreator()
        {
        this(false);
        }

    /**
     * Constructor
     */
    protected DataCreator(boolean logInternalErrors)
        {
        m_internalProcess = logInternalErrors;
        }


    /**
     * Sets up the logger, with the various logs defined by the input properties
     * @param processingProperties the properties describing the process
     */
    protected void setUpLogger(Properties processingProperties)
        {
        DataCreationLogger logger = DataCreationLogger.getLogger();

        // These will either contain file name references, or PrintStream references (if logFiles is true)
        // are used.
        String useConsoleProp = processingProperties.getProperty(LOG_TO_CONSOLE);
        // Only a value that Boolean.valueOf reads as true (case-insensitive "true") turns console
        // output on. A missing key or any other text leaves it off.
        boolean useConsole = false;
        if ((useConsoleProp != null) && (Boolean.valueOf(useConsoleProp).booleanValue()))
            {
            useConsole = true;
            }


        String containsLogFilesProp = processingProperties.getProperty(CONTAINS_LOG_FILES);
        // If the log files reference 'PrintStream' objects instead of file names, then the log files
        // flag should be set to true in the properties file
        if ((containsLogFilesProp != null) && (Boolean.valueOf(containsLogFilesProp).booleanValue()))
            {// Pull out the PrintStream references
            // With logFiles set to true, the error, status and internal logs are PrintStream
            // objects stored in the Properties map, not file names. That is why get() and a cast
            // are used here rather than getProperty(). Boolean.valueOf ignores case, so "TRUE"
            // also selects this branch.
            logger.setErrorLog((PrintStream)processingProperties.get(ERROR_LOG_FILE), useConsole);
            logger.setStatusLog((PrintStream)processingProperties.get(STATUS_LOG_FILE), useConsole);

            // The internal error log is only set if an entry for it exists
            PrintStream ps = (PrintStream)processingProperties.get(INTERNAL_ERROR_LOG_FILE);
            // In PrintStream mode the internal log is set whenever an entry exists, whatever
            // m_internalProcess holds. In file-name mode it is set only for an internal process.
            if (ps != null)
                {
                logger.setInternalErrorLog(
                    (PrintStream)processingProperties.get(INTERNAL_ERROR_LOG_FILE),
                    useConsole
                    );
                }
            }
        else
            {// Otherwise, pull out references to file names
            logger.setErrorLog(processingProperties.getProperty(
                ERROR_LOG_FILE),
                useConsole
                );
            logger.setStatusLog(processingProperties.getProperty(
                STATUS_LOG_FILE),
                useConsole
                );

            // File-name mode sets the internal error log only for an internal process. The default
            // constructor leaves it unset.
            if (m_internalProcess)
                {
                logger.setInternalErrorLog(
                    processingProperties.getProperty(INTERNAL_ERROR_LOG_FILE),
                    useConsole
                    );
                }
            }
        }

    /**
     * Removes the file 'filename'
     * @param fileToDelete The name of the file to remove
     */
    protected void deleteFile(String fileToDelete) throws DataCreationException
        {
        // A null name is a no-op, so callers may pass optional file names straight through.
        if (fileToDelete == null)
            {
            return;
            }
            
        File fileRef = new File(fileToDelete);

        // A file that does not exist is not an error. Only a failed delete of an existing file
        // stops the run, with code -1.
        if (fileRef.exists())
            {
            if (!fileRef.delete())
                {
                DataCreationLogger.getLogger().logInternalError(
                    "Unable to remove file: " + fileToDelete
                    );
                throw new DataCreationException(-1);
                }
            }
        }

    /**
     * @return A boolean indicating if 'fileName' exists.
     */
    protected boolean fileExists(String fileName)
        {
        File fileRef = new File(fileName);
        if (fileRef.exists())
            {
            return true;
            }
        return false;
        }

    /**
     * Gets the data provider class name using the properties object
     * @param properties Properties object containing relevant data
     * @return Data provider class name as a string
     */
    protected String getDataProviderClassName(Properties properties)
        {
        String dataProviderClass = properties.getProperty(DATA_PROVIDER_CLASS);
        // An explicit dataProviderClass property takes precedence. Otherwise the name is built
        // from COUNTRY, e.g. "USA" gives com.zalberio.mapmarker.USA.dp.binary.USA_TabDataProvider.
        // If COUNTRY is missing, the text "null" ends up in the name and the class lookup fails
        // with code 2.
        if (StringUtilities.isEmpty(dataProviderClass))
            {// Get name of the data provider based on the country abbreviation
            String countryCode = properties.getProperty("COUNTRY");
            dataProviderClass = "com.zalberio.mapmarker." +
                                countryCode +
                                ".dp.binary." +
                                countryCode +
                                m_dataProviderBaseClass;
            }

        return dataProviderClass;
        }

    /**
     * Instantiates a IDataProvider Implementor appropriate to the country abbreviation in the
     * properties object.  Also calls initialize on the data provider instance.
     * @param processingProperties The processing properties object, with all of the
     * information needed to start processing.  In particular, the request COUNTRY will
     * be retrieved and included in the instantiation process.
     */
    protected void initializeDataProvider(Properties processingProperties) throws DataCreationException
        {
        Class providerClass;
        String providerClassName = getDataProviderClassName(processingProperties);

        try 
            {
            providerClass = Class.forName(providerClassName);
            }
        catch (ClassNotFoundException e)
            {
            DataCreationLogger.getLogger().logError(
                "Unable to create data tools for country: " + processingProperties +
                " please check classpath."
                );
            throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, e);
            }

        IDataProvider provider;
        try
            {
            // The provider class needs an accessible no-argument constructor and must implement
            // IDataProvider. Otherwise this fails with code 2 or a ClassCastException.
            provider = (IDataProvider)(providerClass.newInstance());
            }
        catch (InstantiationException e)
            {
            DataCreationLogger.getLogger().logError(
                "Unable to create needed classes for country: " + processingProperties
                );
            throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, e);
            }
        catch (IllegalAccessException e)
            {
            DataCreationLogger.getLogger().logError(
                "Unable to create needed classes for country: " + processingProperties
                );
            throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, e);
            }

        // The field is assigned before initialize(), so it refers to the new provider even if
        // initialize() throws.
        m_dataProvider = provider;
        // Initialization receives the full properties, so the provider can read its own keys, such
        // as output paths.
        m_dataProvider.initialize(processingProperties);
        }

    /**
     * Retrieves the appropriate GeoInfoSoundexIndexer based on the country.
     * @param countryAbbreviation The country abbreviation
     * @return The appropriate geoInfo soundex indexer
     * @throws DataCreationException if the indexer class cannot be found or instantiated
     */
    protected GeoInfoSoundexIndexer getGeoInfoSoundexIndexer(String countryAbbreviation)
    throws DataCreationException
        {
        // The class name follows the same country pattern as the provider, e.g. "USA" gives
        // com.zalberio.mapmarker.USA.dp.binary.index.USA_GeoInfoSoundexIndexer.
        String indexerClassName = "com.zalberio.mapmarker." +
                                  countryAbbreviation +
                                  ".dp.binary.index." +
                                  countryAbbreviation  +
                                  m_geoInfoSoundexIndexerBaseClass;

        Class indexerClass;
        try
            {
            indexerClass = Class.forName(indexerClassName);
            }
        catch (ClassNotFoundException e)
            {
            DataCreationLogger.getLogger().logError(
                "Unable to create geoInfo indexer for country: " + countryAbbreviation +
                " please check classpath."
                );
            throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, e);
            }

        try
            {
            GeoInfoSoundexIndexer indexer = ((GeoInfoSoundexIndexer)indexerClass.newInstance());
            return indexer;
            }
        catch (InstantiationException e)
            {
            DataCreationLogger.getLogger().logError(
                "Unable to create needed classes for country: " + countryAbbreviation
                );
            throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, e);
            }
        catch (IllegalAccessException e)
            {
            DataCreationLogger.getLogger().logError(
                "Unable to create needed classes for country: " + countryAbbreviation
                );
            throw new DataCreationException(DataCreationException.UNSUPPORTED_COUNTRY, e);
            }
        }

    /**
     * Returns a boolean indicating if the property is the string 'YES'.
     */
    protected boolean propIsYes(String prop)
        {
        // The match is exact and case-sensitive: "yes", "Yes" or "YES " all count as not selected,
        // and a missing key also counts as no.
        if ( (prop != null) && (prop.equals("YES")) )
            {
            return true;
            }
        return false;
        }

    /**
     * @return A boolean indicating whether or not to process (create) the streets file.
     */
    protected boolean processStreets(Properties processingProperties)
        {
        // get() is used with a cast, so a non-String value under this key would raise
        // ClassCastException rather than read as no.
        String processStreetsString = (String)processingProperties.get("street_create");
        return propIsYes(processStreetsString);
        }

    /**
     * @return A boolean indicating whether or not to process (create) the geoInfo file.
     */
    protected boolean processGeoInfo(Properties processingProperties)
        {
        String processGeoInfoString = (String)processingProperties.get("geoInfo_create");
        return propIsYes(processGeoInfoString);
        }

    /**
     * @return A boolean indicating whether or not to process (create) the geo2sac file.
     */
    protected boolean processGeo2Sac(Properties processingProperties)
        {
        String processGeo2SacString = (String)processingProperties.get("geo2sac_create");
        return propIsYes(processGeo2SacString);
        }

    /**
     * @return A boolean indicating whether or not to process (create) the postInfo file.
     */
    protected boolean processPostInfo(Properties processingProperties)
        {
        String processPostInfoString = (String)processingProperties.get("postInfo_create");
        return propIsYes(processPostInfoString);
        }

    /**
     * @return A boolean indicating whether or not to process (create) the post2sac file.
     */
    protected boolean processPost2Sac(Properties processingProperties)
        {
        String processPost2SacString = (String)processingProperties.get("post2sac_create");
        return propIsYes(processPost2SacString);
        }

    /**
     * @return A boolean indicating whether or not to process (create) the alts file.
     */
    protected boolean processAltsFile(Properties processingProperties)
        {
        // The flag is read from the "alts_create" key, despite the local variable name.
        String processPost2SacString = (String)processingProperties.get("alts_create");
        return propIsYes(processPost2SacString);
        }
        
     /**
     * Creates street files.
     */
    protected void createStreets(IDataProvider provider) throws DataCreationException
        {        
        provider.processStreets(m_internalProcess);
        }

    /**
     * Creates geoInfo files.
     */
    protected void createGeoInfo(IDataProvider provider) throws DataCreationException
        {        
        provider.processGeoInfo(m_internalProcess);
        }

    /**
     * Creates geo2Sac files.
     */
    protected void createGeo2Sac(IDataProvider provider) throws DataCreationException
        {        
        provider.processGeo2Sac(m_internalProcess);
        }

    /**
     * Creates postInfo files.
     */
    protected void createPostInfo(IDataProvider provider) throws DataCreationException
        {        
        provider.processPostInfo(m_internalProcess);
        }

    /**
     * Creates post2Sac files.
     */
    protected void createPost2Sac(IDataProvider provider) throws DataCreationException
        {        
        provider.processPost2Sac(m_internalProcess);
        }

    /**
     * Creates the alt.mmj file.
     */
    protected void createAltsFile(Properties processingProperties) throws DataCreationException
        {
        String countryCode = processingProperties.getProperty("COUNTRY");
        // The writer class name is derived from COUNTRY, e.g. "USA" gives
        // com.zalberio.mapmarker.USA.dp.binary.USA_MMJAltFileCreatorRunner.
        String writerClassName =  "com.zalberio.mapmarker." +
                                    countryCode +
                                    ".dp.binary." +
                                    countryCode +
                                    "_MMJAltFileCreatorRunner";

        try
            {
            Class writerClass = Class.forName(writerClassName);
            MMJSupportedAltsWriter writer = (MMJSupportedAltsWriter)writerClass.newInstance();
            writer.createFile();
            }
        catch (ClassNotFoundException e)
            {
            // A missing writer class means the country has no alternates file. This is logged as
            // status and the run continues, unlike the instantiation failures below, which stop it
            // with code -1.
            DataCreationLogger.getLogger().logStatus("Creation of alternates file not supported for " + countryCode);
            }
        catch (IllegalAccessException e)
            {
            DataCreationLogger.getLogger().logStatus("Error instantiating class: " + writerClassName);
            throw new DataCreationException(-1, e);
            }
        catch (InstantiationException e)
            {
            DataCreationLogger.getLogger().logStatus("Error instantiating class: " + writerClassName);
            throw new DataCreationException(-1, e);
            }
        }

    /**
     * Process creation of the data (non-indexed) files for streets, geoInfo, geo2sac, postInfo,
     * post2sac, and alt files.  Any or all may be selected for processing in the processingProperties.
     * The process is as follows:<br>
     * 1) delete any existing streets files (.jdr, .tdx, .jdx, .tbx, and .bdx)<br>
     * 2) create streets files<br>
     * 3) delete existing geoInfo files (.jdr, .tdx, .jdx, .tsx, and .sdx)<br>
     * 4) create geoInfo files<br>
     * 5) delete and create the geo2sac file<br>
     * 6) delete existing postInfo files (.jdr, .tdx, and .jdx) and create postInfo files<br>
     * 7) delete and create the post2sac file<br>
     * 8) create alts file <br>
     */
    protected void createDataFiles(Properties processingProperties) throws DataCreationException
        {
        // Each data set is handled on its own, selected by its "<name>_create" flag, in this fixed
        // order. Old outputs are deleted before creation so that no stale file from an earlier run
        // sits beside new ones.
        if (processStreets(processingProperties))
            {
            DataCreationLogger.getLogger().logStatus(
                "Creating street data file."
                );

            // When "street_outputFile" is missing, the base name is null. The paths to delete then
            // depend on how StringUtilities.appendToPath treats null.
            String streetFileBaseName = processingProperties.getProperty(
                "street_outputFile"
                );
            String streetFilePathAndBaseName = StringUtilities.appendToPath(
                m_dataProvider.getStreetFilePath(),
                streetFileBaseName
                );

            // Removing files
            deleteFile(streetFilePathAndBaseName + ".jdr");
            // These are the final and temporary street files. .tdx and .tbx are temporaries that
            // the index step converts into .jdx and .bdx.
            deleteFile(streetFilePathAndBaseName + ".tdx");
            deleteFile(streetFilePathAndBaseName + ".jdx");
            deleteFile(streetFilePathAndBaseName + ".tbx");
            deleteFile(streetFilePathAndBaseName + ".bdx");

            createStreets(m_dataProvider);

            // The description file is written only when streets are created, and it is placed in
            // the street file directory.
            createDescriptionFile(processingProperties);

            DataCreationLogger.getLogger().logStatus(
                "Finished creating street data file."
                );
            }

        if (processGeoInfo(processingProperties))
            {
            DataCreationLogger.getLogger().logStatus(
                "Creating geoInfo data file."
                );
            String geoInfoFileBaseName = processingProperties.getProperty(
                "geoInfo_outputFile"
                );
            String geoInfoPathAndBaseName = StringUtilities.appendToPath(
                m_dataProvider.getGeoInfoFilePath(),
                geoInfoFileBaseName
                );


            // Removing files
            deleteFile(geoInfoPathAndBaseName + ".jdr");
            deleteFile(geoInfoPathAndBaseName + ".tdx");
            deleteFile(geoInfoPathAndBaseName + ".jdx");
            // .tsx is the temporary soundex index that createGeoInfoIndexes converts to .sdx.
            deleteFile(geoInfoPathAndBaseName + ".tsx");
            deleteFile(geoInfoPathAndBaseName + ".sdx");

            createGeoInfo(m_dataProvider);

            DataCreationLogger.getLogger().logStatus(
                "Finished creating geoInfo data file."
                );
            }

        if (processGeo2Sac(processingProperties))
            {
            DataCreationLogger.getLogger().logStatus(
                "Creating geo2sac data file."
                );

            // The geo2sac file has a fixed name, geo2sac.mmj, and is not taken from the
            // properties.
            deleteFile(
                StringUtilities.appendToPath(
                    m_dataProvider.getGeo2SacFilePath(),
                    "geo2sac.mmj"
                    )
                );

            createGeo2Sac(m_dataProvider);

            DataCreationLogger.getLogger().logStatus(
                "Finished creating geo2sac data file."
                );
            }

        if (processPostInfo(processingProperties))
            {
            DataCreationLogger.getLogger().logStatus(
                "Creating postInfo data file."
                );

            String postInfoFileBaseName = processingProperties.getProperty(
                "postInfo_outputFile"
                );
            String postInfoFilePathAndBaseName = StringUtilities.appendToPath(
                m_dataProvider.getPostInfoFilePath(),
                postInfoFileBaseName
                );


            // Removing files
            deleteFile(postInfoFilePathAndBaseName + ".jdr");
            deleteFile(postInfoFilePathAndBaseName + ".tdx");
            deleteFile(postInfoFilePathAndBaseName + ".jdx");

            createPostInfo(m_dataProvider);

            DataCreationLogger.getLogger().logStatus(
                "Finished creating postInfo data file."
                );
            }

        if (processPost2Sac(processingProperties))
            {
            DataCreationLogger.getLogger().logStatus(
                "Creating post2sac data file."
                );

            // The post2sac file has a fixed name, post2sac.mmj.
            deleteFile(
                StringUtilities.appendToPath(
                    m_dataProvider.getPost2SacFilePath(),
                    "post2sac.mmj"
                    )
                );

            createPost2Sac(m_dataProvider);

            DataCreationLogger.getLogger().logStatus(
                "Finished creating post2sac data file."
                );
            }


        if (processAltsFile(processingProperties))
            {
            DataCreationLogger.getLogger().logStatus("Creating alt.mmj file");
            
            createAltsFile(processingProperties);
            
            DataCreationLogger.getLogger().logStatus("Finished creating alt.mmj file.");
            }
        }


    /**
     * Creates a description file if a description is defined in the properties.
     * This description file is placed with the dictionary, and describes the dataset in a
     * file called "dictionarydesc.txt"
     * @throws DataCreationException if an error occurs writing the file.
     */
    protected void createDescriptionFile(Properties processingProperties) throws DataCreationException
        {
        String description = processingProperties.getProperty("outputDatasetDescription");
        // An empty or missing description writes no file. Any existing dictionarydesc.txt is then
        // left in place.
        if (!StringUtilities.isEmpty(description))
            {
            File descrFile = new File(
                StringUtilities.appendToPath(
                    m_dataProvider.getStreetFilePath(),
                    "dictionarydesc.txt"
                    )
                );
            
            BufferedWriter bw = null;
            try 
                {
                bw = new BufferedWriter(new FileWriter(descrFile));
                bw.write(description);
                }
            catch (IOException e)
                {
                // Write and close failures both report code 109. If the write fails and the close
                // also fails, the exception thrown from finally replaces the one from the write.
                throw new DataCreationException(DataCreationException.DICTIONARY_DESCRIPTION_FILE);
                } 
				finally 
                {
                try 
                    {
                    if (bw != null)
                        {
                        bw.close();
                        }
                    }
                catch (IOException e)
                    {
                    throw new DataCreationException(DataCreationException.DICTIONARY_DESCRIPTION_FILE);
                    }
                }                
            }
        }

    /**
     * Updates the progress of the given percentage bars based on the bounds given and how much the
     * current percent completed represents of the phase.  The bounds given represent the start and
     * ending percent completion for the phase.  If complete represents 40% of total for the phase,
     * the progress would represent 40% of the start/ending percentage completions.
     */
    protected void updateProgress(PhaseProgressBounds bounds, int complete, int total)
        {
        // Progress is only reported when bounds are available
        if (bounds != null)
            {// Update the progress
            // How the phase range is scaled by complete/total is left to ProgressComputer. This
            // method only skips the update when no bounds exist for the phase.
            ProgressBarUpdaterProvider.getUpdaterInstance().update(
                ProgressComputer.compute(bounds, complete, total)
                );
            }
        }

    /**
     * Transforms the special street index intermediate files for those altType properties defined as
     * special.
     */
    protected void transformStreetSpecialIndexes(Properties processingProperties) throws DataCreationException
        {
        String streetBaseName = processingProperties.getProperty(
            "street_outputFile"
            );

        // This loop runs over every special alt type the provider reports. The array must be
        // non-null here, since it is iterated without a check.
        byte[] specials = m_dataProvider.getSpecialStreetAltTypesSupported();
        for (byte special : specials)
            {
            String intermediateFileName = StringUtilities.appendToPath(
                m_dataProvider.getStreetFilePath(),
                streetBaseName,
                m_dataProvider.getSpecialIntermediateIndexExtension(special)
                );

            String tempFileName = StringUtilities.appendToPath(
                m_dataProvider.getStreetFilePath(),
                streetBaseName,
                m_dataProvider.getSpecialTemporaryIndexExtension(special)
                );

            // A missing intermediate file is logged as an internal error and skipped, not treated
            // as fatal.
            if (fileExists(intermediateFileName))
                {
                ReadOnlyNIODataAccess input = null;
                NIOOutputStream output = null;
                boolean bFinished = false;

                try
                    {
                    // The input is opened read-only with a 2048 buffer size argument. The output
                    // goes to the temporary extension for this alt type.
                    input = new ReadOnlyNIODataAccess(
                        new File(intermediateFileName), 
                        2048, 
                        true
                        );
                    output = new NIOOutputStream(new File(tempFileName));

                    // transform the input and throw the output into the output stream
                    SpecialAltIndexTransformer transformer = new SpecialAltIndexTransformer();
                    transformer.transform(input, output);

                    // This is set only after transform() returns. The intermediate file is
                    // deleted, and close errors are reported, only on success.
                    bFinished = true;
                    }
                catch (IOException IOEx)
                    {
                    throw new DataCreationException(IOEx);
                    }
                finally
                    {
                    // The output is closed before the input, and a close failure on one does not
                    // skip closing the other. Only the first close error is kept.
                    IOException closeException = null;
                    if (output != null)
                        {
                        try
                            {
                            output.close();
                            }
                        catch (IOException IOEx)
                            {
                            closeException = IOEx;
                            }
                        }

                    if (input != null)
                        {
                        try
                            {
                            input.close();
                            if (bFinished)
                                {// Removing intermediate file
                                // The intermediate file is deleted only after its input is closed
                                // and the transform has finished, so a failed run keeps it for
                                // inspection. deleteFile throws DataCreationException, which this
                                // IOException catch does not handle.
                                deleteFile(intermediateFileName);
                                }                            
                            }
                        catch (IOException IOEx)
                            {
                            if (closeException == null)
                                {
                                closeException = IOEx;
                                }
                            }
                        }

                    // Close errors are raised only on success. After a failed transform they are
                    // dropped, so the DataCreationException for the transform is the one that
                    // propagates.
                    if (bFinished && (closeException != null))
                        {
                        throw new DataCreationException(closeException);
                        }
                    }
                }
            else 
                {
                DataCreationLogger.getLogger().logInternalError(
                    "No intermediate special street index file: " + intermediateFileName
                    );
                }
            }
        }


    /**
     * Creates the indexes for all of the streets index files, as defined by data provider.
     * Process includes the following:<br>
     * 1) standard index conversion (if necessary)<br>
     * 2) browse index conversion (if necessary)<br>
     * 3) alternate search type(s)<br>
     * 4) alternate browse type(s)<br>
     * 5) spatial index (if reverse geocoding is supported)<br>
     */
    protected void createStreetIndexes(Properties processingProperties) throws DataCreationException
        {
        // Transform the special index files for the relevant alt types
        transformStreetSpecialIndexes(processingProperties);

        String streetBaseName = processingProperties.getProperty(
            "street_outputFile"
            );
        // A missing or empty street base name stops the index phase with code 200.
        if ( (streetBaseName == null) || (streetBaseName.length() == 0))
            {
            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
            }

        String streetPathAndBaseName = StringUtilities.appendToPath(
            m_dataProvider.getStreetFilePath(),
            streetBaseName
            );

        // Get the index conversion objects
        IFileInnerIndexConvertor soundexConvertor = m_dataProvider.getStreetIndexFileConvertor();
        IFileInnerIndexConvertor browseConvertor = m_dataProvider.getStreetBrowseIndexFileConvertor();
        byte[] altSearchTypes = m_dataProvider.getAlternateStreetSearchSupportedTypes();
        byte[] altBrowseTypes = m_dataProvider.getAlternateStreetBrowseSupportedTypes();
        
        // Set up keeping track of number of index conversions to complete
        int currentIndexNumber = 0;
        // The total counts one step for each expected conversion. For example, a browse convertor
        // plus two alt search types and one alt browse type gives 1 + 1 + 2 + 1 = 5.
        int totalIndexes = 1; // One for the standard conversion
        if (browseConvertor != null)
            {//One for the browse conversion, if present
            totalIndexes++;
            }

        if (altSearchTypes != null)
            {// One for each alternate type
            totalIndexes += altSearchTypes.length;
            }

        if (altBrowseTypes != null)
            {// One for each alternate browse type
            totalIndexes += altBrowseTypes.length;
            }

        // Set up a progress bounds object for keeping track of our progress w/in this phase.
        PhaseProgressBounds bounds = PhaseProgressBoundsProvider.getInstance().getBounds(
            2
            );
        updateProgress(bounds, currentIndexNumber, totalIndexes);


        try
            {
            try
                {
                // The standard convertor is used without a null check, so every provider must
                // supply one. It turns the temporary .tdx into the final .jdx.
                soundexConvertor.convert(
                    m_dataProvider.getStreetFilePath(),
                    streetBaseName + ".tdx",
                    streetBaseName + ".jdx"
                    );

                currentIndexNumber++;
                }
            catch (IndexAccessException IAEx)
                {
                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                }
            catch (IOException IOEx)
                {
                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                }
            finally
                {// Always release the convertor's resources
                try
                    {
                    // cleanUp() runs after both success and failure. A cleanUp failure throws from
                    // finally and replaces any conversion error.
                    soundexConvertor.cleanUp();
                    }
                catch (IOException IOEx)
                    {// Re-throw.
                    throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                    }
                }

            // Removing standard temporary streets file
            deleteFile(streetPathAndBaseName + ".tdx");
            }
        catch (DataCreationException e)
            {
            // Every failure in the standard conversion, including a failed delete, is wrapped once
            // more with code 200.
            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, e);
            }

        updateProgress(bounds, currentIndexNumber, totalIndexes);

        if (browseConvertor != null)
            {// The browse index file is present
            DataCreationLogger.getLogger().logStatus(
                "Creating street browse index file."
                );

            try
                {
                browseConvertor.convert(
                    m_dataProvider.getStreetFilePath(),
                    streetBaseName + ".tbx",
                    streetBaseName + ".bdx"
                    );

                currentIndexNumber++;
                }
            catch (IndexAccessException IAEx)
                {
                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                }
            catch (IOException IOEx)
                {
                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                }
            finally
                {// Always release the convertor's resources
                try
                    {
                    browseConvertor.cleanUp();
                    }
                catch (IOException IOEx)
                    {
                    throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                    }
                }

            // Removing browse temporary streets file
            deleteFile(streetPathAndBaseName + ".tbx");

            DataCreationLogger.getLogger().logStatus(
                "Finished creating street browse index file."
                );
            }
        else
            {// The browse index file is not needed
            // Removing browse temporary streets file
            deleteFile(streetPathAndBaseName + ".tbx");
            }

        updateProgress(bounds, currentIndexNumber, totalIndexes);

        if (altSearchTypes != null)
            {

            DataCreationLogger.getLogger().logStatus(
                "Creating alternate street search index files."
                );

            for (int i = 0; i < altSearchTypes.length; i++)
                {
                byte altType = altSearchTypes[i];
                String alternateTempExt = m_dataProvider.getAlternateSearchTypeTempIndexExtension(altType);
                String alternateFinalExt = m_dataProvider.getAlternateSearchTypeFinalIndexExtension(altType);
                // We check that there was an index file defined for the data provider, and that the file
                // exists before trying to convert its index.
                if ((alternateTempExt != null) &&
                    (alternateFinalExt != null) &&
                    (fileExists(
                        streetPathAndBaseName + alternateTempExt
                        ))
                    )
                    {// Do conversion if the convertor exists
                    // This reuses soundexConvertor, so after this loop the variable no longer
                    // refers to the standard convertor.
                    soundexConvertor = m_dataProvider.getStreetAlternateSearchTypeIndexFileConvertor(altType);

                    if (soundexConvertor != null)
                        {
                        try
                            {
                            soundexConvertor.convert(m_dataProvider.getStreetFilePath(),
                                streetBaseName + alternateTempExt,
                                streetBaseName + alternateFinalExt
                                );

                            currentIndexNumber++;
                            }
                        catch (IndexAccessException IAEx)
                            {
                            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                            }
                        catch (IOException IOEx)
                            {
                            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                            }
                        finally
                            {
                            try
                                {
                                soundexConvertor.cleanUp();
                                // Removing alternate temporary streets file
                                deleteFile(streetPathAndBaseName + alternateTempExt);
                                }
                            catch (IOException IOEx)
                                {
                                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                                }

                            }
                        }

                    }
                updateProgress(bounds, currentIndexNumber, totalIndexes);
                }

            DataCreationLogger.getLogger().logStatus(
                "Alternate street search index files created."
                );
            }

        if (altBrowseTypes != null)
            {
            DataCreationLogger.getLogger().logStatus(
                "Creating alternate street browse index files."
                );

            for (int i = 0; i < altBrowseTypes.length; i++)
                {
                byte altType = altBrowseTypes[i];
                String alternateTempExt = m_dataProvider.getAlternateBrowseTypeTempIndexExtension(altType);
                String alternateFinalExt = m_dataProvider.getAlternateBrowseTypeFinalIndexExtension(altType);
                // We check that there was an index file defined for the data provider, and that the file
                // exists before trying to convert its index.
                if ((alternateTempExt != null) &&
                    (alternateFinalExt != null) &&
                    (fileExists(
                        streetPathAndBaseName + alternateTempExt
                        )))
                    {// Do conversion if the convertor exists
                    browseConvertor = m_dataProvider.getStreetAlternateBrowseTypeIndexFileConvertor(altType);

                    if (browseConvertor != null)
                        {
                        try
                            {
                                browseConvertor.convert(m_dataProvider.getStreetFilePath(),
                                    streetBaseName + alternateTempExt,
                                    streetBaseName + alternateFinalExt
                                    );

                                currentIndexNumber++;
                            }
                        catch (IndexAccessException IAEx)
                            {
                            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                            }
                        catch (IOException IOEx)
                            {
                            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                            }
                        finally
                            {
                            try
                                {
                                browseConvertor.cleanUp();
                                // Removing alternate temporary streets file
                                deleteFile(streetPathAndBaseName + alternateTempExt);
                                }
                            catch (IOException IOEx)
                                {
                                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE);
                                }
                            }
                        }

                    }
                updateProgress(bounds, currentIndexNumber, totalIndexes);
                }

            DataCreationLogger.getLogger().logStatus(
                "Alternate street browse index files created."
                );
            }

        // The creation of the streets index files is done, bump the progress to indicate completion of this phase.
        updateProgress(bounds, totalIndexes, totalIndexes);
    

        // The spatial index is built from the .tsx file only for providers that support reverse
        // geocoding, and it is written as .spx.
        if (m_dataProvider.supportsReverseGeocode())
            {
            SpatialIndexValueIterator baseIterator = new SpatialIndexValueIterator();
            try
                {
                baseIterator.open(
                    StringUtilities.appendToPath(
                        m_dataProvider.getStreetFilePath(),
                        streetBaseName,
                        "tsx"
                    ));
                }
            catch (IOException IOEx)
                {
                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
                }

            // Adjacent ranges are merged into single spatial values, in groups of the size the
            // provider chooses, before the index is built.
            RangeCombiningSpatialIndexValueIterator iterator = new RangeCombiningSpatialIndexValueIterator(
                m_dataProvider.getNumberOfRangesToCombineForSpatialIndexValues(),
                baseIterator
                );

            boolean bFinished = false;
            IRGIndexBuilder<SpatialIndexValue> builder = new DiskRGIndexBuilder(
                new File(
                    StringUtilities.appendToPath(
                        m_dataProvider.getStreetFilePath(),
                        streetBaseName,
                        "spx"
                    )));
            try
                {
                DataCreationLogger.getLogger().logStatus(
                    "Building spatial index file."
                    );

                builder.buildIndex(
                    iterator,
                    new SpatialIndexValuePersistenceDecorator(streetBaseName),
                    new SpatialIndexValueEnvelopeDecorator()
                    );
                DataCreationLogger.getLogger().logStatus(
                    "Spatial index file completed."
                    );

                bFinished = true;
                }
            finally
                {
                try
                    {
                    // The iterator is closed in every case. A close error is raised only after a
                    // successful build, so it does not hide an error from buildIndex.
                    iterator.close();
                    }
                catch (IOException IOEx)
                    {
                    if (bFinished)
                        {
                        throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
                        }
                    }
                }
            }
        }

    /**
     * Creates the standard (exact match) and soundex indexes for the geoInfo file.
     */
    protected void createGeoInfoIndexes(Properties processingProperties) throws DataCreationException
        {
        String geoInfoFileBaseName = processingProperties.getProperty(
            "geoInfo_outputFile"
            );
        String geoInfoPathAndBaseName = StringUtilities.appendToPath(
            m_dataProvider.getGeoInfoFilePath(),
            geoInfoFileBaseName
            );


        // Creating exact match geoInfo index file
        IndexFileConvertor geoInfoStandardConvertor = m_dataProvider.getExactMatchGeoInfoIndexConvertor(
            geoInfoPathAndBaseName + ".tdx",
            geoInfoPathAndBaseName + ".jdx"
            );

        // A null convertor means the provider keeps no exact-match index, but the temporary .tdx
        // is still deleted below.
        if (geoInfoStandardConvertor != null)
            {// Convert the index file, if a convertor is provided
            try
                {
                DataCreationLogger.getLogger().logStatus(
                    "Creating geoInfo exact index file."
                    );

                geoInfoStandardConvertor.convert();

                DataCreationLogger.getLogger().logStatus(
                    "Finished creating geoInfo exact index file."
                    );
                }
            catch (DataCreationException e)
                {
                // GeoInfo index failures are wrapped with code 400.
                throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
                }
            }

        // Removing temporary geoInfo standard index file
        deleteFile(geoInfoPathAndBaseName + ".tdx");

        // Creating temporary geoInfo soundex index file and the final if necessary
        GeoInfoSoundexIndexer indexer = m_dataProvider.getGeoInfoSoundexIndexer();
        if (indexer != null)
            {
            DataCreationLogger.getLogger().logStatus(
                "Creating temporary geoInfo soundex index file."
                );
            // The indexer writes the temporary .tsx next to the geoInfo data, and that file feeds
            // the soundex conversion.
            indexer.processGeoInfoFile(geoInfoPathAndBaseName);
            DataCreationLogger.getLogger().logStatus(
                "Finished creating temporary geoInfo soundex index file."
                );

            IndexFileConvertor geoInfoSoundexConvertor = m_dataProvider.getSoundexGeoInfoIndexConvertor(
                geoInfoPathAndBaseName + ".tsx",
                geoInfoPathAndBaseName + ".sdx"
                );

            if (geoInfoSoundexConvertor != null)
                {
                try
                    {
                    DataCreationLogger.getLogger().logStatus(
                        "Creating geoInfo soundex index file."
                        );
                    geoInfoSoundexConvertor.convert();

                    // Removing temporary geoInfo soundex index file
                    deleteFile(geoInfoPathAndBaseName + ".tsx");
                    DataCreationLogger.getLogger().logStatus(
                        "Finished creating soundex geoInfo index file."
                        );
                    }
                catch (DataCreationException e)
                    {
                    throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
                    }
                }
            else
                {// Removing temporary geoInfo soundex index file
                // With no soundex convertor, the temporary .tsx is discarded and no .sdx is
                // produced.
                deleteFile(geoInfoPathAndBaseName + ".tsx");
                }
            }
        }

    /**
     * Creates the indexes for the given postInfo input file (method to be used only if postInfo files are
     * present for this dataset).  The process includes:<br>
     * 1) converting the temporary files (if necessary), and deleting the temporaries<br>
     */
    protected void createPostInfoIndexes(Properties processingProperties) throws DataCreationException
        {
        String postInfoFileBaseName = processingProperties.getProperty(
            "postInfo_outputFile"
            );
        String postInfoFilePathAndBaseName = StringUtilities.appendToPath(
            m_dataProvider.getPostInfoFilePath(),
            postInfoFileBaseName
            );
        // This check comes after the path is built, but it still stops the run with code 600
        // before any conversion.
        if ( (postInfoFileBaseName == null) || (postInfoFileBaseName.length() == 0))
            {
            throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE);
            }

        IndexFileConvertor convertor = m_dataProvider.getPostInfoIndexFileConvertor(
            postInfoFilePathAndBaseName + ".tdx",
            postInfoFilePathAndBaseName + ".jdx"
            );
        if (convertor != null)
            {
            try
                {
                convertor.convert();

                // Removing temporary postInfo index file
                deleteFile(postInfoFilePathAndBaseName + ".tdx");
                }
            catch (DataCreationException e)
                {
                // On a failed conversion the temporary .tdx is kept, because the delete above is
                // skipped.
                throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, e);
                }
            }
        else 
            {// Removing temporary postInfo index file
            deleteFile(postInfoFilePathAndBaseName + ".tdx");
            }
        }


    /**
     * Creates the indexes for the streets, geoInfo, and postInfo file(s), if necessary.
     * Whether or not street, geoInfo, and postInfo indexes are created is defined in the
     * processing properties.
     */
    protected void createIndexFiles(Properties processingProperties) throws DataCreationException
        {
        // The same "_create" flags as the data step select the index step, so indexes are built
        // only for data sets created in this run.
        if (processStreets(processingProperties))
            {
            DataCreationLogger.getLogger().logStatus(
                "Creating street index files:"
                );

            createStreetIndexes(processingProperties);

            DataCreationLogger.getLogger().logStatus(
                "Finished creating street index files."
                );
            }

        if (processGeoInfo(processingProperties))
            {
            DataCreationLogger.getLogger().logStatus(
                "Creating geoInfo index files."
                );

            createGeoInfoIndexes(processingProperties);

            DataCreationLogger.getLogger().logStatus(
                "Finished creating geoInfo index files."
                );
            }

        if (processPostInfo(processingProperties))
            {
            DataCreationLogger.getLogger().logStatus(
                "Creating postInfo index files."
                );

            createPostInfoIndexes(processingProperties);

            DataCreationLogger.getLogger().logStatus(
                "Finished creating postInfo index files."
                );
            }
        }



    /**
     * @return A properties object initialized from, and containing the records
     * contained in the file defined by propertiesFile.
     * @param propertiesFile The property file to pull properties out of
     */
    static public Properties loadPropertiesFile(String propertiesFile)
        {
        FileInputStream propertiesFileInputStream = null;

        Properties props = new Properties();
        try
            {
            propertiesFileInputStream = new FileInputStream(propertiesFile);
            }
        catch (FileNotFoundException FNFEx)
            {
            System.err.println("Unable to find properties file: " + propertiesFile);
            System.err.println(FNFEx.getMessage());
            // A missing or unreadable properties file ends the JVM with status 1 instead of
            // throwing.
            System.exit(1);
            }

        try
            {
            props.load(propertiesFileInputStream);
            }
        catch (IOException IOEx)
            {
            System.err.println("Unable to load properties from properties file: " + propertiesFile);
            System.err.println(IOEx.getMessage());
            System.exit(1);
            }

        try
            {
            // The stream is closed only after a successful load, because both failure paths above
            // exit first.
            propertiesFileInputStream.close();
            }
        catch (IOException IOEx)
            {// This is not fatal to the usage of the properties file
            System.err.println("IOException occurred on closing properties file. ");
            System.err.println(IOEx.getMessage());
            }

        return props;
        }


    /**
     * Process creation of the data and index files for streets, geoInfo, and postInfo files.
     * Both the data and index can be created as specified in the processingProperties.
     */
    public void runProcess(Properties processingProperties) throws DataCreationException
        {
        setUpLogger(processingProperties);
        // The provider must be set before any create step, since every later method reads
        // m_dataProvider. Logging is set up first so that a failure to load the provider class can
        // still be logged.
        initializeDataProvider(processingProperties);
        // Data files must exist before createIndexFiles runs, because the index step reads the
        // temporary .tdx, .tbx and .tsx files that the data step leaves next to the output.
        createDataFiles(processingProperties);
        createIndexFiles(processingProperties);
        }




    /**
     * Creates and returns a list of the filenames of all the logs involved in this usage context.  Returns null if
     * 'logFiles' is set to true in the properties (meaning the log files are not real files, but PrintStream objects)
     */
    protected List getLogFileNames(Properties processingProperties)
        {
        String containsLogFilesProp = processingProperties.getProperty(CONTAINS_LOG_FILES);
        if ((containsLogFilesProp != null) && (Boolean.valueOf(containsLogFilesProp).booleanValue()))
            {//  The properties defines the logs as references to PrintStream objects
            // In PrintStream mode there are no file names, so null is returned rather than an
            // empty list.
            return null;
            }

        ArrayList fileNameList = new ArrayList();

        // Adding the log file names from the properties
        fileNameList.add(processingProperties.getProperty(ERROR_LOG_FILE));
        fileNameList.add(processingProperties.getProperty(STATUS_LOG_FILE));

        if (m_internalProcess)
            {
            // The internal error log name is included only for an internal process, matching what
            // setUpLogger does in file-name mode.
            fileNameList.add(processingProperties.getProperty(INTERNAL_ERROR_LOG_FILE));
            }

        return fileNameList;
        }

    /**
     * @return A boolean indicating if any files with the names defined by list exist.
     */
    protected boolean logFilesExist(Properties processingProperties)
        {
        String containsLogFilesProp = processingProperties.getProperty(CONTAINS_LOG_FILES);
        if ((containsLogFilesProp != null) && (Boolean.valueOf(containsLogFilesProp).booleanValue()))
            {//  The properties defines the logs as references to PrintStream objects
            // If true, then we leave this up to the literal PrintStream objects set in the
            // DataCreationLogger
            return false;
            }

        List logFileNamesList = getLogFileNames(processingProperties);
        if (logFileNamesList != null)
            {// Files are defined to exist
            Iterator logFileNamesIterator = logFileNamesList.iterator();
            while (logFileNamesIterator.hasNext())
                {
                // A missing log property adds a null entry, and new File(null) throws
                // NullPointerException.
                File logFile = new File((String)logFileNamesIterator.next());

                if (logFile.exists())
                    {
                    return true;
                    }
                }
            }

        return false;
        }


    /**
     * Runs the data creation process from a properties file.  It will not function properly if
     * the CONTAINS_LOG_FILES property is set to 'true' - however, there is no check for
     * this!
     * @param args args[0]  the properties file name to use during data generation.
     */
    static public void main(String args[])
        {
        Properties processingProperties;

        if (args.length != 1)
            {
            System.err.println("Usage: DataCreator <processing properties>");
            System.exit(1);
            }

        processingProperties = loadPropertiesFile(args[0]);


        // The command-line run is always treated as internal, so the internal error log is set up
        // and the flag is passed to the provider.
        DataCreator creator = new DataCreator(true);

		try
			{
			creator.runProcess(processingProperties);
			}
		catch (DataCreationException DCEx)
			{
			System.err.println("Unable to create data.");
			DataCreationLogger.getLogger().logError("Unable to create data.");
			
			System.err.println("ERROR: " + DCEx.getMessage());
			DataCreationLogger.getLogger().logInternalError("ERROR: " + DCEx.getMessage());
			
			DCEx.printStackTrace(System.err);
			DataCreationLogger.getLogger().logStackTrace(DCEx);

			// Exit status -1 marks a data creation error, and -2 marks any other failure,
			// including runtime errors.
			System.exit(-1);
			}
   	    catch (Throwable t)
			{
			System.err.println("Unable to create data.");
			DataCreationLogger.getLogger().logError("Unable to create data.");
			
			System.err.println("ERROR: " + t.getMessage());
			DataCreationLogger.getLogger().logInternalError("ERROR: " + t.getMessage());
			
			t.printStackTrace(System.err);
			DataCreationLogger.getLogger().logStackTrace(t);

			System.exit(-2);
			}
		}
    }
