package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.operations.s2.util.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * This class represents an implementation of the Bentley Ottmann plane sweep for computing
 * arrangements. Points, lines and rings are added to the system, decomposed into monotone
 * sections, and the start and end events of those sections are processed in order.
 * <p>
 * Ring input carries an orientation; for non-XOR input models a counter clockwise ring has its
 * top and bottom types exchanged. The active lines therefore carry,
 * <ul>
 * <li>The direction of the active line.</li>
 * <li>The exterior or interior of the active line.</li>
 * <li>Whether the active line is a linework or a top/bottom of polygon.</li>
 * </ul>
 * <p>
 * Subclasses receive the event processing through the callback methods
 * (<code>started</code>, <code>swept</code>, <code>swapped</code>, <code>sweepTo</code>, ...)
 * and build the result in <code>sweepCompleted</code>.
 */
abstract class PlaneSweep {
    public static final int DEFAULT_CALLBACK_FREQUENCY = 1000;
    private final double m_tolerance;
    private final PriorityQueue<SweepEvent> m_events = new PriorityQueue<SweepEvent>();
    private final ActiveLineList m_slice = new ActiveLineList();
    /**
     * Starts below every real position so that the first event always passes the ordering check.
     */
    private final DirectPosition m_now = new DirectPosition(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
    private double m_eventsFinished;
    /**
     * Refirings the sweep still expects. It is filled while lines are decomposed and drained as
     * events are queued again.
     */
    private double m_expectedRefiringEvents;
    private double m_eventsProcessed;
    private boolean m_refactorInputRings = true ;
    //
    // the ghost inventory holds one source list per region ring added with the XOR input model
    //
    private final List<ActiveLineList> m_ghostInventory = new ArrayList<ActiveLineList>();
    private IProgressMonitor m_monitor;
    private int m_callbackFrequency;

    public PlaneSweep(double tolerance) {
        m_tolerance = tolerance;
    }

    public ActiveLineList slice() {
        return m_slice;
    }

    public double tol() {
        return m_tolerance;
    }

    public DirectPosition now() {
        return m_now;
    }

    public PriorityQueue<SweepEvent> events() {
        return m_events;
    }

    public void registerProgressMonitor(IProgressMonitor monitor) {
        registerProgressMonitor(monitor, DEFAULT_CALLBACK_FREQUENCY);
    }

    /**
     * Register the given callback object with this class to receive progress callbacks.
     *
     * @param monitor
     */
    public void registerProgressMonitor(IProgressMonitor monitor, int callbackFrequency) {
        m_monitor = monitor;
        m_callbackFrequency = callbackFrequency;
    }

    public void addGeometry(IGeometry geometry, CutterType isCutter, InputType model) {
        addGeometry(GeometryUtilities.convertToFeatureGeometry(geometry), isCutter, model);
    }

    public void addGeometry(IFeatureGeometry geometry, CutterType isCutter, InputType model) {

        switch (geometry.getType()) {
            case POINT:
                addLineString(((IPoint) geometry).getDirectPosition(), isCutter);
                break;

            case MULTI_POINT: {
                DirectPosition tmp = new DirectPosition();
                IDirectPositionIterator i = ((IMultiPoint) geometry).getDirectPositionIterator();
                while (i.hasNext()) {
                    addLineString(i.nextDirectPosition(tmp), isCutter);
                }
                break;
            }
            case MULTI_CURVE:
                for (ICurve curve : ((IMultiCurve) geometry)) {
                    addGeometry(curve, isCutter);
                }
                break;

            case MULTI_POLYGON:
                for (IPolygon polygon : ((IMultiPolygon) geometry)) {
                    addGeometry(polygon, isCutter, model);
                }
                break;

            case MULTI_FEATURE_GEOMETRY:
                for (IFeatureGeometry geom : ((IMultiFeatureGeometry) geometry)) {
                    addGeometry(geom, isCutter, model);
                }
                break;

            case RECTANGLE:
                addGeometry(((IRectangle) geometry).asMultiPolygon(), isCutter, model);
                break;

            case ROUNDED_RECTANGLE:
                addGeometry(((ILegacyRoundedRectangle) geometry).asMultiPolygon(), isCutter, model);
                break;

            case ELLIPSE:
                addGeometry(((ILegacyEllipse) geometry).asMultiPolygon(), isCutter, model);
                break;

            case LEGACY_ARC:
                addGeometry(((ILegacyArc) geometry).asMultiCurve(), isCutter, model);
                break;

            case LEGACY_TEXT:
                addGeometry(((ILegacyText) geometry).getRectangle(), isCutter, model);
                break;


            default:
                throw new UnsupportedOperationException("Unsupported geometry type: " + geometry.getType());
        }
    }

    /**
     * Adds an ICurve
     *
     * @param curve
     * @param isCutter the cutter type of the linestring
     */
    public void addGeometry(ICurve curve, CutterType isCutter) {
        // Curves are always added as linework under the XOR model, so they never carry a source
        // list.
        addLineString(curve.asLineString().getControlPoints(), Type.Linear, isCutter, InputType.RingXOR);
    }

    /**
     * Adds a Polygon to the environment: the exterior ring
     * followed by each interior ring as a hole.
     *
     * @param geometry the Polygon
     * @param isCutter the cutter type of the polygon
     * @param model   the InputType model specification
     */
    public void addGeometry(IPolygon geometry, CutterType isCutter, InputType model) {
        addGeometry(geometry.getExteriorRing(), false, isCutter, model);

        Iterator<IRing> ringIterator = geometry.getInteriorRingIterator();
        while (ringIterator.hasNext()) {
            addGeometry(ringIterator.next(), true, isCutter, model);
        }
    }

    /**
     * Adds a Ring to the environment, as a hole if the hole
     * boolean is true. Exterior rings split off degenerate
     * points and spikes, which are added as points and linework.
     *
     * @param ring    the Ring
     * @param hole
     * @param isCutter the cutter type of the polygon
     * @param model   the InputType model specification
     */
    private void addGeometry(IRing ring,
                             boolean hole,
                             CutterType isCutter,
                             InputType model) {
        IDirectPositionList ringPts = ring.asLineString().getControlPoints();

        // Holes discard any degenerate points and spikes split off by refactorRing. Only exterior
        // rings add them back as points and linework.
        if (m_refactorInputRings) {
            if (hole) {
                ringPts = refactorRing(ringPts, null, null);
            } else {
                IDirectPositionList outPts = new DirectPositionArray();
                List<IDirectPositionList> outStrands = new ArrayList<IDirectPositionList>();
                ringPts = refactorRing(ringPts, outPts, outStrands);
                IDirectPositionIterator i = outPts.getDirectPositionIterator();
                DirectPosition tmp = new DirectPosition();
                while (i.hasNext()) {
                    addLineString(i.nextDirectPosition(tmp), isCutter);
                }
                for (IDirectPositionList strand : outStrands) {
                    addLineString(strand, Type.Linear, isCutter, model);
                }
            }
        }

        // A ring that refactoring reduced to nothing adds no region lines.
        if (ringPts.size() > 0) {
            if (hole) {
                addLineString(ringPts, Type.HoleTop, isCutter, model);
            } else {
                addLineString(ringPts, Type.ExteriorTop, isCutter, model);
            }
        }
    }

    /**
     * Adds an individual coordinate to the system
     *
     * @param coord    the coordinate data
     * @param isCutter the cutter type of the point
     */
    private void addLineString(DirectPosition coord, CutterType isCutter) {
        addLineString(new DirectPositionArray(new DirectPosition[]{coord}), Type.Point, isCutter, InputType.RingXOR);
    }

    /**
     * Adds an ordered collection of points to the system. The
     * input points are decomposed into a set of
     * monotone lines, and the input lineType is refined to reflect
     * the type of line that is active (Exterior Top, Exterior Bottom,
     * Hole Top, Hole Bottom, Point, Linework). This method
     * decomposes the collection of lines into monotone strips and
     * provides the start and end events for each monotone strip.
     *
     * @param inputList  the input coordinates
     * @param lineType   this type is copied by every segment
     * @param isCutter   the cutter type of the coordinates
     * @param model   the InputType model specification
     */
    private void addLineString(IDirectPositionList inputList,
                               Type lineType,
                               CutterType isCutter,
                               InputType model) {

        if (inputList.size() == 1) {
            // A single coordinate is always treated as a point, whatever type was requested.
            lineType = Type.Point;
        }

        // With the XOR model every region ring gets its own source list; otherwise the
        // top and bottom types of a region are chosen from the ring orientation.
        ActiveLineList sourceID = null;
        Type lrType = lineType;
        Type rlType = lineType;

        // Without the XOR model, the top and bottom types of a region come from its orientation. A
        // counter clockwise ring has them exchanged, which requires the ring to be closed.
        if (!(model == InputType.RingXOR)) {
            boolean orient = false;
            if (lineType.isRegion()) {
                if (lineType.isHole()) {
                    lrType = Type.HoleTop;
                    rlType = Type.HoleBottom;
                    orient = true;
                } else {
                    lrType = Type.ExteriorTop;
                    rlType = Type.ExteriorBottom;
                    orient = true;
                }
            }
            if (orient) {
                S2Utilities.assertClosed(inputList);
                if (GeometryUtilities.orientation(inputList) == GeometryUtilities.Orientation.COUNTER_CLOCKWISE) {
                    Type temp = lrType;
                    lrType = rlType;
                    rlType = temp;
                }

            }
        } else //InputType.RingXOR
        {

            // With the XOR model, each region ring gets its own source list, recorded in the ghost
            // inventory. Linework and points keep a null source.
            if (lineType.isRegion()) {
                sourceID = new ActiveLineList();
                m_ghostInventory.add(sourceID);
            }
        }

        // The bias orders events that share a position. Cutters and non-cutters get opposite
        // signs, and holes get the opposite sign from other types in each case. End events use the
        // negated bias, so the order at an end point is the reverse of the order at a start point.
        int eventOrderBias = 0; // this integer aids in ordering events that have the same time

        // Assign preference to cutters
        if (isCutter != CutterType.NONE) {
            if (lineType.isHole()) {
                eventOrderBias = 1;
            } else if (lineType.isRegion()) {
                eventOrderBias = -1;
            } else {
                eventOrderBias = -1;
            }
        } else {
            if (lineType.isHole()) {
                eventOrderBias = -1;
            } else if (lineType.isRegion()) {
                eventOrderBias = +1;
            } else {
                eventOrderBias = +1;
            }
        }

        // Degenerate case, the entire line is the same point
        boolean zeroLength = true;
        DirectPosition tmp1 = new DirectPosition();
        DirectPosition tmp2 = new DirectPosition();
        for (int k = 1; k < inputList.size() && zeroLength; k++) {
            if (!inputList.getDirectPosition(0, tmp1).equalsXY(inputList.getDirectPosition(k, tmp2))) {
                zeroLength = false;
            }
        }

        if (zeroLength) {
            // A zero length input is entered as a two point line at its single position
            IDirectPositionList list = new DirectPositionArray(2);
            DirectPosition pt = inputList.getDirectPosition(0, new DirectPosition());
            list.add(pt);
            list.add(pt);
            // The direction is fixed at 1 because the two points coincide and no direction can be
            // derived from them.
            SweepEventControlPoint lineEvent = newMonotoneSection(list, 0, 1, 1, lineType, isCutter, sourceID, true);


            SweepEventStart startEvent = new SweepEventStart();
            // A zero length line is given a start and an end at the same position. The opposite
            // biases decide which of the two is handled first.
            startEvent.setMultiStart(list.getDirectPosition(0, new DirectPosition()), eventOrderBias);
            startEvent.add(lineEvent);
            m_events.add(startEvent);

            SweepEventEnd endEvent = new SweepEventEnd();
            endEvent.setMultiEnd(list.getDirectPosition(0, new DirectPosition()), -eventOrderBias);
            endEvent.add(lineEvent.getActiveLine());
            m_events.add(endEvent);
            return;
        }

        // Consecutive monotone sections share a multi event at their common point:
        // the end of one section and the start of the next are collected in the same event.

        SweepEvent multiEvent = null;
        SweepEvent firstMultiEvent = null;
        boolean firstMultiEventStart = true;

        // the following subdivides the array of points into a series of monotone
        // start and end pairs to be input to the system
        int processingStart;
        int processingEnd;

        // An open line is walked once from its first to its last offset. A closed ring is walked
        // from its leftmost point all the way round back to it, with next wrapping past the end of
        // the list.
        if (!S2Utilities.isClosed(inputList)) {
            processingStart = 0;
            processingEnd = inputList.size() - 1;
        } else {
            // closed rings start and end at their leftmost point
            int leftMost = 0;
            for (int i = 1; i < inputList.size(); i++) {
                if (PointComparator.INSTANCE.compare(inputList.getDirectPosition(i, tmp1), inputList.getDirectPosition(leftMost, tmp2)) < 0) {
                    leftMost = i;
                }
            }
            processingStart = leftMost;
            processingEnd = leftMost;
        }

        // start and end are the offsets into the array of the current monotone section
        int start = processingStart;
        int end = start;

        // monotone decomposition algorithm
        // repeat until the start reaches the processing end
        int dir = 0;
        do {
            // Each section begins where the previous one ended.
            Assert.assertCondition(start == end);
            int count = 0;
            do {
                // advance until either the processing end is reached or the direction
                // of the points reverses
                if (dir == 0) {
                    // The direction is taken from the first step of the section. Steps that
                    // compare equal leave it at 0, so it is computed again on the next step.
                    dir = PointComparator.INSTANCE.compare(inputList.getDirectPosition(next(inputList, end), tmp1),
                            inputList.getDirectPosition(end, tmp2));
                }
                end = next(inputList, end);
                count++;
            } while ((end != processingEnd) &&
                    (dir * PointComparator.INSTANCE.compare(inputList.getDirectPosition(next(inputList, end), tmp1),
                            inputList.getDirectPosition(end, tmp2)) >= 0));
            if (count > 0) {
                // A section of n steps is expected to refire n - 1 times. For example, a section
                // through 4 points (3 steps) counts 2 refirings. runSweep decrements this total on
                // each refire and asserts that it never goes to zero early.
                count--; // each section is expected to refire one time less than its point count
            }

            if (dir > 0) {
                // this chain extends from start to end
                SweepEventControlPoint lineEvent = newMonotoneSection(inputList, start, end, dir, lrType, isCutter, sourceID, true);

                SweepEventStart startEvent = null;

                if (multiEvent == null) {
                    startEvent = new SweepEventStart();
                    firstMultiEvent = startEvent;
                    firstMultiEventStart = true;
                } else {
                    // The end event of the previous section is reused as the start of this one, so
                    // both share a single event at their common point.
                    startEvent = (SweepEventStart) multiEvent;
                }

                startEvent.setMultiStart(inputList.getDirectPosition(start, new DirectPosition()), eventOrderBias);
                startEvent.add(lineEvent);
                m_events.add(startEvent);

                SweepEventEnd endEvent = new SweepEventEnd();
                endEvent.setMultiEnd(inputList.getDirectPosition(end, new DirectPosition()), -eventOrderBias);
                endEvent.add(lineEvent.getActiveLine());

                multiEvent = endEvent;
            } else {
                // the reversed case: the section starts at the end offset, ends
                // at the start offset and uses the reversed line type
                SweepEventControlPoint lineEvent = newMonotoneSection(inputList, end, start, dir, rlType, isCutter, sourceID, false);

                SweepEventEnd endEvent = null;

                if (multiEvent == null) {
                    endEvent = new SweepEventEnd();
                    firstMultiEvent = endEvent;
                    firstMultiEventStart = false;
                } else {
                    // The pending start event of the previous section is reused as this section's
                    // end at the shared point.
                    endEvent = (SweepEventEnd) multiEvent;
                }

                endEvent.setMultiEnd(inputList.getDirectPosition(start, new DirectPosition()), -eventOrderBias);
                endEvent.add(lineEvent.getActiveLine());

                m_events.add(endEvent);

                SweepEventStart startEvent = new SweepEventStart();
                startEvent.setMultiStart(inputList.getDirectPosition(end, new DirectPosition()), eventOrderBias);
                startEvent.add(lineEvent);

                multiEvent = startEvent;
            }

            // Keeps the running total of expected refirings that runSweep uses for the progress
            // estimate and its assertion.
            m_expectedRefiringEvents+= count;

            // continue by advancing the start to the end
            // and reset the monotone direction
            start = end;
            dir = 0;

        } while (!(start == processingEnd));
        // Closed rings start and end at their leftmost point, so the last pending event lies at
        // the same position as the first one and is of the same kind. Its single line is moved
        // into the first event rather than queued as a second event at that position. Open lines
        // end elsewhere, so their final event is queued on its own.
        if (firstMultiEvent.getTime().equalsXY(multiEvent.getTime())) {
            // the last event coincides with the first one and is merged into it
            if (firstMultiEventStart) {
                ((SweepEventStart) firstMultiEvent).add(((SweepEventStart) multiEvent).remove());
            } else {
                ((SweepEventEnd) firstMultiEvent).add(((SweepEventEnd) multiEvent).getLine0());
            }
        } else {
            m_events.add(multiEvent);

        }
    }

    //
    // Refactor ring cleans up irregularities in the input ring: consecutive
    // duplicate points are removed and spikes (sections that return along
    // themselves) are split off into separate strands. A ring that degenerates
    // to a single point is reported in outPts, a three point ring in outStrands,
    // and an empty list is returned in those cases.
    //

    IDirectPositionList refactorRing(IDirectPositionList dpl, IDirectPositionList outPts, List<IDirectPositionList> outStrands) {
        int origSize = dpl.size();
        // A one point ring is reported as a point, and an empty list is returned.
        if (origSize == 1) {
            if (outPts != null) {
                outPts.addAll(dpl);
            }
            return new DirectPositionArray();
        }

        LoopList loop = new LoopList(dpl);
        DirectPosition tmp1 = new DirectPosition();
        DirectPosition tmp2 = new DirectPosition();

        // Remove consecutive duplicates
        for (int i = 1; i < origSize - 1; i++) {
            int prevIdx = loop.prev(i);
            if (loop.getDirectPosition(prevIdx, tmp1).equalsXY(loop.getDirectPosition(i, tmp2))) {
                loop.remove(i);
            }
        }

        //Remove spikes
        for (int i = 0; i < origSize - 1; i++) {
            if (!loop.removed(i)) {
                // walk outwards from i while the points on both sides coincide
                int len = 0;
                int prevIdx = i;
                int nextIdx = i;
                do {
                    len++;
                    nextIdx = loop.next(nextIdx);
                    prevIdx = loop.prev(prevIdx);
                } while (loop.getDirectPosition(prevIdx, tmp1).equalsXY(loop.getDirectPosition(nextIdx, tmp2)) && len <= loop.size() / 2);

                // The first step of the walk is always counted, so len is reduced by one to give
                // the number of matching pairs found.
                len--;
                if (len > 0) {
                    IDirectPositionList spike = new DirectPositionArray(len + 1);
                    prevIdx = i;
                    nextIdx = i;
                    spike.add(loop.getDirectPosition(nextIdx, tmp1)); // the tip of the spike
                    for (int j = 0; j < len; j++) {
                        int oldNextIdx = nextIdx;
                        int oldPrevIdx = prevIdx;
                        nextIdx = loop.next(nextIdx);
                        prevIdx = loop.prev(prevIdx);
                        // Both neighbours are removed only after the next indices have been taken,
                        // because the loop's links are what next and prev follow.
                        loop.remove(oldNextIdx);
                        loop.remove(oldPrevIdx);
                        spike.add(loop.getDirectPosition(nextIdx, tmp1));
                    }
                    if (outStrands != null) {
                        outStrands.add(spike);
                    }
                }
            }
        }

        //eliminate empty list
        if (loop.size() == 0) {
            return new DirectPositionArray();
        }

        //create processed Array
        IDirectPositionList returnList = new DirectPositionArray();

        // Copy the remaining points and close the ring
        if (loop.numRemoved() == 0) {
            // When nothing was removed, the input list itself is returned unchanged rather than
            // copied.
            returnList = dpl;
        } else {
            for (int i = 0; i < origSize - 1; i++) {
                if (!loop.removed(i)) {
                    returnList.add(loop.getDirectPosition(i, tmp1));
                }
            }
            // The first remaining point is appended again to close the ring.
            returnList.add(returnList.getDirectPosition(0, tmp1)); // close the ring
        }
        // A two point ring becomes a point, a three point input ring becomes a strand
        Assert.assertCondition(returnList.size() >= 2);
        // Two points describe a closed ring of a single position. It is reported as a point and no
        // ring is returned.
        if (returnList.size() == 2) {
            if (outPts != null) {
                outPts.add(returnList.getDirectPosition(0, tmp1));
            }
            returnList.clear();
        } else if (dpl.size() == 3) {
            if (outStrands != null) {
                IDirectPositionList spike = new DirectPositionArray();
                spike.add(dpl.getDirectPosition(0, tmp1));
                spike.add(dpl.getDirectPosition(1, tmp1));
                outStrands.add(spike);
            }
            //ring removed
            returnList.clear();
        }
        return returnList;
    }

    /**
     * Runs the sweep over all events added and returns
     * the result built by the subclass.
     *
     * @return the calculated geometry
     */
    IFeatureGeometry sweep() {
        runSweep();

        // return the resulting geometry to the caller
        return sweepCompleted();
    }

    /**
     * Sweep the current list of events.
     */
    void runSweep() {
        int monitorCount = m_callbackFrequency;
        while (!m_events.isEmpty()) {
            SweepEvent event = m_events.poll();
            // Events must come off the queue in non-decreasing point order. m_now starts at
            // negative infinity, so the first event always passes this check.
            Assert.assertCondition(PointComparator.INSTANCE.compare(event.getTime(), m_now) >= 0);
            m_now.set(event.getTime());

            // A true result means the event was put back on the queue. It counts against the
            // expected refirings rather than as a finished event.
            if (event.action(this)) {
                // action returns true when the event was queued again
                Assert.assertCondition(m_expectedRefiringEvents > 0.0);
                m_expectedRefiringEvents--;
            } else {
                m_eventsFinished++;
            }

            m_eventsProcessed++;

            // every m_callbackFrequency events the monitor is informed of the progress
            if (--monitorCount == 0) {
                monitorCount = m_callbackFrequency;
                if (m_monitor != null) {
                    double workDone = m_eventsProcessed;
                    // This is an estimate only. Each queued event is weighted as two units of
                    // work, plus the refirings still expected. For example, 10 processed, 5 queued
                    // and 3 expected refirings reports progress(10, 23).
                    double workRemaining = 2 * m_events.size() + m_expectedRefiringEvents;
                    m_monitor.progress(workDone, workDone + workRemaining);
                }
            }
        }
    }

    /**
     * Returns the next offset from the given offset
     *
     * @param curPos the offset
     * @return the next offset
     */
    int next(IDirectPositionList list, int curPos) {
        int result = curPos + 1;
        // Offsets wrap to 0, so walking with next from the leftmost point of a closed ring reaches
        // it again.
        if (result >= list.size()) {
            result = 0;
        }
        return result;
    }


    /**
     * Return an instance of SweepEventControlPoint to this list of points. This line array represents the top and
     * bottom of the portion of an input line that is being decomposed. Start is not necessarily
     * the first offset along the input because this method IS used to reverse input orientations.
     *
     * @param inputList
     * @param start     the starting point of the decomposed strip
     * @param end       the destination point of the decomposed strip
     * @param dir       the direction
     * @param type      the type of line
     * @param isCutter  the cutter type
     * @param forward   if along input orientation
     */
    abstract SweepEventControlPoint newMonotoneSection(IDirectPositionList inputList,
                                                       int start,
                                                       int end,
                                                       int dir,
                                                       PlaneSweep.Type type,
                                                       CutterType isCutter,
                                                       ActiveLineList sourceID,
                                                       boolean forward);

    /**
     * Returns the geometry built from the lines processed by the sweep.
     *
     * @return the sweep completed
     */
    abstract IFeatureGeometry sweepCompleted();

    /**
     * Method called during processing of a swapping event
     *
     * @param now   the slice iterator of the swap
     * @param iline
     */
     abstract void swapped(SkipListIterator<ActiveLine> now, ActiveLine iline);

    /**
     * In the event where the event is a end event, this method is invoked as the single line is
     * being swept.
     *
     * @param iline the iLine which has just reached an end
     */
     abstract void swept(ActiveLine iline);

    /**
     * Method called during processing of a pair of lines being swept.
     *
     * @param iline0 the first line on which the event will occur
     * @param iline1 the second line on which the event will occur
     */
     abstract void sweptPair(ActiveLine iline0, ActiveLine iline1);

    /**
     * Method called during processing of a starting event.
     *
     * @param iline the iLine which is just starting
     */
     abstract void started(ActiveLine iline);

    /**
     * Method called during processing of a pair starting event.
     *
     * @param iline0 the first line on which the event will occur
     * @param iline1 the second line on which the event will occur
     */
     abstract void startedPair(ActiveLine iline0, ActiveLine iline1);

    /**
     * Method called to sweep a line to a position.
     *
     * @param pushed the line
     * @param evOrd  the position
     */
     abstract void sweepTo(ActiveLine pushed, DirectPosition evOrd);


    /**
     * The type of line specifies the region and surface properties of the line.
     */
    static enum Type {
        // the declaration order is significant: valueFlag is indexed by ordinal
        HoleTop,
        ExteriorBottom,
        Linear,
        Point,
        ExteriorTop,

        HoleBottom;

        /**
         * Is this a region
         */
        public boolean isRegion() {
            return ((this == Linear) || (this == Point)) ? false : true;
        }

        /**
         * Is this a hole
         */
        public boolean isHole() {
            return ((this == HoleTop) || (this == HoleBottom)) ? true : false;
        }

        /**
         * The table is indexed by ordinal, so its entries must follow the declaration order of the
         * constants.
         */
        private static final Flag[] valueFlag = {
                Flag.FLAG_POLY, // HoleTop
                Flag.FLAG_POLY, // ExteriorBottom
                Flag.FLAG_LINEAR, // Linear
                Flag.FLAG_POINT, // Point
                Flag.FLAG_POLY, // ExteriorTop
                Flag.FLAG_POLY // HoleBottom
        };

        /**
         * Identity the type as a region, linework or point
         *
         * @return the type of this linestring
         */
        Flag getTypeFlag() {
            return valueFlag[ordinal()];
        }
    }

    /**
     * A list of useful flags.
     * <ul>
     * <li>Flag.FLAG_POLY</li>
     * <li>Flag.FLAG_LINEAR</li>
     * <li>Flag.FLAG_POINT</li>
     * </ul>
     * all correspond to values 1, 2 and 4.
     */
    static enum Flag {
        /**
         * The values are distinct bits, so flags can be combined in one int.
         */
        FLAG_POLY(0x1),
        FLAG_LINEAR(0x2),
        FLAG_POINT(0x4);

        private final int m_value;

        Flag(int value) {
            m_value = value;
        }

        /**
         * Gets the value associated with the flag
         *
         * @return an int
         */
        public int getValue() {
            return m_value;
        }

    }
}
