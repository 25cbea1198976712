/*
 * Extends the tab street handler so that every record it builds also carries an intermediate data
 * file format handler. The constructor passes six collaborators to the superclass and keeps the
 * seventh. makeDataSourceRecord wraps the current record objects together with that handler. close
 * shuts the superclass down before closing the handler's connections.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IIntermediateDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

public class TAbIntermediateStreetDataHandler extends TabStreetDataHandler
{
    /**
     * The same instance is handed to every record made by makeDataSourceRecord, and only close
     * closes it.
     */
    private IIntermediateDataFileFormatHandler m_IntermediateFileHandler;


    public TAbIntermediateStreetDataHandler( IDataSource dataSourceAccess,
                                     IDataSourceRecordConvertor dataConvertor,
                                     IIntermediateDataHandler intermediateHandler,
                                     MMJStreetRecordComparator streetComparator,
                                     MMJSegmentComparer segmentComparer,
                                     ITempDataRecordHandler tempHandler,
                                     IIntermediateDataFileFormatHandler intermediateFileHandler )
    {
        super( dataSourceAccess, dataConvertor, intermediateHandler,
             streetComparator, segmentComparer, tempHandler );

        m_IntermediateFileHandler = intermediateFileHandler;
    }

    protected IIntermediateDataFileFormatHandler getIntermediateDataFileFormatHandler()
    {
        return m_IntermediateFileHandler;
    }

    protected IDataSourceRecord makeDataSourceRecord( IDataSourceRecordObjects dataSourceRecordObjects )
    {
        // The cast requires TabDataSourceRecordObjects; any other IDataSourceRecordObjects
        // implementation fails here with ClassCastException.
        return new TabIntermediateStreetDataSourceRecord( ( TabDataSourceRecordObjects ) dataSourceRecordObjects, m_IntermediateFileHandler );
    }

    public void close() throws DataSourceException
    {
        super.close();

        // Runs only after super.close returns normally; if the superclass throws
        // DataSourceException, this method does not close the handler's connections.
        m_IntermediateFileHandler.closeConnections();
    }
}
