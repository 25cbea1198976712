package com.zalberio.midev.coordsys.transform;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * Converts longitude/latitude positions, in degrees, from one geodetic datum to another.
 */
public interface IGeographicTransform {
    /**
     * Converts one position. Implementations may require the source and destination to be
     * different objects.
     *
     * @param source longitude and latitude in degrees on the source datum
     * @param destination receives longitude and latitude in degrees on the destination datum
     * @return false if the position could not be converted, for example because it lies outside
     *         a grid
     */
    boolean transform(DirectPosition source, DirectPosition destination);
}
