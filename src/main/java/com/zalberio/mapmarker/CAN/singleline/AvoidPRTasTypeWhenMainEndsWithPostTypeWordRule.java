package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * given:
 
 
"Woody Point Prt, Newfld, A0K, CAN" 

We should prefer 

"woody point" postType PRT areaName3 NEWFLD a0k-----?
over
"woody" postType PRT 'POINT" areaName3 NEWFLD a0k-----?
 */
public class AvoidPRTasTypeWhenMainEndsWithPostTypeWordRule implements Comparator<IAddressParsing>
{
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		CAN_ParsedAddress parsed1 = (CAN_ParsedAddress) o1.getParse()[0];
		CAN_ParsedAddress parsed2 = (CAN_ParsedAddress) o2.getParse()[0];

		String main1 = parsed1.getMainAddress();
		String main2 = parsed2.getMainAddress();

		String postType1 = parsed1.getPostThoroughfareType();
		String postType2 = parsed2.getPostThoroughfareType();

		if (!doRule(main1, main2, postType1, postType2))
		{
			return 0;
		}

		StringWithTokens toks1 = new StringWithTokens(main1);
		StringWithTokens toks2 = new StringWithTokens(main2);

		// Prefers the parse whose main does not end in a street-type word while the other uses
		// PRT. Example: "WOODY POINT" with PRT beats "WOODY" with PRT and "POINT" left over.
		if ((toks1.size() == 1 || (toks1.size() > 1 && toks2.size() > 1)) && parsed1.getPostThoroughfareType() != null
				&& parsed2.getPostThoroughfareType().equals("PRT") && CAN_NewThoroughfareTypes.isStreetType(toks2.getLastToken()))
		{
			return -1;// parsed 2 has PRT but the last token of its main is a street type.
		}
		if ((toks2.size() == 1 || (toks1.size() > 1 && toks2.size() > 1)) && parsed2.getPostThoroughfareType() != null
				&& parsed1.getPostThoroughfareType().equals("PRT") && CAN_NewThoroughfareTypes.isStreetType(toks1.getLastToken()))
		{
			return 1; // parsed 1 has PRT but the last token of its main is a street type.

		}

		return 0;
	}

	/**
	 * determine if we must do anything
	 * 
	 * @param main1
	 * @param main2
	 * @param postType1
	 * @param postType2
	 * @return
	 */
	private boolean doRule(String main1, String main2, String postType1, String postType2)
	{
		// Runs only when both mains and post types are present and differ, one post type is PRT,
		// and at least one main has two or more tokens.
		if (StringUtils.isEmpty(main1) || StringUtils.isEmpty(main2) || StringUtils.isEmpty(postType1) || StringUtils.isEmpty(postType2)
				|| main1.equalsIgnoreCase(main2))
		{
			return false;
		}

		// Post types are compared case-sensitively here, but PRT is matched ignoring case below.
		if (postType1.equals(postType2))
		{
			return false;
		}

		if (!"PRT".equalsIgnoreCase(postType1) && !"PRT".equalsIgnoreCase(postType2))
		{
			return false;
		}

		StringWithTokens toks1 = new StringWithTokens(main1);
		StringWithTokens toks2 = new StringWithTokens(main2);

		if (toks1.size() < 2 && toks2.size() < 2)
		{
			return false;
		}

		return true;
	}

}
