/*
 * Computes the shortest distance between two geometries and the pair of points that realise it.
 * Each entry point picks a computation type, defaulting from the first geometry's coordinate
 * system, converts both geometries into a coordinate system normalized for that type, and hands
 * them to _distance. _distance dispatches by type: point to point, point against every edge of a
 * prepared geometry, or two non-point geometries. For the last case, a quick overlap test on area
 * inputs may give zero, and otherwise each edge of the second is searched against an R-tree of the
 * first's edges. Closest points are transformed back to the caller's coordinate system.
 */
package com.zalberio.midev.geometry.operations.distance;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.InvalidGeometryOperationException;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.MultiCurve;
import com.zalberio.midev.geometry.operations.cartesian.contains.CartesianContains;
import com.zalberio.midev.geometry.operations.edge.CartesianOps;
import com.zalberio.midev.geometry.operations.edge.DistanceResult;
import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.operations.edge.EdgeFactory;
import com.zalberio.midev.geometry.operations.edge.EdgeList;
import com.zalberio.midev.geometry.operations.edge.SphericalOps;
import com.zalberio.midev.geometry.operations.edge.prepared.GeometryOperationsHelper;
import com.zalberio.midev.geometry.operations.edge.prepared.IPreparedGeometry;
import com.zalberio.midev.geometry.operations.edge.prepared.PreparedGeometryFactory;
import com.zalberio.midev.geometry.operations.rtree.GeometryRTree;
import com.zalberio.midev.geometry.operations.rtree.JordanWidget;
import com.zalberio.midev.geometry.operations.rtree.TreeNode;
import com.zalberio.midev.geometry.operations.rtree.TreeNodeOp;
import com.zalberio.midev.geometry.util.GeometryVisitor;
import com.zalberio.midev.geometry.util.IGeometryVisitor;
import com.zalberio.midev.geometry.util.VisitorResult;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.DoubleRect;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

public final class DistanceOp
{
     /**
      * Prepared copy of the constructor geometry, already converted into the normalized coordinate
      * system; calculate converts each argument into this same system.
      */
     private final IGeometry m_geometry;
     /**
      * Captured from the caller's geometry before conversion, so results are reported in the
      * original coordinate system rather than the normalized one.
      */
     private final SpatialInfo m_originalSpatialInfo;
     /**
      * The computation type given to the constructor, or the default for the geometry's coordinate
      * system when none was given.
      */
     private final ComputationType m_model;

     public DistanceOp(IGeometry geometry)
     {
          // A null model selects the default computation type for the geometry's coordinate
          // system.
          this(geometry, null);
     }

     public DistanceOp(IGeometry geometry, ComputationType model)
     {
          // Read before the geometry parameter is reassigned to its normalized copy below.
          m_originalSpatialInfo = geometry.getSpatialInfo();
          m_model = ObjectUtils.defaultIfNull(model, GeometryUtilities.getDefaultComputationType(geometry.getCoordSys()));
          CoordSys normalizedCSys = CoordSysUtilities.normalizeForDistanceCalculation(geometry.getCoordSys(), m_model);
          geometry = GeometryUtilities.convertIfNecessary(geometry, normalizedCSys);
          m_geometry = PreparedGeometryFactory.prepare(geometry, true);
     }

     public Result calculate(IGeometry geometry){
          geometry = GeometryUtilities.convertIfNecessary(geometry, m_geometry.getCoordSys());
          // The closest points are transformed back into the original coordinate system, and the
          // Result later measures their length there with the same model.
          return new Result(m_originalSpatialInfo, m_model, _distanceAsPoints(m_geometry, geometry, m_originalSpatialInfo.getCoordSys()));
     }

     /**
      * Holds the two closest points and derives the length and a connecting line from them on
      * first request, caching each for later calls.
      */
     public static class Result {
          private final SpatialInfo m_spatialInfo;
          private final ComputationType m_model;
          private final Pair<DirectPosition, DirectPosition> m_pts;
          private Length m_length = null;
          private IFeatureGeometry m_geometry = null;

