package com.zalberio.mapmarker.CHE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * This filter ensures that there is no postcode in a main address.
 * Should there be a number of four or more digits in the main address then the
 * post address must contain a number of at least three digits.
 * Otherwise, something has gone wrong.
 * The exception is if the Post Office word Postfach is present, after which
 * the remaining tokens are not checked.
 */

public class NoPostCodeInMainAddress implements IAddressSplitFilter {

	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints) {

		
		final String mainAddress = split.getAddress().getMainAddress();
		boolean accept=true;
		
		if (mainAddress!=null){
			if( mainAddress.length()>0){
					
				String df[]= mainAddress.split(" ");
				
				String prevTok="";
				
				for (String str : df) {
					// prevTok is set only inside this branch. Once a "Postfach" token is seen,
					// prevTok stops changing, so every later token is skipped.
					if (!prevTok.equalsIgnoreCase("Postfach")){
						if (StringUtils.isNumeric(str) ){
							// Only all-digit tokens of four or more characters trigger the check,
							// for example "8001". A three-digit "123" does not.
							if (str.length()>=4){
								String postAddress=split.getAddress().getPostAddress();
								boolean isNumericField=false;
								// A missing post address holds no tokens.
								String[] dfs=postAddress==null ? new String[0] : postAddress.split(" ");
								for (String str2 : dfs) {
									// Any all-digit post address token of three or more digits
									// satisfies the check, for example "800".
									if (StringUtils.isNumeric(str2) && str2.length()>=3){
										isNumericField=true;
										break;
									}
								}
								
								// One long number in the main address with no such match in the
								// post address rejects the split and ends the scan.
								if (!isNumericField){
									accept=false;
									break;
								}
							}
						}
						
						prevTok=str;
					}
				}
				
			}
		}
		
		return accept;
	}
}
