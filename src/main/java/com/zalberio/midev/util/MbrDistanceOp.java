/*
 * Measures the distance between a fixed base envelope and other envelopes. Each envelope is
 * treated either as one point or as four axis-aligned edges, and the smallest point-to-edge
 * distance is kept. The constructor picks a computation type, moves the base envelope into a
 * coordinate system normalized for distance work, and decides between planar math (CartesianOps)
 * and spherical math (SphericalOps, on 3D-converted points). calculate brings the other envelope
 * into the base system and returns zero when the two intersect. Otherwise it compares edge pairs
 * through EdgeList and Edge, stopping early once a zero distance is found.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.operations.edge.CartesianOps;
import com.zalberio.midev.geometry.operations.edge.DistanceResult;
import com.zalberio.midev.geometry.operations.edge.SphericalOps;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Implements the MBR short-cut for distance calculations.
 */
public final class MbrDistanceOp
{
    /**
     * Margin in meters that calculateAdjustedValueInMeters subtracts; results below it become 0.
     */
    private static final int ADJUSTMENT_IN_M = 25;

	private final Envelope m_envelope;
    /**
     * Either the caller's computation type or the coordinate system's default. It is fixed for the
     * lifetime of this operation and also used to express results.
     */
    private final ComputationType m_model;
    /**
     * False only when the normalized coordinate system is long/lat. It decides, for every edge and
     * point, whether CartesianOps or SphericalOps is used.
     */
    private final boolean m_isCartesian;
    /**
     * Edge form of the base envelope, built once and reused by every calculate call.
     */
    private final EdgeList m_edgeList;
	
	public MbrDistanceOp(Envelope envelope)
	{
        // A null model makes the other constructor use the default computation type for the
        // envelope's coordinate system.
        this(envelope, null);
	}
	
    /**
     * Constructs a distance operater based on the model.  The computation type will be defaulted to
     * the preferred computation type for the envelope if computation type is null.
     * @param envelope the base envelope
     * @param model the computation type (or null for the default model)
     */
    public MbrDistanceOp(Envelope envelope, ComputationType model)
	{
        // The model is settled first because the normalization below depends on it.
        m_model = ObjectUtils.defaultIfNull(
            model, GeometryUtilities.getDefaultComputationType(envelope.getSpatialInfo().getCoordSys()));

        CoordSys csys = CoordSysUtilities.normalizeForDistanceCalculation(
             envelope.getSpatialInfo().getCoordSys(), m_model);
        
        m_isCartesian = !CoordSysUtilities.isLongLat(csys);

        // The base envelope is copied only when normalization changed the coordinate system.
        // Afterwards m_envelope and m_edgeList are always in csys.
        if(!csys.equivalent(envelope.getSpatialInfo().getCoordSys()))
        {
            SpatialInfo sp_info = SpatialInfo.create(csys);
            envelope = envelope.getCopy(sp_info);
        }
        m_envelope = envelope;
        m_edgeList = new EdgeList(m_envelope, m_isCartesian);
    }

	/**
	 * Calculates the distance between the base envelope and the specified envelope.
	 * The envelope is converted into the base envelope's coordinate system.
	 * @param envelope the envelope to calculate the distance to.
	 * @return the distance to the specified envelope.
	 */
	public Length calculate(Envelope envelope)
	{   
        // The other envelope is copied into the base system when needed, so both edge lists share
        // one coordinate space.
        if(!envelope.getSpatialInfo().getCoordSys().equivalent(m_envelope.getSpatialInfo().getCoordSys()))
        {
            envelope = envelope.getCopy(m_envelope.getSpatialInfo());
        }
        
        DistanceResult result = distance(envelope);
        // The DistanceResult turns its stored result into a Length, using the base coordinate
        // system and model.
        return result.getDistance(m_envelope.getSpatialInfo().getCoordSys(), m_model);
	}
    
    /**
     * Calculates the distance in meters between the base envelope and the specified envelope.
     * Returns an adjustment to the distance to assists when performing limit clauses in
     * short-cut method optimizations.
     * @param envelope the envelope to calculate the distance to.
     * @return the distance to the specified envelope in meters. Could be 0 if the distance was less than
     *         the adjusted distance.
     */
    public double calculateAdjustedValueInMeters(Envelope envelope)
    {
        // For example, 100 m becomes 75 after the 25 m margin, while 10 m gives -15 and is clamped
        // to 0.
        double dist = calculate(envelope).getValue(LinearUnit.METER);
        dist -= ADJUSTMENT_IN_M;
        return (dist < 0) ? 0 : dist;
    }

