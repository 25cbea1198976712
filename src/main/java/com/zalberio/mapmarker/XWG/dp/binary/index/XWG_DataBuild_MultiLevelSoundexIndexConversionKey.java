/*
 * Reads a three-level soundex key (type byte, first char, int value) from input whose records
 * carry a leading int country sub-key, reading that sub-key into a held key that is then ignored.
 */
package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;

import java.io.DataInput;
import java.io.IOException;

public class XWG_DataBuild_MultiLevelSoundexIndexConversionKey extends XWG_MultiLevelNoCountrySoundexIndexKey {
    
    private static final int LEVELS = 3;
    
    private MapMarkerIntSubIndexKey m_ignoredCountryKey = new MapMarkerIntSubIndexKey();
    
    
    public XWG_DataBuild_MultiLevelSoundexIndexConversionKey() {
       super();
    }

    public void read(DataInput in) throws IOException {
        // The country key is read and discarded
        m_ignoredCountryKey.read(in);
        // Must come after the country read, because the stream is then positioned at the type
        // level.
        super.read(in);
    }
}
