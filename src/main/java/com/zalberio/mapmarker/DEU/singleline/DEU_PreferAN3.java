/*
 * Prefers the parsing whose first Address has a non-empty area name 3. When both or neither have
 * it, they rank equal.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *  Country                         : Germany
 *  prefers the results which has AN3
 *
 *
 */
public class DEU_PreferAN3 implements Comparator<IAddressParsing>
{
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        final String o1_An3 = o1.getParse()[0].getAreaName3();
        final String o2_An3 = o2.getParse()[0].getAreaName3();

        // Negative ranks o1 first; for example "Berlin" against empty or null returns -1.
        if (!StringUtils.isEmpty(o1_An3) && StringUtils.isEmpty(o2_An3))
        {
            return -1;
        }

        if (StringUtils.isEmpty(o1_An3) && !StringUtils.isEmpty(o2_An3))
        {
            return 1;
        }

        return 0;
    }
}
