/*
 * Represents a straight segment between two positions, in a cartesian or a spherical variant. Each
 * variant sends its distance and intersection queries to `CartesianOps` or `SphericalOps`, and
 * throws `IllegalArgumentException` when given an edge of the other kind. The spherical variant
 * also computes, at construction, 3D endpoints, their cross product and a bounding box. That box
 * is widened so the great-circle arc between the endpoints stays inside it.
 */
package com.zalberio.midev.geometry.operations.edge;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.util.DoubleRect;

import java.io.Serializable;

/**
 * Base class for lightweight edge objects.
 */
public abstract class Edge implements Serializable
{
	/**
	 * True for `CartesianEdge` and false for `SphericalEdge`, fixed by the subclass constructors.
	 */
	private final boolean m_isCartesian;
	private final DirectPosition m_point1;
	private final DirectPosition m_point2;

	/**
	 * Private, so only the nested subclasses can extend `Edge`. The X and Y values are copied into
	 * fresh positions, so later changes to the caller's points do not move the edge, and any Z
	 * value is not carried over.
	 */
	private Edge(boolean isCartesian, DirectPosition pt1, DirectPosition pt2)
	{
		m_point1 = new DirectPosition();
		m_point2 = new DirectPosition();
		m_isCartesian = isCartesian;
		m_point1.setXY(pt1.getX(), pt1.getY());
		m_point2.setXY(pt2.getX(), pt2.getY());
	}

	public boolean isCartesian()
	{
		return m_isCartesian;
	}

	public DirectPosition getPoint1()
	{
		return m_point1;
	}

	public DirectPosition getPoint2()
	{
		return m_point2;
	}

	/**
	 * Endpoints in the space where the operations work: the raw endpoints for a cartesian edge and
	 * the 3D forms for a spherical one.
	 */
	public abstract DirectPosition getTransA();

	public abstract DirectPosition getTransB();

	public abstract DoubleRect getBounds();

	public abstract DistanceResult distance(DirectPosition pt);

	public abstract DistanceResult distance(Edge edge2);

	public abstract boolean intersects(DirectPosition pt, double tolerance);

	public abstract boolean intersects(Edge edge, double tolerance);


	//================================================================
	//
	//              C A R T E S I A N   E D G E 
	//
	//================================================================
	static final class CartesianEdge extends Edge
	{
		private final DoubleRect m_bounds;

		public CartesianEdge(DirectPosition pt1, DirectPosition pt2)
		{
			super(true, pt1, pt2);
			// Built once from the two endpoints; a straight segment cannot leave the box of its
			// ends.
			m_bounds = new DoubleRect(pt1, pt2);
		}

		public DirectPosition getTransA()
		{
			return getPoint1();
		}

		public DirectPosition getTransB()
		{
			return getPoint2();
		}

		public DoubleRect getBounds()
		{
			return m_bounds;
		}

		public DistanceResult distance(DirectPosition pt)
		{
			return CartesianOps.distance(this, pt);
		}

		public DistanceResult distance(Edge edge2)
		{
			verifyEdge(edge2);
			return CartesianOps.distance(this, (CartesianEdge) edge2);
		}

		public boolean intersects(DirectPosition pt, double tolerance)
		{
			return CartesianOps.intersects(this, pt, tolerance);
		}

		public boolean intersects(Edge edge2, double tolerance)
		{
			verifyEdge(edge2);
			return CartesianOps.intersects(this, (CartesianEdge) edge2, tolerance);
		}

		/**
		 * Checks the type before the cast, so a mixed pair fails with `IllegalArgumentException`
		 * rather than `ClassCastException`.
		 */
		private static void verifyEdge(Edge edge)
		{
			if (!(edge instanceof CartesianEdge))
			{
				throw new IllegalArgumentException();
			}
		}
	}

	//================================================================
	//
	//              S P H E R I C A L   E D G E 
	//
	//================================================================
	static final class SphericalEdge extends Edge
	{
		private final DirectPosition m_transA;
		private final DirectPosition m_transB;
		private final DirectPosition m_cross;
		private final DoubleRect m_bounds;

		public SphericalEdge(DirectPosition pt1, DirectPosition pt2)
		{
			super(false, pt1, pt2);
			m_transA = SphericalOps.to3DFromLL(pt1);
			m_transB = SphericalOps.to3DFromLL(pt2);
			// The cross product of the 3D endpoints is perpendicular to both, so it is the normal
			// of the plane of the great circle through them.
			m_cross = crossProduct(m_transA, m_transB);
			// The box starts around the two 3D endpoints only. An arc can bulge past both ends
			// along an axis, so the axis checks below add those extreme points.
			m_bounds = new DoubleRect(m_transA, m_transB);
			extendMbrByGreatCircle(m_bounds, m_transA, m_transB, m_cross);
		}

		public DirectPosition getTransA()
		{
			return m_transA;
		}

