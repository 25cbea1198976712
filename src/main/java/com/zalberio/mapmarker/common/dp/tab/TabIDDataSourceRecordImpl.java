package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIDDataSourceRecord;

/**
 * A <code>TabIDDataSourceRecordImpl</code> is an <code>IIDDataSourceRecord</code> implementation
 * based upon a tab file record.
 * 
 *  
 */
public class TabIDDataSourceRecordImpl 
	extends TabDataSourceRecord
	implements IIDDataSourceRecord
{
    /** String key refering to the id value field name*/
    private String m_idFieldKey;

    /**
     * <code>TabIDDataSourceRecordImpl</code> constructor.
     * 
     * @param gObjs A <code>TabDataSourceRecordObjects</code>
     * @param idFieldKey A String key of the field storing this descriptor's id information.
     */
	public TabIDDataSourceRecordImpl(
			TabDataSourceRecordObjects gObjs,
			String idFieldKey) 
	{
		super(gObjs);
		// A null key makes hasId() false and getId() null.
		this.m_idFieldKey = idFieldKey;
	}
	

    // IIDDataSourceRecord implementation

    /**
     * Returns whether the record has an id.
     * @return Whether <code>this</code> has an id value.
     * @throws DataSourceException if an error occurs.
     */
	@Override
	public boolean hasId() throws DataSourceException {
		return hasField(m_idFieldKey);
	}
	
    /**
     * Returns the id of <code>this</code> record.
     * @return the id of <code>this</code> record.
     * @throws DataSourceException if an error occurs.
     */
	@Override
	public String getId() throws DataSourceException{
		// Returns null when the key does not map to a field, so callers should check hasId()
		// first.
		String fieldName = getFieldName(m_idFieldKey);
		if(fieldName != null) {
			return getFieldStringValue(fieldName); 
		}
		return null;
	}
}
