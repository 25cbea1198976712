/*
 * Opens a three-level index for reading only, with a helper that tells the base class which
 * sub-index type to use at each level. Level 0 is keyed by a byte, level 1 by MergeKey.FSAKey, and
 * level 2, the terminal level, by a string mapped to multi-value entries. Levels 0 and 1 hold
 * MapMarkerNextIndexValue entries. The helper also supplies a loadable form of level 0 with the
 * same key and value types.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ILoadableMapMarkerMultiLevelFirstLevelSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.INextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerTreeLoadableFirstLevelSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

public class MergeAccessIndex extends MapMarkerMultiLevelReadOnlyIndexFile
{
    public MergeAccessIndex()
    {
        super(new Helper());
    }

    private static class Helper implements
            IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper
    {
        /**
         * Loadable form of level 0; its key and value types must stay the same as FirstLevel's.
         */
        public ILoadableMapMarkerMultiLevelFirstLevelSubIndex getFirstLevel()
        {
            return new LoadableFirstLevel();
        }

        /**
         * Returns a new reader for the given level; levels outside 0 to 2 yield null.
         */
        public IReadOnlySubIndex getSubIndexAt(int level)
        {
            switch (level)
            {
                case 0:
                    return new FirstLevel();
                case 1:
                    return new SecondLevel();
                case 2:
                    return new TerminalLevel();
                default:
                    return null;
            }
        }
    }

    private static class LoadableFirstLevel extends MapMarkerTreeLoadableFirstLevelSubIndex
    {
        public MapMarkerIndexKey getIndexKeyType()
        {
            return new ByteSubIndexKey();
        }

        public INextIndexValue getIndexValueType()
        {
            return new MapMarkerNextIndexValue();
        }
    }

    /**
     * Shared base for levels 0 and 1: values are MapMarkerNextIndexValue and isTerminal returns
     * false.
     */
    private static abstract class NonTerminal extends ReadOnlyTreeSubIndex
    {
        public Object getIndexValueType()
        {
            return new MapMarkerNextIndexValue();
        }

        public boolean isTerminal()
        {
            return false;
        }
    }

    private static class FirstLevel extends NonTerminal
    {
        private FirstLevel()
        {
        }

        public MapMarkerIndexKey getIndexKeyType()
        {
            return new ByteSubIndexKey();
        }
    }

    private static class SecondLevel extends NonTerminal
    {
        private SecondLevel()
        {
        }

        /**
         * Level 1 keys are MergeKey.FSAKey, not CollatorMergeKey.FSAKey.
         */
        public MapMarkerIndexKey getIndexKeyType()
        {
            return new MergeKey.FSAKey();
        }
    }

    /**
     * The only level reporting itself terminal: string keys map to MapMarkerIndexMultiValue
     * entries.
     */
    private static class TerminalLevel extends ReadOnlyTreeSubIndex
    {
        public MapMarkerIndexKey getIndexKeyType()
        {
            return new MiStringIndexKey();
        }

        public Object getIndexValueType()
        {
            return new MapMarkerIndexMultiValue();
        }

        public boolean isTerminal()
        {
            return true;
        }
    }
}
