/*
 * Builds a postal range lookup from records supplied by a subclass, writes it as an index file and
 * a data file, and reads both back. processPostalRanges calls openDataSource, then getRecordCount,
 * then getNextRecord until it returns null. It checks each record's street by parsing a synthetic
 * "100 ..." address and keeps the parsed street parts with the house and unit ranges. Kept records
 * are grouped by FSA and then LDU in fsa2ldu, and writeOutputFiles writes that map in sorted
 * order. readIndexFile and readRangeEntries read the two formats back.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public abstract class CAN_AbstractPostalRangeDataHandler
{
    /**
     * The output directory and base file name come from the properties keys
     * postalRanges_outputFilePath and postalRanges_outputFile, and are only used by
     * writeOutputFiles.
     */
    protected CAN_AbstractPostalRangeDataHandler(Properties properties, IParser parser, IConstraints constraints)
    {
        m_parser            = parser;
        m_parserConstraints = constraints;
        m_properties = properties;

        m_outputPath = properties.getProperty(RANGES_OUTPUT_PATH);
        m_outputFile = properties.getProperty(RANGES_OUTPUT_FILE);
    }

    /**
     * Subclass hooks, called in this order by processPostalRanges: open first, then the count,
     * then getNextRecord repeatedly until it returns null.
     */
    protected abstract void openDataSource() throws DataSourceException;
    protected abstract int getRecordCount() throws DataSourceException;
    protected abstract IPostalRangeRecord getNextRecord() throws DataSourceException;

    protected Properties getProperties()
    {
        return m_properties;
    }

    /**
     * Any exception, including a DataCreationException from writing the files, is wrapped in a
     * DataCreationException with the POSTINFO_DATA_FILE code.
     */
    public void processPostalRanges() throws DataCreationException
    {
        try
        {
            openDataSource();
            int count = getRecordCount();
            int curCount = 0;

            // The record count only sets the initial capacity; each call starts from a fresh map,
            // discarding any earlier grouping.
            fsa2ldu = new HashMap<>(count);

            IPostalRangeRecord sourceRecord;
            while ((sourceRecord = getNextRecord()) != null)
            {
                PostInfoRangeRecord record = new PostInfoRangeRecord(sourceRecord);
                record.processRecord();

                curCount++;

                // Progress is printed every 1000 records read, dropped records included.
                if (curCount % 1000 == 0)
                {
                    System.out.println("count is " + curCount);
                }

                // Records with no FSA or LDU, or whose street is blank or could not be parsed, are
                // dropped.
                if ((record.getFSA() != null) && (record.getLDU() != null) && !record.isEmpty())
                {
                    HashMap<String, List<CAN_PostalRangeInfo>> ldu2range = fsa2ldu.get(record.getFSA());
                    if (ldu2range == null)
                    {
                        ldu2range = new HashMap<>();
                        fsa2ldu.put(record.getFSA(), ldu2range);
                    }

                    ArrayList<CAN_PostalRangeInfo> ranges = (ArrayList<CAN_PostalRangeInfo>) ldu2range.get(record.getLDU());
                    if (ranges == null)
                    {
                        ranges = new ArrayList<>();
                        ldu2range.put(record.getLDU(), ranges);
                    }

                    // Ranges sharing an FSA and LDU collect in input order, and duplicates are not
                    // removed.
                    ranges.add(record.getPostalRangeInfo());
                }
            }

            writeOutputFiles();
            System.out.println("build ranges complete");
        }
        catch (Exception ex)
        {
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, ex);
        }
    }

    /**
     * Writes the index (.tdx) as, per FSA in sorted order: UTF FSA, short LDU count, then per
     * sorted LDU: UTF LDU and an int offset into the data file (.mmj). At each offset the data
     * file holds a short range count followed by each CAN_PostalRangeInfo's own encoding. For
     * example, FSA "K1A" with LDUs "0A6" and "0B1" writes K1A, 2, 0A6, 0, 0B1 and the offset just
     * past the first block.
     */
    private void writeOutputFiles() throws DataCreationException
    {
        RandomAccessFile index, file;
        try
        {
            String indexName = m_outputFile + ".tdx";
            String fileName  = m_outputFile + ".mmj";

            index = new RandomAccessFile(StringUtilities.appendToPath(m_outputPath, indexName), "rw");
            file  = new RandomAccessFile(StringUtilities.appendToPath(m_outputPath, fileName),  "rw");
            // Truncation matters because readIndexFile reads until the file length, so bytes left
            // over from a longer earlier build would be parsed as extra entries.
            index.setLength(0);
            file.setLength(0);
        }
        catch (IOException e)
        {
            throw new DataCreationException(e);
        }

        try
        {
            ArrayList<String> fsas = new ArrayList<>(fsa2ldu.keySet());
            Collections.sort(fsas);

            int fsaIdx;

            for (fsaIdx=0; fsaIdx<fsas.size(); fsaIdx++)
            {
                String fsa = fsas.get(fsaIdx);

                index.writeUTF(fsa);

                HashMap<String, List<CAN_PostalRangeInfo>> ldus = fsa2ldu.get(fsa);
                // The count is stored in 16 bits and read back as a signed short, so the format
                // holds at most 32767 LDUs per FSA.
                index.writeShort(ldus.size());

                ArrayList<String> lduKeys = new ArrayList<>(ldus.keySet());
                Collections.sort(lduKeys);

                int lduIdx;

                for (lduIdx=0; lduIdx<lduKeys.size(); lduIdx++)
                {
                    String ldu = lduKeys.get(lduIdx);
                    index.writeUTF(ldu);
                    // Offsets are stored as 32-bit ints taken from the data file's current
                    // position before its block is written.
                    index.writeInt((int)file.getFilePointer());

                    ArrayList ranges = (ArrayList) ldus.get(ldu);
                    file.writeShort(ranges.size());

                    int infoIdx;
                    for (infoIdx=0; infoIdx<ranges.size(); infoIdx++)
                    {
                        CAN_PostalRangeInfo info = (CAN_PostalRangeInfo) ranges.get(infoIdx);
                        info.write(file);
                    }
                }
            }

            index.close();
            file.close();
        }
        catch (IOException ex)
        {
            throw new DataCreationException(ex);
        }
    }

    /**
     * Rebuilds FSA to (LDU to Integer offset) as nested TreeMaps, reading until the file pointer
     * reaches the length. An EOF mid-record ends the read quietly, and because an FSA is only put
     * after all its LDUs are read, a partly read FSA is lost. Errors when closing are ignored.
     */
    public TreeMap readIndexFile(String filename, String outputPath) throws DataCreationException
    {
        RandomAccessFile index;
        try
        {
            index = new RandomAccessFile(StringUtilities.appendToPath(outputPath, filename), "r");
        }
        catch (IOException e)
        {
            throw new DataCreationException(e);
        }

        TreeMap fsaMap = new TreeMap();
        try
        {
            long len = index.length();

            while (index.getFilePointer() < len)
            {
                String fsa = index.readUTF();

                int lduCount = index.readShort();

                TreeMap ldus = new TreeMap();

                int i;
                for (i=0; i<lduCount; i++)
                {
                    String ldu = index.readUTF();
                    int ptr = index.readInt();

                    ldus.put(ldu, new Integer(ptr));
                }

                fsaMap.put(fsa, ldus);
            }
        }
        catch (EOFException e)
        {
        }
        catch (IOException e)
        {
            throw new DataCreationException(e);
        }

        try
        {
            if (index != null) index.close();
        }
        catch (IOException e)
        {
        }

        return fsaMap;
    }

    /**
     * Seeks to an offset taken from readIndexFile, reads the short count, then that many entries.
     * The caller owns the file, which is left open and positioned after the last entry.
     */
    public ArrayList readRangeEntries(RandomAccessFile file, int ptr) throws IOException
    {
        ArrayList array = new ArrayList();

        file.seek(ptr);

        int count = file.readShort();

        int i;

        for (i=0; i<count; i++)
        {
            CAN_PostalRangeInfo info = new CAN_PostalRangeInfo();
            info.read(file);

            array.add(info);
        }

        return array;
    }

    private String m_outputPath;
    private String m_outputFile;

    private HashMap<String, HashMap<String, List<CAN_PostalRangeInfo>>> fsa2ldu;
    private IParser m_parser;
    private IConstraints m_parserConstraints;
    private Properties m_properties;

    private static final String RANGES_OUTPUT_PATH = "postalRanges_outputFilePath";
    private static final String RANGES_OUTPUT_FILE = "postalRanges_outputFile";

    /**
     * Read only by preferPreType, and protected so subclasses can set it. When true, a type that
     * may either start or end a street is placed before the name.
     */
    protected boolean  m_bQC = false;

    /**
     * Wraps one source record. The FSA and LDU are copied at construction, but isEmpty and the
     * range info mean nothing until processRecord has run.
     */
    private class PostInfoRangeRecord
    {
        public String getFSA()
        {
            return m_FSA;
        }

        public String getLDU()
        {
            return m_LDU;
        }

        CAN_PostalRangeInfo getPostalRangeInfo()
        {
            return m_rangeInfo;
        }

        public boolean isEmpty()
        {
            return m_bIsEmpty;
        }

        private PostInfoRangeRecord(IPostalRangeRecord record) throws DataSourceException
        {
            m_record = record;

            m_FSA = record.getFSA();
            m_LDU = record.getLDU();

            m_rangeInfo = new CAN_PostalRangeInfo();
        }

        private final IPostalRangeRecord m_record;

        private String m_FSA;
        private String m_LDU;
        private CAN_PostalRangeInfo m_rangeInfo;

        private boolean m_bIsEmpty = false;

        /**
         * A blank street or a failed main-street parse marks the record empty. Otherwise the house
         * range, parity and unit range are copied over. A failed alternate-street parse does not
         * make the record empty.
         */
        void processRecord() throws DataSourceException
        {
            String street = m_record.getStreet();
            if (StringUtils.isEmpty(street))
            {
                m_bIsEmpty = true;
            }
            else if (!parseStreetString(street,
                                   m_record.getType(),
                                   m_record.getDir(),
                                   m_record.getAltStreet(),
                                   m_record.getAltType(),
                                   m_record.getAltDir(),
                                   m_rangeInfo))
            {
                m_bIsEmpty = true;
            }
            else
            {
                m_rangeInfo.setFromHouse(m_record.getFrom());
                m_rangeInfo.setToHouse(m_record.getTo());
                m_rangeInfo.setParity(m_record.getParity());
                m_rangeInfo.setFromUnit(m_record.getUnitFrom());
                m_rangeInfo.setToUnit(m_record.getUnitTo());
            }
        }

        /**
         * The main street must parse or false is returned and nothing is written into rangeInfo.
         * The alternate fields are set only when an alternate is given and also parses. The same
         * addr is reused, and overwriting its main address also drops any " APT 1" that
         * parseAndTest appended.
         */
        private boolean parseStreetString(String street,
                                          String type,
                                          String dir,
                                          String altStreet,
                                          String altType,
                                          String altDir,
                                          CAN_PostalRangeInfo rangeInfo)
        {
            AddressImpl addr = new AddressImpl();
            addr.setMainAddress(buildParsingString(street, type, dir));

            Address parsedAddress = parseAndTest(addr);
            boolean returnValue = false;

            if (parsedAddress != null)
            {
                returnValue = true;
                rangeInfo.setPreDirectional(parsedAddress.getPreDirectional());
                rangeInfo.setPreType(parsedAddress.getPreThoroughfareType());
                rangeInfo.setMainAddr(parsedAddress.getMainAddress());
                rangeInfo.setPostDirectional(parsedAddress.getPostDirectional());
                rangeInfo. setPostType(parsedAddress.getPostThoroughfareType());

                if ((altStreet != null) && (altStreet.length() != 0))
                {
                    addr.setMainAddress(buildParsingString(altStreet, altType, altDir));

                    parsedAddress = parseAndTest(addr);
                    if (parsedAddress != null)
                    {
                        rangeInfo.setAltPreDirectional(parsedAddress.getPreDirectional());
                        rangeInfo.setAltPreType(parsedAddress.getPreThoroughfareType());
                        rangeInfo.setAltName(parsedAddress.getMainAddress());
                        rangeInfo.setAltPostDirectional(parsedAddress.getPostDirectional());
                        rangeInfo.setAltPostType(parsedAddress.getPostThoroughfareType());
                    }
                }
            }

            return returnValue;
        }

        /**
         * Puts the fixed house number "100" in front so testParsedAddress can confirm the parser
         * split the number from the street. For name "MAIN", type "ST" and dir "N", the result is
         * "100 MAIN ST N" when preferPreType is false and "100 ST MAIN N" when it is true. With a
         * null type and dir it is "100 MAIN " with a trailing space.
         */
        private String buildParsingString(String name, String type, String dir)
        {
            boolean bPreType = preferPreType(type);

            StringBuffer sb = new StringBuffer();
            sb.append("100 ");

            if ((type != null) && bPreType)
            {
                sb.append(type);
                sb.append(' ');
            }

            sb.append(name);
            sb.append(' ');

            if ((type != null) && !bPreType)
            {
                sb.append(type);
                sb.append(' ');
            }

            if (dir != null)
            {
                sb.append(dir);
            }

            return sb.toString();
        }

        /**
         * Null, empty or unknown types go after the name. A type that can start but not end goes
         * before it, one that cannot start goes after, and one allowed in both places follows
         * m_bQC.
         */
        private boolean preferPreType(String type)
        {
            if ((type == null) || (type.length() == 0)) return false;

            CAN_NewThoroughfareTypes.KeyInfo key = CAN_NewThoroughfareTypes.lookupByTypeName(type);
            
            if (key == null)
                key = CAN_NewThoroughfareTypes.lookupByTypeName(type);
            
            if (key == null) return false;

            if (!key.canStart()) return false;

            if (!key.canEnd()) return true;

            // the type may start or end the street: the QC flag decides
            if(m_bQC){
                return true;
            }else{
                return false;
            }
        }

        /**
         * Requires exactly one parse result that passes testParsedAddress. If the first parse
         * fails that test, it tries once more with " APT 1" appended, so the unit suffix gives the
         * parser another way to split the street. Parser exceptions are logged and give null, and
         * addr keeps the appended suffix afterwards.
         */
        private Address parseAndTest(Address addr)
        {
            Address[] parsedAddresses;

            try
            {
                parsedAddresses = m_parser.parse(addr, m_parserConstraints);
            }
            catch (ParserException PEx)
            {
                DataCreationLogger.getLogger().logInternalError("CAN_TabPostalRangeDataHandler:: getParsedAddress(): Unable to parse street address: \n" + addr.getMainAddress());
                DataCreationLogger.getLogger().logInternalError(PEx.getMessage());
                DataCreationLogger.getLogger().logStackTrace(PEx);
                return null;
            }

            if ((parsedAddresses == null) || (parsedAddresses.length != 1))
            {
                return null;
            }

            if (testParsedAddress(parsedAddresses[0]))
            {
                return parsedAddresses[0];
            }

            // try it again with an apartment unit appended
            addr.setMainAddress(addr.getMainAddress() + " APT 1");

            try
            {
                parsedAddresses = m_parser.parse(addr, m_parserConstraints);
            }
            catch (ParserException PEx)
            {
                DataCreationLogger.getLogger().logInternalError("CAN_TabPostalRangeDataHandler:: getParsedAddress(): Unable to parse street address: \n" + addr.getMainAddress());
                DataCreationLogger.getLogger().logInternalError(PEx.getMessage());
                DataCreationLogger.getLogger().logStackTrace(PEx);
                return null;
            }

            if ((parsedAddresses == null) || (parsedAddresses.length != 1))
            {
                return null;
            }

            if (testParsedAddress(parsedAddresses[0]))
            {
                return parsedAddresses[0];
            }

            DataCreationLogger.getLogger().logInternalError("CAN_TabPostalRangeDataHandler:: getParsedAddress(): Error parsing alt street address: \n" + addr.getMainAddress());

            return null;
        }

        /**
         * Accepts a parse only if the house number came back as exactly "100", a main address
         * exists, and any unit is exactly value "1" with type "APT", which is the unit the retry
         * adds. For example, "100 MAIN ST APT 1" passes, but a parse with unit "2" fails.
         */
        private boolean testParsedAddress(Address parsed)
        {
            if (parsed == null)
                return false;

            if (!"100".equals(parsed.getAddressNumber()))
                return false;

            if (parsed.getMainAddress() == null)
                return false;

            if (parsed.getUnitValue() != null)
            {
                if (("1".equals(parsed.getUnitValue()) && ("APT".equals(parsed.getUnitType()))))
                    return true;
                else
                    return false;
            }

            return true;
        }
    }
}
