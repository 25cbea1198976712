package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.CAN.dp.merge.close.UnsupportedCloseMatchModeException;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This rule finds all the matches with English to French types table lookups 
 *     and no French articles
 * It is equivalent to close match mode 1:2
 */
public class NoFrenchArticlesEnglishToFrenchTypesRule 
    implements ICloseMatchRule 
{

    /**
     * Creates a new <code>NoFrenchArticlesEnglishToFrenchTypesRule</code>.
     */
    public NoFrenchArticlesEnglishToFrenchTypesRule()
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
        // get the merge soruce
        ICloseMatchMergeSource mergeSource = helper.getMergeSource();
        // The mode is set on the shared merge source before every merge, so that this rule never
        // runs with a mode left behind by an earlier rule.
        try
        {
            // Mode 1:2 is the combination the class comment names for English to French type
            // lookups without French articles.
            mergeSource.setMode(
                    1, 
                    2 
                );
        }
        catch (UnsupportedCloseMatchModeException UCMMEx)
        {
            // A null result means the merge source cannot run in this mode, and the merge is then
            // skipped entirely.
            return null;
        }
        // we can call merge straight from the merger
        return helper.getMerger().merge(input.getStreetNames(), input);
    }
}
