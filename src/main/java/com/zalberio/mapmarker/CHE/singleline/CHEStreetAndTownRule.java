/*
 * Orders two parsings by whether their first address has a street. Among parsings that agree on
 * having a post code and on having an AN3 value, the one whose main address and AN3 both stay
 * non-empty after CHE_AddressTerm.stripArticles sorts first, provided the other has no main
 * address.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHEStreetAndTownRule implements Comparator<IAddressParsing> {

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        // Only index 0 of each parse is read. Any difference in whether a post code or AN3 is
        // present leaves the result at 0, so other rules settle it.
        if ((StringUtils.isEmpty(o1.getParse()[0].getPostCode1()) == StringUtils.isEmpty(o2
                .getParse()[0].getPostCode1()))
                && (StringUtils.isEmpty(o1.getParse()[0].getAreaName3()) == StringUtils
                        .isEmpty(o2.getParse()[0].getAreaName3()))) {

            boolean hasStreet1 = !StringUtils.isEmpty(o1.getParse()[0].getMainAddress());
            boolean hasStreet2 = !StringUtils.isEmpty(o2.getParse()[0].getMainAddress());

            if(hasStreet1 && !hasStreet2 && !StringUtils.isEmpty(CHE_AddressTerm.stripArticles(o1.getParse()[0].getMainAddress()))
                    && !StringUtils.isEmpty(CHE_AddressTerm.stripArticles(o1.getParse()[0].getAreaName3()))){
                return -1;
            }else if(!hasStreet1 && hasStreet2 && !StringUtils.isEmpty(CHE_AddressTerm.stripArticles(o2.getParse()[0].getMainAddress()))
                    && !StringUtils.isEmpty(CHE_AddressTerm.stripArticles(o2.getParse()[0].getAreaName3()))){
                return 1;
            }
        }
        return 0;
    }

}
