package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.FRA_ParsedAddress;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * AddressParsing Comparator rule that rewards having sub-building information in the first parsed address.
 */

public class FRA_PreferSubBuildingInMainRule implements Comparator<IAddressParsing> {

	/**
	 * Compare two parsings to see which one has sub-building information in the first parsed address.
	 * The one that has non-empty sub-building information wins.
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2) {

		// Only the first parsed address of each parsing counts; any non-empty sub-building text
		// wins.
		final boolean hasSubBldg1 = hasSubBuildingInformation(o1);
		final boolean hasSubBldg2 = hasSubBuildingInformation(o2);

		if (hasSubBldg1 && !hasSubBldg2) {
			return -1;
		} else if (!hasSubBldg1 && hasSubBldg2) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Search the first parsed address for existence of sub-building information.
	 * 
	 * @param parsing the parsing to inspect
	 * @return TRUE if the first parsed address has non-empty sub-building information.
	 */
	private boolean hasSubBuildingInformation(final IAddressParsing parsing) {
		// The cast assumes the FRA parser built the first parsed address.
		final FRA_ParsedAddress parsedAddress = (FRA_ParsedAddress)parsing.getParse()[0];
		return !StringUtils.isEmpty(parsedAddress.getAllSubBuildingInfo());
	}
}
