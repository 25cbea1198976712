/*
 * Counts distinct non-null values by wrapping each in an AllType and adding it to a hash set, so
 * distinctness follows AllType's equality and hashing.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;

import java.util.HashSet;
import java.util.Set;

/**
 * Accumulates the count of distinct values.
 * 
 */
public class CountDistinctAccumulator implements ISingleInputAccumulator
{
  /**
   * Creates a new instace of CountDistinctAccumulator
   */
  public CountDistinctAccumulator()
  {
  }

  /**
   * {@inheritDoc}
   */
  public void initialize()
  {
    m_set.clear();
  }

  /**
   * {@inheritDoc}
   */
  public boolean isNull()
  {
    // Never null: with no non-null input, the result is a count of zero.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public void accumulate(IAttributeValue inputAttribute)
  {
    if ((inputAttribute == null) || inputAttribute.isNull())
    {
      return;
    }

    // A new wrapper is made for each input because the set keeps a reference to every object it
    // adds.
    final AllType at = new AllType();
    at.setValue(inputAttribute, true);
    m_set.add(at);
  }

  public void getDistinctCount(final IAttributeValue result)
  {
    result.setInt(m_set.size());
  }

  Set<AllType> m_set = new HashSet<AllType>();
}
