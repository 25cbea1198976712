package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.InvalidComputationTypeException;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.operations.cartesian.contains.CartesianContains;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implements 2-dimensional polygons which have a shell (exterior ring) and 
 * zero or more interior rings.
 */
public class Polygon implements IPolygon
{
// **********************************************************************
// Private Instance Data
// **********************************************************************
	private final Ring m_outerRing;
	/**
	 * Stored without copying, so the caller's list is shared; the single-ring constructor passes
	 * an immutable empty list here.
	 */
	private final List<Ring> m_innerRings;
	private final SpatialInfo m_spatialInfo;
	/**
	 * Cached per computation type on first request and never cleared, so the rings must not change
	 * afterwards.
	 */
	private Length m_sphericalPerimeter = null;
	private Length m_cartesianPerimeter = null;
	private Area m_sphericalArea = null;
	private Area m_cartesianArea = null;

// **********************************************************************
// Constructors
// **********************************************************************	
	
	/**
	 * Constructs a new Polygon with the given outer ring.
	 * @param si Spatial information for this geometry.
	 * @param outerRing The polygon's outer ring.
	 */
	public Polygon(SpatialInfo si, Ring outerRing){
		this(si,outerRing,Collections.<Ring>emptyList());
	}

	/**
	 * Constructs a new Polygon with the given outer and inner rings.
	 * @param si Spatial information for this geometry.
	 * @param outerRing The polygon's outer ring.
	 * @param innerRings The polygon's inner rings.
	 */
	public Polygon(SpatialInfo si, Ring outerRing, List<Ring> innerRings)
	{
		m_spatialInfo = si;
		m_outerRing = outerRing;
		m_innerRings = innerRings;
	}
	
// **********************************************************************
// Public Methods
// **********************************************************************
	
	/**
	 * @return A copy of this Polygon's definition.
	 */
	@Override
    public Polygon getCopy(){
		return getCopy(getSpatialInfo().getCoordSys());
	}
	
	/**
	 * @return A copy of this Polygon's definition.
	 */
	@Override
    public Polygon getCopy(CoordSys csys){
		// Both outer and inner rings are copied into csys; the cached measurements are not copied.
		List<Ring> newInnerRings = new ArrayList<Ring>(getInteriorRingCount());
		for(Ring r : m_innerRings){
			newInnerRings.add(r.getCopy(csys));
		}
		SpatialInfo si = this.getSpatialInfo();
		// A new SpatialInfo is made only when the coordinate system differs, keeping the Z unit
		// and tolerance.
		if (!csys.equivalent(si.getCoordSys())){
			si = new SpatialInfo(csys,this.getSpatialInfo().getZUnit(),this.getSpatialInfo().getToleranceLength());
		}
		return new Polygon(si,m_outerRing.getCopy(csys),newInnerRings);
	}

	/**
	 * Determines if a coordinate lies within this polygon.
	 * @param dp A direct position describing the coordinate.
	 * @return true if the coordinate is on the interior, false otherwise.
	 */
	@Override
    public boolean contains(DirectPosition dp){
		return CartesianContains.contains(this,dp);
	}

	/**
	 * @return The area occupied by this polygon using the given computation type.
	 */
	@Override
    public Area getArea(ComputationType ct){
		switch(ct){
			case SPHERICAL:{
				if(m_sphericalArea == null){
					m_sphericalArea = MeasurementUtilities.area(this,ct);
				}
				return m_sphericalArea;
			}
			case CARTESIAN:{
				if(m_cartesianArea == null){
					m_cartesianArea = MeasurementUtilities.area(this,ct);
				}
				return m_cartesianArea;
			}
			default:{
				throw new InvalidComputationTypeException(ct);
			}
		}
	}
	
	/**
	 * @return This polygon's exterior ring.
	 */
	@Override
    public Ring getExteriorRing(){
		return m_outerRing;
	}
	
	/**
	 * @return An interator over the polygon's interior rings.
	 */
	@Override
    public Iterator<IRing> getInteriorRingIterator(){
		return new _RingIterator(m_innerRings.iterator());
	}
	
	/**
	 * @return The number of interior rings of this polygon.
	 */
	@Override
    public int getInteriorRingCount(){
		return m_innerRings.size();
	}

