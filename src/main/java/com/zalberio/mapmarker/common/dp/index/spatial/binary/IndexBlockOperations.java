package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.mapmarker.utils.IRandomDataInputOutputStream;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.geometry.Envelope;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        IndexBlockOperations.java
///
/// Class is responsible for
///  - clearing index blocks (structure blocks)
///  - reading index blocks
///  - writing children inside index blocks
///
////////////////////////////////////////////////////////////////////////////
class IndexBlockOperations {     // package private
  //////////////////
  // Constants
  //////////////////
  private static final int BYTES_PER_CHILD = 20;

  //////////////////
  // Fields
  //////////////////
  private final BlockInfo m_blockInfo;
  /**
   * The caller supplies the stream; every method seeks to an absolute position before it reads or
   * writes, so no call relies on where an earlier call left the stream.
   */
  private final IRandomDataInputOutputStream m_stream;

  //////////////////
  // Constructors
  //////////////////
  public IndexBlockOperations(
      BlockInfo blockInfo, IRandomDataInputOutputStream stream)
  {
    // The block info is used only to bound the child count and index in writeChild.
    this.m_blockInfo = blockInfo;
    this.m_stream = stream;
  }


  //////////////////
  // Methods
  //////////////////
  /**
   * Clear an index block.
   */
  public void clearBlock(int pos) {
    // set the first byte to 0, 
    // meaning that there are no children for this block
    try {
      // A zero count byte is enough to empty the block, because read trusts the count and ignores
      // whatever child bytes follow it.
      this.m_stream.seek(pos);
      this.m_stream.writeByte(0);
    } catch (IOException e) {
      throw new FatalDataAccessRuntimeException(
          new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e));
    }
  }


  /**
   * Read the children of an index block.
   */
  public List<ChildInfo> read(int pos) {
    try {
      m_stream.seek(pos);
      // Layout of an index block: one count byte, then numChild entries of BYTES_PER_CHILD bytes
      // each. Each entry is the child's bounds followed by its 4-byte position.
      int numChild = m_stream.readByte();
      List<ChildInfo> result = new ArrayList<ChildInfo>(numChild);
      for (int i = 0; i < numChild; i++) {
        Envelope childBounds = DiskStructureUtils.readBounds(m_stream);
        int childPos = m_stream.readInt();
        result.add(new ChildInfo(childBounds, childPos));
      }
      return result;
    } catch (IOException e) {
      throw new FatalDataAccessRuntimeException(
          new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e));
    }
  }

  
  /**
   * Write a new child into an index block.
   */
  public void writeChild(int pos, int totalChildCnt, int childIndex, ChildInfo info) {
    // check input
    if (totalChildCnt > m_blockInfo.getMaxNodeCapacity() ||
        childIndex > m_blockInfo.getMaxNodeCapacity() ||
        totalChildCnt < 1 ||
        childIndex < 0 ||
        childIndex >= totalChildCnt)
    {
      // The count must be between 1 and the capacity, and the index must be below the count, so
      // the entry always falls inside the block.
      throw new IllegalArgumentException();
    }

    // Every call rewrites the count byte, so children must be written in increasing order. Writing
    // child 3 with a total of 4 declares 4 children, even if entries 0 to 2 were never written.
    try {
      // seek to the position in the block where we write
      m_stream.seek(pos);
      // write the total number of children in the block
      m_stream.writeByte(totalChildCnt);

      // skip ahead to hit the correct position ...
      // - first skip to the right child
      int numBytesToSkip = childIndex * BYTES_PER_CHILD;
      // For example, childIndex 3 skips 3 * 20 = 60 bytes, so the entry starts at pos + 1 + 60.
      m_stream.skipBytes(numBytesToSkip);

      // - write out the child's bounds
      DiskStructureUtils.writeBounds(m_stream, info.getBounds());
      
      // - write out the child's location
      m_stream.writeInt(info.getPosition());
      
      // - done!
    } catch (IOException e) {
      throw new FatalDataAccessRuntimeException(
          new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e));
    }
  }

  
  ////////////////////////////////////////////////////////////////////////////
  /// end of file
  ////////////////////////////////////////////////////////////////////////////
}
