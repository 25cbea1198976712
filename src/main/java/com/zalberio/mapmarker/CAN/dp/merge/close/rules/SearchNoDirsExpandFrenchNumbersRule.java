/*
 * Runs one close-match pass over a record's street names. It first sets the helper's merge source
 * to mode 3, value 16384, with the flag true. The helper's merger then merges the input's street
 * names against the input record, and the merge handler requires unique street overlap only for
 * that merge. If the merge source rejects the mode, the rule returns null and nothing is merged.
 */
package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule is equivalent to close match mode 3:16384
 * It expands French number street names
 */
public class SearchNoDirsExpandFrenchNumbersRule 
    implements ICloseMatchRule 
{

    /**
     * Creates a new <code>SearchNoDirsExpandFrenchNumbersRule</code>.
     */
    public SearchNoDirsExpandFrenchNumbersRule()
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
        // The mode is set before the overlap flag and the merge, so a rejected mode leaves the
        // handler's flag untouched.
        try
        {
            mergeSource.setMode(
                    3,
                    16384,
                    true
                );
        }
        catch (UnsupportedCloseMatchModeException UCMMEx)
        {
            // A rejected mode yields null rather than an exception, so this rule gives no output
            // for the record.
            return null;
        }
        // we can call merge straight from the merger
        helper.getMergeHandler().requireUniqueStreetOverlap(true);
        // The result is held in a local so the overlap requirement can be cleared before it is
        // returned.
        ICloseMatchOutput output = helper.getMerger().merge(input.getStreetNames(), input);
        helper.getMergeHandler().requireUniqueStreetOverlap(false);
        return output;
    }
}
