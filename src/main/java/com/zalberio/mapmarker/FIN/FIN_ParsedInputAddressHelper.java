package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;

public class FIN_ParsedInputAddressHelper extends CoreParsedInputAddressHelper {

    /**
     * Rebuilds the formatted input street only after clearing, so the cleared fields cannot feed
     * into it.
     */
    public Address AdjustParsedInputAddress(Address parsedAddr) {

        Address newAddr = super.AdjustParsedInputAddress(parsedAddr);

        // Clear generic field 1 and the additional fields.
        newAddr.setGenericField1(null);
        // The list is cleared in place on the address returned by super.
        newAddr.getAdditionalFields().clear();

        // Rebuild the formatted input street from the adjusted address.
        ((ParsedInputAddress)newAddr).setFormattedInputStreet(ParsedInputAddressUtils.makeFormattedInputStreet(newAddr, false, true));

        return newAddr;

    }

}
