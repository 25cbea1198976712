package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.List;

/**
 * Interface for the BrowseFilter
 * 
 *
 * @see com.zalberio.mapmarker.common.InternalBrowseAddress
 * @see com.zalberio.mapmarker.core.IRetrievedCandidates
 */

public interface IBrowseFilter {
    
    /**
     * Given a List of browse results's, filter them at the address
     * and segment levels using the filter thresholds and address
     * constraints.
     * @param constraints Constraints for geocoder.
     * @param inputAddress Parsed input address.
     * @param browseAddressesList Browse addresses retrieved from dp.
     * @return List of filtered addresses
     */
    List filterAddresses(final IConstraints constraints, final Address inputAddress,
            final List browseAddressesList) throws MatcherException;
}
