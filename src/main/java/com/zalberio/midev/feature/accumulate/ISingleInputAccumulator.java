package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;

/**
 * This interface is used to provide accumulator functionality on single inputs. (This differs from multiple inputs.)
 * <p/>
 * For each entity in an entity range, the provided attribute value is passed in to the accumulate method. The results
 * returned from each accumulator may differ, depending on which accumulator type is used. Also, each accumulator has
 * its own internal state that must be initialized before use, using the initialize() method.
 * <p/>
 * The following is an example usage of an accumulator.
 * <pre>
 * ISingleInputAccumulator accumulator = ...
 * accumulator.initialize();
 * for (first to last entity in the table) {
 *   accumulator.accumulate(value);
 * }
 * if (accumulator.isNull()) {
 *   ... // set output attribute to null
 * }
 * else {
 *   ... // retrieve the result, use accumulator specific result methods (see below)
 * }
 * </pre>
 * Since each accumulator returns different results, the following is a list of the different accumulators and the
 * specific methods that are associated with them.
 * <p/>
 * CountAccumulator - Use the following method to get the result from this accumulator:
 * <code>void getCount(IAttributeValue result)</code>
 * <p/>
 * MajorityAccumulator - Use the following method to get the result from this accumulator:
 * <code>void getMajority(IAttributeValue result)</code>
 * <p/>
 * IMinMaxAccumulator - Use the following methods to get the result from this accumulator:
 * <code>void getMin(IAttributeValue result)</code>
 * <code>void getMax(IAttributeValue result)</code>
 * <p/>
 * MedianAccumulator - Use the following method to get the result from this accumulator:
 * <code>void getMedian(IAttributeValue result)</code>
 * <p/>
 * ModeAccumulator - Use the following method to get the result from this accumulator:
 * <code>void getMode(IAttributeValue result)</code>
 *
 */
public interface ISingleInputAccumulator extends IAccumulator
{
  /**
   * Passes an attribute Value to be accumulated into the final result.
   *
   * @param inputAttribute a single value to accumulate into the final result
   */
  void accumulate(IAttributeValue inputAttribute);
}
