/*
 * Builds a four-level tree index by giving the base multi-level index file a helper that maps each
 * level number to its sub index. A leading level keyed by MapMarkerIntSubIndexKey comes first,
 * followed by the same byte, char and int keyed levels as the no-country variant, each moved down
 * one place. Every level except the last stores StandardSingleThreadedNextIndexValue entries and
 * reports itself non-terminal. The last level holds MapMarkerIndexMultiValue entries and is the
 * only terminal one.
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
 * XWG_SingleThreadedGeoInfoSoundexIndexFile is the soundex index file
 * with a country code level
 */
public class XWG_SingleThreadedGeoInfoSoundexIndexFile
    extends MapMarkerMultiLevelSingleThreadedIndexFile
{

    /**
     * Key is &lt;country code, type, first char, numeric value&gt;
     */
    public XWG_SingleThreadedGeoInfoSoundexIndexFile()
    {
        // The helper's switch fixes the level layout, so changing the order of its cases changes
        // the order of the key parts in every stored key.
        super (  new XWG_GeoInfoSoundexReadOnlyIndexFileHelper() );
    }

    /**
     * Supplies the sub index for each level of the index
     */
    private static final class XWG_GeoInfoSoundexReadOnlyIndexFileHelper
        implements IMapMarkerSingleThreadedMultiLevelIndexFileHelper
    {

        /**
         * Levels count from zero and each call returns a new sub index object; the country level
         * at 0 shifts the others, so for example getSubIndexAt(2) gives FirstCharSubIndex here,
         * while in the no-country file level 2 is the terminal NumericValueSubIndex. Any level
         * above 3 or below 0 gets null.
         */
        public ISingleThreadedSubIndex getSubIndexAt(int i)
        {
            switch ( i )
            {
                case 0:
                    return new CountryCodeSubIndex();
                case 1 :
                    return new TypeSubIndex();
                case 2 :
                    return new FirstCharSubIndex();
                case 3 :
                    return new NumericValueSubIndex();
                default :
                    return null;
            }
        }

    }

    /**
     * The three upper levels share this base so that they share one value type and one terminal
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
         * non terminal includes the country code subindex, the first char subindex and the type subindex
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
     * This level uses the same int key type as the terminal level, but it inherits the
     * non-terminal value type, so its entries lead to the next level instead of holding values.
     */
    private static final class CountryCodeSubIndex
        extends AbstractNonTerminalSubIndex
    {
        @Override
        public MapMarkerIndexKey getIndexKeyType()
        {
            return new MapMarkerIntSubIndexKey();
        }
    }

    /**
     * This level stands apart from AbstractNonTerminalSubIndex because it must hold a multi-value
     * entry and report itself terminal as the fourth and last level.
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
