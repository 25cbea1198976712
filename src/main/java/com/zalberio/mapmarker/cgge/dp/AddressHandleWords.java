/*
 * Maps word codes to the field types they occur under, and each type to a list of address offsets,
 * so the map can be written as one binary block or read back lazily from a ByteBuffer. When
 * writing, addWordCode builds the in-memory lists. write then emits a word count, one fixed-width
 * header entry per word (its code plus the offset of its chunk), and finally the variable-length
 * type chunks. When reading, read records where the block starts and fills the list with null
 * slots; get, readAt and readTypeAndOffsets decode a header entry or a chunk only the first time
 * it is touched. setAddressCount must get the same value before write and before chunks are read,
 * because it sets the byte width of every count and offset inside the chunks.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.IOUtil;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.io.DummyDataOutput;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A class that holds all the words associated with this address dictionary. It
 * associates each word with a list of FieldType's and their address offsets.
 * Provides methods to add and read this information.
 */
public final class AddressHandleWords
{
    // private member variables

    private WordToFieldTypeList m_wordToTypeItems = new WordToFieldTypeList(100);

    /**
     * A WordToFieldType built with a dummy code is used only as the comparator, ordering by word
     * code. Every lookup and insertion assumes m_wordToTypeItems stays in ascending order of that
     * code.
     */
    private Comparator<WordToFieldType> m_comparator = new WordToFieldType(-1);

    /**
     * Set by read. Each lazy decode moves its position, so the position reached after any call
     * means nothing to callers.
     */
    private ByteBuffer m_buf;

    /**
     * Position of the block's leading word count. Chunk offsets stored in header entries are
     * relative to it.
     */
    private int m_startOffset;

    /**
     * Sets the width of counts and offsets in type chunks: below 254 they take one byte, below
     * 65534 two bytes, otherwise four.
     */
    private int m_addressCount;

    private boolean m_isReading;

    private IDictionaryMetaData m_metaData;

    /**
     * When true, word codes take 8 bytes and header entries 12 bytes; when false, codes take 4
     * bytes and entries 8 bytes.
     */
    public boolean m_useLongWordCodes;

    public AddressHandleWords(IDictionaryMetaData metaData)
    {
        m_metaData = metaData;
        String bigWordDictionary = metaData.getAdditionalInfo("has_big_word_dictionary");
        // Long codes are turned on only by the exact string "true"; a missing key or any other
        // value keeps 4-byte codes.
        setUseLongWordCodes(((bigWordDictionary != null) && "true".equals(bigWordDictionary)));
    }

    protected void setUseLongWordCodes(boolean useLongWordCodes)
    {
        m_useLongWordCodes = useLongWordCodes;
    }

    protected boolean getUseLongWordCodes()
    {
        return m_useLongWordCodes;
    }

    // functions used while reading the data
    public void read(ByteBuffer buf)
    {
        // This must be set before the list is built, because the WordToFieldTypeList constructor
        // adds null placeholders only in read mode.
        m_isReading = true;

        m_buf = buf;
        m_startOffset = buf.position();
        // The block opens with the word count as an int, and the header entries follow right after
        // it.
        int size = m_buf.getInt();
        m_wordToTypeItems = new WordToFieldTypeList(size);
    }

    private boolean isReading()
    {
        return m_isReading;
    }

    public void setAddressCount(int count)
    {
        m_addressCount = count;
    }

    public int getAddressCount()
    {
        return m_addressCount;
    }

    public int getWordCount()
    {
        return (m_wordToTypeItems != null) ? m_wordToTypeItems.size() : 0;
    }

    public long getWordCodeAt(int ndx)
    {
        return (m_wordToTypeItems != null) ? m_wordToTypeItems.get(ndx).m_wordCode : -1;
    }

    public int getWordCodeIndex(long wordCode)
    {
        // On this RandomAccess list, binarySearch calls get for each probe, so only the probed
        // entries are decoded. The result is -(insertion point) - 1 when the code is absent.
        WordToFieldType searchItem = new AddressHandleWords.WordToFieldType(wordCode);
        return Collections.binarySearch(m_wordToTypeItems, searchItem, m_comparator);
    }

