package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.INIOInnerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.INIOMultiLevelInnerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IntKeyTreeNonTerminalNIOInnerSubIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.NonTerminalTreeNIOInnerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.ShortKeyMultiValueTerminalNIOInnerSubIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.TreeNIOInnerSubIndex;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;

/**
 * Alternate postal index.
 * Has 2 levels.
 *      -Level 0 (SAC (int))
 *      -Level 1 (BEGIN_ENC_LDU (short))
 *
 * 
 */
public class AlternatePostalNIOMultiLevelInnerIndexHelper implements INIOMultiLevelInnerIndexHelper {

    public AlternatePostalNIOMultiLevelInnerIndexHelper() {
        super();
    }

    /**
     * @param i_nLevel      the level to get the index for, 0 based
     * @param i_dataStream  the RandomAccessDataStream the index is in
     * 
     * @return  the INIOInnerSubIndex for the specific level
     * @see com.zalberio.mapmarker.common.dp.binary.index.INIOMultiLevelInnerIndexHelper#getIndexForLevel(int, com.zalberio.mapmarker.utils.RandomAccessDataStream)
     */
    public INIOInnerSubIndex getIndexForLevel(
            int i_nLevel,
            RandomAccessDataStream i_dataStream
            ) {
        // The level order must agree with getNumberOfLevels and the written index.
        switch (i_nLevel) {
        case 0:
            return new NonTerminalTreeNIOInnerSubIndex(
                i_dataStream,    
                new IntKeyTreeNonTerminalNIOInnerSubIndexHelper());
        case 1:
            return new TreeNIOInnerSubIndex(
                i_dataStream, 
                new ShortKeyMultiValueTerminalNIOInnerSubIndexHelper());
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * @return  number of levels
     * @see com.zalberio.mapmarker.common.dp.binary.index.INIOMultiLevelInnerIndexHelper#getNumberOfLevels()
     */
    public int getNumberOfLevels() {
        // Matches the levels handled by getIndexForLevel.
        return 2;
    }

    /**
     * @return the MapMarkerIndexValue type used for the terminal level
     */
    public MapMarkerIndexValue getIndexValueType() {
        // Returns null; the terminal level carries multi-values through its own helper instead.
        return null;
    }

    /**
     * @return  whether the index supports multiple data records having the same key
     */
    public boolean supportsMultiValue() {
        // Several alternates can share one SAC and LDU pair.
        return true;
    }

}
