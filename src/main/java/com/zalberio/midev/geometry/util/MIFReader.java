/*
 * Turns the text of a MapInfo Interchange File into a list of geometries. The file-based read
 * opens a line iterator and hands it to the iterator-based read. That method first scans forward
 * to the "CoordSys " line to build one SpatialInfo, which every geometry it creates shares. It
 * then skips to the "Data" line and pulls one geometry per record until the lines run out. All
 * helpers consume the same iterator and leave it just past what they read, so the coordinate
 * system must come before the data section; moveTo only moves forward.
 */
package com.zalberio.midev.geometry.util;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.impl.MultiPoint;
import com.zalberio.midev.geometry.impl.MultiPolygon;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.impl.Rectangle;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.geometry.impl.XYDirectPositionArray;
import com.zalberio.midev.geometry.operations.GeometryOperations;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

/**
 * Parses MapInfo Interchange File data into geometries
 */
public final class MIFReader {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private MIFReader() {
    }

    /**
     * Reads geometries from a MapInfo Interchange File.
     *
     * @param mifFile file to read
     * @return read geometries
     * @throws IOException if exception occurs on read
     */
    public static List<IGeometry> read(File mifFile) throws IOException {
        LineIterator lineIterator = FileUtils.lineIterator(mifFile);
        try {
            return read(lineIterator);
        } finally {
            // Runs in finally so the file is released even when parsing throws midway.
            lineIterator.close();
        }
    }

    /**
     * Reads geometries from the lines of a MapInfo Interchange File.
     *
     * @param lineIterator lines to read
     * @return read geometries
     */
    public static List<IGeometry> read(Iterator<String> lineIterator) {
        List<IGeometry> result = new ArrayList<IGeometry>();
        // Runs before the search for "Data", so a "Data" line placed before "CoordSys " would be
        // consumed here and the next moveTo would throw.
        CoordSys coordSys = parseCoordSys(lineIterator);
        SpatialInfo spatialInfo = new SpatialInfo(coordSys);

        moveTo(lineIterator, "Data");
        // A null result means the input is exhausted, so a data section with no records yields an
        // empty list.
        IGeometry nextGeometry = nextGeometry(spatialInfo, lineIterator);

        while (nextGeometry != null) {
            result.add(nextGeometry);
            nextGeometry = nextGeometry(spatialInfo, lineIterator);
        }
        return result;
    }

    private static CoordSys parseCoordSys(Iterator<String> lineIterator) {
        String line = moveTo(lineIterator, "CoordSys ");
        return CoordSysFactory.getDefaultCoordSysFactory().getCoordSysFromMapBasic(line);
    }

    /**
     * Iterate through line iterator until specific start token encountered. If
     * end of file encountered first, an IllegalStateException is thrown; otherwise,
     * the line that begins with the token is returned.
     */
    private static String moveTo(Iterator<String> lineIterator, final String startToken) {
        // Starts from an empty string, which does not start with the non-empty token, so at least
        // one line is read. Matching is case-sensitive and untrimmed, so an indented token line is
        // not found.
        String line = "";
        while (lineIterator.hasNext() && !line.startsWith(startToken)) {
            line = lineIterator.next();
        }

        if (!line.startsWith(startToken)) {
            throw new IllegalStateException("Missing token: " + startToken);
        }
        return line;
    }

