package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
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
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.Rectangle;
import com.zalberio.midev.util.PrivateAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a method to compare two geometry objects.
 */
@PrivateAPI
public final class Equals {

    private static final Logger LOG = LoggerFactory.getLogger(Equals.class);

    private Equals() {}

    /**
     * Tests whether two spatial objects represent the same geometry.
     * <P>
     * Specifically, tests for equivalence of two geometry expressions. Two <code>IGeometry</code>s can represent the same geometry even if they
     * are unequal. For example, two different points that are within the tolerance of the geometries. This method uses an internal algorithm for
     * normalising these two expressions and then compares them. 
     *
     * @param expected first geometry
     * @param actual	 second geometry
     * @return <code>true</code> if the two geometrys are the same; <code>false</code> otherwise
     */
    public static boolean equivalent(IGeometry expected, IGeometry actual) {
        // The tolerance always comes from the expected geometry; the tolerance of the actual
        // geometry is ignored.
        return equivalent(expected, actual, expected.getSpatialInfo().getTolerance());
    }

    /**
     * Tests whether two spatial objects represent the same geometry.
     * <P>
     * Specifically, tests for equivalence of two geometry expressions. Two <code>IGeometry</code>s can represent the same geometry even if they
     * are unequal. For example, two different points that are within the tolerance of the geometries. This method uses an internal algorithm for
     * normalising these two expressions and then compares them. 
     *
     * @param expected first geometry
     * @param actual	 second geometry
     * @param tolerance	the tolerance of equivalence
     * @return <code>true</code> if the two geometrys are the same; <code>false</code> otherwise
     */
    public static boolean equivalent(IGeometry expected, IGeometry actual, double tolerance) {
        return equals(expected, actual, tolerance, true);
    }

    /**
     * Tests whether two <code>Envelope</code>s represent the same envelope.
     * <p>
     * Two <code>Envelope</code>s represent the same envelope even if they are unequal.
     * @param expected
     * @param actual
     * @return {@code true} if the two {@link Envelope} are the same; {@code false} otherwise.
     */
    public static boolean equals(Envelope expected, Envelope actual) {
        return equals(expected, actual, expected.getSpatialInfo().getTolerance());
    }

    /**
     * Tests whether two <code>Envelope</code>s are represent the same envelope within the tolerance.
     * <p>
     * Two <code>Envelope</code>s represent the same envelope even if they are unequal.
     * @param expected
     * @param actual
     * @param tolerance
     * @return {@code true} if the two {@link Envelope} are the same; {@code false} otherwise.
     */
    public static boolean equals(Envelope expected, Envelope actual, double tolerance) {
        // Each envelope is wrapped in a Rectangle so the geometry comparison can be reused.
        // normalize is false, so the corners are compared exactly as given, within tolerance.
        return
                equals(
                        new Rectangle(
                                expected.getSpatialInfo(),
                                expected.getLowerLeft(),
                                expected.getUpperRight()
                        ),
                        new Rectangle(
                                actual.getSpatialInfo(),
                                actual.getLowerLeft(),
                                actual.getUpperRight()
                        ),
                        tolerance,
                        false
                );
    }

    /**
     * Tests whether two spatial objects represent the same geometry.
     * <P>
     * Specifically, tests for equality of two geometry expressions. Two <code>IGeometry</code>s can represent the same geometry even if they
     * are unequal. For example, two different points that are within the tolerance of the geometries. 
     *
     * @param expected first geometry
     * @param actual	 second geometry
     * @return <code>true</code> if the two geometrys are the same; <code>false</code> otherwise
     */
    public static boolean equals(IGeometry expected, IGeometry actual) {
        return equals(expected, actual, expected.getSpatialInfo().getTolerance());
    }

    /**
     * Tests whether two spatial objects represent the same geometry.
     * <P>
     * Specifically, tests for equality of two geometry expressions. Two <code>IGeometry</code>s can represent the same geometry even if they
     * are unequal. For example, two different points that are within the tolerance of the geometries. 
     *
     * @param expected first geometry
     * @param actual	 second geometry
     * @param tolerance	the tolerance of equivalence
     * @return <code>true</code> if the two geometrys are the same; <code>false</code> otherwise
     */
    public static boolean equals(IGeometry expected, IGeometry actual, double tolerance) {
        return equals(expected, actual, tolerance, false);
    }

