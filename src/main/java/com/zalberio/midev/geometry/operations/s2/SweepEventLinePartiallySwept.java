/*
 * Finishes a delayed partial sweep of one active line: it sweeps the line to the event time,
 * restores its right slice end point to the saved m_oldPt1, and re-verifies ordering around it.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;

final class SweepEventLinePartiallySwept extends SweepEvent
{

  // PUBLIC INTERFACE -------------------------------------------------------
  // ctor
  public SweepEventLinePartiallySwept(DirectPosition time,ActiveLine activeLine,DirectPosition oldPt1)
  {
    super(time);
    m_activeLine = activeLine;
    m_oldPt1 = oldPt1;
  }

  public boolean action(PlaneSweep sweep)
  {
    m_activeLine.sweepTo(getTime());
    m_activeLine.setRightSliceEndPoint(m_oldPt1);
    ActiveLine.verifyOrdering(m_activeLine, false);
    return false;
  }

  // PRIVATE ATTRIBUTES -----------------------------------------------------
  final private ActiveLine m_activeLine;
  final private DirectPosition m_oldPt1;
}
