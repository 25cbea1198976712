/*
 * Orders two parsings by their first parsed address. A parse whose main address is one
 * non-numeric, single-character token and which also has a post thoroughfare type sorts after a
 * parse whose main has several tokens or a single longer token. In every other case the two
 * parsings tie.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.FRA_ParsedAddress;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Rejects parsings where we have a single letter in the main
 * exacerbated by a thoroughfare type (RUE) in the post,
 * which is probably an address number and (at best) a single-letter sub-building.
 *
 */
public class FRA_AvoidSingleLetterMainWithPostTypeRule implements Comparator<IAddressParsing> {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int 
	compare(IAddressParsing o1, IAddressParsing o2) {
		 
		final FRA_ParsedAddress parse1 = (FRA_ParsedAddress)o1.getParse()[0];
	    final FRA_ParsedAddress parse2 = (FRA_ParsedAddress)o2.getParse()[0];
	
		final StringWithTokens parse1MainToks = new StringWithTokens(parse1.getMainAddress());
	    final StringWithTokens parse2MainToks = new StringWithTokens(parse2.getMainAddress());
    	
    	// Here o2 is the weak parse and o1 sorts first. For example, o2's main is "B" with a post
    	// type set, while o1's main "LES LILAS" has two tokens.
    	if (parse2MainToks.size() == 1 
    			&& parse2MainToks.getFirstToken().length() == 1
    			&& !org.apache.commons.lang3.StringUtils.isNumeric(parse2MainToks.getFirstToken())
    			&& parse2.getPostThoroughfareType() != null
    			&& (  parse1MainToks.size() > 1
    		    	   || (parse1MainToks.size() == 1 
    		    			   && parse1MainToks.getFirstToken().length() > 1)
    		    	   )) {
    		return -1;
    	}
    	
    	// This mirrors the test above with the roles swapped. When both parses are weak, or
    	// neither is, neither test fires and the result is 0.
    	if (parse1MainToks.size() == 1 
    			&& parse1MainToks.getFirstToken().length() == 1
    			&& !org.apache.commons.lang3.StringUtils.isNumeric(parse1MainToks.getFirstToken())
    			&& parse1.getPostThoroughfareType() != null
    	 		&& (  parse2MainToks.size() > 1
    	    		   || (parse2MainToks.size() == 1 
 	    	    			   && parse2MainToks.getFirstToken().length() > 1)
 	    		    	   )) {
    		return 1;
    	}
    	
    	return 0;
	}

}
