package com.zalberio.midev.dp.tab.map;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.dp.tab.map.styles.AreaTABStyle;
import com.zalberio.midev.dp.tab.map.styles.Brush;
import com.zalberio.midev.dp.tab.map.styles.Font;
import com.zalberio.midev.dp.tab.map.styles.Pen;
import com.zalberio.midev.dp.tab.map.styles.PointTABStyle;
import com.zalberio.midev.dp.tab.map.styles.Symbol;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.io.channels.IFileChannel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The header of a .MAP file and the style definitions its tool blocks hold.
 * <p>
 * The header block (1024 bytes from version 500 on, 512 before) starts with the length of each
 * object type in object blocks (the top bit of a length marks types with coordinate data). From
 * byte 0x100 (all values little-endian): int32 magic 42424242, int16 version, int16 block size,
 * double coordsys-to-distance-units factor, int32 x/y minimum and maximum of all objects
 * (0x110), 16 bytes that may hold the default view (0x120), int32 first spatial index block
 * (0x130), first garbage block, first tool block, and the point, line, region and text object
 * counts. From 0x15E bytes: distance units, spatial index depth, coordinate precision,
 * coordinate origin quadrant, reflect-x flag, highest object type in the length table, pen,
 * brush, symbol and font counts, then int16 tool block count and int16 datum number (0x16A).
 * From 0x16D bytes: projection, ellipsoid and units numbers; from 0x170 doubles: x and y scale,
 * x and y displacement, six projection parameters, the datum shift x, y, z and five more datum
 * parameters (rotation x, y, z, scale, prime meridian). At 0x200 a non-zero byte marks an affine
 * transformation: its units number follows, and its six parameters are doubles from 0x208.
 * <p>
 * Stored coordinates are integers: x = (stored - x displacement) / x scale, negated for origin
 * quadrants 2, 3 and 0 (and y likewise for quadrants 3, 4 and 0).
 */
public final class MapFileHeader {

    private static final int MAGIC_COOKIE = 42424242;
    private static final int HEADER_BLOCK_SIZE = 1024;
    /**
     * Non-earth bounds are this many stored units either side of 0.
     */
    private static final int MAX_INT_COORD = 1000000000;

    /**
     * Object lengths MapInfo writes into every header, used when a header's own table has no
     * entry for a type.
     */
    private static final int[] DEFAULT_OBJECT_LENGTHS = {
        0x00, 0x0a, 0x0e, 0x15, 0x0e, 0x16, 0x1b, 0xa2, 0xa6, 0xab, 0x1a, 0x2a, 0x2f, 0xa5, 0xa9, 0xb5,
        0xa7, 0xb5, 0xd9, 0x0f, 0x17, 0x23, 0x13, 0x1f, 0x2b, 0x0f, 0x17, 0x23, 0x4f, 0x57, 0x63, 0x9c,
        0xa4, 0xa9, 0xa0, 0xa8, 0xad, 0xa4, 0xa8, 0xad, 0x16, 0x1a, 0x39, 0x0d, 0x11, 0x37, 0xa5, 0xa9,
        0xb5, 0xa4, 0xa8, 0xad, 0xb2, 0xb6, 0xdc, 0xbd, 0xbd, 0xf4, 0x2b, 0x2f, 0x55, 0xc8, 0xcc, 0xd8,
        0xc7, 0xcb, 0xd0, 0xd3, 0xd7, 0xfd, 0xc2, 0xc2, 0xf9 };

    /**
     * Number of parameters after the units in a MapBasic CoordSys clause, by projection number.
     */
    private static final int[] PROJECTION_PARAMETER_COUNTS = {
        0, 0, 2, 6, 3, 3, 6, 6, 5, 6, 1, 1, 1, 1, 1, 1, 1, 1, 4, 6, 5, 5, 5, 5, 5, 4, 2, 4, 3, 3, 4, 5, 5, 2, 5 };

    /**
     * Slots 14 to 29 stay null, so unitName rejects those numbers.
     */
    private static final String[] UNIT_NAMES = new String[33];

    static {
        final String[] names = { "mi", "km", "in", "ft", "yd", "mm", "cm", "m", "survey ft", "nmi", "twip", "pt", "pica",
            "degree" };
        System.arraycopy(names, 0, UNIT_NAMES, 0, names.length);
        UNIT_NAMES[30] = "li";
        UNIT_NAMES[31] = "ch";
        UNIT_NAMES[32] = "rd";
    }

    private final int m_version;
    private final int m_blockSize;
    private final int[] m_objectLengths = new int[256];
    private final IntRect m_entireBounds;
    private final IntRect m_viewBounds;
    private final long m_firstIndexBlock;
    private final long m_numPoints;
    private final long m_numLines;
    private final long m_numRegions;
    private final long m_numTexts;
    private final AffineTransform m_affineTransform;
    private final CoordSys m_coordSys;

