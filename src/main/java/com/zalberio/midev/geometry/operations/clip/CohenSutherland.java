/*
 * Clips a polyline against a rectangle with the Cohen Sutherland outcode test, walking one segment
 * at a time and splitting the polyline wherever it leaves the window. Each segment is kept when
 * both ends are inside, dropped when both ends share an outside bit, or has an outside endpoint
 * moved onto the border by OutCode.intersection until one of those two cases applies. Surviving
 * runs become separate line string curves in one multi curve.
 */
package com.zalberio.midev.geometry.operations.clip;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.util.DoubleRect;

import java.util.ArrayList;
import java.util.List;

final class CohenSutherland
{
    // Not instantiated.
    private CohenSutherland() {}

    /**
     * Needs at least one control point, since the first is read without a hasNext check; a single
     * point gives null. For window (0,0)-(10,10) and points (5,5),(15,5),(15,8),(5,8), the first
     * segment is cut at (10,5) and closes the part [(5,5),(10,5)], the second is dropped because
     * both ends are RIGHT, and the third is cut at (10,8), giving a second part [(10,8),(5,8)].
     */
    static MultiCurve clip(ICurveSegment pointList, DoubleRect window)
    {
        GeometryFactory geometryFactory = new GeometryFactory(pointList.getSpatialInfo());
        List<Curve> result = new ArrayList<>();
        IDirectPositionList part = new DirectPositionArray();
        DirectPosition a = new DirectPosition();
        DirectPosition b = new DirectPosition();
        DirectPosition lastPosition = new DirectPosition();
        IDirectPositionIterator pointIterator = pointList.getControlPointIterator();

        // Prime.
        pointIterator.nextDirectPosition(a);
        byte codeA = OutCode.computeOutCode(a, window);

        byte codeB, lastCode;

        while (pointIterator.hasNext()) {

            pointIterator.nextDirectPosition(b);
            lastPosition.set(b);

            // We need to keep the out code for next iteration.
            lastCode = codeB = OutCode.computeOutCode(b, window);

            while (true) {
                if ((codeA | codeB) == 0) { // Completely inside the window.

                    // Add pos a. We don't add pos b as it gets added next round.
                    part.add(a);

                    // New part.
                    if (codeB != lastCode) {
                        part.add(b);
                        if (pointIterator.hasNext()) {
                            result.add(geometryFactory.newCurve(part, GeometryType.LINE_STRING));
                            part = new DirectPositionArray();
                            // Restores b to the real vertex so the next segment starts there
                            // rather than at the exit point.
                            if (codeB == 0 && lastCode != 0) b.set(lastPosition);
                        }
                    } else if (!pointIterator.hasNext()) part.add(b);
                    break;

                } else if ((codeA & codeB) != 0) { // Completely outside the window.
                    break;
                } else { // Intersection is necessary.
                    if (codeA != 0) {
                        a = OutCode.intersection(a, b, codeA, window);
                        codeA = OutCode.computeOutCode(a, window);
                    } else {
                        b = OutCode.intersection(a, b, codeB, window);
                        codeB = OutCode.computeOutCode(b, window);
                    }
                }
            }
            // Next round.
            a.set(b);
            codeA = lastCode;
        }
        if (!part.isEmpty()) {
            result.add(geometryFactory.newCurve(part, GeometryType.LINE_STRING));
        }
        return (result.isEmpty() ? null : geometryFactory.newMultiCurve(result));
    }
}
