package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class AUS_PreferNonNumericPossiblePlaceRule implements Comparator<IAddressParsing> {
    
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        
        // The additional-field values are cast to String.
        String possiblePlace1 = (String)o1.getParse()[0].getAdditionalFields().get("POSSIBLE_PLACE_NAME");
        String possiblePlace2 = (String)o2.getParse()[0].getAdditionalFields().get("POSSIBLE_PLACE_NAME");
       
       
        // isNumeric is false for null and empty; o1 wins when o2's place is all digits and o1's is
        // missing or starts with a digit. An empty place name counts as missing.
        if (StringUtils.isNumeric(possiblePlace2) && (StringUtils.isEmpty(possiblePlace1) || Character.isDigit(possiblePlace1.charAt(0)))) {
           return -1; //the other possible place is numeric and this one is missing or starts with a digit
        }
        if (StringUtils.isNumeric(possiblePlace1) && (StringUtils.isEmpty(possiblePlace2) || Character.isDigit(possiblePlace2.charAt(0)))) {
           return 1; 
         }
       return 0;
        

        

    }

}
