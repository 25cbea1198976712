package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class FRARestrictNumericInAN3Rule implements Comparator<IAddressParsing> 
{
	/**
	 * Comparator implementation that ranks one parsing lower than the other based on whether
	 * or not the parsing has a number in AreaName3 (except when AreaName3 is two tokens, a number
	 * and a city using arrondissements).
	 * When both parsings have an address number and neither has a purely numeric AreaName3 of that
	 * kind, the rankings are equal.
	 * 
	 * @return nonzero if one of the parsings is ranked higher than the other, or zero if their rankings are equal.
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) 
	{
		boolean hasNumeric1 = hasNumericAN3notArrondissement(o1);
		boolean hasNumeric2 = hasNumericAN3notArrondissement(o2);
			
		// When both parsings have a house number, a numeric AreaName3 matters only if it is made
		// entirely of digits.
		if(! StringUtils.isEmpty(o1.getParse()[0].getAddressNumber()) && 
				! StringUtils.isEmpty(o2.getParse()[0].getAddressNumber()))
		{
			if( (! hasNumeric1 || ! StringUtils.isNumeric(o1.getParse()[0].getAreaName3()) ) && 
		    (! hasNumeric2 || ! StringUtils.isNumeric(o2.getParse()[0].getAreaName3()) ) ) 
		   {
			   return 0;
		   }
		}
		
		if (hasNumeric1 && ! hasNumeric2) { return 1; }
		if (! hasNumeric1 && hasNumeric2) { return -1; }
		
		return 0;
	}
	
	private boolean hasNumericAN3notArrondissement(IAddressParsing o1) 
	{
		String an3 = o1.getParse()[0].getAreaName3();
		if (an3 != null && StringUtilities.hasNumeric(an3))
		{
			StringTokenizer st = new StringTokenizer(an3);
			// Two tokens are allowed only as a number followed by, or preceded by, a city using
			// arrondissements. "PARIS 15" passes, while "15 RUE" is flagged.
			if (st.countTokens() != 2) { return true; }   // something besides two tokens
			String tok = st.nextToken();
			if (StringUtilities.hasNumeric(tok))
			{
				// If the first token has a digit, the second token is taken as the city name.
				tok = st.nextToken();
			}
			return ! FRA_SingleLineComparatorUtils.stringEqualsCityUsingArrondissements(tok);
		}
		return false;
	}
}
