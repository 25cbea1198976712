/*
 * Walks a position list from index m_start toward m_end in steps of m_dir, wrapping at the list
 * ends, and feeds each segment to one ActiveLine. Each action moves to the next vertex and sweeps
 * the line there. Until m_end is reached, it then points the line at the following segment and
 * re-adds itself to the sweep's event queue, timed at that segment's far vertex.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.operations.s2.util.Assert;

final class SweepEventControlPoint extends SweepEvent {

	// PUBLIC INTERFACE -------------------------------------------------------
	// ctor
	SweepEventControlPoint(IDirectPositionList positionList, int start, int end, int dir, IActiveLineInfo activeLineInfo, ActiveLineList sourceID) {
	    super(SweepEvent.Type.LINE_PROGRESS_EVENT.getValue());
		m_activeLine = null;

		m_posList = positionList;
		m_start = start;
		m_end = end;
		m_dir = dir;
		// The first segment runs from m_start to the next vertex, and the event fires when the
		// sweep reaches that vertex.
		m_activeLine = new ActiveLine(activeLineInfo, sourceID, m_posList.getDirectPosition(m_start, new DirectPosition()), m_posList.getDirectPosition(next(), new DirectPosition()));
		
		setTime(m_posList.getDirectPosition(next(), new DirectPosition()));
	}

	public ActiveLine getActiveLine() {
		return m_activeLine;
	}

	@Override
	public boolean action(PlaneSweep sweep) {
		boolean keepAlive = false;
		m_start = next();
		Assert.assertCondition(PointComparator.INSTANCE.compare(m_posList.getDirectPosition(m_start, new DirectPosition()), getTime()) == 0);
		m_activeLine.sweepTo(m_posList.getDirectPosition(m_start, new DirectPosition()));

		if (m_start != m_end) {
		    // advance the active line to the next segment and reschedule this event
			m_activeLine.getPt()[1] = m_posList.getDirectPosition(next(), new DirectPosition());
			m_activeLine.getLongPt()[0] = m_activeLine.getPt()[0];
			m_activeLine.getLongPt()[1] = m_activeLine.getPt()[1];
			setTime(m_activeLine.getPt()[1]);
			sweep.events().add(this);
			keepAlive = true;
			
		}
		
		ActiveLine.verifyOrdering(m_activeLine, false);
		return keepAlive;
	}

	// PRIVATE INTERFACE ------------------------------------------------------
	private int next() {
		// Steps by m_dir with wraparound and returns m_start once it equals m_end; for a
		// five-point list, 0 with m_dir -1 gives 4, and 4 with m_dir 1 gives 0.
		int result = m_start;
		if (m_start != m_end) {
			result += m_dir;
			if (m_dir < 0 && (result >= m_posList.size() || result < 0)) {
				result = m_posList.size() - 1;
			} else if (result == m_posList.size()) {
				result = 0;
			}
		}

		return result;
	}

	// PRIVATE ATTRIBUTES -----------------------------------------------------
	ActiveLine m_activeLine;
	final IDirectPositionList m_posList;
	int m_start;
	final int m_end;
	final int m_dir;
}
