package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule is equivalent to close match mode 0:0
 * It is a standard lookup for street types, etc.
 */
public class StandardSearchNoModsRule 
    implements ICloseMatchRule 
{

    /**
     * Creates a new <code>StandardSearchNoModsRule</code>.
     */
    public StandardSearchNoModsRule()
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
        // The mode is set explicitly even for the plain search, because an earlier rule may have
        // left flags set on the shared source.
        try
        {
            // Mode 0:0 is the combination the class comment names for a standard lookup with no
            // modifications.
            mergeSource.setMode(0, 
                    0);
        }
        catch (UnsupportedCloseMatchModeException UCMMEx)
        {
            // Null tells the caller that the standard mode could not be applied.
            return null;
        }
        // we can call merge straight from the merger
        return helper.getMerger().merge(input.getStreetNames(), input);
    }
}
