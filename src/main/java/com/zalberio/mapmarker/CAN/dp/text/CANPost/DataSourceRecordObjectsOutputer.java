/*
 * Splits CANPost source records into one output file per province while gathering per-FSA
 * statistics. putRecord looks up or lazily creates a ProvinceEntry keyed by province code; that
 * entry opens the province's output file and tallies unique LDUs and record-type counts per FSA.
 * Records whose action code is 'D' are counted but not written. getStatistics reads those tallies,
 * so it must run before close, which closes every province file and drops the map.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.ICANPostDataSourceRecordObjects;
import com.zalberio.mapmarker.CAN.dp.CANPost.IDataSourceRecordObjectsOutputer;
import com.zalberio.mapmarker.CAN.dp.CANPost.IFSAEntry;
import com.zalberio.mapmarker.CAN.dp.CANPost.IProvinceEntry;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of an IDataSourceRecordObjectsOutputer for the CANPost DataSource
 * schema.
 */
public class DataSourceRecordObjectsOutputer implements IDataSourceRecordObjectsOutputer
{
    /**
     * Maps each province code to its ProvinceEntry; close sets it to null.
     */
    private String m_outputPath;
    private HashMap m_provinces;

    public DataSourceRecordObjectsOutputer(String outputPath)
    {
        m_outputPath = outputPath;
        m_provinces = new HashMap();
    }

    /**
     * Opens the IDataSourceRecordObjectsOutputer.  Checks that the output path
     * is a writable directory.
     * @throws com.zalberio.mapmarker.common.dp.DataSourceException
     */
    public void open() throws DataSourceException
    {
        File outputPath = new File(m_outputPath);
        // Only the directory is checked here; no file is created until the first record of a
        // province arrives.
        if(!(outputPath.exists() && outputPath.isDirectory() && outputPath.canWrite()))
        {
            throw new DataSourceException(-1,
                                          "output path does not exist, is not a directory or is not writtable.");
        }
    }

    /**
     * Closes the IDataSourceRecordObjectsOutputer.  Closes the per-province
     * output streams opened by putRecord().
     * @throws com.zalberio.mapmarker.common.dp.DataSourceException
     */
    public void close() throws DataSourceException
    {
        Collection provinces = m_provinces.values();
        for(Iterator iterator = provinces.iterator(); iterator.hasNext();)
        {
            ProvinceEntry entry = (ProvinceEntry) iterator.next();
            entry.close();
        }
        // After this, putRecord and getStatistics can no longer be used, since both dereference
        // the map.
        m_provinces = null;
    }

    /**
     * Records statistics for the record and writes it to its province's output
     * file, unless it is a delete record.
     * @param record the record, which must be a CAN_AbstractTextRecord
     * @throws com.zalberio.mapmarker.common.dp.DataSourceException
     */
    public void putRecord(ICANPostDataSourceRecordObjects record) throws DataSourceException
    {
        // The province code is looked up on every call, so each distinct code gets exactly one
        // entry and one output file.
        ProvinceEntry entry = (ProvinceEntry) m_provinces.get(record.getProvinceCode());
        if(null == entry)
        {
            entry = new ProvinceEntry(buildOutputFileSpec(record.getProvinceCode()));
            m_provinces.put(record.getProvinceCode(), entry);
        }

        // Statistics are gathered before the action-code check, so delete records also count
        // toward the FSA tallies.
        entry.addPostalCode(record.getPostalCode(), record.getRecordTypeCode());

        if(record.getActionCode() == 'D')
        {
            return;
        }

        // The record must be a CAN_AbstractTextRecord, or the casts throw ClassCastException;
        // fixFromAlpha is applied to it before it is written to the province stream.
        try
        {
            ((CAN_AbstractTextRecord)record).fixFromAlpha();
            ((CAN_AbstractTextRecord)record).write(entry.getStream());
        }
        catch (IOException IOEx)
        {
            throw new DataSourceException(DataSourceException.ACCESS, IOEx);
        }
    }

