/*
 * Rebuilds a geometry from bytes read in a fixed order: spatial info (SRS name, an optional z unit
 * and a tolerance), then an int geometry type, then that type's payload. Composite types read
 * their parts recursively through the private helpers and hand the same SpatialInfo to every part.
 * Each enum is stored as an int ordinal and looked up in a cached values() array. Types with no
 * case in the switch fall back to Java serialization of the rest of the stream. Since nothing in
 * the bytes marks where one field ends, every read must follow exactly the order in which the
 * fields were stored.
 */
package com.zalberio.midev.geometry.serial;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.MValue;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.CurveSegment;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.LegacyArc;
import com.zalberio.midev.geometry.impl.LegacyEllipse;
import com.zalberio.midev.geometry.impl.LegacyRoundedRectangle;
import com.zalberio.midev.geometry.impl.LegacyText;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.impl.MultiPoint;
import com.zalberio.midev.geometry.impl.MultiPolygon;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.impl.Polygon;
import com.zalberio.midev.geometry.impl.Rectangle;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.geometry.impl.XYDirectPositionArray;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.unit.PaperUnit;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;

public final class GeometryBLOBReader
{
	/**
	 * The stored ints are enum ordinals: a value outside the range throws
	 * ArrayIndexOutOfBoundsException, and reordering an enum changes how existing bytes decode.
	 */
	private static final GeometryType[] GEOMETRY_TYPES = GeometryType.values();
	private static final LinearUnit[] LINEAR_UNITS = LinearUnit.values();
	private static final AngularUnit[] ANGULAR_UNITS = AngularUnit.values();
	private static final ILegacyText.TextCalloutType[] TEXT_CALLOUT_TYPES = ILegacyText.TextCalloutType.values();
	private static final PaperUnit[] PAPER_UNITS = PaperUnit.values();

	private GeometryBLOBReader()
	{
		// do nothing
	}

	public static IGeometry read(byte[] data) throws IOException
	{
		return read(new ByteArrayInputStream(data));
	}

	public static IGeometry read(InputStream in) throws IOException
	{
		// DataInputStream reads big-endian primitives, and its readUTF reads a two-byte length
		// followed by modified UTF-8.
		return read(new DataInputStream(in));
	}

	private static IGeometry read(final DataInputStream in) throws IOException
	{
		// Spatial info is read once here and passed down to every nested part, so all the children
		// of one geometry share one coordinate system, z unit and tolerance.
		SpatialInfo spatialInfo = readSpatialInfo(in);
		GeometryType type = GEOMETRY_TYPES[in.readInt()];

		switch (type)
		{
		case POINT:
			return readPoint(in, spatialInfo);
		case MULTI_POINT:
			return new MultiPoint(spatialInfo, readDirectPositionList(in));
		case MULTI_CURVE:
			return readMultiCurve(in, spatialInfo);
		case MULTI_POLYGON:
			return readMultiPolygon(in, spatialInfo);
		case MULTI_FEATURE_GEOMETRY:
			return readMultiFeatureGeometry(in, spatialInfo);
		case POLYGON:
			return readPolygon(in, spatialInfo);
		case CURVE:
			return readCurve(in, spatialInfo);
		case RING:
			return readRing(in, spatialInfo);
		case LINE_STRING:
			return new LineString(spatialInfo, readDirectPositionList(in));
		case RECTANGLE:
			return readRectangle(in, spatialInfo);
		case LEGACY_TEXT:
			return readLegacyText(in, spatialInfo);
		case LEGACY_ARC:
			return readLegacyArc(in, spatialInfo);
		case ROUNDED_RECTANGLE:
			return readRoundedRectangle(in, spatialInfo);
		case ELLIPSE:
			return readEllipse(in, spatialInfo);
		default:
			// A type with no case here is read from the remaining bytes as a serialized Java
			// object and cast to IGeometry.
			return (IGeometry) SerializationUtils.deserialize(in);
		}
	}

