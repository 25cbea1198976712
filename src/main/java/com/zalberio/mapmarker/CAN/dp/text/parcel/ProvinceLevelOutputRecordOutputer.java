/*
 * Splits merge results into one count-headed file per province, each written by its own
 * ParcelOutputRecordOutputer. output sends a result with unit data to a shared temporary file and
 * everything else straight to the outputer for its province, opened on first use. close reads the
 * temporary file back, routes each record singly to its province, then closes every province
 * outputer and its stream. All records of one result go to the province of its first record.
 */
package com.zalberio.mapmarker.CAN.dp.text.parcel;

import com.zalberio.mapmarker.CAN.dp.merge.IMergeOutputRecordOutputer;
import com.zalberio.mapmarker.CAN.dp.merge.MergeOutputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.MergedDataSource;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.IRandomDataInputOutputStream;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * <code>IMergeOutputRecordOutputer</code> that outputs <code>MergeOutputRecord</code>s
 * in a different file based on the province.  The output file is named
 * after the province with the extension "src".  Records with units are
 * collected in a temporary file and distributed to the province files on close.
 *
 */
public class ProvinceLevelOutputRecordOutputer implements IMergeOutputRecordOutputer
{
    private String m_outputPath;
    /**
     * Province name, as read from the first record's left area name, mapped to its open outputer,
     * so one province always reuses one file.
     */
    private Map<String,ParcelOutputRecordOutputer> m_outputers;
    /**
     * Temporary file for unit records; it stays null until the first such record and is reset to
     * null if opening it fails, so close then skips redistribution.
     */
    private File m_recordsWithUnitsFile;
    private ParcelOutputRecordOutputer m_recordsWithUnitsOutputer;

    /**
     * Class constructor.
     *
     * @param outputPath the output path
     */
    public ProvinceLevelOutputRecordOutputer( String outputPath )
    {
        m_outputPath = outputPath;
        m_outputers = new HashMap<String,ParcelOutputRecordOutputer>();
    }

    public void close() throws DataSourceException
    {
        DataSourceException exception = null;

        // need to deal with the records with units

        try
        {
            // Must run before the province outputers close, because redistributing unit records
            // writes to them and may open new ones.
            outputRecordsWithUnits();
        }
        catch (DataSourceException DSEx)
        {
            exception = DSEx;            
        }

        // Each outputer gets its count rewritten and its stream closed even if an earlier one
        // failed; only the first exception is kept and thrown at the end.
        for (ParcelOutputRecordOutputer outputer : m_outputers.values())
        {
            try
            {
                outputer.close();
            }
            catch (DataSourceException DSEx)
            {
                DataCreationLogger.getLogger().logInternalError(DSEx.getMessage());
                DataCreationLogger.getLogger().logStackTrace(DSEx);
                if (exception == null)
                {
                    exception = DSEx;
                }
            }
            finally
            {
                try
                {
                    // In finally so the stream closes whether or not the header rewrite succeeded.
                    outputer.getStream().close();
                }
                catch (IOException IOEx)
                {
                    if (exception == null)
                    {
                        exception = new DataSourceException(DataSourceException.CLOSE, IOEx);
                    }
                }
            }
        }

        if (exception != null)
        {
            throw exception;
        }
    }

    /**
     * @inheritDoc
     */    
    public void output(MergeOutputRecord record)
        throws DataSourceException
    {
        // hasUnits decides for the whole result, so a result with units goes to the temporary file
        // in full.
        if (hasUnits(record))
        {
            outputRecordsWithUnits(record);
        }
        else
        {
        

            IMergeOutputRecordOutputer outputer = getOutputer(record);
            if (outputer != null)
            {
                outputer.output(record);
            }
        }
    }

    private IMergeOutputRecordOutputer getOutputer(MergeOutputRecord record)
        throws DataSourceException
    {
        // Without a no-match record there is no province to route by, so the error is logged and
        // null returned.
        if (record.getNoMatchRecords() == null || record.getNoMatchRecords().isEmpty())
        {
            DataCreationLogger.getLogger().logError("MergeOutputRecord contains to no match records");
            return null;
        }

        Iterator iter = record.getNoMatchRecords().iterator();
        if (iter.hasNext())
        {
            StreetDataSourceRecord sdsr = (StreetDataSourceRecord) iter.next();


            // Only the first record's province is read; the outputer chosen here receives every
            // record of the result.
            String province = sdsr.getSegment().getLeftAreaName1();

            ParcelOutputRecordOutputer outputer = m_outputers.get(province);

            if (outputer != null)
            {
                return outputer;                
            }
            else
            {
                RandomAccessDataStream stream;

                try
                {
                    stream = new RandomAccessDataStream(
                        new File(StringUtilities.appendToPath(
                            m_outputPath,
                            province,
                            "src")
                    ));
                }
                catch (IOException IOEx)
                {
                    throw new DataSourceException(DataSourceException.OPEN, IOEx);
                }

                // Opened before being stored, so every map entry already has its count header
                // written.
                outputer = new ParcelOutputRecordOutputer();
                outputer.open((IRandomDataInputOutputStream) stream);
                m_outputers.put(province, outputer);
                return outputer;
            }
        }
        else
        {
            // Should never get here
            DataCreationLogger.getLogger().logError("MergeOutputRecord contains to no match records");
            return null;
        }
    }