    // functions used while writing the data
    /**
     * Write out the word codes
     *
     * @param out
     * @throws IOException
     */
    public void write(DataOutput out) throws IOException
    {

        // write out the number of words
        int size = (m_wordToTypeItems == null) ? 0 : m_wordToTypeItems.size();
        // Offsets counted from 0 here are relative to the block start, the same base that
        // readTypeAndOffsets adds to the read-side m_startOffset.
        m_startOffset = 0;

        out.writeInt(size);
        // Chunks start right after the header. For example, 3 words with 4-byte codes put the
        // first chunk at 4 + 3 * 8 = 28.
        m_startOffset += 4;

        // write out the words and their related type offsets
        m_startOffset += size * (m_useLongWordCodes ? 12 : 8);

        // The first pass writes each chunk only to the DummyDataOutput, to learn the offset at
        // which it will land. This lets every header entry carry its chunk offset before any chunk
        // is written.
        DummyDataOutput dummyOut = new DummyDataOutput();
        dummyOut.setOffset(m_startOffset);
        for (int i = 0; i < size; i++)
        {
            AddressHandleWords.WordToFieldType typeItem = m_wordToTypeItems.get(i);

            // writes the word code
            if (m_useLongWordCodes)
                out.writeLong(typeItem.m_wordCode);
            else
                out.writeInt((int) typeItem.m_wordCode);

            // writes the offset of the type chunk for this code
            out.writeInt(dummyOut.getOffset());

            // This dummy pass also runs removeDuplicateOffsets, so the sizes it measures match the
            // already-deduplicated lists that the second pass writes.
            writeTypeAndOffsets(typeItem, dummyOut);
        }

        // write out the types and their address offsets
        for (int i = 0; i < size; i++)
        {
            AddressHandleWords.WordToFieldType typeItem = m_wordToTypeItems.get(i);
            // Chunks go out in the same order as the header entries, so each one lands at the
            // offset measured for it.
            writeTypeAndOffsets(typeItem, out);
        }
    }

    /**
     * In read mode the list holds null placeholders, and each slot is filled from its header entry
     * on the first get.
     */
    private class WordToFieldTypeList extends ArrayList<WordToFieldType>
    {
        public WordToFieldTypeList(int initialCapacity)
        {
            super(initialCapacity);

            if (isReading())
            {
                for (int i = 0; i < initialCapacity; i++)
                {
                    add(null);
                }
            }
        }

        @Override
        public WordToFieldType get(int index)
        {
            WordToFieldType item = super.get(index);
            if (item == null && isReading())
            {
                // The decoded item is stored back into the list so its header entry is read only
                // once. Its types stay unloaded until WordToFieldType.get is called.
                item = readAt(index);
                set(index, item);
            }

            return item;
        }

    }

    /**
     * Holds the association between a word and its field types
     */
    private class WordToFieldType implements Comparator<WordToFieldType>
    {

        long m_wordCode;

        List<FieldTypeToAddressOffset> m_types;

        /**
         * The chunk offset from the header entry, relative to the block start. Items created by
         * addWordCode keep the default 0.
         */
        int m_offset;

        /**
         * Comparator instance for m_types, which is kept in ascending field-type order.
         */
        Comparator<FieldTypeToAddressOffset> m_compartor = new FieldTypeToAddressOffset(FieldType.UNKNOWN_FIELD_TYPE);

        WordToFieldType(long wordCode)
        {
            m_wordCode = wordCode;
            m_types = null;
        }

        /**
         * Binary-searches m_types and inserts a new type at the position that keeps the list
         * sorted, then appends the offset. Repeated offsets are kept here and dropped only when
         * written.
         */
        void add(FieldType type, int addressOffset)
        {
            if (m_types == null)
                m_types = new ArrayList<FieldTypeToAddressOffset>(5);

            FieldTypeToAddressOffset item = null;
            FieldTypeToAddressOffset searchType = new FieldTypeToAddressOffset(type);
            int ndx = Collections.binarySearch(m_types, searchType, m_compartor);
            if (ndx < 0)
            {
                ndx = MMUtils.nextInsertPosition(m_types, searchType, m_compartor);
                item = searchType;
                m_types.add(ndx, searchType);
            }
            else
                item = m_types.get(ndx);

            item.add(addressOffset);
        }