	private static IMultiFeatureGeometry readMultiFeatureGeometry(final DataInput in, final SpatialInfo spatialInfo) throws IOException
	{
		// Four sections follow, each an int count and then its items, in this order: points,
		// multipoints, multicurves, multipolygons; a count of zero gives an empty list.
		int pointCount = in.readInt();
		List<Point> pointList = new ArrayList<Point>(pointCount);
		for (int n = 0; n < pointCount; n++)
		{
			// Each point carries its own hasZ and hasM flags, while the multipoints below share
			// one pair of flags per position list.
			pointList.add(readPoint(in, spatialInfo));
		}
		int multiPointCount = in.readInt();
		List<MultiPoint> multiPointList = new ArrayList<MultiPoint>(multiPointCount);
		for (int n = 0; n < multiPointCount; n++)
		{
			multiPointList.add(new MultiPoint(spatialInfo, readDirectPositionList(in)));
		}
		int multiCurveCount = in.readInt();
		List<MultiCurve> multiCurveList = new ArrayList<MultiCurve>(multiCurveCount);
		for (int n = 0; n < multiCurveCount; n++)
		{
			multiCurveList.add(readMultiCurve(in, spatialInfo));
		}
		int multiPolygonCount = in.readInt();
		List<MultiPolygon> multiPolygonList = new ArrayList<MultiPolygon>(multiPolygonCount);
		for (int n = 0; n < multiPolygonCount; n++)
		{
			multiPolygonList.add(readMultiPolygon(in, spatialInfo));
		}
		return new MultiFeatureGeometry(spatialInfo, pointList, multiPointList, multiCurveList, multiPolygonList);
	}

	private static MultiPolygon readMultiPolygon(final DataInput in, final SpatialInfo spatialInfo) throws IOException
	{
		int count = in.readInt();
		List<Polygon> result = new ArrayList<Polygon>(count);
		for (int n = 0; n < count; n++)
			result.add(readPolygon(in, spatialInfo));
		return new MultiPolygon(spatialInfo, result);
	}

	private static MultiCurve readMultiCurve(final DataInput in, final SpatialInfo spatialInfo) throws IOException
	{
		int count = in.readInt();
		List<Curve> result = new ArrayList<Curve>(count);
		for (int n = 0; n < count; n++)
			result.add(readCurve(in, spatialInfo));
		return new MultiCurve(spatialInfo, result);
	}

	private static Polygon readPolygon(final DataInput in, final SpatialInfo spatialInfo) throws IOException
	{
		// The outer ring comes before the inner-ring count, so a polygon with no holes is stored
		// as its ring followed by the int 0.
		Ring outerRing = readRing(in, spatialInfo);
		int count = in.readInt();
		List<Ring> innerRings = new ArrayList<Ring>(count);
		for (int n = 0; n < count; n++)
			innerRings.add(readRing(in, spatialInfo));
		return new Polygon(spatialInfo, outerRing, innerRings);
	}

	private static Rectangle readRectangle(final DataInput in, final SpatialInfo spatialInfo) throws IOException
	{
		// The rectangle is stored as a full position list. All its entries are read from the
		// stream, but only the first two are used, as lower-left and upper-right.
		IDirectPositionList directPositionList = readDirectPositionList(in);
		IDirectPositionIterator directPositionIterator = directPositionList.getDirectPositionIterator();
		DirectPosition ll = new DirectPosition();
		// The iterator's return value is assigned back instead of assuming the passed object was
		// filled.
		ll = directPositionIterator.nextDirectPosition(ll);
		DirectPosition ur = new DirectPosition();
		ur = directPositionIterator.nextDirectPosition(ur);
		return new Rectangle(spatialInfo, ll, ur);
	}

	private static LegacyRoundedRectangle readRoundedRectangle(final DataInput in, final SpatialInfo spatialInfo) throws IOException
	{
		DirectPosition ll = new DirectPosition();
		// The corners here are bare x,y pairs with no list header and no Z or M, unlike the
		// rectangle that readRectangle reads.
		readDirectPosition(in, ll, false, false);
		DirectPosition ur = new DirectPosition();
		readDirectPosition(in, ur, false, false);
		// Each corner radius is a double followed by a PaperUnit ordinal, with X read before Y.
		PaperLength cornerRadiusX = new PaperLength(in.readDouble(), PAPER_UNITS[in.readInt()]);
		PaperLength cornerRadiusY = new PaperLength(in.readDouble(), PAPER_UNITS[in.readInt()]);
		return new LegacyRoundedRectangle(spatialInfo, ll, ur, cornerRadiusX, cornerRadiusY);
	}

	private static LegacyEllipse readEllipse(final DataInput in, final SpatialInfo spatialInfo) throws IOException
	{
		// An ellipse is stored only as its bounding rectangle, and the SpatialInfo comes from that
		// rectangle.
		Rectangle rectangle = readRectangle(in, spatialInfo);
		return new LegacyEllipse(rectangle);
	}

