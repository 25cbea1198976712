package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * Implementation of AbstractStreetDataHandler for TAB street data.
 */
public class TabStreetDataHandler extends AbstractStreetDataHandler {

    /**
     * Create a TabStreetDataHandler for street data.
     * @param dataSourceAccess  IDataSource implementation for reading street data.
     * @param dataConvertor     IDataSourceRecordConvertor for converting street data.
     * @param intermediateHandler   IIntermediateDataHandler for writing data to an intermediate file.
     * @param streetComparator      MMJStreetRecordComparator for sorting street data.
     * @param segmentComparer           MMJSegmentComparer for sorting segment data.
     * @param tempHandler     Handler for writing temporary street data.
     */
    public TabStreetDataHandler(IDataSource dataSourceAccess
                              , IDataSourceRecordConvertor dataConvertor
                              , IIntermediateDataHandler intermediateHandler
                              , MMJStreetRecordComparator streetComparator
                              , MMJSegmentComparer segmentComparer
                              , ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, streetComparator
             , segmentComparer, tempHandler);
    }

    /*--------------------------------------------------------------------------------------
      AbstractStreetDataHandler
    --------------------------------------------------------------------------------------*/

    /**
     * Open the data source for processing.
     * @throws DataSourceException 
     */
    protected void openDataSourceAccess() throws DataSourceException
    {
        // The order street_inputTable, startRow, endRow is the argument layout the data source's
        // open expects; missing properties are passed as null.
        String[] accessArgs = new String[3];
        accessArgs[0] = getDataProperties().getProperty("street_inputTable");
        accessArgs[1] = getDataProperties().getProperty("startRow");
        accessArgs[2] = getDataProperties().getProperty("endRow");
        getDataSourceAccess().open(accessArgs);
    }

    /**
     * Creates a TabStreetDataSourceRecord for returning data to read for this data source record.
     * @param objects   IDataSourceRecordObjects containing common objects for the record.
     * @return  IDataSourceRecord that implements reading from the record.
     */
    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
    {
        // The cast assumes the base handler supplies TabDataSourceRecordObjects; any other objects
        // type fails here with ClassCastException.
        return new TabStreetDataSourceRecord((TabDataSourceRecordObjects)objects);
    }

}
