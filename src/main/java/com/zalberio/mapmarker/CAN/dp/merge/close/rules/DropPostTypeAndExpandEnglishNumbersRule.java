package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule passes the parsed street name to the close match merger with the
 * post type drop and numerics as English mode bits set.  If a malformed or
 * unknown mode is passed to the merger, this rule will fail gracefully by
 * returning null.  If a valid mode is passed to the merger, this rule will
 * return the ICloseMatchOutput result of <code>helper.getMerger().merge()</code>.
 */
public class DropPostTypeAndExpandEnglishNumbersRule implements ICloseMatchRule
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
        // set mode (post type drop + expand english numbers)
        try{
            // 4096 + 8192 is 0x1000 | 0x2000 = 12288. The two bits do not overlap, so the sum
            // equals a bitwise OR. They are the values DropPostTypeRule and
            // ExpandNumbersEnglishRule each set alone, here applied in a single merge.
            mergeSource.setMode(0,4096 + 8192);
        }
        catch(UnsupportedCloseMatchModeException UCMMEx)
        {
            // When the mode is rejected, the merge is skipped and null is returned, the value the
            // interface also uses for no output.
            return null;
        }
        // merge
        return helper.getMerger().merge(input.getStreetNames(),input);
    }
}
