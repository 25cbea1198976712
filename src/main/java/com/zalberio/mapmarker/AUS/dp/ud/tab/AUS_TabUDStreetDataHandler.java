package com.zalberio.mapmarker.AUS.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

/**
 * Reads records from a TAB file and transforms into internally used open structure.
 */
public class AUS_TabUDStreetDataHandler extends TabStreetDataHandler
{

    /**
     * The comparators and the temp handler are passed unchanged to TabStreetDataHandler, which
     * handles ordering and temp storage.
     */
    public AUS_TabUDStreetDataHandler(IDataSource dataSourceAccess,
                                   IDataSourceRecordConvertor dataConvertor, 
                                   IIntermediateDataHandler intermediateHandler,
                                   MMJStreetRecordComparator streetComparator,
                                   MMJSegmentComparer segmentComparer,
                                   ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, streetComparator, segmentComparer, tempHandler);
    }

    /**
     * Return a user defined internal data record
     * @param recordObjects the tab record objects
     * @return the user defined street data source record
     */
    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recordObjects)
    {
        // The cast assumes the TAB data source supplies TabDataSourceRecordObjects. Any other type
        // throws ClassCastException.
        return new AUS_TabUDStreetDataSourceRecordImpl((TabDataSourceRecordObjects)recordObjects);
    }
}
