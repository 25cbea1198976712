/*
 * Ranks two single-line parsings so that the one whose first parsed address has both a house
 * number and a non-empty level type sorts first. compare calls hasLevelTypeAndHouseNum on each
 * side and returns 0 when both or neither qualify, so other rules decide those pairs.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.AUS.AUS_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefer an address with a level type and a house number over one without.
 */
public class AUS_PreferLevelInMainRule implements Comparator<IAddressParsing> {

    static Set<String> levelSet;
    
    static {
        HashSet<String> temp = new HashSet<String>();
        
        temp.add("LVL");
        temp.add("LEVEL");
        
        levelSet = Collections.unmodifiableSet(temp);
    }
    public AUS_PreferLevelInMainRule() {
    }
    
/**
 * Prefer to find a level type with a house number.
 */
    public int compare(IAddressParsing a, IAddressParsing b) {
       boolean a_hasDoor = this.hasLevelTypeAndHouseNum(a);
       boolean b_hasDoor = this.hasLevelTypeAndHouseNum(b);

        // A negative result puts a first: for example, a with level type "LEVEL" and number "12"
        // against b with no level gives -1.
        if (a_hasDoor && !b_hasDoor) return -1;
        if (!a_hasDoor && b_hasDoor) return +1;
            
        return 0;

    }
    
    private boolean hasLevelTypeAndHouseNum(IAddressParsing addParsingP) {
        
        Address a = SingleLineUtils.getFirstParsedAddress(addParsingP);
        if (StringUtils.isEmpty(a.getAddressNumber())) return false;
        // The level type is only read from AUS_ParsedAddress, so any other Address subtype never
        // qualifies.
        if (a instanceof AUS_ParsedAddress == false) return false;//panic
        
        AUS_ParsedAddress austest = (AUS_ParsedAddress) a;
        String level;
        // A null or empty level type both give false.
        if ( (level = austest.getLevelType()) == null) return false;
        return (!StringUtils.isEmpty(level));
                
    }
    
    
}
