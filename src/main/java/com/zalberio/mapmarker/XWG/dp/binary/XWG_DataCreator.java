/*
 * Drives XWG data creation from a properties file and builds the XWG geoInfo and postInfo index
 * files. createGeoInfo and createPostInfo switch the class into delayed-delete mode. After that,
 * deleteFile only queues temporary index files in a set, and doDelete removes them once the
 * conversions that read them have finished. The postInfo indexes depend on this: the temporary
 * .tdx file feeds two conversions in turn and has to survive the first conversion's delete
 * request. main runs the whole process and maps failures to process exit codes.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_MultiLevelNoCountrySoundexIndexFileConvertor;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_MultiLevelSoundexIndexFileConvertor;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_PostInfoIndexer;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.IDataProvider;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.util.HashSet;
import java.util.Properties;

public class XWG_DataCreator extends DataCreator
{
	/**
	 * Constructor for XWG_DataCreator.
	 * @param logInternalErrors
	 */
	protected XWG_DataCreator(
			boolean logInternalErrors)
	{
		super(logInternalErrors);

		m_dataProviderBaseClass = "_DataProvider";
	}

	/**
	 * Method createGeoInfoIndexes.
	 * @param processingProperties
	 * @throws DataCreationException
	 */
	@Override
	protected void createGeoInfoIndexes(
			final Properties processingProperties)
			throws DataCreationException {

		// The superclass indexes are built first; the XWG step then rebuilds <base>.cdx from the
		// temporary <base>.tsx file.
		super.createGeoInfoIndexes(processingProperties);

		String geoInfoFileBaseName = processingProperties
				.getProperty("geoInfo_outputFile");
		String geoInfoPathAndBaseName = StringUtilities
				.appendToPath(m_dataProvider.getGeoInfoFilePath(),
						geoInfoFileBaseName);
		String finalIndexFilePathAndName = geoInfoPathAndBaseName
				+ ".cdx";
		// Any earlier .cdx is removed first so the converter writes a fresh file; deleteSingleFile
		// does nothing when the file is absent.
		deleteSingleFile(finalIndexFilePathAndName);

		DataCreationLogger
				.getLogger()
				.logStatus(
						"Creating temporary country based geoInfo soundex index file.");

		DataCreationLogger
				.getLogger()
				.logStatus(
						"Finished creating temporary country based geoInfo soundex index file.");

		// convert the temporary index file into the no-country index file
		IndexFileConvertor geoInfoSoundexConvertor = new XWG_MultiLevelNoCountrySoundexIndexFileConvertor(
				geoInfoPathAndBaseName + ".tsx", finalIndexFilePathAndName);

		try {
			DataCreationLogger.getLogger().logStatus(
					"*** ***Creating geoInfo no-country soundex index file.");
			// After a successful conversion, the .tsx delete request is only queued if delayed
			// deletion is on, and doDelete then removes every queued file. A conversion or
			// deletion failure is rewrapped with the GEOINFO_INDEX_FILE code.
			geoInfoSoundexConvertor.convert();
			deleteFile(geoInfoPathAndBaseName + ".tsx");
			DataCreationLogger.getLogger().logStatus(
					"Finished creating no-country soundex geoInfo index file.");
			
			doDelete();
		} catch (DataCreationException e) {
			throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
		}

	}



    protected void createPostInfoIndexes(
    		final Properties processingProperties)
    		throws DataCreationException
    {
        String postInfoFileBaseName =
        		processingProperties.getProperty(
				"postInfo_outputFile");
        String postInfoFilePathAndBaseName =
				StringUtilities.appendToPath(
				m_dataProvider.getPostInfoFilePath(), postInfoFileBaseName );

		// A missing or empty postInfo_outputFile property aborts with POSTINFO_INDEX_FILE before
		// any file is deleted or written.
		if (postInfoFileBaseName == null ||
			postInfoFileBaseName.length() == 0 )
		{
			throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE);
		}

		//
		// step 1: build the temporary index file from the postInfo file
		//

		XWG_PostInfoIndexer indexer = new XWG_PostInfoIndexer();
        deleteSingleFile(postInfoFilePathAndBaseName + ".tdx");

        if( indexer != null ) {
			indexer.processPostInfoFile(postInfoFilePathAndBaseName);

			// step 2: convert the temporary index (generated in step 1) to a
			// multi-level soundex index file
			//
			IndexFileConvertor convertor = new XWG_MultiLevelSoundexIndexFileConvertor(
					postInfoFilePathAndBaseName + ".tdx",
					postInfoFilePathAndBaseName + ".jdx" );

            if( convertor != null ) {
                try {
    					convertor.convert();
    					// With delayed deletion on, this only queues .tdx, which is what keeps the
    					// file on disk for the no-country conversion below.
    					deleteFile(postInfoFilePathAndBaseName + ".tdx");

    				} catch (DataCreationException e) {
    					throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, e);
    				}
            } else {
                deleteFile(postInfoFilePathAndBaseName + ".tdx");
            }

        }


        //now create the no country index
        deleteSingleFile(postInfoFilePathAndBaseName + ".cdx");
        // Reads the same .tdx as step 2 and writes .cdx. The second deleteFile request for .tdx
        // adds nothing new to the set, and doDelete then removes the file once.
        IndexFileConvertor noCtryConvertor = new XWG_MultiLevelNoCountrySoundexIndexFileConvertor(
                postInfoFilePathAndBaseName + ".tdx", postInfoFilePathAndBaseName + ".cdx");

        try {
            DataCreationLogger.getLogger().logStatus("*** ***Creating postInfo no-country index file.");
            noCtryConvertor.convert();
            deleteFile(postInfoFilePathAndBaseName + ".tdx");
            DataCreationLogger.getLogger().logStatus("Finished creating no-country postInfo index file.");
            doDelete();
        } catch (DataCreationException e) {
            throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, e);

        }


    }

	/**
	 * Holds the paths queued by deleteFile while delayed deletion is on. Because it is a set,
	 * repeated requests for one path collapse into a single deletion.
	 */
	private HashSet<String> filesToBeDeleted = new HashSet<String>();
	/**
	 * Set to true by createGeoInfo and createPostInfo and never set back to false in this class.
	 * Once either of them has run, every non-null deleteFile call is queued until doDelete.
	 */
	private boolean bDelayDelete = false;

	protected void createGeoInfo(IDataProvider provider)
		throws DataCreationException {
		bDelayDelete = true;
		provider.processGeoInfo(m_internalProcess);




    }

	protected void createPostInfo(
			final IDataProvider provider )
			throws DataCreationException {
		bDelayDelete = true;
		provider.processPostInfo(m_internalProcess);
	}



	/**
	 * A null path is ignored. Any other file is either queued for doDelete or, when delayed
	 * deletion is off, removed at once through deleteSingleFile.
	 */
	protected void deleteFile(String fileToDelete)
			throws DataCreationException {
		if (fileToDelete == null)
			return;

		if (bDelayDelete) {
			DataCreationLogger.getLogger().logInternalError("Delaying request to delete file: " +
			fileToDelete);
			filesToBeDeleted.add(fileToDelete);
			return;
		}

		 DataCreationLogger.getLogger().logInternalError("Deleting file: " +
		 fileToDelete);
		deleteSingleFile(fileToDelete);
	}

	/**
	 * Deletes the queued files in set iteration order. The set is cleared only after all deletions
	 * succeed. If one deletion throws, every path stays queued, including files already removed; a
	 * later call skips those as missing.
	 */
	protected void doDelete() throws DataCreationException {
		for(String fileToDelete : filesToBeDeleted)
		 {
			 DataCreationLogger.getLogger().logInternalError("Attempting delete file: " + fileToDelete);
			deleteSingleFile(fileToDelete);
		}
		filesToBeDeleted.clear();
	}

	/**
	 * An absent file counts as success. A file that exists but cannot be deleted is logged and
	 * reported as a DataCreationException with code -1.
	 */
	private void deleteSingleFile(String fileToDelete)
			throws DataCreationException {
		File fileRef = new File(fileToDelete);
		if (fileRef.exists() == false) {
			return;
		}

		if (fileRef.delete() == false) {
			DataCreationLogger.getLogger().logInternalError(
					"Unable to remove file: " + fileToDelete);
			throw new DataCreationException(-1);
		}

	}

	/**
	 * @param args
	 */
	public static void main(
			String[] args)
	{
		//
		// process command line arguments
		//
		if (args.length != 1)
		{
			// Exactly one argument, the path of the processing properties file, is accepted;
			// anything else exits with status 1.
			System.err.println("Usage: DataCreator <processing properties>");
			System.exit(1);
		}

		Properties processingProperties =
			DataCreator.loadPropertiesFile(args[0]);

		//
		// create the data
		//
		DataCreator creator = new XWG_DataCreator(true);
		try
		{
			// A DataCreationException exits with status -1 and any other Throwable with -2. Each
			// is first reported, with message and stack trace, both to standard error and to the
			// creation log.
			creator.runProcess(processingProperties);
		}
		catch (DataCreationException DCEx)
		{
			System.err.println("Unable to create data.");
			DataCreationLogger.getLogger().logError("Unable to create data.");

			System.err.println("ERROR: " + DCEx.getMessage());
			DataCreationLogger.getLogger().logInternalError(
				"ERROR: " + DCEx.getMessage());

			DCEx.printStackTrace(System.err);
			DataCreationLogger.getLogger().logStackTrace(DCEx);

			System.exit(-1);
		}
		catch (Throwable t)
		{
			System.err.println("Unable to create data.");
			DataCreationLogger.getLogger().logError("Unable to create data.");

			System.err.println("ERROR: " + t.getMessage());
			DataCreationLogger.getLogger().logInternalError(
				"ERROR: " + t.getMessage());

			t.printStackTrace(System.err);
			DataCreationLogger.getLogger().logStackTrace(t);
			System.exit(-2);
		}
	}

}
