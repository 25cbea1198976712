package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule simply appends the letter S to the parsed street name and passes
 * it to the close match merger.  If a malformed or unknown mode is passed to
 * the merger this rule will fail gracefully by returning null.
 */
public class AppendSToMainAddressRule implements ICloseMatchRule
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
        // set up the mode (add S to the street name)
        try{
            // 1 is the lowest mode bit, the append-S change alone under operation 0.
            // IgnoreTypesAddSRule sends the same bit under operation 5. The mode must be set
            // before merge(), since both act through the helper's shared merge source. Returning
            // null on a rejected mode matches the interface's no-output result, so a caller cannot
            // tell the two apart.
            mergeSource.setMode(0,1);
        }
        catch(UnsupportedCloseMatchModeException UCMMEx)
        {
            // gracefully fail, we don't support this mode
            return null;
        }
        // merge the input
        return helper.getMerger().merge(input.getStreetNames(),input);
    }
}
