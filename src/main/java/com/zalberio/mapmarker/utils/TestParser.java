/*
 * Returns one fixed parsed address per call, ignoring the input address and constraints; which of
 * its main address and number are filled in is set by the behaviour given at construction.
 */
package com.zalberio.mapmarker.utils;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * Used for testing.
 */
public class TestParser implements IParser {
    /**
     * STANDARD sets main address "something" and number "100", NO_HOUSE drops the number,
     * WRONG_HOUSE uses "99" instead, and NO_MAINADDRESS drops the main address.
     */
    public enum BEHAVIOURS {
        STANDARD,
        NO_HOUSE,
        WRONG_HOUSE,
        NO_MAINADDRESS
    };

    private BEHAVIOURS m_behaviour;
    
    public TestParser(BEHAVIOURS behaviour) {
        m_behaviour = behaviour;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Address[] parse(Address addr, IConstraints constraints) throws ParserException {
        final Address parsed = new AddressImpl();
        // A null behaviour makes this switch throw NullPointerException.
        switch(m_behaviour) {
        case STANDARD:
            parsed.setMainAddress("something");
            parsed.setAddressNumber("100");
            break;

        case NO_HOUSE:
            parsed.setMainAddress("something");
            break;
            
        case WRONG_HOUSE:
            parsed.setMainAddress("something");
            parsed.setAddressNumber("99");
            break;

        case NO_MAINADDRESS:
            parsed.setAddressNumber("100");
            break;
        }
        
        // The array always holds exactly one address.
        return new Address[] {parsed};
    }
}
