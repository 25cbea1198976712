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
		// The postal line may be null; then no matcher is built and only the main address
		// test applies.
		Matcher m = lastLine != null ? FRA_ParseMainAddressRule.zi_zaPat.matcher(lastLine) : null;
		// The leading space means a main address that is exactly "ZI" or "ZA" does not count;
		// "ROUTE ZI" does, whatever its original case.
		boolean endsInZI_ZA = main != null && (main.endsWith(" ZI") || main.endsWith(" ZA"));
		// Accept only when neither test hits: a main ending in ZI/ZA or a zone pattern found in
		// the postal line each reject.
		if(!endsInZI_ZA  && (m == null || !m.find())) {
			return true;
		}

		return false;
	}

}
