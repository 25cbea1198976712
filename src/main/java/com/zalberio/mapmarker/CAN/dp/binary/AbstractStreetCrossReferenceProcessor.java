/*
 * Builds a street cross-reference data file and index from a data source. Each source record
 * yields a province, a municipality, a primary street and an alternate street; the two street
 * strings come from the StreetNameBuilder. Records whose two streets are both present and differ
 * are keyed on the province plus collation keys of the municipality and the primary street, then
 * gathered in a sorted set. They are written in sort order: each alternate street goes into the
 * jdr data file, and its key with that entry's offset goes into a temporary tdx index. After both
 * streams close, StreetCrossReferenceIndexFileConvertor turns the tdx index into the final jdx
 * index. m_lastRecord is never reset, so a second process call compares its first record with the
 * last record of the previous run.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.dp.CANPost.IStreetCrossReferenceDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.StreetNameBuilder;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.StreetCrossReferenceIndexFileConvertor;
import com.zalberio.mapmarker.CAN.dp.binary.index.StreetCrossReferenceIndexKey;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Created through the protected constructor; process then does all the work in one call.
 */
public class AbstractStreetCrossReferenceProcessor
{
    /**
     * Static, so every instance shares it; it turns municipality and street names into collation
     * keys for makeKey.
     */
    private static final CollationKeyGenerator m_collationKeyGenerator =
            new CollationKeyGenerator(new Locale("CA", "CAN"));

    /**
     * Directory in which the alias data, temporary index and final index files are created.
     */
    private String m_outputPath;

    private IDataSource m_source;

    private StreetNameBuilder m_streetBuilder;

    /**
     * Previous record written by process; used only to report consecutive records that share one
     * key.
     */
    private Record m_lastRecord = null;

    protected AbstractStreetCrossReferenceProcessor(String outputPath, IDataSource source, StreetNameBuilder builder)
    {
        m_outputPath = outputPath;
        m_source = source;
        m_streetBuilder = builder;
    }

