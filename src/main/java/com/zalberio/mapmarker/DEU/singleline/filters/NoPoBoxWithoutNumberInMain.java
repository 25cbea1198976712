package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * Skip the mainAddress if "Postfach" in it is never followed by a space,
 * so no number can follow it. 
 * 
 *
 */
public class NoPoBoxWithoutNumberInMain implements IAddressSplitFilter {

	/**
	 * "Postfach" directly at the end or glued to other text rejects; "Postfach 123" accepts
	 * because a space follows it.
	 */
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		
		boolean accept = true;
		
		String mainAddr = split.getAddress().getMainAddress();
		if(!StringUtils.isEmpty(mainAddr)){
			String mainUpper = mainAddr.toUpperCase();
			if(mainUpper.contains("POSTFACH") && !(mainUpper.trim().contains("POSTFACH "))){
				accept = false;
			}
		}

		
		return accept;
	}
	
	

}
