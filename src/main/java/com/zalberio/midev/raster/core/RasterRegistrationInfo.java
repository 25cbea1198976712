package com.zalberio.midev.raster.core;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The control points which register a raster on the map: each map position is paired with the
 * raster (pixel) position at the same index.
 */
@PublicAPI
public final class RasterRegistrationInfo {

    private final List<DirectPosition> m_mapPoints;
    private final List<DirectPosition> m_rasterPoints;

    /**
     * @param mapPoints the control points in map coordinates.
     * @param rasterPoints the same control points in raster coordinates, in the same order.
     */
    public RasterRegistrationInfo(List<DirectPosition> mapPoints, List<DirectPosition> rasterPoints) {
        ArgumentValidator.assertNotNullReference("mapPoints", mapPoints);
        ArgumentValidator.assertNotNullReference("rasterPoints", rasterPoints);
        // Points are paired by index, so the two lists must be the same size. Two empty lists are
        // accepted.
        if (mapPoints.size() != rasterPoints.size()) {
            throw new IllegalArgumentException("mapPoints and rasterPoints differ in size");
        }
        // The lists are copied before wrapping, so later changes to the caller's lists do not show
        // here. The getters can then hand out these views as they are.
        m_mapPoints = Collections.unmodifiableList(new ArrayList<DirectPosition>(mapPoints));
        m_rasterPoints = Collections.unmodifiableList(new ArrayList<DirectPosition>(rasterPoints));
    }

    public List<DirectPosition> getMapPoints() {
        return m_mapPoints;
    }

    public List<DirectPosition> getRasterPoints() {
        return m_rasterPoints;
    }
}
