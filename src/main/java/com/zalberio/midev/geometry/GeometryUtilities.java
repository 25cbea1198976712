package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.CurveSegment;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.geometry.impl.MultiPoint;
import com.zalberio.midev.geometry.impl.MultiPolygon;
import com.zalberio.midev.geometry.impl.Polygon;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.geometry.util.GeometryVisitor;
import com.zalberio.midev.geometry.util.IGeometryVisitor;
import com.zalberio.midev.geometry.util.VisitorResult;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.mutable.MutableInt;

import static com.zalberio.midev.geometry.GeometryType.CURVE;
import static com.zalberio.midev.geometry.GeometryType.LINE_STRING;
import static com.zalberio.midev.geometry.GeometryType.MULTI_CURVE;
import static com.zalberio.midev.geometry.GeometryType.MULTI_FEATURE_GEOMETRY;
import static com.zalberio.midev.geometry.GeometryType.MULTI_POINT;
import static com.zalberio.midev.geometry.GeometryType.MULTI_POLYGON;
import static com.zalberio.midev.geometry.GeometryType.POINT;
import static com.zalberio.midev.geometry.GeometryType.POLYGON;
import static com.zalberio.midev.geometry.GeometryType.RECTANGLE;
import static com.zalberio.midev.geometry.GeometryType.RING;

/**
 * Various methods for working with {@link IGeometry} objects.
 */
public final class GeometryUtilities {

    /**
     * Defeat instantiation.
     */
    private GeometryUtilities() {
    }

    /**
     * Identifies the appropriate ComputationType for the given coordinate system.
     * This shall return {@link ComputationType#CARTESIAN} when the {@code csys}
     * is {@link CoordSysUtilities#isEngineering(com.zalberio.midev.coordsys.CoordSys) engineering}
     * or {@link ComputationType#SPHERICAL} otherwise.
     * @param csys the coordinate system to identify the computation type for.
     * @return identifies the computation type.
     */
    public static ComputationType getDefaultComputationType(final CoordSys csys) {
        final ComputationType ct;

        // Engineering coordinate systems get planar (Cartesian) computation; every other
        // coordinate system is treated as geographic and gets spherical computation.
        if (CoordSysUtilities.isEngineering(csys)) {
            ct = ComputationType.CARTESIAN;
        } else {
            ct = ComputationType.SPHERICAL;
        }

        return ct;

    }

    /**
     * Indicates the orientation for a geometric feature.
     */
    public enum Orientation {
        /**
         * The feature is counter-clockwise.
         */
        COUNTER_CLOCKWISE,

        /**
         * The feature is clockwise.
         */
        CLOCKWISE,

        /**
         * The orientation is not known or not determinable.
         */
        UNKNOWN
    }

    /**
     * Computes the orientation for a {@link IRing}.  This shall return one of
     * {@link Orientation#COUNTER_CLOCKWISE}, {@link Orientation#CLOCKWISE} or
     * {@link Orientation#UNKNOWN}.
     * @param ring the ring to compute the orientation for.
     * @return the orientation for the ring.
     */
    public static Orientation orientation(final IRing ring) {
        // The orientation test needs a flat list of vertices, so any non-linear or multi-segment
        // ring is first turned into a line string.
        final IDirectPositionList dpl;

        // A single linear segment already holds the vertex list, so the line-string conversion is
        // skipped for it.
        if (ring.getCurveSegmentCount() == 1) {
            if (ring.isLinear()) {
                dpl = ring.getCurveSegment(0).getControlPoints();
            } else {
                dpl = ring.getCurveSegment(0).asLineString().getControlPoints();
            }
        } else {
            // With more than one segment, the whole ring is turned into one line string so the
            // vertices of all segments end up in one list.
            dpl = ring.asLineString().getControlPoints();
        }

        return orientation(dpl);
    }

    /**
     * Computes the orientation for list of points.
     * @param dpl the list of points/vertices that represent a closed ring.
     * @return the orientation for the ring.
     * @throws InvalidGeometryException if the list is empty or not closed.
     */
    public static Orientation orientation(final IDirectPositionList dpl) throws InvalidGeometryException {

        // An empty list has no first or last vertex, so it is rejected before the closure check
        // reads index 0.
        if (dpl.isEmpty()) {
            throw new InvalidGeometryException("Direct position list is empty.");
        }

        final DirectPosition first = dpl.getDirectPosition(0, new DirectPosition());
        final DirectPosition last = dpl.getDirectPosition(dpl.size() - 1, new DirectPosition());

        // The area formula assumes a closed ring, so the first and last vertices must be equal.
        if (!first.equals(last)) {
            throw new InvalidGeometryException("Direct position list is not closed.");
        }
        final Orientation orient;
        // The first vertex is the reference point for the signed area. Any fixed point gives the
        // same total, and using a vertex keeps the terms near the data.
        final DirectPosition ref = dpl.getDirectPosition(0, new DirectPosition());

        final double total = MeasurementUtilities.signedCartesianArea(dpl, ref);

        // A positive signed area maps to CLOCKWISE and a negative one to COUNTER_CLOCKWISE. If you
        // change the sign convention of signedCartesianArea, swap these branches.
        if (total > 0) {
            orient = Orientation.CLOCKWISE;
        } else if (total < 0) {
            orient = Orientation.COUNTER_CLOCKWISE;
        } else {
            // A zero area, for example when all vertices are collinear or the ring folds back on
            // itself, gives UNKNOWN rather than an exception.
            orient = Orientation.UNKNOWN;
        }

        return orient;
    }

