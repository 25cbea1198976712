package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PublicAPI;

/**
 * How a feature's geometry is tested against a search geometry widened by a distance.
 * <code>ALL</code> stands for every other constant when building a capability.
 */
@PublicAPI
public enum DistanceFilterType {
  INTERSECTS,
  ENTIRELY_WITHIN,
  ENTIRELY_BEYOND,
  CENTROID_WITHIN,
  CENTROID_BEYOND,
  ENVELOPES_INTERSECT,
  /**
   * Never kept in a capability's operator set. The constructor expands it and then removes it.
   */
  ALL
}