    private final List<Pen> m_pens = new ArrayList<Pen>();
    private final List<Brush> m_brushes = new ArrayList<Brush>();
    private final List<Symbol> m_symbols = new ArrayList<Symbol>();
    private final List<Font> m_fonts = new ArrayList<Font>();

    public MapFileHeader(final IFileChannel channel, final CharSet charset) throws IOException {
        // Always reads 1024 bytes. For headers before version 500, bytes from 0x200 come from the
        // next block, and only the version 500 check below reads them.
        final MapFileBlockReader reader = new MapFileBlockReader(channel, HEADER_BLOCK_SIZE);
        final ByteBuffer header = reader.read(0);

        if (header.getInt(0x100) != MAGIC_COOKIE) {
            throw new IOException("Not a .MAP file: bad magic number");
        }
        m_version = header.getShort(0x104);
        // The block size is unsigned, so sizes up to 65535 come out positive.
        m_blockSize = header.getShort(0x106) & 0xFFFF;

        // Types above the highest listed type count as zero length and take the default below.
        final int maxObjectType = header.get(0x163) & 0xFF;
        for (int i = 0; i < m_objectLengths.length; i++) {
            final int length = i <= maxObjectType ? header.get(i) & 0xFF : 0;
            // A zero length takes the MapInfo default. Types past the default table keep 0.
            m_objectLengths[i] = length != 0 || i >= DEFAULT_OBJECT_LENGTHS.length ? length : DEFAULT_OBJECT_LENGTHS[i];
        }

        m_entireBounds = new IntRect(header.getInt(0x110), header.getInt(0x114), header.getInt(0x118),
            header.getInt(0x11C));
        final IntRect view = new IntRect(header.getInt(0x120), header.getInt(0x124), header.getInt(0x128),
            header.getInt(0x12C));
        // The stored view is used only when both its extents are positive; otherwise the bounds of
        // all objects stand in.
        m_viewBounds = view.xmin < view.xmax && view.ymin < view.ymax ? view : m_entireBounds;

        m_firstIndexBlock = header.getInt(0x130) & 0xFFFFFFFFL;
        final long firstToolBlock = header.getInt(0x138) & 0xFFFFFFFFL;
        m_numPoints = header.getInt(0x13C);
        m_numLines = header.getInt(0x140);
        m_numRegions = header.getInt(0x144);
        m_numTexts = header.getInt(0x148);

        // Signed byte, expected 0 to 4. 0 is handled like 3, with both axes negated.
        final int quadrant = header.get(0x161);
        // 9999 and 999 mark datums given by explicit parameters (see createMapBasic).
        final int datum = header.getShort(0x16A);
        final int projection = header.get(0x16D) & 0xFF;
        final int ellipsoid = header.get(0x16E) & 0xFF;
        final int units = header.get(0x16F) & 0xFF;
        final double xScale = header.getDouble(0x170);
        final double yScale = header.getDouble(0x178);
        final double xDisplacement = header.getDouble(0x180);
        final double yDisplacement = header.getDouble(0x188);
        final double[] projectionParameters = new double[6];
        for (int i = 0; i < 6; i++) {
            projectionParameters[i] = header.getDouble(0x190 + 8 * i);
        }
        final double[] datumParameters = new double[8];
        for (int i = 0; i < 8; i++) {
            datumParameters[i] = header.getDouble(0x1C0 + 8 * i);
        }

        // Quadrant 1 keeps both signs, 2 negates x, 3 and 0 negate both, and 4 negates y. The sign
        // applies to scale and displacement alike.
        final double xSign = (quadrant == 2 || quadrant == 3 || quadrant == 0) ? -1.0 : 1.0;
        final double ySign = (quadrant == 3 || quadrant == 4 || quadrant == 0) ? -1.0 : 1.0;
        m_affineTransform = AffineTransform.getRowFirstInstance(xSign * xScale, 0.0, xSign * xDisplacement,
            0.0, ySign * yScale, ySign * yDisplacement);

        String affine = null;
        // Only version 500 headers are 1024 bytes, so older ones never reach 0x200.
        if (m_version >= 500 && header.get(0x200) != 0) {
            final StringBuilder sb = new StringBuilder(" Affine Units \"").append(unitName(header.get(0x201) & 0xFF))
                .append('"');
            for (int i = 0; i < 6; i++) {
                sb.append(", ").append(format(header.getDouble(0x208 + 8 * i)));
            }
            affine = sb.toString();
        }

        // Must follow the transform assignment, because the non-earth bounds are computed through
        // m_affineTransform.
        m_coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSysFromMapBasic(
            createMapBasic(projection, datum, ellipsoid, units, projectionParameters, datumParameters, affine));

        // Must follow the block size, which the tool block reader uses.
        readToolDefinitions(channel, firstToolBlock, charset);
    }

