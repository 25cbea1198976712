package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Country : Germany The lower priority is given to the splits where Main
 * Address is a common word
 */
public class DEU_NoCommonWordInMainAddressInIntersection implements Comparator<IAddressParsing>
{

    /**
     * Compares 2 DE Address Parsing objects
     * @return int negative int if o1 is "less than" o2 positive int if o1 is
     *         "greater than" o2 0 if o1 and o2 have same priority
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        boolean o1IsStreetCommon = this.hasCommonWordInMainStreet(o1);
        boolean o2IsStreetCommon = this.hasCommonWordInMainStreet(o2);

        if (o1IsStreetCommon && !o2IsStreetCommon)
        {
            return 1;
        }
        if (!o1IsStreetCommon && o2IsStreetCommon)
        {
            return -1;
        }
        
        return 0;
    }

    /**
     * Check if any of the intersection's main addresses is a common
     * word or not.
     * 
     * @param parsing
     * @return true if the parsing is an intersection whose street parts are all
     *         empty and one of its main addresses is a common word
     */
    private boolean hasCommonWordInMainStreet(IAddressParsing parsing)
    {
        Address[] parseResult = parsing.getParse();
        // Only intersections, with two or more Addresses, are considered; single addresses never
        // count as common.
        if (parseResult.length > 1)
        {
            String mainAddress1 = parseResult[0].getMainAddress();
            String mainAddress2 = parseResult[1].getMainAddress();

            // The common-word test is skipped when either street has a pre-address or a post
            // thoroughfare type.
            if (this.checkStreetParts(parseResult))
            {
                boolean isCommonWordPresent = DEU_AddressTerm.isCommonWord(mainAddress1);
                if (!isCommonWordPresent)
                {
                    isCommonWordPresent = DEU_AddressTerm.isCommonWord(mainAddress2);
                }
                return isCommonWordPresent;
            }
        }

        return false;
    }

    /**
     * check split parts of given address
     * 
     * 
     * @param parseResult
     *            parse Result to be checked for split parts of given address
     * @return true if all the split parts are empty
     */
    private boolean checkStreetParts(Address[] parseResult)
    {
        // Reads the first two Addresses only; the caller guarantees at least two exist.
        return StringUtils.isEmpty(parseResult[0].getPreAddress()) &&
               StringUtils.isEmpty(parseResult[0].getPostThoroughfareType()) &&
               StringUtils.isEmpty(parseResult[1].getPreAddress()) &&
               StringUtils.isEmpty(parseResult[1].getPostThoroughfareType());

    }
}
