/*
 * Defines the layout of a three-level read-only index tree by passing the parent index file a
 * helper that turns a level number into a sub-index definition. Each level fixes its key type
 * (byte, char, then int) and its value type. Levels 0 and 1 are non-terminal and hold next-index
 * values that lead down to the following level, while level 2 is terminal and holds multi-values.
 * Sub-index objects are created fresh on every request and hold no state of their own.
 */
package com.zalberio.mapmarker.FRA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

/**
 * Multi-level index tree optimized for geocoding using a Soundex hash.
 * Level 0 index - street type code (single byte)
 * Level 1 index -first character
 * Level 2 index - Numeric value of name
 */
public class FRA_ReadOnlyMultiLevelSoundexIndexFile extends MapMarkerMultiLevelReadOnlyIndexFile {
	
	public FRA_ReadOnlyMultiLevelSoundexIndexFile() {
		super(new FRA_MultiLevelSoundexReadOnlyIndexFileHelper());
	}
	
	private static final class FRA_MultiLevelSoundexReadOnlyIndexFileHelper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper {
        
        /**
         * Maps level 0, 1 and 2 to the type, first-character and numeric sub-indexes; any other
         * level number, including a negative one, yields null.
         */
        public IReadOnlySubIndex getSubIndexAt(final int levelNumber) {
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
	
	/**
	 * Shared base for the two upper levels: their values are next-index values rather than result
	 * data, which is why both report non-terminal.
	 */
	private static abstract class AbstractNonTerminalSubIndex extends ReadOnlyTreeSubIndex {
        public Object getIndexValueType() {
            return new MapMarkerNextIndexValue();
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
	
	private static final class NumericValueSubIndex extends ReadOnlyTreeSubIndex {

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
