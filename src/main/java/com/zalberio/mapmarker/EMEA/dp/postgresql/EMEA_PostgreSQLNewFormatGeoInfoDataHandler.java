/*
 * Reads new-format geo-info rows from PostgreSQL, wraps each one in the EMEA new-format record,
 * and opens its data source from configuration properties. openDataSourceAccess passes the
 * handler's own data source and properties to the static openDataSource. That method reads four
 * property keys and hands them to ds.open as one positional array: URL, user, password, then
 * select statement. Unlike the sibling handlers, it extends AbstractGeoInfoDataHandler directly
 * and keeps no record buffer of its own.
 */
package com.zalberio.mapmarker.EMEA.dp.postgresql;

import com.zalberio.mapmarker.EMEA.dp.EMEA_NewFormatGeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.AbstractGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;

import java.util.Properties;

public class EMEA_PostgreSQLNewFormatGeoInfoDataHandler extends AbstractGeoInfoDataHandler
{
    public EMEA_PostgreSQLNewFormatGeoInfoDataHandler(IDataSource dataSourceAccess,
            IDataSourceRecordConvertor dataConvertor,
            IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }
    
    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
    {
        return new EMEA_NewFormatGeoInfoDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects)objects));
    }
    
    /**
     * Being static, this lets any IDataSource be opened from a Properties object without a handler
     * instance.
     */
    public static void openDataSource(IDataSource ds, Properties dataProperties)
    throws DataSourceException
    {
        // Properties.getProperty returns null for a missing key, so an absent setting reaches
        // ds.open as a null entry rather than failing here.
        String connectionUrl = dataProperties.getProperty("connection_url");
        String connectionUser = dataProperties.getProperty("connection_user");
        String connectionPassword = dataProperties.getProperty("connection_password");
        String selectStatement = dataProperties.getProperty("selectStatement");
        
        // The data source gets these values only by position, so swapping two entries would, for
        // example, pass the password as the user.
        ds.open(new String[] {connectionUrl, connectionUser, connectionPassword, selectStatement});
    }
    
    /**
     * Uses the data source and properties the handler already holds, so the static path and this
     * one open the source the same way.
     */
    protected void openDataSourceAccess()
    throws DataSourceException
    {
        openDataSource(getDataSourceAccess(),
                this.getDataProperties());
    }
}
