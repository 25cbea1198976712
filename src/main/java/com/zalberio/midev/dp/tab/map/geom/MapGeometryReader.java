package com.zalberio.midev.dp.tab.map.geom;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.dp.tab.map.IntRect;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.dp.tab.map.MapFileHeader;
import com.zalberio.midev.dp.tab.map.styles.AreaTABStyle;
import com.zalberio.midev.dp.tab.map.styles.Font;
import com.zalberio.midev.dp.tab.map.styles.Symbol;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryFactory;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IPolygonBuilder;
import com.zalberio.midev.geometry.MultiCurveBuilder;
import com.zalberio.midev.geometry.MultiPolygonBuilder;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.LegacyArc;
import com.zalberio.midev.geometry.impl.LegacyEllipse;
import com.zalberio.midev.geometry.impl.LegacyText;
import com.zalberio.midev.geometry.impl.Rectangle;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the objects of .MAP object blocks into geometries and styles.
 * <p>
 * Every object starts with its type byte and int32 record id; the two top bits of the id mark a
 * deleted object. The object takes the length the header gives for its type. In each type family
 * the "compressed" variant (type % 3 == 1) stores coordinates as int16 offsets from an origin:
 * the object block's centre, or for polylines, regions and multipoints an origin stored in the
 * object itself; the other variant stores int32 values. Lines, regions, multipoints and text keep
 * their vertices or string in coordinate blocks (int16 type 3, int16 data bytes after the 8 byte
 * header, int32 next coordinate block), pointed to by the object.
 */
public final class MapGeometryReader {

    /**
     * One object as read from an object block.
     */
    public static final class MapGeometry {

        private final long m_recordIndex;
        private final boolean m_isDeleted;
        private final IntRect m_bounds;
        private final IFeatureGeometry m_geometry;
        private final IStyle m_style;

        MapGeometry(long recordIndex, boolean isDeleted, IntRect bounds, IFeatureGeometry geometry, IStyle style) {
            m_recordIndex = recordIndex;
            m_isDeleted = isDeleted;
            m_bounds = bounds;
            m_geometry = geometry;
            m_style = style;
        }

        /**
         * @return the geometry, or null when it was not decoded or the object has none
         */
        public IFeatureGeometry getGeometry() {
            return m_geometry;
        }

        public IStyle getStyle() {
            return m_style;
        }

        public boolean isDeleted() {
            return m_isDeleted;
        }

        /**
         * @return the id of the record the object belongs to, starting at 1
         */
        public long getRecordIndex() {
            return m_recordIndex;
        }

        /**
         * @return the object's bounds in stored integer coordinates
         */
        public IntRect getBounds() {
            return m_bounds;
        }
    }

    private static final int NONE = 0x00;
    private static final int SYMBOL = 0x02;
    private static final int LINE = 0x05;
    private static final int PLINE = 0x08;
    private static final int ARC = 0x0b;
    private static final int REGION = 0x0e;
    private static final int TEXT = 0x11;
    private static final int RECT = 0x14;
    private static final int ROUNDRECT = 0x17;
    private static final int ELLIPSE = 0x1a;
    private static final int MULTIPLINE = 0x26;
    private static final int FONTSYMBOL = 0x29;
    private static final int CUSTOMSYMBOL = 0x2c;
    private static final int V450_REGION = 0x2f;
    private static final int V450_MULTIPLINE = 0x32;
    private static final int MULTIPOINT = 0x35;
    private static final int COLLECTION = 0x38;
    private static final int V800_REGION = 0x3e;
    private static final int V800_MULTIPLINE = 0x41;
    private static final int V800_MULTIPOINT = 0x44;
    private static final int V800_COLLECTION = 0x47;

