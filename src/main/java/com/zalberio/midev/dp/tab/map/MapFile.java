package com.zalberio.midev.dp.tab.map;

import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.io.channels.IFileChannel;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.DoubleRect;

import java.io.Closeable;

import org.apache.commons.io.IOUtils;

/**
 * MapFile gives access to the header and blocks of a .MAP file.
 *
 */
public final class MapFile implements Closeable {

    private final IFileChannel m_fileChannel;
    private final MapFileHeader m_mapHeader;
    private final MapFileBlockReader m_mapFileBlockReader;
    private final CharSet m_charset;

    /**
     * Constructor.
     *
     * @param fileChannel
     * @param charset
     */
    public MapFile(final IFileChannel fileChannel, final CharSet charset) {
        ArgumentValidator.assertNotNullReference("fileChannel", fileChannel);

        m_charset = charset;
        m_fileChannel = fileChannel;

        // Once the constructor is entered the channel belongs to this object, so any failure
        // closes it and no half-built MapFile leaks it.
        try {
            // Header
            m_mapHeader = new MapFileHeader(m_fileChannel, charset);

            // Block reader
            m_mapFileBlockReader = new MapFileBlockReader(m_fileChannel, m_mapHeader.getBlockSize());
        } catch (RuntimeException ex) {
            // Runtime exceptions are rethrown as they are, and only checked exceptions are wrapped
            // in MAPFileReaderException.
            IOUtils.closeQuietly(m_fileChannel);
            throw ex;
        } catch (Exception ex) {
            // The finally block closes the channel even if getting the file path throws, and it
            // runs before the new exception leaves.
            try {
                final String file = m_fileChannel.getFile().getAbsolutePath();
                throw new MAPFileReaderException(ex.getMessage(), file, ex);
            } finally {
                IOUtils.closeQuietly(m_fileChannel);   // Note: closed before throwing the exception.
            }
        }
    }

    /**
     * Constructor.
     *
     * @param fileChannel
     * @param mapFileHeader
     * @param charset
     */
    public MapFile(final IFileChannel fileChannel, final MapFileHeader mapFileHeader, final CharSet charset) {
        ArgumentValidator.assertNotNullReference("fileChannel", fileChannel);
        ArgumentValidator.assertNotNullReference("mapFileHeader", mapFileHeader);

        m_mapHeader = mapFileHeader;
        m_charset = charset;

        m_fileChannel = fileChannel;

        // The header is supplied by the caller and only the block reader is built here, using the
        // header's block size.
        try {
            // Block reader
            m_mapFileBlockReader = new MapFileBlockReader(m_fileChannel, m_mapHeader.getBlockSize());
        } catch (RuntimeException ex) {
            IOUtils.closeQuietly(m_fileChannel);
            throw ex;
        } catch (Exception ex) {
            try {
                final String file = m_fileChannel.getFile().getAbsolutePath();
                throw new MAPFileReaderException(ex.getMessage(), file, ex);
            } finally {
                IOUtils.closeQuietly(m_fileChannel);   // Note: closed before throwing the exception.
            }
        }
    }

    /**
     * Closes the Map file.
     */
    @Override
    public void close() {
        IOUtils.closeQuietly(m_fileChannel);
    }

    /**
     * Returns the bounds of the file.
     *
     * @return <code>DoubleRect</code>
     */
    public DoubleRect getBounds() {
        // The header bounds are in the file's stored coordinate space, and the inverse affine
        // transform maps a copy back to the coordinates that callers get.
        DoubleRect result = new DoubleRect(
                m_mapHeader.getEntireBounds().xmin,
                m_mapHeader.getEntireBounds().ymin,
                m_mapHeader.getEntireBounds().xmax,
                m_mapHeader.getEntireBounds().ymax);

        return result.getCopy(m_mapHeader.getAffineTransform().createInverse());
    }

    /**
     * Returns the default View of the file.
     *
     * @return <code>DoubleRect</code>
     */
    public DoubleRect getDefaultView() {
        // The view bounds are converted in the same way as getBounds, through a copy under the
        // inverse affine transform.
        final DoubleRect result = new DoubleRect(
                m_mapHeader.getViewBounds().xmin,
                m_mapHeader.getViewBounds().ymin,
                m_mapHeader.getViewBounds().xmax,
                m_mapHeader.getViewBounds().ymax);

        return result.getCopy(m_mapHeader.getAffineTransform().createInverse());
    }

    /**
     * Returns the MapHeader for this file.
     *
     * @return <code>MapHeader</code>
     */
    public MapFileHeader getMapHeader() {
        return m_mapHeader;
    }

    /**
     * Returns the Charset for this file.
     *
     * @return <code>CharSet</code>
     */
    public CharSet getCharset() {
        return m_charset;
    }

    /**
     * Returns the block reader for this file.
     * 
     * @return <code>MapFileBlockReader</code>
     */
    public MapFileBlockReader getMapFileBlockReader() {
        return m_mapFileBlockReader;
    }
}
