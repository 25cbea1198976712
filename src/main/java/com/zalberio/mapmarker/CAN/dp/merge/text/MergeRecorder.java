/*
 * Keeps previously recorded merge entries in a UniqueIDIndex stored in a file, and supplies the
 * hooks AbstractMergeRecorder calls. open reads the index link from an existing file and accesses
 * the index, or writes a new link and creates the index when the file is absent.
 * getPreviousEntries looks up the ReferenceValues stored under an element's unique id, and put
 * inserts one. The two factory methods build a CombinedRecord and a private StreetElements copy
 * with a new number range. open must run before the lookups and inserts, because the index and its
 * stream are set there.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IUniqueIDElement;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.ComplexMultiIndexValue;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.ReferenceValue;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.UniqueIDIndex;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.UniqueIDIndexKey;
import com.zalberio.mapmarker.CAN.dp.merge.AbstractMergeRecorder;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.Utilities;
import com.zalberio.mapmarker.CAN.dp.text.CombinedRecord;
import com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException;
import com.zalberio.mapmarker.common.dp.binary.index.NIOInnerIndexLink;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public class MergeRecorder extends AbstractMergeRecorder
{
    /**
     * Shared by the index and the link; close closes it after dropping the index.
     */
    private RandomAccessDataStream  m_indexStream;
    private UniqueIDIndex           m_index;


    /**
     * Constructor
     */
    public MergeRecorder()
    {
    }


    /**
     * Open the unique id index, creating it if the file does not exist.
     *
     * @param   path
     * @throws  IOException
     * @throws  IndexAccessException
     */
    public void open(String path) throws java.io.IOException, IndexAccessException
    {
        File indexFile = new File(path);

        // An existing file is read: the link comes off the stream and the index opens through
        // access.
        if (indexFile.exists())
        {
            NIOInnerIndexLink link = new NIOInnerIndexLink();

            m_indexStream = new RandomAccessDataStream(indexFile);

            m_index = new UniqueIDIndex(m_indexStream);

            link.read(m_indexStream);
            m_index.access(link);
        }
        else
        {
            // A new file gets a freshly written link before the index is created through it.
            NIOInnerIndexLink link = new NIOInnerIndexLink();

            m_indexStream = new RandomAccessDataStream(indexFile);

            m_index = new UniqueIDIndex(m_indexStream);

            link.write(m_indexStream);
            m_index.create(link);
        }
    }

    /**
     * Close the unique id index.
     *
     * @throws  IOException
     */
    public void close() throws java.io.IOException
    {
        m_index = null;
        m_indexStream.close();
    }




    /**
     * Returns null both when no entry exists and when the search fails, so callers treat both as
     * "no previous entries"; a failure only prints "exception" to standard error.
     */
    protected Collection<ReferenceValue> getPreviousEntries(IUniqueIDElement element)
    {
        UniqueIDIndexKey key = new UniqueIDIndexKey(element.getUniqueID());

        try
        {
            // The index is expected to hold ComplexMultiIndexValue entries; any other type throws
            // ClassCastException here.
            ComplexMultiIndexValue value = (ComplexMultiIndexValue) m_index.search(key);
            if (value == null)
                return null;
            else
                return value.getValues();
        }
        catch (IndexAccessException IAEx)
        {
            System.err.println("exception");
            return null;
        }
    }

    protected ICombinedRecord makeSubRecord(ICombinedRecord combinedRecord, IStreetElements streetElements)
    {
        return new CombinedRecord(combinedRecord, streetElements);
    }

    protected IStreetElements makeStreetElement(IStreetElements elements, int from, int to,
                                                int oddEvenBoth)
    {
        return new StreetElements(elements, from, to, oddEvenBoth);
    }

    /**
     * Unlike the lookup, an insert failure is not absorbed but rethrown unchecked.
     */
    protected void put(UniqueIDIndexKey key, ReferenceValue value)
    {
        try
        {
            m_index.insert(key, value);
        }
        catch (IndexAccessException IAEx)
        {
            throw new RuntimeException(IAEx);
        }
    }


    /**
     * Copies another IStreetElements at construction and replaces its from and to numbers and
     * sequence code; later changes to the source do not show through.
     */
    private static class StreetElements implements IStreetElements
    {
        private String  m_streetName;
        private String  m_streetTypeCode;
        private String  m_streetDirectionCode;
        private char    m_streetAddressSequenceCode;
        private String  m_streetAddressToNumber;
        private char    m_streetAddressNumberSuffixToCode;
        private boolean m_streetNameAccentIndicator;
        private String  m_streetAddressFromNumber;
        private char    m_streetAddressNumberSuffixFromCode;


        private StreetElements(IStreetElements elements, int from, int to, int oddEven)
        {
            m_streetName                         = elements.getStreetName();
            m_streetTypeCode                     = elements.getStreetTypeCode();
            m_streetDirectionCode                = elements.getStreetDirectionCode();
            m_streetAddressSequenceCode          = convertToAddressSequenceCode(oddEven);
            // The int range ends become decimal strings, so to = 120 gives "120".
            m_streetAddressToNumber              = String.valueOf(to);
            m_streetAddressNumberSuffixToCode    = elements.getStreetAddressNumberSuffixToCode();
            m_streetNameAccentIndicator          = elements.getStreetNameAccentIndicator();
            m_streetAddressFromNumber            = String.valueOf(from);
            m_streetAddressNumberSuffixFromCode  = elements.getStreetAddressNumberSuffixFromCode();
        }

        public String getStreetName()
        {
            return m_streetName;
        }

        public String getStreetTypeCode()
        {
            return m_streetTypeCode;
        }

        public String getStreetDirectionCode()
        {
            return m_streetDirectionCode;
        }

        public char getStreetAddressSequenceCode()
        {
            return m_streetAddressSequenceCode;
        }

        public String getStreetAddressToNumber()
        {
            return m_streetAddressToNumber;
        }

        public char getStreetAddressNumberSuffixToCode()
        {
            return m_streetAddressNumberSuffixToCode;
        }

        public boolean getStreetNameAccentIndicator()
        {
            return m_streetNameAccentIndicator;
        }

        public String getStreetAddressFromNumber()
        {
            return m_streetAddressFromNumber;
        }

        public char getStreetAddressNumberSuffixFromCode()
        {
            return m_streetAddressNumberSuffixFromCode;
        }

        /**
         * Ignores the stored fields and passes the code straight to Utilities.
         */
        public String getStreetAddressNumberSuffix(char code)
        {
            return Utilities.getStreetAddressNumberSuffix(code);
        }

        /**
         * 1 maps to '1', 2 to '2', and any other value, such as 0 or 3, falls to '3'.
         */
        private char convertToAddressSequenceCode(int oddEven)
        {
            switch (oddEven)
            {
                case 1    : return '1';

                case 2    : return '2';

                default   : return '3';
            }
        }
    }
}
