package com.zalberio.midev.geometry.operations.edge;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.util.MathUtil;

/**
 * Spherical edge math on unit vectors; distances are squared chord lengths used as proxies rather
 * than arc lengths.
 */
public final class SphericalOps {

    private static final double LL_MAX_TRUNCATION = 1.0;

    // Squared length below which the crossing vector of two edge planes is treated as degenerate.
    private static final double SPHERICAL_VECTOR_TOO_SMALL = 1.e-20;

    private SphericalOps() {
        super();
    }

    /**
     * Squared 3D chord between the two points, valid as a proxy when both are unit vectors.
     */
    public static DistanceResult distance(final DirectPosition pt1, final DirectPosition pt2) {
        final double dx = pt1.getX() - pt2.getX();
        final double dy = pt1.getY() - pt2.getY();
        final double dz = pt1.getZ() - pt2.getZ();
        final DistanceResult result = new DistanceResult();
        result.setA(pt1);
        result.setB(pt2);
        result.setProxyDistance2(dx * dx + dy * dy + dz * dz);
        return result;
    }

    /**
     * Distance in meters between two points given in degrees, using the haversine formula.
     * Both points are truncated to valid ranges and converted to radians in place.
     */
    protected static double LLDistanceM(final DirectPosition a, final DirectPosition b) throws IllegalArgumentException {
        // Example: the points (0,0) and (1,0) give about 111,195 m, since one degree is 0.01745
        // rad and 0.01745 × 6370997 is about 111,195.
        double sinx, siny, gc_ang;

        LLTruncate(a);
        a.setX(Math.toRadians(a.getX()));
        a.setY(Math.toRadians(a.getY()));

        LLTruncate(b);
        b.setX(Math.toRadians(b.getX()));
        b.setY(Math.toRadians(b.getY()));

        sinx = Math.sin((b.getX() - a.getX()) / 2);
        siny = Math.sin((b.getY() - a.getY()) / 2);
        gc_ang = 2 * Math.asin(Math.sqrt(siny * siny + Math.cos(a.getY()) * Math.cos(b.getY()) * sinx * sinx));

        // 6370997 is the sphere radius in meters.
        return gc_ang * 6370997;
    }

    // Clamps coordinates slightly out of range; throws if more than one degree out. Changes the given position.
    private static void LLTruncate(final DirectPosition pos) {
        // Longitude may be up to one degree beyond ±360; for example -360.5 becomes -360, while
        // -361.5 throws.
        if (pos.getX() < -360) {
            if (pos.getX() < -361) {
                throw new IllegalArgumentException();
            }
            pos.setX(-360);
        } else if (pos.getX() > 360) {
            if (pos.getX() > 361) {
                throw new IllegalArgumentException();
            }
            pos.setX(360);
        }

        if (pos.getY() < -90) {
            if (pos.getY() < -91) {
                throw new IllegalArgumentException();
            }
            pos.setY(-90);
        } else if (pos.getY() > 90) {
            if (pos.getY() > 91) {
                throw new IllegalArgumentException();
            }
            pos.setY(90);
        }
    }

    /**
     * Returns whether the point lies within tolerance of the spherical edge.
     */
    public static boolean intersects(final Edge.SphericalEdge edge, final DirectPosition pt, final double tolerance) {
        // Compares squared values, so the tolerance is a chord length, not an angle.
        return distance(edge, pt).getProxyDistance2() < MathUtil.square(tolerance);
    }

    /**
     * Returns whether the two spherical edges cross, or an end point of either edge lies
     * within tolerance of the other edge.
     */
    public static boolean intersects(final Edge.SphericalEdge left, final Edge.SphericalEdge right, final double tolerance) {
        double distance2;
        final double toleranceSquared = MathUtil.square(tolerance);

        // Crossing edges intersect whatever the tolerance, so the endpoint checks are only needed
        // when the edges don't cross.
        if (intersectEdgeEdge(left, right, null)) {
            return true;
        }

        // Endpoint-to-edge checks catch near misses. Each distance already tries both end points
        // of the target edge, so these four calls cover every case where the edges don't cross.
        distance2 = SphericalOps.distance(right, left.getTransA(), null);
        if (distance2 < toleranceSquared) {
            return true;
        } else {
            distance2 = SphericalOps.distance(right, left.getTransB(), null);
            if (distance2 < toleranceSquared) {
                return true;
            } else {
                distance2 = SphericalOps.distance(left, right.getTransA(), null);
                if (distance2 < toleranceSquared) {
                    return true;
                } else {
                    distance2 = SphericalOps.distance(left, right.getTransB(), null);
                    if (distance2 < toleranceSquared) {
                        return true;
                    }
                }
            }
        }

        // all the distance checks failed
        return false;
    }

