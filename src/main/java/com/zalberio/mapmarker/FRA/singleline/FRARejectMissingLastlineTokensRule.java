package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;

import java.util.Comparator;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class FRARejectMissingLastlineTokensRule implements Comparator<IAddressParsing> 
{
	/**
	 * Comparator implementation that ranks one parsing higher than the other based on whether a
	 * parsing renders a last line that contains a different number of tokens than the input last line.
	 * The highest rank parsing is the one that kept the token count of the input lastline.
	 * 
	 * @return nonzero if one of the parsings is ranked higher than the other, or zero if their rankings are equal.
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) 
	{
		// When one lastline is only its postcode and the other lastline is longer, the token
		// counts cannot be compared, so the rule calls it a tie.
		if (! isCaseToCheck(o1, o2) )
		{
			return 0;
		}

		boolean lostTokens1 = lostLastlineInformation(o1);
		boolean lostTokens2 = lostLastlineInformation(o2);

		if (lostTokens1 && ! lostTokens2) { return 1; }
		if (! lostTokens1 && lostTokens2) { return -1; }
		
		return 0;
	}

	private boolean lostLastlineInformation(IAddressParsing o1) 
	{
		String lastIn = o1.getSplit() == null ? null : o1.getSplit().getAddress().getPostAddress();
		
		// An empty input lastline never counts as lost information.
		if (StringUtils.isEmpty(lastIn)) { return false; }
	
		// The parsed lastline is rebuilt from its parts, separated by spaces, for example "75001
		// PARIS". The input is standardized before its tokens are counted.
		StringBuilder sb = new StringBuilder();
		String tmp = o1.getParse()[0].getPostCode1();
		if (tmp != null)
		{
			sb.append(tmp);
			sb.append(' ');
		}
		tmp = o1.getParse()[0].getAreaName1();
		if (tmp != null)
		{
			sb.append(tmp);
			sb.append(' ');
		}
		tmp = o1.getParse()[0].getAreaName2();
		if (tmp != null)
		{
			sb.append(tmp);
			sb.append(' ');
		}
		tmp = o1.getParse()[0].getAreaName3();
		if (tmp != null)
		{
			sb.append(tmp);
			sb.append(' ');
		}
		tmp = o1.getParse()[0].getAreaName4();
		if (tmp != null)
		{
			sb.append(tmp);
		}

		// A parsing that fills no lastline field at all counts as having lost information.
		if (sb.length() == 0) { return true; }

		StringTokenizer stSplit = new StringTokenizer(FRA_Standardizer.standardizeAreaName(lastIn));
		StringTokenizer stParse = new StringTokenizer(sb.toString());

		return stSplit.countTokens() != stParse.countTokens();
	}

	
	// If one split's lastline is only its parsed postcode while the other split's
	// lastline is longer, the token counts are not comparable, so return false.
	private boolean isCaseToCheck(IAddressParsing parsing1, IAddressParsing parsing2)
	{
		IAddressSplit split1 = parsing1.getSplit();
		IAddressSplit split2 = parsing2.getSplit();
		
		Address[] parse1 = parsing1.getParse();
		Address[] parse2 = parsing2.getParse();
		// A missing split or lastline leaves the check active.
		if (split1 == null || split2 == null) {return true;}
		
		String lastline1 = split1.getAddress().getPostAddress();
		String lastline2 = split2.getAddress().getPostAddress();
		
		if (lastline1 == null || lastline2 == null) {return true;}
		
		String pc1 = parse1[0].getPostCode1();
		String pc2 = parse2[0].getPostCode1();
		
		if ( (pc1 != null && pc1.equals(lastline1) && lastline2.length() > lastline1.length())
				|| (pc2 != null && pc2.equals(lastline2) && lastline1.length() > lastline2.length()) ) 
		{
			return false;
		}
		
		return true;
	}
	
	
	
}