          public Result(SpatialInfo spatialInfo, ComputationType model, Pair<DirectPosition, DirectPosition> pts)
          {
               m_spatialInfo = spatialInfo;
               m_model = model;
               m_pts = pts;
          }

          public Pair<DirectPosition, DirectPosition> getPts()
          {
               return m_pts;
          }

          /**
           * Measures between the left and right points in the original coordinate system using the
           * stored model; computed on the first call and reused afterwards.
           */
          public Length getLength(){
               if (m_length == null)
               {
                    m_length = MeasurementUtilities.length(m_pts.getLeft(), m_pts.getRight(), m_spatialInfo.getCoordSys(), m_model);
               }
               return m_length;
          }

          /**
           * Builds a multi-curve holding one two-point line string from the left point to the
           * right; for a zero-distance result both points are equal, so the line has zero length.
           */
          public IFeatureGeometry getGeometry(){
                if (m_geometry == null)
                {
                     m_geometry = new MultiCurve(m_spatialInfo, new LineString(m_spatialInfo, new DirectPositionArray(m_pts.getLeft(), m_pts.getRight())));
                }
               return m_geometry;
          }
     }

     /**
      * Uses the default computation type of the first geometry's coordinate system.
      */
     public static Length distance(IGeometry first, IGeometry second)
     {
          return distance(first, second, null);
     }

     public static Length distance(IGeometry first, IGeometry second, ComputationType model)
     {
          // The defaultIfNull only runs when model is null, so here it always yields the default
          // type.
          if (model == null)
               model = ObjectUtils.defaultIfNull(model, GeometryUtilities.getDefaultComputationType(first.getCoordSys()));
          // Both geometries must end up in the same normalized system, because _distance throws
          // when their coordinate systems disagree.
          CoordSys normalizedCoordSys = CoordSysUtilities.normalizeForDistanceCalculation(first.getCoordSys(), model);
          first = GeometryUtilities.convertIfNecessary(first, normalizedCoordSys);
          second = GeometryUtilities.convertIfNecessary(second, normalizedCoordSys);
          // Measured in the normalized system that first now carries after conversion.
          return _distance(first, second).getDistance(first.getCoordSys(), model);
     }

     /**
      * Returns the ordinary distance when the geometries are apart; when that distance is exactly
      * zero, because they touch or overlap, it measures between their boundaries instead, so a
      * point inside a polygon gets its distance to the nearest ring edge.
      */
     public static Length distanceToEdge(IGeometry first, IGeometry second, ComputationType model)
     {
          // For Cartesian computation with an unprojected first geometry, the arguments are
          // swapped so that normalization takes its coordinate system from the other geometry.
          if (model == ComputationType.CARTESIAN && !CoordSysUtilities.isProjected(first.getCoordSys()))
          {
               IGeometry tmp = first;
               first = second;
               second = tmp;
          }
          Length result = distance(first, second, model);
          // Only an exact zero switches to edge measurement; any positive distance is returned as
          // it is.
          if (Double.compare(result.getValue(), 0.0) == 0)
          {
               result = distanceToEdgeInside(first, second, model);
          }
          return result;
     }

     /**
      * Replaces each area geometry by its boundary lines, so containment no longer counts as zero
      * distance and the result is the gap to the nearest edge; non-area geometries pass through
      * unchanged.
      */
     public static Length distanceToEdgeInside(IGeometry first, IGeometry second, ComputationType model)
     {
          if (GeometryType.ALL_GEOMETRY_WITH_AREA_TYPE.contains(first.getType()))
          {
               first = linearize(first);
          }
          if (GeometryType.ALL_GEOMETRY_WITH_AREA_TYPE.contains(second.getType()))
          {
               second = linearize(second);
          }
          return distance(first, second, model);
     }

