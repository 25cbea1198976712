/*
 * Prefers a parsing whose split main address ends in a digit and has a post address over one whose
 * split has no main address. The other parsing's first parse must also keep a SAVED_POSSIBLE_STATE
 * additional field and a non-null area name 3.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class AUS_PreferMainEndingWithDigitsOverNoMainRule implements Comparator<IAddressParsing> {
    
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        
        String main = o1.getSplit().getAddress().getMainAddress();
        String lastline = o1.getSplit().getAddress().getPostAddress();
        
        String main2 = o2.getSplit().getAddress().getMainAddress();
        String lastline2 = o2.getSplit().getAddress().getPostAddress();
        
        
        // isNotEmpty stops charAt(length-1) failing on null or empty text: "UNIT 5" gives true and
        // "5 SMITH ST" gives false.
        final boolean mainEndsInNumber = StringUtils.isNotEmpty(main) && Character.isDigit(main.charAt(main.length()-1));
        final boolean main2EndsInNumber = StringUtils.isNotEmpty(main2) && Character.isDigit(main2.charAt(main2.length()-1));
        
        // Main comes from the split while the state and area name 3 come from the first parse.
        final boolean o2MeetsCondition = main2 == null &&  o2.getParse()[0].getAdditionalFields().get("SAVED_POSSIBLE_STATE") !=null && o2.getParse()[0].getAreaName3()!=null;
        final boolean o1MeetsCondition = main == null && o1.getParse()[0].getAdditionalFields().get("SAVED_POSSIBLE_STATE") !=null && o1.getParse()[0].getAreaName3()!=null;
      

        //now do checks to see if 'GOOD' vs BAD for o1 and 2 (each element must have main and last line address)
        final boolean o1Good = (main != null && lastline != null && mainEndsInNumber);
        final boolean o2Good = (main2 != null && lastline2 != null && main2EndsInNumber);
//  now do checks for switching preferences

        if (o1Good && o2MeetsCondition) return -1;
        // If both o1Good and o2MeetsCondition hold, the first check returns -1 before this one is
        // reached.
        if (o2Good && o1MeetsCondition) return +1;

        //last case do nothing
        return 0;
    }



}
