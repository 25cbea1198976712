/*
 * Finds the median of numeric, date and time inputs by converting each non-null value to a double,
 * keeping the values in a primitive list and sorting that list when the median is requested. Date
 * and time values are stored as milliseconds, so all inputs share one list and one ordering. The
 * output type follows the last accepted input, not the first, so mixed inputs are combined and
 * returned in that last type.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

import gnu.trove.list.array.TDoubleArrayList;

import org.joda.time.DateTimeZone;

/**
 * Accumulates the median value of a set data. Values are tracked as doubles,
 * and the type that is returned depends on the type of the most recently
 * accumulated element.
 *
 */
public final class MedianAccumulator implements ISingleInputAccumulator
{
  /**
   * Creates a new instance of MedianAccumulator.
   */
  public MedianAccumulator()
  {
  }

  /**
   * {@inheritDoc}
   */
  public void initialize()
  {
    m_valueList.clear();
    m_attributeType = null;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isNull()
  {
    // Null exactly when no value has been stored; the type field plays no part here.
    return m_valueList.isEmpty();
  }

  /**
   * {@inheritDoc}
   */
  public void accumulate(final IAttributeValue inputAttribute)
  {
    if ((inputAttribute == null) || inputAttribute.isNull())
    {
      return;
    }

    // store the type of the element
    m_attributeType = inputAttribute.getDataType();

    // convert the value
    switch (m_attributeType)
    {
      // Every numeric type, integers included, is stored through getDouble.
      case BYTE:
      case SHORT_INTEGER:
      case LONG_INTEGER:
      case INTEGER:
      case FLOAT:
      case DBASE_DECIMAL:
      case DOUBLE:
        m_valueList.add(inputAttribute.getDouble());
        break;
       
      case DATE:
        m_valueList.add(inputAttribute.getDate().getTimeInMilliSeconds());
        break;

      case DATE_TIME:
        m_valueList.add(inputAttribute.getDateTime().getTimeInMilliSeconds());
        break;

      // Only the millisecond value is kept, so the input's time zone is not stored.
      case DATE_TIME_ZONE:
        m_valueList.add(
            inputAttribute.getDateTimeZone().getTimeInMilliSeconds());
        break;

      case TIME:
        m_valueList.add(inputAttribute.getTime().getTimeInMilliSeconds());
        break;

      case TIMESPAN:
        m_valueList.add(
                inputAttribute.getTimespan().getTimespanInMilliSeconds());
        break;

      default:
        // Types such as STRING and CHAR throw here without adding a value.
        throw new IllegalArgumentException("AttributeType is not valid: "
                                                   + m_attributeType);
    }
  }

  public void getMedian(final IAttributeValue median)
  {
    if (isNull())
    {
      median.setNull();
    }
    else
    {
      final double medianValue = calculateMedian();

      switch (m_attributeType)
      {
        case BYTE:
        case SHORT_INTEGER:
        case LONG_INTEGER:
        case INTEGER:
        case FLOAT:
        case DBASE_DECIMAL:
        case DOUBLE:
          // Numeric medians are returned as doubles even for integer inputs, so the median of 1
          // and 2 is 1.5.
          median.setDouble(medianValue);
          break;

        case DATE:
          // The cast truncates toward zero, so an even-count median that falls half a millisecond
          // between two values loses the fraction.
          median.setDate(new MIDate((long)medianValue));
          break;

        case DATE_TIME:
          median.setDateTime(new MIDateTime((long)medianValue));
          break;

        case DATE_TIME_ZONE:
          // The result is built in UTC from the stored milliseconds.
          median.setDateTimeZone(new MIDateTimeZone((long)medianValue,
                                    DateTimeZone.UTC.toTimeZone()));
          break;

        case TIME:
          median.setTime(new MITime((long)medianValue));
          break;
  
        case TIMESPAN:
          median.setTimespan(new MITimespan((long)medianValue));
          break;

        default:
          throw new IllegalArgumentException("AttributeType is not valid: "
                                                     + m_attributeType);
      }
    }
  }

  private double calculateMedian()
  {
    // Sorts the stored list in place; values accumulated afterwards are appended unsorted, and the
    // next call sorts again.
    m_valueList.sort();
    final int totalCount = m_valueList.size();
    final int index = totalCount/2;
    
    final double medianValue;
    // For 1, 3, 5, 8 the count is 4 and the index 2, so the median is (3 + 5) / 2 = 4; for 1, 3, 5
    // the index is 1 and the median is 3.
    if (totalCount % 2 == 0)
    {
      // take two items in the middle and average them
      medianValue = (m_valueList.get(index - 1) +
                     m_valueList.get(index))
                      / 2.0;
    }
    else
    {
      // take one item in the middle
      medianValue = m_valueList.get(index);
    }
    return medianValue;
  }
  
  private AttributeType m_attributeType;
  private final TDoubleArrayList m_valueList = new TDoubleArrayList();
}
