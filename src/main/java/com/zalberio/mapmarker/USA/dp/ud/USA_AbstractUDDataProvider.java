/*
 * Builds USA user-defined map data on top of the base provider. The constructor installs a USA
 * street builder. createOtherFiles first produces the post info data and its index, then writes
 * the last line data file and converts its temporary index. It then opens that index and a post
 * info fetcher and hands both to the street builder. processStreets closes the opened last line
 * index once base processing ends, so the close only happens after createOtherFiles has run.
 * Street and post info metadata are built on first request and cached in static fields shared by
 * every instance.
 */
package com.zalberio.mapmarker.USA.dp.ud;

import com.zalberio.mapmarker.USA.dp.binary.USA_DataCreationException;
import com.zalberio.mapmarker.USA.dp.binary.USA_GenericStreetBuilder;
import com.zalberio.mapmarker.USA.dp.binary.USA_SegmentCompressPostInfoFetcher;
import com.zalberio.mapmarker.USA.dp.binary.index.USA_PostInfoIndexFileConvertor;
import com.zalberio.mapmarker.USA.dp.binary.index.USA_PostInfoIndexer;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_PostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFileConvertor;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The abstract user defined USA data provider
 */
public abstract class USA_AbstractUDDataProvider extends AbstractUDDataProvider
{

	/**
	 * Static cache filled on the first getStreetMetadata call. Later instances reuse it, including
	 * the frequent strings captured at that first call.
	 */
	private static MMJComplexDataFileMetadata		m_streetMetadata		= null;

	/**
	 * Static cache filled on the first getPostInfoMetadata call from the post info handler's
	 * metadata, then reused by every instance.
	 */
	private static MMJComplexDataFileMetadata		m_postInfoMetadata	= null;

	/**
	 * The last line data handler
	 */
	protected USA_UDLastLineDataHandler				m_lastLineHandler;
	/**
	 * The auxillary file writer
	 */
	protected USA_UDAuxiliaryFilesWriter			m_auxWriter				= new USA_UDAuxiliaryFilesWriter();

	/**
	 * Default constructor. Sets the street data builder for use in processing.
	 */
	public USA_AbstractUDDataProvider()
	{
		
		// createOtherFiles casts m_dataBuilder to USA_GenericStreetBuilder, so a subclass that
		// replaces it must keep that type.
		m_dataBuilder = new USA_GenericStreetBuilder();
		
	}

