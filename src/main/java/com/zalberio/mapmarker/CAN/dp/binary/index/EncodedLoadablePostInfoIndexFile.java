package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.IMultiLevelMapMarkerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MultiLevelLoadableMapMarkerIndex;

/**
 * @brief A loadable multi-level index over encoded Canada postal code data.
 */
public class EncodedLoadablePostInfoIndexFile extends MultiLevelLoadableMapMarkerIndex{
    
    /**
     * All loading behaviour comes from the helper, which decides the sub-index type for each
     * level.
     */
    public EncodedLoadablePostInfoIndexFile(IMultiLevelMapMarkerIndexHelper helper) {
        super(helper);
    }
    
}
