package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule simply passes the parsed street name to the close match merger
 * with the Ignore Types logic set as the next operation, and with the drop S
 * from streets mode bit set.  The parser is also instructed to be unique on
 * street name attributes.  If a malformed or unknown mode is passed to the
 * merger, this rule will fail gracefully by returning null.  If a valid mode
 * is passed to the merger, this rule will return the ICloseMatchOutput result
 * of <code>helper.getMerger().merge()</code>.
 */
public class IgnoreTypesDropSRule implements ICloseMatchRule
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
        // set up the mode (ignore types + drop S)
        try{
            // This is operation 5 with bit 2048, the same drop-S bit that
            // DropSStripApostrophesRule combines with 512 under operation 0. It goes through the
            // three-argument setMode with true. The overlap flag is switched on only after the
            // mode is accepted, so the null return here needs no reset. After the merge, the flag
            // goes back to false for later rules sharing the handler.
            mergeSource.setMode(5,2048,true);
        }
        catch(UnsupportedCloseMatchModeException UCMMEx)
        {
            // gracefully return
            return null;
        }
        // set up the parser to produce unique matches (even if they are inexacts and have different class IDs)
        helper.getMergeHandler().requireUniqueStreetOverlap(true);
        // now run the merge
        ICloseMatchOutput output = helper.getMerger().merge(input.getStreetNames(),input);
        // reset the handler back to normal operation
        helper.getMergeHandler().requireUniqueStreetOverlap(false);

        // return merge result
        return output;
    }
}
