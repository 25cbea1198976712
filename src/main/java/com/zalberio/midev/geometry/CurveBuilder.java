package com.zalberio.midev.geometry;

import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.CurveSegment;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A helper to build an {@link ICurve} from a set of individual parts. The parts can be defined as points or
 * segments of line string. When the curve is built, a segment whose end joins the previous segment is reversed,
 * and a segment that does not join the previous one is connected to it by an extra leading point.
 * <p>
 * Points will be added to each other in order and the new line will be appended to the currently building curve to
 * form a complete curve.
 * </p>
 */
@PublicAPI
public final class CurveBuilder {
   private final SpatialInfo m_spatialInfo;
   private final List<CurveSegment> m_curveSegments = new LinkedList<CurveSegment>();
   private IDirectPositionList m_points;

   CurveBuilder(final SpatialInfo spatialInfo) {
      m_spatialInfo = spatialInfo;
   }

   /**
    * Appends a line string to the currently building curve.
    * <p>
    * Any points added by the {@link #withPoint} methods before this call are first turned into their own line string.
    * </p>
    * <p>
    * The line string must be a set of linear segments, they cannot be arcs.
    * </p>
    * @param positions positions to add to the line string
    * @return this builder
    * @throws IllegalArgumentException if {@code positions} is empty
    */
   public CurveBuilder withLineString(final DirectPosition... positions) {
      ArgumentValidator.assertNotEmpty("positions", (Object[])positions);
      // Pending points must be flushed before this segment is appended, so that segment order
      // matches call order. A lone pending point is joined to positions[0].
      convertPointsToCurveSegment(positions[0]);
      final IDirectPositionList directPositionList = GeometryFactory.createDirectPositionArray(positions);
      this.m_curveSegments.add(new LineString(this.m_spatialInfo, directPositionList));
      return this;
   }

   /**
    * Appends a line string to the currently building curve.
    * <p>
    * Any points added by the {@link #withPoint} methods before this call are first turned into their own line string.
    * </p>
    * <p>
    * The line string must be a set of linear segments, they cannot be arcs.
    * </p>
    *
    * @param positions positions to add to the line string
    * @return this builder
    * @throws IllegalArgumentException if {@code positions} is empty
    */
   public CurveBuilder withLineString(final Iterable<DirectPosition> positions) {
      ArgumentValidator.assertNotEmptyIterable("positions", positions);
      final IDirectPositionList directPositionList = GeometryFactory.createDirectPositionArray(positions);
      // The list is built first so that its first position can be handed to the flush of pending
      // points.
      convertPointsToCurveSegment(directPositionList.getDirectPosition(0, new DirectPosition()));
      this.m_curveSegments.add(new LineString(this.m_spatialInfo, directPositionList));
      return this;
   }

   /**
    * Builds a line string from a set of points and appends to the currently building curve.
    * <p>
    * The line string must be a set of linear segments, they cannot be arcs.
    * </p>
    *
    * @param positions positions of the line string
    * @return this builder
    * @throws IllegalArgumentException if {@code positions} is empty
    */
   public CurveBuilder withLineString(final IDirectPositionList positions) {
      if (positions.size() == 0) {
         throw new IllegalArgumentException("positions cannot be empty");
      }
      convertPointsToCurveSegment(positions.getDirectPosition(0, new DirectPosition()));
      this.m_curveSegments.add(new LineString(this.m_spatialInfo, positions));
      return this;
   }

   /**
    * Adds a point to the currently building curve.
    *
    * @return this builder
    * @see #withPoint(DirectPosition)
    */
   public CurveBuilder withPoint(final double x, final double y) {
      return withPoint(GeometryFactory.pos(x, y));
   }

   /**
    * Adds a point to the currently building curve.
    *
    * @return this builder
    * @see #withPoint(DirectPosition)
    */
   public CurveBuilder withPoint(final String x, final String y) {
      return withPoint(GeometryFactory.pos(x, y));
   }

   /**
    * Adds a point to the currently building curve.
    *
    * @return this builder
    * @see #withPoint(DirectPosition)
    */
   public CurveBuilder withPoint(final DirectPosition position) {
      // A new point run starts at the end of the previous segment, so the run connects to the
      // curve without a gap.
      if (m_points == null) {
         m_points = new DirectPositionArray();
         if (!m_curveSegments.isEmpty()) {
            final DirectPosition endPoint = chainEnd();
            m_points.add(endPoint);
         }
      }
      m_points.add(position);
      return this;
   }

   /**
    * Assembles the various part collected up to this point into a {@link Curve}.
    *
    * @return new Curve
    * @throws InvalidGeometryException if no line string or point has been added
    */
   public ICurve build() {
      // Passing null flushes any trailing points. A lone point is kept as a one-point line string,
      // because there is no next start to join it to.
      convertPointsToCurveSegment(null);

      if (m_curveSegments.size() == 0) {
         throw new InvalidGeometryException("At least one line string is required to build a curve");
      }

      final List<CurveSegment> contiguous = new ArrayList<CurveSegment>(m_curveSegments.size());

      DirectPosition previous = null;
      for (CurveSegment segment : m_curveSegments) {
         if (previous != null) {
            // Each segment is matched against the end of the segment actually added before it,
            // which may be a reversed one, so the chaining stays consistent.
            segment = makeContiguous(segment, previous);
         }
         contiguous.add(segment);
         previous = segment.getEndPosition();
      }
      return new Curve(m_spatialInfo, contiguous);
   }

   private DirectPosition chainEnd() {
      // The end of the chain as build will assemble it, following any reversed segments.
      DirectPosition previous = null;
      for (CurveSegment segment : m_curveSegments) {
         if (previous != null) {
            segment = makeContiguous(segment, previous);
         }
         previous = segment.getEndPosition();
      }
      return previous;
   }

   private CurveSegment makeContiguous(CurveSegment segment, final DirectPosition previous) {
      // Matching uses exact equals on positions, so nearly equal coordinates still get an extra
      // joining point.
      if (segment.getStartPosition().equals(previous)) {
         return segment;
      } else if (segment.getEndPosition().equals(previous)) {
         return segment.reverse();
      }

      // The capacity is the segment's control points plus the one leading point that bridges the
      // gap from the previous end.
      final IDirectPositionList positions = new DirectPositionArray(segment.getControlPointCount() + 1);
      positions.add(previous);
      positions.addAll(segment.getControlPoints());
      return new LineString(segment.getSpatialInfo(), positions);
   }

   private void convertPointsToCurveSegment(DirectPosition next) {
      if (m_points != null) {
         // A single point cannot form a line on its own, so it borrows the next segment's start to
         // make a two-point line.
         if (m_points.size() == 1 && next != null) {
            // join the lone point to the start of the next line string
            m_points.add(next);
         }
         this.m_curveSegments.add(new LineString(this.m_spatialInfo, m_points));
         m_points = null;
      }
   }
}