    /**
     * Forms the appropriate feature geometry for the given list of geometry
     * objects.
     * @param factory the factory for creating new feature geometry.
     * @param geomList A list of geometry objects to form composite with.
     * @return feature geometry composed appropriately for the input.
     */
    public static IFeatureGeometry formFeatureGeometry(final GeometryFactory factory,
                                                       final List<IGeometry> geomList) {

        /*
         * 1.)  Create a bit set of the geometry we encounter.  We'll use this to
         *      form the ultimate result.
         *
         * 2.)  Form up the individual lists of the output.  We will build these
         *      up while going through the list, then given these lists we will
         *      roll up into the appropriate result.
         */

        final BitSet geometryTypes = new BitSet(3);

        // Each list gathers one kind of member in input order. Bit 0 of geometryTypes marks
        // points, bit 1 curves and bit 2 polygons.
        final List<IPoint> points = new ArrayList<IPoint>();
        final List<ICurve> curves = new ArrayList<ICurve>();
        final List<IPolygon> polys = new ArrayList<IPolygon>();

        for (IGeometry g : geomList) {

            // Bare curve segments are wrapped into curves first, so the ICurve branch below
            // catches them.
            if (g instanceof ICurveSegment) {
                g = factory.newCurve((ICurveSegment)g);
            }

            if (g instanceof IPoint) {
                geometryTypes.set(0, true);
                points.add((IPoint)g);
            } else if (g instanceof ICurve) {
                geometryTypes.set(1, true);
                curves.add((ICurve)g);
            } else if (g instanceof IPolygon) {
                geometryTypes.set(2, true);
                polys.add((IPolygon)g);
            } else {
                // Anything that is not a point, curve, curve segment or polygon stops the whole
                // call, and no partial result is returned.
                throw new UnsupportedOperationException();
            }
        }


        /**
         * If we only put points in our set, we need to either return a point or
         * a multi-point geometry.
         */
        if (!geometryTypes.get(1) && !geometryTypes.get(2)) {
            // An empty input also reaches this branch because no bit is set. Its size is 0, not 1,
            // so it yields an empty multi-point.
            if (geomList.size() == 1) {
                // A lone point is returned as the same instance, unwrapped. The curve and polygon
                // cases below always wrap, even when there is a single member.
                return (IPoint)geomList.get(0);
            }
            return factory.newMultiPoint(points);

        }

        /**
         * If we only put curves in our set, we return a multi-curve geometry.
         */
        if (!geometryTypes.get(0) && !geometryTypes.get(2)) {
            // Reached only when the curve bit is the sole bit set, so the input list was not
            // empty.
            return factory.newMultiCurve(curves);
        }

        /**
         * If we only put polygons in our set, we return a multi-polygon
         * geometry.
         */
        if (!geometryTypes.get(0) && !geometryTypes.get(1)) {
            return factory.newMultiPolygon(polys);
        }

        /**
         * Phew, we're done with the special cases.  We now have a
         * multi-featured geometry.  We now need to build it.
         */

        final List<IFeatureGeometry> featureList = new ArrayList<IFeatureGeometry>();

        /**
         * Points?
         */
        if (geometryTypes.get(0)) {

            // Mixed input: the members are grouped into one multi-geometry per kind, always in the
            // order points, curves, polygons, whatever the input order.
            featureList.add(factory.newMultiPoint(points));
        }

        /**
         * Curves?
         */
        if (geometryTypes.get(1)) {

            featureList.add(factory.newMultiCurve(curves));
        }

        /**
         * Polygons?
         */
        if (geometryTypes.get(2)) {

            featureList.add(factory.newMultiPolygon(polys));
        }

        // The result holds between two and three children, one for each kind that was present.
        return factory.newMultiFeatureGeometry(featureList);

    }

    /**
     * Converts the given envelope into a multi-polygon whose single ring
     * traces the corners of the envelope, starting and ending at the lower
     * left corner.
     * @param envelope the envelope to convert to a feature geometry.
     * @return the feature geometry.
     */
    public static IMultiPolygon convertToFeatureGeometry(final Envelope envelope) {
        final DirectPosition ll = envelope.getLowerLeft();
        final DirectPosition ur = envelope.getUpperRight();
        // The five corners trace lower-left, upper-left, upper-right, lower-right and back to
        // lower-left, so the ring is closed. For example, ll (0,0) and ur (2,1) give (0,0) (0,1)
        // (2,1) (2,0) (0,0).
        final double[] xArray = new double[] {
            ll.getX(), ll.getX(),
            ur.getX(), ur.getX(),
            ll.getX()
        };
        final double[] yArray = new double[] {
            ll.getY(), ur.getY(),
            ur.getY(), ll.getY(),
            ll.getY()
        };

        final DirectPositionArray dpa;
        // The third argument is the point count, 5, which matches both array lengths.
        dpa = new DirectPositionArray(xArray, yArray, xArray.length);
        final GeometryFactory factory;
        // The new geometry takes the spatial info of the envelope, so it stays in the envelope's
        // coordinate system.
        factory = new GeometryFactory(envelope.getSpatialInfo());
        return factory.newMultiPolygon(dpa, GeometryType.LINE_STRING);
    }

