package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule simply passes the parsed street name to the close match merger with
 * the mode bit set for incorrect ordinals.  If a malformed or unknown mode is
 * passed to the merger, this rule will fail gracefully by returning null.  If a
 * valid mode is passed to the merger, this rule will return the ICloseMatchOutput
 * result of <code>helper.getMerger().merge()</code>.
 */
public class IncorrectOrdinalsOnInputRule implements ICloseMatchRule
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
        // set up the proper mode (incorrect ordinals)
        try{
            // 4 is 0x4, the incorrect ordinals bit alone under operation 0, and no other rule here
            // sets it. The mode is set on the helper's shared merge source before merge() runs
            // against that source. A rejected mode returns null, which the interface also uses for
            // a merge with no output, so a caller cannot tell the two apart.
            mergeSource.setMode(0,4);
        }
        catch(UnsupportedCloseMatchModeException UCMMEx)
        {
            // gracefully return;
            return null;
        }
        // now run the merge
        return helper.getMerger().merge(input.getStreetNames(),input);
    }
}
