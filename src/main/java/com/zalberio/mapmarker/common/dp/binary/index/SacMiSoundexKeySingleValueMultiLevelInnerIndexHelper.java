/*
 * Builds the same three-level layout over a RandomAccessFile instead of a stream. Levels 0 and 1
 * are non-terminal tree file sub-indexes, and level 2 is a tree file sub-index with a single-value
 * terminal helper, so supportsMultiValue reports false.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

public class SacMiSoundexKeySingleValueMultiLevelInnerIndexHelper implements IMultiLevelInnerIndexHelper {
    public IInnerSubIndex getIndexForLevel(int level, RandomAccessFile file) {
        switch (level) {
            case 0 :
                return new NonTerminalTreeFileInnerSubIndex(file, new IntKeyTreeNonTerminalInnerSubIndexHelper());
            case 1:
                return new NonTerminalTreeFileInnerSubIndex(file, new CharTreeNonTerminalInnerSubIndexHelper());
            case 2:
                return new TreeFileInnerSubIndex(file, new IntKeySingleValueTreeTerminalInnerSubIndexHelper());
            default:
                // Any level other than 0, 1 or 2 is rejected, which keeps callers within the 3
                // levels reported by getNumberOfLevels.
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
