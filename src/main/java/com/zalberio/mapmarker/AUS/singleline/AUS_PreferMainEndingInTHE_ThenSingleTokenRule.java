package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Comparator;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * If an address has a single token at end of main after THE, then prefer that. Good for suburbs
 * where we want the lastword to be the suburb.
 */
public class AUS_PreferMainEndingInTHE_ThenSingleTokenRule implements Comparator<IAddressParsing> {

    public AUS_PreferMainEndingInTHE_ThenSingleTokenRule() {
    }
    
    public int compare(IAddressParsing a, IAddressParsing b) {
       int a_numTokensAfterThe = this.countTokensAfterThe(a);
       int b_numTokensAfterThe = this.countTokensAfterThe(b);

        // Exactly one token after THE wins; zero or several are treated alike.
        if (a_numTokensAfterThe == 1 && b_numTokensAfterThe != 1) return -1;
        if (a_numTokensAfterThe != 1 && b_numTokensAfterThe == 1) return +1;
            
        return 0;

    }

    private int countTokensAfterThe(IAddressParsing addParsingP) {
        
        Address a = SingleLineUtils.getFirstParsedAddress(addParsingP);
        String main = a.getMainAddress();
        if (StringUtils.isEmpty(main)) return 0;
        StringTokenizer st = new StringTokenizer(main);
        
        int count = st.countTokens();
        // THE held as pre-address counts every main token as following it; "THE ENTRANCE" gives 1.
        if (StringUtils.equals("THE", a.getPreAddress())) return count;
        // Without a pre-address THE, main needs THE plus at least one more token.
        if (count < 2) return 0; //probably shouldn't happen
        
        int curToken = 0;
        while(st.hasMoreTokens()) {
            curToken++;
            String token = st.nextToken();
            // Case-insensitive; uses the first THE. In "X THE Y", count 3 minus position 2 gives
            // 1.
            if ("THE".equalsIgnoreCase(token)) {
                return count - curToken;
            }
        }
        return 0;//probably shouldn't happen
          
    }
    
    
}
