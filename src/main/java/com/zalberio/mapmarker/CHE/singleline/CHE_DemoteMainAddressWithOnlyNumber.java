/*
 * Sorts a parsing after the other when its first address has no pre-address and a main address
 * that is nothing but a single all-digit token, such as "12".
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHE_DemoteMainAddressWithOnlyNumber implements
        Comparator<IAddressParsing>{

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        // Both split inputs must have a main address; otherwise the rule abstains with 0.
        if((o1.getSplit().getAddress().getMainAddress() != null) && (o2.getSplit().getAddress().getMainAddress() != null)){

            String mainAddr1 = o1.getParse()[0].getMainAddress();
            String mainAddr2 = o2.getParse()[0].getMainAddress();

            // "12" is flagged, while "12a" fails isNumeric and "12 Rue" has two tokens, so neither
            // of those is.
            boolean b1Starts = StringUtils.isEmpty(o1.getParse()[0].getPreAddress()) && !StringUtils.isEmpty(mainAddr1) && (mainAddr1.trim().split(" ").length == 1) && StringUtils.isNumeric(mainAddr1);
            boolean b2Starts = StringUtils.isEmpty(o2.getParse()[0].getPreAddress()) && !StringUtils.isEmpty(mainAddr2) && (mainAddr2.trim().split(" ").length == 1) && StringUtils.isNumeric(mainAddr2);

            if(b1Starts && !b2Starts){
                return 1;
            }else if(!b1Starts && b2Starts){
                return -1;
            }

        }
        return 0;
    }
}
