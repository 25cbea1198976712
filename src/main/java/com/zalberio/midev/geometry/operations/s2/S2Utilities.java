/*
 * Helpers that check whether a position list closes on itself, reorder a position list in place by
 * a comparator, and merge a list of geometries into the narrowest feature geometry that holds them
 * all. The extractors pull the points, curves or polygons out of any geometry and return an empty
 * collection when it has none. Every curve or polygon route passes through the private toCanonical
 * overloads, which turn interface instances into the concrete MultiCurve or MultiPolygon types.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.CurveSegment;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.impl.MultiPoint;
import com.zalberio.midev.geometry.impl.MultiPolygon;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.impl.Polygon;
import com.zalberio.midev.geometry.impl.Ring;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class S2Utilities
{
  private S2Utilities()
  {
  }

  /**
   * Only X and Y of the first and last positions are compared, so ends that differ only in Z still
   * count as closed; the list must hold at least one position.
   */
  public static boolean isClosed( IDirectPositionList dpl )
  {
    return dpl.getDirectPosition( 0, new DirectPosition() ).equalsXY( dpl.getDirectPosition( dpl.size() - 1, new DirectPosition() ) );
  }

  /**
   * Throws IllegalStateException instead of returning false, for use as a precondition guard.
   */
  public static void assertClosed( IDirectPositionList dpl )
  {
    if( ! isClosed( dpl ) )
    {
      throw new IllegalStateException( "Ring is not closed" );
    }
  }

  @SuppressWarnings( "unchecked" )
  public static IDirectPositionList sort( IDirectPositionList pts, final Comparator<DirectPosition> comparator )
  {
    // Indices are sorted rather than positions because the list hands out a position only by
    // filling a DirectPosition, so the comparator reads each one through its index. Arrays.sort on
    // objects is stable, so positions the comparator calls equal keep their original order.
    final Integer[] ptsindex = new Integer[ pts.size() ];
    for( int i = 0; i < pts.size(); i++ )
    {
      ptsindex[i] = i;
    }
    Arrays.sort( ptsindex, new Comparator<Integer>()
    {
      @Override
      public int compare( Integer a, Integer b )
      {
        return comparator.compare( pts.getDirectPosition( a, new DirectPosition() ), pts.getDirectPosition( b, new DirectPosition() ) );
      }
    } );

    // The snapshot is needed because writing sorted positions back into pts would overwrite
    // entries still to be read. For example, [C, A, B] sorts to indices [1, 2, 0], so slot 0 takes
    // old slot 1 (A), slot 1 takes old slot 2 (B) and slot 2 takes old slot 0 (C).
    IDirectPositionList oldPts = new DirectPositionArray( pts );
    DirectPosition tmp = new DirectPosition();
    for( int i = 0; i < oldPts.size(); i++ )
    {
      pts.set( i, oldPts.getDirectPosition( ptsindex[i], tmp ) );
    }

    // The caller's list is reordered in place and the same object is returned.
    return pts;
  }

  /**
   * Inputs are split into loose points, canonical multi-curves and canonical multi-polygons, and
   * the narrowest covering type is returned: a Point or MultiPoint for points alone, one flattened
   * MultiCurve or MultiPolygon for a single kind, a MultiFeatureGeometry for a mix. Two points
   * give a two-element MultiPoint; a point plus a polygon gives a MultiFeatureGeometry.
   */
  public static IFeatureGeometry toMinimalFeatureGeometry( SpatialInfo spatialInfo, List<IGeometry> geomList )
  {
    if( geomList.isEmpty() )
    {
      return new MultiFeatureGeometry( spatialInfo );
    }
    // A single input is converted on its own without bucketing.
    if( geomList.size() == 1 )
    {
      return GeometryUtilities.convertToFeatureGeometry( geomList.get( 0 ) );
    }

    IDirectPositionList pts = new DirectPositionArray();
    List<MultiCurve> curveList = new ArrayList<MultiCurve>();
    List<MultiPolygon> polygonList = new ArrayList<MultiPolygon>();
    for( IGeometry geom : geomList )
    {
      switch( geom.getType() )
      {
        case POINT:
          pts.add( ( ( IPoint ) geom ).getDirectPosition() );
          break;
        case MULTI_POINT:
          pts.addAll( ( ( IMultiPoint ) geom ).getPositions() );
          break;
        case CURVE:
          curveList.add( toCanonical( ( ICurve ) geom ) );
          break;
        case MULTI_CURVE:
          curveList.add( toCanonical( ( IMultiCurve ) geom ) );
          break;
        case POLYGON:
          polygonList.add( toCanonical( ( IPolygon ) geom ) );
          break;
        case MULTI_POLYGON:
          polygonList.add( toCanonical( ( IMultiPolygon ) geom ) );
          break;
        // These shapes are rejected, so one of them anywhere in the list fails the whole call.
        case RING:
        case RECTANGLE:
        case ROUNDED_RECTANGLE:
        case ELLIPSE:
        case LEGACY_TEXT:
        case LEGACY_ARC:
        case LINE_STRING:
          throw new UnsupportedOperationException( "Unsupported type: " + geom.getType() );
        // Its curve and polygon collections are added even when empty, so any list of two or more
        // inputs containing a mixed geometry ends in the MultiFeatureGeometry branch.
        case MULTI_FEATURE_GEOMETRY:
          IMultiFeatureGeometry mfg = ( IMultiFeatureGeometry ) geom;
          pts.addAll( mfg.getAllPoints().getPositions() );
          curveList.add( toCanonical( mfg.getAllCurves() ) );
          polygonList.add( toCanonical( mfg.getAllPolygons() ) );
          break;
      }
    }

    if( curveList.isEmpty() && polygonList.isEmpty() )
    {
      // Exactly one position becomes a Point; zero or several stay a MultiPoint, so inputs made
      // only of empty multi-points give an empty MultiPoint.
      if( pts.size() == 1 )
      {
        return new Point( spatialInfo, pts.getDirectPosition( 0, new DirectPosition() ) );
      }
      return new MultiPoint( spatialInfo, pts );
    }
    else if( pts.isEmpty() && polygonList.isEmpty() )
    {
      // The canonical multi-curves are flattened so the result does not nest collections.
      List<Curve> result = new ArrayList<Curve>();
      for( MultiCurve mc : curveList )
      {
        for( ICurve c : mc )
        {
          result.add( ( Curve ) c );
        }
      }
      return new MultiCurve( spatialInfo, result );
    }
    else if( pts.isEmpty() && curveList.isEmpty() )
    {
      List<Polygon> result = new ArrayList<Polygon>();
      for( MultiPolygon mp : polygonList )
      {
        for( IPolygon p : mp )
        {
          result.add( ( Polygon ) p );
        }
      }
      return new MultiPolygon( spatialInfo, result );
    }
    else
    {
      // All positions travel as one MultiPoint and no separate Points are passed; the curve and
      // polygon buckets go through as built.
      return new MultiFeatureGeometry( spatialInfo,
          Collections.< Point >emptyList(),
          pts.isEmpty() ? Collections.< MultiPoint >emptyList() : Collections.singletonList( new MultiPoint( spatialInfo, pts ) ),
          curveList.isEmpty() ? Collections.<MultiCurve>emptyList() : curveList,
          polygonList.isEmpty() ? Collections.<MultiPolygon>emptyList() : polygonList );
    }
  }

  /**
   * Curves, polygons and other shapes yield an empty list rather than their vertices.
   */
  static IDirectPositionList getAllPoints( IGeometry geom )
  {
    if( geom instanceof IPoint )
    {
      return new DirectPositionArray( new DirectPosition[] { ( ( IPoint ) geom ).getDirectPosition() } );
    }
    if( geom instanceof IMultiPoint )
    {
      return ( ( IMultiPoint ) geom ).getPositions();
    }
    if( geom instanceof IMultiFeatureGeometry )
    {
      return ( ( IMultiFeatureGeometry ) geom ).getAllPoints().getPositions();
    }
    return new DirectPositionArray();
  }

  /**
   * ICurveSegment is tested before ICurve, so a type implementing both is wrapped as a segment;
   * anything that is not curve-like gives an empty MultiCurve with the input's spatial info.
   */
  static IMultiCurve getAllCurves( IGeometry geom )
  {
    if( geom instanceof ICurveSegment )
    {
      return toCanonical( ( ICurveSegment ) geom );
    }
    if( geom instanceof ICurve )
    {
      return toCanonical( ( ICurve ) geom );
    }
    if( geom instanceof IMultiCurve )
    {
      return ( IMultiCurve ) geom;
    }
    if( geom instanceof IMultiFeatureGeometry )
    {
      return ( ( IMultiFeatureGeometry ) geom ).getAllCurves();
    }
    if( geom instanceof ILegacyArc )
    {
      return ( ( ILegacyArc ) geom ).asMultiCurve();
    }
    return new MultiCurve( geom.getSpatialInfo() );

  }

  /**
   * IRing is tested before IPolygon, and rectangles and the legacy shapes expand through their own
   * asMultiPolygon; anything else gives an empty MultiPolygon with the input's spatial info.
   */
  static IMultiPolygon getAllPolygons( IGeometry geom )
  {
    if( geom instanceof IRing )
    {
      return toCanonical( ( IRing ) geom );
    }
    if( geom instanceof IPolygon )
    {
      return toCanonical( ( IPolygon ) geom );
    }
    if( geom instanceof IMultiPolygon )
    {
      return ( IMultiPolygon ) geom;
    }
    if( geom instanceof IMultiFeatureGeometry )
    {
      return ( ( IMultiFeatureGeometry ) geom ).getAllPolygons();
    }
    if( geom instanceof IRectangle )
    {
      return ( ( IRectangle ) geom ).asMultiPolygon();
    }
    if( geom instanceof ILegacyEllipse )
    {
      return ( ( ILegacyEllipse ) geom ).asMultiPolygon();
    }
    if( geom instanceof ILegacyRoundedRectangle )
    {
      return ( ( ILegacyRoundedRectangle ) geom ).asMultiPolygon();
    }
    return new MultiPolygon( geom.getSpatialInfo() );
  }

  /**
   * Each single-element overload wraps a concrete instance in a one-member collection and sends
   * other implementations through GeometryFactory, keeping the input's spatial info either way.
   */
  private static MultiCurve toCanonical( ICurveSegment curveSegment )
  {
    if( curveSegment instanceof CurveSegment )
    {
      return new MultiCurve( curveSegment.getSpatialInfo(), ( CurveSegment ) curveSegment );
    }
    else
    {
      return new GeometryFactory( curveSegment.getSpatialInfo() ).newMultiCurve( curveSegment );
    }
  }

  private static MultiCurve toCanonical( ICurve curve )
  {
    if( curve instanceof Curve )
    {
      return new MultiCurve( curve.getSpatialInfo(), ( Curve ) curve );
    }
    else
    {
      return new GeometryFactory( curve.getSpatialInfo() ).newMultiCurve( curve );
    }
  }

  private static MultiPolygon toCanonical( IRing ring )
  {
    if( ring instanceof Ring )
    {
      return new MultiPolygon( ring.getSpatialInfo(), ( Ring ) ring );
    }
    else
    {
      return new GeometryFactory( ring.getSpatialInfo() ).newMultiPolygon( ring );
    }
  }

  private static MultiPolygon toCanonical( IPolygon polygon )
  {
    if( polygon instanceof Polygon )
    {
      return new MultiPolygon( polygon.getSpatialInfo(), ( Polygon ) polygon );
    }
    else
    {
      return new GeometryFactory( polygon.getSpatialInfo() ).newMultiPolygon( polygon );
    }
  }

  /**
   * The collection overloads return a concrete instance unchanged, so the result may be the
   * caller's own object.
   */
  private static MultiCurve toCanonical( IMultiCurve multiCurve )
  {
    if( multiCurve instanceof MultiCurve )
    {
      return ( MultiCurve ) multiCurve;
    }
    else
    {
      return new GeometryFactory( multiCurve.getSpatialInfo() ).newMultiCurve( multiCurve );
    }
  }

  private static MultiPolygon toCanonical( IMultiPolygon multiPolygon )
  {
    if( multiPolygon instanceof MultiPolygon )
    {
      return ( MultiPolygon ) multiPolygon;
    }
    else
    {
      return new GeometryFactory( multiPolygon.getSpatialInfo() ).newMultiPolygon( multiPolygon );
    }
  }

}
