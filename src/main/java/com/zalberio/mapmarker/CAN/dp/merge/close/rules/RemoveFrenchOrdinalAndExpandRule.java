package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule does no parity point processing, and 
 * expands French number names, 
 * and removes French ordinal directionals
 * It is equivalent to close match mode 0:16388
 */

public class RemoveFrenchOrdinalAndExpandRule 
    implements ICloseMatchRule 
{

    /**
     * Creates a new <code>RemoveFrenchOrdinalAndExpandRule</code>.
     */
    public RemoveFrenchOrdinalAndExpandRule()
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
        // The mode is reset on each call, because the merge source is shared between rules.
        try
        {
            // 16388 is 16384 + 4, so it includes the 16384 flag that
            // SearchNoDirsExpandFrenchNumbersRule uses alone.
            mergeSource.setMode(
                    0, 
                    16388 
                );
        }
        catch (UnsupportedCloseMatchModeException UCMMEx)
        {
            // Null signals that this mode is not available, and the merge is skipped.
            return null;
        }
        // we can call merge straight from the merger
        return helper.getMerger().merge(input.getStreetNames(), input);
    }
}
