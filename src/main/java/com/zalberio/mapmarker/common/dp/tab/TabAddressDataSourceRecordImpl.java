/*
 * Address record view over one tab feature. Six logical keys, given at construction, name
 * properties whose values are the actual column names. Each has method asks the base class whether
 * its key maps to a usable column. Each get method resolves the column name through the properties
 * and reads that column as a string, so a decimal column with no decimal places comes back as a
 * whole number.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord;

public class TabAddressDataSourceRecordImpl extends TabDataSourceRecord
    implements IAddressDataSourceRecord
{
    /**
     * These are property keys, not column names; a null key makes the matching has method return
     * false.
     */
    private String m_genericField1FieldKey;
    private String m_genericField2FieldKey;
    private String m_genericField3FieldKey;
    private String m_genericField4FieldKey;
    private String m_mainAddressFieldKey;
    private String m_alternateMainAddressFieldKey;

    public TabAddressDataSourceRecordImpl( TabDataSourceRecordObjects dataSourceRecordObjects,
                                           String genericField1FieldKey,
                                           String genericField2FieldKey,
                                           String genericField3FieldKey,
                                           String genericField4FieldKey,
                                           String mainAddressFieldKey,
                                           String alternateMainAddressFieldKey )
    {
        super( dataSourceRecordObjects );
        m_genericField1FieldKey = genericField1FieldKey;
        m_genericField2FieldKey = genericField2FieldKey;
        m_genericField3FieldKey = genericField3FieldKey;
        m_genericField4FieldKey = genericField4FieldKey;
        m_mainAddressFieldKey = mainAddressFieldKey;
        m_alternateMainAddressFieldKey = alternateMainAddressFieldKey;
    }

    /**
     * False when the key is null, has no property, or its property value is "NONE"; no column data
     * is read.
     */
    public boolean hasGenericField1() throws DataSourceException
    {
        return hasField( m_genericField1FieldKey );
    }

    public String getGenericField1() throws DataSourceException
    {
        // Null when the properties have no entry for the key; otherwise the property value is the
        // column to read.
        String fieldName = getFieldName( m_genericField1FieldKey );
        if ( fieldName != null )
        {
            // Reads through the base class, where a read failure is logged and surfaces as
            // DataSourceException.
            return super.getFieldStringValue( fieldName );
        }
        return null;
    }

    public boolean hasGenericField2() throws DataSourceException
    {
        return hasField( m_genericField2FieldKey );
    }

    public String getGenericField2() throws DataSourceException
    {
        String fieldName = getFieldName( m_genericField2FieldKey );
        if ( fieldName != null )
        {
            return super.getFieldStringValue( fieldName );
        }
        return null;
    }

    public boolean hasGenericField3() throws DataSourceException
    {
        return hasField( m_genericField3FieldKey );
    }

    public String getGenericField3() throws DataSourceException
    {
        String fieldName = getFieldName( m_genericField3FieldKey );
        if ( fieldName != null )
        {
            return super.getFieldStringValue( fieldName );
        }
        return null;
    }

    public boolean hasGenericField4() throws DataSourceException
    {
        return hasField( m_genericField4FieldKey );
    }

    public String getGenericField4() throws DataSourceException
    {
        String fieldName = getFieldName( m_genericField4FieldKey );
        if ( fieldName != null )
        {
            return super.getFieldStringValue( fieldName );
        }
        return null;
    }

    /**
     * Same check as the generic fields, applied to the main address key.
     */
    public boolean hasMainAddress() throws DataSourceException
    {
        return hasField( m_mainAddressFieldKey );
    }

    public String getMainAddress() throws DataSourceException
    {
        // For example, if the properties map the main address key to a column named ADDR, the
        // value of ADDR on the current record is returned.
        String fieldName = getFieldName( m_mainAddressFieldKey );
        if ( fieldName != null )
        {
            return getFieldStringValue( fieldName );
        }
        return null;
    }

    public boolean hasAlternateMainAddress() throws DataSourceException
    {
        return hasField( m_alternateMainAddressFieldKey );
    }

    public String getAlternateMainAddress() throws DataSourceException
    {
        // Resolved and read exactly like the main address, using the alternate key.
        String fieldName = getFieldName( m_alternateMainAddressFieldKey );
        if ( fieldName != null )
        {
            return getFieldStringValue( fieldName );
        }
        return null;
    }
}
