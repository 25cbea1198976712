package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataAccessException;

import java.io.IOException;
import java.util.List;

/**
 * interface for any classes which are responsible for fetching PostInfo candidate records
 */

public interface IPostInfoFetcher
{
    /**
     * Returns the matching post info candidate records for the given parameters.
     *
     * @param inAddress address to be geocoded
     * @param inConstraints Constraints object - defines the parameters of the geocoding operation
     * @returns  list of IPostInfoCandidate. The elements of the list will be
     * ordered from position 0 of being best candidate to max of (list size -1) being worst candidate
     */
    public List getPostInfoCandidates(Address inAddress, IConstraints inConstraints)
        throws IOException, LocalizationException, MMJEDataCorruptedException;

    /**
     * Frees up all of the resources held by this
     */
    public void close() throws DataAccessException;

}