    /**
     * For composite {@code IGeometry} types convert it into a
     * {@code IFeatureGeometry}.
     * @param iGeometry composite {@code IGeometry}.
     * @return {@code IFeatureGeometry} for given composite.
     */
    public static IFeatureGeometry convertToFeatureGeometry(final IGeometry iGeometry) {


        /**
         * Simply cast the object if it is a feature geometry.
         */
        if (iGeometry instanceof IFeatureGeometry) {
            // A feature geometry is returned as the same instance, not copied.
            return (IFeatureGeometry)iGeometry;
        }

        // The factory takes the input's spatial info, so the wrapped result stays in the same
        // coordinate system.
        final GeometryFactory geometryFactory = new GeometryFactory(iGeometry.getSpatialInfo());

        // The checks run in order and the first matching interface wins. Keep that in mind if one
        // type implements several of these interfaces.
        if (iGeometry instanceof ICurve) {
            return geometryFactory.newMultiCurve((ICurve)iGeometry);
        }

        if (iGeometry instanceof ILineString) {
            return geometryFactory.newMultiCurve((ILineString)iGeometry);
        }

        if (iGeometry instanceof ICurveSegment) {
            return geometryFactory.newMultiCurve((ICurveSegment)iGeometry);
        }

        if (iGeometry instanceof IPolygon) {
            return geometryFactory.newMultiPolygon((IPolygon)iGeometry);
        }

        if (iGeometry instanceof IRing) {
            return geometryFactory.newMultiPolygon((IRing)iGeometry);
        }

        // Points and other non-composite types are not handled here and end up in this exception.
        throw new UnsupportedOperationException("Unsupported type: " + iGeometry.getClass());
    }

    /**
     * Upcasts the given geometry into the new geometry type.
     * @param geometry the geometry to upcast.
     * @param geometryTypeToUpcast the target type to upcast to.
     * @return the upcasted geometry.
     */
    public static IGeometry upcastGeometry(final IGeometry geometry, final GeometryType geometryTypeToUpcast) {

        // A null result after the switch means the source/target pair is not supported. It is
        // turned into an InvalidGeometryConversionException below.
        IGeometry result = null;
        final GeometryType geometryType = geometry.getType();
        final GeometryFactory geometryFactory = new GeometryFactory(geometry.getSpatialInfo());
        // The supported pairs here must stay in step with canUpcastGeometry, because callers may
        // check that method before calling this one.
        switch (geometryTypeToUpcast) {
            case MULTI_CURVE:
                if (geometryType == LINE_STRING) {
                    result = geometryFactory.newMultiCurve(((ILineString) geometry));
                } else if (geometryType == CURVE) {
                    result = geometryFactory.newMultiCurve(((ICurve) geometry));
                }
                break;
            case MULTI_POINT:
                if (geometryType == POINT) {
                    result = geometryFactory.newMultiPoint(((IPoint) geometry));
                }
                break;
            case MULTI_POLYGON:
                if (geometryType == POLYGON) {
                    result = geometryFactory.newMultiPolygon(((IPolygon) geometry));
                } else if (geometryType == CURVE) {
                    result = geometryFactory.newMultiPolygon(((ICurve) geometry));
                } else if (geometryType == LINE_STRING) {
                    result = geometryFactory.newMultiPolygon(((ILineString) geometry));
                } else if (geometryType == RECTANGLE) {
                    result = geometryFactory.newMultiPolygon(((IRectangle) geometry));
                } else if (geometryType == RING) {
                    result = geometryFactory.newMultiPolygon(((IRing) geometry));
                }
                break;
            case MULTI_FEATURE_GEOMETRY:
                // Every geometry type can be wrapped into a multi-feature geometry.
                result = geometryFactory.newMultiFeatureGeometry(geometry);
                break;
            default:
                result = null;
                break;
        }

        if (result == null) {
            throw new InvalidGeometryConversionException(geometryType, geometryTypeToUpcast);
        }

        return result;
    }

