package com.zalberio.midev.coordsys.transform;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.EngineeringCoordSys;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.transform.jgd2000.JGD2000TransformFactory;
import com.zalberio.midev.coordsys.transform.ntv2.NTV2TransformFactory;
import com.zalberio.midev.coordsys.transform.rgf93.RGF93TransformFactory;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionMutator;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.util.DoubleRect;

/**
 * Transforms positions from one coordinate system to another.
 * <p>
 * A position is taken back through the source system's affine transform and projection to
 * longitude/latitude, moved to the destination datum, and projected into the destination system.
 * The datum change uses a grid (NTv2, RGF93 or JGD2000) where one is installed for the pair of
 * datums, and the datums' Bursa-Wolf parameters otherwise. Z and M values are left unchanged.
 */
public class CoordTransform implements IDirectPositionMutator {
    /**
     * Grid-based datum transforms, tried in turn before the Bursa-Wolf fallback.
     */
    private static final IGeographicTransformFactory[] GRID_FACTORIES = {
        new NTV2TransformFactory(), new RGF93TransformFactory(), new JGD2000TransformFactory()};
    /**
     * The fallback is built for every pair of differing datums, even when a grid is found, because
     * a grid can fail for a point outside its coverage.
     */
    private static final IGeographicTransformFactory BURSA_WOLFE_FACTORY = new BursaWolfe_MolodenskyTransformFactory();

    /**
     * Number of intervals each side of a rectangle is divided into when its image is computed.
     */
    private static final int RECT_SAMPLES = 8;

    private final CoordSys m_source;
    private final CoordSys m_destination;
    private final boolean m_identity;
    private final AffineTransform m_inverseSourceAffine;
    private final IGeographicTransform m_gridTransform;
    private final IGeographicTransform m_bursaWolfeTransform;

    /**
     * @param source the system positions are given in
     * @param destination the system positions are transformed to
     * @throws IllegalArgumentException if one system is an engineering system and the other is not
     */
    public CoordTransform(final CoordSys source, final CoordSys destination) {
        // Both systems must be engineering systems, or neither. Below, any non-engineering system
        // is cast to GeographicCoordSys, the destination included.
        if ((source instanceof EngineeringCoordSys) != (destination instanceof EngineeringCoordSys)) {
            throw new IllegalArgumentException("Cannot transform between an engineering and an earth coordinate system");
        }
        m_source = source;
        m_destination = destination;
        // Equivalent systems skip every step, the affine transforms included.
        m_identity = source.equivalent(destination);
        // The inverse is computed once here rather than for each position.
        m_inverseSourceAffine = source.getAffineTransform().createInverse();

        IGeographicTransform gridTransform = null;
        IGeographicTransform bursaWolfeTransform = null;
        if (!m_identity && source instanceof GeographicCoordSys) {
            final GeodeticDatumOperation from = ((GeographicCoordSys) source).getGeodeticDatumOperation();
            final GeodeticDatumOperation to = ((GeographicCoordSys) destination).getGeodeticDatumOperation();
            // Equivalent datums leave both datum transforms null, so only the projection and unit
            // steps run.
            if (!from.equivalent(to)) {
                // The first suitable grid factory wins, tried in the order NTv2, RGF93, JGD2000.
                for (final IGeographicTransformFactory factory : GRID_FACTORIES) {
                    if (factory.isSuitable(from, to)) {
                        gridTransform = factory.newInstance(from, to);
                        break;
                    }
                }
                bursaWolfeTransform = BURSA_WOLFE_FACTORY.newInstance(from, to);
            }
        }
        m_gridTransform = gridTransform;
        m_bursaWolfeTransform = bursaWolfeTransform;
    }