    private boolean hasUnits(MergeOutputRecord record) throws DataSourceException
    {
        // Only the first range of each record and the first unit of that range are checked.
        for (StreetDataSourceRecord sdsr : (Collection<StreetDataSourceRecord>) record.getNoMatchRecords())
        {
            IRangeDataSourceRecord rdsr = (IRangeDataSourceRecord) sdsr.getSegment().getRanges().get(0);
            // The first record whose first range has units decides the answer: true if that unit
            // has a non-empty low unit, high unit or unit type; records without units are skipped,
            // and none found gives false.
            if (rdsr.getUnits() != null && rdsr.getUnits().size() > 0)
            {
                IUnitDataSourceRecord udsr = (IUnitDataSourceRecord) rdsr.getUnits().get(0);
                return udsr.hasLowUnit() && !StringUtils.isEmpty(udsr.getLowUnit()) ||
                    udsr.hasHighUnit() && !StringUtils.isEmpty(udsr.getHighUnit()) ||
                    udsr.hasUnitType() && !StringUtils.isEmpty(udsr.getUnitType());
            }
        }

        return false;
    }

    private void outputRecordsWithUnits(MergeOutputRecord record)
        throws DataSourceException
    {
        if (m_recordsWithUnitsFile == null)
        {
            try
            {
                // Created in the output directory and marked for deletion on exit, in case close
                // never runs to delete it.
                m_recordsWithUnitsFile = File.createTempFile("units", "tmp", new File(m_outputPath));
                m_recordsWithUnitsFile.deleteOnExit();
            }
            catch (IOException IOEx)
            {
                throw new DataSourceException(DataSourceException.OPEN, IOEx);
            }


            RandomAccessDataStream stream;

            try
            {
                stream = new RandomAccessDataStream(m_recordsWithUnitsFile);
            }
            catch (IOException IOEx)
            {
                // Resetting the field lets a later call try again with a new temporary file.
                m_recordsWithUnitsFile = null;
                throw new DataSourceException(DataSourceException.OPEN, IOEx);
            }

            m_recordsWithUnitsOutputer = new ParcelOutputRecordOutputer();

            try
            {
    
                m_recordsWithUnitsOutputer.open((IRandomDataInputOutputStream) stream);
            }
            catch (DataSourceException DSEx)
            {
                m_recordsWithUnitsFile = null;
                throw DSEx;
            }
        }

        // Every record with units, across all calls, goes through this one outputer into the one
        // temporary file.
        m_recordsWithUnitsOutputer.output(record);
    }

    private void outputRecordsWithUnits()
        throws DataSourceException
    {
        if (m_recordsWithUnitsFile != null)
        {
            if (m_recordsWithUnitsOutputer == null)
            {
                return;
            }
            // Closing first writes the final record count at the start of the temporary file
            // before it is read back.
            m_recordsWithUnitsOutputer.close();

            try
            {
                m_recordsWithUnitsOutputer.getStream().close();
            }
            catch (IOException IOEx)
            {
                throw new DataSourceException(DataSourceException.CLOSE, IOEx);
            }

            MergedDataSource dataSource = new MergedDataSource();
            dataSource.open(new String[]{m_recordsWithUnitsFile.getAbsolutePath()});
            IStreetDataSourceRecord record;
            while ((record = (IStreetDataSourceRecord) dataSource.getNextDataSourceRecordObjects()) != null)
            {
                // Each record read back is wrapped alone as a no-match result and sent through
                // getOutputer directly, bypassing hasUnits so it cannot return to the temporary
                // file; each record thus goes to its own province.
                MergeOutputRecord mor = MergeOutputRecord.makeNoMatchRecord(Collections.singletonList(record));
                IMergeOutputRecordOutputer outputer = getOutputer(mor);

                outputer.output(mor);
            }

            dataSource.close();
            m_recordsWithUnitsFile.delete();
        }
    }

}
