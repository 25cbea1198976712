/*
 * Two-level key for the postal code index. Level 0 holds an encoded FSA and level 1 an encoded
 * LDU, each as a short key.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.CAN.dp.binary.DataEncoder;
import com.zalberio.mapmarker.common.dp.binary.index.AbstractMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ShortIndexKey;

/**
 * @brief Index key type for a Canada postalcode tree based index.
 */
public class EncodedPostInfoIndexKey extends AbstractMultiLevelIndexKey {
    private static final int LEVELS = 2;
    
    /**
     * Default short keys at both levels, so each level has a key object of the right type.
     */
    public EncodedPostInfoIndexKey() {
        super(LEVELS);
        setKeyAt(0, new ShortIndexKey());
        setKeyAt(1, new ShortIndexKey());
    }
    
    public EncodedPostInfoIndexKey(String FSA, String LDU) {
        super(LEVELS);
        setKeyAt(0, new ShortIndexKey(DataEncoder.encodeFSA(FSA)));
        setKeyAt(1, new ShortIndexKey(DataEncoder.encodeLDU(LDU)));
    }
    
}
