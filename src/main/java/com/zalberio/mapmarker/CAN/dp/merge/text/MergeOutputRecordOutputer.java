/*
 * Writes merge results to two binary files named from one base name: street records that merged or
 * found no match go to the .tdr file, unmerged blocks to the .umr file. open creates both streams
 * and starts each file with a zero int; output sorts the three collections of each
 * MergeOutputRecord into the files and keeps counters; close closes the streams, overwrites each
 * leading int with its final count and logs the counters. Calls run open first, then output any
 * number of times, then close, since the streams and files exist only after open.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.merge.IMergeOutputRecordOutputer;
import com.zalberio.mapmarker.CAN.dp.merge.MergeOutputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.SourceRecordDataIDProvider;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collection;
import java.util.Iterator;

public class MergeOutputRecordOutputer implements IMergeOutputRecordOutputer
{
    /**
     * Kept so close can reopen the file and patch its leading count.
     */
    private File              m_outputFile;
    private File              m_unMergedFile;
    private NIOOutputStream   m_outputStream;
    private NIOOutputStream   m_unMergedStream;
    /**
     * Counts single street records in the .tdr file, merged plus no-match; this is the value
     * patched into its header.
     */
    private int               m_outputRecordCount;
    /**
     * Counts output calls that carried merged records, not the records: one call with 3 merged
     * records adds 1 here and 3 to m_outputRecordCount.
     */
    private int               m_mergeCount;
    private int               m_noMatchCount;
    /**
     * Counts blocks, not records; this is the value patched into the .umr header.
     */
    private int               m_unMergedCount;


    public MergeOutputRecordOutputer()
    {
    }


    /**
     * Open the outputer for the given province.
     *
     * @param   path    The output path.
     * @param   baseName      The province.
     * @throws  DataSourceException
     */
    public void open(String path, String baseName) throws DataSourceException
    {
        m_outputFile = new File(StringUtilities.appendToPath(path, baseName, ".tdr"));
        m_unMergedFile = new File(StringUtilities.appendToPath(path, baseName, ".umr"));

        try
        {
            m_outputStream  = new NIOOutputStream(m_outputFile);
            m_unMergedStream = new NIOOutputStream(m_unMergedFile);
        }
        catch (IOException IOEx)
        {
            throw new DataSourceException(DataSourceException.OPEN, IOEx);
        }

        //write a placeholder record count, overwritten on close
        try
        {
            // A fixed four-byte slot at the start of each file, so close can overwrite it in place
            // once the counts are known.
            m_outputStream.writeInt(0);
            m_unMergedStream.writeInt(0);
        }
        catch (IOException IOEx)
        {
            throw new DataSourceException(DataSourceException.OPEN, IOEx);
        }
    }

    /**
     * Close the outputer.
     *
     * @throws  DataSourceException
     */
    public void close() throws DataSourceException
    {
        try
        {
            // Nulling the stream after closing makes a second close skip the file writes, though
            // the finally block logs the counters again.
            if (m_outputStream != null)
            {
                // The stream is closed before the file is reopened, so no later stream output can
                // land over the count written next.
                m_outputStream.close();
                m_outputStream = null;

                //write the record count over the placeholder
                RandomAccessFile temp = new RandomAccessFile(m_outputFile, "rw");

                // A RandomAccessFile opened in "rw" mode starts at position 0 and does not
                // truncate, so writeInt replaces only the first four bytes.
                temp.writeInt(m_outputRecordCount);
                temp.close();
            }

            if (m_unMergedStream != null)
            {
                m_unMergedStream.close();
                m_unMergedStream = null;

                //write the block count over the placeholder
                RandomAccessFile temp = new RandomAccessFile(m_unMergedFile, "rw");

                temp.writeInt(m_unMergedCount);
                temp.close();
            }
        }
        catch (IOException IOEx)
        {
            // Either way the finally block still logs the counters.
            throw new DataSourceException(DataSourceException.CLOSE, IOEx);
        }
        finally
        {
            //write out some statistics
            DataCreationLogger.getLogger().logStatus("Number of merged results: " + m_mergeCount);
            DataCreationLogger.getLogger().logStatus("Number of no match results: " + m_noMatchCount);

            DataCreationLogger.getLogger()
                              .logStatus("Total output records written: " +
                                         m_outputRecordCount);
            DataCreationLogger.getLogger()
                              .logStatus("Total unMerged blocks written: " + m_unMergedCount);
        }
    }

    /**
     * @param   record
     * @throws  DataSourceException
     * @see com.zalberio.mapmarker.CAN.dp.merge.IMergeOutputRecordOutputer#output(MergeOutputRecord)
     */
    public void output(MergeOutputRecord record) throws DataSourceException
    {
        //handle merge
        if ((record.getMergedRecords() != null) && (!record.getMergedRecords().isEmpty()))
        {
            // Merged records are written before no-match records into the same stream, so that
            // order holds within each call.
            m_mergeCount++;
            m_outputRecordCount += record.getMergedRecords().size();
            write(record.getMergedRecords(), m_outputStream);
        }

        //handle no matches
        if ((record.getNoMatchRecords() != null) && (!record.getNoMatchRecords().isEmpty()))
        {
            m_noMatchCount++;
            m_outputRecordCount += record.getNoMatchRecords().size();
            write(record.getNoMatchRecords(), m_outputStream);
        }

        //handle unmerged block
        if ((record.getUnMergedRecords() != null) && (!record.getUnMergedRecords().isEmpty()))
        {
            // One block per output call, however many records it holds.
            m_unMergedCount++;
            writeUnMergedRecords(record.getUnMergedRecords());
        }
    }

    /**
     * Each block is laid out as a one-byte record count, the current data id as a UTF string, then
     * the records themselves.
     */
    private void writeUnMergedRecords(Collection records) throws DataSourceException
    {
        //write the number of records in this chunk
        int count = records.size();

        try
        {
            //write the number of records
            m_unMergedStream.writeByte(count);

            //write the data id for identification purposes
            m_unMergedStream.writeUTF(SourceRecordDataIDProvider.getProvider()
                                                                .getCurrentID());

            //writer the records contained in record
            write(records, m_unMergedStream);
        }
        catch (IOException IOEx)
        {
            // Write failures surface as an ACCESS DataSourceException, as in write.
            throw new DataSourceException(DataSourceException.ACCESS, IOEx);
        }
    }

    /**
     * Write a Collection of StreetDataSourceRecords to the given stream.
     *
     * @param   records A Collection of StreetDataSourceRecord
     * @param   outputStream   The NIOOutputStream to write
     * records to.
     * @throws  DataSourceException
     */
    private void write(Collection records, NIOOutputStream outputStream)
        throws DataSourceException
    {
        // Every element must be a StreetDataSourceRecord; any other type throws
        // ClassCastException, which is not wrapped in DataSourceException.
        try
        {
            Iterator iterator = records.iterator();

            while (iterator.hasNext())
            {
                StreetDataSourceRecord street =
                    (StreetDataSourceRecord)iterator.next();
                street.write(outputStream);
            }
        }
        catch (IOException IOEx)
        {
            throw new DataSourceException(DataSourceException.ACCESS, IOEx);
        }
    }
}
