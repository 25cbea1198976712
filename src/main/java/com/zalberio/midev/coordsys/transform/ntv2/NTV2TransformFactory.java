package com.zalberio.midev.coordsys.transform.ntv2;

import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.transform.BursaWolfe_MolodenskyTransformFactory;
import com.zalberio.midev.coordsys.transform.IGeographicTransform;
import com.zalberio.midev.coordsys.transform.IGeographicTransformFactory;
import com.zalberio.midev.coordsys.transform.UnsuitableTransformationException;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NTV2TransformFactory Constructs a IGeographicTransform that converts between
 * 2 Geodetic Datum using an NTv2 grid.
 */
public final class NTV2TransformFactory implements IGeographicTransformFactory {

    private static final Logger LOG = LoggerFactory.getLogger(NTV2TransformFactory.class);

    /**
     * Shared and stateless here; it is used only to seed the reverse iteration with a first
     * estimate.
     */
    private static final IGeographicTransformFactory BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY = new BursaWolfe_MolodenskyTransformFactory();

    private final NTV2Configuration m_config;

    private final GridShiftFileProvider m_gridProvider = new GridShiftFileProvider();

    public NTV2TransformFactory(final NTV2Configuration config) {
        m_config = config;
    }

    public NTV2TransformFactory() {
        // A missing resource or a parse failure leaves the configuration null. The factory then
        // reports every datum pair as unsuitable instead of failing on construction.
        NTV2Configuration config = null;

        try (final InputStream in = NTV2TransformFactory.class.getResourceAsStream("/data/NTv2.xml")) {
            if (null != in) {
                config = NTV2ConfigReader.parse(in);
            }
        }
        catch (final Exception e) {
            // Logged at info level because running without NTv2 data is a supported setup.
            LOG.info("Unable to load NTv2.xml from classpath", e);
            config = null;
        }

        m_config = config;
    }

    public void dispose() {
        m_gridProvider.reset();
    }

    public boolean isSuitable(final GeodeticDatumOperation geodeticDatumOperation1, final GeodeticDatumOperation geodeticDatumOperation2) {
        return null != m_config && null != m_config.getDatumConversion(geodeticDatumOperation1, geodeticDatumOperation2);
    }

    @Override
    public IGeographicTransform newInstance(final GeodeticDatumOperation source, final GeodeticDatumOperation destination) {
        // Fails with a NullPointerException when no configuration was loaded. Callers are expected
        // to check isSuitable first, which guards against a null configuration.
        final DatumConversion datumConversion = m_config.getDatumConversion(source, destination);
        if(datumConversion == null) {
            throw new UnsuitableTransformationException(source, destination);
        }

        final IGrid grid;
        try {
            // Grids come from a provider owned by this factory, so every transform built here
            // refers to grids that dispose() may reset.
            grid = m_gridProvider.getGrid(datumConversion.getFile());
        }
        catch (final IOException e) {
            // IOException is wrapped because the interface method declares no checked exceptions.
            throw new RuntimeException(e);
        }

        // The grid is defined in one direction only. The transform runs forward when the requested
        // source matches the grid's source datum, and is inverted by iteration otherwise.
        return new NTV2Transform(source, destination, grid, source.equivalent(datumConversion.getSource()));
    }

    /**
     * An NTV2Transform converts between source datum and destination datum using
     * the specified NTv2 grid.
     */
    private class NTV2Transform implements IGeographicTransform {

        private final GeodeticDatumOperation m_source;

        private final GeodeticDatumOperation m_destination;

        private final IGrid m_grid;

        /**
         * True when the source datum equals the grid's source datum, so the grid can be applied
         * directly.
         */
        private final boolean m_forward;

        /**
         * Constructs a new NTV2Transform.
         *
         * @param source the source geodetic datum
         * @param destination the destination geodetic datum
         * @param grid the grid
         * @param forward whether the source is the grid's source datum
         */
        public NTV2Transform(final GeodeticDatumOperation source, final GeodeticDatumOperation destination, final IGrid grid, final boolean forward) {
            m_source = source;
            m_destination = destination;
            m_grid = grid;
            m_forward = forward;
        }

        public GeodeticDatumOperation getSource() {
            return this.m_source;
        }

        public GeodeticDatumOperation getDestination() {
            return this.m_destination;
        }

        @Override
        public boolean transform(final DirectPosition source, final DirectPosition destination) {
            // The reverse path writes the Molodensky estimate into destination before reading
            // source again, so one shared object would overwrite its own input.
            if (source == destination)
                throw new IllegalStateException("Source and destination may not be the same reference.");

            return m_forward ? transformForward(source, destination) : transformReverse(source, destination);
        }

        /**
         * Converts from the datum and ellipsoid of this grid (e.g. AGD66) to the
         * datum and ellipsoid of the destination geodetic datum (e.g. GDA94).
         */
        private boolean transformForward(final DirectPosition source,
                                         final DirectPosition destination) {
            // The grid works in decimal seconds with longitude positive west;
            // convert from decimal degrees
            DirectPosition tmp = new DirectPosition((source.getX() * -3600.0),
                                                    (source.getY() * 3600.0));

            // Perform transformation in decimal seconds
            final boolean ok;

            try {
                // Positions outside the grid's extent return false and leave destination
                // unchanged.
                if (ok = m_grid.contains(tmp)) {
                    m_grid.convert(tmp, tmp);
                    // Convert back to decimal degrees
                    destination.setXY((tmp.getX() / -3600.0), (tmp.getY() / 3600.0));
                }
            }
            catch (final IOException e) {
                // Grid reads can hit the file lazily, so I/O errors surface here at conversion
                // time and are rethrown unchecked.
                throw new RuntimeException(e);
            }

            return ok;
        }

        /**
         * Converts from the datum this grid (e.g. GDA94) to the datum and ellipsoid
         * of the destination geodetic datum (e.g. AGD66) by iterating the forward
         * transform.
         */
        private boolean transformReverse(final DirectPosition source, final DirectPosition destination) {

            final DirectPosition tempPnt = new DirectPosition();
            double Xdiff;
            double Ydiff;
            boolean bDone = false;
            double xSrc = source.getX();
            double ySrc = source.getY();

            // Get approximate location in FROM ellipsoid, use Molodensky
            BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY
                    .newInstance(this.getSource(), this.getDestination())
                    .transform(source, destination);

            int i = 0;
            // Fixed-point refinement runs at most 10 passes. Each pass moves the estimate by the
            // residual between the source and the forward image of the estimate, until both
            // differences are within 1e-9 degrees.
            while (!bDone && i++ < 10) {
                // Transform the estimate forward and compare it with the source position
                if (!transformForward(destination, tempPnt)) {
                    // A forward image that falls outside the grid ends the search. Destination
                    // keeps the partial estimate, and false is returned.
                    return false;
                }
                Xdiff = xSrc - tempPnt.getX();
                Ydiff = ySrc - tempPnt.getY();

                bDone = true;

                if (Math.abs(Xdiff) > 1e-09) {
                    destination.setX(destination.getX() + Xdiff);
                    bDone = false;
                }

                if (Math.abs(Ydiff) > 1e-09) {
                    destination.setY(destination.getY() + Ydiff);
                    bDone = false;
                }
            }
            // Returns false when the residual is still above tolerance after 10 passes, even
            // though destination then holds the last estimate.
            return bDone;
        }
    }
}
