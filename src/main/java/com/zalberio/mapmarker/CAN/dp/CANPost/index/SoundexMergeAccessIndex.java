/*
 * Describes the read-side layout of a four-level tree index, in the same level order and key types
 * as SoundexMergeCreateIndex: level 0 is keyed by a byte, level 1 by MergeSoundexKey.FSAKey, level
 * 2 by a char, and level 3 by an int. The nested Helper is handed to the superclass and returns a
 * fresh sub-index description for each level number it is asked for. Levels 0 to 2 hold values
 * that lead to the next level, and level 3 holds multi-values.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ILoadableMapMarkerMultiLevelFirstLevelSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.INextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerTreeLoadableFirstLevelSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

public class SoundexMergeAccessIndex extends MapMarkerMultiLevelReadOnlyIndexFile {

  public SoundexMergeAccessIndex() {
    super(new Helper());
  }

  private static class Helper implements IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper {

    public ILoadableMapMarkerMultiLevelFirstLevelSubIndex getFirstLevel() {
      return new LoadableFirstLevel();
    }

    /**
     * Returns a new object on each call; levels 0 to 3 map in order to FirstLevel, SecondLevel,
     * ThirdLevel and TerminalLevel, and any other level, negative ones included, gives null.
     */
    public IReadOnlySubIndex getSubIndexAt( int level ) {
      switch( level ) {
        case 0: return new FirstLevel();
        case 1: return new SecondLevel();
        case 2: return new ThirdLevel();
        case 3: return new TerminalLevel();
        default: return null;
      }
    }
  }

  /**
   * Uses the same byte key type as FirstLevel, paired with next-index values, so the loaded root
   * reads entries in the same form as level 0.
   */
  private static class LoadableFirstLevel extends MapMarkerTreeLoadableFirstLevelSubIndex {
    public MapMarkerIndexKey getIndexKeyType() {
      return new ByteSubIndexKey();
    }

    public INextIndexValue getIndexValueType() {
      return new MapMarkerNextIndexValue();
    }
  }
  /**
   * Base for levels 0 to 2, whose values lead to the next level rather than to records.
   */
  private static abstract class NonTerminal extends ReadOnlyTreeSubIndex {
    public Object getIndexValueType() {
      return new MapMarkerNextIndexValue();
    }

    public boolean isTerminal() {
      return false;
    }
  }

  private static class FirstLevel extends NonTerminal {
    public MapMarkerIndexKey getIndexKeyType() {
      return new ByteSubIndexKey();
    }
  }

  private static class SecondLevel extends NonTerminal {
    public MapMarkerIndexKey getIndexKeyType() {
      return new MergeSoundexKey.FSAKey();
    }
  }

  public static class ThirdLevel extends NonTerminal {
    public MapMarkerIndexKey getIndexKeyType() {
      return new MapMarkerCharSubIndexKey();
    }
  }

  /**
   * Only level whose isTerminal is true; its int keys map to multi-values instead of to another
   * level.
   */
  private static class TerminalLevel extends ReadOnlyTreeSubIndex {
    public MapMarkerIndexKey getIndexKeyType() {
      return new MapMarkerIntIndexKey();
    }

    public Object getIndexValueType() {
      return new MapMarkerIndexMultiValue();
    }

    public boolean isTerminal() {
      return true;
    }
  }

}
