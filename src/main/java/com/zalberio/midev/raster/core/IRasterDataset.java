package com.zalberio.midev.raster.core;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.util.PublicAPI;

/**
 * A raster (an image or a grid) placed on the map.
 */
@PublicAPI
public interface IRasterDataset {

    /**
     * Get the coordinate system the raster is registered in.
     *
     * @return the coordinate system of the raster.
     */
    CoordSys getCoordSys();

    /**
     * Get the area the raster covers, in its own coordinate system.
     *
     * @return the bounds of the raster.
     */
    Envelope getBounds();
}
