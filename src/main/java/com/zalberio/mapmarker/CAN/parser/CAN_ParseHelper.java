/*
 * Supplies the core parser with address objects to fill, returning a new empty CAN_ParsedAddress
 * on each call.
 */
package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseHelper;

public class CAN_ParseHelper implements IParseHelper {

    @Override
    public Address makeParsedAddress(){
        return new CAN_ParsedAddress();
    }

}
