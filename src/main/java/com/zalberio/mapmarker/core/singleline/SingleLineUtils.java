/*
 * Helpers returning the first or last address parse of a parsing; both expect a non-empty parse
 * array, or the index access throws.
 */
package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.common.Address;

public class SingleLineUtils {
    
    public static Address getLastParsedAddress(IAddressParsing parsing) {
        Address[] parses = parsing.getParse();
        return parses[parses.length-1];
    }
    
    public static Address getFirstParsedAddress(IAddressParsing parsing) {
        Address[] parses = parsing.getParse();
        return parses[0];
    }
    
}
