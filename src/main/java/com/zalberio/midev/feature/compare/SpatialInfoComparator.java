/*
 * Judges two spatial info values equal when they are the same reference, or when both are
 * non-null, the second coordinate system reports itself equivalent to the first, and the two Z
 * units are == to each other.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.SpatialInfo;

public final class SpatialInfoComparator implements ISpatialInfoComparator
{
    public static SpatialInfoComparator STRICT = new SpatialInfoComparator();

    private SpatialInfoComparator()
    {

    }

    @Override
    public boolean equals(SpatialInfo o1, SpatialInfo o2)
    {
        if(o1 == o2)
            return true;

        if(o1 == null ^ o2 == null)
            return false;

        CoordSys sys1 = o1.getCoordSys();
        CoordSys sys2 = o2.getCoordSys();

        return sys2.equivalent(sys1) &&
                o2.getZUnit() == o1.getZUnit();
    }
}
