package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule is equivalent to close match mode 3:8192
 * It expands English number street names
 */
public class SearchNoDirsExpandEnglishNumbersRule 
    implements ICloseMatchRule 
{

    /**
     * Creates a new <code>SearchNoDirsExpandEnglishNumbersRule</code>.
     */
    public SearchNoDirsExpandEnglishNumbersRule()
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
        // The mode must be in place before the unique-overlap flag is set and the merge runs.
        try
        {
            // Mode 3:8192 is set with the extra true argument, which the rules using mode 0, 1 and
            // 2 do not pass.
            mergeSource.setMode(
                    3,
                    8192,
                    true
                );
        }
        catch (UnsupportedCloseMatchModeException UCMMEx)
        {
            // The early return comes before the overlap requirement is switched on, so a rejected
            // mode leaves the handler untouched.
            return null;
        }
        // unique street overlap is required only while this merge runs
        helper.getMergeHandler().requireUniqueStreetOverlap(true);
        // we can call merge straight from the merger
        ICloseMatchOutput output = helper.getMerger().merge(input.getStreetNames(), input);
        // Overlap is switched back off for later rules, but this line is not reached if the merge
        // throws.
        helper.getMergeHandler().requireUniqueStreetOverlap(false);
        // The output is held in a local so that the overlap flag can be reset before it is
        // returned.
        return output;
    }
}
