package com.zalberio.mapmarker.utils.geometry;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utilities to test for intersection and split a segment.
 */
public class SegmentGeometryUtils {
    /**
     * Test for point <code>pnt</code>'s intersection with <code>segment</code>.
     * <p>Note that this method evaluates the entire segment as a single geometry so that if <code>pnt</code>
     * intersects the segment at more than one point, <code>true</code> is returned.
     * @param segment the segment to test
     * @param pnt the point to test
     * @return <code>true</code> if <code>pnt</code> intersects <code>segment</code>.
     */
    public static boolean intersects(List segment, DirectPosition pnt) {
        Iterator it = segment.iterator();
        if (!it.hasNext()) {
            return false;
        }
        DirectPosition pnt1 = (DirectPosition)it.next();
        while (it.hasNext()) {
            DirectPosition pnt2 = (DirectPosition)it.next();
            if (tryTriplet(pnt1, pnt2, pnt)) {
                return true;
            }
            pnt1 = pnt2;
        }

        return false;
    }

    /**
     * Split <code>segment</code> at <code>pnt</code> if it intersects.
     * @param segment the segment to test
     * @param pnt the point at which to split <code>segment</code>
     * @return A SplitSegment instance containing the two portions of the segment separated by <code>pnt</code> if
     * <code>segment</code> is intersected by <code>pnt</code>. Otherwise a SplitSegment instance is
     * returned with <code>null</code> values for the two segment portions.
     */
    public static SplitSegment split(List segment, DirectPosition pnt) {
        int segIndex = -1;
        double minHeight = Double.MAX_VALUE;
        Iterator it = segment.iterator();
        if (it.hasNext()) {
            DirectPosition pnt1 = (DirectPosition)it.next();
            int ii = 0;
            while (it.hasNext()) {
                DirectPosition pnt2 = (DirectPosition)it.next();
                if (tryTriplet(pnt1, pnt2, pnt)) {
                    // Among all edges that pnt touches, the one with the smallest perpendicular
                    // height wins. Ties keep the earlier edge.
                    double a = computeDistance(pnt1, pnt);
                    double b = computeDistance(pnt, pnt2);
                    double c = computeDistance(pnt2, pnt1);
                    double h = computeHeight(a, b, c);
                    if (h < minHeight) {
                        minHeight = h;
                        segIndex = ii;
                    } else if (Double.isNaN(h)) {
                        if (isColinear(pnt1, pnt2, pnt)) {
                            minHeight = -1.0;
                            segIndex = ii;
                            break;
                        }
                    }
                }
                pnt1 = pnt2;
                ++ii;
            }
        }

        List segment1 = null;
        List segment2 = null;
        if (segIndex >= 0) {
            segment1 = new ArrayList();
            segment2 = new ArrayList();
            int ii = 0;
            for (it = segment.iterator(); it.hasNext();) {
                if (ii < segIndex) {
                    segment1.add(it.next());
                    ++ii;
                } else if (ii == segIndex) {
                    DirectPosition pnt1 = (DirectPosition)it.next();
                    segment1.add(pnt1);
                    DirectPosition pnt2 = (DirectPosition)it.next();
                    // minHeight is -1 only when the colinear NaN case was hit, so pnt itself lies
                    // on the edge and is used unchanged.
                    DirectPosition splitPnt = minHeight <= 0.0 ? pnt : findSplitPoint(pnt1, pnt2, pnt);
                    segment2.add(splitPnt);
                    // The split point is shared as the last vertex of segment1 and the first of
                    // segment2. It is not added again to either part when it equals an existing
                    // vertex.
                    if (!splitPnt.equals(pnt1)) {
                        segment1.add(splitPnt);
                    }
                    if (!splitPnt.equals(pnt2)) {
                        segment2.add(pnt2);
                    }
                    // This skips both ends of the edge just consumed, so every later vertex goes
                    // to segment2.
                    ii += 2;
                } else {
                    segment2.add(it.next());
                }
            }
        }

        return new SplitSegment(segment1, segment2);
    }

