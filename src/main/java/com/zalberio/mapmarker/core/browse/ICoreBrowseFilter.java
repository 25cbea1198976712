package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.core.IScoringHelper;

/**
 * Interface for the filter used to exclude records from the browse geocoder result.
 * 
 *
 */

public interface ICoreBrowseFilter{

	/**
	 * Supplies the string scorer used by the browse filter when comparing fields.
	 */
	public IScoringHelper getScoringHelper();
	public void setScoringHelper(final IScoringHelper scoringHelper);
}
