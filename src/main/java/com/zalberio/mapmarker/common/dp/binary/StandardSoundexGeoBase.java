package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.StandardSoundexKey;

/**
 * Standard geobase using soundex key
 */
public class StandardSoundexGeoBase extends StandardSoundexKey implements IGeoBase {

    /**
     * @see IGeoBase#newInstance()
     */
    public IGeoBase newInstance() {
        // Returns a fresh soundex base so readers get the same key type.
        return new StandardSoundexGeoBase();
    }
    
}
