/*
 * Builds and caches the data the edge operations work on: edge lists, R-tree edge indexes, ring
 * groups and point lists. Each getter fills its field on its first call and returns that same
 * object afterwards, with separate cartesian and spherical caches chosen by a boolean. The R-trees
 * are built on the cached edge lists, and the combined line-and-area list reuses the cached curve
 * edges. getInstance returns the helper a prepared geometry already has, so preparing it again
 * shares these caches instead of rebuilding them.
 */
package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.operations.edge.EdgeFactory;
import com.zalberio.midev.geometry.operations.edge.EdgeList;
import com.zalberio.midev.geometry.operations.rtree.GeometryRTree;
import com.zalberio.midev.geometry.util.LegacyGeometryUtilities;
import com.zalberio.midev.util.DoubleRect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.ListUtils;

/**
 * This class holds prepared geometry data used by the edge operations. The data
 * is built lazily on first request and cached.
 */
public final class GeometryOperationsHelper implements Serializable {
    /**
     * The geometry in non-legacy form. Edges, rings and points are all derived from it, not from
     * the geometry passed in.
     */
    private final IGeometry m_original;
    /**
     * Set once at construction. It decides whether getIndexedEdges may be called and is passed on
     * to RingGroup.getInstance.
     */
    private final boolean m_indexed;
    /**
     * The bounding rectangle of the geometry as given, or null when its envelope is empty.
     */
    private final DoubleRect m_mbr;

    /**
     * These lazy fields start as null, and null means "not built yet". A geometry with nothing to
     * add stores an empty list rather than null, so it is not rebuilt on every call.
     */
    private List<RingGroup> m_area = null;
    private List<DirectPosition> m_points = null;
    private List<Edge> m_cartesianLineAndAreaEdges = null;
    private List<Edge> m_sphericalLineAndAreaEdges = null;
    private List<Edge> m_cartesianCurvesAsEdges = null;
    private List<Edge> m_sphericalCurvesAsEdges = null;
    private EdgeList m_cartesianEdgeList ;
    private EdgeList m_sphericalEdgeList;
    private GeometryRTree m_cartesianIndexedEdges;
    private GeometryRTree m_sphericalIndexedEdges;

    private GeometryOperationsHelper(IGeometry original, boolean index) {
        m_original = LegacyGeometryUtilities.toNonLegacyGeometry(original);
        m_indexed = index;
        // The envelope comes from the argument, not from the converted m_original.
        Envelope env = original.getEnvelope();
        m_mbr = env.isEmpty()
                  ? null
                  : new DoubleRect(env.getLowerLeft(), env.getUpperRight());
    }

    /**
     * When the geometry is already prepared, the index argument is ignored and the existing helper
     * keeps its own flag. For example, getInstance(preparedNonIndexed, true) still returns a
     * helper whose isIndexed() is false.
     */
    public static GeometryOperationsHelper getInstance(IGeometry geometry, boolean index) {
        GeometryOperationsHelper result;
        if (geometry instanceof IPreparedGeometry) {
            // an already prepared geometry keeps its own helper
            result = ((IPreparedGeometry)geometry).getHelper();
        } else {
            result = new GeometryOperationsHelper(geometry, index);
        }
        return result;
    }

    public boolean isIndexed() {
        return m_indexed;
    }

    public boolean envelopeContains(DirectPosition pt) {
        // A null rectangle gives false for every point, so an empty geometry's envelope contains
        // nothing.
        return m_mbr != null && m_mbr.contains(pt);
    }

    /**
     * The cartesian and spherical lists are built by separate EdgeFactory instances and cached
     * independently. Two calls with true return the same EdgeList object.
     */
    public EdgeList getEdges(boolean isCartesian) {
        if (isCartesian) {
            if (m_cartesianEdgeList == null) {
                m_cartesianEdgeList = new EdgeFactory(true).create(m_original);
            }
            return m_cartesianEdgeList;
        }
        if (m_sphericalEdgeList == null) {
            m_sphericalEdgeList = new EdgeFactory(false).create(m_original);
        }
        return m_sphericalEdgeList;
    }

    public GeometryRTree getIndexedEdges(boolean isCartesian) {
        // The check runs before anything is built, so a non-indexed helper never creates or caches
        // a tree.
        if (!m_indexed) {
            throw new UnsupportedOperationException(
                "Unable to get indexed edges from non-indexed helper.");
        }
        if (isCartesian) {
            if (m_cartesianIndexedEdges == null) {
                // The tree is built from getEdges, so requesting it also fills the matching
                // edge-list cache.
                m_cartesianIndexedEdges = new GeometryRTree(getEdges(true));
            }
            return m_cartesianIndexedEdges;
        }
        if (m_sphericalIndexedEdges == null) {
            m_sphericalIndexedEdges = new GeometryRTree(getEdges(false));
        }
        return m_sphericalIndexedEdges;
    }

