package com.zalberio.midev.dp.tab.id;

import com.zalberio.midev.io.FileUtilities;
import com.zalberio.midev.util.ArgumentValidator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.io.EndianUtils;
import org.apache.commons.io.IOUtils;

/**
 * IDReaderNativeX provides methods to read a NativeX .ID (64-bit Long) file.
 *
 */
public final class IDReaderNativeX implements IIDReader {
    /**
     * The random access file.
     */
    private final RandomAccessFile m_raf;
    /**
     * Temporary working buffer.
     */
    private final byte[] m_buf = new byte[8]; // 64 bits
    /**
     * The .ID file.
     */
    private final File m_file;

    /**
     * IDReaderNativeX constructor.
     *
     * @param file The .ID file
     */
    public IDReaderNativeX(File file) {
        ArgumentValidator.assertNotNullReference("file", file);
        m_raf = FileUtilities.openRandomAccessFile(file);

        m_file = file;
    }

    /**
     * Returns the .DAT offset for given .TAB record id.
     *
     * @param recordNumber The .TAB record id
     * @return the .DAT offset, or 0 if the id is not positive or lies past the end of the file
     */
    @Override
    public long getOffset(long recordNumber) {
        if (recordNumber > 0) {
            try {
                // Record numbers are 1-based and each entry is 8 bytes, so record 1 reads bytes
                // 0..7 and record 3 reads bytes 16..23.
                m_raf.seek((recordNumber - 1) * 8); // 64 bits for this record

                // Seeking past the end is allowed, so a record number beyond the file shows up
                // here as a read of -1 and gives 0.
                final int bytesRead = m_raf.read(m_buf, 0, 8);
                // A short read of 1 to 7 bytes is not caught here, so the leftover buffer bytes
                // from an earlier call are decoded with it.
                if (bytesRead <= 0) {
                    return 0;
                }

                // Note: Little Endian
                return EndianUtils.readSwappedLong(m_buf, 0);
            } catch (IOException e) {
                // The file is attached to the unchecked exception so the failing .ID file can be
                // identified.
                throw new IDFileReaderException(e.getMessage(), m_file, e);
            }
        }

        return 0;
    }

    /**
     * Closes this stream and releases any system resources associated with it.
     */
    @Override
    public void close() {
        IOUtils.closeQuietly(m_raf);
    }
}
