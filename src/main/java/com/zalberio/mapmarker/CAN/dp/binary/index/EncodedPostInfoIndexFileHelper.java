/*
 * Describes, for the loadable reader, the same two-level layout that EncodedPostInfoCreateIndex
 * writes, with FSA sub-indexes at level 0 and LDU sub-indexes at level 1. getSubIndexAt hands out
 * a new sub-index object per call. Its key and value types tell the base class how to parse the
 * entries at that level.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.ILoadableMapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMultiLevelMapMarkerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.LoadableMapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.ShortIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

/**
 * @brief helper class for the EncodedPostInfo index file.
 */
public class EncodedPostInfoIndexFileHelper implements IMultiLevelMapMarkerIndexHelper {

    /**
     * Non-terminal: short FSA keys lead to next-index values that point at an LDU sub-index.
     */
    private static class FSALevel extends LoadableMapMarkerTreeSubIndex {    
        public MapMarkerIndexKey getIndexKeyType() {
            return new ShortIndexKey();
        }
        
        public Object getIndexValueType() {
            return new MapMarkerNextIndexValue();
        }
    
        public boolean isTerminal() {
            return false;
        }
    }

    /**
     * Terminal: short LDU keys hold the postal info values.
     */
    private static class LDULevel extends LoadableMapMarkerTreeSubIndex {    
        public MapMarkerIndexKey getIndexKeyType() {
            return new ShortIndexKey();
        }
        
        public Object getIndexValueType() {
            return new StandardPostInfoIndexValue();
        }
    
        public boolean isTerminal() {
            return true;
        }
    }

    public ILoadableMapMarkerSubIndex getSubIndexAt(int level) {
        switch (level) {
        case 0:
            return new FSALevel();
        case 1:
            return new LDULevel();
        
        // Levels other than 0 and 1 return null rather than throwing.
        default:
            return null;
        }
    }

}