    private final MapFile m_mapFile;
    private final MapFileHeader m_header;
    private final AffineTransform m_inverse;
    /**
     * Scale and offset of each axis when the stored coordinates are a scaled and shifted copy of
     * the coordinates, as they nearly always are; null otherwise.
     */
    private final double[] m_axisScales;
    private final SpatialInfo m_spatialInfo;
    private final GeometryFactory m_geometryFactory;
    private final String m_encoding;

    public MapGeometryReader(MapFile mapFile, CoordSys coordSys, AffineTransform affineTransform, CharSet charSet) {
        m_mapFile = mapFile;
        m_header = mapFile.getMapHeader();
        // The inverse is built once, for transforms that do not scale each axis separately.
        m_inverse = affineTransform.createInverse();
        m_axisScales = getAxisScales(affineTransform);
        m_spatialInfo = SpatialInfo.create(coordSys);
        m_geometryFactory = GeometryFactory.forSpatialInfo(m_spatialInfo);
        // With no charset given, text is decoded as Windows Latin-1.
        m_encoding = (charSet == null ? CharSet.windowsLatin1 : charSet).getJavaIOEncoding();
    }

    /**
     * Reads the object at the block's position and moves the position past it.
     *
     * @param block  object block positioned at an object
     * @param filter only objects whose bounds intersect this rectangle get their geometry and
     *               style decoded; null decodes every object
     */
    public MapGeometry read(MapFileBlock block, IntRect filter) throws IOException {
        // Object lengths count from the type byte, so the start is kept to find the next object.
        final int start = block.getPos();
        final int type = block.readByte() & 0xFF;
        final long rawId = block.readInt() & 0xFFFFFFFFL;
        // Either of the two top bits marks the object as deleted; the id keeps the low 30 bits.
        final boolean isDeleted = (rawId & 0xC0000000L) != 0;
        final long id = rawId & 0x3FFFFFFFL;
        // The floor of 5 covers the type byte and the id, so the position always moves past the
        // object even when the header gives no length for its type.
        final int length = Math.max(5, m_header.getObjectLength(type));

        final ObjectReader reader = new ObjectReader(block, type);
        MapGeometry result;
        try {
            result = reader.read(id, isDeleted, filter);
        } finally {
            // The position is set from the header's length, not from what the type's reader
            // consumed. This skips fields that are not read and stays correct when decoding
            // throws.
            block.setPos(start + length);
        }
        return result;
    }

    private static boolean isCompressed(int type) {
        // Within each family of three types, the one with remainder 1 is compressed. For example,
        // 0x07 is the compressed form of 0x08 (PLINE).
        return type % 3 == 1;
    }

    /**
     * The uncompressed member of the type's family.
     */
    private static int baseType(int type) {
        return isCompressed(type) ? type + 1 : type;
    }

    /**
     * Finds the transformation's coefficients from the images of the origin and the unit points.
     */
    private static double[] getAxisScales(AffineTransform transform) {
        final DirectPosition origin = transform.transform(new DirectPosition(0.0, 0.0), new DirectPosition());
        final DirectPosition unitX = transform.transform(new DirectPosition(1.0, 0.0), new DirectPosition());
        final DirectPosition unitY = transform.transform(new DirectPosition(0.0, 1.0), new DirectPosition());
        // If either axis's image depends on the other coordinate, a per-axis scale cannot describe
        // the transform, so coordinates go through the full inverse instead.
        if (unitX.getY() != origin.getY() || unitY.getX() != origin.getX()) {
            return null;
        }
        // The layout is {x scale, x offset, y scale, y offset}, where stored = scale * coordinate
        // + offset on each axis.
        return new double[] {unitX.getX() - origin.getX(), origin.getX(), unitY.getY() - origin.getY(), origin.getY()};
    }

    /**
     * Converts stored coordinates back; dividing by the scale, rather than multiplying by its
     * inverse, gives exact values such as 0.05 for a stored 50000 at a scale of one million.
     */
    private DirectPosition toPosition(int x, int y) {
        if (m_axisScales != null) {
            return new DirectPosition((x - m_axisScales[1]) / m_axisScales[0], (y - m_axisScales[3]) / m_axisScales[2]);
        }
        final DirectPosition result = new DirectPosition(x, y);
        m_inverse.transform(result, result);
        return result;
    }