    /**
     * Squared distance from the point to the spherical edge, together with the closest point on the edge.
     */
    public static DistanceResult distance(final Edge.SphericalEdge edge, final DirectPosition pt) {
        final DirectPosition vectorPt = new DirectPosition();
        final double distance2 = SphericalOps.distance(edge, pt, vectorPt);
        final DistanceResult result = new DistanceResult();
        result.setA(pt);
        // The closest point is in 3D unit-vector form, not lon/lat.
        result.setB(vectorPt, true);
        result.setProxyDistance2(distance2);
        return result;
    }

    /**
     * Squared distance between two spherical edges, together with the closest point on each edge.
     * Crossing edges have distance zero and both points are the crossing point.
     */
    public static DistanceResult distance(final Edge.SphericalEdge left, final Edge.SphericalEdge right) {
        final DirectPosition ptOnLeft = new DirectPosition();
        final DirectPosition ptOnRight = new DirectPosition();
        final double distance2 = SphericalOps.distance(left, right, ptOnLeft, ptOnRight);
        final DistanceResult result = new DistanceResult();
        result.setA(ptOnLeft);
        result.setB(ptOnRight);
        result.setProxyDistance2(distance2);
        return result;
    }

    public static DirectPosition to3DFromLL(final DirectPosition LL) {
        final DirectPosition dp = new DirectPosition(LL);
        transformTo3DFromLL(dp);
        return dp;
    }

    /**
     * Transforms a lon/lat position in degrees, in place, to a 3D unit vector.
     */
    public static void transformTo3DFromLL(final DirectPosition LL) {
        final double x = Math.toRadians(LL.getX());
        final double y = Math.toRadians(LL.getY());
        final double cosY = Math.cos(y);
        // x = sin(lon)·cos(lat), y = cos(lon)·cos(lat), z = sin(lat); for example lon 90, lat 0
        // gives (1, 0, 0).
        LL.setXYZ(Math.sin(x) * cosY, Math.cos(x) * cosY, Math.sin(y));
    }

    public static DirectPosition toLLFrom3D(final DirectPosition p3D) {
        final DirectPosition dp = new DirectPosition(p3D);
        SphericalOps.transformToLLFrom3D(dp);
        return dp;
    }

    /**
     * Transforms a 3D vector, in place, to lon/lat in degrees; z is set to NaN.
     */
    public static void transformToLLFrom3D(final DirectPosition p3D) {
        double temp;
        // The arguments to atan2 are (x, y) to match the sin/cos order used in
        // transformTo3DFromLL.
        final double resultX = Math.toDegrees(Math.atan2(p3D.getX(), p3D.getY()));
        temp = p3D.getZ() / Math.sqrt(p3D.getX() * p3D.getX() + p3D.getY() * p3D.getY() + p3D.getZ() * p3D.getZ());
        // Rounding can push the ratio just outside [-1, 1], where asin returns NaN. The negated
        // comparisons also turn a NaN ratio, such as from a zero vector, into -1.
        if (!(temp >= -1)) {
            temp = -1;
        } else if (!(temp <= 1)) {
            temp = 1;
        }
        final double resultY = Math.toDegrees(Math.asin(temp));
        p3D.setXYZ(resultX, resultY, Double.NaN);
    }

    /**
     * Edge and point are assumed to be transformed to unit vectors (3D) already.
     *
     * @param edge             edge.
     * @param pt               point to be tested.
     * @param returned_proj_pt receives the closest point on the edge, may be null.
     * @return squared distance to the closest point on the edge.
     */
    private static double distance(final Edge.SphericalEdge edge, final DirectPosition pt, final DirectPosition returned_proj_pt) {
        return SphericalOps.distance(
                edge.getTransA().getX(), edge.getTransA().getY(), edge.getTransA().getZ(),
                edge.getTransB().getX(), edge.getTransB().getY(), edge.getTransB().getZ(),
                edge.getCross().getX(), edge.getCross().getY(), edge.getCross().getZ(),
                pt.getX(), pt.getY(), pt.getZ(), returned_proj_pt);
    }

