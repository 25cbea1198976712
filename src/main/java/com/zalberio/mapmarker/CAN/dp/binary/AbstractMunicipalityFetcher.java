package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.MunicipalityRecord;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.PreLoadedData;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * class to load and read municipality data dictionary records
 * 
 * the purpose of this class is to be a base class that handles loading the appropiate municipality data
 * file.  
 */
abstract class AbstractMunicipalityFetcher
{
	// data file names 
	private static final String DATA_FILE = "municip.jdr";
	/**
	 * Extended format file, used only when the older-format file is absent from the data path.
	 */
	private static final String NEW_DATA_FILE = "extmunicip.jdr";

	private IDataAccess m_dataAccess;
	protected abstract IDataAccess getDataAccessType();
	protected final IDataAccessHelper getDataAccessHelperType()
	{
		// Must match the helper the constructor gave PreLoadedData, so records read and created
		// use the same layout.
		if(m_useOldFormat) return new MunicipalityDataAccessHelper();
		else return new ExtendedMunicipalityDataAccessHelper();
	}

	private final boolean m_useOldFormat;

	/**
	 * Creates a PreLoadedData object for the municipality data file
	 *
	 * @param dataPath Path to the data files.
	 *
	 * @exception DataDictionaryIntializationException thrown if the municipality file cannot be opened.
	 */
	protected AbstractMunicipalityFetcher(String dataPath) throws DataDictionaryIntializationException
	{
		String fileToLoad = null;

		// check if old file exists first.
		File testFile = new File(StringUtilities.appendToPath(dataPath, DATA_FILE));
		// Prefers the older-format file when both exist; the choice fixes m_useOldFormat for the
		// object's lifetime.
		if(testFile.exists())
		{
			m_dataAccess = new PreLoadedData(new MunicipalityDataAccessHelper());
			fileToLoad = DATA_FILE;
			m_useOldFormat = true;
		}
		else
		{
			m_dataAccess = new PreLoadedData(new ExtendedMunicipalityDataAccessHelper());
			fileToLoad = NEW_DATA_FILE;
			m_useOldFormat = false;
		}

		try{
			// Every load failure, including a missing file, is reported as a
			// DataDictionaryIntializationException carrying the cause.
			m_dataAccess.init(StringUtilities.appendToPath(dataPath, fileToLoad));
		}catch(FileNotFoundException FNFEx)
		{
			throw new DataDictionaryIntializationException("Unable to find muncipality file", FNFEx);
		}catch(IOException IOEx)
		{
			throw new DataDictionaryIntializationException("Unable to open municipality file", IOEx);
		}catch(DataAccessException DAEx)
		{
			throw new DataDictionaryIntializationException("Unable to open municipality file", DAEx);
		}
	}

	/**
	 * get record at the specified offset into the municipalities data file
	 *
	 * @param offset offset to seek to before reading in record
	 *
	 * @return MunicipalityRecord corresponding to offset
	 *
	 * @exception DataAccessException thrown if record cannot be read.
	 */
	MunicipalityRecord getRecordAt(long offset) throws DataAccessException
	{
		return (MunicipalityRecord)m_dataAccess.getRecord(offset);
	}
}
