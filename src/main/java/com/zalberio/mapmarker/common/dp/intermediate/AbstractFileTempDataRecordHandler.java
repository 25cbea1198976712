/*
 * Base for temp record handlers that keep their records in a temporary file. open creates the file
 * in the constructor's directory and opens a RandomAccessDataStream on it, which subclasses reach
 * through getDataFile. close closes that stream and deletes the file. getDataFile returns null
 * until open succeeds. Calling close on a handler that was never opened only logs an internal
 * error.
 */
package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.File;
import java.io.IOException;

public abstract class AbstractFileTempDataRecordHandler implements ITempDataRecordHandler
{

	
	public AbstractFileTempDataRecordHandler(String path)
	{
		m_path = path;
	}
	
	private String m_path;
	private File m_file;
	private RandomAccessDataStream m_dataFile;
	
	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler#open()
	 */
	public void open() throws DataSourceException
	{
		try
		{
			// The prefix "tmp" with a null suffix lets File.createTempFile pick a unique name
			// ending in ".tmp".
			m_file = File.createTempFile("tmp", null, new File(m_path));
			m_dataFile = new RandomAccessDataStream(m_file);
		}
		catch (IOException IOEx)
		{
			throw new DataSourceException("Unable to create file in: " + m_path, IOEx);
		}
		
		
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler#close()
	 */
	public void close() throws DataSourceException
	{
		// Both fields are null only before open.
		if (m_dataFile == null && m_file == null)
		{
			DataCreationLogger.getLogger().logInternalError("AbstractFileTempDataRecordHandler never opened");			
			return;
		}
		
		try
		{
			m_dataFile.close();
			m_file.delete();
		}
		catch (IOException IOEx)
		{
			throw new DataSourceException("Unable to close", IOEx);
		}
	}
	
	protected RandomAccessDataStream getDataFile()
	{
		return m_dataFile;
	}


}
