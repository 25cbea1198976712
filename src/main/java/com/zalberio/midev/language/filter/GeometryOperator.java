package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PublicAPI;

/**
 * The spatial operators of a geometry filter; the feature's geometry is the left operand.
 * <code>ALL</code> stands for every other constant when building a capability.
 */
@PublicAPI
public enum GeometryOperator {
  WITHIN,
  CENTROID_WITHIN,
  INTERSECTS,
  DISJOINT,
  ENVELOPES_INTERSECT,
  CONTAINS_CENTROID,
  CONTAINS,
  INTERSECTS_ENVELOPE,
  TOUCHES,
  CROSSES,
  EQUALS,
  OVERLAPS,
  /**
   * Capabilities expand and drop this constant, so it never appears among their stored operators.
   */
  ALL
}
