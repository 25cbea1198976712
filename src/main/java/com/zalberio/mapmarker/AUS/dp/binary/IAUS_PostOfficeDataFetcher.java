package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataAccessException;

import java.util.Collection;

/**
 * Fetcher for post office records.
 */
interface IAUS_PostOfficeDataFetcher
{
    /**
     * Retrieves the post office candidates that possibly match the supplied Address.
     *
     * @see Address
     */
    Collection getPostOfficeCandidates(Address address) throws DataAccessException;
}
