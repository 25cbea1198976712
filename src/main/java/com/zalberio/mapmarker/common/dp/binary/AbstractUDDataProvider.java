/*
 * Base class for user-dictionary data providers. The constructor marks the provider as a user
 * dictionary, and the geo and post metadata getters return null. After the base street
 * preprocessing, it builds the post2sac, geo2sac and alt files. It also builds lists of temporary
 * and final file paths from the street, postinfo, post2sac and geo2sac locations.
 * checkForExistingFiles uses these lists to refuse a run that would meet leftover files, and the
 * cleanup methods use them to delete those files when debug level slot 5 is 0. Paths and the
 * reverse-geocoding flag come from m_processProperties.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * The AbstractUDDataProvider is the base implementation
 * of the IDataProvider for UserDictionary
 * data creation.
 */
public abstract class AbstractUDDataProvider extends AbstractDataProvider
{
    /**
     *  String that identifies the intermediate file to use to hold
     *  the ItemID and LineNum sorted list of records for data processing.
     */
    public static final String INTERMEDIATE_STREET_FILE_NAME = "street.tmp";

    /**
     * Keys looked up in m_processProperties: DATA_SET_PATH is the source directory for supporting
     * files, STREET_OUTPUT_FILE_PATH is the target directory used by copyOtherFiles, and
     * SUPPORTS_REVERSEGEOCODING is the flag read by supportsReverseGeocode.
     */
    public static final String DATA_SET_PATH = "dataSetPath";
    public static final String STREET_OUTPUT_FILE_PATH = "street_outputFilePath";
    public static final String SUPPORTS_REVERSEGEOCODING = "supports_reversegeocoding";

    /**
     *  Create a new instance of the AbstractUDDataProvider.
     */
    protected AbstractUDDataProvider()
    {
        super();
        // Flags this instance as a user dictionary in the base class during construction, before
        // any processing method can be called on it.
        setForUserDictioary( true );
    }

    /*
     *  User dictionaries provide no geoInfo metadata.
     */
    @Override
    public MMJComplexDataFileMetadata getGeoInfoMetadata()
        throws DataCreationException
    {
        return null;
    }

    /*
     *  User dictionaries provide no postInfo metadata.
     */
    @Override
    public MMJComplexDataFileMetadata getPostInfoMetadata()
        throws DataCreationException
    {
        return null;
    }

    @Override
    public void preProcessStreetDataSet()
        throws DataCreationException
    {
        // The base street preprocessing runs first; the supporting files are created only if it
        // returns without throwing.
        super.preProcessStreetDataSet();

        createOtherFiles();
    }

    
    /**
     *  Note: You may override this method to change
     *  the logic around creation of the POST2SAC, GEO2SAC, and ALT index
     *  and other map definition files.
     *
     *  @throws DataCreationException
     */
    protected void createOtherFiles()
        throws DataCreationException
    {
        // Create and copy post2sac.mmj, geo2sac.mmj and alt.mmj files.
        createPost2Sac();
        // Steps run in order post2sac, geo2sac, alt, and an exception from one step stops the
        // steps after it.
        createGeo2Sac();
        createAlt();
    }

