package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule simply passes the parsed street name to the close match merger
 * with the directional swap mode bit set.  If a malformed or unknown mode is
 * passed to the merger, this rule will fail gracefully by returning null.  If
 * a valid mode is passed to the merger, this rule will return the
 * ICloseMatchOutput result of <code>helper.getMerger().merge()</code>.
 */
public class DirectionalSwapRule implements ICloseMatchRule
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
        // get a reference to the merge source object
        ICloseMatchMergeSource mergeSource = helper.getMergeSource();
        // set up the desired mode (match directional swap)
        try{
            // 1024 is 0x400, the directional swap bit alone under operation 0. DropDirsRule uses
            // the three-argument setMode and changes the unique street overlap flag; this rule
            // does neither. The mode is set on the shared merge source first, because merge()
            // below runs against it. A rejected mode returns null, which the interface also uses
            // when nothing matched.
            mergeSource.setMode(0,1024);
        }
        catch(UnsupportedCloseMatchModeException UCMMEx)
        {
            // gracefully return since we don't support this rule
            return null;
        }
        // Attempt to match the raw input
        return helper.getMerger().merge(input.getStreetNames(),input);
    }
}
