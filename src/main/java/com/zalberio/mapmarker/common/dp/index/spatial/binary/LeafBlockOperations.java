package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.index.spatial.IPersistenceDecorator;
import com.zalberio.mapmarker.utils.IRandomDataInputOutputStream;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.List;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        LeafBlockOperations.java
///
/// Class is responsible for
///  - reading leaf blocks (data blocks)
///  - writing children inside leaf blocks
///  - initializing leaf blocks
///  - removing a chain of blocks
///
////////////////////////////////////////////////////////////////////////////
class LeafBlockOperations {     // package private
  //////////////////
  // Constants
  //////////////////
  // inside leaf blocks, data is arranged as follows:
  // - 4 bytes are used at the front as a position pointer that points
  // to a block further down the chain if the current block overflows.  This
  // value is set to END_OF_USE_CHAIN if there are no further blocks included
  // in this chain.
  // - 2 bytes are used after the next ptr to indicate how many bytes contain
  // data
  // - all further bytes contain data encoded according to the persistence
  // decorator.
  private static final int BYTES_PER_INT = 4;
  // the value of the next block pointer if there is no further blocks included
  // in this use chain
  private static final int END_OF_USE_CHAIN = Integer.MIN_VALUE;
  // the default size of a leaf block's header
  private static final int DATA_BLOCK_HEADER_SIZE = 6;
  /**
   * This is the value InputStream.read returns at end of stream.
   */
  private static final int EOF = -1;
 
  //////////////////
  // Fields
  //////////////////
  private final byte[] m_emptyBlockBytes;
  /**
   * Block layout: a 4-byte next pointer, a 2-byte count of used data bytes, then the data bytes.
   * For example, a 64-byte block holds 6 header bytes and 58 data bytes.
   */
  private final IRandomDataInputOutputStream m_stream;
  private final IPersistenceDecorator m_pDec;
  // the maximum number of bytes that can be used to store data per block
  private final int m_maxDataBytesPerBlock;

  //////////////////
  // Constructors
  //////////////////
  public LeafBlockOperations(
      BlockInfo blockInfo,
      IRandomDataInputOutputStream stream,
      IPersistenceDecorator pDec)
  {
    this.m_stream = stream;
    this.m_pDec = pDec;
    this.m_emptyBlockBytes =
        new byte[blockInfo.getBlockSize() - DATA_BLOCK_HEADER_SIZE];
    // The usable data space per block is the block size minus the 6-byte header. The zero-filled
    // array of that length also clears the data area in initializeBlock.
    this.m_maxDataBytesPerBlock = this.m_emptyBlockBytes.length;
  }
  

