package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * A {@link IAPRangeAttributeDataSourceRecord} interface provides the getters for all the external
 * attributes. An Implementers of this interface are free to decide on the implementation of data
 * mode i.e intermediate,Tab or any other supported format
 * 
 */
public interface IAPRangeAttributeDataSourceRecord
{
    /**
     * Checks if the {@link IAPRangeAttributeDataSourceRecord} instance has the item "Position
     * Accuracy" set.
     * 
     * @return TRUE if the "Position Accuracy" value has been set, else false
     * @throws DataSourceException
     */
    public boolean hasPositionAccuracy() throws DataSourceException;

    /**
     * Returns the "Position Accuracy" value.
     * 
     * @return the "Position Accuracy" value
     * @throws DataSourceException
     */
    public byte getPositionAccuracy() throws DataSourceException;

    /**
     * Checks if the {@link IAPRangeAttributeDataSourceRecord} instance has the item "Point ID" set.
     * 
     * @return True if the "Point ID" value has been set, false otherwise.
     * @throws DataSourceException
     */
    public boolean hasPointID() throws DataSourceException;

    /**
     * Returns the "Point ID" value.
     * 
     * @return the "Point ID" value.
     * @throws DataSourceException
     */
    public long getPointID() throws DataSourceException;

}
