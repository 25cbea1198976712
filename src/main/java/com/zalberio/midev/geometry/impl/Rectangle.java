/*
 * Holds an axis-aligned rectangle as two corner positions, normalized at construction so the
 * lower-left corner has the minimum x and y and the upper-right corner has the maximum. Area and
 * perimeter come from a closed five-point multipolygon that is rebuilt from the corners on each
 * call. Width and height are measured along edges, using the coordinate system and the computation
 * type. A representative point is computed from the centroid on first request and cached until it
 * is set or reinitialized.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.DoubleRect;

public final class Rectangle extends FeatureGeometry implements IRectangle
{
	/**
	 * Minimum corner; the constructor ensures each of its coordinates is no greater than the
	 * matching one in m_ur, and the accessors return copies.
	 */
	private final DirectPosition m_ll;
	private final DirectPosition m_ur;

	//
	// representative point
	//
	private DirectPosition m_representativePoint = null;

	public Rectangle(SpatialInfo si, final DirectPosition ll, final DirectPosition ur)
	{
		super(si);
		// Normalize the corners per axis. Mixed example: ll=(5,1) and ur=(2,4) fail both ordered
		// tests, so the min/max branch yields lower-left (2,1) and upper-right (5,4). The inputs
		// are copied, so later changes made by the caller do not reach this rectangle.
		if (ll.getX() <= ur.getX() && ll.getY() <= ur.getY())
		{
			// corners were provided in the right order
			m_ll = new DirectPosition(ll);
			m_ur = new DirectPosition(ur);
		}
		else if (ll.getX() > ur.getX() && ll.getY() > ur.getY())
		{
			// corners were provided in reverse order
			m_ll = new DirectPosition(ur);
			m_ur = new DirectPosition(ll);
		}
		else
		{
			// corners are mixed, so take min/max per axis
			m_ll = new DirectPosition(Math.min(ll.getX(), ur.getX()), Math.min(ll.getY(), ur.getY()));
			m_ur = new DirectPosition(Math.max(ll.getX(), ur.getX()), Math.max(ll.getY(), ur.getY()));
		}
	}

	// copy constructor
	Rectangle(Rectangle rect)
	{
		// Reuses the normalizing constructor. The cached representative point is not carried over
		// and will be recomputed on demand.
		this(rect.getSpatialInfo(), rect.getLowerLeft(), rect.getUpperRight());
	}

	public DirectPosition getLowerLeft() 
	{
		return m_ll.getCopy();
	}

	public DirectPosition getUpperRight() 
	{
		return m_ur.getCopy();
	}

	public Length getWidth(ComputationType ct)
	{
		// The bottom edge runs from lower-left to a lower-right corner built from the upper-right
		// x and the lower-left y.
		DirectPosition lowerRight = new DirectPosition(m_ur.getX(), m_ll.getY());
		return MeasurementUtilities.length(m_ll, lowerRight, getCoordSys(), ct);
	}

	public Length getHeight(ComputationType ct)
	{
		// Height is measured up the left edge, from lower-left to the upper-left corner.
		DirectPosition upperLeft = new DirectPosition(m_ll.getX(), m_ur.getY());
		return MeasurementUtilities.length(m_ll, upperLeft, getCoordSys(), ct);
	}

	public Area getArea(ComputationType ct)
	{
		return asMultiPolygon().getArea(ct);
	}

	public Length getPerimeter(ComputationType ct)
	{
		return asMultiPolygon().getPerimeter(ct);
	}

    public MultiPolygon asMultiPolygon()
    {
    	// construct multipolygon
        double[] xArray =  {m_ll.getX(), m_ll.getX(), m_ur.getX(), m_ur.getX(), m_ll.getX()};
        // Paired with the x array, the vertices run lower-left, upper-left, upper-right,
        // lower-right, then repeat lower-left to close the ring.
        double[] yArray =  {m_ll.getY(), m_ur.getY(), m_ur.getY(), m_ll.getY(), m_ll.getY()};
        
        DirectPositionArray dpa = new DirectPositionArray(xArray, yArray, xArray.length);
        LineString ls = new LineString(getSpatialInfo(), dpa);
        return new MultiPolygon(getSpatialInfo(), ls);
    }


    public DirectPosition getRepresentativePoint() throws InvalidGeometryException
	{
		if (isEmpty())
			throw new InvalidGeometryException("Cannot get representative point of an empty geometry.");
		// Computed lazily on first request; a copy is returned so callers cannot move the cached
		// point.
		if (m_representativePoint == null)
			initializeRepresentativePoint();
		return m_representativePoint.getCopy();
	}	

	public void setRepresentativePoint(DirectPosition dp) throws InvalidGeometryException, InvalidGeometryOperationException
	{
		if (isEmpty())
			throw new InvalidGeometryException("Cannot set representative point of an empty geometry.");
		if (!contains(dp))
			throw new InvalidGeometryOperationException("The direct position ("+dp+") is not contained by this geometry.");
		// Reuses the cached instance when there is one; otherwise stores a new position built from
		// dp.
		if (m_representativePoint == null)
			m_representativePoint = new DirectPosition(dp);
		else	
			m_representativePoint.set(dp);
	}

	public void initializeRepresentativePoint()
	{
		if (m_representativePoint == null)
			m_representativePoint = CentroidUtilities.calculateCentroid(this);
		else 
			m_representativePoint.set(CentroidUtilities.calculateCentroid(this));
	}

    public boolean zSet()
    {
    	return m_ll.zSet() || m_ur.zSet();
    }

    public boolean zAllSet()
    {
    	return m_ll.zSet() && m_ur.zSet();
    }

    public boolean mSet()
    {
    	return m_ll.mSet() || m_ur.mSet();
    }

    public boolean mAllSet()
    {
    	return m_ll.mSet() && m_ur.mSet();
    }

	public int getDimension()
	{
		return 2;
	}
	
	public Envelope getEnvelope()
	{
		return new Envelope(m_ll, m_ur, getSpatialInfo());
	}

    public boolean isEmpty()
    {
    	return false;
    }

	public GeometryType getType()
	{
		return GeometryType.RECTANGLE;
	}
	
	public boolean contains(DirectPosition dp)
	{
		return getEnvelope().contains(dp);
	}

	public Rectangle getCopy()
	{
		return new Rectangle(this);
	}

	public Rectangle getCopy(CoordSys csys)
	{
		// The corner box is transformed as a whole, and the new rectangle is built from the min
		// and max of the result. It takes the target coordinate system but keeps the current z
		// unit and tolerance.
		CoordTransform dpXform = getCoordSys().createCoordTransform(csys);
		DoubleRect rect = new DoubleRect( m_ll.getX(), m_ll.getY(), m_ur.getX(), m_ur.getY() );
		rect = dpXform.transform(rect);
		SpatialInfo si = new SpatialInfo( csys, getSpatialInfo().getZUnit(), getSpatialInfo().getToleranceLength() );
		return new Rectangle( si, new DirectPosition( rect.getMinX(), rect.getMinY() ),
							  new DirectPosition( rect.getMaxX(), rect.getMaxY() ) );
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder( "Rectangle {" );
		sb.append(m_ll).append(',');
		sb.append(m_ur).append(',');
		// add the epsg or mapinfo code, if available
		CoordSys coordSys = getCoordSys();
		CodeSet codes = coordSys.getCodes();
		// Prefers an EPSG code and falls back to a MapInfo code. If neither exists, null is
		// appended and prints as "null", as in Rectangle {ll,ur,null}.
		Code code = codes.getFirstCode( "epsg" );
		if ( code == null )
		{
			code = codes.getFirstCode( "mapinfo" );
		}
		sb.append( code );
		return sb.append('}').toString();
	}

}
