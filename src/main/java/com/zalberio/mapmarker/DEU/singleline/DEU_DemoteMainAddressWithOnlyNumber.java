/*
 * Demotes a parsing whose parsed main address is a single word containing a number. The check
 * applies only when both inputs carry a main address.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *  Country                         : Germany
 *  Given less preference to the mainaddress being a single word that contains numbers
 *
 */
public class DEU_DemoteMainAddressWithOnlyNumber implements Comparator<IAddressParsing> 
{
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) 
    {
        // These are the split's input main addresses, not the parsed ones. If either is null, the
        // pair is left unranked.
        if (o1.getSplit().getAddress().getMainAddress() == null || o2.getSplit().getAddress().getMainAddress() == null)
        {
            return 0;
        }

        final String mainAddr1 = o1.getParse()[0].getMainAddress();
        final String mainAddr2 = o2.getParse()[0].getMainAddress();

        boolean b1Starts = false;
        boolean b2Starts = false;
        // A single word means that splitting the trimmed value on spaces gives one element. For
        // example, "B96" is one word with a digit and gets flagged, while "Hauptstraße 5" has two
        // words and does not.
        if (!StringUtils.isEmpty(mainAddr1) && mainAddr1.trim().split(" ").length == 1)
        {
            // The digit test is delegated to StringUtilities.hasNumeric. Empty main addresses stay
            // unflagged.
            b1Starts = StringUtilities.hasNumeric(mainAddr1);
        }
        if (!StringUtils.isEmpty(mainAddr2) && mainAddr2.trim().split(" ").length == 1)
        {
            b2Starts = StringUtilities.hasNumeric(mainAddr2);
        }

        if (b1Starts && !b2Starts)
        {
            // Positive moves o1 after o2, because only o1 has the lone numeric word.
            return 1;
        }
        else if (!b1Starts && b2Starts)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }
}
