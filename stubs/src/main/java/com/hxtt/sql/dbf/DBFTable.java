/*
 * Stand-in for the outside HXTT DBF JDBC driver (com.hxtt.sql.dbf), which can't be had here.
 */
package com.hxtt.sql.dbf;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A dBase III table read whole from its file: a header holding the record count, header length
 * and record length, 32-byte field descriptors ended by 0x0D, then fixed-length records that each
 * start with a deletion flag ('*' when deleted). Values are read as text: character fields lose
 * their trailing blanks, all others their blanks on both sides.
 */
final class DBFTable
{
    private final byte[] m_data;
    private final int m_recordCount;
    private final int m_headerLength;
    private final int m_recordLength;
    /** Upper-case field name to {offset in record, length, type}. */
    private final Map<String, int[]> m_fields = new HashMap<>();
    /** Upper-case field name to its index: value to the numbers of the records holding it. */
    private final Map<String, Map<String, List<Integer>>> m_indexes = new HashMap<>();

    DBFTable(File file) throws SQLException
    {
        try
        {
            m_data = Files.readAllBytes(file.toPath());
        }
        catch (IOException e)
        {
            throw new SQLException("Cannot read " + file, e);
        }
        ByteBuffer header = ByteBuffer.wrap(m_data).order(ByteOrder.LITTLE_ENDIAN);
        m_recordCount = header.getInt(4);
        m_headerLength = header.getShort(8) & 0xFFFF;
        m_recordLength = header.getShort(10) & 0xFFFF;
        int offset = 1; // after the deletion flag
        for (int d = 32; m_data[d] != 0x0D; d += 32)
        {
            int nameLength = 0;
            while (nameLength < 11 && m_data[d + nameLength] != 0)
            {
                nameLength++;
            }
            int length = m_data[d + 16] & 0xFF;
            String name = new String(m_data, d, nameLength, StandardCharsets.ISO_8859_1);
            m_fields.put(name.toUpperCase(), new int[] {offset, length, m_data[d + 11]});
            offset += length;
        }
    }

    /**
     * Builds the in-memory index on the given column unless it is there already, and returns it.
     */
    Map<String, List<Integer>> index(String column) throws SQLException
    {
        Map<String, List<Integer>> index = m_indexes.get(column.toUpperCase());
        if (index == null)
        {
            index = new HashMap<>();
            for (int record = 0; record < m_recordCount; record++)
            {
                if (m_data[m_headerLength + record * m_recordLength] != '*')
                {
                    index.computeIfAbsent(value(record, column), key -> new ArrayList<>()).add(record);
                }
            }
            m_indexes.put(column.toUpperCase(), index);
        }
        return index;
    }

    /**
     * The value of a column in a record, as text.
     */
    String value(int record, String column) throws SQLException
    {
        int[] field = m_fields.get(column.toUpperCase());
        if (field == null)
        {
            throw new SQLException("No column " + column);
        }
        String value = new String(m_data, m_headerLength + record * m_recordLength + field[0], field[1],
            StandardCharsets.ISO_8859_1);
        return field[2] == 'C' ? value.stripTrailing() : value.trim();
    }
}