     /**
      * A multi-feature geometry is rebuilt member by member, linearizing only its area members;
      * any other area geometry becomes one multi-curve of its boundary line strings.
      */
     private static IFeatureGeometry linearize(IGeometry geometry)
     {
          final GeometryFactory factory = new GeometryFactory(geometry.getSpatialInfo());
          if (geometry.getType() == GeometryType.MULTI_FEATURE_GEOMETRY)
          {
               List<IFeatureGeometry> featureGeometries = new ArrayList<IFeatureGeometry>();
               IMultiFeatureGeometry mfg = (IMultiFeatureGeometry) geometry;
               for (IFeatureGeometry featureGeometry : mfg)
               {
                    if (GeometryType.ALL_GEOMETRY_WITH_AREA_TYPE.contains(featureGeometry.getType()))
                    {
                         featureGeometries.add(linearize(featureGeometry));
                    }
                    else
                    {
                         featureGeometries.add(featureGeometry);
                    }
               }
               return factory.newMultiFeatureGeometry(featureGeometries);
          }
          return factory.newMultiCurve(linearize(geometry, factory));
     }

     /**
      * Each edge list reported by the visitor becomes its own line string; a point callback means
      * the input was not an area and is rejected with an exception.
      */
     private static List<ICurve> linearize(IGeometry geometry, final GeometryFactory factory)
     {
          final List<ICurve> curves = new ArrayList<ICurve>();
          GeometryVisitor.visit(geometry, new IGeometryVisitor(){
               public VisitorResult points(DirectPosition pt)
               {
                    throw new IllegalArgumentException("Expected area geometry, found points.");
               }

               public VisitorResult edges(IDirectPositionList pts)
               {
                    curves.add(factory.newCurve(pts, GeometryType.LINE_STRING));
                    return VisitorResult.CONTINUE;
               }
          });
          return curves;
     }

     /**
      * Uses the default computation type of the first geometry's coordinate system.
      */
     public static Pair<DirectPosition, DirectPosition> distanceAsPoints(IGeometry first, IGeometry second)
     {
          return distanceAsPoints(first, second, null);
     }

     /**
      * Same normalization as distance, but returns the closest points, transformed back into the
      * first geometry's original coordinate system.
      */
     public static Pair<DirectPosition, DirectPosition> distanceAsPoints(IGeometry first, IGeometry second, ComputationType model)
     {
          if (model == null)
               model = ObjectUtils.defaultIfNull(model, GeometryUtilities.getDefaultComputationType(first.getCoordSys()));
          // Read before first is reassigned to its normalized copy.
          CoordSys resultCoordSys = first.getCoordSys();
          CoordSys normalizedCoordSys = CoordSysUtilities.normalizeForDistanceCalculation(first.getCoordSys(), model);
          first = GeometryUtilities.convertIfNecessary(first, normalizedCoordSys);
          second = GeometryUtilities.convertIfNecessary(second, normalizedCoordSys);
          return _distanceAsPoints(first, second, resultCoordSys);
     }

     private static Pair<DirectPosition, DirectPosition> _distanceAsPoints(IGeometry first, IGeometry second, CoordSys resultCoordSys)
     {
          DistanceResult result = DistanceOp._distance(first, second);
          Pair<DirectPosition, DirectPosition> pts = result.getPoints();
          DirectPosition A = pts.getLeft();
          DirectPosition B = pts.getRight();
          // Points are transformed in place only when the normalized system differs from the
          // requested one; a null result system leaves them in the normalized system.
          if (null != resultCoordSys && !first.getCoordSys().equivalent(resultCoordSys))
          {
               CoordTransform ct = first.getCoordSys().createCoordTransform(resultCoordSys);
               ct.transform(A, A);
               ct.transform(B, B);
          }
          return new ImmutablePair<DirectPosition, DirectPosition>(A, B);
     }

