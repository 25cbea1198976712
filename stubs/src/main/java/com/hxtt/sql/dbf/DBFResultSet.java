/*
 * Stand-in for the outside HXTT DBF JDBC driver (com.hxtt.sql.dbf), which can't be had here.
 */
package com.hxtt.sql.dbf;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

/**
 * A forward-only, read-only result over the found records, read by column name. An empty value is
 * SQL NULL: getString gives null and the numeric getters 0.
 */
final class DBFResultSet implements InvocationHandler
{
    private final DBFTable m_table;
    private final String[] m_columns;
    private final List<Integer> m_records;
    private int m_position = -1;

    DBFResultSet(DBFTable table, String[] columns, List<Integer> records)
    {
        m_table = table;
        m_columns = columns;
        m_records = records;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws SQLException
    {
        switch (method.getName())
        {
        case "isBeforeFirst":
            return m_position < 0 && !m_records.isEmpty();
        case "next":
            if (m_position < m_records.size())
            {
                m_position++;
            }
            return m_position < m_records.size();
        case "isAfterLast":
            return !m_records.isEmpty() && m_position >= m_records.size();
        case "getString":
            return value(args[0]);
        case "getShort":
            String shortValue = value(args[0]);
            return shortValue == null ? (short) 0 : new BigDecimal(shortValue).shortValue();
        case "getInt":
            String intValue = value(args[0]);
            return intValue == null ? 0 : new BigDecimal(intValue).intValue();
        case "close":
            return null;
        default:
            throw DBFDriver.unsupported(method);
        }
    }

    /**
     * The current record's value of the selected column of the given name, or null when empty.
     */
    private String value(Object column) throws SQLException
    {
        // Reading by column index throws here, whereas a JDBC result set also takes 1-based column
        // numbers.
        if (!(column instanceof String))
        {
            throw new SQLException("Columns are read by name");
        }
        if (m_position < 0 || m_position >= m_records.size())
        {
            throw new SQLException("No current record");
        }
        for (String selected : m_columns)
        {
            if (selected.equalsIgnoreCase((String) column))
            {
                String value = m_table.value(m_records.get(m_position), selected);
                return value.isEmpty() ? null : value;
            }
        }
        throw new SQLException("Column " + column + " is not selected");
    }
}
