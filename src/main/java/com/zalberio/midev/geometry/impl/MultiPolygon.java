package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.InvalidComputationTypeException;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.operations.cartesian.contains.CartesianContains;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Purpose: Implements 2-dimensional polygons consisting of zero or more
 * polygons, each of which may have zero or more interior rings.
 */
public class MultiPolygon extends FeatureGeometry implements IMultiPolygon
{
// **********************************************************************
// Private Instance Data
// **********************************************************************
	private final List<Polygon> m_polygonList = new ArrayList<Polygon>();
	/**
	 * Filled lazily by initializeRepresentativePoint or set explicitly, and never filled while the
	 * polygon list is empty.
	 */
	private DirectPosition m_representativePoint = null;
	/**
	 * Perimeter and area are cached per computation type on first request; nothing here clears
	 * them, so the polygon list must not change after a value is read.
	 */
	private Length m_sphericalPerimeter = null;
	private Length m_cartesianPerimeter = null;
	private Area m_sphericalArea = null;
	private Area m_cartesianArea = null;
	/**
	 * Either supplied by the constructor or built on first getEnvelope call; a supplied envelope
	 * is trusted as is and never checked against the polygons.
	 */
	private Envelope m_envelope = null;

// **********************************************************************
// Constructors
// **********************************************************************

	/**
	 * Constructs a new "empty set" MultiPolygon.
	 * @param si Spatial information for this geometry.
	 */
	public MultiPolygon(SpatialInfo si){
		super(si);
	}
	
	/**
	 * Constructs a new MultiPolygon consisting of a single curve segment.
	 * @param si Spatial information for this geometry.
	 */
	public MultiPolygon(SpatialInfo si, CurveSegment cs) throws InvalidGeometryException{
		// Builds a ring from the single segment and then a polygon from that ring, so the result
		// always holds exactly one polygon with no interior rings.
		this(si,new Ring(si,cs));
	}
	
	/**
	 * Constructs a new MultiPolygon consisting of a single ring.
	 * @param si Spatial information for this geometry.
	 */
	public MultiPolygon(SpatialInfo si, Ring ring){
		this(si,new Polygon(si,ring));
	}
	
	/**
	 * Constructs a new MultiPolygon consisting of a single polygon.
	 * @param si Spatial information for this geometry.
	 * @param poly Polygon to add to the multiPolygon.
	 */
	public MultiPolygon(SpatialInfo si, Polygon poly){
		super(si);
		m_polygonList.add(poly);
	}
	
	/**
	 * Constructs a new MultiPolygon.
	 * @param si Spatial information for this geometry.
	 * @param polyList List of polygons to create a multiPolygon from.
	 */
	public MultiPolygon(SpatialInfo si, List<Polygon> polyList){
		this(si,polyList,(Envelope)null);
	}
	
	/**
	 * Constructs a new MultiPolygon.
	 * @param si Spatial information for this geometry.
	 * @param polyList List of polygons to create a multiPolygon from.
	 * @param rp Representative point.
	 */
	public MultiPolygon(SpatialInfo si, List<Polygon> polyList, DirectPosition rp){
		// An empty list leaves the representative point null, so getRepresentativePoint on the
		// result still throws rather than returning a point for an empty geometry.
		this(si,polyList);
		if(!isEmpty()){
			m_representativePoint = rp;
		}
	}

	/**
	 * Constructs a new MultiPolygon.
	 * @param si Spatial information for this geometry.
	 * @param polyList List of polygons to add to the multiPolygon.
	 * @param bounds Precomputed envelope, or null to compute it on demand.
	 */
	public MultiPolygon(SpatialInfo si, List<Polygon> polyList, Envelope bounds){
		super(si);
		// The polygons are copied into this object's own list, so later changes to polyList do not
		// alter this multiPolygon, though the Polygon objects themselves are shared.
		m_polygonList.addAll(polyList);
		m_envelope = bounds;
	}

// **********************************************************************
// Public Methods
// **********************************************************************
	
