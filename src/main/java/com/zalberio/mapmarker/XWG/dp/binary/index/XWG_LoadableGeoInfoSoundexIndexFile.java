/*
 * Describes the layout of a loadable soundex index that is grouped first by country. Its helper
 * gives the base multi-level index four sub-indexes in order: an int country code, a type byte, a
 * first character and an int numeric value. The first three levels are non-terminal and point to
 * the next level. The last level is terminal and holds multi-value entries. A lookup must supply
 * the country before the type, first char and numeric parts.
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

public class XWG_LoadableGeoInfoSoundexIndexFile extends MultiLevelLoadableMapMarkerIndex {
    
    public XWG_LoadableGeoInfoSoundexIndexFile() {
        super(new XWG_GeoInfoSoundexReadOnlyIndexFileHelper());
    }
    
    private static final class XWG_GeoInfoSoundexReadOnlyIndexFileHelper implements IMultiLevelMapMarkerIndexHelper {
        
        /**
         * Only levels 0 to 3 are defined, and any other level number yields null.
         */
        public ILoadableMapMarkerSubIndex getSubIndexAt(int level) {
            switch (level) {
                case 0:
                    return new CountryCodeSubIndex();
                case 1:
                    return new TypeSubIndex();
                case 2:
                    return new FirstCharSubIndex();
                case 3:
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
     * Level 1 is keyed by the key type byte, which separates soundex keys from string keys within
     * each country.
     */
    private static final class TypeSubIndex extends AbstractNonTerminalSubIndex {
        public MapMarkerIndexKey getIndexKeyType() {
            return new ByteSubIndexKey();
        }
    }

    /**
     * Level 2 is keyed by the first character of the soundex key.
     */
    private static final class FirstCharSubIndex extends AbstractNonTerminalSubIndex {
        public MapMarkerIndexKey getIndexKeyType() {
            return new MapMarkerCharSubIndexKey();
        }
    }
    
    /**
     * Level 0 is keyed by an int country code, so every key is grouped by country before any other
     * part is compared.
     */
    private static final class CountryCodeSubIndex extends AbstractNonTerminalSubIndex {
        public MapMarkerIndexKey getIndexKeyType() {
            return new MapMarkerIntSubIndexKey();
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
