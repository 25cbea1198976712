package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.AUS.parser.AUS_Directionals;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * If the postthoroughfaretype is populated, prefer the result whose main address does NOT have a street type
 * word followed by a misc (non-directional) word.
 * 
 */
public class AUS_NoMiscWordEndingMainWhenPostTypePopulated implements Comparator<IAddressParsing> {

    /**
     * Same idea as the list in the city rule but with BAY instead of MALL; the two lists are kept
     * separately.
     */
    private final static List<String> commonStreetTypes;

    static {

        ArrayList<String> temp = new ArrayList<String>();

        temp.add("STREET");
        temp.add("ROAD");
        temp.add("AVENUE");
        temp.add("RD");
        temp.add("AVE");
        temp.add("LANE");
        temp.add("ESPLANADE");
        temp.add("DRIVE");
        temp.add("CIRCUIT");
        temp.add("PLACE");
        temp.add("WALK");
        temp.add("COURT");
        temp.add("VIEW");
        temp.add("BOULEVARD");
        temp.add("BLVD");
        temp.add("HWY");
        temp.add("BAY");
       
        commonStreetTypes = Collections.unmodifiableList(temp);
    }

    public AUS_NoMiscWordEndingMainWhenPostTypePopulated() {
    }

    //prefer NOT to have misc word ending lead
    public int compare(IAddressParsing a, IAddressParsing b) {

        boolean a_hasTypeInMiddleOfMain = this.hasStreetTypeInMiddleOfMainAndPostTypeSet(a);
        boolean b_hasTypeInMiddleOfMain = this.hasStreetTypeInMiddleOfMainAndPostTypeSet(b);


        if (a_hasTypeInMiddleOfMain && !b_hasTypeInMiddleOfMain) {
            return +1;
        }

        if (!a_hasTypeInMiddleOfMain && b_hasTypeInMiddleOfMain) {
            return -1;
        }


        return 0;

    }

    /**
     * Applies only when both the post thoroughfare type and the main address are non-empty.
     */
    private boolean hasStreetTypeInMiddleOfMainAndPostTypeSet(IAddressParsing addressP) {

        Address a = SingleLineUtils.getFirstParsedAddress(addressP);
        if (StringUtils.isEmpty(a.getPostThoroughfareType())) {
            return false;//only check here if postType set
        }
        if (StringUtils.isEmpty(a.getMainAddress())) {
            return false; //in case main is null

        }
        String main = a.getMainAddress();

        //okay scan each token in the main line
        StringWithTokens toks = new StringWithTokens(main);
        // A single token cannot have a street type followed by another word.
        if (toks.size() < 2) {
            return false;
        }//only one token

        
        
        
        // i is the 1-based position of the token just read, so getToken(i) is the next token; for
        // "SMITH STREET NORTH", STREET at i=2 looks at token 2, NORTH.
        int i = 0;
        for (StringWithTokens.TokenIterator iterator = toks.iterator(); iterator.hasNext();) {
            i++;            
            Object token = iterator.next();

            //look for misc word and not at end
            if (commonStreetTypes.contains(token) && iterator.hasNext() ) {
                // A directional after the type, as in "... STREET NORTH", is allowed; scanning
                // continues.
                if (AUS_Directionals.isDirection(toks.getToken(i))) continue;
                return true;

            }
        }
       

        return false;
    }
}
