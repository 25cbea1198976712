package com.zalberio.midev.dp.file;

import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.data.IDataSourceDefinition;

import java.io.File;

/**
 * Definition of a data source whose tables are files in one directory.
 */
public final class FileDataSourceDefinition implements IDataSourceDefinition
{
    /**
     * Where the data source's files are.
     */
    public static final class ConnectionDefinition
    {
        /**
         * The directory is stored as given. Null is not rejected.
         */
        private final File m_directory;

        public ConnectionDefinition(File directory)
        {
            m_directory = directory;
        }

        public File getDirectory()
        {
            return m_directory;
        }
    }

    private final IDataProvider m_dataProvider;
    private final ConnectionDefinition m_connectionDefinition;

    public FileDataSourceDefinition(IDataProvider dataProvider, ConnectionDefinition connectionDefinition)
    {
        // Neither argument is checked, so nulls are stored and later returned as they are.
        m_dataProvider = dataProvider;
        m_connectionDefinition = connectionDefinition;
    }

    public IDataProvider getDataProvider()
    {
        return m_dataProvider;
    }

    public ConnectionDefinition getConnectionDefinition()
    {
        return m_connectionDefinition;
    }
}
