/*
 * Describes each level of the alternate postal index for read-only use. Level 0 holds int SAC keys
 * with links to the next level, and level 1 holds short encoded LDU keys with multi-offset values
 * and ends the search. Any other level number is rejected with IllegalArgumentException.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.ShortIndexKey;

/**
 * Read-only helper for the alternate postal index.
 *
 * @see AlternatePostalCreateIndex
 *
 * 
 */
public class AlternatePostalIndexFileHelper implements
        IMapMarkerReadOnlyMultiLevelIndexFileHelper {

    public IReadOnlySubIndex getSubIndexAt(int i_iIndex) {

        switch(i_iIndex){
            case 0:
                return new SACLevel();

            case 1:
                return new EncodedLDULevel();

            default:
                throw new IllegalArgumentException();
        }
    }

    private static class SACLevel extends ReadOnlyTreeSubIndex{

        public MapMarkerIndexKey getIndexKeyType() {
            return new MapMarkerIntSubIndexKey();
        }

        public Object getIndexValueType() {
            // Reader counterpart of the MapMarkerSubIndexNextIndexValue that the create side
            // stores at this level.
            return new MapMarkerNextIndexValue();
        }

        public boolean isTerminal() {
            // False, so a lookup goes on down to level 1.
            return false;
        }
    }

    private static class EncodedLDULevel extends ReadOnlyTreeSubIndex{

        public MapMarkerIndexKey getIndexKeyType() {
            return new ShortIndexKey();
        }

        public Object getIndexValueType() {
            // Multi-value, so several alternate names that share one SAC and encoded LDU come back
            // from a single key.
            return new MapMarkerIndexMultiValue();
        }

        public boolean isTerminal() {
            return true;
        }
    }
}
