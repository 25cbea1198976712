package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Comparator rule to prefer addresses with shorter AreaName3.  I.e. an address with
 * an AreaName3 of 'UT' would be preferred to an address with an AreaName3 of 
 * 'WAGNER MIDDLE SCHOOL'.
 */
public class ShorterA3Rule implements Comparator<IAddressParsing>
	{
	public ShorterA3Rule()
		{
		}

	/** implements Comparator */
	public int compare(IAddressParsing o1, IAddressParsing o2)
		{
		// A missing AreaName3 counts as length 0, so it sorts before any non-empty one; needs at
		// least one parsed address.
		int o1len = length(o1.getParse()[0].getAreaName3());
		int o2len = length(o2.getParse()[0].getAreaName3());
		return o1len < o2len ? -1 : o1len == o2len ? 0 : 1;
		}

	private int length(String s)
		{
		return s == null ? 0 : s.length();
		}
	}