     /**
      * Both inputs must already be in equivalent coordinate systems. In the result, A lies on g1
      * and B on g2, and a proxy distance of zero marks touching or overlapping geometries.
      */
     private static DistanceResult _distance(IGeometry g1, IGeometry g2)
     {
          if (!g1.getCoordSys().equivalent(g2.getCoordSys()))
          {
               throw new InvalidGeometryOperationException("Coordinate systems disagree.");
          }
          CoordSys csys1 = g1.getCoordSys();
          // Only long/lat systems use spherical edges; every other system is treated as Cartesian.
          boolean isCartesian = !CoordSysUtilities.isLongLat(csys1);
          com.zalberio.midev.geometry.operations.edge.EdgeFactory edgeFactory = new EdgeFactory(isCartesian);
          if (!csys1.equivalent(g1.getCoordSys()))
          {
               g1 = g1.getCopy(csys1);
               g2 = g2.getCopy(csys1);
          }

          // point and point
          if ((g1.getType() == GeometryType.POINT) && (g2.getType() == GeometryType.POINT))
          {
               return _distance((IPoint) g1, (IPoint) g2, edgeFactory);
          }

          // point and other geometry
          if (g1.getType() == GeometryType.POINT) {
               // With swapPoints false the point stays as A; in the mirror case below swapPoints
               // is true, so the point becomes B and A still lies on g1.
               return _distance((IPoint) g1,
                                PreparedGeometryFactory.prepare(g2, true),
                                edgeFactory, false);
          }
          if (g2.getType() == GeometryType.POINT) {
               return _distance((IPoint) g2,
                                PreparedGeometryFactory.prepare(g1, true),
                                edgeFactory, true);
          }

          // We have two non-point geometries.

          //   Get the indexed edges of the first geometry.
          GeometryRTree geoObj1 = GeometryOperationsHelper.getInstance(g1, true).getIndexedEdges(isCartesian);

          //  Check for containment.
          DirectPosition commonPt = new DirectPosition();
          // For an area g1, the overlap test reuses the R-tree built above through PreparedRegion
          // and returns zero distance at the first vertex of g2 found inside.
          if (GeometryType.ALL_GEOMETRY_WITH_AREA_TYPE.contains(g1.getType()))
          {
               PreparedRegion region = new PreparedRegion(g1, geoObj1, isCartesian);
               if (regionApproxOverlaps(region, g2, commonPt))
               {
                    return createZeroDistanceResult(commonPt);
               }
          }

          // For an area g2, every vertex of g1 is tested with g2's own contains, stopping at the
          // first one inside; if neither test hits, the edge search below decides.
          if (GeometryType.ALL_GEOMETRY_WITH_AREA_TYPE.contains(g2.getType()) && regionApproxOverlaps(g2, g1, commonPt))
          {
               return createZeroDistanceResult(commonPt);
          }

          // Search the edges of the first geometry for the closest pair of edges.
          return DistanceOp._distance(geoObj1, g2, edgeFactory);
     }

     /**
      * Both points are the same position and the squared proxy distance is zero, which the Result
      * reports as zero length.
      */
     private static DistanceResult createZeroDistanceResult(DirectPosition point)
     {
          DistanceResult result = new DistanceResult();
          result.setA(point);
          result.setB(point);
          result.setProxyDistance2(0.0);
          return result;
     }

     /**
      * Direct point-to-point distance, Cartesian or spherical according to the edge factory's
      * mode.
      */
     private static com.zalberio.midev.geometry.operations.edge.DistanceResult _distance(IPoint first, IPoint second, com.zalberio.midev.geometry.operations.edge.EdgeFactory edgeFactory)
     {
          DirectPosition dp1 = first.getDirectPosition();
          DirectPosition dp2 = second.getDirectPosition();
          return edgeFactory.isCartesian() ?
            CartesianOps.distance(dp1, dp2) :
            SphericalOps.distance(dp1, dp2);
     }