    /**
     * Shortens the segment geometry on one or both corners of the segment by removing the given length.
     * @param segmentCoords list of segment coordinates.
     * @param offset length to remove from each shortened corner of the segment.
     * @param cornerStart <code>true</code> to shorten the beginning of the segment.
     * @param cornerEnd <code>true</code> to shorten the end of the segment.
     */
    public static void applyCornerOffset(List segmentCoords, Length offset, boolean cornerStart, boolean cornerEnd) {
        if (segmentCoords == null || segmentCoords.size() <= 1) {
            return;
        }
        if (!cornerStart && !cornerEnd) {
            return;
        }
        if (offset == null || offset.getValue() == 0) {
            return;
        }

        double offsetDegrees = offset.getValue(LinearUnit.METER);

        // compute segment length.
        double segmentLength = 0;
        Iterator segmentIt = segmentCoords.iterator();
        // Size is at least 2 here, so next() is safe.
        DirectPosition coord1 = (DirectPosition)segmentIt.next();
        DirectPosition coord2 = null;
        while (segmentIt.hasNext()) {
            coord2 = (DirectPosition)segmentIt.next();
            double distance = computeDistance(coord1, coord2);
            segmentLength += distance;
            coord1 = coord2;
        }
        // The segment length here is in metres from computeDistance, and the offset is in metres
        // as well.
        if (segmentLength <= offsetDegrees) {
            return;
        }

        // define the starting offset.
        double splitPoint1 = cornerStart ? offsetDegrees : 0.0;

        // define the ending offset.
        double splitPoint2 = cornerEnd ? segmentLength - offsetDegrees : segmentLength;

        // if offsetting the ends of the segment results in a starting offset greater than or equal to the ending
        // offset, leave the original segment unchanged.
        if (splitPoint1 >= splitPoint2) {
            return;
        }

        // define a list to store the modified copy.
        List newSegmentCoords = new ArrayList();

        // walk the original segment and create a new vertex at the offset into each splitPoint.
        segmentIt = segmentCoords.iterator();
        coord1 = (DirectPosition)segmentIt.next();
        double accumLength = 0.0;
        // When the end is not trimmed, the final vertex is appended after the loop. When it is
        // trimmed, the loop ends at the interpolated point instead.
        boolean addLast = cornerEnd ? false : true;
        while (segmentIt.hasNext()) {
            coord2 = (DirectPosition)segmentIt.next();
            double edgeLength = computeDistance(coord1, coord2);
            // The start offset is taken once. The vertex at which it falls is not added; the
            // interpolated point replaces it, and cornerStart is then cleared.
            if (cornerStart) {
                if (accumLength + edgeLength >= splitPoint1) {
                    double leftOverLength = splitPoint1 - accumLength;
                    double percentage = leftOverLength / edgeLength;
                    DirectPosition offsetPoint = computeOffsetPoint(coord1, coord2, percentage);
                    newSegmentCoords.add(offsetPoint);
                    cornerStart = false;
                    coord1 = offsetPoint;
                    accumLength = splitPoint1;
                    edgeLength -= leftOverLength;
                } else {
                    coord1 = coord2;
                    accumLength += edgeLength;
                    continue;
                }
            } else {
                newSegmentCoords.add(coord1);
            }

            if (cornerEnd) {
                if (accumLength + edgeLength >= splitPoint2) {
                    double leftOverLength = splitPoint2 - accumLength;
                    double percentage = leftOverLength / edgeLength;
                    DirectPosition offsetPoint = computeOffsetPoint(coord1, coord2, percentage);
                    newSegmentCoords.add(offsetPoint);
                    break;
                } else {
                    newSegmentCoords.add(coord2);
                    coord1 = coord2;
                    accumLength += edgeLength;
                }
            } else {
                accumLength += edgeLength;
                coord1 = coord2;
            }
        }
        if (addLast) {
            newSegmentCoords.add(coord2);
        }

        // The caller's list is modified in place. It is left untouched on every early return.
        segmentCoords.clear();
        segmentCoords.addAll(newSegmentCoords);
    }

    private static boolean tryTriplet(DirectPosition pnt1, DirectPosition pnt2, DirectPosition pnt) {
        // A zero-length edge has no direction, so it never matches.
        if (pnt1.equals(pnt2)) {
            return false;
        }
        if (intersects(pnt1, pnt2, pnt)) {
            // detect colinearity
            double a = computeDistance(pnt1, pnt);
            double b = computeDistance(pnt, pnt2);
            double c = computeDistance(pnt2, pnt1);
            double h = computeHeight(a, b, c);
            if (Double.isNaN(h)) {
                return isColinear(pnt1, pnt2, pnt);
            }
            return true;
        }
        return false;
    }

    /**
     * A vertical line is encoded as NaN. Callers must test for it with Double.isNaN, never with
     * ==.
     */
    private static double computeSlope(DirectPosition pnt1, DirectPosition pnt2) {
        double dx = pnt1.getX() - pnt2.getX();
        double dy = pnt1.getY() - pnt2.getY();
        if (dx == 0.0) {
            return Double.NaN;
        }
        return dy / dx;
    }

