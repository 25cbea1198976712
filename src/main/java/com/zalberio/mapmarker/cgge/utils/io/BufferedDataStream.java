/*
 * Gives random-access, big-endian typed reads and writes over a file through one in-memory window
 * of it. The window starts at file offset m_offset, m_limit counts the bytes in it that hold data,
 * and the position is the next byte to use. Most typed reads and writes first call ensureRead or
 * ensureWrite, which, when the window is too short, flush pending writes and load a new window at
 * the current file offset. Writes only change the window and mark it modified. flush, a seek
 * outside the window and close write it back and refresh the cached file length.
 */
package com.zalberio.mapmarker.cgge.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class BufferedDataStream implements ICGGEDataStream {

   private static int DEFAULT_BUFFER_SIZE = 8192;

   /**
    * Only READ_WRITE lets ensureWrite pass; READ_ONLY also opens the file with mode "r".
    */
   private IOUtil.IO_MODE m_mode;
   private RandomAccessFile m_file;
   /**
    * Usual window size and the bound used by inBuffer and ensureWrite; a single larger request
    * loads a bigger window but leaves this field unchanged.
    */
   private int m_capacity;
   /**
    * Set by each write method and cleared by flush; flush writes the window back only while it is
    * set.
    */
   private boolean m_modified;
   /**
    * After loading, the buffer's own limit is raised to its full capacity so writes can go past
    * the bytes read; m_limit tracks the real data end separately.
    */
   private ByteBuffer m_buf;
   /* offset of first byte of buffer within file */
   private long m_offset;
   /* Index of the byte after the last read byte
   of the buffer */
   private int m_limit;
   /* Index of next read or write */
   private int m_position;

   /* allow direct operations on read buffer */
   private byte[] m_array;

   /**
    * Read at open and after each write-back, so getFileLength, endOffset and isEOF never query the
    * file.
    */
   private long fileLen; //update file size every flush

   public BufferedDataStream(File file) throws IOException {
      this(file, IOUtil.IO_MODE.READ_ONLY);

   }

   public BufferedDataStream(File file, IOUtil.IO_MODE mode)
      throws IOException {
      this(file, mode, DEFAULT_BUFFER_SIZE);
   }

   protected BufferedDataStream(File file, IOUtil.IO_MODE mode,
                                int bufSize) throws IOException {
      // A negative size is rejected; zero is allowed, and then each ensureRead loads exactly the
      // bytes it asks for.
      if (bufSize < 0) {
         throw new IllegalArgumentException();
      }
      m_capacity = bufSize;
      m_mode = mode;
      m_offset = 0;
      m_position = 0;
      initialise(file, mode);
   }

   RandomAccessFile initialiseFile(File file,
                                   IOUtil.IO_MODE mode)
      throws FileNotFoundException {
      RandomAccessFile randomAccessFile = null;

      // READ_ONLY opens with "r" and any other mode with "rw"; as with RandomAccessFile, "r" on a
      // missing file throws FileNotFoundException and "rw" creates it.
      if (mode == IOUtil.IO_MODE.READ_ONLY) {
         randomAccessFile = new RandomAccessFile(file, "r");
      } else {
         randomAccessFile = new RandomAccessFile(file, "rw");
      }
      return randomAccessFile;
   }

   /**
    * Initialise a buffered IO stream
    * @param file File to open.
    * @param mode Mode for IO operations, either
    *             read only or read write.
    */
   void initialise(File file, IOUtil.IO_MODE mode) throws IOException {

      setFile(initialiseFile(file, mode));
      // The new file pointer is at 0, so this first window matches the m_offset of 0 set by the
      // constructor.
      readIntoBuffer(m_capacity);
      m_modified = false;
      fileLen = getInternalFileLen();
   }

   long getInternalFileLen() throws IOException{
      return getFile() == null ? 0 : getFile().length();
   }

   void setFile(RandomAccessFile file) {
      m_file = file;
   }

   int getCapacity() {
      return m_capacity;
   }

   void setOffset(long offset) {
      m_offset = offset;
   }

   final void ensureRead(int len) throws IOException {
      // Example: capacity 8192, position 8190, limit 8192, len 4 leaves 2 bytes, so a window is
      // loaded at m_offset + 8190. If the file then supplies fewer than 4 bytes, the call fails
      // with end of file.
      if (remaining() < len) {
         seekInternal(m_offset + getPosition(),
                      len > m_capacity ? len : m_capacity);
         if (remaining() < len) {
            throw new IOException("End of file reached");
         }
      }
   }

   private final int remaining() {
      return m_limit - getPosition();
   }

   /**
    * Read and fill up the buffer, starting from the
    * current position in the file.
    * @param bufferSize the buffer size
    */
   void readIntoBuffer(int bufferSize) throws IOException {
      // The read starts at the file's current pointer, which the caller has set to the new
      // m_offset.
      m_buf = initNewBuffer(bufferSize);
      // Record how many bytes were read before widening the limit to capacity for writes; rewind
      // puts the position back at 0.
      setLimit(m_buf.limit());
      m_buf.limit(m_buf.capacity());
      m_buf.mark();
      m_buf.rewind();
      // Here this is always null, so get, put and the position use m_buf; an override returning
      // the backing array switches them to direct indexing with m_position.
      m_array = getInternalArray(m_buf);
   }

   ByteBuffer initNewBuffer(int bufferSize)
      throws IOException {
      ByteBuffer buf = ByteBuffer.allocate(bufferSize);
      int limit =  getFile().
                       getChannel().
                       read(buf);
      // The channel returns -1 at end of file; clamping to 0 gives an empty window instead of a
      // negative limit.
      if (limit < 0) {
         limit = 0;
      }
      buf.limit(limit);
      buf.rewind();
      return buf;
   }

   byte[] getInternalArray(ByteBuffer buf){
      return null;
   }

   private final void seekInternal(long pos, int readSize)
      throws IOException {
      // Pending writes must go out before the window is replaced. Flush moves the file pointer to
      // m_offset, which is why the pointer is set to pos only afterwards.
      flush();
      internalSeek(pos);
      m_offset = pos;
      setPosition(0);
      readIntoBuffer(readSize);
   }

   @Override
   public  void seek(long pos) throws IOException {
      // Example: with m_offset 8192 and capacity 8192, position 16383 stays in the window and
      // 16384 loads a new one.
      if (inBuffer(pos)) {
         /* we are in the current buffer */
         setPosition((int) (pos - m_offset));
      } else {
         seekInternal(pos, m_capacity);
      }
   }

   private final boolean inBuffer(long filePos){
      long relativePos = filePos - m_offset;
      // Measured against m_capacity rather than m_limit, so a position past the loaded data but
      // inside the window's size is kept, leaving room to write there.
      return relativePos >= 0 && relativePos < m_capacity;
   }

   @Override
   public long seekEnd() throws IOException {
      long endPos = endOffset();
      seek(endPos);
      return endPos;
   }

   public long endOffset() throws IOException{
      long endPos =  getFileLength();
      // Writes not yet flushed can reach past the cached length. Example: file length 100,
      // m_offset 0 and m_limit 150 give an end of 150.
      long maxBufferOffset = m_offset + m_limit;
      if (endPos < maxBufferOffset) {
         endPos = maxBufferOffset;
      }
      return  endPos;
   }

   long getFileLength() throws IOException {
      return fileLen;
   }


   @Override
   public final void flush() throws IOException {

      if (m_modified) {
         // Only bytes 0 to m_limit are written, at file offset m_offset. The saved limit and
         // position are restored so writing can continue where it was.
         int savedLimit = m_buf.limit();
         int savedPosition = getPosition();
         m_buf.limit(m_limit);
         m_buf.position(0);
         internalSeek(m_offset);
         internalFlush(m_buf);
         m_buf.limit(savedLimit);
         setPosition(savedPosition);
      }
      m_modified = false;
   }

   void internalSeek(long offset) throws IOException {
      getFile().seek(offset);
   }

   void internalFlush(ByteBuffer buf) throws IOException {
      RandomAccessFile f = getFile();
      // The channel writes at the pointer set by internalSeek; the length is read again because
      // the write may have grown the file.
      f.getChannel().write(m_buf);
      fileLen = f.length(); //save file len to avoid flush for file length
   }


   void ensureWrite(int len) throws IOException {
      if (m_mode != IOUtil.IO_MODE.READ_WRITE) {
         throw new IOException("Cannot write into read only file");
      }

      // Space is measured to the end of the window's capacity, not to m_limit, so writing over or
      // just past loaded data needs no reload.
      int remaining = m_capacity - getPosition();
      if (remaining < len) {
         // Flushes and reloads the window at the current offset, giving at least len bytes of
         // room.
         seekInternal(m_offset + getPosition(),
                      len > m_capacity ? len : m_capacity);
      }
      int newPositionAfterWrite = getPosition() + len;
      // Extends the data end so the new bytes are included in flush and endOffset. Example:
      // position 100, m_limit 80, len 4 gives m_limit 104.
      if (newPositionAfterWrite > m_limit) {
         m_limit = newPositionAfterWrite;
      }
   }

   @Override
   public void write(int b) throws IOException {
      writeByte(b);
   }

   @Override
   public void write(byte[] b) throws IOException {
      write(b, 0, b.length);
   }

   @Override
   public void write(byte[] b, int off, int len) throws IOException {
      ensureWrite(len);
      for (int i = 0; i < len; ++i) {
         // All len bytes were reserved at once, so the puts need no further checks.
         put(b[off + i]);
      }
      m_modified = true;
   }

   @Override
   public void writeBoolean(boolean v) throws IOException {
      ensureWrite(1);
      put((byte) (v ? 1 : 0));
      m_modified = true;
   }

   @Override
   public void writeByte(int v) throws IOException {
      ensureWrite(1);
      put((byte) v);
      m_modified = true;
   }

   @Override
   public void writeShort(int v) throws IOException {
      ensureWrite(2);
      // High byte first: 0x1234 is written as 0x12 then 0x34. writeInt and writeLong follow the
      // same order.
      put((byte) (v >> 8));
      put((byte) v);
      m_modified = true;
   }

   @Override
   public void writeChar(int v) throws IOException {
      ensureWrite(2);
      put((byte) (v >> 8));
      put((byte) v);
      m_modified = true;
   }

   @Override
   public void writeInt(int v) throws IOException {
      ensureWrite(4);
      put((byte) (v >> 24));
      put((byte) (v >> 16));
      put((byte) (v >> 8));
      put((byte) v);
      m_modified = true;
   }

   @Override
   public void writeLong(long v) throws IOException {
      ensureWrite(8);
      put((byte) (v >> 56));
      put((byte) (v >> 48));
      put((byte) (v >> 40));
      put((byte) (v >> 32));
      put((byte) (v >> 24));
      put((byte) (v >> 16));
      put((byte) (v >> 8));
      put((byte) v);
      m_modified = true;
   }

   @Override
   public void writeFloat(float v) throws IOException {
      int i = Float.floatToIntBits(v);
      writeInt(i);
   }

   @Override
   public void writeDouble(double v) throws IOException {
      long l = Double.doubleToLongBits(v);
      writeLong(l);
   }

   @Override
   public void writeBytes(String s) throws IOException {
      // One byte per char, keeping only its low 8 bits.
      ensureWrite(s.length());
      char[] chars = s.toCharArray();
      for (char ch : chars) {
         put((byte) ch);
      }
      m_modified = true;
   }

   @Override
   public void writeChars(String s) throws IOException {
      // Reserves all 2 * length bytes first so the writeChar calls below don't reload the window
      // partway through the string.
      ensureWrite(s.length() * 2);
      char[] chars = s.toCharArray();
      for (char ch : chars) {
         writeChar(ch);
      }
   }

   @Override
   public void writeUTF(String s) throws IOException {
      // DataOutputStream produces the two-byte length prefix and modified UTF-8 bytes, which are
      // then written as one block.
      ByteArrayOutputStream byteStream =
         new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(byteStream);
      out.writeUTF(s);
      write(byteStream.toByteArray());
   }


   @Override
   public void close() throws IOException {
      // Flush before closing so modified window data reaches the file.
      flush();
      this.internalClose();
   }

   void internalClose() throws IOException {
      getFile().close();
   }


   @Override
   public long offset() {
      return m_offset + getPosition();
   }

   public IOUtil.IO_MODE getMode() {
      return m_mode;
   }

   private final byte get() {
      // No bounds check: callers must first ensure the bytes are loaded.
      return ((m_array == null) ?
              m_buf.get() :
              m_array[m_position++]);
   }

   private final void put(byte b) {
      if (m_array == null) {
         m_buf.put(b);
      } else {
         m_array[m_position++] = b;
      }
   }

   @Override
   public final void readFully(byte[] b) throws IOException {
      readFully(b, 0, b.length);
   }

   @Override
   public final void readFully(byte[] b, int off, int len) throws IOException {
      ensureRead(len);
      if (m_array != null) {
         System.arraycopy(m_array, m_position, b, off, len);
         m_position += len;
      } else {
         m_buf.get(b, off, len);
      }
   }

   @Override
   public final int skipBytes(int n) throws IOException {
      ensureRead(n);
      setPosition(getPosition() + n);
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
      // Operands are evaluated left to right, so the first byte is the high one: 0x12 0x34 gives
      // 0x1234. The high byte keeps its sign, and the cast fixes the result to 16 bits.
      return (short) (get() << 8 | get() & 0xFF);
   }

   @Override
   public final int readUnsignedShort() throws IOException {
      // Masking drops the sign: bytes 0xFF 0xFE give -2 as a short and 65534 here.
      return readShort() & 0xFFFF;
   }

   @Override
   public final char readChar() throws IOException {
      ensureRead(2);
      return (char) (get() << 8 | get() & 0xFF);
   }

   @Override
   public final int readInt() throws IOException {
      ensureRead(4);
      return readIntInternal();
   }

   private final int readIntInternal() throws IOException {
      if (m_array != null) {
         return (m_array[m_position++] & 0xFF) << 24 |
                (m_array[m_position++] & 0xFF) << 16 |
                (m_array[m_position++] & 0xFF) << 8 |
                (m_array[m_position++] & 0xFF) << 0;
      }
      // ByteBuffer defaults to big-endian, matching the array path above.
      return m_buf.getInt();
   }

   @Override
   public final long readLong() throws IOException {
      ensureRead(8);
      return (get() & 0xFFL) << 56 |
             (get() & 0xFFL) << 48 |
             (get() & 0xFFL) << 40 |
             (get() & 0xFFL) << 32 |
             (get() & 0xFFL) << 24 |
             (get() & 0xFFL) << 16 |
             (get() & 0xFFL) << 8 |
             (get() & 0xFFL) << 0;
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
      // The stream itself is passed as the DataInput, so the length prefix and bytes come through
      // readUnsignedShort and readFully.
      return DataInputStream.readUTF(this);
   }

   @Override
   public void writeVUnsignedInt(int v) throws IOException {
      byte bytes[] = IOUtil.toVBytes(v);
      write(bytes);
   }

   @Override
   public void writeVUnsignedLong(long v) throws IOException {
      byte bytes[] = IOUtil.toVBytes(v);
      write(bytes);
   }

   @Override
   public final int readVUnsignedInt() throws IOException {
      // More than 3 bytes means at least 4, the most the loop reads, so unchecked get is used;
      // otherwise readByte checks and may reload before each byte.
      boolean useDirect = remaining() > 3;
      return readVUnsignedInt(useDirect);
   }


   private final int readVUnsignedInt(boolean useDirect) throws IOException {
      int number = 0;
      int b = 0;
      int shiftDigits = 0;
      // Each byte adds 7 low bits, lowest group first, and stops at a byte with bit 0x80 clear or
      // after four bytes (shift 28). Example: 0x96 0x01 gives 0x16 | 1 << 7 = 150.
      do {
         b = useDirect ?
             get() : readByte();
         number |= (b & 0x7F) << shiftDigits;
         shiftDigits += 7;
      } while ((b & 0x80) == 0x80 &&
               shiftDigits < 7 * 4);

      return number;
   }


   @Override
   public final long readVUnsignedLong() throws IOException {
      long number = 0;
      long b = 0;
      int shiftDigits = 0;
      // At least 8 bytes cover the longest form, eight 7-bit groups (shift 56).
      boolean useDirect = remaining() >= 8;

      do {
         b = useDirect ?
             get() : readByte();
         number |= (b & 0x7F) << shiftDigits;
         shiftDigits += 7;
      } while ((b & 0x80) == 0x80 &&
               shiftDigits < 7 * 8);
      return number;
   }


   @Override
   public void readInts(int[] array) throws IOException {
      int c = array.length;
      // One check covers 4 * c bytes (c = 3 needs 12), then each int is read without further
      // checks.
      ensureRead(4 * c);
      for (int i = 0; i < c; ++i) {
         array[i] = readIntInternal();
      }
   }


   @Override
   public void readUnsignedShorts(int[] array) throws IOException {
      int c = array.length;
      ensureRead(2 * c);
      for (int i = 0; i < c; ++i) {
         // The short cast then the 0xFFFF mask give 0 to 65535 per element.
         array[i] = (short) (get() << 8 | get() & 0xFF) & 0xFFFF;
      }
   }

   @Override
   public void readUnsignedBytes(int[] array) throws IOException {
      int c = array.length;
      ensureRead(1 * c);
      for (int i = 0; i < c; ++i) {
         array[i] = get() & 0xFF;
      }
   }

   public boolean isEOF() throws IOException{
      // Compared with the length cached at open or last write-back.
      return offset() >= getFileLength();
   }

   RandomAccessFile getFile() {
      return m_file;
   }

   int getPosition() {
      // Gives 0 before any buffer exists; otherwise the position comes from whichever store get
      // and put use.
      return m_array == null ?
                             (m_buf == null ?
                              0 :
                              m_buf.position()) : m_position;
   }

   void setPosition(int position) {
      if (m_array == null) {
         // Both the buffer position and m_position are set so either access path sees the new
         // position.
         m_buf.position(position);
      }
      m_position = position;
   }

   ByteBuffer getBuf() {
      return m_buf;
   }

   void setBuf(ByteBuffer buf) {
      m_buf = buf;
   }

   int getLimit() {
      return m_limit;
   }

   void setLimit(int limit) {
      m_limit = limit;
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