    private DistanceResult distance(Envelope second)
	{
        // Intersecting envelopes return distance zero at once, with both result points set to the
        // base envelope's lower-left corner.
        if(m_envelope.intersects(second))
        {
            DistanceResult result = new DistanceResult();
            result.setA(m_envelope.getLowerLeft());
            result.setB(m_envelope.getLowerLeft());
            result.setProxyDistance2(0.0);
            return result;
        }
        
        // A new edge list is built for the other envelope on each call, using the base's Cartesian
        // flag so both sides use the same math.
        return m_edgeList.distance(new EdgeList(second, m_isCartesian));
    }
	
	/**
	 * A convenience class to handle edge list.
	 */
	private static final class EdgeList
	{
		/**
		 * True when lower-left equals upper-right in X and Y. Then m_pt (and m_transPt if
		 * spherical) is set and m_edges is null; otherwise only m_edges is set.
		 */
		private final boolean m_isPoint;
		private final DirectPosition m_pt;
		private final List<Edge> m_edges;
        private final boolean m_isCartesian;
        /**
         * The 3D form of the point, precomputed for spherical point-to-point distance. It is null
         * for Cartesian lists and for edge lists.
         */
        private final DirectPosition m_transPt;
		
		public EdgeList(Envelope envelope, boolean isCartesian)
		{
            m_isCartesian = isCartesian;
            DirectPosition ll = envelope.getLowerLeft();
            DirectPosition ur = envelope.getUpperRight();
            // The two missing corners are derived from the lower-left and upper-right corners.
            DirectPosition ul = new DirectPosition(ll.getX(), ur.getY());
            DirectPosition lr = new DirectPosition(ur.getX(), ll.getY());
            
            if(ll.equalsXY(ur))
            {
                m_isPoint = true;
                m_pt = ll;
                m_edges = null;
                if(!m_isCartesian)
                {
                    m_transPt = SphericalOps.to3DFromLL(m_pt);
                }
                else
                {
                    m_transPt = null;
                }
            }
            else
            {
                m_isPoint = false;
                m_pt = null;
                m_transPt = null;
                // Edges are stored as left (ll to ul), top (ul to ur), right (ur to lr) and bottom
                // (lr to ll). The static distance helper relies on these indexes 0 to 3.
                m_edges = new ArrayList<Edge>(4);
                m_edges.add(new Edge(ll, ul, m_isCartesian));
                m_edges.add(new Edge(ul, ur, m_isCartesian));
                m_edges.add(new Edge(ur, lr, m_isCartesian));
                m_edges.add(new Edge(lr, ll, m_isCartesian));
            }
		}
		
		public boolean isPoint()
		{
			return m_isPoint;
		}
        
        public boolean isCartesian()
        {
            return m_isCartesian;
        }
		
		public DirectPosition getPoint()
		{
			return m_pt;
		}
        
        public DirectPosition getTransPoint()
        {
            return m_transPt;
        }
		
		public List<Edge> getEdges()
		{
			return m_edges;
		}
		
        /**
         * Compute the distance between two edge list.  The algorithm will short-cut
         * if the edge distance computation yields an intersection.
         *  
         * @param edges edges against which to compute the distance
         * @return the computed distance result
         */
		public DistanceResult distance(EdgeList edges)
		{
			// When only one side is a point, the static point-to-edges helper handles it,
			// whichever side holds the point.
			if(isPoint() && !edges.isPoint())
			{
				DirectPosition pt = getPoint();
				return distance(pt, edges.getEdges());
			}
			
			if(!isPoint() && edges.isPoint())
			{
				DirectPosition pt = edges.getPoint();
				return distance(pt, getEdges());
			}
			
			// Two points are measured directly, planar or on their precomputed 3D forms.
			if(isPoint() && edges.isPoint())
			{
                if(m_isCartesian)
                {
                    return CartesianOps.distance(getPoint(), edges.getPoint());
                }
                return SphericalOps.distance(getTransPoint(), edges.getTransPoint());
			}
			
			// Compares all 16 edge pairs and keeps the smallest proxy distance. The starting value
			// is whatever proxy distance a new DistanceResult holds.
			DistanceResult prev = new DistanceResult();
			for(Edge edge1: getEdges())
			{
				for(Edge edge2: edges.getEdges())
				{
					DistanceResult cur = edge1.distance(edge2);
					if(cur.getProxyDistance2() < prev.getProxyDistance2())
					{
                        prev.setProxyDistance2(cur.getProxyDistance2());
                        // The flag passed is true for spherical edges, matching how Edge marks
                        // points it has converted to 3D.
                        prev.setA(cur.getA(), !edge1.isCartesian());
                        prev.setB(cur.getB(), !edge1.isCartesian());
						// A proxy distance of zero means the edges touch, and nothing can be
						// smaller, so the search stops here.
						if(prev.getProxyDistance2() <= 0.0) { return prev; }
					}
				}
			}

			return prev;
		}
		