    /**
     * Squared distance from a 3D point to an edge given by its transformed end points and
     * plane normal. The closest point on the edge is written to returned_proj_pt if it is not null.
     */
    public static double distance(
            final double edgeTransAX, final double edgeTransAY, final double edgeTransAZ,
            final double edgeTransBX, final double edgeTransBY, final double edgeTransBZ,
            final double edgeCrossX, final double edgeCrossY, final double edgeCrossZ,
            final double ptX, final double ptY, final double ptZ, final DirectPosition returned_proj_pt) {
        DirectPosition projected_pt;
        if (returned_proj_pt != null) {
            projected_pt = returned_proj_pt;
        } else {
            projected_pt = new DirectPosition();
        }

        boolean projection_ok = false;
        double distproxy = 0;

        //calculate the shortest distance from point PT to the edge and the point p_pt on the edge where this distance exists
        final DirectPosition Vk = new DirectPosition(ptY * edgeTransBZ - ptY * edgeTransAZ + ptZ * edgeTransAY - ptZ * edgeTransBY,
                ptZ * edgeTransBX - ptZ * edgeTransAX + ptX * edgeTransAZ - ptX * edgeTransBZ,
                ptX * edgeTransBY - ptX * edgeTransAY + ptY * edgeTransAX - ptY * edgeTransBX);

        final DirectPosition Vc = new DirectPosition(ptY * edgeTransAZ - ptZ * edgeTransAY,
                ptZ * edgeTransAX - ptX * edgeTransAZ,
                ptX * edgeTransAY - ptY * edgeTransAX);

        final double k_coef = Vk.getX() * edgeCrossX + Vk.getY() * edgeCrossY + Vk.getZ() * edgeCrossZ;
        final double const_coef = Vc.getX() * edgeCrossX + Vc.getY() * edgeCrossY + Vc.getZ() * edgeCrossZ;
        // k is where the point's great circle through the edge normal meets the chord from A to B;
        // k_coef is zero when the point is parallel to the normal, and then k is not finite.
        final double k = -const_coef / k_coef;   // need to have points normalized to get here (eliminate divide by (sqrt(x**2 + y**2 + z**2)))

        // Only strictly interior k counts as a projection onto the edge. At or beyond either end,
        // only the end points are tested.
        if ((k > 0) &&
                (k < 1)) {
            projection_ok = true;

            // need to normalize point after the vector rotation
            projected_pt.setX((1 - k) * edgeTransAX + k * edgeTransBX);
            projected_pt.setY((1 - k) * edgeTransAY + k * edgeTransBY);
            projected_pt.setZ((1 - k) * edgeTransAZ + k * edgeTransBZ);
            final double temp = Math.sqrt(projected_pt.getX() * projected_pt.getX() + projected_pt.getY() * projected_pt.getY() + projected_pt.getZ() * projected_pt.getZ());
            // The interpolated chord point lies inside the sphere and is scaled back onto it.
            if (temp != 1) {
                projected_pt.setX(projected_pt.getX() / temp);
                projected_pt.setY(projected_pt.getY() / temp);
                projected_pt.setZ(projected_pt.getZ() / temp);
            }

            distproxy = SphericalOps.distancePtPt2(projected_pt.getX(), projected_pt.getY(), projected_pt.getZ(), ptX, ptY, ptZ);
        }

        // the end points may be closer than the projected point
        double newdist = SphericalOps.distancePtPt2(edgeTransAX, edgeTransAY, edgeTransAZ, ptX, ptY, ptZ);

        // When there is no valid projection, A is taken unconditionally, because the starting
        // distproxy of 0 would otherwise beat every candidate.
        if (newdist < distproxy || !projection_ok) {
            distproxy = newdist;
            projected_pt.set(edgeTransAX, edgeTransAY, edgeTransAZ, null);
        }

        newdist = SphericalOps.distancePtPt2(edgeTransBX, edgeTransBY, edgeTransBZ, ptX, ptY, ptZ);
        if (newdist < distproxy) {
            distproxy = newdist;
            projected_pt.set(edgeTransBX, edgeTransBY, edgeTransBZ, null);
        }

        return distproxy;
    }

