/*
 * Reads Canadian postal range rows from PostgreSQL for the abstract postal range handler.
 * openDataSource builds the connection arguments from the handler's properties, opens the source
 * and sets the QC flag. getRecordCount and getNextRecord then read from that source, so both need
 * openDataSource to run first because m_dataSource is null until then.
 */
package com.zalberio.mapmarker.CAN.dp.postgresql;

import com.zalberio.mapmarker.CAN.dp.CAN_AbstractPostalRangeDataHandler;
import com.zalberio.mapmarker.CAN.dp.IPostalRangeRecord;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.Properties;

public class CAN_PostgreSQLPostalRangeDataHandler extends CAN_AbstractPostalRangeDataHandler
{
    private PostgreSQLDataSource m_dataSource;


    public CAN_PostgreSQLPostalRangeDataHandler(Properties properties, IParser parser, IConstraints constraints)
    {
        super(properties, parser, constraints);
    }

    protected void openDataSource() throws DataSourceException
    {
        final Properties props = getProperties();
        final String[] args;
        // The order is URL, user, password, select statement, which is the order passed to open
        // below.
        args = new String[4];
        args[0] = props.getProperty("connection_url");
        args[1] = props.getProperty("connection_user");
        args[2] = props.getProperty("connection_password");
        args[3] = props.getProperty("selectStatement");

        // Create dataSourceAccess and perform a query

        m_dataSource = new PostgreSQLDataSource(props);
        m_dataSource.open(args);
        // Any case of "qc" in the select statement turns QC mode on, e.g. a statement naming a
        // table that contains "QC"; reaching this line with no selectStatement property throws
        // NullPointerException.
        if (args[3].toLowerCase().contains("qc")) {
            System.out.println("Processing QC");
            m_bQC = true;
        }
    }

    protected int getRecordCount() throws DataSourceException
    {
        return m_dataSource.getRecordCount();
    }

    protected IPostalRangeRecord getNextRecord() throws DataSourceException
    {
        final JDBCDataSourceRecordObjects objects = (JDBCDataSourceRecordObjects) m_dataSource.getNextDataSourceRecordObjects();
        // A null from the source marks the end of the rows, and it is passed on as null so the
        // caller stops.
        if (objects == null)
        {
            return null;
        }
        // Each row is wrapped in a PostgreSQL record, then in the postal range adapter that maps
        // its field names.
        return new CAN_PostalRangeRecordImpl(new PostgreSQLDataSourceRecord(objects));
    }
}
