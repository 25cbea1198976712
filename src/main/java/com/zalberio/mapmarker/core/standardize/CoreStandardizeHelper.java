/*
 * Builds a standardize candidate by wrapping the given address in an InternalStandardizedAddress;
 * it is the helper type a core standardize geocoder holds.
 */
package com.zalberio.mapmarker.core.standardize;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IStandardizeCandidate;
import com.zalberio.mapmarker.common.InternalStandardizedAddress;

public final class CoreStandardizeHelper implements IStandardizeHelper {

    @Override
    public IStandardizeCandidate buildStandardizeCandidate(final Address address) {
        return new InternalStandardizedAddress(address);
    }
}
