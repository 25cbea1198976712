package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;

/**
 * An accumulator that tracks the smallest and largest accepted value.
 */
public interface IMinMaxAccumulator extends ISingleInputAccumulator
{
  /**
   * Returns the minimum value found.
   *
   * @param result IAttributeValue that will contain the minimum, this will have its type changed to match data type
   */
  public void getMin(IAttributeValue result);

  /**
   * Returns the maximum value found.
   *
   * @param result IAttributeValue that will contain the maximum, this will have its type changed to match data type
   */
  public void getMax(IAttributeValue result);
}
