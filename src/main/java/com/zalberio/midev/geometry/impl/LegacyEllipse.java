/*
 * Models an ellipse inscribed in a rectangle. The envelope, dimension, emptiness and
 * representative point are handed to that rectangle. Area, perimeter and containment are computed
 * on a polygon built from asLineString at DEFAULT_RESOLUTION, so they approximate the true
 * ellipse. asMultiPolygon wraps that closed line string as a Ring.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;

public class LegacyEllipse
extends FeatureGeometry
implements ILegacyEllipse
{
	private final IRectangle m_rect ;

	public LegacyEllipse( final IRectangle rect )
	{
		super(rect.getSpatialInfo() );
		m_rect = rect ;
	}

	@Override
	public boolean zSet()
	{
		return m_rect.zSet() ;
	}

	@Override
	public boolean zAllSet()
	{
		return m_rect.zAllSet() ;
	}

	@Override
	public boolean mSet()
	{
		return m_rect.mSet() ;
	}

	@Override
	public boolean mAllSet()
	{
		return m_rect.mAllSet() ;
	}

	@Override
	public int getDimension()
	{
		return m_rect.getDimension() ;
	}

	@Override
	public Envelope getEnvelope()
	{
		return m_rect.getEnvelope();
	}

	@Override
	public boolean isEmpty()
	{
		return m_rect.isEmpty();
	}

	@Override
	public GeometryType getType()
	{
		return GeometryType.ELLIPSE ;
	}

	@Override
	public boolean contains( final DirectPosition dp )
	{
		// The test runs against the default-resolution polygon, so points near the curve between
		// samples can be classified differently than on the true ellipse.
		return asMultiPolygon().contains( dp ) ;
	}

	@Override
	public DirectPosition getRepresentativePoint() throws InvalidGeometryException
	{
		return m_rect.getRepresentativePoint();
	}

	@Override
	public void setRepresentativePoint( final DirectPosition dp )
	{
		m_rect.setRepresentativePoint(dp);
	}

	@Override
	public void initializeRepresentativePoint() throws InvalidGeometryException
	{
		m_rect.initializeRepresentativePoint() ;
	}

	@Override
	public DirectPosition getCenter()
	{
		return m_rect.getEnvelope().getCenter();
	}

	@Override
	public DirectPosition getLowerLeft()
	{
		return m_rect.getLowerLeft();
	}

	@Override
	public DirectPosition getUpperRight()
	{
		return m_rect.getUpperRight();
	}

	@Override
	public Length getXRadius()
	{
		// Returns half the rectangle width as a Length under the coordinate system's default
		// computation type, keeping the rectangle's unit.
		final ComputationType	ct = GeometryUtilities.getDefaultComputationType( getCoordSys() );
		final Length width = m_rect.getWidth(ct);
		return new Length(width.getValue() / 2, width.getUnit(), ct) ;
	}

	@Override
	public Length getYRadius()
	{
		final ComputationType	ct = GeometryUtilities.getDefaultComputationType( getCoordSys() );
		final Length height = m_rect.getHeight(ct);
		return new Length(height.getValue() / 2, height.getUnit(), ct) ;
	}

	@Override
	public Area getArea( final ComputationType ct)
	{
		return asMultiPolygon().getArea(ct);
	}

	@Override
	public Length getPerimeter( final ComputationType ct)
	{
		return asMultiPolygon().getPerimeter(ct);
	}

	@Override
	public LineString asLineString()
	{
		return asLineString( DEFAULT_RESOLUTION );
	}

	@Override
	public LineString asLineString( int resolution )
	{
		resolution = Math.max( MIN_RESOLUTION, resolution );
		resolution = Math.min( MAX_RESOLUTION, resolution );
		// The center and semi-axes come from the rectangle. For example, lower-left (0,0) and
		// upper-right (4,2) give center (2,1), a = 2 and b = 1.
		final DirectPosition c = m_rect.getEnvelope().getCenter();
		final DirectPosition ll = m_rect.getLowerLeft() ;
		final DirectPosition ur = m_rect.getUpperRight() ;
		final double a = (ur.getX() - ll.getX()) / 2 ;
		final double b = (ur.getY() - ll.getY()) / 2 ;
		// This is the angle step for resolution equal segments over a full turn. Sampling starts
		// at angle 0, the rightmost point, which is (4,1) in the example above.
		final double t = 2 * Math.PI / resolution ;
		final DirectPositionArray dpa = new DirectPositionArray(resolution+1) ;
		for ( int k=0 ; k < resolution ; k++ )
		{
			dpa.add( a * Math.cos(k*t) + c.getX(), b * Math.sin(k * t) + c.getY() ) ;
		}
		// Repeats the first point to close the outline, giving resolution+1 points in all.
		dpa.add( dpa.getDirectPosition( 0, new DirectPosition() ) ) ;
		return new LineString(getSpatialInfo(),dpa) ;
	}

	@Override
	public MultiPolygon asMultiPolygon()
	{
		return asMultiPolygon(DEFAULT_RESOLUTION);
	}

	@Override
	public MultiPolygon asMultiPolygon(final int resolution)
	{
		final LineString ls = asLineString(resolution) ;
		// The closed line string becomes the single ring of a one-polygon MultiPolygon.
		final Ring ring = new Ring(getSpatialInfo(), ls) ;
		return new MultiPolygon(getSpatialInfo(), ring ) ;
	}

	@Override
	public LegacyEllipse getCopy()
	{
		return new LegacyEllipse( m_rect.getCopy() ) ;
	}

	@Override
	public LegacyEllipse getCopy( final CoordSys csys)
	{
		return new LegacyEllipse(m_rect.getCopy(csys));
	}

}
