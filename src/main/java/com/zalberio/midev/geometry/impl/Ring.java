/*
 * Presents a closed ring of curve segments as a geometry by wrapping a closed segment list, which
 * handles segment storage, envelope, copying, reversal and line-string conversion, and pairing it
 * with spatial info. Area and perimeter are computed through measurement utilities and cached per
 * computation type, with separate slots for spherical and cartesian results. Distances along the
 * ring start at zero and end at the perimeter, and point lookup by distance is handed to the
 * measurement utilities. Copies and reversals build a new ring, so their caches start empty.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.InvalidComputationTypeException;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.operations.cartesian.contains.RingContainsPoint;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.Iterator;
import java.util.List;

public class Ring implements IRing
{
	private final ClosedCurveSegmentList m_closedCurveSegmentList;
	private final SpatialInfo m_spatialInfo;

	/**
	 * Null until the first getPerimeter or getArea call for that computation type; once filled,
	 * they are returned as is on later calls.
	 */
	private Length m_sphericalPerimeter = null;
	private Length m_cartesianPerimeter = null;

	private Area  m_sphericalArea = null;
	private Area  m_cartesianArea = null;
	
	// ClosedCurveSegmentList handles most of the logic, so we just need to wrap it
	public Ring(SpatialInfo si, CurveSegment cs) throws InvalidGeometryException
	{
		m_spatialInfo = si;
		m_closedCurveSegmentList = new ClosedCurveSegmentList(cs);
	}

	public Ring(SpatialInfo si, List<CurveSegment> curveSegments) throws InvalidGeometryException
	{
		m_spatialInfo = si;
		m_closedCurveSegmentList = new ClosedCurveSegmentList(curveSegments);
	}

	/**
	 * Wraps an existing segment list without copying it; getCopy and reverse use it to pass in
	 * freshly produced lists.
	 */
	private Ring( SpatialInfo  si, ClosedCurveSegmentList ccsl )
	{
		m_spatialInfo = si;
		m_closedCurveSegmentList = ccsl;
	}

	public Area getArea(ComputationType ct)
	{
		Area area;
		switch (ct)
		{
			case SPHERICAL:
				// The assignment inside the conditional stores the newly computed area, so the
				// measurement runs once per type. Any type other than spherical or cartesian
				// throws.
				area = (m_sphericalArea == null ? m_sphericalArea = MeasurementUtilities.area(this, ct) : m_sphericalArea);
				break;
			case CARTESIAN:
				area = (m_cartesianArea == null ? m_cartesianArea = MeasurementUtilities.area(this, ct) : m_cartesianArea);
				break;
			default:
				throw new InvalidComputationTypeException(ct);
		}
		return area;
	}

	public Length getPerimeter(ComputationType ct)
	{
		Length len;
		switch (ct)
		{
			case SPHERICAL:
				// Same caching pattern as getArea, with its own pair of slots.
				len = (m_sphericalPerimeter == null ? m_sphericalPerimeter = MeasurementUtilities.perimeter(this, ct) : m_sphericalPerimeter);
				break;
			case CARTESIAN:
				len = (m_cartesianPerimeter == null ? m_cartesianPerimeter = MeasurementUtilities.perimeter(this, ct) : m_cartesianPerimeter);
				break;
			default:
				throw new InvalidComputationTypeException(ct);
		}
		return len;
	}

	public int getCurveSegmentCount()
	{
		return m_closedCurveSegmentList.size();
	}

	public ICurveSegment getCurveSegment(int i)
	{
		return m_closedCurveSegmentList.getCurveSegment(i);
	}

	public Iterator<ICurveSegment> iterator()
	{
		return new _CurveSegmentIterator(m_closedCurveSegmentList.iterator());
	}

	/**
	 * Adapts the segment list's iterator to the ICurveSegment interface. Removal is refused, so
	 * the ring's segments cannot be dropped through iteration.
	 */
	private static class _CurveSegmentIterator implements Iterator<ICurveSegment>
	{
		private final Iterator<CurveSegment> m_iter;

		private _CurveSegmentIterator(Iterator<CurveSegment> iter)
		{
			m_iter = iter;
		}

		public boolean hasNext()
		{
			return m_iter.hasNext();
		}

		public ICurveSegment next()
		{
			return m_iter.next();
		}

		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public Ring getCopy()
	{
		// Copying to the ring's own coordinate system still copies the segment list.
		return getCopy( getSpatialInfo().getCoordSys() );
	}

	@Override
	public Ring getCopy(CoordSys csys)
	{
		SpatialInfo si = getSpatialInfo();
		// The spatial info is reused when the target system is equivalent; otherwise it is rebuilt
		// with the same z unit and tolerance.
		if ( !csys.equivalent( si.getCoordSys() ) )
		{   // replace old coordsys with new one
			si = new SpatialInfo( csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength() );
		}
		return new Ring( si, m_closedCurveSegmentList.getCopy( csys ) );
	}

	/**
	 * Returns a copy of this <code>Ring</code> with the direction reversed.  Clockwise becomes
	 * counter clockwise and vice versa.
	 *
	 * @return  a reversed copy of this <code>Ring</code>
	 */
	public Ring reverse()
	{
		// The reversed ring is a new object, so it recomputes area and perimeter rather than
		// sharing this ring's cache.
		return new Ring( getSpatialInfo(), m_closedCurveSegmentList.reverse() );
	}

	public boolean zSet()
	{
		return m_closedCurveSegmentList.zSet();
	}

	public boolean zAllSet()
	{
		return m_closedCurveSegmentList.zAllSet();
	}

	public boolean mSet()
	{
		return m_closedCurveSegmentList.mSet();
	}

	public boolean mAllSet()
	{
		return m_closedCurveSegmentList.mAllSet();
	}

	public int getDimension()
	{
		return 2;
	}

	public Envelope getEnvelope()
	{
		return m_closedCurveSegmentList.getEnvelope();
	}

	public boolean isEmpty()
	{
		return m_closedCurveSegmentList.size() == 0;
	}

	public GeometryType getType()
	{
		return GeometryType.RING;
	}

	public boolean contains(DirectPosition dp)
	{
		// Points on the boundary count as contained.
		return RingContainsPoint.containsWithBoundary(this, dp);
	}

	public LineString asLineString()
	{
		return m_closedCurveSegmentList.asLineString();
	}

	public LineString asLineString(Length maxSpacing, Length maxOffset)
	{
		return m_closedCurveSegmentList.asLineString(maxSpacing,maxOffset);
	}

	public DirectPosition getStartPosition()
	{
		return m_closedCurveSegmentList.getStartPosition();
	}

	public DirectPosition getEndPosition()
	{
		return m_closedCurveSegmentList.getEndPosition();
	}

	public boolean isLinear()
	{
		return m_closedCurveSegmentList.isLinear();
	}

	public Length getStartDistance(ComputationType ct)
	{
		LinearUnit lu = CoordSysUtilities.getLinearUnit( getCoordSys() );
		// When the coordinate system has no linear unit, the zero start distance is expressed in
		// meters.
		if ( lu == null )
		{   // return meters
			lu =  LinearUnit.METER;
		}
		return new Length( 0.0, lu, ct );
	}

	public Length getEndDistance(ComputationType ct)
	{
		// The end distance equals the perimeter, so the distance range along the ring runs from
		// zero at the start position to the perimeter at the end, for the same computation type.
		return getPerimeter( ct );
	}

	public DirectPosition getPointForDistance(Length len)
	{
		return MeasurementUtilities.getPointAtDistance( this, len );
	}

	public SpatialInfo getSpatialInfo()
	{
		return m_spatialInfo;
	}

	public CoordSys getCoordSys()
	{
		return m_spatialInfo.getCoordSys();
	}

	public boolean isTransient()
	{
		return false;
	}

}
