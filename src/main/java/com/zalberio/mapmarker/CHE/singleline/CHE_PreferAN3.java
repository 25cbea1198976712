package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * This comparator is used to compare parses and prefer the one
 * that has an AN3 value longer than two characters without digits
 * when the other has no AN3 value.
 *       
 */
public class CHE_PreferAN3 implements Comparator<IAddressParsing> {


	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
	    String o1_An3 = o1.getParse()[0].getAreaName3();
        String o2_An3 = o2.getParse()[0].getAreaName3();
        
        // An AN3 value is preferred over none only if it is longer than 2 characters and has no
        // digits: "Bern" wins against empty, "ZH" does not.
        if ((!org.apache.commons.lang3.StringUtils.isEmpty(o1_An3)
                && org.apache.commons.lang3.StringUtils.isEmpty(o2_An3)) && (o1_An3.length() > 2 && !StringUtils.containsAny(o1_An3, "1234567890"))) {
            return -1;
        } else if((org.apache.commons.lang3.StringUtils.isEmpty(o1_An3)
                    && !org.apache.commons.lang3.StringUtils.isEmpty(o2_An3) && (o2_An3.length() > 2 && !StringUtils.containsAny(o2_An3, "1234567890")))) {
            return 1;
        }
		 
		return 0;
	}
}
