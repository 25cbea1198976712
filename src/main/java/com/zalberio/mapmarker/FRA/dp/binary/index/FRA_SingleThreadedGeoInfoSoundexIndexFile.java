/*
 * Defines the same three-level index shape as the read-only soundex index, but built on the
 * single-threaded index base classes; a helper maps level numbers to the sub-index definitions
 * that the parent index file asks for. Levels 0 and 1 key on a byte and a char and store standard
 * single-threaded next-index values pointing into the next level. Level 2 keys on an int, is
 * terminal, and stores multi-values. Each request builds new sub-index objects, so no state is
 * shared between levels.
 */
package com.zalberio.mapmarker.FRA.dp.binary.index;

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

public class FRA_SingleThreadedGeoInfoSoundexIndexFile extends MapMarkerMultiLevelSingleThreadedIndexFile {

	public FRA_SingleThreadedGeoInfoSoundexIndexFile() {
		super(new FRA_GeoInfoSoundexReadOnlyIndexFileHelper());
	}
	
	private static final class FRA_GeoInfoSoundexReadOnlyIndexFileHelper implements IMapMarkerSingleThreadedMultiLevelIndexFileHelper {
        
        /**
         * Only levels 0 to 2 are defined; any other level number returns null.
         */
        public ISingleThreadedSubIndex getSubIndexAt(final int levelNumber) {
            switch (levelNumber) {
            case 0:
                return new TypeSubIndex();
            case 1:
            	return new FirstCharSubIndex();
            case 2:
                return new NumericValueSubIndex();
            } 
            
            return null;
        }
	}
	
	private static abstract class AbstractNonTerminalSubIndex extends MapMarkerSingleThreadedTreeSubIndex {
        public Object getIndexValueType() {
            return new StandardSingleThreadedNextIndexValue();
        }

        public boolean isTerminal() {
            return false;
        }
    }
	
	private static final class TypeSubIndex extends AbstractNonTerminalSubIndex {
		public MapMarkerIndexKey getIndexKeyType() {
			return new ByteSubIndexKey();
		}
	}
	
	private static final class FirstCharSubIndex extends AbstractNonTerminalSubIndex {
        public MapMarkerIndexKey getIndexKeyType() {
            return new MapMarkerCharSubIndexKey();
        }
    }
	
	/**
	 * Bottom level: int keys, multi-value entries, and the only sub-index here that reports itself
	 * terminal.
	 */
	private static final class NumericValueSubIndex extends MapMarkerSingleThreadedTreeSubIndex {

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
