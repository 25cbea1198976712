package com.zalberio.midev.geometry.operations.edge;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.operations.cartesian.intersects.PointOnLine;
import com.zalberio.midev.util.MathUtil;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Internal operations on edges
 */
public final class CartesianOps
{
	private CartesianOps()
	{
	}

	/**
	 * Squared distance only; no square root is taken, so callers compare against squared
	 * tolerances. For (0,0) and (3,4) the result is 25.
	 */
	public static DistanceResult distance(DirectPosition pt1, DirectPosition pt2)
	{
		double dx = pt1.getX() - pt2.getX();
		double dy = pt1.getY() - pt2.getY();

		DistanceResult result = new DistanceResult();
		result.setA(pt1);
		result.setB(pt2);
		result.setProxyDistance2(dx * dx + dy * dy);
		return result;
	}

	public static boolean intersects(Edge.CartesianEdge edge, DirectPosition pt, double tolerance)
	{
		return PointOnLine.pointOnLine(edge.getPoint1().getX(), edge.getPoint1().getY(), edge.getPoint2().getX(), edge.getPoint2().getY(), pt.getX(), pt.getY(), tolerance);
	}


	/**
	 * True when the segments cross, or when any endpoint of either lies within tolerance of the
	 * other segment. Checking all four endpoints is what catches parallel or collinear overlaps
	 * the crossing test misses.
	 */
	public static boolean intersects(Edge.CartesianEdge left, Edge.CartesianEdge right, double tolerance)
	{
		//
		// Start with a cheap, powerful test for intersection. If that fails, we use distances. 
		//
		if (intersectVecVec(left.getPoint1().getX(), left.getPoint1().getY(), left.getPoint2().getX(), left.getPoint2().getY(),
			right.getPoint1().getX(), right.getPoint1().getY(), right.getPoint2().getX(), right.getPoint2().getY(), null))
		{
			return true;
		}

		// Distances below are squared, so the tolerance is squared once to compare like with like;
		// a tolerance of 0.5 becomes 0.25.
		double toleranceSquared = MathUtil.square(tolerance);
		double distance2;
		distance2 = distance(right, left.getPoint1(), null);
		if (distance2 <= toleranceSquared)
		{
			// distance2 is low enough to be an overlap.
			return true;
		}
		distance2 = distance(right, left.getPoint2(), null);
		if (distance2 <= toleranceSquared)
		{
			// distance2 is low enough to be an overlap.
			return true;
		}
		distance2 = distance(left, right.getPoint1(), null);
		if (distance2 <= toleranceSquared)
		{
			// distance2 is low enough to be an overlap.
			return true;
		}
		distance2 = distance(left, right.getPoint2(), null);
		if (distance2 <= toleranceSquared)
		{
			// distance2 is low enough to be an overlap.
			return true;
		}
		return false;
	}

	public static DistanceResult distance(Edge.CartesianEdge edge, DirectPosition pt)
	{
		DirectPosition vectorPt = new DirectPosition();
		double distance2 = distance(edge, pt, vectorPt);

		DistanceResult result = new DistanceResult();
		result.setA(pt);
		result.setB(vectorPt);
		result.setProxyDistance2(distance2);
		return result;
	}

	public static DistanceResult distance(Edge.CartesianEdge left, Edge.CartesianEdge right)
	{
		DirectPosition ptOnLeft = new DirectPosition();
		DirectPosition ptOnRight = new DirectPosition();
		double distance2 = distance(left, right, ptOnLeft, ptOnRight);

		DistanceResult result = new DistanceResult();
		result.setA(ptOnLeft);
		result.setB(ptOnRight);
		result.setProxyDistance2(distance2);
		return result;
	}

