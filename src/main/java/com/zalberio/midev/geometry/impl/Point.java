package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.MValue;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.Code;

/**
 * A point geometry located at a single coordinate within a coordinate system.
 */
public class Point extends FeatureGeometry implements IPoint
{
// **********************************************************************
// Private Instance Data
// **********************************************************************
	private final DirectPosition m_dp;

// **********************************************************************
// Constructors
// **********************************************************************	
	
	public Point(SpatialInfo si, DirectPosition dp){
		super(si);
		// The position is stored without copying; every accessor that hands it out returns a copy
		// instead.
		m_dp = dp;
	}

// **********************************************************************
// Public Methods
// **********************************************************************
	
	/**
	 * @return A DirectPosition describing this Point.
	 */
	@Override
    public DirectPosition getDirectPosition(){
		return m_dp.getCopy();
	}
	
	/**
	 * @return A copy of this Point.
	 */
	@Override
    public Point getCopy(){
		return new Point(this.getSpatialInfo(),new DirectPosition(m_dp));
	}

	/**
	* @return A copy of this point, transformed into a different CoordSys.
	* @param crs The coordinate system in which to create a copy.
	*/
	@Override
    public Point getCopy(CoordSys crs){
		final DirectPosition dp = new DirectPosition();
		// The position is transformed into a fresh DirectPosition, so this point's own position is
		// never altered.
		final CoordTransform dpt = this.getCoordSys().createCoordTransform(crs);
		dpt.transform(m_dp,dp);
		// A new SpatialInfo is always built here even when crs matches, keeping the existing Z
		// unit and tolerance.
		final SpatialInfo si = new SpatialInfo(crs,getSpatialInfo().getZUnit(),getSpatialInfo().getToleranceLength());
		return new Point(si,dp);
	}

	/**
	 * @return false, as a point is never an empty set.
	 */
	@Override
    public boolean isEmpty(){
		return false;
	}
	
	/**
	 * @return This Point's representative point.
	 */
	@Override
    public DirectPosition getRepresentativePoint(){
		return getDirectPosition();
	}
	
	/**
	 * Sets this Point's representative point equal to the given direct position.
	 * @param dp A direct position describing the coordinate.
	 */
	@Override
    public void setRepresentativePoint(DirectPosition dp){
		// Only a position equal to this point's own position is accepted; nothing is stored,
		// because a point is always its own representative point.
		if(!m_dp.equals(dp)){
			throw new IllegalArgumentException("The direct position (" + dp + ") is not contained by this geometry.");
		}
	}
	
	/**
	 * Initializes this Point's representative point. Since, by definition,
	 * a Point is its own representative point, this method has no functionality.
	 */
	@Override
    public void initializeRepresentativePoint(){
		;
	}
	
	/**
	 * Determines if the coordinate equals that specified.
	 * @param dp A direct position describing the coordinate.
	 * @return true if the coordinate equals that specified, false otherwise.
	 */
	@Override
    public boolean contains(DirectPosition dp){
		// Only X and Y are compared, so a position with a different Z or M still counts as
		// contained.
		return m_dp.equalsXY(dp);
	}

	/**
	 * @return The Point type.
	 */
	@Override
    public GeometryType getType(){
		return GeometryType.POINT;
	}

	/**
	 * @return The m value of this point.
	 */
	@Override
    public MValue getM(){
		return m_dp.getM();
	}
	
	/**
	 * @return The X coordinate of this point.
	 */
	@Override
    public double getX(){
		return m_dp.getX();
	}
	
	/**
	 * @return The Y coordinate of this point.
	 */
	@Override
    public double getY(){
		return m_dp.getY();
	}
	
	/**
	 * @return The Z coordinate of this point.
	 */
	@Override
    public double getZ(){
		return m_dp.getZ();
	}

	/**
	 * @return Whether this point has a Z value.
	 */
	@Override
    public boolean zSet(){
		return m_dp.zSet();
	}

	/**
	 * @return Whether this point has a Z value.
	 */
	@Override
    public boolean zAllSet(){
		return this.zSet();
	}

	/**
	 * @return Whether this point has an M value.
	 */
	@Override
    public boolean mSet(){
		return m_dp.mSet();
	}

	/**
	 * @return Whether this point has an M value.
	 */
	@Override
    public boolean mAllSet(){
		return this.mSet();
	}

	/**
	 * @return This point's dimension.
	 */
	@Override
    public int getDimension(){
		return 0;
	}

	/**
	 * Gets this point's Envelope.
	 * @return this point's Envelope.
	 */
	@Override
    public Envelope getEnvelope(){
		// The envelope has equal min and max corners, so its width and height are zero.
		return new Envelope(m_dp,m_dp,this.getSpatialInfo());
	}

	/**
	 * @return A fixed value of zero for the area of this point.
	 */
	@Override
    public Area getArea(ComputationType ct){
		// Zero is reported in square meters and meters whatever the coordinate system's units are.
		return new Area(0.0,AreaUnit.SQUARE_METER,ct);
	}

	/**
	 * @return A fixed value of zero for the perimeter of this point.
	 */
	@Override
    public Length getPerimeter(ComputationType ct){
		return new Length(0.0,LinearUnit.METER,ct);
	}
	
	/**
	 * @return A string representation of this Point.
	 */
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder("Point {");
		sb.append(m_dp).append(',');
		CoordSys coordSys = getCoordSys();
		CodeSet codes = coordSys.getCodes();
		// An EPSG code is preferred, with the mapinfo code as fallback; if neither exists, the
		// appended code is null.
		Code code = codes.getFirstCode("epsg");
		if(code == null){
			code = codes.getFirstCode("mapinfo");
		}
		sb.append(code);
		return sb.append('}').toString();
	}
}
