/*
 * Keeps one line segment in its place in a plane sweep's ordered slice and, optionally, in a
 * shared ghost slice, and finds where it crosses its neighbours. Segments are ordered by their y
 * over the x range they share. activatePair inserts a line, or a pair of lines, and bubbles it
 * into order. verifyOrdering then checks the new neighbours with intersectPair, which cuts
 * segments at crossings and queues the rest as SweepEventLinePartiallySwept events. sweepTo
 * advances the segment's start, and swept or sweptPair removes it. Each line's m_sliceNode and
 * m_ghostNode must point at the node that holds that line, so every swap exchanges both the node
 * data and the iterators.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.operations.cartesian.Cartesian;
import com.zalberio.midev.geometry.operations.s2.util.Assert;

import java.util.List;
import java.util.Objects;

final class ActiveLine implements Comparable<ActiveLine> {

    /** Ordered list of lines being used as ghost. */
    private final ActiveLineList m_ghostSlice;

    /** Iterator in the ghost slice. */
    private SkipListIterator<ActiveLine> m_ghostNode;

    /** Current ghost parity. */
    private int m_ghostParity = 0;

    /** Sweep. */
    private PlaneSweep m_sweep;

    /** Iterator in the sweep slice. */
    private SkipListIterator<ActiveLine> m_sliceNode;

    /** Active line end points. */
    private final DirectPosition m_pt[] = new DirectPosition[2];

    /** Long (right infinity) line, used for bubble ordering. */
    private final DirectPosition[] m_longPt = new DirectPosition[2];

    /**
     * Supplies the tie break in compareTo, the event bias for queued partial sweeps, and the
     * activatePair callback.
     */
    private final IActiveLineInfo m_info;

    private List<IDirectPositionList> m_holes;

    /**
     * Instantiates a new active line.
     */
    public ActiveLine(final IActiveLineInfo line_info, final ActiveLineList ghost_slice, final DirectPosition pt1,
            final DirectPosition pt2) {
        // Without a sweep nothing is inserted, so activatePair must be called later.
        this(line_info, ghost_slice, pt1, pt2, null);
    }

    /**
     * Instantiates a new active line.
     */
    public ActiveLine(final IActiveLineInfo line_info, final ActiveLineList ghost_slice, final DirectPosition pt1,
            final DirectPosition pt2, final PlaneSweep sweep) {
        m_ghostSlice = ghost_slice;
        // end() serves as the "not inserted" marker until activatePair runs.
        m_ghostNode = ghost_slice != null ? ghost_slice.end() : null;
        m_sweep = sweep;
        m_sliceNode = sweep != null ? sweep.slice().end() : null;
        m_info = line_info;
        m_pt[0] = pt1;
        m_pt[1] = pt2;
        m_longPt[0] = pt1;
        m_longPt[1] = pt2;
        // With a sweep, the line inserts itself at once as an unpaired line.
        if (sweep != null) {
            activatePair(null, sweep);
        }
    }

    /**
     * Gets the sweep.
     */
    PlaneSweep getSweep() {
        return m_sweep;
    }

    /**
     * Gets the ghost slice.
     */
    ActiveLineList getGhostSlice() {
        return m_ghostSlice;
    }

    /**
     * Gets the ghost parity.
     */
    int getGhostParity() {
        return m_ghostParity;
    }
    
    void setGhostParity(int ghostParity) {
    	this.m_ghostParity = ghostParity;
    }

    /**
     * Gets the ghost node.
     */
    SkipListIterator<ActiveLine> getGhostNode() {
        return this.m_ghostNode;
    }

    /**
     * Gets the pt.
     *
     * @return the pt
     */
    DirectPosition[] getPt() {
        // Returns the live array, so writes through it move this line's endpoints.
        return this.m_pt;
    }

    /**
     * Gets the long pt.
     *
     * @return the long pt
     */
    DirectPosition[] getLongPt() {
        return this.m_longPt;
    }

    /**
     * Gets the line info.
     */
    IActiveLineInfo getLineInfo() {
        return this.m_info;
    }

    /**
     * Slice node.
     */
    SkipListIterator<ActiveLine> sliceNode() {
        return this.m_sliceNode;
    }

    /**
     * Gets the holes.
     */
    List<IDirectPositionList> getHoles() {
        return this.m_holes;
    }

    /**
     * Sets the holes.
     */
    void setHoles(final List<IDirectPositionList> holes) {
        this.m_holes = holes;
    }

    /**
     * Sets the right slice end point.
     */
    void setRightSliceEndPoint(final DirectPosition pt) {
        // Only the current end changes; m_longPt[1] keeps the original end.
        this.m_pt[1] = pt;
    }

    /**
     * Compare to mid.
     */
    public int compareToMid(final ActiveLine other) {
        // The lines are compared at the midpoint of their shared x range. Example: this
        // (0,0)-(4,4) and other (2,5)-(6,1) give x0=2, x1=4, midX=3. This line's y is 3 and
        // other's y is 5-1=4, so the result is -1. Equal values fall back to compareTo.
        final double x0 = Math.max(other.m_pt[0].getX(), m_pt[0].getX());
        final double x1 = Math.min(other.m_pt[1].getX(), m_pt[1].getX());

        final double midX = (x0 + x1) / 2;
        final double offSlice = yAt(midX, 0);
        final double offOther = other.yAt(midX, 0);
        if (offSlice > offOther) {
            return 1;
        }
        else if (offSlice < offOther) {
            return -1;
        }
        else {
            return compareTo(other);
        }
    }

    /**
     * Compare to.
     */
    @Override
    public int compareTo(final ActiveLine other) {
        // x0..x1 is the x range both segments cover; it is empty when x0 > x1.
        final double x0 = Math.max(other.m_pt[0].getX(), m_pt[0].getX());
        final double x1 = Math.min(other.m_pt[1].getX(), m_pt[1].getX());

        if (x0 > x1) {
            // With no shared x, the sums of the endpoint y values decide. Example: (0,1)-(1,3)
            // against (5,0)-(6,2) gives 4-2, so the result is 1.
            final double diff = m_pt[0].getY() + m_pt[1].getY() - (other.m_pt[0].getY() + other.m_pt[1].getY());
            if (diff > 0.) {
                return 1;
            }
            else if (diff < 0.) {
                return -1;
            }
            else {
                return 0;
            }
        }

        // The lines are compared first at the left end of the shared range, preferring start
        // points. On a tie they are compared at the right end, preferring end points. Only a tie
        // at both ends goes to m_info.tieBreak.
        double off0_this = yAt(x0, 0);
        double off0_other = other.yAt(x0, 0);

        if (off0_this > off0_other) {
            return 1;
        }
        else if (off0_this < off0_other) {
            return -1;
        }
        else {
            off0_this = yAt(x1, 1);
            off0_other = other.yAt(x1, 1);

            if (off0_this > off0_other) {
                return 1;
            }
            else if (off0_this < off0_other) {
                return -1;
            }
            else {
                return m_info.tieBreak(this, other);
            }
        }
    }

    /**
     * Y at.
     */
    public double yAt(final double x, final int prefer_end) {
        // An exact endpoint x returns that endpoint's y without interpolating. This is the only
        // path for a vertical segment, where prefer_end picks the y. Example: (2,0)-(2,5) gives
        // yAt(2,0)=0 and yAt(2,1)=5.
        if (x == this.m_pt[prefer_end].getX()) {
            return this.m_pt[prefer_end].getY();
        }
        else if (x == this.m_pt[1 - prefer_end].getX()) {
            return this.m_pt[1 - prefer_end].getY();
        }
        else {
            // Linear interpolation, not clamped to the segment. Example: (0,0)-(4,8) at x=1 gives
            // M=0.25 and y=2.
            final double M = (x - this.m_pt[0].getX()) / (this.m_pt[1].getX() - this.m_pt[0].getX());

            return this.m_pt[0].getY() + M * (this.m_pt[1].getY() - this.m_pt[0].getY());
        }
    }

    /**
     * Activate pair.
     */
    public void activatePair(final ActiveLine other, final PlaneSweep sweep) {
        this.m_sweep = sweep;
        // The slice insert must come before the ghost insert, because correctGhostOrdering
        // compares slice nodes.
        this.m_sliceNode = m_sweep.slice().insert(this);
        if (m_ghostSlice != null) {
            this.m_ghostNode = m_ghostSlice.insert(this);
            this.correctGhostOrdering();
            SkipListIterator<ActiveLine> prevExistingGhost = m_ghostNode.getCopy();
            prevExistingGhost.prev();
        }

        // Repairs this line's slice order quietly, before the pair partner is placed.
        bubbleMove();

        SkipListIterator<ActiveLine> prevExisting = m_sliceNode.getCopy();
        prevExisting.prev();

        boolean swappedPair = false;
        if (other != null) {
            // insert the lower pair one node below this
            other.m_sliceNode = sweep.slice().insert(this);
            other.m_sliceNode.getElement().setDatum(other);
            other.m_sweep = sweep;
            if (other.m_ghostSlice != null) {
                other.m_ghostNode = other.m_ghostSlice.insert(this);
                other.m_ghostNode.getElement().setDatum(other);
                other.correctGhostOrdering();
            }
            // must unwind here to put lines in proper order from top to
            // bottom.
            int diff = other.m_sliceNode.subtract(m_sliceNode);
            while (diff > 1) {
                SkipListIterator<ActiveLine> next = m_sliceNode.getCopy();
                next.next();
                swapWithNext(next, true);
                diff--;
            }

            while (diff < 0) {
                SkipListIterator<ActiveLine> prev = m_sweep.slice().prev(m_sliceNode);
                prev.getElement().getDatum().swapWithNext(m_sliceNode, true);
                diff++;
            }

            Assert.assertCondition(other.m_sliceNode.subtract(m_sliceNode) == 1);

            // we may have changed prevExisting (and prevExistingGhost)
            prevExisting = m_sliceNode.getCopy();
            prevExisting.prev();
            if (m_ghostSlice != null) {
                SkipListIterator<ActiveLine> prevExistingGhost = m_ghostNode.getCopy();
                prevExistingGhost.prev();
            }

            Assert.assertCondition(Objects.equals(m_ghostSlice, other.m_ghostSlice));
            Assert.assertCondition(m_ghostSlice == null || other.m_ghostNode.subtract(m_ghostNode) == 1);

            // If this line sorts above other, the two swap so the lower line comes first.
            // swappedPair then makes m_info.activatePair receive (lower, upper).
            if (this.compareTo(other) > 0) {
                // Swap with next
                SkipListIterator<ActiveLine> next = m_sliceNode.getCopy();
                next.next();
                swapWithNext(next, true);
                swappedPair = true;
            }
        }

        this.m_info.activatePair(swappedPair ? other : this, swappedPair ? this : other);

        // check ordering against the neighbours
        if (other == null) {
            sweep.started(this);
            verifyOrdering(this, false);
        }
        else {
            sweep.startedPair(this, other);
            verifyOrdering(this, false);
            verifyOrdering(other, false);
        }
    }

    /**
     * Correct ghost ordering.
     */
    private void correctGhostOrdering() {
        // search forwards and backwards to put this in the proper place
        // forwards
        SkipListIterator<ActiveLine> next = this.m_ghostNode.getCopy();
        next.next();
        while (!next.equals(m_ghostSlice.end()) && !m_sliceNode.lessThan(next.get().m_sliceNode)) {
            ActiveLine ghost = next.get();

            ghost.m_ghostNode.set(this);
            this.m_ghostNode.set(ghost);
            final SkipListIterator<ActiveLine> tmp = this.m_ghostNode;
            this.m_ghostNode = ghost.m_ghostNode;
            ghost.m_ghostNode = tmp;

            // go to next iterator.
            next.next();
        }
        // backwards
        next = this.m_ghostNode.getCopy();
        next.prev();
        while (!next.equals(m_ghostSlice.rend()) && m_sliceNode.lessThan(next.get().m_sliceNode)) {
            ActiveLine ghost = next.get();

            ghost.m_ghostNode.set(this);
            this.m_ghostNode.set(ghost);
            final SkipListIterator<ActiveLine> tmp = this.m_ghostNode;
            this.m_ghostNode = ghost.m_ghostNode;
            ghost.m_ghostNode = tmp;

            // go to prev iterator.
            next.prev();
        }
    }

    /**
     * Sweep to.
     */
    public void sweepTo(final DirectPosition m_now) {
        // The new position must lie between the current start and both the current and the
        // original end, as PointComparator orders points.
        Assert.assertCondition(PointComparator.INSTANCE.compare(m_now, m_pt[1]) <= 0);
        Assert.assertCondition(PointComparator.INSTANCE.compare(m_now, m_pt[0]) >= 0);
        Assert.assertCondition(PointComparator.INSTANCE.compare(m_now, m_longPt[1]) <= 0);

        // The sweep is told before m_pt[0] moves, so it still sees the old start.
        this.m_sweep.sweepTo(this, m_now);
        this.m_pt[0] = m_now;
    }

    /**
     * Verify ordering.
     */
    static void verifyOrdering(final ActiveLine dirty, final boolean quiet) {
        // With the same line as both ends of the range, the loop stops once that line is settled.
        verifyOrdering(dirty, dirty, quiet);
    }

    /**
     * Bubble this (with y increasing) forward in the slice, then backward.
     */
    private void bubbleMove() {
        // Swaps this line forward while it compares greater than its successor, then backward
        // while it compares less than its predecessor. All swaps are quiet, so the sweep is not
        // told and ghost parities stay unchanged.
        SkipListIterator<ActiveLine> it_other = m_sweep.slice().next(this.m_sliceNode);

        while (!it_other.equals(m_sweep.slice().end())) {
            final ActiveLine other = it_other.getElement().getDatum();

            if (this.compareTo(other) > 0) {
                swapWithNext(it_other, true);
                it_other = m_sweep.slice().next(this.m_sliceNode);
            }
            else {
                // Break
                it_other = m_sweep.slice().end();
            }
        }

        // Bubble backwards...
        it_other = m_sweep.slice().prev(this.m_sliceNode);

        while (!it_other.equals(m_sweep.slice().rend())) {
            final ActiveLine other = it_other.get();
            if (this.compareTo(other) < 0) {
                other.swapWithNext(m_sliceNode, true);
                it_other = m_sweep.slice().prev(this.m_sliceNode);
            }
            else {
                // Break
                it_other = m_sweep.slice().rend();
            }
        }
    }

    /**
     * Swap with next line.
     */
    void swapWithNext(final SkipListIterator<ActiveLine> itNext, final boolean quiet) {
        // Callers pass the node just after this line. Ghost positions swap only when both lines
        // share one ghost slice.
        final ActiveLine next = itNext.getElement().getDatum();

        if ((m_ghostSlice != null) && (m_ghostSlice.equals(next.m_ghostSlice))) {
            swapWithNextGhost(next, quiet);
        }

        // The sweep is told before the exchange, while m_sliceNode still holds this line.
        if (!quiet) {
            m_sweep.swapped(this.m_sliceNode, next);
        }

        // The node data and the iterators are exchanged together, which keeps each line's
        // m_sliceNode pointing at its own node.
        itNext.getElement().setDatum(this);
        this.m_sliceNode.getElement().setDatum(next);

        next.m_sliceNode = this.m_sliceNode;
        this.m_sliceNode = itNext;
    }

    /**
     * Swap ghost with next.
     */
    private void swapWithNextGhost(final ActiveLine next, final boolean quiet) {
        Assert.assertCondition(!next.m_ghostNode.equals(this.m_ghostSlice.end()));
        Assert.assertCondition(!next.m_ghostNode.equals(this.m_ghostSlice.rend()));

        next.m_ghostNode.getElement().setDatum(this);
        this.m_ghostNode.getElement().setDatum(next);
        final SkipListIterator<ActiveLine> tmp = this.m_ghostNode;
        this.m_ghostNode = next.m_ghostNode;
        next.m_ghostNode = tmp;
        if (!quiet) {
            this.m_ghostParity--;
            next.m_ghostParity++;
        }
    }

    /**
     * Swept.
     */
    void swept() {
        // The sweep is told first. The successor is saved before erasing, because m_sliceNode is
        // nulled afterwards.
        m_sweep.swept(this);
        // remove and verify order of neighbours.
        final SkipListIterator<ActiveLine> itNext = m_sweep.slice().next(m_sliceNode);

        m_sweep.slice().erase(m_sliceNode);
        m_sliceNode = null;

        if (m_ghostNode != null) {
            m_ghostSlice.erase(m_ghostNode);
            m_ghostNode = null;
        }

        // The saved successor now borders this line's old predecessor, so that pair is re-checked.
        if ((itNext != null) && (itNext.getElement() != null)) {
            verifyOrdering(itNext.getElement().getDatum(), false);
        }
    }

    /**
     * Verify ordering of.
     */
    static void verifyOrdering(ActiveLine line1, ActiveLine line2, final boolean quiet) {
        // the comprehensive required test of the ordering and line intersection
        // algorithm...

        while (line2 != null) {
            // Checks lines from line1 up to line2. Each pass tests line1 against its predecessor,
            // then against its successor, truncating crossings and swapping pairs that are out of
            // order at their midpoint. A pass with no change either ends the loop, when line1 is
            // line2, or moves line1 up one. line2 is retargeted when the line it named moves, so
            // the range end follows the swaps.
            boolean swapped = false;
            boolean didFix = false;
            SkipListIterator<ActiveLine> itOther = prev(line1.m_sliceNode);

            if (!itOther.equals(line1.m_sweep.slice().rend())) {
                Assert.assertCondition(next(itOther).equals(line1.m_sliceNode));
                Assert.assertCondition(line1.m_sliceNode.getElement().getDatum().equals(line1));

                ActiveLine al = itOther.getElement().getDatum();

                // Returns true if either line was truncated, so the midpoint comparison below uses
                // the updated endpoints.
                didFix = intersectPair(al, line1, quiet);

                ActiveLine otherActive = itOther.getElement().getDatum();
                if (otherActive.compareToMid((line1)) > 0) {
                    // disturbed a key pair
                    if (line1.equals(line2)) {
                        line2 = itOther.getElement().getDatum();
                    }

                    itOther.getElement().getDatum().swapWithNext(line1.m_sliceNode, quiet);
                    swapped = true;
                }
                else {
                    if (didFix) {
                        // After a truncation with no swap, the loop restarts from the predecessor
                        // so that pair is checked again.
                        line1 = itOther.getElement().getDatum();
                    }
                }
            }
            if (!swapped && !didFix) {
                // detect overlap with other top
                itOther = next(line1.m_sliceNode);
                swapped = false;
                didFix = false;

                if (!itOther.equals(line1.m_sweep.slice().end())) {
                    Assert.assertCondition(next(line1.m_sliceNode).equals(itOther));
                    Assert.assertCondition(prev(itOther).equals(line1.m_sliceNode));
                    Assert.assertCondition(line1.m_sliceNode.getElement().getDatum().equals(line1));
                    Assert.assertCondition(itOther.getElement().getDatum().m_sliceNode.equals(itOther));
                    didFix = intersectPair(line1, itOther.getElement().getDatum(), quiet);

                    // Out of order against the successor: after the swap, the loop continues with
                    // the former successor, which now occupies line1's old node.
                    if (line1.compareToMid(itOther.getElement().getDatum()) > 0) {
                        // disturbed a key pair
                        if (itOther.getElement().getDatum().equals(line2)) {
                            line2 = line1;
                        }

                        final ActiveLine tmp = itOther.getElement().getDatum();
                        line1.swapWithNext(itOther, quiet);
                        line1 = tmp;
                        swapped = true;
                    }
                    else if (didFix && line1.equals(line2)) {
                        // A truncation at the range end extends the range to the successor.
                        line2 = itOther.getElement().getDatum();
                    }
                }
            }
            if (!swapped && !didFix) {
                if (line1.equals(line2)) {
                    line2 = null;
                    line1 = null;
                }
                else {
                    // itOther is the successor found above, so the loop moves up one line.
                    line1 = itOther.getElement().getDatum();
                }
            }
        }
    }

    /**
     * Intersect pair.
     */
    private static boolean intersectPair(final ActiveLine lineBelow, final ActiveLine lineAbove, final boolean quiet) {
        final PlaneSweep sweep = lineBelow.m_sweep;
        // lineAbove must be the slice node directly after lineBelow.
        Assert.assertCondition(lineBelow.m_sweep.slice().next(lineBelow.m_sliceNode).equals(lineAbove.m_sliceNode));
        Assert.assertCondition(lineBelow.m_sweep.slice().next(lineBelow.m_sliceNode).getElement()
                .getDatum().equals(lineAbove));

        boolean truncA = false;
        boolean truncB = false;
        CrossStatus isCrossing = CrossStatus.MAY_CROSS;

        // The two lines share a start when nowToP1 is 0 and share an end when nowToP2 is 0.
        final int nowToP1 = PointComparator.INSTANCE.compare(lineBelow.m_pt[0], lineAbove.m_pt[0]);
        final int nowToP2 = PointComparator.INSTANCE.compare(lineBelow.m_pt[1], lineAbove.m_pt[1]);
        final double x0 = Math.max(lineBelow.m_pt[0].getX(), lineAbove.m_pt[0].getX());
        final double x1 = Math.min(lineBelow.m_pt[1].getX(), lineAbove.m_pt[1].getX());

        // y0..y1 is the shared y range; with x0..x1 it forms the box that any crossing point is
        // clamped into.
        final double y0a = Math.min(lineBelow.m_pt[0].getY(), lineBelow.m_pt[1].getY());
        final double y1a = Math.max(lineBelow.m_pt[0].getY(), lineBelow.m_pt[1].getY());
        final double y0b = Math.min(lineAbove.m_pt[0].getY(), lineAbove.m_pt[1].getY());
        final double y1b = Math.max(lineAbove.m_pt[0].getY(), lineAbove.m_pt[1].getY());
        final double y0 = Math.max(y0a, y0b);
        final double y1 = Math.min(y1a, y1b);

        // This is lineBelow's y range widened by the tolerance. Example: with tol 0.1, a range of
        // 0..2 against lineAbove's 3..5 gives 2.1 < 3, so the pair is skipped.
        final double ymin_this = Math.min(lineBelow.m_pt[0].getY(), lineBelow.m_pt[1].getY()) - sweep.tol();
        final double ymax_this = Math.max(lineBelow.m_pt[0].getY(), lineBelow.m_pt[1].getY()) + sweep.tol();
        Assert.assertCondition(x1 >= x0);

        // Lines sharing an end point must receive that intersection (to enable
        // ordering); others are skipped when their y ranges don't overlap
        if ((nowToP1 == 0) || (nowToP2 == 0)) {
            // need to intersect common end point
            isCrossing = CrossStatus.COMMON_END;
        }
        else if (ymin_this > Math.max(lineAbove.m_pt[0].getY(), lineAbove.m_pt[1].getY())) {
            return false;
        }
        else if (ymax_this < Math.min(lineAbove.m_pt[0].getY(), lineAbove.m_pt[1].getY())) {
            return false;
        }

        final Cartesian.IntersectResult intResult = new Cartesian.IntersectResult();
        Cartesian.intersect(lineBelow.m_pt[0], lineBelow.m_pt[1], lineBelow.m_longPt[0], lineBelow.m_longPt[1],
                lineAbove.m_pt[0], lineAbove.m_pt[1], lineAbove.m_longPt[0], lineAbove.m_longPt[1], -1, intResult);
        DirectPosition trunc = intResult.getIntersectionPoint();

        // Truncate point to within this area
        if (intResult.intersects()) {
            // Sometimes trunc lies outside of the composite intersect
            // area, but still within tolerance...
            if (trunc.getX() < x0) {
                trunc.setX(x0);
            }
            if (trunc.getX() > x1) {
                trunc.setX(x1);
            }

            if (trunc.getY() < y0) {
                trunc.setY(y0);
            }
            if (trunc.getY() > y1) {
                trunc.setY(y1);
            }
        }

        // For parallel lines, the one that starts or ends beyond the other is cut at the other's
        // endpoint. With a shared start, nowToP2 < 0 cuts lineAbove at lineBelow's end. With
        // different starts, nowToP1 < 0 cuts lineBelow at lineAbove's start.
        if (intResult.isParallel()) {
            // Truncate the coincident part, also eliminate lines sharing
            // end points...
            ActiveLine toTrunc = null;

            if (nowToP1 == 0) {
                if (nowToP2 == 0) {
                    // They share both end points
                    toTrunc = null;
                }
                else if (nowToP2 < 0) {
                    // lineAbove is right most
                    trunc = lineBelow.m_pt[1];

                    truncB = true;
                    toTrunc = lineAbove;
                }
                else {
                    trunc = lineAbove.m_pt[1];

                    truncA = true;
                    toTrunc = lineBelow;
                }
            }
            else if (nowToP1 < 0) {
                // lineAbove is right most
                trunc = lineAbove.m_pt[0];

                truncA = true;
                toTrunc = lineBelow;
            }
            else {
                // lineBelow is right most
                trunc = lineBelow.m_pt[0];

                truncB = true;
                toTrunc = lineAbove;
            }

            // Check to see if trunc is co-linear with toTrunc
            if (toTrunc == null) {
                // all ready handled...
            }
            else {
                // if trunc lies not on toTrunc treat as non-crossing
                final DirectPosition proj = Cartesian.projectPointOnVector(trunc, toTrunc.m_pt[0],
                        toTrunc.m_pt[1]);

                // The cut is kept only when trunc lies within tolerance of toTrunc's line.
                // Parallel but offset lines are otherwise left whole.
                if (Cartesian.distanceXY(proj, trunc) <= sweep.tol()) {

                }
                // not truly colinear... revert to non truncing
                else {
                    truncB = false;
                    truncA = false;
                }
            }
        }
        else if (intResult.intersects()) {
            // simple intersection:
            if (isCrossing == CrossStatus.COMMON_END) {

                // A crossing that is only the shared endpoint needs no cut.
                return false;
            }

            truncA = true;
            truncB = true;
        }

        // check if trunc is same as pt1 or pt2
        if (truncA && (PointComparator.INSTANCE.compare(trunc, lineBelow.m_pt[0]) <= 0)) {
            truncA = false;// co-incident - prevents intersection,
            // but forces re-ordering
        }
        else if (truncA && (PointComparator.INSTANCE.compare(trunc, lineBelow.m_pt[1]) >= 0)) {
            truncA = false;// co-incident - prevents
            // intersection, but forces
            // re-ordering
        }

        if (truncB && (PointComparator.INSTANCE.compare(trunc, lineAbove.m_pt[0]) <= 0)) {
            truncB = false;// co-incident - prevents intersection,
            // but forces re-ordering
        }
        else if (truncB && (PointComparator.INSTANCE.compare(trunc, lineAbove.m_pt[1]) >= 0)) {
            truncB = false;// co-incident - prevents
            // intersection, but forces
            // re-ordering
        }

        // Cuts can be applied at once only when trunc is behind the sweep.
        if (truncA || truncB) {
            // if the sweep line is past this point, we need to
            // finish the truncation immediately (no events in the
            // past)
            if (PointComparator.INSTANCE.compare(trunc, sweep.now()) < 0) {
                // trunc not in future...
                if (truncA) {
                    // The start moves to trunc and the sweep is told, since no event can be queued
                    // in the past.
                    lineBelow.m_pt[0] = trunc;
                    sweep.sweepTo(lineBelow, trunc);
                }
                if (truncB) {
                    lineAbove.m_pt[0] = trunc;
                    sweep.sweepTo(lineAbove, trunc);
                }
            }
            else {
                // schedule the rest of the line as a future event and
                // truncate the line at trunc
                if (truncA) {
                    Assert.assertCondition(PointComparator.INSTANCE.compare(trunc, lineBelow.m_pt[0]) > 0);
                    // The rest of the line, from trunc to the current end, is queued with its
                    // order shifted by the line's event bias. The segment then ends at trunc.
                    final SweepEventLinePartiallySwept event = new SweepEventLinePartiallySwept(trunc, lineBelow,
                            lineBelow.m_pt[1]);
                    event.setEventOrder(event.getEventOrder() + lineBelow.m_info.getEventBias());
                    sweep.events().add(event);

                    lineBelow.m_pt[1] = trunc;
                }
                if (truncB) {
                    Assert.assertCondition(PointComparator.INSTANCE.compare(trunc, lineAbove.m_pt[0]) > 0);
                    final SweepEventLinePartiallySwept event = new SweepEventLinePartiallySwept(trunc, lineAbove,
                            lineAbove.m_pt[1]);
                    event.setEventOrder(event.getEventOrder() + lineAbove.m_info.getEventBias());
                    sweep.events().add(event);

                    lineAbove.m_pt[1] = trunc;
                }
            }
            // True whenever either line was changed, which makes verifyOrdering re-check the pair.
            return true;
        }

        return false;
    }

    /**
     * Swept pair.
     */
    static void sweptPair(final ActiveLine bottom, final ActiveLine top) {
        // Removes two adjacent lines together; bottom must sit directly below top, which is
        // asserted. The sweep is told about both, the successor above top is saved, both slice
        // nodes are erased and set to end(), any ghost nodes still present are erased, and then
        // the saved successor is re-checked.
        Assert.assertCondition(bottom.m_sweep.equals(top.m_sweep));

        final PlaneSweep sweep = bottom.m_sweep;

        bottom.m_sweep.swept(bottom);
        bottom.m_sweep.swept(top);

        Assert.assertCondition(!bottom.m_sliceNode.equals(bottom.m_sweep.slice().end()));
        Assert.assertCondition(!top.m_sliceNode.equals(top.m_sweep.slice().end()));
        Assert.assertCondition(bottom.m_sweep.slice().next(bottom.m_sliceNode).equals(top.m_sliceNode));

        SkipListIterator<ActiveLine> nextNeighbour = sweep.slice().next(top.m_sliceNode);

        sweep.slice().erase(bottom.m_sliceNode);
        sweep.slice().erase(top.m_sliceNode);

        bottom.m_sliceNode = bottom.m_sweep.slice().end();
        top.m_sliceNode = top.m_sweep.slice().end();

        if ((bottom.m_ghostSlice != null) && !bottom.m_ghostNode.equals(bottom.m_ghostSlice.end())) {
            bottom.m_ghostSlice.erase(bottom.m_ghostNode);
            bottom.m_ghostNode = bottom.m_sweep.slice().end();
        }
        if ((top.m_ghostSlice != null) && !top.m_ghostNode.equals(top.m_ghostSlice.end())) {
            top.m_ghostSlice.erase(top.m_ghostNode);
            top.m_ghostNode = top.m_sweep.slice().end();
        }

        if (!nextNeighbour.equals(top.m_sweep.slice().end())) {
            final ActiveLine nextLine = nextNeighbour.getElement().getDatum();
            verifyOrdering(nextLine, false);
        }
    }

    /**
     * Prev.
     */
    private static SkipListIterator<ActiveLine> prev(final SkipListIterator<ActiveLine> itr) {
        // Returns a copy moved back one node; the given iterator is unchanged.
        final SkipListIterator<ActiveLine> r = itr.getCopy();

        r.prev();

        return r;
    }

    /**
     * Next.
     */
    private static SkipListIterator<ActiveLine> next(final SkipListIterator<ActiveLine> itr) {
        // Returns a copy moved forward one node; the given iterator is unchanged.
        final SkipListIterator<ActiveLine> r = itr.getCopy();

        r.next();

        return r;
    }

    /**
     * COMMON_END is set before intersecting when the lines share a start or an end; MAY_CROSS is
     * the default.
     */
    private static enum CrossStatus {
        COMMON_END,
        MAY_CROSS
    }

}
