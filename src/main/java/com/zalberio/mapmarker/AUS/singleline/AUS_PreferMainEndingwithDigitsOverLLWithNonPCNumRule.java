/*
 * Handles two splits where the text one parsing keeps as its main address is the other's whole
 * post address. That post address must end in a short number, and the parsing that keeps the text
 * in main is preferred.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class AUS_PreferMainEndingwithDigitsOverLLWithNonPCNumRule implements Comparator<IAddressParsing> {
    
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        
        String main = o1.getSplit().getAddress().getMainAddress();
        String lastline = o1.getSplit().getAddress().getPostAddress();
        
        String main2 = o2.getSplit().getAddress().getMainAddress();
        String lastline2 = o2.getSplit().getAddress().getPostAddress();

        
        final boolean mainEndsInNumber = StringUtils.isNotEmpty(main) && Character.isDigit(main.charAt(main.length()-1)) ;
        final boolean main2EndsInNumber = StringUtils.isNotEmpty(main2) && Character.isDigit(main2.charAt(main2.length()-1));
        
        final StringWithTokens toks1 = new StringWithTokens(lastline);
        final StringWithTokens toks2 = new StringWithTokens(lastline2);

        // At least two tokens are needed, and a numeric last token under four characters long is
        // treated as not a postcode. "SMITH ST 12" gives true and "SYDNEY 2000" gives false.
        final boolean llEndsInNonPCNumber = toks1.size() > 1 && (StringUtils.isNumeric(toks1.getLastToken()) && toks1.getLastToken().length() < 4);
        final boolean ll2EndsInNonPCNumber = toks2.size() > 1 && (StringUtils.isNumeric(toks2.getLastToken()) && toks2.getLastToken().length() < 4);
        
       

        //now do checks to see if 'GOOD' vs BAD for o1 and 2
        final boolean o1Good = mainEndsInNumber && ll2EndsInNonPCNumber && (main2!=null && main.equals(lastline2)); //main matches the other lastline, which ends in a non-postcode number
        // mainEndsInNumber already implies main2 is non-null, so the explicit null check here
        // guards main.
        final boolean o2Good = main2EndsInNumber && llEndsInNonPCNumber && (main!=null && main2.equals(lastline)); //check for opposite


        // o1Good is tested first, so when both hold o1 wins with -1.
        if (o1Good ) return -1;
        if (o2Good ) return +1;

        //last case do nothing
        return 0;
    }

}
