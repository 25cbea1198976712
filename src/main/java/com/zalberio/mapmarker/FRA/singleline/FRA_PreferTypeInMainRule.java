package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.FRA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefer the parsing in which more of the first and last parsed addresses
 * have a pre or a post thoroughfare type.
 * On a tie, prefer the parsing with the shorter main address
 * if it has no unused input while the other one has.
 *
 */
public class FRA_PreferTypeInMainRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
		// More typed addresses wins outright; counts run from 0 to 2.
		final int numType1 = numType(o1);
		final int numType2 = numType(o2);
		
		if (numType1 > numType2) return -1;
		if (numType1 < numType2) return 1;
		
	    final String main1 = o1.getSplit().getAddress().getMainAddress();
		final String main2 = o2.getSplit().getAddress().getMainAddress();
		
		// The length tiebreak needs both mains non-null and of different lengths; otherwise 0.
		if (main1 != null && main2 != null) {
		if (main1.length() != main2.length()) {
			
			// A new FRA_ParsedAddress is built from the first parse to read its unused input.
			final FRA_ParsedAddress o1Parse = new FRA_ParsedAddress(o1.getParse()[0]);
			final FRA_ParsedAddress o2Parse = new FRA_ParsedAddress(o2.getParse()[0]);
			
			final String o1hasother = o1Parse.getUnusedInput();
			final String o2hasother = o2Parse.getUnusedInput();
			
			// The shorter main wins only if it leaves no unused input and the longer one does.
			boolean o1good = main1.length() < main2.length() && o1hasother == null && o2hasother != null;
			boolean o2good = main2.length() < main1.length() && o2hasother == null && o1hasother != null;
			
			if (o1good && !o2good) {
				return -1;
			}
			if (!o1good && o2good) {
				return 1;
			}
				
		}
		}
		
		return 0;
	}

	/**
	 * Count the first and last parsed addresses that have a pre or post thoroughfare type.
	 * @param parsing the parsing to inspect
	 * @return The number of parsed addresses in which a TYPE is found: 0, 1, or 2 
	 */
	
	private int numType(IAddressParsing parsing) {
		int result = 0;
		// With a single parsed address, first and last may be the same, counting it twice.
		final Address parse1 = SingleLineUtils.getFirstParsedAddress(parsing);
		final Address parse2 = SingleLineUtils.getLastParsedAddress(parsing);
		if (!StringUtils.isEmpty(parse1.getPreThoroughfareType()) || !StringUtils.isEmpty(parse1.getPostThoroughfareType())) {
			result++;
		}
		if (!StringUtils.isEmpty(parse2.getPreThoroughfareType()) || !StringUtils.isEmpty(parse2.getPostThoroughfareType())) {
			result++;
		}
		return result;
	}
}