    /**
     * Builds the MapBasic CoordSys clause the header describes. A non-earth system gets the
     * bounds of the integer coordinate space.
     */
    private String createMapBasic(final int projection, final int datum, final int ellipsoid, final int units,
                                  final double[] projectionParameters, final double[] datumParameters,
                                  final String affine) {
        final StringBuilder sb = new StringBuilder("CoordSys ");
        // Projection 0 is non-earth. Its bounds are the integer limits mapped back to coordinates,
        // with min and max taken per axis because a negative sign swaps the corners.
        if (projection == 0) {
            final double[] min = toDouble(-MAX_INT_COORD, -MAX_INT_COORD);
            final double[] max = toDouble(MAX_INT_COORD, MAX_INT_COORD);
            sb.append("NonEarth Units \"").append(unitName(units)).append('"');
            if (affine != null) {
                sb.append(affine);
            }
            sb.append(" Bounds (").append(format(Math.min(min[0], max[0]))).append(", ")
                .append(format(Math.min(min[1], max[1]))).append(") (").append(format(Math.max(min[0], max[0])))
                .append(", ").append(format(Math.max(min[1], max[1]))).append(')');
            return sb.toString();
        }

        sb.append("Earth Projection ").append(projection).append(", ");
        // Datum 9999 gives the ellipsoid and all eight datum parameters. 999, and 0 likewise, give
        // the ellipsoid and the x, y, z shift only.
        if (datum == 9999) {
            sb.append("9999, ").append(ellipsoid);
            for (int i = 0; i < 8; i++) {
                sb.append(", ").append(format(datumParameters[i]));
            }
        } else if (datum == 999 || datum == 0) {
            sb.append("999, ").append(ellipsoid);
            for (int i = 0; i < 3; i++) {
                sb.append(", ").append(format(datumParameters[i]));
            }
        } else {
            sb.append(datum);
        }

        // Projection 1 takes neither units nor projection parameters in the clause.
        if (projection != 1) {
            sb.append(", \"").append(unitName(units)).append('"');
            // Projection numbers past the table get all six stored parameters.
            final int count = projection < PROJECTION_PARAMETER_COUNTS.length ? PROJECTION_PARAMETER_COUNTS[projection]
                : projectionParameters.length;
            for (int i = 0; i < count; i++) {
                sb.append(", ").append(format(projectionParameters[i]));
            }
        }
        if (affine != null) {
            sb.append(affine);
        }
        return sb.toString();
    }

    private double[] toDouble(final int x, final int y) {
        final DirectPosition p = new DirectPosition(x, y);
        // The inverse maps stored integers back to coordinates.
        m_affineTransform.createInverse().transform(p, p);
        return new double[] { p.getX(), p.getY() };
    }

    private static String unitName(final int units) {
        // Numbers past the table and the null slots throw instead of producing a clause with
        // "null" in it.
        final String name = units < UNIT_NAMES.length ? UNIT_NAMES[units] : null;
        if (name == null) {
            throw new IllegalArgumentException("Unknown units number: " + units);
        }
        return name;
    }

