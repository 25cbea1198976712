/*
 * Post-processes a parsed input address for SWE matching: the base helper adjusts it first, then
 * generic field 1 and all additional fields are cleared, the post thoroughfare type is upper-cased
 * and swapped for its looked-up proper name, and the formatted input street is rebuilt from the
 * adjusted fields.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.SWE.parser.SWE_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;

import org.apache.commons.lang3.StringUtils;

public class SWE_ParsedInputAddressHelper extends CoreParsedInputAddressHelper {


    public Address AdjustParsedInputAddress(Address parsedAddr)
    {
        Address newAddr = super.AdjustParsedInputAddress(parsedAddr);

        //we don't support the following
        newAddr.setGenericField1( null);
        newAddr.getAdditionalFields().clear();

        if (!StringUtils.isEmpty(newAddr.getPostThoroughfareType())) {
            // Upper-casing comes before the lookup, so the lookup sees the upper-case form, and a
            // null result leaves that upper-case value in place.
            newAddr.setPostThoroughfareType(newAddr.getPostThoroughfareType().toUpperCase());
            String ptype = SWE_ThoroughfareTypes.lookupProperName(newAddr.getPostThoroughfareType());
    
            if (ptype != null)
            {
                newAddr.setPostThoroughfareType(ptype.toUpperCase());
            }
        }

        ((ParsedInputAddress)newAddr).setFormattedInputStreet( ParsedInputAddressUtils.makeFormattedInputStreet( newAddr, false, true));

        return newAddr;
    }
}
