/*
 * Stand-in for the outside HXTT DBF JDBC driver (com.hxtt.sql.dbf), which can't be had here.
 * It reads dBase III (.dbf) files from the directory named in the URL and carries only the calls
 * the callers in this tree make; any other JDBC call throws SQLFeatureNotSupportedException.
 */
package com.hxtt.sql.dbf;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver for URLs of the form jdbc:dbf:/directory (the prefix is matched ignoring case). The
 * tables of a connection are the .dbf files in that directory.
 */
public class DBFDriver implements Driver
{
    private static final String URL_PREFIX = "jdbc:dbf:/";

    static
    {
        try
        {
            DriverManager.registerDriver(new DBFDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        return proxy(Connection.class, new DBFConnection(new File(url.substring(URL_PREFIX.length()))));
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.regionMatches(true, 0, URL_PREFIX, 0, URL_PREFIX.length());
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }

    /**
     * Makes a JDBC object whose calls all go to the given handler.
     */
    static <T> T proxy(Class<T> type, InvocationHandler handler)
    {
        return type.cast(Proxy.newProxyInstance(DBFDriver.class.getClassLoader(), new Class<?>[] {type}, handler));
    }

    /**
     * The error for a JDBC call this stand-in does not carry.
     */
    static SQLFeatureNotSupportedException unsupported(Method method)
    {
        return new SQLFeatureNotSupportedException(method.getDeclaringClass().getSimpleName() + "." + method.getName());
    }
}
