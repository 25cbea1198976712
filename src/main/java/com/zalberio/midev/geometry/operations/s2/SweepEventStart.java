/*
 * Starts one or two lines at a shared point: action activates their ActiveLines, as a pair when
 * there are two, and hands their control point events to the sweep's queue, clearing its own
 * slots. Returning false means the start event itself is not kept.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.operations.s2.util.Assert;

final class SweepEventStart extends SweepEvent {

	// PUBLIC INTERFACE -------------------------------------------------------
	public SweepEventStart() {
	    super(0);
		m_lineCount = 0;
		m_lineEvent[0] = null;
		m_lineEvent[1] = null;
	}

	// Event order is the multi-start order plus the given bias.
	void setMultiStart(DirectPosition startTime, int bias) {
		setTime(startTime);
		setEventOrder(SweepEvent.Type.MULTI_START_EVENT.getValue() + bias);
	}

	/**
	 * At most two events fit; a third add throws ArrayIndexOutOfBoundsException.
	 */
	void add(SweepEventControlPoint lineEvent) {
		m_lineEvent[m_lineCount] = lineEvent;
		m_lineCount++;
	}

	/**
	 * Only valid while exactly one event is held; it hands that event back and leaves this start
	 * empty.
	 */
	SweepEventControlPoint remove() {
		Assert.assertCondition(m_lineCount == 1);
		SweepEventControlPoint controlPoint = m_lineEvent[0];
		m_lineEvent[0] = null;
		m_lineCount = 0;
		return controlPoint;
	}

	@Override
	public boolean action(PlaneSweep sweep) {

		// Activate the line(s) and schedule their control point events.
		if (m_lineCount == 1) {
			ActiveLine line0 = m_lineEvent[0].getActiveLine();
			// A null partner activates the line alone.
			line0.activatePair(null, sweep);
			sweep.events().add(m_lineEvent[0]);
			m_lineEvent[0] = null;
		} else if (m_lineCount == 2) {
			ActiveLine line0 = m_lineEvent[0].getActiveLine();
			ActiveLine line1 = m_lineEvent[1].getActiveLine();
			line0.activatePair(line1, sweep);

			sweep.events().add(m_lineEvent[0]);
			m_lineEvent[0] = null;
			sweep.events().add(m_lineEvent[1]);
			m_lineEvent[1] = null;

		} else {
			throw new IllegalStateException();
		}

		return false;
	}

	// PRIVATE ATTRIBUTES -----------------------------------------------------
	private final SweepEventControlPoint[] m_lineEvent = new SweepEventControlPoint[2];
	private int m_lineCount;

}
