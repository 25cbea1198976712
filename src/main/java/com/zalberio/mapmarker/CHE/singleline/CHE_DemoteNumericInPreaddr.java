/*
 * Sorts a parsing after the other when its first address has a pre-address for which
 * StringUtilities.hasNumeric is true and the other's pre-address has none.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHE_DemoteNumericInPreaddr implements Comparator<IAddressParsing>{

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        if((o1.getSplit().getAddress().getMainAddress() != null) && (o2.getSplit().getAddress().getMainAddress() != null)){

            String preAddress1 = o1.getParse()[0].getPreAddress();
            String preAddress2 = o2.getParse()[0].getPreAddress();

            // Both pre-addresses must be filled, and both split inputs must have a main address.
            // If either pre-address is empty the rule returns 0, so a parse without a pre-address
            // is never judged here.
            if(!StringUtils.isEmpty(preAddress1) && !StringUtils.isEmpty(preAddress2)){
                boolean hasNum1 = StringUtilities.hasNumeric(preAddress1);
                boolean hasNum2 = StringUtilities.hasNumeric(preAddress2);

                if(hasNum1 && !hasNum2){
                    return 1;
                }else if(!hasNum1 && hasNum2){
                    return -1;
                }
            }
        }
        return 0;
    }
}