    public List<RingGroup> getArea() {
        if (m_area == null) {
            // The ring groups are built once, with the indexed flag passed along.
            m_area = RingGroup.getInstance(m_original, m_indexed);
        }
        return m_area;
    }

    public List<DirectPosition> getPoints() {
        if (m_points == null) {
            switch (m_original.getType()) {
                case POINT:
                    m_points = Collections.singletonList(
                        ((IPoint)m_original).getDirectPosition());
                    break;
                case MULTI_POINT:
                    IMultiPoint mp = (IMultiPoint)m_original;
                    m_points = new ArrayList<>(mp.getPointCount());
                    IDirectPositionIterator i = mp.getDirectPositionIterator();
                    while (i.hasNext()) {
                        // A new DirectPosition is passed on each step, so no argument object is
                        // shared between list entries.
                        m_points.add(i.nextDirectPosition(new DirectPosition()));
                    }
                    break;
                case MULTI_FEATURE_GEOMETRY:
                    // For a multi-feature geometry only its point members are gathered. Its curves
                    // and polygons are skipped.
                    mp = ((IMultiFeatureGeometry)m_original).getAllPoints();
                    m_points = new ArrayList<>(mp.getPointCount());
                    i = mp.getDirectPositionIterator();
                    while (i.hasNext()) {
                        m_points.add(i.nextDirectPosition(new DirectPosition()));
                    }
                    break;
                default:
                    // Curves, polygons and every other type have no point list.
                    m_points = Collections.emptyList();
            }
            // Makes the list read-only for callers, including the ArrayList filled above.
            m_points = Collections.unmodifiableList(m_points);
        }
        return m_points;
    }

    public List<Edge> getCurvesAsEdges(boolean isCartesian) {
        if (isCartesian) {
            if (m_cartesianCurvesAsEdges == null) {
                m_cartesianCurvesAsEdges = buildCurvesAsEdges(true);
            }
            return m_cartesianCurvesAsEdges;
        }
        if (m_sphericalCurvesAsEdges == null) {
            m_sphericalCurvesAsEdges = buildCurvesAsEdges(false);
        }
        return m_sphericalCurvesAsEdges;
    }

    /**
     * Area-only types fall to the empty default, so a polygon yields no curve edges.
     */
    private List<Edge> buildCurvesAsEdges(boolean isCartesian) {
        EdgeFactory edgeFactory = new EdgeFactory(isCartesian);
        switch (m_original.getType()) {
            case MULTI_FEATURE_GEOMETRY:
                return edgeFactory.create(
                    ((IMultiFeatureGeometry)m_original).getAllCurves()).getEdges();
            case MULTI_CURVE:
            case CURVE:
            case LINE_STRING:
                return edgeFactory.create(m_original).getEdges();
            default:
                return Collections.emptyList();
        }
    }

    /**
     * Not cached on its own. It is called only from getLineAndAreaEdges, and that result is
     * cached.
     */
    private List<Edge> buildAreasAsEdges(boolean isCartesian) {
        EdgeFactory edgeFactory = new EdgeFactory(isCartesian);
        switch (m_original.getType()) {
            case MULTI_FEATURE_GEOMETRY:
                return edgeFactory.create(
                    ((IMultiFeatureGeometry)m_original).getAllPolygons()).getEdges();
            case MULTI_POLYGON:
            case POLYGON:
            case RING:
                return edgeFactory.create(m_original).getEdges();
            default:
                return Collections.emptyList();
        }
    }

    public List<Edge> getLineAndAreaEdges(boolean isCartesian) {
        if (isCartesian) {
            if (m_cartesianLineAndAreaEdges == null) {
                // ListUtils.union returns a new list with the area edges first, then the curve
                // edges, keeping duplicates. For a polygon this is its ring edges followed by an
                // empty curve list.
                m_cartesianLineAndAreaEdges = ListUtils.union(buildAreasAsEdges(true),
                                                              getCurvesAsEdges(true));
            }
            return m_cartesianLineAndAreaEdges;
        }
        if (m_sphericalLineAndAreaEdges == null) {
            m_sphericalLineAndAreaEdges = ListUtils.union(buildAreasAsEdges(false),
                                                          getCurvesAsEdges(false));
        }
        return m_sphericalLineAndAreaEdges;
    }
}
