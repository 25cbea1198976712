package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_ParseMainAddressRule;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;

public class FRA_RejectLastLineStartingWithZoneFilter implements IAddressSplitFilter {

	public FRA_RejectLastLineStartingWithZoneFilter() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter#accept(com.zalberio.mapmarker.core.singleline.IAddressSplit, com.zalberio.mapmarker.IConstraints)
	 */
	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints) {

		// reject address if last line starts (after postcode) with zone
		String lastLine = split.getAddress().getPostAddress();
		String main = split.getAddress().getMainAddress();
		if (main != null) {
			main = main.toUpperCase();
		}
		// Unlike the main address, the postal line is not null-checked here, so it must be
		// non-null before the matcher is built.
		Matcher m = FRA_ParseMainAddressRule.zi_zaPat.matcher(lastLine);
		// The leading space means a main address that is exactly "ZI" or "ZA" does not count;
		// "ROUTE ZI" does, whatever its original case.
		boolean endsInZI_ZA = main != null && (main.endsWith(" ZI") || main.endsWith(" ZA"));
		// Accept only when neither test hits: a main ending in ZI/ZA or a zone pattern found in
		// the postal line each reject.
		if(!endsInZI_ZA  && !m.find()) {
			return true;
		}

		return false;
	}

}
