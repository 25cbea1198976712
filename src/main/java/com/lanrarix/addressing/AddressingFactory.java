package com.lanrarix.addressing;

import com.lanrarix.addressing.configuration.AddressingConfiguration;
import com.lanrarix.addressing.v1.Addressing;
import com.lanrarix.addressing.v1.AddressingException;

/**
 * Makes the Addressing implementation of one back end; registered with an AddressingBuilder.
 */
public interface AddressingFactory {

    /**
     * @param configuration the builder's configuration, or null for the defaults
     */
    Addressing create(AddressingConfiguration configuration) throws AddressingException;
}
