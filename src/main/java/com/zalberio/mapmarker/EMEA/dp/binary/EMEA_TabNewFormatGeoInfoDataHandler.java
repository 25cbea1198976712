/*
 * Geoinfo tab handler that changes only record creation: each raw objects bundle becomes an
 * EMEA_TabNewFormatGeoInfoDataSourceRecord, while reading and everything else come from
 * TabGeoInfoDataHandler.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.tab.EMEA_TabNewFormatGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeoInfoDataHandler;

public class EMEA_TabNewFormatGeoInfoDataHandler extends TabGeoInfoDataHandler
{
    public EMEA_TabNewFormatGeoInfoDataHandler(final IDataSource dataSourceAccess, final IDataSourceRecordConvertor dataConvertor, final IIntermediateDataHandler intermediateHandler, final ITempDataRecordHandler tempHandler) {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }
    
    protected IDataSourceRecord makeDataSourceRecord(final IDataSourceRecordObjects objects) {
        // The cast needs the objects to be TabDataSourceRecordObjects; any other
        // IDataSourceRecordObjects type throws ClassCastException.
        return new EMEA_TabNewFormatGeoInfoDataSourceRecord((TabDataSourceRecordObjects)objects);
    }
}
