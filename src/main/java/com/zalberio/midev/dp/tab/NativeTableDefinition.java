package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.data.IHasVolatility;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.util.PublicAPI;

import java.io.File;

/**
 * Identifies a native table by its TAB file, and says how to open it. Two definitions are equal
 * when they name the same file with the same read-only and volatile settings.
 */
@PublicAPI
public final class NativeTableDefinition
    implements ITableDefinition, IHasVolatility
{
    private final File m_file;
    private final boolean m_isReadOnly;
    private final boolean m_isVolatile;

    /**
     * @param file       the TAB file
     * @param isReadOnly true to open the table read only
     * @param isVolatile true if the table's files may change while it is open
     */
    public NativeTableDefinition(
        final File file,
        final boolean isReadOnly,
        final boolean isVolatile)
    {
        // Made absolute so relative and absolute forms of one path compare equal. It is not
        // canonicalised, so paths that differ only by ".." segments still differ.
        m_file = file.getAbsoluteFile();
        m_isReadOnly = isReadOnly;
        m_isVolatile = isVolatile;
    }

    public IDataProvider getDataProvider()
    {
        return (NativeDataProvider.getInstance());
    }

    /**
     * @return the table name
     */
    public String getName()
    {
        return (getTableName());
    }

    public File getDirectory()
    {
        return (m_file.getParentFile());
    }

    public File getFile()
    {
        return (m_file);
    }

    /**
     * @return the TAB file's name without its extension
     */
    public String getTableName()
    {
        final String name = m_file.getName();
        final int dot = name.lastIndexOf('.');

        // A name without a dot is returned whole. For "roads.v2.tab" the result is "roads.v2".
        return (dot < 0 ? name : name.substring(0, dot));
    }

    public boolean isReadOnly()
    {
        return (m_isReadOnly);
    }

    public boolean isVolatile()
    {
        return (m_isVolatile);
    }

    @Override
    public boolean equals(
        final Object o)
    {
        if (!(o instanceof NativeTableDefinition))
        {
            return (false);
        }

        final NativeTableDefinition definition = (NativeTableDefinition)o;

        // The same file opened read only and writable gives two different definitions.
        return (m_file.equals(definition.m_file)
            && m_isReadOnly == definition.m_isReadOnly
            && m_isVolatile == definition.m_isVolatile);
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals. For a file hash h, read only and not volatile, the result is (h
        // * 31 + 1) * 31.
        return ((m_file.hashCode() * 31 + (m_isReadOnly ? 1 : 0)) * 31 + (m_isVolatile ? 1 : 0));
    }

    @Override
    public String toString()
    {
        return (m_file.getPath());
    }
}
