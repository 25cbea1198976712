/*
 * Supplies the PostgreSQL parts of the JDBC intermediate handler: how to open a connection, and
 * the select text that goes before and after a table name, with one ID parameter.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCIntermediateDataHandler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class PostgreSQLIntermediateDataHandlerImpl extends JDBCIntermediateDataHandler
{

    public String SELECT_STATEMENT_START = "SELECT F_ADD, ADD, SEQNR, SOL FROM ";
    public String SELECT_STATEMENT_END = " WHERE ID = ?";
    
    public PostgreSQLIntermediateDataHandlerImpl(Properties properties)
    {
        super(properties);
    }

    protected Connection getConnection(String dbURL, String dbUserName, String dbUserPassword) throws SQLException, DataSourceException
    {    
        try
        {
            // Loading the driver class by name registers it with DriverManager; if the PostgreSQL
            // driver is not on the classpath, this becomes a SETUP DataSourceException instead of
            // a connection failure.
            Class.forName("org.postgresql.Driver");
        }
        catch(ClassNotFoundException CNFEx)
        {
            throw new DataSourceException(DataSourceException.SETUP, CNFEx);
        }

        return DriverManager.getConnection(dbURL, dbUserName, dbUserPassword);
    }
    
    protected String getSelectStatementStart()
    {
        return SELECT_STATEMENT_START;
    }
    
    protected String getSelectStatementEnd()
    {
        return SELECT_STATEMENT_END;
    }
}