	/**
	 * Processes the raw street source data, then closes the last line look-up
	 * file.
	 * @param createStatistics passed on to the base class street processing
	 */
	public void processStreets(boolean createStatistics)
			throws DataCreationException
	{

		// The finally block closes the last line index even when base street processing throws.
		try
		{

			super.processStreets(createStatistics);

		}
		finally
		{

			// Close the last line look-up file to remove write lock
			
			if (m_lastLineIndex != null)
			{

				try
				{

					m_lastLineIndex.close();

				}
				catch (IOException e)
				{

					DataCreationLogger.getLogger().logInternalError(
							"IOException: USA_AbstractUDDataProvider:: processStreets(): ");

					DataCreationLogger.getLogger().logError(e.getMessage());

					DataCreationLogger.getLogger().logStackTrace(e);

					// Because this is thrown inside finally, it replaces any exception already
					// propagating from super.processStreets.
					throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX);

				}

			}

		}

	}

	/**
	 * The last line lookup file
	 */
	protected MiStringIndexFile			m_lastLineIndex;

	/**
	 * Creates supplementary data files, using the data that has been processed
	 * from the raw source data.
	 */
	public void createOtherFiles() throws DataCreationException
	{
		
		super.createOtherFiles();
		
		// Post info must come first, because the fetcher created below reads the post info files
		// from getPostInfoFilePath.
		createPostInfo();

		// Create the last line look-up file

		createLastLine();

		// Opened only after createLastLine has converted the temporary index into lastline.jdx
		// under the last line path.
		m_lastLineIndex = new MiStringIndexFile();

		try
		{

			m_lastLineIndex.open(StringUtilities.appendToPath(
					getLastLineFilePath(), "lastline", "jdx"));

		}
		catch (IOException e)
		{

			DataCreationLogger.getLogger().logInternalError(
					"IOException: USA_AbstractUDDataProvider:: createOtherFiles(): ");

			DataCreationLogger.getLogger().logError(e.getMessage());

			DataCreationLogger.getLogger().logStackTrace(e);

			throw new DataCreationException(3002,
					e);

		}

		((USA_GenericStreetBuilder) m_dataBuilder)
				.setLastLineIndex(m_lastLineIndex);

		USA_SegmentCompressPostInfoFetcher postInfoFetcher = null;
		
		try
		{
			// A dictionary initialization failure here is logged and rethrown as a
			// POSTINFO_DATA_FILE creation error, so the builder never receives a fetcher.
			postInfoFetcher = new USA_SegmentCompressPostInfoFetcher(getPostInfoFilePath());
		}
		catch(DataDictionaryIntializationException DDIEx)
		{
			DataCreationLogger.getLogger().logInternalError(
					"DataDictionaryIntializationException: USA_AbstractUDDataProvider:: createOtherFiles(): ");
			

			DataCreationLogger.getLogger().logError(DDIEx.getMessage());
            
			DataCreationLogger.getLogger().logStackTrace(DDIEx);
			
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE,
					DDIEx);
		}
		((USA_GenericStreetBuilder) m_dataBuilder)
				.setPostInfoFetcher(postInfoFetcher);

	}

	public void createPostInfo() throws DataCreationException
	{

		// Processes the post info source before indexing, because createPostInfoIndexFile works on
		// the files this step leaves under the post info path.
		processPostInfo(false);
		
		createPostInfoIndexFile();	

	}
	
	public void createPostInfoIndexFile() throws DataCreationException
	{
		// Path plus base name, without an extension. The indexer's temporary output is read back
		// as this name with .tzx, and the converter writes the final key file with .jdx.
		String postInfoFilePathAndBaseName = StringUtilities.appendToPath(getPostInfoFilePath(), getPostInfoFileBaseName());
		
		USA_PostInfoIndexer indexer = new USA_PostInfoIndexer();
		
		indexer.index(postInfoFilePathAndBaseName);
 
		  // Creates the index key file (.jdx) from the temporary index files (.tzx).
		
		USA_PostInfoIndexFileConvertor convertor = new USA_PostInfoIndexFileConvertor(postInfoFilePathAndBaseName+".tzx", 
				postInfoFilePathAndBaseName+".jdx");
		
		if(convertor != null)
		{
			try
			{
				convertor.convert();
			}
			catch(DataCreationException e)
			{
				DataCreationLogger.getLogger().logInternalError(
						"DataCreationException: USA_AbstractUDDataProvider:: createPostInfoIndexFile(): ");
				

				DataCreationLogger.getLogger().logError(e.getMessage());

				DataCreationLogger.getLogger().logStackTrace(e);
				
				// Conversion failures are rethrown as a POSTINFO_INDEX_FILE error, keeping the
				// original as the cause.
				throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE,e);
			}
			
			
		}

	}

	/**
	 * m_lastLineHandler is never assigned in this class, so a subclass must set it before this
	 * runs.
	 */
	public void createLastLine() throws DataCreationException
	{

		try
		{

			// Open the last line data handler

			m_lastLineHandler.open(m_processProperties);

		}
		catch (DataSourceException e)
		{

			DataCreationLogger.getLogger().logInternalError(
					"DataSourceException: USA_AbstractUDDataProvider:: createLastLine(): ");

			DataCreationLogger.getLogger().logError(e.getMessage());

			DataCreationLogger.getLogger().logStackTrace(e);

			throw new DataCreationException(
					3001, e);

		}

		// Write the last line data file

		m_auxWriter.setLastLineDataHandler(m_lastLineHandler);
		// Writes the last line data file through the auxiliary writer using the handler just
		// opened. The next step then expects lastline.tdx under the last line output path.
		m_auxWriter.writeLastLineFile(m_processProperties);
		
		// Create the last line index file

		createLastLineIndexFile();

	}

	public void createLastLineIndexFile() throws DataCreationException
	{

		// The temporary index is read here, and the converted key file is written beside it as
		// lastline.jdx.
		String tempIndex = StringUtilities.appendToPath(getLastLineFilePath(),
				"lastline", ".tdx");

		String newIndex = StringUtilities.appendToPath(getLastLineFilePath(),
				"lastline", ".jdx");

		IndexFileConvertor convertor = new MiStringIndexFileConvertor(
				tempIndex, newIndex);

		try
		{

			convertor.convert();

		}
		catch (DataCreationException e)
		{

			DataCreationLogger.getLogger().logInternalError(
					"DataCreationException: USA_AbstractUDDataProvider:: createLastLineIndexFile(): ");

			DataCreationLogger.getLogger().logError(e.getMessage());

			DataCreationLogger.getLogger().logStackTrace(e);

			// Reported under the LASTLINE_INDEX code, the same one processStreets uses when
			// closing this index fails.
			throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX,
					e);

		}

	}

	public void createGeoInfo() throws DataCreationException
	{
		
		processGeoInfo(false);
		
	}

	public MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException
	{

		// Built once. Country, frequent strings, masks, version and both coordinate scale fields
		// are fixed at that point and never refreshed.
		if (m_streetMetadata == null)
		{

			m_streetMetadata = new MMJComplexDataFileMetadata();

			m_streetMetadata.setCountry("USA");

			m_streetMetadata.setFrequentStrings(m_streetFrequentStrings);

			m_streetMetadata.setDataFileMasks(new DataFileMasks());

			MiVersion version = new MiVersion
					((byte) 4, (byte) 0, (byte) 0 );
			
			m_streetMetadata.setVersion(version);
			m_streetMetadata.setXPow10((byte)6);
			m_streetMetadata.setYPow10((byte)6);
		}

		return m_streetMetadata;

	}

	public IndexFileConvertor getPostInfoIndexFileConvertor(String tempIndex, String newIndex)
	{
		return new USA_PostInfoIndexFileConvertor(tempIndex, newIndex);
	}
	
	public MMJComplexDataFileMetadata getPostInfoMetadata()
			throws DataCreationException
	{

		if (m_postInfoMetadata == null)
		{

			// m_postInfoDataHandler must be a USA_GS_PostInfoDataHandler, otherwise this cast
			// throws. Coordinate scales and version are copied from its metadata, while the masks
			// and country are set here.
			MMJDataFileMetadata metaData = ((USA_GS_PostInfoDataHandler) m_postInfoDataHandler).getPostInfoMetaData();
						
			m_postInfoMetadata = new MMJComplexDataFileMetadata();

			m_postInfoMetadata.setDataFileMasks(new DataFileMasks());

			m_postInfoMetadata.setXPow10(metaData.getXPow10());

			m_postInfoMetadata.setYPow10(metaData.getYPow10());

			m_postInfoMetadata.setCountry("USA");

			m_postInfoMetadata.setVersion(metaData.getVersion());

		}

		return m_postInfoMetadata;

	}

	/**
	 * Returns a list of strings which are the complete file path and name of
	 * each final data file produced by the provider.
	 */
	protected List getFinalFileNames()
	{

		// Assumes the base class returns an ArrayList. Entries are appended to that same list,
		// after the base class's own final names.
		ArrayList fileNameList = (ArrayList) super.getFinalFileNames();

		fileNameList.add(StringUtilities.appendToPath(getStreetFilePath(),
				getStreetFileBaseName(), ".pbx"));

		fileNameList.add(StringUtilities.appendToPath(getStreetFilePath(),
				getStreetFileBaseName(), ".pdx"));

		// lastline.jdr is kept as a final output, while the lastline.tdx and lastline.jdx index
		// files are listed as temporary below.
		fileNameList.add(StringUtilities.appendToPath(getLastLineFilePath(),
				"lastline.jdr"));

		return fileNameList;

	}

	/**
	 * Returns a list of strings which are the complete file path and name of
	 * each temporary data file produced by the provider.
	 */
	protected List getTempFileNames()
	{

		// Extends the base temporary list the same way, adding the street .pst and .pbt files and
		// both last line index files.
		ArrayList fileNameList = (ArrayList) super.getTempFileNames();

		fileNameList.add(StringUtilities.appendToPath(getStreetFilePath(),
				getStreetFileBaseName(), ".pst"));

		fileNameList.add(StringUtilities.appendToPath(getStreetFilePath(),
				getStreetFileBaseName(), ".pbt"));

		fileNameList.add(StringUtilities.appendToPath(getLastLineFilePath(),
				"lastline.tdx"));

		fileNameList.add(StringUtilities.appendToPath(getLastLineFilePath(),
				"lastline.jdx"));

		return fileNameList;

	}

	/*
	 * Returns the output path of the last line files.
	 */
	public String getLastLineFilePath()
	{

		// Every last line file path is built from this property, and the result is null when the
		// property is absent.
		return m_processProperties
				.getProperty("lastLine_outputFilePath");

	}

}