    /**
     * Squared distance between two spherical edges. The closest points are written to
     * ptOnLeft and ptOnRight.
     */
    private static double distance(final Edge.SphericalEdge left, final Edge.SphericalEdge right, DirectPosition ptOnLeft, DirectPosition ptOnRight) {
        double dist, newdist;
        final DirectPosition newPt = new DirectPosition();

        // If ptOnLeft is null, both outputs become aliases of newPt; the result is then the
        // distance only, and the points are not meaningful.
        if (ptOnLeft == null) {
            ptOnRight = ptOnLeft = newPt;
        }

        // check to see if they actually intersect => distance is zero for crossing segments.
        if (SphericalOps.intersectEdgeEdge(left, right, newPt)) {
            // Both sides receive the crossing vector from intersectEdgeEdge, which is not
            // normalized to unit length.
            ptOnLeft.set(newPt);
            ptOnRight.set(newPt);
            return 0;
        }

        // no intersection.  Check endpts of one to the other segment.

        // first start with the end points of the left segment against the right segment
        dist = SphericalOps.distance(right, left.getTransA(), newPt);
        ptOnRight.set(newPt);
        ptOnLeft.set(left.getTransA());
        newdist = SphericalOps.distance(right, left.getTransB(), newPt);
        if (newdist < dist) {
            dist = newdist;
            ptOnRight.set(newPt);
            ptOnLeft.set(left.getTransB());
        }

        // now-check right segment endpoints compared to left
        newdist = SphericalOps.distance(left, right.getTransA(), newPt);
        if (newdist < dist) {
            dist = newdist;
            ptOnLeft.set(newPt);
            ptOnRight.set(right.getTransA());
        }

        newdist = SphericalOps.distance(left, right.getTransB(), newPt);
        if (newdist < dist) {
            dist = newdist;
            ptOnLeft.set(newPt);
            ptOnRight.set(right.getTransB());
        }

        return dist;
    }

    /**
     * Tests whether two spherical edges cross. The (unnormalized) crossing vector is written
     * to intersectionPt if it is not null.
     */
    private static boolean intersectEdgeEdge(final Edge.SphericalEdge A, final Edge.SphericalEdge B, final DirectPosition intersectionPt) {
        double a_dot_b;
        final DirectPosition mid2;

        // side-test corners of segment edge a against plane of segment edge b
        if ((SphericalOps.dotProduct(A.getTransA(), B.getCross()) * SphericalOps.dotProduct(A.getTransB(), B.getCross())) > 0) {

            return false;
        } else if ((SphericalOps.dotProduct(B.getTransA(), A.getCross()) * SphericalOps.dotProduct(B.getTransB(), A.getCross())) > 0) {

            return false;

        } else {
            // cross product of the plane normals lies on the line of both planes
            final DirectPosition intr = SphericalOps.crossProduct(A.getCross(), B.getCross());
            final double intr_len2 = (intr.getX() * intr.getX()) + (intr.getY() * intr.getY()) + (intr.getZ() * intr.getZ());

            // Near-parallel normals give no well-defined crossing direction, and these cases are
            // reported as not crossing.
            if (intr_len2 < SPHERICAL_VECTOR_TOO_SMALL) {
                return false;  // coincident planes or degenerate edges
            }

            // the point must lie in the same HEMISPHERE as the sum of the End Points for segment Edge A
            mid2 = new DirectPosition(A.getTransA().getX() + A.getTransB().getX(), A.getTransA().getY() + A.getTransB().getY(), A.getTransA().getZ() + A.getTransB().getZ());

            a_dot_b = SphericalOps.dotProduct(mid2, intr);

            if (a_dot_b < 0) {  // point is 180 degrees away from the sum of End Points of A, negate to get the correct edge pt
                intr.setX(-intr.getX());
                intr.setY(-intr.getY());
                intr.setZ(-intr.getZ());
            }
            // the point must lie in the same HEMISPHERE as the sum of the End Points for segment Edge B
            mid2.setX(B.getTransA().getX() + B.getTransB().getX());
            mid2.setY(B.getTransA().getY() + B.getTransB().getY());
            mid2.setZ(B.getTransA().getZ() + B.getTransB().getZ());
            a_dot_b = SphericalOps.dotProduct(mid2, intr);

            // After the sign is fixed for A, a negative result against B's side means the
            // candidate is B's antipode, so the edges miss each other.
            if (a_dot_b < 0) {
                return false;
            }

            if (intersectionPt != null) {
                intersectionPt.set(intr);
            }

            return true;
        }
    }

    private static double dotProduct(final DirectPosition a, final DirectPosition b) {
        return (a.getX() * b.getX()) + (a.getY() * b.getY()) + (a.getZ() * b.getZ());
    }

    private static DirectPosition crossProduct(final DirectPosition A, final DirectPosition B) {
        return new DirectPosition(
                A.getY() * B.getZ() - A.getZ() * B.getY(),
                A.getZ() * B.getX() - A.getX() * B.getZ(),
                A.getX() * B.getY() - A.getY() * B.getX());
    }

    // calculate distance (squared) from a to b:
    private static double distancePtPt2(final double ax, final double ay, final double az, final double bx, final double by, final double bz) {
        final double dx = ax - bx;
        final double dy = ay - by;
        final double dz = az - bz;

        // in the spherical case, a pt-pt distance is simply the chord
        // so just return the distance^2
        return dx * dx + dy * dy + dz * dz;
    }
}