    /**
     * Copies seven supporting files by name from the DATA_SET_PATH directory into the
     * STREET_OUTPUT_FILE_PATH directory, then builds the alt file. Each IOException becomes a
     * DataCreationException whose code depends on the file. The first failure ends the method, so
     * later files are not copied. If a property is missing, Java string concatenation turns it
     * into the text "null", so DATA_SET_PATH unset gives a source such as "null/geoinfo.jdx" on a
     * slash-separated system.
     */
    protected void copyOtherFiles()
        throws DataCreationException
    {
        try
        {
            copySupportingFiles( m_processProperties.getProperty( DATA_SET_PATH ) + File.separator + "geoinfo.jdx", m_processProperties.getProperty( STREET_OUTPUT_FILE_PATH ) + File.separator + "geoinfo.jdx");
        }
        catch ( IOException e )
        {
            throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
        }

        try
        {
            copySupportingFiles( m_processProperties.getProperty( DATA_SET_PATH ) + File.separator + "geo2sac.mmj", m_processProperties.getProperty( STREET_OUTPUT_FILE_PATH ) + File.separator + "geo2sac.mmj");
        }
        catch ( IOException e )
        {
            throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
        }

        try
        {
            copySupportingFiles( m_processProperties.getProperty( DATA_SET_PATH ) + File.separator + "geoinfo.jdr", m_processProperties.getProperty( STREET_OUTPUT_FILE_PATH ) + File.separator + "geoinfo.jdr");
        }
        catch ( IOException e )
        {
            throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
        }

        try
        {
            copySupportingFiles( m_processProperties.getProperty( DATA_SET_PATH ) + File.separator + "geoinfo.sdx", m_processProperties.getProperty( STREET_OUTPUT_FILE_PATH ) + File.separator + "geoinfo.sdx");
        }
        catch ( IOException e )
        {
            throw new DataCreationException(DataCreationException.GEOINFO_INDEX_KEY, e);
        }

        try
        {
            copySupportingFiles( m_processProperties.getProperty( DATA_SET_PATH ) + File.separator + "postinfo.jdx", m_processProperties.getProperty( STREET_OUTPUT_FILE_PATH ) + File.separator + "postinfo.jdx");
        }
        catch ( IOException e )
        {
            throw new DataCreationException(DataCreationException.GEOINFO_INDEX_KEY, e);
        }

        try
        {
            copySupportingFiles( m_processProperties.getProperty( DATA_SET_PATH ) + File.separator + "postinfo.jdr", m_processProperties.getProperty( STREET_OUTPUT_FILE_PATH ) + File.separator + "postinfo.jdr");
        }
        catch ( IOException e )
        {
            throw new DataCreationException(DataCreationException.GEOINFO_INDEX_KEY, e);
        }

        try
        {
            copySupportingFiles( m_processProperties.getProperty( DATA_SET_PATH ) + File.separator + "post2sac.mmj", m_processProperties.getProperty( STREET_OUTPUT_FILE_PATH ) + File.separator + "post2sac.mmj");
        }
        catch ( IOException e )
        {
            throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
        }

        // The alt file goes through createAlt rather than copySupportingFiles, so subclass
        // overrides apply and a missing alt.mmj is skipped rather than treated as an error.
        createAlt();        

    }

    
    /**
     *  Create the POST2SAC file in a  generic manner.  Note we simply
     *  call the shared implementation.  
     *
     *  Note: You may override this method to change
     *  the logic around creation of the POST2SAC.
     *
     * @throws DataCreationException
     */
    protected void createPost2Sac()
            throws DataCreationException
    {
        processPost2Sac(false);
    }

    
    /**
     *  Create the GEO2SAC file in a  generic manner.  Note we simply
     *  call the shared implementation.  
     *
     *  Note: You may override this method to change
     *  the logic around creation of the GEO2SAC.
     *
     * @throws DataCreationException
     */
    protected void createGeo2Sac()
            throws DataCreationException
    {
        processGeo2Sac(false);
    }

    
    /**
     *  Create the ALT index file in a generic manner by copying it
     *  from the data set, if present.
     *
     *  Note: You may override this method to change
     *  the logic around creation of the ALT index file.
     *
     * @throws DataCreationException
     */
    protected void createAlt()
            throws DataCreationException
    {
        copyAltFile();
    }
    
    
    private void copyAltFile()
            throws DataCreationException
    {
        // The source is resolved from DATA_SET_PATH, but the destination comes from
        // getStreetFilePath(), not from the STREET_OUTPUT_FILE_PATH property that copyOtherFiles
        // uses.
        File sourceAltFile = new File(StringUtilities.appendToPath( m_processProperties.getProperty(DATA_SET_PATH), "alt.mmj") );

        // The file may not exist; the copy is then skipped
        if (sourceAltFile.exists())
        {
            File destAltFile = new File(StringUtilities.appendToPath(getStreetFilePath(), "alt.mmj"));

            FileInputStream inputStream = null;
            FileChannel sourceChannel = null;
            FileOutputStream outputStream = null;
            FileChannel destChannel = null;
            try
            {
                inputStream = new FileInputStream(sourceAltFile);
                sourceChannel = inputStream.getChannel();

                outputStream = new FileOutputStream(destAltFile);
                destChannel = outputStream.getChannel();

                // Requests the whole source, from position 0 to its size, into the destination.
                // FileOutputStream has already created the destination or truncated it to empty.
                destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());

            }
            catch (IOException e)
            {
                DataCreationLogger.getLogger().logInternalError("IOException: AbstractUDDataProvider:: copyAltFile(): ");
                DataCreationLogger.getLogger().logError(e.getMessage());
                DataCreationLogger.getLogger().logStackTrace(e);
                // The failure is logged in full and then rethrown under the STREET_ALT_FILE code,
                // so callers only need to handle DataCreationException.
                throw new DataCreationException( DataCreationException.STREET_ALT_FILE, e);
            }
            finally
            {
                // Each close sits in its own try block so that one failing close does not skip the
                // rest. Close errors are discarded so that they cannot replace an exception
                // already thrown from the try block.
                try
                {
                    if (inputStream != null)
                        inputStream.close();
                }
                catch (Exception innore) {};
                try
                {
                    if (sourceChannel != null)
                        sourceChannel.close();
                }
                catch (Exception innore) {};

                try
                {
                    if (outputStream != null)
                        outputStream.close();
                }
                catch (Exception innore) {};
                try
                {
                    if (destChannel != null)
                        destChannel.close();
                }
                catch (Exception innore) {};

            }
        }
        else
        {
       	 // A missing alt.mmj is not an error; it is reported only when debug level slot 5 is 1 or
       	 // more.
       	 if (DebugLevel.getDebugLevel(5) >= 1 )
                 DataCreationLogger.getLogger().logStatus("alt.mmj not found in address dictionary.  Alternate index type file copy not required.");
        }
    }
    
    /**
     * Deletes a single file given its full path 
     * but only if the debug level is 0.
     *
     * @throws DataCreationException
     */
    protected void deleteFile(String fileToDelete)
    	throws DataCreationException
    {
    	// Files are removed only when debug level slot 5 is 0. At any other level the file is kept
    	// and a status line records that it was kept.
    	if (DebugLevel.getDebugLevel(5) == 0 )
        {
        	if (fileToDelete == null)
        	{
        		// A null path returns quietly without logging, but only when the debug level is 0;
        		// at other levels the else branch logs it.
        		return;
        	}
    		File fileRef = new File(fileToDelete);
			if (fileRef.exists())
        	{
        		if( !fileRef.delete() )
        		{
        			DataCreationLogger.getLogger().logInternalError("AbstractUDDataProvider:: deleteFile(): ");
        			DataCreationLogger.getLogger().logError("Unable to delete file: "+fileToDelete);
        			// A file that exists but cannot be deleted is a hard failure with the generic
        			// code -1, after logging the path.
        			throw new DataCreationException( -1 );                	
        		}
        	}
			else
        	{
        		// A path that does not exist is only logged, so deleting the same file twice is
        		// harmless.
        		DataCreationLogger.getLogger().logStatus("Tried to delete "+fileToDelete+" but it did not exist.");
        	}      		
        }
    	else
    	{
    		DataCreationLogger.getLogger().logStatus("Did not delete "+fileToDelete+" due to current DebugLevel.");
    	}
    }
    
	protected void cleanUpTempFiles()
    	throws DataCreationException
    {
        // This check is repeated from deleteFile so that nothing is built or iterated when files
        // are being kept.
        if( DebugLevel.getDebugLevel(5) == 0 )
        {
            try
            {
                deleteFiles( getTempFileNames() );
            }
            catch (DataCreationException DCEx)
            {
                // Any deletion failure is replaced by UD_DELETE_TEMP_FILE_ERR, and the original
                // exception is not attached as a cause.
                throw new UDDataCreationException(UDDataCreationException.UD_DELETE_TEMP_FILE_ERR);
            }
        }
    }
    
	protected void cleanUpFinalFiles()
	throws DataCreationException
	{
        if( DebugLevel.getDebugLevel(5) == 0 )
        {
             // Unlike temp cleanup, a failure here passes up the DataCreationException(-1) from
             // deleteFile unchanged.
             deleteFiles( getFinalFileNames() );
        }
    }
    
    protected List getTempFileNames()
    {
        ArrayList fileNameList = new ArrayList();
        // Each path is built with StringUtilities.appendToPath from a street or postinfo
        // directory, plus a fixed name or a base name and an extension. The list is a new
        // ArrayList on every call.
        fileNameList.add(StringUtilities.appendToPath( getStreetFilePath(), INTERMEDIATE_STREET_FILE_NAME ));
        fileNameList.add(StringUtilities.appendToPath(  getStreetFilePath(), getStreetFileBaseName(), ".tdx"));
        fileNameList.add(StringUtilities.appendToPath(  getStreetFilePath(), getStreetFileBaseName(), ".tbx"));
        fileNameList.add(StringUtilities.appendToPath( getPostInfoFilePath(), getPostInfoFileBaseName(), ".tzx"));
        fileNameList.add(StringUtilities.appendToPath(  getPostInfoFilePath(), getPostInfoFileBaseName(), ".tdx"));
    	fileNameList.add(StringUtilities.appendToPath( getStreetFilePath(), getStreetFileBaseName(), ".sts"));
        return fileNameList;
    }
        

    protected List getFinalFileNames()
    {
        ArrayList fileNameList = new ArrayList();
        // The final list includes post2sac.mmj, geo2sac.mmj and alt.mmj, so cleanup after a
        // failure also removes these created or copied supporting files.
        fileNameList.add(StringUtilities.appendToPath( getStreetFilePath(), getStreetFileBaseName(), ".bdx"));
        fileNameList.add(StringUtilities.appendToPath(  getStreetFilePath(), getStreetFileBaseName(), ".jdr"));
        fileNameList.add(StringUtilities.appendToPath(  getStreetFilePath(), getStreetFileBaseName(), ".jdx"));
        fileNameList.add(StringUtilities.appendToPath( getStreetFilePath(), "sac2fn_ud.mmj"));
        fileNameList.add(StringUtilities.appendToPath( getPostInfoFilePath(), getPostInfoFileBaseName(), ".jdr"));
        fileNameList.add(StringUtilities.appendToPath( getPostInfoFilePath(), getPostInfoFileBaseName(), ".jdx"));
        fileNameList.add(StringUtilities.appendToPath( getPost2SacFilePath(), "post2sac.mmj"));
        fileNameList.add(StringUtilities.appendToPath( getGeo2SacFilePath(), "geo2sac.mmj"));
        fileNameList.add(StringUtilities.appendToPath( getStreetFilePath(), "alt.mmj"));
        fileNameList.add(StringUtilities.appendToPath( getStreetFilePath(), "dictionarydesc.txt"));
    	return fileNameList;
    }
        
    /**
     * Fails with UD_FILES_ALREADY_EXIST when any final or temporary path already exists, so a run
     * cannot start on top of output left by an earlier run.
     */
    public void checkForExistingFiles()
            throws DataCreationException
    {
        // Get intermedidate file names here,
        //   and check for their pre-existance.
        List fileNamesList = getFinalFileNames();
        // getFinalFileNames returns a fresh list, so adding the temp names to it does not affect
        // later calls.
        fileNamesList.addAll( getTempFileNames() );

        if( anyFilesExist( fileNamesList ) )
        {
            UDDataCreationException ex = new UDDataCreationException(UDDataCreationException.UD_FILES_ALREADY_EXIST);
            // The message is logged here as well as thrown, so it appears in the log even if the
            // caller does not log it.
            DataCreationLogger.getLogger().logError(ex.getMessage());
            throw ex;
        }
    }


    /**
     * Given a list of full file system paths, returns true if any
     * of the files in the list already exists. A null list yields false.
     */
    private boolean anyFilesExist(List fileNamesList)
    {
        if (fileNamesList != null)
        {
            Iterator fileNamesIterator = fileNamesList.iterator();
            while (fileNamesIterator.hasNext())
            {
                // Entries must be Strings; a null entry would make the File constructor throw
                // NullPointerException instead of being skipped.
                File file = new File((String) fileNamesIterator.next());
                if (file.exists())
                {
                    // Stops at the first path that exists; the order of the list only affects how
                    // many paths are checked.
                    return true;
                }
            }
        }
        return false;
    } //anyFilesExist()


    // Method to delete all files in the list, skipping null entries
    private void deleteFiles(List fileNames)
            throws DataCreationException
    {
        // A null list is a no-op, matching anyFilesExist treating null as no files.
        if (fileNames == null)
            return;

            Iterator fileNamesIterator = fileNames.iterator();
        while (fileNamesIterator.hasNext())
        {
            String fileName = (String)fileNamesIterator.next();
            // Null entries are skipped here, so deleteFile never receives null from this loop.
            if (fileName != null)
            {
                // The first file that cannot be deleted throws and ends the loop, leaving the
                // remaining files in place.
                deleteFile(fileName);
            }
        }
    }
        
    private void copySupportingFiles( String source, String destination )
    throws FileNotFoundException, IOException
    {	
    	// Commons IO copyFile overwrites an existing destination and raises an IOException when
    	// the source is missing; this is unlike copyAltFile, which checks for the source first.
    	FileUtils.copyFile(new File( source ), new File( destination ) );
    }
    
    @Override
    public boolean supportsReverseGeocode()
    {
    	Boolean supportReverseGeocode= false;
    	if(m_processProperties != null)
    	{
    		// When the property is absent the default "false" applies. Only "true" in any letter
    		// case enables the flag: "TRUE" gives true, while "yes" or "1" gives false. A null
    		// m_processProperties also gives false.
    		String value = m_processProperties.getProperty( SUPPORTS_REVERSEGEOCODING, "false").toString();
    		if (  "true".equalsIgnoreCase(value) )
    			supportReverseGeocode = true;	
    	}
    	return supportReverseGeocode;
    }

}
