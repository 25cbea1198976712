package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;

import java.io.File;
import java.io.IOException;

/**
 * Data source for text files created by the Canpost merge process.
 */
public class MergedDataSource implements IDataSource
{
    private SeekableDataInputNIO  m_stream;
    private int                   m_recordCount;
    private int                   m_currentRecord;

    /**
     * Constructor.
     */
    public MergedDataSource()
    {
    }


    /**
     * Open method for opening a new MergedDataSource.
     *
     *
     * @param   args  The file passed as a String into the method's arg[0].
     */
    public void open(String[] args) throws DataSourceException
    {
        try
        {
            // Only args[0] is used; the file must start with the 4-byte record count written by
            // the merge outputers.
            m_stream = new SeekableDataInputNIO(new File(args[0]));
        }
        catch (IOException IOEx)
        {
            throw new DataSourceException(DataSourceException.OPEN, IOEx);
        }

        try
        {
            m_recordCount = m_stream.readInt();
        }
        catch (IOException IOEx)
        {
            throw new DataSourceException(DataSourceException.ACCESS, IOEx);
        }
    }

    /**
     * Close method for closing an existing MergedDataSource.
     */
    public void close() throws DataSourceException
    {
        if (m_stream != null)
        {
            try
            {
                m_stream.close();
            }
            catch (IOException IOEx)
            {
                throw new DataSourceException(DataSourceException.CLOSE, IOEx);
            }
        }
    }

    /**
     * Gets the number of records stored in the header of the merged file.
     * @return Number of Records in the file.
     */
    public int getRecordCount()
    {
        return m_recordCount;
    }

    /**
     * Gets and returns the next IDataSource record object.
     *
     *
     * @return The next IDataSourceRecordObject.
     */
    public IDataSourceRecordObjects getNextDataSourceRecordObjects()
        throws DataSourceException
    {
        // Reading stops at the header count, not at end of file, so a header smaller than the data
        // leaves trailing records unread.
        if (m_currentRecord >= m_recordCount)
        {
            return null;
        }

        StreetDataSourceRecord street = new StreetDataSourceRecord();

        try
        {
            //read the street
            street.read(m_stream);

            //increment the record pointer
            m_currentRecord++;

            return street;
        }
        catch (IOException IOEx)
        {
            throw new DataSourceException(DataSourceException.ACCESS, IOEx);
        }
    }
}
