/*
 * Describes the layout of a loadable soundex index with no country level. Its helper gives the
 * base multi-level index one sub-index per level: a type byte, then a first character, then an int
 * numeric value. The first two levels are non-terminal and their values point to the next level.
 * The last level is terminal and holds multi-value entries. This order is the same as the sub-keys
 * set by XWG_MultiLevelNoCountrySoundexIndexKey.
 */
package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ILoadableMapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMultiLevelMapMarkerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.LoadableMapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MultiLevelLoadableMapMarkerIndex;

public class XWG_LoadableGeoInfoNoCountrySoundexIndexFile extends MultiLevelLoadableMapMarkerIndex {

    public XWG_LoadableGeoInfoNoCountrySoundexIndexFile() {
        super(new XWG_GeoInfoSoundexReadOnlyIndexFileHelper());
    }

    
    private static final class XWG_GeoInfoSoundexReadOnlyIndexFileHelper implements IMultiLevelMapMarkerIndexHelper {

        /**
         * Only levels 0 to 2 are defined, and any other level number yields null.
         */
        public ILoadableMapMarkerSubIndex getSubIndexAt(int level) {
            switch (level) {
                case 0:
                    return new TypeSubIndex();
                case 1:
                    return new FirstCharSubIndex();
                case 2:
                    return new NumericValueSubIndex();
                default:
                    return null;
            }
        }
    }

    
    /**
     * Shared base for the levels whose entries lead to another sub-index rather than to stored
     * values.
     */
    private static abstract class AbstractNonTerminalSubIndex extends LoadableMapMarkerTreeSubIndex {

        public Object getIndexValueType() {
            return new MapMarkerNextIndexValue();
        }

        public boolean isTerminal() {
            return false;
        }        
    }
    
    /**
     * Level 0 is keyed by the key type byte, so soundex keys (0) and string keys (1) from
     * XWG_SoundexKey fall into separate branches.
     */
    private static final class TypeSubIndex extends AbstractNonTerminalSubIndex {
        public MapMarkerIndexKey getIndexKeyType() {
            return new ByteSubIndexKey();
        }
    }
    
    /**
     * Level 1 is keyed by the first character of the soundex key.
     */
    private static final class FirstCharSubIndex extends AbstractNonTerminalSubIndex {
        public MapMarkerIndexKey getIndexKeyType() {
            return new MapMarkerCharSubIndexKey();
        }
    }

    /**
     * Terminal level: an int key for the numeric soundex value maps to a multi-value, so one key
     * can hold several entries.
     */
    private static final class NumericValueSubIndex extends LoadableMapMarkerTreeSubIndex {
        public MapMarkerIndexKey getIndexKeyType() {
            return new MapMarkerIntSubIndexKey();
        }
        public Object getIndexValueType() {
            return new MapMarkerIndexMultiValue();
        }
        public boolean isTerminal() {
            return true;
        }
    }
}