    private <T> T style(List<T> styles, int index) {
        // An index outside the table falls back to the first style, so the table must not be
        // empty.
        return index >= 0 && index < styles.size() ? styles.get(index) : styles.get(0);
    }

    /**
     * Reads the given number of bytes of coordinate data starting at a file offset, following the
     * chain of coordinate blocks.
     */
    private ByteBuffer readCoordinateData(long offset, int numBytes) throws IOException {
        final int blockSize = m_header.getBlockSize();
        final ByteBuffer result = ByteBuffer.allocate(numBytes);
        result.order(ByteOrder.LITTLE_ENDIAN);
        // Coordinate blocks are aligned to the block size. With 512 byte blocks, offset 1300 lies
        // in the block at 1024, at position 276.
        long blockStart = offset - (offset % blockSize);
        int pos = (int) (offset - blockStart);
        while (result.hasRemaining()) {
            final ByteBuffer block = m_mapFile.getMapFileBlockReader().read(blockStart);
            // The int16 at 2 counts the data bytes after the 8 byte header; the end is capped at
            // the block size.
            final int end = Math.min(blockSize, 8 + (block.getShort(2) & 0xFFFF));
            // If the start position is already past the block's data, nothing is copied from this
            // block.
            final int n = Math.min(result.remaining(), end - pos);
            if (n > 0) {
                result.put(block.array(), pos, n);
            }
            if (result.hasRemaining()) {
                // The int32 at 4 links to the next coordinate block. Zero ends the chain, and
                // ending while bytes are still owed is an error.
                blockStart = block.getInt(4) & 0xFFFFFFFFL;
                // Continuation blocks are read from just after their 8 byte header.
                pos = 8;
                if (blockStart == 0) {
                    throw new IOException("Coordinate data ends early at offset " + offset);
                }
            }
        }
        // Flipping the buffer makes reads start at the first copied byte.
        result.flip();
        return result;
    }

    /**
     * Reads one object's fields after its type and id.
     */
    private final class ObjectReader {

        private final MapFileBlock m_block;
        private final int m_type;
        private final boolean m_compressed;

        ObjectReader(MapFileBlock block, int type) {
            m_block = block;
            m_type = type;
            m_compressed = isCompressed(type);
        }

        private int[] readCoord(int originX, int originY) {
            if (m_compressed) {
                // Compressed coordinates are signed int16 offsets added to the origin.
                return new int[] {originX + m_block.readShort(), originY + m_block.readShort()};
            }
            return new int[] {m_block.readInt(), m_block.readInt()};
        }

        private int[] readBlockCoord() {
            return readCoord(m_block.getCenterX(), m_block.getCenterY());
        }

