package com.zalberio.midev.geometry;

import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

/**
 * A utility class for converting binary WKB encoded bytes to {@link com.zalberio.midev.geometry.IFeatureGeometry} objects.
 *
 */
public final class WKBUtility {

    private final SpatialInfo m_spatialInfo;

    /**
     * Basic constructor
     *
     * @param spatialInfo the spatial info that is used to create the spatialized geometry
     */
    public WKBUtility(final SpatialInfo spatialInfo) {
        this.m_spatialInfo = spatialInfo;
    }

    /**
     * Converts binary WKB to a geometry
     *
     * @param wkb8 the binary WKB to convert to a geometry using this utility's spatial information
     * @return a IFeatureGeometry conforming to the binary WKB, if it can be converted
     */
    public IFeatureGeometry fromWKB(final byte[] wkb8) {
        // A new reader is made on each call.
        WKBReader wkbReader = new WKBReader();
        Geometry jtsGeometry;
        try {
            jtsGeometry = wkbReader.read(wkb8);
        } catch(ParseException e) {
            // Parse errors become an unchecked exception carrying only the parser message, not its
            // cause.
            throw new RuntimeException("Unable to read WKB: " + e.getMessage());
        }
        // The result takes this utility's spatial info; no coordinate system is read from the
        // bytes.
        return JTSGeometryConvertor.convert(jtsGeometry, this.m_spatialInfo);
    }
}