    private static boolean intersects(DirectPosition pnt1, DirectPosition pnt2, DirectPosition pnt) {
        double slope1 = computeSlope(pnt1, pnt);
        double slope2 = computeSlope(pnt2, pnt);
        double lineSlope = computeSlope(pnt1, pnt2);
        // A right angle at either endpoint, found through slopes that are negative reciprocals or
        // horizontal and vertical, counts as intersecting.
        if (inverseSlopes(lineSlope, slope1) || inverseSlopes(lineSlope, slope2)) {
            return true;
        }

        double a = computeDistance(pnt1, pnt);
        double b = computeDistance(pnt, pnt2);
        double c = computeDistance(pnt2, pnt1);

        a *= a;
        b *= b;
        c *= c;
        // The sides are squared here, so isObtuse tests the law of cosines. A triangle with no
        // obtuse angle means the foot of the height falls within the edge.
        if (!isObtuse(a, b, c)) {
            return true;
        }

        return checkSides(a, b, c);
    }

    private static double computeDistance(DirectPosition pnt1, DirectPosition pnt2) {
        Length length = MeasurementUtilities.sphericalLength(pnt1, pnt2, CoordSysConstants.longLatWGS84);
        return length.getValue(LinearUnit.METER);
    }

    private static boolean isObtuse(double a, double b, double c) {
        if (a + b < c) {
            return true;
        }
        if (b + c < a) {
            return true;
        }
        if (c + a < b) {
            return true;
        }
        return false;
    }

    private static boolean checkSides(double a, double b, double c) {
        return c > a && c > b;
    }

    private static double computeHeight(double a, double b, double c) {
        double p = (a + b + c) / 2.0;
        // Heron's formula gives the triangle area as sqrt(p(p-a)(p-b)(p-c)), so this returns the
        // height over side c. For a 3-4-5 triangle, p = 6, and h = sqrt(4*6*3*2*1/25) = 2.4.
        // Rounding can make the product negative, which gives NaN, and callers then fall back on a
        // slope test.
        double h = (4 * p * (p - a) * (p - b) * (p - c)) / (c * c);
        h = Math.sqrt(h);
        return h;
    }

    private static boolean isColinear(DirectPosition pnt1, DirectPosition pnt2, DirectPosition pntSub) {
        double mLine = computeSlope(pnt1, pnt2);
        double mSub = computeSlope(pnt1, pntSub);
        return mLine == mSub || Double.isNaN(mLine) && Double.isNaN(mSub);
    }

    private static DirectPosition findSplitPoint(DirectPosition pnt1, DirectPosition pnt2, DirectPosition pntSub) {
        double lineSlope = computeSlope(pnt1, pnt2);
        double slope1 = computeSlope(pnt1, pntSub);
        double slope2 = computeSlope(pnt2, pntSub);
        if (inverseSlopes(lineSlope, slope1)) {
            return pnt1;
        } else if (inverseSlopes(lineSlope, slope2)) {
            return pnt2;
        }

        double a = computeDistance(pnt1, pntSub);
        double b = computeDistance(pntSub, pnt2);
        double c = computeDistance(pnt2, pnt1);

        double h = computeHeight(a, b, c);
        double relAdj;
        // If the height is greater than a, the foot of the perpendicular is measured back from
        // pnt2 using b. Otherwise it is measured forward from pnt1 using a. relAdj / c is the
        // fraction of the way along pnt1 to pnt2 that is passed to computeOffsetPoint.
        if (h > a) {
            double base2 = b * b - h * h;
            base2 = Math.sqrt(base2);
            relAdj = c - base2;
        } else {
            double base1 = a * a - h * h;
            base1 = Math.sqrt(base1);
            relAdj = base1;
        }
        return computeOffsetPoint(pnt1, pnt2, relAdj / c);
    }

    private static boolean inverseSlopes(double m1, double m2) {
        if (m1 == 0.0) {
            // if m1 is horizontal, return true if m2 is vertical.
            return Double.isNaN(m2);
        }
        if (Double.isNaN(m1)) {
            // if m1 is vertical, return true if m2 is horizontal.
            return m2 == 0.0;
        }
        if (m2 == 0.0 || Double.isNaN(m2)) {
            return false;
        }
        return Math.abs(m1 * m2) == 1.0;
    }

    private static DirectPosition computeOffsetPoint(DirectPosition coord1, DirectPosition coord2, double percentage) {
        double offsetX = coord1.getX() + (percentage * (coord2.getX() - coord1.getX()));
        double offsetY = coord1.getY() + (percentage * (coord2.getY() - coord1.getY()));
        return new DirectPosition(offsetX, offsetY);
    }

    private static double convertToDegrees(Length length) {
        double lengthInMeters = length.getValue(LinearUnit.METER);
        // The metre length is divided by this fixed sphere radius to get radians, then converted
        // to degrees. For example, 1000 m comes to about 0.009 degrees.
        double lengthInRadian = lengthInMeters / 6370997;
        double lengthInDegrees = AngularUnit.convert(lengthInRadian, AngularUnit.RADIAN, AngularUnit.DEGREE);
        return lengthInDegrees;
    }
}
