/*
 * Converts plain geometries into prepared wrappers for the edge operations. The generic prepare
 * reads getType, casts to the matching interface and calls a typed overload. Each overload pairs
 * the geometry with a helper from GeometryOperationsHelper.getInstance and returns the concrete
 * wrapper class. For example, prepare(polygon, true) dispatches on POLYGON to prepare((IPolygon)
 * polygon, true), which returns a PreparedPolygon whose helper allows indexed edges. The generic
 * method returns a geometry that is already prepared unchanged, so preparing twice never wraps
 * twice.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.IRing;

/**
 * The static methods of this class convert geometries into "prepared" geometries as
 * input to the edge operations.
 */
public final class PreparedGeometryFactory {

    /**
     * Private so the class is only used through its static methods.
     */
    private PreparedGeometryFactory() { }

    /**
     * Generic prepare method for any "simple" IGeometry types. The edge operations
     * only take IPreparedGeometry parameters (with occasional exceptions for
     * GeometryOperationsHelper).
     * @param geometry The geometry to prepare.
     * @param index If true indexed GeometryOperationHelpers methods will be invoked
     * as necessary to support indexed operations.
     * @return A prepared representation of geometry.
     * @throws IllegalArgumentException If a suitable prepared geometry type can not
     * be found for the geometry.
     */
    public static IPreparedGeometry prepare(IGeometry geometry, boolean index) {
        // Checked before the switch, so the index argument has no effect here. The prepared
        // geometry keeps its own helper and flag.
        if (geometry instanceof IPreparedGeometry) {
            return (IPreparedGeometry)geometry;
        }
        // Each cast depends on getType matching the interface the object implements. For example,
        // a ring reporting RING must implement IRing, or the cast throws ClassCastException.
        switch (geometry.getType()) {
            case MULTI_CURVE:
                return prepare((IMultiCurve)geometry, index);
            case MULTI_POLYGON:
                return prepare((IMultiPolygon)geometry, index);
            case POLYGON:
                return prepare((IPolygon)geometry, index);
            case RING:
                return prepare((IRing)geometry, index);
            case POINT:
                return prepare((IPoint)geometry, index);
            case LINE_STRING:
                return prepare((ILineString)geometry, index);
            case MULTI_POINT:
                return prepare((IMultiPoint)geometry, index);
            case CURVE:
                return prepare((ICurve)geometry, index);
            case LEGACY_ARC:
                return prepare((ILegacyArc)geometry, index);
            case ELLIPSE:
                return prepare((ILegacyEllipse)geometry, index);
            case RECTANGLE:
                return prepare((IRectangle)geometry, index);
            case ROUNDED_RECTANGLE:
                return prepare((ILegacyRoundedRectangle)geometry, index);
            case MULTI_FEATURE_GEOMETRY:
                return prepare((IMultiFeatureGeometry)geometry, index);
            case LEGACY_TEXT:
                return prepare((ILegacyText)geometry, index);
            default:
                // Types with no case here, such as any added to GeometryType later, fail at once
                // instead of returning an unprepared geometry.
                throw new IllegalArgumentException("Unable to prepare "
                            + "geometry type: " + geometry.getType());
        }
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedMultiCurve prepare(IMultiCurve geometry, boolean index) {
        // The typed overloads do not check for an already prepared argument. If one is passed,
        // getInstance reuses its helper, but the result wraps that prepared object one level
        // deeper.
        return new PreparedMultiCurve(geometry,
            GeometryOperationsHelper.getInstance(geometry, index));
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedMultiPolygon prepare(IMultiPolygon geometry, boolean index) {
        return new PreparedMultiPolygon(geometry,
            GeometryOperationsHelper.getInstance(geometry, index));
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedPolygon prepare(IPolygon geometry, boolean index) {
        return new PreparedPolygon(geometry,
            GeometryOperationsHelper.getInstance(geometry, index));
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedRing prepare(IRing geometry, boolean index) {
        // For a ring the helper's ring groups and area edges are derived from the ring itself.
        return new PreparedRing(geometry, GeometryOperationsHelper.getInstance(geometry, index));
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedPoint prepare(IPoint geometry, boolean index) {
        // A point's helper yields a single-element point list and empty edge lists from the
        // type-based builders.
        return new PreparedPoint(geometry,
            GeometryOperationsHelper.getInstance(geometry, index));
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedLineString prepare(ILineString geometry, boolean index) {
        return new PreparedLineString(geometry,
            GeometryOperationsHelper.getInstance(geometry, index));
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedMultiPoint prepare(IMultiPoint geometry, boolean index) {
        return new PreparedMultiPoint(geometry,
            GeometryOperationsHelper.getInstance(geometry, index));
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedCurve prepare(ICurve geometry, boolean index) {
        return new PreparedCurve(geometry,
            GeometryOperationsHelper.getInstance(geometry, index));
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedLegacyArc prepare(ILegacyArc geometry, boolean index) {
        // Legacy shapes are converted to non-legacy form inside the helper, so their edges come
        // from the converted geometry. The wrapper itself still forwards to the legacy object.
        return new PreparedLegacyArc(geometry,
            GeometryOperationsHelper.getInstance(geometry, index));
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedLegacyEllipse prepare(ILegacyEllipse geometry, boolean index) {
        return new PreparedLegacyEllipse(geometry,
            GeometryOperationsHelper.getInstance(geometry, index));
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedRectangle prepare(IRectangle geometry, boolean index) {
        return new PreparedRectangle(geometry,
            GeometryOperationsHelper.getInstance(geometry, index));
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedLegacyRoundedRectangle prepare(ILegacyRoundedRectangle geometry,
                                                    boolean index) {
        return new PreparedLegacyRoundedRectangle(geometry,
            GeometryOperationsHelper.getInstance(geometry, index));
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedMultiFeatureGeometry prepare(IMultiFeatureGeometry geometry,
                                                       boolean index) {
        // A multi-feature geometry's helper collects its points, curves and polygons separately,
        // through getAllPoints, getAllCurves and getAllPolygons.
        return new PreparedMultiFeatureGeometry(geometry,
            GeometryOperationsHelper.getInstance(geometry, index));
    }

    /**
     * See prepare(IGeometry, boolean).
     */
    public static PreparedLegacyText prepare(ILegacyText geometry, boolean index) {
        return new PreparedLegacyText(geometry,
            GeometryOperationsHelper.getInstance(geometry, index));
    }
}
