/*
 * Configures the loadable index for post-info data: keys are StandardPostInfoIndexKey objects and
 * values are CHE_PostInfoIndexValue multi-values, each created new on every call.
 */
package com.zalberio.mapmarker.CHE.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

public class CHE_StandardPostInfoIndex extends SimpleLoadableMapMarkerIndex {
    public CHE_StandardPostInfoIndex(){
        super();
    }

    protected MapMarkerIndexKey getIndexKeyType() {
        return new StandardPostInfoIndexKey();
    }

    /**
     * Returns the CHE-specific value subclass instead of the plain multi-value type.
     */
    protected MapMarkerIndexValue getIndexValueType() {
        return new CHE_PostInfoIndexValue();
    }

}
