package com.zalberio.midev.dp.tab.ind;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.io.channels.IFileChannel;

import java.io.Closeable;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

/**
 * INDReader reads an .IND index file and queries its indexes.
 *
 */
public final class INDReader implements Closeable {

    private final IFileChannel m_channel;
    private final IndexInfo m_indexInfo;
    private final INDHeader m_header;

    /**
     * Constructs the INDReader.
     * 
     * @param fileChannel Channel of the .IND file
     * @param indexInfo Index information
     */
    public INDReader(IFileChannel fileChannel, IndexInfo indexInfo) {
        m_indexInfo = indexInfo;
        m_channel = fileChannel;

        // The channel is owned from this point, so every failure while reading the header closes
        // it before rethrowing.
        try {
            m_header = INDHeader.read(m_channel);
        } catch (RuntimeException ex) {
            // Runtime exceptions pass through unchanged, and only checked exceptions are wrapped
            // below.
            IOUtils.closeQuietly(m_channel);
            throw ex;
        } catch (Exception ex) {
            // The path is taken before closing because the channel may no longer give its file
            // once closed.
            final String file = m_channel.getFile().getAbsolutePath();

            IOUtils.closeQuietly(m_channel); // Note: closed before throwing the exception.

            throw new INDFileReaderException(ex.getMessage(), file, ex);
        }
    }

    /**
     * Uses an already read header and does not read or check the channel, so the caller must pass
     * a header that matches it.
     */
    public INDReader(IFileChannel fileChannel, IndexInfo indexInfo, INDHeader header) {
        m_channel = fileChannel;
        m_indexInfo = indexInfo;
        m_header = header;
    }

    /**
     * Queries the index of the given column for the given value.
     * 
     * @param attribute Value to look up
     * @param columnInfo Definition of the indexed column
     * @return <code>long[]</code>
     * @throws IOException 
     */
    public long[] queryByAttribute(IAttributeValue attribute, IAttributeDefinition columnInfo) throws IOException {
        // Index numbers from IndexInfo are 1-based, and a value of 0 or less means the column has
        // no index.
        final int indexNum = m_indexInfo.getIndexValue(columnInfo.getName());
        if (indexNum > 0) {
            return m_header.getIndex(indexNum - 1).queryByAttribute(m_header, m_channel, attribute, columnInfo);
        } else {
            throw new INDFileReaderException(columnInfo.getName() + " column is not indexed", m_channel.getFile());
        }
    }

    /**
     * Closes this stream and releases any system resources associated with it.
     */
    @Override
    public void close() {
        IOUtils.closeQuietly(m_channel);
    }

    /**
     * @return Returns the header.
     */
    public INDHeader getHeader() {
        return m_header;
    }
}
