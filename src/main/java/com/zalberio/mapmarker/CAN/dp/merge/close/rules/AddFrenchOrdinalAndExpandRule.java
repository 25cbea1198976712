package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule adds the French ordinal marker to the street name and expands the
 * numbers in the resulting street name as French, using the merge source referenced
 * from the Close Match Helper.  If an unsupported or malformed mode is passed to the
 * merge source, this rule will fail gracefully by returning null.  Otherwise this
 * rule will return the ICloseMatchOutput result from
 * <code>helper.getMerger().merge()</code>.
 */
public class AddFrenchOrdinalAndExpandRule implements ICloseMatchRule
{
    /**
     * This method implements the interface method of the same name.  It mode sets and runs
     * the close match merger as described above.  If a malformed or unsupported mode is
     * passed to the merger this rule will skip execution of the merger and return null.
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

        // set up the mode: add french ordinal marker (0040) plus expand numbers
        // as French (4000).
        try
        {
            // 0x4040 is 0x4000 + 0x0040, which is 16384 + 64. Those are the two bits that
            // ExpandNumbersFrenchRule (16384) and AddFrenchOrdinalRule (64) each set alone, so
            // this one merge applies both changes together. Operation 0 is the one shared by every
            // rule that works only through mode bits. The mode goes on the helper's shared merge
            // source, so it must be set before merge() runs against it.
            mergeSource.setMode(0, 0x4040);
        }
        catch(UnsupportedCloseMatchModeException UCMMEx)
        {
            // should never happen, but we gracefully return null since the rule is unsupported
            return null;
        }
        // add french ordinal marker & expand numbers for street name on address
        return helper.getMerger().merge(input.getStreetNames(),input);
    }
}
