package com.zalberio.midev.unit;

import com.zalberio.midev.util.PublicAPI;

/**
 * How a measurement is computed: on the plane of the coordinate system, or on the sphere.
 */
@PublicAPI
public enum ComputationType {
    /**
     * CARTESIAN is what the two-argument Length constructor uses.
     */
    CARTESIAN,
    SPHERICAL
}
