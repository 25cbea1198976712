package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.UnsupportedGeometryOperationException;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.impl.MultiPolygon;
import com.zalberio.midev.geometry.impl.Polygon;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.zalberio.midev.geometry.operations.contains.ContainsOp;
import com.zalberio.midev.geometry.operations.distance.DistanceOp;
import com.zalberio.midev.geometry.operations.intersects.IntersectsOp;
import com.zalberio.midev.geometry.operations.s2.Buffer;
import com.zalberio.midev.geometry.operations.s2.Combine;
import com.zalberio.midev.geometry.operations.s2.ConvexHull;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.TopologyException;
import com.vividsolutions.jts.operation.predicate.RectangleIntersects;
import com.vividsolutions.jts.operation.valid.IsValidOp;
import com.vividsolutions.jts.operation.valid.TopologyValidationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Defines the full set of the public geometry operations on geometry.
 * <p>
 * This class defines operations for computing the buffer, convex hull, length,
 * area and perimeter of geometry. It also defines geometry predicates
 * and operations on pairs of geometry such as union, difference,
 * intersection. Finally, this class defines methods for computing the distance
 * between two geometry and determining their closest points.
 * <p>
 * For measurement operations a <code>null</code> ComputationType generally means
 * the default computation type of the geometry's coordinate system.
 */
@PublicAPI
public final class GeometryOperations {

    /**
     * Private constructor to prevent instantiation.
     */
    private GeometryOperations() { }

    /** The resolution used by {@link #buffer(IGeometry, Offset)}.
     */
    public static final int DEFAULT_BUFFER_RESOLUTION = 12;
    
    @PrivateAPI
    public static Envelope bufferEnvelope(Envelope env, Offset distance) {
        DirectPosition center = env.getCenter();
        double width;
        // A zero extent is kept as zero instead of measuring between identical points; the
        // buffered size is then just twice the offset.
        if (env.getExtentX() == 0.0) {
            width = 0.0;
        } else {
            // The width is measured across the center line in the offset's unit, so that it can be
            // added directly to the offset value.
            width = MeasurementUtilities.length(new DirectPosition(env.getURX(), center.getY()),
                    new DirectPosition(env.getLLX(), center.getY()),
                    env.getSpatialInfo().getCoordSys()).getValue(distance.getUnit());
        }
        
        double height;
        if (env.getExtentY() == 0.0) {
            height = 0.0;
        } else {
            height = MeasurementUtilities.length(new DirectPosition(center.getX(), env.getURY()),
                    new DirectPosition(center.getX(), env.getLLY()),
                    env.getSpatialInfo().getCoordSys()).getValue(distance.getUnit());
        }
        
        // The offset is applied on both sides, so a 10 m wide envelope buffered by 3 m becomes 16
        // m wide.
        Offset newWidth = new Offset(width + 2.0 * distance.getValue(), distance.getUnit());
        Offset newHeight = new Offset(height + 2.0 * distance.getValue(), distance.getUnit());
        return createEnvelope(center, env.getSpatialInfo().getCoordSys(), newWidth, newHeight);
    }

