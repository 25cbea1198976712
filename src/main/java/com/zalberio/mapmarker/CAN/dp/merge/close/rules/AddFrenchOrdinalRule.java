package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule simply adds the French ordinal marker to the street name and submits
 * it to the close match merger.  If a malformed or unknown mode is passed to the
 * merger this rule will fail gracefully by returning null.  If a valid mode is
 * passed to the merger this rule will return the ICloseMatchOutput result of
 * <code>helper.getMerger().merge()</code>.
 */
public class AddFrenchOrdinalRule implements ICloseMatchRule
{
    /**
     * This method implements the interface method of the same name.  It mode sets and
     * runs the close match merger as described above.  If a malformed or unknown rule
     * is passed to the merger, this rule will skip execution of the merger and return
     * null.
     *
     * @param input  SingleSACMergeIRecord - the record to be processed
     * @param helper ICloseMatchHelper the ICloseMatchHelper object which contains references to
     *               the MergeAPIHandler and MergeSource used in the close match merger.
     * @throws DataSourceException if a data bus exception occurs during the processing of a merge
     */
    public ICloseMatchOutput apply(SingleSACMergeInputRecord input, ICloseMatchHelper helper)
            throws DataSourceException
    {
        // get a reference to the merge source
        ICloseMatchMergeSource mergeSource = helper.getMergeSource();
        // set up the mode (add french ordinal marker)
        try
        {
            // 64 is 0x40, the French ordinal bit alone under operation 0.
            // AddFrenchOrdinalAndExpandRule uses the same bit inside 0x4040, together with 16384.
            // The merge source is shared through the helper, so the mode is set here, just before
            // merging. A rejected mode returns null, the same value the interface uses when there
            // is no output.
            mergeSource.setMode(0,64);
        }
        catch(UnsupportedCloseMatchModeException UCMMEx)
        {
            // gracefully return, since this is an unknown rule
            return null;
        }
        // merge the input
        return helper.getMerger().merge(input.getStreetNames(),input);
    }
}