	/**
	 * Special version of this distance which returns the point on the edge closest to this point.
	 */
	private static double distance(Edge.CartesianEdge edge, DirectPosition pt, DirectPosition vectorPt)
	{
		double dx21 = edge.getPoint2().getX() - edge.getPoint1().getX();
		double dy21 = edge.getPoint2().getY() - edge.getPoint1().getY();

		double dx = edge.getPoint1().getX() - pt.getX();
		double dy = edge.getPoint1().getY() - pt.getY();

		double denom = dx21 * dx21 + dy21 * dy21;
		// t is the projection of pt onto the infinite line, in segment units: 0 at point1, 1 at
		// point2. For a degenerate edge denom is 0 and t is NaN, which falls to the point1 branch
		// below.
		double t = -(dx21 * dx + dy21 * dy) / denom;

		/*
		 * Get the closest point on the line || to the circle || the line. If that point is between the two end points, then
		 * we use that else, we use the closes end point. 
		 */
		double proj_pt_x;
		double proj_pt_y;

		// Clamping t to [0,1] keeps the nearest point on the segment; t of 1.5 uses point2, t of
		// -0.2 uses point1.
		if (t > 0)
		{
			if (t < 1.0) 
			{
				/* Between end points */
				proj_pt_x = edge.getPoint1().getX() + t * dx21;
				proj_pt_y = edge.getPoint1().getY() + t * dy21;
			}
			else
			{
				/* is pointB closes? */
				proj_pt_x = edge.getPoint2().getX();
				proj_pt_y = edge.getPoint2().getY();
			}
		}
		else
		{
			proj_pt_x = edge.getPoint1().getX();
			proj_pt_y = edge.getPoint1().getY();
		}
		dx = proj_pt_x - pt.getX();
		dy = proj_pt_y - pt.getY();

		double distance2 = dx * dx + dy * dy;

		if (vectorPt != null)
		{
			vectorPt.setXY(proj_pt_x, proj_pt_y);
		}
		return distance2;
	}

	/**
	 * Segment distance is the minimum of the four endpoint-to-segment distances unless the
	 * segments cross; for two non-crossing segments the minimum always involves an endpoint.
	 */
	private static double distance(Edge.CartesianEdge left, Edge.CartesianEdge right, DirectPosition ptOnLeft, DirectPosition ptOnRight)
	{
		//
		// Start with a cheap, powerful test for intersection. If that fails, we use distances. 
		//
		if (intersectVecVec(left.getPoint1().getX(), left.getPoint1().getY(), left.getPoint2().getX(), left.getPoint2().getY(),
			right.getPoint1().getX(), right.getPoint1().getY(), right.getPoint2().getX(), right.getPoint2().getY(), ptOnLeft))
		{
			if (ptOnRight != null)
			{
				// On a crossing both outputs are the same intersection point, so the distance is
				// exactly 0.
				ptOnRight.set(ptOnLeft);
			}
			return 0.0;
		}

		double min = distance(right, left.getPoint1(), ptOnRight);
		if (ptOnLeft != null)
		{
			ptOnLeft.setXY(left.getPoint1().getX(), left.getPoint1().getY());
		}
		// Scratch point reused by the three later comparisons; outputs are only overwritten when a
		// strictly smaller distance is found, so ties keep the earlier pair.
		DirectPosition p = new DirectPosition();
		double newmin;
		if ((newmin = distance(right, left.getPoint2(), p)) < min)
		{
			min = newmin;
			if (ptOnLeft != null)
			{
				ptOnLeft.setXY(left.getPoint2().getX(), left.getPoint2().getY());
			}
			if (ptOnRight != null)
			{
				ptOnRight.set(p);
			}
		}
		if ((newmin = distance(left, right.getPoint1(), p)) < min)
		{
			min = newmin;
			if (ptOnRight != null)
			{
				ptOnRight.setXY(right.getPoint1().getX(), right.getPoint1().getY());
			}
			if (ptOnLeft != null)
			{
				ptOnLeft.set(p);
			}
		}
		if ((newmin = distance(left, right.getPoint2(), p)) < min)
		{
			min = newmin;
			if (ptOnRight != null)
			{
				ptOnRight.setXY(right.getPoint2().getX(), right.getPoint2().getY());
			}
			if (ptOnLeft != null)
			{
				ptOnLeft.set(p);
			}
		}
		return min;
	}

