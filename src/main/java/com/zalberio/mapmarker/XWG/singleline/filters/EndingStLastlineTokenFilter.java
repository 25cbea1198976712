package com.zalberio.mapmarker.XWG.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * rejects splits whose lastline ends with an "ST" or "ST." token
 */
public class EndingStLastlineTokenFilter
        implements IAddressSplitFilter

{
    /**
     * The lastline is only examined when a main address is present, so a split with an empty main
     * address passes.
     */
    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
        String postaddress;
        if ( ! StringUtils.isEmpty(split.getAddress().getMainAddress()) )
        {
            postaddress = split.getAddress().getPostAddress();
            int len = postaddress.length();
            int idx = postaddress.lastIndexOf(' ');
            // the last token is two or three characters long
            if ( (idx > 0) && (len >= 4) && ((idx == len - 4) || (idx == len - 3)) )
            {
                String lastToken = postaddress.substring(idx + 1);
                // With idx at len-3 or len-4 the token is two or three characters, e.g. "10 MAIN
                // ST" gives idx 7, len 10 and token "ST".
                return !( ("ST".equalsIgnoreCase(lastToken)) || ("ST.".equalsIgnoreCase(lastToken)) );
            }
        }
        // always allow this
        return true;
    }
}
