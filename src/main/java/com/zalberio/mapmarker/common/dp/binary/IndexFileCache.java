package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * an IndexFileCache holds a map of SeekableDataInput objects
 * keyed by file name (String)
 */
public class IndexFileCache
{
    /**
     * Keyed by the exact file name string, so two spellings of one path open two separate inputs.
     */
    private Map<String, SeekableDataInput> m_indexFiles = new HashMap<String, SeekableDataInput>();

    /**
     * Either creates and adds, or retrieves an existing
     * SeekableDataInputNIO object based on the given fileName
     *
     * @param fileName the name of the data file
     * @returns the new or retrieved SeekableDataInput, SeekableDataInputNIO defined by dataFileName param
     */
    public SeekableDataInput getIndexFile(String fileName) throws IOException
    {
        // A file is opened only on the first request for its name; later calls return the same
        // shared input, so callers must not close it themselves.
        SeekableDataInput indexFile = m_indexFiles.get(fileName);
        if (indexFile == null)
        {
            // Not synchronized: concurrent first requests for one name could each open the file
            // and one of them would be dropped from the map without being closed.
            indexFile = new SeekableDataInputNIO(new File(fileName), true);
            m_indexFiles.put(fileName, indexFile);
        }
        return indexFile;
    }

    /**
     * Closes all of the open SeekableDataInput files maintained in this cache
     */
    public void closeAll() throws IOException
    {
        // Keeps only the first close failure so every file still gets a close attempt; later
        // failures are discarded.
        IOException exception = null;
        if (!m_indexFiles.isEmpty())
        {
            Collection<SeekableDataInput> files = m_indexFiles.values();
            for (SeekableDataInput file : files)
            {
                try
                {
                    file.close();
                }
                catch (IOException IOEx)
                {
                    if (exception == null)
                        exception = IOEx;
                }
            }

            // The map is cleared even when a close failed, so a later getIndexFile reopens the
            // file instead of returning a closed input.
            m_indexFiles.clear();

            if (exception != null)
                throw exception;
        }
    }
}
