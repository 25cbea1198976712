package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.midev.geometry.Envelope;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        ChildInfo.java
///
/// Class stores one entry of an index block: the bounds of a child node and
/// the position of the child's block.
///
////////////////////////////////////////////////////////////////////////////
class ChildInfo {     // package private
  //////////////////
  // Fields
  //////////////////
  private final Envelope m_bounds;
  /**
   * absolute byte offset of the child's block in the file; blocks start after the header, so for a
   * built file it is at least HEADER_SIZE.
   */
  private final int m_position;

  //////////////////
  // Constructors
  //////////////////
  public ChildInfo(Envelope bounds, int position) {
    // the bounds are kept as given, not copied.
    this.m_bounds = bounds;
    this.m_position = position;
  }

  //////////////////
  // Methods
  //////////////////
  public Envelope getBounds() {
    return this.m_bounds;
  }
  public int getPosition() {
    return this.m_position;
  }

  ////////////////////////////////////////////////////////////////////////////
  /// end of file
  ////////////////////////////////////////////////////////////////////////////
}
