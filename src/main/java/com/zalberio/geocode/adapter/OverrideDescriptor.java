/*
 * Read-only contract describing one parameter override on a named method: its usage direction,
 * whether it is required or additional, and its allowed values and bounds.
 */
package com.zalberio.geocode.adapter;

import java.util.Set;

public interface OverrideDescriptor {

    public enum Usage {
        INPUT, OUTPUT, BOTH
    };

    public abstract String getMethodName();

    public abstract Usage getUsage();

    public abstract boolean isAdditionalField();

    public abstract boolean isRequired();

    public abstract String getName();

    public abstract String getDescription();

    public abstract Set<Object> getAllowedValues();

    public abstract Object getMinimumValue();

    public abstract Object getMaximumValue();

}