        private IntRect readRect(int originX, int originY) {
            final int[] a = readCoord(originX, originY);
            final int[] b = readCoord(originX, originY);
            // Taking the min and max of each axis orders the corners whichever way they were
            // stored.
            return new IntRect(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
        }

        private int readStyleIndex() {
            // Style indexes are unsigned bytes, from 0 to 255.
            return m_block.readByte() & 0xFF;
        }

        MapGeometry read(long id, boolean isDeleted, IntRect filter) throws IOException {
            switch (baseType(m_type)) {
            case SYMBOL:
                return readSymbol(id, isDeleted, filter, false);
            case CUSTOMSYMBOL:
                return readSymbol(id, isDeleted, filter, true);
            case FONTSYMBOL:
                return readFontSymbol(id, isDeleted, filter);
            case LINE:
                return readLine(id, isDeleted, filter);
            case PLINE:
            case MULTIPLINE:
            case V450_MULTIPLINE:
            case V800_MULTIPLINE:
            case REGION:
            case V450_REGION:
            case V800_REGION:
                return readPolyline(id, isDeleted, filter);
            case ARC:
                return readArc(id, isDeleted, filter);
            case TEXT:
                return readText(id, isDeleted, filter);
            case RECT:
            case ROUNDRECT:
            case ELLIPSE:
                return readRectangle(id, isDeleted, filter);
            case MULTIPOINT:
            case V800_MULTIPOINT:
                return readMultiPoint(id, isDeleted, filter);
            case NONE:
            case COLLECTION:
            case V800_COLLECTION:
            default:
                // Objects without geometry, and collections, whose parts are not decoded, give a
                // null geometry.
                return new MapGeometry(id, isDeleted, IntRect.NON_INTERSECTING_RECT, null, null);
            }
        }

        private boolean decode(boolean isDeleted, IntRect bounds, IntRect filter) {
            // Deleted objects are never decoded, but their bounds are still returned.
            return !isDeleted && (filter == null || bounds.intersects(filter));
        }

        private MapGeometry readSymbol(long id, boolean isDeleted, IntRect filter, boolean custom) {
            if (custom) {
                // Custom symbols carry two bytes before the point, which are skipped.
                m_block.readByte();
                m_block.readByte();
            }
            final int[] p = readBlockCoord();
            final int symbolIndex = readStyleIndex();
            final IntRect bounds = new IntRect(p[0], p[1], p[0], p[1]);
            if (!decode(isDeleted, bounds, filter)) {
                return new MapGeometry(id, isDeleted, bounds, null, null);
            }
            // The object is known not to be deleted here, since a deleted object is never decoded.
            return new MapGeometry(id, false, bounds, m_geometryFactory.newPoint(toPosition(p[0], p[1])),
                    style(m_header.getSymbols(), symbolIndex));
        }

        /**
         * Font symbols hold their character code, size and colour themselves.
         */
        private MapGeometry readFontSymbol(long id, boolean isDeleted, IntRect filter) {
            final int code = m_block.readByte() & 0xFF;
            final int size = m_block.readByte() & 0xFF;
            m_block.readShort(); // font style
            // The three colour bytes are packed as 0xRRGGBB.
            final int color = ((m_block.readByte() & 0xFF) << 16) | ((m_block.readByte() & 0xFF) << 8)
                    | (m_block.readByte() & 0xFF);
            m_block.readByte();
            m_block.readByte();
            m_block.readByte();
            m_block.readShort(); // angle
            final int[] p = readBlockCoord();
            final IntRect bounds = new IntRect(p[0], p[1], p[0], p[1]);
            if (!decode(isDeleted, bounds, filter)) {
                return new MapGeometry(id, isDeleted, bounds, null, null);
            }
            return new MapGeometry(id, false, bounds, m_geometryFactory.newPoint(toPosition(p[0], p[1])),
                    new Symbol(code, color, size, 0));
        }

        private MapGeometry readLine(long id, boolean isDeleted, IntRect filter) {
            final int[] a = readBlockCoord();
            final int[] b = readBlockCoord();
            final int penIndex = readStyleIndex();
            final IntRect bounds = new IntRect(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]),
                    Math.max(a[1], b[1]));
            if (!decode(isDeleted, bounds, filter)) {
                return new MapGeometry(id, isDeleted, bounds, null, null);
            }
            final IFeatureGeometry geometry = m_geometryFactory.newMultiCurve()
                    .withLineString(toPosition(a[0], a[1]), toPosition(b[0], b[1])).build();
            return new MapGeometry(id, false, bounds, geometry, style(m_header.getPens(), penIndex));
        }

