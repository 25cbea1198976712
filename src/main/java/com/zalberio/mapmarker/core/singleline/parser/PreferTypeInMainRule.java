/*
 * Scores each parsing from 0 to 2 by whether its first and last parsed addresses carry a pre or
 * post thoroughfare type, and sorts the higher score first.
 */
package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Comparator rule to rank parsings with a thoroughfare type in the first and/or last parsed address higher.
 */
public class PreferTypeInMainRule implements Comparator<IAddressParsing>
	{
	public PreferTypeInMainRule()
		{
		}

	/** implements Comparator */
	public int compare(IAddressParsing o1, IAddressParsing o2)
		{
		int numType1 = numType(o1);
		int numType2 = numType(o2);
		// Example: a parsing with types in both checked addresses scores 2 against a score of 1,
		// so this returns -1 and the first parsing sorts ahead.
		if(numType1 > numType2)
			{
			return -1;
			}
		else if(numType1 < numType2)
			{
			return 1;
			}
		return 0;
		}

	private int numType(IAddressParsing parsing)
		{
		int result = 0;
		Address parse1 = SingleLineUtils.getFirstParsedAddress(parsing);
		Address parse2 = SingleLineUtils.getLastParsedAddress(parsing);
		// Either a pre or a post type is enough; having both still adds only one.
		if(!StringUtils.isEmpty(parse1.getPreThoroughfareType()) || !StringUtils.isEmpty(parse1.getPostThoroughfareType()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse2.getPreThoroughfareType()) || !StringUtils.isEmpty(parse2.getPostThoroughfareType()))
			{
			result++;
			}
		return result;
		}
	}
