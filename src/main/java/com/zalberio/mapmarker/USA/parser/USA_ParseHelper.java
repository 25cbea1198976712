package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseHelper;

public class USA_ParseHelper implements IParseHelper
{
    /**
     * Instantiate an object of the appropriate address type for the locale.
     *
     * @return instance of the most appropriate object.
     */
    public Address makeParsedAddress()
    {
        // Each call returns a new, empty USA address.
        return new USA_ParsedAddress();
    }
}
