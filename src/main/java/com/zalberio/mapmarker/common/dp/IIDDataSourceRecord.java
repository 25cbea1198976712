package com.zalberio.mapmarker.common.dp;

/**
 * This interface is used to represent an id in a data source record.
 */
public interface IIDDataSourceRecord extends IDataSourceRecord
{
    /**
     * Whether this record has an id.
     *
     * @return whether this record has an id
     * @throws DataSourceException if a failure occurs
     */
    public boolean hasId() throws DataSourceException;
    
    /**
     * Retrieves the value of the id.
     * <BR/>
     * It is up to the client to ensure that the value is not null before calling.
     *
     * @return the value of the id
     * @throws DataSourceException if a failure occurs
     */
    public String getId() throws DataSourceException;
}
