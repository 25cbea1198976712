/*
 * Gives AbstractInputIndexFileHelper a blank two-level AlternatePostalIndexKey, SAC then encoded
 * LDU, as the key type for alternate postal index input.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.AbstractInputIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/**
 * InputIndexFileHelper for the Canadian alternate postal index.
 * 
 * @see AlternatePostalIndexKey
 *
 * 
 */
public class AlternatePostalInputIndexFileHelper extends AbstractInputIndexFileHelper {

    public MapMarkerIndexKey getIndexKeyType() {
        return new AlternatePostalIndexKey();
    }
}
