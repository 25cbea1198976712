/*
 * Street data handler that differs from TAbIntermediateStreetDataHandler only in the record it
 * makes for each source row. That record is a TabIntermediateStreetDataSourceRecord2, which finds
 * intermediate house numbers through per-side indicator columns rather than the range status. The
 * constructor forwards all seven collaborators unchanged to the superclass.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IIntermediateDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

public class TabIntermediateStreetDataHandler2
extends TAbIntermediateStreetDataHandler
{
    public TabIntermediateStreetDataHandler2(IDataSource dataSourceAccess,
            						 IDataSourceRecordConvertor dataConvertor,
            						IIntermediateDataHandler intermediateHandler, 
                                    MMJStreetRecordComparator streetComparator,
                                    MMJSegmentComparer segmentComparer, 
                                    ITempDataRecordHandler tempHandler
                                    , IIntermediateDataFileFormatHandler intermediateFileHandler)
    {
super(dataSourceAccess,dataConvertor,intermediateHandler,streetComparator,segmentComparer,tempHandler, intermediateFileHandler);
    }
    
    /**
     * The cast throws ClassCastException for any objects that are not TabDataSourceRecordObjects.
     * The intermediate file format handler taken from the superclass is handed on so the record
     * can look up its irregular house numbers by record ID.
     */
    protected IDataSourceRecord makeDataSourceRecord(
            			IDataSourceRecordObjects objects)
	{
        return new TabIntermediateStreetDataSourceRecord2((TabDataSourceRecordObjects)objects, getIntermediateDataFileFormatHandler());
	}	


}
