/*
 * Orders parsings so those built from reverse splits, where the text before the split point
 * becomes the post address, sort after non-reverse ones; two parsings of the same kind compare
 * equal.
 */
package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Comparator that discourages parsings which come from reverse address splitting.
 */
public class AvoidReverseRule implements Comparator<IAddressParsing>
	{
	public AvoidReverseRule()
		{
		}

	/** implements Comparator */
	public int compare(IAddressParsing o1, IAddressParsing o2)
		{
		if(o1.getSplit().isFromReverseSplit() && !o2.getSplit().isFromReverseSplit())
			{
			// A positive result puts o1 after o2 in an ascending sort.
			return 1;
			}
		if(!o1.getSplit().isFromReverseSplit() && o2.getSplit().isFromReverseSplit())
			{
			return -1;
			}
		return 0;
		}
	}
