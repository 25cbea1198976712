/*
 * Encodes a geometry into a compact big-endian byte layout. The public write sets up an in-memory
 * DataOutputStream, and the private overloads first write a shared header of spatial info and type
 * ordinal, then dispatch on the type to a payload writer. Composite shapes recurse down to
 * coordinate lists and single positions. Each collection is prefixed by its element count and each
 * optional value by a presence boolean. Only the top-level call writes spatial info and type;
 * nested parts carry neither, so their layout is fixed by the enclosing type. Types without a case
 * fall back to Java serialization of the whole object.
 */
package com.zalberio.midev.geometry.serial;

import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.Rectangle;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.PaperLength;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.lang3.SerializationUtils;

/**
 * This utility class writes an {@link IGeometry} into a byte array.
 */
public final class GeometryBLOBWriter {

    /**
     * Private so the class is used only through its static methods.
     */
    private GeometryBLOBWriter() {
    }

    /**
     * Returns the encoded bytes of obj. Any IOException is rethrown wrapped in a RuntimeException,
     * including the UTFDataFormatException that writeUTF raises when a string exceeds the
     * 65535-byte modified UTF-8 limit.
     */
    public static byte[] write(IGeometry obj) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            write(obj, dos);
            dos.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return baos.toByteArray();
    }

    /**
     * Writes the header that precedes every top-level payload: spatial info, then the GeometryType
     * ordinal. The encoding therefore depends on the enum's declaration order, and reordering its
     * constants changes the bytes.
     */
    private static void write(final IGeometry geometry, final DataOutput out) throws IOException {
        write(geometry.getSpatialInfo(), out);
        out.writeInt(geometry.getType().ordinal());
        // Each case casts to the interface matching the type. MULTI_POINT and LINE_STRING need no
        // overload of their own because their payload is just a coordinate list.
        switch (geometry.getType()) {
            case POINT:
                write((IPoint)geometry, out);
                break;
            case MULTI_POINT:
                write(((IMultiPoint)geometry).getPositions(), out);
                break;
            case MULTI_CURVE:
                write((IMultiCurve)geometry, out);
                break;
            case MULTI_POLYGON:
                write((IMultiPolygon)geometry, out);
                break;
            case MULTI_FEATURE_GEOMETRY:
                write((IMultiFeatureGeometry)geometry, out);
                break;
            case POLYGON:
                write((IPolygon)geometry, out);
                break;
            case CURVE:
                write((ICurve)geometry, out);
                break;
            case RING:
                write((IRing)geometry, out);
                break;
            case LINE_STRING:
                write(((ICurveSegment)geometry).getControlPoints(), out);
                break;
            case RECTANGLE:
                write((IRectangle)geometry, out);
                break;
            case LEGACY_TEXT:
                write((ILegacyText)geometry, out);
                break;
            case LEGACY_ARC:
                write((ILegacyArc)geometry, out);
                break;
            case ROUNDED_RECTANGLE:
                write((ILegacyRoundedRectangle)geometry, out);
                break;
            case ELLIPSE:
                write((ILegacyEllipse)geometry, out);
                break;
            default:
                // resort to using serialize
                out.write(SerializationUtils.serialize(geometry));
                break;
        }

    }

    /**
     * Writes four groups in fixed order: points, multi-points, multi-curves, then multi-polygons.
     * Each group is a count from getCount followed by that many items, and the layout stays
     * aligned only if each count equals what the matching iterator yields. Points keep their z/m
     * flags, while multi-points are written as bare coordinate lists.
     */
    private static void write(final IMultiFeatureGeometry multiFeatureGeometry, final DataOutput out) throws IOException {
        out.writeInt(multiFeatureGeometry.getCount(GeometryType.POINT));
        Iterator<IPoint> pointIterator = multiFeatureGeometry.getPointIterator();
        while (pointIterator.hasNext()) {
            write(pointIterator.next(), out);
        }
        out.writeInt(multiFeatureGeometry.getCount(GeometryType.MULTI_POINT));
        Iterator<IMultiPoint> multiPointIterator = multiFeatureGeometry.getMultiPointIterator();
        while (multiPointIterator.hasNext()) {
            write(multiPointIterator.next().getPositions(), out);
        }
        out.writeInt(multiFeatureGeometry.getCount(GeometryType.MULTI_CURVE));
        Iterator<IMultiCurve> multiCurveIterator = multiFeatureGeometry.getMultiCurveIterator();
        while (multiCurveIterator.hasNext()) {
            write(multiCurveIterator.next(), out);
        }
        out.writeInt(multiFeatureGeometry.getCount(GeometryType.MULTI_POLYGON));
        Iterator<IMultiPolygon> multiPolygonIterator = multiFeatureGeometry.getMultiPolygonIterator();
        while (multiPolygonIterator.hasNext()) {
            write(multiPolygonIterator.next(), out);
        }
    }

    /**
     * The flags come first so the size of the position is known. For example, with z set and m
     * unset the record is 2 flag bytes plus three 8-byte doubles, 26 bytes.
     */
    private static void write(final IPoint point, final DataOutput out) throws IOException {
        boolean zSet = point.zSet();
        boolean mSet = point.mSet();
        out.writeBoolean(zSet);
        out.writeBoolean(mSet);
        write(point.getDirectPosition(), out, zSet, mSet);
    }

    /**
     * Polygon count, then each polygon in iteration order.
     */
    private static void write(final IMultiPolygon multiPolygon, final DataOutput out) throws IOException {
        out.writeInt(multiPolygon.getPolygonCount());
        for (IPolygon polygon : multiPolygon) {
            write(polygon, out);
        }
    }

    /**
     * The exterior ring has no count or presence flag; only interior rings are counted, so a
     * polygon without holes ends with an int 0.
     */
    private static void write(final IPolygon polygon, final DataOutput out) throws IOException {
        write(polygon.getExteriorRing(), out);
        out.writeInt(polygon.getInteriorRingCount());
        Iterator<IRing> interiorRingIterator = polygon.getInteriorRingIterator();
        while (interiorRingIterator.hasNext()) {
            write(interiorRingIterator.next(), out);
        }
    }

    /**
     * Encoded as a two-entry coordinate list, lower-left then upper-right, so it carries the
     * list's z/m flags and a count of 2.
     */
    private static void write(final IRectangle rectangle, final DataOutput out) throws IOException {
        IDirectPositionList dpl = new DirectPositionArray(rectangle.getLowerLeft(), rectangle.getUpperRight());
        write(dpl, out);
    }

    /**
     * Corners are written without z/m flags, 16 bytes each, followed by the two corner radii.
     */
    private static void write(final ILegacyRoundedRectangle rectangle, final DataOutput out) throws IOException {
        write(rectangle.getLowerLeft(), out, false, false);
        write(rectangle.getUpperRight(), out, false, false);
        write(rectangle.getCornerRadiusX(), out);
        write(rectangle.getCornerRadiusY(), out);
    }

    /**
     * The value as a double, then the unit's ordinal: 12 bytes.
     */
    private static void write(final PaperLength paperLength, final DataOutput out) throws IOException {
        out.writeDouble(paperLength.getValue());
        out.writeInt(paperLength.getUnit().ordinal());
    }

    /**
     * Only the bounding corners are kept. The rectangle built here goes through the rectangle
     * overload, which writes no spatial info, so the ellipse payload has the same layout as a
     * rectangle's.
     */
    private static void write(final ILegacyEllipse ellipse, final DataOutput out) throws IOException {
        IRectangle rectangle = new Rectangle(ellipse.getSpatialInfo(), ellipse.getLowerLeft(), ellipse.getUpperRight());
        write(rectangle, out);
    }

    /**
     * Layout: rectangle, text, then angle, callout type and callout target. Each of the three
     * optional fields is led by a boolean that is true only when the value is non-null.
     */
    private static void write(final ILegacyText legacyText, final DataOutput out) throws IOException {
        IRectangle rectangle = legacyText.getRectangle();
        write(rectangle, out);
        String text = legacyText.getText();
        // writeUTF writes a two-byte length prefix and throws NullPointerException on null, so the
        // text must be non-null and fit that limit.
        out.writeUTF(text);
        Angle angle = legacyText.getAngle();
        if (angle != null) {
            out.writeBoolean(true);
            write(angle, out);
        } else {
            out.writeBoolean(false);
        }

        ILegacyText.TextCalloutType textCalloutType = legacyText.getTextCalloutType();
        if (textCalloutType != null) {
            out.writeBoolean(true);
            out.writeInt(textCalloutType.ordinal());
        } else {
            out.writeBoolean(false);
        }

        DirectPosition calloutTarget = legacyText.getCalloutTarget();
        if (calloutTarget != null) {
            out.writeBoolean(true);
            // The callout target is stored as x and y only.
            write(calloutTarget, out, false, false);
        } else {
            out.writeBoolean(false);
        }
    }

    /**
     * Rectangle, then begin and end angles. Unlike the text angle, these have no presence flag and
     * are always written.
     */
    private static void write(final ILegacyArc legacyArc, final DataOutput out) throws IOException {
        IRectangle rectangle = legacyArc.getRectangle();
        write(rectangle, out);
        write(legacyArc.getBeginAngle(), out);
        write(legacyArc.getEndAngle(), out);
    }

    /**
     * 12 bytes: the double value and the unit ordinal.
     */
    private static void write(final Angle angle, final DataOutput out) throws IOException {
        out.writeDouble(angle.getValue());
        out.writeInt(angle.getUnit().ordinal());
    }

    /**
     * Segment count, then each segment's control points as a coordinate list; curves use the same
     * layout.
     */
    private static void write(final IRing ring, final DataOutput out) throws IOException {
        out.writeInt(ring.getCurveSegmentCount());
        for (ICurveSegment curveSegment : ring) {
            write(curveSegment.getControlPoints(), out);
        }
    }

    /**
     * Curve count, then each curve through the curve overload.
     */
    private static void write(final IMultiCurve multiCurve, final DataOutput out) throws IOException {
        out.writeInt(multiCurve.getCurveCount());
        for (ICurve curve : multiCurve) {
            write(curve, out);
        }
    }

    private static void write(final ICurve curve, final DataOutput out) throws IOException {
        out.writeInt(curve.getCurveSegmentCount());
        for (ICurveSegment curveSegment : curve) {
            write(curveSegment.getControlPoints(), out);
        }
    }

    /**
     * The flags and size are read once from the list and applied to every position. For example,
     * three positions with neither z nor m take 1+1+4 header bytes plus 3×16, 54 bytes in all.
     */
    private static void write(final IDirectPositionList directPositionList, final DataOutput out) throws IOException {
        boolean zSet = directPositionList.zSet();
        boolean mSet = directPositionList.mSet();
        out.writeBoolean(zSet);
        out.writeBoolean(mSet);
        out.writeInt(directPositionList.size());
        IDirectPositionIterator i = directPositionList.getDirectPositionIterator();
        // One DirectPosition is reused; each fill is written out before the next one overwrites
        // it.
        DirectPosition tmp = new DirectPosition();
        while (i.hasNext()) {
            i.nextDirectPosition(tmp);
            write(tmp, out, zSet, mSet);
        }
    }

    /**
     * The flags come from the caller, not from dp, so nothing in this record says whether z or m
     * follow; the enclosing record's flags decide it. M adds its own presence boolean, so a
     * position with a null M still has a valid record: a present M costs 9 bytes, a missing one 1
     * byte.
     */
    private static void write(final DirectPosition dp, final DataOutput out, final boolean writeZ, final boolean writeM)
            throws IOException {
        out.writeDouble(dp.getX());
        out.writeDouble(dp.getY());
        if (writeZ) {
            out.writeDouble(dp.getZ());
        }
        if (writeM) {
            if (dp.getM() != null) {
                out.writeBoolean(true);
                out.writeDouble(dp.getM().getDouble());
            } else {
                out.writeBoolean(false);
            }
        }
    }

    /**
     * SRS name string, then a z-unit presence flag with an optional ordinal, then the tolerance as
     * a double.
     */
    private static void write(final SpatialInfo spatialInfo, final DataOutput out) throws IOException {
        out.writeUTF(CoordSysUtilities.getSRSName(spatialInfo.getCoordSys()));
        LinearUnit zUnit = spatialInfo.getZUnit();
        if (zUnit != null) {
            out.writeBoolean(true);
            out.writeInt(zUnit.ordinal());
        } else {
            out.writeBoolean(false);
        }
        out.writeDouble(spatialInfo.getTolerance());
    }

}
