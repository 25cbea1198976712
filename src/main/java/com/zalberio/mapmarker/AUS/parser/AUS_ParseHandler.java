package com.zalberio.mapmarker.AUS.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.IParseHandler;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * AUS parse handler accepts input address and stores the parsed addresses in the constraints' handler.
 *
 */
public class AUS_ParseHandler implements IParseHandler {

    /**
     * Use the collaborator to parse the given Address and store the
     * resulting parsed addresses in the constraints' handler.
     * @param inputAddress
     * @param constraints
     * @throws ParserException
     */
    @Override
    public void getParsedAddresses(Address inputAddress, IConstraints constraints) throws ParserException {
        // The parsed results are stored on the constraints' handler instead of being returned to
        // the caller.
        Address[] parsedAddressArray = parse(inputAddress, constraints);
        constraints.getHandler().setParsedAddressArray(parsedAddressArray);
    }

    private Address[] parse(Address inputAddress, IConstraints constraints) throws ParserException
    {
         // Assumes the handler also implements ICoreParseHandler; otherwise the cast throws
         // ClassCastException.
         return ((ICoreParseHandler)constraints.getHandler()).getParser().parse(inputAddress, constraints);
    }
}