    private static String format(final double value) {
        // The shortest plain decimal, never exponent notation: 100.0 gives "100", and 2.50 gives
        // "2.5".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Reads the pen (type 1), brush (2), font (3) and symbol (4) definitions from the chain of tool
     * blocks. Each tool block has an int16 type, the int16 number of data bytes after its 8 byte
     * header and the int32 offset of the next tool block. Every definition starts with its type
     * byte and int32 use count. Index 0 of each list is the MapInfo default, so the style numbers
     * in objects index the lists directly.
     */
    private void readToolDefinitions(final IFileChannel channel, long toolBlock, final CharSet charset)
        throws IOException {
        // Defaults fill index 0 before any file definition, so the first stored definition gets
        // number 1.
        m_pens.add(new Pen(1, 2, 0, 0));
        m_brushes.add(new Brush(1, 0, 0xFFFFFF, false, 0));
        m_symbols.add(new Symbol(35, 0, 12, 0));
        m_fonts.add(new Font("Arial", 0));

        final MapFileBlockReader reader = new MapFileBlockReader(channel, m_blockSize);
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The guard ends a chain of next offsets that loops back, after 10000 blocks.
        int guard = 0;
        while (toolBlock > 0 && guard++ < 10000) {
            final ByteBuffer block = reader.read(toolBlock);
            final int numBytes = block.getShort(2) & 0xFFFF;
            // The count is capped at block size minus the 8 byte header, so a bad count cannot
            // read past the block. Data from all blocks is joined so definitions may cross block
            // boundaries.
            data.write(block.array(), 8, Math.min(numBytes, m_blockSize - 8));
            toolBlock = block.getInt(4) & 0xFFFFFFFFL;
        }

        final ByteBuffer buffer = ByteBuffer.wrap(data.toByteArray());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Needs more than the type byte and int32 use count (5 bytes). Fewer trailing bytes are
        // ignored.
        while (buffer.remaining() > 5) {
            final int type = buffer.get();
            final long useCount = buffer.getInt();
            switch (type) {
            case 1:
                int pixelWidth = buffer.get() & 0xFF;
                final int pattern = buffer.get() & 0xFF;
                int pointWidth = buffer.get() & 0xFF;
                final int penColor = readColor(buffer);
                // Point widths above 255 keep their high bits in the pixel width byte.
                if (pixelWidth > 7) {
                    pointWidth += (pixelWidth - 8) * 0x100;
                    pixelWidth = 1;
                }
                // Point widths are stored as 10 + points, so 300 points becomes 310; pixel widths,
                // at most 7, are stored as they are.
                m_pens.add(new Pen(pointWidth > 0 ? 10 + pointWidth : pixelWidth, pattern, penColor, useCount));
                break;
            case 2:
                final int fillPattern = buffer.get() & 0xFF;
                final boolean isTransparent = buffer.get() != 0;
                final int foreColor = readColor(buffer);
                final int backColor = readColor(buffer);
                m_brushes.add(new Brush(fillPattern, foreColor, backColor, isTransparent, useCount));
                break;
            case 3:
                final byte[] name = new byte[32];
                buffer.get(name);
                int length = 0;
                while (length < name.length && name[length] != 0) {
                    length++;
                }
                m_fonts.add(new Font(decode(name, length, charset), useCount));
                break;
            case 4:
                final int shape = buffer.getShort();
                final int size = buffer.getShort();
                // This byte is read past and not kept.
                buffer.get();
                final int symbolColor = readColor(buffer);
                m_symbols.add(new Symbol(shape, symbolColor, size, useCount));
                break;
            default:
                // An unknown type has no known length, so reading stops there and later
                // definitions are dropped.
                return;
            }
        }
    }

    private static String decode(final byte[] bytes, final int length, final CharSet charset) {
        try {
            return new String(bytes, 0, length,
                charset == null ? CharSet.windowsLatin1.getJavaIOEncoding() : charset.getJavaIOEncoding());
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int readColor(final ByteBuffer buffer) {
        final int r = buffer.get() & 0xFF;
        final int g = buffer.get() & 0xFF;
        final int b = buffer.get() & 0xFF;
        // Packed as 0xRRGGBB.
        return (r << 16) | (g << 8) | b;
    }

    public int getVersion() {
        return m_version;
    }

    public int getBlockSize() {
        return m_blockSize;
    }

    /**
     * @return the number of bytes an object of the given type takes in an object block
     */
    public int getObjectLength(final int objectType) {
        // & 0xFF lets a negative byte type index the table. & 0x7F drops the coordinate-data flag:
        // 0xA2 gives 0x22, 34 bytes.
        return m_objectLengths[objectType & 0xFF] & 0x7F;
    }

    public IntRect getEntireBounds() {
        return m_entireBounds;
    }

    /**
     * @return the default view, or the bounds of all objects when the file has none
     */
    public IntRect getViewBounds() {
        return m_viewBounds;
    }

    /**
     * @return the offset of the root block of the spatial index, 0 when there are no objects
     */
    public long getFirstBlockOffset() {
        return m_firstIndexBlock;
    }

    public long getNumPointGeometries() {
        return m_numPoints;
    }

    public long getNumLineGeometries() {
        return m_numLines;
    }

    public long getNumAreaGeometries() {
        return m_numRegions;
    }

    public long getNumTextGeometries() {
        return m_numTexts;
    }

    public CoordSys getCoordSys() {
        return m_coordSys;
    }

    /**
     * @return the transformation from coordinates to the integers stored in the file
     */
    public AffineTransform getAffineTransform() {
        return m_affineTransform;
    }

    public List<Pen> getPens() {
        // These are read-only views of the live lists, not copies.
        return Collections.unmodifiableList(m_pens);
    }

    public List<Brush> getBrushes() {
        return Collections.unmodifiableList(m_brushes);
    }

    public List<Symbol> getSymbols() {
        return Collections.unmodifiableList(m_symbols);
    }

    public List<Font> getFonts() {
        return Collections.unmodifiableList(m_fonts);
    }

    /**
     * Area styles pair a pen with a brush; the file keeps no such pairs, so the list holds the
     * default pair only.
     */
    public List<AreaTABStyle> getAreaStyles() {
        // A new pair is built on every call.
        return Collections.singletonList(new AreaTABStyle(m_pens.get(0), m_brushes.get(0), 0));
    }

    /**
     * The list holds the default symbol's point style only.
     */
    public List<PointTABStyle> getPointStyles() {
        return Collections.singletonList(new PointTABStyle(m_symbols.get(0), 0));
    }
}