  //////////////////
  // Methods
  //////////////////
  /**
   * Clear the leaf block.
   */
  public void clear(int pos, GeneralBlockOperations blockOps) {
    // reinitialize the block at pos and deallocate every following block
    // in its chain.
    // First, seek to the next block field for pos, and
    // read out the address of the next block in the chain.
    // ASSUMPTION: the only time we "clear" a chain of blocks is when the
    // block at pos is unused.  This is handled prior to "clear" being called.
    try {
      // read out the next block in the chain
      m_stream.seek(pos);
      // The next pointer must be read before initializeBlock overwrites it with END_OF_USE_CHAIN;
      // otherwise the rest of the chain could not be found to deallocate.
      int nextPos = m_stream.readInt();

      // reinitialize this block and deallocate the rest of the chain.
      initializeBlock(pos);
      
      // visit each subsequent block position and call the deallocation/removal
      // logic
      deallocateChain(nextPos, blockOps);
    } catch (IOException e) {
      throw new FatalDataAccessRuntimeException(
          new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e));
    }
  }


  /**
   * Read the items inside a leaf block.
   */
  public List read(int pos) {
    try {
      // Items are stored back to back across the whole chain, and one item may be split across a
      // block boundary. That is why the bytes are joined first and decoded afterwards.
      List result = new ArrayList();
      // collect all bytes stored in a data block
      byte[] bytes = collectBytes(pos);

      // A chain whose used-byte counts are all 0 gives an empty list.
      if (bytes.length > 0) {
        // convert all of the bytes into their object representation
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        PushbackInputStream pbis = new PushbackInputStream(bais);
        DataInputStream dis = new DataInputStream(pbis);
        // Decoding continues until the bytes run out, so each item's encoding must be
        // self-delimiting. The byte count in the header is the only end marker.
        while (this.hasMoreData(pbis)) {
          // read out a single item
          result.add(this.m_pDec.readSingle(dis));
        }
      }

      return result;
    } catch (IOException e) {
      throw new FatalDataAccessRuntimeException(
          new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e));
    }
  }


  /**
   * Write a child into a leaf block.
   */
  public void addChild(int pos, Object data, GeneralBlockOperations blockOps) {
    // The item is appended after existing data. It fills the free space of each block in the chain
    // in turn, and blocks are added at the end when the chain runs out. For example, with 58 data
    // bytes per block, a 100-byte item in an empty block writes 58 bytes there and 42 in a new
    // block.
    try {
      // 1. convert the Object into a byte[]
      byte[] dataBytes = this.calcDataBytes(data);

      int bytesWritten = 0;
      // 2. write out the object to the data file.
      // When writing the object to the data file, allocate new blocks if
      // neccessary.
      while (true) {
        // write out as much of the dataBytes as possible
        bytesWritten += writeBytes(pos, dataBytes, bytesWritten);

        // check to see if we've finished writing out the object
        if (bytesWritten >= dataBytes.length) {
          // done
          break;
        }

        // need to move on to another block
        m_stream.seek(pos);
        // find out if this block already has a data successor
        int nextPtr = m_stream.readInt();
        
        // The new block is initialized before it is linked, so the chain never points at a block
        // with a stale header.
        if (nextPtr == END_OF_USE_CHAIN) {
          // there's no successor to this block -> allocate a new block and
          // register it with this one
          int prevPos = pos;
          // allocate a new block
          pos = blockOps.allocateBlock();
          // initialize the new block
          initializeBlock(pos);
          // register the new block with the previous block
          updateNextBlockPtr(prevPos, pos);
        } else {
          // read the next block and try to write it there
          pos = nextPtr;
        }
      }
    } catch (IOException e) {
      throw new FatalDataAccessRuntimeException(
          new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e));
    }
    // we've written out all of the bytes -> done!
  }

  
  /**
   * Initialize a leaf block
   * This sets up a data chain.
   * 
   * @param pos
   */
  public void initializeBlock(int pos) {
    try {
      // A fresh block ends the chain and has 0 used bytes. collectBytes then contributes nothing
      // for it.
      m_stream.seek(pos);
      // write an END_OF_USE_CHAIN as the next block pointer and 0 for the
      // data size.  Since the read method reads until there are no more
      // bytes to read from the stream, this accounts for the data blocks
      // with no data.
      m_stream.writeInt(END_OF_USE_CHAIN);
      // write 0s indicating that there are no valid data bytes
      m_stream.writeShort(0);
      // fill everything else with 0s
      m_stream.write(m_emptyBlockBytes);
    } catch (IOException e) {
      throw new FatalDataAccessRuntimeException(
          new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e));
    }
  }


  ///////////////////////////
  // Private methods
  ///////////////////////////
  /**
   * Remove a chain of blocks starting at pos from usage.
   * 
   * @param pos
   * @param blockOps
   * @throws IOException
   */
  private void deallocateChain(int pos, GeneralBlockOperations blockOps)
    throws IOException
  {
    // repeat the following until pos == END_OF_USE_CHAIN:
    // 1. read out the following position (nextPos) and deallocate pos
    // 2. set pos = nextPos
    // when pos == END_OF_USE_CHAIN the last block in the use chain
    // has been deallocated.
    while (pos != END_OF_USE_CHAIN) {
      // figure out which block to deallocate next
      m_stream.seek(pos);
      // The next pointer is read before the block is handed back, because after deallocation its
      // contents may be reused.
      int nextPos = m_stream.readInt();

      // deallocate this block and move on
      blockOps.deallocateBlock(pos);
      pos = nextPos;
    }
  }


  /**
   * Collect all of the bytes that lie in a use chain.
   * 
   * Iterates over the use chain collecting all of the
   * bytes stored within that use chain.
   * 
   * @param pos
   * @return
   * @throws IOException
   */
  private byte[] collectBytes(int pos)
    throws IOException
  {
    // buffer used to store the number of bytes to be read each step
    byte[] tmpBuf = new byte[m_maxDataBytesPerBlock];
    // output stream used to aggregate read data
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    
    // keep iterating over the blocks in a chain until we've found the
    // end of the use chain.
    int nextBlock = pos;
    // The walk follows next pointers until END_OF_USE_CHAIN. A chain that loops back on itself
    // would never end.
    while (nextBlock != END_OF_USE_CHAIN) {
      // seek to the start of the current block
      m_stream.seek(nextBlock);
      
      // read out the next block position and the number of data bytes
      nextBlock = m_stream.readInt();
      // The count is a signed short, so it can hold at most 32767. A block larger than that plus
      // the header would overflow it.
      short numBytes = m_stream.readShort();
      
      // read out the bytes and write them to baos
      if (numBytes > 0) {
        // numBytes must not exceed m_maxDataBytesPerBlock, or tmpBuf is too small.
        m_stream.readFully(tmpBuf, 0, numBytes);
        baos.write(tmpBuf, 0, numBytes);
      }
    }

    // pull back all of the bytes read out
    return baos.toByteArray();
  }
  

  /**
   * Write as much of a byte array as fits into the free space of the
   * data block at pos.
   * 
   * @param pos
   * @param dataBytes
   * @param offset
   * @return
   * @throws IOException
   */
  private int writeBytes(int pos, byte[] dataBytes, int offset)
    throws IOException
  {
    // attempt to write as much of dataBytes into pos
    // get the next position and the number of used bytes
    // determine if there is remaining data to add
    int neededBytes = dataBytes.length - offset;

    // determine the number of bytes used and calculate
    // the number of available bytes
    m_stream.seek(pos + BYTES_PER_INT);
    // The used count sits right after the 4-byte next pointer.
    int usedBytes = m_stream.readShort();
    int availableBytes = m_maxDataBytesPerBlock - usedBytes;

    // calculate the number of bytes we could fit into this
    // block. 
    int bytesToWrite = Math.min(neededBytes, availableBytes);

    // A full block returns 0, and addChild then moves on to the next block in the chain.
    if (bytesToWrite > 0) {
      // write out some of the data and update the block's usage bytes
      // seek to the appropriate position and write out the number of valid
      // bytes
      m_stream.seek(pos + BYTES_PER_INT);
      // The count is updated before the data is written. Data goes right after the existing used
      // bytes, that is, the 6-byte header plus usedBytes.
      m_stream.writeShort(usedBytes + bytesToWrite);

      // seek to the correct position and write out as much of the data to this
      // block as possible starting at the offset provided.
      m_stream.skipBytes(usedBytes);
      m_stream.write(dataBytes, offset, bytesToWrite);
    }

    // return the number of bytes successfully written out
    return bytesToWrite;
  }
  

  /**
   * The next pointer is the first 4 bytes of the block.
   */
  private void updateNextBlockPtr(int pos, int ptr)
    throws IOException
  {
    // write the next block position for this item to the dataFile
    m_stream.seek(pos);
    m_stream.writeInt(ptr);
  }
  
  
  /**
   * Convert data into byte array representation.
   * 
   * @param o
   * @return
   * @throws IOException
   */
  private byte[] calcDataBytes(Object o) throws IOException {
    // The item is encoded in full before writing, so its length is known and it can be split
    // across blocks.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    m_pDec.writeSingle(dos, o);
    dos.flush();
    baos.flush();
    return baos.toByteArray();
  }

  
  /**
   * Determines if there is any data left in the provided stream.
   * 
   * This uses the PushbackInputStream to do some limited look ahead.
   * @param pbis
   * @return
   */
  private boolean hasMoreData(PushbackInputStream pbis)
    throws IOException
  {
    // Peeks one byte and pushes it back, so the next item decodes from its first byte.
    int val = pbis.read();
    if (val == EOF) {
      // reached the end, there's no more data to read
      return false;
    } else {
      // unread the last character that was read
      pbis.unread(val);
      return true;
    }
  }


  ////////////////////////////////////////////////////////////////////////////
  /// end of file
  ////////////////////////////////////////////////////////////////////////////
}
