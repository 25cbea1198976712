/*
 * Acts as one of the split filters. It rejects a candidate split when the shared helper reports
 * illegal last-line tokens in its post address, and accepts every other split.
 */
package com.zalberio.mapmarker.XWG.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.singleline.XWG_SingleLineSplitHelper;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * removes any IAddressSplit that contains a lastline (post address)
 * with illegal lastline tokens
 */
public class IllegalLastlineTokenFilter
implements IAddressSplitFilter

{
    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
        String postaddress;
        
        // The check runs only when a main address exists. With a null or empty main address the
        // post address is never read.
        if ( ! StringUtils.isEmpty(split.getAddress().getMainAddress()) )
        {
            postaddress = split.getAddress().getPostAddress();
            return ! XWG_SingleLineSplitHelper.containsIllegalLastlineTokens(postaddress);
        }
        // always allow this
        return true;
    }

}
