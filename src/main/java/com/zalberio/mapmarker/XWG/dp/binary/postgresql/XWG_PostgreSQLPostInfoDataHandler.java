package com.zalberio.mapmarker.XWG.dp.binary.postgresql;

import com.zalberio.mapmarker.XWG.dp.XWG_PostInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPostInfoDataHandler;

/**
 * XWG_PostgreSQLPostInfoDataHandler is the PostgreSQL specific implementation
 * of IDataHandler that creates XWG_PostInfoDataSourceRecordImpl of IDataSourceRecord
 * interfaces for each IDataSourceRecordObjects
 */
public class XWG_PostgreSQLPostInfoDataHandler
    extends PostgreSQLPostInfoDataHandler
{
    /**
     * Construct the data handler
     */
    public XWG_PostgreSQLPostInfoDataHandler ( IDataSource                 dataSourceAccess,
                                          IDataSourceRecordConvertor      dataConvertor,
                                          IIntermediateDataHandler        intermediateHandler,
                                          ITempDataRecordHandler          tempHandler )
    {
        super ( dataSourceAccess, dataConvertor, intermediateHandler, tempHandler );
    }

    /**
     * Overridden to create a XWG_PostInfoDataSourceRecordImpl from the IDataSourceRecordObjects
     *
     * @return a data source record created from the current data source record object set
     */
    protected IDataSourceRecord makeDataSourceRecord ( IDataSourceRecordObjects objects )
    {
        // The country code comes from the table being read now, so the record must be built before
        // the data source moves on to the next table.
        String ctry = ((XWG_PostgreSQLDataSource)getDataSourceAccess()).getCurrentCountryCode();
        return new XWG_PostInfoDataSourceRecordImpl ( new PostgreSQLDataSourceRecord ( (JDBCDataSourceRecordObjects)objects ) ,
                                                   ctry );
    }

}
