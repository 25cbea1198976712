/*
 * Emits IGeometry values as GeoJSON geometry members through a JacksonWriter over the given
 * generator. The public write(IGeometry, CoordSys) optionally converts the geometry first, then
 * dispatches on its type to a private writer that emits type and coordinates. It then adds a crs
 * member when crs writing is on and the geometry's coordinate system is not equivalent to the
 * parent, and flushes. write expects the caller to have opened the enclosing JSON object, while
 * writeAsObject opens and closes it. Only X and Y of each position are written.
 */
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.core.JsonGenerator;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IDirectPositionIterator;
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
import com.zalberio.midev.persistence.json.jackson.JacksonWriter;

import java.util.Iterator;

/**
 * Writes IGeometry instances as GeoJson geometries.
 */
public final class GeometryWriter {

    /**
     * The generator used to write this geometry
     */
    private final JsonGenerator m_jsonGenerator;
    /**
     * The coordinate system of the parent feature to which this geometry belongs
     */
    private final CoordSys m_parent;

    /**
     * Writing geometry coordinate systems will be detected and crs will be written if it
     * doesn't match parent.
     */
    private final boolean m_writeCRS;
    /**
     * Writes the crs member through the same JacksonWriter, so it lands inside the geometry object
     * after the coordinates.
     */
    private final CrsWriter m_crsWriter;
    /**
     * All output goes through this wrapper, created once per writer over m_jsonGenerator.
     */
    private final JacksonWriter m_jacksonWriter;

    /**
     * Parent long/lat WGS84 with crs writing on, reached through the parent-only constructor.
     */
    public GeometryWriter(final JsonGenerator jsonGenerator) {
        this(jsonGenerator, CoordSysConstants.longLatWGS84);
    }

    /**
     * Parent long/lat WGS84, with crs writing as given.
     */
    public GeometryWriter(final JsonGenerator jsonGenerator, final boolean writeCRS) {
        this(jsonGenerator, CoordSysConstants.longLatWGS84, writeCRS);
    }

    /**
     * Crs writing is on, so a geometry not equivalent to this parent gets a crs member.
     */
    public GeometryWriter(final JsonGenerator jsonGenerator, final CoordSys parent) {
        this(jsonGenerator, parent, true);
    }

    public GeometryWriter(final JsonGenerator jsonGenerator, final CoordSys parent, final boolean writeCRS) {
        m_jsonGenerator = jsonGenerator;
        m_jacksonWriter = new JacksonWriter(jsonGenerator);
        m_parent = parent;
        m_writeCRS = writeCRS;
        m_crsWriter = new CrsWriter(m_jacksonWriter);
    }

    public void write(final IGeometry geometry) {
        write(geometry, null);
    }

    public void write(IGeometry geometry, final CoordSys coordSys) {
        // With a target system the geometry is replaced before dispatch, so both the switch and
        // the crs check below see the converted geometry.
        if (coordSys != null) {
            geometry = GeometryUtilities.convertIfNecessary(geometry, coordSys);
        }
        switch (geometry.getType()) {
        // GeoJSON has no types for ellipses, legacy text, rectangles, rounded rectangles or arcs,
        // so the first four are written as multi-polygons and arcs as line strings.
        case ELLIPSE:
            write(((ILegacyEllipse) geometry).asMultiPolygon());
            break;
        case LEGACY_ARC:
            write(((ILegacyArc) geometry).asLineString());
            break;
        case LEGACY_TEXT:
            write(((ILegacyText) geometry).getRectangle().asMultiPolygon());
            break;
        case MULTI_POINT:
            write((IMultiPoint) geometry);
            break;
        case CURVE:
            write((ICurve) geometry);
            break;
        case MULTI_CURVE:
            write((IMultiCurve) geometry);
            break;
        case POINT:
            write((IPoint) geometry);
            break;
        case POLYGON:
            write((IPolygon) geometry);
            break;
        case MULTI_POLYGON:
            write((IMultiPolygon) geometry);
            break;
        case MULTI_FEATURE_GEOMETRY:
            write((IMultiFeatureGeometry) geometry);
            break;
        case RECTANGLE:
            write(((IRectangle) geometry).asMultiPolygon());
            break;
        case ROUNDED_RECTANGLE:
            write(((ILegacyRoundedRectangle) geometry).asMultiPolygon());
            break;
        case RING:
            write((IRing) geometry);
            break;
        case LINE_STRING:
            write((ILineString) geometry);
            break;
        default:
            // Any other type throws before anything is written for this geometry.
            throw new UnsupportedOperationException();
        }

        final CoordSys geometryCoordSys = geometry.getCoordSys();
        // The crs member follows type and coordinates: with parent long/lat WGS84 and a geometry
        // in another system it is written, while an equivalent system, or m_writeCRS false, writes
        // none.
        if (m_writeCRS && !m_parent.equivalent(geometryCoordSys)) {
            m_crsWriter.write(geometryCoordSys);
        }

        // Flushes once the whole geometry, crs included, has been written.
        m_jacksonWriter.flush();
    }

    public void writeAsObject(final IGeometry value) {
        writeAsObject(value, null);
    }

    public void writeAsObject(final IGeometry value, final CoordSys coordSys) {
        // Wrapping the members in braces yields a complete GeoJSON geometry object.
        m_jacksonWriter.writeStartObject();
        write(value, coordSys);
        m_jacksonWriter.writeEndObject();
        m_jacksonWriter.flush();
    }

