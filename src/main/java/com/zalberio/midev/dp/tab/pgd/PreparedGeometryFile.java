package com.zalberio.midev.dp.tab.pgd;

import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.io.channels.IFileChannel;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PreparedGeometryFile represents a prepared geometry file.
 *
 */
public final class PreparedGeometryFile implements Closeable {

    private static final Logger LOG = LoggerFactory.getLogger(PreparedGeometryFile.class);

    private final IFileChannel m_dataChannel;
    private final PGEdgeDataReader m_pgEdgeDataReader;
    private final MapFile m_mapFile;

    /**
     * Constructs the PreparedGeometryFile.
     * 
     * @param mapFile
     * @param dataFileChannel
     */
    public PreparedGeometryFile(final MapFile mapFile, final IFileChannel dataFileChannel) {
        // The edge reader uses the .MAP header's affine transform, so the given MapFile must
        // belong to the same data as the channel.
        m_mapFile = mapFile;

        m_dataChannel = dataFileChannel;
        m_pgEdgeDataReader = new PGEdgeDataReader(m_mapFile.getMapHeader().getAffineTransform(), m_dataChannel);
    }

    /**
     * Closes the open file channels.
     */
    @Override
    public void close() throws IOException {
        IOUtils.closeQuietly(m_mapFile);
        IOUtils.closeQuietly(m_dataChannel);
    }

    /**
     * Indicates if the given PGD file has a supported version.
     * 
     * @param pgdFile PGD file
     * @return <code>true</code> if the PGD version is supported; <code>false</code> otherwise.
     */
    public static boolean isSupportedVersion(File pgdFile) {
        // Only the first 4 bytes, read as a big-endian int by DataInputStream, are used as the
        // version.
        try (DataInputStream is = new DataInputStream(new FileInputStream(pgdFile))) {
            int version = is.readInt();
            return PGEdgeDataReader.isSupportedVersion(version);
        } catch (IOException e) {
            LOG.warn("Unable to read PGD file header, will not use PGD.", e);
            return false;
        }
    }

    /**
     * This is the main access point to the pgedge file.
     *
     * @param recordIndex Index of the record to read
     * @return <code>PGEdgeData</code> for the record
     */
    public PGEdgeData read(final long recordIndex) {
        // Each call builds a new PGEdgeData that shares this file's reader, so it is only valid
        // until close.
        return new PGEdgeData(m_pgEdgeDataReader, recordIndex);
    }
}
