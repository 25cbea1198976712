package com.zalberio.midev.dp.tab.id;

import com.zalberio.midev.io.FileUtilities;
import com.zalberio.midev.util.ArgumentValidator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.io.EndianUtils;
import org.apache.commons.io.IOUtils;

/**
 * IDReader provides methods to read a .ID (32-bit Integer) file.
 *
 */
public final class IDReader implements IIDReader {
    /**
     * The id file.
     */
    private final File m_file;

    /**
     * The random access file.
     */
    private final RandomAccessFile m_raf;
    /**
     * Temporary working buffer.
     */
    private final byte[] m_buf = new byte[4]; // 32 bits

    /**
     * IDReader constructor.
     *
     * @param file The id file
     */
    public IDReader(File file) {
        ArgumentValidator.assertNotNullReference("file", file);
        m_file = file;
        m_raf = FileUtilities.openRandomAccessFile(file);
    }

    /**
     * Return the .DAT offset for given .TAB record id.
     *
     * @param id The .TAB record id
     * @return the .DAT offset, or 0 if the id is not positive or lies past the end of the file
     */
    @Override
    public long getOffset(long id) {
        if (id > 0) {
            try {
                // Record ids are 1-based and each entry is 4 bytes, so id 1 reads bytes 0..3 and
                // id 3 reads bytes 8..11.
                m_raf.seek((id - 1) * 4); // 32 bits for this record

                // Seeking past the end is allowed, so an id beyond the file shows up here as a
                // read of -1 and gives 0.
                final int bytesRead = m_raf.read(m_buf, 0, 4);
                // A short read of 1 to 3 bytes is not caught here and is decoded with the rest of
                // the buffer left over from an earlier call.
                if (bytesRead <= 0) {
                    return 0;
                }

                // Note: Little Endian
                return EndianUtils.readSwappedInteger(m_buf, 0);
            } catch (IOException e) {
                // IO failures are rethrown unchecked with the file attached, so callers need no
                // checked exception handling.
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