	/**
	 * @return The perimeter of this polygon using the given computation type.
	 */
	@Override
    public Length getPerimeter(ComputationType ct){
		switch(ct){
			case SPHERICAL:{
				if(m_sphericalPerimeter == null){
					m_sphericalPerimeter = MeasurementUtilities.perimeter(this,ct);
				}
				return m_sphericalPerimeter;
			}
			case CARTESIAN:{
				if(m_cartesianPerimeter == null){
					m_cartesianPerimeter = MeasurementUtilities.perimeter(this,ct);
				}
				return m_cartesianPerimeter;
			}
			default:{
				throw new InvalidComputationTypeException(ct);
			}
		}
	}
	
	/**
	 * @return Whether this polygon has a Z value for any of its points.
	 */
	@Override
    public boolean zSet(){
		// The outer ring is checked first, and the loop over inner rings stops as soon as any ring
		// has Z.
		boolean bZSet = m_outerRing.zSet();
		Iterator<IRing> iter = this.getInteriorRingIterator();
		while(iter.hasNext() && !bZSet){
			bZSet = iter.next().zSet();
		}
		return bZSet;
	}
	
	/**
	 * @return Whether this polygon has a Z value for all of its points.
	 */
	@Override
    public boolean zAllSet(){
		// Unlike MultiPolygon, there is no empty check, so the result rests on the outer ring even
		// when it is empty.
		boolean bZAllSet = m_outerRing.zAllSet();
		Iterator<IRing> iter = this.getInteriorRingIterator();
		while(iter.hasNext() && bZAllSet){
			bZAllSet = iter.next().zAllSet();
		}
		return bZAllSet;
	}
	
	/**
	 * @return Whether this polygon has an M value for any of its points.
	 */
	@Override
    public boolean mSet(){
		boolean bMSet = m_outerRing.mSet();
		Iterator<IRing> iter = this.getInteriorRingIterator();
		while(iter.hasNext() && !bMSet){
			bMSet = iter.next().mSet();
		}
		return bMSet;
	}
	
	/**
	 * @return Whether this polygon has an M value for all of its points.
	 */
	@Override
    public boolean mAllSet(){
		boolean bMAllSet = m_outerRing.mAllSet();
		Iterator<IRing> iter = this.getInteriorRingIterator();
		while(iter.hasNext() && bMAllSet){
			bMAllSet = iter.next().mAllSet();
		}
		return bMAllSet;
	}
	
	/**
	 * @return The dimension of this polygon.
	 */
	@Override
    public int getDimension(){
		return 2;
	}

	/**
	 * @return This polygon's bounding box.
	 */
	@Override
    public Envelope getEnvelope(){
		// Only the outer ring is used, because inner rings lie within it and cannot widen the
		// bounds.
		return m_outerRing.getEnvelope();
	}

	/**
	 * @return Whether this polygon is an empty set.
	 */
	@Override
    public boolean isEmpty(){
		// Emptiness is decided by the outer ring alone; inner rings are not consulted.
		return m_outerRing.isEmpty();
	}

	/**
	 * @return The type of this polygon.
	 */
	@Override
    public GeometryType getType(){
		return GeometryType.POLYGON;
	}

	/**
	 * @return Spatial information for this geometry.
	 */
	@Override
    public SpatialInfo getSpatialInfo(){
		return m_spatialInfo;
	}
	
	/**
	 * @return The coordinate system for this geometry.
	 */
	@Override
    public CoordSys getCoordSys(){
		return m_spatialInfo.getCoordSys();
	}

	/**
	 * @return Whether or not this polygon is transient.
	 */
	@Override
    public boolean isTransient() {
		return false;
	}

	/**
	 * Private static class that iterates over the interior rings of a polygon.
	 */
	private static class _RingIterator implements Iterator<IRing>{
		private final Iterator<Ring> m_iter;
		
		private _RingIterator(Iterator<Ring> iter){
			m_iter = iter;
		}
		
		@Override
		public boolean hasNext(){
			return m_iter.hasNext();
		}
		
		@Override
		public IRing next(){
			return m_iter.next();
		}
		
		@Override
		public void remove(){
			throw new UnsupportedOperationException();
		}
	}
}
