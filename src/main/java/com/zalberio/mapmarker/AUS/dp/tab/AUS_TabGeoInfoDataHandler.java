/*
 * Turns the grouped geo info records produced by the base handler into a one-at-a-time stream.
 * getNextDataRecord keeps an iterator over the current group and asks getNextDataRecords for a new
 * group only once that iterator is used up, treating a null group as the end of the data. Within a
 * group the first record keeps its key and each later one gets its position prepended, so records
 * sharing a key do not collide.
 */
package com.zalberio.mapmarker.AUS.dp.tab;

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
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeoInfoDataHandler;

import java.util.Collection;
import java.util.Iterator;

public class AUS_TabGeoInfoDataHandler extends TabGeoInfoDataHandler
{
    /**
     * Iterator over the group being handed out; null until the first call.
     */
    private Iterator m_dataRecordsIterator;
    /**
     * Zero-based position of the next record within the current group, reset to 0 whenever a new
     * group is fetched.
     */
    private int m_currentGroupRecordNumber;

    public AUS_TabGeoInfoDataHandler(IDataSource dataSourceAccess,
                                     IDataSourceRecordConvertor dataConvertor,
                                     IIntermediateDataHandler intermediateHandler,
                                     ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }

    public Object getNextDataRecord() throws DataCreationException
    {
        if(m_dataRecordsIterator == null || !m_dataRecordsIterator.hasNext())
        {
            Collection dataRecords;
            try
            {
                dataRecords = super.getNextDataRecords();
                // Assumes each fetched group holds at least one record, since next() is called on
                // it right after.
                if(dataRecords == null)
                {
                    return null;
                }

                m_dataRecordsIterator = dataRecords.iterator();
                m_currentGroupRecordNumber = 0;
            }
            catch(DataSourceException DSEx)
            {
                throw new DataCreationException(DataCreationException.GEOINFO_RECORD, DSEx);
            }
        }

        // take the next record from the current group
        MMJGeoInfoRecord record = (MMJGeoInfoRecord)m_dataRecordsIterator.next();
        // Removes the handed-out record from the group collection, so that collection must support
        // removal through its iterator.
        m_dataRecordsIterator.remove();

        // Example: a group of three records keyed ABC yields ABC, then 1ABC, then 2ABC.
        if(m_currentGroupRecordNumber != 0)
        {
            // prefix the key with the record's position in its group
            // so duplicate keys become unique
            MiStringIndexKey replacementKey = new MiStringIndexKey(m_currentGroupRecordNumber + record.getKey().toString());
            record.setKey(replacementKey);
        }
        m_currentGroupRecordNumber += 1;

        return record;
    }

    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
    {
        // wrap the internal records specifying field names for postal info specific to OZ
        return new AUS_TabGeoInfoDataSourceRecord((TabDataSourceRecordObjects)objects);
    }
}
