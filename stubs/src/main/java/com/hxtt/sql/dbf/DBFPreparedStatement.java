/*
 * Stand-in for the outside HXTT DBF JDBC driver (com.hxtt.sql.dbf), which can't be had here.
 */
package com.hxtt.sql.dbf;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * A prepared {@code Select ... from "table" where column=?}: its one parameter is set with
 * setLong, and executeQuery finds the matching records through the column's index.
 */
final class DBFPreparedStatement implements InvocationHandler
{
    private final DBFTable m_table;
    private final String[] m_columns;
    private final String m_whereColumn;
    private String m_key;

    DBFPreparedStatement(DBFTable table, String[] columns, String whereColumn)
    {
        m_table = table;
        m_columns = columns;
        m_whereColumn = whereColumn;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws SQLException
    {
        switch (method.getName())
        {
        case "setLong":
            // The parameter index is ignored and setLong is the only setter. Any other setter
            // throws, unlike a JDBC prepared statement.
            m_key = String.valueOf(args[1]);
            return null;
        case "executeQuery":
            if (args == null)
            {
                List<Integer> records = m_table.index(m_whereColumn).getOrDefault(m_key, List.of());
                return DBFDriver.proxy(ResultSet.class, new DBFResultSet(m_table, m_columns, records));
            }
            break;
        case "close":
            return null;
        default:
            break;
        }
        throw DBFDriver.unsupported(method);
    }
}
