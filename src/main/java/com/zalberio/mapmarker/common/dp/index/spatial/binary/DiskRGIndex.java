package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.index.spatial.IPersistenceDecorator;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIndex;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIterator;
import com.zalberio.mapmarker.utils.IRandomDataInputOutputStream;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.index.rtree.IEnvelopeDecorator;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        DiskRGIndex.java
///
/// Searches a disk R-tree written by DiskRGIndexBuilder. The file is mapped
/// read only once; every search reads through its own view of the mapping,
/// so searches may run in parallel.
///
////////////////////////////////////////////////////////////////////////////
public class DiskRGIndex<T> implements IRGIndex<T> {     // public
  //////////////////
  // Fields
  //////////////////
  private final ByteBuffer m_buffer;
  private final BlockInfo m_blockInfo;
  private final RootInfo m_rootInfo;
  private final IPersistenceDecorator<T> m_pDec;
  private final IEnvelopeDecorator<T> m_eDec;

  //////////////////
  // Constructors
  //////////////////
  public DiskRGIndex(
      File file, IPersistenceDecorator<T> pDec, IEnvelopeDecorator<T> eDec)
    throws FileNotFoundException
  {
    this.m_pDec = pDec;
    this.m_eDec = eDec;
    RandomAccessFile raf = new RandomAccessFile(file, "r");
    try {
      // map throws IllegalArgumentException for a file over Integer.MAX_VALUE bytes; it is not
      // caught below, but the file is still closed in finally.
      FileChannel channel = raf.getChannel();
      // the mapping stays valid after the file is closed
      this.m_buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
      // a duplicate has its own position, so reading the header leaves m_buffer at position 0 for
      // the views that searches take.
      ByteBufferStream header = new ByteBufferStream(this.m_buffer.duplicate());
      this.m_blockInfo = DiskStructureUtils.readBlockInfo(header);
      // must follow readBlockInfo: both read the same stream in header order.
      this.m_rootInfo = DiskStructureUtils.readRootInfo(header);
    } catch (IOException e) {
      // this also covers a file shorter than the 32-byte header, as ByteBufferStream turns an
      // underflow into EOFException.
      throw new FatalDataAccessRuntimeException(
          new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e));
    } finally {
      try {
        raf.close();
      } catch (IOException e) {
        // nothing is lost: the mapping is already made
      }
    }
  }

  //////////////////
  // Methods
  //////////////////
  @Override
  public IRGIterator<T> search(Envelope rect) throws DataAccessRuntimeException {
    return new DiskRGIterator(rect);
  }

  ////////////////////////////////////////////////////////////////////////////
  /// Walks the tree depth first, entering only children whose bounds
  /// intersect the search rectangle, and returns the leaf entries whose own
  /// envelope intersects it.
  ////////////////////////////////////////////////////////////////////////////
  private class DiskRGIterator implements IRGIterator<T> {
    private final Envelope m_rect;
    private final IndexBlockOperations m_indexOps;
    private final LeafBlockOperations m_leafOps;
    // index and leaf blocks still to visit, as {position, level}
    private final Deque<int[]> m_blocks = new ArrayDeque<int[]>();
    /**
     * entries of the leaf now being scanned; the iterator is raw, so each entry is cast to T when
     * taken.
     */
    private Iterator m_leafEntries;
    private T m_next;

    DiskRGIterator(Envelope rect) {
      this.m_rect = rect;
      // each search gets its own duplicate, so parallel searches never move each other's position.
      // The index and leaf operations share this stream and are used one after the other.
      ByteBufferStream stream = new ByteBufferStream(m_buffer.duplicate());
      this.m_indexOps = new IndexBlockOperations(m_blockInfo, stream);
      this.m_leafOps = new LeafBlockOperations(m_blockInfo, stream, m_pDec);
      // a rectangle that misses the root bounds pushes nothing, so the search ends without reading
      // a block.
      if (rect.intersects(m_rootInfo.getBounds())) {
        this.m_blocks.push(new int[] { m_rootInfo.getPosition(), m_rootInfo.getLevel() });
      }
    }

    @Override
    public boolean hasNext() throws DataAccessRuntimeException {
      // m_next keeps a found entry across calls, so calling hasNext twice does not skip it.
      while (this.m_next == null) {
        if (this.m_leafEntries != null && this.m_leafEntries.hasNext()) {
          T entry = (T) this.m_leafEntries.next();
          // leaf bounds only say that some entry may match, so each entry's own envelope is
          // tested.
          if (this.m_rect.intersects(m_eDec.getEnvelope(entry))) {
            this.m_next = entry;
          }
        } else if (this.m_blocks.isEmpty()) {
          return false;
        } else {
          int[] block = this.m_blocks.pop();
          // level 0 is a leaf; the level drops by one per step down from the root, see the push
          // below.
          if (block[1] == 0) {
            // replaces the previous leaf iterator, which is only reached here once it has no more
            // entries.
            this.m_leafEntries = this.m_leafOps.read(block[0]).iterator();
          } else {
            List<ChildInfo> children = this.m_indexOps.read(block[0]);
            for (ChildInfo child : children) {
              if (this.m_rect.intersects(child.getBounds())) {
                // pushed onto a stack, so the walk is depth first and the children of a block are
                // visited in reverse order.
                this.m_blocks.push(new int[] { child.getPosition(), block[1] - 1 });
              }
            }
          }
        }
      }
      return true;
    }

    @Override
    public T next() throws DataAccessRuntimeException {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      T result = this.m_next;
      // cleared so the next hasNext looks for a new entry.
      this.m_next = null;
      return result;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
      // the mapping is shared by all searches and holds nothing per search
      this.m_blocks.clear();
      this.m_leafEntries = null;
      this.m_next = null;
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  /// A read only stream over a view of the mapped file, for the block
  /// operation classes. Big-endian, as DataInput is.
  ////////////////////////////////////////////////////////////////////////////
  private static class ByteBufferStream implements IRandomDataInputOutputStream {
    private final ByteBuffer m_view;

    ByteBufferStream(ByteBuffer view) {
      this.m_view = view;
    }

    @Override
    public long getFilePointer() {
      // the view spans the whole file from 0, so its position is the file offset.
      return this.m_view.position();
    }

    @Override
    public void seek(long pos) throws IOException {
      // seeking to the limit is allowed, like seeking to a file end; a read there then throws
      // EOFException.
      if (pos < 0 || pos > this.m_view.limit()) {
        throw new EOFException("Seek to " + pos + " outside of " + this.m_view.limit() + " bytes");
      }
      // the cast is exact, as pos is at most the int limit.
      this.m_view.position((int) pos);
    }

    @Override
    public long length() {
      return this.m_view.limit();
    }

    @Override
    public void readFully(byte[] b) throws IOException {
      readFully(b, 0, b.length);
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException {
      try {
        // a bulk get that underflows transfers nothing, so the position is unchanged when
        // EOFException is thrown.
        this.m_view.get(b, off, len);
      } catch (BufferUnderflowException e) {
        throw new EOFException();
      }
    }

    @Override
    public int skipBytes(int n) {
      // clamped to 0..remaining: a negative n skips nothing, and with 10 bytes left skipBytes(25)
      // returns 10.
      int skipped = Math.max(0, Math.min(n, this.m_view.remaining()));
      this.m_view.position(this.m_view.position() + skipped);
      return skipped;
    }

    @Override
    public boolean readBoolean() throws IOException {
      return readByte() != 0;
    }

    @Override
    public byte readByte() throws IOException {
      try {
        return this.m_view.get();
      } catch (BufferUnderflowException e) {
        throw new EOFException();
      }
    }

    @Override
    public int readUnsignedByte() throws IOException {
      // the mask undoes sign extension: byte 0xFF reads as -1 and returns 255.
      return readByte() & 0xFF;
    }

    @Override
    public short readShort() throws IOException {
      try {
        return this.m_view.getShort();
      } catch (BufferUnderflowException e) {
        throw new EOFException();
      }
    }

    @Override
    public int readUnsignedShort() throws IOException {
      // as with bytes: 0xFFFF reads as -1 and returns 65535.
      return readShort() & 0xFFFF;
    }

    @Override
    public char readChar() throws IOException {
      return (char) readShort();
    }

    @Override
    public int readInt() throws IOException {
      try {
        return this.m_view.getInt();
      } catch (BufferUnderflowException e) {
        throw new EOFException();
      }
    }

    @Override
    public long readLong() throws IOException {
      try {
        return this.m_view.getLong();
      } catch (BufferUnderflowException e) {
        throw new EOFException();
      }
    }

    @Override
    public float readFloat() throws IOException {
      return Float.intBitsToFloat(readInt());
    }

    @Override
    public double readDouble() throws IOException {
      return Double.longBitsToDouble(readLong());
    }

    @Override
    public String readLine() {
      throw new UnsupportedOperationException();
    }

    @Override
    public String readUTF() throws IOException {
      // DataInputStream.readUTF reads through this stream's readUnsignedShort and readFully, so it
      // advances this view.
      return DataInputStream.readUTF(this);
    }

    @Override
    public void write(int b) throws IOException {
      throw readOnly();
    }

    @Override
    public void write(byte[] b) throws IOException {
      throw readOnly();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
      throw readOnly();
    }

    @Override
    public void writeBoolean(boolean v) throws IOException {
      throw readOnly();
    }

    @Override
    public void writeByte(int v) throws IOException {
      throw readOnly();
    }

    @Override
    public void writeShort(int v) throws IOException {
      throw readOnly();
    }

    @Override
    public void writeChar(int v) throws IOException {
      throw readOnly();
    }

    @Override
    public void writeInt(int v) throws IOException {
      throw readOnly();
    }

    @Override
    public void writeLong(long v) throws IOException {
      throw readOnly();
    }

    @Override
    public void writeFloat(float v) throws IOException {
      throw readOnly();
    }

    @Override
    public void writeDouble(double v) throws IOException {
      throw readOnly();
    }

    @Override
    public void writeBytes(String s) throws IOException {
      throw readOnly();
    }

    @Override
    public void writeChars(String s) throws IOException {
      throw readOnly();
    }

    @Override
    public void writeUTF(String s) throws IOException {
      throw readOnly();
    }

    @Override
    public void close() {
      // the view holds no resource of its own
    }

    private static IOException readOnly() {
      return new IOException("The spatial index is read only.");
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  /// end of file
  ////////////////////////////////////////////////////////////////////////////
}
