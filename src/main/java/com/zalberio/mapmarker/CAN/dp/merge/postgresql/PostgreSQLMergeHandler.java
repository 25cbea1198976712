/*
 * Feeds the AbstractMergeHandler with street records pulled one at a time from a data source,
 * while input building, merging and output stay with the objects handed to the superclass.
 */
package com.zalberio.mapmarker.CAN.dp.merge.postgresql;

import com.zalberio.mapmarker.CAN.dp.CAN_StreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.AbstractMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.IInputRecordMerger;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeInputRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeOutputRecordOutputer;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;

class PostgreSQLMergeHandler extends AbstractMergeHandler {
    
    private final IDataSource m_dataSource;
    
    PostgreSQLMergeHandler(IDataSource mergeSource, IMergeInputRecordBuilder inputBuilder, IInputRecordMerger merger, IMergeOutputRecordOutputer outputer) {
        super(inputBuilder, merger, outputer);
        m_dataSource = mergeSource;
    }

    @Override
    protected IStreetDataSourceRecord getNextDataSourceRecord() throws DataSourceException {
        // The source's objects are cast to JDBCDataSourceRecordObjects, so a source yielding
        // another type throws ClassCastException here; null from the source is passed on as null,
        // and otherwise the row is wrapped first as a PostgreSQL record and then as a Canadian
        // street record.
        JDBCDataSourceRecordObjects objects = (JDBCDataSourceRecordObjects)m_dataSource.getNextDataSourceRecordObjects();
        if(objects != null) {
            return new CAN_StreetDataSourceRecord(new PostgreSQLDataSourceRecord(objects));
        }
        return null;
    }
}
