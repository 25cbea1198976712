/*
 * Builds three levels over a RandomAccessDataStream: an int-keyed non-terminal tree at level 0, a
 * char-tree non-terminal at level 1 and a single-value terminal tree at level 2. It differs from
 * the multi-value NIO helper only in that last helper and in supportsMultiValue.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

public class SacMiSoundexKeySingleValueNIOMultiLevelInnerIndexHelper implements INIOMultiLevelInnerIndexHelper {
    public INIOInnerSubIndex getIndexForLevel(int level, RandomAccessDataStream file) {
        switch (level) {
            case 0 :
                return new NonTerminalTreeNIOInnerSubIndex(file, new IntKeyTreeNonTerminalNIOInnerSubIndexHelper());
            case 1:
                return new NonTerminalTreeNIOInnerSubIndex(file, new CharTreeNonTerminalNIOInnerSubIndexHelper());
            case 2:
                return new TreeNIOInnerSubIndex(file, new IntKeySingleValueTreeTerminalNIOInnerSubIndexHelper());
            default:
                // A negative level or level 3 and above throws, since only the levels counted by
                // getNumberOfLevels exist.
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
        return false;
    }
}
