package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule is equivalent to close match mode 2:512
 * It is a standard soundex match that strips out 
 * space and apostrophes
 */
public class StripApostrophesSoundexRule 
    implements ICloseMatchRule 
{

    /**
     * Creates a new <code>StripApostrophesSoundexRule</code>.
     */
    public StripApostrophesSoundexRule()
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
        // The mode is reset before every merge, because the merge source is shared between rules.
        try
        {
            // Mode 2:512 is the combination the class comment names for a soundex match that
            // strips spaces and apostrophes.
            mergeSource.setMode(
                    2,
                    512
                );
        }
        catch (UnsupportedCloseMatchModeException UCMMEx)
        {
            // Null signals that this mode is not supported by the merge source.
            return null;
        }
        // we can call merge straight from the merger
        return helper.getMerger().merge(input.getStreetNames(), input);
    }
}
