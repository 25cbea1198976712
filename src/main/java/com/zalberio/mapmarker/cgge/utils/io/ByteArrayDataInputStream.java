/*
 * Reads big-endian typed values from a file through a byte-array window filled by a FileHandler.
 * The window m_bb begins at file offset m_offset and is cut to the bytes actually returned, so its
 * length marks the end of data; m_position is the next index in it. Typed reads call ensureRead,
 * which loads a new window at the current offset when too few bytes remain and fails if the file
 * cannot supply them. The copy constructors let several streams share one window array and handler
 * while each keeps its own position.
 */
package com.zalberio.mapmarker.cgge.utils.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayDataInputStream implements ICGGEDataInputStream {

   protected final static int DEFAULT_BUFFER_SIZE = 8192;

   private FileHandler m_fileHandler;

   private int m_capacity = 8192;

   // fields for custom implementation
   /* offset of first byte of buffer within file */
   private long m_offset;
   /* Index of next read or write */
   private int m_position;

   /* allow direct operations on read buffer */
   private byte[] m_bb;

   /**
    * Leaves m_bb and the handler unset, so init or copy must run before any read.
    */
   ByteArrayDataInputStream() {
   }

   public ByteArrayDataInputStream(FileHandler fileHandler)
      throws IOException {
      this(fileHandler, DEFAULT_BUFFER_SIZE);
   }

   public ByteArrayDataInputStream(ByteArrayDataInputStream anotherStream, long offset) {
      copy(anotherStream, offset);
   }

   /**
    * Shares the other stream's array and handler and copies no bytes or file data. The new
    * position is offset minus the other window's start, so both streams read the same array.
    */
   void copy(ByteArrayDataInputStream anotherStream, long offset) {
      m_offset = anotherStream.m_offset;
      m_position = (int) (offset - m_offset);
      m_bb = anotherStream.m_bb;
      m_capacity = anotherStream.m_capacity;
      m_fileHandler = anotherStream.m_fileHandler;
   }

   public ByteArrayDataInputStream(ByteArrayDataInputStream anotherStream) {
      this(anotherStream, anotherStream.m_offset);
   }

   public ByteArrayDataInputStream(FileHandler fileHandler, long offset)
      throws IOException {
      this(fileHandler, DEFAULT_BUFFER_SIZE, offset);
   }

   protected ByteArrayDataInputStream(FileHandler fileHandler,
                                      int bufSize) throws IOException {
      this(fileHandler, bufSize, 0);
   }

   protected ByteArrayDataInputStream(FileHandler fileHandler,
                                      int bufSize, long offset) throws IOException {

      init(fileHandler, bufSize, offset);

   }

   /**
    * Initialise a buffered IO stream
    * @param fileHandler File to open.
    * @param bufSize Buffer size
    * @param offset Offset in the File
    */
   void init(FileHandler fileHandler, int bufSize, long offset) throws IOException {

      // Negative sizes are rejected; zero makes each refill load exactly the requested bytes.
      if (bufSize < 0) {
         throw new IllegalArgumentException();
      }
      m_capacity = bufSize;
      m_offset = offset;
      m_position = 0;
      m_fileHandler = fileHandler;
      readIntoBuffer(m_offset, m_capacity);
   }

   final void ensureRead(int len) throws IOException {
      if (remaining() < len) {
         // seekInternal returns the count of bytes loaded with the position at 0, so that count is
         // the bytes now remaining.
         int remaining = seekInternal(m_offset + m_position,
                             len > m_capacity ? len : m_capacity);
         if (remaining < len) {
            throw new IOException("End of file reached");
         }
      }
   }

   private final int remaining() {
      return m_bb.length - m_position;
   }


   /**
    * Read and fill up the buffer, starting from the
    * given offset in the file.
    */
   int readIntoBuffer(long offset, int bufferSize) throws IOException {
      byte[] bytes = new byte[bufferSize];
      // The returned count is the number of bytes placed in the array.
      int limit =  m_fileHandler.readBytes(offset, bytes);
      // A short read trims the array so its length, used by remaining and inBuffer, equals the
      // bytes present.
      if (limit < bufferSize) {
         bytes = Arrays.copyOf(bytes, limit);
      }
      m_bb = bytes;
      return limit;
   }

   private final int seekInternal(long pos, int readSize)
      throws IOException {
      m_offset = pos;
      m_position = 0;
      return readIntoBuffer(pos, readSize);
   }

   /**
    * Same as the private overload but always loads a window of m_capacity bytes.
    */
   int seekInternal(long pos) throws IOException {
      m_offset = pos;
      m_position = 0;
      return readIntoBuffer(pos, m_capacity);
   }


   @Override
   public void seek(long pos) throws IOException {
      if (inBuffer(pos)) {
         /* we are in the current buffer */
         m_position = (int) (pos - m_offset);
      } else {
         seekInternal(pos, m_capacity);
      }
   }

   final boolean inBuffer(long filePos){
      long relativePos = filePos - m_offset;
      // Uses the loaded length, so a seek past the bytes actually present always loads a new
      // window.
      return relativePos >= 0 && relativePos < m_bb.length;
   }

   @Override
   public long seekEnd() throws IOException {
      // An empty window at the file end: any later read triggers ensureRead, which reloads from
      // this offset.
      long endPos = getFileLength();
      m_offset = endPos;
      m_position = 0;
      m_bb = new byte[0];
      return endPos;
   }

   long getFileLength() throws IOException {
      return m_fileHandler.fileLength();
   }


   @Override
   public void close() throws IOException {
      // Copies made from this stream hold the same handler, so this closes it for them as well.
      m_fileHandler.close();
   }

   @Override
   public long offset() {
      return m_offset + m_position;
   }

   private final byte get() {
      // No bounds check: callers must first ensure the bytes are loaded.
      return m_bb[m_position++];
   }

   @Override
   public final void readFully(byte[] b) throws IOException {
      readFully(b, 0, b.length);
   }

   @Override
   public final void readFully(byte[] b, int off, int len) throws IOException {
      ensureRead(len);
      System.arraycopy(m_bb, m_position, b, off, len);
      m_position += len;
   }

   @Override
   public final int skipBytes(int n) throws IOException {
      ensureRead(n);
      m_position += n;
      return n;
   }

   @Override
   public final boolean readBoolean() throws IOException {
      ensureRead(1);
      return get() == 1;
   }

   @Override
   public final byte readByte() throws IOException {
      ensureRead(1);
      return get();
   }

   @Override
   public final int readUnsignedByte() throws IOException {
      ensureRead(1);
      return get() & 0xFF;
   }

   @Override
   public final short readShort() throws IOException {
      ensureRead(2);
      return (short) (get() << 8 | get() & 0xFF);
   }

   @Override
   public final int readUnsignedShort() throws IOException {
      ensureRead(2);
      // Masking drops the sign: bytes 0xFF 0xFE give 65534.
      return ((short) (get() << 8 | get() & 0xFF)) & 0xFFFF;
   }

   @Override
   public final char readChar() throws IOException {
      ensureRead(2);
      return (char) (get() << 8 | get() & 0xFF);
   }

   @Override
   public final int readInt() throws IOException {
      ensureRead(4);
         // High byte first: 0x00 0x00 0x01 0x02 gives 258.
         return (m_bb[m_position++] & 0xFF) << 24 |
                (m_bb[m_position++] & 0xFF) << 16 |
                (m_bb[m_position++] & 0xFF) << 8 |
                (m_bb[m_position++] & 0xFF) << 0;
   }

   private int readIntInternal() throws IOException {
      // Unchecked; readInts makes one ensureRead for all the ints before calling it.
      return (m_bb[m_position++] & 0xFF) << 24 |
             (m_bb[m_position++] & 0xFF) << 16 |
             (m_bb[m_position++] & 0xFF) << 8 |
             (m_bb[m_position++] & 0xFF) << 0;
   }


   @Override
   public final long readLong() throws IOException {
      ensureRead(8);
      return (m_bb[m_position++] & 0xFFL) << 56 |
             (m_bb[m_position++] & 0xFFL) << 48 |
             (m_bb[m_position++] & 0xFFL) << 40 |
             (m_bb[m_position++] & 0xFFL) << 32 |
             (m_bb[m_position++] & 0xFFL) << 24 |
             (m_bb[m_position++] & 0xFFL) << 16 |
             (m_bb[m_position++] & 0xFFL) << 8 |
             (m_bb[m_position++] & 0xFFL) << 0;
   }

   @Override
   public final float readFloat() throws IOException {
      return Float.intBitsToFloat(readInt());
   }

   @Override
   public final double readDouble() throws IOException {
      return Double.longBitsToDouble(readLong());
   }

   @Override
   public final String readLine() throws IOException {
      throw new UnsupportedOperationException();
   }

   @Override
   public String readUTF() throws IOException {
      return DataInputStream.readUTF(this);
   }

   @Override
   public final int readVUnsignedInt() throws IOException {
      // More than 3 bytes covers the four-byte maximum, so direct indexing is used; otherwise each
      // byte goes through readByte, which may reload.
      boolean directReading = remaining() > 3;
         int number = 0;
         int b = 0;
         int shiftDigits = 0;
         // The low 7 bits of each byte are added lowest group first, until bit 0x80 is clear or
         // four bytes are used. Example: 0x96 0x01 gives 150.
         do {
            b = directReading?
                m_bb[m_position++]:readByte();
            number |= (b & 0x7F) << shiftDigits;
            shiftDigits += 7;
         } while (shiftDigits < 7 * 4 && ((b & 0x80) != 0));

         return number;
   }


   @Override
   public final long readVUnsignedLong() throws IOException {
      // More than 7 bytes covers the eight-byte maximum (shift 56).
      boolean directReading = remaining() > 7;
         long number = 0;
         long b = 0;
         int shiftDigits = 0;
         do {
            b = directReading?
                m_bb[m_position++]:readByte();
            number |= (b & 0x7F) << shiftDigits;
            shiftDigits += 7;
         } while (shiftDigits < 7 * 8 && ((b & 0x80) != 0));
         return number;
  }


   @Override
   public void readInts(int[] array) throws IOException {
      int c = array.length;
      // One check for 4 * c bytes, then unchecked reads; c = 0 checks nothing and reads nothing.
      ensureRead(4 * c);
      for (int i = 0;i<c; ++i) {
         array[i] = readIntInternal();
      }
   }

   @Override
   public void readUnsignedShorts(int[] array) throws IOException {
      int c = array.length;
      ensureRead(2 * c);
      for (int i = 0;i<c; ++i) {
         // The short cast then the 0xFFFF mask give 0 to 65535 per element.
         array[i] = ((short) (get() << 8 | get() & 0xFF)) & 0xFFFF;
      }
   }

   @Override
   public void readUnsignedBytes(int[] array) throws IOException {
      int c = array.length;
      ensureRead(1 * c);
      for (int i = 0;i<c; ++i) {
         array[i] = get() & 0xFF;
      }
   }

   @Override
   public void readVUnsignedInts(int[] array)
      throws IOException {
      int len = array.length;
      //hack - ensure minimum 1 byte per int
      ensureRead(len * 1);
      for (int i = 0; i < len; ++i) {
         array[i] = readVUnsignedInt();
      }
   }

   @Override
   public void readVUnsignedLongs(int[] array)
      throws IOException {
      int len = array.length;
      //hack - ensure minimum 1 byte per int
      ensureRead(len * 1);
      for (int i = 0; i < len; ++i) {
         // The cast keeps only the low 32 bits of each decoded value.
         array[i] = (int) readVUnsignedLong();
      }
   }
}
