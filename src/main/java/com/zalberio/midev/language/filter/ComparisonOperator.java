package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PublicAPI;

/**
 * The comparison operators of an attribute filter.
 * <code>ALL</code> stands for every other constant when building a capability.
 */
@PublicAPI
public enum ComparisonOperator {
  EQUAL,
  NOT_EQUAL,
  GREATER_THAN,
  GREATER_THAN_EQUAL_TO,
  LESS_THAN,
  LESS_THAN_EQUAL_TO,
  /**
   * Not an operator itself: the capability constructors expand it to every other constant and then
   * remove it.
   */
  ALL
}
