package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *
 *   <p> CHEPreferCityAfterStreetRule is a rule for singleline parse sorting. <p>
 *   If neither parsing has a thoroughfare type and city and main address are swapped between them,
 *   the parsing that does not come from a reverse split is preferred (CHE).
 *
 */
public class CHEPreferCityAfterStreetRule implements Comparator<IAddressParsing>
    {

    public int compare ( IAddressParsing o1, IAddressParsing o2 )
        {
        // Any thoroughfare type on either side means this rule gives no preference.
        if ( !StringUtils.isEmpty ( o1.getParse ()[0].getPreThoroughfareType ()) ||
                !StringUtils.isEmpty ( o1.getParse()[0].getPostThoroughfareType ()) ||
                !StringUtils.isEmpty ( o2.getParse()[0].getPreThoroughfareType ()) ||
                !StringUtils.isEmpty ( o2.getParse()[0].getPostThoroughfareType ()) ) return 0;

        String city1 = o1.getParse()[0].getAreaName3();
        String city2 = o2.getParse()[0].getAreaName3();

        String street1 = o1.getParse()[0].getMainAddress();
        String street2 = o2.getParse()[0].getMainAddress();

        // Applies only when city and main address are exactly swapped; the parsing that is not
        // from a reverse split sorts first.
        if (StringUtils.equals ( city1, street2 ) && StringUtils.equals ( city2, street1 )) {
        	if ( o1.getSplit().isFromReverseSplit() == o2.getSplit().isFromReverseSplit()) return 0;
        	if ( o1.getSplit().isFromReverseSplit()) {
		        return 1;
        	}
	        else {
	        	return -1;
	        }
        }
        else {
	        return 0;
        }
    }

}