        int getTypeCount()
        {
            return (m_types != null) ? m_types.size() : 0;
        }

        FieldTypeToAddressOffset get(FieldType type)
        {
            // For an entry read from the buffer, the types are decoded on the first call and kept.
            // Before that, getTypeCount and getAt see no types.
            if (m_types == null && m_offset > -1 && isReading())
                m_types = readTypeAndOffsets(m_offset);

            FieldTypeToAddressOffset item = null;
            if (m_types != null)
            {
                item = new FieldTypeToAddressOffset(type);
                // If the type is absent, the new search item is returned with no offsets, instead
                // of null. Null comes back only when the word has no types at all.
                int ndx = Collections.binarySearch(m_types, item, item);
                if (ndx > -1)
                    item = m_types.get(ndx);
            }

            return item;
        }

        FieldTypeToAddressOffset getAt(int ndx)
        {
            return (m_types != null) ? m_types.get(ndx) : null;
        }

        /**
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(WordToFieldType w1, WordToFieldType w2)
        {
            // Equal codes and a null argument on either side both compare as 0.
            if ((w1 != null) && (w2 != null) && (w1.m_wordCode != w2.m_wordCode))
            {
                if (w1.m_wordCode > w2.m_wordCode)
                    return 1;
                else
                    return -1;
            }

            return 0;
        }

    } // WordToFieldType class

    /**
     * Holds type to address offset association.
     */
    static private class FieldTypeToAddressOffset implements Comparator<FieldTypeToAddressOffset>
    {

        FieldType m_type;

        private IntArray m_addressOffsets = new IntArray(100);

        /**
         * Constructor
         */
        FieldTypeToAddressOffset(FieldType type)
        {
            m_type = type;
        }

        void add(int addressOffset)
        {
            m_addressOffsets.add(addressOffset);
        }

        /**
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(FieldTypeToAddressOffset t1, FieldTypeToAddressOffset t2)
        {
            // A null sorts before any non-null item, and two items are ordered by
            // FieldType.compare on their types.
            if ((t1 != null) && (t2 != null))
                return t1.m_type.compare(t1.m_type, t2.m_type);
            else if (t1 != null)
                return 1;
            else if (t2 != null)
                return -1;
            else
                return 0;
        }

        int getAddressOffsetCount()
        {
            return (m_addressOffsets == null) ? 0 : m_addressOffsets.size();
        }

        int getAt(int ndx)
        {
            return (m_addressOffsets == null) ? -1 : m_addressOffsets.get(ndx);
        }

        /**
         * Swaps in the list returned by IntArray.removeDuplicates. writeTypeAndOffsets calls this
         * before taking the count.
         */
        void removeDuplicateOffsets()
        {
            m_addressOffsets = IntArray.removeDuplicates(m_addressOffsets);
        }

    } // FieldTypeToAddressOffset class

    /**
     * Inserts the word at its sorted position if it is new. UNKNOWN_FIELD_TYPE registers the word
     * with no types, and a repeated word and type pair appends the offset to the existing list.
     */
    public void addWordCode(long wordCode, FieldType type, int addressOffset)
    {
        AddressHandleWords.WordToFieldType item = null;
        AddressHandleWords.WordToFieldType searchItem = new AddressHandleWords.WordToFieldType(wordCode);
        int ndx = Collections.binarySearch(m_wordToTypeItems, searchItem, m_comparator);
        if (ndx < 0)
        {
            ndx = MMUtils.nextInsertPosition(m_wordToTypeItems, searchItem, m_comparator);
            item = searchItem;
            m_wordToTypeItems.add(ndx, searchItem);
        }
        else
        {
            item = m_wordToTypeItems.get(ndx);
        }

        if (type != FieldType.UNKNOWN_FIELD_TYPE)
            item.add(type, addressOffset);
    }

    private WordToFieldType readAt(int ndx)
    {
        long wordCode = 0;
        // Header entries have a fixed width and follow the 4-byte count. For example, index 2 with
        // 4-byte codes sits at start + 4 + 2 * 8 = start + 20.
        int bufOffset = m_startOffset + 4 + ndx * (m_useLongWordCodes ? 12 : 8);
        m_buf.position(bufOffset);
        // Short codes are read as unsigned 32-bit values, so a stored int of -1 comes back as
        // 4294967295.
        if (m_useLongWordCodes)
            wordCode = m_buf.getLong();
        else
            wordCode = ((long) m_buf.getInt()) & 0xFFFFFFFFL;
        int offset = m_buf.getInt();

        WordToFieldType item = new WordToFieldType(wordCode);
        item.m_offset = offset;
        return item;
    }

