package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.CHE.parser.CHE_Abbreviations;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *
 *   <p> CHECantonInCityRule is a rule for singleline parse sorting. </p>
 *   This rule  considers the special case of city and canton parts when the input misses the canton
 *   but the city name has a canton abbreviation.
 *
 */
public class CHECantonInCityRule implements Comparator<IAddressParsing>
    {

    public int compare ( IAddressParsing o1, IAddressParsing o2 )
        {
        String city1 = o1.getParse()[0].getAreaName3();
        String city2 = o2.getParse()[0].getAreaName3();
        
        // The rule only decides between two different, non-empty city names; case differences
        // alone count as equal.
        if (StringUtils.isEmpty(city1) || StringUtils.isEmpty(city2) || StringUtils.equalsIgnoreCase(city1, city2)) {
        	//either city1 or city2 is empty or city names are equal so nothing to do here
	        return 0;
        }

        String canton1 = CHE_Abbreviations.getCantonFromAbbreviation(city1);
        String canton2 = CHE_Abbreviations.getCantonFromAbbreviation(city2);
        
        //if one city yields no canton and the other does, prefer the one without canton
        if (StringUtils.isEmpty(canton1) && !StringUtils.isEmpty(canton2)) {
        	return -1;
        } else if (StringUtils.isEmpty(canton2) && !StringUtils.isEmpty(canton1)) {
        	return 1;
        } else {
        	// Both or neither having a canton leaves the order to later rules.
        	return 0;
        }
    }

}
