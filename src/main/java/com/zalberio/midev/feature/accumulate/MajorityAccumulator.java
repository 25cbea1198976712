package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Accumulates a value. The most common value in the set is
 * returned.  In the case that more than half the values 
 * returned are not the same, the value returned will be the
 * null value.
 * 
 */
public class MajorityAccumulator implements ISingleInputAccumulator
{
  /**
   * Creates a new instace of MajorityAccumulator
   */
  public MajorityAccumulator()
  {
  }

  /**
   * Returns the majority of items returned to the
   * accumulate method.
   *
   * @param result System IAttributeValue that will contain
   * the majority. This value will have its type set to the
   * most common data type.
   */
  public void getMajority(final IAttributeValue result)
  {
    calculateMajority();
    if (m_majority == null)
    {
      result.setNull();
    }
    else
    {
      // The stored AllType is passed with false, unlike the true used by the min/max and
      // individual accumulators.
      result.setValue(m_majority, false);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public void initialize()
  {
    m_majorityMap.clear();
    m_totalCount = 0;
    m_majority = null;
    m_recalculate = true;
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean isNull()
  {
    calculateMajority();
    return m_majority == null;
  }

  /**
   * {@inheritDoc}
   */
  public void accumulate(final IAttributeValue inputAttribute)
  {
    // Any call, even with a null input, marks the cached majority as stale.
    if (! m_recalculate)
    {
      m_recalculate = true;
    }

    if ((inputAttribute == null) || inputAttribute.isNull())
    {
      return;
    }

    // Geometry and raster types are rejected; only scalar, string and date/time values are
    // counted.
    if (! m_attributeTypes.contains(inputAttribute.getDataType()))
    {
      throw new IllegalArgumentException("Illegal argument type: "
                                           + inputAttribute.getDataType());
    }

    final AllType at = new AllType();
    at.setValue(inputAttribute, false);

    // Values count as equal by AllType equality, so counts merge across calls.
    Integer counter = m_majorityMap.get(at);
    if (counter != null)
    {
      ++counter;
      m_majorityMap.put(at, counter);
    }
    else
    {
      m_majorityMap.put(at, 1);
    }
    ++m_totalCount;
  }

  /**
   * A majority needs a count strictly above half; with 5 values halfCount is 2, so 3 matches are
   * needed, and 2 of 4 is not a majority.
   */
  private void calculateMajority()
  {
    if (! m_recalculate)
    {
      return;
    }

    m_majority = null;
    m_recalculate = false;

    final int halfCount = m_totalCount / 2;
    int sumOccurences = 0;
    
    for (final Iterator iterator = m_majorityMap.entrySet().iterator();
         iterator.hasNext();)
    {
      final Map.Entry<AllType,Integer> element =
        (Map.Entry<AllType, Integer>) iterator.next();
      final int count = element.getValue();
      sumOccurences += count;
      if (count > halfCount)
      {
        m_majority = element.getKey();
        break;
      }
      // Once counted occurrences exceed half, the rest total at most half and cannot hold a
      // majority, so the scan stops early.
      if (sumOccurences > halfCount)
      {
        // more than half of the elements have been counted
        // without finding a majority, so the remaining
        // elements cannot make up more than half of the
        // total
        break;
      }
    }
  }

  private final Map<AllType,Integer> m_majorityMap =
    new HashMap<AllType,Integer>();
  private AllType m_majority = null;
  private boolean m_recalculate = true;
  private int m_totalCount;

  private static final Set<AttributeType> m_attributeTypes;
  static
  {
    m_attributeTypes = EnumSet.of(AttributeType.DOUBLE,
                                  AttributeType.DBASE_DECIMAL,
                                  AttributeType.FLOAT,
                                  AttributeType.BYTE,
                                  AttributeType.CHAR,
                                  AttributeType.INTEGER,
                                  AttributeType.SHORT_INTEGER,
                                  AttributeType.LONG_INTEGER,
                                  AttributeType.STRING,
                                  AttributeType.DATE,
                                  AttributeType.DATE_TIME,
                                  AttributeType.DATE_TIME_ZONE,
                                  AttributeType.TIME,
                                  AttributeType.TIMESPAN);
  }
}
