package com.zalberio.mapmarker.common.dp;

/**
 * An implementation of IIDDataSourceRecord that obtains its data from a named
 * field data source using the specified property key.
 */
public class IDDataSourceRecordImpl implements IIDDataSourceRecord
{
	private final INamedFieldDataSourceRecord m_record;
	private final String m_idFieldKey;

	/**
	 * Creates an instance from the specified named field data source record
	 * and field property key.
	 *
     * @param record the source of data
     * @param idFieldKey the id field property key
	 */
	public IDDataSourceRecordImpl(final INamedFieldDataSourceRecord record, final String idFieldKey)
	{
		m_record = record;
		m_idFieldKey = idFieldKey;
	}
	
	/**
	 * Whether this record has an id.
	 *
	 * @return whether this record has an id
     * @throws DataSourceException if a failure occurs
	 */
    public boolean hasId() throws DataSourceException
    {
    	// Tests only whether the id key is mapped to a field, not whether the field holds a value.
    	return m_record.hasField(m_idFieldKey);
    }
    
    /**
     * Retrieves the value of the id.
     * <BR/>
     * It is up to the client to ensure that the value is not null before calling.
     *
     * @return the value of the id
     * @throws DataSourceException if a failure occurs
     */
    public String getId() throws DataSourceException
    {
    	// The property key is first resolved to a column name, then read as a string.
    	String fieldName = m_record.getFieldName(m_idFieldKey);
        if (fieldName != null)
        {
        	return m_record.getFieldStringValue(fieldName);
        }
        // Returned when the id key is unmapped, so check hasId or test for null.
        return null;
    }
}
