package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;

public class CountAccumulator implements ISingleInputAccumulator
{
  /**
   * Creates a new instace of CountAccumulator
   */
  public CountAccumulator()
  {
    this(false);
  }

  /**
   * Creates a new instace of CountAccumulator
   *
   * @param countNull     true to count null input nodes, false to ignore
   *                      null nodes
   */
  public CountAccumulator(final boolean countNull)
  {
    m_countNull = countNull;
  }
  
  /**
   * A count always has a value, so a result of 0 is reported rather than null.
   */
  public boolean isNull()
  {
    return false;
  }

  public void initialize()
  {
    m_count = 0;
  }

  public void accumulate(final IAttributeValue inputAttribute)
  {
    // When null inputs are counted, every call increments, including a null reference.
    if (m_countNull)
    {
      ++m_count;
    }
    else
    {
      if ((inputAttribute == null) || inputAttribute.isNull())
      {
        return;
      }
      ++m_count;
    }
  }

  public void getCount(final IAttributeValue result)
  {
    result.setInt(m_count);
  }
  
  /**
   * Lets subclasses read the running count without an IAttributeValue.
   */
  protected int getCount()
  {
    return m_count;
  }

  private int m_count;

  private boolean m_countNull;
}
