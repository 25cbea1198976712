/*
 * Builds a three-level tree index by giving the base multi-level index file a helper that maps
 * each level number to its sub index. Level 0 is keyed by ByteSubIndexKey, level 1 by
 * MapMarkerCharSubIndexKey and level 2 by MapMarkerIntSubIndexKey. The first two levels store
 * StandardSingleThreadedNextIndexValue entries and report themselves non-terminal. The last level
 * stores MapMarkerIndexMultiValue entries and is the only terminal level.
 */
package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerSingleThreadedMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.ISingleThreadedSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelSingleThreadedIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSingleThreadedTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.StandardSingleThreadedNextIndexValue;

/**
 * XWG_SingleThreadedGeoInfoNoCountrySoundexIndexFile is the soundex index file
 * without a country code level
 */
public class XWG_SingleThreadedGeoInfoNoCountrySoundexIndexFile
    extends MapMarkerMultiLevelSingleThreadedIndexFile
{

    /**
     * Key is &lt;type, first char, numeric value&gt;
     */
    public XWG_SingleThreadedGeoInfoNoCountrySoundexIndexFile()
    {
        // The helper is all this constructor adds: its switch fixes the level layout, so the order
        // of its cases is the order of the key parts.
        super ( new XWG_GeoInfoSoundexReadOnlyIndexFileHelper() );
    }

    /**
     * Supplies the sub index for each level of the index
     */
    private static final class XWG_GeoInfoSoundexReadOnlyIndexFileHelper
        implements IMapMarkerSingleThreadedMultiLevelIndexFileHelper
    {

        /**
         * Levels count from zero and each call builds a new sub index object; any level other than
         * 0, 1 or 2, including negative ones, gets null, so only those three levels have a sub
         * index.
         */
        public ISingleThreadedSubIndex getSubIndexAt(int i)
        {
            switch ( i )
            {
                case 0 :
                    return new TypeSubIndex();
                case 1 :
                    return new FirstCharSubIndex();
                case 2 :
                    return new NumericValueSubIndex();
                default :
                    return null;
            }
        }

    }

    /**
     * The two upper levels share this base so that they share one value type and one terminal
     * flag; only their key type differs.
     */
    private static abstract class AbstractNonTerminalSubIndex
        extends MapMarkerSingleThreadedTreeSubIndex
    {
        /**
         * @see com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSingleThreadedTreeSubIndex#getIndexValueType()
         */
        @Override
        public Object getIndexValueType()
        {
            return new StandardSingleThreadedNextIndexValue();
        }

        /**
         * non terminal includes the first char subindex and the type subindex
         */
        public boolean isTerminal()
        {
            return false;
        }
    }

    private static final class TypeSubIndex
        extends AbstractNonTerminalSubIndex
    {

        @Override
        public MapMarkerIndexKey getIndexKeyType()
        {
            return new ByteSubIndexKey();
        }

    }

    private static final class FirstCharSubIndex
        extends AbstractNonTerminalSubIndex
    {
        @Override
        public MapMarkerIndexKey getIndexKeyType()
        {
            return new MapMarkerCharSubIndexKey();
        }
    }

    /**
     * This level does not extend AbstractNonTerminalSubIndex because it must hold a multi-value
     * entry and report itself terminal, which ends the chain of levels.
     */
    private static final class NumericValueSubIndex
        extends MapMarkerSingleThreadedTreeSubIndex
    {

        public MapMarkerIndexKey getIndexKeyType()
        {
            return new MapMarkerIntSubIndexKey();
        }

        public Object getIndexValueType()
        {
            return new MapMarkerIndexMultiValue();
        }

        public boolean isTerminal()
        {
            return true;
        }
    }
}
