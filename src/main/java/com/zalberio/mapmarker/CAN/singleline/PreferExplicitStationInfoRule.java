package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * we do not prefer parses with no station info if there
 * are other parses with explicit station information:
 * 
 * if one starts with STATION, STN, or RPO it gets the highest
 * priority. if both do that then the one with more words wins.
 */
class PreferExplicitStationInfoRule implements Comparator<IAddressParsing>
{
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		// Both parses must be CAN_ParsedAddress or the cast throws.
		CAN_ParsedAddress parsed1 = (CAN_ParsedAddress)o1.getParse()[0];
		CAN_ParsedAddress parsed2 = (CAN_ParsedAddress)o2.getParse()[0];
		String station1 = parsed1.getStationInformation();
		String station2 = parsed2.getStationInformation();
		
		boolean bExplicitStation1 = startsWithStation(station1);
		boolean bExplicitStation2 = startsWithStation(station2);
		
		// they're the same. 
		if(StringUtils.isEmpty(station1) && StringUtils.isEmpty(station2))
			return 0;
		// Here the other station is non-empty; an explicit one beats null, and otherwise the null
		// side sorts first.
		if (station1 == null)
		{
			if (bExplicitStation2)
				return 1;
			else
				return -1;
		}
		if (station2 == null)
		{
			if (bExplicitStation1)
				return -1;
			else
				return 1;
		}
		
			// if they are both explicit we return the longest one
		if (bExplicitStation1 && bExplicitStation2)
		{
			// Both explicit: more whitespace separated words sort first, e.g. "STATION A" before
			// "STN"; equal counts fall to 0.
			StringTokenizer tokenizer1 = new StringTokenizer(station1);
			StringTokenizer tokenizer2 = new StringTokenizer(station2);
			if (tokenizer1.countTokens() > tokenizer2.countTokens())
				return -1;
			else if (tokenizer1.countTokens() < tokenizer2.countTokens())
				return 1;
		} else {
			// one of them is explicit. That one should be at the top.
			if (bExplicitStation1)
			{
				return -1;
			}
			if (bExplicitStation2)
			{
				return 1; 
			}
		}
		return 0;
	}
	/**
	 * The prefix check is case sensitive, so "station" or "Stn" are not explicit.
	 */
	private boolean startsWithStation(String str)
	{
		if(str != null)
			return (str.startsWith("STATION")||str.startsWith("STN")||str.startsWith("RPO"));
		return false;
	}
}