		/**
		 * Index 0 starts at the lower-left corner and index 2 starts at the upper-right corner.
		 * The point's side of the box picks one edge: left of the box uses the left edge, right of
		 * it the right edge, below it the bottom edge, otherwise the top edge. For example, box
		 * (0,0)-(10,10) and point (5,-3) give the bottom edge and B = (5,0).
		 */
		private static DistanceResult distance(DirectPosition pt, List<Edge> edgeList)
		{
            DirectPosition ll = edgeList.get(0).getPoint1();
			DirectPosition ur = edgeList.get(2).getPoint1();
			
			//Assume northing/easting ordering
			DistanceResult result = new DistanceResult();
			result.setA(pt);
			// The proxy distance here is the constant 100.0; only the nearest point B is taken
			// from the geometry.
			result.setProxyDistance2(100.0);
			if(pt.getX() < ll.getX())
			{
				result.setB(edgeList.get(0).getClosestPt(pt));
			}
			else if(pt.getX() > ur.getX())
			{
				result.setB(edgeList.get(2).getClosestPt(pt));
			}
			else if(pt.getY() < ll.getY())
			{
				result.setB(edgeList.get(3).getClosestPt(pt));
			}
			else
			{
				result.setB(edgeList.get(1).getClosestPt(pt));
			}
			return result;
		}
	}
	
	/**
     * A convenience class for handling edges.
	 */
	private static final class Edge
	{
		private final DirectPosition m_pt1;
		private final DirectPosition m_pt2;
		private final DoubleRect m_bounds;
		/**
		 * True when both ends share a Y value. A zero-length edge counts as vertical because X
		 * equality is tested first. The constructor rejects diagonal edges.
		 */
		private final boolean m_isHorizontal;
        private final boolean m_isCartesian;
        /**
         * 3D forms of the two endpoints, computed on first use by getTransA and getTransB and then
         * cached.
         */
        private DirectPosition m_transA;
        private DirectPosition m_transB;
		
		public Edge(DirectPosition pt1, DirectPosition pt2, boolean isCartesian)
		{
			m_pt1 = pt1;
			m_pt2 = pt2;
			m_bounds = new DoubleRect(pt1, pt2);
            m_isCartesian = isCartesian;
			
			if(getPoint1().getX() == getPoint2().getX())
			{
				m_isHorizontal = false;
			}
			else if(getPoint1().getY() == getPoint2().getY())
			{
				m_isHorizontal = true;
			}
			else
			{
				throw new IllegalArgumentException("Not a horizontal or vertical edge.");
            }
        }
        
        public boolean isCartesian()
        {
            return m_isCartesian;
        }
		
        public DirectPosition getTransA()
        {
            if(m_transA == null) { m_transA = SphericalOps.to3DFromLL(m_pt1); }
            return m_transA;
        }

        public DirectPosition getTransB()
        {
            if(m_transB == null) { m_transB = SphericalOps.to3DFromLL(m_pt2); }
            return m_transB;
        }

		public DirectPosition getPoint1()
		{
			return m_pt1;
		}

		public DirectPosition getPoint2()
		{
			return m_pt2;
		}

		public DoubleRect getBounds()
		{
			return m_bounds;
		}
		
