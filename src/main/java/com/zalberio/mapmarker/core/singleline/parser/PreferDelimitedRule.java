package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Comparator that encourages parsings which come from delimited address splitting.
 */
public class PreferDelimitedRule implements Comparator<IAddressParsing>
	{
	public PreferDelimitedRule()
		{
		}

	/** implements Comparator */
	public int compare(IAddressParsing o1, IAddressParsing o2)
		{
		// Parsings from delimited splits sort before those from non-delimited splits; otherwise
		// they compare equal.
		if(o1.getSplit().isFromDelimited() && o2.getSplit().isFromDelimited() == false)
			return -1;
		else if(o1.getSplit().isFromDelimited() == false && o2.getSplit().isFromDelimited())
			return 1;
		return 0;
		}
	}
