package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule does no parity point processing, and 
 * expands English number names, 
 * and removes English ordinal directionals
 * It is equivalent to close match mode 0:8320
 */

public class RemoveEnglishOrdinalAndExpandRule 
    implements ICloseMatchRule 
{

    /**
     * Creates a new <code>RemoveEnglishOrdinalAndExpandRule</code>.
     */
    public RemoveEnglishOrdinalAndExpandRule()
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
        // The shared merge source keeps whatever mode the last rule set, so this rule sets its own
        // mode first.
        try
        {
            // 8320 is 8192 + 128, the same flag values that RemoveEnglishOrdinals (128) and
            // SearchNoDirsExpandEnglishNumbersRule (8192) use on their own.
            mergeSource.setMode(
                    0, 
                    8320
                );
        }
        catch (UnsupportedCloseMatchModeException UCMMEx)
        {
            // A null result tells the caller this rule could not apply to the merge source.
            return null;
        }
        // we can call merge straight from the merger
        return helper.getMerger().merge(input.getStreetNames(), input);
    }
}
