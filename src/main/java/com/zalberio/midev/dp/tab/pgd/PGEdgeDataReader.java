package com.zalberio.midev.dp.tab.pgd;

import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.io.channels.IFileChannel;

import java.util.List;

/**
 * Reader of the edges a .PGD (prepared geometry) file keeps for each record. The file starts
 * with its int32 big-endian version. The layout of the edge records of any version is not known
 * here, so no version is supported: tables never use their .PGD file, and distance-to-edge
 * searches are not offered for them.
 */
final class PGEdgeDataReader {

    private final IFileChannel m_channel;

    /**
     * @param affineTransform transformation from coordinates to the integers the file stores
     */
    PGEdgeDataReader(final AffineTransform affineTransform, final IFileChannel channel) {
        m_channel = channel;
    }

    /**
     * @return true if .PGD files of the given version can be read
     */
    static boolean isSupportedVersion(final int version) {
        // Every version is refused, matching readRings, which always throws.
        return false;
    }

    /**
     * Reads a record's rings, each as x and y pairs in the table's coordinates.
     *
     * @throws UnsupportedOperationException always, as no .PGD version can be read
     */
    List<double[]> readRings(final long recordIndex) {
        // The message names the file and the record so the failing read can be traced.
        throw new UnsupportedOperationException("Unsupported .PGD file " + m_channel.getFile() + ", record "
                + recordIndex);
    }
}
