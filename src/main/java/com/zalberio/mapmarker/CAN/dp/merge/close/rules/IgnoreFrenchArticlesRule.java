package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule submits the street name to the Close Match Merger with the ignore
 * French articles operation mode set and no mode bits set.  If an illegal or
 * unknown mode is passed to the merger this rule will fail gracefully by returning
 * null.  If a legal mode is passed to the merger, this rule will return the
 * ICloseMatchOutput result of <code>helper.getMerger().merge()</code>
 */
public class IgnoreFrenchArticlesRule implements ICloseMatchRule
{
    /**
     * This method implements the interface method of the same name.  It mode sets and
     * runs the close match merger as described above.  If a malformed or unknown mode
     * is passed to the merger this rule will skip execution of the merger and return null.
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
        // Only the mode setting is guarded here, so a DataSourceException from merge() below still
        // reaches the caller.
        try
        {
            // This is operation 1 with mode bits 0. Unlike the other rules, the change comes from
            // the operation selector rather than from a bit. The merge still runs on the shared
            // merge source, so the mode has to be set first. A rejected mode returns null, the
            // value the interface also uses for no output.
            mergeSource.setMode(1,0);
        }
        catch (UnsupportedCloseMatchModeException UCMMEx)
        {
            // should never happen, but just in case we gracefully return null.
            return null;
        }
        // now we submit the mode to the merger
        return helper.getMerger().merge(input.getStreetNames(),input);
    }
}