     /**
      * Returns zero at the point when the prepared geometry contains it; otherwise scans every
      * edge linearly, keeping the smallest squared proxy distance, starting from the default value
      * of a new DistanceResult.
      */
     private static DistanceResult _distance(IPoint pt, IPreparedGeometry geometry, com.zalberio.midev.geometry.operations.edge.EdgeFactory edgeFactory,
       boolean swapPoints)
     {

          DirectPosition dp1 = pt.getDirectPosition();
          if (CartesianContains.contains(geometry, pt))
               return createZeroDistanceResult(dp1);

          // A zero-length edge at the point is built only to obtain getTransA, which is what each
          // edge's distance method receives here.
          Edge ptEdge = edgeFactory.newEdge(dp1, dp1);
          EdgeList edgeList = geometry.getHelper().getEdges(edgeFactory.isCartesian());

          DistanceResult prev = new DistanceResult();
          for (Edge edge : edgeList)
          {
               DistanceResult cur = edge.distance(ptEdge.getTransA());

               // Strict less-than keeps the earliest edge among those at equal distance.
               if (cur.getProxyDistance2() < prev.getProxyDistance2()) {
                    prev.setProxyDistance2(cur.getProxyDistance2());
                    // The geometry-side position from cur.getB() and the input point are placed so
                    // that A belongs to g1 and B to g2 of _distance; the flag passed with getB()
                    // is true for non-Cartesian edge lists.
                    if (swapPoints)
                    {
                         prev.setA(cur.getB(), !edgeList.isCartesian());
                         prev.setB(dp1.getX(), dp1.getY());
                    }
                    else
                    {
                         prev.setA(dp1.getX(), dp1.getY());
                         prev.setB(cur.getB(), !edgeList.isCartesian());
                    }
                    // Zero cannot be beaten, so the scan ends at once.
                    if (prev.getProxyDistance2() <= 0.0) {
                         return prev;
                    }
               }
          }
          return prev;
     }

    /**
     * Approximate overlap test for an area region: every vertex of vg, including each vertex of
     * each edge list, is tested with the region's contains, stopping at the first one inside and
     * copying it into commonPt when one is given. Edges that cross the region with all their
     * vertices outside are not detected here and fall through to the edge search in _distance.
     */
    private static boolean regionApproxOverlaps(final IGeometry region, IGeometry vg, final DirectPosition commonPt)
    {
         // Check the bounding rectangle - if the geometries don't intersect then there is no return point.
         if (!region.getEnvelope().intersects(vg.getEnvelope()))
         {
              return false;
         }

         // MutableBoolean lets the anonymous visitor report its result, since captured locals must
         // be effectively final.
         final MutableBoolean overlaps = new MutableBoolean(false);
         GeometryVisitor.visit(vg, new IGeometryVisitor(){
              public VisitorResult points(DirectPosition pt)
              {
                   if (region.contains(pt))
                   {
                        if (null != commonPt)
                             commonPt.setXY(pt.getX(), pt.getY());
                        overlaps.setTrue();
                        return VisitorResult.STOP;
                   }
                   return VisitorResult.CONTINUE;
              }

              public VisitorResult edges(IDirectPositionList pts)
              {
                   IDirectPositionIterator i = pts.getDirectPositionIterator();
                   DirectPosition pt = new DirectPosition();
                   while (i.hasNext())
                   {
                        i.nextDirectPosition(pt);
                        if (region.contains(pt))
                        {
                             if (null != commonPt)
                                  commonPt.setXY(pt.getX(), pt.getY());
                             overlaps.setTrue();
                             return VisitorResult.STOP;
                        }
                   }
                   return VisitorResult.CONTINUE;
              }
         });
         return overlaps.booleanValue();
    }