    protected void process() throws DataCreationException
    {
        DataCreationLogger.getLogger().setErrorLog((PrintStream)null, true);
        DataCreationLogger.getLogger().setInternalErrorLog((PrintStream)null, true);
        DataCreationLogger.getLogger().setStatusLog((PrintStream)null, true);

        RandomAccessDataStream dataStream;
        try
        {
            dataStream =
                    new RandomAccessDataStream(new File(StringUtilities.appendToPath(m_outputPath, "alias", "jdr")));
        } catch (IOException IOEx)
        {
            // Every I/O and data source failure in process is wrapped with the same code, -1.
            throw new DataCreationException(-1, IOEx);
        }

        DataOutputStream indexStream;
        try
        {
            indexStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(StringUtilities.appendToPath(m_outputPath, "alias", "tdx")))));
        } catch (IOException IOEx)
        {
            // The data file is already open here, so it is closed before rethrowing; an error from
            // that close is dropped so the original open failure is the one reported.
            try
            {
                dataStream.close();
            } catch (Exception x)
            {
            }
            throw new DataCreationException(-1, IOEx);
        }

        // Sorting and de-duplication come from Record.compareTo: two records with the same key,
        // the same primary street and the same alternate street count as one, and the one added
        // later is discarded.
        Set recordSet = new TreeSet();

        int recordCount = 0;
        int unNeededRecords = 0; 

        try
        {
            System.out.println("Pre-processing records.");
            IDataSourceRecordObjects objects;
            // Reads until the source returns null; each object is cast to
            // IStreetCrossReferenceDataSourceRecord, so a source of any other record type fails
            // with ClassCastException.
            while ((objects = m_source.getNextDataSourceRecordObjects()) != null)
            {
                recordCount++;
                IStreetCrossReferenceDataSourceRecord record = (IStreetCrossReferenceDataSourceRecord)objects;

                // The constructor takes the alternate street before the primary street.
                Record tempRecord = new Record(record.getProvince(),
                                               record.getMunicipality(),
                                               makeAltStreet(record),
                                               makeStreet(record));
                // A record whose alternate street matches its primary street adds nothing to a
                // cross reference, so it is only counted; so is one whose streets cannot be parsed.
                if (tempRecord.getAltStreet() != null && tempRecord.getStreet() != null
                        && !(tempRecord.getAltStreet()).equals(tempRecord.getStreet())) {
                    // Only records that are kept get a key, and only keyed records enter the
                    // TreeSet, so compareTo never meets a null key.
                    tempRecord.setKey(makeKey(tempRecord));
                    recordSet.add(tempRecord);
                }
                else
                {
                	unNeededRecords++; 
                }                
            }
            System.out.println("Pre-processed " + recordCount + " records.");
            System.out.println(recordSet.size() + " temp records created.");
            System.out.println(unNeededRecords + " not added since altStreet and street equal.");
        } catch (DataSourceException DSEx)
        {
            throw new DataCreationException(-1, DSEx);
        }

        // The TreeSet yields records ordered by key, then primary street, then alternate street;
        // for example, two alternates "B" and "A" of the same primary street in one municipality
        // share a key and are written A first, then B.
        Iterator recordsIterator = recordSet.iterator();
        try
        {
            while (recordsIterator.hasNext())
            {
                Record record = (Record)recordsIterator.next();
                // Each record is removed from the set as soon as it is read.
                recordsIterator.remove();

                // Consecutive records with equal keys are only reported on standard error; both
                // are still written, giving index entries with the same key that point to
                // different offsets.
                if (m_lastRecord != null && m_lastRecord.getKey().equals(record.getKey()))
                {
                    System.err.println("Same key");
                    System.err.println("\tprovince: " + m_lastRecord.getProvince());
                    System.err.println("\tmunicipality: " + m_lastRecord.getMunicipality());
                    System.err.println("\talt street: " + m_lastRecord.getAltStreet());
                    System.err.println("\tlast street: " + m_lastRecord.getStreet());
                    System.err.println("\tstreet: " + record.getStreet());
                    System.err.println();
                    System.err.println();
                }
                m_lastRecord = record;

                // writeUTF stores a two-byte length followed by the encoded string, so if the
                // first alternate street is ten ASCII characters it takes 12 bytes and the second
                // index entry records offset 12.
                long offset = dataStream.getFilePointer();

                dataStream.writeUTF(record.getAltStreet());

                record.getKey().write(indexStream);
                indexStream.writeLong(offset);
            }
            // Flushed here so that a failure writing buffered index entries is still reported as a
            // DataCreationException before the finally block closes the stream.
            indexStream.flush();
        } catch (IOException IOEx)
        {
            throw new DataCreationException(-1, IOEx);
        } finally
        {
            // Both streams are closed on success and on failure; close errors are ignored, since
            // the index stream was flushed above.
            try
            {
                dataStream.close();
                indexStream.close();
            } catch (Exception x)
            {
            }
        }

        // Runs only after both streams are closed, so the convertor reads the complete temporary
        // index and writes the final index beside it.
        IndexFileConvertor convertor =
                new StreetCrossReferenceIndexFileConvertor(StringUtilities.appendToPath(m_outputPath, "alias", "tdx"),
                                                           StringUtilities.appendToPath(m_outputPath, "alias", "jdx"));
        convertor.convert();

        System.out.println("Finished processing.");
    }

    /**
     * The key leaves out the alternate street, so every alternate of one primary street in one
     * municipality gets an equal key.
     */
    private MapMarkerIndexKey makeKey(Record record) throws DataSourceException
    {
        return new StreetCrossReferenceIndexKey(record.getProvince(),
                                                m_collationKeyGenerator.getCollationKey(record.getMunicipality()),
                                                m_collationKeyGenerator.getCollationKey(record.getStreet()));
    }

    /**
     * The boolean tells the builder whether the province is QC; a null result makes process skip
     * the record.
     */
    private String makeAltStreet(IStreetCrossReferenceDataSourceRecord record) throws DataSourceException
    {
        return m_streetBuilder.makeStreetString(record.getAlternateStreetName(),
                                                record.getAlternateStreetType(),
                                                record.getAlternateStreetDir(),
                                                "QC".equals(record.getProvince()));
    }

    /**
     * Uses the builder's separate non-alternate method with the same QC flag; makeKey collates
     * this string, so it decides the key a record receives.
     */
    private String makeStreet(IStreetCrossReferenceDataSourceRecord record) throws DataSourceException
    {
        return m_streetBuilder.makeStreetStringCrossRefProcNonAlt(record.getStreetName(),
                                                record.getStreetType(),
                                                record.getStreetDir(),
                                                "QC".equals(record.getProvince()));
    }

    /**
     * Holds one cross-reference entry. equals and compareTo both use key, street and alternate
     * street. setKey must be called before the record goes into a sorted set,
     * or comparing fails on a null key.
     */
    private static class Record implements Comparable
    {
        private String m_province;
        private String m_municipality;
        private String m_altStreet;
        private String m_street;
        /**
         * Null until setKey is called.
         */
        private MapMarkerIndexKey m_key;

        private Record(String province, String municipality, String altStreet, String street)
        {
            m_province = province;
            m_municipality = municipality;
            m_altStreet = altStreet;
            m_street = street;
        }

        private String getProvince()
        {
            return m_province;
        }

        private String getMunicipality()
        {
            return m_municipality;
        }

        private String getAltStreet()
        {
            return m_altStreet;
        }

        private String getStreet()
        {
            return m_street;
        }

        private void setKey(MapMarkerIndexKey key)
        {
            m_key = key;
        }

        private MapMarkerIndexKey getKey()
        {
            return m_key;
        }

        /**
         * Compares the same three fields as compareTo, so records equal here also compare as 0;
         * the argument is cast without a type check.
         */
        public boolean equals(Object that)
        {
            Record thatRecord = (Record)that;
            return m_key.equals(thatRecord.m_key) && m_street.equals(thatRecord.m_street)
                    && m_altStreet.equals(thatRecord.m_altStreet);
        }

        /**
         * Ties on the key are broken with String.compareTo, which orders by character code rather
         * than by collation.
         */
        public int compareTo(Object that)
        {
            Record thatRecord = (Record)that;
            int compare = m_key.compareTo(thatRecord.m_key);
            if (compare == 0)
            {
                compare = m_street.compareTo(thatRecord.m_street);
                return compare != 0 ? compare : m_altStreet.compareTo(thatRecord.m_altStreet);
            } else
            {
                return compare;
            }
        }
    }
}