    private void write(final IPoint point) {
        m_jacksonWriter.writeStringField("type", "Point");
        m_jacksonWriter.writeArrayFieldStart("coordinates");
        // Only X and Y are written; a Z value is not.
        writeCoordinate(point.getX(), point.getY());
        m_jacksonWriter.writeEndArray();
    }

    private void write(final IMultiPoint multiPoint) {
        m_jacksonWriter.writeStringField("type", "MultiPoint");
        m_jacksonWriter.writeArrayFieldStart("coordinates");
        writeCoordinates(multiPoint.getDirectPositionIterator());
        m_jacksonWriter.writeEndArray();
    }

    /**
     * A curve is written as a GeoJSON LineString from the control points of its line-string form.
     */
    private void write(final ICurve curve) {
        m_jacksonWriter.writeStringField("type", "LineString");
        m_jacksonWriter.writeArrayFieldStart("coordinates");
        final ILineString lineString = curve.asLineString();
        writeCoordinates(lineString.getControlPointIterator());
        m_jacksonWriter.writeEndArray();
    }

    private void write(final IMultiCurve multiCurve) {
        m_jacksonWriter.writeStringField("type", "MultiLineString");
        m_jacksonWriter.writeArrayFieldStart("coordinates");
        // Each member curve becomes one nested array of positions.
        for (final ICurve curve : multiCurve) {
            m_jacksonWriter.writeStartArray();
            final ILineString lineString = curve.asLineString();
            writeCoordinates(lineString.getControlPointIterator());
            m_jacksonWriter.writeEndArray();
        }
        m_jacksonWriter.writeEndArray();
    }

    private void write(final IPolygon polygon) {
        m_jacksonWriter.writeStringField("type", "Polygon");
        m_jacksonWriter.writeArrayFieldStart("coordinates");
        _write(polygon);
        m_jacksonWriter.writeEndArray();
    }

    private void write(final IMultiPolygon multiPolygon) {

        m_jacksonWriter.writeStringField("type", "MultiPolygon");
        m_jacksonWriter.writeArrayFieldStart("coordinates");
        for (final IPolygon polygon : multiPolygon) {
            m_jacksonWriter.writeStartArray();
            _write(polygon);
            m_jacksonWriter.writeEndArray();
        }

        m_jacksonWriter.writeEndArray();
    }

    private void write(final IMultiFeatureGeometry multiFeatureGeometry) {
        final GeometryWriter writer;
        // When the collection's system matches this writer's parent, members go through this
        // writer with its own crs setting; otherwise a new writer with the collection's system as
        // parent and crs writing on is used, so members in that system omit crs and others name
        // their own. The collection's own crs is added by the calling write after geometries.
        if (m_parent.equivalent(multiFeatureGeometry.getCoordSys())) {
            writer = this;
        } else {
            writer = new GeometryWriter(m_jsonGenerator, multiFeatureGeometry.getCoordSys());
        }

        m_jacksonWriter.writeStringField("type", "GeometryCollection");
        m_jacksonWriter.writeArrayFieldStart("geometries");
        for (final IFeatureGeometry featureGeometry : multiFeatureGeometry) {
            // Each member gets its own object, since the general write emits members but no
            // braces.
            m_jacksonWriter.writeStartObject();
            writer.write(featureGeometry);
            m_jacksonWriter.writeEndObject();
        }
        m_jacksonWriter.writeEndArray();
    }

    /**
     * A lone ring is emitted as a Polygon holding just that ring as its exterior.
     */
    private void write(final IRing ring) {
        m_jacksonWriter.writeStringField("type", "Polygon");
        m_jacksonWriter.writeArrayFieldStart("coordinates");
        // a Polygon's coordinates are an array of rings
        m_jacksonWriter.writeStartArray();
        writeCoordinates(ring.asLineString().getControlPointIterator());
        m_jacksonWriter.writeEndArray();
        m_jacksonWriter.writeEndArray();
    }

    private void write(final ILineString lineString) {
        m_jacksonWriter.writeStringField("type", "LineString");
        m_jacksonWriter.writeArrayFieldStart("coordinates");
        writeCoordinates(lineString.getControlPointIterator());
        m_jacksonWriter.writeEndArray();
    }

    public void writeCoordinate(final double x, final double y) {
        m_jacksonWriter.writeNumber(x);
        m_jacksonWriter.writeNumber(y);
    }

    public void writeCoordinates(final IDirectPositionIterator directPositionIterator) {
        // One position object is reused as the buffer that nextDirectPosition fills on each step;
        // each position becomes its own [x, y] array, and an empty iterator writes nothing.
        final DirectPosition dp = new DirectPosition();
        while (directPositionIterator.hasNext()) {
            directPositionIterator.nextDirectPosition(dp);
            m_jacksonWriter.writeStartArray();
            writeCoordinate(dp.getX(), dp.getY());
            m_jacksonWriter.writeEndArray();
        }
    }

    private void _write(final IPolygon polygon) {
        // The exterior ring's array comes first, then one array per interior ring in iterator
        // order, as GeoJSON polygons require.
        IRing ring = polygon.getExteriorRing();
        ILineString lineString = ring.asLineString();
        m_jacksonWriter.writeStartArray();
        writeCoordinates(lineString.getControlPointIterator());
        m_jacksonWriter.writeEndArray();

        final Iterator<IRing> ringIterator = polygon.getInteriorRingIterator();
        while (ringIterator.hasNext()) {
            ring = ringIterator.next();
            lineString = ring.asLineString();
            m_jacksonWriter.writeStartArray();
            writeCoordinates(lineString.getControlPointIterator());
            m_jacksonWriter.writeEndArray();
        }
    }
}
