package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *  Country                         : Germany
 *  prefers a five-digit Postcode that is present in the input post address
 *
 */
public class DEUValidPostCodeRule implements Comparator<IAddressParsing> 
{

    /**
     * Compare 2 IAddressParsing
     * 
     * @param IAddressParsing
     *            left left parse result to compare
     * @param IAddressParsing
     *            right right parse result to compare
     * 
     * @return int negative int if left is "greater than" right positive int if
     *         left is "less than" right 0 if right and left have same priority
     */
    @Override
    public int compare(IAddressParsing left, IAddressParsing right) 
    {
        boolean leftHasValidPC = hasValidPC(left);
        boolean rightHasValidPC = hasValidPC(right);

        if (leftHasValidPC && !rightHasValidPC)
        {
            return -1;
        }

        if (!leftHasValidPC && rightHasValidPC)
        {
            return 1;
        }

        return 0;
    }

    /**
     * Check if Postcode of the result has a valid data or not.
     * 
     * @param IAddressParsing
     *            parsing
     * @return true if the postcode has five characters and occurs in the input post address.
     */
    private boolean hasValidPC(IAddressParsing parsing) 
    {
        String pc = parsing.getParse()[0].getPostCode1();
        // Empty or null postcode is never valid.
        if ((pc == null) || (StringUtils.isEmpty(pc)))
        {
            return false;
        }

        // The input post address must not be null here, since a postcode exists and contains is
        // called on it.
        String inputPost = parsing.getSplit().getAddress().getPostAddress();

        // Only length is checked, not digits; the postcode must also appear verbatim in the input
        // post address.
        if ((pc.length() == 5) && (inputPost.contains(pc)))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