    private static boolean equals(IGeometry expected, IGeometry actual, double tolerance, boolean normalize) {

        // The coordinate systems are compared before normalising, so a mismatch returns false
        // without building any normalised copies.
        if (!expected.getCoordSys().equivalent(actual.getCoordSys())) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("CoordSys was different - " + expected.getCoordSys().getDisplayName(Locale.getDefault())
                        + " | " + actual.getCoordSys().getDisplayName(Locale.getDefault()));
            }
            return false;
        }

        // Normalising only runs for equivalent(). It makes start points, directions and member
        // order canonical, so two shapes that differ only in orientation, ring start or member
        // order compare equal. Plain equals() compares positions in the order they are stored.
        if (normalize) {
            expected = normalize(expected);
            actual = normalize(actual);
        }

        // Types are compared after normalising, because normalising can change the type. For
        // example, a one-point MultiPoint becomes a POINT and a LEGACY_ARC becomes a line string.
        // The casts in the switch below depend on both sides having the same type.
        if (!expected.getType().equals(actual.getType())) {
            // Check for type equality.
            if (LOG.isDebugEnabled()) {
                LOG.debug("Type was different - " + expected.getType() + " | " + actual.getType());
            }
            return false;
        }

        switch (expected.getType()) {
            case POINT:
                return equalsPoint((IPoint) expected, (IPoint) actual, tolerance);

            case LINE_STRING:
                return equalsLineString((ILineString) expected, (ILineString) actual, tolerance);

            case CURVE:
                return equalsCurve((ICurve) expected, (ICurve) actual, tolerance);

            case RING:
                return equalsRing((IRing) expected, (IRing) actual, tolerance);

            case POLYGON:
                return equalsPolygon((IPolygon) expected, (IPolygon) actual, tolerance);

            case MULTI_POINT:
                return equalsMultiPoint((IMultiPoint) expected, (IMultiPoint) actual, tolerance);

            case MULTI_POLYGON:
                return equalsMultiPolygon((IMultiPolygon) expected, (IMultiPolygon) actual, tolerance);

            case MULTI_CURVE:
                return equalsMultiCurve((IMultiCurve) expected, (IMultiCurve) actual, tolerance);

            case MULTI_FEATURE_GEOMETRY:
                return equalsMultiFeatureGeometry((IMultiFeatureGeometry) expected, (IMultiFeatureGeometry) actual, tolerance);

            case RECTANGLE:
                return equalsRectangle((IRectangle) expected, (IRectangle) actual, tolerance);

            case ROUNDED_RECTANGLE:
                return equalsRoundedRectangle((ILegacyRoundedRectangle) expected, (ILegacyRoundedRectangle) actual, tolerance);

            case ELLIPSE:
                return equalsEllipse((ILegacyEllipse) expected, (ILegacyEllipse) actual, tolerance);

            case LEGACY_TEXT:
                return equalsText((ILegacyText) expected, (ILegacyText) actual, tolerance);

            case LEGACY_ARC:
                return equalsArc((ILegacyArc) expected, (ILegacyArc) actual, tolerance);

            // Any type not listed above throws instead of returning false, so a new GeometryType
            // needs a case both here and in normalize().
            default:
                throw new RuntimeException("Unsupported type - " + expected.getType());
        }
    }

    private static boolean equalsPoint(IPoint expected, IPoint actual, double tolerance) {
        return equalsDirectPosition(expected.getDirectPosition(), actual.getDirectPosition(), tolerance);
    }

    private static boolean equalsLineString(ILineString expected, ILineString actual, double tolerance) {
        return equalsDirectPositionList(expected.getControlPoints(), actual.getControlPoints(), tolerance);
    }

    private static boolean equalsRing(IRing expected, IRing actual, double tolerance) {
        // Compare the control points of the rings' line string representation.
        return equalsDirectPositionList(expected.asLineString().getControlPoints(), actual.asLineString().getControlPoints(), tolerance);
    }

    private static boolean equalsCurve(ICurve expected, ICurve actual, double tolerance) {
        return equalsLineString(expected.asLineString(), actual.asLineString(), tolerance);
    }

    private static boolean equalsPolygon(IPolygon expected, IPolygon actual, double tolerance) {
        // This check repeats the one in the top-level equals. It still matters when polygons are
        // reached from equalsMultiPolygon.
        if (!expected.getCoordSys().equivalent(actual.getCoordSys())) {
            // Test to see if the CoordSys are equivalent.
            if (LOG.isDebugEnabled()) {
                LOG.debug("CoordSys was different - " + expected.getCoordSys().getDisplayName(Locale.getDefault())
                        + " | " + actual.getCoordSys().getDisplayName(Locale.getDefault()));
            }
            return false;
        }

        // Compare the two Exterior Rings.
        if (!equalsRing(expected.getExteriorRing(), actual.getExteriorRing(), tolerance)) {
            return false;
        }

        // The counts are checked first because the loop below only advances iter2 as often as
        // iter1. Without this check, extra rings on the actual side would go unnoticed, and
        // missing ones would make next() throw.
        if (expected.getInteriorRingCount() != actual.getInteriorRingCount()) {
            // Test that the two Polygons have the same number of InteriorRings.
            if (LOG.isDebugEnabled()) {
                LOG.debug("InteriorRingCount was different - " + expected.getInteriorRingCount() + " | " + actual.getInteriorRingCount());
            }
            return false;
        }

        // Compare each Interior Ring.
        Iterator<IRing> iter1 = expected.getInteriorRingIterator();
        Iterator<IRing> iter2 = actual.getInteriorRingIterator();
        while (iter1.hasNext()) {
            if (!equalsRing(iter1.next(), iter2.next(), tolerance)) {
                return false;
            }
        }

        // Everything is equal.
        return true;
    }

    private static boolean equalsMultiPoint(IMultiPoint expected, IMultiPoint actual, double tolerance) {
        return equalsDirectPositionList(expected.getPositions(), actual.getPositions(), tolerance);
    }

    private static boolean equalsMultiPolygon(IMultiPolygon expected, IMultiPolygon actual, double tolerance) {
        // Polygons are paired in iteration order, so equal counts are required for the paired
        // loop. Order only matches between differently built geometries after normalising.
        if (expected.getPolygonCount() != actual.getPolygonCount()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("PolygonCount was different - " + expected.getPolygonCount() + " | " + actual.getPolygonCount());
            }
            return false;
        }
        Iterator<IPolygon> iter1 = expected.iterator();
        Iterator<IPolygon> iter2 = actual.iterator();
        while (iter1.hasNext()) {
            if (!equalsPolygon(iter1.next(), iter2.next(), tolerance)) {
                return false;
            }
        }
        return true;
    }

    private static boolean equalsMultiCurve(IMultiCurve expected, IMultiCurve actual, double tolerance) {
        if (expected.getCurveCount() != actual.getCurveCount()) {
            // Test that both geometries have the same number of curves.
            if (LOG.isDebugEnabled()) {
                LOG.debug("CurveCount was different - " + expected.getCurveCount() + " | " + actual.getCurveCount());
            }
            return false;
        }

        // Loop through each Curve and call equals method.
        Iterator<ICurve> iter1 = expected.iterator();
        Iterator<ICurve> iter2 = actual.iterator();
        while (iter1.hasNext()) {
            if (!equalsCurve(iter1.next(), iter2.next(), tolerance)) {
                return false;
            }
        }
        return true;
    }

    private static boolean equalsMultiFeatureGeometry(IMultiFeatureGeometry expected, IMultiFeatureGeometry actual, double tolerance) {
        // Each member is compared through the full dispatching equals with normalize false. The
        // members must match pairwise in type and in order.
        if (expected.getFeatureGeometryCount() != actual.getFeatureGeometryCount()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("FeatureGeometryCount was different - " + expected.getFeatureGeometryCount() + " | " + actual.getFeatureGeometryCount());
            }
            return false;
        }
        Iterator<IFeatureGeometry> iter1 = expected.iterator();
        Iterator<IFeatureGeometry> iter2 = actual.iterator();
        while (iter1.hasNext()) {
            if (!equals(iter1.next(), iter2.next(), tolerance)) {
                return false;
            }
        }
        return true;
    }

    private static boolean equalsRectangle(IRectangle expected, IRectangle actual, double tolerance) {
        return equalsDirectPosition(expected.getLowerLeft(), actual.getLowerLeft(), tolerance)
                && equalsDirectPosition(expected.getUpperRight(), actual.getUpperRight(), tolerance);
    }

    private static boolean equalsRoundedRectangle(ILegacyRoundedRectangle expected, ILegacyRoundedRectangle actual, double tolerance) {
        return equalsDirectPosition(expected.getLowerLeft(), actual.getLowerLeft(), tolerance)
                && equalsDirectPosition(expected.getUpperRight(), actual.getUpperRight(), tolerance)
                && expected.getCornerRadiusX().equals(actual.getCornerRadiusX())
                && expected.getCornerRadiusY().equals(actual.getCornerRadiusY());
    }

    private static boolean equalsEllipse(ILegacyEllipse expected, ILegacyEllipse actual, double tolerance) {
        return equalsDirectPosition(expected.getLowerLeft(), actual.getLowerLeft(), tolerance)
                && equalsDirectPosition(expected.getUpperRight(), actual.getUpperRight(), tolerance)
                && equalsDirectPosition(expected.getCenter(), actual.getCenter(), tolerance)
                && expected.getXRadius().equals(actual.getXRadius())
                && expected.getYRadius().equals(actual.getYRadius());
    }

    private static boolean equalsText(ILegacyText expected, ILegacyText actual, double tolerance) {
        // The bounding rectangle goes through the geometry comparison with tolerance. The text is
        // compared exactly, and getText() must not be null here, while angle and callout type may
        // be null on both sides.
        return equals(expected.getRectangle(), actual.getRectangle(), tolerance)
                && expected.getText().equals(actual.getText())
                && equals(expected.getAngle(), actual.getAngle())
                && equals(expected.getTextCalloutType(), actual.getTextCalloutType())
                && equalsLegacyTextDirectPosition(expected.getCalloutTarget(), actual.getCalloutTarget(), tolerance);
    }

    /**
     * A missing callout target is allowed. Two nulls are equal, and one null against a value is
     * not equal.
     */
    private static boolean equalsLegacyTextDirectPosition(DirectPosition expected, DirectPosition actual, double tolerance) {
        if ((expected != null) && (actual != null)) {
            // Both Text geometries have a DirectPosition.
            return equalsDirectPosition(expected, actual, tolerance);
        } else if (((expected == null) && (actual != null)) || ((expected != null) && (actual == null))) {
            // One of the Text geometries have a DirectPosition where the other does not.
            return false;
        }
        // Both Text geometries do not have a DirectPosition.
        return true;
    }

    private static boolean equals(Object expected, Object actual) {
        if ((expected != null) && (actual != null)) {
            // Both objects are not null and so we can compare them. 
            return expected.equals(actual);
        } else if (((expected == null) && (actual != null)) || ((expected != null) && (actual == null))) {
            // One of the objects is not null where the other is. 
            return false;
        }
        // Both objects are null.
        return true;
    }

    private static boolean equalsArc(ILegacyArc expected, ILegacyArc actual, double tolerance) {
        // Two LegacyArcs are compared through their linear representation.
        return equals(expected.asLineString(), actual.asLineString(), tolerance);
    }

    /**
     * This is a positional comparison with no reordering: the same size, and each index within
     * tolerance. dp1 and dp2 are scratch objects refilled for each index to avoid allocating.
     */
    private static boolean equalsDirectPositionList(IDirectPositionList expected, IDirectPositionList actual, double tolerance) {

        if (expected.size() != actual.size()) {
            // Test that both DirectPositionLists have the same size.
            if (LOG.isDebugEnabled()) {
                LOG.debug("DPCount was different - " + expected.size() + " | " + actual.size());
            }
            return false;
        }

        // Loop through each DirectPosition in the list, and compare them.
        DirectPosition dp1 = new DirectPosition();
        DirectPosition dp2 = new DirectPosition();
        for (int i = 0; i < expected.size(); i++) {
            if (!equalsDirectPosition(expected.getDirectPosition(i, dp1), actual.getDirectPosition(i, dp2), tolerance)) {
                return false;
            }
        }

        // All DirectPositions are equal.
        return true;
    }

    /**
     * X and Y are each tested separately within tolerance, so this is a box test rather than a
     * distance test. Example: with tolerance 0.5, (0,0) and (0.5,0.5) are equal even though they
     * are about 0.71 apart. Only X and Y are compared.
     */
    private static boolean equalsDirectPosition(DirectPosition dp1, DirectPosition dp2, double tolerance) {
        if (equalsDouble(dp1.getX(), dp2.getX(), tolerance) && equalsDouble(dp1.getY(), dp2.getY(), tolerance)) {
            // The DirectPositions are equal.
            return true;
        }
        // XY in DirectPositions are not equal.
        if (LOG.isDebugEnabled()) {
            LOG.debug("XY was different - "
                    + dp1.toString()
                    + " | "
                    + dp2.toString());
        }
        return false;
    }

    /**
     * The bound is inclusive: with tolerance 0, only exactly equal values match. A NaN operand
     * always gives false.
     */
    private static boolean equalsDouble(final double d1, final double d2, final double tolerance) {
        return Math.abs(d1 - d2) <= tolerance;
    }

    /**
     * This returns a canonical form, possibly of a different type, so both sides of a comparison
     * must go through it. Types with no ordering ambiguity are returned unchanged.
     */
    private static IGeometry normalize(IGeometry geometry) {
        switch (geometry.getType()) {
            case POINT:
            case RECTANGLE:
            case ROUNDED_RECTANGLE:
            case ELLIPSE:

            case LEGACY_TEXT:
                break;
            case LINE_STRING:
                geometry = normalizeLineString((ILineString) geometry);
                break;
            case CURVE:
                geometry = normalizeCurve((ICurve) geometry);
                break;
            case RING:
                // A ring uses its own tolerance here, not the tolerance passed to equivalent().
                geometry = normalizeRing((IRing) geometry, geometry.getSpatialInfo().getTolerance());
                break;
            case POLYGON:
                geometry = normalizePolygon((IPolygon) geometry);
                break;
            case MULTI_POINT:
                // A MultiPoint holding a single point is reduced to that point.
                if (((IMultiPoint) geometry).getPointCount() == 1) {
                    geometry = ((IMultiPoint) geometry).iterator().next();
                } else {
                    // Points are sorted by position, so two MultiPoints with the same points in a
                    // different order normalise alike.
                    geometry = normalizeMultiPoint((IMultiPoint) geometry);
                }
                break;
            case MULTI_POLYGON:
                // A MultiPolygon holding a single polygon is reduced to that normalised polygon.
                if (((IMultiPolygon) geometry).getPolygonCount() == 1) {
                    geometry = normalizePolygon(((IMultiPolygon) geometry).iterator().next());
                } else {
                    geometry = normalizeMultiPolygon((IMultiPolygon) geometry);
                }
                break;
            case MULTI_CURVE:
                // A MultiCurve holding a single curve is reduced to that normalised curve.
                if (((IMultiCurve) geometry).getCurveCount() == 1) {
                    geometry = normalizeCurve(((IMultiCurve) geometry).iterator().next());
                } else {
                    geometry = normalizeMultiCurve((IMultiCurve) geometry);
                }
                break;
            case MULTI_FEATURE_GEOMETRY:
                geometry = normalizeMultiFeatureGeometry((IMultiFeatureGeometry) geometry);
                break;
            case LEGACY_ARC:
                geometry = normalizeLineString(((ILegacyArc) geometry).asLineString());
                break;
            default:
                throw new RuntimeException("Unsupported type - " + geometry.getType());
        }
        return geometry;
    }

    /**
     * The points, curves and polygons are split into separate collections and each is normalised.
     * If only one kind is present, the result collapses to that collection, or to its single
     * member. Otherwise the result is a MultiFeatureGeometry with exactly three members in the
     * order points, curves, polygons. An empty input falls into that last branch.
     */
    private static IGeometry normalizeMultiFeatureGeometry(IMultiFeatureGeometry mf) {
        // Get GeometryFactory for instantiation of new Geometry.
        GeometryFactory factory = new GeometryFactory(mf.getSpatialInfo());

        // Normalise the points, curves and polygons of this Geometry separately.
        IMultiPoint mp = normalizeMultiPoint(mf.getAllPoints());
        IMultiCurve mc = normalizeMultiCurve(mf.getAllCurves());
        IMultiPolygon mpl = normalizeMultiPolygon(mf.getAllPolygons());

        // Determine the correct Geometry Type.
        if (!mp.isEmpty() && mc.isEmpty() && mpl.isEmpty()) {
            if (mp.getPointCount() == 1) {
                return mp.iterator().next();
            }
            return mp;
        } else if (mp.isEmpty() && !mc.isEmpty() && mpl.isEmpty()) {
            if (mc.getCurveCount() == 1) {
                // A single curve is returned as a line string, matching how a one-curve MultiCurve
                // normalises, so both forms compare equal.
                return mc.iterator().next().asLineString();
            }
            return mc;
        } else if (mp.isEmpty() && mc.isEmpty() && !mpl.isEmpty()) {
            if (mpl.getPolygonCount() == 1) {
                return mpl.iterator().next();
            }
            return mpl;
        } else {
            // If here the Geometry has sub-classes containing of more than one Geometry Type. Need to return a MultiFeatureGeometry.
            List<IGeometry> gl = new ArrayList<IGeometry>(mf.getFeatureGeometryCount());
            gl.add(mp);
            gl.add(mc);
            gl.add(mpl);
            return factory.newMultiFeatureGeometryFromGeometry(gl);
        }
    }

    private static IMultiCurve normalizeMultiCurve(IMultiCurve mcurve) {
        GeometryFactory factory = new GeometryFactory(mcurve.getSpatialInfo());

        // Put curves in a list for sorting.
        List<ICurve> clist = new ArrayList<ICurve>(mcurve.getCurveCount());
        Iterator<ICurve> iter = mcurve.iterator();
        while (iter.hasNext()) {
            // Each curve is rebuilt from the control points of its normalised line string, so the
            // direction is canonical before sorting.
            clist.add(factory.newCurve(normalizeLineString((iter.next()).asLineString()).getControlPoints(), GeometryType.LINE_STRING));
        }

        // The ordering is lexicographic over the control points with tolerance. It depends on
        // every curve already having a canonical direction.
        Collections.sort(clist, new Comparator<ICurve>() {
            @Override
            public int compare(ICurve o1, ICurve o2) {
                return Equals.compare(o1.asLineString(), o2.asLineString());
            }
        });

        return factory.newMultiCurve(clist);
    }

    private static IMultiPoint normalizeMultiPoint(IMultiPoint mp) {
        GeometryFactory factory = new GeometryFactory(mp.getSpatialInfo());

        // Put points in a list for sorting.
        List<IPoint> clist = new ArrayList<IPoint>(mp.getPointCount());
        Iterator<IPoint> iter = mp.iterator();
        while (iter.hasNext()) {
            clist.add(iter.next());
        }

        Collections.sort(clist, new Comparator<IPoint>() {
            @Override
            public int compare(IPoint o1, IPoint o2) {
                // Points within tolerance compare as 0, so their relative order is left to the
                // stable sort. With the tolerance test, this comparator is not strictly
                // transitive.
                return Equals.compare(o1.getDirectPosition(), o2.getDirectPosition(), o1.getSpatialInfo().getTolerance());
            }
        });

        return factory.newMultiPoint(clist);
    }

    private static IMultiPolygon normalizeMultiPolygon(IMultiPolygon mp) {
        GeometryFactory factory = new GeometryFactory(mp.getSpatialInfo());

        // Put polygons in a list for sorting.
        List<IPolygon> clist = new ArrayList<IPolygon>(mp.getPolygonCount());
        Iterator<IPolygon> iter = mp.iterator();
        while (iter.hasNext()) {
            // Each polygon is normalised before sorting, because the comparator looks at ring
            // contents in order.
            clist.add(normalizePolygon(iter.next()));
        }

        Collections.sort(clist, new Comparator<IPolygon>() {
            @Override
            public int compare(IPolygon o1, IPolygon o2) {
                return Equals.compare(o1, o2);
            }
        });

        return factory.newMultiPolygon(clist);
    }

    private static ILineString normalizeCurve(ICurve curve) {
        return normalizeLineString(curve.asLineString());
    }

    /**
     * A line is reversed when its start sorts after its end, so it always runs from the lower (X,
     * then Y) end. Ends within tolerance of each other, such as a closed line, keep their
     * direction.
     */
    private static ILineString normalizeLineString(ILineString line) {
        DirectPosition dp1 = line.getStartPosition();
        DirectPosition dp2 = line.getEndPosition();
        if (Equals.compare(dp1, dp2, line.getSpatialInfo().getTolerance()) > 0) {
            return line.reverse();
        } else {
            return line;
        }
    }

    private static IPolygon normalizePolygon(IPolygon polygon) {
        double tolerance = polygon.getSpatialInfo().getTolerance();
        IRing outerRing = normalizeRing(polygon.getExteriorRing(), tolerance);
        List<IRing> innerRings = new ArrayList<IRing>(polygon.getInteriorRingCount());
        // Interior rings are normalised first and then sorted, so their order in the source
        // polygon does not matter.
        if (polygon.getInteriorRingCount() > 0) {
            Iterator<IRing> inners = polygon.getInteriorRingIterator();
            while (inners.hasNext()) {
                innerRings.add(normalizeRing(inners.next(), tolerance));
            }

            Collections.sort(innerRings, new Comparator<IRing>() {
                @Override
                public int compare(IRing o1, IRing o2) {
                    return Equals.compare(o1, o2);
                }
            });
        }
        return new GeometryFactory(polygon.getSpatialInfo()).newPolygon(outerRing, innerRings);
    }

    /**
     * Normalizes the {@link IRing} provided.  The normalization is the clockwise directionality of the ring
     * and the start point being the left most/bottom point in the ring.
     * @param ring
     * @param tolerance 
     * @return the normalized <code>ring</code>
     */
    public static IRing normalizeRing(IRing ring, double tolerance) {
        // Orientation is decided on the ring itself, and only the position list is reversed, so
        // every normalised ring ends up clockwise. The ring is rebuilt from this list at the end.
        IDirectPositionList dpl = ring.asLineString().getControlPoints();
        if (GeometryUtilities.Orientation.COUNTER_CLOCKWISE.equals(GeometryUtilities.orientation(ring))) {
            dpl = dpl.reverse();
        }

        // Need to find the DP that is the left most/bottom point.
        // If multiple dp's have the same x value then the lowest one is used.
        int startindex = 0;
        DirectPosition dp1 = dpl.getDirectPosition(0, new DirectPosition());
        double minX = dp1.getX();
        double minY = dp1.getY();

        boolean isEndOfString = false;
        boolean foundDuplicatedPoint = false;
        for (int i = 1; i < dpl.size(); i++) {
            dp1 = dpl.getDirectPosition(i, dp1);
            // X equality is tested within tolerance, but the strict "<" tests below use exact
            // values. So a point inside the tolerance band never replaces the minimum, even when
            // it is slightly smaller.
            if (equalsDouble(dp1.getX(), minX, tolerance)) {
                // Found a point with the same x value as the current min point.  It may be a duplicate
                // of the min point or a lower point.
                if (equalsDouble(dp1.getY(), minY, tolerance) && !isEndOfString) {
                    startindex = i;
                    foundDuplicatedPoint = true;
                } else if (dp1.getY() < minY) {
                    startindex = i;
                    minX = dp1.getX();
                    minY = dp1.getY();
                    isEndOfString = false;
                    foundDuplicatedPoint = false;
                } else {
                    // Marks the end of the potential duplicate or this point is higher than the min point
                    if (foundDuplicatedPoint) {
                        isEndOfString = true;
                    }
                }
            } else if (dp1.getX() < minX) {
                startindex = i;
                minX = dp1.getX();
                minY = dp1.getY();
                isEndOfString = false;
                foundDuplicatedPoint = false;
            } else {
                // Marks the end of the potential duplicate.
                if (foundDuplicatedPoint) {
                    isEndOfString = true;
                }
            }
        }

        // Rotate the closed ring so it starts at startindex. Index 0 is skipped in the second loop
        // because it repeats the last point, which was already copied. The new first point is then
        // appended to close the ring again. Example: positions A,B,C,D,A with startindex 2 become
        // C,D,A,B,C.
        if (startindex != 0) {
            DirectPositionArray dpa = new DirectPositionArray(dpl.size());
            for (int i = startindex; i < dpl.size(); i++) {
                dpa.add(dpl.getDirectPosition(i, dp1));
            }
            for (int i = 1; i < startindex; i++) {
                dpa.add(dpl.getDirectPosition(i, dp1));
            }
            // The ring must stay closed, so the first copied position is repeated at the end. dp1
            // is reused as scratch, so the value is read from dpa, not from dpl.
            dpa.add(dpa.getDirectPosition(0, dp1));
            dpl = dpa;
        }
        return new GeometryFactory(ring.getSpatialInfo()).newRing(dpl, GeometryType.LINE_STRING);
    }

    /**
     * Exterior rings are compared first. On a tie, interior rings are compared pairwise, and a
     * polygon with more rings sorts after.
     */
    private static int compare(IPolygon p1, IPolygon p2) {
        int result = compare(p1.getExteriorRing(), p2.getExteriorRing());
        if (result == 0) {
            Iterator<IRing> iter1 = p1.getInteriorRingIterator();
            Iterator<IRing> iter2 = p2.getInteriorRingIterator();
            while (iter1.hasNext()) {
                if (!iter2.hasNext()) {
                    result = 1;
                    break;
                }
                result = compare(iter1.next(), iter2.next());
                if (result != 0) break;
            }
            if ((result == 0) && iter2.hasNext()) {
                result = -1;
            }
        }
        return result;
    }

    private static int compare(IRing r1, IRing r2) {
        return compare(r1.asLineString(), r2.asLineString());
    }

    private static int compare(ILineString ls1, ILineString ls2) {
        return compare(ls1.getControlPoints(), ls2.getControlPoints(), ls1.getSpatialInfo().getTolerance());
    }

    /**
     * This is a lexicographic comparison. When ls1 is longer, it returns 1. When ls1 is a prefix
     * of ls2 within tolerance, it returns -1, so only lists of the same length can tie.
     */
    private static int compare(IDirectPositionList ls1, IDirectPositionList ls2, double tolerance) {
        DirectPosition dp1 = new DirectPosition();
        DirectPosition dp2 = new DirectPosition();
        int result = 0;
        for (int i = 0; i < ls1.size(); i++) {
            if (i >= ls2.size()) {
                return 1;
            }
            dp1 = ls1.getDirectPosition(i, dp1);
            dp2 = ls2.getDirectPosition(i, dp2);
            result = compare(dp1, dp2, tolerance);
            if (result != 0) {
                break;
            }
        }
        if ((result == 0) && (ls1.size() < ls2.size())) {
            return -1;
        }
        return result;
    }

    /**
     * X decides first; Y is only used when the X values are within tolerance. When both are within
     * tolerance the result is 0, otherwise Double.compare gives the exact order.
     */
    private static int compare(DirectPosition dp1, DirectPosition dp2, double tolerance) {
        int result;
        // First, check if the X's are the same in both DirectPositions.
        if (equalsDouble(dp1.getX(), dp2.getX(), tolerance)) {
            // Equal X's, check to see if there are equal Y's.
            if (equalsDouble(dp1.getY(), dp2.getY(), tolerance)) {
                // DirectPositions are the same.
                return 0;
            } else {
                // Y's are not equal, compare them.
                result = Double.compare(dp1.getY(), dp2.getY());
            }
        } else {
            // X's are not equal, compare them.
            result = Double.compare(dp1.getX(), dp2.getX());
        }
        return result;
    }
}
