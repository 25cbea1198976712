/*
 * Turns data-processing properties into the positional argument array a data source's open call
 * expects; the PostgreSQL street, post and geo handlers route openDataSourceAccess through it.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;

import java.util.Properties;

public class PostgreSQLDataHandler
{
    private PostgreSQLDataHandler()
    {
    }
    
    public static void openDataSource(IDataSource dataSourceAccess, Properties dataProperties) throws DataSourceException
    {
        // Slot order matters: URL, user, password, then select statement; a missing property
        // leaves its slot null.
        String[] args = new String[4];
        args[0] = dataProperties.getProperty("connection_url");
        args[1] = dataProperties.getProperty("connection_user");
        args[2] = dataProperties.getProperty("connection_password");
        args[3] = dataProperties.getProperty("selectStatement");
        dataSourceAccess.open(args);
    }
}