    private static IGeometry nextGeometry(SpatialInfo spatialInfo, Iterator<String> lineIterator) {
        while (lineIterator.hasNext()) {
            // Lower-casing makes keyword matching case-insensitive; coordinates are unaffected.
            String line = lineIterator.next().trim().toLowerCase();
            if (line.isEmpty()) {
                // empty line, so skip
                continue;
            }

            if (line.startsWith("point")) {
                // Splits on single spaces: "point 1.5 2" gives ["point", "1.5", "2"]. Doubled
                // spaces produce empty tokens, which fail number parsing.
                String[] pointString = line.split(" ");
                return new Point(spatialInfo,
                        new DirectPosition(Double.valueOf(pointString[1]),
                                Double.valueOf(pointString[2])));

            } else if (line.startsWith("multipoint")) {
                // For "multipoint 3", the count is 3 and the next three lines hold one point each.
                int numPoints = Integer
                        .valueOf(line.substring("multipoint".length()).trim());
                IDirectPositionList dpa = parsePoints(lineIterator, numPoints);
                return new MultiPoint(spatialInfo, dpa);

            } else if (line.startsWith("collection")) {
                // "collection 2" is one record whose next two geometries are its parts, so they
                // are read here into one result to keep the geometries in step with the data rows.
                int numParts = Integer.valueOf(line.substring("collection".length()).trim());
                List<IGeometry> parts = new ArrayList<IGeometry>(numParts);
                for (int n = 0; n < numParts; n++) {
                    // Each part is read as a full record by a recursive call, so style lines
                    // between parts are skipped as usual.
                    parts.add(nextGeometry(spatialInfo, lineIterator));
                }
                return new GeometryFactory(spatialInfo).newMultiFeatureGeometryFromGeometry(parts);

            } else if (line.startsWith("pline multiple")) {
                // multi-curve
                int numPline = Integer.valueOf(line.substring("pline multiple".length()).trim());
                List<Curve> curveList = new ArrayList<Curve>(numPline);
                for (int n = 0; n < numPline; n++) {
                    // Every section has its own count line. "pline multiple 2", then "3" with
                    // three points, then "2" with two points, gives two curves.
                    int numPoints = Integer.valueOf(lineIterator.next().trim());
                    curveList.add(new Curve(spatialInfo, new LineString(spatialInfo, parsePoints(lineIterator, numPoints))));
                }
                return new MultiCurve(spatialInfo, curveList);

            } else if (line.startsWith("pline")) {
                // simple line string
                int numPoints = Integer.valueOf(line.substring("pline".length()).trim());
                // Reached only for plain "pline", because "pline multiple" also starts with
                // "pline" and is tested first.
                IDirectPositionList dpa = parsePoints(lineIterator, numPoints);
                return new LineString(spatialInfo, dpa);

            } else if (line.startsWith("line")) {
                // simple line string
                String[] lineString = line.split(" ");
                DirectPositionArray dpa = new DirectPositionArray(2);
                dpa.add(Double.valueOf(lineString[1]), Double.valueOf(lineString[2]));
                dpa.add(Double.valueOf(lineString[3]), Double.valueOf(lineString[4]));
                return new LineString(spatialInfo, dpa);

            } else if (line.startsWith("region")) {
                // multi-polygon
                // region 2
                // 5
                // -130 0
                // -60 30
                // -40 30
                // 0 20
                // -40 20
                int numRings = Integer.valueOf(line.substring("region".length()).trim());
                if (numRings < 0) {
                    throw new IllegalArgumentException("Invalid number of rings: " + numRings);
                }

                // An empty region reads no further lines and still yields a geometry, so the
                // record keeps its place in the result.
                if (numRings == 0) {
                    return new MultiPolygon(spatialInfo);
                }

                List<IRing> ringList = new ArrayList<IRing>(numRings);
                for (int n = 0; n < numRings; n++) {
                    // Each ring reads its own count line and then that many points. In the example
                    // above, the first ring holds the 5 points listed.
                    ringList.add(parseRing(spatialInfo, lineIterator));
                }
                return GeometryOperations.newMultiPolygon(ringList);

            } else if (line.startsWith("rect")) {
                String[] lineString = line.split(" ");
                // The four numbers are taken as two corner positions, the first pair and then the
                // second pair.
                return new Rectangle(spatialInfo,
                        new DirectPosition(Double.valueOf(lineString[1]),
                                Double.valueOf(lineString[2])),
                        new DirectPosition(Double.valueOf(lineString[3]),
                                Double.valueOf(lineString[4])));

            } else if (line.startsWith("none")) {
                // A record with no geometry still yields an empty geometry rather than being
                // skipped.
                return new MultiFeatureGeometry(spatialInfo);

            } else if (line.trim().startsWith("pen")
                    || line.trim().startsWith("brush")
                    || line.trim().startsWith("center")
                    || line.trim().startsWith("symbol")
                    || line.trim().startsWith("font")
                    || line.trim().startsWith("angle")
                    || line.trim().startsWith("justify")
                    || line.trim().startsWith("spacing")
                    || line.trim().startsWith("label line")) {
                // ignore style properties, not needed for geometry
            } else {
                // Any other keyword stops the whole read, and the message names only its first
                // word. For example, "arc 0 0 1 1" reports "Geometry not supported: arc".
                throw new UnsupportedOperationException("Geometry not supported: "
                        + line.split(" ")[0]);
            }
        }

        // Reached only when the iterator is exhausted, which read treats as the end of the data.
        return null;
    }

    private static IDirectPositionList parsePoints(Iterator<String> lineIterator, final int numPoints) {
        IDirectPositionList dpa = new XYDirectPositionArray(numPoints);
        for (int n = 0; n < numPoints; n++) {
            // Point lines are neither trimmed nor lower-cased, unlike keyword lines, so a leading
            // space makes pt[0] empty and parsing fails. Fewer lines than numPoints makes next()
            // throw.
            String line = lineIterator.next();
            String[] pt = line.split(" ");
            dpa.add(Double.parseDouble(pt[0]), Double.parseDouble(pt[1]));
        }
        return dpa;
    }

    private static Ring parseRing(SpatialInfo spatialInfo,
                                  Iterator<String> lineIterator) {
        // The count line is trimmed before parsing, but the point lines that follow are not.
        int numPoints = Integer.valueOf(lineIterator.next().trim());
        IDirectPositionList pts = parsePoints(lineIterator, numPoints);
        return new Ring(spatialInfo, new LineString(spatialInfo, pts));
    }

}
