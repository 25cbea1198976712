package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.XWG.dp.binary.XWG_SoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.AbstractMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;

/**
 * MultiLevel Index key to sort records on type, first char, and numeric soundex.
 * The three levels are - type (byte), first char (char), and numeric value (int).
 */

public class XWG_MultiLevelNoCountrySoundexIndexKey extends AbstractMultiLevelIndexKey {
    
    /**
     * Number of levels in the file.
     */
    private static final int LEVELS = 3;
    
    /**
     * Create a new XWG_MultiLevelNoCountrySoundexIndexKey of the appropriate number of levels.
     */
    public XWG_MultiLevelNoCountrySoundexIndexKey() {
        // Empty sub-keys, ready to be filled by read.
        super(LEVELS);
        // The level order (type, first char, numeric value) must match the sub-index order in the
        // no-country index files.
        this.setKeyAt(0, new ByteSubIndexKey());
        this.setKeyAt(1, new MapMarkerCharSubIndexKey());
        this.setKeyAt(2, new MapMarkerIntSubIndexKey());
    }

    /**
     * Create a new XWG_MultiLevelNoCountrySoundexIndexKey of the appropriate number of levels
     * and initialize the sub keys to the values from the soundex key.
     * @param base XWG_SoundexKey to be used to populate the subkey values
     */
    public XWG_MultiLevelNoCountrySoundexIndexKey(XWG_SoundexKey base) {
        super(LEVELS);
        // Soundex and string keys with the same first char and value are kept apart at the top
        // level.
        this.setKeyAt(0, new ByteSubIndexKey(base.getKeyType()));
        this.setKeyAt(1, new MapMarkerCharSubIndexKey(base.getFirstChar()));
        this.setKeyAt(2, new MapMarkerIntSubIndexKey(base.getNumericValue()));
    }
    
}
