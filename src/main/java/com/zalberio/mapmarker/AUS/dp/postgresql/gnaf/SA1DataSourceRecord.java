/*
 * Exposes a record's SA1 value as a long, locating the field through a key that the named-field
 * record resolves to an actual field name.
 */
package com.zalberio.mapmarker.AUS.dp.postgresql.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.ISA1DataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

public class SA1DataSourceRecord implements ISA1DataSourceRecord
{
    public SA1DataSourceRecord(INamedFieldDataSourceRecord dataSourceRecord,
                               String SA1FieldKey)
    {
        m_record = dataSourceRecord;
        m_SA1FieldKey = SA1FieldKey;
    }

    public boolean hasSA1() throws DataSourceException
    {
        return m_record.hasField(m_SA1FieldKey);
    }

    public long getSA1() throws DataSourceException
    {
        String SA1Field = m_record.getFieldName(m_SA1FieldKey);
        // The double is truncated, not rounded, so 1234.9 gives 1234; when the key resolves to no
        // field name the result is 0.
        return (SA1Field != null) ? (long)m_record.getFieldDoubleValue(SA1Field) : 0L;
    }

    private INamedFieldDataSourceRecord m_record;
    private String m_SA1FieldKey;

}
