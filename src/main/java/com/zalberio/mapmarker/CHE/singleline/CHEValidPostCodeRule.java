/*
 * Sorts first the parsing whose first address carries a plausible Swiss post code, and returns 0
 * when both or neither do.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHEValidPostCodeRule implements Comparator<IAddressParsing>{

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean hasValidPC1 = hasValidPC(o1);
        boolean hasValidPC2 = hasValidPC(o2);

        if (hasValidPC1 && !hasValidPC2) {
            return -1;
        } else if (!hasValidPC1 && hasValidPC2) {
            return 1;
        }
        return 0;
    }

    private boolean hasValidPC(IAddressParsing parsing)
    {
        String pc = parsing.getParse()[0].getPostCode1();

        if (pc == null || StringUtils.isEmpty(pc)) {
            return false;
        }
        String inputPost = parsing.getSplit().getAddress().getPostAddress();
        // A post code counts only if it has exactly four characters and appears literally in the
        // split's input post address; for example "8001" from "8001 Zürich" passes, but "801" does
        // not.
        if (pc.length() == 4 && inputPost.contains(pc)) {
            return true;
        }
        return false;
    }

}
