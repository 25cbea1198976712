/*
 * Comparator rule for parsings whose pre thoroughfare type is HWY or RTE in both. When the main
 * addresses start with the same numeric word but differ in word count, the one with a single-word
 * main wins. For "401" against "401 North", it returns -1 and "401" sorts first. Any other case
 * returns 0.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * given:
 
"401 Highway" 
"401 North Rd, L3b, 3n1, CAN" 
 
BAD--> "401 North H" "Highway" L3B 3N11
GOOD --> "401"  "North Highway" L3B 3N1
 */
public class AvoidExtraWordInMainWithNumericForPreTypeHWYRule implements Comparator<IAddressParsing>
{

	private static Set<String> typesToChk = new HashSet<String>();
	static
	{
		typesToChk.add("HWY");
		typesToChk.add("RTE");

		// The field is reassigned to an unmodifiable view, so the set is fixed after class load.
		typesToChk = Collections.unmodifiableSet(typesToChk);
	}

	
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		CAN_ParsedAddress parsed1 = (CAN_ParsedAddress) o1.getParse()[0];
		CAN_ParsedAddress parsed2 = (CAN_ParsedAddress) o2.getParse()[0];

		String preType1 = parsed1.getPreThoroughfareType();
		String preType2 = parsed2.getPreThoroughfareType();

		// Both pre-types must be present, equal, and in the checked set; otherwise the rule does
		// not apply.
		if (preType1 == null || preType2 == null || (!preType1.equals(preType2)) || !typesToChk.contains(preType1) || !typesToChk.contains(preType2))
		{
			return 0;
		}

		if (parsed1.getMainAddress() == null || parsed2.getMainAddress() == null)
		{
			return 0;
		}

		StringWithTokens toks1 = new StringWithTokens(parsed1.getMainAddress());
		StringWithTokens toks2 = new StringWithTokens(parsed2.getMainAddress());

		// Only toks1's first token is tested for digits, but the two first tokens are equal
		// ignoring case, so both are numeric. The size check keeps equal-length mains from being
		// compared.
		if (toks1.size() != toks2.size() && toks1.getFirstToken().equalsIgnoreCase(toks2.getFirstToken()) && StringUtils.isNumeric(toks1.getFirstToken())
				&& toks1.size() == 1)
		{
			return -1;// prefer the one with one word in the main.
		} else if (toks1.size() != toks2.size() && toks1.getFirstToken().equalsIgnoreCase(toks2.getFirstToken()) && StringUtils.isNumeric(toks1.getFirstToken())
				&& toks2.size() == 1)
		{
			return 1;// prefer the one with one word in the main.
		}

		return 0;
	}

}
