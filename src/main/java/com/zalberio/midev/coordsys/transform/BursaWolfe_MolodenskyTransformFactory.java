package com.zalberio.midev.coordsys.transform;

import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.geometry.DirectPosition;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Converts between any two datums through WGS 84 with their seven-parameter (Bursa-Wolf)
 * transformations. The arithmetic is done by proj4j.
 */
public class BursaWolfe_MolodenskyTransformFactory implements IGeographicTransformFactory {
    /**
     * Always true, so this factory can act as the fallback for any pair of datums. CoordTransform
     * asks the grid factories first.
     */
    @Override
    public boolean isSuitable(final GeodeticDatumOperation source, final GeodeticDatumOperation destination) {
        return true;
    }

    @Override
    public IGeographicTransform newInstance(final GeodeticDatumOperation source, final GeodeticDatumOperation destination) {
        final CRSFactory crsFactory = new CRSFactory();
        // One proj4j transform is built per datum pair and reused for every position.
        final CoordinateTransform transform = new CoordinateTransformFactory().createTransform(
                crsFactory.createFromParameters(null, toProj4(source)),
                crsFactory.createFromParameters(null, toProj4(destination)));
        return new BursaWolfeTransform(transform);
    }

    /**
     * The longitude/latitude system of a datum in proj.4 form. The ellipsoid is given by its axes.
     */
    private static String toProj4(final GeodeticDatumOperation operation) {
        final Ellipsoid ellipsoid = operation.getGeodeticDatum().getEllipsoid();
        // The ellipsoid is given by its two axes rather than by a name, so any ellipsoid the
        // factory knows can be used. The seven towgs84 values go in proj.4's order: three shifts,
        // three rotations, then scale. They are passed as stored, so they must already be in
        // proj.4's units: metres, arc-seconds and parts per million.
        final StringBuilder sb = new StringBuilder("+proj=longlat")
                .append(" +a=").append(ellipsoid.getSemiMajorAxis())
                .append(" +b=").append(ellipsoid.getSemiMinorAxis())
                .append(" +towgs84=").append(operation.getShiftX())
                .append(',').append(operation.getShiftY())
                .append(',').append(operation.getShiftZ())
                .append(',').append(operation.getRotateX())
                .append(',').append(operation.getRotateY())
                .append(',').append(operation.getRotateZ())
                .append(',').append(operation.getScaleAdjust());
        final double primeMeridian = operation.getGeodeticDatum().getPrimeMeridian().getLongitude();
        // A zero prime meridian is left out because proj.4 assumes Greenwich when +pm is absent.
        if (primeMeridian != 0.0) {
            sb.append(" +pm=").append(primeMeridian);
        }
        return sb.toString();
    }

    /**
     * Wraps one proj4j transform. Calls may come from several threads, because each call locks the
     * transform.
     */
    private static final class BursaWolfeTransform implements IGeographicTransform {
        private final CoordinateTransform m_transform;

        private BursaWolfeTransform(final CoordinateTransform transform) {
            m_transform = transform;
        }

        @Override
        public boolean transform(final DirectPosition source, final DirectPosition destination) {
            // The result is a fresh object on each call, so only the transform call itself needs
            // the lock.
            final ProjCoordinate result = new ProjCoordinate();
            // proj4j transforms keep working state, so one transform serves one thread at a time
            synchronized (m_transform) {
                m_transform.transform(new ProjCoordinate(source.getX(), source.getY()), result);
            }
            destination.setXY(result.x, result.y);
            // A NaN coordinate reports failure. The NaN is still written to the destination.
            return !Double.isNaN(result.x) && !Double.isNaN(result.y);
        }
    }
}
