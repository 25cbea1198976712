/*
 * Orders two address parsings by whether they carry a valid standardized region name, with the one
 * that has it sorting first. Before applying that preference, several checks on the first parsed
 * address return a tie instead: a street type sitting in the main address or in AreaName3, or a
 * numeric main address facing a house number. The region test itself is the helper at the bottom,
 * which reads AreaName1 or, only when that is null, AreaName3.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

public class FRAPreferValidRegionRule implements Comparator<IAddressParsing> 
{
	/**
	 * AreaName3 values, or first words of AreaName3, in this set are never treated as street types
	 * by the checks below.
	 */
	private static HashSet<String> oddTypes = new HashSet<String>(Arrays.asList("ILE","PORT","PORTE"));
	/**
	 * Comparator implementation that ranks one parsing higher than the other based on whether 
	 * or not the parsing has a valid standardized region name in AreaName1 (or in AreaName3 if AreaName1 is null).
	 * The highest rank parsing is the one with the valid region name.
	 * 
	 * @return nonzero if one of the parsings is ranked higher than the other, or zero if their rankings are equal.
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) 
	{
		// Every lookup here reads getParse()[0], so each parsing must hold at least one Address.
		boolean hasValidRegion1 = hasRegionInAN1orAN3(o1);
		boolean hasValidRegion2 = hasRegionInAN1orAN3(o2);

		// From here on exactly one parsing has a valid region, so any later return of 0 cancels
		// that preference.
		if (hasValidRegion1 == hasValidRegion2) { return 0; }
		
		String type1 = o1.getParse()[0].getPreThoroughfareType();
		String type2 = o2.getParse()[0].getPreThoroughfareType();
		
		// A tie when this parsing has no pre-type but its whole main address is a street type,
		// while the other parsing has a pre-type.
		if (StringUtils.isEmpty(type1) && ! StringUtils.isEmpty(type2) &&
			FRA_ThoroughfareTypes.isStreetType(o1.getParse()[0].getMainAddress()))
		{
			return 0;
		}
		
		if (StringUtils.isEmpty(type2) && ! StringUtils.isEmpty(type1) &&
			FRA_ThoroughfareTypes.isStreetType(o2.getParse()[0].getMainAddress()))
		{
			return 0;
		}
		
		String an31 = o1.getParse()[0].getAreaName3();
		String an32 = o2.getParse()[0].getAreaName3();
		
		// If AreaName3 looks street-like, the region comparison is skipped. For "B AV FOCH" with
		// an address number present, the one-letter first word "B" is replaced by "AV", and "AV"
		// is then tested. For "B FOCH" there is no second space, so "B" itself is tested.
		if (an31 != null && ! oddTypes.contains(an31))
		{
			if (FRA_ThoroughfareTypes.isStreetType(an31)) {return 0;}
			int idx = an31.indexOf(' ');
			if (idx > 0)
			{
				String start31 = an31.substring(0, idx);
				if (start31.length() == 1 && ! StringUtils.isEmpty(o1.getParse()[0].getAddressNumber()))
				{
					int idx2 = an31.indexOf(' ', idx+1);
					if (idx2 > 0) {start31 = an31.substring(idx+1, idx2);}
				}
				if ( ! oddTypes.contains(start31) && FRA_ThoroughfareTypes.isStreetType(start31) ) {return 0;}
			}
		}
		// Same AreaName3 test as above, applied to the second parsing.
		if (an32 != null && ! oddTypes.contains(an32))
		{
			if (FRA_ThoroughfareTypes.isStreetType(an32)) {return 0;}
			int idx = an32.indexOf(' ');
			if (idx > 0)
			{
				String start32 = an32.substring(0, idx);
				if (start32.length() == 1 && ! StringUtils.isEmpty(o2.getParse()[0].getAddressNumber()))
				{
					int idx2 = an32.indexOf(' ', idx+1);
					if (idx2 > 0) {start32 = an32.substring(idx+1, idx2);}
				}
				if ( ! oddTypes.contains(start32) && FRA_ThoroughfareTypes.isStreetType(start32) ) {return 0;}
			}
		}
		
		String house1 = o1.getParse()[0].getAddressNumber();
		String house2 = o2.getParse()[0].getAddressNumber();
		
		// This only applies when exactly one parsing has an empty address number.
		if (StringUtils.isEmpty(house1) != StringUtils.isEmpty(house2))
		{
			if ( house1 != null && StringUtils.isNumeric(o2.getParse()[0].getMainAddress()) )
			{
				return 0;
			}
			if ( house2 != null && StringUtils.isNumeric(o1.getParse()[0].getMainAddress()) )
			{
				return 0;
			}
			
		}

		// A negative result sorts o1 before o2, so the parsing with the valid region ranks higher.
		if (hasValidRegion1 && ! hasValidRegion2) { return -1; }
		if (! hasValidRegion1 && hasValidRegion2) { return 1; }

		return 0;
	}

	/**
	 * A non-null AreaName1 decides the result alone, even when it is not a valid region; AreaName3
	 * is consulted only when AreaName1 is null.
	 */
	private boolean hasRegionInAN1orAN3(IAddressParsing parsing) 
	{
		String region = parsing.getParse()[0].getAreaName1();
		if (region != null) 
		{
			return FRA_SingleLineComparatorUtils.stringEqualsValidStandardizedRegionName(region);
		}
		region = parsing.getParse()[0].getAreaName3();
		return FRA_SingleLineComparatorUtils.stringEqualsValidStandardizedRegionName(region);
	}
}
