package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule does no parity point processing, and 
 * removes English ordinal directionals and post to pre type swap
 * It is equivalent to close match mode 0:384
 */

public class RemoveEnglishOrdsPostToPreType 
    implements ICloseMatchRule 
{

    /**
     * Creates a new <code>RemoveEnglishOrdsPostToPreType</code>.
     */
    public RemoveEnglishOrdsPostToPreType()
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
        // The mode is set before merging so that no mode left by a previous rule is used.
        try
        {
            // 384 is 256 + 128, so it includes the 128 flag that RemoveEnglishOrdinals uses alone.
            mergeSource.setMode(
                    0, 
                    384
                );
        }
        catch (UnsupportedCloseMatchModeException UCMMEx)
        {
            // When the source rejects this mode, null is returned without running the merge.
            return null;
        }
        // we can call merge straight from the merger
        return helper.getMerger().merge(input.getStreetNames(), input);
    }
}
