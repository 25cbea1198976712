package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.common.Address;

/**
 * A client address with field names of its own country, which is geocoded through the Address
 * it converts to.
 */
public interface InputAddress
{
    /**
     * @return the address holding this input address's fields.
     */
    public Address convert();
}
