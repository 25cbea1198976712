/*
 * An AddressSplit whose getAddress wraps the base address in a new AUS_ParsedAddress on every
 * call. The one-argument constructor marks the split as neither delimited nor from a reverse
 * split.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.AUS.AUS_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.AddressSplit;

public class AUS_AddressSplit extends AddressSplit {

    public AUS_AddressSplit(Address split) {
        super(split, false, false);
    }

    public AUS_AddressSplit(Address split, boolean fromDelimited, boolean fromReverseSplit) {
        super(split, fromDelimited, fromReverseSplit);
    }

    @Override
    public Address getAddress() {
        return new AUS_ParsedAddress(super.getAddress());
    }
}
