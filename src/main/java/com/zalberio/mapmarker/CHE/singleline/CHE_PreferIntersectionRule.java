/*
 * Ranks parsings by how many intersection street fields are filled, meaning the main address and
 * post thoroughfare type of each of the first two addresses, with higher counts sorting first.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * The comparator used to give preference to intersection parses with
 * more of their street parts filled in.
 *      
 */
public class CHE_PreferIntersectionRule implements Comparator<IAddressParsing> {


	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {

        int o1fldCnt = CheckStreetParts(o1);
        int o2fldCnt = CheckStreetParts(o2);
		// The inner expression is the ascending comparison, negated; for example, counts 3 and 2
		// give -(1) = -1, so o1 sorts first.
		return -(o1fldCnt < o2fldCnt ? -1 : (o1fldCnt == o2fldCnt ? 0 : 1));
	}

	private int CheckStreetParts(IAddressParsing parsing){
        Address[] parseResult = parsing.getParse();
        int result = 0;
        // A parse with fewer than two addresses scores 0, so any intersection with a filled field
        // beats it.
        if (parseResult.length > 1)
        {
            if (!StringUtils.isEmpty(parseResult[0].getMainAddress()))
                result++;
            if (!StringUtils.isEmpty(parseResult[0].getPostThoroughfareType()))
                result++;
            if (!StringUtils.isEmpty(parseResult[1].getMainAddress()))
                result++;
            if (!StringUtils.isEmpty(parseResult[1].getPostThoroughfareType()))
                result++;
        }
        return result;

	}
}