	/*
	 * intersectVecVec will check if two line segments intersect. The line parameters are given 
	 * as vectors. In addition, a point of intersection will be optionally returned. The coordinate
	 * of this point should be treated as undefined if this function returns false.
	 */
	private static boolean intersectVecVec(double v11_x, double v11_y, double v12_x, double v12_y,
			double v21_x, double v21_y, double v22_x, double v22_y, DirectPosition intersectionPoint)
	{
		double dx1 = v12_x - v11_x;
		double dy1 = v12_y - v11_y;
		double dx2 = v22_x - v21_x;
		double dy2 = v22_y - v21_y;
		// detinv is the 2D cross product of the two direction vectors; it is 0 for parallel or
		// degenerate segments, making s and t infinite or NaN so the range test fails and the
		// overlap is left to the distance checks.
		double detinv = dx2 * dy1 - dy2 * dx1;
		double dx21 = v21_x - v11_x;
		double dy21 = v21_y - v11_y;
		// s is the parameter along the first segment and t along the second; both must lie in
		// [0,1], endpoints included, for the segments to touch.
		double s = (dx2 * dy21 - dy2 * dx21) / detinv;
		double t = (dx1 * dy21 - dy1 * dx21) / detinv;
		if ( s >= 0 && s <= 1 && t >= 0 && t <= 1)
		{
			if (intersectionPoint != null)
			{
				intersectionPoint.setXY(v11_x + dx1 * s, v11_y + dy1 * s);
			}
			return true;
		}
		else
		{
			return false;
		}
	}


	public static class EdgeIntersectsRelation
	{
		private boolean m_intersects;
		private DirectPosition m_intersectionPoint;
		private Edge m_intersectionEdge;

		EdgeIntersectsRelation(boolean intersects, DirectPosition intersectionPoint, Edge intersectionEdge)
		{
			m_intersects = intersects;
			m_intersectionPoint = intersectionPoint;
			m_intersectionEdge = intersectionEdge;
		}

		public boolean isIntersects()
		{
			return m_intersects;
		}

		public DirectPosition getIntersectionPoint()
		{
			return m_intersectionPoint;
		}

		public Edge getIntersectionEdge()
		{
			return m_intersectionEdge;
		}
	}


	/**
	 * Classifies the contact: a single point, a shared edge built from two touching endpoints, or
	 * the whole left edge when all four endpoints touch. Both edges are cast to CartesianEdge, so
	 * spherical edges throw ClassCastException here.
	 */
	public static EdgeIntersectsRelation relate(Edge left, Edge right, double tolerance)
	{
		//
		// Start with a cheap, powerful test for intersection. If that fails, we use distances. 
		//
		DirectPosition pt = new DirectPosition();
		if (intersectVecVec(left.getPoint1().getX(), left.getPoint1().getY(), left.getPoint2().getX(), left.getPoint2().getY(),
			right.getPoint1().getX(), right.getPoint1().getY(), right.getPoint2().getX(), right.getPoint2().getY(), pt))
		{
			return new EdgeIntersectsRelation(true, pt, (Edge) null);
		}

		double toleranceSquared = MathUtil.square(tolerance);
		double distance2;

		// A LinkedHashSet keeps insertion order for the two-point case and drops endpoints that
		// compare equal, so coincident endpoints count once.
		Set<DirectPosition> intersectionPoints = new LinkedHashSet<DirectPosition>(4);

		distance2 = distance((Edge.CartesianEdge) right, left.getPoint1(), null);
		if (distance2 <= toleranceSquared)
		{
			intersectionPoints.add(left.getPoint1());
		}
		distance2 = distance((Edge.CartesianEdge) right, left.getPoint2(), null);
		if (distance2 <= toleranceSquared)
		{
			intersectionPoints.add(left.getPoint2());
		}
		distance2 = distance((Edge.CartesianEdge) left, right.getPoint1(), null);
		if (distance2 <= toleranceSquared)
		{
			intersectionPoints.add(right.getPoint1());
		}
		distance2 = distance((Edge.CartesianEdge) left, right.getPoint2(), null);
		if (distance2 <= toleranceSquared)
		{
			intersectionPoints.add(right.getPoint2());
		}

		switch (intersectionPoints.size())
		{
			case 1:
			{
				return new EdgeIntersectsRelation(true, intersectionPoints.iterator().next(), (Edge) null);
			}
			case 2:
			{
				Iterator<DirectPosition> i = intersectionPoints.iterator();
				Edge edge = new EdgeFactory(true).newEdge(i.next(), i.next());
				return new EdgeIntersectsRelation(true, null, edge);
			}
			case 3:
			{
				Edge edge = intersectionPoints.contains(left.getPoint1()) && intersectionPoints.contains(left.getPoint2()) ? left : right;
				return new EdgeIntersectsRelation(true, null, edge);
			}
			case 4:
			{
				return new EdgeIntersectsRelation(true, null, left);
			}
			// Zero points means no contact and is reported as not intersecting.
			default:
			{
				return new EdgeIntersectsRelation(false, null, (Edge) null);
			}
		}
	}

}
