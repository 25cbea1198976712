package com.zalberio.mapmarker.XWG.dp.binary.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Data source reading all records of a single PostgreSQL table.
 */

public class XWG_PostgreSQLTable implements IDataSource
{
    /** m_recordCount records in this table **/
	private int m_recordCount = 0;

    /** m_country country code for the records of this table **/
	private String m_country;

    /** m_tableName name of the table to get records from **/
    protected String m_tableName;

    /** m_query query string **/
    private String m_query;

    /** m_connection existing JDBC connection to use **/
    private Connection m_connection;

    /** The properties of the data source: used for the creation of the RecordObjects object **/
    protected Properties m_properties;

    /** Prepared statement used to get the results **/
    protected PreparedStatement m_selectStatement;

    /** Result set used to read records from **/
    protected ResultSet m_rs;

    /**
     * Constructor
     * <P>
     * @param   connection  JDBC connection to a PostgreSQL database
     * @param   properties  init properties for this data source
     * @param   tableName   name of table to read records from
     * @param   country     country code for the data supplied from this table
     */
	public XWG_PostgreSQLTable(final Connection connection,
							   final Properties properties,
							   final String tableName,
							   final String country)
	{
		m_connection = connection;
		m_properties = properties;
		m_tableName = tableName;
        m_country = country;
        // The query text is fixed here from the table name, so changing m_tableName later does not
        // change what open() selects.
        m_query = buildTableQuery(tableName);
	}


	/**
	 *
	 * <p>Get the next record
	 *
	 * <p>Implementation of IDataSource.getNextDataSourceRecordObjects()
	 * return  IDataSourceRecordObjects       null when no more records
     * throws DataSourceException             if something goes wrong.
	 */

	public IDataSourceRecordObjects getNextDataSourceRecordObjects()
		throws DataSourceException
	{
	    // check for no recordset
	    if (this.m_rs == null)
	    {
	        // Before open() there is no result set, so reads simply report end of data.
	        return null;
        }

        try
		{
 			// check for no more records
            if (!this.m_rs.next())
            {
                return null;
            }
            else
            {
                // The record objects wrap the live result set positioned on the current row, so
                // they must be used before the next call advances it.
                return new JDBCDataSourceRecordObjects(m_rs, m_properties);
            }
		}
		catch (final SQLException SQLEx)
		{
			throw new DataSourceException(DataSourceException.ACCESS, SQLEx);
		}
    }




	/**
	 *
	 * <p> Close the data source, releasing the result set and the prepared
	 * statement and dropping the reference to the connection.
	 * <p> Implementation of IDataSource.
	 * throws DataSourceException if unable to close the data source
	 */
	public void close() throws DataSourceException
    {
        // Records whether the result set was closed, so the finally block knows whether the
        // statement still needs closing.
        boolean bResultSetClosed = false;

        try
		{
            try
			{
                if (m_rs != null)
               {
                      m_rs.close();
               }
               // Set even when there was no result set, so the finally block skips the second
               // statement close.
               bResultSetClosed = true;
                m_rs = null;
				if ( m_selectStatement != null )
				{
                    m_selectStatement.close();
				}
               m_selectStatement = null;
			}
			catch (final SQLException SQLEx)
			{
				throw new DataSourceException(DataSourceException.CLOSE, SQLEx);
			}
        }
       finally
        {
			// Only after a failed result set close: the statement is closed quietly so the
			// original exception still propagates.
			if (!bResultSetClosed)
			{
				try
				{
					if (m_selectStatement != null)
					{
						m_selectStatement.close();
					}
				}
				catch (final SQLException SQLEx){}
			}
	        m_rs = null;
			m_selectStatement = null;
            // Dropping the connection means open() cannot be called again on this object; the
            // connection itself is not closed here.
            m_connection = null;
		}
	}

	/**
	 *  Private method to construct the query for retrieving records from the
     *  table.
     *  <P>
     * @param   tableName   name of the table to get records from
     * @return  a string containing a select statement for the table
	 */
	private String buildTableQuery(final String tableName)
	{
		StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("select * from ");
        // The table name is appended as given, so it must already be a valid SQL identifier.
        sbQuery.append(tableName);
		return sbQuery.toString();
	}



	/**
	 *
	 * <p> open() opens and prepares a data source for subsequent record reads.
	 * <p> Implementation of IDataSource.
	 *
     * @exception throws DataSourceException if unable to open data source
	 */
	public void open ( final String[] params) throws DataSourceException
	{

        // get the number of records
        determineRecordCount();

        // create a prepared statement to get the results
        try
        {
    		// Forward-only, read-only matches the single sequential pass made by
    		// getNextDataSourceRecordObjects().
    		m_selectStatement = m_connection.prepareStatement(m_query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		}
		catch (final SQLException SQLEx)
		{
			throw new DataSourceException(DataSourceException.SETUP, SQLEx);
		}

		// execute the query to return the records in the table
        try
		{
            // The count was taken in a separate query, so rows changed between the two queries
            // make it differ from the rows actually read.
            m_rs = m_selectStatement.executeQuery();
		}
		catch (final SQLException SQLEx)
		{
			throw new DataSourceException(DataSourceException.OPEN, SQLEx);
		}
	}




	/**
	 *
	 * <p> getRecordCount
	 * <p> Get the number of records in this source.
	 * <p> Implementation of IDataSource.
	 *
     * @return  number of records in this source
	 */
	public int getRecordCount()
	{
		// Stays 0 until open() has run, or if counting failed.
		return m_recordCount;
	}





	/**
     *  Determines the number of records in the table
	 */
	protected void determineRecordCount()
	{
		// Any SQL error is swallowed, leaving the count unchanged; the statement and result set
		// are then left unclosed.
		try
		{
			// count the records in the table
            PreparedStatement recordCountStatement = m_connection.prepareStatement("SELECT COUNT(*) FROM " + m_tableName,
                                                                                   ResultSet.TYPE_FORWARD_ONLY,
                                                                                   ResultSet.CONCUR_READ_ONLY);

            ResultSet rs = recordCountStatement.executeQuery();

			if (rs.next())
			{
				// An empty table still returns one row with 0.
				m_recordCount = rs.getInt(1);
            }
            rs.close();
			recordCountStatement.close();
		}
        catch (SQLException SQLEx)
        {
        }
	}



    /**
     * Method to return the country code identifying this table.
     * @return      java.lang.String        country code for this table (ISO 3166)
    */

    public String getCountryCode()
    {
        return m_country;
    }

}
