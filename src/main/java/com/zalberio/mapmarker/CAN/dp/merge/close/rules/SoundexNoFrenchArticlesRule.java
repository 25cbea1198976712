package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule is equivalent to close match mode 2:8
 * It uses a soundex match without French articles
 */
public class SoundexNoFrenchArticlesRule 
    implements ICloseMatchRule 
{

    /**
     * Creates a new <code>SoundexNoFrenchArticlesRule</code>.
     */
    public SoundexNoFrenchArticlesRule()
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
        // The mode is set on every call, because other rules change it on the same shared merge
        // source.
        try
        {
            // Mode 2:8 is the combination the class comment names for a soundex match without
            // French articles.
            mergeSource.setMode(2, 
                    8);
        }
        catch (UnsupportedCloseMatchModeException UCMMEx)
        {
            // A null result means the mode is unsupported and no merge is run.
            return null;
        }
        // we can call merge straight from the merger
        return helper.getMerger().merge(input.getStreetNames(), input);
    }
}
