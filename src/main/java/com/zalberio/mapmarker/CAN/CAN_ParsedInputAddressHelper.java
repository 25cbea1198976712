/*
 * Runs the shared adjustments on a parsed address, clears generic field 4, and rewrites the pre
 * and post street types through the Canadian type table. It then stores a formatted input street
 * under "FormattedInputStreet".
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;

/**
 * Helper class for making the final adjustments/cleanup to the parsed output address.
 */
public class CAN_ParsedInputAddressHelper extends CoreParsedInputAddressHelper
{
    @Override
    public Address AdjustParsedInputAddress(Address parsedAddr)
    {
        Address newAddr = super.AdjustParsedInputAddress(parsedAddr);
        newAddr.setGenericField4("");

        CAN_NewThoroughfareTypes.KeyInfo streetTypeKey = CAN_NewThoroughfareTypes.lookupByTypeName(newAddr.getPreThoroughfareType());

        // "BD" skips table expansion and is always written as "BOUL", whatever the table maps it
        // to.
        if(streetTypeKey != null && !"BD".equals(newAddr.getPreThoroughfareType()))
        {
            newAddr.setPreThoroughfareType(streetTypeKey.getExpandedTypeName());
        }
        else if("BD".equals(newAddr.getPreThoroughfareType()))
        {
            newAddr.setPreThoroughfareType("BOUL");
        }

        streetTypeKey = CAN_NewThoroughfareTypes.lookupByTypeName(newAddr.getPostThoroughfareType());

        // Unknown post types stay as they are; the post type takes the proper name, while the pre
        // type took the expanded name.
        if(streetTypeKey != null)
        {
            newAddr.setPostThoroughfareType(streetTypeKey.getProperTypeName());
        }

        // Built after the type rewrites, so the formatted street shows the rewritten types.
        newAddr.getAdditionalFields().put("FormattedInputStreet",
                ParsedInputAddressUtils.makeFormattedInputStreet(newAddr, true, false));

        return newAddr;
    }
}
