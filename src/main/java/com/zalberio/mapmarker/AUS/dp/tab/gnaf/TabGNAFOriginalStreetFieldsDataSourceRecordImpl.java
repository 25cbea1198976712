/*
 * Reads the original street name, street type, suffix and type abbreviation of a tab record, each
 * through a field key fixed at construction. Every get method goes through getStringValue, which
 * resolves the key to a field name and returns null when there is none, so a missing field reads
 * as null. The has methods call hasField with the same key.
 */
package com.zalberio.mapmarker.AUS.dp.tab.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IGNAFOriginalStreetFieldsDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

public class TabGNAFOriginalStreetFieldsDataSourceRecordImpl extends TabDataSourceRecord implements IGNAFOriginalStreetFieldsDataSourceRecord
    {

        private final String m_streetFieldKey;
        private final String m_streetTypeFieldKey;
        private final String m_streetSuffixFieldKey;
        private final String m_streetTypeAbbrevFieldKey;

        /**
         * Keys are kept exactly as given; AUS_GNAFTabStreetDataSourceRecord passes the four street
         * constants in this order.
         */
        public TabGNAFOriginalStreetFieldsDataSourceRecordImpl(TabDataSourceRecordObjects tabDataSourceRecordObjects,
                                                               String streetFieldKey,
                                                               String streetTypeFieldKey,
                                                               String streetSuffixFieldKey,
                                                               String streetTypeAbbrevFieldKey)
        {
            super(tabDataSourceRecordObjects);
            m_streetFieldKey = streetFieldKey;
            m_streetTypeFieldKey = streetTypeFieldKey;
            m_streetSuffixFieldKey = streetSuffixFieldKey;
            m_streetTypeAbbrevFieldKey = streetTypeAbbrevFieldKey;

        }

        public boolean hasStreet() throws DataSourceException
        {
            return hasField(m_streetFieldKey);
        }

        public String getStreet() throws DataSourceException
        {
            return getStringValue(m_streetFieldKey);
        }

        public boolean hasStreetType() throws DataSourceException
        {
            return hasField(m_streetTypeFieldKey);
        }

        public String getStreetType() throws DataSourceException
        {
            return getStringValue(m_streetTypeFieldKey);
        }

        public boolean hasStreetSuffix() throws DataSourceException
        {
            return hasField(m_streetSuffixFieldKey);
        }

        public String getStreetSuffix() throws DataSourceException
        {
            return getStringValue(m_streetSuffixFieldKey);
        }

        public boolean hasStreetTypeAbbrev() throws DataSourceException
        {
            return hasField(m_streetTypeAbbrevFieldKey);
        }

        public String getStreetTypeAbbrev() throws DataSourceException
        {
            return getStringValue(m_streetTypeAbbrevFieldKey);
        }

        /**
         * Shared by all four getters so that each applies the same rule: null when the key has no
         * field name, otherwise the field's string value as read, with no trimming and no
         * empty-to-null step.
         */
        private String getStringValue(String key) throws DataSourceException
        {
            String fieldValue = null;
            String fieldName = getFieldName(key);
            if (fieldName != null)
            {
                fieldValue = getFieldStringValue(fieldName);
            }
            return fieldValue;
        }

    }
