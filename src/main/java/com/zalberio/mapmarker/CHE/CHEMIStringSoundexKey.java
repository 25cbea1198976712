package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.common.MiSoundexKey;

/**
 * A {@link MiSoundexKey} that is only ever equal to other
 * CHEMIStringSoundexKey instances.
 */
final class CHEMIStringSoundexKey extends MiSoundexKey {

    /*(Comment inherited)
     * @see com.zalberio.mapmarker.common.MiSoundexKey#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object that) {
        // Keeps keys from getStringKeyForDataChecck apart from ordinary soundex keys even when
        // first char and value match.
        if (that != null && that instanceof CHEMIStringSoundexKey) {
            return super.equals(that);
        } else {
            return false;
        }
    }
}
