/*
 * Writes the no-match records of merge results to a random-access stream behind a record-count
 * header. open writes the count as a placeholder, output appends records and adds to the count,
 * and close seeks back to write the final count, so calls must follow that order. close leaves the
 * stream open, and the owner closes it through getStream.
 */
package com.zalberio.mapmarker.CAN.dp.text.parcel;

import com.zalberio.mapmarker.CAN.dp.merge.IMergeOutputRecordOutputer;
import com.zalberio.mapmarker.CAN.dp.merge.MergeOutputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.utils.IRandomDataInputOutputStream;

import java.io.IOException;
import java.util.Collection;

/**
 * <code>IMergeOutputRecordOutputer</code> that writes the no match records of
 * <code>MergeOutputRecord</code>s as <code>StreetDataSourceRecord</code>s into an output stream
 *
 */
public class ParcelOutputRecordOutputer implements IMergeOutputRecordOutputer
{
    
    private IRandomDataInputOutputStream m_stream;

    
    /**
     * Running total of records written; for example two outputs with 3 and 2 no-match records make
     * the header 5.
     */
    private int m_outputRecordCount = 0;

    public void open( IRandomDataInputOutputStream stream ) throws DataSourceException
    {
        m_stream = stream;

        // the number of output records is the
        // first thing in the output file
        try
        {
            // On a fresh outputer this writes 0, reserving the header slot that close later
            // overwrites.
            m_stream.writeInt(m_outputRecordCount);
        }
        catch (IOException IOEx)
        {
            throw new DataSourceException(DataSourceException.OPEN, IOEx);
        }           
    }

    public void close() throws DataSourceException
    {
        // rewrite the record count at the start of the output file
        try
        {
            m_stream.seek(0);            
            m_stream.writeInt(m_outputRecordCount);
        }
        catch (IOException IOEx)
        {
            throw new DataSourceException(DataSourceException.CLOSE, IOEx);
        }

    }

    /**
     * @inheritDoc
     */        
    public void output(MergeOutputRecord record)
        throws DataSourceException
    {
        // Only no-match records are accepted; non-null merged or unmerged lists fail with
        // IllegalArgumentException before anything is written.
        if (record.getMergedRecords() != null || record.getUnMergedRecords() != null)
        {
            throw new IllegalArgumentException("There should be no merged or unmerged records");
        }
        
        // A null or empty no-match list writes nothing and leaves the count unchanged.
        if (record.getNoMatchRecords() != null && !record.getNoMatchRecords().isEmpty())
        {
            m_outputRecordCount += record.getNoMatchRecords().size();

            try
            {
                for (StreetDataSourceRecord sdsr : (Collection<StreetDataSourceRecord>) record.getNoMatchRecords())
                {
                    sdsr.write(m_stream);
                }
            }
            catch (IOException ioe)
            {
                throw new DataSourceException(DataSourceException.ACCESS, ioe);
            }
        }
    }

    IRandomDataInputOutputStream getStream()
    {
        return m_stream;
    }
}
