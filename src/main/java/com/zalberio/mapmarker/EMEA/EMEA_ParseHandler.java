/*
 * Hands the input address to the parser held by the constraints' handler and stores the resulting
 * array back on that handler; geocode type 201 skips parsing and stores null instead.
 */
package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.IParseHandler;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * EMEA parser implementation.
 */
public class EMEA_ParseHandler implements IParseHandler  {
    public void getParsedAddresses(Address inputAddress,IConstraints constraints) throws ParserException {
        // geocode type 201 is handled without parsing the input address
        if (constraints.getGeocodeType() == 201) {
            constraints.getHandler().setParsedAddressArray(null);
        }
        else {
            Address[] parsedAddressArray = null;
            // The handler must implement ICoreParseHandler or this cast throws ClassCastException;
            // a ParserException from parse propagates to the caller before anything is stored.
            parsedAddressArray =((ICoreParseHandler)constraints.getHandler()).getParser().parse(inputAddress,constraints);
            constraints.getHandler().setParsedAddressArray(parsedAddressArray);
        }
    }
}
