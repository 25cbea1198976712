/*
 * Reads an SA1 value from one tab record through a field key fixed at construction.
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.ISA1DataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

public class SA1TabDataSourceRecord extends TabDataSourceRecord implements ISA1DataSourceRecord
    {

        private final String m_SA1FieldKey;

        public SA1TabDataSourceRecord(TabDataSourceRecordObjects tabDataSourceRecordObjects,
                                      String SA1FieldKey)
        {
            super(tabDataSourceRecordObjects);
            m_SA1FieldKey = SA1FieldKey;
        }


        public boolean hasSA1() throws DataSourceException
        {
            return hasField(m_SA1FieldKey);
        }

        public long getSA1() throws DataSourceException
        {
            // Stays 0 when the key maps to no field name.
            long SA1 = 0;
            String fieldName = getFieldName(m_SA1FieldKey);
            if (fieldName != null)
            {
                // The field is read as a double and truncated to a long
                double temp = getFieldDoubleValue(fieldName);
                // The cast drops the fraction toward zero, so 12345.9 gives 12345; NaN gives 0,
                // and values beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
                SA1 = (long) temp;
            }
            return SA1;
        }
    }
