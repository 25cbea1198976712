/*
 * Supplies one shared, fixed array of close-match filter rules, reached through
 * getInstance().getFilterRules(). The private constructor builds the array once, in a set order.
 * The first call to getInstance creates the instance, and every later call returns that same
 * instance and therefore the same array object. Callers get the rules in array order.
 */
package com.zalberio.mapmarker.GBR;

import com.zalberio.mapmarker.GBR.filters.IgnorePunctuationDifferenceSameUprn;
import com.zalberio.mapmarker.GBR.filters.PreferApprovedLogicalStatusCode;
import com.zalberio.mapmarker.GBR.filters.PreferExactHouseNumber;
import com.zalberio.mapmarker.GBR.filters.PreferInUseBLPUStateCode;
import com.zalberio.mapmarker.GBR.filters.PreferInsideRangedHouseNumber;
import com.zalberio.mapmarker.GBR.filters.PreferNonPOBox;
import com.zalberio.mapmarker.GBR.filters.PreferPartiallyMatchedFirmName;
import com.zalberio.mapmarker.GBR.filters.PreferPerfectScoreNoCombinedNumericWords;
import com.zalberio.mapmarker.GBR.filters.PreferSingleRangeS8toS3Rule;

public class GBRFilterRules
{
    private static GBRFilterRules m_provider ;
    private ICGGECloseMatchFilterRule [] m_filterRules ;
    /**
     * Array order is the order callers receive the rules in, and leaving an entry out removes that
     * rule for every caller.
     */
    private GBRFilterRules()
    {
        /*
         * Here is where all the filter rules are defined
         * rem off any that you do not think should be used
         *
         */
        m_filterRules = new ICGGECloseMatchFilterRule []
        {  
            new PreferPerfectScoreNoCombinedNumericWords (), 
            new PreferApprovedLogicalStatusCode (), 
            new PreferInUseBLPUStateCode (),
            new PreferInsideRangedHouseNumber (),
            new PreferPartiallyMatchedFirmName (),
            new PreferNonPOBox (),
            new PreferExactHouseNumber (),
            new IgnorePunctuationDifferenceSameUprn () ,
            new PreferSingleRangeS8toS3Rule ()
        } ;
    }

    
    public static GBRFilterRules getInstance ()
    {
        // The instance is created lazily on the first call, so the rule objects are built only
        // once.
        if (m_provider == null)
            m_provider = new GBRFilterRules () ;
            
            return m_provider ;
    }

    public ICGGECloseMatchFilterRule [] getFilterRules ()
    {
        // This is the internal array itself, not a copy, so replacing an element here changes it
        // for every other caller.
        return m_filterRules ;
    }
}
