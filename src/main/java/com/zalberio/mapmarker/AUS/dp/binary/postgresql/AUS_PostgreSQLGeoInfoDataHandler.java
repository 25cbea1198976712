/*
 * Hands out the records of each group returned by getNextDataRecords one at a time, in iterator
 * order. Each record is removed from its collection once read. The first record of a group keeps
 * its key. Each later record gets a new MiStringIndexKey built from its position in the group
 * followed by the old key text, so three records keyed "K" come out as "K", "1K" and "2K".
 * makeDataSourceRecord wraps JDBC row objects in the Australian geo info record type.
 */
package com.zalberio.mapmarker.AUS.dp.binary.postgresql;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler;

import java.util.Collection;
import java.util.Iterator;

public class AUS_PostgreSQLGeoInfoDataHandler extends PostgreSQLGeoInfoDataHandler {
    /**
     * Iterator over the current group; null before the first fetch.
     */
    private Iterator m_dataRecordsIterator;
    /**
     * Number of records already returned from the current group; 0 marks the group's first record.
     */
    private int m_currentGroupRecordNumber;

    public AUS_PostgreSQLGeoInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler) {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }


    public Object getNextDataRecord() throws DataCreationException {
        // Fetches a new group when none has been read yet or the current one is drained. A null
        // group ends the data and returns null. A DataSourceException is wrapped as a
        // GEOINFO_RECORD DataCreationException.
        if ((m_dataRecordsIterator == null) || !m_dataRecordsIterator.hasNext()) {
            try {
                Collection dataRecords = getNextDataRecords();
                if (dataRecords == null) {
                    return null;
                }
                m_dataRecordsIterator = dataRecords.iterator();
                m_currentGroupRecordNumber = 0;
            } catch (DataSourceException DSEx) {
                throw new DataCreationException(DataCreationException.GEOINFO_RECORD, DSEx);
            }
        }
        MMJGeoInfoRecord record = (MMJGeoInfoRecord) m_dataRecordsIterator.next();
        // Drops the record from its collection as soon as it is taken, which requires the group's
        // iterator to support remove.
        m_dataRecordsIterator.remove();
        if (m_currentGroupRecordNumber != 0) {
            //the records past the first in each group need to be associated with a unique index key
            MiStringIndexKey replacementKey = new MiStringIndexKey(m_currentGroupRecordNumber + record.getKey().toString());
            record.setKey(replacementKey);
        }
        // Counts records returned from this group, so the next one gets the next prefix. It is
        // reset to 0 only when a new group is fetched.
        m_currentGroupRecordNumber++;
        return record;
    }

    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects) {
        // The cast means the objects passed in must be JDBCDataSourceRecordObjects.
        return new AUS_GeoInfoDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) objects));
    }
}
