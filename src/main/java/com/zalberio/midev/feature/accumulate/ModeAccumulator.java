/*
 * Finds the single most frequent non-null value by counting inputs per AllType key in a hash map,
 * where AllType equality decides which values match. The mode is computed lazily: accumulate marks
 * it stale, and isNull or getMode recomputes it once on demand. When two or more values tie for
 * the highest count, the result is null.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implements a mode accumulator
 * 
 */
public final class ModeAccumulator implements ISingleInputAccumulator
{
  /**
   * Creates a new instance of ModeAccumulator.
   */
  public ModeAccumulator()
  {
  }
  
  /**
   * {@inheritDoc}
   */
  public void initialize()
  {
    m_map.clear();
    // Clearing the flag and the mode lets an emptied map yield a null result on the next query.
    m_isModeCalculated = false;
    m_mode = null;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isNull()
  {
    calculateMode();
    return m_mode == null || m_mode.isNull();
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

    // Only numeric, character, string, date and time types are accepted; geometry and raster
    // inputs throw.
    if (! m_attributeTypes.contains(inputAttribute.getDataType()))
    {
      throw new IllegalArgumentException("Illegal argument type: "
                                                 + inputAttribute.getDataType());
    }

    final AllType at = new AllType();
    at.setValue(inputAttribute, false);
    
    final Integer count = m_map.get(at);
    m_map.put(at, count == null ? 1 : (count + 1));
    // Any new value may change the mode, so the cached result is marked stale.
    m_isModeCalculated = false;    
  }

  public void getMode(final IAttributeValue result)
  {
    // isNull also runs the calculation, so m_mode is current before it is copied.
    if (isNull())
    {
      result.setNull();
      return;
    }

    result.setValue(m_mode, false);
  }

  private void calculateMode()
  {
    if (m_isModeCalculated)
    {
      return;
    }

    m_isModeCalculated = true;
    if (m_map.isEmpty())
    {
      m_mode = null;
      return;
    }

    // now, find the max value
    int highestFrequency = 0;
    boolean foundMultipleEntries = false;
    for (final Map.Entry<AllType, Integer> entry : m_map.entrySet())
    {
      final int value = entry.getValue();
      // A tie counts only against the current highest count, and a later, larger count clears the
      // flag. For counts a=3, b=3, c=1 the result is null in any iteration order, while a=3, b=1,
      // c=4 gives c.
      if (value == highestFrequency)
      {
        foundMultipleEntries = true;
      }
      else if (value > highestFrequency)
      {
        foundMultipleEntries = false;
        highestFrequency = value;
        m_mode = entry.getKey();
      }
    }

    if (foundMultipleEntries)
    {
      // no single mode exists, so the result is null
      m_mode = null;
    }
  }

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
  
  private final Map<AllType, Integer> m_map = new HashMap<AllType, Integer>();
  private boolean m_isModeCalculated;
  private AllType m_mode;
}
