package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.parser.CAN_Directionals;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefers the parse whose post directional ends in a real directional.
 * 
 * For a post directional that is actually a fuzzy match of a city name,
 * the directional check fails and the other parse is preferred.
 * 
 */
class PreferDirectionalInPostDirOverCityRule implements Comparator<IAddressParsing>
{
	/**
	 * If ap1 passes and ap2 fails, ap1 is better.
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		boolean bPostDirInAP1 = isPostDirInAP(o1);
		boolean bPostDirInAP2 = isPostDirInAP(o2);
		
		// The parsing whose post directional ends in a directional sorts first; equal flags give
		// 0.
		if(bPostDirInAP1 && !bPostDirInAP2)
			return -1;
		if(!bPostDirInAP1 && bPostDirInAP2)
			return 1;
		return 0;
	}
	
	/**
	 * @param parsing
	 * @return true if the last word of the post directional is a directional
	 */
	private boolean isPostDirInAP(IAddressParsing parsing)
	{
		String postDirValue = parsing.getParse()[0].getPostDirectional();
		if (StringUtils.isEmpty(postDirValue))
			return false; // canot do anything with this
		
		// As in the unit rule, only the word after the last space is checked, or the whole value
		// when it has no space after the first character.
		int lastIdx = postDirValue.lastIndexOf(' ');
		String lastWord = (lastIdx > 0) ? postDirValue.substring(lastIdx + 1) : postDirValue;
		return CAN_Directionals.isDirectional(lastWord);
	}
}
