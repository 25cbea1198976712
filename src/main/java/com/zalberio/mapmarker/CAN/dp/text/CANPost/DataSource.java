package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * Implements the IDataSource interface for CANPost .tdr files.
 */
public class DataSource implements IDataSource
{
    /**
     * These type codes pick both the record class and the record length; any other value makes
     * getRecordCount and getNextDataSourceRecordObjects throw.
     */
    public static final int ADDRESS_LOOKUP_DATA = 1;
    public static final int TEXT_LOOKUP_DATA = 2;

    private SeekableDataInputStream m_stream;
    private int m_type;
    private boolean m_bWithID = false;

    public DataSource(int type, boolean bWithID)
    {
        m_type = type;
        m_bWithID = bWithID;
    }

    /**
     * Opens the IDataSource.
     *
     * @param args - The string[] of arguments.
     * @throws DataSourceException - Thrown to indicate an error in the DataSource.
     */
    public void open(String[] args) throws DataSourceException
    {
        // Exactly one argument, a readable file path, is accepted; anything else gives code 11.
        if(null == args || args.length != 1)
        {
            throw new DataSourceException(DataSourceException.SETUP, "dataSource args are incorrect.");
        }

        String fileSpec = args[0];
        if(null == fileSpec)
        {
            throw new DataSourceException(DataSourceException.SETUP, "dataSource args are incorrect.");
        }

        File f = new File(fileSpec);
        if(!f.exists() || !f.canRead())
        {
            throw new DataSourceException(DataSourceException.SETUP, "dataSource fileSpec incorrect.");
        }

        try
        {
            m_stream = new SeekableDataInputStream(f);
        }
        catch (IOException IOEx)
        {
            throw new DataSourceException(DataSourceException.OPEN, IOEx);
        }
    }

    /**
     * Closes the IDataSource.
     *
     * @throws DataSourceException - Thrown to indicate an error in the DataSource.
     */
    public void close() throws DataSourceException
    {
        if(null != m_stream)
        {
            try
            {
                m_stream.close();
            }
            catch (IOException IOEx)
            {
                throw new DataSourceException(DataSourceException.CLOSE);
            }
            finally
            {
                // The stream is cleared even if close fails, so a second close is a no-op.
                m_stream = null;
            }
        }
    }

    /**
     * Retrieve the number of records in the data source.
     *
     * @return The number of records, computed from the file length and record length.
     * @throws DataSourceException - Thrown to indicate an error in the DataSource.
     */
    public int getRecordCount() throws DataSourceException
    {
        int recordLength = 0;
        switch(m_type)
        {
            case ADDRESS_LOOKUP_DATA:
                recordLength = m_bWithID ? AddressDataSourceRecordObjects.RECORD_LENGTH_WITH_ID : AddressDataSourceRecordObjects.RECORD_LENGTH;
                break;
            case TEXT_LOOKUP_DATA:
                // These text lookup lengths must match
                // TextLookupDataSourceRecordObjects.getLength. As with address records, the ID
                // variant is 8 longer.
                recordLength = m_bWithID ? 252 : 244;
                break;
            default:
                throw new DataSourceException(-1, "Illegal data source type: " + m_type);
        }

        // Integer division drops a trailing partial record. For example, 1000 bytes of 190-byte
        // address records gives 5. This needs open to have run first.
        return (int)(m_stream.length() / recordLength);
    }

    /**
     * Retrieves the next record, as a RecordObjects, from the DataSource.
     *
     * @return The next record in the DataSource.  Null is returned if there are no more records left.
     * @throws DataSourceException - Thrown to indicate an error in the DataSource.
     */
    public IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException
    {
        AbstractDataSourceRecordObjects objects;

        switch(m_type)
        {
            case ADDRESS_LOOKUP_DATA:
                objects = new AddressDataSourceRecordObjects(m_bWithID);
                break;
            case TEXT_LOOKUP_DATA:
                objects = new TextLookupDataSourceRecordObjects(m_bWithID);
                break;
            default:
                throw new DataSourceException(-1, "Illegal data source type: " + m_type);
        }

        try
        {
            objects.read(m_stream);
            return objects;
        }
        catch(EOFException EOFEx)
        {
            // End of file returns null, which marks the end of the records for callers.
            return null;
        }
        catch (IOException IOEx)
        {
            throw new DataSourceException(DataSourceException.ACCESS);
        }
    }
}