		public DirectPosition getTransB()
		{
			return m_transB;
		}

		public DirectPosition getCross()
		{
			return m_cross;
		}

		public DoubleRect getBounds()
		{
			return m_bounds;
		}

		public DistanceResult distance(DirectPosition pt)
		{
			return SphericalOps.distance(this, pt);
		}

		public DistanceResult distance(Edge edge2)
		{
			verifyEdge(edge2);
			return SphericalOps.distance(this, (SphericalEdge) edge2);
		}

		public boolean intersects(DirectPosition pt, double tolerance)
		{
			return SphericalOps.intersects(this, pt, tolerance);
		}

		public boolean intersects(Edge edge2, double tolerance)
		{
			verifyEdge(edge2);
			return SphericalOps.intersects(this, (SphericalEdge) edge2, tolerance);
		}

		private static void verifyEdge(Edge edge)
		{
			if (!(edge instanceof SphericalEdge))
			{
				throw new IllegalArgumentException();
			}
		}

		private static DirectPosition crossProduct(DirectPosition A, DirectPosition B)
		{
			return new DirectPosition(
								A.getY() * B.getZ() - A.getZ() * B.getY(),
								A.getZ() * B.getX() - A.getX() * B.getZ(),
								A.getX() * B.getY() - A.getY() * B.getX());
		}

		private static void extendMbrByGreatCircle(DoubleRect mbr, DirectPosition A, DirectPosition B, DirectPosition AxB)
		{
			// One call per coordinate axis; each call merges at most one point into the box.
			extendMbrByGreatCircleOneAxis(mbr, A, B, AxB, 1, 0, 0);
			extendMbrByGreatCircleOneAxis(mbr, A, B, AxB, 0, 1, 0);
			extendMbrByGreatCircleOneAxis(mbr, A, B, AxB, 0, 0, 1);
		}

		private static void extendMbrByGreatCircleOneAxis(DoubleRect mbr, DirectPosition A, DirectPosition B, DirectPosition AxB,
				double x_unit, double y_unit, double z_unit)
		{
			// For the x axis call, (1,0,0) gives notX=0, notY=1 and notZ=1, so only the y and z
			// terms of AxB enter the sums below.
			double notX = 1.0 - x_unit;
			double notY = 1.0 - y_unit;
			double notZ = 1.0 - z_unit;

			// component of Z perpendicular to AxB, then unitised.
			double AxB_len2 = AxB.getX() * AxB.getX() + AxB.getY() * AxB.getY() + AxB.getZ() * AxB.getZ();
			double dot = notX * AxB.getX() * AxB.getX() + notY * AxB.getY() * AxB.getY() + notZ * AxB.getZ() * AxB.getZ();
			double temp = dot / AxB_len2;
			DirectPosition maxZ = new DirectPosition(
								notX * AxB.getX() - AxB.getX() * temp,
								notY * AxB.getY() - AxB.getY() * temp,
								notZ * AxB.getZ() - AxB.getZ() * temp);
			temp = Math.sqrt(maxZ.getX() * maxZ.getX() + maxZ.getY() * maxZ.getY() + maxZ.getZ() * maxZ.getZ());
			// A near-zero length means the candidate cannot be normalised, so the axis unit vector
			// is used in its place to avoid dividing by zero.
			if (Math.abs(temp) < 1.0e-20)
			{
				maxZ.setXYZ(x_unit, y_unit, z_unit);
			}
			else
			{
				maxZ.setXYZ(maxZ.getX() / temp, maxZ.getY() / temp, maxZ.getZ() / temp);
			}
			// This is (maxZ×A)·(maxZ×B), written out component by component; a negative value
			// means the two cross products point in opposite directions.
			dot = (maxZ.getY() * A.getZ() - maxZ.getZ() * A.getY()) * (maxZ.getY() * B.getZ() - maxZ.getZ() * B.getY()) +
				(maxZ.getZ() * A.getX() - maxZ.getX() * A.getZ()) * (maxZ.getZ() * B.getX() - maxZ.getX() * B.getZ()) +
				(maxZ.getX() * A.getY() - maxZ.getY() * A.getX()) * (maxZ.getX() * B.getY() - maxZ.getY() * B.getX());

			// if dot >= 0 then we span the plane of maxZ
			if (dot < 0.0)
			{
				// if maxZ points away from A and B, reverse it.
				dot = (maxZ.getX() * (A.getX() + B.getX())) +
					(maxZ.getY() * (A.getY() + B.getY())) +
					(maxZ.getZ() * (A.getZ() + B.getZ()));
				// Flips the candidate when its dot product with A+B is negative, so the merged
				// point lies on the same side as the endpoints.
				if (dot < 0.0)
				{
					maxZ.setXYZ(-maxZ.getX(), -maxZ.getY(), -maxZ.getZ());
				}
				// Widens the box to include the candidate point found for this axis.
				mbr.merge(maxZ);
			}
		}
	}
}
