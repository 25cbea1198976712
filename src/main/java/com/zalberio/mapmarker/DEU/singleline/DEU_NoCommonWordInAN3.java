package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * 
 * Country : Germany
 * Rule about a common word in Areaname3; it currently
 * gives no preference to either result
 *
 */
public class DEU_NoCommonWordInAN3 implements Comparator<IAddressParsing> {

    /**
     * Compare 2 Address Parsing objects; always of same priority
     *
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) 
    {
        // Always returns 0, so its place in the rule list has no effect on ordering.
        return 0;
    }

    /**
     * Not called from compare.
     */
    private boolean hasCommonWordInAN3(IAddressParsing parsing) 
    {
        boolean isCommonWordPresent = false;
        Address[] parseResult = parsing.getParse();
        if (parseResult.length > 0) 
        {
            String an3 = parseResult[0].getAreaName3();
            isCommonWordPresent = (an3 != null && DEU_AddressTerm.isCommonWord(an3));
        }

        return isCommonWordPresent;
    }
}