		/**
		 * Measures from pt to its nearest point on this edge. Spherical mode converts both points
		 * to 3D and marks the result's points as 3D.
		 */
		public DistanceResult distance(final DirectPosition pt)
		{
            DirectPosition projected_pt = getClosestPt(pt);            
            DistanceResult result;
            if(m_isCartesian)
            {
			    result = CartesianOps.distance(pt, projected_pt);
            }
            else
            {
                DirectPosition projected_pt3D = SphericalOps.to3DFromLL(projected_pt);
                DirectPosition pt3D = SphericalOps.to3DFromLL(pt);
                result = SphericalOps.distance(pt3D, projected_pt3D);
                result.setA(pt3D, true);
                result.setB(projected_pt3D, true);
            }
			return result;
		}
		
		/**
		 * Clamps pt onto the edge along the edge's own axis, whichever way the edge runs. For
		 * example, horizontal edge (0,5) to (10,5) maps (12,1) to (10,5) and (4,1) to (4,5).
		 */
		public DirectPosition getClosestPt(DirectPosition pt)
        {
            DirectPosition projected_pt;
            if(m_isHorizontal)
            {
                if(getPoint1().getX() < getPoint2().getX())
                {
                    if(pt.getX() < getPoint1().getX())
                    {
                        projected_pt = getPoint1();
                    }
                    else if(pt.getX() > getPoint2().getX())
                    {
                        projected_pt = getPoint2();
                    }
                    else
                    {
                        projected_pt = new DirectPosition(pt.getX(), getPoint1().getY());
                    }
                }
                else
                {
                    if(pt.getX() < getPoint2().getX())
                    {
                        projected_pt = getPoint2();
                    }
                    else if(pt.getX() > getPoint1().getX())
                    {
                        projected_pt = getPoint1();
                    }
                    else
                    {
                        projected_pt = new DirectPosition(pt.getX(), getPoint1().getY());
                    }
                }
            }
            else
            {
                if(getPoint1().getY() < getPoint2().getY())
                {
                    if(pt.getY() < getPoint1().getY())
                    {
                        projected_pt = getPoint1();
                    }
                    else if(pt.getY() > getPoint2().getY())
                    {
                        projected_pt = getPoint2();
                    }
                    else
                    {
                        projected_pt = new DirectPosition(getPoint1().getX(), pt.getY());
                    }
                }
                else
                {
                    if(pt.getY() < getPoint2().getY())
                    {
                        projected_pt = getPoint2().getCopy();
                    }
                    else if(pt.getY() > getPoint1().getY())
                    {
                        projected_pt = getPoint1().getCopy();
                    }
                    else
                    {
                        projected_pt = new DirectPosition(getPoint1().getX(), pt.getY());
                    }
                }
            }
            return projected_pt;
        }

		public DistanceResult distance(Edge right)
		{
			DistanceResult result = new DistanceResult();
			
			// Overlapping bounds mean the edges touch or cross, so the distance is zero, with this
			// edge's first point as both ends.
			if(getBounds().intersects(right.getBounds()))
			{
				result.setA(getPoint1());
				result.setB(getPoint1());
				result.setProxyDistance2(0.0);
				return result;
			}
			
			// Otherwise the result is the smallest of four endpoint-to-edge distances. In these
			// first two checks the distance runs from right's endpoint to this edge, so A and B
			// are swapped to keep A on this edge and B on right.
			DistanceResult current = distance(right.getPoint1());
			result.setA(current.getB(), !m_isCartesian);
            result.setB(current.getA(), !m_isCartesian);
			result.setProxyDistance2(current.getProxyDistance2());
			
			current = distance(right.getPoint2());
			if(current.getProxyDistance2() < result.getProxyDistance2())
			{
				result.setA(current.getB(), !m_isCartesian);
				result.setB(current.getA(), !m_isCartesian);
				result.setProxyDistance2(current.getProxyDistance2());
			}
			
			current = right.distance(getPoint1());
			if(current.getProxyDistance2() < result.getProxyDistance2())
			{
				// When one of this edge's own endpoints is nearest, A becomes that endpoint, or
				// its cached 3D form in spherical mode.
				result.setA(m_isCartesian ? getPoint1() : getTransA(), !m_isCartesian);
				result.setB(current.getB(), !m_isCartesian);
				result.setProxyDistance2(current.getProxyDistance2());
			}
			
			current = right.distance(getPoint2());
			if(current.getProxyDistance2() < result.getProxyDistance2())
			{
				result.setA(m_isCartesian ? getPoint2() : getTransB(), !m_isCartesian);
				result.setB(current.getB(), !m_isCartesian);
				result.setProxyDistance2(current.getProxyDistance2());
			}
			
			return result;
        }
	}
}