    public String getStatistics()
    {
        // Listed in the same order as the indices in FSAEntry.convertType, so the report follows
        // that order.
        char[] recordTypes = {'1', '2', '3', '4', '5', 'A', 'B', 'C', 'D', 'E', 'F'};
        StringBuffer stats = new StringBuffer();

        Set provinces = m_provinces.entrySet();
        // Provinces and FSAs come from HashMaps, so they are not reported in sorted order.
        for(Iterator provinceIterator = provinces.iterator(); provinceIterator.hasNext();)
        {
            Map.Entry provinceItem = (Map.Entry) provinceIterator.next();
            stats.append("\n\nProvince: ");
            stats.append(provinceItem.getKey());
            stats.append('\n');

            stats.append("\tFSAs: ");
            IProvinceEntry provinceEntry = (IProvinceEntry) provinceItem.getValue();
            Set FSAs = provinceEntry.getFSAEntries();
            stats.append(FSAs.size());
            for(Iterator FSAIterator = FSAs.iterator(); FSAIterator.hasNext();)
            {
                Map.Entry FSAItem = (Map.Entry) FSAIterator.next();
                stats.append("\n\t\tFSA: ");
                stats.append(FSAItem.getKey());
                IFSAEntry FSAEntry = (IFSAEntry) FSAItem.getValue();
                // This label follows the FSA key on the same line, after three tabs.
                stats.append("\t\t\tuniqueLDUs: ");
                stats.append(FSAEntry.getUniqueLDUCount());
                stats.append("\n\n\t\t\trecord types:");
                for(int i = 0; i < recordTypes.length; i++)
                {
                    int count = FSAEntry.getRecordTypeCount(recordTypes[i]);
                    // Record types with a zero count are left out of the report.
                    if(count > 0)
                    {
                        stats.append("\n\t\t\t\ttype: ");
                        stats.append(recordTypes[i]);
                        stats.append(" count: ");
                        stats.append(count);
                    }
                }

                stats.append("\n\n");
            }
        }

        return stats.toString();
    }

    private String buildOutputFileSpec(String province)
    {
        return StringUtilities.appendToPath(m_outputPath, province, "tdr");
    }

    private static class ProvinceEntry implements IProvinceEntry
    {
        private NIOOutputStream m_stream;
        private HashMap m_FSAs;

        /**
         * The province's output file is opened as soon as the entry is created; a failure is
         * reported as an OPEN error.
         */
        public ProvinceEntry(String outputFileSpec) throws DataSourceException
        {
            try
            {
                m_stream = new NIOOutputStream(new File(outputFileSpec));
            }
            catch (IOException IOEx)
            {
                throw new DataSourceException(DataSourceException.OPEN, IOEx);
            }

            m_FSAs = new HashMap();
        }

        public NIOOutputStream getStream()
        {
            return m_stream;
        }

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
                    throw new DataSourceException(DataSourceException.CLOSE, IOEx);
                }
                finally
                {
                    // The map and stream are dropped even if closing fails, so a second close does
                    // nothing.
                    m_FSAs = null;
                    m_stream = null;
                }
            }
        }

        /**
         * Splits the postal code into its first three characters and the rest. For example,
         * 'K1A0B1' with type 'A' adds LDU '0B1' to FSA 'K1A' and raises that FSA's counter at
         * index 5. A code shorter than three characters makes substring throw.
         */
        public void addPostalCode(String postalCode, char recordType)
        {
            String FSA = postalCode.substring(0, 3);
            String LDU = postalCode.substring(3);

            FSAEntry entry = (FSAEntry) m_FSAs.get(FSA);
            if(null == entry)
            {
                entry = new FSAEntry();
                m_FSAs.put(FSA, entry);
            }

            entry.addLDU(LDU);
            entry.incrementRecordType(recordType);
        }

        public Set getFSAEntries()
        {
            return m_FSAs.entrySet();
        }
    }

    private static class FSAEntry implements IFSAEntry
    {
        /**
         * A set, so an LDU repeated within one FSA is counted once.
         */
        private Set m_uniqueLDUs;
        /**
         * One counter per record type code, eleven in all, indexed through convertType.
         */
        private int[] m_recordTypes;

        public FSAEntry()
        {
            m_uniqueLDUs = new HashSet();
            m_recordTypes = new int[11];
        }

        public void addLDU(String LDU)
        {
            m_uniqueLDUs.add(LDU);
        }

        public void incrementRecordType(char type)
        {
            m_recordTypes[convertType(type)]++;
        }

        public int getUniqueLDUCount()
        {
            return m_uniqueLDUs.size();
        }

        public int getRecordTypeCount(char type)
        {
            return m_recordTypes[convertType(type)];
        }

        /**
         * Maps the eleven known codes to indices 0 to 10. Any other character gives -1, and the
         * array access in incrementRecordType or getRecordTypeCount then throws
         * ArrayIndexOutOfBoundsException.
         */
        private int convertType(char type)
        {
            switch(type)
            {
                case '1': return 0;
                case '2': return 1;
                case '3': return 2;
                case '4': return 3;
                case '5': return 4;
                case 'A': return 5;
                case 'B': return 6;
                case 'C': return 7;
                case 'D': return 8;
                case 'E': return 9;
                case 'F': return 10;
                default: return -1;
            }
        }
    }
}
