/*
 * Tells the read-only multi-level reader how to parse each of the three levels of the Canada
 * street cross-reference index. Level 0 is keyed by a province string, level 1 by a municipality
 * int-array key and level 2 by a street int-array key. The first two levels hold next-index
 * values; only the street level is terminal and holds a single value per key. getSubIndexAt
 * returns a new sub-index on each call.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntArraySubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

/**
 * @brief This class is a helper class for StreetCrossReference index files.
 */
public class StreetCrossReferenceIndexFileHelper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper {

    /**
     * Shared base for levels 0 and 1, whose entries only point onward to the next level.
     */
    private abstract static class NonTerminal extends ReadOnlyTreeSubIndex {
        public Object getIndexValueType() {
            return new MapMarkerNextIndexValue();
        }
        
        public boolean isTerminal() {
            return false;
        }
    }

    private static class ProvinceLevel extends NonTerminal {
        public MapMarkerIndexKey getIndexKeyType() {
            return new MiStringIndexKey();
        }
    }

    
    private static class MunicipalityLevel extends NonTerminal {
        public MapMarkerIndexKey getIndexKeyType() {
            return new MapMarkerIntArraySubIndexKey();
        }
    }

    /**
     * Terminal level, so a lookup ends here with a single value per street key.
     */
    private static class StreetLevel extends ReadOnlyTreeSubIndex {
        public MapMarkerIndexKey getIndexKeyType() {
            return new MapMarkerIntArraySubIndexKey();
        }
        
        public Object getIndexValueType() {
            return new MapMarkerIndexSingleValue();
        }
        
        public boolean isTerminal() {
            return true;
        }
    }

    
    /**
     * returns a read-only sub-index for the given level
     */
    public IReadOnlySubIndex getSubIndexAt(int level) {
        IReadOnlySubIndex result;
        switch (level) {
        case 0:
            result = new ProvinceLevel();
            break;
        case 1:
            result = new MunicipalityLevel();
            break;
        case 2:
            result = new StreetLevel();
            break;
        default:
            // Unlike the postal code helpers, an out-of-range level throws instead of returning
            // null.
            throw new IllegalArgumentException();
        }
        return result;
    }

}
