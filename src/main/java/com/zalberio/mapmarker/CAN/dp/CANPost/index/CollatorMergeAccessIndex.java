/*
 * Describes how to read a three-level tree index whose levels follow the parts given to
 * CollatorMergeKey by the indexer: province, then the three-character postal prefix, then the
 * street. The base file class obtains each level through Helper, which supplies a loadable first
 * level and read-only sub-indexes chosen by level number. The first two levels hold values that
 * lead down to the next level, and the last level ends the search.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ILoadableMapMarkerMultiLevelFirstLevelSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.INextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntArraySubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerTreeLoadableFirstLevelSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

public class CollatorMergeAccessIndex extends MapMarkerMultiLevelReadOnlyIndexFile {

    public CollatorMergeAccessIndex() {
        super(new Helper());
    }

    /**
     * getSubIndexAt covers levels 0 to 2; any other level number falls through the switch and gets
     * null.
     */
    private static class Helper implements IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper {

        public ILoadableMapMarkerMultiLevelFirstLevelSubIndex getFirstLevel() {
            return new LoadableFirstLevel();
        }

        public IReadOnlySubIndex getSubIndexAt(int level) {
            switch (level) {
                case 0:
                    return new FirstLevel();
                case 1:
                    return new SecondLevel();
                case 2:
                    return new TerminalLevel();
            }
            return null;
        }
    }

    /**
     * Loadable form of level 0, using the same byte key and next-index value types as FirstLevel.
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
     * Shared base for the two non-terminal levels, whose values point into the next level and
     * which report isTerminal as false.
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
            return new ByteSubIndexKey();  // Province
        }
    }

    private static class SecondLevel extends NonTerminal {
        public MapMarkerIndexKey getIndexKeyType() {
            return new CollatorMergeKey.FSAKey();  // FSA
        }
    }

    /**
     * The only level that reports itself as terminal, so a lookup stops here, with the street held
     * in an int-array key.
     */
    private static class TerminalLevel extends ReadOnlyTreeSubIndex {
        public MapMarkerIndexKey getIndexKeyType() {
            return new MapMarkerIntArraySubIndexKey(); // Street
        }

        public Object getIndexValueType() {
            return new MapMarkerIndexMultiValue();  // Offset array
        }

        public boolean isTerminal() {
            return true;
        }
    }
}
