package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * IParseHandler a callback interface to allow parser to walk the
 * address list.
 */
public interface IParseHandler {

    /**
     * Based upon the address structure and the constraints object passed,
     * seek out a spanning address (e.g., one for which the ZIP code/city
     * match) and then create a Set of parsed addresses.
     * @param addressStruct the address structure
     * @param con the constraints object
     * @throws ParserException passes on exceptions thrown by the parser
     */
    public void getParsedAddresses(Address addressStruct, IConstraints con)
            throws ParserException;

}
