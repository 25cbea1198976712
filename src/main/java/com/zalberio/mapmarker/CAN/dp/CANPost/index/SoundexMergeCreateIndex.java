/*
 * Builds and reopens the on-disk sub-indexes of a four-level tree index whose levels are keyed in
 * turn by a byte, a MergeSoundexKey.FSAKey, a char and an int. The superclass asks createIndexAt
 * for an empty sub-index when writing a level and getIndexAt for one stored at a file offset when
 * reading it back; both hand over the inherited file, so every level shares one RandomAccessFile.
 * Levels 0 to 2 store values that lead to the next level, and level 3 stores multi-values. The key
 * types match those in SoundexMergeAccessIndex, which reads the result.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryMultiLevelIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndexNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerTreeSubIndex;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A creation implementation for a Soundex Merge key
 *
 */
public class SoundexMergeCreateIndex extends MapMarkerBinaryMultiLevelIndexFile {

  //  create the multi level index file
  //

  protected MapMarkerIndexFileMetadata getIndexMetadataType() {
    return new MapMarkerMultiLevelIndexFileMetadata();
  }

  /**
   * Gives a new, empty sub-index for levels 0 to 3 bound to the shared file; any other level gives
   * null, which callers must not use as a sub-index.
   */
  public MapMarkerSubIndex createIndexAt( int level ) {
    switch( level ) {
      case 0: return new FirstLevel( file );
      case 1: return new SecondLevel( file );
      case 2: return new ThirdLevel( file );
      case 3: return new TerminalLevel( file );
      default: return null;
    }
  }

  /**
   * Rebuilds the sub-index stored at the given offset of the shared file, passing bReadFully
   * through unchanged; as in createIndexAt, an unknown level gives null, and read errors surface
   * as IOException.
   */
  public MapMarkerSubIndex getIndexAt( int level, long offset, boolean bReadFully ) throws IOException {
    switch( level ) {
      case 0: return new FirstLevel( offset, file, bReadFully );
      case 1: return new SecondLevel( offset, file, bReadFully );
      case 2: return new ThirdLevel( offset, file, bReadFully );
      case 3: return new TerminalLevel( offset, file, bReadFully );
      default: return null;
    }
  }
  /**
   * Base for levels 0 to 2; each constructor clears m_isTerminal after super returns, so it holds
   * false once construction ends.
   */
  private abstract static class NonTerminal extends MapMarkerTreeSubIndex {
    protected NonTerminal(RandomAccessFile afile) {
      super( afile );
      m_isTerminal = false;
    }

    protected NonTerminal( long origin, RandomAccessFile sourceFile, boolean bReadFully ) throws IOException {
      super( origin, sourceFile, bReadFully );
      m_isTerminal = false;
    }

    /**
     * Values at these levels are next-index values that lead to the sub-index one level down.
     */
    protected Object getSubIndexValue() {
      return new MapMarkerSubIndexNextIndexValue();
    }
  }

  private static class FirstLevel extends NonTerminal {
    public FirstLevel(RandomAccessFile afile) {
      super( afile );
    }
    public FirstLevel( long origin, RandomAccessFile sourceFile, boolean bReadFully ) throws IOException {
      super( origin, sourceFile, bReadFully );
    }

    /**
     * Level 0 keys are single bytes, the same key type the access side uses for its root.
     */
    protected Comparable getSubIndexKey() {
      return new ByteSubIndexKey();
    }
  }


  private static class SecondLevel extends NonTerminal {
    public SecondLevel(RandomAccessFile afile) {
      super( afile );
    }
    public SecondLevel( long origin, RandomAccessFile sourceFile, boolean bReadFully ) throws IOException {
      super( origin, sourceFile, bReadFully );
    }

    /**
     * Level 1 keys use the FSA key type nested in MergeSoundexKey.
     */
    protected Comparable getSubIndexKey() {
      return new MergeSoundexKey.FSAKey();
    }
  }


  private static class ThirdLevel extends NonTerminal {
    public ThirdLevel(RandomAccessFile afile) {
      super( afile );
    }
    public ThirdLevel( long origin, RandomAccessFile sourceFile, boolean bReadFully ) throws IOException {
      super( origin, sourceFile, bReadFully );
    }

    /**
     * Level 2 keys are single characters.
     */
    public Comparable getSubIndexKey() {
      return new MapMarkerCharSubIndexKey();
    }
  }



  /**
   * Level 3, the only level that sets m_isTerminal to true; it keys entries by int and stores
   * multi-values in place of next-level links.
   */
  private static class TerminalLevel extends MapMarkerTreeSubIndex {
    public TerminalLevel(RandomAccessFile afile) {
      super( afile );
      m_isTerminal = true;
    }
    public TerminalLevel( long origin, RandomAccessFile sourceFile, boolean bReadFully ) throws IOException {
      super( origin, sourceFile, bReadFully );
      m_isTerminal = true;
    }

    protected Comparable getSubIndexKey() {
      return new MapMarkerIntIndexKey();
    }

    protected Object getSubIndexValue() {
      return new MapMarkerIndexMultiValue();
    }
  }
}
