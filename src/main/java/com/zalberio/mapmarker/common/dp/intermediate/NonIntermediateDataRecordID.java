package com.zalberio.mapmarker.common.dp.intermediate;

/**
 * The NonIntermediateDataRecordID is a simple IDataRecordID for NonIntermediateDataHandler
 * to return an object stored off the source data stream as the ID to intermediate
 * data.
 *
 */
public class NonIntermediateDataRecordID implements IDataRecordID
{
    /**
     * Holds the data object itself rather than a reference into a file or table.
     */
    private Object m_object;
    
    public NonIntermediateDataRecordID(Object object)
    {
        m_object = object;
    }
    
    public Object getObject()
    {
        return m_object;
    }
}
