package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.mapmarker.utils.IRandomDataInputOutputStream;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.IOException;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        GeneralBlockOperations.java
///
/// Class is responsible for
///  - handing out blocks, reusing deallocated blocks first
///  - taking back blocks that are no longer used
///
////////////////////////////////////////////////////////////////////////////
class GeneralBlockOperations {     // package private
  //////////////////
  // Constants
  //////////////////
  // the value of the free list head when there are no deallocated blocks
  private static final int END_OF_FREE_LIST = Integer.MIN_VALUE;

  //////////////////
  // Fields
  //////////////////
  private final BlockInfo m_blockInfo;
  private final IRandomDataInputOutputStream m_stream;
  /**
   * Deallocated blocks form a chain: the first 4 bytes of each free block hold the position of
   * the next free block.
   */
  private int m_freeListHead = END_OF_FREE_LIST;
  // the position of the first block that was never handed out
  private int m_nextNewBlock;

  //////////////////
  // Constructors
  //////////////////
  public GeneralBlockOperations(
      BlockInfo blockInfo, IRandomDataInputOutputStream stream, int firstBlockPosition)
  {
    this.m_blockInfo = blockInfo;
    this.m_stream = stream;
    // with the header size as the first position and 1024-byte blocks, new blocks lie at 32, 1056,
    // 2080 and so on.
    this.m_nextNewBlock = firstBlockPosition;
  }

  //////////////////
  // Methods
  //////////////////
  /**
   * Returns the position of a block the caller now owns. Its content is undefined, so the caller
   * initializes it.
   */
  public int allocateBlock() {
    if (this.m_freeListHead == END_OF_FREE_LIST) {
      int pos = this.m_nextNewBlock;
      // the next new block follows directly, so blocks handed out never overlap.
      this.m_nextNewBlock += this.m_blockInfo.getBlockSize();
      return pos;
    }
    try {
      int pos = this.m_freeListHead;
      // the first 4 bytes of a free block, written by deallocateBlock, hold the next free
      // position.
      this.m_stream.seek(pos);
      this.m_freeListHead = this.m_stream.readInt();
      return pos;
    } catch (IOException e) {
      throw new FatalDataAccessRuntimeException(
          new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e));
    }
  }

  /**
   * Puts the block at pos on the free list, so a later allocateBlock hands it out again.
   */
  public void deallocateBlock(int pos) {
    try {
      this.m_stream.seek(pos);
      // overwrites the first 4 bytes of the freed block and pushes it onto the front of the chain,
      // so the block freed last is reused first.
      this.m_stream.writeInt(this.m_freeListHead);
      this.m_freeListHead = pos;
    } catch (IOException e) {
      throw new FatalDataAccessRuntimeException(
          new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e));
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  /// end of file
  ////////////////////////////////////////////////////////////////////////////
}
