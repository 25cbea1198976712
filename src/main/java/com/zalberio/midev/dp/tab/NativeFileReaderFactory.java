package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.DataAccessException;
import com.zalberio.midev.dp.tab.dat.DATReader;
import com.zalberio.midev.dp.tab.id.IDReader;
import com.zalberio.midev.dp.tab.id.IDReaderNativeX;
import com.zalberio.midev.dp.tab.id.IIDReader;
import com.zalberio.midev.dp.tab.ind.INDReader;
import com.zalberio.midev.dp.tab.io.NativeFileChannelPool;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.pgd.PreparedGeometryFile;
import com.zalberio.midev.dp.tab.tab.DBType;
import com.zalberio.midev.dp.tab.tab.TABFile;
import com.zalberio.midev.dp.tab.tab.TABReader;
import com.zalberio.midev.io.FileUtilities;
import com.zalberio.midev.io.IOUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens readers for the files of one native table: its data file, and the .MAP, .ID, .IND and
 * .PGD files beside its TAB file. Which optional files exist is found once, when the factory is
 * made; file names are matched ignoring case.
 */
final class NativeFileReaderFactory
{
    private final TABFile m_fileTAB;
    private final DATReaderFactory m_datReaderFactory;
    private final File m_mapFile;
    private final File m_idFile;
    private final File m_indFile;
    private final File m_pgdFile;

    NativeFileReaderFactory(
        final TABFile fileTAB,
        final File tabFile,
        final DATReaderFactory datReaderFactory)
    {
        m_fileTAB = fileTAB;
        m_datReaderFactory = datReaderFactory;
        // Which files exist is checked only here. A file created or deleted later is not seen by
        // this factory.
        m_mapFile = findFile(tabFile, ".map");
        m_idFile = findFile(tabFile, ".id");
        m_indFile = findFile(tabFile, ".ind");
        final File pgdFile = findFile(tabFile, ".pgd");
        // A .PGD file counts only when there is also a .MAP file and its version is supported.
        // Otherwise it is treated as absent, so hasPreparedGeometryFile returns false.
        m_pgdFile = pgdFile != null && m_mapFile != null && PreparedGeometryFile.isSupportedVersion(pgdFile) ? pgdFile : null;
    }

    /**
     * Reads a TAB file for reading only.
     */
    static TABFile getTABFile(
        final File file)
    {
        return (getTABFile(file, true));
    }

    /**
     * Reads a TAB file; a table whose format cannot be written is read only whatever is asked.
     *
     * @throws DataAccessException if the file cannot be read
     */
    static TABFile getTABFile(
        final File file,
        final boolean isReadOnly)
    {
        // The stream is closed whether reading succeeds or fails.
        try (InputStream in = new FileInputStream(FileUtilities.getRequiredActualFile(file)))
        {
            return (TABReader.read(in, isReadOnly));
        }
        catch (final IOException | UncheckedIOException e)
        {
            // getRequiredActualFile reports failure as UncheckedIOException, as findFile also
            // expects. Both kinds become a DataAccessException.
            final DataAccessException exception = new DataAccessException("Unable to read " + file + ": " + e.getMessage());

            // This constructor takes only a message, so the cause is attached separately.
            exception.initCause(e);
            throw (exception);
        }
    }

    private static File findFile(
        final File tabFile,
        final String extension)
    {
        try
        {
            return (FileUtilities.getRequiredActualFile(IOUtilities.replaceExtension(tabFile, extension)));
        }
        catch (final UncheckedIOException e)
        {
            // A file that cannot be found means the table has none of that kind.
            return (null);
        }
    }

    TABFile getTABFile()
    {
        return (m_fileTAB);
    }

    DATReader createDATReader(
        final boolean isVolatile)
    {
        return (m_datReaderFactory.createDATReader(isVolatile));
    }

    /**
     * NativeX tables keep 64-bit offsets in their .ID file, the others 32-bit ones.
     */
    IIDReader createIDReader()
    {
        if (m_idFile == null)
        {
            throw (new DataAccessException("The table has no .ID file."));
        }

        if (m_fileTAB.getDbType() == DBType.NATIVEX)
        {
            return (new IDReaderNativeX(m_idFile));
        }

        return (new IDReader(m_idFile));
    }

    /**
     * @return a reader of the .MAP file, or null when the table has none
     */
    MapFile createMAPReader(
        final boolean isVolatile)
    {
        if (m_mapFile == null)
        {
            return (null);
        }

        // Each call returns a new reader on a channel from the pool chosen by volatility. The
        // caller closes it, as QueryNearestCursor does.
        return (new MapFile(NativeFileChannelPool.getProvider(isVolatile).get(m_mapFile), m_fileTAB.getCharSet()));
    }

    INDReader createINDReader(
        final boolean isVolatile)
    {
        if (m_indFile == null)
        {
            throw (new DataAccessException("The table has no .IND file."));
        }

        return (new INDReader(NativeFileChannelPool.getProvider(isVolatile).get(m_indFile), m_fileTAB.getIndexInfo()));
    }

    PreparedGeometryFile createPreparedGeometryFile(
        final boolean isVolatile)
    {
        if (m_pgdFile == null)
        {
            throw (new DataAccessException("The table has no usable .PGD file."));
        }

        // m_pgdFile is only set when m_mapFile is, so this reader is never null here.
        final MapFile mapFile = createMAPReader(isVolatile);

        return (new PreparedGeometryFile(mapFile, NativeFileChannelPool.getProvider(isVolatile).get(m_pgdFile)));
    }

    boolean hasINDFile()
    {
        return (m_indFile != null);
    }

    boolean hasMAPFile()
    {
        return (m_mapFile != null);
    }

    /**
     * @return true when the table has a .PGD file of a supported version
     */
    boolean hasPreparedGeometryFile()
    {
        return (m_pgdFile != null);
    }

    /**
     * @return a new modifiable list of the table's existing files other than its TAB file
     */
    List<File> getFiles()
    {
        final List<File> result = new ArrayList<File>();

        // The data file may be absent, so it is added only when present.
        if (m_datReaderFactory.getDatFile() != null)
        {
            result.add(m_datReaderFactory.getDatFile());
        }

        // Order of the result: data file, then .MAP, .ID, .IND and .PGD, leaving out the ones that
        // are absent.
        for (final File file : new File[] {m_mapFile, m_idFile, m_indFile, m_pgdFile})
        {
            if (file != null)
            {
                result.add(file);
            }
        }

        return (result);
    }
}
