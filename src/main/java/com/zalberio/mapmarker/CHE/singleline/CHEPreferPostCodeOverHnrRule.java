package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *
 *   <p> CHEPreferPostCodeOverHnrRule is a rule for singleline parse sorting. </p>
 *   Checks twisted splits of postcode and hnr and always prefers the parsing that takes the 4 digit
 *   number as postcode instead of as hnr.
 *
 */
public class CHEPreferPostCodeOverHnrRule implements Comparator<IAddressParsing>
    {

    public int compare ( IAddressParsing o1, IAddressParsing o2 )
        {
        String postcode1 = o1.getParse()[0].getPostCode1();
        String postcode2 = o2.getParse()[0].getPostCode1();

        String hnr1 = o1.getParse()[0].getAddressNumber();
        String hnr2 = o2.getParse()[0].getAddressNumber();

        // Applies only when post code and house number are exactly swapped between the two
        // parsings.
        if (StringUtils.equals ( postcode1, hnr2 ) && StringUtils.equals ( postcode2, hnr1 )) {
	        // Equal post code lengths give no preference; otherwise the side whose post code has
	        // four characters sorts first, e.g. "8001" against "12".
	        if ( postcode1 != null && postcode2 != null && postcode1.length () == postcode2.length ()) 
	        	return 0;
            else if ( !StringUtils.isEmpty ( postcode1 ) && postcode1.length () == 4 ) 
            	return -1;
            else if ( !StringUtils.isEmpty ( postcode2 ) && postcode2.length () == 4 ) 
            	return 1;
            else 
            	return 0;
        }
        else return 0;
    }

}
