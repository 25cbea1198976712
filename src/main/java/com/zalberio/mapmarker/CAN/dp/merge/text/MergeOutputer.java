/*
 * Writes one binary file of street records that starts with an int count: open writes a zero in
 * that slot, output appends each record of a collection and counts it, and close closes the
 * stream, logs the total and overwrites the slot with the count. That layout, a count followed by
 * records, is the one MergedDataSource reads back.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.merge.IMergeOutputer;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.NIOOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collection;
import java.util.Iterator;

public class MergeOutputer implements IMergeOutputer
{
    private File              m_file;
    private NIOOutputStream   m_stream;
    /**
     * Bumped before each write, so a record whose write fails is still counted.
     */
    private int               m_recordCount;


    /**
     * Constructor
     */
    public MergeOutputer()
    {
    }


    /**
     * Open the outputer
     *
     * @param   outputPath The output path.
     * @throws  IOException
     */
    public void open(String outputPath) throws IOException
    {
        m_file  = new File(outputPath);
        // Any earlier content of the file is not kept; open then writes the zero placeholder.
        m_stream = new NIOOutputStream(m_file);

        //write a placeholder record count, overwritten on close
        m_stream.writeInt(0);
    }

    /**
     * Close the outputer.
     *
     * @throws  IOException
     */
    public void close() throws IOException
    {
       if (m_stream != null)
        {
            try
            {
                m_stream.close();

                DataCreationLogger.getLogger().logStatus("Wrote " + m_recordCount + " total streets to output.");

                //write the record count over the placeholder
                RandomAccessFile temp = new RandomAccessFile(m_file, "rw");

                // The "rw" RandomAccessFile starts at offset 0, so this replaces just the
                // placeholder.
                temp.writeInt(m_recordCount);
                temp.close();
            }
            finally
            {
                // Runs even if closing or patching throws, so a repeated close does nothing.
                m_stream = null;
            }
        }
    }

    /**
     * @param   merges
     * @throws  DataSourceException
     * @see com.zalberio.mapmarker.CAN.dp.merge.IMergeOutputer#output(Collection)
     */
    public void output(Collection merges) throws DataSourceException
    {
        // A null collection writes and counts nothing.
        if (merges != null)
        {
            Iterator iterator = merges.iterator();

            while (iterator.hasNext())
            {
                m_recordCount++;
                StreetDataSourceRecord record = (StreetDataSourceRecord)iterator.next();
                try
                {
                    record.write(m_stream);
                }
                catch (IOException IOEx)
                {
                    // The IOException is wrapped so callers only deal with DataSourceException.
                    throw new DataSourceException("Unable to write merged record.", IOEx);
                }
            }
        }
    }
}
