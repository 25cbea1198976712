package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.dp.tab.AUS_TabPostOfficeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;

import java.util.Properties;

/**
 * An extension of AUS_AbstractAuxillaryDataWriter, this writes auxillary data to the creation of the binary data file for
 * files using a TAB process.
 *
 * @see com.zalberio.mapmarker.AUS.dp.binary.AUS_AbstractAuxillaryDataWriter
 */
public class AUS_TabAuxillaryDataWriter extends AUS_AbstractAuxillaryDataWriter {
    
    // property key naming the post office input table
    private static final String POSTOFFICE_INPUT_TABLE_KEY = "postOffice_inputTable";

    /**
     * Constructor, this will create a class to write the auxillary data using the specified processing properties.
     *
     * @param properties the processing properties to use.
     */
    public AUS_TabAuxillaryDataWriter(Properties properties) {
        super(properties);
    }
    
    /**
     * Gets a data source to use to process the auxillary data.  This will return a TabFileDataSource.
     *
     * @param processingProperties the processing properties to use.
     * 
     * @return a DataSource which can be used.
     * 
     * @throws com.zalberio.mapmarker.common.dp.binary.DataCreationException if the data cannot be processed.  The
     * exception will state why the data could not be processed, e.g. resources being unavailable.
     */
    @Override
    protected IDataSource getDataSource(Properties processingProperties) throws DataCreationException {
        // Uses the writer's stored properties, not the processingProperties argument.
        IDataSource fileSource = new TabFileDataSource(m_properties);
        try {
            String[] args = new String[1];
            // The table named by the postOffice_inputTable property is the only argument passed to
            // open.
            args[0] = getProperty(POSTOFFICE_INPUT_TABLE_KEY);
            fileSource.open(args);
            return fileSource;
        } catch (DataSourceException DSEx) {
            // Open failures are wrapped with error code 2001, the same code used for read failures
            // below.
            throw new DataCreationException(2001, DSEx);
        }
    }
    
    /**
     * Returns the next data source record from the data source.
     *
     * @param dataSource the DataSource to get the record from.
     *
     * @return the next data source record, or null if there are no more records.
     * 
     * @throws com.zalberio.mapmarker.common.dp.binary.DataCreationException if the data cannot be processed.  The
     * exception will state why the data could not be processed.
     */    
    @Override
    protected IDataSourceRecord getNextDataSourceRecord(IDataSource dataSource) throws DataCreationException {
        try {
            // The cast assumes the source is a TabFileDataSource as created by getDataSource;
            // another source type would throw ClassCastException.
            TabDataSourceRecordObjects fileObjects = (TabDataSourceRecordObjects)dataSource.getNextDataSourceRecordObjects();
            // A null result marks the end of the data and is passed on as null.
            if (fileObjects == null) return null;
            // Each record is wrapped as a post office record, so this writer only reads post
            // office data.
            IDataSourceRecord dataSourceRecord = new AUS_TabPostOfficeDataSourceRecord(fileObjects);
            return dataSourceRecord;
        } catch (DataSourceException DSEx) {
            throw new DataCreationException(2001, DSEx);
        }
    }
}
