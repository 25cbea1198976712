/*
 * Models a rectangle whose corners are rounded by X and Y radii given as paper lengths.
 * Measurement, containment and representative-point queries go to the plain rectangle. Only
 * asMultiPolygon draws the rounded outline, by walking four quarter-oval corners in turn.
 * Constructors reject null arguments and negative radii, and a copy duplicates the rectangle while
 * sharing the radius objects.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.ArgumentValidator;

public class LegacyRoundedRectangle extends FeatureGeometry
				implements ILegacyRoundedRectangle
{
	private final PaperLength m_cornerRadiusX;
	private final PaperLength m_cornerRadiusY;
	private final Rectangle m_rect;
	public static final int TOTAL_POINTS = 40;
	private static final int NUM_OVAL_POINTS = 10;

	public LegacyRoundedRectangle(SpatialInfo si, DirectPosition ll, DirectPosition ur,
					PaperLength cornerRadiusX, PaperLength cornerRadiusY)
	{

		super(si);

        ArgumentValidator.assertNotNullReference("ll", ll);
        ArgumentValidator.assertNotNullReference("ur", ur);
        m_rect = new Rectangle(si, ll, ur);

        ArgumentValidator.assertNotNullReference("cornerRadiusX", cornerRadiusX);
        ArgumentValidator.assertNotNullReference("cornerRadiusY", cornerRadiusY);
        // Zero radii are allowed and make asMultiPolygon return the square-cornered rectangle;
        // negative radii are rejected.
        ArgumentValidator.assertNotOutOfRangeMinimum("cornerRadiusX", cornerRadiusX.getValue(), 0.0);
        ArgumentValidator.assertNotOutOfRangeMinimum("cornerRadiusY", cornerRadiusY.getValue(), 0.0);
		m_cornerRadiusX = cornerRadiusX ;
		m_cornerRadiusY = cornerRadiusY ;
	}

	LegacyRoundedRectangle( final Rectangle rect, final PaperLength cornerRadiusX, final PaperLength cornerRadiusY )
	{
		super( rect.getSpatialInfo() );
        ArgumentValidator.assertNotNullReference("rect", rect);
        m_rect = rect ;

        ArgumentValidator.assertNotNullReference("cornerRadiusX", cornerRadiusX);
        ArgumentValidator.assertNotNullReference("cornerRadiusY", cornerRadiusY);
        ArgumentValidator.assertNotOutOfRangeMinimum("cornerRadiusX", cornerRadiusX.getValue(), 0.0);
        ArgumentValidator.assertNotOutOfRangeMinimum("cornerRadiusY", cornerRadiusY.getValue(), 0.0);
        m_cornerRadiusX = cornerRadiusX ;
		m_cornerRadiusY = cornerRadiusY ;
	}

	LegacyRoundedRectangle( final LegacyRoundedRectangle rrect )
	{
		// The rectangle is copied, while the radius objects are shared with the source.
		this( rrect.m_rect.getCopy(), rrect.m_cornerRadiusX, rrect.m_cornerRadiusY );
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
		return GeometryType.ROUNDED_RECTANGLE ;
	}

	@Override
	public boolean contains( final DirectPosition dp )
	{
        ArgumentValidator.assertNotNullReference("dp", dp);
		// The test uses the full rectangle; the corner radii play no part.
		return m_rect.contains(dp) ;
	}

	@Override
	public DirectPosition getRepresentativePoint() throws InvalidGeometryException
	{
		return m_rect.getRepresentativePoint();
	}

	@Override
	public void setRepresentativePoint( final DirectPosition dp )
	{
        ArgumentValidator.assertNotNullReference("dp", dp);
		m_rect.setRepresentativePoint(dp);
	}

	@Override
	public void initializeRepresentativePoint() throws InvalidGeometryException
	{
		m_rect.initializeRepresentativePoint() ;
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
	public Length getWidth(ComputationType ct)
	{
        ArgumentValidator.assertNotNullReference("ct", ct);
		return m_rect.getWidth(ct);
	}

	@Override
	public Length getHeight(ComputationType ct)
	{
        ArgumentValidator.assertNotNullReference("ct", ct);
		return m_rect.getHeight(ct);
	}

	@Override
	public Area getArea(final ComputationType ct)
	{
        ArgumentValidator.assertNotNullReference("ct", ct);
		return m_rect.getArea(ct);
	}

	@Override
	public Length getPerimeter(final ComputationType ct)
	{
        ArgumentValidator.assertNotNullReference("ct", ct);
		return m_rect.getPerimeter(ct);
	}

	@Override
	public MultiPolygon asMultiPolygon()
	{
		// A zero in either radius leaves no oval to draw, so the square-cornered outline is used.
		if ( (m_cornerRadiusX.getValue() == 0) || (m_cornerRadiusY.getValue() == 0) )
		{
			return m_rect.asMultiPolygon() ;
		}
		DirectPositionArray dpa = new DirectPositionArray();

		// convert the corner radius x and y
		final double radX = Math.abs( m_cornerRadiusX.getValue( PaperUnit.PIXEL, 96 ) ) ;
		// Both radii are read as PaperUnit.PIXEL values through getValue(..., 96). They are then
		// applied directly as offsets in the rectangle's coordinates.
		final double radY = Math.abs( m_cornerRadiusY.getValue( PaperUnit.PIXEL, 96 ) ) ;

		// The loop runs TOTAL_POINTS+1 = 41 times; the final pass repeats the first point so the
		// outline closes.
		for ( int i=0 ; i <= TOTAL_POINTS ; i++ )
		{
			// corner this point belongs to
			final int corner = ( i * 4 / TOTAL_POINTS ) % 4;
			// The corner index (i·4/40) % 4 maps i 0–9 to 0, 10–19 to 1, 20–29 to 2 and 30–39 to
			// 3, and i = 40 wraps to 0. The walk goes upper-right, upper-left, lower-left,
			// lower-right.
			final double ovalCenterX ;
			if (corner == 0 || corner == 3)
			{
				// Each oval center is inset by one radius from its corner, so the quarter oval
				// touches both adjacent edges.
				ovalCenterX = m_rect.getUpperRight().getX() - radX ;
			}
			else
			{
				ovalCenterX = m_rect.getLowerLeft().getX() + radX ;
			}

			final double ovalCenterY ;
			if (corner == 0 || corner == 1)
			{
				ovalCenterY = m_rect.getUpperRight().getY() - radY ;
			}
			else
			{
				ovalCenterY = m_rect.getLowerLeft().getY() + radY ;
			}

			// This is the position 0 to 9 within the corner; for i = 40 it is 0 again.
			final int ovalPoint = i % NUM_OVAL_POINTS;

			// In integer arithmetic ovalPoint·90/9 equals ovalPoint·10, so each corner spans 90°
			// in 10° steps. For example, i = 9 gives (urX − radX, urY) and i = 10 gives (llX +
			// radX, urY); the segment between them is the straight top edge.
			final double angle = Math.toRadians(corner*90 + (ovalPoint * 90 / (NUM_OVAL_POINTS - 1) ) );
			dpa.add( ovalCenterX + (radX * Math.cos(angle)), ovalCenterY + (radY * Math.sin(angle)) );
		}
		final LineString ls = new LineString( getSpatialInfo(), dpa );
		final MultiPolygon mp = new MultiPolygon( getSpatialInfo(), ls );

		return mp ;
	}

	@Override
	public Rectangle asRectangle()
	{
		// Returns m_rect itself, the same object that every delegating method uses, not a copy.
		return m_rect ;
	}

	@Override
	public PaperLength getCornerRadiusX()
	{
		return m_cornerRadiusX ;
	}

	@Override
	public PaperLength getCornerRadiusY()
	{
		return m_cornerRadiusY ;
	}

	@Override
	public LegacyRoundedRectangle getCopy()
	{
		return new LegacyRoundedRectangle(this) ;
	}

	@Override
	public LegacyRoundedRectangle getCopy( final CoordSys csys)
	{
        ArgumentValidator.assertNotNullReference("csys", csys);
		final Rectangle rect = m_rect.getCopy(csys) ;
		// Only the rectangle is moved into csys; the paper-length radii carry over unchanged.
		return new LegacyRoundedRectangle(rect, m_cornerRadiusX, m_cornerRadiusY) ;
	}

}
