/*
 * Supplies the parser with a new AUS_ParsedAddress whenever it needs an empty address to fill.
 */
package com.zalberio.mapmarker.AUS.parser;

import com.zalberio.mapmarker.AUS.AUS_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseHelper;

public class AUS_ParseHelper implements IParseHelper 
{
    /**
     * Creates a new ParsedAddress
     * @return
     */
    @Override
    public Address makeParsedAddress()
    {
        // Each call builds a new instance, so no two parsed results share state.
        return new AUS_ParsedAddress();
    }
}
