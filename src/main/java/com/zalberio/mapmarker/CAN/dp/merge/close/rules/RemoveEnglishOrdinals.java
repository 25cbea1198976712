package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule does no parity point processing, and 
 * only removes English ordinal directionals
 * It is equivalent to close match mode 0:128
 */

public class RemoveEnglishOrdinals 
    implements ICloseMatchRule 
{

    /**
     * Creates a new <code>RemoveEnglishOrdinals</code>.
     */
    public RemoveEnglishOrdinals()
    {
    }
    
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchRule#apply(com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord, com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper)
     */
    @Override
    public ICloseMatchOutput apply(
            SingleSACMergeInputRecord input, 
            ICloseMatchHelper helper)
            throws DataSourceException 
    {
        // get the merge source
        ICloseMatchMergeSource mergeSource = helper.getMergeSource();
        // The mode is set on every call, because other rules change it on the same shared merge
        // source.
        try
        {
            // Mode 0:128 is the combination the class comment names for removing English ordinal
            // directionals only.
            mergeSource.setMode(
                    0, 
                    128
                );
        }
        catch (UnsupportedCloseMatchModeException UCMMEx)
        {
            // An unsupported mode produces null rather than an exception, and the merger is never
            // called.
            return null;
        }
        // we can call merge straight from the merger
        return helper.getMerger().merge(input.getStreetNames(), input);
    }
}
