package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PublicAPI;

/**
 * The operators of a logical filter.
 * <code>ALL</code> stands for every other constant when building a capability.
 */
@PublicAPI
public enum LogicalOperator {
  AND,
  OR,
  NOT,
  /**
   * Capabilities expand and drop this constant, so it never appears among their stored operators.
   */
  ALL
}
