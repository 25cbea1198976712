/*
 * Reads records from a JDBC database for the IDataSource contract. open connects through the
 * subclass's getConnection, prepares the select statement as forward-only and read-only, runs it,
 * and then counts the matching rows with a separate COUNT(*) query. getNextDataSourceRecordObjects
 * steps the shared ResultSet one row per call and wraps it with the properties. close releases the
 * result set, the statement and the connection. These three are fields shared across calls, so
 * open must come before any read and close last.
 */
package com.zalberio.mapmarker.common.dp.jdbc;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementation of the 'IDataSource' interface for retrieving records from
 * a JDBC datasource.
 */

public abstract class JDBCDataSource implements IDataSource
{
	/**
	 * Passed as is into every record wrapper, where it maps field keys to column names.
	 */
	protected Properties m_properties;
	protected Connection m_conn;
	protected PreparedStatement m_statement;
	protected ResultSet m_rs;

	public static final String KEY_CONNECTION_URL = "connection_url";
	public static final String KEY_USER = "connection_user";
	public static final String KEY_PASSWORD = "connection_password";
	public static final String KEY_SELECT_STATEMENT = "selectStatement";
	
	// Number of records in datasource
	private int m_recordCount = -1;
	
	protected JDBCDataSource( Properties props )
	{
		m_properties = props;
	}

	/**
	 *	Open the datasource.
	 *	The string array must contain data in the order <connectionURL, user,
	 *  password, selectStatement>
	 */

	public void open( String[] args ) throws DataSourceException
	{
		// The select text is checked before any connection is made. An args array with fewer than
		// four elements throws ArrayIndexOutOfBoundsException here.
		if (StringUtils.isEmpty(args[3]))
		{
			throw new DataSourceException(DataSourceException.SETUP,
					"No select statement given");
		}

		try
		{
			m_conn = getConnection(args[0], args[1], args[2]);
			m_statement = m_conn.prepareStatement( args[3],
						ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
			// A driver hint for how many rows are fetched per round trip over the forward-only
			// cursor.
			m_statement.setFetchSize( 1000 );
		}
		catch ( SQLException SQLEx )
		{
			// Failures while connecting or preparing are reported as SETUP, and failures while
			// running the query as OPEN.
			throw new DataSourceException(DataSourceException.SETUP, SQLEx );
		}

		try
		{
			m_rs = m_statement.executeQuery();
		}
		catch ( SQLException SQLEx )
		{
			throw new DataSourceException(DataSourceException.OPEN,
					SQLEx );
		}
		// The count runs on the same connection after the main query has started. If it cannot be
		// worked out, getRecordCount stays at -1.
		determineRecordCount(args[3]);
	}

	protected abstract Connection getConnection( String connectionURL,
			String user, String password ) throws SQLException, DataSourceException;

	/**
	 *	Gets all the 'unparsed' data for next record of the datasource. Use
	 *  <tt>IDataSourceRecord.parse</tt> to parse into a usable form.
	 *
	 *	@return the unparsed record data, or null if there are no more records.
	 */

	public IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException
	{
		// Returns null before open and after close, since both leave m_rs null.
		if ( m_rs == null )
			return null;

		try
		{
			// Every wrapper holds the same ResultSet, so its values are those of the current row
			// only until the next call moves the cursor on.
			if ( m_rs.next() )
				return makeDataSourceRecordObjects( m_rs, m_properties );
		}
		catch ( SQLException SQLEx )
		{
			throw new DataSourceException(DataSourceException.ACCESS,
					SQLEx );
		}

		return null;
	}

	protected IDataSourceRecordObjects makeDataSourceRecordObjects(
			ResultSet rs, Properties properties )
	{
		return new JDBCDataSourceRecordObjects( rs, properties );
	}

	/**
	*	Close down the datasource.
	*/

	public void close() throws DataSourceException
	{
		// Becomes true only if the result set and statement closed normally. If closing them
		// threw, a later failure to close the connection is dropped so that it does not replace
		// the first exception.
		boolean bNoPreviousException = false;
		try
		{
			if ( m_rs != null )
				m_rs.close();

			if ( m_statement != null )
				m_statement.close();

			bNoPreviousException = true;
		}
		catch ( SQLException SQLEx )
		{
			throw new DataSourceException(DataSourceException.CLOSE, SQLEx );
		}
		finally
		{
			// Fields are cleared even when closing fails, so a second close does nothing.
			m_rs = null;
			m_statement = null;
			if ( m_conn != null )
			{
				try
				{
					m_conn.close();
				}
				catch ( SQLException SQLEx )
				{
					// only report this failure if it does not hide an earlier one
					if (bNoPreviousException)
					{
						throw new DataSourceException(DataSourceException.CLOSE,
								SQLEx );
					}
				}
				finally
				{
					m_conn = null;
				}
			}
		}
	}

	public int getRecordCount() throws DataSourceException
	{
		return m_recordCount;
	}
	
	/**
	 * Builds a count query from the select text. The table is the token after FROM, and everything
	 * from WHERE onward is appended. If tokens split on whitespace, "SELECT a FROM roads WHERE x >
	 * 1" becomes "SELECT COUNT(*) FROM roads WHERE x > 1".
	 */
	protected void determineRecordCount( String selectStatementText )
	{
		String tableName = findTableName(selectStatementText);
		if (tableName == null)
			return;
		
		String whereClause = findWhereClause(selectStatementText);

		// Any SQLException is swallowed, so a query that cannot be counted leaves m_recordCount as
		// it was instead of failing open.
		try
		{	
			PreparedStatement recordCountStatement = m_conn.prepareStatement(
					("SELECT COUNT(*) FROM " + tableName + " " + whereClause).trim(),
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
			ResultSet rs = recordCountStatement.executeQuery();
			if ( rs.next() )
				m_recordCount = rs.getInt(1);
			rs.close();
			recordCountStatement.close();
		}
		catch ( SQLException e )
		{
		}	
	}

	private String findTableName(String statement)
	{
		StringWithTokens tokens = new StringWithTokens(statement);
		for (int i=0;i<tokens.size();i++)
		{
			if (tokens.getToken(i).equalsIgnoreCase("FROM"))
			{
				// A FROM with no token after it yields no table, so null is returned and no count
				// is attempted.
				if ((i+1)<tokens.size())
					return tokens.getToken(i+1);
			}
		}
		
		return null;
	}

	private String findWhereClause(String statement)
	{
		StringWithTokens tokens = new StringWithTokens(statement);
		for (int i=0;i<tokens.size();i++)
		{
			if (tokens.getToken(i).equalsIgnoreCase("WHERE"))
			{
				StringBuilder builder = new StringBuilder();
				// j starts at i so the WHERE keyword itself is kept. With no WHERE, the empty
				// string makes the count cover the whole table.
				for ( int j=i;j<tokens.size();j++)
				{
					builder.append(tokens.getToken(j));
					builder.append(' ');
				}
				return builder.toString().trim();
			}
		}
		
		return "";
	}
}