	private static LegacyArc readLegacyArc(final DataInput in, final SpatialInfo spatialInfo) throws IOException
	{
		Rectangle rectangle = readRectangle(in, spatialInfo);
		// Each angle is a double followed by an AngularUnit ordinal, with the begin angle read
		// before the end angle.
		Angle beginAngle = new Angle(in.readDouble(), ANGULAR_UNITS[in.readInt()]);
		Angle endAngle = new Angle(in.readDouble(), ANGULAR_UNITS[in.readInt()]);
		return new LegacyArc(rectangle, beginAngle, endAngle);
	}

	private static LegacyText readLegacyText(final DataInput in, final SpatialInfo spatialInfo) throws IOException
	{
		Rectangle rectangle = readRectangle(in, spatialInfo);
		// readUTF limits the text to 65535 encoded bytes.
		String text = in.readUTF();
		Angle angle = null;
		// A boolean comes before each optional field; false leaves the field null and reads
		// nothing more for it.
		if (in.readBoolean())
			angle = new Angle(in.readDouble(), ANGULAR_UNITS[in.readInt()]);
		ILegacyText.TextCalloutType textCalloutType = null;
		if (in.readBoolean())
			textCalloutType = TEXT_CALLOUT_TYPES[in.readInt()];
		DirectPosition targetCallout = null;
		if (in.readBoolean())
		{
			targetCallout = new DirectPosition();
			// The callout target is a bare x,y pair.
			readDirectPosition(in, targetCallout, false, false);
		}
		return new LegacyText(rectangle, text, angle, textCalloutType, targetCallout);
	}

	private static Ring readRing(final DataInput in, final SpatialInfo spatialInfo) throws IOException
	{
		int count = in.readInt();
		List<CurveSegment> result = new ArrayList<CurveSegment>(count);
		// Every segment is built as a LineString, because the stream holds no per-segment type.
		for (int n = 0; n < count; n++)
			result.add(new LineString(spatialInfo, readDirectPositionList(in)));
		return new Ring(spatialInfo, result);
	}

	private static Curve readCurve(final DataInput in, final SpatialInfo spatialInfo) throws IOException
	{
		// The layout matches readRing; only the class that is built differs.
		int count = in.readInt();
		List<CurveSegment> result = new ArrayList<CurveSegment>(count);
		for (int n = 0; n < count; n++)
			result.add(new LineString(spatialInfo, readDirectPositionList(in)));
		return new Curve(spatialInfo, result);
	}

	private static IDirectPositionList readDirectPositionList(DataInput in) throws IOException
	{
		// The flags and the size apply to the whole list. For example, hasZ=true, hasM=false and
		// size 3 read three groups of x, y and z doubles.
		boolean hasZ = in.readBoolean();
		boolean hasM = in.readBoolean();
		int size = in.readInt();
		IDirectPositionList result;
		// A list with neither Z nor M uses the XY-only array.
		if (hasZ || hasM)
		{
			result = new DirectPositionArray(size);
		}
		else
			result = new XYDirectPositionArray(size);
		// One scratch position is overwritten by every read and handed to add each time.
		DirectPosition tmp = new DirectPosition();
		for (int n = 0; n < size; n++)
		{
			result.add(readDirectPosition(in, tmp, hasZ, hasM));
		}
		return result;
	}

	private static Point readPoint(DataInput in, SpatialInfo spatialInfo) throws IOException
	{
		boolean hasZ = in.readBoolean();
		boolean hasM = in.readBoolean();
		return new Point(spatialInfo, readDirectPosition(in, new DirectPosition(), hasZ, hasM));
	}

	private static DirectPosition readDirectPosition(DataInput in, DirectPosition dp, boolean hasZ, boolean hasM) throws IOException
	{
		// X and Y are always read. Z starts as NaN and M as null, so a position read with neither
		// flag has no Z and no M.
		dp.set(in.readDouble(), in.readDouble(), Double.NaN, null);
		if (hasZ)
		{
			dp.setZ(in.readDouble());
		}
		// With hasM set, each position still has its own boolean. An entry whose boolean is false
		// reads only x, y (and z if hasZ is set) and keeps M null, so within one list some entries
		// can have M and others not.
		if (hasM)
		{
			// a flag tells whether an M value follows
			if (in.readBoolean())
				dp.setM(new MValue(in.readDouble()));
		}
		return dp;
	}

	private static SpatialInfo readSpatialInfo(DataInput in) throws IOException
	{
		// The SRS name is turned into a coordinate system by the default factory. The z unit is
		// optional behind a boolean, and the tolerance double is always read.
		String srsName = in.readUTF();
		LinearUnit zUnit = null;
		if (in.readBoolean())
			zUnit = LINEAR_UNITS[in.readInt()];
		double tolerance = in.readDouble();
		return new SpatialInfo(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(srsName), zUnit, tolerance);
	}
}
