package com.zalberio.mapmarker.common.dp;

/**
 * Unit data source record implementation that reads the unit information
 * from a named field record using configurable field keys.
 * 
 * @see INamedFieldDataSourceRecord
 *
 */
public class UnitDataSourceRecordImpl
    implements IUnitDataSourceRecord
{
    /**
     * Every value is read from this record on each call and never cached, so later changes to the
     * record show through.
     */
    private final INamedFieldDataSourceRecord m_record;
    private final String m_lowUnitFieldKey;
    private final String m_highUnitFieldKey;
    private final String m_unitTypeFieldKey;
    private final String m_placeNameFieldKey;

    
    /**
     * Create a new instance of the data source record.
     * 
     * @param record the record to provide all the unit information.
     * @param lowUnitFieldKey the key to use to fetch the low unit number.
     * @param highUnitFieldKey the key to use to fetch the high unit number.
     * @param unitTypeFieldKey the key to use to fetch the unit type.
     * @param placeNameFieldKey the key to use to fetch the place name.
     */
    public UnitDataSourceRecordImpl( 
            INamedFieldDataSourceRecord record,
            String lowUnitFieldKey,
            String highUnitFieldKey,
            String unitTypeFieldKey,
            String placeNameFieldKey )
    {
        m_record = record;
        m_lowUnitFieldKey = lowUnitFieldKey;
        m_highUnitFieldKey = highUnitFieldKey;
        m_unitTypeFieldKey = unitTypeFieldKey;
        m_placeNameFieldKey = placeNameFieldKey;
    }

    
    /**
     * @see com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord#hasLowUnit()
     */
    public boolean hasLowUnit() throws DataSourceException
    {
        // Presence depends only on the key; it does not prove getLowUnit will return a value,
        // since the getter resolves the key separately through getFieldName.
        return m_record.hasField( m_lowUnitFieldKey );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord#getLowUnit()
     */
    public String getLowUnit() throws DataSourceException
    {
        // The key is first resolved to a field name, and that name is then used to read the value.
        final String fieldName = m_record.getFieldName( m_lowUnitFieldKey );
        if ( fieldName != null )
        {
            return m_record.getFieldStringValue( fieldName );
        }
        // A key that resolves to no field name returns null instead of failing.
        return null;
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord#hasHighUnit()
     */
    public boolean hasHighUnit()
            throws DataSourceException
    {
        // The same key-based presence rule applies to the high unit.
        return m_record.hasField( m_highUnitFieldKey );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord#getHighUnit()
     */
    public String getHighUnit()
            throws DataSourceException
    {
        // Resolved the same way as the low unit, through the configured key.
        final String fieldName = m_record.getFieldName( m_highUnitFieldKey );
        if ( fieldName != null )
        {
            return m_record.getFieldStringValue( fieldName );
        }
        return null;
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord#hasUnitType()
     */
    public boolean hasUnitType() throws DataSourceException
    {
        return m_record.hasField( m_unitTypeFieldKey );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord#getUnitType()
     */
    public String getUnitType() throws DataSourceException
    {
        // Unit type is read through the same key-to-name lookup.
        final String fieldName = m_record.getFieldName( m_unitTypeFieldKey );
        if ( fieldName != null )
        {
            return m_record.getFieldStringValue( fieldName );
        }
        return null;
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord#hasPlaceName()
     */
    public boolean hasPlaceName() throws DataSourceException
    {
        return m_record.hasField( m_placeNameFieldKey );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord#getPlaceName()
     */
    public String getPlaceName() throws DataSourceException
    {
        // This place name belongs to the unit record and comes from its own configured key, apart
        // from any place name on a range.
        final String fieldName = m_record.getFieldName( m_placeNameFieldKey );
        if ( fieldName != null )
        {
            return m_record.getFieldStringValue( fieldName );
        }
        return null;
    }

}
