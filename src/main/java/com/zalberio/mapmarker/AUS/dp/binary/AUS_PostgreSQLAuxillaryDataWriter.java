/*
 * Feeds post office records from a PostgreSQL query to the inherited auxiliary data writer:
 * getDataSource opens the source, then getNextDataSourceRecord returns one wrapped record per row
 * until the source runs out.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.dp.AUS_PostOfficeDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;

import java.util.Properties;

/**
 * PostgreSQL implementation of the abstract auxillary data writer.
 */
public class AUS_PostgreSQLAuxillaryDataWriter extends AUS_AbstractAuxillaryDataWriter
{
    public AUS_PostgreSQLAuxillaryDataWriter(Properties props)
    {
        super(props);
    }

    protected IDataSource getDataSource(Properties props) throws DataCreationException
    {
        PostgreSQLDataSource source = new PostgreSQLDataSource(props);

        // The open arguments are read from the inherited m_properties, not from props, and are
        // passed in this fixed order: URL, user, password, select statement.
        String[] args =
        {
            m_properties.getProperty("connection_url"),
            m_properties.getProperty("connection_user"),
            m_properties.getProperty("connection_password"),
            m_properties.getProperty("selectStatement")
        };

        try
        {
            source.open(args);
            return source;
        }
        catch (DataSourceException DSEx)
        {
            // Failures while opening and while reading rows are both rethrown as
            // DataCreationException with the same code, keeping the DataSourceException as the
            // cause.
            throw new DataCreationException(2001, DSEx);
        }
    }

    protected IDataSourceRecord getNextDataSourceRecord(IDataSource source) throws DataCreationException
    {
        try
        {
            JDBCDataSourceRecordObjects objects = (JDBCDataSourceRecordObjects) source.getNextDataSourceRecordObjects();

            // A null from the source marks the end of the rows and is returned as null to signal
            // that end.
            if (objects == null)
            {
                return null;
            }
            else
            {
                // Each row is wrapped twice: first as a PostgreSQL record over the JDBC objects,
                // then as the AUS post office record the writer consumes.
                return new AUS_PostOfficeDataSourceRecordImpl(
                    new PostgreSQLDataSourceRecord(objects));
            }
        }
        catch (DataSourceException DSEx)
        {
            throw new DataCreationException(2001, DSEx);
        }
    }
}
