/*
 * Maps each of three index levels to a sub-index over the same RandomAccessDataStream. Levels 0
 * and 1 get non-terminal tree sub-indexes, and level 2 gets a terminal tree whose helper allows
 * several values per key, which matches supportsMultiValue returning true.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

public class SacMiSoundexKeyMultiValueNIOMultiLevelInnerIndexHelper implements INIOMultiLevelInnerIndexHelper {
    public INIOInnerSubIndex getIndexForLevel(int level, RandomAccessDataStream file) {
        switch (level) {
            case 0 :
                return new NonTerminalTreeNIOInnerSubIndex(file, new IntKeyTreeNonTerminalNIOInnerSubIndexHelper());
            case 1:
                return new NonTerminalTreeNIOInnerSubIndex(file, new CharTreeNonTerminalNIOInnerSubIndexHelper());
            case 2:
                return new TreeNIOInnerSubIndex(file, new IntKeyMultiValueTerminalNIOInnerSubIndexHelper());
            default:
                // Levels outside 0 to 2 have no sub-index, so these cases must stay in step with
                // the count returned by getNumberOfLevels.
                throw new IllegalArgumentException();
        }
    }

    public int getNumberOfLevels() {
        return 3;
    }

    public MapMarkerIndexValue getIndexValueType() {
        return null;
    }

    public boolean supportsMultiValue() {
        return true;
    }
}
