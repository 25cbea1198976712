package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule simply passes the parsed street name to the close match merger with
 * the mode bit for numeric expansion as French set.  If a malformed or unknown
 * mode is passed to the merger this rule will fail gracefully by returning null.
 * If a valid mode is passed to the merger, this rule will return the
 * ICloseMatchOutput result of <code>helper.getMerger().merge()</code>.
 */
public class ExpandNumbersFrenchRule implements ICloseMatchRule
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
        // set up the proper mode
        try
        {
            // 16384 is 0x4000, the French number expansion bit alone. The same bit appears in
            // 0x4040 in AddFrenchOrdinalAndExpandRule and in 4096 + 16384 in
            // DropPostTypeAndExpandFrenchNumbersRule, while ExpandNumbersEnglishRule uses 8192.
            // The mode is set before merge() so the merge runs with it. A rejected mode returns
            // null, which callers cannot tell apart from no output.
            mergeSource.setMode(0,16384);
        }
        catch(UnsupportedCloseMatchModeException UCMMEx)
        {
            // should never happen, but to be safe we gracefully return since this is
            // an unknown rule
            return null;
        }
        // merge the input
        return helper.getMerger().merge(input.getStreetNames(),input);
    }
}
