/*
 * A process-wide singleton, created eagerly in a static field, that maps the integer phase labels
 * below to PhaseProgressBounds. Callers register bounds with addBounds and look them up with
 * getBounds, which casts the IntObjMap value back.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.utils.IntObjMap;

public class PhaseProgressBoundsProvider {

  public static final int DATA_SOURCE_READ_LABEL = 0;
  public static final int DATA_FILE_WRITE_LABEL = 1;
  public static final int DATA_INDEX_LABEL = 2;

  private static PhaseProgressBoundsProvider m_instance =
      new PhaseProgressBoundsProvider();

  private IntObjMap m_bounds = new IntObjMap();
  private PhaseProgressBoundsProvider() {
  }

  public static PhaseProgressBoundsProvider getInstance() {
    return m_instance;
  }

  public void addBounds(int boundsLabel, PhaseProgressBounds bounds) {
    m_bounds.put(boundsLabel, bounds);
  }

  public PhaseProgressBounds getBounds(int boundsLabel) {
    return (PhaseProgressBounds) m_bounds.get(boundsLabel);
  }
}