    /**
     * Returns the IntArray held by the stored entry itself, so changing it changes the index.
     * Returns null when the word code is absent or the word has no types.
     */
    protected IntArray getAddressOffsets(FieldType type, long wordCode)
    {
        WordToFieldType item = new WordToFieldType(wordCode);
        int ndx = Collections.binarySearch(m_wordToTypeItems, item, m_comparator);
        if (ndx > -1)
        {
            item = m_wordToTypeItems.get(ndx);
            FieldTypeToAddressOffset typeToOffset = item.get(type);
            if (typeToOffset != null)
                return typeToOffset.m_addressOffsets;
        }

        return null;
    }

    private List<FieldTypeToAddressOffset> readTypeAndOffsets(int offset)
    {
        List<FieldTypeToAddressOffset> types = null;
        m_buf.position(m_startOffset + offset);
        // The type count is one byte, matching the single byte writeTypeAndOffsets emits.
        int typeCount = m_buf.get();

        if (typeCount > 0)
        {
            types = new ArrayList<FieldTypeToAddressOffset>(typeCount);

            // for all types associated with this word code
            for (int i = 0; i < typeCount; i++)
            {
                int typeValue = MMUtils.toPositiveInteger(m_buf.get());
                FieldType type = this.m_metaData.getFieldType(typeValue);
                int offsetCount = 0;
                // Uses the same three widths as writeTypeAndOffsets. With m_addressCount 300, for
                // example, the count and each offset are two-byte unsigned values.
                if (m_addressCount < 254)
                    offsetCount = IOUtil.readUnsignedByte(m_buf);
                else if (m_addressCount < 65534)
                    offsetCount = IOUtil.readUnsignedShort(m_buf);
                else
                    offsetCount = m_buf.getInt();
                FieldTypeToAddressOffset typeItem = new FieldTypeToAddressOffset(type);
                types.add(typeItem);
                for (int j = 0; j < offsetCount; j++)
                {
                    int addrOffset = 0;
                    if (m_addressCount < 254)
                        addrOffset = IOUtil.readUnsignedByte(m_buf);
                    else if (m_addressCount < 65534)
                        addrOffset = IOUtil.readUnsignedShort(m_buf);
                    else
                        addrOffset = m_buf.getInt();
                    typeItem.add(addrOffset);
                }
            }
        }

        return types;
    }

    private void writeTypeAndOffsets(WordToFieldType wordToTypeItem, DataOutput out) throws IOException
    {
        // write out the number of types for this word code
        int typeCount = wordToTypeItem.getTypeCount();
        // DataOutput.write keeps only the low 8 bits, so the type count and each type key each
        // take one byte.
        out.write(typeCount);

        if (typeCount > 0)
        {
            // for all types associated with this word code
            for (int i = 0; i < typeCount; i++)
            {
                FieldTypeToAddressOffset typeItem = wordToTypeItem.getAt(i);
                // Deduplicating before getAddressOffsetCount makes the written count match the
                // offsets that follow it.
                typeItem.removeDuplicateOffsets();

                // write out the type
                int typeValue = typeItem.m_type.getKey();
                out.write(typeValue);

                // write out the address count assoc with this word code and type
                int offsetCount = typeItem.getAddressOffsetCount();
                if (m_addressCount < 254)
                    out.write(offsetCount);
                else if (m_addressCount < 65534)
                    out.writeShort(offsetCount);
                else
                    out.writeInt(offsetCount);

                // write out the offsets
                for (int j = 0; j < offsetCount; j++)
                {
                    int addressOffset = typeItem.getAt(j);
                    if (m_addressCount < 254)
                        out.write(addressOffset);
                    else if (m_addressCount < 65534)
                        out.writeShort(addressOffset);
                    else
                        out.writeInt(addressOffset);
                }
            }
        }
    }

}