	/**
	 * @return Whether this multiPolygon has a Z value for any of its points.
	 */
	@Override
	public boolean zSet(){
		// An empty multiPolygon reports no Z values, and the loop stops at the first polygon that
		// has one.
		if(isEmpty()){
			return false;
		}
		boolean bZSet = false;
		Iterator<IPolygon> iter = this.iterator();
		while(iter.hasNext() && !bZSet){
			bZSet = iter.next().zSet();
		}
		return bZSet;
	}
	
	/**
	 * @return Whether this multiPolygon has a Z value for all of its points.
	 */
	@Override
	public boolean zAllSet(){
		// An empty multiPolygon reports false here even though "all of zero polygons" would
		// otherwise be vacuously true; the loop stops at the first polygon lacking full Z.
		if(isEmpty()){
			return false;
		}
		boolean bZAllSet = true;
		Iterator<IPolygon> iter = this.iterator();
		while(iter.hasNext() && bZAllSet){
			bZAllSet = iter.next().zAllSet();
		}
		return bZAllSet;
	}
	
	/**
	 * @return Whether this multiPolygon has an M value for any of its points.
	 */
	@Override
	public boolean mSet(){
		if(isEmpty()){
			return false;
		}
		boolean bMSet = false;
		Iterator<IPolygon> iter = this.iterator();
		while(iter.hasNext() && !bMSet){
			bMSet = iter.next().mSet();
		}
		return bMSet;
	}
	
	/**
	 * @return Whether this multiPolygon has an M value for all of its points.
	 */
	@Override
	public boolean mAllSet(){
		// As with zAllSet, an empty multiPolygon reports false rather than a vacuous true.
		if(isEmpty()){
			return false;
		}
		boolean bMAllSet = true;
		Iterator<IPolygon> iter = this.iterator();
		while(iter.hasNext() && bMAllSet){
			bMAllSet = iter.next().mAllSet();
		}
		return bMAllSet;
	}
	
	/**
	 * @return The dimension of this multiPolygon.
	 */
	@Override
    public int getDimension(){
		return 2;
	}
	
	/**
	 * @return The envelope for this multiPolygon.
	 */
	@Override
    public Envelope getEnvelope(){
		// An empty multiPolygon yields an envelope built only from the spatial info, with nothing
		// extended into it.
		if(m_envelope == null){
			m_envelope = new Envelope(this.getSpatialInfo());
			Iterator<IPolygon> iter = this.iterator();
			while(iter.hasNext()){
				m_envelope.extend(iter.next().getEnvelope());
			}
		}
		// A copy is returned so that callers cannot alter the cached envelope.
		return m_envelope.getCopy();
	}
	
	/**
	 * @return Whether this multiPolygon is an "empty set."
	 */
	@Override
    public boolean isEmpty(){
		return m_polygonList.isEmpty();
	}

	/**
	 * @return The type of this multiPolygon.
	 */
	@Override
    public GeometryType getType(){
		return GeometryType.MULTI_POLYGON;
	}

	/**
	 * @return The number of polgons which make up this multiPolygon.
	 */
	@Override
    public int getPolygonCount(){
		return m_polygonList.size();
	}
	
	/**
	 * @return An iterator over the polygons which make up this multiPolygon.
	 */
	@Override
    public Iterator<IPolygon> iterator(){
		return new _PolygonIterator(m_polygonList.iterator());
	}
	
	/**
	 * Determines if a coordinate lies within this multiPolygon.
	 * @param dp A direct position describing the coordinate.
	 * @return true if the coordinate is on the interior, false otherwise.
	 */
	@Override
    public boolean contains(DirectPosition dp){
		return CartesianContains.contains(this,dp);
	}
	
