/*
 * Rejects a candidate split whose trimmed main address ends in a word that the shared helper
 * classes as a prefix type. Splits whose main address is empty or a single word are accepted.
 */
package com.zalberio.mapmarker.XWG.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.singleline.XWG_SingleLineSplitHelper;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * Rejects any splits where the main address ends with a prefix, like 123 W
 */
public class MainEndsInPreTypeTokenFilter
        implements IAddressSplitFilter

{
    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
        String mainadr = split.getAddress().getMainAddress();
        if (!StringUtils.isEmpty(mainadr))
        {
            int idx;

            mainadr = mainadr.trim();
            
            idx = mainadr.lastIndexOf(' ');
            // After trimming, "123 W" gives idx 3 and tests "W". A one-word address gives -1 and
            // is accepted without being tested.
            if (idx > 0)
            {
                String test = mainadr.substring(idx + 1);

                return !XWG_SingleLineSplitHelper.isPreType(test);
            }
        }
        // always allow this
        return true;
    }
}
