package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule passes the parsed street name to the close match merger with the
 * drop direction mode bit set.  If a malformed or unknown mode is passed to
 * the merger, this rule will fail gracefully by returning null.  If a valid
 * mode is passed to the merger, this rule will return the ICloseMatchOutput
 * result of <code>helper.getMerger().merge()</code>.
 */
public class DropDirsRule implements ICloseMatchRule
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
        // set the mode
        try
        {
            // 32768 is 0x8000, the drop directionals bit. This rule uses the three-argument
            // setMode with true and pairs it with requireUniqueStreetOverlap(true) below. The mode
            // is set first. If it is rejected, the method returns before the overlap flag is
            // touched, so nothing needs resetting on that path.
            mergeSource.setMode(0,32768,true);
        }catch(UnsupportedCloseMatchModeException UCMMEx)
        {
            // gracefully return, since we don't support this rule
            return null;
        }
        // set up the parser to produce unique matches (even if they are inexacts and have different directionals)
        helper.getMergeHandler().requireUniqueStreetOverlap(true);
        // merge
        ICloseMatchOutput output = helper.getMerger().merge(input.getStreetNames(),input);
        // reset parser settings
        helper.getMergeHandler().requireUniqueStreetOverlap(false);

        // By this point the overlap flag is back to false, the normal setting the other rules
        // expect on the shared handler.
        return output;
    }
}
