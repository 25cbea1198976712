package com.zalberio.midev.feature.accumulate;

/**
 * Interface for all data accumulators.
 * 
 */
public interface IAccumulator
{
  /**
   * Initialize the accumulator for the next set of data. This method is used, when possible, in place of recreating
   * the object each time is required: it should leave the object in a state as if it had just been created.
   */
  void initialize();

  /**
   * Checks an accumulator's final result prior to obtaining the result. This result is dependent on the accumulator
   * type and the entity range used to perform the accumulation: a mode or median may be null if no mode or median
   * exists for a given data set or a geometry accumulator may be null if no geometry exists.
   *
   * @return true if the accumulator result is null.
   */
  boolean isNull();
}
