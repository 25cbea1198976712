/*
 * Sets the helper's merge source to mode 3, value 0, with the flag true. It then merges the
 * input's street names against the input record through the helper's merger while the merge
 * handler requires unique street overlap. That requirement is turned back off before the merger's
 * output is returned. A mode the merge source rejects makes the rule return null without merging.
 */
package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule is equivalent to close match mode 3:0
 */
public class SearchNoDirsRule 
    implements ICloseMatchRule 
{

    /**
     * Creates a new <code>SearchNoDirsRule</code>.
     */
    public SearchNoDirsRule()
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
        try
        {
            mergeSource.setMode(
                    3,
                    0,
                    true
                );
        }
        catch (UnsupportedCloseMatchModeException UCMMEx)
        {
            return null;
        }
        // The requirement is switched on only after setMode succeeds, so the early null return
        // never leaves it set.
        helper.getMergeHandler().requireUniqueStreetOverlap(true);
        // we can call merge straight from the merger
        ICloseMatchOutput output = helper.getMerger().merge(input.getStreetNames(), input);
        // The requirement is cleared so the handler does not keep it for merges run after this
        // one.
        helper.getMergeHandler().requireUniqueStreetOverlap(false);
        return output;
    }
}
