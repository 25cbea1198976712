/*
 * Holds the two endpoints of a distance query and a squared distance between them. Either end can
 * be stored in 3D form and flagged, and `getPoints` converts only flagged ends back through
 * `SphericalOps.toLLFrom3D`. `getDistance` then measures the real length between the two points in
 * a given coordinate system.
 */
package com.zalberio.midev.geometry.operations.edge;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Contains the results of a distance query. 
 */
public final class DistanceResult
{
	private final DirectPosition m_A;
	private final DirectPosition m_B;
	/**
	 * Squared distance in the space of the stored points; it starts at positive infinity so that
	 * any computed result compares smaller.
	 */
	private double m_proxyDistance2;

	private boolean m_aIs3D;
	private boolean m_bIs3D;

	public DistanceResult()
	{
		m_A = new DirectPosition();
		m_B = new DirectPosition();
		m_proxyDistance2 = Double.POSITIVE_INFINITY;
		m_aIs3D= false;
		m_bIs3D= false;
	}

	public DirectPosition getA()
	{
		return m_A;
	}

	public DirectPosition getB()
	{
		return m_B;
	}

	public void setA(double x, double y)
	{
		m_A.setXY(x, y);
		m_aIs3D = false;
	}

	public void setB(double x, double y)
	{
		m_B.setXY(x, y);
		m_bIs3D = false;
	}

	/**
	 * Copies the coordinates into the existing position and leaves the 3D flag as it was, so the
	 * flag set by an earlier call still applies.
	 */
	public void setA(DirectPosition newA)
	{
		m_A.set(newA);
	}

	public void setB(DirectPosition newB)
	{
		m_B.set(newB);
	}

	public void setA(DirectPosition newA, boolean transformed)
	{
		m_A.set(newA);
		m_aIs3D = transformed;
	}

	public void setB(DirectPosition newB, boolean transformed)
	{
		m_B.set(newB);
		m_bIs3D = transformed;
	}

	public double getProxyDistance2()
	{
		return m_proxyDistance2;
	}

	public void setProxyDistance2(double proxyDistance2)
	{
		m_proxyDistance2 = proxyDistance2;
	}

	public Pair<DirectPosition,DirectPosition> getPoints()
	{
		DirectPosition pt1 = m_A;
		DirectPosition pt2 = m_B;
		// Only flagged ends are converted; unflagged ends are returned as the stored objects
		// themselves.
		if (m_aIs3D)
		{
			pt1 = SphericalOps.toLLFrom3D(pt1);			
		}
		if (m_bIs3D)
		{
			pt2 = SphericalOps.toLLFrom3D(pt2);
		}
		return new ImmutablePair<DirectPosition, DirectPosition>(pt1, pt2);
	}

	public Length getDistance(CoordSys csys, ComputationType model)
	{
		// A squared distance of exactly zero means the points coincide, so the conversion and
		// measurement are skipped.
		if (m_proxyDistance2 == 0)
		{
			return new Length(0, LinearUnit.METER, model);
		}
		Pair<DirectPosition, DirectPosition> pts = getPoints();
		return MeasurementUtilities.length(pts.getLeft(), pts.getRight(), csys, model);
	}
}
