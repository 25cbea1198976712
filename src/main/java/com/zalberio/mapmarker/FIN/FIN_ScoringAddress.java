/*
 * Scores one parsed input address against candidate field values for the Finnish gazetteer. Most
 * score methods add checks around the base ScoringAddress scoring. Null area names score zero, and
 * postal codes earn partial credit per matching digit. Thoroughfare types go through the shared
 * string scorer from FIN_ScoringHelper, and a post address may fall back to an input additional
 * field.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class FIN_ScoringAddress extends ScoringAddress {

    /**
     * Filled once at class load and wrapped unmodifiable, so callers cannot add spellings at run
     * time.
     */
    public static final Set<String> VAGEN_TYPES;
    static {
        HashSet<String> tmp = new HashSet<String>(4);
        tmp.add("VAG");
        tmp.add("VAGEN");
        tmp.add("VÄGEN");
        tmp.add("VÄG");
        VAGEN_TYPES = Collections.unmodifiableSet(tmp);
    }
    
    public FIN_ScoringAddress(Address addr) {
        this(addr, null, null, null);
    }

    /**
     * The main address cache fills the sixth cache slot of the base constructor and the area names
     * cache fills the last four; every other slot shares the general cache.
     */
    public FIN_ScoringAddress(Address addr, Map mainAddrCache, Map areaNamesCache, Map generalCache){
        super(addr, generalCache, generalCache, generalCache, generalCache,
              mainAddrCache, generalCache, generalCache, generalCache,
              areaNamesCache, areaNamesCache, areaNamesCache, areaNamesCache);
    }
   
   
    public double scoreAreaName3(String areaName3){
        
        // A missing value on either side scores 0.0 instead of reaching the base scorer, so two
        // absent area names never count as a match.
        if ( areaName3 == null || getAreaName3() == null) {
            return 0.0;
        }

        return super.scoreAreaName3(areaName3);
    }

    public double scoreAreaName4(String areaName4){

        if ( areaName4 == null || getAreaName4() == null) {
            return 0.0;
        }

        return super.scoreAreaName4(areaName4);
    }

    /**
     *
     * @param preDirectional The value of the pre-directional to compare against.
     * @return The result of the comparison of the specified value against the pre-directional value
     * of the parsed input address associated with this ScoringAddress.
     */
    public double scorePreDirectional(String preDirectional) {
        // Input and candidate both lacking a directional is a match, and a candidate directional
        // the input lacks scores 0.0. A null candidate directional scores 1.0 whatever the input
        // holds. Otherwise both sides are expanded so abbreviated and full forms can match.
        if (this.getPreDirectional() == null && StringUtils.isEmpty(preDirectional)) {
            return 1.0;
        }
        // Just return 0 for unmatching the presence or lack of presence of the direction
        else if (this.getPreDirectional() == null) {
            return 0.0;
        }

        if (preDirectional != null) {
            if ( StringUtils.equals(FIN_AddressUtils.expandDirectional(preDirectional), FIN_AddressUtils.expandDirectional(this.getPreDirectional())) ) {
                return 1.0;
            } else {
                return 0.0;
            }
        } else {
            return 1.0;
        }
    }
    
    public StringScorer getStringScorer() {
        return FIN_ScoringHelper.getStringScorer();
    }

    public double scorePreThoroughfareType(String preThoroughfareType) {
        return this.scoreFINThoroughfareType(this.getPreThoroughfareType(), preThoroughfareType);
    }

    public double scorePostCode1(String postCode1)  
    {
        String myPostcode = getPostCode1();
        
        if (myPostcode == null) {
            if (postCode1 == null) {
                return 1.0;
            } else {
                return 0.0;
            }
        } else if (postCode1 == null) {
            return 0.0;
        }

        if (myPostcode.equals(postCode1)) {
            return 1.0;
        }
        
        try {
            // Numeric codes earn a weight per matching digit position, from 0.26 for the
            // ten-thousands digit down to 0.14 for the units, summing to 1.0. For example, 00100
            // against 00180 agrees everywhere but the tens, giving 0.26+0.23+0.2+0.14 = 0.83.
            int p1 = Integer.parseInt(myPostcode);
            int p2 = Integer.parseInt(postCode1);
            
            return (((p1/10000) == (p2/10000)) ? 0.26 : 0.00)
                 + (((p1%10000/1000) == (p2%10000/1000)) ? 0.23 : 0.00)
                 + (((p1%1000/100) == (p2%1000/100)) ? 0.2 : 0.00)
                 + (((p1%100/10) == (p2%100/10)) ? 0.17 : 0.00)
                 + (((p1%10) == (p2%10)) ? 0.14 : 0.00);
        } catch (NumberFormatException nex) {
            return super.scorePostCode1(postCode1);
        }
    }
    public double scorePostThoroughfareType(String postThoroughfareType){
        return this.scoreFINThoroughfareType(getPostThoroughfareType(), postThoroughfareType);
    }

    private double scoreFINThoroughfareType(String sourceTTStr, String targetTTStr) {
        double score = getStringScorer().scoreString(sourceTTStr, targetTTStr);

        // If the first chars of the 2 thoroughfare types strings are different, divide the score by 2
        if( score < 1.0 && targetTTStr != null && sourceTTStr != null &&
                ( targetTTStr.charAt(0) != sourceTTStr.charAt(0) ) ){
            // A partial match whose first letters differ is halved, so 0.6 becomes 0.3; types that
            // FIN_AddressUtils treats as shared then score 1.0 regardless.
            score /= 2;
        }
        return (score != 1.0) && FIN_AddressUtils.isSharedStreetTypes(sourceTTStr, targetTTStr)? 1.0 : score;
    }
    
    public double scorePostAddress(String postAddress){
    	
    	double score = 0;
    	
    	score = super.scorePostAddress(postAddress);
    	
    	// If the score returned by super is anything else but 1.0 we can give
    	// one final chance. Check if the input had the post address in the additional fields
    	// and score against that instead.
    	if (score != 1) {
    		// Only a non-exact result triggers the retry. When the input carries a street_suffix
    		// additional field, its score replaces the base result outright, even if it is lower.
    		HashMap fields = getAdditionalFields();
    		
    		if (fields != null) {
	    		String inputPostAddr = (String) fields.get("street_suffix");
	    		
	    		if (postAddress != null && inputPostAddr != null) {
	    			score = super.doScore(postAddress, inputPostAddr, null);
	    			inputPostAddr = null;
	    		}
    		}
    	}
    	return score;
    }

}