        /**
         * Polylines, multi-section polylines and regions. Multi-section objects keep a header per
         * section ahead of all vertices: the vertex count (int16 before version 450 objects, int32
         * after), the hole count (int16 before version 800 objects, int32 after), the section bounds
         * and an int32 data offset. A region section with n holes is followed by its n hole
         * sections.
         */
        private MapGeometry readPolyline(long id, boolean isDeleted, IntRect filter) throws IOException {
            final int base = baseType(m_type);
            final boolean isRegion = base == REGION || base == V450_REGION || base == V800_REGION;
            // The version decides the width of each section header's counts.
            final int version = (base == V800_REGION || base == V800_MULTIPLINE) ? 800
                    : (base == V450_REGION || base == V450_MULTIPLINE) ? 450 : 300;

            final long coordOffset = m_block.readInt() & 0xFFFFFFFFL;
            // The top bit is dropped from the stored size.
            final int coordSize = m_block.readInt() & 0x7FFFFFFF;
            final int numSections;
            if (base == PLINE) {
                numSections = 1;
            } else if (version == 800) {
                numSections = m_block.readInt();
                // Version 800 objects carry 33 more bytes before the label, which are skipped.
                for (int i = 0; i < 33; i++) {
                    m_block.readByte();
                }
            } else {
                // A negative section count is clamped to zero below, which gives an empty
                // geometry.
                numSections = m_block.readShort();
            }

            final int originX;
            final int originY;
            final IntRect bounds;
            if (m_compressed) {
                m_block.readShort(); // label x
                m_block.readShort(); // label y
                originX = m_block.readInt();
                originY = m_block.readInt();
                // In compressed objects, the bounds and the vertices are relative to the origin
                // stored in the object, not to the block centre.
                bounds = readRect(originX, originY);
            } else {
                m_block.readInt(); // label x
                m_block.readInt(); // label y
                bounds = readRect(0, 0);
                originX = 0;
                originY = 0;
            }
            final int penIndex = readStyleIndex();
            // Only regions store a brush index; polylines leave 0, which is never used.
            final int brushIndex = isRegion ? readStyleIndex() : 0;

            // Coordinate blocks are read only for objects that are decoded, so filtered objects
            // cost no further reads.
            if (!decode(isDeleted, bounds, filter)) {
                return new MapGeometry(id, isDeleted, bounds, null, null);
            }

            final ByteBuffer data = readCoordinateData(coordOffset, coordSize);
            final int[] vertexCounts = new int[Math.max(0, numSections)];
            final int[] holeCounts = new int[vertexCounts.length];
            if (base == PLINE) {
                // A single-section polyline has no section header, so its vertex count comes from
                // the data size. For example, 40 compressed bytes at 4 bytes per vertex give 10
                // vertices.
                vertexCounts[0] = coordSize / (m_compressed ? 4 : 8);
            } else {
                for (int i = 0; i < vertexCounts.length; i++) {
                    vertexCounts[i] = version >= 450 ? data.getInt() : data.getShort();
                    holeCounts[i] = version >= 800 ? data.getInt() : data.getShort();
                    // This skips the section bounds (two coordinates: 8 bytes compressed, 16
                    // otherwise) and the int32 data offset. Vertices are then read in order after
                    // the last header, so sections are taken to be stored back to back.
                    final int skip = (m_compressed ? 8 : 16) + 4;
                    data.position(data.position() + skip);
                }
            }

            final List<List<DirectPosition>> sections = new ArrayList<List<DirectPosition>>(vertexCounts.length);
            for (final int vertexCount : vertexCounts) {
                final List<DirectPosition> positions = new ArrayList<DirectPosition>(vertexCount);
                for (int v = 0; v < vertexCount; v++) {
                    // Vertices use the same origin as the object's bounds.
                    final int x = m_compressed ? originX + data.getShort() : data.getInt();
                    final int y = m_compressed ? originY + data.getShort() : data.getInt();
                    positions.add(toPosition(x, y));
                }
                sections.add(positions);
            }

            final IFeatureGeometry geometry;
            final IStyle style;
            if (isRegion) {
                final MultiPolygonBuilder builder = m_geometryFactory.newMultiPolygon();
                int i = 0;
                while (i < sections.size()) {
                    IPolygonBuilder<MultiPolygonBuilder> polygon = builder.withPolygon().withOuterRing()
                            .withLineString(sections.get(i)).build();
                    // Holes are capped at the sections that remain, so a too-large hole count
                    // cannot reach past the list.
                    final int holes = Math.min(holeCounts[i], sections.size() - i - 1);
                    for (int h = 1; h <= holes; h++) {
                        polygon = polygon.withInnerRing().withLineString(sections.get(i + h)).build();
                    }
                    polygon.build();
                    // This steps over the outer ring and the holes just consumed as its inner
                    // rings.
                    i += 1 + holes;
                }
                geometry = builder.build();
                style = new AreaTABStyle(style(m_header.getPens(), penIndex), style(m_header.getBrushes(), brushIndex), 0);
            } else {
                final MultiCurveBuilder builder = m_geometryFactory.newMultiCurve();
                for (final List<DirectPosition> section : sections) {
                    builder.withLineString(section);
                }
                geometry = builder.build();
                style = style(m_header.getPens(), penIndex);
            }
            return new MapGeometry(id, false, bounds, geometry, style);
        }

