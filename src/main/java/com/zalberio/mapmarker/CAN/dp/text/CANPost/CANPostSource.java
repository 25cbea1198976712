/*
 * Reads combined records one after another from a file through a buffered DataInputStream. open
 * must be called before getNextRecord, which returns null at end of file; close releases the
 * stream and may be called more than once.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.ICANPostSource;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.text.CombinedRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Hold a DataInputStream to a Canpost source file and provide methods to open,
 * close and getNextRecord().
 */
public class CANPostSource implements ICANPostSource
{
    private DataInputStream m_stream;

    public CANPostSource()
    {
        //Intentional empty constructor implementation
    }

    public void open(String fileSpec) throws IOException
    {
        m_stream = new DataInputStream(new BufferedInputStream(new FileInputStream(fileSpec)));
    }

    public void close() throws IOException
    {
        if(null != m_stream)
        {
            m_stream.close();
            m_stream = null;
        }
    }

    public ICombinedRecord getNextRecord() throws DataSourceException
    {
        try
        {
            CombinedRecord record = new CombinedRecord();
            record.read(m_stream);

            return record;
        }
        catch (EOFException EOFEx)
        {
            // Running out of data while reading a record is treated as the normal end of the
            // source and signalled by null rather than by an exception.
            return null;
        }
        catch (IOException IOEx)
        {
            // Any other read failure is wrapped as an ACCESS error.
            throw new DataSourceException(DataSourceException.ACCESS, IOEx);
        }
    }
}
