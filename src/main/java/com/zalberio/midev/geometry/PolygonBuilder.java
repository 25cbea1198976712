/*
 * Builds one polygon by handing out ring builders that all share this builder's container. Each
 * ring builder stores its finished ring there, and build() reads the outer and inner rings back
 * from it.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.geometry.impl.Polygon;

/**
 * Builder for Polygon geometries
 *
 *
 */
public class PolygonBuilder implements IPolygonBuilder<IPolygon> {

    private final PolygonContainer m_container;
    private final SpatialInfo m_spatialInfo;

    PolygonBuilder(final SpatialInfo spatialInfo) {
        m_spatialInfo = spatialInfo;
        m_container = new PolygonContainer();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolygonRingBuilder<IPolygon> withOuterRing() {
        return new PolygonRingBuilder<IPolygon>(m_spatialInfo, this, m_container, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PolygonRingBuilder<IPolygon> withInnerRing() {
        return new PolygonRingBuilder<IPolygon>(m_spatialInfo, this, m_container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IPolygon build() {
        // Throws InvalidGeometryException if no outer ring was stored. Rings whose ring builder
        // never called build() are left out.
        return new Polygon(m_spatialInfo, m_container.getOuterRing(),
                m_container.getInnerRings());
    }
}