    /**
     * Downcasts the given geometry into a lower type.
     * @param geometry the geometry to be downcasted.
     * @param geometryTypeToDowncast the target of the downcast.
     * @return the downcasted {@code IGeometry}.
     */
    public static IGeometry downcastGeometry(final IGeometry geometry, final GeometryType geometryTypeToDowncast) {

        IGeometry result = null;
        final GeometryType geometryType = geometry.getType();
        // Each downcast succeeds only when the container holds exactly one member. With zero or
        // several members the result stays null and the call throws. The supported pairs must stay
        // in step with canDowncastGeometry.
        switch (geometryTypeToDowncast) {
            case POINT:
                if (geometryType == MULTI_POINT) {
                    final IMultiPoint mp = (IMultiPoint) geometry;
                    if (mp.getPointCount() == 1) {
                        result = mp.iterator().next();
                    }
                }
                break;
            case CURVE:
            // Both CURVE and LINE_STRING targets return the single curve as it is stored, without
            // converting between the two types.
            case LINE_STRING:
                if (geometryType == MULTI_CURVE) {
                    final IMultiCurve mc = (IMultiCurve) geometry;
                    if (mc.getCurveCount() == 1) {
                        result = mc.iterator().next();
                    }
                }
                break;
            case POLYGON:
                if (geometryType == MULTI_POLYGON) {
                    final IMultiPolygon mp = (IMultiPolygon) geometry;
                    if (mp.getPolygonCount() == 1) {
                        result = mp.iterator().next();
                    }
                }
                break;
            case RING:
                if (geometryType == POLYGON) {
                    final IPolygon polygon = (IPolygon) geometry;
                    // Only the exterior ring is returned. Interior rings (holes) are dropped.
                    result = polygon.getExteriorRing();
                } else if (geometryType == MULTI_POLYGON) {
                    final IMultiPolygon mp = (IMultiPolygon) geometry;
                    if (mp.getPolygonCount() == 1) {
                        final IPolygon firstPolygon = mp.iterator().next();
                        // A multi-polygon with one polygon is unwrapped and passed through the
                        // POLYGON branch of this same case, which returns its exterior ring.
                        result = downcastGeometry(firstPolygon, geometryTypeToDowncast);
                    }
                }
                break;
            case MULTI_CURVE:
                if (geometryType == MULTI_FEATURE_GEOMETRY) {
                    final IMultiFeatureGeometry fg = (IMultiFeatureGeometry) geometry;
                    // Unwraps only when the multi-feature geometry holds exactly one multi-curve.
                    // The other kinds of child it may hold are dropped.
                    if (fg.getCount(MULTI_CURVE) == 1) {
                        result = fg.getMultiCurveIterator().next();
                    }
                }
                break;
            case MULTI_POINT:
                if (geometryType == MULTI_FEATURE_GEOMETRY) {
                    final IMultiFeatureGeometry fg = (IMultiFeatureGeometry) geometry;
                    if (fg.getCount(MULTI_POINT) == 1) {
                        result = fg.getMultiPointIterator().next();
                    }
                }
                break;
            case MULTI_POLYGON:
                if (geometryType == MULTI_FEATURE_GEOMETRY) {
                    final IMultiFeatureGeometry fg = (IMultiFeatureGeometry) geometry;
                    if (fg.getCount(MULTI_POLYGON) == 1) {
                        result = fg.getMultiPolygonIterator().next();
                    }
                }
                break;
            default:
                result = null;
                break;
        }

        if (result == null) {
            throw new InvalidGeometryConversionException(geometryType, geometryTypeToDowncast);
        }
        return result;
    }