        /**
         * Arcs hold their start and end angles in tenths of a degree and the rectangle of the
         * ellipse they lie on, then the rectangle of the arc itself.
         */
        private MapGeometry readArc(long id, boolean isDeleted, IntRect filter) {
            // Angles are signed tenths of a degree, so 900 is 90.0 degrees.
            final double startAngle = m_block.readShort() / 10.0;
            final double endAngle = m_block.readShort() / 10.0;
            // The ellipse rectangle is used to build the arc, while filtering uses the arc's own
            // rectangle read next.
            final IntRect ellipse = readRect(m_block.getCenterX(), m_block.getCenterY());
            final IntRect bounds = readRect(m_block.getCenterX(), m_block.getCenterY());
            final int penIndex = readStyleIndex();
            if (!decode(isDeleted, bounds, filter)) {
                return new MapGeometry(id, isDeleted, bounds, null, null);
            }
            final IFeatureGeometry geometry = new LegacyArc(toRectangle(ellipse), new Angle(startAngle, AngularUnit.DEGREE),
                    new Angle(endAngle, AngularUnit.DEGREE));
            return new MapGeometry(id, false, bounds, geometry, style(m_header.getPens(), penIndex));
        }

        /**
         * Rectangles, rounded rectangles (whose corner size is skipped) and ellipses.
         */
        private MapGeometry readRectangle(long id, boolean isDeleted, IntRect filter) {
            final IntRect bounds = readRect(m_block.getCenterX(), m_block.getCenterY());
            if (baseType(m_type) == ROUNDRECT) {
                // The corner size is read with a zero origin only to move past it; its 4 or 8
                // bytes are discarded.
                readCoord(0, 0);
            }
            final int penIndex = readStyleIndex();
            final int brushIndex = readStyleIndex();
            if (!decode(isDeleted, bounds, filter)) {
                return new MapGeometry(id, isDeleted, bounds, null, null);
            }
            final Rectangle rectangle = toRectangle(bounds);
            final IFeatureGeometry geometry = baseType(m_type) == ELLIPSE ? new LegacyEllipse(rectangle) : rectangle;
            return new MapGeometry(id, false, bounds, geometry,
                    new AreaTABStyle(style(m_header.getPens(), penIndex), style(m_header.getBrushes(), brushIndex), 0));
        }

