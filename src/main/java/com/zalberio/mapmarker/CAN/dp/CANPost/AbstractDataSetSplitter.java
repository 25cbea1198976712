package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.utils.NIOOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * AbstractDataSetSplitter defines the interface for a class that splits up a CANPost data set.
 */
public abstract class AbstractDataSetSplitter
{
	private String m_statisticsFileSpec;
	
	/**
	 * Constructor.
	 * @param statisticsFileSpec the file to write the statistics to.
	 */
	public AbstractDataSetSplitter(String statisticsFileSpec)
	{
		m_statisticsFileSpec =  statisticsFileSpec;
	}
	
	/**
	 * Returns a IDataSource.
	 */
	protected abstract IDataSource initDataSource() throws DataSourceException;
	
	/**
	 * Returns a IDataSourceRecordObjectsOutputer.
	 */
	protected abstract IDataSourceRecordObjectsOutputer initOutputer() throws DataSourceException;
	
	/**
	 * Reads every record before writing statistics, so the statistics cover the whole data set.
	 * Each record is cast to ICANPostDataSourceRecordObjects, and a source that yields any other
	 * type makes this throw ClassCastException.
	 */
	public void splitData() throws DataSourceException
	{
		// init IDataSource.
		IDataSource source = initDataSource();
		
		// init Outputer.
		IDataSourceRecordObjectsOutputer outputer = initOutputer();
		
		// read all ICANPostDataSourceRecordObjects.
		ICANPostDataSourceRecordObjects recordObjects;
		// A null from getNextDataSourceRecordObjects marks the end of the input.
		while ((recordObjects = (ICANPostDataSourceRecordObjects) source.getNextDataSourceRecordObjects()) != null)
		{
			outputer.putRecord(recordObjects);
		}
		
		// get statistics.
		try
		{
			// A failure to write statistics is reported and then ignored, so the source and the
			// outputer are still closed.
			OutputStream os = new NIOOutputStream(new File(m_statisticsFileSpec));
			PrintWriter out = new PrintWriter(os);
			out.println(outputer.getStatistics());
			out.close();
		}
		catch (IOException IOEx)
		{
			System.err.println("Unable to write statistics.");
			IOEx.printStackTrace(System.err);
		}
		
		// shutdown.
		source.close();
		// If a DataSourceException is thrown earlier, splitData returns before reaching these
		// close calls.
		outputer.close();
	}
}
