/*
 * Tracks the earliest and latest value of one date or time type and inherits the entity count from
 * CountAccumulator. The first accepted input fixes the type and seeds both bounds. Each later
 * input replaces a bound only when it compares strictly smaller or larger, and is then passed on
 * to the base count. Null inputs return before reaching the count, so they are never counted.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;

import java.util.EnumSet;
import java.util.Set;

/**
 * Accumulates minimum and maximum date/time data elements and
 * extends the CountAccumulator class to calculate the entity
 * count.
 * 
 */
public class DateTimeAccumulator extends CountAccumulator
  implements IMinMaxAccumulator
{
  /**
   * Creates a new instace of DateTimeAccumulator
   */
  public DateTimeAccumulator()
  {
  }

  @Override
  public void initialize()
  {
    super.initialize();

    // Resetting both bounds and the fixed type, along with the inherited count, makes isNull true
    // again until a date or time value arrives.
    m_min.setNull();
    m_max.setNull();
    m_attributeType = null;
  }

  @Override
  public boolean isNull()
  {
    return m_attributeType == null;
  }

  public void accumulate(final IAttributeValue inputAttribute)
  {
    if ((inputAttribute == null) || inputAttribute.isNull())
    {
      return;
    }

    // double check the attribute type
    final AttributeType attributeType = inputAttribute.getDataType();
    // Rejects any type outside the date and time set, and any type that differs from the one fixed
    // by the first input, so following a DATE with a TIME throws.
    if (((m_attributeType != null) && (m_attributeType != attributeType))
            ||
            ! m_dateTimeTypes.contains(attributeType))
    {
      throw new IllegalArgumentException();
    }
    
    if (isNull())
    {
      m_attributeType = attributeType;
      m_min.setValue(inputAttribute, true);
      m_max.setValue(inputAttribute, true);
    }
    else
    {
      if (Compare.Compare(inputAttribute, m_min) == CompareResult.LESS_THAN)
      {
        m_min.setValue(inputAttribute, true);
      }
      if (Compare.Compare(inputAttribute, m_max) == CompareResult.GREATER_THAN)
      {
        m_max.setValue(inputAttribute, true);
      }
    }

    // Counting happens after the bounds update, so an input rejected above is not counted.
    super.accumulate(inputAttribute);
  }

  public void getMin(final IAttributeValue result)
  {
    result.setValue(m_min, true);
  }

  public void getMax(final IAttributeValue result)
  {
    result.setValue(m_max, true);
  }

  private static final Set<AttributeType> m_dateTimeTypes;
  static
  {
    m_dateTimeTypes = EnumSet.of(AttributeType.DATE,
                                 AttributeType.DATE_TIME,
                                 AttributeType.DATE_TIME_ZONE,
                                 AttributeType.TIME,
                                 AttributeType.TIMESPAN);
  }

  private AllType  m_min = new AllType();
  private AllType  m_max = new AllType();
  private AttributeType  m_attributeType;
}
