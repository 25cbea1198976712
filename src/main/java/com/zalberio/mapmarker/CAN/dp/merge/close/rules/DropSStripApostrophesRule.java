package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule simply passes the parsed street name to the close match merger with
 * the S and Apostrophe stripping mode bits set.  If a malformed or unknown mode is
 * passed to the merger, this rule will fail gracefully by returning null.  If a
 * valid mode is passed to the merger, this rule will return the ICloseMatchOutput
 * result of  <code>helper.getMerger().merge()</code>.
 */
public class DropSStripApostrophesRule implements ICloseMatchRule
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
        // set up the mode (drop S + strip apostrophes)
        try
        {
            // 2048 + 512 = 2560, made of bits 0x800 and 0x200. They do not overlap, so the sum is
            // the OR of the two. 2048 is also the drop-S bit that IgnoreTypesDropSRule sends under
            // operation 5, while 512 appears only here. The mode is set before merging because
            // merge() runs against this merge source. A rejected mode returns null.
            mergeSource.setMode(0,2048 + 512);
        }
        catch(UnsupportedCloseMatchModeException UCMM)
        {
            // gracefully return, since this is an unknown mode
            return null;
        }
        // merge with S and apostrophes dropped
        return helper.getMerger().merge(input.getStreetNames(),input);
    }
}
