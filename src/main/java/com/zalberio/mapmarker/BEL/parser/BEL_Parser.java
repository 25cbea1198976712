/*
 * Runs the base parser, then cuts the first house-number suffix of the first parsed address down
 * to its first character; all other parse results are returned untouched.
 */
package com.zalberio.mapmarker.BEL.parser;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

public class BEL_Parser extends CGGEParser1 {

    @Override
    public ParsedAddress[] parse(InputAddress addr,
            ICGGEScorer scorer) {
        ParsedAddress[] pAddrArray = super.parse(addr, scorer);
        if(pAddrArray!=null && pAddrArray.length>0){
            AddressNumber addrNum = pAddrArray[0].getAddressNumber();
            // Example: a suffix of "bis" becomes "b"; null, empty and one-character suffixes are
            // left as they are.
            if(addrNum!=null && addrNum.getHnrSuffix1()!=null && addrNum.getHnrSuffix1().length()>1){
                addrNum.setHnrSuffix1(addrNum.getHnrSuffix1().substring(0, 1));
            }
        }
        return pAddrArray;
    }

}
