/*
 * Alternate geography record view. Four property keys, fixed at construction, each name a property
 * whose value is the column holding one alternate area name. The has methods report whether a key
 * maps to a usable column. The get methods read that column of the current record as a string
 * through the base class.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAlternateGeoDataSourceRecord;

public class TabAlternateGeoDataSourceRecordImpl extends TabDataSourceRecord
    implements IAlternateGeoDataSourceRecord
{
    /**
     * Keys into the record's properties; any may be null, which the has methods report as absent.
     */
    private String m_alternateAreaName1FieldKey;
    private String m_alternateAreaName2FieldKey;
    private String m_alternateAreaName3FieldKey;
    private String m_alternateAreaName4FieldKey;

    public TabAlternateGeoDataSourceRecordImpl( TabDataSourceRecordObjects dataSourceRecordObjects,
                                                String alternateAreaName1FieldKey,
                                                String alternateAreaName2FieldKey,
                                                String alternateAreaName3FieldKey,
                                                String alternateAreaName4FieldKey )
    {
        super( dataSourceRecordObjects );
        m_alternateAreaName1FieldKey = alternateAreaName1FieldKey;
        m_alternateAreaName2FieldKey = alternateAreaName2FieldKey;
        m_alternateAreaName3FieldKey = alternateAreaName3FieldKey;
        m_alternateAreaName4FieldKey = alternateAreaName4FieldKey;
    }

    public boolean hasAlternateAreaName1() throws DataSourceException
    {
        // False for a null key, a key with no property, or a property value of "NONE".
        return hasField( m_alternateAreaName1FieldKey );
    }

    public String getAlternateAreaName1() throws DataSourceException
    {
        // When the key has no property, returns null without touching the feature.
        String fieldName = getFieldName( m_alternateAreaName1FieldKey );
        if ( fieldName != null )
        {
            // A zero-decimal dBASE decimal column is returned as whole digits, for example 7.0 as
            // "7".
            return getFieldStringValue( fieldName );
        }
        return null;
    }

    public boolean hasAlternateAreaName2() throws DataSourceException
    {
        return hasField( m_alternateAreaName2FieldKey );
    }

    public String getAlternateAreaName2() throws DataSourceException
    {
        String fieldName = getFieldName( m_alternateAreaName2FieldKey );
        if ( fieldName != null )
        {
            return getFieldStringValue( fieldName );
        }
        return null;
    }

    public boolean hasAlternateAreaName3() throws DataSourceException
    {
        return hasField( m_alternateAreaName3FieldKey );
    }

    public String getAlternateAreaName3() throws DataSourceException
    {
        String fieldName = getFieldName( m_alternateAreaName3FieldKey );
        if ( fieldName != null )
        {
            return getFieldStringValue( fieldName );
        }
        return null;
    }

    public boolean hasAlternateAreaName4() throws DataSourceException
    {
        return hasField( m_alternateAreaName4FieldKey );
    }

    public String getAlternateAreaName4() throws DataSourceException
    {
        // Read failures are logged in the base class and rethrown as DataSourceException.
        String fieldName = getFieldName( m_alternateAreaName4FieldKey );
        if ( fieldName != null )
        {
            return getFieldStringValue( fieldName );
        }
        return null;
    }
}
