package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;

import java.util.List;

/**
 * Interface for data access objects that may retrieve multiple records
 * from a file in a single call.
 */
public interface IBulkDataAccess extends IDataAccess
{
    /**
    * Get a list of data records.
    *
    * @param offsets The offsets into the data file where the records are located.
    * @return a list of data records.
    * @exception DataAccessException Thrown if IO or data corruption problems occur.
    */
    public List<Object> getRecords(List<Long> offsets) throws DataAccessException;
}