     /**
      * Variant for an area g1 that uses PreparedRegion's crossing count on the R-tree: a point
      * geometry is tested directly, and anything else is tested at each visited point and at the
      * first vertex of each edge list.
      */
     private static boolean regionApproxOverlaps(final PreparedRegion region, IGeometry geom, final DirectPosition commonPt)
     {
          // Check the bounding rectangle - if the geometries don't intersect then there is no return point.
          if (!region.getRegion().getEnvelope().intersects(geom.getEnvelope()))
          {
               return false;
          }

          // A point geometry bypasses the visitor; commonPt is written here without a null check,
          // so callers must pass one.
          if (geom instanceof IPoint)
          {
               DirectPosition dp = ((IPoint) geom).getDirectPosition();
               DirectPosition ptPos = new DirectPosition(dp.getX(), dp.getY());
               if (region.contains(ptPos))
               {
                    commonPt.set(ptPos);
                    return true;
               }
               else
               {
                    return false;
               }
          }
          else
          {
               // Only the first position of each edge list is tested.
               final MutableBoolean overlaps = new MutableBoolean(false);
               GeometryVisitor.visit(geom, new IGeometryVisitor(){
                    public VisitorResult points(DirectPosition pt)
                    {
                         if (region.contains(pt))
                         {
                              if (null != commonPt)
                                   commonPt.set(pt);
                              overlaps.setTrue();
                              return VisitorResult.STOP;
                         }
                         return VisitorResult.CONTINUE;
                    }

                    public VisitorResult edges(IDirectPositionList pts)
                    {
                         DirectPosition pt = pts.getDirectPosition(0, new DirectPosition());
                         if (region.contains(pt))
                         {
                              if (null != commonPt)
                                   commonPt.set(pt);
                              overlaps.setTrue();
                              return VisitorResult.STOP;
                         }
                         return VisitorResult.CONTINUE;
                    }
               });
               return overlaps.booleanValue();
          }
     }

     /**
      * Visits every edge of geom2, taken as consecutive vertex pairs, and every isolated point as
      * a zero-length edge, and searches the R-tree of geometry 1's edges around each with
      * TargetSearch. The search window is the source edge's bounds grown by the best distance so
      * far, so it starts unbounded and narrows as closer pairs are found. The answer is
      * TargetSearch's running best.
      */
     private static DistanceResult _distance(GeometryRTree geo1,
                                                                                               IGeometry geom2,
                                                                                               EdgeFactory edgeFacory)
     {
          final TargetSearch targetWidget = new TargetSearch(geo1, edgeFacory);
          GeometryVisitor.visit(geom2, new IGeometryVisitor()
          {

               public VisitorResult points(DirectPosition pt)
               {
                    return visit(pt, pt);
               }

               public VisitorResult edges(IDirectPositionList list)
               {
                    DirectPosition from = new DirectPosition();
                    DirectPosition to = new DirectPosition();
                    IDirectPositionIterator i = list.getDirectPositionIterator();
                    // The first vertex only seeds from; each later vertex closes an edge with the
                    // previous one, so a list of n vertices yields n-1 edges.
                    i.nextDirectPosition(from);
                    while (i.hasNext())
                    {
                         i.nextDirectPosition(to);
                         if (visit(from, to) == VisitorResult.STOP)
                         {
                              return VisitorResult.STOP;
                         }
                         // Copied rather than aliased, because to is overwritten on the next
                         // iteration.
                         from.set(to);
                    }
                    return VisitorResult.CONTINUE;
               }

               private VisitorResult visit(DirectPosition from, DirectPosition to)
               {
                    targetWidget.sourceEdge = targetWidget.m_edgeFactory.newEdge(from, to);
                    // A source edge whose bounds miss geometry 1's bounds grown by the best
                    // distance cannot come closer than the current answer, so the tree search is
                    // skipped; the window is unbounded until a first candidate is found.
                    if (targetWidget.m_sourceSearchMbr.intersects(targetWidget.sourceEdge.getBounds()))
                    {
                         computeSearchMbr(targetWidget.m_searchMbr, targetWidget.sourceEdge.getBounds(), targetWidget.m_distance);
                         targetWidget.m_rtree.search(targetWidget.m_searchMbr, targetWidget);
                         // A zero-distance pair ends the whole visit.
                         if (targetWidget.m_found)
                         {
                              return VisitorResult.STOP;
                         }
                    }
                    return VisitorResult.CONTINUE;
               }
          });
          return targetWidget.m_answer;
     }

