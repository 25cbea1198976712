/*
 * Record view that exposes extra, configurable columns as a name-to-value map. The definition
 * string is translated once, at construction. Each call to getAdditionalFields then reads every
 * mapped column of the current record through the base string reader.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AdditionalFieldsDefinitionTranslator;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAdditionalFieldsDataSourceRecord;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TabAdditionalFieldsDataSourceRecordImpl extends TabDataSourceRecord implements IAdditionalFieldsDataSourceRecord
{
    private final Map<String, String> m_additionalFieldsDefinition;

    public TabAdditionalFieldsDataSourceRecordImpl( TabDataSourceRecordObjects dataSourceRecordObjects, String additionalFieldsDefinition )
    {
        super( dataSourceRecordObjects );
        m_additionalFieldsDefinition = AdditionalFieldsDefinitionTranslator.translate( additionalFieldsDefinition );
    }

    public boolean hasAdditionalFields()
    {
        // True when the translated definition has at least one entry.
        return !m_additionalFieldsDefinition.values().isEmpty();
    }

    public Map<String, String> getAdditionalFields() throws DataSourceException
    {
        Map<String, String> result = new HashMap<String, String>();
        for ( Map.Entry<String, String> entry : m_additionalFieldsDefinition.entrySet() )
        {
            // Map values are used directly as column names, not looked up through the properties
            // as the other record views do.
            String value = getFieldStringValue( entry.getValue() );
            // Columns that read as null are left out, so the returned map can have fewer entries
            // than the definition.
            if ( value != null )
            {
                result.put( entry.getKey(), value );
            }
        }

        return Collections.unmodifiableMap( result );
    }

}
