package com.zalberio.midev.dp.tab.ind;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.io.channels.IFileChannel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import gnu.trove.list.array.TLongArrayList;

/**
 * The header of an .IND file and the B-trees it describes.
 * <p>
 * The file is made of 512 byte blocks, values little-endian. The header block starts with the
 * int32 magic number 24242424 and holds the int16 number of indexes at byte 12; from byte 48
 * each index takes 16 bytes: the int32 offset of its root node, int16 entries per node, the
 * byte tree depth and the byte key length. A node block holds its int32 entry count, the int32
 * offsets of the previous and next nodes on its level, then from byte 12 its entries, each a key
 * followed by an int32: the record id in leaves (depth 1), a child node offset above them. An
 * entry of an inner node holds the first key of its child.
 * <p>
 * Keys compare byte by byte, unsigned: numbers are big-endian with the sign bit flipped (and every
 * bit flipped for negative floating point values), dates are YYYYMMDD integers, and text is upper
 * case, padded with NULs.
 */
public final class INDHeader {

    private static final int MAGIC_COOKIE = 24242424;
    private static final int BLOCK_SIZE = 512;
    private static final int NODE_HEADER_SIZE = 12;

    private final List<Index> m_indexes;

    private INDHeader(List<Index> indexes) {
        m_indexes = indexes;
    }

    /**
     * The magic check also rejects files shorter than a block, because missing bytes read as zero.
     */
    public static INDHeader read(IFileChannel channel) throws IOException {
        final ByteBuffer block = readBlock(channel, 0);
        if (block.getInt(0) != MAGIC_COOKIE) {
            throw new IOException("Not an .IND file: bad magic number");
        }
        final int count = block.getShort(12);
        final List<Index> indexes = new ArrayList<Index>(count);
        for (int i = 0; i < count; i++) {
            final int at = 48 + 16 * i;
            // The int16 entries-per-node field at at + 4 is skipped; each node's own entry count
            // is read from the node instead.
            indexes.add(new Index(block.getInt(at) & 0xFFFFFFFFL, block.get(at + 6) & 0xFF, block.get(at + 7) & 0xFF));
        }
        return new INDHeader(indexes);
    }

    /**
     * @param index index number, starting at 0
     */
    public Index getIndex(int index) {
        return m_indexes.get(index);
    }

    /**
     * Bytes past the end of the file stay zero. clear() resets the position to 0 and the limit to
     * the full block, however much was read.
     */
    private static ByteBuffer readBlock(IFileChannel channel, long offset) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(BLOCK_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) <= 0) {
                break;
            }
        }
        buffer.clear();
        return buffer;
    }

    /**
     * One B-tree of an .IND file.
     */
    public static final class Index {

        private final long m_rootOffset;
        private final int m_depth;
        private final int m_keyLength;

        Index(long rootOffset, int depth, int keyLength) {
            m_rootOffset = rootOffset;
            m_depth = depth;
            m_keyLength = keyLength;
        }

        /**
         * @return the ids of the records whose column value equals the given one, in key order
         */
        public long[] queryByAttribute(INDHeader header, IFileChannel channel, IAttributeValue attribute,
                IAttributeDefinition columnInfo) throws IOException {
            final TLongArrayList result = new TLongArrayList();
            // A root offset of 0 means an empty tree. A null value never matches, so it gets an
            // empty result.
            if (m_rootOffset == 0 || attribute.isNull()) {
                return result.toArray();
            }
            final byte[] key = buildKey(attribute, columnInfo);
            // For example, an 8 byte key gives 12 byte entries.
            final int entrySize = m_keyLength + 4;

            // Inner nodes: follow the last entry whose key is below the searched key, so that the
            // first equal key, which may start in the previous child, is not missed.
            long offset = m_rootOffset;
            for (int depth = m_depth; depth > 1; depth--) {
                final ByteBuffer node = readBlock(channel, offset);
                final int entries = node.getInt(0);
                // Starts at 0, so when no key is below the searched one the search descends into
                // the first child.
                int chosen = 0;
                for (int i = 0; i < entries; i++) {
                    if (compare(node, NODE_HEADER_SIZE + i * entrySize, key) < 0) {
                        chosen = i;
                    } else {
                        break;
                    }
                }
                offset = node.getInt(NODE_HEADER_SIZE + chosen * entrySize + m_keyLength) & 0xFFFFFFFFL;
            }

            // Leaves: take every equal key, continuing into the next leaves.
            while (offset > 0) {
                final ByteBuffer node = readBlock(channel, offset);
                final int entries = node.getInt(0);
                for (int i = 0; i < entries; i++) {
                    final int at = NODE_HEADER_SIZE + i * entrySize;
                    final int cmp = compare(node, at, key);
                    if (cmp == 0) {
                        result.add(node.getInt(at + m_keyLength) & 0xFFFFFFFFL);
                    } else if (cmp > 0) {
                        // Keys are sorted, so the first greater key means no equal key follows.
                        return result.toArray();
                    }
                }
                offset = node.getInt(8) & 0xFFFFFFFFL;
            }
            return result.toArray();
        }

        private int compare(ByteBuffer node, int at, byte[] key) {
            for (int i = 0; i < m_keyLength; i++) {
                // Only the sign of the result matters. Bytes are masked so 0x80 to 0xFF sort above
                // 0x00 to 0x7F.
                final int diff = (node.get(at + i) & 0xFF) - (key[i] & 0xFF);
                if (diff != 0) {
                    return diff;
                }
            }
            return 0;
        }

        private byte[] buildKey(IAttributeValue value, IAttributeDefinition columnInfo) {
            final byte[] key = new byte[m_keyLength];
            switch (columnInfo.getDataType()) {
            case STRING:
                // Text longer than the key is cut off. Shorter text keeps the zero bytes of the
                // new array as NUL padding.
                final byte[] text = value.getString().toUpperCase(Locale.ROOT).getBytes(StandardCharsets.ISO_8859_1);
                System.arraycopy(text, 0, key, 0, Math.min(text.length, key.length));
                break;
            case DOUBLE:
            case FLOAT:
            case DBASE_DECIMAL:
                long bits = Double.doubleToLongBits(value.getDouble());
                // Negative values get every bit flipped, so more negative values sort lower;
                // positive values get the sign bit set. For example, 1.0 (0x3FF0...) becomes
                // 0xBFF0..., and -1.0 (0xBFF0...) becomes 0x400F..., which sorts below it.
                bits = bits < 0 ? ~bits : bits ^ Long.MIN_VALUE;
                putBigEndian(key, bits);
                break;
            case DATE:
                // The value is year * 10000 + month * 100 + day, with the top bit of the key's
                // width flipped like other numbers.
                putBigEndian(key, (value.getDate().getYear() * 10000L + value.getDate().getMonth() * 100L
                        + value.getDate().getDay()) ^ (1L << (8 * m_keyLength - 1)));
                break;
            case BOOLEAN:
                putBigEndian(key, (value.getBoolean() ? 1 : 0) ^ (1L << (8 * m_keyLength - 1)));
                break;
            default:
                // Flipping the top bit of the key's width makes signed order match unsigned byte
                // order. For example, with a 2 byte key -1 becomes 0x7FFF and 0 becomes 0x8000.
                putBigEndian(key, value.getLong() ^ (1L << (8 * m_keyLength - 1)));
            }
            return key;
        }

        /**
         * Writes the low bytes of the value that fit the key, most significant first.
         */
        private static void putBigEndian(byte[] key, long value) {
            for (int i = key.length - 1; i >= 0; i--) {
                key[i] = (byte) value;
                value >>= 8;
            }
        }
    }
}
