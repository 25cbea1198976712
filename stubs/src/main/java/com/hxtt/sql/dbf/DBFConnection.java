/*
 * Stand-in for the outside HXTT DBF JDBC driver (com.hxtt.sql.dbf), which can't be had here.
 */
package com.hxtt.sql.dbf;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A connection to the .dbf files of one directory. It takes two statements:
 * {@code Create INDEX name on "table"(column)} through a Statement's executeUpdate, and
 * {@code Select "A","B" from "table" where column=?} through prepareStatement. Each table file is
 * read once per connection, so an index made on it serves the later queries.
 */
final class DBFConnection implements InvocationHandler
{
    private static final Pattern CREATE_INDEX = Pattern.compile(
        "create\\s+index\\s+\\S+\\s+on\\s+\"([^\"]+)\"\\s*\\(\\s*(\\w+)\\s*\\)", Pattern.CASE_INSENSITIVE);
    private static final Pattern SELECT = Pattern.compile(
        "select\\s+(.+?)\\s+from\\s+\"([^\"]+)\"\\s+where\\s+(\\w+)\\s*=\\s*\\?", Pattern.CASE_INSENSITIVE);

    private final File m_directory;
    private final Map<File, DBFTable> m_tables = new HashMap<>();

    DBFConnection(File directory)
    {
        m_directory = directory;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws SQLException
    {
        int argCount = args == null ? 0 : args.length;
        if (method.getName().equals("createStatement") && argCount == 0)
        {
            return DBFDriver.proxy(Statement.class, this::invokeStatement);
        }
        // Only the three-argument prepareStatement is taken, and its result set type and
        // concurrency are ignored. prepareStatement(sql) throws here, whereas a JDBC connection
        // takes it.
        if (method.getName().equals("prepareStatement") && argCount == 3)
        {
            Matcher select = match(SELECT, (String) args[0]);
            String[] columns = select.group(1).split(",");
            for (int i = 0; i < columns.length; i++)
            {
                columns[i] = columns[i].trim().replace("\"", "");
            }
            return DBFDriver.proxy(PreparedStatement.class,
                new DBFPreparedStatement(table(select.group(2)), columns, select.group(3)));
        }
        if (method.getName().equals("setReadOnly") || method.getName().equals("close"))
        {
            return null;
        }
        throw DBFDriver.unsupported(method);
    }

    private Object invokeStatement(Object proxy, Method method, Object[] args) throws SQLException
    {
        if (method.getName().equals("executeUpdate") && args.length == 1)
        {
            Matcher createIndex = match(CREATE_INDEX, (String) args[0]);
            table(createIndex.group(1)).index(createIndex.group(2));
            return 0;
        }
        if (method.getName().equals("close"))
        {
            return null;
        }
        throw DBFDriver.unsupported(method);
    }

    private static Matcher match(Pattern pattern, String sql) throws SQLException
    {
        Matcher matcher = pattern.matcher(sql.trim());
        if (!matcher.matches())
        {
            throw new SQLException("Unsupported SQL: " + sql);
        }
        return matcher;
    }

    /**
     * The table of the given file name; a name without extension also finds name.dbf.
     */
    private DBFTable table(String name) throws SQLException
    {
        for (String fileName : new String[] {name, name + ".dbf", name + ".DBF"})
        {
            File file = new File(m_directory, fileName).getAbsoluteFile();
            if (file.isFile())
            {
                DBFTable table = m_tables.get(file);
                if (table == null)
                {
                    table = new DBFTable(file);
                    m_tables.put(file, table);
                }
                return table;
            }
        }
        throw new SQLException("No table " + name + " in " + m_directory);
    }
}