     /**
      * Grows a rectangle by dist on every side into resultMbr, so bounds (0,0)-(2,1) with dist 3
      * become (-3,-3)-(5,4); an infinite dist gives the whole plane.
      */
     private static void computeSearchMbr(DoubleRect resultMbr, DoubleRect originalMbr, double dist)
     {
          resultMbr.setMinX(originalMbr.getMinX() - dist);
          resultMbr.setMinY(originalMbr.getMinY() - dist);
          resultMbr.setMaxX(originalMbr.getMaxX() + dist);
          resultMbr.setMaxY(originalMbr.getMaxY() + dist);
     }

     /**
      * Pairs an area geometry with the R-tree of its edges, so point-in-region tests count edge
      * crossings rather than calling the geometry's own contains.
      */
     private static class PreparedRegion
     {
          private final IGeometry m_region;
          private final GeometryRTree m_rtree;
          private final boolean m_isCartesian;

          public PreparedRegion(IGeometry region, GeometryRTree rtree, boolean isCartesian)
          {
               m_region = region;
               m_rtree = rtree;
               m_isCartesian = isCartesian;
          }

          public IGeometry getRegion()
          {
               return m_region;
          }

          /**
           * Even-odd rule: a point is inside when the JordanWidget counts an odd number of
           * crossings among the edges the tree search passes it, so 3 crossings mean inside and 2
           * mean outside; points outside the envelope are rejected first.
           */
          private boolean contains(DirectPosition pos)
          {
               if (!m_region.getEnvelope().contains(pos))
                    return false;

               if (m_isCartesian)
               {
                    // In Cartesian mode the window runs from minus infinity up to the point at its
                    // Y, so only edges whose bounds meet that leftward ray reach the counter.
                    DoubleRect searchMbr = new DoubleRect(pos, pos);
                    searchMbr.setMinX(Double.NEGATIVE_INFINITY);

                    JordanWidget counter = new JordanWidget(pos);
                    m_rtree.search(searchMbr, counter);
                    return ((counter.getJordanCount() & 0x1) == 1);
               }
               else
               {
                    // For spherical edges the window is the whole plane, so every edge in the tree
                    // reaches the counter.
                    DoubleRect searchMbr = new DoubleRect(Double.NEGATIVE_INFINITY,
                      Double.NEGATIVE_INFINITY,
                      Double.POSITIVE_INFINITY,
                      Double.POSITIVE_INFINITY);
                    JordanWidget counter = new JordanWidget(pos);
                    m_rtree.search(searchMbr, counter);
                    return ((counter.getJordanCount() & 0x1) == 1);
               }
          }
     }

     /**
      * Tree-visitor state for the edge search. The visitor in _distance sets sourceEdge before
      * each tree search, call compares it with each leaf edge reached, and sortChild prunes and
      * orders child nodes. The answer, the best distance and both windows persist across all
      * source edges, so each later edge is searched only within the best distance found so far.
      */
     private static class TargetSearch implements TreeNodeOp
     {
          private final GeometryRTree m_rtree;
          private final com.zalberio.midev.geometry.operations.edge.EdgeFactory m_edgeFactory;
          private final DistanceResult m_answer;
          /**
           * Square root of the best squared proxy distance, used to grow both windows; infinite
           * until a first candidate is found.
           */
          private double m_distance;
          /**
           * Window for the current source edge's tree search; starts as the whole plane.
           */
          private final DoubleRect m_searchMbr;
          /**
           * Geometry 1's root bounds grown by m_distance; source edges outside it are skipped.
           */
          private final DoubleRect m_sourceSearchMbr;
          private Edge sourceEdge;
          /**
           * Set once a zero distance is found, which stops the visit of geom2.
           */
          private boolean m_found = false;

