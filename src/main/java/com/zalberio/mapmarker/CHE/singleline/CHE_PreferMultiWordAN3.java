/*
 * Prefers the parse whose first result has a multi-word AN3, sorting it before one that lacks it;
 * otherwise the parses tie.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHE_PreferMultiWordAN3 implements Comparator<IAddressParsing> {
	/**
	 * This rule prefers addresses with Multi word AreaName3 over single word AN3 
	 */	
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {

		boolean hasNumeric1 = isMultiwordAn3(o1);
		boolean hasNumeric2 = isMultiwordAn3(o2);
		if(hasNumeric1 && !hasNumeric2)
			return -1;
		else if(!hasNumeric1 && hasNumeric2)
			return 1;

		return 0;
	}

	private boolean isMultiwordAn3(IAddressParsing parsing) {
		Address[] parseResult = parsing.getParse();
		if(parseResult.length > 0) {
			String an3 = parseResult[0].getAreaName3();
			// Multi-word is judged by generic fields 2 and 3 both being non-empty with an AN3
			// present, not by counting words in the AN3.
			return (an3 != null && !StringUtils.isEmpty(parseResult[0].getGenericField2()) && !StringUtils.isEmpty(parseResult[0].getGenericField3()));
		}
		return false;
	}

}
