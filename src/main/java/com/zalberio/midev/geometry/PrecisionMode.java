package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PrivateAPI;

import java.io.Serializable;

/**
 * The precision with which geometry operations treat coordinates: values closer than the
 * tolerance are the same.
 */
@PrivateAPI
public final class PrecisionMode implements Serializable {

    private final double m_tolerance;

    /**
     * @param tolerance in the units of the coordinate system
     */
    public PrecisionMode(final double tolerance) {
        // Kept as given, with no check on its sign; the units follow the coordinate system.
        m_tolerance = tolerance;
    }

    public double getTolerance() {
        return m_tolerance;
    }
}