    /**
     * Tests if the given geometry can be upcasted into the new target
     * geometry type.
     * @param geometry the geometry to test if it can be upcasted.
     * @param geometryTypeToUpcast the target type to convert.
     * @return {@code true} when the geometry can be upcasted; {@code false}
     *         otherwise.
     */
    public static boolean canUpcastGeometry(final IGeometry geometry, final GeometryType geometryTypeToUpcast) {
        // Single geometry types are never upcast targets, so those cases leave the result false.
        boolean result = false;
        final GeometryType geometryType = geometry.getType();
        switch (geometryTypeToUpcast) {
            case POINT:
            case RECTANGLE:
            case POLYGON:
            case RING:
            case LINE_STRING:
            case CURVE:
            case LEGACY_TEXT:
            case LEGACY_ARC:
            case ROUNDED_RECTANGLE:
            case ELLIPSE:
                break;
            case MULTI_CURVE:
                if (geometryType == LINE_STRING || geometryType == CURVE) {
                    result = true;
                }
                break;
            case MULTI_POINT:
                if (geometryType == POINT) {
                    result = true;
                }
                break;
            case MULTI_POLYGON:
                if (geometryType == LINE_STRING || geometryType == CURVE || geometryType == POLYGON || geometryType == RECTANGLE || geometryType == RING) {
                    result = true;
                }
                break;
            case MULTI_FEATURE_GEOMETRY:
                // Any geometry can be upcast to a multi-feature geometry, matching upcastGeometry.
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Test if the given {@code geometry} can be downcast into the new
     * target geometry type.
     * @param geometry the geometry to test if it can be cast.
     * @param geometryTypeToDowncast the new target type to convert to.
     * @return {@code true} when the given geometry can be downcasted;
     *         {@code false} otherwise.
     */
    public static boolean canDowncastGeometry(final IGeometry geometry, final GeometryType geometryTypeToDowncast) {
        // Mirrors downcastGeometry: true exactly when that method would return a result instead of
        // throwing.
        boolean result = false;
        final GeometryType geometryType = geometry.getType();
        switch (geometryTypeToDowncast) {
            case POINT:
                if (geometryType == MULTI_POINT) {
                    final IMultiPoint mp = (IMultiPoint) geometry;
                    if (mp.getPointCount() == 1) {
                        result = true;
                    }
                }
                break;
            case CURVE:
            case LINE_STRING:
                if (geometryType == MULTI_CURVE) {
                    final IMultiCurve mc = (IMultiCurve) geometry;
                    if (mc.getCurveCount() == 1) {
                        result = true;
                    }
                }
                break;
            case RECTANGLE:
            case LEGACY_TEXT:
            case LEGACY_ARC:
            case ROUNDED_RECTANGLE:
            case ELLIPSE:
            case MULTI_FEATURE_GEOMETRY:
                break;
            case POLYGON:
                if (geometryType == MULTI_POLYGON) {
                    final IMultiPolygon mp = (IMultiPolygon) geometry;
                    if (mp.getPolygonCount() == 1) {
                        result = true;
                    }
                }
                break;
            case RING:
                if (geometryType == POLYGON) {
                    // A polygon always has an exterior ring, so no count check is needed here.
                    result = true;
                } else if (geometryType == MULTI_POLYGON) {
                    final IMultiPolygon mp = (IMultiPolygon) geometry;
                    if (mp.getPolygonCount() == 1) {
                        result = true;
                    }
                }
                break;
            case MULTI_CURVE:
                if (geometryType == MULTI_FEATURE_GEOMETRY) {
                    final IMultiFeatureGeometry fg = (IMultiFeatureGeometry) geometry;
                    if (fg.getCount(MULTI_CURVE) == 1) {
                        result = true;
                    }
                }
                break;
            case MULTI_POINT:
                if (geometryType == MULTI_FEATURE_GEOMETRY) {
                    final IMultiFeatureGeometry fg = (IMultiFeatureGeometry) geometry;
                    if (fg.getCount(MULTI_POINT) == 1) {
                        result = true;
                    }
                }
                break;
            case MULTI_POLYGON:
                if (geometryType == MULTI_FEATURE_GEOMETRY) {
                    final IMultiFeatureGeometry fg = (IMultiFeatureGeometry) geometry;
                    if (fg.getCount(MULTI_POLYGON) == 1) {
                        result = true;
                    }
                }
                break;
            default:
                break;
        }

        return result;
    }



    /**
     * Returns the same instance when the coordinate systems are equivalent. Otherwise it returns a
     * copy converted into coordSys.
     */
    public static IGeometry convertIfNecessary(final IGeometry geometry, final CoordSys coordSys) {
        if (!geometry.getCoordSys().equivalent(coordSys)) {
            return geometry.getCopy(coordSys);
        }
        return geometry;
    }

    public static IFeatureGeometry convertIfNecessary(final IFeatureGeometry geometry, final CoordSys coordSys) {
        // The cast back to IFeatureGeometry relies on getCopy returning a feature geometry when
        // given one.
        return (IFeatureGeometry) GeometryUtilities.convertIfNecessary((IGeometry) geometry, coordSys);
    }

    /**
     * Envelopes compare the whole spatial info with equals, not just coordinate-system
     * equivalence, so any difference in spatial info triggers a copy.
     */
    public static Envelope convertIfNecessary(Envelope env, final SpatialInfo spatialInfo) {
        if (!env.getSpatialInfo().equals(spatialInfo)) {
            env = env.getCopy(spatialInfo);
        }
        return env;
    }

    /**
     * Returns the number of nodes in a given geometry
     * @param geom The geometry to find the nodes of.
     * @return the total number of nodes in the geometry
     */
    public static int getNodeCount(final IGeometry geom) {
        // A MutableInt lets the anonymous visitor add to a counter declared in the enclosing
        // method.
        final MutableInt result = new MutableInt();
        final IGeometryVisitor visitor = new IGeometryVisitor() {

            public VisitorResult points(final DirectPosition pt) {
                // A single point counts as one node.
                result.increment();
                return VisitorResult.CONTINUE;
            }

            public VisitorResult edges(final IDirectPositionList pts) {
                // Each edge list adds all of its vertices. A closed ring's repeated closing vertex
                // counts as well, because no duplicates are removed.
                result.add(pts.size());
                return VisitorResult.CONTINUE;
            }
        };

        GeometryVisitor.visit(geom, visitor);

        return result.intValue();
    }

    /**
     * Returns an IDirectPositionList containing the nodes of the geometry in the same order (starting position)
     * 
     * @param geom the geometry to find the nodes of, geom will not be modified.
     * @return a IDirectPositionList instance containing all the nodes in the passed in geom
     */
    public static IDirectPositionList getNodes(final IGeometry geom) {

        // Each call gets a new list, so repeated calls do not add to earlier results.
        final IDirectPositionList result = new DirectPositionArray();

        return getNodes(geom, result);
    }

    /**
     * Returns an IDirectPositionList containing the nodes of the geometry in the same order (starting position)
     * 
     * @param geom the geometry to find the nodes of, geom will not be modified.
     * @param result the IDirectPositionList instance to which the geometry's nodes will be added, this instance
     * will be modified. This instance will be returned when the nodes of geom have been added to it.
     * @return the IDirectPositionList instance passed in with all the nodes added
     */
    public static IDirectPositionList getNodes(final IGeometry geom, final IDirectPositionList result) {

        // Nodes are appended to whatever result already holds, and result is never cleared first.
        final IGeometryVisitor visitor = new IGeometryVisitor() {

            public VisitorResult points(final DirectPosition pt) {
                result.add(pt);
                return VisitorResult.CONTINUE;
            }

            public VisitorResult edges(final IDirectPositionList pts) {
                result.addAll(pts);
                return VisitorResult.CONTINUE;
            }
        };

        GeometryVisitor.visit(geom, visitor);

        return result;
    }

    /**
     * Returns a cleaned copy of the provided multi-curve, multi-point or multi-polygon.
     * Curves and rings have all consecutive duplicate nodes removed, multi-points have
     * all duplicate points removed. Other feature geometry types are returned unchanged.
     *
     * @param featureGeometry the feature geometry to clean.
     * @return the cleaned feature geometry.
     */
    public static IFeatureGeometry cleanGeometryPoints(final IFeatureGeometry featureGeometry) {
        switch (featureGeometry.getType()) {
            case MULTI_CURVE:
                return cleanGeometryPoints((IMultiCurve) featureGeometry);
            case MULTI_POINT:
                return cleanGeometryPoints((IMultiPoint) featureGeometry);
            case MULTI_POLYGON:
                return cleanGeometryPoints((IMultiPolygon) featureGeometry);
            default:
                return featureGeometry;
        }
    }

    private static MultiPoint cleanGeometryPoints(final IMultiPoint multiPoint) {
        // LinkedHashSet drops repeated positions while keeping the order of first occurrence.
        // Duplicates are detected through DirectPosition equals and hashCode.
        final Set<DirectPosition> hashSet = new LinkedHashSet<DirectPosition>();
        final IDirectPositionIterator i = multiPoint.getDirectPositionIterator();
        while (i.hasNext()) {
            // A new position object is needed on each pass because the set keeps references.
            // Reusing one object would leave every set entry pointing to the last point.
            final DirectPosition point = new DirectPosition();
            i.nextDirectPosition(point);
            hashSet.add(point);
        }
        final IDirectPositionList result = new DirectPositionArray(hashSet.size());
        for (final DirectPosition directPosition : hashSet) {
            result.add(directPosition);
        }
        return new MultiPoint(multiPoint.getSpatialInfo(), result);
    }

    private static MultiPolygon cleanGeometryPoints(final IMultiPolygon multiPolygon) {
        final List<Polygon> polygons = new ArrayList<Polygon>();
        for (final IPolygon polygon : multiPolygon) {
            final ArrayList<Ring> innerRings = new ArrayList<Ring>();
            // Only the vertices of each ring are cleaned. Rings are rebuilt from their line-string
            // form, so curved segments come back as linear ones.
            final ILineString outerRingCurve = cleanGeometryPoints(polygon.getExteriorRing().asLineString());
            final Iterator<IRing> iterator = polygon.getInteriorRingIterator();
            while (iterator.hasNext()) {
                final IRing ring = iterator.next();
                final ILineString innerRingCurve = cleanGeometryPoints(ring.asLineString());
                innerRings.add(new Ring(ring.getSpatialInfo(), (CurveSegment) innerRingCurve));
            }
            // The inner-ring list is passed only when it is not empty. Otherwise the single-ring
            // constructor is used.
            if (innerRings.size() > 0) {
                polygons.add(new Polygon(polygon.getSpatialInfo(), new Ring(polygon.getSpatialInfo(), (CurveSegment) outerRingCurve), innerRings));
            } else {
                polygons.add(new Polygon(polygon.getSpatialInfo(), new Ring(polygon.getSpatialInfo(), (CurveSegment) outerRingCurve)));
            }
        }
        return new MultiPolygon(multiPolygon.getSpatialInfo(), polygons);
    }

    private static MultiCurve cleanGeometryPoints(final IMultiCurve multiCurve) {
        final List<Curve> result = new ArrayList<Curve>();
        for (final ICurve curve : multiCurve) {
            // Each curve is flattened to a line string, cleaned, and rebuilt as a one-segment
            // curve.
            result.add(new Curve(multiCurve.getSpatialInfo(), (CurveSegment) cleanGeometryPoints(curve.asLineString())));
        }
        return new MultiCurve(multiCurve.getSpatialInfo(), result);
    }

    private static ILineString cleanGeometryPoints(final ILineString lineString) {
        final IDirectPositionList directPositionList = new DirectPositionArray();
        final IDirectPositionIterator pointIterator = lineString.getControlPointIterator();
        final DirectPosition directPositionA = new DirectPosition();
        final DirectPosition directPositionB = new DirectPosition();

        // The first control point is read without a hasNext check, so the line string must have at
        // least one point.
        pointIterator.nextDirectPosition(directPositionA);
        directPositionList.add(directPositionA);
        while (pointIterator.hasNext()) {
            pointIterator.nextDirectPosition(directPositionB);
            // Each point is compared with the last point kept, using XY only, so only consecutive
            // repeats are removed. For example, (0,0) (0,0) (1,1) (1,1) (0,0) becomes (0,0) (1,1)
            // (0,0). Non-adjacent repeats, such as a ring's closing point, stay.
            if (!directPositionA.equalsXY(directPositionB)) {
                directPositionList.add(directPositionB);
                directPositionA.set(directPositionB);
            }
        }

        return new LineString(lineString.getSpatialInfo(), directPositionList);
    }

    /**
     * Returns a new geometry that is the result of transforming the given geometry
     * with the given <code>mutator</code>. If the geometry is not explicitly
     * supported by implementation, the operation shall fail with an
     * <code>Error</code>.
     * @param geometry the geometry to transform with the input <code>mutator</code>.
     * @param mutator the transformation to apply to <code>geometry</code>.
     * @return the geometry that results from applying the <code>mutator</code>
     *   to the control points for <code>geometry</code>.
     */
    public static IGeometry transform(final IGeometry geometry, final IDirectPositionMutator mutator) {
        // Both arguments are checked up front so a null fails here, before any factory is built.
        ArgumentValidator.assertNotNullReference("geometry", geometry);
        ArgumentValidator.assertNotNullReference("mutator", mutator);

        // The result keeps the input's spatial info. The mutator changes coordinates only, not the
        // coordinate system the geometry is tagged with.
        final GeometryFactory factory = new GeometryFactory(geometry.getSpatialInfo());
        switch (geometry.getType()) {
            case POINT: {
                final DirectPosition pos = ((IPoint) geometry).getDirectPosition();
                return factory.newPoint(mutator.transform(pos, pos));
            }
            case CURVE: {
                final ICurve curve = (ICurve) geometry;
                final List<ICurveSegment> mutatedSegments
                        = new ArrayList<ICurveSegment>(curve.getCurveSegmentCount());
                for (int i = 0; i < curve.getCurveSegmentCount(); i++) {
                    // Recursing per segment means each segment type is handled by its own case. A
                    // segment type that has no case ends in the Error below.
                    mutatedSegments.add((ICurveSegment) transform(curve.getCurveSegment(i), mutator));
                }
                return factory.newCurve(mutatedSegments);
            }
            case ELLIPSE: {
                final ILegacyEllipse ellipse = (ILegacyEllipse) geometry;
                return factory.newEllipse(
                        mutator.transform(ellipse.getLowerLeft(), new DirectPosition()),
                        mutator.transform(ellipse.getUpperRight(), new DirectPosition()));
            }
            case LEGACY_ARC: {
                final ILegacyArc arc = (ILegacyArc) geometry;
                final IRectangle rect = arc.getRectangle();
                return factory.newLegacyArc((IRectangle) transform(rect, mutator),
                        arc.getBeginAngle(), arc.getEndAngle());
            }
            case LEGACY_TEXT: {
                final ILegacyText text = (ILegacyText) geometry;
                final IRectangle rect = text.getRectangle();
                // The text angle and callout type are copied unchanged. Only the rectangle and the
                // callout target point move.
                return factory.newLegacyText((IRectangle) transform(rect, mutator), text.getText(),
                        text.getAngle(), text.getTextCalloutType(),
                        mutator.transform(text.getCalloutTarget(), new DirectPosition()));
            }
            case LINE_STRING: {
                final ILineString lineString = (ILineString) geometry;
                final IDirectPositionList positions = lineString.getControlPoints();
                final IDirectPositionList mutated = new DirectPositionArray(positions.size());
                IDirectPositionIterator it = positions.getDirectPositionIterator();
                while (it.hasNext()) {
                    // A new position is read for each vertex and transformed in place, so every
                    // entry added to mutated is a separate object.
                    final DirectPosition pos = it.nextDirectPosition(new DirectPosition());
                    mutated.add(mutator.transform(pos, pos));
                }
                return factory.newLineString(mutated);
            }
            case POLYGON: {
                final IPolygon polygon = (IPolygon) geometry;
                final IRing mutatedOuter = (IRing) transform(polygon.getExteriorRing(), mutator);

                final List<IRing> mutatedInners = new ArrayList<IRing>(polygon.getInteriorRingCount());
                Iterator<IRing> it = polygon.getInteriorRingIterator();
                while (it.hasNext()) {
                    mutatedInners.add((IRing) transform(it.next(), mutator));
                }
                return factory.newPolygon(mutatedOuter, mutatedInners);

            }
            case RECTANGLE: {
                final IRectangle rectangle = (IRectangle) geometry;
                final DirectPosition ll = rectangle.getLowerLeft();
                final DirectPosition ur = rectangle.getUpperRight();
                // Only the lower-left and upper-right corners are transformed. If the mutator
                // swaps their order, the new corners follow the mutator's output as given.
                return factory.newRectangle(
                        mutator.transform(ll, new DirectPosition()),
                        mutator.transform(ur, new DirectPosition()));
            }
            case RING: {
                final IRing ring = (IRing) geometry;
                final List<ICurveSegment> mutated
                        = new ArrayList<ICurveSegment>(ring.getCurveSegmentCount());

                for (final ICurveSegment curveSegment : ring) {
                    mutated.add((ICurveSegment) transform(curveSegment, mutator));
                }

                return factory.newRing(mutated);
            }
            case ROUNDED_RECTANGLE: {
                final ILegacyRoundedRectangle rectangle = (ILegacyRoundedRectangle) geometry;
                return factory.newRoundedRectangle(
                        mutator.transform(rectangle.getLowerLeft(), new DirectPosition()),
                        mutator.transform(rectangle.getUpperRight(), new DirectPosition()),
                        rectangle.getCornerRadiusX(), rectangle.getCornerRadiusY());
            }
            case MULTI_CURVE: {
                final IMultiCurve multiCurve = (IMultiCurve) geometry;
                final List<ICurve> mutated = new ArrayList<ICurve>(multiCurve.getCurveCount());
                for (final ICurve curve : multiCurve) {
                    mutated.add((ICurve) transform(curve, mutator));
                }
                return factory.newMultiCurve(mutated);
            }
            case MULTI_POINT: {
                final IDirectPositionList positions = ((IMultiPoint) geometry).getPositions();
                final IDirectPositionList mutated = new DirectPositionArray(positions.size());
                final IDirectPositionIterator it = positions.getDirectPositionIterator();
                while (it.hasNext()) {
                    final DirectPosition pos = it.nextDirectPosition(new DirectPosition());
                    mutated.add(mutator.transform(pos, pos));
                }
                return factory.newMultiPoint(mutated);
            }
            case MULTI_POLYGON: {
                final IMultiPolygon multiPolygon = (IMultiPolygon) geometry;
                final List<IPolygon> mutated = new ArrayList<IPolygon>(multiPolygon.getPolygonCount());
                for (final IPolygon polygon : multiPolygon) {
                    mutated.add((IPolygon) transform(polygon, mutator));
                }
                return factory.newMultiPolygon(mutated);
            }
            case MULTI_FEATURE_GEOMETRY: {
                final IMultiFeatureGeometry geometries = (IMultiFeatureGeometry) geometry;
                final List<IFeatureGeometry> mutated = new ArrayList<IFeatureGeometry>(geometries.getFeatureGeometryCount());
                for (final IFeatureGeometry part : geometries) {
                    mutated.add((IFeatureGeometry) transform(part, mutator));
                }
                return factory.newMultiFeatureGeometry(mutated);
            }
            default:
                // Unsupported types fail with an Error rather than an exception, as the method's
                // contract says.
                throw new Error("Unsupported geometry type " + geometry.getType());
        }
    }

    /**
     * Returns the total number of points/nodes for the <code>geometry</code>.
     * The returned value shall always be >= 0.
     * @param geometry the geometry to query the points/nodes for.
     * @return see description.
     */
    public static int numPoints(final IGeometry geometry) {
        // Builds the full node list just to count it. getNodeCount gives the same total without
        // copying.
        return getNodes(geometry).size();
    }

    /**
     * Returns the {@code n}th point of the <code>geometry</code> object.
     * @param geometry the geometry to get the <code>n</code>th point from.
     * @param n the one based position in <code>geometry</code> to get the point
     *   from.
     * @return the point at the <code>n</code>th point in <code>geometry</code>.
     */
    public static IPoint pointN(final IGeometry geometry, final int n) {
        final IDirectPositionList dpl = GeometryUtilities.getNodes(geometry);
        // n is one-based and must lie in 1..size. A geometry with no nodes makes every n out of
        // range.
        ArgumentValidator.assertNotOutOfRange("nth", n, 1.0, dpl.size());
        final DirectPosition dp = new DirectPosition();
        // Converts the one-based n to the zero-based index of the list.
        dpl.getDirectPosition(n-1, dp);
        final GeometryFactory factory = new GeometryFactory(geometry.getSpatialInfo());
        return factory.newPoint(dp);
    }


    /**
     * Returns the total number of parts that represent a
     * <code>geometry</code> object.
     * @param geometry the geometry to query for the number of parts.
     * @return the total number for parts that <code>geometry</code> is composed
     *   of.
     */
    public static int numGeometries(final IGeometry geometry) {
        switch (geometry.getType()) {
            case MULTI_CURVE:
                return ((IMultiCurve) geometry).getCurveCount();
            case MULTI_POINT:
                return ((IMultiPoint) geometry).getPointCount();
            case MULTI_POLYGON:
                return ((IMultiPolygon) geometry).getPolygonCount();
            case MULTI_FEATURE_GEOMETRY:
                return ((IMultiFeatureGeometry) geometry).getFeatureGeometryCount();
            default:
                // Only the four multi types have parts. Every other type throws instead of
                // returning 1.
                throw new UnsupportedGeometryOperationException("Not a MultiGeometry.");
        }
    }

    /**
     * Returns the {@code n}th geometry within the <code>geometry</code>.
     * The property <code>numGeometries()</code> shall be used to determine the
     * appropriate value for <code>n</code>.
     * @param geometry the geometry to query the <code>n</code>th geometry from.
     * @param n the one based index in <code>geometry</code> to get the geometry
     *   from.
     * @return the <code>n</code>th geometry from <code>geometry</code>.
     */
    public static IGeometry geometryN(final IGeometry geometry, final int n) {

        switch (geometry.getType()) {

            case MULTI_CURVE: {
                final IMultiCurve mc = (IMultiCurve) geometry;
                // n is one-based and checked against the member count before walking the iterator,
                // so getN never runs past the end.
                ArgumentValidator.assertNotOutOfRange("nth", n, 1.0, mc.getCurveCount());
                return getN(mc.iterator(), n);
            }

            case MULTI_POINT: {
                final IMultiPoint mp = (IMultiPoint) geometry;
                ArgumentValidator.assertNotOutOfRange("nth", n, 1.0, mp.getPointCount());
                return getN(mp.iterator(), n);
            }

            case MULTI_POLYGON: {
                final IMultiPolygon mpl = (IMultiPolygon) geometry;
                ArgumentValidator.assertNotOutOfRange("nth", n, 1.0, mpl.getPolygonCount());
                return getN(mpl.iterator(), n);
            }

            case MULTI_FEATURE_GEOMETRY: {
                final IMultiFeatureGeometry mfg = (IMultiFeatureGeometry) geometry;
                ArgumentValidator.assertNotOutOfRange("nth", n, 1.0, mfg.getFeatureGeometryCount());
                return getN(mfg.iterator(), n);
            }

            default:
                throw new UnsupportedGeometryOperationException("Not a MultiGeometry.");
        }

    }

    private static <E> E getN(final Iterator<E> iterator, final int n) {
        // count starts at 1 so that n is one-based. The loop skips n-1 elements and the final
        // next() returns the n-th. For example, n=3 skips two elements and returns the third.
        int count = 1;
        while (iterator.hasNext() && count < n) {
            iterator.next();
            count++;
        }
        return iterator.next();
    }

}
