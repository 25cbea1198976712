package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.PublicAPI;

/**
 * Interface representing a line string.
 */
@PublicAPI
public interface ILineString extends  ICurveSegment
{
    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    ILineString getCopy();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    ILineString getCopy(CoordSys cs);

    /**
     * Returns the reversed line string.
     *
     * @return the reversed line string.
     */
    @Override
    ILineString reverse();

    /**
     * {@inheritDoc}
     */
    @Override
     ILineString asLineString();

    /**
     * {@inheritDoc}
     */
    @Override
     ILineString asLineString(Length minSegmentLength, Length maxChordHeight);
}
