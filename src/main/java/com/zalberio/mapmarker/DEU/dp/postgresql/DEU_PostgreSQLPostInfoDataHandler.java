/*
 * Reads post info data from PostgreSQL by giving the base handler its collaborators and wrapping
 * each JDBC row as a PostInfoDataSourceRecordImpl over a PostgreSQLDataSourceRecord.
 */
package com.zalberio.mapmarker.DEU.dp.postgresql;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPostInfoDataHandler;

public class DEU_PostgreSQLPostInfoDataHandler extends PostgreSQLPostInfoDataHandler
{

    public DEU_PostgreSQLPostInfoDataHandler(IDataSource dataSourceAccess,
                                         IDataSourceRecordConvertor dataConvertor,
                                         IIntermediateDataHandler intermediateDataHandler,
                                         ITempDataRecordHandler tempDataRecordHandler)
    {
        // Unlike the street handlers, no comparers or extra null argument are passed; the four
        // collaborators go straight to the base class.
        super(dataSourceAccess, dataConvertor, intermediateDataHandler, tempDataRecordHandler);
    }

    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recordObjects)
    {
         // No try block is needed because neither constructor here throws a checked exception; the
         // cast still requires JDBCDataSourceRecordObjects.
         return new PostInfoDataSourceRecordImpl(
                    new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) recordObjects));
    }

}
