/*
 * Provides the PostgreSQL connection step for the JDBC data source by loading the driver and
 * opening a connection through DriverManager.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class PostgreSQLDataSource extends JDBCDataSource
{
    public PostgreSQLDataSource(Properties props)
    {
        super(props);
    }
    
	@Override
	protected Connection getConnection(String connString, String connUser, String connPwd) throws SQLException, DataSourceException
	{
		// Loading the driver class by name registers it with DriverManager; an absent driver is
		// reported as a SETUP DataSourceException instead of a raw ClassNotFoundException.
		try
		{ Class.forName("org.postgresql.Driver"); }
		catch(ClassNotFoundException CNFEx)
		{ throw(new DataSourceException(DataSourceException.SETUP, CNFEx)); }

		return(DriverManager.getConnection(connString, connUser, connPwd));
	}
}