        /**
         * Text keeps its string in the coordinate blocks; the object holds its length, alignment,
         * angle (tenths of a degree), font style, colours, label line end, height, font index and
         * the bounds of the rotated text.
         */
        private MapGeometry readText(long id, boolean isDeleted, IntRect filter) throws IOException {
            final long textOffset = m_block.readInt() & 0xFFFFFFFFL;
            // The length is an unsigned int16, so text is at most 65535 bytes.
            final int textLength = m_block.readShort() & 0xFFFF;
            m_block.readShort(); // alignment and spacing
            final double angle = m_block.readShort() / 10.0;
            m_block.readShort(); // font style
            for (int i = 0; i < 6; i++) {
                m_block.readByte(); // foreground and background colours
            }
            readBlockCoord(); // label line end
            // The text height is skipped: int16 when compressed, int32 otherwise.
            if (m_compressed) {
                m_block.readShort();
            } else {
                m_block.readInt();
            }
            final int fontIndex = readStyleIndex();
            // These bounds are both the filter test and the rectangle the text is placed in.
            final IntRect bounds = readRect(m_block.getCenterX(), m_block.getCenterY());
            if (!decode(isDeleted, bounds, filter)) {
                return new MapGeometry(id, isDeleted, bounds, null, null);
            }
            final ByteBuffer data = readCoordinateData(textOffset, textLength);
            final String text;
            try {
                text = new String(data.array(), 0, textLength, m_encoding);
            } catch (final UnsupportedEncodingException e) {
                // An encoding the runtime does not support is rethrown as an unchecked exception.
                throw new IllegalStateException(e);
            }
            final IFeatureGeometry geometry = new LegacyText(toRectangle(bounds), text, new Angle(angle, AngularUnit.DEGREE));
            final Font font = style(m_header.getFonts(), fontIndex);
            return new MapGeometry(id, false, bounds, geometry, font);
        }

        /**
         * Multipoints keep their vertices in the coordinate blocks, relative to an origin stored in
         * the object.
         */
        private MapGeometry readMultiPoint(long id, boolean isDeleted, IntRect filter) throws IOException {
            final long coordOffset = m_block.readInt() & 0xFFFFFFFFL;
            final int numPoints = m_block.readInt();
            if (baseType(m_type) == V800_MULTIPOINT) {
                // Version 800 multipoints carry 15 more bytes before the symbol index, which are
                // skipped.
                for (int i = 0; i < 15; i++) {
                    m_block.readByte();
                }
            }
            final int symbolIndex = readStyleIndex();
            // One byte after the symbol index is skipped.
            m_block.readByte();
            final int originX;
            final int originY;
            final IntRect bounds;
            if (m_compressed) {
                // These two fields are skipped like the label point of polylines; the compressed
                // origin follows them.
                m_block.readShort();
                m_block.readShort();
                originX = m_block.readInt();
                originY = m_block.readInt();
                bounds = readRect(originX, originY);
            } else {
                m_block.readInt();
                m_block.readInt();
                originX = 0;
                originY = 0;
                bounds = readRect(0, 0);
            }
            if (!decode(isDeleted, bounds, filter)) {
                return new MapGeometry(id, isDeleted, bounds, null, null);
            }
            // Each point takes 4 bytes when compressed and 8 otherwise, with no header ahead of
            // the vertices.
            final ByteBuffer data = readCoordinateData(coordOffset, numPoints * (m_compressed ? 4 : 8));
            final List<DirectPosition> positions = new ArrayList<DirectPosition>(numPoints);
            for (int i = 0; i < numPoints; i++) {
                final int x = m_compressed ? originX + data.getShort() : data.getInt();
                final int y = m_compressed ? originY + data.getShort() : data.getInt();
                positions.add(toPosition(x, y));
            }
            return new MapGeometry(id, false, bounds, m_geometryFactory.newMultiPoint(positions),
                    style(m_header.getSymbols(), symbolIndex));
        }

        private Rectangle toRectangle(IntRect rect) {
            return new Rectangle(m_spatialInfo, toPosition(rect.xmin, rect.ymin), toPosition(rect.xmax, rect.ymax));
        }
    }
}
