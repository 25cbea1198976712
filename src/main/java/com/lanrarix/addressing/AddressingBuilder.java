package com.lanrarix.addressing;

import com.lanrarix.addressing.configuration.AddressingConfiguration;
import com.lanrarix.addressing.v1.Addressing;
import com.lanrarix.addressing.v1.AddressingException;
import com.lanrarix.addressing.v1.model.Status;

/**
 * Builds an Addressing from the registered back end and an optional configuration:
 * <pre>
 *     Addressing addressing = new AddressingBuilder().withConfiguration(configuration)
 *             .register(new PreexistingGeocoderAddressFactory(geocoder, interactive, geocodingConfiguration))
 *             .build();
 * </pre>
 */
public class AddressingBuilder {

    /**
     * May stay null; the factory then receives null and falls back to its own defaults.
     */
    private AddressingConfiguration configuration;
    private AddressingFactory factory;

    public AddressingBuilder withConfiguration(AddressingConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /**
     * The back end the built Addressing answers through; a later registration replaces it.
     */
    public AddressingBuilder register(AddressingFactory factory) {
        this.factory = factory;
        return this;
    }

    /**
     * @throws AddressingException with INVALID_CONFIGURATION when no back end is registered
     */
    public Addressing build() throws AddressingException {
        // Checked here rather than in register, so a build without a back end fails with a status
        // instead of a NullPointerException.
        if (factory == null) {
            throw new AddressingException(Status.INVALID_CONFIGURATION, "No addressing back end registered");
        }
        // Each build calls the factory again, using the configuration set at that moment.
        return factory.create(configuration);
    }
}
