package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;

import java.io.IOException;

/**
 * Interface for data file classes.
 */
public interface IDataAccess
{
    /**
    * Initialise the class with the file name of the data file to open.
    *
    * @param file The default name of the data file.
    * @exception IOException Thrown if the file can't be found or IO services weren't available.
    * @exception DataAccessException Thrown if the data file can't be accessed.
    */
    public void init(String file) throws IOException, DataAccessException;

    /**
    * Method to get the metadata object for the data file.
    *
    * @return an MMJDataFileMetadata object.
    */
    public MMJDataFileMetadata getMetadata();

    /**
    * Method to retrieve a data record at the specified offset in the data file.
    *
    * @param offset The position in the file where the data record is located.
    * @return the data record.
    * @exception DataAccessException Thrown if either an IO or an data corruption error occurs.
    */
    public Object getRecord(long offset) throws DataAccessException;
}
