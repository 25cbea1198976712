package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.dp.tab.FRA_TabStreetDataRecord;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IIntermediateDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabIntermediateStreetDataHandler2;

/**
 *  dataHandler operations on street data (TAB data source).
 *
 */
public class FRA_TabStreetDataHandler extends TabIntermediateStreetDataHandler2 {


    /**
     *  Constructor
     *
     * @param dataSourceAccess The data source access.
     * @param dataConvertor Data convertor for conversion of raw data to intermediate data.
     * @param intermediateHandler Intermediate data handler for intermediate data operations.
     * @param streetComparator Street comparator.
     * @param segmentComparer Segment comparator.
     * @param tempRecordHandler Temp data record handler.
     * @param intermediateDataFileFormatHandler File format handler.
     */
    public FRA_TabStreetDataHandler(IDataSource dataSourceAccess,
            IDataSourceRecordConvertor dataConvertor,
            IIntermediateDataHandler intermediateHandler,
            MMJStreetRecordComparator streetComparator,
            MMJSegmentComparer segmentComparer,
            ITempDataRecordHandler tempRecordHandler,
            IIntermediateDataFileFormatHandler intermediateDataFileFormatHandler) {
        // All arguments go straight to the base class; this class only changes the record type it
        // produces.
        super(dataSourceAccess, dataConvertor, intermediateHandler, streetComparator, segmentComparer, tempRecordHandler, intermediateDataFileFormatHandler);
    }

    /**
     * Creates a new instance of a street data record.
     * @param recordContents The contents of the data record.
     * @return A instance of IDataSourceRecord.
     */
    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recordContents){
        // recordContents must be a TabDataSourceRecordObjects, or the cast throws
        // ClassCastException. The file format handler given to the constructor is passed to every
        // record.
        return new FRA_TabStreetDataRecord( (TabDataSourceRecordObjects) recordContents, this.getIntermediateDataFileFormatHandler());
    }

}
