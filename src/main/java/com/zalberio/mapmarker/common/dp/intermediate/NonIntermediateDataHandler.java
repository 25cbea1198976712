/*
 * Passes intermediate data straight through: putIntermediateData wraps the object in an ID and
 * getIntermediateData unwraps it, so open, close and cleanUp have nothing to do.
 */
package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * NonIntermediateDataHandler allows DataSources which don't need to use
 * intermediate structures to work correctly.
 *
 */
public class NonIntermediateDataHandler implements IIntermediateDataHandler
{
    public NonIntermediateDataHandler()
    {
    }

    public void open() throws DataSourceException
    {
    }

    public void close() throws DataSourceException
    {
    }

    public void cleanUp() throws DataSourceException
    {
    }

    public IDataRecordID putIntermediateData(Object data) throws DataSourceException
    {
        return new NonIntermediateDataRecordID(data);
    }

    public Object getIntermediateData(IDataRecordID ID) throws DataSourceException
    {
        // The cast needs an ID made by putIntermediateData; any other IDataRecordID type throws
        // ClassCastException.
        return ((NonIntermediateDataRecordID)ID).getObject();
    }
}
