/*
 * Demotes parsings whose postcode sits between words of the input post address. A parsing is
 * favoured when its postcode starts or ends that post address and the other parsing's postcode
 * does not.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *  Country                         : Germany
 *  The results where Postcode in between 2 words should be demoted
 *
 */
public class DEU_DemoteAddressWithPCInBetween2Words implements Comparator<IAddressParsing> 
{
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        final String o1_PA = o1.getSplit().getAddress().getPostAddress();
        final String o2_PA = o2.getSplit().getAddress().getPostAddress();

        // Both inputs need a non-empty post address; otherwise the pair is left unranked.
        if ((StringUtils.isEmpty(o1_PA)) || (StringUtils.isEmpty(o2_PA)))
        {
            return 0;
        }

        final String o1_PC = o1.getParse()[0].getPostCode1();
        final String o2_PC = o2.getParse()[0].getPostCode1();

        boolean considerO1 = false;
        boolean considerO2 = false;

        // Only when both postcodes are non-null can either side be marked. A lone postcode
        // therefore gives no preference.
        if ((o1_PC != null) && (o2_PC != null))
        {
           // For post address "10115 Berlin" with postcode "10115", startsWith holds. For "Alt
           // 10115 Berlin" neither test holds, so that parsing counts as postcode-in-between.
           if (o1_PA.startsWith(o1_PC) || (o1_PA.endsWith(o1_PC)))
           {
               considerO1 = true;
           }

           if (o2_PA.startsWith(o2_PC) || (o2_PA.endsWith(o2_PC)))
           {
               considerO2 = true;
           }
        }

        if (considerO1 && !considerO2)
        {
            // Negative puts o1 first: o1 has its postcode at an edge while o2 does not.
            return -1;
        }

        if (!considerO1 && considerO2)
        {
            return 1;
        }

        return 0;
    }
}
