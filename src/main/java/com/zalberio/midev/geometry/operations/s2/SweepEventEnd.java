/*
 * Ends one or two active lines at a shared point and sorts after start and control point events at
 * the same time. With two lines it moves the lower one up through the slice until the pair is
 * adjacent, reports them as a swept pair, and re-checks ordering among the lines it passed. A
 * single line is just marked swept.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.operations.s2.util.Assert;

final class SweepEventEnd extends SweepEvent {
	
	// PUBLIC INTERFACE -------------------------------------------------------
	// ctor
	public SweepEventEnd() {
	    super(0);
		m_lineCount = 0;
		m_line[0] = null;
		m_line[1] = null;
	}
	
	ActiveLine getLine0() {
		return m_line[0];
	}
	
	// Event order is the multi-end order plus the given bias.
	void setMultiEnd(DirectPosition endTime, int bias) {
		setTime(endTime);
		setEventOrder(SweepEvent.Type.MULTI_END_EVENT.getValue() + bias);
	}
	
	/**
	 * Holds at most two lines; a third add throws ArrayIndexOutOfBoundsException.
	 */
	void add(ActiveLine line) {
		m_line[m_lineCount] = line;
		m_lineCount++;
	}

	public boolean action(PlaneSweep sweep) {
		if (m_lineCount == 2) {
			// Offset is line1's slice position relative to line0's; if it is negative the lines
			// are swapped so line0 is the lower one, e.g. -3 becomes 3.
			int offset = m_line[1].sliceNode().subtract(m_line[0].sliceNode());
			if (offset < 0) {
				offset = -offset;
				ActiveLine temp = m_line[0];
				m_line[0] = m_line[1];
				m_line[1] = temp;
			}
			ActiveLine dirtyBottom = null;
			ActiveLine dirtyTop = null;
			if (offset != 1) {
				// When the lines are not adjacent, the line after line0 and the line before line1
				// bound the run that the swaps disturb.
				dirtyBottom = sweep.slice().next(m_line[0].sliceNode()).getElement().getDatum();
				dirtyTop = sweep.slice().prev(m_line[1].sliceNode()).getElement().getDatum();
				Assert.assertCondition(dirtyTop.sliceNode().subtract(dirtyBottom.sliceNode()) >= 0);
			}
			while (offset > 1) {
				SkipListIterator<ActiveLine> next = sweep.slice().next(m_line[0].sliceNode());
				m_line[0].swapWithNext(next, false);
				offset--;
			}
			Assert.assertCondition(m_line[1].sliceNode().subtract(m_line[0].sliceNode()) == 1);
			sweep.sweptPair(m_line[0], m_line[1]);
			ActiveLine.sweptPair(m_line[0], m_line[1]);

			if (dirtyBottom != null) {
				if (dirtyTop.sliceNode().subtract(dirtyBottom.sliceNode()) >= 0) {
					ActiveLine.verifyOrdering(dirtyBottom, dirtyTop, false);
				} else {
					ActiveLine.verifyOrdering(dirtyTop, dirtyBottom, false);
				}
			}
		} else if (m_lineCount == 1) {
			m_line[0].swept();
		} else {
			throw new IllegalStateException();
		}

		return false;
	}

	// PRIVATE ATTRIBUTES -----------------------------------------------------
	private final ActiveLine[] m_line = new ActiveLine[2];
	private int m_lineCount;

}