    /**
     * Transforms one position. The source and destination may be the same object.
     *
     * @param source a position in the source system
     * @param destination receives the position in the destination system
     * @return the destination
     */
    @Override
    public DirectPosition transform(final DirectPosition source, final DirectPosition destination) {
        // Copying first lets every later step work in place on the destination, so the source
        // object is not modified unless it is the destination.
        if (source != destination) {
            destination.set(source);
        }
        if (m_identity) {
            return destination;
        }
        // The source affine is undone before the inverse projection, and the destination affine is
        // applied last. Both affines work in projected or engineering units, so this order must be
        // kept.
        m_inverseSourceAffine.transform(destination, destination);
        if (m_source instanceof GeographicCoordSys) {
            transformGeographic((GeographicCoordSys) m_source, (GeographicCoordSys) m_destination, destination);
        }
        else {
            // Engineering systems only rescale by unit. For example, feet to metres gives 0.3048 /
            // 1 = 0.3048 per unit.
            final double scale = ((EngineeringCoordSys) m_source).getLinearUnit().getMetersPerUnit()
                    / ((EngineeringCoordSys) m_destination).getLinearUnit().getMetersPerUnit();
            destination.setXY(destination.getX() * scale, destination.getY() * scale);
        }
        return m_destination.getAffineTransform().transform(destination, destination);
    }

    private void transformGeographic(final GeographicCoordSys source, final GeographicCoordSys destination, final DirectPosition position) {
        if (source.getProjection() != null) {
            // After this step the position is in degrees, the unit the datum transforms expect.
            // The else branch converts to degrees for the same reason.
            source.getProjection().toLongLat(position, position);
        }
        else {
            position.setXY(AngularUnit.convert(position.getX(), source.getAngularUnit(), AngularUnit.DEGREE),
                    AngularUnit.convert(position.getY(), source.getAngularUnit(), AngularUnit.DEGREE));
        }

        // This is null when the datums are equivalent, and then the datum step is skipped.
        if (m_bursaWolfeTransform != null) {
            // the datum transforms need distinct source and destination positions
            final DirectPosition longLat = new DirectPosition(position.getX(), position.getY());
            // The grid is tried first, and a false result falls back to Bursa-Wolf. The Bursa-Wolf
            // result is not checked, so a NaN from it passes on.
            if (m_gridTransform == null || !m_gridTransform.transform(longLat, position)) {
                m_bursaWolfeTransform.transform(longLat, position);
            }
        }

        if (destination.getProjection() != null) {
            destination.getProjection().fromLongLat(position, position);
        }
        else {
            position.setXY(AngularUnit.convert(position.getX(), AngularUnit.DEGREE, destination.getAngularUnit()),
                    AngularUnit.convert(position.getY(), AngularUnit.DEGREE, destination.getAngularUnit()));
        }
    }

    /**
     * Returns the bounds of the image of a rectangle. Points along each side are transformed, so
     * the result also covers sides that become curves.
     *
     * @param rect a rectangle in the source system
     * @return the bounds of its image in the destination system; empty if the rectangle is empty
     */
    public DoubleRect transform(final DoubleRect rect) {
        // A copy is returned in both cases, so the caller may change the result without changing
        // rect. An empty rect stays empty and is not transformed.
        if (m_identity || rect.isEmpty()) {
            return new DoubleRect(rect);
        }
        final DoubleRect result = new DoubleRect();
        final DirectPosition position = new DirectPosition();
        // i runs from 0 to 8 inclusive, giving 9 points per side with the corners included, which
        // is 36 transforms per call. For a width of 80 the x step is 10.
        for (int i = 0; i <= RECT_SAMPLES; i++) {
            final double x = rect.getMinX() + rect.width() * i / RECT_SAMPLES;
            final double y = rect.getMinY() + rect.height() * i / RECT_SAMPLES;
            result.merge(transform(new DirectPosition(x, rect.getMinY()), position));
            result.merge(transform(new DirectPosition(x, rect.getMaxY()), position));
            result.merge(transform(new DirectPosition(rect.getMinX(), y), position));
            result.merge(transform(new DirectPosition(rect.getMaxX(), y), position));
        }
        return result;
    }
}
