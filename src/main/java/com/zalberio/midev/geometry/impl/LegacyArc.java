/*
 * Models an elliptical arc inscribed in a rectangle, running with increasing angle from the begin
 * angle to the end angle and wrapping through zero when begin exceeds end. Attribute queries
 * delegate to the rectangle. Geometric results come from linearizeArc, which samples the
 * parametric ellipse between the two normalized angles. The envelope, the begin and end positions
 * and asLineString all build on that sampling. contains tests against a default-resolution line
 * string, so its answer is approximate.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

public class LegacyArc
extends FeatureGeometry
implements ILegacyArc
{
	private final Rectangle m_rect ;
	private final Angle m_begin ;
	private final Angle m_end ;

	/**
	 * Both stay null until the first request, when initializeBeginAndEndPositions fills them;
	 * later calls reuse them.
	 */
	private DirectPosition m_beginPosition = null ;
	private DirectPosition m_endPosition = null ;


	public LegacyArc( final Rectangle rect, final Angle begin, final Angle end )
	{
		super(rect.getSpatialInfo() );
		m_rect = rect ;
		m_begin = begin ;
		m_end = end ;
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
		return 1 ;
	}

	@Override
	public Envelope getEnvelope()
	{
		if ( isEmpty() ) return m_rect.getEnvelope() ;
		final Envelope env = new Envelope(getSpatialInfo()) ;
		final double begin = m_begin.getNormalizedValue( AngularUnit.RADIAN ) ;
		final double end = m_end.getNormalizedValue( AngularUnit.RADIAN ) ;
		final DirectPosition ur = m_rect.getUpperRight() ;
		final DirectPosition ll = m_rect.getLowerLeft() ;
		final DirectPosition ct = getCenter() ;
		final DirectPosition e0 = new DirectPosition(ct.getX(),ur.getY()) ; // top
		final DirectPosition e1 = new DirectPosition(ll.getX(),ct.getY()) ; // left
		final DirectPosition e2 = new DirectPosition(ct.getX(), ll.getY()) ; // bottom
		final DirectPosition e3 = new DirectPosition(ur.getX(),ct.getY()) ; // right
		final DirectPosition[] exitPoints = new DirectPosition[] { e0, e1, e2, e3 } ;
		// Maps the angle to a quadrant index: (0, π/2] gives 0, (π/2, π] gives 1 and so on, and
		// exactly 0 gives 0. For example, begin 3π/4 gives ceil(1.5) = 2, minus 1 = 1.
		final long beginQuadrant = begin==0 ? 0 : Math.round(Math.ceil( begin / (0.5 * Math.PI))) - 1;
		final long endQuadrant = end==0 ? 0 : Math.round(Math.ceil(end / (0.5 * Math.PI))) - 1 ;
		// The arc's own end points bound it first; the loop then adds the extreme point of each
		// quadrant boundary the arc crosses.
		env.extend(getBeginPosition()) ;
		env.extend(getEndPosition()) ;
		// The condition never changes in the body, so the loop ends only through the break. It
		// runs when the quadrants differ, or when they match but begin > end, meaning the arc
		// wraps all the way round. For example, begin π/4 and end 3π/4 add the top point once;
		// begin π/3 and end π/4 add all four points.
		for ( int nextQuadrant=(int)beginQuadrant ;
			beginQuadrant != endQuadrant || (beginQuadrant == endQuadrant && begin > end) ;
			)
		{
			final int previousQuadrant = nextQuadrant ;
			nextQuadrant = (previousQuadrant + 1) % 4 ;
			// Leaving quadrant q crosses angle (q+1)·π/2, whose point on the ellipse is
			// exitPoints[q]: top, left, bottom and right in turn.
			env.extend( exitPoints[previousQuadrant] ) ; // extend to exit point
			if ( nextQuadrant == endQuadrant ) break ;
		}
		return env ;
	}

	@Override
	public boolean isEmpty()
	{
		return m_rect.isEmpty() ;
	}

	@Override
	public GeometryType getType()
	{
		return GeometryType.LEGACY_ARC ;
	}

	@Override
	public boolean contains( final DirectPosition dp )
	{
		return asLineString().contains( dp ) ;
	}

	@Override
	public LegacyArc getCopy()
	{
		return new LegacyArc( m_rect.getCopy(), m_begin, m_end ) ;
	}

	@Override
	public LegacyArc getCopy( final CoordSys csys)
	{
		return new LegacyArc( m_rect.getCopy( csys ), m_begin, m_end ) ;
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
	public Rectangle getRectangle()
	{
		return m_rect.getCopy();
	}

	@Override
	public Angle getBeginAngle()
	{
		return m_begin;
	}

	@Override
	public Angle getEndAngle()
	{
		return m_end;
	}

	@Override
	public DirectPosition getCenter()
	{
		return m_rect.getEnvelope().getCenter();
	}

	@Override
	public DirectPosition getBeginPosition()
	{
		if ( m_beginPosition == null )
		{
			initializeBeginAndEndPositions() ;
		}
		return m_beginPosition.getCopy() ;
	}

	@Override
	public DirectPosition getEndPosition()
	{
		if ( m_endPosition == null )
		{
			initializeBeginAndEndPositions() ;
		}
		return m_endPosition.getCopy() ;
	}

	private void initializeBeginAndEndPositions()
	{
		// A resolution of 1 yields exactly two points, the positions at the begin and end angles.
		final DirectPositionArray dpa = linearizeArc(1) ;
		m_beginPosition = dpa.getDirectPosition( 0, new DirectPosition() );
		m_endPosition = dpa.getDirectPosition( 1, new DirectPosition() );
	}

	@Override
	public Length getXRadius()
	{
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
	public LineString asLineString()
	{
		final double arc = getNormalizedArcMeasureInRadians();
		// The number of points scales with the share of a full turn the arc covers. A half turn
		// gives 100 × 0.5 = 50; short arcs are raised to MIN_RESOLUTION by the overload.
		final int resolution = (int)Math.round( DEFAULT_RESOLUTION * (arc / (2 * Math.PI) ) );
		return asLineString(resolution) ;
	}

	@Override
	public LineString asLineString( int resolution )
	{
		// The resolution is clamped to [MIN_RESOLUTION, MAX_RESOLUTION] before sampling, so a zero
		// or negative request still gives 4 segments.
		resolution = Math.max( MIN_RESOLUTION, resolution );
		resolution = Math.min( MAX_RESOLUTION, resolution );
		final DirectPositionArray dpa = linearizeArc( resolution ) ;
		return new LineString(getSpatialInfo(),dpa) ;
	}

	private DirectPositionArray linearizeArc( final int resolution )
	{
		final double begin = m_begin.getNormalizedValue( AngularUnit.RADIAN ) ;
		final double end = m_end.getNormalizedValue( AngularUnit.RADIAN ) ;
		final double arc = getNormalizedArcMeasureInRadians() ;
		final DirectPosition c = m_rect.getEnvelope().getCenter();
		final DirectPosition ll = m_rect.getLowerLeft() ;
		final DirectPosition ur = m_rect.getUpperRight() ;
		// The semi-axes are half the rectangle's extents in its own coordinate units, unlike
		// getXRadius, which measures a Length under a computation type.
		final double a = (ur.getX() - ll.getX()) / 2 ;
		final double b = (ur.getY() - ll.getY()) / 2 ;
		// This is the angle step per segment; resolution segments produce resolution+1 points.
		final double t = arc / resolution ;
		final DirectPositionArray dpa = new DirectPositionArray(resolution+1) ;
		for ( int k=0 ; k < resolution ; k++ )
		{
			dpa.add( a * Math.cos(begin+k*t) + c.getX(), b * Math.sin(begin + k * t) + c.getY() ) ;
		}
		// The last point is computed from end directly rather than from begin + resolution·t, so
		// it lands exactly on the end angle with no accumulated rounding.
		dpa.add( a * Math.cos(end) + c.getX(), b * Math.sin(end) + c.getY() ) ;
		return dpa ;
	}

	private double getNormalizedArcMeasureInRadians()
	{
		final double begin = m_begin.getNormalizedValue( AngularUnit.RADIAN ) ;
		final double end = m_end.getNormalizedValue( AngularUnit.RADIAN ) ;
		final double arc;
		// The sweep is measured with increasing angle, and equal angles give 0, not a full turn.
		// For example, begin 3π/2 and end π/2 give 2π − π = π.
		if ( begin <= end )
		{
			arc = end - begin;
		}
		else
		{
			arc = 2*Math.PI - (begin - end) ;
		}
		return arc;
	}

	@Override
	public MultiCurve asMultiCurve()
	{
		final double arc = getNormalizedArcMeasureInRadians();
		final int resolution = (int)Math.round( DEFAULT_RESOLUTION * (arc / (2 * Math.PI) ) );
		return asMultiCurve(resolution) ;
	}

	@Override
	public MultiCurve asMultiCurve(final int resolution)
	{
		// The resolution is clamped inside asLineString, so out-of-range values are bounded there.
		final LineString ls = asLineString(resolution) ;
		return new MultiCurve(ls.getSpatialInfo(), ls) ;
	}

	@Override
	public Area getArea( final ComputationType ct)
	{
		return new Area(0, AreaUnit.SQUARE_METER, ct);
	}

	@Override
	public Length getPerimeter( final ComputationType ct)
	{
		return new Length(0, LinearUnit.METER, ct);
	}

}
