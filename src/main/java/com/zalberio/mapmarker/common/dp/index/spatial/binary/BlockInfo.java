package com.zalberio.mapmarker.common.dp.index.spatial.binary;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        BlockInfo.java
///
/// Class stores the size in bytes of every block of a disk index and the
/// maximum number of children of a node.
///
////////////////////////////////////////////////////////////////////////////
class BlockInfo {     // package private
  //////////////////
  // Fields
  //////////////////
  private final int m_blockSize;
  /**
   * both values come first in the file header; DiskRGIndex reads them from there, so a search uses
   * the sizes the file was built with.
   */
  private final int m_maxNodeCapacity;

  //////////////////
  // Constructors
  //////////////////
  public BlockInfo(int blockSize, int maxNodeCapacity) {
    this.m_blockSize = blockSize;
    this.m_maxNodeCapacity = maxNodeCapacity;
  }

  //////////////////
  // Methods
  //////////////////
  public int getBlockSize() {
    return this.m_blockSize;
  }
  public int getMaxNodeCapacity() {
    return this.m_maxNodeCapacity;
  }

  ////////////////////////////////////////////////////////////////////////////
  /// end of file
  ////////////////////////////////////////////////////////////////////////////
}
