package com.zalberio.mapmarker.common.dp;

/**
 * This interface provides a standard way for a Data Source Record Converter to
 * obtain data.  An IDataSourceRecordConvertor implementation should be able to
 * handle multiple types of data sources via individual implementations of this
 * interface.
 */
public interface IDataSource
{
	/**
	 * If not supported, {@link #getRecordCount()} will return this value.
	 */
	int RECORD_COUNT_UNSUPPORTED = -1;
	
	/**
	 * Opens this data source using the given parameters.
	 *
	 * @param args the parameters necessary to open this data source
     * @throws DataSourceException if a failure occurs
	 */
	void open(String[] args) throws DataSourceException;
	
	/**
	 * Retrieves the IDataSourceRecordObjects for the next record in this data source.
	 *
	 * @return the next record, or null if there are no more records
     * @throws DataSourceException if a failure occurs
	 */
	IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException;
	
	/**
	 * Closes this data source.  No subsequent calls to other methods in this
	 * interface must succeed.
	 *
     * @throws DataSourceException if a failure occurs
	 */
	void close() throws DataSourceException;
	
	/**
	 * Retrieves the total number of records in this data source, or
	 * {@link #RECORD_COUNT_UNSUPPORTED} if not supported.
	 *
	 * @return the total number of records in this data source, or
	 * {@link #RECORD_COUNT_UNSUPPORTED} if not supported.
     * @throws DataSourceException if a failure occurs
	 */
	int getRecordCount() throws DataSourceException;
}
