package com.lanrarix.addressing.common;

/**
 * Features of the addressing service that have a configuration section of their own.
 */
public enum Features {
    INTERACTIVE("interactive");

    private final String label;

    Features(String label) {
        this.label = label;
    }

    /**
     * The name of the feature's section in the configuration.
     */
    public String label() {
        return label;
    }

    /**
     * Returning the label means string joins give the section name "interactive", not the constant
     * name INTERACTIVE.
     */
    @Override
    public String toString() {
        return label;
    }
}
