/*
 * Describes a three-level loadable soundex index tree for French geo info data: level 0 is keyed
 * by a byte type, level 1 by a character and level 2 by an int. The helper passed to the
 * superclass builds a new sub-index object for each level number it is asked for. Levels 0 and 1
 * link on to the next level through MapMarkerNextIndexValue. Level 2 is terminal and holds a
 * MapMarkerIndexMultiValue, so one full key can list several records.
 */
package com.zalberio.mapmarker.FRA.dp.binary.index;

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

/**
 *
 *  Loadable multi-level soundex index for the FRA geo info data (type, first char, numeric value).
 */
public class FRA_LoadableGeoInfoSoundexIndexFile extends MultiLevelLoadableMapMarkerIndex{

    public FRA_LoadableGeoInfoSoundexIndexFile(){
        super(new FRA_GeoInfoSoundexReadOnlyIndexFileHelper());
    }

    private final static class FRA_GeoInfoSoundexReadOnlyIndexFileHelper implements IMultiLevelMapMarkerIndexHelper {


        public ILoadableMapMarkerSubIndex getSubIndexAt(int level){
            switch(level){
                case 0:
                    return new TypeSubIndex();
                case 1:
                    return new FirstCharSubIndex();
                case 2:
                    return new NumericValueSubIndex();
                // Any level outside 0 to 2 gets null, so callers must not ask for more than three
                // levels.
                default:
                    return null;
            }
        }
    }

    /**
     * Both upper levels share this base, so they report themselves as non-terminal and hold links
     * to the next level instead of record values.
     */
    private abstract static class AbstractNonTerminalSubIndex extends LoadableMapMarkerTreeSubIndex{
        public boolean isTerminal(){
            return false;
        }

        public Object getIndexValueType(){
            return new MapMarkerNextIndexValue();
        }
    }

    private final static class TypeSubIndex extends AbstractNonTerminalSubIndex{
        public MapMarkerIndexKey getIndexKeyType(){
            return new ByteSubIndexKey();
        }
    }

    private final static class FirstCharSubIndex extends AbstractNonTerminalSubIndex{
        public MapMarkerIndexKey getIndexKeyType(){
            return new MapMarkerCharSubIndexKey();
        }
    }

    /**
     * The level order, byte then char then int, matches the order of the key parts in
     * FRA_MultiLevelSoundexIndexKey.
     */
    private final static class NumericValueSubIndex extends LoadableMapMarkerTreeSubIndex{
        public MapMarkerIndexKey getIndexKeyType(){
            return new MapMarkerIntSubIndexKey();
        }

        public boolean isTerminal(){
            return true;
        }

        public Object getIndexValueType(){
            return new MapMarkerIndexMultiValue();
        }
    }
}
