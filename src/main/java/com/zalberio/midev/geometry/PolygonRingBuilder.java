package com.zalberio.midev.geometry;

import com.zalberio.midev.geometry.impl.CurveSegment;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ring Builder for Polygon geometries
 *
 *
 */
@PublicAPI
public final class PolygonRingBuilder<T> {

    private final SpatialInfo m_spatialInfo;
    private final PolygonContainer m_container;
    private final boolean m_outerRing;
    private final IPolygonBuilder<T> m_parent;

    /**
     * Segments in the order added; build() joins them end to start and closes the last one back to
     * the first start.
     */
    private List<CurveSegment> m_curveSegments = new ArrayList<CurveSegment>();
    /**
     * Points from withPoint collect here until a line string or build() turns them into one
     * segment.
     */
    private IDirectPositionList m_points;

    PolygonRingBuilder(final SpatialInfo spatialInfo,
                       final IPolygonBuilder<T> parent,
                       final PolygonContainer container,
                       final boolean outerRing) {
        m_spatialInfo = spatialInfo;
        m_container = container;
        m_outerRing = outerRing;
        m_parent = parent;
    }

    /**
     * Adds coordinates to the Ring as part of a LineString until the
     * Ring is closed or a non-Point method is called to add elements to the Ring.
     * Multiple Points and LineStrings can be added to the Builder
     *
     * @param positions The coordinates to add to this Ring
     * @return A reference to this builder
     */
    public PolygonRingBuilder<T> withLineString(final DirectPosition... positions) {
        // The pending points are flushed first, with this line's first position passed so a lone
        // pending point still forms a two-point segment. An empty argument array throws here.
        this.convertPointsToCurveSegment(positions[0]);
        m_curveSegments.add(new LineString(m_spatialInfo, GeometryFactory.createDirectPositionArray(positions)));
        return this;
    }

    /**
     * Adds coordinates to the Ring as part of a LineString until the
     * Ring is closed or a non-Point method is called to add elements to the Ring.
     * Multiple Points and LineStrings can be added to the Builder
     *
     * @param positions The coordinates to add to this Ring
     * @return A reference to this builder
     */
    public PolygonRingBuilder<T> withLineString(final Iterable<DirectPosition> positions) {
        LineString lineString = new LineString(m_spatialInfo, GeometryFactory.createDirectPositionArray(positions));
        this.convertPointsToCurveSegment(lineString.getStartPosition());
        m_curveSegments.add(lineString);
        return this;
    }

    /**
     * Adds coordinates to the Ring as part of a LineString until the
     * Ring is closed or a non-Point method is called to add elements to the Line.
     * Multiple Points and LineStrings can be added to the builder.
     *
     * @param positions The coordinates to add to this Ring
     * @return A reference to this builder
     */
    public PolygonRingBuilder<T> withLineString(final IDirectPositionList positions) {
        // The first position is read only to link any pending lone point to this line.
        this.convertPointsToCurveSegment(positions.getDirectPosition(0, new DirectPosition()));
        m_curveSegments.add(new LineString(m_spatialInfo, positions));
        return this;
    }

    /**
     * Adds a point to the Ring as part of a LineString until the
     * Ring is closed or a non-Point method is called to add elements to the Ring.
     * Multiple Points and LineStrings
     *
     * @param x The X coordinate of the line
     * @param y The Y coordinate of the line
     * @return A reference to this builder
     */
    public PolygonRingBuilder<T> withPoint(final double x, final double y) {
        return withPoint(GeometryFactory.pos(x, y));
    }

    /**
     * Adds a point to the Ring as part of a LineString until the
     * Ring is closed or a non-Point method is called to add elements to the Ring.
     * Multiple Points and LineStrings
     *
     * @param x The X coordinate of the line
     * @param y The Y coordinate of the line
     * @return A reference to this builder
     */
    public PolygonRingBuilder<T> withPoint(final String x, final String y) {
        return withPoint(GeometryFactory.pos(x, y));
    }

    /**
     * Adds a point to the Ring as part of a LineString until the
     * Ring is closed or a non-Point method is called to add elements to the Ring.
     * Multiple Points and LineStrings
     *
     * @param position The point to add
     * @return A reference to this builder
     */
    public PolygonRingBuilder<T> withPoint(final DirectPosition position) {
        if(m_points == null) {
            m_points = new DirectPositionArray();
            // Starting a new point run after a segment repeats that segment's end, so the points
            // continue from it without a gap.
            if(!m_curveSegments.isEmpty()) {
                // continue from the previous curve segment
                DirectPosition endPoint = m_curveSegments.get(m_curveSegments.size() - 1).getEndPosition();
                m_points.add(endPoint);
            }
        }
        m_points.add(position);
        return this;
    }

    /**
     * Finishes this ring, joining and closing its segments, and adds it to the
     * parent builder's polygon as the outer ring or as an inner ring.
     *
     * @return A reference to the parent builder
     */
    public IPolygonBuilder<T> build() {
        // Flushes any pending points; passing null means a lone pending point stays a single-point
        // segment.
        this.convertPointsToCurveSegment(null);
        List<CurveSegment> contiguous = new ArrayList<CurveSegment>(m_curveSegments.size());
        DirectPosition start = null;
        DirectPosition last = null;
        Iterator<CurveSegment> segments = m_curveSegments.iterator();
        while(segments.hasNext()) {
            CurveSegment segment = segments.next();
            if(start == null) start = segment.getStartPosition();
            // Every segment but the first is joined to the previous end; a single segment is still
            // passed through so it can be closed.
            if(last != null || m_curveSegments.size() == 1) {
                // The last segment is closed back to the first start; e.g. segments A-B and C-D
                // become A-B, B-C-D-A.
                segment = makeContiguous(segment, last, !segments.hasNext(), start);
            }
            contiguous.add(segment);
            last = segment.getEndPosition();
        }
        if(m_outerRing) {
            m_container.setOuterRing(new Ring(m_spatialInfo, contiguous));
        } else {
            m_container.addInnerRing(new Ring(m_spatialInfo, contiguous));
        }
        return m_parent;
    }

    /**
     * A segment is replaced, not changed, by a line string with the missing joining or closing
     * position added.
     */
    private CurveSegment makeContiguous(final CurveSegment segment, final DirectPosition last,
                                        final boolean close, final DirectPosition start) {
        CurveSegment result = segment;
        if(last != null && (!result.getStartPosition().equals(last))) {
            IDirectPositionList positions = new DirectPositionArray(result.getControlPointCount() + 1);
            positions.add(last);
            positions.addAll(result.getControlPoints());
            result = new LineString(result.getSpatialInfo(), positions);
        }
        if(close && (!result.getEndPosition().equals(start))){
            IDirectPositionList positions = new DirectPositionArray(result.getControlPointCount() + 1);
            positions.addAll(result.getControlPoints());
            positions.add(start);
            result = new LineString(result.getSpatialInfo(),positions);    
        }
        return result;
    }

    private void convertPointsToCurveSegment(final DirectPosition next) {
        if(m_points != null) {
            // A single point cannot make a line, so the next segment's first position is borrowed.
            if(m_points.size() == 1 && next != null) {
                m_points.add(next);
            }
            m_curveSegments.add(new LineString(m_spatialInfo, m_points));
            m_points = null;
        }
    }
}