          private TargetSearch(GeometryRTree rtree, EdgeFactory edgeFactory)
          {
               m_rtree = rtree;
               m_edgeFactory = edgeFactory;
               m_answer = new DistanceResult();
               m_searchMbr = new DoubleRect(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
               m_sourceSearchMbr = new DoubleRect(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                     Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
               m_distance = Double.POSITIVE_INFINITY;
          }

          public VisitorResult call(Edge node)
          {
               DistanceResult newDist = node.distance(sourceEdge);
               if (newDist.getProxyDistance2() < m_answer.getProxyDistance2())
               {
                    m_answer.setProxyDistance2(newDist.getProxyDistance2());
                    // The flag passed with each point is true for non-Cartesian trees, the same
                    // convention as in the point-to-geometry scan.
                    m_answer.setA(newDist.getA(), !m_rtree.isCartesian());
                    m_answer.setB(newDist.getB(), !m_rtree.isCartesian());
                    if (newDist.getProxyDistance2() <= 0.0)
                    {
                         m_found = true;
                         return VisitorResult.STOP;
                    }
                    // Both windows are narrowed to the new best distance, so later tree searches
                    // and the source-edge filter use the tighter bound.
                    m_distance = Math.sqrt(newDist.getProxyDistance2());
                    computeSearchMbr(m_searchMbr, sourceEdge.getBounds(), m_distance);
                    computeSearchMbr(m_sourceSearchMbr, m_rtree.getRoot().getBounds(), m_distance);
               }
               return VisitorResult.CONTINUE;
          }

          /**
           * Returns the indexes of children worth descending into: those whose bounds are nearer
           * the source edge's bounds than the best squared distance, nearest first and the rest in
           * their original order. For example child distances 4, 1, 9 with a best of 5 give [1,
           * 0]; an empty array prunes the whole node.
           */
          public int[] sortChild(TreeNode[] nodes)
          {
               final double[] dist2 = new double[3];
               int count = 0;

               int best = 0;
               for (int i = 0; i < nodes.length; i++)
               {
                    dist2[i] = distance2(nodes[i].getBounds(), sourceEdge.getBounds());
                    if (dist2[i] < m_answer.getProxyDistance2())
                    {
                         count++;
                    }
                    if (dist2[i] < dist2[best])
                    {
                         best = i;
                    }
               }

               int[] order = new int[count];
               if (count > 0)
               {
                    order[0] = best;
                    int num = 1;
                    for (int i = 0; i < nodes.length; i++)
                    {
                         if ((i != best) && (dist2[i] < m_answer.getProxyDistance2()))
                         {
                              order[num] = i;
                              num++;
                         }
                    }
               }

               return order;
          }

          /**
           * Squared gap between two rectangles: each axis adds its squared separation when they
           * are apart on it and nothing when they overlap, so (0,0)-(1,1) and (4,5)-(6,6) give 3²
           * + 4² = 25, and overlapping rectangles give 0.
           */
          private static double distance2(DoubleRect mbr1, DoubleRect mbr)
          {
               double result = 0;
               if (mbr.getMinX() > mbr1.getMaxX())
               {
                    result += ((mbr1.getMaxX() - mbr.getMinX()) * (mbr1.getMaxX() - mbr.getMinX()));
               }
               else if (mbr.getMaxX() < mbr1.getMinX())
               {
                    result += ((mbr1.getMinX() - mbr.getMaxX()) * (mbr1.getMinX() - mbr.getMaxX()));
               }

               if (mbr.getMinY() > mbr1.getMaxY())
               {
                    result += ((mbr1.getMaxY() - mbr.getMinY()) * (mbr1.getMaxY() - mbr.getMinY()));
               }
               else if (mbr.getMaxY() < mbr1.getMinY())
               {
                    result += ((mbr1.getMinY() - mbr.getMaxY()) * (mbr1.getMinY() - mbr.getMaxY()));
               }
               return result;
          }
     }

}
