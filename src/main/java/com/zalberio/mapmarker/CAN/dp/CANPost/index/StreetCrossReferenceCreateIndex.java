/*
 * Builds and reopens the on-disk sub-indexes of a three-level tree index: level 0 is keyed by
 * MiStringIndexKey, and levels 1 and 2 are both keyed by MapMarkerIntArraySubIndexKey. The
 * superclass calls createIndexAt for a new level and getIndexAt for one stored at an offset, and
 * both pass the inherited file, so every level shares one RandomAccessFile. Levels 0 and 1 store
 * values that lead to the next level, while level 2 stores multi-values. Unlike the Soundex merge
 * index, a level outside 0 to 2 raises IllegalArgumentException rather than yielding null.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryMultiLevelIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntArraySubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndexNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A creation implementation for a street cross reference key
 *
 */
public class StreetCrossReferenceCreateIndex extends MapMarkerBinaryMultiLevelIndexFile {

  //  create the multi level index file
  //

  protected MapMarkerIndexFileMetadata getIndexMetadataType() {
    return new MapMarkerMultiLevelIndexFileMetadata();
  }

  /**
   * Levels 0, 1 and 2 give new, empty sub-indexes bound to the shared file; level 3 or a negative
   * level throws IllegalArgumentException.
   */
  public MapMarkerSubIndex createIndexAt( int level ) {
    switch( level ) {
      case 0: return new FirstLevel( file );
      case 1: return new SecondLevel( file );
      case 2: return new TerminalLevel( file );
      default: { // not expecting anything else
        throw new IllegalArgumentException();
      }
    }
  }

  /**
   * Reads the sub-index stored at the given offset for levels 0 to 2, passing bReadFully through;
   * other levels throw IllegalArgumentException before any read happens.
   */
  public MapMarkerSubIndex getIndexAt( int level, long offset, boolean bReadFully ) throws IOException {
    switch( level ) {
      case 0: return new FirstLevel( offset, file, bReadFully );
      case 1: return new SecondLevel( offset, file, bReadFully );
      case 2: return new TerminalLevel( offset, file, bReadFully );
      default: { // not expecting anything else
      throw new IllegalArgumentException();
      }
    }
  }

  /**
   * Base for levels 0 and 1; m_isTerminal is cleared after the superclass constructor runs, so it
   * ends false.
   */
  private abstract static class NonTerminalLevel extends MapMarkerTreeSubIndex {
    protected NonTerminalLevel( RandomAccessFile afile ) {
      super( afile );
      m_isTerminal = false;
    }
    protected NonTerminalLevel( long origin, RandomAccessFile sourceFile, boolean bReadFully ) throws IOException {
      super( origin, sourceFile, bReadFully );
      m_isTerminal = false;
    }

    /**
     * Returns the subindex value.
     *
     * @return The subindex value.
     */
    protected Object getSubIndexValue() {
      return new MapMarkerSubIndexNextIndexValue();
    }
  }

  /**
   * Level 0 is the only level keyed by MiStringIndexKey; the constructors are private and are
   * reached only through createIndexAt and getIndexAt.
   */
  private static class FirstLevel extends NonTerminalLevel {
    private FirstLevel( RandomAccessFile afile ) {
      super( afile );
    }
    private FirstLevel( long origin, RandomAccessFile sourceFile, boolean bReadFully ) throws IOException {
      super( origin, sourceFile, bReadFully );
    }
    /**
     * Returns the key for this subindex.
     *
     * @return The key for this subindex.
     */
    protected Comparable getSubIndexKey() {
      return new MiStringIndexKey();
    }

  }

  /**
   * Level 1 keys are int arrays, the same key type as the terminal level below it.
   */
  private static class SecondLevel extends NonTerminalLevel {
    private SecondLevel( RandomAccessFile afile ) {
      super( afile );
    }

    private SecondLevel( long origin, RandomAccessFile sourceFile, boolean bReadFully ) throws IOException {
      super( origin, sourceFile, bReadFully );
    }

    /**
     * Returns the key for this subindex.
     *
     * @return The key for this subindex.
     */
    protected Comparable getSubIndexKey() {
      return new MapMarkerIntArraySubIndexKey();
    }

  }


  /**
   * Last level: sets m_isTerminal to true after super returns and maps int-array keys to
   * multi-values.
   */
  private static class TerminalLevel extends MapMarkerTreeSubIndex {
    private TerminalLevel( RandomAccessFile afile ) {
      super( afile );
      m_isTerminal = true;
    }
    private TerminalLevel( long origin, RandomAccessFile sourceFile, boolean bReadFully ) throws IOException {
      super( origin, sourceFile, bReadFully );
      m_isTerminal = true;
    }

    /**
     * Returns the key for this subindex.
     * @return The key for this subindex.
     */
    protected Comparable getSubIndexKey() {
      return new MapMarkerIntArraySubIndexKey();
    }

    /**
     * Returns the terminal subindex value.
     * @return The terminal subindex value.
     */
    protected Object getSubIndexValue() {
      return new MapMarkerIndexMultiValue();
    }
  }

}
