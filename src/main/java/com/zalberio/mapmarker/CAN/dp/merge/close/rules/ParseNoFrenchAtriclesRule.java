package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule does no parity point processing, and 
 *     parses the English name into pre-direction, pre-name, pre-type 
 *     name parts and post-direction and post-type company name parts,
 *     then removes all the French articles and then does standard 
 *     search.  This ensure that matches can be found in English
 * It is equivalent to close match mode 0:16
 */

public class ParseNoFrenchAtriclesRule 
    implements ICloseMatchRule 
{

    /**
     * Creates a new <code>ParseNoFrenchAtriclesRule</code>.
     */
    public ParseNoFrenchAtriclesRule()
    {
    }
    
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchRule#apply(com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord, com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper)
     */
    @Override
    public ICloseMatchOutput apply(
            SingleSACMergeInputRecord input, 
            ICloseMatchHelper helper)
            throws DataSourceException 
    {
        // get the merge source
        ICloseMatchMergeSource mergeSource = helper.getMergeSource();
        // The mode must be set before the merge is called, because the merger reads its search
        // behaviour from the shared merge source.
        try
        {
            // Mode 0:16 is the combination the class comment names for parsing the name and
            // removing French articles before a standard search.
            mergeSource.setMode(
                    0, 
                    16
                );
        }
        catch (UnsupportedCloseMatchModeException UCMMEx)
        {
            // If the source rejects this mode, null is returned and no merge is attempted for the
            // record.
            return null;
        }
        // we can call merge straight from the merger
        return helper.getMerger().merge(input.getStreetNames(), input);
    }
}