	/**
	 * @return The area occupied by this multiPolygon using the given computation type.
	 */
	@Override
    public Area getArea(ComputationType ct){
		// Each computation type keeps its own cached value; any type other than spherical or
		// cartesian throws instead of computing.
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
	 * @return The perimeter of this multiPolygon using the given computation type.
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
	 * @return A copy of this multiPolygon.
	 */
	@Override
    public MultiPolygon getCopy(){
		return getCopy(getSpatialInfo().getCoordSys());
	}

	/**
	 * @return A copy of this multiPolygon.
	 */
	@Override
    public MultiPolygon getCopy(CoordSys csys){
		// Every polygon is copied into the target coordinate system; the cached measurements and
		// envelope are not carried over and are recomputed on demand.
		List<Polygon> newPolyList = new ArrayList<Polygon>(getPolygonCount());
		for(Polygon p : m_polygonList){
			newPolyList.add(p.getCopy(csys));
		}
		// The representative point is copied before any transform so that the transform, which
		// writes in place, cannot change this object's point.
		DirectPosition representativePoint = (m_representativePoint == null ? null : new DirectPosition(m_representativePoint));
		SpatialInfo si = this.getSpatialInfo();
		// A new SpatialInfo is made only when the target system differs, keeping the Z unit and
		// tolerance; otherwise the existing one is reused and the point is left untransformed.
		if (!csys.equivalent(si.getCoordSys())){
			si = new SpatialInfo(csys,this.getSpatialInfo().getZUnit(),this.getSpatialInfo().getToleranceLength());
			if(representativePoint != null){
				this.getCoordSys().createCoordTransform(csys).transform(representativePoint,representativePoint);
			}
		}
		// This goes through the constructor that drops the representative point when the polygon
		// list is empty.
		return new MultiPolygon(si,newPolyList,representativePoint);
	}
	/**
	 * @return A point guaranteed to lie on this geometry.
	 */
	@Override
    public DirectPosition getRepresentativePoint() throws InvalidGeometryException{
		if(isEmpty()){
			throw new InvalidGeometryException("Cannot get representative point of an empty geometry.");
		}
		if(m_representativePoint == null){
			initializeRepresentativePoint();
		}
		// A copy is returned so that callers cannot move the cached point.
		return m_representativePoint.getCopy();
	}
	
	/**
	 * Sets the representative point.
	 * @param dp A point guaranteed to lie on this geometry.
	 */
	@Override
    public void setRepresentativePoint(DirectPosition dp) throws InvalidGeometryException,InvalidGeometryOperationException{
		if(isEmpty()){
			throw new InvalidGeometryException("Cannot set representative point of an empty geometry.");
		}
		// A point is accepted only if it lies inside according to the cartesian containment test.
		if(!this.contains(dp)){
			throw new InvalidGeometryOperationException("The direct position (" + dp + ") is not contained by this geometry.");
		}
		if(m_representativePoint == null){
			// The point is copied, or written into the existing object, so that the caller keeps
			// no reference into this geometry.
			m_representativePoint = dp.getCopy();
		}else{
			m_representativePoint.set(dp);
		}
	}
	
	/**
	 * Initializes the representative point to the centroid of the geometry.
	 */
	@Override
    public void initializeRepresentativePoint() throws InvalidGeometryException{
		if(this.isEmpty()){
			throw new InvalidGeometryException("Cannot initialize representative point of an empty geometry.");
		}
		if(m_representativePoint == null){
			// Computes the centroid even when a point is already set, replacing any explicitly set
			// one.
			m_representativePoint = CentroidUtilities.calculateCentroid(this);
		}else{
			m_representativePoint.set(CentroidUtilities.calculateCentroid(this));
		}
	}
	
//**********************************************************************
//Private Static Classes
//**********************************************************************
	
	/**
	 * Iterates over the polygons which make up a MultiPolygon.
	 */
	private static class _PolygonIterator implements Iterator<IPolygon>{
		private final Iterator<Polygon> m_iter;
		
		private _PolygonIterator(Iterator<Polygon> iter){
			m_iter = iter;
		}
		
		@Override
		public boolean hasNext(){
			return m_iter.hasNext();
		}
		
		@Override
		public IPolygon next(){
			return m_iter.next();
		}
		
		@Override
		public void remove(){
			throw new UnsupportedOperationException();
		}
	}
}
