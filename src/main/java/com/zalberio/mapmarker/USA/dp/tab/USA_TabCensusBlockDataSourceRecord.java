/*
 * Reads one census-block string from a tab record through a configurable field key. The segment
 * record creates one of these per street side.
 */
package com.zalberio.mapmarker.USA.dp.tab;

import com.zalberio.mapmarker.USA.dp.IUSA_CensusBlockDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

public class USA_TabCensusBlockDataSourceRecord extends TabDataSourceRecord implements IUSA_CensusBlockDataSourceRecord
{
    private String m_CensusBlockFieldKey;

    public USA_TabCensusBlockDataSourceRecord(TabDataSourceRecordObjects objects, String censusBlockField)
    {
        super(objects);
        m_CensusBlockFieldKey=censusBlockField;
    }

    public boolean hasCensusBlock() throws DataSourceException
    { return hasField(m_CensusBlockFieldKey); }

    /**
     * Returns null when the key maps to no field name. Otherwise the field's string value is read
     * from the shared record objects.
     */
    public String getCensusBlock() throws DataSourceException
    {
        String fieldName = getFieldName(m_CensusBlockFieldKey);

        if (fieldName != null)
            return getFieldStringValue(fieldName);
        else
            return null;
    }
}
