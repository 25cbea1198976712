/*
 * Standalone main that exercises the PostgreSQL source end to end: it builds connection
 * properties, opens a query, walks every row logging its street name and each geometry coordinate,
 * then closes the source.
 */
package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecord;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostgreSQLDataSourceJig
{
    static final Logger logger = LoggerFactory.getLogger(PostgreSQLDataSourceJig.class);
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args)
    {
        Properties props = new Properties();
        props.setProperty("connection_url", "jdbc:postgresql://db-host.example:5432/sample_db");
        props.setProperty("connection_user", "<db_user>");
        props.setProperty("connection_password", "<db_password>");
        // PostgreSQLDataSourceRecord throws a GEOMETRY DataSourceException when no 'geomColumn'
        // mapping is present in data processing properties, so this entry is needed before any
        // points are read.
        props.setProperty("geomColumn", "geom");
        
        PostgreSQLDataSource source = new PostgreSQLDataSource(props);
        try
        {
            // Uses the same four-slot layout as PostgreSQLDataHandler.openDataSource, but the
            // query is fixed here instead of read from the selectStatement property.
            String[] sourceArgs = new String[4];
            sourceArgs[0] = props.getProperty("connection_url");
            sourceArgs[1] = props.getProperty("connection_user");
            sourceArgs[2] = props.getProperty("connection_password");
            sourceArgs[3] = "SELECT * FROM mn201606.vw_yem_stref_eng";
            source.open(sourceArgs);            
            logger.debug("Number of records found in table: " + source.getRecordCount());
            logger.debug("");
            logger.debug("");
            
            IDataSourceRecordObjects objects;
            // The loop ends when getNextDataSourceRecordObjects returns null.
            while((objects = source.getNextDataSourceRecordObjects()) != null)
            {
                // Each row is cast to the JDBC objects type that the PostgreSQL record constructor
                // takes, so this jig works only with a JDBC-based source.
                JDBCDataSourceRecord record = new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects)objects);
                logger.debug(record.getFieldStringValue("streetname"));
                ArrayList<DirectPosition> geometry = record.getRecordPoints();
                for(DirectPosition dp : geometry)
                    logger.debug(dp.toString());
                logger.debug("");
                logger.debug("");
            }
            source.close();
        }catch(DataSourceException DSEx){}
    }    
}
