package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.AbstractMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ShortIndexKey;

/**
 * MapMarkerIndexKey for alternate city names index.
 * This is a multi level index with SAC ( an int) and BEGIN_ENC_LDU ( a short ).
 */
public class AlternatePostalIndexKey extends AbstractMultiLevelIndexKey {

    /**
     * Two levels: SAC, then BEGIN_ENC_LDU.
     */
    private static final int LEVELS = 2;

    /**
     * Empty key with typed sub-keys, filled later when read.
     */
    public AlternatePostalIndexKey() {
        super(AlternatePostalIndexKey.LEVELS);
        setKeyAt(0, new MapMarkerIntSubIndexKey());
        setKeyAt(1, new ShortIndexKey());
    }

    /**
     * Creates an index key with SAC and BEGIN_ENC_LDU
     *
     * @param i_iSAC first level index ( SAC )
     * @param i_sEncodedLDU second level index ( BEGIN_ENC_LDU )
     */
    public AlternatePostalIndexKey(int i_iSAC, short i_sEncodedLDU){
        super(AlternatePostalIndexKey.LEVELS);
        setKeyAt(0, new MapMarkerIntSubIndexKey(i_iSAC));
        setKeyAt(1, new ShortIndexKey(i_sEncodedLDU));
    }

    /**
     * replace the SAC key
     */
    public void replaceSAC(int i_iSAC){
        setKeyAt(0, new MapMarkerIntSubIndexKey(i_iSAC));
    }
}