    /**
     * Creates an envelope in the specified coordinate system which is the specified width and height centered
     * at the specified center point.
     * @param center the center of the envelope.
     * @param csys the coordinate system of the center point.
     * @param width the longitude/easting component of the extent.
     * @param height the latitude/northing component of the extent.
     * @return the envelope.
     */
    private static Envelope createEnvelope(DirectPosition center, CoordSys csys, Offset width, Offset height) {
        DirectPosition pt1 = center.getCopy();
        DirectPosition pt2 = center.getCopy();
        DirectPosition pt3 = center.getCopy();
        DirectPosition pt4 = center.getCopy();
        
        // The two copies of the center are moved apart horizontally by the width; the next call
        // moves the other pair vertically by the height.
        GeometryOperationsUtilities.adjustPointsUsingDistance(pt1, pt2, csys, width, true, true);
        GeometryOperationsUtilities.adjustPointsUsingDistance(pt3, pt4, csys, height, true, false);
        
        // The corners are taken as pt1/pt2 for X and pt3/pt4 for Y, so the envelope spans the
        // horizontal and vertical spread around the center.
        return new Envelope(pt1.getX(), pt3.getY(), pt2.getX(), pt4.getY(), SpatialInfo.create(csys));
    }
    
    
    /**
     * Calculates the area of the geometry using the specified computation type.
     *
     * @param geom the geometry.
     * @param model the computation type, or <code>null</code> for the coordinate system's default.
     * @return a Area object expressing the area of the geometry.
     */
    public static Area area(IGeometry geom, ComputationType model) {
        // A null model is replaced with the default for the geometry's coordinate system before
        // any type-specific area call.
        if (model == null) {
            model = GeometryUtilities.getDefaultComputationType(geom.getCoordSys());
        }
        
        switch (geom.getType()) {
            case CURVE:
            case LEGACY_ARC:
            case LEGACY_TEXT:
            case LINE_STRING:
            case MULTI_CURVE:
            case MULTI_POINT:
            case POINT:
                // Point and linear types have no area and always report zero square meters.
                return new Area(0.0, AreaUnit.SQUARE_METER, model);
            case ELLIPSE:
            case MULTI_POLYGON:
            case POLYGON:
            case RING:
            case RECTANGLE:
                return geom.getArea(model);
            case ROUNDED_RECTANGLE:
                // A rounded rectangle is measured as its plain rectangle.
                return ((ILegacyRoundedRectangle) geom).asRectangle().getArea(model);
            case MULTI_FEATURE_GEOMETRY:
                // Only the polygon parts of a mixed collection contribute to its area.
                return ((IMultiFeatureGeometry) geom).getAllPolygons().getArea(model);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Computes the buffer for a geometry using the coordinate system's default model.
     * @param g the geometry.
     * @param distance the offset value and unit.
     * @return the accumulated buffer.
     * @throws UnsupportedGeometryOperationException thrown if the geometry is not supported
     *  by this implementation.
     */
    public static IFeatureGeometry buffer(IGeometry g, Offset distance, int resolution) {
        return buffer(g, distance, resolution, GeometryUtilities.getDefaultComputationType(g.getCoordSys()));
    }

    /**
     * Computes the buffer for a geometry using the specified computation type.
     * @param g the geometry.
     * @param distance the offset value and unit.
     * @return the accumulated buffer.
     * @throws UnsupportedGeometryOperationException thrown if the geometry is not supported
     *  by this implementation.
     */
    @PrivateAPI
    public static IFeatureGeometry buffer(IGeometry g, Offset distance, int resolution, ComputationType computationType) {
        // The computation type is validated against the coordinate system before any buffering
        // work starts.
        MeasurementUtilities.checkComputationType(g.getCoordSys(), computationType);

        Buffer buffer = new Buffer(g.getSpatialInfo(), distance, resolution, computationType);
        buffer.add(g);
        return buffer.result();
    }

    /**
     * Computes the buffer for a geometry using the coordinate system's default model and default resolution.
     * @param g the geometry.
     * @param distance the offset value and unit.
     * @return the accumulated buffer.
     * @throws UnsupportedGeometryOperationException thrown if the geometry is not supported
     *  by this implementation.
     */
    public static IFeatureGeometry buffer(IGeometry g, Offset distance) {
        return buffer(g, distance, DEFAULT_BUFFER_RESOLUTION);
    }
    
    /**
     * Calculates the center of gravity of the geometry. The ComputationType is ignored.
     * 
     * @param g the geometry.
     * @return a DirectPosition expressing the center of gravity.
     * @throws UnsupportedGeometryOperationException if the geometry is not supported by the operation. 
     */
    @PrivateAPI
    public static DirectPosition centerOfGravity(IGeometry g, ComputationType model) {
        // The centroid is computed by JTS in the geometry's own coordinates; the model argument
        // plays no part in it.
        Point p = JTSGeometryConvertor.convert(g).getCentroid();
        return new DirectPosition(p.getX(), p.getY());
    }

    /**
     * Determines the convex hull of the geometry.
     * 
     * @param g the geometry whose convex hull will be computed.
     * @return an IFeatureGeometry representing the convex hull of the input.
     * @throws UnsupportedGeometryOperationException is thrown if the argument type
     *   is not supported.
     */
    public static IFeatureGeometry convexHull(IGeometry g) {
        ConvexHull convexHull = new ConvexHull(g.getSpatialInfo());
        convexHull.add(g);
        return convexHull.result();
    }

    public static Length distance(IGeometry first, IGeometry second, ComputationType model) {
        return DistanceOp.distance(first, second, model);
    }

    /**
     * Computes the distance between the edges of two geometries using the specified computation type.
     *
     * @param first the first geometry.
     * @param second the second geometry.
     * @param model the computation type.
     * @return the distance computed.
     * @see #distance
     */
    public static Length distanceToEdge(IGeometry first, IGeometry second, ComputationType model) {
        return DistanceOp.distanceToEdge(first, second, model);
    }

    /**
     * Returns the closest point of approach for two geometries based on the default computation.
     * @param first the first geometry.
     * @param second the second geometry.
     * @return the two points of closest approach.
     */
    public static ClosestPoints closestPoints(IGeometry first, IGeometry second) {
        DistanceOp.Result result = new DistanceOp(first).calculate(second);
        return new ClosestPoints(result);
    }

    /**
     * Returns the closest point of approach for two geometries based on the desired computation.
     * @param first the first geometry.
     * @param second the second geometry.
     * @param model the desired computation type.
     * @return the two points of closest approach.
     */
    public static ClosestPoints closestPoints(IGeometry first, IGeometry second, ComputationType model) {
        DistanceOp.Result result = new DistanceOp(first, model).calculate(second);
        return new ClosestPoints(result);
    }

    /**
     * Computes the minimum distance between two geometries.
     *
     * @param first the first geometry.
     * @param second the second geometry.
     * @return the distance computed.
     * @throws UnsupportedGeometryOperationException if either geometry is not supported by this operation.
     * @see #distanceToEdge
     */
    public static Length distance(IGeometry first, IGeometry second) {
        return DistanceOp.distance(first, second);
    }

    /**
     * Compute the intersection of two geometries.
     *
     * @param first the first geometry.
     * @param second the second geometry.
     * @return the intersecting geometry, an empty geometry if the envelopes do not intersect,
     *  or <code>null</code> if either argument is <code>null</code>.
     * @throws UnsupportedGeometryOperationException if the second argument if of an unhandled type.
     * @see #overlaps
      */
    public static IFeatureGeometry intersection(IGeometry first, IGeometry second) {
        if (first == null || second == null) {
            return null;
        }
        
        // A cheap envelope test avoids the full intersection when the inputs cannot overlap,
        // returning an empty collection in the first geometry's spatial info.
        if (!envelopesIntersect(first, second)) {
            return new MultiFeatureGeometry(first.getSpatialInfo());
        }
        
        Intersection intersection = new Intersection(new GeometryFactory(first.getSpatialInfo()));
        intersection.add(first);
        intersection.add(second);
        return intersection.result();
    }

    /**
     * Computes the intersection of the geometry with a rectangular area. The geometry is converted
     * to the coordinate system of the rectangular area if necessary.
     *
     * @param geometry the starting geometry.
     * @param env the bounding rectangle that geometry will be clipped to.
     * @return the clipped geometry, or <code>null</code> if the intersection fails.
     * @throws UnsupportedGeometryOperationException if the geometry is not supported by this method.
     */
    @PrivateAPI
    public static IFeatureGeometry clip(IGeometry geometry, Envelope env) {
        // Geometry that misses the envelope yields an empty collection, and geometry fully inside
        // it is returned whole without clipping.
        if (!geometry.getEnvelope().intersects(env)) {
            return new MultiFeatureGeometry(env.getSpatialInfo());
        }
        // if the envelope is entirely contained...
        if (env.contains(geometry.getEnvelope())) {
            return GeometryUtilities.convertToFeatureGeometry(geometry);
        }
        
        // Each member of a collection is clipped on its own, so a member whose clip fails adds a
        // null entry to the new list.
        if (geometry.getType() == GeometryType.MULTI_FEATURE_GEOMETRY) {
            IMultiFeatureGeometry mfg = (IMultiFeatureGeometry) geometry;
            List<IFeatureGeometry> newLIst = new ArrayList<IFeatureGeometry>(mfg.getFeatureGeometryCount());
            for (IFeatureGeometry fg : mfg) {
                newLIst.add(clip(fg, env));
            }
            return new GeometryFactory(env.getSpatialInfo()).newMultiFeatureGeometry(newLIst);
        }
        
        // The geometry is moved into the envelope's coordinate system before conversion so that
        // both JTS operands share coordinates.
        geometry = GeometryUtilities.convertIfNecessary(geometry, env.getSpatialInfo().getCoordSys());
        Geometry geometryJTS = JTSGeometryConvertor.convert(geometry);
        Geometry geometryClipped;
        try {
            geometryClipped = geometryJTS.intersection(JTSGeometryConvertor.convert(env));
        } catch (TopologyException e) {
            return null;
        }
        return JTSGeometryConvertor.convert(geometryClipped, env.getSpatialInfo());
    }

    /**
     * Creates a MultiPolygon from a list of IRing objects. Rings may be wholly contained in other rings, in which
     * case the inner ring is a hole in the outer ring.
     * 
     * @param rings the rings that form the polygons.
     * @return the resulting combined polygon.
     */
    @PrivateAPI
    public static IMultiPolygon newMultiPolygon(Iterable<IRing> rings) {
        class RingWithArea {
            private final IRing m_ring;
            private final double m_area;

            public RingWithArea(IRing ring) {
                m_ring = ring;
                // The absolute value is used so that ring winding direction does not affect
                // ordering; the area is Cartesian in the ring's own coordinates.
                m_area = Math.abs(MeasurementUtilities.signedCartesianArea(ring.asLineString().getControlPoints(), ring.getStartPosition()));
            }

            public IRing getRing() {
                return m_ring;
            }

            public double getArea() {
                return m_area;
            }
        }

        List<RingWithArea> ringList = new ArrayList<RingWithArea>();
        SpatialInfo spatialInfo = null;
        for (IRing ring : rings) {
            if (spatialInfo == null) {
                spatialInfo = ring.getSpatialInfo();
            }
            ringList.add(new RingWithArea(ring));
        }

        // The spatial info comes from the first ring; with no rings it stays null and the result
        // has no polygons.
        GeometryFactory geometryFactory = new GeometryFactory(spatialInfo);

        // we want a list with the largest area first
        Collections.sort(ringList, new Comparator<RingWithArea>() {
            @Override
            public int compare(RingWithArea r1, RingWithArea r2) {
                double area1 = r1.getArea();
                double area2 = r2.getArea();
                if (area1 < area2) {
                    return +1;
                } else if (area1 > area2) {
                    return -1;
                }
                return 0;
            }
        });

        List<Polygon> polyList = new ArrayList<Polygon>(ringList.size());
        // for each ring, find the first polygon built so far that contains it
        DirectPosition halfWay = new DirectPosition();
        DirectPosition tmp = new DirectPosition();

        // Rings are visited largest first, so any polygon that could enclose the current ring
        // already exists when it is tested; a ring inside no earlier polygon starts a new polygon.
        for (RingWithArea ring : ringList) {
            IDirectPositionList pos = ring.getRing().asLineString().getControlPoints();
            boolean possibleHoleOfPoly;
            int holeOf = -1;
            // The loop stops at the first enclosing polygon found, which, given the sort order, is
            // the earliest-created one that contains every vertex and segment midpoint.
            for (int polyNum = 0; holeOf < 0 && polyNum < polyList.size(); polyNum++) {
                Polygon poly = polyList.get(polyNum);
                // test for inclusion of each point and each segment midpoint
                possibleHoleOfPoly = true;
                // Testing only vertices could accept a ring whose edges leave the polygon between
                // two inside vertices, so the midpoint of each segment is also tested; for a
                // segment from (0,0) to (4,2) the midpoint is (2,1).
                for (int i = 0; possibleHoleOfPoly && i < pos.size(); i++) {
                    if (!poly.contains(pos.getDirectPosition(i, tmp))) {
                        possibleHoleOfPoly = false;
                    } else if (i > 0) {
                        // Both endpoints are read into the shared tmp buffer one after the other,
                        // so each coordinate is taken before the next getDirectPosition call
                        // overwrites it.
                        halfWay.setX((pos.getDirectPosition(i - 1, tmp).getX() + pos.getDirectPosition(i, tmp).getX()) / 2.0);
                        halfWay.setY((pos.getDirectPosition(i - 1, tmp).getY() + pos.getDirectPosition(i, tmp).getY()) / 2.0);
                        if (!poly.contains(halfWay)) {
                            possibleHoleOfPoly = false;
                        }
                    }
                }
                if (possibleHoleOfPoly) {
                    // we are inside this polygon, so the ring is one of its holes.
                    holeOf = polyNum;
                }
            }

            // When a ring becomes a hole, the polygon is rebuilt with the new hole first followed
            // by its existing holes, and it replaces the old polygon in the same slot so later
            // indexes stay valid.
            if (holeOf < 0) {
                polyList.add(geometryFactory.newPolygon(ring.getRing()));
            } else {
                IPolygon poly = polyList.get(holeOf);
                List<IRing> holeList = new ArrayList<IRing>(poly.getInteriorRingCount() + 1);
                holeList.add(ring.getRing());
                CollectionUtils.addAll(holeList, poly.getInteriorRingIterator());
                polyList.set(holeOf, geometryFactory.newPolygon(poly.getExteriorRing(), holeList));
            }
        }
        return new MultiPolygon(spatialInfo, polyList);
    }

    /**
     * Computes the length of a geometry using the specified computation type.
     * @param geom the geometry.
     * @param model the computation type to use.
     *
     * @return a Length object representing the length of the geometry.
     */
    public static Length length(IGeometry geom, ComputationType model) {
        Length result;
        if (model == null) {
            model = GeometryUtilities.getDefaultComputationType(geom.getCoordSys());
        }
        switch (geom.getType()) {
            case CURVE:
            case LINE_STRING:
                // Curves and line strings are measured directly as segments.
                result = ((ICurveSegment) geom).getLength(model);
                break;

            case LEGACY_ARC:
                // A legacy arc is measured through its multi-curve form.
                result = length(((ILegacyArc)geom).asMultiCurve(), model);
                break;

            case LEGACY_TEXT:
            case ELLIPSE:
            case MULTI_POLYGON:
            case POLYGON:
            case RING:
            case RECTANGLE:
            case ROUNDED_RECTANGLE:
                // geometries with no length...
                return new Length(0.0, LinearUnit.METER, model);

            case MULTI_CURVE:
                IMultiCurve mc = (IMultiCurve) geom;
                LengthAccumulator distance = new LengthAccumulator();
                for (ICurve c : mc) {
                    distance.add(c.getLength(model));
                }
                result = distance.getLength(model);
                break;

            case MULTI_POINT:
            case POINT:
                result = new Length(0.0, LinearUnit.METER, model);
                break;

            case MULTI_FEATURE_GEOMETRY:
                IMultiFeatureGeometry mfg = (IMultiFeatureGeometry) geom;
                LengthAccumulator distance2 = new LengthAccumulator();
                for (IFeatureGeometry fg : mfg) {
                    distance2.add(length(fg, model));
                }
                result = distance2.getLength(model);
                break;

            default:
                throw new UnsupportedOperationException();
        }

        return result;
    }

    /**
     * Computes the perimeter of a geometry.
     * @param geom the geometry.
     * @return a Length object representing the perimeter of the geometry.
     */
    public static Length perimeter(IGeometry geom, ComputationType model) {
        if (model == null) {
            model = GeometryUtilities.getDefaultComputationType(geom.getCoordSys());
        }
        // Empty geometry has zero perimeter before any type dispatch, so empty collections never
        // reach the accumulator.
        if (geom.isEmpty()) {
            return new Length(0.0, LinearUnit.METER, model);
        }
        Length result;
        switch (geom.getType()) {
            case CURVE:
            case LEGACY_ARC:
            case LINE_STRING:
            case MULTI_CURVE:
            case MULTI_POINT:
            case POINT:
                // geometries with no perimeter...
                result = new Length(0.0, LinearUnit.METER, model);
                break;

            case LEGACY_TEXT:
                // Text has no defined perimeter, so this type is rejected outright instead of
                // returning zero.
                throw new UnsupportedGeometryOperationException(geom.getType().toString());
            
            case ELLIPSE:
                // An ellipse is measured through its polygon approximation.
                result = perimeter(((ILegacyEllipse) geom).asMultiPolygon(), model);
                break;

            case MULTI_POLYGON:
                IMultiPolygon mp = (IMultiPolygon) geom;
                LengthAccumulator total = new LengthAccumulator();
                for (IPolygon poly : mp) {
                    total.add(poly.getPerimeter(model));
                }
                result = total.getLength(model);
                break;

            case POLYGON:
            case RECTANGLE:
                result = geom.getPerimeter(model);
                break;

            case RING:
                result = MeasurementUtilities.perimeter((IRing) geom, model);
                break;
                

            case ROUNDED_RECTANGLE:
                result = perimeter(((ILegacyRoundedRectangle) geom).asRectangle(), model);
                break;

            case MULTI_FEATURE_GEOMETRY:
                IMultiFeatureGeometry mfg = (IMultiFeatureGeometry) geom;
                LengthAccumulator total2 = new LengthAccumulator();
                for (IFeatureGeometry fg : mfg) {
                    total2.add(perimeter(fg, model));
                }
                result = total2.getLength(model);
                break;

            default:
                throw new UnsupportedOperationException();
        }

        return result;
    }


    /**
     * Compute the union of two geometries. If one of the arguments is <code>null</code>, the other
     * is returned as a feature geometry.
     *
     * @param first the first geometry.
     * @param second the second geometry.
     * @return the union of the two geometries, or <code>null</code> if both arguments are <code>null</code>.
     * @throws UnsupportedGeometryOperationException if the second argument if of an unhandled type.
     */
    public static IFeatureGeometry union(IGeometry first, IGeometry second) {
        // When only one argument is null the other is wrapped as a feature geometry; both null
        // gives null.
        if (first == null) {
            if (second == null) {
                return null;
            }
            return GeometryUtilities.formFeatureGeometry(
                    new GeometryFactory(second.getSpatialInfo()), Collections.singletonList(second));
        }
        if (second == null) {
            return GeometryUtilities.formFeatureGeometry(
                    new GeometryFactory(first.getSpatialInfo()), Collections.singletonList(first));
        }

        Combine unioner = new Combine(first.getSpatialInfo());
        unioner.add(first);
        unioner.add(second);
        return unioner.result();
    }

    public static IFeatureGeometry union(Iterable<? extends IGeometry> geomList) {
        // The first element supplies the spatial info; an empty iterable makes next() throw.
        IGeometry firstGeom = geomList.iterator().next();
        Combine unioner = new Combine(firstGeom.getSpatialInfo());
        unioner.addMultiple(geomList);
        return unioner.result();
    }

    private static final DifferenceGeometryOperation DIFF_GEOM_OPERATION = new DifferenceGeometryOperation();

    @PrivateAPI
    public static IFeatureGeometry difference(IGeometry first, IGeometry second) {
        return DIFF_GEOM_OPERATION.difference(first, second);
    }

    @PrivateAPI
    public static IFeatureGeometry symDifference(IGeometry first, IGeometry second) {
        // The second geometry is brought into the first one's coordinate system so both JTS
        // geometries share coordinates; the result uses the first's spatial info.
        second = GeometryUtilities.convertIfNecessary(second, first.getCoordSys());
        Geometry firstJTS = JTSGeometryConvertor.convert(first);
        Geometry secondJTS = JTSGeometryConvertor.convert(second);
        return JTSGeometryConvertor.convert(firstJTS.symDifference(secondJTS), first.getSpatialInfo());
    }

    @PrivateAPI
    public static boolean crosses(IGeometry first, IGeometry second) {
        return CROSSES_COMPARATOR.compare(first, second);
    }

    private static class CrossesComparator implements IGeometryComparator {
        @Override
        public boolean compares(IGeometry first, IGeometry second) {
            second = GeometryUtilities.convertIfNecessary(second, first.getCoordSys());
            Geometry firstJTS = JTSGeometryConvertor.convert(first);
            Geometry secondJTS = JTSGeometryConvertor.convert(second);
            return firstJTS.crosses(secondJTS);
        }
    }
    @PrivateAPI
    public static boolean equalsGeometry(IGeometry first, IGeometry second) {
        // Geometries whose envelopes do not meet cannot be equal, so the JTS conversion is
        // skipped.
        if (!envelopesIntersect(first, second)) {
            return false;
        }
        Geometry firstJTS = JTSGeometryConvertor.convert(first);
        second = GeometryUtilities.convertIfNecessary(second, first.getCoordSys());
        Geometry secondJTS = JTSGeometryConvertor.convert(second);
        // the geometries are equal when each one covers the other
        return firstJTS.covers(secondJTS) && secondJTS.covers(firstJTS);
    }

    /**
     * Determines whether two geometry do not intersect in two dimensions.
     * @param first the first geometry.
     * @param second the second.
     * @return <code>true</code> if they are disjoint, <code>false</code> otherwise.
     * @see #intersection
     */
    public static boolean disjoint(IGeometry first, IGeometry second) {
        return !intersects(first, second);
    }

    /**
     * Determines whether two geometry intersect in two dimensions.
     * @param first the first geometry.
     * @param second the second.
     * @return <code>true</code> if they intersect, <code>false</code> otherwise.
     * @see #intersection
     */
    public static boolean intersects(IGeometry first, IGeometry second) {
        return IntersectsOp.intersects(first, second);
    }

    /**
     * Returns <code>true</code> iff two non-points geometries share
     * some but not all points in common. This means that given
     * geometries b<sub>1</sub> and b<sub>2</sub>, they must have the
     * same dimension and b<sub>1</sub> &cap; b<sub>2</sub> not
     * equals b<sub>1</sub> or b<sub>2</sub>.
     * @param first The first geometry.
     * @param second The second geometry.
     * @return <code>true</code> iff b<sub>1</sub> and b<sub>2</sub> overlap.
     */
    public static boolean overlaps(IGeometry first, IGeometry second) {
        return OVERLAPS_COMPARATOR.compare(first, second);
    }

    private static final MultiFeatureComparator OVERLAPS_COMPARATOR = new MultiFeatureComparator(new OverlapsComparator());

    private static class OverlapsComparator implements IGeometryComparator {
        @Override
        public boolean compares(IGeometry first, IGeometry second) {
            Geometry firstJTS = JTSGeometryConvertor.convert(first);
            second = GeometryUtilities.convertIfNecessary(second, first.getCoordSys());
            Geometry secondJTS = JTSGeometryConvertor.convert(second);
            return firstJTS.overlaps(secondJTS);
        }
    }

    /**
     * Checks whether the geometry passed in intersects the rectangular region.
     * @param env the envelope.
     * @param second the geometry.
     * @return true if they intersect.
     */
    public static boolean intersects(Envelope env, IGeometry second) {
        // The envelope test rejects quickly; otherwise each member is tested and the first hit
        // returns true.
        if (!env.intersects(second.getEnvelope())) {
            return false;
        }

        IMultiFeatureGeometry mfg;
        if (second.getType() == GeometryType.MULTI_FEATURE_GEOMETRY) {
            mfg = (IMultiFeatureGeometry) second;
        } else {
            GeometryFactory geomFactory = new GeometryFactory(second.getSpatialInfo());
            mfg = geomFactory.newMultiFeatureGeometry(second);
        }
        for (IFeatureGeometry fg : mfg) {
            Geometry b1 = JTSGeometryConvertor.convert(fg);
            // The envelope is converted into each member's spatial info before the rectangle test,
            // and the converted value is kept for later members.
            env = GeometryUtilities.convertIfNecessary(env, fg.getSpatialInfo());
            if (RectangleIntersects.intersects(JTSGeometryConvertor.convert(env), b1)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns <code>true</code> iff the first geometry is completely inside the second
     * geometry. This means that given two geometry b<sub>1</sub> and b<sub>2</sub>,
     * b<sub>1</sub> is within b<sub>2</sub> iff b<sub>1</sub> is completely enclosed by b<sub>2</sub>.
     *
     * @param first The first geometry
     * @param second The second geometry
     * @return <code>true</code> iff b<sub>1</sub> is within b<sub>2</sub>.
     */
    public static boolean within(IGeometry first, IGeometry second) {
        // Within is tested as containment with the arguments swapped.
        return ContainsOp.contains(second, first);
    }

    /**
     * Asserts that a geometry is valid.
     * @param geom the geometry to check.
     * @throws InvalidGeometryException when the geometry passed in is invalid.
     */
    @PrivateAPI
    public static void assertValidGeometry(IGeometry geom) throws InvalidGeometryException {
        Geometry firstJTS = JTSGeometryConvertor.convert(geom);
        IsValidOp validOp = new IsValidOp(firstJTS);
        TopologyValidationError err = validOp.getValidationError();
        // Any JTS validation error is raised with its description as the message.
        if (err != null) {
            throw new InvalidGeometryException(err.toString());
        }
    }

    /**
     * Determines whether the envelopes of two geometries intersect.
     * @param first the first geometry.
     * @param second the second geometry.
     * @return <code>true</code> if the envelope of the first geometry intersects
     * the envelope of the second geometry.
     */
    @PrivateAPI
    public static boolean envelopesIntersect(IGeometry first, IGeometry second) {
        return first.getEnvelope().intersects(second.getEnvelope());
    }

    /**
     * Wraps a pairwise predicate so collections are expanded member by member, and the predicate
     * holds if any pair of members satisfies it.
     */
    static class MultiFeatureComparator {
        private IGeometryComparator m_comparator;

        MultiFeatureComparator(IGeometryComparator comparator) {
            m_comparator = comparator;
        }

        boolean compare(IGeometry first, IGeometry second) {
            // The envelope check runs at every level of recursion, so member pairs with separate
            // envelopes are skipped before reaching JTS.
            if (!envelopesIntersect(first, second)) {
                return false;
            }
            if (first.getType() == GeometryType.MULTI_FEATURE_GEOMETRY) {
                IMultiFeatureGeometry mfg1 =  (IMultiFeatureGeometry) first;
                if (second.getType() == GeometryType.MULTI_FEATURE_GEOMETRY) {
                    IMultiFeatureGeometry mfg2 = (IMultiFeatureGeometry) second;
                    for (IFeatureGeometry fg1 : mfg1) {
                        for (IFeatureGeometry fg2 : mfg2) {
                            if (compare(fg1, fg2)) {
                                return true;
                            }
                        }
                    }
                    return false;
                } else {
                    for (IFeatureGeometry fg : mfg1) {
                        if (compare(fg, second)) {
                            return true;
                        }
                    }
                    return false;
                }
            } else if (second.getType() == GeometryType.MULTI_FEATURE_GEOMETRY) {
                IMultiFeatureGeometry mfg2 = (IMultiFeatureGeometry) second;
                for (IFeatureGeometry fg : mfg2) {
                    if (compare(first, fg)) {
                        return true;
                    }
                }
                return false;
            } else {
                // Only two non-collection geometries reach the wrapped predicate.
                return m_comparator.compares(first, second);
            }
        }
    }

    private static final MultiFeatureComparator CROSSES_COMPARATOR = new MultiFeatureComparator(new CrossesComparator());
    private static final MultiFeatureComparator TOUCHES_COMPARATOR = new MultiFeatureComparator(new TouchesComparator());

    private static class TouchesComparator implements IGeometryComparator {
        @Override
        public boolean compares(IGeometry first, IGeometry second) {
            Geometry firstJTS = JTSGeometryConvertor.convert(first);
            second = GeometryUtilities.convertIfNecessary(second, first.getCoordSys());
            Geometry secondJTS = JTSGeometryConvertor.convert(second);
            return firstJTS.touches(secondJTS);
        }
    }

    /**
     * Determines whether two geometry touch, i.e. have at least one boundary point
     * in common but no interior points.
     * @param first the first geometry.
     * @param second the second geometry.
     * @return <code>true</code> if they touch, <code>false</code> otherwise.
     */
    @PrivateAPI
    public static boolean touches(IGeometry first, IGeometry second) {
        return TOUCHES_COMPARATOR.compare(first, second);
    }

    interface IGeometryComparator {
        boolean compares(IGeometry first, IGeometry second);
    }

    private static class LengthAccumulator {
        private double m_distance = 0.0;
        private LinearUnit m_unit = null;

        /**
         * The running total is reset to the incoming length while it is still zero, so a leading
         * zero-length part does not fix the unit; after that, every length is converted into the
         * first non-zero part's unit.
         */
        private void add(Length l) {
            if (m_unit != null && m_distance != 0.0) {
                m_distance += l.getValue(m_unit);
            } else {
                m_distance = l.getValue();
                m_unit = l.getUnit();
            }
        }

        /**
         * If nothing was added, the result is zero meters; otherwise the value stays in the unit
         * of the first non-zero part, not necessarily meters.
         */
        private Length getLength(ComputationType ct) {
            if (m_unit == null) {
                m_unit = LinearUnit.METER;
            }
            return new Length(m_distance, m_unit, ct);
        }
    }
}
