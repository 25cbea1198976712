/*
 * Computes the geometric difference of two geometries and returns it as a feature geometry. The
 * public method passes both inputs to a support object, which calls one of the nested operation's
 * two overloads; each overload runs the JTS difference and converts the result using the supplied
 * spatial info.
 */
package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;

public final class DifferenceGeometryOperation {

    private static final class PreparedDifferenceGeometryOperation implements IPreparedGeometryOperation<IFeatureGeometry> {

        public IFeatureGeometry doOperation(PreparedGeometry preparedGeometry, Geometry other, SpatialInfo spatialInfo) {
            // JTS prepared geometries offer only predicates, not overlay operations, so the
            // underlying plain geometry is unwrapped to compute the difference.
            return JTSGeometryConvertor.convert(preparedGeometry.getGeometry().difference(other), spatialInfo);
        }

        public IFeatureGeometry doOperation(Geometry geometry, Geometry other, SpatialInfo spatialInfo) {
            return JTSGeometryConvertor.convert(geometry.difference(other), spatialInfo);
        }
    }

    private final PreparedGeometryOperationSupport<IFeatureGeometry> m_preparedGeometryOperationSupport =
            new PreparedGeometryOperationSupport<IFeatureGeometry>(new PreparedDifferenceGeometryOperation());

    public final IFeatureGeometry difference(IGeometry first, IGeometry second) {
        return m_preparedGeometryOperationSupport.doOperation(first, second);
    }
}
