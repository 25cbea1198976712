package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.midev.geometry.Envelope;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        RootInfo.java
///
/// Class stores the position of a root, the root bounds, and the level of the
/// root.
///
////////////////////////////////////////////////////////////////////////////
class RootInfo {     // package private
  //////////////////
  // Fields
  //////////////////
  private final int m_position;
  /**
   * This class only holds values and checks nothing. The position, bounds and level are returned
   * exactly as given to the constructor.
   */
  private final Envelope m_bounds;
  private final int m_level;

  //////////////////
  // Constructors
  //////////////////
  public RootInfo(int position, Envelope bounds, int level) {
    this.m_position = position;
    this.m_bounds = bounds;
    this.m_level = level;
  }

  //////////////////
  // Methods
  //////////////////
  public int getPosition() {
    return this.m_position;
  }
  public Envelope getBounds() {
    return this.m_bounds;
  }
  public int getLevel() {
    return this.m_level;
  }
  
  ////////////////////////////////////////////////////////////////////////////
  /// end of file
  ////////////////////////////////////////////////////////////////////////////

}
