package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;

import java.util.Properties;

/**
 * This is the basic interface for all the Data Handlers.
 */
public interface IDataHandler
{
	/**
	 * Opens the connection to the data file
	 * 
	 * @param props -- The properties file
	 * @throws DataSourceException 
	 */
	public void open(final Properties props) throws DataSourceException;

	/**
	 * Closes the connection to the data file. 
	 * 
	 * @throws DataSourceException 
	 */
	public void close() throws DataSourceException;
	
	/**
	 * Executes the necessary commands before the utility starts to process the data.
	 * This is needed because various handlers have to do some operation before they
	 * start seeing the data.
	 * 
	 * @throws DataCreationException
	 */
	public void prepare() throws DataCreationException;
	
	/**
	 * reads the next record from the input file and sets the current instance to point
	 * to the current input record
	 * 
	 * @return DataSourceRecord -- Represents the current record read from the input file.
	 * @throws DataCreationException 
	 */
	public Object getNextDataRecord() throws DataCreationException;
	
	/**
	 * Return the array of frequent data file strings for an incremental data processing.
	 * 
	 * @throws DataCreationException
	 */
	public FrequentDataFileStrings getFrequentDataFileStrings(final int identifier) throws DataCreationException;
	
	
}
